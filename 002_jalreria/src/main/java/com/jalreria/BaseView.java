package com.jalreria;

import android.content.Context;
import android.view.View;

/**
 * 广告视图基类：提供布局、关闭和状态上报
 */
public abstract class BaseView {

    protected Context mContext;

    /**
     * 关闭按钮的点击监听：关闭视图
     */
    protected View.OnClickListener onClickFinishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            closeView();
        }
    };

    public BaseView(Context context) {
        mContext = context;
    }

    /**
     * 获取Layout对象
     */
    public abstract View getLayout();

    /**
     * 关闭视图
     */
    public abstract void closeView();

    /**
     * Same as the full overload, with an empty extra.
     */
    public void sendStateServer(int status, String url, String title, String desc, String image, DownloadInfo info) {
        sendStateServer(status, url, title, desc, image, info, "");
    }

    /**
     * 上报广告状态，info为空时（落地页错误）用当前展示的广告上报
     */
    public void sendStateServer(int status, String url, String title, String desc, String image, DownloadInfo info, String extra) {
        // With info, the style is info.adSpaceType. Without it, the style comes from the ad
        // currently held by TrackCallback, or is 0 if there is none.
        AdResponse ad = TrackCallback.getAdResponse();
        int style = info != null ? info.adSpaceType : (ad != null ? ad.adStyle : 0);
        // A null url is taken from info: apkUrl for download ads (adType 1), otherwise detailUrl.
        if (url == null && info != null) {
            url = info.adType == 1 ? info.apkUrl : info.detailUrl;
        }
        sendEvent(mContext, status, style, ad, url, title, desc, image, extra);
    }

    /**
     * 通过AdManager上报事件，并通知展示广告的handler
     */
    static void sendEvent(Context context, int status, int style, AdResponse ad, String url,
                          String title, String desc, String image, String extra) {
        // Without an ad, the ids and package name are sent as empty strings.
        String eventId = "", sessionId = "", packName = "";
        if (ad != null) {
            eventId = ad.advertId;
            sessionId = ad.advertKey;
            packName = ad.packageNameAlt;
            // A caller-supplied title or image takes precedence over the ad's own.
            title = title != null ? title : ad.adName;
            image = image != null ? image : ad.materielContent;
        }
        Logger.debug("sendStateServer status = " + status + " style = " + style);
        AdManager.getInstance(context).sendEvent(context, eventId, sessionId, status, style, url,
                title, desc, image, packName, style, 0, extra);
    }
}
