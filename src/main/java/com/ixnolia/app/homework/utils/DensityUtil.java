package com.ixnolia.app.homework.utils;

import android.content.Context;

import com.ixnolia.app.util2.StringUtils2;

/**
 * dp 与 px 的换算（由 StringUtils2.dpToPx 完成）
 */
public class DensityUtil {

    public static int dp2px(Context context, float dpValue) {
        return StringUtils2.dpToPx(context, dpValue);
    }
}
