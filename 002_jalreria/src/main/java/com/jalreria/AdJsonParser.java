package com.jalreria;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdJsonParser {
	/**
	 * 构建json请求
	 * 
	 * @param adStyle
	 * @return
	 */
	public JSONObject buildRequestJson(String adStyle) {
		JSONObject jsons = new JSONObject();
		try {
			if (TextUtils.isEmpty(adStyle) || TextUtils.isEmpty(DeviceInfo.getAppKey()) ||  TextUtils.isEmpty(DeviceInfo.getChannel())) {
				return null;
			}
			jsons.put(SdkConstants.KEY_AD_STYLE, adStyle);
			jsons.put(SdkConstants.KEY_APP_KEY, DeviceInfo.getAppKey());
			jsons.put(SdkConstants.KEY_CHANNEL, DeviceInfo.getChannel());
			jsons.put(SdkConstants.KEY_APP_NAME, DeviceInfo.getAppName());
			jsons.put(SdkConstants.KEY_APP_PACKAGE, DeviceInfo.getAppPackage());
			jsons.put(SdkConstants.KEY_VERSION_CODE, DeviceInfo.getVersionCode());
			jsons.put(SdkConstants.KEY_VERSION_NAME, DeviceInfo.getVersionName());
			jsons.put(SdkConstants.KEY_SDK_VERSION, SdkConstants.SDK_VERSION);
			jsons.put(SdkConstants.KEY_BRAND, Build.BRAND);
			jsons.put(SdkConstants.KEY_NETWORK_TYPE, DeviceInfo.getNetworkType());
			jsons.put(SdkConstants.KEY_MAC_ADDRESS, DeviceInfo.getMacAddress());
			jsons.put(SdkConstants.KEY_ANDROID_ID, DeviceInfo.getAndroidId());
			jsons.put(SdkConstants.KEY_OS_VERSION, Build.VERSION.RELEASE);
			jsons.put(SdkConstants.KEY_SDK_INT, Build.VERSION.SDK_INT);
			jsons.put(SdkConstants.KEY_MODEL, Build.MODEL);
			jsons.put(SdkConstants.KEY_BLUETOOTH_NAME, DeviceInfo.getBluetoothName());
			jsons.put(SdkConstants.KEY_IMSI, DeviceInfo.getImsi()[0]+","+DeviceInfo.getImsi()[1]);
			jsons.put(SdkConstants.KEY_IMEI, DeviceInfo.getImei());
			jsons.put(SdkConstants.KEY_BATTERY_LEVEL, DeviceInfo.batteryLevel);
			jsons.put(SdkConstants.KEY_SD_SIZE, DeviceInfo.getSdSize());
			jsons.put(SdkConstants.KEY_ROM_SIZE, DeviceInfo.getRomSize());
			jsons.put(SdkConstants.KEY_RAM_SIZE, DeviceInfo.getRamSize());
			jsons.put(SdkConstants.KEY_CPU_INFO, DeviceInfo.getCpuInfo());
			jsons.put(SdkConstants.KEY_USER_AGENT, DeviceInfo.getUserAgent());
			jsons.put(SdkConstants.KEY_SCREEN_HEIGHT, DeviceInfo.getScreenHeight());
			jsons.put(SdkConstants.KEY_SCREEN_WIDTH, DeviceInfo.getScreenWidth());
			jsons.put(SdkConstants.KEY_DENSITY, DeviceInfo.getDensity());
			jsons.put(SdkConstants.KEY_DENSITY_DPI, DeviceInfo.getDensityDpi());
			jsons.put(SdkConstants.KEY_BOOT_TIME, DeviceInfo.getBootTime());
			jsons.put(SdkConstants.KEY_ORIENTATION, DeviceInfo.getOrientation());
			jsons.put(SdkConstants.KEY_SSID, DeviceInfo.getSsid());
			jsons.put(SdkConstants.KEY_BSSID, DeviceInfo.getBssid());
			jsons.put(SdkConstants.KEY_WALLE_CHANNEL, DeviceInfo.getWalleChannel());
			if(SdkConstants.advertiserId>0){
				jsons.put(SdkConstants.KEY_ADVERTISER_ID, SdkConstants.advertiserId);
			}
			if(!TextUtils.isEmpty(SdkConstants.tempPath)){
				jsons.put(SdkConstants.KEY_TEMP_PATH, SdkConstants.tempPath);
			}
			if(!TextUtils.isEmpty(SdkConstants.tempName)){
				jsons.put(SdkConstants.KEY_TEMP_NAME, SdkConstants.tempName);
			}
			if(!TextUtils.isEmpty(SdkConstants.tempData)){
				jsons.put(SdkConstants.KEY_TEMP_DATA, SdkConstants.tempData);
			}
			if(!TextUtils.isEmpty(SdkConstants.tempUrl)){
				jsons.put(SdkConstants.KEY_TEMP_URL, SdkConstants.tempUrl);
				Logger.error("StringUtils.requestid = " + SdkConstants.tempUrl );
			}
		} catch (JSONException e) {
			Logger.error("create json error");
		}
		return jsons;
	}

	public AdResponse parseAdResponse(String json, Context context) {
		AdResponse response = new AdResponse();
		try {
			Logger.debug("parseJson:" + json);
			if (!TextUtils.isEmpty(json)) {
				char ch = json.substring(0, 1).toCharArray()[0];
				if (ch == '{') {
					json = new JSONObject(json).getString("result");
				}
				Logger.debug("result = " + json);
				
					JSONArray result = new JSONArray(json);
					JSONObject jsons = (JSONObject) result.get(0);
					response.adStyle = jsons.getInt(SdkConstants.KEY_AD_STYLE);

					if (jsons.has(SdkConstants.KEY_VE_OK)) {
						response.veOk = jsons.getString(SdkConstants.KEY_VE_OK);
					}
					if (jsons.has(SdkConstants.KEY_DL_TIME)) {
						response.dlTime = jsons.getInt(SdkConstants.KEY_DL_TIME);
						if (response.adStyle == 11) {
							PrefsHelper.putInt(context, SdkConstants.PREF_DL_TIME,
									response.dlTime);
						}
					}
					if (jsons.has(SdkConstants.KEY_DEEP_LINK_LIST)) {
						response.deepLinkList = jsons.getString(SdkConstants.KEY_DEEP_LINK_LIST);
						if (response.adStyle == 11) {
							PrefsHelper.putString(context, SdkConstants.PREF_DEEP_LINK_LIST,
									response.deepLinkList);
						}
						Logger.debug("deeplinklist=="+response.deepLinkList);
					}
					if (jsons.has(SdkConstants.KEY_CLOSE_TIME)) {
						response.closeTime = jsons.getString(SdkConstants.KEY_CLOSE_TIME);
					}
					if (jsons.has(SdkConstants.KEY_PLAY_MODE)) {
						response.playMode = jsons.getInt(SdkConstants.KEY_PLAY_MODE);
					}
					if (jsons.has(SdkConstants.KEY_APP_STORE_CLICK_THROUGH)) {
						response.appStoreClickThrough = jsons
								.getString(SdkConstants.KEY_APP_STORE_CLICK_THROUGH);
					}
					if (jsons.has(SdkConstants.KEY_APP_STORE_PACKAGE_NAME)) {
						response.appStorePackageName = jsons
								.getString(SdkConstants.KEY_APP_STORE_PACKAGE_NAME);
					}
					response.advertId = jsons.getString(SdkConstants.KEY_ADVERT_ID);
					if (jsons.has(SdkConstants.KEY_ADVERT_KEY)) {
						response.advertKey = jsons.getString(SdkConstants.KEY_ADVERT_KEY);
					}
					if (jsons.has(SdkConstants.KEY_AD_TYPE)) {
						response.adType = jsons.getInt(SdkConstants.KEY_AD_TYPE);
					}
					if (jsons.has(SdkConstants.KEY_AD_NAME)) {
						response.adName = jsons.getString(SdkConstants.KEY_AD_NAME);
					}
					if (jsons.has(SdkConstants.KEY_ADVERT_URL)) {
						response.advertUrl = jsons.getString(SdkConstants.KEY_ADVERT_URL);
					}
					if (jsons.has(SdkConstants.KEY_ADVERTISER_ID)) {
						response.advertiserId = jsons.getInt(SdkConstants.KEY_ADVERTISER_ID);
					}
					response.reportClick = jsons.has(SdkConstants.KEY_REPORT_CLICK)?jsons
							.getBoolean(SdkConstants.KEY_REPORT_CLICK):false;

					if (jsons.has(SdkConstants.KEY_TOP_IMG)) {
						response.topImg = jsons
								.getString(SdkConstants.KEY_TOP_IMG);
						response.quickReceiveYes = jsons
								.getString(SdkConstants.KEY_QUICK_RECEIVE_YES);
						response.quickReceiveNo = jsons
								.getString(SdkConstants.KEY_QUICK_RECEIVE_NO);
						response.gifImg = jsons
								.getString(SdkConstants.KEY_GIF_IMG);
						response.noFlowYes = jsons
								.getString(SdkConstants.KEY_NO_FLOW_YES);
						response.noFlowNo = jsons
								.getString(SdkConstants.KEY_NO_FLOW_NO);
					}

					if(jsons.has(SdkConstants.KEY_EXP_DATE)){
						response.expDate=jsons.getLong(SdkConstants.KEY_EXP_DATE);
					}
					Logger.debug("expdate==  "+response.expDate);
					Logger.debug("isClick==  "+response.reportClick);
					switch (response.adType) {
					case 0:
						if (jsons.has(SdkConstants.KEY_APP_PACKAGE)) {
							response.packageNameAlt = jsons
									.getString(SdkConstants.KEY_APP_PACKAGE);
						} else {
							response.packageNameAlt = "";
						}
						break;
					case 1:
						response.apkUrl = jsons
								.getString(SdkConstants.KEY_APK_URL);
						if (jsons.has(SdkConstants.KEY_APP_PACKAGE)) {
							response.packageNameAlt = jsons
									.getString(SdkConstants.KEY_APP_PACKAGE);
						} else {
							response.packageNameAlt = "";
						}
						break;
					case 2:
						Logger.debug(" AD_TYPE_LINK***");
						response.linkUrl = jsons
								.has(SdkConstants.KEY_LINK_URL) ? jsons
								.getString(SdkConstants.KEY_LINK_URL) : "";
						break;

					case 3:
						response.linkUrl = jsons
								.has(SdkConstants.KEY_LINK_URL) ? jsons
								.getString(SdkConstants.KEY_LINK_URL) : "";
						response.apkUrl = jsons
								.has(SdkConstants.KEY_APK_URL) ? jsons
								.getString(SdkConstants.KEY_APK_URL) : "";
						break;
					}

					if (response.adStyle == SdkConstants.AD_STYLE_VIDEO) {
						Logger.error("缓存过期时间 adStyle = "+response.adStyle+" expdate =   "+response.expDate);
						PrefsHelper.putLong(context,SdkConstants.PREF_EXP_DATE_PREFIX + response.adStyle, Long.valueOf(response.expDate*1000L));
						response.landingPage = jsons
								.getString(SdkConstants.KEY_LANDING_PAGE);
						if (jsons.has("apkurl")) {// 安卓下载链接
							response.apkUrl = jsons
									.getString(SdkConstants.KEY_APK_URL);
						}
						
					} 

					try {
						SdkConstants.tempName = jsons.getString(SdkConstants.KEY_TEMP_NAME);
					} catch (Exception e) {
						SdkConstants.tempName = "";
					}

					try {
						response.source = jsons.getString(SdkConstants.KEY_TEMP_DATA);
						SdkConstants.tempData = jsons.getString(SdkConstants.KEY_TEMP_DATA);
					} catch (Exception e) {
						SdkConstants.tempData = "";
					}

					try {
						SdkConstants.tempUrl = jsons.getString(SdkConstants.KEY_TEMP_URL);
					} catch (Exception e) {
						SdkConstants.tempUrl = "";
					}
					

					response.materielFormat = jsons.has(SdkConstants.KEY_MATERIEL_FORMAT)?jsons.getInt(SdkConstants.KEY_MATERIEL_FORMAT):-1;
					response.materielContent = jsons.has(SdkConstants.KEY_MATERIEL_CONTENT)?jsons.getString(SdkConstants.KEY_MATERIEL_CONTENT):"";
					
				
				

			} else {
				response = null;
			}
		} catch (JSONException e) {
			if (response.adStyle == 1) {
				PrefsHelper.putString(context, SdkConstants.PREF_AD_CACHE_PREFIX
						+ "1", "");
			} else if (response.adStyle == 2) {
				PrefsHelper.putString(context, SdkConstants.PREF_AD_CACHE_PREFIX
						+ "2", "");
			} else if (response.adStyle == 3) {
				PrefsHelper.putString(context, SdkConstants.PREF_AD_CACHE_PREFIX
						+ "3", "");
			} else if (response.adStyle == 4) {
				PrefsHelper.putString(context, SdkConstants.PREF_AD_CACHE_PREFIX
						+ "4", "");
			} else if (response.adStyle == 5) {
				PrefsHelper.putString(context, SdkConstants.PREF_AD_CACHE_PREFIX
						+ "5", "");
				PrefsHelper.putBoolean(context, SdkConstants.PREF_STYLE_5_CACHED, false);
			} else {
				PrefsHelper.putString(context, SdkConstants.PREF_AD_CACHE_PREFIX
						+ "1", "");
				PrefsHelper.putString(context, SdkConstants.PREF_AD_CACHE_PREFIX
						+ "2", "");
				PrefsHelper.putString(context, SdkConstants.PREF_AD_CACHE_PREFIX
						+ "3", "");
				PrefsHelper.putString(context, SdkConstants.PREF_AD_CACHE_PREFIX
						+ "4", "");
				PrefsHelper.putString(context, SdkConstants.PREF_AD_CACHE_PREFIX
						+ "5", "");
				PrefsHelper.putBoolean(context, SdkConstants.PREF_STYLE_5_CACHED, false);
			}

			Logger.error(" parseJson error" + e);
			response = null;
		}
		return response;
	}

	protected void  scheduleDelayedRequests(final Context context,
			String reportRequests, final AdTask task ) {
		if(reportRequests == null || reportRequests.equals("null")){
			return;
		}
		try {
			JSONArray ja = new JSONArray(reportRequests);
			Logger.debug("ja=="+ja.toString());
			JSONObject jo= null;
			for(int i=0;i<ja.length();i++){
				jo=(JSONObject) ja.get(i);
				Logger.debug("jo=="+jo);
				String time=jo.getString("time");
				final String url=jo.getString("url").trim();
				
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (task.getStatus() == StatusCode.CLOSE_EARLY) {
							if(task.getPriority() == AdTask.TYPE_DEFAULT && task.getRetryCount() == 0){
								return;
							}
						}
						AdManager.getInstance(context).sendGetToServer(url, task);
					}
				}, Long.parseLong(time));
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 为下载类型的广告初始化下载参数
	 * 
	 * @param json
	 */
	public DownloadInfo parseDownloadInfo(String json) {
		DownloadInfo mDownloadInfo= null;
		Logger.debug("parseDownloadJson:" + json);
		try {
			mDownloadInfo = new DownloadInfo();
			JSONObject jsons = new JSONObject(json);
			mDownloadInfo.dstLink = jsons.getString(SdkConstants.KEY_DST_LINK);
			mDownloadInfo.clickId = jsons.getString(SdkConstants.KEY_CLICK_ID);
			Logger.debug("clickid:"+mDownloadInfo.clickId);
			Logger.debug("dstlink:"+mDownloadInfo.dstLink);
		} catch (JSONException e) {
			Logger.debug("parse ERROR");
			e.printStackTrace();
			mDownloadInfo =null;
		}
		return mDownloadInfo;
	}
	/** 解析json数据 */
	public AdImageInfo parseImageInfo(String json,Context context) {
		
		AdImageInfo mAdImageInfo= null;
		try {
			JSONArray result = new JSONArray(json);
			JSONObject jsons = (JSONObject) result.get(0);
				mAdImageInfo = new AdImageInfo();
				mAdImageInfo.cxUrl = jsons.getString(SdkConstants.KEY_CX_URL);
				mAdImageInfo.bxUrl = jsons.getString(SdkConstants.KEY_BX_URL);
				mAdImageInfo.qxUrl = jsons.getString(SdkConstants.KEY_QX_URL);
				mAdImageInfo.sxUrl=jsons.getString(SdkConstants.KEY_SX_URL);
				if(jsons.has(SdkConstants.KEY_CLOSED)){
					mAdImageInfo.closed = jsons.getString(SdkConstants.KEY_CLOSED);
				}
				if(jsons.has(SdkConstants.KEY_FIND)){
					mAdImageInfo.find = jsons.getString(SdkConstants.KEY_FIND);
				}
				if(jsons.has(SdkConstants.KEY_IMAGE_CONFIG)){
					PrefsHelper.putString(context,SdkConstants.PREF_IMAGE_CONFIG,jsons.getString(SdkConstants.KEY_IMAGE_CONFIG));
				}
				PrefsHelper.putInt(context,SdkConstants.KEY_IMAGE_PERCENT_1,jsons.has(SdkConstants.KEY_IMAGE_PERCENT_1)?jsons.getInt(SdkConstants.KEY_IMAGE_PERCENT_1):100);
				PrefsHelper.putInt(context,SdkConstants.KEY_IMAGE_PERCENT_2,jsons.has(SdkConstants.KEY_IMAGE_PERCENT_2)?jsons.getInt(SdkConstants.KEY_IMAGE_PERCENT_2):100);
				PrefsHelper.putInt(context,SdkConstants.KEY_IMAGE_PERCENT_3,jsons.has(SdkConstants.KEY_IMAGE_PERCENT_3)?jsons.getInt(SdkConstants.KEY_IMAGE_PERCENT_3):100);
				PrefsHelper.putInt(context,SdkConstants.KEY_IMAGE_PERCENT_4,jsons.has(SdkConstants.KEY_IMAGE_PERCENT_4)?jsons.getInt(SdkConstants.KEY_IMAGE_PERCENT_4):100);
				PrefsHelper.putInt(context,SdkConstants.KEY_IMAGE_PERCENT_5,jsons.has(SdkConstants.KEY_IMAGE_PERCENT_5)?jsons.getInt(SdkConstants.KEY_IMAGE_PERCENT_5):100);
				PrefsHelper.putInt(context,SdkConstants.KEY_IMAGE_PERCENT_6,jsons.has(SdkConstants.KEY_IMAGE_PERCENT_6)?jsons.getInt(SdkConstants.KEY_IMAGE_PERCENT_6):100);
				PrefsHelper.putInt(context,SdkConstants.KEY_IMAGE_PERCENT_7,jsons.has(SdkConstants.KEY_IMAGE_PERCENT_7)?jsons.getInt(SdkConstants.KEY_IMAGE_PERCENT_7):100);
				PrefsHelper.putInt(context,SdkConstants.KEY_IMAGE_PERCENT_8,jsons.has(SdkConstants.KEY_IMAGE_PERCENT_8)?jsons.getInt(SdkConstants.KEY_IMAGE_PERCENT_8):100);
				PrefsHelper.putInt(context,SdkConstants.KEY_IMAGE_PERCENT_9,jsons.has(SdkConstants.KEY_IMAGE_PERCENT_9)?jsons.getInt(SdkConstants.KEY_IMAGE_PERCENT_9):100);
				PrefsHelper.putInt(context,SdkConstants.KEY_IMAGE_PERCENT_10,jsons.has(SdkConstants.KEY_IMAGE_PERCENT_10)?jsons.getInt(SdkConstants.KEY_IMAGE_PERCENT_10):100);
				PrefsHelper.putInt(context,SdkConstants.KEY_IMAGE_PERCENT_11,jsons.has(SdkConstants.KEY_IMAGE_PERCENT_11)?jsons.getInt(SdkConstants.KEY_IMAGE_PERCENT_11):100);
				PrefsHelper.putInt(context,SdkConstants.KEY_IMAGE_PERCENT_12,jsons.has(SdkConstants.KEY_IMAGE_PERCENT_12)?jsons.getInt(SdkConstants.KEY_IMAGE_PERCENT_12):100);
				Logger.debug("parseImageJson jsons:"+jsons);
		} catch (Exception e) {
			Logger.debug("parseImageJson:" + e);
			mAdImageInfo = null;
		}
		return mAdImageInfo;
	}

}
