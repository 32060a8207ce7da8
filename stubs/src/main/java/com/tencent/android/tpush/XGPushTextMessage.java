// Stand-in for the XG push SDK (device side, no push server here): a pass-through message from the server;
// a run or test plays the server by broadcasting toIntent(context).
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

public class XGPushTextMessage {
	private final String title;
	private final String content;
	private final String customContent;

	public XGPushTextMessage(String title, String content, String customContent) {
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}

	XGPushTextMessage(Intent intent) {
		this(intent.getStringExtra("title"), intent.getStringExtra("content"), intent.getStringExtra("customContent"));
	}

	public Intent toIntent(Context context) {
		return put(XGPushBaseReceiver.newIntent(context, XGPushBaseReceiver.TYPE_TEXT_MESSAGE));
	}

	Intent put(Intent intent) {
		return intent.putExtra("title", title).putExtra("content", content).putExtra("customContent", customContent);
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return "XGPushTextMessage [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
	}
}
