/*
 * Base for plain activities that implements the wait-dialog contract and hooks push and analytics
 * into the lifecycle. onCreate starts the push agent and may launch MainActivity. onResume and
 * onPause report page start and end to analytics, and onResume also shows a re-login tip once the
 * stored token time is 30 or more days old. One lazily created WaitDialog is shared by every
 * showWaitDialog overload and the accessor helpers. Show, back-control and hide calls act only
 * while the public isVisible flag is true, which onCreate resets and hideWaitDialog clears.
 */
package com.ixnolia.app.view.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.HomeActionHolder;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.dialog.WaitDialog;
import com.ixnolia.app.dialog.WaitDialogController;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.activity.MainActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public abstract class BaseActivity extends Activity implements
		WaitDialogController {
	/**
	 * Gate for showWaitDialog, waitDialogBack and hideWaitDialog; nothing in this class sets it to
	 * true.
	 */
	public boolean isVisible = false;
	/**
	 * 等待框
	 */
	private WaitDialog waitDialog;

	@Override
	protected void onDestroy() {
		// Any exception from dismiss is printed and swallowed so super.onDestroy still runs, and
		// the field is nulled either way.
		if (waitDialog != null) {
			try {
				waitDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			waitDialog = null;
		}
		super.onDestroy();
	}

	private String titleName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		isVisible = false;

		// A -1 action from the shared holder makes this activity start MainActivity with a home
		// action extra; subclasses can override protectApp to change that.
		if (HomeActionHolder.getInstance().getAction() == -1) {
			protectApp();
		}
	}

	protected void protectApp() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("key_home_action", 9);
		startActivity(intent);
	}

	public void setTitleName(String name) {
		this.titleName = name;
	}

	private String getTitleName() {
		return titleName;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName());
		// The token age check runs only when the app is judged to be in the foreground, and an
		// empty token time skips it.
		if (!AppContext.isAppInBackground(this)) {
			String time = AppContext.getInstance().loadUser().getGetTokenTime();
			if (!StringUtils2.isEmpty(time)) {
				long getTime = Long.parseLong(time);
				// Integer division turns elapsed milliseconds into whole days: 2,592,000,000 ms
				// gives 30 and shows the tip, while 29.9 days truncates to 29 and does not.
				if ((System.currentTimeMillis() - getTime) / 1000 / 60 / 60
						/ 24 >= 30) {
					ActivityStack.getInstance()
							.showTipDialog(this, "登录超时，请重新登录！");
				}
			}
		}
	}

	/** 显示等待框 */
	@Override
	public WaitDialog showWaitDialog() {
		return showWaitDialog(R.string.loading);
	}

	@Override
	public WaitDialog showWaitDialog(int resid) {
		return showWaitDialog(getString(resid));
	}

	@Override
	public WaitDialog showWaitDialog(String waitTip) {
		if (this.isVisible) {
			// The dialog is built once with the first tip and then reused; later calls only
			// replace its text before showing it again.
			if (this.waitDialog == null) {
				this.waitDialog = DialogFactory.createWaitDialog((Context) this, waitTip);
			}
			if (waitDialog != null) {
				waitDialog.setWaitTip(waitTip);
				waitDialog.show();
			}
			return waitDialog;
		} else {
			return null;
		}
	}

	@Override
	public WaitDialog showWaitDialog(String waitTip, boolean isControl) {
		if (this.isVisible) {
			if (this.waitDialog == null) {
				this.waitDialog = DialogFactory.createWaitDialog(this, waitTip,
						isControl);
			}
			if (waitDialog != null) {
				waitDialog.setWaitTip(waitTip);
				waitDialog.show();
			}
			return waitDialog;
		} else {
			return null;
		}
	}

	public TextView getDialogTextView() {
		return waitDialog != null ? (waitDialog.textView == null ? null
				: waitDialog.textView) : null;
	}

	public TextView getDialogProgressTextView() {
		return waitDialog != null ? (waitDialog.progressTextView == null ? null
				: waitDialog.progressTextView) : null;
	}

	public ProgressBar getDialogProgressBar() {
		return waitDialog != null ? (waitDialog.progressBar == null ? null
				: waitDialog.progressBar) : null;
	}

	public Button getDialogOnlyBtn() {
		return waitDialog != null ? (waitDialog.onlyButton == null ? null
				: waitDialog.onlyButton) : null;
	}

	public void setOnClickListener(String text, View.OnClickListener listener) {
		if (waitDialog != null && waitDialog.onlyButton != null)
			waitDialog.setButton(text, listener);
	}

	/**
	 * Only applies when the dialog has its single button, even though it changes the tips text.
	 */
	public void setTipsText(String text) {
		if (waitDialog != null && waitDialog.onlyButton != null)
			waitDialog.setTipsText(text);
	}

	public void progressLoading(int precent) {
		if (waitDialog != null)
			waitDialog.setProgress(precent);
	}

	@Override
	public void waitDialogBack(boolean isBack) {
		if (this.isVisible) {
			if (waitDialog != null) {
				// True locks the dialog by disabling both outside-touch and back cancellation;
				// false re-enables both.
				if (isBack) {
					waitDialog.setCanceledOnTouchOutside(false);
					waitDialog.setBackEnabled(false);
				} else {
					waitDialog.setCanceledOnTouchOutside(true);
					waitDialog.setBackEnabled(true);
				}
			}
		}
	}

	@Override
	public void hideWaitDialog() {
		if (this.isVisible) {
			if (waitDialog != null) {
				try {
					// The flag is cleared before dismissing, so after a hide every show call
					// returns null until a subclass sets it again; the next show then builds a new
					// dialog.
					isVisible = false;
					waitDialog.dismiss();
					waitDialog = null;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * This overload always returns null and creates no dialog.
	 */
	@Override
	public WaitDialog showWaitDialog(String waitTipText, Activity context) {
		return null;
	}

}
