/*
 * AppCompat counterpart of the plain base activity, with the same push start, analytics page
 * tracking, 30-day re-login tip and single shared WaitDialog gated by the public _isVisible flag.
 * The token check also requires a logged-in user and can be switched off through
 * setCheckAppIsBackground. Further helpers let subclasses test whether the top running task
 * belongs to a home-screen app, watch navigation bar visibility through global layout callbacks,
 * read the system navigation bar height, and attach one double-tap callback to views through a
 * lazily created GestureDetector.
 */
package com.ixnolia.app.view.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.callback.ActionCallback;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.HomeActionHolder;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.dialog.WaitDialog;
import com.ixnolia.app.dialog.WaitDialogController;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.activity.MainActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAppCompatActivity extends AppCompatActivity implements
		WaitDialogController {

	/**
	 * 是否需要检查应用程序是否在后台运行
	 */
	private boolean isCheckAppIsBackground = true;

	@Override
	protected void onDestroy() {
		// Any exception from dismiss is printed and swallowed so super.onDestroy still runs, and
		// the field is nulled in either case.
		if (_waitDialog != null) {
			try {
				_waitDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			_waitDialog = null;
		}
		super.onDestroy();
	}

	private String title_name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		_isVisible = false;

		// A -1 action from the shared holder starts MainActivity with a home action extra;
		// subclasses can override protectApp to change that.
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
		this.title_name = name;
	}

	private String getTitleName() {
		return title_name;
	}

	/**
	 * Passing false makes onResume skip both the foreground query and the token age tip.
	 */
	public void setCheckAppIsBackground(boolean isCheckAppIsBackground) {
		this.isCheckAppIsBackground = isCheckAppIsBackground;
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
		// With the flag false, the short-circuit means the background query is never made;
		// otherwise the tip needs foreground, a logged-in user and a non-empty token time.
		if (isCheckAppIsBackground && !AppContext.isAppInBackground(this)) {

			if (AppContext.getInstance().isLoggedIn()) {
				String time = AppContext.getInstance().loadUser()
						.getGetTokenTime();
				if (!StringUtils2.isEmpty(time)) {
					long getTime = Long.parseLong(time);
					// Integer division yields whole days: 2,592,000,000 ms gives 30 and shows the
					// tip, while 29.9 days truncates to 29 and does not.
					if ((System.currentTimeMillis() - getTime) / 1000 / 60 / 60
							/ 24 >= 30) {
						ActivityStack.getInstance().showTipDialog(this,
								"登录超时，请重新登录！");
					}
				}
			}

		}

	}

	/**
	 * onCreate resets this flag and hideWaitDialog clears it, and nothing here sets it true; show,
	 * back-control and hide do nothing while it is false.
	 */
	public boolean _isVisible = false;

	/**
	 * 等待框
	 */
	private WaitDialog _waitDialog;

	/** 显示等待框 */
	@Override
	public WaitDialog showWaitDialog() {
		return showWaitDialog(R.string.loading);
	}

	@Override
	public WaitDialog showWaitDialog(int resid) {
		return this.showWaitDialog(getString(resid));
	}

	@Override
	public WaitDialog showWaitDialog(String waitTip) {
		if (this._isVisible) {
			if (_waitDialog == null) {
				_waitDialog = DialogFactory.createWaitDialog((Context) this, waitTip);
			}
			if (_waitDialog != null) {
				_waitDialog.setWaitTip(waitTip);
				_waitDialog.show();
			}
			return _waitDialog;
		} else {
			return null;
		}
	}

	@Override
	public WaitDialog showWaitDialog(String waitTip, boolean isControl) {
		if (this._isVisible) {
			// isControl only takes effect when the dialog is first built; if an earlier overload
			// already created it, the flag is ignored and only the tip changes.
			if (_waitDialog == null) {
				_waitDialog = DialogFactory.createWaitDialog(this, waitTip,
						isControl);
			}
			if (_waitDialog != null) {
				_waitDialog.setWaitTip(waitTip);
				_waitDialog.show();
			}
			return _waitDialog;
		} else {
			return null;
		}
	}

	public TextView getDialogTextView() {

		return _waitDialog != null ? (_waitDialog.textView == null ? null
				: _waitDialog.textView) : null;
	}

	public TextView getDialogProgressTextView() {
		return _waitDialog != null ? (_waitDialog.progressTextView == null ? null
				: _waitDialog.progressTextView) : null;
	}

	public ProgressBar getDialogProgressBar() {
		return _waitDialog != null ? (_waitDialog.progressBar == null ? null
				: _waitDialog.progressBar) : null;
	}

	public Button getDialogOnlyBtn() {
		return _waitDialog != null ? (_waitDialog.onlyButton == null ? null
				: _waitDialog.onlyButton) : null;
	}

	public void setOnClickListener(String text, View.OnClickListener listener) {
		if (_waitDialog != null && _waitDialog.onlyButton != null)
			_waitDialog.setButton(text, listener);
	}

	/**
	 * Only applies when the dialog has its single button, even though it changes the tips text.
	 */
	public void setTipsText(String text) {
		if (_waitDialog != null && _waitDialog.onlyButton != null)
			_waitDialog.setTipsText(text);
	}

	public void progressLoading(int precent) {
		if (_waitDialog != null)
			_waitDialog.setProgress(precent);
	}

	@Override
	public void waitDialogBack(boolean isBack) {
		if (this._isVisible) {
			if (_waitDialog != null) {
				// True disables both outside-touch and back cancellation; false re-enables both.
				if (isBack) {
					_waitDialog.setCanceledOnTouchOutside(false);
					_waitDialog.setBackEnabled(false);
				} else {
					_waitDialog.setCanceledOnTouchOutside(true);
					_waitDialog.setBackEnabled(true);
				}
			}
		}
	}

	@Override
	public void hideWaitDialog() {
		if (this._isVisible) {
			if (_waitDialog != null) {
				try {
					// The flag is cleared before dismissing, so later show calls return null until
					// a subclass sets it again, and the next show builds a fresh dialog.
					_isVisible = false;
					_waitDialog.dismiss();
					_waitDialog = null;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	protected boolean isHome() {
		ActivityManager mActivityManager = (ActivityManager) AppContext
				.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		List<String> homes = getHomes();
		// Takes the top activity of the most recent running task and reports true when its package
		// is one of the home-screen packages; get(0) throws if the task list comes back empty.
		if (homes.contains(mActivityManager.getRunningTasks(1).get(0).topActivity
				.getPackageName())) {
			return true;
		}
		return false;
	}

	private List<String> getHomes() {
		List<String> names = new ArrayList<String>();
		PackageManager packageManager = AppContext.getInstance()
				.getPackageManager();
		// Collects the package of every activity resolving a MAIN/HOME intent with default
		// matching; a package with several home activities appears more than once, which does not
		// affect contains.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> resolveInfo = packageManager
				.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo ri : resolveInfo) {
			names.add(ri.activityInfo.packageName);
		}
		return names;
	}

	/** 一些监听-开始 */

	/**
	 * 标题
	 */
	protected View titleBarLayout;

	/**
	 * 导航栏监听
	 */
	protected void setNavigationListener(View view) {
		// This default listener mirrors the state into the static NetworkUtils2.navigationBarShown
		// flag so other code can read it.
		setNavigationListener(view, new NavigationListener() {

			@Override
			public void onNavigationShown() {
				NetworkUtils2.navigationBarShown = true;
			}

			@Override
			public void onNavigationHidden() {
				NetworkUtils2.navigationBarShown = false;
			}
		});
	}

	private ActionCallback doubleClickCallback;

	/**
	 * 监听导航栏是否显示，不同的监听根据具体需求自己实现
	 */
	protected void setNavigationListener(View view,
			final NavigationListener listener) {
		if (view != null && listener != null) {
			// Each call adds another layout listener and none is removed here, so every layout
			// pass re-evaluates the bar state and calls the listener again, even when nothing
			// changed.
			view.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							// A state of 0 counts as hidden, and any other value as shown.
							if (NetworkUtils2
									.getNavigationBarState(BaseAppCompatActivity.this) == 0) {
								// 导航栏不显示
								if (listener != null) {
									listener.onNavigationHidden();
								}
							} else {
								// 导航栏显示
								if (listener != null) {
									listener.onNavigationShown();
								}
							}
						}
					});
		}

	}

	/**
	 * 获取导航栏的高度
	 * 
	 * @return 导航栏高度，没有该资源时返回0
	 */
	protected int getNavigationBarHeight(Context activity) {
		Resources resources = activity.getResources();
		// getIdentifier returns 0 when the platform has no such dimen, which leads to the 0
		// result.
		int resourceId = resources.getIdentifier("navigation_bar_height",
				"dimen", "android");
		// 获取NavigationBar的高度
		if (resourceId > 0) {
			return resources.getDimensionPixelSize(resourceId);
		}
		return 0;

	}

	public interface NavigationListener {
		void onNavigationShown();

		void onNavigationHidden();
	}

	/** 一些监听-结束 */
	private GestureDetector gestureDetector;

	private void initGestureDetector() {
		// The detector is created once and shared by every view passed to setOnDoubleClick.
		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(this,
					new GestureDetector.SimpleOnGestureListener() {
						@Override
						public boolean onSingleTapConfirmed(MotionEvent e) {
							return super.onSingleTapConfirmed(e);
						}

						// 双击
						@Override
						public boolean onDoubleTap(MotionEvent e) {
							if (doubleClickCallback != null) {
								doubleClickCallback.onAction();
							}
							return super.onDoubleTap(e);
						}

						@Override
						public boolean onDoubleTapEvent(MotionEvent e) {
							return super.onDoubleTapEvent(e);
						}
					});
		}
	}

	protected void setOnDoubleClick(View v, ActionCallback cb) {
		if (v != null) {
			initGestureDetector();
			// The callback is a single field, so the latest call replaces it for every view
			// already registered; a null cb makes double taps do nothing.
			this.doubleClickCallback = cb;
			v.setClickable(true);
			v.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning the detector's result means the view's own onTouchEvent runs only
					// for events the detector did not consume.
					return gestureDetector.onTouchEvent(event);
				}
			});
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
