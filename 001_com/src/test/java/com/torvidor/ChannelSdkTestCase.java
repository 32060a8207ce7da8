package com.torvidor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.dandan.sdk.newapi.SdkDelegate;
import com.talvadex.dynamicload.DLProxyFragmentActivity;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.torvidor.tcsdk.SdkLoadingDialog;
import com.torvidor.tcsdk.TorvidorSdk;
import com.torvidor.tsdk.TSdk;
import com.torvidor.tsdk.TSdkApplication;
import com.torvidor.tsdk.User;
import com.torvidor.tsdk.config.TSdkConfig;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app starts as TSdkApplication (first start: plugin copied from assets); the SDK's statics are reset after each test. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TSdkApplication.class)
public abstract class ChannelSdkTestCase {

    protected Application app;
    protected Activity activity;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // isInit stays true while the plugin loads; no test step runs before it is false again.
        awaitPluginReady();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void resetStatics() throws Exception {
        // Every static the SDK caches is cleared here; otherwise the next test would inherit a
        // loaded plugin, config or logged-in user.
        setStatic(TorvidorSdk.class, "sISdk", null);
        setStatic(TorvidorSdk.class, "isInit", false);
        setStatic(TSdkConfig.class, "save", null);
        setStatic(User.class, "instance", null);
        setStatic(TSdk.class, "instance", null);
        setStatic(SdkLoadingDialog.class, "instance", null);
        setStatic(DLPluginManager.class, "sInstance", null);
        DLProxyFragmentActivity.isInterceptBackPass = false;
        // SdkDelegate records calls in statics, so counts would pile up across tests without this.
        SdkDelegate.calls.clear();
        SdkDelegate.lastArgs.clear();
    }

    /** a new process starting the app again: statics gone, plugin file kept */
    protected void restartApp() throws Exception {
        // Clears the statics but leaves the copied plugin file on disk, so onCreate finds an
        // existing plugin.
        resetStatics();
        app.onCreate();
    }

    protected static void awaitPluginReady() throws Exception {
        await(() -> !(Boolean) getStatic(TorvidorSdk.class, "isInit"));
    }

    protected static void await(BooleanSupplier condition) throws Exception {
        // Gives up after 15 seconds; the looper is idled between polls so main-thread callbacks
        // can run and change the condition.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle delivers work posted just as the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    protected static void setConfig(String key, String value) {
        ((Map<Object, Object>) getStatic(TSdkConfig.class, "save")).put(key, value);
    }

    protected static int count(String call) {
        return Collections.frequency(SdkDelegate.calls, call);
    }

    protected static Object getStatic(Class<?> clazz, String name) {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            // Wrapping reflection failures lets callers such as the await lambdas use this without
            // a throws clause.
            throw new AssertionError(e);
        }
    }

    protected static void setStatic(Class<?> clazz, String name, Object value) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
