// Stand-in for the app's server: the picture-book course (coursePicbook_*), word library (words_*,
// wordsNew_*) and practice (evaluation_*) methods, from the seed's tables picbook_weeks,
// picbook_books, picbook_dubbings, word_head_cates, word_levels, word_weeks, word_catalogs, words,
// evaluation_weeks and evaluations. The files these point at (picture-book zips with data.json,
// page images and audio, dubbing audio, word audio and pictures, practice media) are written
// here from the seed, tiny, and served under /course/... by the upload handler's GET.
package com.ixnolia.server.methods;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnolia.server.ApiMethod;
import com.ixnolia.server.ApiRequest;
import com.ixnolia.server.ServerState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Answers the course methods from the seed's tables. The first call that lists books, word cards,
 * dubbings or practices writes placeholder media for every seed row into the server's files.
 */
public class CourseMethods {

    public static void register(Map<String, ApiMethod> methods) {
        // Picture-book weeks of the class's level: data.list [{name, week}].
        methods.put("coursePicbook_teachWeek", ApiMethod.signedIn(request -> {
            JsonObject classRow = classOf(request);
            if (classRow == null) {
                return ApiMethod.fail(ApiMethod.FAILED, "班级不存在");
            }
            JsonArray list = new JsonArray();
            synchronized (request.state) {
                for (JsonObject week : rows(request.state, "picbook_weeks", "level_id", text(classRow, "level_id"))) {
                    JsonObject item = new JsonObject();
                    item.add("name", week.get("name"));
                    item.addProperty("week", text(week, "week"));
                    list.add(item);
                }
            }
            return listReply(list);
        }));
        // Books of a week of the class's level, with their zip, cover and dubbings.
        methods.put("coursePicbook_lists", ApiMethod.signedIn(request -> {
            JsonObject classRow = classOf(request);
            if (classRow == null || request.param("week").isEmpty()) {
                return ApiMethod.fail(ApiMethod.FAILED, "参数错误");
            }
            JsonArray list = new JsonArray();
            synchronized (request.state) {
                writeFiles(request.state);
                for (JsonObject book : booksOfWeek(request.state, classRow, request.param("week"))) {
                    list.add(bookItem(request, book));
                }
            }
            return listReply(list);
        }));
        // Each student of the class: how many of the week's books they dubbed.
        methods.put("coursePicbook_studentDubbingSurvey", ApiMethod.signedIn(request -> {
            JsonObject classRow = classOf(request);
            if (classRow == null || request.param("week").isEmpty()) {
                return ApiMethod.fail(ApiMethod.FAILED, "参数错误");
            }
            JsonArray list = new JsonArray();
            synchronized (request.state) {
                List<JsonObject> books = booksOfWeek(request.state, classRow, request.param("week"));
                for (JsonElement element : classRow.getAsJsonArray("students")) {
                    JsonObject student = element.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.add("user_id", student.get("user_id"));
                    item.add("user_name", student.get("user_name"));
                    item.add("user_avatar", student.get("avatar"));
                    item.addProperty("dubbing_nums", dubbingsOf(request.state, text(student, "user_id"), books).size());
                    item.addProperty("picbook_nums", books.size());
                    list.add(item);
                }
            }
            return listReply(list);
        }));
        // One student's dubbed books of the week, a page (offset, num) of them, each with its pages' dubbings.
        methods.put("coursePicbook_studentDubbingDetail", ApiMethod.signedIn(request -> {
            JsonObject classRow = classOf(request);
            JsonObject student = classRow == null ? null : studentOf(classRow, request.param("user_id"));
            if (student == null || request.param("week").isEmpty()) {
                return ApiMethod.fail(ApiMethod.FAILED, "参数错误");
            }
            JsonArray list = new JsonArray();
            synchronized (request.state) {
                writeFiles(request.state);
                List<JsonObject> books = booksOfWeek(request.state, classRow, request.param("week"));
                List<JsonObject> dubbings = dubbingsOf(request.state, text(student, "user_id"), books);
                int offset = number(request.param("offset"), 0);
                int num = number(request.param("num"), 10);
                for (int i = offset; i < dubbings.size() && i < offset + num; i++) {
                    JsonObject dubbing = dubbings.get(i);
                    JsonObject book = request.state.find("picbook_books", "material_id", text(dubbing, "material_id"));
                    JsonObject item = bookItem(request, book);
                    item.add("group_id", dubbing.get("group_id"));
                    item.add("add_time", dubbing.get("add_time"));
                    JsonArray dubList = new JsonArray();
                    int total = 0;
                    for (JsonElement d : dubbing.getAsJsonArray("dubs")) {
                        JsonObject dub = d.getAsJsonObject();
                        String pageText = pageText(book, text(dub, "content_id"));
                        JsonObject dubItem = new JsonObject();
                        dubItem.add("content_id", dub.get("content_id"));
                        dubItem.addProperty("content_text", pageText);
                        dubItem.addProperty("dubbing_audio", request.baseUrl + dubbingAudio(dubbing, dub));
                        dubItem.addProperty("dubbing_text", scoreDetails(pageText, dub.get("score").getAsInt()));
                        dubItem.add("score", dub.get("score"));
                        dubList.add(dubItem);
                        total += dub.get("score").getAsInt();
                    }
                    item.addProperty("avg_score", dubList.size() == 0 ? 0 : total / dubList.size());
                    item.add("dub_list", dubList);
                    list.add(item);
                }
            }
            return listReply(list);
        }));

        // Word library categories: data is the array [{name, words_type, img_url, font_color}].
        methods.put("wordsNew_wordsHeadCate", ApiMethod.signedIn(request -> {
            JsonArray list = new JsonArray();
            synchronized (request.state) {
                for (JsonElement element : request.state.table("word_head_cates")) {
                    list.add(element.getAsJsonObject().deepCopy());
                }
            }
            return ApiMethod.ok(list);
        }));
        // Word levels: data is the array [{level_id, level_name}].
        methods.put("words_getLevel", ApiMethod.signedIn(request -> {
            JsonArray list = new JsonArray();
            synchronized (request.state) {
                for (JsonElement element : request.state.table("word_levels")) {
                    list.add(element.getAsJsonObject().deepCopy());
                }
            }
            return ApiMethod.ok(list);
        }));
        // Weeks of a word level: data.lists [{cate_id, week_name, img_url}].
        methods.put("words_logincate", ApiMethod.signedIn(request -> {
            if (request.state.find("word_levels", "level_id", request.param("level_id")) == null) {
                return ApiMethod.fail(ApiMethod.FAILED, "等级不存在");
            }
            JsonArray lists = new JsonArray();
            synchronized (request.state) {
                for (JsonObject week : rows(request.state, "word_weeks", "level_id", request.param("level_id"))) {
                    JsonObject item = new JsonObject();
                    item.add("cate_id", week.get("cate_id"));
                    item.add("week_name", week.get("week_name"));
                    item.addProperty("img_url", "");
                    lists.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("lists", lists);
            return ApiMethod.ok(data);
        }));
        // Exam word catalogues under cate_id (the top ones without it), paged by offset/num:
        // data.lists [{cate_id, catalog_name, next_is_words, ...}] and data.count.
        methods.put("wordsNew_listCateWords", ApiMethod.signedIn(request -> {
            String parent = request.param("cate_id").isEmpty() ? "0" : request.param("cate_id");
            if (!"0".equals(parent) && request.state.find("word_catalogs", "cate_id", parent) == null) {
                return ApiMethod.fail(ApiMethod.FAILED, "分类不存在");
            }
            List<JsonObject> children = rows(request.state, "word_catalogs", "parent_id", parent);
            int offset = number(request.param("offset"), 0);
            int num = number(request.param("num"), 20);
            JsonArray lists = new JsonArray();
            for (int i = offset; i < children.size() && i < offset + num; i++) {
                JsonObject item = children.get(i).deepCopy();
                item.remove("parent_id");
                lists.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("lists", lists);
            data.addProperty("count", children.size());
            return ApiMethod.ok(data);
        }));
        // Word cards of a week or catalogue: data.lists [{word_id, english_name, chinese_name, img_url, word_url}].
        methods.put("words_lists", ApiMethod.signedIn(request -> {
            String cateId = request.param("cate_id");
            if (request.state.find("word_weeks", "cate_id", cateId) == null
                    && request.state.find("word_catalogs", "cate_id", cateId) == null) {
                return ApiMethod.fail(ApiMethod.FAILED, "分类不存在");
            }
            JsonArray lists = new JsonArray();
            synchronized (request.state) {
                writeFiles(request.state);
                for (JsonObject word : rows(request.state, "words", "cate_id", cateId)) {
                    JsonObject item = new JsonObject();
                    item.add("word_id", word.get("word_id"));
                    item.add("english_name", word.get("english_name"));
                    item.add("chinese_name", word.get("chinese_name"));
                    item.addProperty("img_url", request.baseUrl + "/course/words/" + text(word, "word_id") + ".png");
                    item.addProperty("word_url", request.baseUrl + wordAudio(word));
                    lists.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("lists", lists);
            return ApiMethod.ok(data);
        }));

        // Practice weeks of the class's level: data.list [{week, name, image}].
        methods.put("evaluation_teachWeek", ApiMethod.signedIn(request -> {
            JsonObject classRow = classOf(request);
            if (classRow == null) {
                return ApiMethod.fail(ApiMethod.FAILED, "班级不存在");
            }
            JsonArray list = new JsonArray();
            synchronized (request.state) {
                for (JsonObject week : rows(request.state, "evaluation_weeks", "level_id", text(classRow, "level_id"))) {
                    JsonObject item = new JsonObject();
                    item.add("week", week.get("week"));
                    item.add("name", week.get("name"));
                    // Every practice week gets an empty image here; the seed is not consulted for
                    // it.
                    item.addProperty("image", "");
                    list.add(item);
                }
            }
            return listReply(list);
        }));
        // Practices of a week of the class's level: data.list [{evaluation_id, title, week, type, url, image, is_lock}].
        methods.put("evaluation_lists", ApiMethod.signedIn(request -> {
            JsonObject classRow = classOf(request);
            if (classRow == null || request.param("week").isEmpty()) {
                return ApiMethod.fail(ApiMethod.FAILED, "参数错误");
            }
            JsonArray list = new JsonArray();
            synchronized (request.state) {
                for (JsonObject practice : rows(request.state, "evaluations", "level_id", text(classRow, "level_id"))) {
                    if (!request.param("week").equals(text(practice, "week"))) {
                        continue;
                    }
                    JsonObject item = new JsonObject();
                    item.add("evaluation_id", practice.get("evaluation_id"));
                    item.add("title", practice.get("title"));
                    item.add("week", practice.get("week"));
                    item.add("type", practice.get("type"));
                    item.addProperty("url", "");
                    item.addProperty("image", "");
                    item.addProperty("is_lock", 0);
                    list.add(item);
                }
            }
            return listReply(list);
        }));
        // A practice's questions: data.question_list, media paths of this server made full addresses.
        methods.put("evaluation_info", ApiMethod.signedIn(request -> {
            JsonObject practice = request.state.find("evaluations", "evaluation_id", request.param("evaluation_id"));
            if (practice == null) {
                return ApiMethod.fail(ApiMethod.FAILED, "练习不存在");
            }
            JsonObject data = new JsonObject();
            synchronized (request.state) {
                writeFiles(request.state);
                JsonArray questions = practice.getAsJsonArray("question_list").deepCopy();
                for (JsonElement q : questions) {
                    JsonObject question = q.getAsJsonObject();
                    absolute(request, question.getAsJsonArray("question_stem"));
                    absolute(request, question.getAsJsonObject("question_select").getAsJsonArray("options"));
                }
                data.add("question_list", questions);
            }
            return ApiMethod.ok(data);
        }));
    }

    private static JsonObject listReply(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ApiMethod.ok(data);
    }

    /** The teacher's class of the class_id parameter, or null. */
    private static JsonObject classOf(ApiRequest request) {
        for (JsonObject row : ClassMethods.visibleClasses(request.state, request.teacher())) {
            if (text(row, "class_id").equals(request.param("class_id"))) {
                return row;
            }
        }
        return null;
    }

    private static JsonObject studentOf(JsonObject classRow, String userId) {
        for (JsonElement element : classRow.getAsJsonArray("students")) {
            if (text(element.getAsJsonObject(), "user_id").equals(userId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonObject> rows(ServerState state, String table, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        synchronized (state) {
            for (JsonElement element : state.table(table)) {
                JsonObject row = element.getAsJsonObject();
                if (value.equals(text(row, field))) {
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    private static List<JsonObject> booksOfWeek(ServerState state, JsonObject classRow, String week) {
        List<JsonObject> books = new ArrayList<>();
        for (JsonObject book : rows(state, "picbook_books", "level_id", text(classRow, "level_id"))) {
            if (week.equals(text(book, "week"))) {
                books.add(book);
            }
        }
        return books;
    }

    /** The student's dubbings of any of the books. */
    private static List<JsonObject> dubbingsOf(ServerState state, String userId, List<JsonObject> books) {
        List<JsonObject> dubbings = new ArrayList<>();
        for (JsonObject dubbing : rows(state, "picbook_dubbings", "user_id", userId)) {
            for (JsonObject book : books) {
                if (text(book, "material_id").equals(text(dubbing, "material_id"))) {
                    dubbings.add(dubbing);
                }
            }
        }
        return dubbings;
    }

    private static JsonObject bookItem(ApiRequest request, JsonObject book) {
        String id = text(book, "material_id");
        JsonObject item = new JsonObject();
        item.add("material_id", book.get("material_id"));
        item.add("material_name", book.get("material_name"));
        item.add("material_type", book.get("material_type"));
        // open_type and collection are fixed at 0 here; the cover and picbook_image share one
        // generated PNG.
        item.addProperty("open_type", 0);
        item.addProperty("collection", 0);
        item.addProperty("image", request.baseUrl + "/course/picbook/" + id + ".png");
        item.addProperty("picbook_image", request.baseUrl + "/course/picbook/" + id + ".png");
        item.addProperty("url", request.baseUrl + "/course/picbook/" + id + ".zip");
        return item;
    }

    private static String pageText(JsonObject book, String contentId) {
        for (JsonElement page : book.getAsJsonArray("pages")) {
            if (text(page.getAsJsonObject(), "content_id").equals(contentId)) {
                return text(page.getAsJsonObject(), "text");
            }
        }
        return "";
    }

    /** The scoring result of a dubbed page as the app highlights it: each word with the page's score. */
    private static String scoreDetails(String pageText, int score) {
        JsonArray words = new JsonArray();
        for (String w : pageText.split("[^A-Za-z']+")) {
            if (!w.isEmpty()) {
                JsonObject word = new JsonObject();
                word.addProperty("char", w);
                word.addProperty("score", score);
                words.add(word);
            }
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("score", score);
        detail.add("snt_details", words);
        JsonArray details = new JsonArray();
        details.add(detail);
        return details.toString();
    }

    private static String dubbingAudio(JsonObject dubbing, JsonObject dub) {
        return "/course/dubbing/" + text(dubbing, "group_id") + "_" + text(dub, "content_id") + ".wav";
    }

    private static String wordAudio(JsonObject word) {
        return "/course/words/" + text(word, "word_id") + ".wav";
    }

    /** Contents of type img, audio or video that are paths of this server become full addresses. */
    private static void absolute(ApiRequest request, JsonArray items) {
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            String content = text(item, "content");
            if (!"text".equals(text(item, "type")) && content.startsWith("/course/")) {
                item.addProperty("content", request.baseUrl + content);
            }
        }
    }

    /** Writes the files the seed's rows point at, once each. Called with the state locked. */
    private static void writeFiles(ServerState state) {
        for (JsonElement element : state.table("picbook_books")) {
            JsonObject book = element.getAsJsonObject();
            String id = text(book, "material_id");
            // Covers and page images are 4x4 single-colour PNGs, and the audio is silent 8-bit
            // WAV.
            put(state, "course/picbook/" + id + ".png", png(0x4a90d9));
            if (!state.hasFile("course/picbook/" + id + ".zip")) {
                state.putFile("course/picbook/" + id + ".zip", bookZip(book));
            }
        }
        for (JsonElement element : state.table("picbook_dubbings")) {
            JsonObject dubbing = element.getAsJsonObject();
            for (JsonElement dub : dubbing.getAsJsonArray("dubs")) {
                put(state, dubbingAudio(dubbing, dub.getAsJsonObject()).substring(1), wav(400));
            }
        }
        for (JsonElement element : state.table("words")) {
            JsonObject word = element.getAsJsonObject();
            put(state, wordAudio(word).substring(1), wav(400));
            put(state, "course/words/" + text(word, "word_id") + ".png", png(0xf5be53));
        }
        for (JsonElement element : state.table("evaluations")) {
            for (JsonElement q : element.getAsJsonObject().getAsJsonArray("question_list")) {
                JsonObject question = q.getAsJsonObject();
                List<JsonElement> items = new ArrayList<>();
                question.getAsJsonArray("question_stem").forEach(items::add);
                question.getAsJsonObject("question_select").getAsJsonArray("options").forEach(items::add);
                for (JsonElement item : items) {
                    String content = text(item.getAsJsonObject(), "content");
                    if (content.startsWith("/course/")) {
                        put(state, content.substring(1), content.endsWith(".png") ? png(0x7ed321)
                                : content.endsWith(".mp4") ? mp4() : wav(800));
                    }
                }
            }
        }
    }

    private static void put(ServerState state, String key, byte[] content) {
        if (!state.hasFile(key)) {
            state.putFile(key, content);
        }
    }

    /** A picture book as the reader unzips it: data.json (pages with content_id, text, images, audios), images/, audios/. */
    static byte[] bookZip(JsonObject book) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                JsonArray pages = new JsonArray();
                for (JsonElement element : book.getAsJsonArray("pages")) {
                    JsonObject page = element.getAsJsonObject();
                    String n = text(page, "content_id");
                    JsonObject entry = new JsonObject();
                    entry.add("content_id", page.get("content_id"));
                    entry.add("text", page.get("text"));
                    JsonArray images = new JsonArray();
                    images.add("p" + n + ".png");
                    entry.add("images", images);
                    JsonArray audios = new JsonArray();
                    audios.add("p" + n + ".wav");
                    entry.add("audios", audios);
                    pages.add(entry);
                    zip.putNextEntry(new ZipEntry("images/p" + n + ".png"));
                    zip.write(png(0xd0021b));
                    zip.putNextEntry(new ZipEntry("audios/p" + n + ".wav"));
                    zip.write(wav(400));
                }
                zip.putNextEntry(new ZipEntry("data.json"));
                zip.write(pages.toString().getBytes(StandardCharsets.UTF_8));
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A mono 8 kHz 8-bit PCM WAV of silence. */
    private static byte[] wav(int samples) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(out, 36 + samples, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, 8000, 4);
        le(out, 8000, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le(out, samples, 4);
        for (int i = 0; i < samples; i++) {
            out.write(0x80);
        }
        return out.toByteArray();
    }

    /** The smallest MP4 header: an ftyp box. */
    private static byte[] mp4() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        be(out, 20);
        out.writeBytes("ftypisom".getBytes(StandardCharsets.US_ASCII));
        be(out, 512);
        out.writeBytes("isom".getBytes(StandardCharsets.US_ASCII));
        return out.toByteArray();
    }

    /** A 4x4 PNG in one colour. */
    private static byte[] png(int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 4; y++) {
            raw.write(0);
            for (int x = 0; x < 4; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[256];
        int length = deflater.deflate(buffer);
        deflater.end();
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        be(header, 4);
        be(header, 4);
        header.write(8);
        header.write(2);
        header.write(0);
        header.write(0);
        header.write(0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", java.util.Arrays.copyOf(buffer, length));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        be(out, data.length);
        out.writeBytes(typeBytes);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        be(out, (int) crc.getValue());
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i) & 0xff);
        }
    }

    private static void be(ByteArrayOutputStream out, int value) {
        for (int i = 3; i >= 0; i--) {
            out.write(value >> (8 * i) & 0xff);
        }
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String text(JsonObject row, String field) {
        JsonElement value = row == null ? null : row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
