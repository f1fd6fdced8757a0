package com.ixnolia.app.weeklycomment.widgets.helper;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 评论页的软键盘设置：键盘弹出时窗口缩小（评论页据可见区域算键盘高度），进入时不弹键盘
 */
public class KeyboardHelper {

    public KeyboardHelper(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
