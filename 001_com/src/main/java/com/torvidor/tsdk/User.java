/*
 * Keeps the current user and game role in a process-wide singleton and passes login, logout and
 * role reporting to the user adapter from the adapter factory. A role is submitted directly only
 * when the cached user has a non-empty UID. Without one, single mode (config "single" equal to
 * "1") first starts a login and submits the role once a login-success event arrives; otherwise it
 * only shows a toast asking the player to log in. userInfo changes only through setUserInfo, so
 * the login result must be stored there before roles can be submitted directly.
 */
package com.torvidor.tsdk;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.talvadex.sdk.event.SDKEventReceiver;
import com.talvadex.sdk.event.Subscribe;
import com.torvidor.tcsdk.TorvidorSdk;
import com.torvidor.tsdk.apiadapter.IAdapterFactory;
import com.torvidor.tsdk.config.TSdkConfig;
import com.torvidor.tsdk.entity.GameRoleInfo;
import com.torvidor.tsdk.entity.UserInfo;
import com.torvidor.tsdk.utility.AdapterFactoryUtility;
import com.torvidor.utils.NetworkUtils;
import com.torvidor.utils.SampleRequest;

public class User {

    /**
     * Created lazily on the first getInstance call.
     */
    private static User instance = null;


    /**
     * Built once in the constructor; every delegating method checks it for null and does nothing
     * when it is.
     */
    private IAdapterFactory iAdapterFactory = null;


    /**
     * 用户信息.
     */
    private UserInfo userInfo = null;

    /**
     * 角色信息.
     */
    private GameRoleInfo roleInfo = null;

    private User() {
        iAdapterFactory = AdapterFactoryUtility.create();
    }

    public GameRoleInfo getGameRoleInfo() {
        return roleInfo;
    }

    /**
     * 单实例.
     *
     * @return User 实例.
     */
    public static User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    /**
     * 获取用户信息.
     *
     * @param activity
     * @return 用户信息.
     */
    public UserInfo getUserInfo(Activity activity) {
        // Returns the field stored by setUserInfo; the activity argument is not read, and the
        // result is null until a login result has been stored.
        return userInfo;
    }

    /**
     * 用户登录.
     *
     * @param activity
     */
    public void login(Activity activity) {
        if (iAdapterFactory != null) {
            iAdapterFactory.adtUser().login(activity);
        }
    }

    /**
     * 用户登出.
     *
     * @param activity
     */
    public void logout(final Activity activity) {
        if (iAdapterFactory != null) {
            iAdapterFactory.adtUser().logout(activity);
        }
    }

    public void setGameRoleInfo(final Activity activity, final GameRoleInfo gameRoleInfo,
            final int event) {
        // Stored before the UID check, so getGameRoleInfo returns the latest role even when
        // submission is deferred or refused.
        roleInfo = gameRoleInfo;
        // Serialised once here so the deferred login callback can submit the same JSON.
        final String roleJson = SampleRequest.gson.toJson(gameRoleInfo);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUID())) {
            TorvidorSdk.submitRoleInfo(activity,
                    SampleRequest.gson.toJson(User.getInstance().getUserInfo(activity)),
                    roleJson, event);
            if (iAdapterFactory != null) {
                iAdapterFactory.adtUser().setGameRoleInfo(activity, gameRoleInfo, event);
            }
        } else {
            // Config values are strings, and only the exact value "1" selects single mode; null,
            // as before TSdkConfig.init, falls through to the login prompt.
            if ("1".equals(TSdkConfig.getInstance().get(TSdkConfig.SINGLE))) {
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
                } else {
                    // 单机模式下先登录, 登录成功后再提交角色信息
                    TorvidorSdk.registerSDKEventReceiver(new SDKEventReceiver() {
                        @Subscribe(event = 9)
                        private void onLoginSuccess(String jsonStr) {
                            // The login JSON is parsed and cached, so later setGameRoleInfo calls
                            // take the direct path; the raw string itself is what gets submitted
                            // as user info.
                            UserInfo user = SampleRequest.gson.fromJson(jsonStr, UserInfo.class);
                            User.getInstance().setUserInfo(user);
                            TorvidorSdk.submitRoleInfo(activity, jsonStr, roleJson, event);
                            if (iAdapterFactory != null) {
                                iAdapterFactory.adtUser().setGameRoleInfo(activity, gameRoleInfo,
                                        event);
                            }
                            // Unregistering after the first result keeps a later login from
                            // submitting this role again.
                            TorvidorSdk.unregisterSDKEventReceiver(this);
                        }

                        @Subscribe(event = 10)
                        private void onLoginFailed(String error) {
                            // On failure the role is not submitted, though roleInfo still holds
                            // it.
                            TorvidorSdk.unregisterSDKEventReceiver(this);
                        }
                    });
                    // The receiver is registered before the login starts so its result is not
                    // missed; the two ids passed here match the @Subscribe events above.
                    TorvidorSdk.singleLoginByCustomEvent(activity, "", 9, 10);
                }
            } else {
                Toast.makeText(activity, "请登录账号", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 设置用户信息.
     *
     * @param user
     */
    public void setUserInfo(UserInfo user) {
        // The single-mode login callback also writes this; storing null sends later role
        // submissions back through the login path.
        this.userInfo = user;
    }


}
