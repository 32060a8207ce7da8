/*
 * Runs a full-screen video ad: it builds its view tree in code, plays the ad video either straight
 * from a stored address or through a caching HTTP proxy, and reports playback milestones and user
 * actions through sendStateServer. getInstance must run first, because getLayout reads the
 * activity and ad data it stores in static fields. The PlayerView listeners move videoState from
 * START to STOP on first play, between STOP and CONTINUE on pause and resume, to COMPLETED at the
 * end, and to REPLAY after a replay, and that state decides which events are reported. When
 * playback completes, a landing page (a URL or inline HTML) loads into the WebView and, for the
 * video ad space, another video ad is requested. The close countdown and the download or details
 * button lead to closeView, which reports CLOSE, clears the singleton and finishes the activity.
 */
package com.jalreria.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;

import com.jalreria.AdConstants;
import com.jalreria.AdManager;
import com.jalreria.AdOpener;
import com.jalreria.AdWebView;
import com.jalreria.AppDownloader;
import com.jalreria.BaseView;
import com.jalreria.CacheAvailableListener;
import com.jalreria.DeviceInfo;
import com.jalreria.DownloadInfo;
import com.jalreria.HttpProxy;
import com.jalreria.ImageFileCache;
import com.jalreria.Initialize;
import com.jalreria.Logger;
import com.jalreria.PlayerView;
import com.jalreria.PrefsHelper;
import com.jalreria.ReplayView;
import com.jalreria.SdkConstants;
import com.jalreria.SdkManager;
import com.jalreria.StatusCode;
import com.jalreria.TrackCallback;

import java.io.File;

public class VideoScreenView extends BaseView implements CacheAvailableListener {

    private PlayerView videoView;
    private FrameLayout mContainer;
    private TextView mTvClose;// 关闭按钮
    private AdWebView mWebView;// 网页加载
    /**
     * Twice the screen density, truncated to int, so mDpToPx * 50 is about 100 dp in pixels. For
     * example, density 3.0 gives 6, so a width of mDpToPx * 50 is 300 px; density 1.5 gives 3.
     */
    private int mDpToPx;
    private String videoAddress;// 视频地址
    /**
     * Highest WebView load progress seen so far. onProgressChanged ignores values at or below it,
     * so reaching 100 is handled and reported only once per instance.
     */
    private int progress = 0;
    /**
     * Values for videoState: START before the first play, STOP while playing, CONTINUE after a
     * pause, COMPLETED at the end, REPLAY once a replay was requested.
     */
    private static final int STATE_COMPLETED = 3;
    private static final int STATE_CONTINUE = 1;
    private static final int STATE_STOP = 2;
    private static final int STATE_START = 0;
    private static final int STATE_REPLAY = 4;
    /**
     * Gates the playback reports. Pause, continue and complete are only reported from specific
     * states, so each is sent at most once per transition.
     */
    private int videoState;
    private TextView countDownView;// 关闭时间显示

    private ReplayView replayView;// 重播按钮
    private int currentPosition;// 当前播放位置
    private int duration; // 播放时长
    /**
     * Advances one step per polling pass, so at most one milestone is reported per pass even if
     * playback has jumped ahead.
     */
    private int milestone; // 已上报的播放进度: 1为1/4, 2为一半, 3为3/4
    /**
     * Static and set only when getInstance creates a new instance, so every view built from it
     * uses the activity passed on that first call.
     */
    private static Activity mActivity;
    private Thread thread;
    /**
     * Ad data shared by all listeners. It is static and replaced only when getInstance creates a
     * new instance after closeEvent has cleared the singleton.
     */
    private static DownloadInfo mAdBase = null;
    /**
     * Set once playback completes. It decides whether tapping the countdown closes directly or
     * first asks the user to confirm giving up the reward.
     */
    private boolean videoIsFinish = false;
    /**
     * Static flag driven by AdWebClient: onPageStarted resets it to 0 and onLoadResource sets it
     * to 1, so onPageFinished only reveals the landing controls if at least one resource was
     * loaded.
     */
    private static int STATE_LANDINGPAGE = 0;
    /**
     * Whether the jump button may stay visible once the landing page or the video has finished.
     * getLayout turns it off when the relevant target URL is empty, and closeEvent turns it back
     * on.
     */
    private Boolean isShowDownBtn = true;
    /**
     * The single live instance. closeEvent sets it to null, which also stops the milestone polling
     * in run.
     */
    private static VideoScreenView mVideoScreenView = null;
    private Button mBtnJump;
    private ReplayView landingpageReplayView;
    /**
     * Countdown over the remaining video time, created by setCloseTime once videoCountDown
     * finishes. closeEvent cancels it if it exists.
     */
    CountDownTimer closeTimer;
    /**
     * Fixed 8-second countdown started at the end of getLayout. When it finishes it hands over to
     * closeTimer, which counts down the rest of the video.
     */
    private CountDownTimer videoCountDown = new CountDownTimer(8000,
            AdConstants.oneSecondMillis) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the remaining time to whole units before it is shown with
            // an "s" suffix.
            countDownView.setText(millisUntilFinished / AdConstants.oneSecondMillis
                    + "s");
        }

        @Override
        public void onFinish() {
            countDownView.setText("0s");
            // Passes the total and current position in milliseconds, so closeTimer counts the time
            // the video still has to play.
            setCloseTime(videoView.getDuration(), videoView.getCurrentPosition());
            videoCountDown.cancel();
        }
    };
    /**
     * Polling task for the quarter, half and three-quarter reports. The first pass runs on the
     * thread started in onPlay, and later passes are posted to the UI thread one second apart
     * through runOnUi. Positions are truncated to seconds: for a 30 s video the reports fire at 7
     * s (30/4), 15 s (30/2) and 22 s (90/4).
     */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            currentPosition = videoView.getCurrentPosition()
                    / AdConstants.oneSecondMillis;
            duration = videoView.getDuration() / AdConstants.oneSecondMillis;
            // Stops polling once closeEvent has cleared the singleton, or when a newer instance
            // has replaced this one.
            if (mVideoScreenView != VideoScreenView.this) {
                return; // 已关闭
            }
            // The three-quarter branch does not call runOnUi, so polling ends after the last
            // milestone is reported.
            if (milestone == 2 && currentPosition >= duration * 3 / 4) {
                milestone = 3;
                Logger.debug(currentPosition + " 播放到3/4");
                sendStateServer(StatusCode.PLAY_THREE_QUARTERS, null, null, null, null, mAdBase);
            } else if (milestone == 1 && currentPosition >= duration / 2) {
                milestone = 2;
                runOnUi();
                sendStateServer(StatusCode.PLAY_HALF, null, null, null, null, mAdBase);
                Logger.debug(currentPosition + " 播放到一半");
            } else if (milestone == 0 && currentPosition >= duration / 4) {
                milestone = 1;
                Logger.debug(currentPosition + " 播放到1/4");
                sendStateServer(StatusCode.PLAY_QUARTER, null, null, null, null, mAdBase);
                runOnUi();
            } else {
                runOnUi();
            }
        }
    };

    public VideoScreenView(Context context) {
        super(context);
    }

    /**
     * 获取VideoScreenView单例
     */
    public static VideoScreenView getInstance(Activity activity, DownloadInfo adsBase) {
        if (mVideoScreenView == null) {
            mVideoScreenView = new VideoScreenView(activity);
            mActivity = activity;
            mAdBase = adsBase;
        }
        return mVideoScreenView;
    }

    /**
     * 获取Layout对象
     */
    @Override
    public View getLayout() {
        videoState = STATE_START;
        mDpToPx = (int) (2 * DeviceInfo.getDensity());
        // 对应地址为空时隐藏立即下载按钮
        if (mAdBase.adType < 2) {
            if (TextUtils.isEmpty(mAdBase.apkUrl)) {
                isShowDownBtn = false;
            }
        } else {
            if (TextUtils.isEmpty(mAdBase.detailUrl)) {
                isShowDownBtn = false;
            }
        }

        LinearLayout outside = new LinearLayout(mActivity);
        outside.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        outside.setGravity(Gravity.CENTER);
        outside.setOrientation(LinearLayout.VERTICAL);
        outside.setBackgroundColor(Color.BLACK);

        FrameLayout pageLayout = new FrameLayout(mActivity);
        pageLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        pageLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        FrameLayout.LayoutParams webViewConfig = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mWebView = new AdWebView(mActivity);
        // Any download started from the landing page becomes the ad's APK URL unless actionType is
        // 9. It then reports a click, starts the app download and closes the ad.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                if (mAdBase.actionType != 9) {
                    mAdBase.apkUrl = url;
                }
                Toast.makeText(mActivity, "正在下载", Toast.LENGTH_SHORT).show();
                sendStateServer(StatusCode.CLICK, null, null, null, null, mAdBase, "");
                AppDownloader.startDownloadApp(mActivity, mAdBase);
                closeView();
                Logger.debug("download: mAdBase.apkUrl:" + mAdBase.apkUrl);
            }
        });
        mWebView.setDrawingCacheBackgroundColor(0x00000000);
        mWebView.setLayoutParams(webViewConfig);
        mWebView.setWebViewClient(new AdWebClient());
        // Shows the jump button while the landing page is still loading. When progress first
        // reaches 100 it hides the button again if no target exists, reports LANDING_PAGE_LOADED
        // and reveals the WebView.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Logger.debug("newProgress   " + newProgress);
                Logger.debug("isShowDownBtn = " + String.valueOf(isShowDownBtn));
                if (newProgress != 100 && isShowDownBtn) {
                    // 落地页未加载完成时显示立即下载
                    mBtnJump.setVisibility(View.VISIBLE);
                }
                if (newProgress <= progress) {
                    return;
                } else {
                    progress = newProgress;
                    if (progress == 100) {
                        Logger.debug("!isShowDownBtn==" + !isShowDownBtn);
                        if (!isShowDownBtn) {
                            mBtnJump.setVisibility(View.GONE);
                        }
                        Logger.debug("loadingpage success");
                        sendStateServer(StatusCode.LANDING_PAGE_LOADED, null, null, null, null, mAdBase);
                        if (mWebView != null) {
                            mWebView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        // WebView 设置
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Pages that declare no charset are decoded as GBK.
        webSettings.setDefaultTextEncodingName("GBK");
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // Mixed-content control exists only from Lollipop on, so older versions keep the WebView
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Hidden until the landing page has loaded resources or reached full progress.
        mWebView.setVisibility(View.GONE);

        // 关闭
        FrameLayout.LayoutParams tvCloseLay = new FrameLayout.LayoutParams(mDpToPx * 50, mDpToPx * 15);
        tvCloseLay.gravity = Gravity.TOP | Gravity.RIGHT;
        tvCloseLay.setMargins(0,
                AppDownloader.dipToPx(mActivity, 14),
                AppDownloader.dipToPx(mActivity, 16), 0);
        mTvClose = new TextView(mActivity);
        mTvClose.setLayoutParams(tvCloseLay);
        mTvClose.setText("关闭");
        mTvClose.setBackgroundColor(Color.argb(120, 0, 0, 0));
        mTvClose.setTextColor(Color.WHITE);
        mTvClose.setGravity(Gravity.CENTER);
        mTvClose.setOnClickListener(onClickFinishListener);
        mTvClose.setVisibility(View.GONE);
        // 落地页重播按钮
        FrameLayout.LayoutParams replayViewLayoutParams = new FrameLayout.LayoutParams(
                AppDownloader.dipToPx(mActivity, 30), AppDownloader.dipToPx(
                mActivity, 30));
        replayViewLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        replayViewLayoutParams.setMargins(
                AppDownloader.dipToPx(mActivity, 16),
                AppDownloader.dipToPx(mActivity, 14), 0, 0);
        landingpageReplayView = new ReplayView(mActivity);
        landingpageReplayView.setLayoutParams(replayViewLayoutParams);
        landingpageReplayView.setBackgroundColor(Color.BLACK);
        landingpageReplayView
                .setBackgroundResource(android.R.drawable.ic_menu_rotate);
        landingpageReplayView.setVisibility(View.GONE);
        // Replay from the landing page: it hides the page and its controls, plays the video again
        // the same way as the first play, and turns the countdown into an immediate close button.
        landingpageReplayView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                replayView.setVisibility(View.GONE);
                Logger.error("videoPlaymodel = " + mAdBase.videoPlayModel);
                // In play-at-once mode the video restarts from the stored address. Otherwise it
                // goes back through the cache check and proxy path.
                if (mAdBase.videoPlayModel == AdConstants.playModeAtOnce) {
                    videoView.start();
                } else {
                    afterViewInjected();
                }
                landingpageReplayView.setVisibility(View.GONE);
                mWebView.setVisibility(View.GONE);
                mTvClose.setVisibility(View.GONE);
                countDownView.setText("可以关闭");
                countDownView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        closeView();
                    }
                });
            }
        });

        mContainer = new FrameLayout(mActivity);
        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mContainer.setLayoutParams(containerLayoutParams);

        countDownView = new TextView(mActivity);// 播放时间
        countDownView.setLayoutParams(tvCloseLay);
        countDownView.setTextSize(12);
        countDownView.setSingleLine(true);
        countDownView.setBackgroundColor(Color.argb(120, 0, 0, 0));
        countDownView.setTextColor(Color.WHITE);
        countDownView.setGravity(Gravity.CENTER);

        FrameLayout.LayoutParams mBtnJumpLay = new FrameLayout.LayoutParams(mDpToPx * 50, mDpToPx * 20);
        mBtnJumpLay.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mBtnJumpLay.bottomMargin = mDpToPx * 5;
        mBtnJumpLay.rightMargin = mDpToPx * 10;
        mBtnJump = new Button(mActivity);
        // 有落地页时先隐藏按钮
        if (!TextUtils.isEmpty(mAdBase.landingPage)) {
            mBtnJump.setVisibility(View.GONE);
        }
        // adType 1 labels the button as a download and every other type as a details link,
        // matching the branches in mClick.
        if (mAdBase.adType == 1) {
            mBtnJump.setText("立即下载 >");
        } else {
            mBtnJump.setText("查看详情 >");
        }
        mBtnJump.setTextColor(Color.WHITE);
        mBtnJump.setBackgroundColor(Color.parseColor("#F75000"));
        mBtnJump.setLayoutParams(mBtnJumpLay);
        mBtnJump.setClickable(true);
        mBtnJump.setOnClickListener(mClick);

        FrameLayout.LayoutParams ImageViewLay = new FrameLayout.LayoutParams(mDpToPx * 65,
                mDpToPx * 25);
        ImageViewLay.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        ImageViewLay.bottomMargin = mDpToPx * 10;
        ImageViewLay.rightMargin = mDpToPx * 10;

        // Local image button loaded from the SDK config image. It is set to GONE here and nothing
        // in this class makes it visible again.
        ImageView mImDownloadBtn = new ImageView(mActivity);
        mImDownloadBtn.setClickable(true);
        mImDownloadBtn.setLayoutParams(ImageViewLay);
        if (SdkManager.getConfig() != null) {
            mImDownloadBtn.setImageBitmap(new ImageFileCache().loadBitmap(
                    SdkManager.getConfig().downloadButtonImage, mActivity));
        } else {
            mImDownloadBtn.setImageBitmap(null);
        }
        mImDownloadBtn.setVisibility(View.GONE);
        mImDownloadBtn.setOnClickListener(mClick);
        // Looks up a locally stored address in preferences, keyed by the ad's video URL. This is
        // the source used in play-at-once mode.
        videoAddress = PrefsHelper.getString(Initialize.mContext,
                mAdBase.videoUrl);

        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        videoParams.gravity = Gravity.CENTER;
        videoView = new PlayerView(mActivity);
        videoView.setLayoutParams(videoParams);
        videoView.setClickable(false);
        // The controller is attached but made invisible, so the user gets no seek or pause
        // controls.
        MediaController mediaController = new MediaController(mActivity);
        mediaController.setVisibility(View.INVISIBLE);
        videoView.setMediaController(mediaController);
        Uri uri = Uri.parse(videoAddress);
        Logger.debug("video path==" + uri);
        videoView.setVideoURI(uri);
        Logger.debug("videoState:   " + videoState);
        // videoState was set to START at the top of this method, so building the layout always
        // starts playback in one of the two modes.
        if (videoState == STATE_START) {
            Logger.error("videoPlaymodel = " + mAdBase.videoPlayModel);
            // video即点即播
            if (mAdBase.videoPlayModel == AdConstants.playModeAtOnce) {
                videoView.start();
            } else {
                // 根据网络缓存逻辑播放
                afterViewInjected();
            }
        }
        videoView.requestFocus();

        // 重播按钮
        replayView = new ReplayView(mActivity);
        FrameLayout.LayoutParams replayViewParams = new FrameLayout.LayoutParams(
                AppDownloader.dipToPx(mActivity, 50),
                AppDownloader.dipToPx(mActivity, 50));
        replayViewParams.gravity = Gravity.CENTER;
        replayView.setLayoutParams(replayViewParams);
        replayView.setBackgroundColor(Color.BLACK);
        replayView.setBackgroundResource(android.R.drawable.ic_menu_rotate);
        replayView.setVisibility(View.GONE);
        // Center replay button: it plays the video again and sets REPLAY, which suppresses pause
        // reports, the completion report and the follow-up ad request.
        replayView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                replayView.setVisibility(View.GONE);
                if (mAdBase.videoPlayModel == AdConstants.playModeAtOnce) {
                    videoView.start();
                } else {
                    afterViewInjected();
                }
                videoState = STATE_REPLAY;
                countDownView.setText("可以关闭");
                countDownView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeView();
                    }
                });
            }
        });
        // 视频播放暂停的监听
        videoView
                .setPlayPauseListener(new com.jalreria.PlayerView.PlayPauseListener() {

                    @Override
                    public void onPause() {
                        // Reports a pause unless the video has finished or is being replayed.
                        // Moving STOP to CONTINUE makes the next onPlay report PLAY_CONTINUE
                        // instead of a new start.
                        if (videoState != STATE_COMPLETED
                                && videoState != STATE_REPLAY) {
                            sendStateServer(StatusCode.PLAY_PAUSE, null, null, null, null, mAdBase);
                            if (videoState == STATE_STOP) {
                                videoState = STATE_CONTINUE;
                            }
                        }
                    }

                    @Override
                    public void onPlay() {
                        replayView.setVisibility(View.GONE);
                        mTvClose.setVisibility(View.GONE);
                        // First play only. It clears the cached ad data for this ad space (and,
                        // for the video space, the stored video URL and download flag) so the same
                        // cached ad is not served again. It then reports PLAY_START with the start
                        // position and starts milestone polling.
                        if (videoState == STATE_START
                                && videoState != STATE_REPLAY) {
                            videoState = STATE_STOP;
                            Logger.debug("清除视频广告缓存");
                            PrefsHelper.putString(mActivity,
                                    AdConstants.cacheAdDataKey + mAdBase.adSpaceType,
                                    "");
                            Logger.debug("开始播放");
                            if (mAdBase.adSpaceType == SdkConstants.AD_STYLE_VIDEO) {
                                PrefsHelper.putString(mActivity,
                                        AdConstants.videoUrlKey, "");
                                PrefsHelper.putBoolean(mActivity,
                                        AdConstants.isDownloadKey, false);
                            }
                            int start = videoView.getCurrentPosition();
                            sendStateServer(StatusCode.PLAY_START, null, null, null, null,
                                    mAdBase, String.valueOf(start));
                            thread = new Thread(run);
                            thread.start();
                        } else if (videoState == STATE_CONTINUE
                                && videoState != STATE_REPLAY) {
                            videoState = STATE_STOP;
                            Logger.debug("继续播放");
                            sendStateServer(StatusCode.PLAY_CONTINUE, null, null, null, null,
                                    mAdBase);

                        }
                    }
                });

        // 视频播放完成的监听
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion counts only when coming from STOP, so a replayed run does not report
                // PLAY_COMPLETE a second time.
                if (videoState == STATE_STOP && videoState != STATE_REPLAY) {
                    videoState = STATE_COMPLETED;
                    countDownView.setVisibility(View.VISIBLE);
                    Logger.debug("isShowDownBtn = " + String.valueOf(isShowDownBtn));
                    if (isShowDownBtn) {
                        mBtnJump.setVisibility(View.VISIBLE);
                    }

                    int duration = videoView.getDuration();
                    // The duration is reported in milliseconds, unlike the second-based values
                    // used by the milestone polling.
                    sendStateServer(StatusCode.PLAY_COMPLETE, null, null, null,
                            null, mAdBase, String.valueOf(duration));
                    videoIsFinish = true;
                    if (thread != null)
                        thread.interrupt();
                }

                // A value starting with http is loaded as a URL; anything else is treated as HTML
                // markup and rendered inline.
                if (mAdBase.landingPage != null &&
                        !mAdBase.landingPage.equals("")
                        ) {
                    Logger.debug("有落地页准备跳转");
                    Logger.debug("mAdBase.landingpage===" + mAdBase.landingPage);
                    if (!isShowDownBtn) {
                        mBtnJump.setVisibility(View.GONE);
                    }
                    sendStateServer(StatusCode.LANDING_PAGE_OPEN, null, null, null, null,
                            mAdBase);
                    if (mAdBase.landingPage.startsWith("http")) {
                        mBtnJump.setVisibility(View.VISIBLE);
                        mWebView.requestFocus();
                        mWebView.loadUrl(mAdBase.landingPage);
                    } else {
                        mWebView.requestFocus();
                        mWebView.loadDataWithBaseURL(null, mAdBase.landingPage,
                                "text/html", "UTF-8", null);
                    }
                }
                // After a normal (non-replay) completion of a video-space ad, a new video ad is
                // requested from AdManager.
                if (videoState != STATE_REPLAY) {
                    if (mAdBase.adSpaceType == SdkConstants.AD_STYLE_VIDEO) {
                        AdManager
                                .getInstance(mActivity)
                                .requestVideoAd(
                                        String.valueOf(SdkConstants.AD_STYLE_VIDEO),
                                        true,
                                        null,
                                        TrackCallback.DEFAULT);
                    }
                }
            }
        });
        // 视频播放异常的监听
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Reports PLAY_ERROR for an unknown error, or for an IO or malformed extra code,
                // then returns false so the error stays unhandled and the player's default error
                // handling still runs.
                if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN || extra == MediaPlayer.MEDIA_ERROR_IO || extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {// 播放出错
                    sendStateServer(StatusCode.PLAY_ERROR, null, null, null, null,
                            mAdBase);
                }
                return false;
            }

        });

        // Children are stacked in the order they are added, so the buttons and countdown added
        // later are drawn above the video and the WebView.
        mContainer.addView(videoView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mContainer.addView(mWebView);
        mContainer.addView(landingpageReplayView);
        mContainer.addView(replayView);
        mContainer.addView(mTvClose);
        mContainer.addView(countDownView);// 播放时间
        mContainer.addView(mBtnJump);
        mContainer.addView(mImDownloadBtn);
        outside.addView(mContainer);
        videoCountDown.start();
        return outside;
    }

    /**
     * Proxy playback path, used whenever the play mode is not play-at-once.
     */
    private void afterViewInjected() {
        checkCachedState();
        startVideo();
    }

    /**
     * Registers this view as cache listener before asking for the proxy URL, so cache progress for
     * this video reaches onCacheAvailable. The proxy URL then replaces the URI set in getLayout.
     */
    private void startVideo() {
        SdkManager.getInstance(mActivity);
        HttpProxy proxy = SdkManager.getHttpProxy(mActivity);
        proxy.registerCacheListener(this, mAdBase.videoUrl);
        String url = proxy.getProxyUrl(mAdBase.videoUrl);
        Logger.debug("Use proxy url " + url + " instead of original url " + mAdBase.videoUrl);
        videoView.setVideoPath(url);
        videoView.start();
    }

    private void checkCachedState() {
        setCachedState(SdkManager.getHttpProxy(mActivity).isCached(mAdBase.videoUrl));
    }

    private void setCachedState(boolean isCached) {
    }

    /**
     * 关闭VideoScreenView
     */
    @Override
    public void closeView() {
        sendStateServer(StatusCode.CLOSE, null, null, null, null, mAdBase);
        closeEvent();
    }

    /**
     * Resets the state flags and clears the singleton, which ends milestone polling and lets
     * getInstance build a fresh instance. It then cancels both countdowns, finishes the activity
     * and unregisters from the proxy.
     */
    public void closeEvent() {
        videoState = STATE_START;
        videoIsFinish = false;
        isShowDownBtn = true;
        mVideoScreenView = null;
        videoCountDown.cancel();
        if (closeTimer != null) {
            closeTimer.cancel();
        }
        mActivity.finish();
        SdkManager.getInstance(mActivity);
        SdkManager.getHttpProxy(mActivity).unregisterCacheListener(this);
    }

    @Override
    public void onCacheAvailable(File file, String url, int percentsAvailable) {
        setCachedState(percentsAvailable == 100);
        Logger.debug(String.format(
                "onCacheAvailable. percents: %d, file: %s, url: %s",
                percentsAvailable, file, url));
        if (percentsAvailable == 0) {
            sendStateServer(StatusCode.CACHE_START, null, null, null, null, mAdBase);
        } else if (percentsAvailable == 100) {
            if (!file.getPath().endsWith("download")) {
                sendStateServer(StatusCode.CACHE_COMPLETE, null, null, null, null,
                        mAdBase);
            }
        }
    }

    /**
     * 立即下载点击监听
     */
    private View.OnClickListener mClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Logger.debug("mAdBase.adType====" + mAdBase.adType);
            if (mAdBase.adType == 1) {
                sendStateServer(StatusCode.CLICK, null, null, null, null, mAdBase);// 统计点击
                AppDownloader.startDownloadApp(mActivity, mAdBase);
                if (videoCountDown != null) {
                    videoCountDown.cancel();
                }
                mBtnJump.setClickable(false);
                countDownView.setText("可以关闭");
                countDownView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        closeView();
                    }
                });
                Toast.makeText(mActivity, "正在下载", Toast.LENGTH_SHORT).show();
                closeView();
            } else if (mAdBase.adType == 2) {
                sendStateServer(StatusCode.CLICK, null, null, null, null, mAdBase);// 统计点击
                // Cleared before closing. The WebView callbacks check mWebView for null before
                // touching it.
                mWebView = null;
                AdOpener.open(Initialize.mContext, mAdBase.detailUrl,
                        mAdBase.appStorePackageName, mAdBase.appStoreClickThrough);
                closeView();
            }
        }
    };


    /**
     * runnable，用于到达播放百分比的监听
     */
    private void runOnUi() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(run, AdConstants.oneSecondMillis);
            }
        });
    }

    /**
     * 关闭倒计时
     */
    private void setCloseTime(int duration, int now) {
        closeTimer = new CountDownTimer((duration - now), AdConstants.oneSecondMillis) {

            @Override
            public void onTick(long millisUntilFinished) {
                countDownView.setText(millisUntilFinished / AdConstants.oneSecondMillis
                        + "s |关闭无奖励");
                countDownView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While the video is unfinished, closing needs confirmation and is
                        // reported as CLOSE_EARLY with the current position. After completion it
                        // closes directly.
                        if (!videoIsFinish) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
                            builder.setTitle("   提示：");
                            builder.setMessage("确定关闭么？关闭无法领取奖励");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    int nowTime = videoView.getCurrentPosition();
                                    sendStateServer(StatusCode.CLOSE_EARLY, null, null, null, null,
                                            mAdBase, String.valueOf(nowTime));
                                    closeView();
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            builder.show();
                        } else {
                            closeView();
                        }
                    }
                });
            }

            @Override
            public void onFinish() {
                // When the countdown ends, tapping it closes without confirmation.
                countDownView.setText("可以关闭");
                countDownView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeView();
                    }
                });
            }
        };
        closeTimer.start();
    }

    /**
     * 视频开始播放
     */
    public void playVideo() {
        if (videoState == STATE_START) {
            Logger.error("videoPlaymodel = " + mAdBase.videoPlayModel);
            // video即点即播
            if (mAdBase.videoPlayModel == AdConstants.playModeAtOnce) {
                videoView.start();
            } else {
                // 根据网络缓存逻辑播放
                afterViewInjected();

            }
        }
    }

    /**
     * 网页加载状态
     */
    class AdWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.debug("shouldOverrideUrlLoading  url:" + url);
            // Any scheme other than http or https is treated as a download request. It reports a
            // click, starts the download and closes, but still returns false, so the WebView also
            // tries to load the URL.
            if (!(url.startsWith("http:") || url.startsWith("https:"))) {
                Toast.makeText(mActivity, "正在下载", Toast.LENGTH_SHORT).show();
                sendStateServer(StatusCode.CLICK, null, null, null, null, mAdBase);
                AppDownloader.startDownloadApp(mActivity, mAdBase);
                closeView();
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.debug("onPageFinished  url: " + url);
            // Shows the replay and close controls only if onLoadResource ran after the last
            // onPageStarted.
            if (VideoScreenView.STATE_LANDINGPAGE == 1) {
                landingpageReplayView.setVisibility(View.VISIBLE);
                mTvClose.setVisibility(View.VISIBLE);
                if (mWebView != null) {
                    mWebView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            // The load is cancelled on a certificate error rather than continued.
            handler.cancel(); // 证书错误时取消加载
            Logger.debug("onReceivedSslError  Errorrrrrr==" + error.toString());
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            Logger.debug("onReceivedError  Errorrrrrr！！" + error.toString());
            // 主页面的错误由super转给下面的旧版onReceivedError上报
            if (!request.isForMainFrame()) {
                // Passes null ad data, so this report carries no ad fields.
                sendStateServer(StatusCode.LANDING_PAGE_ERROR, null, null, null, null, null);// 落地页接受错误
            }
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.debug("onPageStarted   url  ==" + url);
            // A new navigation clears the flag, so onPageFinished reveals nothing until a resource
            // of this page loads.
            VideoScreenView.STATE_LANDINGPAGE = 0;
            Logger.debug("onPageStarted   favicon  ==" + favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            Logger.debug(" onLoadResource   url::" + url);
            // The first loaded resource reveals the landing page together with its replay and
            // close controls, even before the page finishes.
            VideoScreenView.STATE_LANDINGPAGE = 1;
            landingpageReplayView.setVisibility(View.VISIBLE);
            mTvClose.setVisibility(View.VISIBLE);
            if (mWebView != null) {
                mWebView.setVisibility(View.VISIBLE);
            }
        }


        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            Logger.debug("onPageCommitVisible   " + url);
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            super.onReceivedClientCertRequest(view, request);
            Logger.debug("onPageCommitVisible   " + request);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
            Logger.debug("onReceivedHttpAuthRequest   host=" + host);
            Logger.debug("onReceivedHttpAuthRequest   realm=" + realm);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Logger.debug("onReceivedHttpError");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.debug("onReceivedError  errorCode" + errorCode + "   description     " + description + "   failingUrl  " + failingUrl);
            // domob: 开头的地址不上报
            if(!failingUrl.startsWith("domob:")){
                sendStateServer(StatusCode.LANDING_PAGE_ERROR, null, null, null, null, null);// 落地页接受错误
            }
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            Logger.debug("onFormResubmission");
            super.onFormResubmission(view, dontResend, resend);
        }

    }
}
