package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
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
        // 使用清单中的 appKey 和渠道初始化广告SDK
        Initialize.getSingeCase(this).init(readMetaData("JALRERIA_APPKEY"), readMetaData("JALRERIA_CHANNEL"));
    }

    private String readMetaData(String key) {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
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
