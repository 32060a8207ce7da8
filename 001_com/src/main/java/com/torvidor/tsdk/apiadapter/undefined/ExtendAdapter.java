/*
 * Default extension adapter that reports every function id as unsupported and returns null from
 * every call.
 */
package com.torvidor.tsdk.apiadapter.undefined;

import android.app.Activity;

import com.torvidor.tsdk.apiadapter.IExtendAdapter;
import com.torvidor.utils.TSdkLogUtils;

/**
 * ExtendAdapter.
 * </br> 默认的ExtendAdapter, 目前是空方法.
 */
public class ExtendAdapter implements IExtendAdapter {

    @Override
    public boolean isFunctionSupported(int function) {
        switch (function) {
        // Id 0 is logged before returning false; every other id also returns false, only without
        // logging.
        case 0:
            TSdkLogUtils.d("SupportedSplash-----false");
            return false;
        default:
            break;
        }
        return false;
    }

    @Override
    public String callFunction(Activity activity, int function) {
        return null;
    }

}
