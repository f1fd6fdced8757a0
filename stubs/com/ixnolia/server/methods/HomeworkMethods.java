// Stand-in for the app's server: the new homework (workNew_*) methods and the homework class list
// (work_classList). Homework, the students' answers and the teachers' corrections live in the
// tables "homework", "homework_answers" and "homework_discuss" (seeded, then changed by the app).
package com.ixnolia.server.methods;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.ixnolia.server.ApiMethod;
import com.ixnolia.server.ApiRequest;
import com.ixnolia.server.ServerState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class HomeworkMethods {

    public static void register(Map<String, ApiMethod> methods) {
        methods.put("work_classList", ClassMethods.PICKER_CLASSES);
        methods.put("workNew_lists", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                ServerState state = request.state;
                synchronized (state) {
                    List<String> classIds = new ArrayList<>();
                    for (JsonObject row : ClassMethods.visibleClasses(state, request.teacher())) {
                        classIds.add(row.get("class_id").getAsString());
                    }
                    String classId = request.param("class_id");
                    if (!classId.isEmpty()) {
                        if (!classIds.contains(classId)) {
                            return ApiMethod.fail(FAILED, "班级不存在");
                        }
                        classIds = Collections.singletonList(classId);
                    }
                    String status = request.param("status");
                    if (!status.equals("0") && !status.equals("1")) {
                        return ApiMethod.fail(FAILED, "参数错误");
                    }
                    List<JsonObject> rows = new ArrayList<>();
                    for (JsonElement e : state.table("homework")) {
                        JsonObject row = e.getAsJsonObject();
                        boolean uncorrected = workStatus(state, row) == 1;
                        if (classIds.contains(row.get("class_id").getAsString()) && uncorrected == status.equals("1")) {
                            rows.add(row);
                        }
                    }
                    rows.sort(new Comparator<JsonObject>() {
                        @Override
                        public int compare(JsonObject a, JsonObject b) {
                            return Long.compare(b.get("created_at").getAsLong(), a.get("created_at").getAsLong());
                        }
                    });
                    int offset = intParam(request, "offset", 0);
                    int num = intParam(request, "num", 10);
                    JsonArray list = new JsonArray();
                    for (int i = offset; i < rows.size() && i < offset + num; i++) {
                        JsonObject row = rows.get(i);
                        JsonObject item = new JsonObject();
                        item.add("question_id", row.get("question_id"));
                        item.add("title", row.get("title"));
                        item.add("class", classOf(state, row));
                        item.add("created_at", row.get("created_at"));
                        item.add("expired_at", row.get("expired_at"));
                        item.addProperty("replies", answersOf(state, row).size());
                        item.addProperty("student_num", row.getAsJsonArray("students").size());
                        item.addProperty("work_status", workStatus(state, row));
                        item.add("new_work", row.get("new_work"));
                        list.add(item);
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("count", rows.size());
                    data.add("list", list);
                    return ApiMethod.ok(data);
                }
            }
        }));
        methods.put("workNew_create", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                ServerState state = request.state;
                synchronized (state) {
                    JsonObject content = contentParam(request);
                    if (request.param("title").isEmpty() || content == null) {
                        return ApiMethod.fail(FAILED, "请填写作业标题和内容");
                    }
                    long expiredAt = intParam(request, "expired_at", 0);
                    if (expiredAt <= now()) {
                        return ApiMethod.fail(FAILED, "截止时间无效");
                    }
                    List<JsonObject> classes = new ArrayList<>();
                    for (String id : request.param("class_id").split(",")) {
                        JsonObject row = ownClass(state, request.teacher(), id.trim());
                        if (row == null) {
                            return ApiMethod.fail(FAILED, "班级不存在");
                        }
                        classes.add(row);
                    }
                    JsonArray ids = new JsonArray();
                    for (JsonObject cls : classes) {
                        JsonObject row = new JsonObject();
                        row.addProperty("question_id", state.nextId("homework", "question_id"));
                        row.add("class_id", cls.get("class_id"));
                        row.add("teacher_id", request.teacher().get("teacher_id"));
                        row.addProperty("title", request.param("title"));
                        row.add("content", content.deepCopy());
                        row.addProperty("created_at", now());
                        row.addProperty("expired_at", expiredAt);
                        row.addProperty("new_work", true);
                        row.add("students", roster(cls));
                        row.addProperty("hurry_count", 0);
                        state.table("homework").add(row);
                        ids.add(row.get("question_id"));
                    }
                    JsonObject data = new JsonObject();
                    data.add("question_ids", ids);
                    return ApiMethod.ok(data);
                }
            }
        }));
        methods.put("workNew_update", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                ServerState state = request.state;
                synchronized (state) {
                    JsonObject row = ownHomework(state, request);
                    JsonObject content = contentParam(request);
                    if (row == null) {
                        return ApiMethod.fail(FAILED, "作业不存在");
                    }
                    if (request.param("title").isEmpty() || content == null) {
                        return ApiMethod.fail(FAILED, "请填写作业标题和内容");
                    }
                    row.addProperty("title", request.param("title"));
                    row.add("content", content);
                    if (!request.param("expired_at").isEmpty()) {
                        row.addProperty("expired_at", intParam(request, "expired_at", 0));
                    }
                    return ApiMethod.ok(null);
                }
            }
        }));
        methods.put("workNew_info", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                ServerState state = request.state;
                synchronized (state) {
                    JsonObject row = ownHomework(state, request);
                    if (row == null) {
                        return ApiMethod.fail(FAILED, "作业不存在");
                    }
                    JsonObject question = new JsonObject();
                    question.add("question_id", row.get("question_id"));
                    question.add("title", row.get("title"));
                    question.add("content", row.get("content"));
                    question.add("class", classOf(state, row));
                    question.add("teacher", teacherOf(state, row.get("teacher_id").getAsString()));
                    question.add("created_at", row.get("created_at"));
                    question.add("expired_at", row.get("expired_at"));
                    JsonArray noMarking = new JsonArray();
                    JsonArray isMarking = new JsonArray();
                    JsonArray noAnswer = new JsonArray();
                    for (JsonElement id : row.getAsJsonArray("students")) {
                        JsonObject answer = answerOf(state, row, id.getAsString());
                        JsonObject item = new JsonObject();
                        item.add("student", studentOf(state, row, id.getAsString()));
                        if (answer == null) {
                            item.addProperty("answer_id", 0);
                            noAnswer.add(item);
                            continue;
                        }
                        item.add("answer_id", answer.get("answer_id"));
                        item.add("answered_at", answer.get("answered_at"));
                        List<JsonObject> discuss = discussOf(state, answer);
                        item.addProperty("marked_at", discuss.isEmpty() ? 0 : discuss.get(0).get("created_at").getAsLong());
                        (discuss.isEmpty() ? noMarking : isMarking).add(item);
                    }
                    JsonObject answers = new JsonObject();
                    answers.add("no_marking", noMarking);
                    answers.add("is_marking", isMarking);
                    answers.add("no_answer", noAnswer);
                    JsonObject data = new JsonObject();
                    data.add("question", question);
                    data.add("answers", answers);
                    return ApiMethod.ok(data);
                }
            }
        }));
        methods.put("workNew_hurryComment", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                ServerState state = request.state;
                synchronized (state) {
                    JsonObject row = ownHomework(state, request);
                    if (row == null) {
                        return ApiMethod.fail(FAILED, "作业不存在");
                    }
                    int waiting = 0;
                    for (JsonElement id : row.getAsJsonArray("students")) {
                        if (answerOf(state, row, id.getAsString()) == null) {
                            waiting++;
                        }
                    }
                    if (waiting == 0) {
                        return ApiMethod.fail(FAILED, "学生都已提交");
                    }
                    row.addProperty("hurry_count", row.get("hurry_count").getAsInt() + 1);
                    return ApiMethod.ok(null);
                }
            }
        }));
        methods.put("workNew_statistic", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                ServerState state = request.state;
                synchronized (state) {
                    JsonObject row = ownHomework(state, request);
                    if (row == null) {
                        return ApiMethod.fail(FAILED, "作业不存在");
                    }
                    JsonArray list = new JsonArray();
                    for (JsonElement id : row.getAsJsonArray("students")) {
                        JsonObject answer = answerOf(state, row, id.getAsString());
                        List<JsonObject> discuss = answer == null ? new ArrayList<JsonObject>() : discussOf(state, answer);
                        JsonObject item = new JsonObject();
                        item.add("student", studentOf(state, row, id.getAsString()));
                        item.addProperty("score", discuss.isEmpty() ? "" : discuss.get(0).get("score").getAsString());
                        item.addProperty("is_answered", answer != null);
                        list.add(item);
                    }
                    JsonObject data = new JsonObject();
                    // the page the update hint dialog shows, written at its first use
                    if (!state.hasFile("h5/work_repair.html")) {
                        state.putFile("h5/work_repair.html", ("<html><head><meta charset=\"utf-8\"></head><body><p>"
                                + "Update the number of students: the homework takes in the class's students of today."
                                + "</p></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
                    }
                    data.addProperty("explain", request.baseUrl + "/h5/work_repair.html");
                    data.add("list", list);
                    return ApiMethod.ok(data);
                }
            }
        }));
        methods.put("workNew_repair", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                ServerState state = request.state;
                synchronized (state) {
                    JsonObject row = ownHomework(state, request);
                    if (row == null) {
                        return ApiMethod.fail(FAILED, "作业不存在");
                    }
                    row.add("students", roster(state.find("classes", "class_id", row.get("class_id").getAsString())));
                    return ApiMethod.ok(null);
                }
            }
        }));
        methods.put("workNew_answerInfo", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                ServerState state = request.state;
                synchronized (state) {
                    JsonObject answer = ownAnswer(state, request, request.param("answer_id"));
                    if (answer == null) {
                        return ApiMethod.fail(FAILED, "答案不存在");
                    }
                    JsonObject row = state.find("homework", "question_id", answer.get("question_id").getAsString());
                    JsonObject item = new JsonObject();
                    item.add("answer_id", answer.get("answer_id"));
                    item.add("answered_at", answer.get("answered_at"));
                    item.add("student", studentOf(state, row, answer.get("user_id").getAsString()));
                    item.add("content", answer.get("content"));
                    JsonArray discuss = new JsonArray();
                    for (JsonObject d : discussOf(state, answer)) {
                        JsonObject out = new JsonObject();
                        out.add("discuss_id", d.get("discuss_id"));
                        out.add("score", d.get("score"));
                        out.add("excellent", d.get("excellent"));
                        out.add("created_at", d.get("created_at"));
                        out.add("teacher", teacherOf(state, d.get("teacher_id").getAsString()));
                        out.add("content", d.get("content"));
                        discuss.add(out);
                    }
                    JsonObject data = new JsonObject();
                    data.add("answer", item);
                    data.add("discuss", discuss);
                    return ApiMethod.ok(data);
                }
            }
        }));
        methods.put("workNew_discuss", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                ServerState state = request.state;
                synchronized (state) {
                    JsonObject answer = ownAnswer(state, request, request.param("answer_id"));
                    JsonObject content = contentParam(request);
                    if (answer == null) {
                        return ApiMethod.fail(FAILED, "答案不存在");
                    }
                    if (content == null || request.param("score").isEmpty()) {
                        return ApiMethod.fail(FAILED, "请填写评分和评语");
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("discuss_id", state.nextId("homework_discuss", "discuss_id"));
                    row.add("answer_id", answer.get("answer_id"));
                    row.add("teacher_id", request.teacher().get("teacher_id"));
                    row.addProperty("created_at", now());
                    fillDiscuss(row, request, content);
                    state.table("homework_discuss").add(row);
                    JsonObject data = new JsonObject();
                    data.add("discuss_id", row.get("discuss_id"));
                    return ApiMethod.ok(data);
                }
            }
        }));
        methods.put("workNew_updateDiscuss", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                ServerState state = request.state;
                synchronized (state) {
                    JsonObject row = ownDiscuss(state, request);
                    JsonObject content = contentParam(request);
                    if (row == null) {
                        return ApiMethod.fail(FAILED, "批改不存在");
                    }
                    if (content == null || request.param("score").isEmpty()) {
                        return ApiMethod.fail(FAILED, "请填写评分和评语");
                    }
                    fillDiscuss(row, request, content);
                    return ApiMethod.ok(null);
                }
            }
        }));
        methods.put("workNew_deleteDiscuss", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                ServerState state = request.state;
                synchronized (state) {
                    JsonObject row = ownDiscuss(state, request);
                    if (row == null) {
                        return ApiMethod.fail(FAILED, "批改不存在");
                    }
                    state.table("homework_discuss").remove(row);
                    return ApiMethod.ok(null);
                }
            }
        }));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static int intParam(ApiRequest request, String name, int fallback) {
        try {
            return request.param(name).isEmpty() ? fallback : Integer.parseInt(request.param(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The "content" parameter as a JSON object with at least one of text, images, video, audio; else null. */
    private static JsonObject contentParam(ApiRequest request) {
        try {
            JsonElement element = new JsonParser().parse(request.param("content"));
            if (!element.isJsonObject()) {
                return null;
            }
            JsonObject content = element.getAsJsonObject();
            for (String part : new String[]{"text", "images", "video", "audio"}) {
                JsonElement value = content.get(part);
                if (value != null && (value.isJsonArray() ? value.getAsJsonArray().size() > 0 : !value.getAsString().isEmpty())) {
                    return content;
                }
            }
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void fillDiscuss(JsonObject row, ApiRequest request, JsonObject content) {
        row.addProperty("score", request.param("score"));
        row.addProperty("excellent", request.param("excellent").equals("1") ? 1 : 0);
        row.add("content", content);
    }

    private static JsonArray roster(JsonObject cls) {
        JsonArray ids = new JsonArray();
        for (JsonElement s : cls.getAsJsonArray("students")) {
            ids.add(s.getAsJsonObject().get("user_id"));
        }
        return ids;
    }

    /** One of the teacher's classes, or null. */
    private static JsonObject ownClass(ServerState state, JsonObject teacher, String classId) {
        for (JsonObject row : ClassMethods.visibleClasses(state, teacher)) {
            if (row.get("class_id").getAsString().equals(classId)) {
                return row;
            }
        }
        return null;
    }

    /** The homework of question_id when it belongs to one of the teacher's classes, else null. */
    private static JsonObject ownHomework(ServerState state, ApiRequest request) {
        JsonObject row = state.find("homework", "question_id", request.param("question_id"));
        if (row == null || ownClass(state, request.teacher(), row.get("class_id").getAsString()) == null) {
            return null;
        }
        return row;
    }

    private static JsonObject ownAnswer(ServerState state, ApiRequest request, String answerId) {
        JsonObject answer = state.find("homework_answers", "answer_id", answerId);
        if (answer == null) {
            return null;
        }
        JsonObject row = state.find("homework", "question_id", answer.get("question_id").getAsString());
        return row != null && ownClass(state, request.teacher(), row.get("class_id").getAsString()) != null ? answer : null;
    }

    /** A correction the signed-in teacher wrote, or null. */
    private static JsonObject ownDiscuss(ServerState state, ApiRequest request) {
        JsonObject row = state.find("homework_discuss", "discuss_id", request.param("discuss_id"));
        if (row == null || !row.get("teacher_id").getAsString().equals(request.teacher().get("teacher_id").getAsString())) {
            return null;
        }
        return row;
    }

    private static JsonObject classOf(ServerState state, JsonObject row) {
        JsonObject cls = state.find("classes", "class_id", row.get("class_id").getAsString());
        JsonObject item = new JsonObject();
        item.add("class_id", cls.get("class_id"));
        item.add("class_name", cls.get("class_name"));
        return item;
    }

    private static JsonObject teacherOf(ServerState state, String teacherId) {
        JsonObject teacher = state.find("teachers", "teacher_id", teacherId);
        JsonObject item = new JsonObject();
        item.addProperty("user_id", Integer.parseInt(teacherId));
        item.add("user_name", teacher == null ? new JsonPrimitive("") : teacher.get("teacher_name"));
        item.add("avatar", teacher == null ? new JsonPrimitive("") : teacher.get("avatar"));
        return item;
    }

    /** A student of the homework's class as the lists read it. */
    private static JsonObject studentOf(ServerState state, JsonObject row, String userId) {
        JsonObject cls = state.find("classes", "class_id", row.get("class_id").getAsString());
        JsonObject item = new JsonObject();
        item.addProperty("user_id", Integer.parseInt(userId));
        item.addProperty("user_name", "");
        for (JsonElement s : cls.getAsJsonArray("students")) {
            JsonObject student = s.getAsJsonObject();
            if (student.get("user_id").getAsString().equals(userId)) {
                for (String field : new String[]{"user_name", "avatar", "em_account", "sex", "user_type"}) {
                    item.add(field, student.get(field));
                }
            }
        }
        return item;
    }

    private static List<JsonObject> answersOf(ServerState state, JsonObject row) {
        List<JsonObject> answers = new ArrayList<>();
        for (JsonElement e : state.table("homework_answers")) {
            if (e.getAsJsonObject().get("question_id").getAsString().equals(row.get("question_id").getAsString())) {
                answers.add(e.getAsJsonObject());
            }
        }
        return answers;
    }

    private static JsonObject answerOf(ServerState state, JsonObject row, String userId) {
        for (JsonObject answer : answersOf(state, row)) {
            if (answer.get("user_id").getAsString().equals(userId)) {
                return answer;
            }
        }
        return null;
    }

    /** The corrections of an answer, newest first. */
    private static List<JsonObject> discussOf(ServerState state, JsonObject answer) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.table("homework_discuss")) {
            if (e.getAsJsonObject().get("answer_id").getAsString().equals(answer.get("answer_id").getAsString())) {
                list.add(0, e.getAsJsonObject());
            }
        }
        return list;
    }

    /** 1: answers wait for a correction; 2: every answer is corrected; 0: nothing handed in yet. */
    private static int workStatus(ServerState state, JsonObject row) {
        List<JsonObject> answers = answersOf(state, row);
        for (JsonObject answer : answers) {
            if (discussOf(state, answer).isEmpty()) {
                return 1;
            }
        }
        return answers.isEmpty() ? 0 : 2;
    }
}
