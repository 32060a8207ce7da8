/*
 * Entry point for a host app: it keeps one static instance and the context it was first created
 * with, and every other static method uses that context. getSingeCase must run first, since it
 * stores the context and starts AdManager and ServiceManager. A later call with another context
 * returns the existing instance and keeps the first context. init stores the app key and channel
 * in preferences, then starts SdkManager, waiting for the phone-state permission on API 23 and up.
 * fetchAd and showAds relay TrackCallback results to the caller's Handler.
 */
package com.jalreria;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;

public class Initialize {

    /**
     * Set only by the first getSingeCase call; later calls leave it unchanged.
     */
    public static Context mContext;
    private static Initialize mInitialize;

    public static Initialize getSingeCase(Context context) {

        if (mInitialize == null) {
            mContext = context;
            mInitialize = new Initialize();
            AdManager.getInstance(context);
            ServiceManager.getInstance().init(context);
        }
        return mInitialize;
    }

    public static Initialize getSingeCase(Activity activity) {

        // Same as the Context overload. Passing an Activity matters because init can request the
        // permission only when the stored context is an Activity.
        if (mInitialize == null) {
            mContext = activity;
            mInitialize = new Initialize();
            AdManager.getInstance(activity);
            ServiceManager.getInstance().init(activity);
        }
        return mInitialize;
    }

    /**
     * 使用默认的appKey和渠道初始化
     */
    public void init() {

        // Writes the default key and channel every time, overwriting values stored by an earlier
        // init(appKey, channel).
        PrefsHelper.putString(mContext, PrefKeys.shareAppKeyKey, "YOUR_APP_KEY");
        PrefsHelper.putString(mContext, PrefKeys.shareChannelKey, "cdnbuild");

        // Unlike init(appKey, channel), this starts SdkManager without any permission check.
        SdkManager.init(mContext);
    }

    /**
     * 返回键回调此函数
     */
    public static void backPressed(Activity activity) {

        activity.finish();
    }

    /**
     * 退出前回调此函数
     */
    public static void exit() {
        try {
            // Any exception is swallowed, so exit never throws.
            SdkManager.unregisterReceivers(mContext);
        } catch (Exception e) {

        }
    }

    /**
     * 使用指定的appKey和渠道初始化，为空的参数不写入
     */
    public void init(final String appKey, final String channel) {

        // Empty or null arguments keep the stored value, so init(null, "ch") changes only the
        // channel.
        if (!TextUtils.isEmpty(appKey)) {
            PrefsHelper.putString(mContext, PrefKeys.shareAppKeyKey, appKey);
        }
        if (!TextUtils.isEmpty(channel)) {
            PrefsHelper.putString(mContext, PrefKeys.shareChannelKey, channel);
        }

        // Installs a VM policy built with no detections, replacing any policy set earlier.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        if (android.os.Build.VERSION.SDK_INT >= 18) {
            builder.detectFileUriExposure();
        }

        // 在23及以上版本进行权限判断，要求用户授予权限
        if (Build.VERSION.SDK_INT >= 23
                && mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // The request is made only when the stored context is an Activity, and request code
            // 2001 goes to that activity's onRequestPermissionsResult. This class never sees the
            // result, so the handler below polls for it instead.
            if (mContext instanceof Activity) {
                ((Activity) mContext).requestPermissions(
                        new String[]{Manifest.permission.READ_PHONE_STATE}, 2001);
            }
            // 根据用户决策权限结果进行处理(每5秒查看一次权限申请结果, 直到授予)
            final Handler handler = new Handler();
            // Checks every 5000 ms and reposts itself until the permission is granted, so
            // SdkManager.init runs once, up to 5 s after the grant. If the permission is never
            // granted, polling never stops.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 调用系统API判断权限是否开启
                    boolean permissionState = PackageManager.PERMISSION_GRANTED == mContext
                            .getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE,
                                    mContext.getPackageName());
                    if (permissionState)
                        SdkManager.init(mContext);
                    else
                        handler.postDelayed(this, 5000);
                }
            }, 5000);
        } else {
            try {
                // Reached below API 23 or when the permission is already held; a failure inside
                // SdkManager.init is logged, not rethrown.
                SdkManager.init(mContext);
            } catch (Exception e) {
                Logger.error("Neither user nor current process has permission");
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求广告
     *
     * @param type
     *            广告类型
     */
    public static void fetchAd(final int type, final Handler handler) {
        Logger.error("fetch + " + type);
        try {
            // The relay Handler is bound to the calling thread's Looper, so fetchAd must be called
            // from a thread that has one; otherwise the constructor throws and the catch below
            // only prints the error.
            TrackCallback.fetchAd(mContext, type, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Logger.debug("fetchAd mHandler    msg.arg1 = " + msg.arg1);
                    Logger.debug("fetchAd mHandler    msg.what = " + msg.what);
                    Logger.debug("fetchAd mHandler    msg.obj = " + msg.obj);
                    // arg1 of 1 means an ad was found and -1 means none; any other value is
                    // forwarded without a log line.
                    if (msg.arg1 == 1) {
                        Logger.debug("mHandler    " + type + " 广告类型 fetch 有广告");
                    } else if (msg.arg1 == -1) {
                        Logger.debug("mHandler    " + type + " 广告类型 fetch 没有广告");
                    }
                    if (handler != null) {
                        // A new Message is built because msg belongs to the dispatching Looper
                        // while handleMessage runs, and sending a message that is in use throws.
                        Message message = new Message();
                        message.arg1 = msg.arg1;
                        message.what = msg.what;
                        message.obj = msg.obj;
                        message.setData(msg.getData());
                        handler.sendMessage(message);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示广告
     *
     * @param type
     *            广告类型
     */
    public static void showAds(final int type, final Handler handler) {
        Logger.debug("showAds " + type);
        try {
            TrackCallback.showAds(mContext, type, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Logger.debug("showAds mHandler    msg.arg1 = " + msg.arg1);
                    Logger.debug("showAds mHandler    msg.what = " + msg.what);
                    if (handler != null) {
                        // Only arg1 and what are copied; unlike fetchAd, obj and the data bundle
                        // are not passed on.
                        Message message = new Message();
                        message.arg1 = msg.arg1;
                        message.what = msg.what;
                        Logger.debug("showAds mHandler    sendMessage");
                        handler.sendMessage(message);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取广告视图 AdView
     *
     * @param activity
     *            activity
     * @param handler
     *            handler回调
     * @return View （不会为null）
     */
    public static View bannerAdView(Activity activity, final Handler handler) {

        BannerAdView bannerAdView = new BannerAdView(activity, handler);
        if (bannerAdView == null) {
            bannerAdView = new BannerAdView(activity);
        }
        return bannerAdView;
    }

    /**
     * 设置是否开启调试日志
     */
    public static void setDebuggable(boolean debuggable) {

        Logger.setDebugMode(debuggable);
    }

    public static void setCpActivityName(Context context, String activityName) {
        // Stores the name under jkActivityNameKey; the Activity overload below writes the same
        // key.
        PrefsHelper.putString(context, PrefKeys.jkActivityNameKey, activityName);
    }

    public static void setCpActivityName(Activity activity, String activityName) {
        PrefsHelper.putString(activity, PrefKeys.jkActivityNameKey, activityName);
    }

    public static void setDetailActivityName(Context context, String detailActivityName) {
        // Stores the name under jkDetailActivityNameKey; both overloads write the same key.
        PrefsHelper.putString(context, PrefKeys.jkDetailActivityNameKey, detailActivityName);
    }

    public static void setDetailActivityName(Activity activity, String detailActivityName) {
        PrefsHelper.putString(activity, PrefKeys.jkDetailActivityNameKey, detailActivityName);
    }
}
