// Stand-in for the app's server: the chattingRecords_* methods (the chat history the server keeps of the
// teacher's chats with parents and with the class groups, and the recall of a message).
package com.ixnolia.server.methods;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ixnolia.server.ApiMethod;
import com.ixnolia.server.ApiRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Records live in the "chat_records" table: msg_id, chat_type ("chat" or "groupchat"), class_id (a group's
 * class), from and to (chat accounts; a group's is its g_em_account), timestamp (ms), content_type, content (the
 * file url of a voice, image or video) and the message's payload (ext and bodies) as the chat server keeps it.
 */
public class ChatMethods {

    /** A message can be recalled within two minutes of sending. */
    private static final long RECALL_MS = 2 * 60 * 1000;

    public static void register(Map<String, ApiMethod> methods) {
        // The single chat with with_em_account: num records older than time, oldest first.
        methods.put("chattingRecords_chat", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                String me = request.teacher().getAsJsonObject("huanxin").get("name").getAsString();
                String with = request.param("with_em_account");
                if (with.isEmpty()) {
                    return ApiMethod.fail(ApiMethod.FAILED, "缺少聊天对象");
                }
                List<JsonObject> rows = new ArrayList<>();
                synchronized (request.state) {
                    for (JsonElement element : request.state.table("chat_records")) {
                        JsonObject row = element.getAsJsonObject();
                        String from = row.get("from").getAsString();
                        String to = row.get("to").getAsString();
                        if ("chat".equals(row.get("chat_type").getAsString())
                                && ((from.equals(me) && to.equals(with)) || (from.equals(with) && to.equals(me)))) {
                            rows.add(row);
                        }
                    }
                }
                return page(request, rows);
            }
        }));
        // The group chat of one of the teacher's classes.
        methods.put("chattingRecords_groupchat", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                String classId = request.param("class_id");
                boolean mine = false;
                for (JsonObject row : ClassMethods.visibleClasses(request.state, request.teacher())) {
                    mine |= row.get("class_id").getAsString().equals(classId);
                }
                if (!mine) {
                    return ApiMethod.fail(ApiMethod.FAILED, "班级不存在");
                }
                List<JsonObject> rows = new ArrayList<>();
                synchronized (request.state) {
                    for (JsonElement element : request.state.table("chat_records")) {
                        JsonObject row = element.getAsJsonObject();
                        if ("groupchat".equals(row.get("chat_type").getAsString())
                                && classId.equals(row.get("class_id").getAsString())) {
                            rows.add(row);
                        }
                    }
                }
                return page(request, rows);
            }
        }));
        // Recalls the teacher's messages of msg_id (comma separated) sent within two minutes.
        methods.put("chattingRecords_destory", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                String me = request.teacher().getAsJsonObject("huanxin").get("name").getAsString();
                if (request.param("msg_id").isEmpty()) {
                    return ApiMethod.fail(ApiMethod.FAILED, "缺少消息");
                }
                synchronized (request.state) {
                    List<JsonObject> recalled = new ArrayList<>();
                    for (String id : request.param("msg_id").split(",")) {
                        JsonObject row = request.state.find("chat_records", "msg_id", id.trim());
                        if (row == null || !row.get("from").getAsString().equals(me)) {
                            return ApiMethod.fail(ApiMethod.FAILED, "消息不存在");
                        }
                        if (System.currentTimeMillis() - row.get("timestamp").getAsLong() > RECALL_MS) {
                            return ApiMethod.fail(ApiMethod.FAILED, "超过2分钟的消息不能撤回");
                        }
                        recalled.add(row);
                    }
                    for (JsonObject row : recalled) {
                        request.state.table("chat_records").remove(row);
                    }
                }
                // ChatFragment takes the recall as done when data is true
                return ApiMethod.ok(new JsonPrimitive(true));
            }
        }));
    }

    /** The num newest records older than time, oldest first, as JsonUtils.parseChatMessages reads them. */
    private static JsonObject page(ApiRequest request, List<JsonObject> rows) {
        long before = request.param("time").isEmpty() ? Long.MAX_VALUE : Long.parseLong(request.param("time"));
        int num = request.param("num").isEmpty() ? 20 : Integer.parseInt(request.param("num"));
        List<JsonObject> older = new ArrayList<>();
        for (JsonObject row : rows) {
            if (row.get("timestamp").getAsLong() < before) {
                older.add(row);
            }
        }
        Collections.sort(older, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(a.get("timestamp").getAsLong(), b.get("timestamp").getAsLong());
            }
        });
        JsonArray lists = new JsonArray();
        for (JsonObject row : older.subList(Math.max(0, older.size() - num), older.size())) {
            JsonObject original = new JsonObject();
            original.add("msg_id", row.get("msg_id"));
            original.add("timestamp", row.get("timestamp"));
            original.add("from", row.get("from"));
            original.add("to", row.get("to"));
            original.add("payload", row.get("payload"));
            JsonObject record = new JsonObject();
            record.add("content_type", row.get("content_type"));
            record.addProperty("content", row.has("content") ? row.get("content").getAsString() : "");
            record.add("receiver_id", row.get("to"));
            record.addProperty("original_message", original.toString());
            lists.add(record);
        }
        JsonObject data = new JsonObject();
        data.add("lists", lists);
        return ApiMethod.ok(data);
    }
}
