/*
 * Maps bracketed emoji keys such as "[ee_3]" to drawables of the same bare name, and turns text
 * that contains them into a Spannable with image spans. The static block fills one ordered map.
 * isEmojiKey queries that map directly, while toEmojiSpan walks it key by key and resolves each
 * drawable by name at call time through getDrawableId. parseEmoji is the entry point the reply
 * list calls.
 */
package com.ixnolia.app.weeklycomment.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.ixnolia.app.util2.StringUtils2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 评论里的表情：每个表情在文字里是一个 [名字] 形式的键，显示时换成同名的 drawable 图片。
 * 表情面板按字段名 ee_1 … ee_35 反射读取这里的键。
 */
public class EmojiUtils {

    public static final String ee_1 = "[ee_1]";
    public static final String ee_2 = "[ee_2]";
    public static final String ee_3 = "[ee_3]";
    public static final String ee_4 = "[ee_4]";
    public static final String ee_5 = "[ee_5]";
    public static final String ee_6 = "[ee_6]";
    public static final String ee_7 = "[ee_7]";
    public static final String ee_8 = "[ee_8]";
    public static final String ee_9 = "[ee_9]";
    public static final String ee_10 = "[ee_10]";
    public static final String ee_11 = "[ee_11]";
    public static final String ee_12 = "[ee_12]";
    public static final String ee_13 = "[ee_13]";
    public static final String ee_14 = "[ee_14]";
    public static final String ee_15 = "[ee_15]";
    public static final String ee_16 = "[ee_16]";
    public static final String ee_17 = "[ee_17]";
    public static final String ee_18 = "[ee_18]";
    public static final String ee_19 = "[ee_19]";
    public static final String ee_20 = "[ee_20]";
    public static final String ee_21 = "[ee_21]";
    public static final String ee_22 = "[ee_22]";
    public static final String ee_23 = "[ee_23]";
    public static final String ee_24 = "[ee_24]";
    public static final String ee_25 = "[ee_25]";
    public static final String ee_26 = "[ee_26]";
    public static final String ee_27 = "[ee_27]";
    public static final String ee_28 = "[ee_28]";
    public static final String ee_29 = "[ee_29]";
    public static final String ee_30 = "[ee_30]";
    public static final String ee_31 = "[ee_31]";
    public static final String ee_32 = "[ee_32]";
    public static final String ee_33 = "[ee_33]";
    public static final String ee_34 = "[ee_34]";
    public static final String ee_35 = "[ee_35]";

    /** 键 → drawable 名 */
    private static final Map<String, String> EMOJIS = new LinkedHashMap<String, String>();

    static {
        // Builds keys identical to the constants ee_1 to ee_35, so the loop bound must follow the
        // field count; the LinkedHashMap keeps them in order 1 to 35, which is the order
        // toEmojiSpan scans them.
        for (int i = 1; i <= 35; i++) {
            EMOJIS.put("[ee_" + i + "]", "ee_" + i);
        }
    }

    /**
     * 是否是一个表情键，例如 "[ee_3]"
     */
    public static boolean isEmojiKey(String text) {
        // Only an exact whole-string match counts: "[ee_3] " with a trailing space, or "[ee_36]",
        // returns false.
        return EMOJIS.containsKey(text);
    }

    /**
     * 把文字里的表情键换成表情图片。没有对应图片的键保持文字。
     */
    public static Spannable toEmojiSpan(Context context, String text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (StringUtils2.isEmpty(text)) {
            return spannable;
        }
        // The image size, 20 dp in pixels, is computed once per call and used as both width and
        // height of every emoji.
        int size = StringUtils2.dpToPx(context, 20f);
        for (Map.Entry<String, String> entry : EMOJIS.entrySet()) {
            String key = entry.getKey();
            // The closing bracket in each key stops "[ee_1]" from matching inside "[ee_10]", so
            // keys never claim each other's text.
            int start = text.indexOf(key);
            if (start < 0) {
                continue;
            }
            // The drawable id is looked up once per key that occurs, not once per occurrence.
            int resId = getDrawableId(context, entry.getValue());
            if (resId == 0) {
                continue;
            }
            // Each occurrence gets its own span and drawable: for "a[ee_3][ee_3]" the first match
            // is at 1 and spans 1 to 7, the next search from 7 finds 7 and spans 7 to 13, and then
            // indexOf returns -1 and the loop ends.
            while (start >= 0) {
                Drawable drawable = context.getResources().getDrawable(resId);
                drawable.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(drawable), start, start + key.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = text.indexOf(key, start + key.length());
            }
        }
        return spannable;
    }

    public static Spannable parseEmoji(Context context, String text) {
        return toEmojiSpan(context, text);
    }

    /**
     * 按名字找 drawable，没有时为 0
     */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
