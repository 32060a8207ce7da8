// Stand-in for the XG push SDK (device side, no push server here): registration, account, tags and sessions,
// kept in the app's SharedPreferences; each result goes to the callback and, as a broadcast, to the app's receiver.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class XGPushManager {
	/** 设备未注册（或已反注册） */
	public static final int ERROR_UNREGISTERED = 10001;
	static final String KEY_TOKEN = "token";
	private static final String KEY_REGISTERED = "registered";
	private static final String KEY_ACCOUNT = "account";
	private static final String KEY_TAGS = "tags";
	private static String sActivity = null;
	private static long sStartedAt = 0;

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("tpush", Context.MODE_PRIVATE);
	}

	public static void registerPush(Context context, XGIOperateCallback callback) {
		SharedPreferences p = prefs(context);
		String token = p.getString(KEY_TOKEN, null);
		if (token == null) {
			// 令牌只发一次，之后一直留在应用里
			token = UUID.randomUUID().toString().replace("-", "");
		}
		p.edit().putString(KEY_TOKEN, token).putBoolean(KEY_REGISTERED, true).apply();
		String account = p.getString(KEY_ACCOUNT, null);
		XGPushConfig.log("registerPush token=" + token + " account=" + account);
		callback.onSuccess(token, 0);
		context.sendBroadcast(new XGPushRegisterResult(token, account).toIntent(context));
	}

	/** 以帐号注册，帐号传"*"解绑之前的帐号 */
	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if ("*".equals(account)) {
			editor.remove(KEY_ACCOUNT);
		} else {
			editor.putString(KEY_ACCOUNT, account);
		}
		editor.apply();
		registerPush(context, callback);
	}

	public static void unregisterPush(Context context, XGIOperateCallback callback) {
		SharedPreferences p = prefs(context);
		int code = ERROR_UNREGISTERED;
		if (p.getBoolean(KEY_REGISTERED, false)) {
			// 令牌留下，帐号和标签随注册一起解除
			p.edit().putBoolean(KEY_REGISTERED, false).remove(KEY_ACCOUNT).remove(KEY_TAGS).apply();
			code = XGPushBaseReceiver.SUCCESS;
			callback.onSuccess(null, 0);
		} else {
			callback.onFail(null, code, "device is not registered");
		}
		XGPushConfig.log("unregisterPush code=" + code);
		context.sendBroadcast(XGPushBaseReceiver.newIntent(context, XGPushBaseReceiver.TYPE_UNREGISTER)
				.putExtra(XGPushBaseReceiver.EXTRA_CODE, code));
	}

	public static void setTag(Context context, String tag) {
		changeTag(context, tag, XGPushBaseReceiver.TYPE_SET_TAG);
	}

	public static void deleteTag(Context context, String tag) {
		changeTag(context, tag, XGPushBaseReceiver.TYPE_DELETE_TAG);
	}

	private static void changeTag(Context context, String tag, int type) {
		SharedPreferences p = prefs(context);
		int code = ERROR_UNREGISTERED;
		if (p.getBoolean(KEY_REGISTERED, false)) {
			Set<String> tags = new HashSet<String>(p.getStringSet(KEY_TAGS, new HashSet<String>()));
			if (type == XGPushBaseReceiver.TYPE_SET_TAG) {
				tags.add(tag);
			} else {
				tags.remove(tag);
			}
			p.edit().putStringSet(KEY_TAGS, tags).apply();
			code = XGPushBaseReceiver.SUCCESS;
		}
		XGPushConfig.log("tag " + tag + " code=" + code + " tags=" + p.getStringSet(KEY_TAGS, null));
		context.sendBroadcast(XGPushBaseReceiver.newIntent(context, type)
				.putExtra(XGPushBaseReceiver.EXTRA_CODE, code).putExtra(XGPushBaseReceiver.EXTRA_TAG, tag));
	}

	/** 会话开始：记下前台的Activity */
	public static void onActivityStarted(Activity activity) {
		sActivity = activity.getClass().getName();
		sStartedAt = SystemClock.elapsedRealtime();
		XGPushConfig.log("session started: " + sActivity);
	}

	/** 会话结束：前台的Activity停止 */
	public static void onActivityStoped(Activity activity) {
		if (activity.getClass().getName().equals(sActivity)) {
			XGPushConfig.log("session stopped: " + sActivity + " after " + (SystemClock.elapsedRealtime() - sStartedAt) + "ms");
			sActivity = null;
		}
	}
}
