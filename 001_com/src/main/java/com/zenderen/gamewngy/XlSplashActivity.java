/*
 * Shows a full-screen portrait splash image, then after time milliseconds (1500 by default) starts
 * AppActivity and finishes itself. A delayed SplashTask posted on myHandler drives the switch.
 * isInSplash records whether a task is pending: pausing or stopping cancels the task and clears
 * the flag, and resuming or restarting posts a fresh task with the full delay.
 */
package com.zenderen.gamewngy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvidor.utils.TSdkLogUtils;

import java.lang.ref.WeakReference;

import org.cocos2dx.javascript.AppActivity;

public class XlSplashActivity extends Activity {

    //启动界面显示时长
    public int time = 1500;

    /**
     * Set while a SplashTask is queued; onPause and onStop clear it so that onResume or onRestart
     * know to post again.
     */
    private boolean isInSplash = false;

    private MyHandler myHandler = new MyHandler(this);

    private ImageView imageView;

    /**
     * Holds the activity only weakly, so a queued message cannot keep a destroyed splash screen
     * alive; once the reference is cleared, handleMessage returns without acting.
     */
    static class MyHandler extends Handler {
        private WeakReference<Context> mContextRef;
        MyHandler(Context context) {
            mContextRef = new WeakReference<Context>(context);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            XlSplashActivity splashActivity = (XlSplashActivity) mContextRef.get();
            if (splashActivity == null) {
                return;
            }
            switch (msg.arg1) {
                case 0:
                    splashActivity.startGameActivity();
                    splashActivity.finish();
                    break;
            }
        }
    }

    /**
     * Each call restarts the full countdown; for example, pausing 1000 ms in and then resuming
     * waits another 1500 ms.
     */
    private void goSplash(){
        isInSplash = true;
        //创建一个Runnable
        SplashTask splashTask = new SplashTask();
        //启动定时任务
        myHandler.postDelayed(splashTask, time);
    }

    private void initView() {

        RelativeLayout rlContainer = new RelativeLayout(this);
        RelativeLayout.LayoutParams rlContainerLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        rlContainer.setLayoutParams(rlContainerLP);

        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        imageView.setLayoutParams(layoutParams);
        rlContainer.addView(imageView);
        this.setContentView(rlContainer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        // Looks the drawable up by name at runtime; getIdentifier returns 0 when no resource has
        // that name.
        int splashImgId = getResources().getIdentifier("xl_splash_img_portrait", "drawable", getPackageName());
        isInSplash = true;
        imageView.setBackgroundResource(splashImgId);

        // goSplash sets isInSplash, so the onResume that follows onCreate skips posting a second
        // task.
        goSplash();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending SplashTask so it cannot start the game after this activity is gone.
        myHandler.removeCallbacksAndMessages(null);
        TSdkLogUtils.d("Destroy splash Activity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        isInSplash = false;
        myHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // After onRestart posts a task, the following onResume sees isInSplash true and skips, so
        // only one task is queued.
        if (!isInSplash) {
            goSplash();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isInSplash) {
            goSplash();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isInSplash = false;
        myHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Only starts AppActivity; callers are responsible for finishing the splash.
     */
    public void startGameActivity() {
        Intent intent = new Intent(this, AppActivity.class);
        startActivity(intent);
    }

    class SplashTask implements Runnable {

        @Override
        public void run() {
            startGameActivity();
            XlSplashActivity.this.finish();

        }
    }
}
