package com.torvidor.tsdk.apiadapter;

import android.app.Activity;

import com.torvidor.tsdk.entity.GameRoleInfo;
import com.torvidor.tsdk.entity.OrderInfo;
import com.torvidor.tsdk.entity.UserInfo;

/**
 * charge is deprecated in favour of pay, which also passes the user. The default PayAdapter
 * returns null from getPayParams.
 */
public interface IPayAdapter {
    /**
     * 支付.
     *
     * @param activity Activity
     * @param order OrderInfo
     * @param gameRole  GameRoleInfo
     */
    @Deprecated
    public abstract void charge(Activity activity, OrderInfo order, GameRoleInfo gameRole);

    /**
     * 支付.
     *
     * @param activity
     * @param order
     * @param gameRole
     * @param userInfo
     */
    public abstract void pay(Activity activity, OrderInfo order, GameRoleInfo gameRole,
            UserInfo userInfo);

    public String getPayParams();
}
