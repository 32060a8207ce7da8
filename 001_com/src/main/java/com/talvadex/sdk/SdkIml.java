/*
 * Implements every ISdk method with an empty body, so each call returns at once and is ignored:
 * nothing is initialized, no login or payment starts, and no callback passed in is ever invoked.
 */
package com.talvadex.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.talvadex.sdk.callback.RequestCallBack;
import com.talvadex.sdk.callback.ThirdLoginCallback;
import com.talvadex.sdk.callback.ThirdPayCallback;

/**
 * sdk接口实现类，方法都为空
 */
public class SdkIml implements ISdk {

    /**
     * The json argument is not read and no state is set up, so later calls do not depend on this
     * one having run first.
     */
    @Override
    public void initApplication(Application application, String json) {



    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {



    }

    @Override
    public void login(Context context, String appId) {



    }

    @Override
    public void singleLogin(Context context, String appId) {

    }

    @Override
    public void singleLoginByCustomEvent(Context context, String json, int loginSuccessEventId, int loginFailedEventId) {

    }

    @Override
    public void logout(Context context, String appId) {



    }

    @Override
    public void thirdPlatformLogin(String eventName, Object data) {



    }

    /**
     * loginCallback is never called, so a caller waiting for loginSuccess or loginFailed receives
     * neither.
     */
    @Override
    public void thirdPlatformLogin(String eventName, Object data, Class<?> clazz, ThirdLoginCallback loginCallback) {



    }


    /**
     * requestCallBack is never called, so no successCallBack or failedCallBack reaches the caller.
     */
    @Override
    public void postFormData(String eventName, Object data, Class<?> clazz, RequestCallBack requestCallBack) {

    }

    @Override
    public void postFormData(String eventName, Object param, Object requestBack) {

    }


    @Override
    public void exit(Activity context) {



    }

    /**
     * This hook and the other lifecycle hooks below do nothing, so forwarding activity events here
     * has no effect.
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {



    }

    @Override
    public void onStart(Activity activity) {



    }

    @Override
    public void onResume(Activity activity) {



    }

    @Override
    public void onPause(Activity activity) {



    }

    @Override
    public void onStop(Activity activity) {



    }

    @Override
    public void onRestart(Activity activity) {



    }

    @Override
    public void onDestroy(Activity activity) {



    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {




    }

    @Override
    public void submitRoleInfo(Context context, String userJson, String roleJson, int eventType) {

    }

    @Override
    public void onCreate(Activity activity) {



    }

    /**
     * No order is placed, and the order, role and user JSON strings are left unread.
     */
    @Override
    public void pay(Context context, String orderJson, String roleJson, String userJson) {
    }

    /**
     * payCallback is never called, so neither thirdPay nor torvidorPay fires.
     */
    @Override
    public void thirdPay(String productId, String productName, String amount, ThirdPayCallback payCallback) {
    }

    @Override
    public void thirdPlatformPay(String eventName, String productNameStr, String productIdStr, String amountStr, Object payCallback) {
    }

    @Override
    public void singleUpdateOrder(String product, String amount) {

    }



}
