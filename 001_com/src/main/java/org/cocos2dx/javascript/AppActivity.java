package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.jalreria.Initialize;
import com.torvidor.tcsdk.TorvidorSdk;
import com.torvidor.tsdk.apiadapter.IActivityAdapter;
import com.torvidor.tsdk.utility.AdapterFactoryUtility;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏主界面: JS 通过 jsHelper 调用 appActivity.
 */
public class AppActivity extends Cocos2dxActivity {

    public static AppActivity appActivity;

    private IActivityAdapter activityAdapter = AdapterFactoryUtility.create().adtActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appActivity = this;
        activityAdapter.onCreate(this);
        // appKey 和渠道为空时广告SDK使用清单中的值
        Initialize.getSingeCase(this).init("", "");
    }

    /**
     * 退出游戏
     */
    public void exit() {
        Initialize.exit();
        TorvidorSdk.exit(this);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        activityAdapter.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        activityAdapter.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityAdapter.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityAdapter.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityAdapter.onStop(this);
    }

    @Override
    protected void onDestroy() {
        activityAdapter.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        activityAdapter.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        activityAdapter.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        activityAdapter.onConfigurationChanged(newConfig, this);
    }
}
