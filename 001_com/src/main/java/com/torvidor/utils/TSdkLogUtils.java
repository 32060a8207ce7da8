package com.torvidor.utils;

import android.util.Log;

import com.torvidor.tsdk.config.TSdkConfig;

public class TSdkLogUtils {

    private static final String TAG = "TSdk";

    /**
     * 配置 logSwitch=1 时输出日志.
     */
    public static void d(String msg) {
        if ("1".equals(TSdkConfig.getInstance().get(TSdkConfig.LOG_SWITCH))) {
            Log.d(TAG, msg);
        }
    }
}
