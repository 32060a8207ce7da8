package com.jalreria;

/**
 * 广告请求常量；继承SdkConstants，tempPath等临时字段是同一个静态字段
 */
public class AdConstants extends SdkConstants {
	// 服务器地址，SdkManager.init时取自manifest的JALRERIA_SERVER
	public static String baseUrl = "";
	/**
	 * These paths are relative. baseUrl stays empty until SdkManager.readServer finds
	 * JALRERIA_SERVER in the manifest, and it keeps its old value when that key is absent.
	 */
	public static final String initAdPath = "/sdk/init";
	public static final String returnAdPath = "/sdk/ad";
	public static final String eventAdPath = "/sdk/event";
	public static final String errorMsgPath = "/sdk/error";

	public static final String getMethod = "GET";
	public static final String postMethod = "POST";
	public static final String contentTypeHeader = "Content-Type";
	public static final String jsonContentType = "application/json;charset=UTF-8";
	public static final String signSecret = "jalreria#sign#2019";

	public static final String statusKey = "status";
	public static final String okStatusCode = "200";
	public static final String retKey = "ret";

	/**
	 * These aliases hold the same strings as the SdkConstants keys. Changing either one renames
	 * the same preference or JSON field.
	 */
	public static final String adStyleKey = KEY_AD_STYLE;
	public static final String cacheAdDataKey = PREF_AD_CACHE_PREFIX;
	public static final String videoCacheTimeServerKey = PREF_EXP_DATE_PREFIX;
	/**
	 * Only AppDownloader.markVideoCached writes this flag, and only for style 5 (video) ads.
	 */
	public static final String isDownloadKey = PREF_STYLE_5_CACHED;
	public static final String videoUrlKey = "video_url";
	public static final String timeDifferenceKey = "time_difference";

	// 错误上报字段
	public static final String brandKey = KEY_BRAND;
	public static final String androidIdKey = KEY_ANDROID_ID;
	public static final String imsiKey = KEY_IMSI;
	public static final String imeiKey = KEY_IMEI;
	public static final String errorMessagesKey = "errorMessages";
	public static final String errorTimeKey = "errorTime";
	public static final String sdkVersionKey = KEY_SDK_VERSION;
	/**
	 * This is the same value as SdkConstants.SDK_VERSION, "1.0.0".
	 */
	public static final String sdkVersionName = SDK_VERSION;

	// 一秒
	public static final int oneSecondMillis = 1000;
	// 视频即点即播
	public static final int playModeAtOnce = 0;
}
