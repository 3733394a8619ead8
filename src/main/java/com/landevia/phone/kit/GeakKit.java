/*
 * Phone-side helper for a wearable companion: static calls read kit support and connection state
 * from a content provider, a BroadcastReceiver subclass relays state-change broadcasts, and the
 * send methods check their arguments and then broadcast message intents only to the provider's
 * package. Raw state codes from both the provider and the broadcasts always pass through
 * convertState, so callers only ever see the three CONNECT_STATE_ values. Query failures are
 * logged and swallowed, so a missing provider reads as unsupported or disconnected. A registered
 * handler must later be passed to unregisterConnectStateChangeHandler with the same Context.
 */
package com.landevia.phone.kit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * 智能穿戴设备手机辅助Kit
 * 1. 提供手机是否开启Kit功能的判断与接口
 * 2. 提供手机连接状态的判断与广播接口
 * 3. 调用接口给手表发送消息的提示(默认消息与自定义消息)
 */
public class GeakKit {
	/**
	 * 连接状态：已连接上
	 */
	public static final int CONNECT_STATE_CONNECTED = 1;
	/**
	 * 连接状态: 已断开
	 */
	public static final int CONNECT_STATE_DISCONNECTED = 2;
	/**
	 * 连接状态：正在连接（连接中）
	 */
	public static final int CONNECT_STATE_CONNECTING = 3;
	
	/**
	 * 日志标签
	 */
	static final String TAG = "GeakKit";

	/**
	 * The private constructor keeps this class static-only, so no instance is ever created.
	 */
	private GeakKit(){
	}
	
	/**
	 * 是否支持手机助手功能
	 */
	public static boolean isKitSupported(Context context) {
		boolean kitSupport = false;
		Cursor cursor = null;
		try {
			Uri uri = Uri.parse("content://com.landevia.kit.provider/kit_support");
			cursor = context.getContentResolver().query(uri, null, null, null, null);
			// With no provider, a null cursor or no rows, kitSupport stays false; any nonzero
			// value counts as supported, so 1 or 5 both give true.
			if (cursor != null && cursor.moveToFirst()) {
				final int support = 
						cursor.getInt(cursor.getColumnIndex("kit_support"));
				kitSupport = support != 0;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		} finally {
			// Closing in finally releases the cursor even when reading the column throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return kitSupport;
	}
	
	/**
	 * 是否已连接（连接状态为 {@link #CONNECT_STATE_CONNECTED}）
	 */
	public static boolean isConnect(Context context) {
		boolean isConnected = false;
		Cursor cursor = null;
		try {
			Uri uri = Uri.parse("content://com.landevia.kit.provider/connect_state");
			cursor = context.getContentResolver().query(uri, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				final int state = 
						cursor.getInt(cursor.getColumnIndex("connect_state"));
				// The raw code is mapped before the comparison, so only 12 yields true; 10, 11 or
				// any unknown code give false.
				final int connectState = convertState(state);
				isConnected = (connectState == CONNECT_STATE_CONNECTED);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isConnected;
	}
	
	/**
	 * 注册连接状态变化事件
	 * @return 需要销毁的Receiver
	 * 请在Destroy方法中调用 {@link #unregisterConnectStateChangeHandler}
	 */
	public static ConnectStateChangeHandler registerConnectStateChangeHandler(
			Context context, ConnectStateChangeHandler handler) {
		// A null handler is never registered, and passing the returned null to unregister only
		// logs a warning.
		if (handler == null) {
			return null;
		}
		IntentFilter filter = new IntentFilter(
				Constants.ACTION_CONNECT_STATE_CHANGE);
		// The receiver is bound to this Context, so unregistering through a different Context
		// fails and is only logged.
		context.registerReceiver(handler, filter);
		return handler;
	}
	
	/**
	 * 注销连接状态变化事件
	 */
	public static void unregisterConnectStateChangeHandler(
			Context context, ConnectStateChangeHandler handler) {
		unregisterReceiver(context, handler);
	}
	
	/*
	 * 销毁Receiver
	 */
	private static void unregisterReceiver(
			Context context, BroadcastReceiver revricer) {
		if (revricer == null) {
			Log.w(TAG, "unregisterConnectStateChangeHandler: the revricer is null.");
			return;
		}
		try {
			// Android throws if the receiver is not registered, so catching here makes a double
			// unregister log an error instead of crashing.
			context.unregisterReceiver(revricer);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}
	
	/**
	 * 连接状态变化处理器，
	 * 如需注销，请调用 {@link #unregisterConnectStateChangeHandler(Context, ConnectStateChangeHandler)}
	 * 并在Activity OR Service OR ContextWrapper 的Destroy方法中调用
	 */
	public static abstract class ConnectStateChangeHandler extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// A missing key reads as 0, which convertState maps to disconnected; if the intent
				// has no extras at all, the exception is logged and the callback is skipped.
				final int statePre = intent.getExtras().getInt(Constants.EXTRA_STATE_OLD);
				final int stateNew = intent.getExtras().getInt(Constants.EXTRA_STATE);
				onConnectStateChange(context, 
						convertState(statePre), convertState(stateNew));
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
		
		/**
		 * 当状态变化时
		 * @param context 上下文
		 * @param statePre 之前状态（1,已连接上; 2,已断开; 3,连接中）
		 * @param stateNew 当前状态（1,已连接上; 2,已断开; 3,连接中）
		 */
		public abstract void onConnectStateChange(Context context, int statePre, int stateNew);
	}
	
	// 转换状态
	private static int convertState(int state) {
		// Maps raw codes to the public constants: 10 gives 2 (disconnected), 11 gives 3
		// (connecting) and 12 gives 1 (connected); any other code, for example 0, also falls
		// through to disconnected.
		switch (state) {
		case 10:
			// 已断开
			return CONNECT_STATE_DISCONNECTED;

		case 11:
			// 正在连接中
			return CONNECT_STATE_CONNECTING;
			
		case 12:
			// 连接上
			return CONNECT_STATE_CONNECTED;
		}
		return CONNECT_STATE_DISCONNECTED;
	}
	
	// ---------------------- 发送消息 ---------------------
	
	/**
	 * 发送默认消息(普通模式：无震动，无声音提示)
	 * @param title 标题（手表显示）
	 * @param message 具体消息（手表显示）
	 * @param appName 应用名
	 * @throws IllegalArgumentException 当参数错误时抛出该异常
	 */
	public static void sendDefaultMessage(Context context, 
			String title, String message, String appName) 
					throws IllegalArgumentException {
		// Delegates with both vibration and sound flags set to false.
		sendDefaultMessage(context, title, message, appName, false, false);
	}
	
	/**
	 * 发送默认消息(带震动以及声音提示)
	 * @param title 标题（手表显示）
	 * @param message 具体消息（手表显示）
	 * @param appName 应用名
	 * @throws IllegalArgumentException 当参数错误时抛出该异常
	 */
	public static void sendDefaultMessageWithShockAndTang(Context context, 
			String title, String message, String appName)
					throws IllegalArgumentException {
		// Same checks and intent as the plain version, but with both flags set to true.
		sendDefaultMessage(context, title, message, appName, true, true);
	}
	
	/*
	 * 发送默认消息
	 * @param isShock 是否震动
	 * @param isTang 是否声音提示
	 */
	public static void sendDefaultMessage(Context context, 
			String title, String message, String appName, 
			boolean isShock, boolean isTang) 
					throws IllegalArgumentException {
		// Arguments are checked in order, so the first empty one, with null counting as empty,
		// names the exception and nothing is sent.
		if (TextUtils.isEmpty(title)) {
			throw new IllegalArgumentException("title cannot be empty");
		}
		if (TextUtils.isEmpty(message)) {
			throw new IllegalArgumentException("message cannot be empty");
		}
		if (TextUtils.isEmpty(appName)) {
			throw new IllegalArgumentException("appName cannot be empty");
		}
		Intent intent = new Intent(Constants.ACTION_SEND_DEFAULT_MSG);
		intent.putExtra(Constants.COL_DEFAULT_MSG_TITLE, title);
		intent.putExtra(Constants.COL_DEFAULT_MSG_MESSAGE, message);
		intent.putExtra(Constants.COL_DEFAULT_MSG_APP_NAME, appName);
		// 是否震动
		intent.putExtra(Constants.COL_DEFAULT_MSG_IS_SHOCK, isShock);
		// 是否声音提示
		intent.putExtra(Constants.COL_DEFAULT_MSG_IS_TANG, isTang);
		sendToCompanion(context, intent);
	}
	
	/**
	 * 发送自定义消息
	 * @param action 自定义消息的Action
	 * @param message 发送的内容
	 * @throws IllegalArgumentException 当参数错误时抛出该异常
	 */
	public static void sendCustomMessage(Context context, 
			String action, String message) throws IllegalArgumentException {
		// Same validation rule as the default message: a null or empty action or message throws
		// before any intent is built.
		if (TextUtils.isEmpty(action)) {
			throw new IllegalArgumentException("action cannot be empty");
		}
		if (TextUtils.isEmpty(message)) {
			throw new IllegalArgumentException("message cannot be empty");
		}
		Intent intent = new Intent(Constants.ACTION_SEND_CUSTOM_MSG);
		intent.putExtra(Constants.COL_CUSTOM_MSG_ACTION, action);
		intent.putExtra(Constants.COL_CUSTOM_MSG_MESSAGE, message);
		sendToCompanion(context, intent);
	}
	
	/*
	 * 只发给提供Kit的配套应用（Provider所在的应用），其他应用收不到消息内容；未安装时不发送
	 */
	private static void sendToCompanion(Context context, Intent intent) {
		// The provider's authority is looked up to find the package that should receive the
		// broadcast.
		ProviderInfo companion = context.getPackageManager()
				.resolveContentProvider("com.landevia.kit.provider", 0);
		// If no app provides that authority, the intent is dropped silently and the caller gets no
		// error.
		if (companion != null) {
			// Setting the package limits delivery to that one app, so other receivers of the same
			// action never get the message.
			intent.setPackage(companion.packageName);
			context.sendBroadcast(intent);
		}
	}
}
