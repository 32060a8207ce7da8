package com.jalreria;

public class DownloadInfo {
	public String dstLink="";
	public String clickId="";
	public int adSpaceType;
	public int adType;
	public int actionType;
	public String apkUrl = "";
	public String detailUrl = "";
	public String appStorePackageName = "";
	public String appStoreClickThrough = "";
	public String landingPage = "";
	public String videoUrl = "";
	public int videoPlayModel;

	public void setDownloadUrl(String url) {
		apkUrl = url;
	}
}
