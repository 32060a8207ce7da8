package com.jalreria;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 横幅广告View：请求横幅广告，展示图片，上报展示/点击，点击打开链接或下载应用
 */
public class BannerAdView extends ImageView {

    private final Activity mActivity;
    private final Handler mHandler;
    private AdResponse mAd;
    private DownloadInfo mInfo;

    public BannerAdView(Activity activity) {
        this(activity, null);
    }

    /**
     * handler may be null, in which case failures are not reported. The ad request starts in this
     * constructor, so creating the view starts a network request.
     */
    public BannerAdView(Activity activity, Handler handler) {
        super(activity);
        mActivity = activity;
        mHandler = handler;
        setScaleType(ScaleType.FIT_XY);
        setAdjustViewBounds(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before an ad has been loaded do nothing.
                if (mAd == null) {
                    return;
                }
                // The click is reported and mInfo is handed to TrackCallback before the ad is
                // opened.
                BaseView.sendEvent(mActivity, StatusCode.CLICK, mAd.adStyle, mAd, null, null, null, null, "");
                TrackCallback.setDownloadInfo(mInfo);
                openAd(mActivity, mInfo);
            }
        });
        AdManager.getInstance(activity).requestPictureAd(String.valueOf(SdkConstants.AD_STYLE_BANNER), false,
                handler, new AdManager.ResultCallback() {
                    @Override
                    public void onResult(String result) {
                        // Parsing runs on the callback's thread. mAd and mInfo are assigned only
                        // on the UI thread, which is also where the click listener reads them.
                        final AdResponse ad = new AdJsonParser().parseAdResponse(result, mActivity);
                        if (ad == null) {
                            fail();
                            return;
                        }
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAd = ad;
                                mInfo = TrackCallback.toDownloadInfo(ad);
                                loadPicture(mActivity, ad.materielContent, BannerAdView.this, new Runnable() {
                                    @Override
                                    public void run() {
                                        // SHOW is reported only after a bitmap has actually been
                                        // set on the view.
                                        BaseView.sendEvent(mActivity, StatusCode.SHOW, ad.adStyle, ad, null, null, null, null, "");
                                    }
                                }, new Runnable() {
                                    @Override
                                    public void run() {
                                        fail();
                                    }
                                });
                            }
                        });
                    }
                });
    }

    /**
     * 没有可展示的横幅广告
     */
    private void fail() {
        // The failure message has what = -1 and arg1 = -1 and goes to the handler passed to the
        // constructor.
        if (mHandler != null) {
            Message msg = new Message();
            msg.arg1 = -1;
            msg.what = -1;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 广告点击：下载类广告下载应用，链接类广告打开详情页
     */
    static void openAd(Context context, DownloadInfo info) {
        // adType 1 downloads the app. Any other type opens detailUrl, and nothing happens if it is
        // empty. info must not be null.
        if (info.adType == 1) {
            Toast.makeText(context, "正在下载", Toast.LENGTH_SHORT).show();
            AppDownloader.startDownloadApp(context, info);
        } else if (!TextUtils.isEmpty(info.detailUrl)) {
            AdOpener.open(context, info.detailUrl, info.appStorePackageName, info.appStoreClickThrough);
        }
    }

    /**
     * 展示广告图片：先读缓存，没有时后台下载并缓存，显示后执行onShown
     */
    static void loadPicture(final Activity activity, final String url, final ImageView view,
                            final Runnable onShown, final Runnable onFailed) {
        // On a cache hit the image is shown and onShown runs synchronously on the caller's thread,
        // so callers must be on the UI thread.
        Bitmap bitmap = new ImageFileCache().loadBitmap(url, activity);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            onShown.run();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap downloaded = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10 * 1000);
                    // Only HTTP 200 is decoded. Other codes, exceptions or undecodable data leave
                    // downloaded null, which leads to onFailed.
                    if (conn.getResponseCode() == 200) {
                        InputStream in = conn.getInputStream();
                        downloaded = BitmapFactory.decodeStream(in);
                        in.close();
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    Logger.debug("load picture error: " + e);
                }
                final Bitmap result = downloaded;
                if (result != null) {
                    // The bitmap is written to the file cache on the worker thread, before the hop
                    // to the UI thread.
                    new ImageFileCache().saveBitmap(result, url, activity);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            view.setImageBitmap(result);
                            onShown.run();
                        } else if (onFailed != null) {
                            onFailed.run();
                        }
                    }
                });
            }
        }).start();
    }
}
