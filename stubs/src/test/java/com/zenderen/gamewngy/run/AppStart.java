/*
 * Stand-in for the device and the JS engine's calls (a host's part, no more): starts the app in Robolectric
 * from the manifest's launcher, with the stand-in servers of stubs/ (ad server, plugin update server) running
 * on this machine, follows each activity the app starts, waits out the splash, prints the activity on screen
 * and a screenshot's path. With -Djs=method[,arg...] it then calls that jsHelper method as the JS engine
 * would (on the GL thread) and prints what followed.
 *
 *     mvn -B test -Dtest=AppStart -Djs=hello,male
 */
package com.zenderen.gamewngy.run;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.jalreria.stub.AdServerStub;
import com.torvidor.stub.PluginUpdateServer;
import com.zenderen.gamewngy.jsHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static PluginUpdateServer pluginServer;
    private static final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    @Test
    public void start() throws Exception {
        startServers();
        try {
            Activity top = follow(launch(), 3000);
            System.out.println("on screen: " + top.getClass().getName());
            System.out.println("screenshot: " + screenshot(top, "appstart.png"));
            String js = System.getProperty("js", "");
            if (!js.isEmpty()) {
                String[] call = js.split(",");
                String[] args = new String[call.length - 1];
                System.arraycopy(call, 1, args, 0, args.length);
                System.out.println("jsHelper." + call[0] + " returned " + callJs(call[0], args));
                top = follow(top, 5000);
                System.out.println((top.isFinishing() ? "finished: " : "on screen: ") + top.getClass().getName());
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
                    System.out.println("js: " + item.msg);
                }
                System.out.println("screenshot: " + screenshot(top, "appstart-js.png"));
            }
        } finally {
            stopServers();
        }
    }

    /** The ad server and the plugin update server (serving the plugin the app ships). */
    public static void startServers() throws Exception {
        AdServerStub.start();
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("torvidor/sdkplugin.apk");
        ByteArrayOutputStream plugin = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            plugin.write(buf, 0, n);
        }
        in.close();
        pluginServer = new PluginUpdateServer(plugin.toByteArray());
        pluginServer.start();
    }

    public static void stopServers() throws Exception {
        AdServerStub.shutdown();
        if (pluginServer != null) {
            pluginServer.stop();
            pluginServer = null;
        }
        controllers.clear();
    }

    /** Starts the activity the launcher starts: the manifest's MAIN/LAUNCHER activity (phone permission granted). */
    public static Activity launch() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        System.out.println("started: " + type.getName());
        return controller.get();
    }

    /**
     * Lets time pass for the given millis (main looper and background work); each activity the app starts
     * comes to the front, the one it covers is stopped (or destroyed when finishing). Returns the front one.
     */
    public static Activity follow(Activity top, long millis) throws Exception {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20); // real time for the background work (network, plugin load)
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                ActivityController<? extends Activity> covered = front();
                // Unlike Android, which stops the covered activity only after the new one has
                // resumed, here it is paused, stopped and, when finishing, destroyed before the
                // new one is even created.
                covered.pause().stop();
                if (covered.get().isFinishing()) {
                    covered.destroy();
                }
                top = start(next);
            }
        }
        return top;
    }

    /** Follows until the app starts an activity after top, giving the background work up to 20 s of real time. */
    public static Activity followNext(Activity top) throws Exception {
        Activity next = top;
        for (long deadline = System.currentTimeMillis() + 20000; next == top && System.currentTimeMillis() < deadline; ) {
            next = follow(top, 50);
        }
        return next;
    }

    /** The controller of the activity in front (to leave it and come back, as a user does). */
    public static ActivityController<? extends Activity> front() {
        return controllers.get(controllers.size() - 1);
    }

    /** Calls a static jsHelper method by name on the GL thread, as the JS engine's bridge does. */
    public static Object callJs(String name, String... args) throws Exception {
        for (final Method method : jsHelper.class.getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != args.length) {
                continue;
            }
            final Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                // Unlike the engine's bridge, which converts int, float and boolean arguments by a
                // given signature, this converts only int parameters; any other non-String
                // parameter gets a String and fails at invoke.
                values[i] = method.getParameterTypes()[i] == int.class ? (Object) Integer.parseInt(args[i]) : args[i];
            }
            final Object[] result = new Object[1];
            final CountDownLatch done = new CountDownLatch(1);
            AppActivity.appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        result[0] = method.invoke(null, values);
                    } catch (Exception e) {
                        result[0] = e;
                    } finally {
                        done.countDown();
                    }
                }
            });
            done.await(10, TimeUnit.SECONDS);
            if (result[0] instanceof Exception) {
                throw (Exception) result[0];
            }
            return result[0];
        }
        throw new NoSuchMethodException("jsHelper." + name + " with " + args.length + " argument(s)");
    }

    /** Draws the activity's window into a PNG under target/ and returns its path. */
    public static String screenshot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target", name).getAbsoluteFile();
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }
}
