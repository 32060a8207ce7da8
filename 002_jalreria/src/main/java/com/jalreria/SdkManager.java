package com.jalreria;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * SDK初始化：设备信息、服务器地址、初始化请求(返回配置)、下载完成接收器
 */
public class SdkManager {
	private static SdkManager instance;
	private static HttpProxy httpProxy;
	private static Config config;
	private static BroadcastReceiver downloadReceiver;

	/**
	 * 初始化请求返回的配置
	 */
	public static class Config {
		// 视频广告下载按钮图片地址
		public String downloadButtonImage;
	}

	/**
	 * context is not used. The single instance is created lazily under the class lock.
	 */
	public static synchronized SdkManager getInstance(Context context) {
		if (instance == null) {
			instance = new SdkManager();
		}
		return instance;
	}

	public static synchronized HttpProxy getHttpProxy(Context context) {
		if (httpProxy == null) {
			// The application context keeps this statically held proxy from retaining an activity.
			httpProxy = new HttpProxy(context.getApplicationContext());
		}
		return httpProxy;
	}

	public static Config getConfig() {
		return config;
	}

	public static void init(final Context context) {
		// readServer runs before sendPhoneInfo so that request sees the configured baseUrl.
		DeviceInfo.initialize(context);
		readServer(context);
		registerReceivers(context.getApplicationContext());
		// A main-looper Handler makes the reply run on the main thread whatever thread init was
		// called from.
		AdManager.getInstance(context).sendPhoneInfo(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				try {
					// A parse error leaves the previous config, which is null before the first
					// success. uploadErrors runs either way.
					JSONObject result = new JSONObject((String) msg.obj).optJSONObject("result");
					Config newConfig = new Config();
					newConfig.downloadButtonImage = result == null ? null : result.optString("downloadButtonImage", null);
					// config is published only after it is fully filled in.
					config = newConfig;
					if (!TextUtils.isEmpty(newConfig.downloadButtonImage)) {
						AdManager.getInstance(context).downloadImage(newConfig.downloadButtonImage);
					}
				} catch (Exception e) {
					Logger.error("init config error " + e);
				}
				ServiceManager.getInstance().uploadErrors();
			}
		});
	}

	// 服务器地址取自manifest的meta-data
	private static void readServer(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// If the meta-data or the key is missing, baseUrl keeps its current value.
			if (info.metaData != null && info.metaData.getString(SdkConstants.serverMetaKey) != null) {
				AdConstants.baseUrl = info.metaData.getString(SdkConstants.serverMetaKey);
			}
		} catch (Exception e) {
			Logger.error("read server error " + e);
		}
	}

	private static synchronized void registerReceivers(Context context) {
		// Registration happens once, until unregisterReceivers clears it, so repeated init calls
		// add no more receivers.
		if (downloadReceiver != null) {
			return;
		}
		downloadReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing extra gives id -1, which matches no download row.
				openInstaller(context, intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
			}
		};
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// From API 33, dynamically registered receivers need an explicit export flag.
		// DOWNLOAD_COMPLETE is sent by the system, so the receiver is exported.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(downloadReceiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			context.registerReceiver(downloadReceiver, filter);
		}
	}

	public static synchronized void unregisterReceivers(Context context) {
		if (downloadReceiver != null) {
			context.getApplicationContext().unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
	}

	// 下载完成后打开安装界面
	private static void openInstaller(Context context, long id) {
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
		try {
			// Only successful downloads open the installer. Failed or unknown ids do nothing.
			if (cursor != null && cursor.moveToFirst()
					&& cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
				String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.parse(localUri), AppDownloader.APK_MIME_TYPE);
				// NEW_TASK is needed because the receiver's context is not an activity. The read
				// grant lets the installer open the downloaded file's URI.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				context.startActivity(install);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
