/*
 * Holds string constants for push messaging, grouped in a nested class: one broadcast action name
 * and three permission names that other code can reference instead of repeating the literals.
 */
package com.ixnolia.app;

/**
 * 权限名称常量
 */
public final class PushConfig {

	/**
	 * 推送相关权限
	 */
	public static final class PushPermissions {
		public static final String RECEIVE_BROADCAST_ACTION = "com.bileteacher.receiver.receivebroadcast";
		public static final String MIPUSH_RECEIVE_PERMISSION = "com.ixnolia.app.permission.MIPUSH_RECEIVE";
		public static final String PUSH_MESSAGE_PERMISSION = "com.ixnolia.app.push.permission.MESSAGE";
		public static final String C2D_MESSAGE_PERMISSION = "com.ixnolia.app.permission.C2D_MESSAGE";
	}
	
}
