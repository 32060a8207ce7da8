// Stand-in for the XG push SDK (device side, no push server here): debug switch and the device token.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushConfig {
	private static boolean sDebug = false;

	public static void enableDebug(Context context, boolean debug) {
		sDebug = debug;
	}

	/** 注册时发给本应用的令牌，未注册过为null */
	public static String getToken(Context context) {
		return XGPushManager.prefs(context).getString(XGPushManager.KEY_TOKEN, null);
	}

	static void log(String msg) {
		if (sDebug) {
			Log.d("XINGE", msg);
		}
	}
}
