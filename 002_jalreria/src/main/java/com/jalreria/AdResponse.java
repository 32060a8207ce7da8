package com.jalreria;

/**
 * 广告响应，由AdJsonParser.parseAdResponse填充
 */
public class AdResponse {
	public int resultCode;
	public int adStyle;
	public int adType;
	public String advertId = "";
	public String advertKey = "";
	public String adName = "";
	public String advertUrl = "";
	public int advertiserId;
	public String veOk = "";
	public int dlTime;
	public String deepLinkList = "";
	public String closeTime = "";
	public int playMode;
	public String appStoreClickThrough = "";
	public String appStorePackageName = "";
	public boolean reportClick;
	public String topImg = "";
	public String quickReceiveYes = "";
	public String quickReceiveNo = "";
	public String gifImg = "";
	public String noFlowYes = "";
	public String noFlowNo = "";
	public long expDate;
	public String packageNameAlt = "";
	public String apkUrl = "";
	public String linkUrl = "";
	public String landingPage = "";
	public String source = "";
	public int materielFormat;
	public String materielContent = "";
}
