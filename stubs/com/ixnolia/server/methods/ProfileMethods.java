// Stand-in for the app's server: what the "Me" tab, settings, address book, search and the in-app
// browser call (classes_all, classes_update, user_updateKewei, student_lists, index_search,
// logs_chivox), the live weather of a city that the AMap stand-in asks
// for (weather_live), and the files those screens download (the seed's "files":
// PDF manuals written at start with the seeded number of pages).
package com.ixnolia.server.methods;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnolia.server.ApiMethod;
import com.ixnolia.server.ApiRequest;
import com.ixnolia.server.ServerState;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProfileMethods {

    public static void register(Map<String, ApiMethod> methods, ServerState state) {
        synchronized (state) {
            for (JsonElement element : state.table("files")) {
                JsonObject file = element.getAsJsonObject();
                state.putFile(file.get("key").getAsString(), pdf(file.get("pages").getAsInt()));
            }
        }
        // Every class of the teacher, hidden ones included, as MyClassActivity reads them.
        methods.put("classes_all", ApiMethod.signedIn(request -> {
            JsonArray list = new JsonArray();
            synchronized (request.state) {
                for (JsonObject row : teacherClasses(request.state, request.teacher())) {
                    JsonObject item = ClassMethods.classItem(request.state, row);
                    item.add("g_em_account", row.get("g_em_account"));
                    item.add("is_hidden", row.get("is_hidden"));
                    list.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return ApiMethod.ok(data);
        }));
        // show / hidden: comma-separated class ids of the teacher's own classes.
        methods.put("classes_update", ApiMethod.signedIn(request -> {
            synchronized (request.state) {
                List<JsonObject> own = teacherClasses(request.state, request.teacher());
                List<JsonObject> shown = pick(own, request.param("show"));
                List<JsonObject> hidden = pick(own, request.param("hidden"));
                if (shown == null || hidden == null || shown.isEmpty()) {
                    return ApiMethod.fail(ApiMethod.FAILED, "班级参数错误");
                }
                for (JsonObject row : shown) {
                    row.addProperty("is_hidden", 0);
                }
                for (JsonObject row : hidden) {
                    row.addProperty("is_hidden", 1);
                }
            }
            return ApiMethod.ok(null);
        }));
        // Takes the teacher's classes and school from the school's ERP record (seed "erp_teachers",
        // found by the teacher's erp_secret_key).
        methods.put("user_updateKewei", ApiMethod.signedIn(request -> {
            synchronized (request.state) {
                JsonObject teacher = request.teacher();
                JsonObject erp = request.state.find("erp_teachers", "erp_secret_key",
                        teacher.get("erp_secret_key").getAsString());
                if (erp == null) {
                    return ApiMethod.fail(ApiMethod.FAILED, "未找到该教师的课位信息");
                }
                teacher.add("class_ids", erp.get("class_ids").deepCopy());
                teacher.add("school", erp.get("school").deepCopy());
            }
            return ApiMethod.ok(null);
        }));
        // Without class_id: the visible classes with their students (AddressBookClassListsBean);
        // with it: that class's students (AddressBookStudentListBean).
        methods.put("student_lists", ApiMethod.signedIn(request -> {
            synchronized (request.state) {
                if (request.param("class_id").isEmpty()) {
                    JsonArray classes = new JsonArray();
                    for (JsonObject row : ClassMethods.visibleClasses(request.state, request.teacher())) {
                        JsonObject item = new JsonObject();
                        item.add("class_id", row.get("class_id"));
                        item.add("class_name", row.get("class_name"));
                        item.add("g_em_account", row.get("g_em_account"));
                        item.add("students", row.get("students").deepCopy());
                        classes.add(item);
                    }
                    return ApiMethod.ok(classes);
                }
                for (JsonObject row : teacherClasses(request.state, request.teacher())) {
                    if (row.get("class_id").getAsString().equals(request.param("class_id"))) {
                        JsonObject data = new JsonObject();
                        data.add("students", row.get("students").deepCopy());
                        return ApiMethod.ok(data);
                    }
                }
                return ApiMethod.fail(ApiMethod.FAILED, "班级不存在");
            }
        }));
        // Materials (not folders) whose name holds the keyword (any case), a page of num from offset (MaterialDataBean).
        methods.put("index_search", ApiMethod.signedIn(request -> {
            String keyword = request.param("keyword").trim().toLowerCase(Locale.ROOT);
            if (keyword.isEmpty()) {
                return ApiMethod.fail(ApiMethod.FAILED, "请输入关键字");
            }
            int offset = Integer.parseInt(request.param("offset"));
            int num = Integer.parseInt(request.param("num"));
            JsonArray list = new JsonArray();
            int found = 0;
            synchronized (request.state) {
                for (JsonElement element : request.state.table("materials")) {
                    JsonObject material = element.getAsJsonObject();
                    if (!material.has("material_name")
                            || !material.get("material_name").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
                        continue;
                    }
                    if (found++ >= offset && list.size() < num) {
                        JsonObject item = material.deepCopy();
                        for (String field : new String[]{"url", "image"}) {
                            if (item.has(field) && item.get(field).getAsString().startsWith("/")) {
                                item.addProperty(field, request.baseUrl + item.get(field).getAsString());
                            }
                        }
                        list.add(item);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return ApiMethod.ok(data);
        }));
        // Live weather of a city (seed "weather"), asked by the AMap weather search stand-in.
        methods.put("weather_live", request -> {
            JsonObject live = request.state.find("weather", "city", request.param("city"));
            if (live == null) {
                return ApiMethod.fail(ApiMethod.FAILED, "无此城市的天气");
            }
            synchronized (request.state) {
                return ApiMethod.ok(live.deepCopy());
            }
        });
        // An error of the speech-scoring engine, kept in the "chivox_logs" table.
        methods.put("logs_chivox", request -> {
            if (request.param("error_code").isEmpty()) {
                return ApiMethod.fail(ApiMethod.FAILED, "error_code 不能为空");
            }
            JsonObject log = new JsonObject();
            log.addProperty("error_code", request.param("error_code"));
            log.addProperty("error_message", request.param("error_message"));
            synchronized (request.state) {
                request.state.table("chivox_logs").add(log);
            }
            return ApiMethod.ok(null);
        });
    }

    /** The teacher's classes in the order of class_ids, hidden ones included. */
    private static List<JsonObject> teacherClasses(ServerState state, JsonObject teacher) {
        List<JsonObject> classes = new ArrayList<>();
        for (JsonElement id : teacher.getAsJsonArray("class_ids")) {
            JsonObject row = state.find("classes", "class_id", id.getAsString());
            if (row != null) {
                classes.add(row);
            }
        }
        return classes;
    }

    /** The rows of own named by a comma-separated id list, or null when one is not among them. */
    private static List<JsonObject> pick(List<JsonObject> own, String ids) {
        List<JsonObject> picked = new ArrayList<>();
        for (String id : ids.isEmpty() ? new String[0] : ids.split(",")) {
            JsonObject match = null;
            for (JsonObject row : own) {
                if (row.get("class_id").getAsString().equals(id.trim())) {
                    match = row;
                }
            }
            if (match == null) {
                return null;
            }
            picked.add(match);
        }
        return picked;
    }

    /** A small valid PDF with the given number of empty pages. */
    static byte[] pdf(int pages) {
        List<String> objects = new ArrayList<>(Arrays.asList("<< /Type /Catalog /Pages 2 0 R >>", null));
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(3 + i).append(" 0 R ");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] >>");
        }
        objects.set(1, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
