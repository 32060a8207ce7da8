package com.jalreria;

import android.content.Context;

import java.io.File;

/**
 * 读取写在APK签名块里的渠道号
 */
public class ChannelUtils {
	// 签名块中渠道值的id
	public static final int CHANNEL_BLOCK_ID = 0x6a6c7263;

	/**
	 * @return 渠道号，APK中没有时返回""
	 */
	public static String getChannel(Context context) {
		try {
			byte[] bytes = FileBuffers.readBytes(new File(context.getApplicationInfo().sourceDir), CHANNEL_BLOCK_ID);
			return bytes == null ? "" : new String(bytes, "UTF-8");
		} catch (Exception e) {
			Logger.debug("getChannel error " + e);
			return "";
		}
	}
}
