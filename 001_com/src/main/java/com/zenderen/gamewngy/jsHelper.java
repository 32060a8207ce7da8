/*
 * Static helpers for the Cocos game: a toast, exit, small sums and ad requests. Every method
 * except sum posts its work to the UI thread through AppActivity.appActivity, so that static must
 * be set before any call. The ad methods build a Handler on the UI thread and pass it to
 * Initialize.fetchAd. They call Initialize.showAds only when the reply's arg1 is 1. videoDelBar
 * also sends a reward result back to JavaScript on the GL thread.
 */
package com.zenderen.gamewngy;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.jalreria.Initialize;
import com.jalreria.SdkConstants;
import com.jalreria.StatusCode;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class jsHelper {
    /**
     * Logs msgs under the tag gamedev on the calling thread, then posts the short toast, because
     * Toast must be shown from the UI thread.
     */
    public static void toast(final String msgs){
        Log.i("gamedev", msgs);
        AppActivity.appActivity.runOnUiThread(
                new Runnable(){
                    @Override
                    public void run() {
                        //appActivity是AppActivity的静态变量
                        Toast.makeText(AppActivity.appActivity, msgs, Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * Runs AppActivity.exit on the UI thread; this method returns before exit actually runs.
     */
    public static void backClick(){
        AppActivity.appActivity.runOnUiThread(
                new Runnable(){
                    @Override
                    public void run() {
                        //appActivity是AppActivity的静态变量
                        AppActivity.appActivity.exit();
                    }
                }
        );
    }

    /**
     * Adds a fixed 2, so sum(3) returns 5; int addition wraps, so sum(Integer.MAX_VALUE) gives
     * Integer.MIN_VALUE + 1.
     */
    public static int sum(int a) {
        int b = 2;
        return a + b;
    }

    /**
     * Two-operand overload: sum(3, 4) returns 7, with the same int wraparound.
     */
    public static int sum(int a, int b) {
        return a + b;
    }

    /**
     * Fetches a full-screen ad and shows it once fetchAd replies with arg1 1; no result is passed
     * back to JavaScript.
     */
    public static void fullAd(){
        AppActivity.appActivity.runOnUiThread(
                new Runnable(){
                    @Override
                    public void run() {
                        // The Handler is built inside the UI-thread Runnable, so it binds to the
                        // main Looper and its callback runs there.
                        final Handler handler = new Handler(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                switch (msg.arg1){
                                    case 1:
                                        Initialize.showAds(SdkConstants.AD_STYLE_FULL_SCREEN,null);
                                        break;
                                }
                                // Returning false lets the message fall through to Handler's own
                                // handleMessage, which does nothing by default.
                                return false;
                            }
                        });

                        Initialize.fetchAd(SdkConstants.AD_STYLE_FULL_SCREEN,handler);
                    }
                }
        );
    }

    /**
     * Requests a video ad and tells JavaScript through javaBack.videoDelBarBack whether to grant
     * the reward. It passes true for a completed play. It passes false for an early close, or when
     * the fetch reply's arg1 is not 1.
     */
    public static void videoDelBar(){
        AppActivity.appActivity.runOnUiThread(
                new Runnable(){
                    @Override
                    public void run() {
                        final Handler handler = new Handler(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                switch (msg.arg1){
                                    case 1:
                                        // This second Handler receives the playback status in
                                        // msg.what. Only PLAY_COMPLETE and CLOSE_EARLY lead to a
                                        // JS call; any other code sends nothing.
                                        Initialize.showAds(SdkConstants.AD_STYLE_VIDEO,new Handler(new Handler.Callback() {
                                            @Override
                                            public boolean handleMessage(final Message msg) {
                                                final int what = msg.what; // msg处理完后会被回收，先取出what
                                                // evalString is moved onto the GL thread, where
                                                // Cocos runs its script engine, instead of running
                                                // on the UI thread that delivered this message.
                                                AppActivity.appActivity.runOnGLThread(
                                                        new Runnable(){
                                                            @Override
                                                            public void run() {
                                                                switch (what){
                                                                    case StatusCode.PLAY_COMPLETE:
                                                                        // The script guard skips the call when
                                                                        // videoDelBarBack is null.
                                                                        Cocos2dxJavascriptJavaBridge.evalString("if (javaBack.videoDelBarBack !== null) javaBack.videoDelBarBack(true);");
                                                                        break;
                                                                    case StatusCode.CLOSE_EARLY:
                                                                        Cocos2dxJavascriptJavaBridge.evalString("if (javaBack.videoDelBarBack !== null) javaBack.videoDelBarBack(false);");
                                                                        break;
                                                                }
                                                            }
                                                        }
                                                );
                                                return false;
                                            }
                                        }));
                                        break;
                                    // Catches every arg1 other than 1, for example 0, so a failed
                                    // fetch still produces a false reply to JavaScript.
                                    default:
                                        // 没有广告: 也告诉JS没有奖励
                                        AppActivity.appActivity.runOnGLThread(new Runnable(){
                                            @Override
                                            public void run() {
                                                Cocos2dxJavascriptJavaBridge.evalString("if (javaBack.videoDelBarBack !== null) javaBack.videoDelBarBack(false);");
                                            }
                                        });
                                        break;
                                }
                                return false;
                            }
                        });

                        Initialize.fetchAd(SdkConstants.AD_STYLE_VIDEO,handler);
                    }
                }
        );
    }

    /**
     * Follows the same fetch-then-show flow as fullAd, but with the video style and no playback
     * handler, so JavaScript gets no completion result; videoDelBar is the variant that reports
     * back.
     */
    public static void video(){
        AppActivity.appActivity.runOnUiThread(
                new Runnable(){
                    @Override
                    public void run() {
                        final Handler handler = new Handler(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                switch (msg.arg1){
                                    case 1:
                                        Initialize.showAds(SdkConstants.AD_STYLE_VIDEO,null);
                                        break;
                                }
                                return false;
                            }
                        });

                        Initialize.fetchAd(SdkConstants.AD_STYLE_VIDEO,handler);
                    }
                }
        );
    }

    /**
     * Fetches a full-screen ad and, after showAds, toasts 返回 followed by each status code the
     * inner handler receives; for example, a what of 2 shows 返回2.
     */
    public static void hello(String sex){
        AppActivity.appActivity.runOnUiThread(
                new Runnable(){
                    @Override
                    public void run() {
                        final Handler handler = new Handler(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                switch (msg.arg1){
                                    case 1:
                                        Initialize.showAds(SdkConstants.AD_STYLE_FULL_SCREEN,new Handler(new Handler.Callback() {
                                            @Override
                                            public boolean handleMessage(Message msg) {
                                                // This Handler was created inside the outer callback
                                                // on the UI thread, so the toast can be shown
                                                // directly here.
                                                Toast.makeText(AppActivity.appActivity, "返回"+msg.what, Toast.LENGTH_SHORT).show();
                                                return false;
                                            }
                                        }));
                                        break;
                                }
                                return false;
                            }
                        });

                        Initialize.fetchAd(SdkConstants.AD_STYLE_FULL_SCREEN,handler);
                    }
                }
        );
    }

}
