package com.jalreria;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;

/**
 * 广告请求与展示的入口
 */
public class TrackCallback {
	private static DownloadInfo downloadInfo;
	private static AdResponse adResponse;

	/**
	 * 新的视频广告：把视频文件缓存到本地(以视频地址为键保存本地路径)，标记已缓存并通知请求回调
	 */
	public static final AdManager.ResultCallback DEFAULT = new AdManager.ResultCallback() {
		@Override
		public void onResult(String result) {
			Context context = Initialize.mContext;
			AdResponse ad = new AdJsonParser().parseAdResponse(result, context);
			if (ad == null || TextUtils.isEmpty(ad.materielContent)) {
				sendMessage(AdListeners.getHandler(SdkConstants.AD_STYLE_VIDEO), -1, -1);
				return;
			}
			File file = SdkManager.getHttpProxy(context).cache(ad.materielContent);
			if (file != null) {
				PrefsHelper.putString(context, ad.materielContent, file.getPath());
				PrefsHelper.putString(context, AdConstants.videoUrlKey, ad.materielContent);
				AppDownloader.markVideoCached(ad.adStyle, true);
				sendMessage(AdListeners.getHandler(ad.adStyle), 1, -2);
				return;
			}
			sendMessage(AdListeners.getHandler(ad.adStyle), -1, -1);
		}
	};

	/**
	 * 请求广告并缓存，结果以msg.arg1(1有广告，-1没有)发给handler
	 */
	public static void fetchAd(Context context, int adStyle, Handler handler) {
		AppDownloader.setActive(true);
		if (adStyle == SdkConstants.AD_STYLE_VIDEO) {
			AdManager.getInstance(context).requestVideoAd(String.valueOf(adStyle), true, handler, DEFAULT);
		} else {
			AdManager.getInstance(context).requestPictureAd(String.valueOf(adStyle), true, handler, DEFAULT);
		}
	}

	/**
	 * 展示缓存的广告：启动Initialize.setCpActivityName设置的Activity(默认AdActivity)；没有缓存时handler收到arg1=-1
	 */
	public static void showAds(Context context, int adStyle, Handler handler) {
		AdListeners.registerHandler(adStyle, handler);
		String json = PrefsHelper.getString(context, AdConstants.cacheAdDataKey + adStyle);
		AdResponse ad = TextUtils.isEmpty(json) ? null : new AdJsonParser().parseAdResponse(json, context);
		if (ad == null || (adStyle == SdkConstants.AD_STYLE_VIDEO
				&& !PrefsHelper.getBoolean(context, AdConstants.isDownloadKey))) {
			sendMessage(handler, -1, -1);
			return;
		}
		adResponse = ad;
		downloadInfo = toDownloadInfo(ad);

		String name = PrefsHelper.getString(context, PrefKeys.jkActivityNameKey);
		Intent intent = new Intent();
		intent.setClassName(context, TextUtils.isEmpty(name) ? "com.jalreria.AdActivity" : name);
		intent.putExtra("adStyle", adStyle);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static DownloadInfo toDownloadInfo(AdResponse ad) {
		DownloadInfo info = new DownloadInfo();
		info.adSpaceType = ad.adStyle;
		info.adType = ad.adType;
		info.actionType = ad.adType;
		info.apkUrl = ad.apkUrl;
		info.detailUrl = ad.linkUrl;
		info.appStorePackageName = ad.appStorePackageName;
		info.appStoreClickThrough = ad.appStoreClickThrough;
		info.landingPage = ad.landingPage;
		info.videoPlayModel = ad.playMode;
		if (ad.adStyle == SdkConstants.AD_STYLE_VIDEO) {
			info.videoUrl = ad.materielContent;
		}
		return info;
	}

	public static DownloadInfo getDownloadInfo() {
		return downloadInfo;
	}

	public static void setDownloadInfo(DownloadInfo info) {
		downloadInfo = info;
	}

	public static AdResponse getAdResponse() {
		return adResponse;
	}

	private static void sendMessage(Handler handler, int arg1, int what) {
		if (handler != null) {
			Message msg = new Message();
			msg.arg1 = arg1;
			msg.what = what;
			msg.obj = "";
			handler.sendMessage(msg);
		}
	}
}
