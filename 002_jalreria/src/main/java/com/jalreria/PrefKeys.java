package com.jalreria;

/**
 * 偏好设置键
 */
public class PrefKeys {
	public static final String shareAppKeyKey = SdkConstants.shareAppKeyKey;
	public static final String shareChannelKey = SdkConstants.shareChannelKey;
	// 展示广告的Activity类名
	public static final String jkActivityNameKey = "jk_activity_name";
	// 详情页Activity类名
	public static final String jkDetailActivityNameKey = "jk_detail_activity_name";
}
