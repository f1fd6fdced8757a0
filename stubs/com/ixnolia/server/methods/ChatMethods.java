// Stand-in for the app's server: the chattingRecords_* methods (the chat history the server keeps of the
// teacher's chats with parents and with the class groups, and the recall of a message), the chat server's
// callback that hands the server each message sent, and upload_audioPfop (a voice clip made an mp3 to share).
package com.ixnolia.server.methods;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.ixnolia.server.ApiMethod;
import com.ixnolia.server.ApiRequest;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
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
        // The chat server's message callback (com.hyphenate.chat.ChatServerCallback, not the app): each
        // message sent through the chat server is kept in the history, so that it can be recalled.
        methods.put("easemob_callback", new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                for (String field : new String[]{"msg_id", "chat_type", "from", "to", "timestamp", "payload"}) {
                    if (request.param(field).isEmpty()) {
                        return ApiMethod.fail(ApiMethod.FAILED, "缺少" + field);
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("msg_id", request.param("msg_id"));
                row.addProperty("chat_type", request.param("chat_type"));
                row.addProperty("class_id", request.param("class_id"));
                row.addProperty("from", request.param("from"));
                row.addProperty("to", request.param("to"));
                row.addProperty("timestamp", Long.parseLong(request.param("timestamp")));
                row.addProperty("content_type", request.param("content_type"));
                row.addProperty("content", request.param("content"));
                row.add("payload", new JsonParser().parse(request.param("payload")));
                synchronized (request.state) {
                    if (request.state.find("chat_records", "msg_id", row.get("msg_id").getAsString()) != null) {
                        return ApiMethod.fail(ApiMethod.FAILED, "消息已存在");
                    }
                    request.state.table("chat_records").add(row);
                }
                return ApiMethod.ok(null);
            }
        });
        // A voice clip (an AMR the app uploaded, key old) kept as an mp3 under key new; data is its url.
        // The stand-in decodes no AMR: the mp3 is silence as long as the clip's frames.
        methods.put("upload_audioPfop", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                String from = request.param("old");
                String to = request.param("new");
                if (from.isEmpty() || to.isEmpty() || from.equals(to)) {
                    return ApiMethod.fail(ApiMethod.FAILED, "缺少文件");
                }
                byte[] amr = request.state.file(from);
                if (amr == null) {
                    return ApiMethod.fail(ApiMethod.FAILED, "文件不存在");
                }
                int frames = amrFrames(amr);
                if (frames < 0) {
                    return ApiMethod.fail(ApiMethod.FAILED, "不是AMR音频");
                }
                request.state.putFile(to, silentMp3(frames * 20L));
                return ApiMethod.ok(new JsonPrimitive(request.baseUrl + "/" + to));
            }
        }));
    }

    private static final byte[] AMR_MAGIC = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);

    /** Sizes in bytes, header included, of the AMR-NB frame types 0-15 (0: not allowed). */
    private static final int[] AMR_FRAME_SIZES = {13, 14, 16, 18, 20, 21, 27, 32, 6, 0, 0, 0, 0, 0, 0, 1};

    /** The number of 20 ms frames of an AMR-NB file, or -1 when it is none. */
    static int amrFrames(byte[] amr) {
        if (amr.length < AMR_MAGIC.length || !Arrays.equals(Arrays.copyOf(amr, AMR_MAGIC.length), AMR_MAGIC)) {
            return -1;
        }
        int frames = 0;
        for (int i = AMR_MAGIC.length; i < amr.length; frames++) {
            int size = AMR_FRAME_SIZES[(amr[i] >> 3) & 0x0F];
            if (size == 0 || i + size > amr.length) {
                return -1;
            }
            i += size;
        }
        return frames;
    }

    /** An AMR-NB file of millis of silence (no-data frames). */
    static byte[] silentAmr(long millis) {
        byte[] amr = Arrays.copyOf(AMR_MAGIC, AMR_MAGIC.length + (int) (millis / 20));
        Arrays.fill(amr, AMR_MAGIC.length, amr.length, (byte) 0x7C);
        return amr;
    }

    /** MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, mono: frames of 1152 samples whose side info and data are zero (silence). */
    static byte[] silentMp3(long millis) {
        int frameSize = 417;
        int frames = (int) Math.max(1, (millis * 44100 / 1000 + 1151) / 1152);
        byte[] mp3 = new byte[frames * frameSize];
        for (int i = 0; i < frames; i++) {
            mp3[i * frameSize] = (byte) 0xFF;
            mp3[i * frameSize + 1] = (byte) 0xFB;
            mp3[i * frameSize + 2] = (byte) 0x90;
            mp3[i * frameSize + 3] = (byte) 0xC4;
        }
        return mp3;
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
            String content = row.has("content") ? row.get("content").getAsString() : "";
            if ("audio".equals(row.get("content_type").getAsString()) && !content.isEmpty()) {
                // a voice clip's file is written at its first listing, as long as its body says
                synchronized (request.state) {
                    if (!request.state.hasFile(content)) {
                        long seconds = row.getAsJsonObject("payload").getAsJsonArray("bodies").get(0).getAsJsonObject().get("length").getAsLong();
                        request.state.putFile(content, silentAmr(seconds * 1000));
                    }
                }
                content = request.baseUrl + "/" + content;
            }
            record.addProperty("content", content);
            record.add("receiver_id", row.get("to"));
            record.addProperty("original_message", original.toString());
            lists.add(record);
        }
        JsonObject data = new JsonObject();
        data.add("lists", lists);
        return ApiMethod.ok(data);
    }
}
