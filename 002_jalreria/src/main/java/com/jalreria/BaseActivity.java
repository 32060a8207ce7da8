package com.jalreria;

import android.app.Activity;

/**
 * SDK内Activity的基类
 */
public class BaseActivity extends Activity {

    /**
     * 获取Activity，可以作为Context使用
     */
    public Activity getActivity() {
        return this;
    }
}
