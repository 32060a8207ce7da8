package com.torvidor.tcsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;

import com.dandan.sdk.newapi.SdkDelegate;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.talvadex.sdk.callback.ThirdLoginCallback;
import com.talvadex.sdk.callback.ThirdPayCallback;
import com.torvidor.ChannelSdkTestCase;
import com.torvidor.stub.PluginUpdateServer;
import com.torvidor.tsdk.User;
import com.torvidor.tsdk.apiadapter.IActivityAdapter;
import com.torvidor.tsdk.entity.UserInfo;
import com.torvidor.tsdk.utility.AdapterFactoryUtility;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class TorvidorSdkTest extends ChannelSdkTestCase {

    private File pluginFile() {
        // The plugin sits in the app's data dir, the parent of the files dir, not inside files.
        return new File(app.getFilesDir().getParent(), "sdkplugin.apk");
    }

    private byte[] pluginBytes() throws Exception {
        return Files.readAllBytes(pluginFile().toPath());
    }

    @Test
    public void firstStartCopiesPluginFromAssetsAndInitsItWithConfig() throws Exception {
        byte[] asset;
        try (InputStream in = app.getAssets().open("torvidor/sdkplugin.apk")) {
            asset = in.readAllBytes();
        }
        assertArrayEquals(asset, pluginBytes());
        // sISdk holds a dynamic proxy, not the plugin's class itself.
        assertTrue(Proxy.isProxyClass(getStatic(TorvidorSdk.class, "sISdk").getClass()));
        Object[] args = SdkDelegate.lastArgs.get("initApplication");
        assertSame(app, args[0]);
        JSONObject config = new JSONObject((String) args[1]);
        assertEquals("http://127.0.0.1:" + PluginUpdateServer.PORT, config.getString("host"));
        assertEquals("0", config.getString("single"));
        assertEquals("torvidor", config.getString("platformName"));
    }

    @Test
    public void laterStartUpdatesPluginOnlyWhenServerHasNewOne() throws Exception {
        byte[] v1 = pluginBytes();
        byte[] v2 = "sdkplugin v2".getBytes(StandardCharsets.UTF_8);
        PluginUpdateServer server = new PluginUpdateServer(v1);
        server.start();
        try {
            restartApp();
            awaitPluginReady();
            assertArrayEquals(v1, pluginBytes());
            // Calls are cleared on every restart, so a count of 1 means exactly one init for that
            // start.
            assertEquals(1, count("initApplication"));

            // a download that differs from the offered md5 is not loaded: the assets' plugin is copied again
            server.plugin = v2;
            server.altered = "sdkplugin v2 altered".getBytes(StandardCharsets.UTF_8);
            restartApp();
            awaitPluginReady();
            assertArrayEquals(v1, pluginBytes());
            assertEquals(1, count("initApplication"));

            // Once the download matches its md5, v2 replaces the stored plugin.
            server.altered = null;
            restartApp();
            awaitPluginReady();
            assertArrayEquals(v2, pluginBytes());
            assertEquals(1, count("initApplication"));
        } finally {
            server.stop();
        }
        // With the server stopped, the stored v2 is kept and is not replaced by the assets' v1.
        restartApp();
        awaitPluginReady();
        assertArrayEquals(v2, pluginBytes());
        assertEquals(1, count("initApplication"));
    }

    @Test
    public void loginBeforePluginReadyWaitsForLoadingDialog() throws Exception {
        PluginUpdateServer server = new PluginUpdateServer(pluginBytes());
        server.start();
        try {
            Dialog dialog;
            // the update check ends in updateCancel (same plugin); the plugin's loading then waits on this lock
            synchronized (DLPluginManager.class) {
                restartApp();
                // Login before the plugin is ready only shows the loading dialog; the plugin's
                // login runs once loading ends.
                User.getInstance().login(activity);
                dialog = SdkLoadingDialog.getInstance().getLoadingDialog();
                // Waits until a thread is blocked in initPlugin, so it is this lock, not timing,
                // that holds loading back.
                await(() -> Thread.getAllStackTraces().entrySet().stream().anyMatch(e -> e.getKey().getState()
                    == Thread.State.BLOCKED && Arrays.toString(e.getValue()).contains("initPlugin")));
                assertTrue(dialog.isShowing());
                assertEquals(0, count("login"));
            }
            awaitPluginReady();
            assertFalse(dialog.isShowing());
            assertEquals(1, count("login"));
            assertNotNull(User.getInstance().getUserInfo(activity).getUID());

            // the plugin fails to load: the wait ends all the same and the dialog closes
            synchronized (DLPluginManager.class) {
                restartApp();
                // A context without an application context, and whose getDir throws, makes plugin
                // loading fail.
                Constructor<DLPluginManager> manager = DLPluginManager.class.getDeclaredConstructor(Context.class);
                manager.setAccessible(true);
                setStatic(DLPluginManager.class, "sInstance", manager.newInstance(new ContextWrapper(app) {
                    @Override
                    public Context getApplicationContext() {
                        return null;
                    }

                    @Override
                    public File getDir(String name, int mode) {
                        throw new IllegalStateException("no room for " + name);
                    }
                }));
                User.getInstance().login(activity);
                dialog = SdkLoadingDialog.getInstance().getLoadingDialog();
            }
            // isInit turns false even after the failed load, so the wait ends.
            awaitPluginReady();
            assertFalse(dialog.isShowing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void lifecycleAndOtherCallsReachPlugin() {
        IActivityAdapter adapter = AdapterFactoryUtility.create().adtActivity();
        Intent intent = new Intent("test");
        adapter.onCreate(activity);
        adapter.onStart(activity);
        adapter.onRestart(activity);
        adapter.onResume(activity);
        adapter.onNewIntent(activity, intent);
        adapter.onActivityResult(activity, 1, 2, intent);
        adapter.onConfigurationChanged(new Configuration(), activity);
        adapter.onPause(activity);
        adapter.onStop(activity);
        adapter.onDestroy(activity);
        // initApplication comes from app start; the adapter then forwards each lifecycle call in
        // order.
        assertEquals(Arrays.asList("initApplication", "onCreate", "onStart", "onRestart", "onResume",
            "onNewIntent", "onActivityResult", "onConfigurationChanged", "onPause", "onStop", "onDestroy"),
            SdkDelegate.calls);
        // The same Intent instance reaches the plugin.
        assertSame(intent, SdkDelegate.lastArgs.get("onActivityResult")[3]);

        List<String> answers = new ArrayList<>();
        ThirdPayCallback payCallback = new ThirdPayCallback() {
            @Override
            public void thirdPay(String error) {
                answers.add("pay:" + error);
            }

            @Override
            public void torvidorPay() {
                answers.add("paid");
            }
        };
        TorvidorSdk.thirdPay(activity, "app", "order1", "tag", payCallback);
        TorvidorSdk.thirdPlatformPay("wx", "order2", "gem", "{}", payCallback);
        TorvidorSdk.thirdPlatformLogin(activity, "wx", "bean");
        assertNotNull(User.getInstance().getUserInfo(activity).getUID());
        TorvidorSdk.thirdPlatformLogin(activity, "wx", "bean", UserInfo.class, new ThirdLoginCallback<UserInfo>() {
            @Override
            public void loginSuccess(UserInfo data) {
                answers.add("login:" + data.getUID());
            }

            @Override
            public void loginFailed(String error) {
                answers.add("failed");
            }
        });
        // Calls with null callbacks or a null intent still reach the plugin.
        TorvidorSdk.postFormData("/a", "p", UserInfo.class, null);
        TorvidorSdk.postFormData("/b", "p", null);
        TorvidorSdk.singleUpdateOrder("order1", "gem");
        TorvidorSdk.submitRoleInfo(activity, "{}", "{}", 1);
        TorvidorSdk.onActivityResult(activity, 3, 4, null);
        TorvidorSdk.exit(activity);
        // The stub plugin answers both pays with "unpaid"; the login callback gets the logged-in
        // user's UID.
        assertEquals(Arrays.asList("pay:unpaid", "pay:unpaid",
            "login:" + User.getInstance().getUserInfo(activity).getUID()), answers);
        // The first 11 entries are initApplication and the ten lifecycle calls above.
        assertEquals(Arrays.asList("thirdPay", "thirdPlatformPay", "thirdPlatformLogin", "thirdPlatformLogin",
            "postFormData", "postFormData", "singleUpdateOrder", "submitRoleInfo", "onActivityResult", "exit"),
            SdkDelegate.calls.subList(11, SdkDelegate.calls.size()));
    }
}
