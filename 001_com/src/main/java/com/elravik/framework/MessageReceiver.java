/*
 * Receives callbacks from the XG push SDK through its base receiver and either logs them or
 * forwards them to the plugin layer. Registration, unregistration and tag results are only logged.
 * Shown notifications and pass-through text messages are packed into a JSON string and passed to
 * PushWrapper.onActionResult with code 0. The adapter for that call is read from PushXinge's
 * static getter, so it is whichever PushXinge was constructed last, or null if none has been
 * constructed.
 */
package com.elravik.framework;

import android.content.Context;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息接收广播
 *
 */
public class MessageReceiver extends XGPushBaseReceiver {
	/**
	 * Tag that both LogE and LogD pass to PluginHelper, so every line from this receiver is
	 * grouped under one name.
	 */
	private final static String LOG_TAG = "MessageReceiver";
	
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		// Callbacks with a missing context or result return early and log nothing.
		if (context == null || message == null) {
			return;
		}
		// Only the click and deletion action types get their own log line; any other type falls
		// through and only the content is logged.
		if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
			// 通知在通知栏被点击啦。。。。。
			// APP自己处理点击的相关动作
			// 这个动作可以在activity的onResume也能监听
			// click 0 dismiss 2
			LogD("通知被打开 :" + message);
		} else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
			// 通知被清除啦。。。。
			// APP自己处理通知被清除后的相关动作
			LogD("通知被清除 :" + message);
		}

		// 获取自定义key-value
		LogD(message.getContent());
	}

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		LogD("您有1条新消息, 通知被展示 ， " + notifiShowedRlt.toString());

		// If a put throws, the catch still forwards whatever was added before it. For example, a
		// failure on "content" sends a string holding only msgId and title.
		JSONObject json = new JSONObject();
		try {
			json.put("msgId", notifiShowedRlt.getMsgId());
			json.put("title", notifiShowedRlt.getTitle());
			json.put("content", notifiShowedRlt.getContent());
			json.put("customContent", notifiShowedRlt.getCustomContent());
			json.put("activity", notifiShowedRlt.getActivity());
			json.put("notificationActionType", notifiShowedRlt.getNotificationActionType());

			// The same code 0 is used by onTextMessage, so a listener can tell the two apart only
			// by the keys, such as msgId, which appears here and not there.
			PushWrapper.onActionResult(PushXinge.getAdapter(), 0, json.toString());
		} catch (JSONException e) {
			PushWrapper.onActionResult(PushXinge.getAdapter(), 0, json.toString());
			LogE("onNotifactionShowedResult error", e);
		}
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		// Any value other than SUCCESS is treated as failure, and the raw code is appended to the
		// log text.
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		LogD(text);

	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		LogD(text);
	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		LogD(text);

	}


	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = message + "注册成功";
            // 在这里拿token
            String token = message.getToken();
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		LogD(text);
	}

	// 消息透传
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// Unlike the other callbacks, this one has no early return for a null context or message.
		String text = "收到消息:" + message.toString();

		LogD(text);

		// APP自主处理消息的过程...
		
		JSONObject json = new JSONObject();
		// This payload carries title, content and customContent but no msgId. A JSON failure still
		// forwards the partial object, as in onNotifactionShowedResult.
		try {
			json.put("title", message.getTitle());
			json.put("content", message.getContent());
			json.put("customContent", message.getCustomContent());

			PushWrapper.onActionResult(PushXinge.getAdapter(), 0, json.toString());
		} catch (JSONException e) {
			PushWrapper.onActionResult(PushXinge.getAdapter(), 0, json.toString());
			LogE("onTextMessage error", e);
		}
	}

	/**
	 * Picks the two-argument or three-argument PluginHelper.LogE depending on whether an exception
	 * was supplied.
	 */
	public void LogE(String msg, Exception e) {
		if (null == e) {
			PluginHelper.LogE(MessageReceiver.LOG_TAG, msg);
		} else {
			PluginHelper.LogE(MessageReceiver.LOG_TAG, msg ,e);
		}
	}

	/**
	 * Catches any failure inside PluginHelper.LogD and reports it through LogE, so a logging error
	 * does not escape into the SDK callback.
	 */
	public void LogD(String msg) {
		try {
			PluginHelper.LogD(MessageReceiver.LOG_TAG, msg);
		} catch (Exception e) {
			LogE("LogD error", e);
		}
	}
}
