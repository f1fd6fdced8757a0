// Stand-in for com.umeng.message.entity.UMessage (Umeng push, com.umeng.sdk:push 4.2.0): one push message, read
// from its JSON: {"body": {"title": ..., "text": ...}, "extra": {key: value, ...}}.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {

    public String title;
    public String text;
    /** The message's custom key/value pairs; null when the message has none. */
    public Map<String, String> extra;

    /** @throws JSONException when the message has no "body" object */
    public UMessage(JSONObject json) throws JSONException {
        JSONObject body = json.getJSONObject("body");
        title = body.optString("title");
        text = body.optString("text");
        JSONObject extras = json.optJSONObject("extra");
        if (extras != null) {
            extra = new HashMap<>();
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, extras.optString(key));
            }
        }
    }
}
