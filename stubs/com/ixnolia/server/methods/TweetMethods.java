// Stand-in for the app's server: the tweet_* methods (the class posts feed: list, publish, detail,
// delete, pin, the classes a post can go to, and the notices of likes not yet seen).
package com.ixnolia.server.methods;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnolia.server.ApiMethod;
import com.ixnolia.server.ApiRequest;
import com.ixnolia.server.ServerState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Posts live in the "tweets" table: tweet_id, class_id, the author (user_type, user_id: a teacher
 * when user_type is 2, else a student's parent of the class), top_status, top_at, created_at
 * (seconds), content (open_type, text, content, and time, size, image for a video) and liked_by
 * (user ids of the class's students). The likes not yet seen are the "messages" rows of kind
 * "tweet" (index_unread counts them) with tweet_id and user_id (who liked it).
 */
public class TweetMethods {

    public static void register(Map<String, ApiMethod> methods) {
        // The posts of one class (class_id) or of all the teacher's classes, pinned first, newest
        // first, paged by offset and num, as JsonUtils.parseDynmicList reads them.
        methods.put("tweet_lists", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                JsonObject teacher = request.teacher();
                List<String> classIds = new ArrayList<>();
                for (JsonObject row : ClassMethods.visibleClasses(request.state, teacher)) {
                    classIds.add(row.get("class_id").getAsString());
                }
                String classId = request.param("class_id");
                if (!classId.isEmpty()) {
                    if (!classIds.contains(classId)) {
                        return ApiMethod.fail(ApiMethod.FAILED, "班级不存在");
                    }
                    classIds = Collections.singletonList(classId);
                }
                int offset = request.param("offset").isEmpty() ? 0 : Integer.parseInt(request.param("offset"));
                int num = request.param("num").isEmpty() ? 10 : Integer.parseInt(request.param("num"));
                List<JsonObject> rows = new ArrayList<>();
                JsonArray list = new JsonArray();
                synchronized (request.state) {
                    for (JsonElement element : request.state.table("tweets")) {
                        if (classIds.contains(element.getAsJsonObject().get("class_id").getAsString())) {
                            rows.add(element.getAsJsonObject());
                        }
                    }
                    Collections.sort(rows, new Comparator<JsonObject>() {
                        @Override
                        public int compare(JsonObject a, JsonObject b) {
                            int top = Integer.compare(b.get("top_status").getAsInt(), a.get("top_status").getAsInt());
                            if (top != 0) {
                                return top;
                            }
                            if (a.get("top_status").getAsInt() == 1) {
                                return Long.compare(b.get("top_at").getAsLong(), a.get("top_at").getAsLong());
                            }
                            int time = Long.compare(b.get("created_at").getAsLong(), a.get("created_at").getAsLong());
                            return time != 0 ? time : Integer.compare(b.get("tweet_id").getAsInt(), a.get("tweet_id").getAsInt());
                        }
                    });
                    for (int i = offset; i < rows.size() && i < offset + num; i++) {
                        list.add(item(request, rows.get(i)));
                    }
                }
                JsonObject data = new JsonObject();
                data.add("list", list);
                data.addProperty("count", rows.size());
                return ApiMethod.ok(data);
            }
        }));
        // The classes a post can be sent to (SelectClassActivity, fromType 0).
        methods.put("tweet_classList", ClassMethods.PICKER_CLASSES);
        // One post per class of class_ids; content is the post's JSON (open_type 1 video, 4
        // images, 9 text); top_status "1" pins it.
        methods.put("tweet_publish", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                JsonObject teacher = request.teacher();
                JsonObject content;
                try {
                    content = new JsonParser().parse(request.param("content")).getAsJsonObject();
                } catch (RuntimeException e) {
                    return ApiMethod.fail(ApiMethod.FAILED, "发布内容不能为空");
                }
                if (!content.has("open_type") || !content.has("content")
                        || content.get("content").getAsString().isEmpty()) {
                    return ApiMethod.fail(ApiMethod.FAILED, "发布内容不能为空");
                }
                List<String> own = new ArrayList<>();
                for (JsonObject row : ClassMethods.visibleClasses(request.state, teacher)) {
                    own.add(row.get("class_id").getAsString());
                }
                String[] classIds = request.param("class_ids").split(",");
                for (String id : classIds) {
                    if (!own.contains(id.trim())) {
                        return ApiMethod.fail(ApiMethod.FAILED, "请选择发布信息的班级");
                    }
                }
                long now = System.currentTimeMillis() / 1000;
                boolean top = "1".equals(request.param("top_status"));
                JsonArray ids = new JsonArray();
                synchronized (request.state) {
                    for (String id : classIds) {
                        JsonObject row = new JsonObject();
                        int tweetId = request.state.nextId("tweets", "tweet_id");
                        row.addProperty("tweet_id", tweetId);
                        row.addProperty("class_id", Integer.parseInt(id.trim()));
                        row.addProperty("user_type", 2);
                        row.add("user_id", teacher.get("teacher_id"));
                        row.addProperty("top_status", top ? 1 : 0);
                        row.addProperty("top_at", top ? now : 0);
                        row.addProperty("created_at", now);
                        row.add("content", content.deepCopy());
                        row.add("liked_by", new JsonArray());
                        request.state.table("tweets").add(row);
                        ids.add(tweetId);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("tweet_ids", ids);
                return ApiMethod.ok(data);
            }
        }));
        // One post, as JsonUtils.parseDynmic reads it.
        methods.put("tweet_info", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    JsonObject row = ownTweet(request, false);
                    return row == null ? ApiMethod.fail(ApiMethod.FAILED, "动态不存在")
                            : ApiMethod.ok(item(request, row));
                }
            }
        }));
        // Deletes a post of the signed-in teacher.
        methods.put("tweet_delete", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    JsonObject row = ownTweet(request, true);
                    if (row == null) {
                        return ApiMethod.fail(ApiMethod.FAILED, "动态不存在");
                    }
                    request.state.table("tweets").remove(row);
                }
                return ApiMethod.ok(null);
            }
        }));
        methods.put("tweet_top", ApiMethod.signedIn(top(true)));
        methods.put("tweet_cancelTop", ApiMethod.signedIn(top(false)));
        // The likes of the teacher's posts not yet seen, as JsonUtils.parseNoticeDynmicList reads
        // them; listing them marks them seen.
        methods.put("tweet_noticeList", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                String teacherId = request.teacher().get("teacher_id").getAsString();
                JsonArray list = new JsonArray();
                synchronized (request.state) {
                    for (JsonElement element : request.state.table("messages")) {
                        JsonObject message = element.getAsJsonObject();
                        if (!"tweet".equals(message.get("kind").getAsString())
                                || !teacherId.equals(message.get("teacher_id").getAsString())
                                || (message.has("is_read") && message.get("is_read").getAsInt() == 1)) {
                            continue;
                        }
                        JsonObject tweet = request.state.find("tweets", "tweet_id", message.get("tweet_id").getAsString());
                        if (tweet == null) {
                            continue;
                        }
                        JsonObject post = item(request, tweet);
                        JsonObject notice = new JsonObject();
                        notice.add("notice_id", message.get("id"));
                        notice.add("trigger_user", student(request.state, tweet.get("class_id").getAsString(),
                                message.get("user_id").getAsString()));
                        notice.add("class", post.get("class"));
                        notice.add("tweet", post);
                        notice.add("liked_users", post.get("liked_users"));
                        list.add(notice);
                        message.addProperty("is_read", 1);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("list", list);
                return ApiMethod.ok(data);
            }
        }));
    }

    private static ApiMethod top(final boolean top) {
        return new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    JsonObject row = ownTweet(request, true);
                    if (row == null) {
                        return ApiMethod.fail(ApiMethod.FAILED, "动态不存在");
                    }
                    row.addProperty("top_status", top ? 1 : 0);
                    row.addProperty("top_at", top ? System.currentTimeMillis() / 1000 : 0);
                }
                return ApiMethod.ok(null);
            }
        };
    }

    /** The post of tweet_id in one of the teacher's classes (and by the teacher when mine), or null. */
    private static JsonObject ownTweet(ApiRequest request, boolean mine) {
        JsonObject teacher = request.teacher();
        JsonObject row = request.state.find("tweets", "tweet_id", request.param("tweet_id"));
        if (row == null) {
            return null;
        }
        boolean inClass = false;
        for (JsonObject c : ClassMethods.visibleClasses(request.state, teacher)) {
            inClass |= c.get("class_id").getAsString().equals(row.get("class_id").getAsString());
        }
        boolean byTeacher = row.get("user_type").getAsInt() == 2
                && row.get("user_id").getAsString().equals(teacher.get("teacher_id").getAsString());
        return inClass && (!mine || byTeacher) ? row : null;
    }

    /** A post in the shape the app's parsers read; uploaded keys become this server's urls. */
    private static JsonObject item(ApiRequest request, JsonObject row) {
        ServerState state = request.state;
        String classId = row.get("class_id").getAsString();
        JsonObject item = new JsonObject();
        item.add("tweet_id", row.get("tweet_id"));
        item.add("top_status", row.get("top_status"));
        item.add("top_at", row.get("top_at"));
        item.add("created_at", row.get("created_at"));
        JsonObject user;
        if (row.get("user_type").getAsInt() == 2) {
            JsonObject teacher = state.find("teachers", "teacher_id", row.get("user_id").getAsString());
            user = new JsonObject();
            user.addProperty("user_type", 2);
            user.add("user_id", teacher.get("teacher_id"));
            user.add("user_name", teacher.get("teacher_name"));
            user.add("phone", teacher.get("phone"));
            user.add("sex", teacher.get("sex"));
            user.add("avatar", teacher.get("avatar"));
            user.add("em_account", teacher.getAsJsonObject("huanxin").get("name"));
        } else {
            user = student(state, classId, row.get("user_id").getAsString());
        }
        item.add("tweet_user", user);
        JsonObject classRow = state.find("classes", "class_id", classId);
        JsonObject classItem = new JsonObject();
        classItem.add("class_id", classRow.get("class_id"));
        classItem.add("class_name", classRow.get("class_name"));
        classItem.add("g_em_account", classRow.get("g_em_account"));
        item.add("class", classItem);
        JsonObject content = row.getAsJsonObject("content").deepCopy();
        int openType = content.get("open_type").getAsInt();
        if (openType == 1 || openType == 4) {
            StringBuilder urls = new StringBuilder();
            for (String key : content.get("content").getAsString().split(",")) {
                urls.append(urls.length() > 0 ? "," : "").append(url(request, key));
            }
            content.addProperty("content", urls.toString());
        }
        if (openType == 1 && content.has("image") && !content.get("image").getAsString().isEmpty()) {
            content.addProperty("image", url(request, content.get("image").getAsString()));
        }
        item.add("content", content);
        JsonArray liked = new JsonArray();
        if (row.has("liked_by")) {
            for (JsonElement id : row.getAsJsonArray("liked_by")) {
                JsonObject student = student(state, classId, id.getAsString());
                if (student != null) {
                    liked.add(student);
                }
            }
        }
        item.addProperty("is_liked", false);
        item.add("liked_users", liked);
        return item;
    }

    /** A student (as the parent who posts or likes) of the class, as the parsers read a user. */
    private static JsonObject student(ServerState state, String classId, String userId) {
        JsonObject classRow = state.find("classes", "class_id", classId);
        if (classRow == null || !classRow.has("students")) {
            return null;
        }
        for (JsonElement element : classRow.getAsJsonArray("students")) {
            JsonObject s = element.getAsJsonObject();
            if (userId.equals(s.get("user_id").getAsString())) {
                JsonObject user = new JsonObject();
                user.add("user_type", s.get("user_type"));
                user.add("user_id", s.get("user_id"));
                user.add("user_name", s.get("user_name"));
                user.add("phone", s.get("user_mobile"));
                user.add("sex", s.get("sex"));
                user.add("avatar", s.get("avatar"));
                user.add("em_account", s.get("em_account"));
                return user;
            }
        }
        return null;
    }

    private static String url(ApiRequest request, String key) {
        return key.startsWith("http") ? key : request.baseUrl + "/" + key;
    }
}
