/*
 * Implements InterfacePush on top of XGPushManager and XGPushConfig. The constructor stores the
 * context and publishes itself as the static adapter, which MessageReceiver and the callbacks here
 * use when reporting through PushWrapper.onActionResult. It then reads the debug flag from
 * PluginHelper and applies it on the main thread. A successful registration reports the token with
 * code 60001, and a successful unregistration reports an empty string with 60002; failures are
 * only logged. startSession and stopSession cast the stored context to Activity, so the context
 * must be an Activity for those calls.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;

public class PushXinge implements InterfacePush {
	
	private static final String LOG_TAG = "PushXinge";
	private static final String PLUGIN_ID = "97";
	private static final String PLUGIN_VERSION = "2.0.32.45";
	private static final String SDK_VERSION = "2.45";
	/**
	 * Static so that MessageReceiver, which the system creates separately, can reach the instance.
	 * It stays null until a constructor runs.
	 */
	private static PushXinge mAdapter = null;
	private Context mContext = null;
    private boolean mDebug = false; 
	
	public PushXinge(Context context) {
		mContext = context;
		// Every new instance replaces the shared adapter, so results go to the most recently
		// constructed one.
		mAdapter = this;
		
		// The params table must be non-null, because configDeveloperInfo calls toString on it
		// before anything else.
		configDeveloperInfo(PluginHelper.getParamsInfo());
	}
	
	public void LogE(String msg, Exception e) {
		if (null == e) {
			PluginHelper.LogE(PushXinge.LOG_TAG, msg);
		} else {
			PluginHelper.LogE(PushXinge.LOG_TAG, msg ,e);
		}
	}
	
	public void LogD(String msg) {
		try {
			PluginHelper.LogD(PushXinge.LOG_TAG, msg);
		} catch (Exception e) {
			LogE("LogD error", e);
		}
	}

	private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		LogD("configDeveloperInfo(" + cpInfo.toString() + ")" + "invoked!");

        // The flag is read on the calling thread. The posted runnable reads the field when it runs
        // on the main thread.
        mDebug = PluginHelper.getDebugModeStatus();
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				XGPushConfig.enableDebug(mContext, mDebug);
			}
		});

	}

	@Override
	public void startPush() {
		LogD("startPush() invoked!");
		// On success, data.toString() is sent as the token payload; a null data would throw there.
		// On failure nothing is forwarded.
		XGPushManager.registerPush(mContext, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				LogD("PushXinge register success !  token is " + data);
				PushWrapper.onActionResult(PushXinge.getAdapter(), 60001, data.toString());
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				LogD("PushXinge register fail !  code:" + errCode + ",msg:" + msg);
			}
		});
	}

	public void startPush(String account) {
		LogD("startPush(" + account + ") invoked!");
		//String account   已经注册的帐号
		XGPushManager.registerPush(mContext, account, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				LogD("Xinge Push register success !  token is " + data);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				LogD("Xinge Push register fail !  code:" + errCode + ",msg:" + msg);
			}
		});
	}

	@Override
	public void closePush() {
		LogD("closePush() invoked!");
		XGPushManager.unregisterPush(mContext, new XGIOperateCallback(){
			@Override
			public void onSuccess(Object data, int flag) {
				LogD("PushXinge unregister success !");
				PushWrapper.onActionResult(PushXinge.getAdapter(), 60002, "");
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				LogD("PushXinge unregister fail !  code:" + errCode + ",msg:" + msg);
			}
		});
	}

	@Override
	public void setAlias(String alias) {
		LogD("setAlias(" + alias + ") invoked!");
		// alias 帐号  设置以后，云推送会根据此值对设备进行筛选，发送消息
		XGPushManager.registerPush(mContext, alias, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				LogD("Xinge Push register success !  token is " + data);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				LogD("Xinge Push register fail !  code:" + errCode + ",msg:" + msg);
			}
		});
	}

	@Override
	public void delAlias(String alias) {
		LogD("delAlias(" + alias + ") invoked!");
		//传* 解绑之前设置的account
		XGPushManager.registerPush(mContext, "*" , new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				LogD("Xinge Push register success !  token is " + data);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				LogD("Xinge Push register fail !  code:" + errCode + ",msg:" + msg);
			}
		});
	}

	@Override
	public void setTags(ArrayList<String> tags) {
		LogD("setTags(" + tags.toString() + ") invoked!");
		// One setTag call is made per tag, and each result arrives in
		// MessageReceiver.onSetTagResult. An empty list makes no calls, while a null list throws
		// at the toString in the log line.
		for (String tag : tags) {
			XGPushManager.setTag(mContext,tag); //推送设置标签
		}
	}

	@Override
	public void delTags(ArrayList<String> tags) {
		LogD("delTags(" + tags.toString() + ") invoked!");
		
		// Each deletion result arrives in MessageReceiver.onDeleteTagResult, one callback per tag.
		for (String tag : tags) {
			XGPushManager.deleteTag(mContext,tag);
		}
	}

	@Override
	public void setDebugMode(boolean bDebug) {
		// Debug state stays as it was set at construction; this call changes nothing.
		LogD("setDebugMode(" + bDebug + ") " + "invoked! it is not used.");
	}

	@Override
	public String getSDKVersion() {
		LogD("getPluginVersion() invoked!");
		return SDK_VERSION;
	}

	@Override
	public String getPluginVersion() {
		LogD("getPluginVersion() invoked!");
		return PLUGIN_VERSION;
	}
	
	public static PushXinge getAdapter(){
		return mAdapter;
	}

	public void startSession() {
		LogD("startSession() invoked!");
		// 通知推送SDK：Activity已启动
		XGPushManager.onActivityStarted((Activity) mContext);
	}

	public void stopSession() {
		LogD("stopSession() invoked!");
		// 通知推送SDK：Activity已停止
		XGPushManager.onActivityStoped((Activity) mContext);
	}

	public boolean isFunctionSupported(String functionName) {
		Class mClass = PushXinge.class;
		boolean result = false;
		// getMethods returns public methods, including inherited ones, and the match is by name
		// only. So any overload matches, and "startPush" returns true, as does "toString" from
		// Object.
		Method[] methods = mClass.getMethods();
		for (int i = 0; i < methods.length; i ++) {
			if ((methods[i].getName()).equals(functionName)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public String getDeviceToken() {
		LogD("getDeviceToken() invoked!");
		//deviceToken
		return XGPushConfig.getToken(mContext);
	}
}
