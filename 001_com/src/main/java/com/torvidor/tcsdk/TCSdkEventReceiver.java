package com.torvidor.tcsdk;

import com.talvadex.sdk.event.SDKEventReceiver;
import com.talvadex.sdk.event.Subscribe;
import com.torvidor.tsdk.TSdk;
import com.torvidor.tsdk.User;
import com.torvidor.tsdk.entity.UserInfo;
import com.torvidor.tsdk.notifier.LoginNotifier;
import com.torvidor.utils.SampleRequest;
import com.torvidor.utils.TSdkLogUtils;

/**
 * 接收插件的登录/登出事件, 更新用户信息并通知游戏.
 */
public class TCSdkEventReceiver extends SDKEventReceiver {

    /** 插件登录成功事件, 数据为用户信息json. */
    public static final int EVENT_LOGIN_SUCCESS = 1;
    /** 插件登出事件. */
    public static final int EVENT_LOGOUT = 2;
    /** 插件支付失败事件, 数据为错误信息. */
    public static final int EVENT_PAY_FAILED = 3;

    @Subscribe(event = EVENT_LOGIN_SUCCESS)
    private void onLoginSuccess(String json) {
        TSdkLogUtils.d("login success:" + json);
        UserInfo userInfo = SampleRequest.gson.fromJson(json, UserInfo.class);
        User.getInstance().setUserInfo(userInfo);
        LoginNotifier loginNotifier = TSdk.getInstance().getLoginNotifier();
        if (loginNotifier != null) {
            loginNotifier.onSuccess(userInfo);
        }
    }

    @Subscribe(event = EVENT_LOGOUT)
    private void onLogout(Object data) {
        TSdkLogUtils.d("logout");
        User.getInstance().setUserInfo(null);
    }
}
