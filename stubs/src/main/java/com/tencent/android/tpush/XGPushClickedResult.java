// Stand-in for the XG push SDK (device side, no push server here): a notification clicked or dismissed by the user;
// a run or test plays the device by broadcasting toIntent(context).
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

public class XGPushClickedResult {
	public static final int NOTIFACTION_CLICKED_TYPE = 0;
	public static final int NOTIFACTION_DELETED_TYPE = 2;
	private final String content;
	private final int actionType;

	public XGPushClickedResult(String content, int actionType) {
		this.content = content;
		this.actionType = actionType;
	}

	XGPushClickedResult(Intent intent) {
		this(intent.getStringExtra("content"), intent.getIntExtra("actionType", NOTIFACTION_CLICKED_TYPE));
	}

	public Intent toIntent(Context context) {
		return XGPushBaseReceiver.newIntent(context, XGPushBaseReceiver.TYPE_CLICKED)
				.putExtra("content", content).putExtra("actionType", actionType);
	}

	public int getActionType() {
		return actionType;
	}

	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		return "XGPushClickedResult [content=" + content + ", actionType=" + actionType + "]";
	}
}
