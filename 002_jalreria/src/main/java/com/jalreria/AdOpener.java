package com.jalreria;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 打开广告详情页
 */
public class AdOpener {
	/**
	 * 启动Initialize.setDetailActivityName设置的详情页(默认DetailActivity)，
	 * appStorePackageName/appStoreClickThrough为应用市场包名和跳转地址
	 */
	public static void open(Context context, String url, String appStorePackageName, String appStoreClickThrough) {
		// An empty or unset name falls back to DetailActivity. A custom name is resolved inside
		// this app's package, because setClassName takes the context's package.
		String name = PrefsHelper.getString(context, PrefKeys.jkDetailActivityNameKey);
		Intent intent = new Intent();
		intent.setClassName(context, TextUtils.isEmpty(name) ? DetailActivity.class.getName() : name);
		intent.putExtra("URL", url);
		intent.putExtra("appStorePackageName", appStorePackageName);
		intent.putExtra("appStoreClickThrough", appStoreClickThrough);
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
		// startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
