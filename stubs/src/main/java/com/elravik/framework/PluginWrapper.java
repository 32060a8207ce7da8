// Stand-in for the host plug-in framework (a host program): runs plug-in work on the app's main thread.
package com.elravik.framework;

import android.os.Handler;
import android.os.Looper;

public class PluginWrapper {
	public static void runOnMainThread(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
