package com.jalreria;

import android.util.Log;

/**
 * 日志操作类
 */
public class Logger {

	private static String tag = "LogUtils";

	public static int level = 0;
	private static int maxLogLength=2000;

	public static void setDebugMode(boolean isDebug){
		if (isDebug) {
			// 开发模式
			level = 5;
		} else {
			level = 1;
		}
	}

	public static void debug(String msg){
			if (level >= 4) {
			Log.d(tag, msg);
		}
	}

	public static void error(String msg) {
		if (level >= 1) {
			Log.e(tag, msg);

			
		}
	}
}
