/*
 * Default lifecycle adapter that passes Activity callbacks on to the matching static TorvidorSdk
 * method, logging most of them first. onApplicationInit and the single-argument onNewIntent only
 * log and forward nothing. onActivityResult, onStart, onStop and the two-argument onNewIntent
 * forward without logging.
 */
package com.torvidor.tsdk.apiadapter.undefined;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.torvidor.tcsdk.TorvidorSdk;
import com.torvidor.tsdk.apiadapter.IActivityAdapter;
import com.torvidor.utils.TSdkLogUtils;

/**
 * ActivityAdapter
 * </br> 默认的ActivityAdapter, 将生命周期转发给 TorvidorSdk.
 */
public class ActivityAdapter implements IActivityAdapter {

    @Override
    public void onApplicationInit(Context context) {
        TSdkLogUtils.d("onApplicationInit");
    }

    @Override
    public void onCreate(Activity activity) {
        TSdkLogUtils.d("onCreate");
        TorvidorSdk.onCreate(activity);
    }

    @Override
    public void onResume(Activity activity) {
        TSdkLogUtils.d("onResume");
        TorvidorSdk.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        TSdkLogUtils.d("onPause");
        TorvidorSdk.onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        TSdkLogUtils.d("onDestroy");
        TorvidorSdk.onDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Request and result codes pass through unchanged, so the SDK sees the same values the
        // Activity received.
        TorvidorSdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        // Only logs; an intent reaches TorvidorSdk only through the two-argument overload.
        TSdkLogUtils.d("onNewIntent");
    }

    @Override
    public void onRestart(Activity activity) {
        TSdkLogUtils.d("onRestart");
        TorvidorSdk.onRestart(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig, Activity activity) {
        TSdkLogUtils.d("onConfigurationChanged");
        // The argument order is reversed from this method's signature: activity first, then the
        // configuration.
        TorvidorSdk.onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onStart(Activity activity) {
        TorvidorSdk.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        TorvidorSdk.onStop(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        TorvidorSdk.onNewIntent(activity, intent);
    }


}
