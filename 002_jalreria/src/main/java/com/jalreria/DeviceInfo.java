/*
 * Collects device, app, network and storage facts into static fields shared by the whole process.
 * initialize stores the Context, registers a battery receiver that fires once, and then calls the
 * caching getters in turn so each value is read and kept. Each getter reads only while its field
 * still holds its unread marker (null, -1 or empty text), so later calls return the kept value.
 * The private read helpers do the platform work, and most catch errors and return a fallback from
 * SdkConstants instead. The readers depend on the stored context, so initialize must run before
 * any getter whose value is not yet kept.
 */
package com.jalreria;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfo {
	public static String appKey = null;
	public static String androidId = null;
	public static String macAddress = null;
	public static String imei = null;
	/**
	 * Two slots: index 0 for the default subscriber, index 1 for the value found by the reflective
	 * fallbacks; either may be null.
	 */
	public static String[] imsi = null;
	/**
	 * -1 marks unread; readVersionCode also returns -1 on failure, so a failed read is tried again
	 * on the next call.
	 */
	public static int versionCode = -1;
	public static String versionName = null;
	/**
	 * One metrics object shared by the screen and density getters, read once through
	 * getDisplayMetrics.
	 */
	private static DisplayMetrics displayMetrics = null;
	public static int screenWidth = -1;
	public static int screenHeight = -1;
	public static float density = -1;
	private static float densityDpi = -1;
	public static String channel = null;
	public static String appName = null;
	public static String appPackage = null;
	public static String networkType = null;

	/**
	 * Set by initialize and used by every reader, so it must be assigned before any value is read.
	 */
	private static Context context;

	private static String cpuInfo;
	private static String ramSize;
	private static String romSize;
	private static String sdSize;
	private static String bootTime;
	private static String userAgent;
	private static String ssid;
	private static String bssid;
	private static String walleChannel;

	/**
	 * Filled later by batteryReceiver, so it may still be null when initialize writes its debug
	 * log.
	 */
	public static String batteryLevel;

	/**
	 * Unregisters itself after the first delivery, so the level is taken once per registration;
	 * BATTERY_CHANGED is a sticky broadcast, so delivery follows soon after registering.
	 */
	private static BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing level extra gives 0, e.g. 57 becomes "57" followed by
			// SdkConstants.percentSign.
			int level = intent.getIntExtra(SdkConstants.levelKey, 0);
			batteryLevel = level + SdkConstants.percentSign;
			context.unregisterReceiver(this);
		}
	};

	public static void initialize(final Context context) {
		DeviceInfo.context = context;

		context.registerReceiver(batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));

		// The screen and density getters below all go through getDisplayMetrics, so the first of
		// them fills the shared metrics and the others reuse it.
		getAndroidId();
		getMacAddress();
		getImei();
		getImsi();
		getVersionCode();
		getVersionName();
		getDisplayMetrics();
		getScreenHeight();
		getScreenWidth();
		getDensity();
		getDensityDpi();
		getAppKey();
		getChannel();
		getAppName();
		getAppPackage();
		getNetworkType();
		getCpuInfo();
		getRamSize();
		getRomSize();
		getSdSize();
		getBootTime();
		getUserAgent();
		getSsid();
		getBssid();
		getWalleChannel();

		// readImsi always returns a two-element array, so indexes 0 and 1 exist even when every
		// IMSI read failed.
		Logger.debug("ANDROID_ID:" + androidId + "\nMAC_ADDR:" + macAddress + "\nIMEI:" + imei + "\nIMSI_1:"
				+ imsi[0] + "\n" + "IMSI_2:" + imsi[1] + "\n" + "SCREEN:" + screenHeight + "*" + screenWidth + "\n"
				+ "DENSITY:" + density + "\nV_CODE:" + versionCode + "\nV_NAME:" + versionName + "\n"
				+ "TALKINGDATA_CHANNEL:" + channel + "\nAPPKEY:" + appKey + "\nAPP_NAME:" + appName
				+ "\nAPP_PKG:" + appPackage + "\n" + "PHONENETWORKTYPE:" + networkType + "\n"
				+ "BootTime:" + bootTime + "\n" + "mAh:"
				+ batteryLevel + "\n" + "SDSize:" + sdSize + "\n" + "sRomSize:"
				+ romSize + "\n" + "sRamSize:" + ramSize + "\n" + "sCPU:"
				+ cpuInfo + "\n" + "sUa:" + userAgent + "\n" + "sSSID:" + ssid
				+ "\n" + "sBSSID:" + bssid + "\n" + "sWalleChannel:"
				+ walleChannel);
	}

	/**
	 * @return androidId
	 */
	public static String getAndroidId() {
		// Settings can return null for the id, in which case the field stays null and the read
		// repeats on the next call.
		if (androidId == null) {
			androidId = readAndroidId(context);
		}
		return androidId;
	}

	public static String getMacAddress() {
		if (macAddress == null) {
			macAddress = readMacAddress(context);
		}
		return macAddress;
	}

	/**
	 * @return IMEI
	 */
	public static String getImei() {
		if (imei == null) {
			imei = readImei(context);
		}
		return imei;
	}

	/**
	 * @return IMSI
	 */
	public static String[] getImsi() {
		if (imsi == null) {
			imsi = readImsi(context);
		}
		return imsi;
	}

	/**
	 * @return DisplayMetrics
	 */
	public static DisplayMetrics getDisplayMetrics() {
		if (displayMetrics == null) {
			displayMetrics = readDisplayMetrics(context);
		}
		return displayMetrics;
	}

	/**
	 * @return screenHeight
	 */
	public static int getScreenHeight() {
		if (screenHeight == -1) {
			// The int is copied once from the shared metrics; later changes to that object are not
			// reflected here because the int itself is kept.
			screenHeight = getDisplayMetrics().heightPixels;
		}
		return screenHeight;
	}

	/**
	 * @return screenWidth
	 */
	public static int getScreenWidth() {
		if (screenWidth == -1) {
			screenWidth = getDisplayMetrics().widthPixels;
		}
		return screenWidth;
	}

	/**
	 * @return density
	 */
	public static float getDensity() {
		if (density == -1) {
			density = getDisplayMetrics().density;
		}
		return density;
	}

	/**
	 * @return densityDpi
	 */
	public static float getDensityDpi() {
		if (densityDpi == -1) {
			densityDpi = getDisplayMetrics().densityDpi;
		}
		return densityDpi;
	}

	/**
	 * @return channel
	 */
	public static String getChannel() {
		if (channel == null) {
			channel = readChannel(context);
		}
		return channel;
	}

	public static String getAppKey() {
		if (appKey == null) {
			appKey = readAppKey(context);
		}
		return appKey;
	}

	/**
	 * @return appName
	 */
	public static String getAppName() {
		if (appName == null) {
			appName = readAppName(context);
		}
		return appName;
	}

	/**
	 * @return packageName
	 */
	public static String getAppPackage() {
		if (appPackage == null) {
			appPackage = context.getPackageName();
		}
		return appPackage;
	}

	/**
	 * @return versionName
	 */
	public static String getVersionName() {
		if (versionName == null) {
			versionName = readVersionName(context);
		}
		return versionName;
	}

	/**
	 * @return versionCode
	 */
	public static int getVersionCode() {
		if (versionCode == -1) {
			versionCode = readVersionCode(context);
		}
		return versionCode;
	}

	/**
	 * @return networkType
	 */
	public static String getNetworkType() {
		if (networkType == null) {
			networkType = readNetworkType(context);
		}
		return networkType;
	}

	/**
	 * @return cpu info
	 */
	public static String getCpuInfo() {
		// Tests for empty rather than null, so an empty result from a failed read is tried again
		// on each call.
		if (TextUtils.isEmpty(cpuInfo)) {
			cpuInfo = readCpuInfo();
		}
		return cpuInfo;
	}

	/**
	 * @return ram size
	 */
	public static String getRamSize() {
		if (TextUtils.isEmpty(ramSize)) {
			// Appending an empty string turns the byte count into text, e.g. 3917168640 becomes
			// "3917168640"; that text is never empty, so the read happens once.
			ramSize = readTotalMemory(context) + "";
		}
		return ramSize;
	}

	/**
	 * @return rom size
	 */
	public static String getRomSize() {
		if (TextUtils.isEmpty(romSize)) {
			romSize = readRomSize() + "";
		}
		return romSize;
	}

	/**
	 * @return sd card size
	 */
	public static String getSdSize() {
		if (TextUtils.isEmpty(sdSize)) {
			sdSize = readSdSize() + "";
		}
		return sdSize;
	}

	/**
	 * @return Boot time
	 */
	public static String getBootTime() {
		if (TextUtils.isEmpty(bootTime)) {
			bootTime = readBootTime();
		}
		return bootTime;
	}

	/**
	 * @return Ua
	 */
	public static String getUserAgent() {
		if (TextUtils.isEmpty(userAgent)) {
			userAgent = readUserAgent();
		}
		return userAgent;
	}

	/**
	 * @return Ssid
	 */
	public static String getSsid() {
		if (TextUtils.isEmpty(ssid)) {
			// WifiInfo.getSSID wraps a UTF-8 network name in double quotes, so they are stripped,
			// e.g. "home" with quotes becomes home.
			ssid = readSsid().replaceAll("\"", "");
		}
		return ssid;
	}

	/**
	 * @return Bssid
	 */
	public static String getBssid() {
		if (TextUtils.isEmpty(bssid)) {
			bssid = readBssid();
		}
		return bssid;
	}

	/**
	 * @return WalleChannel
	 */
	public static String getWalleChannel() {
		if (TextUtils.isEmpty(walleChannel)) {
			// Read through ChannelUtils, apart from the meta-data channel that getChannel uses.
			walleChannel = ChannelUtils.getChannel(context);
		}
		return walleChannel;
	}

	private static String readMacAddress(final Context context) {
		// Starts from the zero placeholder, so the result stays set when the Wi-Fi service or its
		// connection info is missing.
		String macAddress = SdkConstants.zeroMacAddress;
		try {
			WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = (null == mWifiManager) ? null : mWifiManager.getConnectionInfo();
			if (null != info) {
				macAddress = info.getMacAddress();

				if (!TextUtils.isEmpty(macAddress)) {
					// an address made only of separators counts as missing
					if (TextUtils.isEmpty(macAddress.replace(":", "")))
						return SdkConstants.zeroMacAddress;
				} else {
					return SdkConstants.zeroMacAddress;
				}
			}
		} catch (Exception e) {
			return SdkConstants.zeroMacAddress;
		}
		// Reached with either the reported address, once the checks above have passed, or the
		// placeholder when no connection info was available.
		return macAddress;
	}

	private static String readSsid() {
		String ssid = SdkConstants.wifiName;
		try {
			WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo mInfo = (null == mWifiManager) ? null : mWifiManager.getConnectionInfo();
			if (null != mInfo) {
				// The result is returned as reported, quotes included; getSsid strips them.
				ssid = mInfo.getSSID();
				if (ssid != null) {
					return ssid;
				} else {
					return SdkConstants.wifiName;
				}
			}
		} catch (Exception e) {}
		return ssid;
	}

	private static String readBssid() {
		String bssid = SdkConstants.wifiName;
		try {
			WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo mInfo = (null == mWifiManager) ? null : mWifiManager.getConnectionInfo();
			if (null != mInfo) {
				bssid = mInfo.getBSSID();
				if (bssid != null) {
					return bssid;
				} else {
					return SdkConstants.wifiName;
				}
			}
		} catch (Exception e) {}
		return bssid;
	}

	/**
	 * Get bluetooth name.
	 */
	public static String getBluetoothName() {
		String display = "";
		try {
			// getDefaultAdapter returns null on devices without Bluetooth; the resulting exception
			// falls back to the model name.
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			display = bluetoothAdapter.getName();
		} catch (Exception e) {
			display = Build.MODEL;
		}
		return display;
	}

	private static String readAndroidId(Context context) {
		String androidId = SdkConstants.zeroAndroidId;

		try {
			// On failure the zero placeholder set above is kept.
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		} catch (Exception e) {}
		return androidId;
	}

	private static String readImei(final Context context) {
		String imei = SdkConstants.fakeImei;

		try {
			// "phone" is the TelephonyManager service name; getDeviceId can throw without
			// permission, and that lands in the catch and gives fakeImei.
			TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService("phone");
			imei = phoneMgr.getDeviceId();
			// Any letter anywhere in the id switches to the Build lookup, while an id made only of
			// digits is kept as reported.
			Pattern pattern = Pattern.compile(".*[a-zA-Z]+.*");
			// A null id makes matcher throw, and the catch turns that into fakeImei, so the null
			// check below only guards a null from readImeiFromBuild.
			Matcher matcher = pattern.matcher(imei);
			if (matcher.matches()) {
				Logger.debug("you zi mu");
				imei = readImeiFromBuild();
			}
			Logger.debug("imei=" + imei);

			if (imei == null) {
				imei = SdkConstants.fakeImei;
			}
		} catch (Exception e) {
			imei = SdkConstants.fakeImei;
			Logger.debug("getImei error = " + e);
		}
		return imei;
	}

	private static String readImeiFromBuild() {
		try {
			// Takes the first declared method named getString on Build and invokes it statically
			// with a property key; no match or any failure gives fakeImei.
			Class buildClass = Class.forName("android.os.Build");
			Method[] methods = buildClass.getDeclaredMethods();
			for (int i = 0; i < methods.length; i++) {
				Method method = methods[i];
				if (method.getName().equals("getString")) {
					method.setAccessible(true);
					return (String) method.invoke(buildClass, "gsm.imei1");
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return SdkConstants.fakeImei;
	}

	private static String[] readImsi(Context context) {
		// Slot 0 comes from the default manager, and slot 1 from up to three reflective lookups,
		// each tried only while slot 1 is still empty.
		String[] imsis = new String[2];

		try {
			TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(SdkConstants.phoneService);
			imsis[0] = phoneMgr.getSubscriberId();

			String imsi1 = null;
			try {
				Method method = phoneMgr.getClass().getDeclaredMethod(
						SdkConstants.getSubscriberIdGeminiMethod,
						new Class[] { int.class });
				method.setAccessible(true);
				// Each fallback passes index 1, and its result is what ends up in imsis[1].
				imsi1 = (String) method.invoke(phoneMgr, new Object[] { Integer.valueOf(1) });
			} catch (Exception e) {
				imsi1 = null;
			}

			imsis[1] = imsi1;
			if (TextUtils.isEmpty(imsis[1])) {
				try {
					Class<?> classSm = Class.forName(SdkConstants.msimTelephonyManagerClass);

					Object phoneMsm = context.getSystemService(SdkConstants.phoneMsimService);

					Method method = classSm.getMethod(
							SdkConstants.getSubscriberIdMethod, new Class[] { int.class });
					method.setAccessible(true);
					imsi1 = (String) method.invoke(phoneMsm, new Object[] { Integer.valueOf(1) });
				} catch (Exception e) {
					imsi1 = null;
				}
			}
			// Reassigning here keeps an earlier success, because imsi1 still holds it when this
			// block was skipped.
			imsis[1] = imsi1;

			if (TextUtils.isEmpty(imsis[1])) {
				try {
					Class<?> classPhoneFactory = Class.forName(SdkConstants.phoneFactoryClass);

					Method method = classPhoneFactory.getMethod(
							SdkConstants.getServiceNameMethod,
							new Class[] { String.class, int.class });
					TelephonyManager newPhoneMgr = (TelephonyManager) context
							.getSystemService((String) method.invoke(classPhoneFactory, new Object[]{"phone", Integer.valueOf(1)}));
					imsi1 = newPhoneMgr.getSubscriberId();
				} catch (Exception e) {
					imsi1 = null;
				}
			}

			imsis[1] = imsi1;
		} catch (IllegalArgumentException | SecurityException e) {}
		return imsis;
	}

	private static int readVersionCode(Context context) {
		// -1 on failure matches the getter's unread marker.
		int versionCode = -1;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (Exception e) {}
		return versionCode;
	}

	private static String readVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {}
		return versionName;
	}

	private static DisplayMetrics readDisplayMetrics(final Context context) {
		return context.getResources().getDisplayMetrics();
	}

	private static String readChannel(Context context) {
		String channel;
		// A channel stored in preferences wins over manifest meta-data.
		SharedPreferences sharedPreferences = context.getSharedPreferences(SdkConstants.sharePrefsName, 0);
		channel = sharedPreferences.getString(SdkConstants.shareChannelKey, SdkConstants.unsetValue);
		// unsetValue means nothing is stored, and only then is meta-data consulted.
		if (channel.equals(SdkConstants.unsetValue)) {
			try {
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
				if (info != null && info.metaData != null) {
					channel = info.metaData.getString(SdkConstants.channelIdKey);
					if (channel == null) {
						// Numeric meta-data is held as an int, so getString returns null for it
						// and the int is read instead; a missing key gives 0, i.e. "0".
						channel = info.metaData.getInt(SdkConstants.channelIdKey) + "";
					}
					if (channel == null) {
						channel = SdkConstants.unsetValue;
					}
				}
			} catch (Exception e) {}
		}
		return channel;
	}

	private static String readAppKey(Context context) {
		// PrefsHelper returns an empty string for a missing key, so the empty check below triggers
		// the meta-data lookup.
		String appKey = PrefsHelper.getString(DeviceInfo.context,SdkConstants.shareAppKeyKey);
		Logger.debug("defaultAppKey = "+appKey);
				
		if (TextUtils.isEmpty(appKey)) {
			try {
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
				if (info != null && info.metaData != null) {
					appKey = info.metaData.getString(SdkConstants.appKeyMetaKey);
					if (appKey == null) {
						// Same int fallback as the channel: a numeric key becomes text, and a
						// missing key gives "0".
						appKey = info.metaData.getInt(SdkConstants.appKeyMetaKey) + "";
					}
					Logger.debug(appKey);
					if (appKey == null) {
						appKey = "";
					}
				}
			} catch (Exception e) {
				// On failure appKey keeps the empty value from preferences, and getAppKey keeps
				// that non-null result.
				e.printStackTrace();
			}
		}
		return appKey;
	}

	private static String readAppName(Context context) {
		// Falls back to unknownValue if the label cannot be loaded.
		String appName = SdkConstants.unknownValue;
		try {
			PackageManager pm = context.getPackageManager();
			appName = pm.getApplicationInfo(context.getPackageName(), 0).loadLabel(pm).toString();
		} catch (Exception e) {}
		return appName;
	}

	/**
	 * Returns "" when there is no active connected network or when the network is neither Wi-Fi
	 * nor mobile.
	 */
	public static String readNetworkType(Context context) {
		String network = "";

		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if ((networkInfo != null) && networkInfo.isConnected()) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				network = SdkConstants.wifiType;
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				String subTypeName = networkInfo.getSubtypeName();
				int subType = networkInfo.getSubtype();
				// Known mobile subtypes are mapped to generation labels from SdkConstants.
				switch (subType) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					return SdkConstants.network2G;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					return SdkConstants.network3G;
				case TelephonyManager.NETWORK_TYPE_LTE:
					return SdkConstants.network4G;
				// An unlisted subtype still counts as 3G when its name matches one of three known
				// names; otherwise its raw subtype name is returned.
				default:
					if (subTypeName.equalsIgnoreCase(SdkConstants.networkTdScdma)
							|| subTypeName.equalsIgnoreCase(SdkConstants.networkWcdma)
							|| subTypeName.equalsIgnoreCase(SdkConstants.networkCdma2000)) {
						return SdkConstants.network3G;
					} else {
						return subTypeName;
					}
				}
			}
		}

		return network;
	}

	public static long readTotalMemory(Context context) {
		// totalMem is reported in bytes.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return info.totalMem;
	}

	// seconds since boot, at least 1
	private static String readBootTime() {
		// elapsedRealtime counts milliseconds since boot, including deep sleep.
		long uptime = SystemClock.elapsedRealtime();
		uptime = uptime / 1000;
		// Integer division can give 0, e.g. 800 ms gives 0, which then becomes 1.
		uptime = uptime == 0 ? 1 : uptime;
		return String.valueOf(uptime);
	}

	// get User-Agent
	private static String readUserAgent() {
		// A WebView must be created on the UI thread, which ties initialize to that thread while
		// userAgent is unset.
		WebView webview = new WebView(context);
		WebSettings webSettings = webview.getSettings();
		return webSettings.getUserAgentString();
	}

	/**
	 * get sd card size
	 */
	public static long readSdSize() {
		long[] sdCardInfo = new long[2]; // 0: totalSize 1:availableSize
		try {
			String state = Environment.getExternalStorageState();
			// Returns 0 when external storage is not mounted or StatFs fails.
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				File sdcardDir = Environment.getExternalStorageDirectory();
				StatFs sf = new StatFs(sdcardDir.getPath());
				long bSize = sf.getBlockSize();
				long bTotalCount = sf.getBlockCount();
				long bAvailCount = sf.getAvailableBlocks();
				// E.g. 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000 bytes.
				sdCardInfo[0] = bSize * bTotalCount; // total Size
				sdCardInfo[1] = bSize * bAvailCount; // available Size
			}
		} catch (Exception e) {}
		return sdCardInfo[0];
	}

	/**
	 * get phone rom size
	 */
	public static long readRomSize() {
		long[] romInfo = new long[2]; // 0: totalSize 1:availableSize
		// The total comes from readDataTotalSize, which reads the same data partition.
		romInfo[0] = readDataTotalSize();
		File root = Environment.getDataDirectory();
		StatFs sf = new StatFs(root.getPath());
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();
		romInfo[1] = blockSize * availCount; // available Size
		return romInfo[0];
	}

	/**
	 * @return total size of the data partition
	 */
	public static long readDataTotalSize() {
		// Block size times block count, e.g. 4096 times 2,000,000 gives 8,192,000,000 bytes.
		StatFs sf = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = sf.getBlockSize();
		long blockCount = sf.getBlockCount();
		return blockSize * blockCount;
	}

	/**
	 * get android os info. cpu info
	 */
	public static String readCpuInfo() {
		String[] cpuInfo = new String[] { "", "" };
		BufferedReader bufferedReader = null;
		try {
			// Only the first two lines of the file are read.
			bufferedReader = new BufferedReader(new FileReader(SdkConstants.cpuInfoPath), 8192);
			String line = bufferedReader.readLine();
			String[] parts = line.split("\\s+");
			// Tokens from the third on are joined with trailing spaces, e.g. "Processor : AArch64
			// rev 4" drops "Processor" and ":" and gives "AArch64 rev 4 ".
			for (int i = 2; i < parts.length; i++) {
				cpuInfo[0] += parts[i] + " ";
			}
			line = bufferedReader.readLine();
			parts = line.split("\\s+");
			cpuInfo[1] += parts[2];

			bufferedReader.close();
		} catch (IOException | RuntimeException e) {}
		return cpuInfo[0];
	}

	/**
	 * @return the orientation
	 */
	public static int getOrientation() {
		Configuration cfg = context.getResources().getConfiguration();
		// 1 for landscape, 0 for every other orientation, including undefined.
		return cfg.orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
	}
}
