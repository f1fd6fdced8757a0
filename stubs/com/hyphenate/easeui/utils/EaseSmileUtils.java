// Stand-in for EaseUI's EaseSmileUtils (the app's customized EaseUI chat module is not part of the project).
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;

/**
 * Turns message text into a Spannable for the emoticon images. The module's emoticon pictures are
 * not part of the project, so emoticon codes stay as text.
 */
public class EaseSmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return Spannable.Factory.getInstance().newSpannable(text);
    }
}
