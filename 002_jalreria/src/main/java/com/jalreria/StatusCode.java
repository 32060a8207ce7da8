package com.jalreria;

/**
 * 广告状态码：上报服务器，并作为msg.what发给展示回调
 */
public class StatusCode {
	public static final int SHOW = 2;
	public static final int CLICK = 3;
	public static final int CLOSE = 6;
	// 视频未看完关闭，无奖励
	public static final int CLOSE_EARLY = 7;

	public static final int LANDING_PAGE_OPEN = 61;
	public static final int LANDING_PAGE_LOADED = 62;
	public static final int LANDING_PAGE_ERROR = 63;

	public static final int PLAY_START = 70;
	// 视频看完，发奖励
	public static final int PLAY_COMPLETE = 71;
	public static final int PLAY_QUARTER = 72;
	public static final int PLAY_HALF = 73;
	public static final int PLAY_THREE_QUARTERS = 74;
	public static final int PLAY_PAUSE = 75;
	public static final int PLAY_CONTINUE = 76;
	public static final int PLAY_ERROR = 77;
	public static final int CACHE_START = 78;
	public static final int CACHE_COMPLETE = 79;
}
