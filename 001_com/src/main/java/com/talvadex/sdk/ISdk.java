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
     * @param json
     */
    public void initApplication(Application application, String json);

    /**
     * Named after the Activity callback of the same name; the three codes are passed through
     * unchanged for the implementation to handle.
     */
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
     * @param context
     * @param json
     * @param loginSuccessEventId
     * @param loginFailedEventId
     */
    public void singleLoginByCustomEvent(Context context, String json, int loginSuccessEventId, int loginFailedEventId);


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
     * @param clazz
     * @param loginCallback
     */
    public void thirdPlatformLogin(final String eventName, final Object data, final Class<?> clazz, final ThirdLoginCallback loginCallback);

    /**
     * @param eventName
     * @param data
     * @param clazz
     * @param requestCallBack
     */
    public void postFormData(final String eventName, final Object data, final Class<?> clazz, final RequestCallBack requestCallBack);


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

    /**
     * The lifecycle methods from here to onConfigurationChanged each take the Activity they were
     * called for, so one implementation can serve several activities.
     */
    public void onNewIntent(Activity activity, Intent intent);

    public void onStart(Activity activity);

    /**
     * Called after onStart or onRestart, whenever the activity returns to the foreground, not only
     * once.
     */
    public void onResume(Activity activity);

    public void onPause(Activity activity);

    /**
     * May be followed by onRestart and onStart again, so anything released here must be safe to
     * set up again.
     */
    public void onStop(Activity activity);

    public void onRestart(Activity activity);

    /**
     * Last callback for this activity; the Activity should not be kept after this.
     */
    public void onDestroy(Activity activity);

    public void onConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * 提交
     *
     * @param context
     */
    public void submitRoleInfo(Context context, String userJson, String roleJson, int eventType);

    /**
     * Declared after onConfigurationChanged but matches Activity.onCreate, which runs before every
     * other lifecycle method here.
     */
    public void onCreate(Activity activity);

    /**
     * 支付
     *
     * @param context
     * @param orderJson
     * @param roleJson
     * @param userJson
     */
    public void pay(Context context, String orderJson, String roleJson, String userJson);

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
