// Stand-in for the app's server: the weekly letters to parents (weekly_*). Tables: "weeklies" (a
// letter of a class and teaching week: weekly_id, class_id, teach_week, title, body),
// "weekly_sends" (a letter sent to its class: weekly_send_id, weekly_id, class_id, sent_at,
// student_ids, read_ids, hurry_sign, hurry_comment) and "weekly_comments" (comment_id,
// weekly_send_id, parent_comment_id, teacher_id or user_id, touser_id, content, created_at).
// A letter's page is written into the server's files at its first load and served from there.
package com.ixnolia.server.methods;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnolia.server.ApiMethod;
import com.ixnolia.server.ApiRequest;
import com.ixnolia.server.ServerState;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WeeklyMethods {

    public static void register(Map<String, ApiMethod> methods) {
        // The teacher's classes, as the class pickers read them.
        methods.put("weekly_classList", ClassMethods.PICKER_CLASSES);
        // The letters of a class, newest teaching week first, each with its sending if sent.
        methods.put("weekly_byClass", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    String classId = request.param("class_id");
                    if (!WorkMethods.ownClass(request, classId)) {
                        return ApiMethod.fail(FAILED, "班级不存在");
                    }
                    List<JsonObject> weeklies = WorkMethods.rows(request.state, "weeklies", "class_id", classId);
                    weeklies.sort((a, b) -> b.get("teach_week").getAsInt() - a.get("teach_week").getAsInt());
                    JsonArray list = new JsonArray();
                    for (JsonObject weekly : weeklies) {
                        list.add(letter(request, weekly, send(request.state, weekly, classId)));
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("count", list.size());
                    data.add("list", list);
                    return ApiMethod.ok(data);
                }
            }
        }));
        // A new letter of a class for a teaching week.
        methods.put("weekly_add", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    String classId = request.param("class_id");
                    if (!WorkMethods.ownClass(request, classId)) {
                        return ApiMethod.fail(FAILED, "班级不存在");
                    }
                    int week;
                    try {
                        week = Integer.parseInt(request.param("teach_week").trim());
                    } catch (NumberFormatException e) {
                        return ApiMethod.fail(FAILED, "请选择教学周");
                    }
                    for (JsonObject weekly : WorkMethods.rows(request.state, "weeklies", "class_id", classId)) {
                        if (weekly.get("teach_week").getAsInt() == week) {
                            return ApiMethod.fail(FAILED, "该周的家长信已存在");
                        }
                    }
                    JsonObject weekly = new JsonObject();
                    weekly.addProperty("weekly_id", request.state.nextId("weeklies", "weekly_id"));
                    weekly.addProperty("class_id", Integer.parseInt(classId));
                    weekly.addProperty("teach_week", week);
                    weekly.addProperty("title", "Week " + week + " letter");
                    weekly.addProperty("body", "What we learn in week " + week + ".");
                    request.state.table("weeklies").add(weekly);
                    return ApiMethod.ok(letter(request, weekly, null));
                }
            }
        }));
        methods.put("weekly_load", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    JsonObject weekly = ownWeekly(request);
                    if (weekly == null) {
                        return ApiMethod.fail(FAILED, "家长信不存在");
                    }
                    return ApiMethod.ok(letter(request, weekly, send(request.state, weekly, request.param("class_id"))));
                }
            }
        }));
        // Sends a letter to its class: every present student of the class receives it.
        methods.put("weekly_send", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    JsonObject weekly = ownWeekly(request);
                    if (weekly == null) {
                        return ApiMethod.fail(FAILED, "家长信不存在");
                    }
                    if (send(request.state, weekly, request.param("class_id")) != null) {
                        return ApiMethod.fail(FAILED, "家长信已发布");
                    }
                    JsonObject send = new JsonObject();
                    send.addProperty("weekly_send_id", request.state.nextId("weekly_sends", "weekly_send_id"));
                    send.add("weekly_id", weekly.get("weekly_id"));
                    send.add("class_id", weekly.get("class_id"));
                    send.addProperty("sent_at", WorkMethods.now());
                    send.add("student_ids", WorkMethods.classStudentIds(request.state, request.param("class_id")));
                    send.add("read_ids", new JsonArray());
                    request.state.table("weekly_sends").add(send);
                    return ApiMethod.ok(letter(request, weekly, send));
                }
            }
        }));
        // Which of the class's students viewed the letter, and whether they were urged.
        methods.put("weekly_statistic", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    JsonObject send = ownSend(request);
                    if (send == null) {
                        return ApiMethod.fail(FAILED, "家长信不存在");
                    }
                    JsonArray list = new JsonArray();
                    for (JsonElement id : send.getAsJsonArray("student_ids")) {
                        JsonObject item = new JsonObject();
                        item.addProperty("is_sign", send.getAsJsonArray("read_ids").contains(id));
                        JsonObject row = new JsonObject();
                        row.add("user_id", id);
                        item.add("user", WorkMethods.user(request.state, row));
                        list.add(item);
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("hurry_sign", flag(send, "hurry_sign"));
                    data.add("sign_list", list);
                    return ApiMethod.ok(data);
                }
            }
        }));
        methods.put("weekly_hurrySign", urge("hurry_sign"));
        methods.put("weekly_hurryComment", urge("hurry_comment"));
        // The comments of a sent letter, newest first, each with its replies.
        methods.put("weekly_commentList", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    JsonObject send = ownSend(request);
                    if (send == null) {
                        return ApiMethod.fail(FAILED, "家长信不存在");
                    }
                    JsonArray list = new JsonArray();
                    List<JsonObject> comments = WorkMethods.rows(request.state, "weekly_comments", "weekly_send_id",
                            send.get("weekly_send_id").getAsString());
                    for (int i = comments.size() - 1; i >= 0; i--) {
                        JsonObject comment = comments.get(i);
                        if (comment.get("parent_comment_id").getAsInt() != 0) {
                            continue;
                        }
                        JsonObject item = commentItem(request, comment);
                        JsonArray replies = new JsonArray();
                        for (JsonObject reply : comments) {
                            if (reply.get("parent_comment_id").equals(comment.get("comment_id"))) {
                                replies.add(commentItem(request, reply));
                            }
                        }
                        item.add("replies", replies);
                        list.add(item);
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("count", list.size());
                    data.add("list", list);
                    return ApiMethod.ok(data);
                }
            }
        }));
        // Parents' comments on the teacher's letters, newest first, a page (offset, num) at a time.
        methods.put("weekly_noticeList", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    List<JsonObject> notices = new ArrayList<>();
                    for (JsonElement element : request.state.table("weekly_comments")) {
                        JsonObject comment = element.getAsJsonObject();
                        JsonObject send = request.state.find("weekly_sends", "weekly_send_id",
                                comment.get("weekly_send_id").getAsString());
                        if (comment.has("user_id") && send != null
                                && WorkMethods.ownClass(request, send.get("class_id").getAsString())) {
                            notices.add(comment);
                        }
                    }
                    int offset = request.param("offset").isEmpty() ? 0 : Integer.parseInt(request.param("offset"));
                    int num = request.param("num").isEmpty() ? notices.size() : Integer.parseInt(request.param("num"));
                    JsonArray list = new JsonArray();
                    for (int i = notices.size() - 1 - offset; i >= 0 && list.size() < num; i--) {
                        list.add(commentItem(request, notices.get(i)));
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("count", notices.size());
                    data.add("list", list);
                    return ApiMethod.ok(data);
                }
            }
        }));
        // A comment of the teacher on a sent letter, or a reply to one of its comments.
        methods.put("weekly_comment", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    JsonObject send = ownSend(request);
                    if (send == null) {
                        return ApiMethod.fail(FAILED, "家长信不存在");
                    }
                    int parentId = request.param("parent_comment_id").isEmpty() ? 0 : Integer.parseInt(request.param("parent_comment_id"));
                    if (parentId != 0 && request.state.find("weekly_comments", "comment_id", String.valueOf(parentId)) == null) {
                        return ApiMethod.fail(FAILED, "评论不存在");
                    }
                    if (request.param("content").trim().isEmpty()) {
                        return ApiMethod.fail(FAILED, "评论内容不能为空");
                    }
                    JsonObject content = request.param("content_attr").trim().startsWith("{")
                            ? new JsonParser().parse(request.param("content_attr")).getAsJsonObject() : new JsonObject();
                    content.addProperty("open_type", Integer.parseInt(request.param("content_type")));
                    content.addProperty("content", request.param("content"));
                    JsonObject comment = new JsonObject();
                    comment.addProperty("comment_id", request.state.nextId("weekly_comments", "comment_id"));
                    comment.add("weekly_send_id", send.get("weekly_send_id"));
                    comment.addProperty("parent_comment_id", parentId);
                    comment.add("teacher_id", request.teacher().get("teacher_id"));
                    if (!request.param("touser_id").isEmpty()) {
                        comment.addProperty("touser_id", Integer.parseInt(request.param("touser_id")));
                    }
                    comment.add("content", content);
                    comment.addProperty("created_at", WorkMethods.now());
                    request.state.table("weekly_comments").add(comment);
                    return ApiMethod.ok(commentItem(request, comment));
                }
            }
        }));
    }

    /** Marks a sent letter as urged (hurry_sign: to view it, hurry_comment: to comment); once only. */
    private static ApiMethod urge(final String field) {
        return ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    JsonObject send = ownSend(request);
                    if (send == null) {
                        return ApiMethod.fail(FAILED, "家长信不存在");
                    }
                    if (flag(send, field)) {
                        return ApiMethod.fail(FAILED, "已经催过了");
                    }
                    send.addProperty(field, true);
                    return ApiMethod.ok(null);
                }
            }
        });
    }

    /** A letter with its sending (or weekly_send_id 0), as the letter list and page read it. */
    private static JsonObject letter(ApiRequest request, JsonObject weekly, JsonObject send) {
        String key = "h5/weekly/" + weekly.get("weekly_id").getAsString() + ".html";
        if (!request.state.hasFile(key)) {
            String page = "<html><head><meta charset=\"utf-8\"><title>" + weekly.get("title").getAsString()
                    + "</title></head><body><h1>" + weekly.get("title").getAsString() + "</h1><p>"
                    + weekly.get("body").getAsString() + "</p></body></html>";
            request.state.putFile(key, page.getBytes(StandardCharsets.UTF_8));
        }
        JsonObject item = new JsonObject();
        item.addProperty("weekly_send_id", send == null ? 0 : send.get("weekly_send_id").getAsInt());
        item.addProperty("weekly_sent_at", send == null ? 0 : send.get("sent_at").getAsLong());
        item.addProperty("reads_count", send == null ? 0 : send.getAsJsonArray("read_ids").size());
        item.addProperty("students_count", send == null ? 0 : send.getAsJsonArray("student_ids").size());
        item.addProperty("is_signed", send != null && send.getAsJsonArray("read_ids").size() > 0);
        // the homework page's letter tab appends its own parameters to weekly_url
        item.addProperty("weekly_url", WorkMethods.url(request, key) + "?weekly_id=" + weekly.get("weekly_id").getAsString());
        JsonObject letter = new JsonObject();
        letter.add("weekly_id", weekly.get("weekly_id"));
        letter.add("title", weekly.get("title"));
        letter.add("teach_week", weekly.get("teach_week"));
        letter.addProperty("weekly_web_url", WorkMethods.url(request, key));
        item.add("weekly", letter);
        return item;
    }

    private static JsonObject commentItem(ApiRequest request, JsonObject comment) {
        ServerState state = request.state;
        JsonObject item = new JsonObject();
        item.add("comment_id", comment.get("comment_id"));
        item.add("parent_comment_id", comment.get("parent_comment_id"));
        item.add("weekly_send_id", comment.get("weekly_send_id"));
        item.add("created_at", comment.get("created_at"));
        JsonObject send = state.find("weekly_sends", "weekly_send_id", comment.get("weekly_send_id").getAsString());
        JsonObject weekly = state.find("weeklies", "weekly_id", send.get("weekly_id").getAsString());
        item.add("title", weekly.get("title"));
        item.add("user", WorkMethods.user(state, comment));
        if (comment.has("touser_id")) {
            JsonObject to = new JsonObject();
            to.add("user_id", comment.get("touser_id"));
            JsonObject teacher = state.find("teachers", "teacher_id", comment.get("touser_id").getAsString());
            item.add("touser", teacher != null ? WorkMethods.teacherUser(teacher) : WorkMethods.user(state, to));
        }
        JsonObject content = WorkMethods.media(request, comment.getAsJsonObject("content"));
        if (content.has("image")) {
            content.addProperty("image", WorkMethods.url(request, content.get("image").getAsString()));
        }
        item.add("content", content);
        return item;
    }

    /** The letter of weekly_id when it belongs to one of the teacher's classes (class_id). */
    private static JsonObject ownWeekly(ApiRequest request) {
        JsonObject weekly = request.state.find("weeklies", "weekly_id", request.param("weekly_id"));
        if (weekly == null || !weekly.get("class_id").getAsString().equals(request.param("class_id"))
                || !WorkMethods.ownClass(request, request.param("class_id"))) {
            return null;
        }
        return weekly;
    }

    /** The sending of weekly_send_id when it went to one of the teacher's classes. */
    private static JsonObject ownSend(ApiRequest request) {
        JsonObject send = request.state.find("weekly_sends", "weekly_send_id", request.param("weekly_send_id"));
        if (send == null || !WorkMethods.ownClass(request, send.get("class_id").getAsString())) {
            return null;
        }
        return send;
    }

    private static JsonObject send(ServerState state, JsonObject weekly, String classId) {
        for (JsonObject send : WorkMethods.rows(state, "weekly_sends", "weekly_id", weekly.get("weekly_id").getAsString())) {
            if (send.get("class_id").getAsString().equals(classId)) {
                return send;
            }
        }
        return null;
    }

    private static boolean flag(JsonObject row, String field) {
        return row.has(field) && row.get(field).getAsBoolean();
    }
}
