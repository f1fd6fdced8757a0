package com.ixnolia.app.chivox.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.chivox.core.CoreType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * 评测结果着色: the reference text with each part coloured by its score (0-100).
 * Word mode colours the whole word by result.overall. The other modes colour each word of
 * result.details ("char", "score"; a sentence entry may hold its words in "snt_details"), found
 * in the reference text in order; a word not found is skipped and the rest stays uncoloured.
 * Cloud and local engines report the same fields.
 */
public class ResultFormatter {

    /** 优秀 */
    private static final int GOOD_SCORE = 80;
    /** 及格 */
    private static final int PASS_SCORE = 60;

    private static final int COLOR_GOOD = 0xFF2EAF5B;
    private static final int COLOR_PASS = 0xFFF5A623;
    private static final int COLOR_BAD = 0xFFE60909;

    public static SpannableStringBuilder format(JSONObject json, String refText, CoreType coreType, boolean useCloud) throws JSONException {
        String text = refText == null ? "" : refText;
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        JSONObject result = json.getJSONObject("result");
        if (coreType == CoreType.en_word_score) {
            color(builder, result.getDouble("overall"), 0, text.length());
            return builder;
        }
        JSONArray details = result.optJSONArray("details");
        if (details == null) {
            return builder;
        }
        String lower = text.toLowerCase(Locale.US);
        int from = 0;
        for (int i = 0; i < details.length(); i++) {
            JSONObject detail = details.getJSONObject(i);
            JSONArray words = detail.optJSONArray("snt_details");
            if (words == null) {
                from = colorWord(builder, lower, from, detail);
            } else {
                for (int j = 0; j < words.length(); j++) {
                    from = colorWord(builder, lower, from, words.getJSONObject(j));
                }
            }
        }
        return builder;
    }

    /** Colours the word at or after from and gives the index after it (from when not found). */
    private static int colorWord(SpannableStringBuilder builder, String lowerText, int from, JSONObject word) {
        String w = word.optString("char").trim().toLowerCase(Locale.US);
        if (w.length() == 0 || !word.has("score")) {
            return from;
        }
        int start = lowerText.indexOf(w, from);
        if (start < 0) {
            return from;
        }
        color(builder, word.optDouble("score"), start, start + w.length());
        return start + w.length();
    }

    private static void color(SpannableStringBuilder builder, double score, int start, int end) {
        if (start >= end) {
            return;
        }
        builder.setSpan(new ForegroundColorSpan(colorOf(score)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static int colorOf(double score) {
        if (score >= GOOD_SCORE) {
            return COLOR_GOOD;
        }
        if (score >= PASS_SCORE) {
            return COLOR_PASS;
        }
        return COLOR_BAD;
    }
}
