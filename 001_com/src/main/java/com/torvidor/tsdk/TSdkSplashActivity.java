package com.torvidor.tsdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * 闪屏页: 子类在 startGameActivity 中进入游戏.
 */
public abstract class TSdkSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startGameActivity();
    }

    public abstract void startGameActivity();
}
