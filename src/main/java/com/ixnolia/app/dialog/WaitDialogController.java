/*
 * Contract for screens that show and hide a WaitDialog, with overloads taking a message string, a
 * string resource, a cancelable flag or an Activity, plus a switch for back-key handling.
 */
package com.ixnolia.app.dialog;

import android.app.Activity;

public interface WaitDialogController {

	/**
	 * 显示等待框
	 */
	public WaitDialog showWaitDialog();

	/**
	 * 显示等待框
	 */
	public WaitDialog showWaitDialog(String message);

	public WaitDialog showWaitDialog(String message, Activity cacelableFromActivity);

	/**
	 * 显示等待框
	 */
	public WaitDialog showWaitDialog(int resId);

	/**
	 * 隐藏等待框
	 * 
	 */
	public void hideWaitDialog();

	/**
	 * 显示等待框
	 */
	public WaitDialog showWaitDialog(String message,boolean cancelable);

	/**
	 * 设置处理返回键
	 * 
	 */
	void waitDialogBack(boolean isBack);
}
