/*
 * Filters repeated clicks using static state shared by every caller: a click is rejected only when
 * it hits the same view id as the last accepted click within 600 ms of it.
 */
package com.ixnolia.app.util2;

import android.util.Log;

/**
 * 这是控制多次点击的帮助类
 */
public class DoubleClickGuard {
    private static long lastClickTime;
    private static int lastClickId = -1;

    /**
     * 默认拦截点击
     * 判断本次点击事件是否为无效点击
     *
     * @return 短时间内同一控件重复点击时返回true
     */
    public static boolean isFastDoubleClick(int viewId) {
        return isFastClick(viewId, clickIntervalMs);
    }

    /**
     * 连击间隔
     */
    private static long clickIntervalMs = 600;

    private static boolean isFastClick(int viewId, long intervalMs) {
        final long time = System.currentTimeMillis(); // 获取当前的系统时间
        final long timeInterval = intervalMs;
        final long timePrev = lastClickTime;
        // Rejected clicks leave the record untouched, so the window runs from the last accepted
        // click. For example, id 5 at 0 ms passes, at 400 ms is rejected and at 700 ms passes; a
        // different id always passes.
        if (lastClickId == viewId && timePrev > 0
                && (time - timePrev < timeInterval)) { // 时间间隔的判断
            Log.v("isFastDoubleClick", "短时间内按钮多次触发");
            // 短时间内按钮多次触发
            return true;
        } else {
            // 记录此次点击的时间
            lastClickTime = time;
            lastClickId = viewId;
        }
        return false;
    }
}
