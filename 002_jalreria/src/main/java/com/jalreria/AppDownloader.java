package com.jalreria;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

/**
 * 应用下载(系统DownloadManager，完成后SdkManager的接收器打开安装界面)与视频缓存标记
 */
public class AppDownloader {
	public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
	// 是否有广告请求在进行中
	private static boolean active = false;

	/**
	 * Rounds to the nearest pixel. For example, 10 dip at density 1.5 gives (int)(15 + 0.5) = 15,
	 * and 3 dip gives (int)(4.5 + 0.5) = 5.
	 */
	public static int dipToPx(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void startDownloadApp(Context context, DownloadInfo info) {
		if (info == null || TextUtils.isEmpty(info.apkUrl)) {
			Logger.debug("startDownloadApp no apkUrl");
			return;
		}
		Uri uri = Uri.parse(info.apkUrl);
		String name = uri.getLastPathSegment();
		// A URL whose last path segment is missing or not ".apk" gets the current millisecond
		// count plus ".apk" as its file name.
		if (TextUtils.isEmpty(name) || !name.endsWith(".apk")) {
			name = System.currentTimeMillis() + ".apk";
		}
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setMimeType(APK_MIME_TYPE);
		request.setTitle(name);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// The file is saved in the app's external files Downloads folder. SdkManager's
		// DOWNLOAD_COMPLETE receiver then opens the installer for it.
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name);
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		long id = manager.enqueue(request);
		Logger.debug("startDownloadApp id=" + id + " url=" + info.apkUrl);
	}

	public static void setActive(boolean isActive) {
		active = isActive;
	}

	/**
	 * 标记视频广告的视频文件是否已缓存
	 */
	public static void markVideoCached(int adStyle, boolean cached) {
		// Only style 5 (video) is recorded; every other style is ignored.
		if (adStyle == SdkConstants.AD_STYLE_VIDEO) {
			PrefsHelper.putBoolean(Initialize.mContext, AdConstants.isDownloadKey, cached);
		}
	}
}
