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
 * sdk接口类
 */
public interface ISdk {

    /**
     * 初始化
     * @param application
     * @param appId
     */
    public void initApplication(Application application, String appId);

    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * 登录
     *
     * @param appId
     */
    public void login(Context context, String appId);

    /**
     * @param context
     * @param appId
     */
    public void singleLogin(Context context, String appId);

    /**
     * @param activity
     * @param thirdSDKType
     * @param isShareEventId
     * @param requestCode
     */
    public void singleLoginByCustomEvent(Context activity, String thirdSDKType, int isShareEventId, int requestCode);


    /**
     * 注销登录
     */
    public void logout(Context context, String appId);

    /**
     * 第三方登陆
     *
     * @param eventName
     * @param data
     */
    public void thirdPlatformLogin(final String eventName, final Object data);

    /**
     * 第三方登陆
     *
     * @param eventName
     * @param data
     * @param callback
     * @param loginCallback
     */
    public void thirdPlatformLogin(final String eventName, final Object data, final Class<?> callback, final ThirdLoginCallback loginCallback);

    /**
     * @param eventName
     * @param data
     * @param callback
     * @param requestCallBack
     */
    public void postFormData(final String eventName, final Object data, final Class<?> callback, final RequestCallBack requestCallBack);


    /**
     * @param eventName
     * @param param
     * @param requestBack
     */
    public void postFormData(String eventName, Object param, Object requestBack);

    /**
     * @param context
     */
    public void exit(Activity context);

    public void onNewIntent(Activity activity, Intent intent);

    public void onStart(Activity activity);

    public void onResume(Activity activity);

    public void onPause(Activity activity);

    public void onStop(Activity activity);

    public void onRestart(Activity activity);

    public void onDestroy(Activity activity);

    public void onConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * 提交
     *
     * @param context
     */
    public void submitRoleInfo(Context context, String eventName, String roleId, int amount);

    public void onCreate(Activity activity);

    /**
     * 支付
     *
     * @param context
     * @param productId
     * @param productName
     * @param amount
     */
    public void pay(Context context, String productId, String productName, String amount);

    /**
     * @param productId
     * @param productName
     * @param amount
     * @param payCallback
     */
    public void thirdPay(String productId, String productName, String amount, ThirdPayCallback payCallback);

    /**
     * @param eventName
     * @param productNameStr
     * @param productIdStr
     * @param amountStr
     */
    public void thirdPlatformPay(final String eventName, final String productNameStr, final String productIdStr, final String amountStr, final Object payCallback);

    /**
     * @param product
     * @param amount
     */
    public void singleUpdateOrder(String product, String amount);
}
