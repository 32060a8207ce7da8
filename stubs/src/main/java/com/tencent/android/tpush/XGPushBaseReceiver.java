// Stand-in for the XG push SDK (device side, no push server here): the app's receiver base; hands each broadcast
// (an operation result from XGPushManager, or a message a run/test sends as the server) to its callback.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	public static final int SUCCESS = 0;
	/** SDK发给应用接收器的广播（清单里为接收器注册） */
	public static final String ACTION = "com.tencent.android.tpush.action.PUSH";
	static final String EXTRA_TYPE = "type";
	static final String EXTRA_CODE = "errorCode";
	static final String EXTRA_TAG = "tagName";
	static final int TYPE_REGISTER = 1;
	static final int TYPE_UNREGISTER = 2;
	static final int TYPE_SET_TAG = 3;
	static final int TYPE_DELETE_TAG = 4;
	static final int TYPE_TEXT_MESSAGE = 5;
	static final int TYPE_SHOWED = 6;
	static final int TYPE_CLICKED = 7;

	static Intent newIntent(Context context, int type) {
		return new Intent(ACTION).setPackage(context.getPackageName()).putExtra(EXTRA_TYPE, type);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int code = intent.getIntExtra(EXTRA_CODE, SUCCESS);
		String tag = intent.getStringExtra(EXTRA_TAG);
		switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
		case TYPE_REGISTER:
			onRegisterResult(context, code, new XGPushRegisterResult(intent));
			break;
		case TYPE_UNREGISTER:
			onUnregisterResult(context, code);
			break;
		case TYPE_SET_TAG:
			onSetTagResult(context, code, tag);
			break;
		case TYPE_DELETE_TAG:
			onDeleteTagResult(context, code, tag);
			break;
		case TYPE_TEXT_MESSAGE:
			onTextMessage(context, new XGPushTextMessage(intent));
			break;
		case TYPE_SHOWED:
			onNotifactionShowedResult(context, new XGPushShowedResult(intent));
			break;
		case TYPE_CLICKED:
			onNotifactionClickedResult(context, new XGPushClickedResult(intent));
			break;
		default:
			break;
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);
}
