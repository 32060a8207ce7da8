package com.torvidor.tsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.dandan.sdk.newapi.SdkDelegate;
import com.talvadex.dynamicload.DLProxyFragmentActivity;
import com.talvadex.sdk.event.SDKEventReceiver;
import com.talvadex.sdk.event.Subscribe;
import com.torvidor.ChannelSdkTestCase;
import com.torvidor.tcsdk.TCSdkEventReceiver;
import com.torvidor.tcsdk.TorvidorSdk;
import com.torvidor.tsdk.apiadapter.undefined.PayAdapter;
import com.torvidor.tsdk.config.TSdkConfig;
import com.torvidor.tsdk.entity.GameRoleInfo;
import com.torvidor.tsdk.entity.OrderInfo;
import com.torvidor.tsdk.entity.UserInfo;
import com.torvidor.utils.SampleRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UserTest extends ChannelSdkTestCase {

    private GameRoleInfo role() {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("s1");
        role.setGameRoleID("r1");
        role.setGameRoleName("勇者");
        role.setGameUserLevel("12");
        return role;
    }

    @Test
    public void loginSetsUserAndNotifiesOnceLoggedIn() {
        List<UserInfo> notified = new ArrayList<>();
        TSdk.getInstance().setLoginNotifier(notified::add);
        // This flag is checked on DLProxyFragmentActivity's static after login.
        TSdk.getInstance().setInterceptBackPass(true);

        User.getInstance().login(activity);
        UserInfo user = User.getInstance().getUserInfo(activity);
        assertFalse(TextUtils.isEmpty(user.getUID()));
        assertEquals(Arrays.asList(user), notified);
        assertEquals(1, count("login"));
        assertTrue(DLProxyFragmentActivity.isInterceptBackPass);
        DLProxyFragmentActivity proxy = Robolectric.buildActivity(DLProxyFragmentActivity.class).setup().get();
        // While the flag is set, back does not finish the proxy; after it is cleared, back does.
        proxy.onBackPressed();
        assertFalse(proxy.isFinishing());
        DLProxyFragmentActivity.isInterceptBackPass = false;
        proxy.onBackPressed();
        assertTrue(proxy.isFinishing());

        // A second login with a user present notifies again but does not call the plugin's login.
        User.getInstance().login(activity);
        assertEquals(Arrays.asList(user, user), notified);
        assertEquals(1, count("login"));

        User.getInstance().setUserInfo(null);
        setConfig(TSdkConfig.SINGLE, "1");
        // With no user and single mode "1", login goes through singleLogin instead of login and
        // yields the same UID.
        User.getInstance().login(activity);
        assertEquals(1, count("singleLogin"));
        assertEquals(1, count("login"));
        assertEquals(3, notified.size());
        assertEquals(user.getUID(), User.getInstance().getUserInfo(activity).getUID());
    }

    @Test
    public void logoutOnlyWithLoggedInUserAndClearsIt() {
        // Logout without a logged-in user is not forwarded to the plugin.
        User.getInstance().logout(activity);
        assertEquals(0, count("logout"));

        User.getInstance().login(activity);
        User.getInstance().logout(activity);
        assertEquals(1, count("logout"));
        assertNull(User.getInstance().getUserInfo(activity));
    }

    @Test
    public void setGameRoleInfoSubmitsRoleOrLogsInFirst() {
        GameRoleInfo role = role();
        // Without a user, the role is still stored and the player is toasted to log in.
        User.getInstance().setGameRoleInfo(activity, role, 1);
        assertEquals("请登录账号", ShadowToast.getTextOfLatestToast());
        assertSame(role, User.getInstance().getGameRoleInfo());

        User.getInstance().login(activity);
        User.getInstance().setGameRoleInfo(activity, role, 2);
        Object[] args = SdkDelegate.lastArgs.get("submitRoleInfo");
        // Arguments 1 to 3 are the user and role as Gson JSON, then the type passed in.
        assertEquals(SampleRequest.gson.toJson(User.getInstance().getUserInfo(activity)), args[1]);
        assertEquals(SampleRequest.gson.toJson(role), args[2]);
        assertEquals(2, args[3]);

        User.getInstance().setUserInfo(null);
        setConfig(TSdkConfig.SINGLE, "1");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Without an active network, single mode toasts and never calls singleLoginByCustomEvent.
        shadowOf(cm).setActiveNetworkInfo(null);
        User.getInstance().setGameRoleInfo(activity, role, 3);
        assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("singleLoginByCustomEvent"));

        shadowOf(cm).setActiveNetworkInfo(network);
        List<?> receivers = (List<?>) getStatic(TorvidorSdk.class, "eventReceivers");
        User.getInstance().setGameRoleInfo(activity, role, 4);
        args = SdkDelegate.lastArgs.get("singleLoginByCustomEvent");
        // singleLoginByCustomEvent gets 9 and 10 as its third and fourth arguments.
        assertEquals(Arrays.asList(9, 10), Arrays.asList(args[2], args[3]));
        UserInfo user = User.getInstance().getUserInfo(activity);
        assertFalse(TextUtils.isEmpty(user.getUID()));
        args = SdkDelegate.lastArgs.get("submitRoleInfo");
        assertEquals(SampleRequest.gson.toJson(user), args[1]);
        assertEquals(4, args[3]);
        // Exactly one event receiver is registered after the single-mode login.
        assertEquals(1, receivers.size());
        TorvidorSdk.postEvent(9, args[1]);
        assertEquals(2, count("submitRoleInfo"));
    }

    @Test
    public void payReachesPluginWithOrderRoleAndUserAndIsUnpaid() {
        User.getInstance().login(activity);
        UserInfo user = User.getInstance().getUserInfo(activity);
        OrderInfo order = new OrderInfo();
        order.setCpOrderID("o-1");
        order.setGoodsID("gem60");
        order.setGoodsName("60钻石");
        order.setCount(1);
        order.setAmount(6.0);
        List<String> answers = new ArrayList<>();
        TorvidorSdk.registerSDKEventReceiver(new SDKEventReceiver() {
            @Subscribe(event = TCSdkEventReceiver.EVENT_PAY_FAILED)
            private void onPayFailed(String error) {
                answers.add(error);
            }
        });

        // The stub's unpaid answer arrives as one EVENT_PAY_FAILED event.
        new PayAdapter().pay(activity, order, role(), user);
        Object[] args = SdkDelegate.lastArgs.get("pay");
        assertEquals(SampleRequest.gson.toJson(order), args[1]);
        assertEquals(SampleRequest.gson.toJson(role()), args[2]);
        assertEquals(SampleRequest.gson.toJson(user), args[3]);
        assertEquals(Arrays.asList(SdkDelegate.UNPAID), answers);
    }
}
