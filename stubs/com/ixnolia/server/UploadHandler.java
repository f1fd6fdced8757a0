// Stand-in for Qiniu's upload host (the qiniu-android-sdk's Zone): form uploads (POST / as
// multipart with token, key, crc32 and file) and resumable ones (POST /mkblk, /bput, /mkfile).
// It checks the token, keeps the file under its key and answers {"key", "hash"}; GET /<key>
// returns a kept file.
package com.ixnolia.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;

public class UploadHandler implements HttpHandler {

    private static final int BLOCK_SIZE = 4 * 1024 * 1024;

    private final ServerState state;
    private final QiniuTokens tokens;
    /** ctx -> bytes of a block being uploaded in chunks */
    private final Map<String, ByteArrayOutputStream> blocks = new HashMap<>();

    public UploadHandler(ServerState state) {
        this.state = state;
        this.tokens = new QiniuTokens(state);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String method = exchange.getRequestMethod();
            if ("GET".equals(method)) {
                serveFile(exchange, decode(path.substring(1)));
            } else if (!"POST".equals(method)) {
                reply(exchange, 405, error("method not allowed"));
            } else if (path.equals("/")) {
                formUpload(exchange);
            } else if (path.startsWith("/mkblk/")) {
                makeBlock(exchange, path);
            } else if (path.startsWith("/bput/")) {
                putChunk(exchange, path);
            } else if (path.startsWith("/mkfile/")) {
                makeFile(exchange, path);
            } else {
                reply(exchange, 404, error("no such path"));
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, error(String.valueOf(e.getMessage())));
        } finally {
            exchange.close();
        }
    }

    private void serveFile(HttpExchange exchange, String key) throws IOException {
        byte[] content = state.file(key);
        if (content == null) {
            reply(exchange, 404, error("no such file or directory"));
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }

    private void formUpload(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = parseMultipart(readAll(exchange.getRequestBody()), contentType);
        String reason = tokens.check(text(parts.get("token")));
        if (reason != null) {
            reply(exchange, 401, error(reason));
            return;
        }
        byte[] file = parts.get("file");
        if (file == null) {
            reply(exchange, 400, error("file is empty"));
            return;
        }
        String crc = text(parts.get("crc32"));
        if (crc != null && Long.parseLong(crc) != crc32(file, 0, file.length)) {
            reply(exchange, 406, error("crc32 not match"));
            return;
        }
        String key = text(parts.get("key"));
        store(exchange, key != null ? key : etag(file), file);
    }

    /**
     * Qiniu's /mkblk/<size> path carries the full size of the block, but this stub never reads
     * path. The first chunk alone opens the block, under a fresh random ctx.
     */
    private void makeBlock(HttpExchange exchange, String path) throws IOException {
        if (!authorized(exchange)) {
            return;
        }
        byte[] chunk = readAll(exchange.getRequestBody());
        String ctx = state.randomHex(12);
        ByteArrayOutputStream block = new ByteArrayOutputStream();
        block.write(chunk);
        synchronized (blocks) {
            blocks.put(ctx, block);
        }
        chunkReply(exchange, ctx, chunk, block.size());
    }

    private void putChunk(HttpExchange exchange, String path) throws IOException {
        if (!authorized(exchange)) {
            return;
        }
        String[] segments = path.split("/");
        String ctx = segments[2];
        long offset = Long.parseLong(segments[3]);
        ByteArrayOutputStream block;
        synchronized (blocks) {
            block = blocks.get(ctx);
        }
        if (block == null || block.size() != offset) {
            reply(exchange, 701, error("ctx and offset do not match"));
            return;
        }
        byte[] chunk = readAll(exchange.getRequestBody());
        block.write(chunk);
        chunkReply(exchange, ctx, chunk, block.size());
    }

    /** /mkfile/<size>[/mimeType/<b64>][/fname/<b64>][/key/<b64>][/x:name/<b64>...], body "ctx,ctx,..." */
    private void makeFile(HttpExchange exchange, String path) throws IOException {
        if (!authorized(exchange)) {
            return;
        }
        String[] segments = path.split("/");
        long size = Long.parseLong(segments[2]);
        Map<String, String> options = new HashMap<>();
        for (int i = 3; i + 1 < segments.length; i += 2) {
            options.put(segments[i], new String(Base64.getUrlDecoder().decode(segments[i + 1]), StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
        for (String ctx : body.isEmpty() ? new String[0] : body.split(",")) {
            ByteArrayOutputStream block;
            synchronized (blocks) {
                block = blocks.remove(ctx);
            }
            if (block == null) {
                reply(exchange, 701, error("unknown ctx " + ctx));
                return;
            }
            block.writeTo(file);
        }
        byte[] content = file.toByteArray();
        if (content.length != size) {
            reply(exchange, 400, error("size does not match"));
            return;
        }
        // Only the key option is used. The mimeType, fname and x: values are decoded and then
        // dropped, and serveFile always answers application/octet-stream, whereas Qiniu keeps the
        // given mimeType with the stored file.
        String key = options.get("key");
        store(exchange, key != null ? key : etag(content), content);
    }

    private void store(HttpExchange exchange, String key, byte[] content) throws IOException {
        synchronized (state) {
            if (state.hasFile(key)) {
                reply(exchange, 614, error("file exists"));
                return;
            }
            state.putFile(key, content);
        }
        // The reply is always just key and hash, whatever the token's put policy asks for. Qiniu
        // shapes this reply from the policy's returnBody when one is set.
        JsonObject body = new JsonObject();
        body.addProperty("key", key);
        body.addProperty("hash", etag(content));
        reply(exchange, 200, body);
    }

    private boolean authorized(HttpExchange exchange) throws IOException {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String token = header != null && header.startsWith("UpToken ") ? header.substring(8) : null;
        String reason = tokens.check(token);
        if (reason != null) {
            reply(exchange, 401, error(reason));
            return false;
        }
        return true;
    }

    private void chunkReply(HttpExchange exchange, String ctx, byte[] chunk, long offset) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("ctx", ctx);
        body.addProperty("checksum", etag(chunk));
        body.addProperty("crc32", crc32(chunk, 0, chunk.length));
        body.addProperty("offset", offset);
        // The stub only reports expired_at and never enforces it: a ctx stays in blocks until a
        // mkfile removes it. Qiniu no longer accepts a ctx after its expired_at.
        body.addProperty("expired_at", System.currentTimeMillis() / 1000 + 7 * 24 * 3600);
        reply(exchange, 200, body);
    }

    private void reply(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.getResponseHeaders().set("X-Reqid", state.randomHex(8));
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject error(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        return body;
    }

    /** Qiniu's etag: SHA-1 of the file, or of the blocks' SHA-1s for more than one 4 MB block. */
    static String etag(byte[] content) {
        try {
            int blockCount = Math.max(1, (content.length + BLOCK_SIZE - 1) / BLOCK_SIZE);
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] digest;
            byte prefix;
            if (blockCount == 1) {
                digest = sha1.digest(content);
                prefix = 0x16;
            } else {
                MessageDigest all = MessageDigest.getInstance("SHA-1");
                for (int i = 0; i < blockCount; i++) {
                    int start = i * BLOCK_SIZE;
                    sha1.reset();
                    sha1.update(content, start, Math.min(BLOCK_SIZE, content.length - start));
                    all.update(sha1.digest());
                }
                digest = all.digest();
                prefix = (byte) 0x96;
            }
            byte[] out = new byte[digest.length + 1];
            out[0] = prefix;
            System.arraycopy(digest, 0, out, 1, digest.length);
            return QiniuTokens.base64(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static long crc32(byte[] bytes, int offset, int length) {
        CRC32 crc = new CRC32();
        crc.update(bytes, offset, length);
        return crc.getValue();
    }

    private static String text(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    private static String decode(String s) {
        try {
            return java.net.URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The fields of a multipart/form-data body by name. */
    static Map<String, byte[]> parseMultipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) {
            throw new IllegalArgumentException("not a multipart body");
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, headerEnd);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            String name = null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition")) {
                    int i = line.indexOf("name=\"");
                    if (i >= 0) {
                        name = line.substring(i + 6, line.indexOf('"', i + 6));
                    }
                }
            }
            int contentStart = headerEnd + 4;
            int contentEnd = next - 2; // CRLF before the next delimiter
            if (name != null) {
                byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
                System.arraycopy(body, contentStart, content, 0, content.length);
                parts.put(name, content);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
