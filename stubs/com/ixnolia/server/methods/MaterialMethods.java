// Stand-in for the app's server: the teaching materials of a level (study_teachWeek,
// study_materialList, study_recording), the treasure lists (treasure_lists), a material's play
// list (material_lists), and the material files themselves (audio, video, PDF, images, H5 pages,
// picture-book zips), generated small at start and served by the upload host's GET /<key>.
package com.ixnolia.server.methods;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnolia.server.ApiMethod;
import com.ixnolia.server.ApiRequest;
import com.ixnolia.server.ServerState;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Seed tables: "teach_weeks" (level_id, week, name) and "materials". A material row belongs to
 * one list: "study" (level_id, week), "recording" (level_id) or "treasure" (cloud); "dir" is the
 * folder it sits in ("0" at the top). A folder row has open_type 6 and its own "dirId". A picture
 * book's row (a .zip url) holds its "pages" (content_id, text), as a course book's row does.
 */
public class MaterialMethods {

    /** Fields of a row as MaterialDataBean.DataBean.ListBean reads them; paths become full urls. */
    private static final String[] ITEM_FIELDS = {"id", "dirId", "dirName", "material_id", "material_name",
            "material_type", "open_type", "image", "picbook_image", "url", "share_url"};
    private static final String[] URL_FIELDS = {"image", "picbook_image", "url", "share_url"};

    public static void register(Map<String, ApiMethod> methods, ServerState state) {
        putFiles(state);
        // The teaching weeks of the class's level, as InfortionBean reads them.
        methods.put("study_teachWeek", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    String levelId = levelOfClass(request, request.param("class_id"));
                    if (levelId == null) {
                        return ApiMethod.fail(ApiMethod.FAILED, "班级不存在");
                    }
                    JsonArray list = new JsonArray();
                    for (JsonElement element : request.state.table("teach_weeks")) {
                        JsonObject week = element.getAsJsonObject();
                        if (levelId.equals(week.get("level_id").getAsString())) {
                            JsonObject item = new JsonObject();
                            item.add("name", week.get("name"));
                            item.add("week", week.get("week"));
                            list.add(item);
                        }
                    }
                    return listReply(list);
                }
            }
        }));
        // A week's materials of the level (level_id, week), or a folder's (dir_id).
        methods.put("study_materialList", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    String dir = request.param("dir_id");
                    if (dir.isEmpty() || dir.equals("0")) {
                        String levelId = request.param("level_id");
                        if (levelId.isEmpty() || request.state.find("levels", "level_id", levelId) == null) {
                            return ApiMethod.fail(ApiMethod.FAILED, "级别不存在");
                        }
                        return page(request, rows(request.state, "study", "level_id", levelId,
                                request.param("week"), "0", null));
                    }
                    return folder(request, "study", dir, null);
                }
            }
        }));
        // The text recordings of the class's level (id = class id), or a folder's (dir_id).
        methods.put("study_recording", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    String dir = request.param("dir_id");
                    if (dir.isEmpty() || dir.equals("0")) {
                        String levelId = levelOfClass(request, request.param("id"));
                        if (levelId == null) {
                            return ApiMethod.fail(ApiMethod.FAILED, "班级不存在");
                        }
                        return page(request, rows(request.state, "recording", "level_id", levelId, "", "0", null));
                    }
                    return folder(request, "recording", dir, null);
                }
            }
        }));
        // A treasure list (id = its number, e.g. 2 songs) or one of its folders (dir_id); with a
        // keyword, the materials whose name holds it, in the folder and the folders below it.
        methods.put("treasure_lists", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    String keyword = request.param("keyword").trim();
                    String dir = request.param("dir_id");
                    String cloud = request.param("id");
                    if (dir.isEmpty() || dir.equals("0")) {
                        if (request.state.find("materials", "cloud", cloud) == null) {
                            return ApiMethod.fail(ApiMethod.FAILED, "资源不存在");
                        }
                        if (!keyword.isEmpty()) {
                            return page(request, search(request.state, "treasure", "cloud", cloud, "0", keyword));
                        }
                        return page(request, rows(request.state, "treasure", "cloud", cloud, "", "0", null));
                    }
                    return folder(request, "treasure", dir, keyword.isEmpty() ? null : keyword);
                }
            }
        }));
        // The play list of a material: the rows of its list and folder with its material_type,
        // as VideoPlayingListBean reads them.
        methods.put("material_lists", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    JsonObject material = request.state.find("materials", "material_id", request.param("material_id"));
                    if (material == null || !material.get("material_type").getAsString().equals(request.param("material_type"))) {
                        return ApiMethod.fail(ApiMethod.FAILED, "素材不存在");
                    }
                    JsonArray list = new JsonArray();
                    for (JsonElement element : request.state.table("materials")) {
                        JsonObject row = element.getAsJsonObject();
                        if (same(row, material, "list") && same(row, material, "dir") && same(row, material, "level_id")
                                && same(row, material, "week") && same(row, material, "cloud")
                                && same(row, material, "material_type")) {
                            JsonObject item = new JsonObject();
                            for (String field : new String[]{"material_id", "material_name", "material_type", "image", "url"}) {
                                item.add(field, row.get(field));
                            }
                            list.add(absolute(request, item));
                        }
                    }
                    return listReply(list);
                }
            }
        }));
    }

    /** The level of one of the signed-in teacher's classes, or null. */
    private static String levelOfClass(ApiRequest request, String classId) {
        for (JsonElement id : request.teacher().getAsJsonArray("class_ids")) {
            if (id.getAsString().equals(classId)) {
                JsonObject row = request.state.find("classes", "class_id", classId);
                return row == null ? null : row.get("level_id").getAsString();
            }
        }
        return null;
    }

    /** The rows of a folder, found by its dirId within one list. */
    private static JsonObject folder(ApiRequest request, String list, String dir, String keyword) {
        JsonObject folder = request.state.find("materials", "dirId", dir);
        if (folder == null || !folder.get("list").getAsString().equals(list)) {
            return ApiMethod.fail(ApiMethod.FAILED, "文件夹不存在");
        }
        if (keyword != null) {
            return page(request, search(request.state, list, null, null, dir, keyword));
        }
        return page(request, rows(request.state, list, null, null, "", dir, null));
    }

    /** Rows of a list in a folder, filtered by one key (level or cloud) and the week when given. */
    private static List<JsonObject> rows(ServerState state, String list, String key, String value, String week,
                                         String dir, String keyword) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : state.table("materials")) {
            JsonObject row = element.getAsJsonObject();
            if (!row.get("list").getAsString().equals(list) || !row.get("dir").getAsString().equals(dir)) {
                continue;
            }
            if (key != null && !value.equals(row.get(key).getAsString())) {
                continue;
            }
            if (!week.isEmpty() && !week.equals("0") && !week.equals(row.get("week").getAsString())) {
                continue;
            }
            rows.add(row);
        }
        return rows;
    }

    /** Materials (not folders) whose name holds the keyword, in a folder and the folders below it. */
    private static List<JsonObject> search(ServerState state, String list, String key, String value, String dir,
                                           String keyword) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : rows(state, list, key, value, "", dir, null)) {
            if (row.get("open_type").getAsInt() == 6) {
                found.addAll(search(state, list, null, null, row.get("dirId").getAsString(), keyword));
            } else if (row.get("material_name").getAsString().toLowerCase().contains(keyword.toLowerCase())) {
                found.add(row);
            }
        }
        return found;
    }

    /** One page (offset, num) of rows, as MaterialDataBean reads them. */
    private static JsonObject page(ApiRequest request, List<JsonObject> rows) {
        int offset = request.param("offset").isEmpty() ? 0 : Integer.parseInt(request.param("offset"));
        int num = request.param("num").isEmpty() ? rows.size() : Integer.parseInt(request.param("num"));
        JsonArray list = new JsonArray();
        for (int i = offset; i < rows.size() && i < offset + num; i++) {
            JsonObject item = new JsonObject();
            for (String field : ITEM_FIELDS) {
                if (rows.get(i).has(field)) {
                    item.add(field, rows.get(i).get(field));
                }
            }
            list.add(absolute(request, item));
        }
        return listReply(list);
    }

    private static JsonObject listReply(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ApiMethod.ok(data);
    }

    private static boolean same(JsonObject a, JsonObject b, String field) {
        return a.has(field) == b.has(field) && (!a.has(field) || a.get(field).equals(b.get(field)));
    }

    private static JsonObject absolute(ApiRequest request, JsonObject item) {
        for (String field : URL_FIELDS) {
            if (item.has(field) && item.get(field).getAsString().startsWith("/")) {
                item.addProperty(field, request.baseUrl + item.get(field).getAsString());
            }
        }
        return item;
    }

    /** Writes the files the material rows name ("/files/...") into the server's file store. */
    private static void putFiles(ServerState state) {
        synchronized (state) {
            for (JsonElement element : state.table("materials")) {
                for (String field : URL_FIELDS) {
                    JsonElement path = element.getAsJsonObject().get(field);
                    if (path != null && path.getAsString().startsWith("/files/")) {
                        String key = path.getAsString().substring(1).replaceAll("\\?.*", "");
                        if (!state.hasFile(key)) {
                            state.putFile(key, content(key, element.getAsJsonObject()));
                        }
                    }
                }
            }
        }
    }

    /** A small valid file of the kind its name ends with. */
    static byte[] content(String key, JsonObject row) {
        try {
            if (key.endsWith(".wav")) {
                return silentWav(8000, 4000);
            } else if (key.endsWith(".png")) {
                return png(Math.abs(key.hashCode()) & 0xffffff);
            } else if (key.endsWith(".pdf")) {
                return minimalPdf(row.get("material_name").getAsString());
            } else if (key.endsWith(".mp4")) {
                return emptyMp4();
            } else if (key.endsWith(".zip")) {
                return CourseMethods.bookZip(row);
            }
            String name = row.has("material_name") ? row.get("material_name").getAsString() : key;
            return ("<html><head><title>" + name + "</title></head><body><h1>" + name + "</h1></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 16-bit mono PCM of silence. */
    static byte[] silentWav(int sampleRate, int samples) {
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(sampleRate).putInt(sampleRate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        return b.array();
    }

    static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A one-page PDF with the title as its text. */
    static byte[] minimalPdf(String title) {
        String stream = "BT /F1 12 Tf 20 100 Td (" + title.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] /Contents 4 0 R "
                        + "/Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** An ISO media file with its file-type box and an empty media box (no tracks). */
    static byte[] emptyMp4() {
        ByteBuffer b = ByteBuffer.allocate(32).order(ByteOrder.BIG_ENDIAN);
        b.putInt(24).put("ftyp".getBytes(StandardCharsets.US_ASCII)).put("isom".getBytes(StandardCharsets.US_ASCII))
                .putInt(0x200).put("isom".getBytes(StandardCharsets.US_ASCII)).put("mp41".getBytes(StandardCharsets.US_ASCII));
        b.putInt(8).put("mdat".getBytes(StandardCharsets.US_ASCII));
        return b.array();
    }
}
