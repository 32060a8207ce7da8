/*
 * Default user adapter. login reports an already cached user with a non-empty UID straight to the
 * login notifier; otherwise it starts either a single-mode or an online login in TorvidorSdk,
 * chosen by the "single" config value. getUserInfo returns null and setGameRoleInfo does nothing,
 * so the role call that User makes through this adapter has no effect.
 */
package com.torvidor.tsdk.apiadapter.undefined;

import android.app.Activity;
import android.text.TextUtils;

import com.torvidor.tcsdk.TorvidorSdk;
import com.torvidor.tsdk.TSdk;
import com.torvidor.tsdk.User;
import com.torvidor.tsdk.apiadapter.IUserAdapter;
import com.torvidor.tsdk.config.TSdkConfig;
import com.torvidor.tsdk.entity.GameRoleInfo;
import com.torvidor.tsdk.entity.UserInfo;
import com.torvidor.tsdk.notifier.LoginNotifier;
import com.torvidor.utils.TSdkLogUtils;

/**
 * UserAdapter.
 * </br> 默认的 IUserAdapter, 实现登录(单机/网游)和登出.
 */
public class UserAdapter implements IUserAdapter {

    @Override
    public void login(Activity activity) {
        LoginNotifier loginNotifier = TSdk.getInstance().getLoginNotifier();
        UserInfo userInfo = User.getInstance().getUserInfo(activity);
        String single = TSdkConfig.getInstance().get(TSdkConfig.SINGLE);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUID())) {
            // With no notifier registered, a cached login is dropped without any callback.
            if (loginNotifier != null) {
                loginNotifier.onSuccess(userInfo);
            }
        } else {
            // Any value other than exactly "1", null included, selects the online login.
            if ("1".equals(single)) {
                TSdkLogUtils.d("单机登录");
                TorvidorSdk.singleLogin(activity , "");
            } else{
                TSdkLogUtils.d("网游登录");
                TorvidorSdk.login(activity, "");
            }
        }
    }

    @Override
    public void logout(final Activity activity) {
        TorvidorSdk.logout(activity, "");
    }

    @Override
    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, int event) {
        // 默认不提交角色.
    }

    @Override
    public UserInfo getUserInfo(Activity activity) {
        return null;
    }

}
