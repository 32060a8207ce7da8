package com.jalreria;

/**
 * 图片配置
 */
public class AdImageInfo {
	public String cxUrl;
	public String bxUrl;
	public String qxUrl;
	public String sxUrl;
	public String closed;
	public String find;
}
