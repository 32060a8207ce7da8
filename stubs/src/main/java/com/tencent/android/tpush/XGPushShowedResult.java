// Stand-in for the XG push SDK (device side, no push server here): a notification shown in the status bar;
// a run or test plays the server by broadcasting toIntent(context).
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

public class XGPushShowedResult extends XGPushTextMessage {
	private final long msgId;
	private final String activity;
	private final int notificationActionType;

	public XGPushShowedResult(long msgId, String title, String content, String customContent, String activity,
			int notificationActionType) {
		super(title, content, customContent);
		this.msgId = msgId;
		this.activity = activity;
		this.notificationActionType = notificationActionType;
	}

	XGPushShowedResult(Intent intent) {
		super(intent);
		msgId = intent.getLongExtra("msgId", 0);
		activity = intent.getStringExtra("activity");
		notificationActionType = intent.getIntExtra("notificationActionType", 0);
	}

	@Override
	public Intent toIntent(Context context) {
		return put(XGPushBaseReceiver.newIntent(context, XGPushBaseReceiver.TYPE_SHOWED)).putExtra("msgId", msgId)
				.putExtra("activity", activity).putExtra("notificationActionType", notificationActionType);
	}

	public long getMsgId() {
		return msgId;
	}

	public String getActivity() {
		return activity;
	}

	public int getNotificationActionType() {
		return notificationActionType;
	}

	@Override
	public String toString() {
		return "XGPushShowedResult [msgId=" + msgId + ", title=" + getTitle() + ", content=" + getContent()
				+ ", activity=" + activity + "]";
	}
}
