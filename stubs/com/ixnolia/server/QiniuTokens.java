// Stand-in for Qiniu's upload tokens (issued by the app's server through user_getUptoken and
// checked by Qiniu's upload host): "<access key>:<signature>:<put policy>", the policy naming the
// bucket (scope) and the deadline, signed with HMAC-SHA1 under the secret key of seed.json.
package com.ixnolia.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class QiniuTokens {

    private final ServerState state;

    public QiniuTokens(ServerState state) {
        this.state = state;
    }

    /** A new token for the seed's bucket, valid for qiniu.token_seconds. */
    public String create() {
        JsonObject qiniu = state.object("qiniu");
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", qiniu.get("bucket").getAsString());
        long seconds = qiniu.has("token_seconds") ? qiniu.get("token_seconds").getAsLong() : 3600;
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + seconds);
        String encodedPolicy = base64(policy.toString().getBytes(StandardCharsets.UTF_8));
        return qiniu.get("access_key").getAsString() + ":" + sign(encodedPolicy) + ":" + encodedPolicy;
    }

    /**
     * Checks a token: access key, signature and deadline.
     *
     * @return null when it is valid, else the reason
     */
    public String check(String token) {
        if (token == null) {
            return "token not specified";
        }
        String[] parts = token.split(":");
        if (parts.length != 3) {
            return "bad token";
        }
        JsonObject qiniu = state.object("qiniu");
        if (!parts[0].equals(qiniu.get("access_key").getAsString()) || !sign(parts[2]).equals(parts[1])) {
            return "bad token";
        }
        try {
            JsonObject policy = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(parts[2]),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
                return "expired token";
            }
        } catch (RuntimeException e) {
            return "bad token";
        }
        return null;
    }

    private String sign(String encodedPolicy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(state.object("qiniu").get("secret_key").getAsString()
                    .getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return base64(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String base64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }
}
