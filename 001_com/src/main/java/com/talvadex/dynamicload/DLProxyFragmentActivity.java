package com.talvadex.dynamicload;

import android.app.Activity;

/**
 * 插件界面的代理Activity.
 */
public class DLProxyFragmentActivity extends Activity {

    /** 为true时拦截返回键, 插件界面不能被返回键关闭. */
    public static boolean isInterceptBackPass = false;

    @Override
    public void onBackPressed() {
        // Static, so it applies to every proxy instance until it is reset to false.
        if (isInterceptBackPass) {
            return;
        }
        super.onBackPressed();
    }
}
