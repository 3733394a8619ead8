/*
 * Holds the string keys that GeakKit and the app receiving its broadcasts share: one action
 * reports connection-state changes through old and new state extras, and two actions carry default
 * or custom messages whose extras are named by the COL_ keys.
 */
package com.landevia.phone.kit;

/**
 * Each value has to match what the other side uses, so changing any string stops that broadcast or
 * extra from being matched.
 */
public final class Constants {
	// 连接状态变化的Action
	public static final String ACTION_CONNECT_STATE_CHANGE = "receiver.action.STATE_CHANGE";
	// 连接状态Key
	public static final String EXTRA_STATE = "extra_state";
	// 连接旧状态Key
	public static final String EXTRA_STATE_OLD = "extra_state_old";

	// 发送默认消息的Act
	public static final String ACTION_SEND_DEFAULT_MSG = "com.landevia.action.SEND_DEFAULT_MSG";
	// 默认消息 Col 标题
	public static final String COL_DEFAULT_MSG_TITLE = "col_default_msg_title";
	// 默认消息 Col 详情
	public static final String COL_DEFAULT_MSG_MESSAGE = "col_default_msg_message";
	// 默认消息 Col 应用名
	public static final String COL_DEFAULT_MSG_APP_NAME = "col_default_mag_app_name";
	// 默认消息 Col 是否震动
	public static final String COL_DEFAULT_MSG_IS_SHOCK = "col_default_mag_is_shock";
	// 默认消息 Col 是否声音提示
	public static final String COL_DEFAULT_MSG_IS_TANG = "col_default_mag_is_tang";

	// 发送自定义消息的Act
	public static final String ACTION_SEND_CUSTOM_MSG = "com.landevia.action.SEND_CUSTOM_MSG";
	// 自定义消息 Col Action
	public static final String COL_CUSTOM_MSG_ACTION = "col_custom_msg_action";
	// 自定义消息 Col 内容
	public static final String COL_CUSTOM_MSG_MESSAGE = "col_custom_msg_message";
}
