/*
 * Loads an SDK implementation from a plugin APK at runtime and forwards host calls to it through
 * one static facade. initApplication finds the plugin in the app's data directory. If it is
 * absent, the APK is copied from assets on a new thread. If it is present, its MD5 is checked
 * against a server JSON descriptor and a new copy may be downloaded, with a fallback to the asset
 * copy when the download fails. initPlugin then loads the APK, wraps the plugin's delegate in an
 * ISdk dynamic proxy, clears isInit and dismisses the loading dialog. Login-style calls made while
 * isInit is true are deferred until that dialog closes, and plugin events fan out to the
 * registered receivers through postEvent.
 */
package com.torvidor.tcsdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.talvadex.dynamicload.DLProxyFragmentActivity;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.talvadex.sdk.ISdk;
import com.talvadex.sdk.SdkIml;
import com.talvadex.sdk.callback.RequestCallBack;
import com.talvadex.sdk.callback.ThirdLoginCallback;
import com.talvadex.sdk.callback.ThirdPayCallback;
import com.talvadex.sdk.event.SDKEventReceiver;
import com.talvadex.utils.DLUtils;
import com.torvidor.tsdk.TSdk;
import com.torvidor.tsdk.User;
import com.torvidor.tsdk.config.TSdkConfig;
import com.torvidor.tsdk.entity.UserInfo;
import com.torvidor.utils.FileUtils;
import com.torvidor.utils.SampleRequest;
import com.torvidor.utils.TSdkLogUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class TorvidorSdk {

    /**
     * True from the start of initApplication until initPlugin finishes, whether loading succeeded
     * or not. It is volatile because it is set on the caller's thread and cleared on the
     * asset-copy thread or an OkHttp callback thread.
     */
    private static volatile boolean isInit = false;
    private static String TAG = "torvidorSdk";
    /**
     * One name serves both the asset entry torvidor/sdkplugin.apk and the local copy placed beside
     * the app's files directory.
     */
    private static final String pluginApkName = "sdkplugin.apk";
    /**
     * Loaded from the plugin's class loader. It must have a public (Object, Context) constructor
     * and implement InvocationHandler, or initPlugin fails and sISdk stays null.
     */
    private static final String pluginProxyClassName = "com.dandan.sdk.newapi.SdkDelegate";

    /**
     * Null until initPlugin succeeds. Every forwarding method checks it, so calls made before
     * loading or after a failed load do nothing.
     */
    private static ISdk sISdk;
    /**
     * Created in initApplication. registerSDKEventReceiver, unregisterSDKEventReceiver and
     * postEvent all dereference it, so they must run after initApplication.
     */
    private static List<SDKEventReceiver> eventReceivers;

    /**
     * Outcomes of an update attempt. Success means a new file was downloaded and its MD5 verified.
     * Cancel means the existing file is kept as is. Failed means the download or check went wrong
     * after the file may have been overwritten.
     */
    interface UpdatePluginCallback {
        void updateSuccess();

        void updateCancel();

        void updateFailed();
    }

    /**
     * Hashes the local plugin, then fetches host + /sdkUpdate/pluginUpdate.json asynchronously.
     * Network errors, bad JSON, empty fields and a matching hash all end in updateCancel, so the
     * local file is loaded unchanged. All callbacks run on OkHttp's thread.
     */
    private static void checkUpdatePlugin(final File pluginFile, final UpdatePluginCallback callback) {
        final String md5 = FileUtils.getFileMD5(pluginFile);
        TSdkLogUtils.d("local plugin md5:" + md5);
        String url = TSdkConfig.getInstance().get("host") + "/sdkUpdate/pluginUpdate.json";
        Request request = new Request.Builder().url(url).build();
        SampleRequest.sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.updateCancel();
                TSdkLogUtils.d("update plugin onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a 2xx response is parsed; any other status leads to the else branch.
                if (response.isSuccessful()) {
                    try {
                        String respStr = response.body().string();
                        TSdkLogUtils.d(respStr);
                        JSONObject pluginJson = new JSONObject(respStr);
                        // getString throws JSONException when a key is missing, and the catch
                        // below turns that into updateCancel.
                        String pluginMd5 = pluginJson.getString("pluginMd5");
                        String pluginPath = pluginJson.getString("pluginPath");
                        if (TextUtils.isEmpty(pluginMd5) || TextUtils.isEmpty(pluginPath)) {
                            callback.updateCancel();
                            return;
                        }
                        TSdkLogUtils.d("update plugin md5:" + md5);
                        // Plain string comparison: local "a1b2" and server "a1b3" start a
                        // download, while equal strings skip it. Letter case therefore matters, so
                        // FileUtils and the server must use the same case.
                        if (!pluginMd5.equals(md5)) {
                            TSdkLogUtils.d("sdk plugin md5 not equals,start update");
                            // updatePlugin reports its result through the same callback, so
                            // initApplication's handler still decides what happens next.
                            updatePlugin(pluginFile, pluginPath, pluginMd5, callback);
                        } else {
                            callback.updateCancel();
                        }
                    } catch (Exception e) {
                        callback.updateCancel();
                    }
                } else {
                    // The body is never read on this path, so it is closed here to release the
                    // connection.
                    response.close();
                    TSdkLogUtils.d("update plugin unsuccessful");
                    callback.updateCancel();
                }
            }
        });
    }

    /**
     * Copies the bundled APK to pluginApkPath on a new thread, then calls initPlugin. The context
     * is cast to Application, so it must be one; the only callers in this file pass
     * initApplication's Application.
     */
    private static void copyPluginFromAssets(final Context context, final String pluginApkPath,
        final String json) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    inputStream =
                        context.getAssets().open("torvidor" + File.separator + pluginApkName);
                    outputStream = new FileOutputStream(pluginApkPath);
                    // Streams in 8 KB chunks, so the APK is never held in memory as a whole.
                    byte[] buf = new byte[8192];
                    int length = 0;
                    while ((length = inputStream.read(buf)) != -1) {
                        outputStream.write(buf, 0, length);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "请检查assets/torvidor/" + pluginApkName + "文件是否存在");
                    // Removing the partial file makes the next initApplication take the copy
                    // branch again instead of checking a broken file for updates.
                    new File(pluginApkPath).delete();
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Runs after the try and finally, so it runs whether or not the copy worked. That
                // way initPlugin still clears isInit and dismisses the loading dialog even when
                // loading then throws.
                initPlugin((Application)context, pluginApkPath, json);
            }
        }).start();
    }

    /**
     * Shared pattern of the forwarding methods: nothing happens when sISdk is null, and exceptions
     * from the plugin are printed and logged, never rethrown to the host.
     */
    public static void exit(Activity activity) {
        try {
            if (sISdk != null) {
                sISdk.exit(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TSdkLogUtils.d("invoke plugin exit method failed");
        }
    }

    /**
     * Sets isInit before any asynchronous work, so a login issued while the plugin is being copied
     * or updated is deferred rather than silently lost.
     */
    public static void initApplication(final Application application, final String json) {
        isInit = true;
        // Example: if getFilesDir() is /x/app/files, its parent gives /x/app/sdkplugin.apk.
        final String pluginApkPath =
            application.getFilesDir().getParent() + File.separator + pluginApkName;
        final File pluginFile = new File(pluginApkPath);
        // A fresh list on each call drops receivers registered earlier.
        eventReceivers = Collections.synchronizedList(new ArrayList<SDKEventReceiver>());
        // Registered first, so it sees each event before receivers the host adds later.
        registerSDKEventReceiver(new TCSdkEventReceiver());
        // On a first run there is nothing to compare, so the update check is skipped and the asset
        // copy is used.
        if (!pluginFile.exists()) {
            TSdkLogUtils.d("plugin not exist，start copy from asset。。。");
            copyPluginFromAssets(application, pluginApkPath, json);
        } else {
            TSdkLogUtils.d("plugin exist，start check update。。。");
            checkUpdatePlugin(pluginFile, new UpdatePluginCallback() {
                @Override
                public void updateSuccess() {
                    TSdkLogUtils.d("update plugin success");
                    initPlugin(application, pluginApkPath, json);
                }

                @Override
                public void updateCancel() {
                    TSdkLogUtils.d("update plugin cancel");
                    initPlugin(application, pluginApkPath, json);
                }

                @Override
                public void updateFailed() {
                    TSdkLogUtils.d("update plugin failed");
                    // updatePlugin writes over the existing file before verifying it, so a failure
                    // restores the file from assets before loading.
                    copyPluginFromAssets(application, pluginApkPath, json);
                }
            });
        }
    }

    /**
     * Loads the APK through DLPluginManager, instantiates the plugin delegate with a host SdkIml
     * and the Application, and exposes it as sISdk. Any exception leaves sISdk unchanged, which is
     * null on first load.
     */
    private static void initPlugin(final Application application, String pluginApkPath,
        String json) {
        try {
            DLUtils.getPackageInfo(application, pluginApkPath);
            DLPluginManager.getInstance(application).loadApk(pluginApkPath);
            DexClassLoader dexClassLoader =
                DLPluginManager.getInstance(application).getLoader();
            // The plugin's delegate class acts as the invocation handler behind an ISdk proxy
            Constructor<?> delegateConstructor = dexClassLoader.loadClass(pluginProxyClassName)
                .getConstructor(new Class[] {Object.class, Context.class});
            // Host-side implementation handed to the delegate. Its interfaces set what the proxy
            // implements, so the cast to ISdk below needs SdkIml to implement ISdk.
            SdkIml sdkIml = new SdkIml();
            InvocationHandler invocationHandler =
                (InvocationHandler)delegateConstructor.newInstance(sdkIml, application);
            // The proxy is defined in the plugin's class loader. Each ISdk call made on sISdk goes
            // to the delegate's invoke method.
            sISdk = (ISdk)Proxy.newProxyInstance(dexClassLoader,
                sdkIml.getClass().getInterfaces(), invocationHandler);
            if (sISdk != null) {
                TSdkLogUtils.d("sdk interface create success");
                // Forwarded inside the try, so a failing plugin initApplication is caught like a
                // load failure.
                sISdk.initApplication(application, json);
            }
            TSdkLogUtils.d("sdk plugin init completed");
        } catch (Exception e) {
            e.printStackTrace();
            TSdkLogUtils.d("sdk plugin init exception");
        }
        // 加载失败也结束等待; 先清isInit再关等待框(在主线程关闭, 其间弹出的等待框也一并关闭)
        isInit = false;
        // Dismissing the dialog fires any OnDismissListener set by login, singleLogin or
        // thirdPlatformLogin, and those listeners replay the deferred call.
        SdkLoadingDialog.getInstance().dismissLoadingDialog();
    }

    /**
     * While isInit is true, this shows the loading dialog and replays the login when the dialog is
     * dismissed. Otherwise it forwards at once.
     */
    public static void login(final Context context, final String json) {
        // Only ever sets the proxy activity's flag to true; nothing in this file clears it.
        if (TSdk.getInstance().isInterceptBackPass()) {
            DLProxyFragmentActivity.isInterceptBackPass = true;
        }
        if (isInit) {
            // Plugin still loading: defer the call until the loading dialog is dismissed
            TSdkLogUtils.d("untimely invoke Login method，show loading dialog");
            SdkLoadingDialog.getInstance().showLoadingDialog(context);
            Dialog dialog = SdkLoadingDialog.getInstance().getLoadingDialog();
            // With no dialog available no listener is set, so a login made during loading is not
            // replayed.
            if (dialog != null) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs on dismissal after initPlugin. If loading failed, sISdk is null and
                        // the login is dropped. This call is not inside a try.
                        if (sISdk != null) {
                            sISdk.login(context, json);
                        }
                    }
                });
            }
        } else {
            // Also reached when initialization never started, in which case sISdk is null and
            // nothing happens.
            TSdkLogUtils.d("sdk plugin init completed，invoke login method");
            try {
                if (sISdk != null) {
                    sISdk.login(context, json);
                }
            } catch (Exception e) {
                e.printStackTrace();
                TSdkLogUtils.d("invoke plugin login method failed");
            }
        }
    }

    /**
     * Skips the plugin entirely when there is no stored user or its UID is empty. A non-Activity
     * context is passed to getUserInfo as null.
     */
    public static void logout(Context context, String productId) {
        UserInfo userInfo = User.getInstance().getUserInfo(
            context instanceof Activity ? (Activity)context : null);
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUID())) {
            return;
        }
        try {
            if (sISdk != null) {
                sISdk.logout(context, productId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TSdkLogUtils.d("invoke plugin logout method failed");
        }
    }

    /**
     * Lifecycle and result hooks from here to onStop only relay the host Activity's callbacks,
     * under the null-check and catch pattern described at exit.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode,
        Intent data) {
        try {
            if (sISdk != null) {
                sISdk.onActivityResult(activity, requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TSdkLogUtils.d("invoke plugin onActivityResult method failed");
        }
    }

    /**
     * Relayed unchanged with the Activity's new configuration.
     */
    public static void onConfigurationChanged(Activity activity, Configuration configuration) {
        try {
            if (sISdk != null) {
                sISdk.onConfigurationChanged(activity, configuration);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TSdkLogUtils.d("invoke plugin onConfigurationChanged method failed");
        }
    }

    /**
     * Like the other hooks, this has no effect while the plugin is still loading, because sISdk is
     * null until then.
     */
    public static void onCreate(Activity activity) {
        try {
            if (sISdk != null) {
                sISdk.onCreate(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TSdkLogUtils.d("invoke plugin onCreate method failed");
        }
    }

    public static void onDestroy(Activity activity) {
        try {
            if (sISdk != null) {
                sISdk.onDestroy(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TSdkLogUtils.d("invoke plugin onDestroy method failed");
        }
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        try {
            if (sISdk != null) {
                sISdk.onNewIntent(activity, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TSdkLogUtils.d("invoke plugin onNewIntent method failed");
        }
    }

    public static void onPause(Activity activity) {
        try {
            if (sISdk != null) {
                sISdk.onPause(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TSdkLogUtils.d("invoke plugin onPause method failed");
        }
    }

    public static void onRestart(Activity activity) {
        try {
            if (sISdk != null) {
                sISdk.onRestart(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TSdkLogUtils.d("invoke plugin onRestart method failed");
        }
    }

    public static void onResume(Activity activity) {
        try {
            if (sISdk != null) {
                sISdk.onResume(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TSdkLogUtils.d("invoke plugin onResume method failed");
        }
    }

    public static void onStart(Activity activity) {
        try {
            if (sISdk != null) {
                sISdk.onStart(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TSdkLogUtils.d("invoke plugin onStart method failed");
        }
    }

    public static void onStop(Activity activity) {
        try {
            if (sISdk != null) {
                sISdk.onStop(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TSdkLogUtils.d("invoke plugin onStop method failed");
        }
    }

    /**
     * Passes the three JSON strings through in the order order, role, user. It is not deferred, so
     * a payment requested during loading is dropped.
     */
    public static void pay(Context context, String orderJson, String roleJson, String userJson) {
        try {
            if (sISdk != null) {
                sISdk.pay(context, orderJson, roleJson, userJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TSdkLogUtils.d("invoke plugin pay method failed");
        }
    }

    /**
     * Overload taking a RequestCallBack together with a Class, both passed through unchanged.
     */
    public static void postFormData(String url, Object data, Class<?> clazz,
        RequestCallBack callBack) {
        try {
            if (sISdk != null) {
                sISdk.postFormData(url, data, clazz, callBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TSdkLogUtils.d("invoke plugin postFormData method failed");
        }
    }

    /**
     * Overload taking an OkHttp Callback directly.
     */
    public static void postFormData(String url, Object data, Callback callBack) {
        try {
            if (sISdk != null) {
                sISdk.postFormData(url, data, callBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TSdkLogUtils.d("invoke plugin postFormData method failed");
        }
    }

    /**
     * 插件调用: 把事件分发给所有已注册的接收者.
     */
    public static void postEvent(int event, Object data) {
        // 接收者处理事件时可能注销自己, 遍历副本
        SDKEventReceiver[] receivers = eventReceivers.toArray(new SDKEventReceiver[0]);
        // Receivers added during dispatch do not get the current event, because iteration runs
        // over the array copied above.
        for (SDKEventReceiver receiver : receivers) {
            // An exception thrown by a receiver stops delivery to the rest and propagates to
            // whoever posted the event.
            receiver.onEvent(event, data);
        }
    }

    /**
     * Nulls are ignored, but duplicates are not, so a receiver added twice gets each event twice.
     */
    public static void registerSDKEventReceiver(SDKEventReceiver sdkEventReceiver) {
        if (sdkEventReceiver != null) {
            eventReceivers.add(sdkEventReceiver);
        }
    }

    /**
     * Same deferral as login, but without setting the back-pass flag.
     */
    public static void singleLogin(final Context context, final String json) {
        if (isInit) {
            TSdkLogUtils.d("untimely invoke singleLogin method，show loading dialog");
            SdkLoadingDialog.getInstance().showLoadingDialog(context);
            Dialog dialog = SdkLoadingDialog.getInstance().getLoadingDialog();
            if (dialog != null) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (sISdk != null) {
                            sISdk.singleLogin(context, json);
                        }
                    }
                });
            }
        } else {
            try {
                if (sISdk != null) {
                    sISdk.singleLogin(context, json);
                }
            } catch (Exception e) {
                e.printStackTrace();
                TSdkLogUtils.d("invoke plugin singleLogin method failed");
            }
        }
    }

    /**
     * Same deferral as login, carrying the two event ids so the plugin can report the login result
     * through those events.
     */
    public static void singleLoginByCustomEvent(final Context context, final String json,
        final int loginSuccessEventId, final int loginFailedEventId) {
        if (isInit) {
            TSdkLogUtils.d("untimely invoke singleLoginByCustomEvent method，show loading dialog");
            SdkLoadingDialog.getInstance().showLoadingDialog(context);
            Dialog dialog = SdkLoadingDialog.getInstance().getLoadingDialog();
            if (dialog != null) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (sISdk != null) {
                            sISdk.singleLoginByCustomEvent(context, json, loginSuccessEventId,
                                loginFailedEventId);
                        }
                    }
                });
            }
        } else {
            try {
                if (sISdk != null) {
                    sISdk.singleLoginByCustomEvent(context, json, loginSuccessEventId,
                        loginFailedEventId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                TSdkLogUtils.d("invoke plugin singleLoginByCustomEvent method failed");
            }
        }
    }

    /**
     * Not deferred; does nothing while sISdk is null.
     */
    public static void singleUpdateOrder(String orderId, String productId) {
        try {
            if (sISdk != null) {
                sISdk.singleUpdateOrder(orderId, productId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TSdkLogUtils.d("invoke plugin singleUpdateOrder method failed");
        }
    }

    /**
     * eventType is passed through unchanged; this file gives it no meaning.
     */
    public static void submitRoleInfo(Context context, String userJson, String roleJson,
        int eventType) {
        try {
            if (sISdk != null) {
                sISdk.submitRoleInfo(context, userJson, roleJson, eventType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TSdkLogUtils.d("invoke plugin submitRoleInfo method failed");
        }
    }

    /**
     * The context is not forwarded; only appId, orderId, tag and the callback reach the plugin.
     */
    public static void thirdPay(Context context, String appId, String orderId, String tag,
        ThirdPayCallback thirdPayCallback) {
        try {
            if (sISdk != null) {
                sISdk.thirdPay(appId, orderId, tag, thirdPayCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TSdkLogUtils.d("invoke plugin thirdPay method failed");
        }
    }

    /**
     * Deferred like login while isInit is true. The context is used only to show the loading
     * dialog.
     */
    public static void thirdPlatformLogin(final Context context, final String path,
        final Object thirdLoginBean) {
        if (isInit) {
            TSdkLogUtils.d("untimely invoke thirdPlatformLogin method，show loading dialog");
            SdkLoadingDialog.getInstance().showLoadingDialog(context);
            Dialog dialog = SdkLoadingDialog.getInstance().getLoadingDialog();
            if (dialog != null) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (sISdk != null) {
                            sISdk.thirdPlatformLogin(path, thirdLoginBean);
                        }
                    }
                });
            }
        } else {
            try {
                if (sISdk != null) {
                    sISdk.thirdPlatformLogin(path, thirdLoginBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
                TSdkLogUtils.d("invoke plugin thirdPlatformLogin method failed");
            }
        }
    }

    /**
     * Same as the overload above, adding a result class and a ThirdLoginCallback.
     */
    public static void thirdPlatformLogin(final Context context, final String path,
        final Object thirdLoginBean, final Class<?> clazz,
        final ThirdLoginCallback callback) {
        if (isInit) {
            TSdkLogUtils.d("untimely invoke thirdPlatformLogin method，show loading dialog");
            SdkLoadingDialog.getInstance().showLoadingDialog(context);
            Dialog dialog = SdkLoadingDialog.getInstance().getLoadingDialog();
            if (dialog != null) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (sISdk != null) {
                            sISdk.thirdPlatformLogin(path, thirdLoginBean, clazz, callback);
                        }
                    }
                });
            }
        } else {
            try {
                if (sISdk != null) {
                    sISdk.thirdPlatformLogin(path, thirdLoginBean, clazz, callback);
                }
            } catch (Exception e) {
                e.printStackTrace();
                TSdkLogUtils.d("invoke plugin thirdPlatformLogin method failed");
            }
        }
    }

    /**
     * Forwarded at once with no deferral. The callback is typed Object, so the plugin decides how
     * to use it.
     */
    public static void thirdPlatformPay(String name, String orderId, String productId,
        String json, Object thirdPayCallback) {
        try {
            if (sISdk != null) {
                sISdk.thirdPlatformPay(name, orderId, productId, json, thirdPayCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TSdkLogUtils.d("invoke plugin thirdPlatformPay method failed");
        }
    }

    /**
     * List.remove drops only the first occurrence of a duplicate. detach is called even when the
     * receiver was never registered.
     */
    public static void unregisterSDKEventReceiver(SDKEventReceiver sdkEventReceiver) {
        if (sdkEventReceiver != null) {
            eventReceivers.remove(sdkEventReceiver);
            sdkEventReceiver.detach();
        }
    }

    /**
     * Downloads host + pluginPath over the existing plugin file, then re-hashes it. Success goes
     * to updateSuccess; any IOException, including a hash mismatch, goes to updateFailed.
     */
    private static void updatePlugin(final File pluginFile, String pluginPath,
        final String pluginMd5, final UpdatePluginCallback callback) {
        String url = TSdkConfig.getInstance().get("host") + pluginPath;
        Request request = new Request.Builder().url(url).build();
        SampleRequest.sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.updateFailed();
                TSdkLogUtils.d("update plugin onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    InputStream inputStream = null;
                    FileOutputStream outputStream = null;
                    // Counts bytes written; it feeds only this loop.
                    long total = 0;
                    byte[] buf = new byte[8192];
                    try {
                        TSdkLogUtils.d("plugin total------>" + response.body().contentLength());
                        inputStream = response.body().byteStream();
                        // Overwrites the live plugin file in place, so a failure from here on can
                        // leave a partial or wrong file, which initApplication then restores from
                        // assets.
                        outputStream = new FileOutputStream(pluginFile);
                        int len = 0;
                        while ((len = inputStream.read(buf)) != -1) {
                            total += len;
                            outputStream.write(buf, 0, len);
                        }
                        outputStream.flush();
                        // 与更新信息的md5不符的插件不加载
                        if (!pluginMd5.equals(FileUtils.getFileMD5(pluginFile))) {
                            // Thrown so that a hash mismatch takes the same updateFailed path as
                            // an I/O error.
                            throw new IOException("plugin md5 not equals");
                        }
                        callback.updateSuccess();
                        TSdkLogUtils.d("update plugin success");
                    } catch (IOException e) {
                        TSdkLogUtils.d("update plugin IOException");
                        callback.updateFailed();
                    } finally {
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        } catch (IOException e) {
                            TSdkLogUtils.d("update plugin IOException");
                        }
                    }
                } else {
                    // Nothing has been written on this path, so updateCancel keeps the existing
                    // file in use.
                    response.close();
                    callback.updateCancel();
                    TSdkLogUtils.d("update plugin response unsuccessful");
                }
            }
        });
    }
}
