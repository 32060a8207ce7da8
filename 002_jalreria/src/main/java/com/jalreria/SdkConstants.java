package com.jalreria;

/**
 * SDK常量：请求/响应的json字段名、偏好设置键、设备信息默认值
 */
public class SdkConstants {
	// 广告样式
	public static final int AD_STYLE_BANNER = 1;
	/**
	 * Style values are compared as ints: banner is 1, full screen 2 and video 5.
	 * PREF_STYLE_5_CACHED refers to the video style.
	 */
	public static final int AD_STYLE_FULL_SCREEN = 2;
	public static final int AD_STYLE_VIDEO = 5;

	public static final String SDK_VERSION = "1.0.0";

	// 请求时携带、响应时回传的临时字段
	public static int advertiserId = 0;
	/**
	 * These mutable statics are shared with every subclass, including AdConstants, so a write
	 * through either class name changes the same field.
	 */
	public static String tempPath = "";
	public static String tempName = "";
	public static String tempData = "";
	public static String tempUrl = "";

	// 偏好设置
	public static final String sharePrefsName = "jalreria_prefs";
	/**
	 * These names are persisted. Renaming one leaves data stored under the old name unread.
	 */
	public static final String shareAppKeyKey = "share_app_key";
	public static final String shareChannelKey = "share_channel";
	public static final String PREF_AD_CACHE_PREFIX = "ad_cache_";
	public static final String PREF_EXP_DATE_PREFIX = "ad_exp_date_";
	public static final String PREF_STYLE_5_CACHED = "ad_style_5_cached";
	public static final String PREF_DL_TIME = "dl_time";
	public static final String PREF_DEEP_LINK_LIST = "deep_link_list";
	public static final String PREF_IMAGE_CONFIG = "image_config";

	// manifest meta-data
	public static final String appKeyMetaKey = "JALRERIA_APPKEY";
	/**
	 * These are application meta-data names from the manifest; serverMetaKey is read by
	 * SdkManager.readServer.
	 */
	public static final String channelIdKey = "JALRERIA_CHANNEL";
	public static final String serverMetaKey = "JALRERIA_SERVER";

	// 请求json字段
	public static final String KEY_AD_STYLE = "adStyle";
	/**
	 * Field names are part of the request JSON, so any rename must be matched on the receiving
	 * side.
	 */
	public static final String KEY_APP_KEY = "appKey";
	public static final String KEY_CHANNEL = "channel";
	public static final String KEY_APP_NAME = "appName";
	public static final String KEY_APP_PACKAGE = "packageName";
	public static final String KEY_VERSION_CODE = "versionCode";
	public static final String KEY_VERSION_NAME = "versionName";
	public static final String KEY_SDK_VERSION = "sdkVersion";
	public static final String KEY_BRAND = "brand";
	public static final String KEY_NETWORK_TYPE = "networkType";
	public static final String KEY_MAC_ADDRESS = "mac";
	public static final String KEY_ANDROID_ID = "androidId";
	public static final String KEY_OS_VERSION = "osVersion";
	public static final String KEY_SDK_INT = "sdkInt";
	public static final String KEY_MODEL = "model";
	public static final String KEY_BLUETOOTH_NAME = "bluetoothName";
	public static final String KEY_IMSI = "imsi";
	public static final String KEY_IMEI = "imei";
	public static final String KEY_BATTERY_LEVEL = "battery";
	public static final String KEY_SD_SIZE = "sdSize";
	public static final String KEY_ROM_SIZE = "romSize";
	public static final String KEY_RAM_SIZE = "ramSize";
	public static final String KEY_CPU_INFO = "cpu";
	public static final String KEY_USER_AGENT = "userAgent";
	public static final String KEY_SCREEN_HEIGHT = "screenHeight";
	public static final String KEY_SCREEN_WIDTH = "screenWidth";
	public static final String KEY_DENSITY = "density";
	public static final String KEY_DENSITY_DPI = "densityDpi";
	public static final String KEY_BOOT_TIME = "bootTime";
	public static final String KEY_ORIENTATION = "orientation";
	public static final String KEY_SSID = "ssid";
	public static final String KEY_BSSID = "bssid";
	public static final String KEY_WALLE_CHANNEL = "apkChannel";
	public static final String KEY_ADVERTISER_ID = "advertiserId";
	public static final String KEY_TEMP_PATH = "tempPath";
	public static final String KEY_TEMP_NAME = "tempName";
	public static final String KEY_TEMP_DATA = "tempData";
	public static final String KEY_TEMP_URL = "tempUrl";

	// 广告响应json字段
	public static final String KEY_VE_OK = "veOk";
	/**
	 * Response keys are read by exact, case-sensitive name. "apkurl", "dstlink" and "clickid" are
	 * lower-case, unlike the camel-case keys around them.
	 */
	public static final String KEY_DL_TIME = "dlTime";
	public static final String KEY_DEEP_LINK_LIST = "deepLinkList";
	public static final String KEY_CLOSE_TIME = "closeTime";
	public static final String KEY_PLAY_MODE = "playMode";
	public static final String KEY_APP_STORE_CLICK_THROUGH = "appStoreClickThrough";
	public static final String KEY_APP_STORE_PACKAGE_NAME = "appStorePackageName";
	public static final String KEY_ADVERT_ID = "advertId";
	public static final String KEY_ADVERT_KEY = "advertKey";
	public static final String KEY_AD_TYPE = "adType";
	public static final String KEY_AD_NAME = "adName";
	public static final String KEY_ADVERT_URL = "advertUrl";
	public static final String KEY_REPORT_CLICK = "reportClick";
	public static final String KEY_TOP_IMG = "topImg";
	public static final String KEY_QUICK_RECEIVE_YES = "quickReceiveYes";
	public static final String KEY_QUICK_RECEIVE_NO = "quickReceiveNo";
	public static final String KEY_GIF_IMG = "gifImg";
	public static final String KEY_NO_FLOW_YES = "noFlowYes";
	public static final String KEY_NO_FLOW_NO = "noFlowNo";
	public static final String KEY_EXP_DATE = "expDate";
	public static final String KEY_APK_URL = "apkurl";
	public static final String KEY_LINK_URL = "linkUrl";
	public static final String KEY_LANDING_PAGE = "landingPage";
	public static final String KEY_MATERIEL_FORMAT = "materielFormat";
	public static final String KEY_MATERIEL_CONTENT = "materielContent";
	public static final String KEY_DST_LINK = "dstlink";
	public static final String KEY_CLICK_ID = "clickid";

	// 图片配置json字段
	public static final String KEY_CX_URL = "cxUrl";
	/**
	 * The image percent keys are numbered 1 through 12 with no gaps.
	 */
	public static final String KEY_BX_URL = "bxUrl";
	public static final String KEY_QX_URL = "qxUrl";
	public static final String KEY_SX_URL = "sxUrl";
	public static final String KEY_CLOSED = "closed";
	public static final String KEY_FIND = "find";
	public static final String KEY_IMAGE_CONFIG = "imageConfig";
	public static final String KEY_IMAGE_PERCENT_1 = "imagePercent1";
	public static final String KEY_IMAGE_PERCENT_2 = "imagePercent2";
	public static final String KEY_IMAGE_PERCENT_3 = "imagePercent3";
	public static final String KEY_IMAGE_PERCENT_4 = "imagePercent4";
	public static final String KEY_IMAGE_PERCENT_5 = "imagePercent5";
	public static final String KEY_IMAGE_PERCENT_6 = "imagePercent6";
	public static final String KEY_IMAGE_PERCENT_7 = "imagePercent7";
	public static final String KEY_IMAGE_PERCENT_8 = "imagePercent8";
	public static final String KEY_IMAGE_PERCENT_9 = "imagePercent9";
	public static final String KEY_IMAGE_PERCENT_10 = "imagePercent10";
	public static final String KEY_IMAGE_PERCENT_11 = "imagePercent11";
	public static final String KEY_IMAGE_PERCENT_12 = "imagePercent12";

	// 文件缓存
	public static final String sdkDirName = ".qiji";
	/**
	 * sdkDirName above begins with a dot. HttpProxy stores videos in getFilesDir()/.qiji/video.
	 */
	public static final String imgCacheDirName = "img";
	public static final String cacheDirSuffix = ".cache";
	public static final String pathSeparator = "/";
	public static final String emptyJsonObject = "{}";

	// 设备信息
	public static final String unsetValue = "unset";
	public static final String unknownValue = "unknown";
	public static final String fakeImei = "000000000000000";
	public static final String zeroAndroidId = "0000000000000000";
	public static final String zeroMacAddress = "00:00:00:00:00:00";
	public static final String wifiName = "unknown";
	public static final String levelKey = "level";
	public static final String percentSign = "%";
	public static final String cpuInfoPath = "/proc/cpuinfo";
	public static final String wifiType = "WIFI";
	public static final String network2G = "2G";
	public static final String network3G = "3G";
	public static final String network4G = "4G";
	public static final String networkTdScdma = "TD-SCDMA";
	public static final String networkWcdma = "WCDMA";
	public static final String networkCdma2000 = "CDMA2000";
	/**
	 * Being plain strings, these class and method names are not checked by the compiler; a typo
	 * shows up only at runtime.
	 */
	public static final String phoneService = "phone";
	public static final String phoneMsimService = "phone_msim";
	public static final String getSubscriberIdGeminiMethod = "getSubscriberIdGemini";
	public static final String getSubscriberIdMethod = "getSubscriberId";
	public static final String msimTelephonyManagerClass = "android.telephony.MSimTelephonyManager";
	public static final String phoneFactoryClass = "com.android.internal.telephony.PhoneFactory";
	public static final String getServiceNameMethod = "getServiceName";
}
