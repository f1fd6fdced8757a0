/*
 * Shows and removes a single static floating overlay view that signals audio playback, and runs
 * its looping frame animation. resumeFloatAudio either moves playing audio into the overlay or
 * hands the audio to the top activity. showFloatWindow adds the view once, and removeFloatWindow
 * takes it away. The stop, hide and resume entry points act only when the application's lastError
 * string is non-empty. The window manager and layout parameters are cached in static fields and
 * reused on later shows.
 */
package com.ixnolia.app.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.audio.AudioController;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.player.view.AudioPlayerActivity;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.widget.FloatWindowAudioView;

/**
 * @desc 音频的悬浮播放窗显示
 */
public class FloatAudioWindow {
    private static WindowManager windowManager;

    private static WindowManager.LayoutParams layoutParams, pendingParams;

    private static FloatWindowAudioView floatView;

    private static AnimationDrawable frameAnimation;

    //移除悬浮窗并停止动画
    public static void stopFloatAudio() {
        // Drops frameAnimation so that the next resume takes the drawable from the new view and
        // starts it again.
        if (!StringUtils2.isEmpty(AppContext.getInstance().lastError)) {
            removeFloatWindow(AppContext.getInstance().getApplicationContext());
            if (frameAnimation != null) {
                frameAnimation.stop();
                frameAnimation = null;
            }
        }
    }

    //移除悬浮窗并停止动画
    public static void hideFloatAudio() {
        // Does the same as stopFloatAudio.
        if (!StringUtils2.isEmpty(AppContext.getInstance().lastError)) {
            removeFloatWindow(AppContext.getInstance().getApplicationContext());
            if (frameAnimation != null) {
                frameAnimation.stop();
                frameAnimation = null;
            }
        }
    }

    //恢复音频播放
    public static void resumeFloatAudio(boolean s) {
        if (!StringUtils2.isEmpty(AppContext.getInstance().lastError)) {//有音频链接
            if (AppContext.getInstance().dialogShown && AudioPlayerActivity.instance == null) {//显示了Dialog，如果没有，那么不做任何操作
                // Audio the player screen held (MediaUtils.setPlayer) is handed to the floating
                // window with a looping animation; the audio itself plays on. Otherwise the audio
                // goes to the top activity, but only if s is true.
                if (AudioController.getInstance().isPlaying(AppContext.getInstance().getApplicationContext())) {// 正在播放
                    AudioController.getInstance().setPlaying(false);// 暂停
                    showFloatWindow(AppContext.getInstance().getApplicationContext());
                    // floatImg is read after showFloatWindow, which creates floatView only when
                    // none exists, so an overlay already on screen keeps its view.
                    // setOneShot(false) makes the animation loop.
                    if (floatView.floatImg != null) {
                        frameAnimation = (AnimationDrawable) floatView.floatImg.getDrawable();
                        frameAnimation.setOneShot(false);
                        frameAnimation.start();
                    }
                } else {
                    if(s){//未播放
                        AudioController.getInstance().playOn(ActivityStack.getInstance().peek());
                    }
                }
            }
        }
    }

    /**
     * 显示音频悬浮播放窗
     */
    public static void showFloatWindow(Context context) {
        // Does nothing while a view exists, so repeated calls add only one overlay. layoutParams
        // is built on the first call only and reused afterwards. The window type is
        // TYPE_APPLICATION_OVERLAY on API 26 and later, TYPE_SYSTEM_ALERT on 24 and 25, TYPE_TOAST
        // on 19 to 23, and TYPE_SYSTEM_ALERT below 19. The overlay and system-alert types need the
        // draw-over-other-apps permission.
        if (floatView == null) {
            WindowManager windowManager = getWindowManager(context);
            int screenWidth = windowManager.getDefaultDisplay().getWidth();
            int screenHeight = windowManager.getDefaultDisplay().getHeight();
            floatView = new FloatWindowAudioView(context, 0);
            if (layoutParams == null) {
                layoutParams = new WindowManager.LayoutParams();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (Build.VERSION.SDK_INT >= 26)
                        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    } else {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                    }
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
                layoutParams.format = PixelFormat.RGBA_8888;
                // NOT_FOCUSABLE leaves key input with the app underneath, and NOT_TOUCH_MODAL lets
                // touches outside the view pass through.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                layoutParams.width = floatView.viewWidth;
                layoutParams.height = floatView.viewHeight;
                // With LEFT|TOP gravity, x equal to the screen width puts the left edge at the
                // right side of the screen. y centres the view vertically: a 1920 px screen and a
                // 200 px view give (1920 - 200) >> 1 = 860.
                layoutParams.x = screenWidth;
                layoutParams.y = (screenHeight - layoutParams.height) >> 1;
            }
            floatView.setParams(layoutParams);
            windowManager.addView(floatView, layoutParams);
        }
    }

    /**
     * 移除音频悬浮窗
     */
    public static void removeFloatWindow(Context context) {
        // Nulling floatView lets the next show build a new view. layoutParams is kept.
        if (floatView != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(floatView);
            floatView = null;
        }
    }

    public static boolean isFloatWindowShowing() {
        return floatView != null;
    }

    /**
     * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
     *
     * @param context
     * @return WindowManager
     */
    private static WindowManager getWindowManager(Context context) {
        // Cached from the first context passed in; contexts passed later are ignored.
        if (windowManager == null) {
            windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }
}
