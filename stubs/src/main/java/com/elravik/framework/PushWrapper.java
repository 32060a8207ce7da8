// Stand-in for the host plug-in framework (a host program): hands push results from the plug-in to the game.
package com.elravik.framework;

public class PushWrapper {
	/** 游戏在这里收听推送结果 */
	public interface PushListener {
		void onActionResult(InterfacePush adapter, int code, String msg);
	}

	private static PushListener sListener = null;

	public static void setListener(PushListener listener) {
		sListener = listener;
	}

	public static void onActionResult(InterfacePush adapter, int code, String msg) {
		PluginHelper.LogD("PushWrapper", "onActionResult(" + code + ", " + msg + ")");
		if (sListener != null) {
			sListener.onActionResult(adapter, code, msg);
		}
	}
}
