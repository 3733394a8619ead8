/*
 * 替身：手表配套应用（手机上的另一个程序，不属于本库）的简单替身，只在 Robolectric 中运行。
 * 它在 com.landevia.kit.provider 提供 Kit 支持与连接状态，收下两种发送消息的广播并保存
 * （真机上会转给手表；手表是设备，这里不重建），并在连接状态变化时发出广播。
 */
package com.landevia.kit;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.landevia.phone.kit.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers a query whose last path segment is kit_support or connect_state with a one-column,
 * one-row cursor, and returns null for any other segment; install must run first so the receiver
 * is registered, and both setConnectState and messages idle the main looper so pending broadcasts
 * are delivered before they return.
 */
public class CompanionApp extends ContentProvider {
	/**
	 * 是否支持Kit（1 支持，0 不支持）
	 */
	public int kitSupport = 1;
	/**
	 * 原始连接状态（10 已断开，11 连接中，12 已连接）
	 */
	private int connectState = 10;
	/**
	 * 收到的消息（本应转给手表）
	 */
	private final List<Intent> messages = new ArrayList<Intent>();

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			messages.add(intent);
		}
	};

	/**
	 * 在 Robolectric 中安装替身（包 com.landevia.kit 中的 Provider 与消息接收器）
	 */
	public static CompanionApp install() {
		ProviderInfo info = new ProviderInfo();
		info.authority = "com.landevia.kit.provider";
		info.packageName = "com.landevia.kit";
		info.name = CompanionApp.class.getName();
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addOrUpdateProvider(info);
		CompanionApp app = Robolectric.buildContentProvider(CompanionApp.class).create(info).get();
		IntentFilter filter = new IntentFilter(Constants.ACTION_SEND_DEFAULT_MSG);
		filter.addAction(Constants.ACTION_SEND_CUSTOM_MSG);
		app.getContext().registerReceiver(app.receiver, filter);
		return app;
	}

	/**
	 * 设置连接状态，并广播新旧原始状态
	 */
	public void setConnectState(int state) {
		Intent intent = new Intent(Constants.ACTION_CONNECT_STATE_CHANGE);
		intent.putExtra(Constants.EXTRA_STATE_OLD, connectState);
		intent.putExtra(Constants.EXTRA_STATE, state);
		connectState = state;
		getContext().sendBroadcast(intent);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * 至今收到的消息
	 */
	public List<Intent> messages() {
		ShadowLooper.idleMainLooper();
		return messages;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		String column = uri.getLastPathSegment();
		MatrixCursor cursor = new MatrixCursor(new String[] { column });
		if ("kit_support".equals(column)) {
			cursor.addRow(new Object[] { kitSupport });
		} else if ("connect_state".equals(column)) {
			cursor.addRow(new Object[] { connectState });
		} else {
			return null;
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
}
