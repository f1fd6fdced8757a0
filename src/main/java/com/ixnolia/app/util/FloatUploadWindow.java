/*
 * Adds one upload-type FloatWindowAudioView to the window manager as an overlay and removes it
 * again; the static view field is the only record of whether it is shown, so show and remove pair
 * up across the whole app. show keeps only the application context, so the added view does not
 * hold on to the caller's activity, and remove reaches the same window manager the same way.
 */
package com.ixnolia.app.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.ixnolia.app.widget.FloatWindowAudioView;

/**
 * @desc 上传列表的悬浮窗（上传类型的 FloatWindowAudioView）：上传服务运行时显示，点击打开上传列表
 */
public class FloatUploadWindow {

    /** Non-null exactly while the window is added to the window manager. */
    private static FloatWindowAudioView floatView;

    /** Shows the window at the right edge, centred vertically, as the audio window is; a no-op while shown. */
    public static void show(Context context) {
        if (floatView != null) {
            return;
        }
        Context app = context.getApplicationContext();
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        floatView = new FloatWindowAudioView(app, FloatWindowAudioView.FLOAT_WINDOW_TYPE_UPLOAD);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // API 26 and later take TYPE_APPLICATION_OVERLAY for app overlays and older versions
        // TYPE_SYSTEM_ALERT; either needs the draw-over-other-apps permission.
        layoutParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.format = PixelFormat.RGBA_8888;
        // NOT_TOUCH_MODAL lets touches outside the window reach what lies below, and NOT_FOCUSABLE
        // keeps focus and key input away from it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = FloatWindowAudioView.viewWidth;
        layoutParams.height = FloatWindowAudioView.viewHeight;
        // With LEFT|TOP gravity x and y count from the top-left; x starts at the full display
        // width and y centres the view, e.g. display height 1920 and view height 200 give (1920 -
        // 200) >> 1 = 860.
        layoutParams.x = windowManager.getDefaultDisplay().getWidth();
        layoutParams.y = (windowManager.getDefaultDisplay().getHeight() - layoutParams.height) >> 1;
        // The view receives the same params object it is added with.
        floatView.setParams(layoutParams);
        windowManager.addView(floatView, layoutParams);
    }

    public static void remove(Context context) {
        // A second remove, or one before show, does nothing because the field is null.
        if (floatView != null) {
            ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).removeView(floatView);
            floatView = null;
        }
    }
}
