package com.jalreria;

public class DownloadInfo {
	public String dstLink="";
	public String clickId="";
}
