/*
 * Base fragment that other screens extend for three shared services: analytics page tracking
 * paired in onResume and onPause, a re-login prompt when the stored token time is 30 or more days
 * old, and a single reusable wait dialog. Every wait dialog method checks dialogEnabled first.
 * onCreateView resets that flag to false and hideWaitDialog clears it again, so a caller must set
 * it to true before each showWaitDialog call for a dialog to appear. The dialog is created lazily,
 * reused until hideWaitDialog dismisses it and drops the reference, and the accessor methods
 * return null whenever no dialog exists.
 */
package com.ixnolia.app.view.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.callback.ClickCallback;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.dialog.WaitDialog;
import com.ixnolia.app.dialog.WaitDialogController;
import com.ixnolia.app.util2.StringUtils2;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment implements View.OnClickListener, WaitDialogController, ClickCallback {

    /**
     * Assigned in this class's onCreateView; inflate2 depends on it, so it is null until that
     * callback has run.
     */
    protected LayoutInflater layoutInflater;
    /**
     * Single shared dialog instance; null before the first successful show and again after
     * hideWaitDialog.
     */
    private WaitDialog waitDialog;

    public static final int STATE_INITIAL = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_EMPTY = 3;
    public static final int STATE_ERROR = 4;

    /**
     * Static, so one counter is shared across every instance of this class and its subclasses.
     */
    public static int requestCounter = 0;
    /**
     * While false, the show calls return null and waitDialogBack and hideWaitDialog do nothing.
     */
    public boolean dialogEnabled = false;

    /**
     * Casts the host activity's Application to AppContext; the fragment must be attached, since
     * getActivity() is null otherwise and the call throws.
     */
    public AppContext getAppContext() {
        return (AppContext) getActivity().getApplication();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    protected int getLayoutResId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the inflater for inflate2 and resets dialogEnabled, so a recreated view starts
        // with dialogs off until a caller enables them again.
        layoutInflater = inflator;
        dialogEnabled = false;
        return super.onCreateView(inflator, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking uses the runtime class name, so each subclass is reported as its own page;
        // onPause closes the same name.
        MobclickAgent.onPageStart(getClass().getName());
        // The token age check runs only while the app is in the foreground.
        if (!AppContext.isAppInBackground(getActivity())) {
            // The token time is stored as epoch milliseconds in text form; a non-numeric value
            // makes Long.parseLong throw NumberFormatException below.
            String getTokenTime = AppContext.getInstance().loadUser().getGetTokenTime();
            if (!StringUtils2.isEmpty(getTokenTime)) {
                long currentTime = System.currentTimeMillis();
                long timeDiff = currentTime - Long.parseLong(getTokenTime);
                // Integer division truncates to whole days: a difference of 2,591,999,999 ms is
                // 29.99 days and becomes 29, so the prompt first appears once 2,592,000,000 ms (30
                // days) have passed.
                long day = timeDiff / 1000 / 60 / 60 / 24;
                // 登录超过30天要求重新登录
                if (day >= 30) {
                    // Shown on every resume while the token stays this old, since nothing here
                    // updates the stored time.
                    ActivityStack.getInstance().showTipDialog(getActivity(), "登录超时，请重新登录！");
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected View inflate2(int layout) {
        // Inflates with a null parent, so the root element's layout_ attributes are not applied;
        // layoutInflater must already be set by onCreateView.
        return layoutInflater.inflate(layout, null);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public WaitDialog showWaitDialog() {
        return showWaitDialog(R.string.loading);
    }

    @Override
    public WaitDialog showWaitDialog(int resid) {
        return showWaitDialog(getString(resid));
    }

    @Override
    public WaitDialog showWaitDialog(String text) {
        if (dialogEnabled) {
            if (waitDialog == null) {
                // Built only once with the first text; later calls reuse it and only replace the
                // message through setMessage.
                waitDialog = DialogFactory.createWaitDialog((Context) getActivity(), text);
            }
            // If the factory returns null, null is passed back to the caller and nothing is shown.
            if (waitDialog != null) {
                waitDialog.setMessage(text);
                waitDialog.show();
            }
            return waitDialog;
        } else {
            return null;
        }
    }

    @Override
    public WaitDialog showWaitDialog(String str_message, Activity act) {

        // Returns null without showing anything, whatever dialogEnabled holds.
        return null;
    }

    @Override
    public WaitDialog showWaitDialog(String text, boolean cancelable) {
        if (dialogEnabled) {
            if (waitDialog == null) {
                // cancelable takes effect only when the dialog is first built here; an existing
                // dialog keeps its earlier cancel behaviour.
                waitDialog = DialogFactory.createWaitDialog(getActivity(), text, cancelable);
            }
            if (waitDialog != null) {
                waitDialog.setMessage(text);
                waitDialog.show();
            }
            return waitDialog;
        } else {
            return null;
        }
    }

    /**
     * Dialog内容
     */
    public TextView getMessageView() {
        if (waitDialog != null) {
            TextView messageView = waitDialog.messageView;
            if (messageView == null) {
                return null;
            }
            return messageView;
        } else {
            return null;
        }
    }

    public boolean isCancelable() {
        return false;
    }

    public TextView getTitleView() {
        // Returns the same messageView as getMessageView; a missing dialog or view gives null.
        if (waitDialog != null) {
            TextView messageView = waitDialog.messageView;
            if (messageView == null) {
                return null;
            }
            return messageView;
        } else {
            return null;
        }
    }

    /**
     * 进度条
     */
    public ProgressBar getProgressBar() {
        if (waitDialog != null) {
            ProgressBar waitProgressBar = waitDialog.progressBar;
            if (waitProgressBar == null) {
                return null;
            }
            return waitProgressBar;
        } else {
            return null;
        }
    }

    /**
     * 设置进度
     */
    public void setWaitDialogProgress(int mProgress) {
        // Does nothing while no dialog exists, so progress set before showWaitDialog is lost.
        if (waitDialog != null) {
            waitDialog.setProgress(mProgress);
        }
    }

    /**
     * 按钮
     */
    public Button getActionButton() {
        if (waitDialog != null) {
            Button actionButton = waitDialog.actionButton;
            if (actionButton == null) {
                return null;
            }
            return actionButton;
        } else {
            return null;
        }
    }

    /**
     * 添加按钮
     *
     * @param text          按钮上的文字
     * @param clickListener 点击监听事件
     */
    public void setButton(String text, View.OnClickListener clickListener) {
        // Does nothing unless the dialog exists and has an action button.
        if (waitDialog != null && waitDialog.actionButton != null) {
            waitDialog.setButton(text, clickListener);
        }
    }

    /**
     * 修改按钮上面的文字
     */
    public void setButtonText(String text) {
        if (waitDialog != null && waitDialog.actionButton != null) {
            waitDialog.setButtonText(text);
        }
    }

    @Override
    public void waitDialogBack(boolean cancelable) {
        // Passing true locks the dialog against outside touches and the back key, false allows
        // both; nothing happens while dialogEnabled is false or no dialog exists.
        if (dialogEnabled) {
            if (waitDialog != null) {
                if (cancelable) {
                    waitDialog.setCanceledOnTouchOutside(false);
                    waitDialog.setBackCancelable(false);
                } else {
                    waitDialog.setCanceledOnTouchOutside(true);
                    waitDialog.setBackCancelable(true);
                }
            }
        }
    }

    @Override
    public void hideWaitDialog() {
        if (dialogEnabled) {
            if (waitDialog != null) {
                try {
                    // The flag is cleared before dismiss, so if dismiss throws, the exception is
                    // only printed, dialogEnabled stays false and waitDialog keeps the old
                    // reference for the next show to reuse.
                    dialogEnabled = false;
                    waitDialog.dismiss();
                    waitDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick2() {

    }

    @Override
    public void onViewClick(View view) {

    }
}
