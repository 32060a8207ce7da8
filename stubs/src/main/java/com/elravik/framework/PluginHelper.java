// Stand-in for the host plug-in framework (a host program): developer info, debug mode and logging for plug-ins.
package com.elravik.framework;

import android.util.Log;

import java.util.Hashtable;

public class PluginHelper {
	private static Hashtable<String, String> sParamsInfo = new Hashtable<String, String>();
	private static boolean sDebug = false;

	/** 宿主启动时设置开发者信息和调试模式 */
	public static void init(Hashtable<String, String> paramsInfo, boolean debug) {
		sParamsInfo = paramsInfo;
		sDebug = debug;
	}

	public static Hashtable<String, String> getParamsInfo() {
		return sParamsInfo;
	}

	public static boolean getDebugModeStatus() {
		return sDebug;
	}

	/** 调试模式下才输出 */
	public static void LogD(String tag, String msg) {
		if (sDebug) {
			Log.d(tag, msg);
		}
	}

	public static void LogE(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void LogE(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}
}
