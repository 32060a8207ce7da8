package com.torvidor.tsdk.apiadapter;

import android.app.Activity;

import com.torvidor.tsdk.entity.GameRoleInfo;
import com.torvidor.tsdk.entity.UserInfo;

/**
 * 包含用户登录,用户注销,获取用户信息等功能.
 */
public interface IUserAdapter {

    /**
     * 用户登录.
     *
     * @param activity
     */
    public abstract void login(Activity activity);

    /**
     * 登出,注销.
     *
     * @param activity
     */
    public abstract void logout(Activity activity);

    /**
     * 用户信息.
     *
     * @param activity
     * @return UserInfo 用户信息.
     */
    public abstract UserInfo getUserInfo(Activity activity);

    /**
     * 上报角色信息.
     *
     * @param gameRoleInfo 游戏中角色信息.
     * @param event        事件.
     */
    public abstract void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, int event);

}
