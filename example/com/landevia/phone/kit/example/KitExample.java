/*
 * Runs GeakKit end to end in Robolectric against CompanionApp: it checks support, registers a
 * connect-state handler and steps CompanionApp through its raw states, then sends three kinds of
 * message and prints what CompanionApp received. Last, it shows an empty title being rejected and
 * unregisters the handler.
 */
package com.landevia.phone.kit.example;

import android.content.Context;
import android.content.Intent;

import com.landevia.kit.CompanionApp;
import com.landevia.phone.kit.GeakKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 示例：手机应用使用 GeakKit，对端是 stubs/ 中配套应用的替身
 * 运行：mvn -B test -Dtest=KitExample
 */
@RunWith(RobolectricTestRunner.class)
public class KitExample {

	@Test
	public void run() {
		Context context = RuntimeEnvironment.getApplication();
		// Installed before any GeakKit call, since the support and state queries and the message
		// broadcasts all go through the companion provider and receiver.
		CompanionApp app = CompanionApp.install();

		System.out.println("是否支持Kit: " + GeakKit.isKitSupported(context));

		GeakKit.ConnectStateChangeHandler handler = GeakKit.registerConnectStateChangeHandler(
				context, new GeakKit.ConnectStateChangeHandler() {
					@Override
					public void onConnectStateChange(Context context, int statePre, int stateNew) {
						System.out.println("连接状态变化: " + statePre + " -> " + stateNew);
					}
				});
		// Raw 10, 11 and 12 step through disconnected, connecting and connected; the handler
		// prints the codes GeakKit maps them to, not these raw values.
		app.setConnectState(10);
		app.setConnectState(11);
		app.setConnectState(12);
		System.out.println("是否已连接: " + GeakKit.isConnect(context));

		GeakKit.sendDefaultMessage(context, "会议", "十点开会", "日历");
		GeakKit.sendDefaultMessageWithShockAndTang(context, "来电", "张三", "电话");
		GeakKit.sendCustomMessage(context, "weather", "晴 25°C");
		for (Intent intent : app.messages()) {
			System.out.println("配套应用收到: " + intent.getAction() + " " + intent.getExtras());
		}

		try {
			GeakKit.sendDefaultMessage(context, "", "没有标题", "示例");
		} catch (IllegalArgumentException e) {
			System.out.println("空标题: " + e);
		}
		GeakKit.unregisterConnectStateChangeHandler(context, handler);
	}
}
