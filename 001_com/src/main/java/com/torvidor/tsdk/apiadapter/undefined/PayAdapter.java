/*
 * Default payment adapter: pay turns order, role and user into JSON strings and passes them to
 * TorvidorSdk.pay, while the deprecated charge does nothing and getPayParams returns null.
 */
package com.torvidor.tsdk.apiadapter.undefined;

import android.app.Activity;

import com.torvidor.tcsdk.TorvidorSdk;
import com.torvidor.tsdk.apiadapter.IPayAdapter;
import com.torvidor.tsdk.entity.GameRoleInfo;
import com.torvidor.tsdk.entity.OrderInfo;
import com.torvidor.tsdk.entity.UserInfo;
import com.torvidor.utils.SampleRequest;

/**
 * PayAdapter.
 */
public class PayAdapter implements IPayAdapter {
    @Override
    public void charge(Activity context, OrderInfo order, GameRoleInfo gameRole) {
    }

    @Override
    public String getPayParams() {
        return null;
    }

    @Override
    public void pay(Activity context, OrderInfo order, GameRoleInfo gameRole, UserInfo userInfo) {
        // The user comes from the caller's argument; this adapter never reads the cache kept in
        // User.
        TorvidorSdk.pay(context, SampleRequest.gson.toJson(order), SampleRequest.gson.toJson(gameRole),SampleRequest.gson.toJson(userInfo));
    }

}
