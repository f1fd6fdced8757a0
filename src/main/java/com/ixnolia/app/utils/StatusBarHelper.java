package com.ixnolia.app.utils;

import android.app.Activity;

import com.ixnolia.app.util2.StatusBarUtil;

/**
 * 状态栏：with(activity).setColor(..).init() 与 setStatusBarStyle 由 StatusBarUtil 提供。
 */
public class StatusBarHelper extends StatusBarUtil {

    protected StatusBarHelper(Activity activity) {
        super(activity);
    }
}
