// Stand-in for the Easemob chat server's message callback: the chat server hands each message sent
// through it to the app's server, which keeps the chat history (and can then recall it).
package com.hyphenate.chat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Posts a sent message to the app's server stand-in (method easemob_callback) when -Dixnolia.server
 * names one; without it there is no app server to tell. A failed callback leaves the send as it is.
 */
final class ChatServerCallback {

    private ChatServerCallback() {
    }

    static void messageSent(EMMessage message) {
        String server = System.getProperty("ixnolia.server");
        if (server == null) {
            return;
        }
        final Map<String, String> params = new LinkedHashMap<>();
        try {
            JSONObject body = new JSONObject();
            String contentType;
            switch (message.getType()) {
                case TXT:
                    contentType = "txt";
                    body.put("msg", ((EMTextMessageBody) message.getBody()).getMessage());
                    break;
                case IMAGE:
                    contentType = "img";
                    break;
                case VOICE:
                    contentType = "audio";
                    break;
                case VIDEO:
                    contentType = "video";
                    break;
                default:
                    contentType = "file";
                    break;
            }
            body.put("type", contentType);
            JSONObject payload = new JSONObject();
            payload.put("ext", new JSONObject(message.attributes()));
            payload.put("bodies", new JSONArray().put(body));
            boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
            params.put("method", "easemob_callback");
            params.put("msg_id", message.getMsgId());
            params.put("chat_type", group ? "groupchat" : "chat");
            params.put("class_id", group ? message.getStringAttribute("clsId", "") : "");
            // the sender is the signed-in chat account; the app names it in from_id as well
            params.put("from", message.getFrom() != null ? message.getFrom() : message.getStringAttribute("from_id", ""));
            params.put("to", message.getTo());
            params.put("timestamp", String.valueOf(message.getMsgTime()));
            params.put("content_type", contentType);
            params.put("payload", payload.toString());
        } catch (org.json.JSONException e) {
            return;
        }
        final String url = server + "/teacher.php";
        // the chat server's own request, not on the caller's thread
        Thread post = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        form.append(form.length() == 0 ? "" : "&").append(param.getKey()).append('=')
                                .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    connection.getInputStream().close();
                } catch (IOException e) {
                    // the chat server's callback failed; the message stays sent
                }
            }
        }, "chat-server-callback");
        post.start();
        try {
            post.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
