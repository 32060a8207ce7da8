package com.jalreria;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次广告事件上报
 */
public class AdTask {
	// 广告已缓存 / 开始展示 / 已关闭
	public static final int STATE_READY = StatusCode.CACHE_COMPLETE;
	public static final int STATE_SHOWING = StatusCode.PLAY_START;
	public static final int STATE_FINISHED = StatusCode.CLOSE;
	// 第三方上报失败后重报时状态码的前缀
	public static final int RETRY_PREFIX = 80;
	public static final int TYPE_DEFAULT = 0;

	private String eventId;
	private String sessionId;
	private int adState;
	private int adType;
	private int style;
	private String url;
	private String title;
	private String description;
	private String imageUrl;
	private String packageName;
	private int duration;
	private String extra;
	private int priority = TYPE_DEFAULT;

	public JSONObject toJson(AdTask task) {
		JSONObject json = new JSONObject();
		try {
			json.put("eventId", task.eventId);
			json.put("sessionId", task.sessionId);
			json.put("adState", task.adState);
			json.put(AdConstants.adStyleKey, task.adType);
			json.put("style", task.style);
			json.put("url", task.url);
			json.put("title", task.title);
			json.put("description", task.description);
			json.put("imageUrl", task.imageUrl);
			json.put("eventPackage", task.packageName);
			json.put("duration", task.duration);
			json.put("extra", task.extra);
		} catch (JSONException e) {
			Logger.error("task toJson error");
		}
		return json;
	}

	public int getStatus() {
		return adState;
	}

	public int getPriority() {
		return priority;
	}

	// 状态码带重报前缀即已重报过一次
	public int getRetryCount() {
		return String.valueOf(adState).startsWith(String.valueOf(RETRY_PREFIX)) ? 1 : 0;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getAdState() {
		return adState;
	}

	public void setAdState(int adState) {
		this.adState = adState;
	}

	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
