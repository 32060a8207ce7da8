// Stand-in for the channel maker's login/pay plugin (assets/torvidor/sdkplugin.apk, which can't be had):
// the InvocationHandler behind TorvidorSdk's ISdk proxy. Logins answer with a user made from the call and
// the device, posted as the login event; logout posts the logout event; pays answer unpaid; the rest goes
// to SdkIml. It records the calls it got.
package com.dandan.sdk.newapi;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.talvadex.sdk.callback.ThirdLoginCallback;
import com.talvadex.sdk.callback.ThirdPayCallback;
import com.torvidor.tcsdk.TCSdkEventReceiver;
import com.torvidor.tcsdk.TorvidorSdk;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SdkDelegate implements InvocationHandler {

    public static final String UNPAID = "unpaid";
    /** names of the calls, in order, and the arguments of the last call of each name */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    public static final Map<String, Object[]> lastArgs = Collections.synchronizedMap(new HashMap<String, Object[]>());

    private final Object sdkIml;
    private final Context context;

    public SdkDelegate(Object sdkIml, Context context) {
        this.sdkIml = sdkIml;
        this.context = context;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        calls.add(name);
        lastArgs.put(name, args);
        switch (name) {
            case "login":
            case "singleLogin":
                TorvidorSdk.postEvent(TCSdkEventReceiver.EVENT_LOGIN_SUCCESS, user(name));
                return null;
            case "singleLoginByCustomEvent":
                TorvidorSdk.postEvent((Integer) args[2], user(name));
                return null;
            case "thirdPlatformLogin":
                if (args.length == 4) {
                    ((ThirdLoginCallback) args[3]).loginSuccess(new Gson().fromJson(user(name), (Class<?>) args[2]));
                } else {
                    TorvidorSdk.postEvent(TCSdkEventReceiver.EVENT_LOGIN_SUCCESS, user(name));
                }
                return null;
            case "logout":
                TorvidorSdk.postEvent(TCSdkEventReceiver.EVENT_LOGOUT, null);
                return null;
            case "pay":
                TorvidorSdk.postEvent(TCSdkEventReceiver.EVENT_PAY_FAILED, UNPAID);
                return null;
            case "thirdPay":
            case "thirdPlatformPay":
                Object callback = args[args.length - 1];
                if (callback instanceof ThirdPayCallback) {
                    ((ThirdPayCallback) callback).thirdPay(UNPAID);
                }
                return null;
            default:
                return method.invoke(sdkIml, args);
        }
    }

    /** the user of this device and app for a login call, as the plugin's login json */
    private String user(String call) {
        String device = Build.MANUFACTURER + "/" + Build.MODEL + "/" + context.getPackageName();
        Map<String, String> user = new HashMap<String, String>();
        user.put("uid", Integer.toHexString(device.hashCode()));
        user.put("userName", call + "@" + Build.MODEL);
        user.put("token", UUID.randomUUID().toString());
        return new Gson().toJson(user);
    }
}
