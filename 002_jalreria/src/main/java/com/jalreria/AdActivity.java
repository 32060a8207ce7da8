package com.jalreria;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalreria.ui.VideoScreenView;

/**
 * SDK自带的广告展示Activity：视频广告展示VideoScreenView，全屏广告展示广告图片
 */
public class AdActivity extends BaseActivity {

    private AdResponse mAd;
    private DownloadInfo mInfo;
    private int adStyle;
    private boolean closed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        adStyle = getIntent().getIntExtra("adStyle", SdkConstants.AD_STYLE_FULL_SCREEN);
        Logger.debug("AdActivity adStyle = " + adStyle);
        if (adStyle == SdkConstants.AD_STYLE_VIDEO) {
            setContentView(VideoScreenView.getInstance(this, TrackCallback.getDownloadInfo()).getLayout());
            return;
        }
        mAd = TrackCallback.getAdResponse();
        mInfo = TrackCallback.getDownloadInfo();
        if (mAd == null || mInfo == null) {
            finish();
            return;
        }
        setContentView(getFullScreen());
    }

    /**
     * 全屏广告：广告图片和关闭按钮
     */
    private View getFullScreen() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        ImageView picture = new ImageView(this);
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseView.sendEvent(AdActivity.this, StatusCode.CLICK, adStyle, mAd, null, null, null, null, "");
                BannerAdView.openAd(AdActivity.this, mInfo);
                closeAd();
            }
        });
        root.addView(picture, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        int size = AppDownloader.dipToPx(this, 32);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(size, size);
        closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        closeParams.setMargins(0, AppDownloader.dipToPx(this, 14), AppDownloader.dipToPx(this, 16), 0);
        TextView close = new TextView(this);
        close.setText("×");
        close.setTextSize(22);
        close.setTextColor(Color.WHITE);
        close.setGravity(Gravity.CENTER);
        close.setBackgroundColor(Color.argb(120, 0, 0, 0));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        root.addView(close, closeParams);

        BannerAdView.loadPicture(this, mAd.materielContent, picture, new Runnable() {
            @Override
            public void run() {
                BaseView.sendEvent(AdActivity.this, StatusCode.SHOW, adStyle, mAd, null, null, null, null, "");
            }
        }, null);
        return root;
    }

    @Override
    public void onBackPressed() {
        // 视频广告只能通过其关闭按钮关闭（VideoScreenView需上报并释放单例）
        if (adStyle != SdkConstants.AD_STYLE_VIDEO) {
            closeAd();
        }
    }

    /**
     * 关闭全屏广告，上报关闭并通知展示广告的handler
     */
    private void closeAd() {
        if (!closed) {
            closed = true;
            BaseView.sendEvent(this, StatusCode.CLOSE, adStyle, mAd, null, null, null, null, "");
            finish();
        }
    }
}
