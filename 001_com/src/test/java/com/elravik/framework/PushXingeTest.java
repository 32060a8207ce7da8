package com.elravik.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushXingeTest {
	/**
	 * Each listener callback is stored as "code:msg"; an empty message still leaves the colon, as
	 * in "60002:".
	 */
	private final List<String> results = new ArrayList<String>();
	private InterfacePush lastAdapter;
	private Activity activity;
	private PushXinge push;

	@Before
	public void setUp() {
		PushWrapper.setListener(new PushWrapper.PushListener() {
			@Override
			public void onActionResult(InterfacePush adapter, int code, String msg) {
				lastAdapter = adapter;
				results.add(code + ":" + msg);
			}
		});
		activity = Robolectric.buildActivity(Activity.class).create().get();
		// Every test starts from a debug-mode plugin; createPlugin(false) stands for a restart
		// with debug off.
		push = createPlugin(true);
	}

	/** 宿主框架的部分：设置开发者信息和调试模式，创建插件 */
	private PushXinge createPlugin(boolean debug) {
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("accessId", "2100000001");
		// Developer info is set before construction; the plugin's first log line echoes this
		// accessId, which the first test checks.
		PluginHelper.init(info, debug);
		PushXinge plugin = new PushXinge(activity);
		// Drains the main looper so whatever the constructor posted has run before the test goes
		// on.
		idle();
		return plugin;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> logs(String tag) {
		List<String> msgs = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			msgs.add(item.msg);
		}
		return msgs;
	}

	private static String lastLog(String tag) {
		List<String> msgs = logs(tag);
		// Throws when the tag has no logs, so it is only used after something was logged.
		return msgs.get(msgs.size() - 1);
	}

	@Test
	public void startPushHandsTokenToGameAndKeepsIt() {
		assertTrue(logs("PushXinge").get(0).contains("accessId=2100000001"));
		push.startPush();
		String token = push.getDeviceToken();
		assertEquals(Arrays.asList("60001:" + token), results);
		assertSame(push, lastAdapter);
		assertTrue(logs("XINGE").contains("registerPush token=" + token + " account=null"));
		// The listener gets the token at once, but the receiver's log appears only after the
		// looper is idled.
		idle();
		assertEquals("XGPushRegisterResult [token=" + token + ", account=null]注册成功", lastLog("MessageReceiver"));

		// 重启后调试模式关闭：同一令牌，SDK不再输出调试日志
		ShadowLog.clear();
		createPlugin(false).startPush();
		assertEquals("60001:" + token, results.get(1));
		assertTrue(logs("XINGE").isEmpty());
	}

	@Test
	public void accountIsBoundAndUnboundWithStar() {
		push.startPush("player1");
		idle();
		String token = push.getDeviceToken();
		assertEquals("XGPushRegisterResult [token=" + token + ", account=player1]注册成功", lastLog("MessageReceiver"));
		push.setAlias("hero");
		idle();
		assertTrue(lastLog("MessageReceiver").contains("account=hero]"));
		push.delAlias("hero");
		idle();
		assertEquals("XGPushRegisterResult [token=" + token + ", account=null]注册成功", lastLog("MessageReceiver"));
		// Binding and unbinding accounts reach only the receiver, never the game listener.
		assertTrue(results.isEmpty());
	}

	@Test
	public void closePushUnregistersOnlyRegisteredDevice() {
		// Unregistering before any registration fails with 10001 and reports nothing to the game.
		push.closePush();
		idle();
		assertEquals("反注册失败10001", lastLog("MessageReceiver"));
		assertTrue(results.isEmpty());

		push.startPush();
		// Drops the registration result so only the unregister result is compared.
		results.clear();
		push.closePush();
		idle();
		assertEquals(Arrays.asList("60002:"), results);
		assertEquals("反注册成功", lastLog("MessageReceiver"));
	}

	@Test
	public void eachTagResultReachesReceiver() {
		// A tag set before registration fails, with one failure line per tag.
		push.setTags(new ArrayList<String>(Arrays.asList("vip")));
		idle();
		assertEquals("\"vip\"设置失败,错误码：10001", lastLog("MessageReceiver"));

		push.startPush();
		push.setTags(new ArrayList<String>(Arrays.asList("vip", "cn")));
		push.delTags(new ArrayList<String>(Arrays.asList("cn")));
		idle();
		List<String> logs = logs("MessageReceiver");
		// After registration each tag gets its own result line, in call order.
		assertEquals(Arrays.asList("\"vip\"设置成功", "\"cn\"设置成功", "\"cn\"删除成功"),
				logs.subList(logs.size() - 3, logs.size()));
	}

	@Test
	public void serverMessagesReachGame() throws Exception {
		activity.sendBroadcast(new XGPushTextMessage("t1", "hello", "{\"k\":\"v\"}").toIntent(activity));
		idle();
		// Server messages arrive with code 0 and a JSON body after the "0:" prefix, hence
		// substring(2).
		assertTrue(results.get(0).startsWith("0:"));
		JSONObject text = new JSONObject(results.get(0).substring(2));
		assertEquals("t1", text.getString("title"));
		assertEquals("hello", text.getString("content"));
		assertEquals("{\"k\":\"v\"}", text.getString("customContent"));

		activity.sendBroadcast(new XGPushShowedResult(7, "t2", "news", "{}", "com.zenderen.gamewngy.AppActivity", 1)
				.toIntent(activity));
		idle();
		JSONObject shown = new JSONObject(results.get(1).substring(2));
		assertEquals(7, shown.getLong("msgId"));
		assertEquals("news", shown.getString("content"));
		assertEquals("com.zenderen.gamewngy.AppActivity", shown.getString("activity"));
		assertEquals(1, shown.getInt("notificationActionType"));

		activity.sendBroadcast(new XGPushClickedResult("c3", XGPushClickedResult.NOTIFACTION_CLICKED_TYPE).toIntent(activity));
		activity.sendBroadcast(new XGPushClickedResult("c4", XGPushClickedResult.NOTIFACTION_DELETED_TYPE).toIntent(activity));
		idle();
		List<String> logs = logs("MessageReceiver");
		assertEquals(Arrays.asList("通知被打开 :XGPushClickedResult [content=c3, actionType=0]", "c3",
				"通知被清除 :XGPushClickedResult [content=c4, actionType=2]", "c4"), logs.subList(logs.size() - 4, logs.size()));
		// Clicked and cleared notifications are only logged, each followed by its content, so the
		// game still has just two results.
		assertEquals(2, results.size());
	}

	@Test
	public void functionsSupported() {
		assertTrue(push.isFunctionSupported("setTags"));
		assertFalse(push.isFunctionSupported("pay"));
	}
}
