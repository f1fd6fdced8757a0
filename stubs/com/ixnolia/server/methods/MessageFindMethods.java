// Stand-in for the app's server: official notices and messages (official_*, kept as rows of the
// "messages" table that index_unread counts), activities (activity_lists), the open classes of the
// find tab (reversalClassroom_*), and the flea market (index_area, fleaMarket_*). Page and image
// paths ("/...") are served relative to this server.
package com.ixnolia.server.methods;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnolia.server.ApiMethod;
import com.ixnolia.server.ApiRequest;
import com.ixnolia.server.ServerState;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageFindMethods {

    /** The fields a flea market item is saved with, as ApiService.saveFleaMarket sends them. */
    private static final String[] FLEA_FIELDS = {"title", "description", "images", "location", "original_price",
            "discount_price"};

    public static void register(Map<String, ApiMethod> methods) {
        methods.put("official_notice", ApiMethod.signedIn(request -> officialList(request, "official_notice")));
        methods.put("official_lists", ApiMethod.signedIn(request -> officialList(request, "official_news")));
        methods.put("official_readAll", ApiMethod.signedIn(request -> {
            synchronized (request.state) {
                for (JsonObject row : officialRows(request, "official_news")) {
                    row.addProperty("is_read", 1);
                }
            }
            return ApiMethod.ok(new com.google.gson.JsonPrimitive(true));
        }));
        ApiMethod readOne = ApiMethod.signedIn(request -> {
            synchronized (request.state) {
                for (JsonObject row : officialRows(request, null)) {
                    if (row.get("id").getAsString().equals(request.param("id"))) {
                        row.addProperty("is_read", 1);
                        return ApiMethod.ok(new com.google.gson.JsonPrimitive(true));
                    }
                }
            }
            return ApiMethod.fail(ApiMethod.FAILED, "消息不存在");
        });
        // official_read is SystemMethods'
        methods.put("official_noticeread", readOne);

        // Activities: id, title, image, url, expired.
        methods.put("activity_lists", ApiMethod.signedIn(request -> {
            JsonArray list = new JsonArray();
            synchronized (request.state) {
                for (JsonElement element : request.state.table("activities")) {
                    list.add(withAbsolute(request, element.getAsJsonObject(), "image", "url"));
                }
            }
            return listData(list);
        }));

        // The find tab: banners, nav entries, and the grammar / picture-book open classes.
        methods.put("reversalClassroom_slide", ApiMethod.signedIn(request -> {
            JsonArray list = new JsonArray();
            synchronized (request.state) {
                for (JsonElement element : request.state.table("open_class_slides")) {
                    list.add(withAbsolute(request, element.getAsJsonObject(), "image", "url"));
                }
            }
            return listData(list);
        }));
        methods.put("reversalClassroom_nav", ApiMethod.signedIn(request -> {
            JsonArray list = new JsonArray();
            synchronized (request.state) {
                for (JsonElement element : request.state.table("open_class_nav")) {
                    list.add(withAbsolute(request, element.getAsJsonObject(), "nav_image", "url"));
                }
            }
            return listData(list);
        }));
        methods.put("reversalClassroom_roomList", ApiMethod.signedIn(request -> {
            JsonObject data = new JsonObject();
            data.addProperty("hidden_grammar_class", false);
            data.addProperty("hidden_picture_books", false);
            synchronized (request.state) {
                data.add("grammar_class", rooms(request, "1", null));
                data.add("pictrue_books", rooms(request, "2", null));
            }
            return ApiMethod.ok(data);
        }));
        // Rooms of one type and level, paged; without a level, those of the level checked by default.
        methods.put("reversalClassroom_roomListByUser", ApiMethod.signedIn(request -> {
            String type = request.param("type");
            if (!type.equals("1") && !type.equals("2")) {
                return ApiMethod.fail(ApiMethod.FAILED, "公开课类型错误");
            }
            JsonObject data = new JsonObject();
            synchronized (request.state) {
                JsonArray levels = new JsonArray();
                String levelId = request.param("activity_level_id");
                for (JsonElement element : request.state.table("open_class_levels")) {
                    JsonObject level = element.getAsJsonObject();
                    levels.add(level);
                    if (levelId.isEmpty() && level.get("is_checked").getAsInt() == 1) {
                        levelId = level.get("activity_level_id").getAsString();
                    }
                }
                JsonArray rooms = rooms(request, type, levelId);
                data.add("list", page(request, rooms));
                data.add("level", levels);
            }
            return ApiMethod.ok(data);
        }));

        // Flea market: the places (provinces > cities > districts), and the teacher's goods.
        methods.put("index_area", ApiMethod.signedIn(request -> {
            synchronized (request.state) {
                return ApiMethod.ok(request.state.table("areas").deepCopy());
            }
        }));
        methods.put("fleaMarket_add", ApiMethod.signedIn(request -> {
            String missing = missingField(request);
            if (missing != null) {
                return ApiMethod.fail(ApiMethod.FAILED, missing);
            }
            synchronized (request.state) {
                JsonObject row = new JsonObject();
                row.addProperty("id", request.state.nextId("flea_goods", "id"));
                row.add("teacher_id", request.teacher().get("teacher_id"));
                fillFlea(request, row);
                request.state.table("flea_goods").add(row);
                return ApiMethod.ok(row.get("id"));
            }
        }));
        methods.put("fleaMarket_edit", ApiMethod.signedIn(request -> {
            synchronized (request.state) {
                JsonObject row = ownGoods(request);
                if (row == null) {
                    return ApiMethod.fail(ApiMethod.FAILED, "宝贝不存在");
                }
                String missing = missingField(request);
                if (missing != null) {
                    return ApiMethod.fail(ApiMethod.FAILED, missing);
                }
                fillFlea(request, row);
                return ApiMethod.ok(row.get("id"));
            }
        }));
        // An item with its images as urls of this server.
        methods.put("fleaMarket_info", ApiMethod.signedIn(request -> {
            synchronized (request.state) {
                JsonObject row = ownGoods(request);
                if (row == null) {
                    return ApiMethod.fail(ApiMethod.FAILED, "宝贝不存在");
                }
                JsonObject data = row.deepCopy();
                JsonArray images = new JsonArray();
                for (String key : row.get("images").getAsString().split(",")) {
                    // a seeded item's photo is drawn here; uploaded ones are kept by the upload handler
                    if (!request.state.hasFile(key)) {
                        request.state.putFile(key, photo());
                    }
                    images.add(request.baseUrl + "/" + key);
                }
                data.add("images", images);
                return ApiMethod.ok(data);
            }
        }));
    }

    /** A small PNG picture. */
    private static byte[] photo() {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB),
                    "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The signed-in teacher's official rows of a kind (any official kind for null). */
    private static List<JsonObject> officialRows(ApiRequest request, String kind) {
        List<JsonObject> rows = new ArrayList<>();
        String teacherId = request.teacher().get("teacher_id").getAsString();
        for (JsonElement element : request.state.table("messages")) {
            JsonObject row = element.getAsJsonObject();
            String rowKind = row.get("kind").getAsString();
            if (teacherId.equals(row.get("teacher_id").getAsString())
                    && (kind == null ? rowKind.startsWith("official_") : rowKind.equals(kind))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * A page of official rows, newest first, as OfficialMsgListBean reads them. A notice's url is a
     * page of this server; a message's url is its in-app route with the page as the url parameter.
     */
    private static JsonObject officialList(ApiRequest request, String kind) {
        JsonArray list = new JsonArray();
        synchronized (request.state) {
            List<JsonObject> rows = officialRows(request, kind);
            rows.sort((a, b) -> Long.compare(b.get("created_at").getAsLong(), a.get("created_at").getAsLong()));
            for (JsonObject row : rows) {
                JsonObject item = new JsonObject();
                for (String field : new String[]{"id", "title", "content", "created_at"}) {
                    item.add(field, row.get(field));
                }
                item.addProperty("image", absolute(request, row.has("image") ? row.get("image").getAsString() : ""));
                String url = absolute(request, row.get("url").getAsString());
                if (row.has("route")) {
                    try {
                        url = row.get("route").getAsString() + URLEncoder.encode(url, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        throw new IllegalStateException(e);
                    }
                }
                item.addProperty("url", url);
                item.addProperty("is_read", row.has("is_read") && row.get("is_read").getAsInt() == 1);
                list.add(item);
            }
        }
        return listData(page(request, list));
    }

    /** Open classes of a type ("1" grammar, "2" picture books), of one level unless levelId is null. */
    private static JsonArray rooms(ApiRequest request, String type, String levelId) {
        JsonArray rooms = new JsonArray();
        for (JsonElement element : request.state.table("open_classes")) {
            JsonObject row = element.getAsJsonObject();
            if (!row.get("type").getAsString().equals(type)
                    || (levelId != null && !row.get("activity_level_id").getAsString().equals(levelId))) {
                continue;
            }
            JsonObject room = withAbsolute(request, row, "image", "h5_url");
            room.add("active_id", row.get("id"));
            JsonObject level = request.state.find("open_class_levels", "activity_level_id",
                    row.get("activity_level_id").getAsString());
            room.add("activity_level_name", level != null ? level.get("activity_level_name") : null);
            rooms.add(room);
        }
        return rooms;
    }

    /** The rows from "offset", at most "num" of them (all when num is absent). */
    private static JsonArray page(ApiRequest request, JsonArray rows) {
        int offset = request.param("offset").isEmpty() ? 0 : Integer.parseInt(request.param("offset"));
        int num = request.param("num").isEmpty() ? rows.size() : Integer.parseInt(request.param("num"));
        JsonArray page = new JsonArray();
        for (int i = offset; i < rows.size() && i < offset + num; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    private static JsonObject listData(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ApiMethod.ok(data);
    }

    /** A copy of the row whose path fields ("/...") are full addresses of this server. */
    private static JsonObject withAbsolute(ApiRequest request, JsonObject row, String... fields) {
        JsonObject copy = row.deepCopy();
        for (String field : fields) {
            if (copy.has(field)) {
                copy.addProperty(field, absolute(request, copy.get(field).getAsString()));
            }
        }
        return copy;
    }

    private static String absolute(ApiRequest request, String path) {
        return path.startsWith("/") ? request.baseUrl + path : path;
    }

    /** The message refusing a save without one of its fields (the original price may be left out). */
    private static String missingField(ApiRequest request) {
        for (String field : FLEA_FIELDS) {
            if (!field.equals("original_price") && request.param(field).trim().isEmpty()) {
                return "缺少" + field;
            }
        }
        return null;
    }

    private static void fillFlea(ApiRequest request, JsonObject row) {
        for (String field : FLEA_FIELDS) {
            row.addProperty(field, request.param(field));
        }
    }

    /** The signed-in teacher's item of the "id" parameter, or null. */
    private static JsonObject ownGoods(ApiRequest request) {
        ServerState state = request.state;
        JsonObject row = state.find("flea_goods", "id", request.param("id"));
        return row != null && row.get("teacher_id").getAsString().equals(request.teacher().get("teacher_id").getAsString())
                ? row : null;
    }
}
