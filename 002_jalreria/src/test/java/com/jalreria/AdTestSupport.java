package com.jalreria;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Test helper: resets the SDK's static singletons between tests, waits for background work. */
public final class AdTestSupport {

    /** Forgets the SDK state a previous test (another Application) left in statics. */
    public static void reset() throws Exception {
        String[][] fields = {{"Initialize", "mInitialize"}, {"AdManager", "instance"}, {"DeviceInfo", "appKey"},
                {"DeviceInfo", "channel"}, {"DeviceInfo", "walleChannel"}, {"DeviceInfo", "imsi"}, {"SdkManager", "instance"},
                {"SdkManager", "httpProxy"}, {"SdkManager", "config"}, {"SdkManager", "downloadReceiver"},
                {"ServiceManager", "instance"}, {"TrackCallback", "downloadInfo"}, {"TrackCallback", "adResponse"}};
        for (String[] f : fields) {
            Field field = Class.forName("com.jalreria." + f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        AdConstants.baseUrl = "";
    }

    /** Waits (up to 20 s) until the condition holds, running the main looper meanwhile. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A main-looper handler that keeps the messages it gets (copies: arg1, what). */
    public static final class Recorder extends Handler {
        public final List<Message> messages = new ArrayList<>();

        public Recorder() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            Message copy = new Message();
            copy.copyFrom(msg);
            messages.add(copy);
        }

        /** Waits for the n-th message (1-based) and returns it. */
        public Message await(int n) throws Exception {
            AdTestSupport.await(() -> messages.size() >= n);
            return messages.get(n - 1);
        }
    }

    public static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    public static Object getField(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    public static void setField(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
