/*
 * Implements press-back-twice-to-exit for one activity. A first back press sets exitPending, shows
 * a reused toast and posts hideToastTask two seconds later on the main looper to clear the flag. A
 * second press inside that window cancels the task and toast and exits through ActivityStack.
 * Other keys return false.
 */
package com.ixnolia.app.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.util.AudioUtil;
import com.ixnolia.app.util.FloatAudioWindow;
import com.ixnolia.app.util.MediaUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 处理双击退出效果
 */
public class ExitHandler {
    private final Activity activity;
    private Handler handler;
    private Toast toast;
    /**
     * True only between a first back press and the run of hideToastTask.
     */
    private boolean exitPending;

    public ExitHandler(Activity activity) {
        this.activity = activity;
        this.exitPending = false;
        handler = new Handler(
                Looper.getMainLooper());
    }


    public boolean handleExitKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitPending) {
                // Removing the pending task keeps it from running once exit has begun.
                handler.removeCallbacks(hideToastTask);
                if (toast != null) {
                    toast.cancel();
                }

                // 移除悬浮窗
                FloatAudioWindow.removeFloatWindow(AppContext.getInstance().getApplicationContext());
                // 停止音频和视频播放
                MediaUtils.stopAll();

                AudioUtil.release();
                // The floating window, media and AudioUtil are shut down and analytics told of the
                // process end before the activities are finished.
                MobclickAgent.onKillProcess(AppContext.getInstance());
                ActivityStack.getInstance().exitApp(activity);

                return true;
            } else {
                exitPending = true;
                // Created once and reused, so later first presses show the same toast.
                if (toast == null) {
                    toast = AppContext
                            .makeToast(
                                    activity.getResources().getString(
                                            R.string.tip_double_click_exit),
                                    Toast.LENGTH_LONG, 0, Gravity.BOTTOM);
                }
                toast.show();
                // 延时取消
                handler.postDelayed(hideToastTask, 2 * 1000);

                return true;
            }
        }

        return false;
    }

    /**
     * Same two-press flow, but the second press only calls exitApp, and the first press returns
     * false rather than true.
     */
    public boolean handleExitKeyWithoutToast(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitPending) {
                handler.removeCallbacks(hideToastTask);
                if (toast != null) {
                    toast.cancel();
                }

                ActivityStack.getInstance().exitApp(activity);

                return true;
            } else {
                exitPending = true;
                if (toast == null) {
                    toast = AppContext
                            .makeToast(
                                    activity.getResources().getString(
                                            R.string.tip_double_click_exit),
                                    Toast.LENGTH_LONG, 0, Gravity.BOTTOM);
                }
                toast.show();
                // 延时取消
                handler.postDelayed(hideToastTask, 2 * 1000);
                return false;
            }
        }

        return false;
    }

    /**
     * Runs on the main thread; afterwards the next back press starts a new cycle.
     */
    private Runnable hideToastTask = new Runnable() {
        @Override
        public void run() {
            exitPending = false;
            if (toast != null)
                toast.cancel();
        }
    };
}
