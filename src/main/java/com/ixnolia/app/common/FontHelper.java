package com.ixnolia.app.common;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * 全局字体：从 assets 加载一次应用字体，供各界面的文字使用
 */
public class FontHelper {

    /** assets 中的应用字体 */
    private static final String FONT_PATH = "fonts/app_font.ttf";

    private static FontHelper instance;

    public Typeface typeface;
    public Typeface mTypeface;

    private FontHelper(Context context) {
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), FONT_PATH);
        } catch (RuntimeException e) {
            // 资源包中没有字体文件时使用系统默认字体
            typeface = Typeface.DEFAULT;
        }
        mTypeface = typeface;
    }

    public static synchronized FontHelper getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new FontHelper(app != null ? app : context);
        }
        return instance;
    }

    public static FontHelper get(Context context) {
        return getInstance(context);
    }

    public void applyTypeface(TextView textView) {
        if (textView != null) {
            textView.setTypeface(typeface);
        }
    }

    public void applyFont(TextView textView) {
        applyTypeface(textView);
    }
}
