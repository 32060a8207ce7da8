package com.jalreria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.jalreria.AdTestSupport.find;
import static com.jalreria.AdTestSupport.getField;
import static com.jalreria.AdTestSupport.setField;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalreria.stub.AdServerStub;
import com.jalreria.ui.VideoScreenView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class AdUiTest {
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
        setField(VideoScreenView.class, null, "mVideoScreenView", null);
        AdServerStub.start();
        ShadowDownloadManager.reset(); // download ids start at 0
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Initialize.getSingeCase(activity).init("game-key", "");
    }

    @After
    public void tearDown() throws Exception {
        AdServerStub.shutdown();
    }

    // full-screen ad shows the picture; a click opens DetailActivity on the link and closes, all reported
    // to the server and the show handler; an app ad's click downloads the app
    @Test
    public void fullScreenAdShowClickClose() throws Exception {
        AdTestSupport.Recorder shown = new AdTestSupport.Recorder();
        AdActivity ad = show(SdkConstants.AD_STYLE_FULL_SCREEN, shown);
        ImageView picture = find(ad.getWindow().getDecorView(), ImageView.class).get(0);
        AdTestSupport.await(() -> picture.getDrawable() != null);
        assertEquals(StatusCode.SHOW, shown.await(1).what);

        picture.performClick();
        Intent detail = shadowOf(ad).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(AdServerStub.url(AdServerStub.LANDING), detail.getStringExtra("URL"));
        assertTrue(ad.isFinishing());
        assertEquals(StatusCode.CLICK, shown.await(2).what);
        assertEquals(StatusCode.CLOSE, shown.await(3).what);
        AdTestSupport.await(() -> events().size() >= 3);
        JSONObject close = events().get(2);
        assertEquals(String.valueOf(StatusCode.CLOSE), close.getString("adState"));
        assertEquals("game-key-ad-2", close.getString("eventId"));
        assertEquals("2", close.getString(SdkConstants.KEY_AD_STYLE));

        AdServerStub.actionType = 1;
        AdActivity appAd = show(SdkConstants.AD_STYLE_FULL_SCREEN, shown);
        ImageView appPicture = find(appAd.getWindow().getDecorView(), ImageView.class).get(0);
        AdTestSupport.await(() -> appPicture.getDrawable() != null);
        appPicture.performClick();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals(AdServerStub.url(AdServerStub.APK), shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
        assertTrue(appAd.isFinishing());
        AdTestSupport.await(() -> events().size() >= 6);
        assertEquals(String.valueOf(StatusCode.CLICK), events().get(4).getString("adState"));
    }

    // the video plays: start, quarter marks (each once, a mark the poll steps over too) and complete
    // (what 71) reach handler and server, then the landing page and replay show; the detail button leaves while
    // the page loads; a second video, played through HttpProxy from the file its fetch cached, closed early
    // after the confirm dialog gives what 7
    @Test
    public void videoAdPlaysCompletesAndClosesEarly() throws Exception {
        AdTestSupport.Recorder shown = new AdTestSupport.Recorder();
        AdActivity ad = show(SdkConstants.AD_STYLE_VIDEO, shown);
        VideoScreenView screen = VideoScreenView.getInstance(ad, null);
        PlayerView player = find(ad.getWindow().getDecorView(), PlayerView.class).get(0);
        ShadowVideoView video = shadowOf(player);
        video.setDuration(8000);
        video.getOnPreparedListener().onPrepared(null);
        ((Thread) getField(screen, "thread")).join(5000);
        shadowOf(Looper.getMainLooper()).idle();
        player.seekTo(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // paused on the quarter mark
        for (int second = 4; second <= 7; second += 3) {
            player.seekTo(second * 1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        AdServerStub.playMode = 1; // the next video plays through HttpProxy
        video.getOnCompletionListener().onCompletion(null);
        AdTestSupport.await(() -> whats(shown).contains(StatusCode.PLAY_COMPLETE));
        assertTrue(whats(shown).containsAll(List.of(StatusCode.SHOW, StatusCode.PLAY_QUARTER, StatusCode.PLAY_HALF,
                StatusCode.PLAY_THREE_QUARTERS)));
        AdTestSupport.await(() -> states().containsAll(List.of(StatusCode.PLAY_START, StatusCode.PLAY_QUARTER,
                StatusCode.PLAY_HALF, StatusCode.PLAY_THREE_QUARTERS, StatusCode.PLAY_COMPLETE, StatusCode.LANDING_PAGE_OPEN)));
        assertEquals(1, states().stream().filter(state -> state == StatusCode.PLAY_QUARTER).count());

        WebView page = find(ad.getWindow().getDecorView(), AdWebView.class).get(0);
        assertEquals(AdServerStub.url(AdServerStub.LANDING), shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onLoadResource(page, AdServerStub.url(AdServerStub.LANDING));
        View close = (View) getField(screen, "mTvClose");
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.VISIBLE, ((View) getField(screen, "landingpageReplayView")).getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());
        ((View) getField(screen, "mBtnJump")).performClick();
        assertEquals(DetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(page).getWebViewClient().onPageFinished(page, AdServerStub.url(AdServerStub.LANDING));
        assertTrue(ad.isFinishing());
        AdTestSupport.await(() -> whats(shown).contains(StatusCode.CLOSE));

        // the next video (fetched again after completion) is closed early
        AdTestSupport.await(() -> PrefsHelper.getBoolean(app, AdConstants.isDownloadKey));
        AdTestSupport.Recorder second = new AdTestSupport.Recorder();
        AdActivity ad2 = show(SdkConstants.AD_STYLE_VIDEO, second);
        PlayerView player2 = find(ad2.getWindow().getDecorView(), PlayerView.class).get(0);
        String videoUrl = AdServerStub.url(AdServerStub.VIDEO);
        File cached = new File(PrefsHelper.getString(app, videoUrl));
        assertEquals(Uri.fromFile(cached).toString(), shadowOf(player2).getVideoPath());
        shadowOf(player2).setDuration(30000);
        shadowOf(player2).getOnPreparedListener().onPrepared(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        TextView countDown = (TextView) getField(VideoScreenView.getInstance(ad2, null), "countDownView");
        assertTrue(countDown.getText().toString().contains("关闭无奖励"));
        countDown.performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AdTestSupport.await(() -> whats(second).contains(StatusCode.CLOSE_EARLY) && whats(second).contains(StatusCode.CLOSE));
        assertFalse(whats(second).contains(StatusCode.PLAY_COMPLETE));
        assertTrue(ad2.isFinishing());
        AdTestSupport.await(() -> states().contains(StatusCode.CLOSE_EARLY));
    }

    // the banner shows the ad's picture and reports it; a click opens the link; no ad: arg1 = -1
    @Test
    public void bannerShowsPictureAndHandlesClick() throws Exception {
        AdTestSupport.Recorder handler = new AdTestSupport.Recorder();
        ImageView banner = (ImageView) Initialize.bannerAdView(activity, handler);
        AdTestSupport.await(() -> banner.getDrawable() != null);
        assertEquals(StatusCode.SHOW, handler.await(1).what);
        assertEquals("1", AdServerStub.requests(AdConstants.returnAdPath).get(0).getString(SdkConstants.KEY_AD_STYLE));

        banner.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdServerStub.url(AdServerStub.LANDING), detail.getStringExtra("URL"));
        assertEquals(StatusCode.CLICK, handler.await(2).what);
        AdTestSupport.await(() -> states().contains(StatusCode.CLICK));
        DetailActivity page = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        shadowOf(find(page.getWindow().getDecorView(), WebView.class).get(0)).getDownloadListener()
                .onDownloadStart(AdServerStub.url(AdServerStub.APK), "", "", "", 4);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());

        AdServerStub.noAdFor(SdkConstants.AD_STYLE_BANNER);
        AdTestSupport.Recorder none = new AdTestSupport.Recorder();
        Initialize.bannerAdView(activity, none);
        assertEquals(-1, none.await(1).arg1);
    }

    // DetailActivity loads the URL extra; share, copy, refresh, cancel; × closes; a page download
    // starts AppDownloader for the ad being shown; only the ad's own site keeps the page's android interface;
    // an app address opens no named component, one without an app keeps the page; back closes; a store link
    // opens the store and closes
    @Test
    public void detailActivityMenuAndDownload() throws Exception {
        AdTestSupport.Recorder handler = new AdTestSupport.Recorder();
        Initialize.fetchAd(SdkConstants.AD_STYLE_FULL_SCREEN, handler);
        assertEquals(1, handler.await(1).arg1);
        Initialize.showAds(SdkConstants.AD_STYLE_FULL_SCREEN, handler);
        String url = AdServerStub.url(AdServerStub.LANDING);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(app, DetailActivity.class).putExtra("URL", url)).setup().get();
        View root = detail.getWindow().getDecorView();
        WebView web = find(root, WebView.class).get(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        View menu = (View) withText(root, "分享").getParent();
        withText(root, "...").performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        withText(root, "分享").performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(url, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        withText(root, "复制").performClick();
        assertEquals(url, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        withText(root, "刷新").performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        withText(root, "取消").performClick();
        assertEquals(View.GONE, menu.getVisibility());
        withText(root, "×").performClick();
        assertTrue(detail.isFinishing());

        DetailActivity paged = Robolectric.buildActivity(DetailActivity.class,
                new Intent(app, DetailActivity.class).putExtra("URL", url)).setup().get();
        WebView pagedWeb = find(paged.getWindow().getDecorView(), WebView.class).get(0);
        shadowOf(pagedWeb).getDownloadListener().onDownloadStart(AdServerStub.url(AdServerStub.APK), "", "", "", 4);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(AdServerStub.url(AdServerStub.APK), shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
        assertTrue(paged.isFinishing());

        DetailActivity linked = Robolectric.buildActivity(DetailActivity.class,
                new Intent(app, DetailActivity.class).putExtra("URL", url)).setup().get();
        WebView linkedWeb = find(linked.getWindow().getDecorView(), WebView.class).get(0);
        WebViewClient client = shadowOf(linkedWeb).getWebViewClient();
        client.shouldOverrideUrlLoading(linkedWeb, url + "?page=2");
        assertNotNull(shadowOf(linkedWeb).getJavascriptInterface("android"));
        client.shouldOverrideUrlLoading(linkedWeb, "http://other.example/");
        assertNull(shadowOf(linkedWeb).getJavascriptInterface("android"));

        shadowOf(app).checkActivities(true);
        client.onReceivedError(linkedWeb, -10, "net::ERR_UNKNOWN_URL_SCHEME", "shop:pay");
        shadowOf(app).checkActivities(false);
        assertEquals(View.VISIBLE, linkedWeb.getVisibility());
        assertFalse(linked.isFinishing());
        linked.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        linked.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(linked.isFinishing());
        client.onReceivedError(linkedWeb, -10, "net::ERR_UNKNOWN_URL_SCHEME",
                "intent://pay#Intent;scheme=shop;component=com.zenderen.gamewngy/com.jalreria.AdActivity;end");
        Intent opened = shadowOf(linked).getNextStartedActivity();
        assertEquals("shop://pay", opened.getDataString());
        assertNull(opened.getComponent());
        assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));

        DetailActivity store = Robolectric.buildActivity(DetailActivity.class, new Intent(app, DetailActivity.class)
                .putExtra("appStorePackageName", "com.example.store").putExtra("appStoreClickThrough", "market://details?id=x"))
                .setup().get();
        assertEquals("com.example.store", shadowOf(store).getNextStartedActivity().getPackage());
        assertTrue(store.isFinishing());
    }

    /** Fetches an ad of the style, shows it as a game does and creates the ad activity showAds starts. */
    private AdActivity show(int style, AdTestSupport.Recorder handler) throws Exception {
        AdTestSupport.Recorder fetched = new AdTestSupport.Recorder();
        Initialize.fetchAd(style, fetched);
        assertEquals(1, fetched.await(1).arg1);
        Initialize.showAds(style, handler);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(style, intent.getIntExtra("adStyle", 0));
        return Robolectric.buildActivity(AdActivity.class, intent).setup().get();
    }

    private static List<JSONObject> events() {
        return AdServerStub.requests(AdConstants.eventAdPath);
    }

    private static List<Integer> states() throws Exception {
        List<Integer> states = new ArrayList<>();
        for (JSONObject event : events()) {
            states.add(event.getInt("adState"));
        }
        return states;
    }

    private static List<Integer> whats(AdTestSupport.Recorder recorder) {
        List<Integer> whats = new ArrayList<>();
        for (android.os.Message message : recorder.messages) {
            whats.add(message.what);
        }
        return whats;
    }

    private static View withText(View root, String text) {
        for (TextView view : find(root, TextView.class)) {
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        throw new AssertionError("no view with text " + text);
    }
}
