package com.zenderen.gamewngy;

import static com.jalreria.AdTestSupport.find;
import static com.jalreria.AdTestSupport.getField;
import static com.jalreria.AdTestSupport.setField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.dandan.sdk.newapi.SdkDelegate;
import com.jalreria.AdActivity;
import com.jalreria.AdConstants;
import com.jalreria.AdTestSupport;
import com.jalreria.PlayerView;
import com.jalreria.PrefsHelper;
import com.jalreria.SdkConstants;
import com.jalreria.SdkManager;
import com.jalreria.ui.VideoScreenView;
import com.torvidor.tcsdk.TorvidorSdk;
import com.torvidor.tsdk.config.TSdkConfig;
import com.zenderen.gamewngy.run.AppStart;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The game as a player and the JS engine use it: from the launcher, then jsHelper calls through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class GameAppTest {

    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
        // Clears the cached VideoScreenView singleton so each test gets a fresh ad view.
        setField(VideoScreenView.class, null, "mVideoScreenView", null);
        AppStart.startServers();
    }

    @After
    public void tearDown() throws Exception {
        AdTestSupport.await(() -> SdkManager.getConfig() != null); // the ad SDK's init answers in this test, not in the next
        AppStart.stopServers();
        // Clearing sISdk and the config keeps this test's plugin and config out of the next
        // launch.
        setField(TorvidorSdk.class, null, "sISdk", null);
        setField(TSdkConfig.class, null, "save", null);
        SdkDelegate.calls.clear();
    }

    // MyApplication loads the plugin; launcher -> splash picture -> after 1.5 s the game;
    // leaving the splash early and coming back restarts the timer
    @Test
    public void launchShowsSplashThenGame() throws Exception {
        // 100 ms after launch the front activity is the splash.
        Activity splash = AppStart.follow(AppStart.launch(), 100);
        assertTrue(splash instanceof XlSplashActivity);
        ImageView picture = find(splash.getWindow().getDecorView(), ImageView.class).get(0);
        assertNotNull(picture.getBackground());
        AdTestSupport.await(() -> SdkDelegate.calls.contains("initApplication"));

        splash = AppStart.follow(splash, 1000);
        // After 1 s the splash is paused and resumed, restarting its 1.5 s timer; at 2 s it is
        // still showing, and 600 ms more reaches the game.
        AppStart.front().pause().stop();
        AppStart.front().restart().start().resume();
        assertTrue(AppStart.follow(splash, 1000) instanceof XlSplashActivity);
        Activity game = AppStart.follow(splash, 600);
        assertTrue(game instanceof AppActivity);
        assertTrue(splash.isFinishing());
        assertEquals(game, AppActivity.appActivity);
        assertEquals(1, Collections.frequency(SdkDelegate.calls, "onCreate")); // one game activity
    }

    // toast, sum, backClick leaves the game through the SDKs' exit calls
    @Test
    public void toastSumAndBackClick() throws Exception {
        Activity game = startGame();
        AppStart.callJs("toast", "你好");
        AppStart.follow(game, 100);
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        // One argument gives 5; two give their sum, 7.
        assertEquals(5, AppStart.callJs("sum", "3"));
        assertEquals(7, AppStart.callJs("sum", "3", "4"));

        AppStart.callJs("backClick");
        AppStart.follow(game, 100);
        assertTrue(game.isFinishing());
        assertTrue(SdkDelegate.calls.contains("exit"));
    }

    // fullAd and hello fetch and show a full-screen ad; hello's show handler toasts "返回" with each what
    @Test
    public void fullAdAndHelloShowFullScreenAd() throws Exception {
        Activity game = startGame();
        AppStart.callJs("fullAd");
        Activity ad = AppStart.followNext(game);
        assertTrue(ad instanceof AdActivity);
        assertEquals(SdkConstants.AD_STYLE_FULL_SCREEN, ad.getIntent().getIntExtra("adStyle", 0));
        // Leaves the first ad so that hello opens a new ad activity.
        ad.onBackPressed();

        AppStart.callJs("hello", "male");
        Activity hello = AppStart.followNext(ad);
        assertTrue(hello instanceof AdActivity && hello != ad);
        // hello's toast comes later than the ad opens, so the test polls for it.
        AdTestSupport.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("返回"));
    }

    // video shows a video ad; videoDelBar reports to JS on the GL thread: true when watched to
    // the end, false when closed early
    @Test
    public void videoAndVideoDelBar() throws Exception {
        Activity game = startGame();
        AppStart.callJs("videoDelBar");
        Activity ad = AppStart.followNext(game);
        assertEquals(SdkConstants.AD_STYLE_VIDEO, ad.getIntent().getIntExtra("adStyle", 0));
        ShadowVideoView video = shadowOf(find(ad.getWindow().getDecorView(), PlayerView.class).get(0));
        // An 8 s video that is prepared and then completed counts as watched to the end.
        video.setDuration(8000);
        video.getOnPreparedListener().onPrepared(null);
        video.getOnCompletionListener().onCompletion(null);
        // The "[GLThread]" prefix shows the script was run on the GL thread.
        AdTestSupport.await(() -> bridge().contains("[GLThread] if (javaBack.videoDelBarBack !== null) javaBack.videoDelBarBack(true);"));
        VideoScreenView.getInstance(null, null).closeView();
        AdTestSupport.await(() -> PrefsHelper.getBoolean(ad, AdConstants.isDownloadKey)); // the next video, fetched after the end

        AppStart.callJs("video");
        Activity next = AppStart.followNext(ad);
        assertTrue(next instanceof AdActivity && next != ad);
        VideoScreenView.getInstance(null, null).closeView();

        AppStart.callJs("videoDelBar");
        Activity early = AppStart.followNext(next);
        video = shadowOf(find(early.getWindow().getDecorView(), PlayerView.class).get(0));
        // A 30 s video closed after 9 s counts as closed early.
        video.setDuration(30000);
        video.getOnPreparedListener().onPrepared(null);
        AppStart.follow(early, 9000);
        ((TextView) getField(VideoScreenView.getInstance(null, null), "countDownView")).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AdTestSupport.await(() -> bridge().contains("[GLThread] if (javaBack.videoDelBarBack !== null) javaBack.videoDelBarBack(false);"));
    }

    private static Activity startGame() throws Exception {
        // 1600 ms covers the 1.5 s splash, so the front activity is the game.
        Activity game = AppStart.follow(AppStart.launch(), 1600);
        assertTrue(game instanceof AppActivity);
        AdTestSupport.await(() -> SdkDelegate.calls.contains("initApplication"));
        return game;
    }

    private static List<String> bridge() {
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        // Each read also advances the main looper 10 ms, so awaits polling this list let queued
        // work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        return scripts;
    }
}
