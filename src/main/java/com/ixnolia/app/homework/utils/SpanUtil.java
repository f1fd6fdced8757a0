package com.ixnolia.app.homework.utils;

import android.content.Context;
import android.text.Spannable;

import com.hyphenate.easeui.utils.EaseSmileUtils;

/**
 * Turns comment text into a Spannable with the chat module's emoticons; the three names are the
 * same operation.
 */
public class SpanUtil {

    public static Spannable buildSpannable(Context context, String text) {
        return EaseSmileUtils.getSmiledText(context, text);
    }

    public static Spannable createSpannable(Context context, String text) {
        return buildSpannable(context, text);
    }

    public static Spannable toSpannable(Context context, String text) {
        return buildSpannable(context, text);
    }
}
