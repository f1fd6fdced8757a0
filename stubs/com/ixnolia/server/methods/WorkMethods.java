// Stand-in for the app's server: the old-style homework methods (work_*) and the three workNew_*
// methods the old screens call (create, hurry, repair). Tables: "works" (a homework of a class:
// question_id, teacher_id, class_id, content {text, images, audio, video}, is_sent, sent_at,
// student_ids, hurry_comment, weekly_id), "work_answers" (a student's answer: answer_id,
// question_id, user_id, content {open_type, content, text, image, time, size}), "work_discusses"
// (a reply under an answer: discuss_id, answer_id, teacher_id or user_id, content) and
// "work_notices" (a teacher's notices: notice_id, teacher_id, question_id, answer_id, discuss_id,
// user_id, notice_type, is_read, content).
package com.ixnolia.server.methods;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnolia.server.ApiMethod;
import com.ixnolia.server.ApiRequest;
import com.ixnolia.server.ServerState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class WorkMethods {

    public static void register(Map<String, ApiMethod> methods) {
        methods.put("work_info", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    JsonObject work = ownWork(request, request.param("question_id"));
                    if (work == null) {
                        return ApiMethod.fail(FAILED, "作业不存在");
                    }
                    return ApiMethod.ok(workItem(request, work));
                }
            }
        }));
        methods.put("work_answerList", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    JsonObject work = ownWork(request, request.param("question_id"));
                    if (work == null) {
                        return ApiMethod.fail(FAILED, "作业不存在");
                    }
                    JsonArray list = new JsonArray();
                    for (JsonObject answer : rows(request.state, "work_answers", "question_id", work.get("question_id").getAsString())) {
                        JsonObject item = new JsonObject();
                        item.add("answer_id", answer.get("answer_id"));
                        item.add("created_at", answer.get("created_at"));
                        item.add("user", user(request.state, answer));
                        item.add("content", media(request, answer.getAsJsonObject("content")));
                        JsonArray discusses = new JsonArray();
                        for (JsonObject discuss : rows(request.state, "work_discusses", "answer_id", answer.get("answer_id").getAsString())) {
                            discusses.add(discussItem(request, discuss));
                        }
                        item.add("discusses", discusses);
                        list.add(item);
                    }
                    JsonObject data = new JsonObject();
                    data.add("list", list);
                    return ApiMethod.ok(data);
                }
            }
        }));
        // A reply of the teacher under an answer; content is the reply's JSON (open_type, content,
        // text, ...) or plain text.
        methods.put("work_discuss", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    JsonObject answer = request.state.find("work_answers", "answer_id", request.param("answer_id"));
                    if (answer == null || ownWork(request, answer.get("question_id").getAsString()) == null) {
                        return ApiMethod.fail(FAILED, "回答不存在");
                    }
                    JsonObject content = content(request.param("content"));
                    if (content == null) {
                        return ApiMethod.fail(FAILED, "回复内容不能为空");
                    }
                    JsonObject discuss = new JsonObject();
                    discuss.addProperty("discuss_id", request.state.nextId("work_discusses", "discuss_id"));
                    discuss.add("answer_id", answer.get("answer_id"));
                    discuss.add("teacher_id", request.teacher().get("teacher_id"));
                    discuss.add("content", content);
                    discuss.addProperty("created_at", now());
                    request.state.table("work_discusses").add(discuss);
                    return ApiMethod.ok(discussItem(request, discuss));
                }
            }
        }));
        methods.put("work_deleteDiscuss", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    JsonObject discuss = request.state.find("work_discusses", "discuss_id", request.param("discuss_id"));
                    if (discuss == null || !discuss.has("teacher_id")
                            || !discuss.get("teacher_id").equals(request.teacher().get("teacher_id"))) {
                        return ApiMethod.fail(FAILED, "回复不存在");
                    }
                    request.state.table("work_discusses").remove(discuss);
                    return ApiMethod.ok(null);
                }
            }
        }));
        methods.put("work_noticeList", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    List<JsonObject> notices = rows(request.state, "work_notices", "teacher_id", request.teacher().get("teacher_id").getAsString());
                    JsonArray list = new JsonArray();
                    int offset = Integer.parseInt(request.param("offset"));
                    int num = Integer.parseInt(request.param("num"));
                    // newest first
                    for (int i = notices.size() - 1 - offset; i >= 0 && list.size() < num; i--) {
                        list.add(noticeItem(request, notices.get(i)));
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("count", notices.size());
                    data.add("list", list);
                    return ApiMethod.ok(data);
                }
            }
        }));
        // Marks the notices of one homework (question_id) read, or all of them.
        methods.put("work_noticeRead", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    if (ownWork(request, request.param("question_id")) == null) {
                        return ApiMethod.fail(FAILED, "作业不存在");
                    }
                    markRead(request, request.param("question_id"));
                    return ApiMethod.ok(null);
                }
            }
        }));
        methods.put("work_noticeReadAll", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    markRead(request, null);
                    return ApiMethod.ok(null);
                }
            }
        }));
        methods.put("work_deleteNotice", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    JsonObject notice = request.state.find("work_notices", "notice_id", request.param("notice_id"));
                    if (notice == null || !notice.get("teacher_id").equals(request.teacher().get("teacher_id"))) {
                        return ApiMethod.fail(FAILED, "通知不存在");
                    }
                    request.state.table("work_notices").remove(notice);
                    return ApiMethod.ok(null);
                }
            }
        }));
        // Who of the homework's students answered, and whether they were already urged.
        methods.put("work_statistic", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    JsonObject work = ownWork(request, request.param("question_id"));
                    if (work == null) {
                        return ApiMethod.fail(FAILED, "作业不存在");
                    }
                    JsonArray list = new JsonArray();
                    for (JsonElement id : studentIds(request.state, work)) {
                        JsonObject item = new JsonObject();
                        item.addProperty("is_comment", answered(request.state, work, id.getAsString()));
                        JsonObject answer = new JsonObject();
                        answer.add("user_id", id);
                        item.add("user", user(request.state, answer));
                        list.add(item);
                    }
                    // the same figures as HomeWorkRepliesStatisticActivity reads them
                    JsonArray students = new JsonArray();
                    int answered = 0;
                    for (JsonElement item : list) {
                        JsonObject user = item.getAsJsonObject().getAsJsonObject("user");
                        JsonObject student = new JsonObject();
                        student.add("student_id", user.get("user_id"));
                        student.add("student_name", user.get("user_name"));
                        boolean comment = item.getAsJsonObject().get("is_comment").getAsBoolean();
                        student.addProperty("is_comment", comment ? 1 : 0);
                        answered += comment ? 1 : 0;
                        students.add(student);
                    }
                    boolean hurried = work.has("hurry_comment") && work.get("hurry_comment").getAsBoolean();
                    JsonObject data = new JsonObject();
                    data.addProperty("hurry_comment", hurried);
                    data.add("comment_list", list);
                    data.addProperty("students_count", students.size());
                    data.addProperty("answer_count", answered);
                    data.addProperty("work_hurry_comment", hurried ? 1 : 0);
                    data.add("students", students);
                    return ApiMethod.ok(data);
                }
            }
        }));
        putOld(methods, "workNew_hurryComment", OF_OLD_WORK, ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    JsonObject work = ownWork(request, request.param("question_id"));
                    if (work == null || !isSent(work)) {
                        return ApiMethod.fail(FAILED, "作业不存在或未发布");
                    }
                    if (work.has("hurry_comment") && work.get("hurry_comment").getAsBoolean()) {
                        return ApiMethod.fail(FAILED, "已经催过了");
                    }
                    work.addProperty("hurry_comment", true);
                    return ApiMethod.ok(null);
                }
            }
        }));
        // Takes the class's present students as the homework's students.
        putOld(methods, "workNew_repair", OF_OLD_WORK, ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    JsonObject work = ownWork(request, request.param("question_id"));
                    if (work == null || !isSent(work)) {
                        return ApiMethod.fail(FAILED, "作业不存在或未发布");
                    }
                    work.add("student_ids", classStudentIds(request.state, work.get("class_id").getAsString()));
                    return ApiMethod.ok(null);
                }
            }
        }));
        // A new unsent homework for each class of class_id (comma-separated), when the old editor
        // sends it (see FROM_OLD_EDITOR).
        putOld(methods, "workNew_create", FROM_OLD_EDITOR, ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    JsonObject content = workContent(request.param("content"));
                    if (content == null) {
                        return ApiMethod.fail(FAILED, "作业内容不能为空");
                    }
                    List<String> classIds = new ArrayList<>();
                    for (String id : request.param("class_id").split(",")) {
                        if (!ownClass(request, id.trim())) {
                            return ApiMethod.fail(FAILED, "班级不存在");
                        }
                        classIds.add(id.trim());
                    }
                    JsonObject work = null;
                    for (String classId : classIds) {
                        work = new JsonObject();
                        work.addProperty("question_id", request.state.nextId("works", "question_id"));
                        work.add("teacher_id", request.teacher().get("teacher_id"));
                        work.addProperty("class_id", Integer.parseInt(classId));
                        work.addProperty("title", request.param("title"));
                        work.add("content", content.deepCopy());
                        work.addProperty("expired_at", request.param("expired_at"));
                        work.addProperty("is_sent", 0);
                        work.addProperty("created_at", now());
                        work.addProperty("updated_at", now());
                        request.state.table("works").add(work);
                    }
                    JsonObject data = new JsonObject();
                    data.add("question_id", work.get("question_id"));
                    return ApiMethod.ok(data);
                }
            }
        }));
        methods.put("work_edit", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    JsonObject work = ownWork(request, request.param("question_id"));
                    JsonObject content = workContent(request.param("content"));
                    if (work == null) {
                        return ApiMethod.fail(FAILED, "作业不存在");
                    }
                    if (content == null) {
                        return ApiMethod.fail(FAILED, "作业内容不能为空");
                    }
                    work.add("content", content);
                    work.addProperty("updated_at", now());
                    JsonObject data = new JsonObject();
                    data.add("question_id", work.get("question_id"));
                    return ApiMethod.ok(data);
                }
            }
        }));
        methods.put("work_send", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    JsonObject work = ownWork(request, request.param("question_id"));
                    if (work == null || isSent(work)) {
                        return ApiMethod.fail(FAILED, "作业不存在或已发布");
                    }
                    work.addProperty("is_sent", 1);
                    work.addProperty("sent_at", now());
                    work.add("student_ids", classStudentIds(request.state, work.get("class_id").getAsString()));
                    JsonObject data = new JsonObject();
                    data.add("question_id", work.get("question_id"));
                    return ApiMethod.ok(data);
                }
            }
        }));
        methods.put("work_delete", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    JsonObject work = ownWork(request, request.param("question_id"));
                    if (work == null) {
                        return ApiMethod.fail(FAILED, "作业不存在");
                    }
                    request.state.table("works").remove(work);
                    return ApiMethod.ok(null);
                }
            }
        }));
        putList(methods);
        methods.put("work_sentList", workList(true));
        methods.put("work_unsentList", workList(false));
        // Answers to the homework of a weekly letter in a class, and the class's students.
        methods.put("work_questionReplies", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    if (!ownClass(request, request.param("class_id"))) {
                        return ApiMethod.fail(FAILED, "班级不存在");
                    }
                    int replies = 0;
                    for (JsonObject work : rows(request.state, "works", "class_id", request.param("class_id"))) {
                        if (work.has("weekly_id") && work.get("weekly_id").getAsString().equals(request.param("weekly_id"))) {
                            replies += rows(request.state, "work_answers", "question_id", work.get("question_id").getAsString()).size();
                        }
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("replies", replies);
                    data.addProperty("student_nums", classStudentIds(request.state, request.param("class_id")).size());
                    return ApiMethod.ok(data);
                }
            }
        }));
    }

    /** The sent or unsent homework of a class, newest first, a page (offset, num) at a time. */
    private static ApiMethod workList(final boolean sent) {
        return ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    if (!ownClass(request, request.param("class_id"))) {
                        return ApiMethod.fail(FAILED, "班级不存在");
                    }
                    List<JsonObject> works = new ArrayList<>();
                    for (JsonObject work : rows(request.state, "works", "class_id", request.param("class_id"))) {
                        if (isSent(work) == sent && work.get("teacher_id").equals(request.teacher().get("teacher_id"))) {
                            works.add(work);
                        }
                    }
                    int offset = Integer.parseInt(request.param("offset"));
                    int num = Integer.parseInt(request.param("num"));
                    JsonArray list = new JsonArray();
                    for (int i = works.size() - 1 - offset; i >= 0 && list.size() < num; i--) {
                        list.add(workItem(request, works.get(i)));
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("count", works.size());
                    data.add("list", list);
                    return ApiMethod.ok(data);
                }
            }
        });
    }

    /** A homework as the lists and the detail read it. */
    static JsonObject workItem(ApiRequest request, JsonObject work) {
        ServerState state = request.state;
        JsonObject item = new JsonObject();
        for (String field : new String[]{"question_id", "title", "created_at", "updated_at", "sent_at", "expired_at", "weekly_id"}) {
            if (work.has(field)) {
                item.add(field, work.get(field));
            }
        }
        item.addProperty("is_sent", isSent(work));
        item.addProperty("new_work", false);
        int comments = rows(state, "work_answers", "question_id", work.get("question_id").getAsString()).size();
        item.addProperty("comments_count", comments);
        item.addProperty("students_count", studentIds(state, work).size());
        JsonObject teacher = state.find("teachers", "teacher_id", work.get("teacher_id").getAsString());
        item.add("teacher", teacherUser(teacher));
        JsonObject row = state.find("classes", "class_id", work.get("class_id").getAsString());
        JsonObject classItem = ClassMethods.classItem(state, row);
        classItem.add("g_em_account", row.get("g_em_account"));
        item.add("class", classItem);
        JsonObject content = work.getAsJsonObject("content").deepCopy();
        for (String kind : new String[]{"images", "audio", "video"}) {
            if (content.has(kind)) {
                for (JsonElement element : content.getAsJsonArray(kind)) {
                    JsonObject file = element.getAsJsonObject();
                    for (String field : new String[]{"url", "thumb"}) {
                        if (file.has(field)) {
                            file.addProperty(field, url(request, file.get(field).getAsString()));
                        }
                    }
                }
            }
        }
        item.add("content", content);
        return item;
    }

    private static JsonObject discussItem(ApiRequest request, JsonObject discuss) {
        JsonObject item = new JsonObject();
        item.add("discuss_id", discuss.get("discuss_id"));
        item.add("answer_id", discuss.get("answer_id"));
        item.add("created_at", discuss.get("created_at"));
        item.add("user", user(request.state, discuss));
        item.add("content", media(request, discuss.getAsJsonObject("content")));
        return item;
    }

    private static JsonObject noticeItem(ApiRequest request, JsonObject notice) {
        JsonObject item = new JsonObject();
        item.add("notice_id", notice.get("notice_id"));
        item.add("notice_type", notice.get("notice_type"));
        item.add("notice_created_at", notice.get("created_at"));
        item.addProperty("is_read", notice.has("is_read") && notice.get("is_read").getAsBoolean());
        JsonObject source = new JsonObject();
        for (String field : new String[]{"question_id", "answer_id", "discuss_id"}) {
            source.add(field, notice.get(field));
        }
        item.add("notice_source", source);
        item.add("user", user(request.state, notice));
        JsonObject work = request.state.find("works", "question_id", notice.get("question_id").getAsString());
        if (work != null) {
            JsonObject row = request.state.find("classes", "class_id", work.get("class_id").getAsString());
            JsonObject classItem = ClassMethods.classItem(request.state, row);
            classItem.add("g_em_account", row.get("g_em_account"));
            item.add("class", classItem);
        }
        item.add("notice_content", media(request, notice.getAsJsonObject("content")));
        return item;
    }

    /** The author of a row: the teacher of teacher_id, else the student (or parent) of user_id. */
    static JsonObject user(ServerState state, JsonObject row) {
        if (row.has("teacher_id") && !row.has("user_id")) {
            return teacherUser(state.find("teachers", "teacher_id", row.get("teacher_id").getAsString()));
        }
        String id = row.get("user_id").getAsString();
        for (JsonElement element : state.table("classes")) {
            JsonObject classRow = element.getAsJsonObject();
            if (!classRow.has("students")) {
                continue;
            }
            for (JsonElement s : classRow.getAsJsonArray("students")) {
                JsonObject student = s.getAsJsonObject();
                if (id.equals(student.get("user_id").getAsString())) {
                    JsonObject user = new JsonObject();
                    for (String field : new String[]{"user_id", "user_name", "sex", "avatar", "em_account"}) {
                        user.add(field, student.get(field));
                    }
                    user.addProperty("user_type", 2);
                    user.addProperty("headinfo", "");
                    return user;
                }
            }
        }
        JsonObject user = new JsonObject();
        user.addProperty("user_id", Integer.parseInt(id));
        return user;
    }

    /** A teacher as a reply's author (user_type 1); students and parents answer as user_type 2. */
    static JsonObject teacherUser(JsonObject teacher) {
        JsonObject user = new JsonObject();
        user.add("user_id", teacher.get("teacher_id"));
        user.addProperty("user_type", 1);
        user.add("user_name", teacher.get("teacher_name"));
        user.add("sex", teacher.get("sex"));
        user.add("avatar", teacher.get("avatar"));
        user.addProperty("headinfo", "");
        user.add("em_account", teacher.getAsJsonObject("huanxin").get("name"));
        return user;
    }

    /** A reply's content with its file keys as addresses of this server. */
    static JsonObject media(ApiRequest request, JsonObject stored) {
        JsonObject content = stored.deepCopy();
        int type = content.has("open_type") ? content.get("open_type").getAsInt() : 9;
        if ((type == 1 || type == 2 || type == 4) && content.has("content")) {
            StringBuilder urls = new StringBuilder();
            for (String key : content.get("content").getAsString().split(",")) {
                if (!key.isEmpty()) {
                    urls.append(urls.length() > 0 ? "," : "").append(url(request, key));
                }
            }
            content.addProperty("content", urls.toString());
        }
        if (type == 1 && content.has("image")) {
            content.addProperty("image", url(request, content.get("image").getAsString()));
        }
        return content;
    }

    /** An uploaded key as this server's address; a full address stays. */
    static String url(ApiRequest request, String key) {
        if (key.isEmpty() || key.startsWith("http://") || key.startsWith("https://")) {
            return key;
        }
        return request.baseUrl + (key.startsWith("/") ? "" : "/") + key;
    }

    /** A reply's content: its JSON object, or plain text as a text reply; null when empty. */
    static JsonObject content(String text) {
        if (text.trim().isEmpty()) {
            return null;
        }
        if (text.trim().startsWith("{")) {
            JsonObject content = new JsonParser().parse(text).getAsJsonObject();
            boolean empty = (!content.has("content") || content.get("content").getAsString().isEmpty())
                    && (!content.has("text") || content.get("text").getAsString().isEmpty());
            return empty ? null : content;
        }
        JsonObject content = new JsonObject();
        content.addProperty("open_type", 9);
        content.addProperty("content", text);
        return content;
    }

    /** A homework's content (text, images, audio, video); null when it has none of them. */
    private static JsonObject workContent(String text) {
        if (!text.trim().startsWith("{")) {
            return null;
        }
        JsonObject content = new JsonParser().parse(text).getAsJsonObject();
        return content.size() == 0 ? null : content;
    }

    private static JsonObject ownWork(ApiRequest request, String questionId) {
        JsonObject work = request.state.find("works", "question_id", questionId);
        if (work == null || !work.get("teacher_id").equals(request.teacher().get("teacher_id"))) {
            return null;
        }
        return work;
    }

    static boolean ownClass(ApiRequest request, String classId) {
        for (JsonElement id : request.teacher().getAsJsonArray("class_ids")) {
            if (id.getAsString().equals(classId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSent(JsonObject work) {
        return work.has("is_sent") && work.get("is_sent").getAsInt() == 1;
    }

    private static JsonArray studentIds(ServerState state, JsonObject work) {
        return work.has("student_ids") ? work.getAsJsonArray("student_ids") : new JsonArray();
    }

    static JsonArray classStudentIds(ServerState state, String classId) {
        JsonArray ids = new JsonArray();
        JsonObject row = state.find("classes", "class_id", classId);
        if (row != null && row.has("students")) {
            for (JsonElement s : row.getAsJsonArray("students")) {
                ids.add(s.getAsJsonObject().get("user_id"));
            }
        }
        return ids;
    }

    private static boolean answered(ServerState state, JsonObject work, String userId) {
        for (JsonObject answer : rows(state, "work_answers", "question_id", work.get("question_id").getAsString())) {
            if (answer.get("user_id").getAsString().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private static void markRead(ApiRequest request, String questionId) {
        for (JsonObject notice : rows(request.state, "work_notices", "teacher_id", request.teacher().get("teacher_id").getAsString())) {
            if (questionId == null || questionId.equals(notice.get("question_id").getAsString())) {
                notice.addProperty("is_read", true);
            }
        }
    }

    /** The rows of a table whose field equals value, in table order. */
    static List<JsonObject> rows(ServerState state, String table, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (Iterator<JsonElement> it = state.table(table).iterator(); it.hasNext(); ) {
            JsonObject row = it.next().getAsJsonObject();
            if (row.has(field) && row.get(field).getAsString().equals(value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * workNew_create serves both flows, which send the same fields: the old editor
     * (PublishHomeWorkActivity through ApiService.createOrEditWork) leaves title and expired_at
     * empty, the new one (BLAssignHomeWorkActivity through WorkApi.saveWork) sends a title and a
     * deadline.
     */
    private static final Predicate<ApiRequest> FROM_OLD_EDITOR = new Predicate<ApiRequest>() {
        @Override
        public boolean test(ApiRequest request) {
            return request.param("title").isEmpty() && request.param("expired_at").isEmpty();
        }
    };

    /** A request about a question of the old "works" table. */
    private static final Predicate<ApiRequest> OF_OLD_WORK = new Predicate<ApiRequest>() {
        @Override
        public boolean test(ApiRequest request) {
            synchronized (request.state) {
                return request.state.find("works", "question_id", request.param("question_id")) != null;
            }
        }
    };

    /**
     * The homework list (workNew_lists) pages the new homework first, then the sent old works of the
     * same classes, newest first, each in the tab of its state as a new one is (1: an answer without
     * the teacher's reply, 2: all replied, 0: no answer) and with new_work false, so that its row
     * opens the old screens.
     */
    private static void putList(Map<String, ApiMethod> methods) {
        final ApiMethod other = methods.get("workNew_lists");
        methods.put("workNew_lists", new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                JsonObject reply = other.handle(request);
                if (reply.get("code").getAsInt() != 0) {
                    return reply;
                }
                synchronized (request.state) {
                    List<JsonObject> works = new ArrayList<>();
                    for (JsonElement element : request.state.table("works")) {
                        JsonObject work = element.getAsJsonObject();
                        String classId = work.get("class_id").getAsString();
                        if (isSent(work) && work.get("teacher_id").equals(request.teacher().get("teacher_id"))
                                && (request.param("class_id").isEmpty() ? ownClass(request, classId) : classId.equals(request.param("class_id")))
                                && (status(request.state, work) == 1) == request.param("status").equals("1")) {
                            works.add(0, work);
                        }
                    }
                    JsonObject data = reply.getAsJsonObject("data");
                    int count = data.get("count").getAsInt();
                    int offset = request.param("offset").isEmpty() ? 0 : Integer.parseInt(request.param("offset"));
                    int num = request.param("num").isEmpty() ? 10 : Integer.parseInt(request.param("num"));
                    for (int i = Math.max(offset, count); i < offset + num && i - count < works.size(); i++) {
                        JsonObject work = works.get(i - count);
                        JsonObject item = workItem(request, work);
                        item.add("replies", item.get("comments_count"));
                        item.add("student_num", item.get("students_count"));
                        item.addProperty("work_status", status(request.state, work));
                        data.getAsJsonArray("list").add(item);
                    }
                    data.addProperty("count", count + works.size());
                    return reply;
                }
            }
        });
    }

    private static int status(ServerState state, JsonObject work) {
        List<JsonObject> answers = rows(state, "work_answers", "question_id", work.get("question_id").getAsString());
        for (JsonObject answer : answers) {
            boolean replied = false;
            for (JsonObject discuss : rows(state, "work_discusses", "answer_id", answer.get("answer_id").getAsString())) {
                replied |= discuss.has("teacher_id");
            }
            if (!replied) {
                return 1;
            }
        }
        return answers.isEmpty() ? 0 : 2;
    }

    /**
     * The workNew_* methods serve both flows: a request of the old flow (isOld) goes to this
     * flow's handler, any other to the handler registered before (the new homework's).
     */
    private static void putOld(Map<String, ApiMethod> methods, String name, final Predicate<ApiRequest> isOld, final ApiMethod old) {
        final ApiMethod other = methods.get(name);
        methods.put(name, other == null ? old : new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                return isOld.test(request) ? old.handle(request) : other.handle(request);
            }
        });
    }
}
