package com.jalreria;

import android.os.Handler;
import android.util.SparseArray;

/**
 * 按广告样式保存回调Handler
 */
public class AdListeners {
	private static final SparseArray<Handler> handlers = new SparseArray<Handler>();

	public static synchronized void registerHandler(int adStyle, Handler handler) {
		handlers.put(adStyle, handler);
	}

	public static synchronized Handler getHandler(int adStyle) {
		return handlers.get(adStyle);
	}
}
