package com.ixnolia.app.common;

import android.text.Spanned;

import com.chivox.core.CoreType;
import com.ixnolia.app.chivox.util.ResultFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配音评分着色: a dubbing's stored score details (the "details" array of a scoring result)
 * colour the page text the same way a fresh score does (ResultFormatter). Mode 1 colours the
 * whole text by its first entry's score, as a word score; other modes colour word by word.
 */
public class SpanHighlighter {

    public Spanned buildHighlightedText(JSONArray details, String text, int mode, int position) throws JSONException {
        JSONObject result = new JSONObject().put("details", details);
        if (mode == 1 && details.length() > 0) {
            result.put("overall", details.getJSONObject(0).optDouble("score"));
        }
        return ResultFormatter.format(new JSONObject().put("result", result), text,
                mode == 1 ? CoreType.en_word_score : CoreType.en_sent_score, false);
    }
}
