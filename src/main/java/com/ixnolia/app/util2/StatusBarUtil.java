/*
 * Styles the status bar in two ways: a builder made by with collects a color and init writes it
 * into the window, while the static setStatusBar toggles dark icons and falls back to a solid
 * color where dark icons are unsupported. Both paths share applyColor, and each alias method
 * forwards to one of these.
 */
package com.ixnolia.app.util2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 状态栏工具类。
 * with(activity).setColor(color).init() 设置状态栏颜色（未设置颜色时为透明）；
 * setStatusBar(activity, darkText, fallbackColor, fitsSystemWindows) 设置状态栏文字/图标颜色：
 * 能显示深色图标时（6.0 起）按 darkText 切换，不能时把状态栏改为 fallbackColor，使浅色图标仍看得清。
 */
public class StatusBarUtil {

    private final Activity activity;
    /**
     * Stays transparent until a color setter is called, so init alone makes the bar see-through.
     */
    private int color = Color.TRANSPARENT;

    /**
     * Protected, so instances come from with or getInstance, or from a subclass.
     */
    protected StatusBarUtil(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarUtil with(Activity activity) {
        return new StatusBarUtil(activity);
    }

    public static StatusBarUtil getInstance(Activity activity) {
        return with(activity);
    }

    public StatusBarUtil setColor(int color) {
        this.color = color;
        return this;
    }

    public StatusBarUtil statusBarColor(int color) {
        return setColor(color);
    }

    public StatusBarUtil setStatusBarColor(int color) {
        return setColor(color);
    }

    public StatusBarUtil color(int color) {
        return setColor(color);
    }

    /**
     * 把颜色设到状态栏
     */
    public void init() {
        applyColor(activity, color);
    }

    public void apply() {
        init();
    }

    public void applyStatusBar() {
        init();
    }

    private static void applyColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // Clearing the translucent flag and adding the bar-background flag are both needed for
        // setStatusBarColor to show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * darkText 为 true 时状态栏文字/图标用深色；系统不支持深色图标时状态栏改用 fallbackColor。
     * fitsSystemWindows 为 true 时内容布局避开状态栏。
     */
    public static void setStatusBar(Activity activity, boolean darkText, int fallbackColor, boolean fitsSystemWindows) {
        // setDarkText always runs first; the fallback color is applied only when dark icons were
        // asked for and could not be set, so on old versions a light-text request leaves the bar
        // untouched.
        if (!setDarkText(activity, darkText) && darkText) {
            applyColor(activity, fallbackColor);
        }
        // Only the first child of the content frame, the root of the layout given to
        // setContentView, gets fitsSystemWindows; an empty content frame is skipped.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fitsSystemWindows);
        }
    }

    public static void setStatusBarMode(Activity activity, boolean darkText, int fallbackColor, boolean fitsSystemWindows) {
        setStatusBar(activity, darkText, fallbackColor, fitsSystemWindows);
    }

    public static void setStatusBarStyle(Activity activity, boolean darkText, int fallbackColor, boolean fitsSystemWindows) {
        setStatusBar(activity, darkText, fallbackColor, fitsSystemWindows);
    }

    public static void setStatusBarColor(Activity activity, boolean darkText, int fallbackColor, boolean fitsSystemWindows) {
        setStatusBar(activity, darkText, fallbackColor, fitsSystemWindows);
    }

    public static void setup(Activity activity, boolean darkText, int fallbackColor, boolean fitsSystemWindows) {
        setStatusBar(activity, darkText, fallbackColor, fitsSystemWindows);
    }

    /**
     * 切换状态栏深色图标（6.0 起支持），成功时返回 true
     */
    private static boolean setDarkText(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            // The light-status-bar flag means dark icons, so it is added for dark and masked out
            // otherwise, leaving the other visibility flags as they were.
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
            return true;
        }
        return false;
    }

    /**
     * 让弹窗可以盖住状态栏（needFullScreen 为 true 时铺满整个屏幕）
     */
    public static void fitPopupWindowOverStatusBar(PopupWindow popupWindow, boolean needFullScreen) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // A popup not attached in the decor can extend under the status bar; this setter
            // exists from 5.1, so earlier versions get only the clipping change.
            popupWindow.setAttachedInDecor(!needFullScreen);
        }
        if (needFullScreen) {
            popupWindow.setClippingEnabled(false);
        }
    }
}
