package com.ixnolia.app.util2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 文件工具类。目录参数按项目习惯以分隔符结尾（如 AppContext 的各目录），本地缓存路径以 "file:///" 开头，
 * 去掉该前缀即为文件的绝对路径。
 */
public class FileUtils2 {

    private static final String LOCAL_PREFIX = "file:///";

    /**
     * 路径或地址最后一个 "/" 之后的文件名
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 文件名（去掉目录部分）
     */
    public static String normalizeName(String path) {
        return getFileName(path);
    }

    /**
     * 扩展名（不含点），没有时为空串
     */
    public static String getExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // Only the last dot counts: "a.tar.gz" gives "gz", ".nomedia" gives "nomedia", and "a"
        // gives "".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static boolean exists(String path) {
        // Empty or null paths return false without touching the file system.
        return !StringUtils2.isEmpty(path) && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    public static boolean isFileExists(String path) {
        return exists(path);
    }

    public static boolean isFileExist(String path) {
        return exists(path);
    }

    /**
     * 本地存在的文件（不是网络地址）
     */
    public static boolean isLocalFile(String path) {
        // path must not be null; it is used before any empty check.
        String file = path.startsWith(LOCAL_PREFIX) ? path.substring(LOCAL_PREFIX.length()) : path;
        // Web addresses fail on their prefix before the disk is checked.
        return !path.startsWith("http://") && !path.startsWith("https://") && exists(file);
    }

    /**
     * 网络地址在 dir 中的本地缓存地址："file:///" + dir + 文件名；地址为空时为空串
     */
    public static String getLocalPath(String dir, String url) {
        if (StringUtils2.isEmpty(url)) {
            return "";
        }
        // dir is joined without adding a separator, so it must end with one.
        return LOCAL_PREFIX + dir + getFileName(url);
    }

    public static String getCacheFile(String dir, String url) {
        return getLocalPath(dir, url);
    }

    public static String getCachedFilePath(String dir, String url) {
        return getLocalPath(dir, url);
    }

    public static String getCachedFileUrl(String dir, String url) {
        return getLocalPath(dir, url);
    }

    public static String getCachedPath(String dir, String url) {
        return getLocalPath(dir, url);
    }

    /**
     * 删除文件；是目录时连同其中内容一起删除
     */
    public static boolean deleteFile(String path) {
        if (StringUtils2.isEmpty(path)) {
            return false;
        }
        return deleteRecursively(new File(path));
    }

    public static boolean delete(String path) {
        return deleteFile(path);
    }

    public static boolean deleteAudioCache(String path) {
        return deleteFile(path);
    }

    public static boolean deleteCachedFile(String path) {
        return deleteFile(path);
    }

    private static boolean deleteRecursively(File file) {
        // A missing file returns false, so deleting an absent path reports failure.
        if (!file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            // Children are removed first because File.delete fails on a non-empty directory.
            deleteContents(file);
        }
        // Only the top file's result is returned; a child that could not be deleted shows up as
        // its directory's delete returning false.
        return file.delete();
    }

    private static void deleteContents(File dir) {
        // listFiles returns null on an I/O error, and the loop is then skipped.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
    }

    /**
     * 清空目录中的内容，保留目录本身
     */
    public static void clearDirectory(String dir) {
        if (StringUtils2.isEmpty(dir)) {
            return;
        }
        File file = new File(dir);
        // A missing path or a plain file is left alone.
        if (file.isDirectory()) {
            deleteContents(file);
        }
    }

    public static void clearDir(String dir) {
        clearDirectory(dir);
    }

    /**
     * 清除应用缓存：内部文件目录、缓存目录与外部缓存目录中的内容，然后显示剩余大小
     */
    public static void clearCache(Context context, TextView sizeView) {
        // The external cache dir can be null, which the check below skips.
        File[] dirs = {context.getFilesDir(), context.getCacheDir(), CacheHelper.getExternalCacheDir(context)};
        long remaining = 0;
        for (File dir : dirs) {
            if (dir != null) {
                deleteContents(dir);
                // Measured after deleting, so the total counts only what deletion left behind.
                remaining += getDirSize(dir);
            }
        }
        if (sizeView != null) {
            // Zero shows as "0KB" rather than formatSize's "0B"; any leftover goes through
            // formatSize.
            sizeView.setText(remaining > 0 ? formatSize(remaining) : "0KB");
        }
    }

    public static void clearAppCache(Context context, TextView sizeView) {
        clearCache(context, sizeView);
    }

    /**
     * 目录（含子目录）中文件的总字节数；传入文件时为其大小，null 或不存在时为 0
     */
    public static long getDirSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        // A plain file counts its own length, which ends the recursion.
        if (!dir.isDirectory()) {
            return dir.length();
        }
        long size = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirSize(child);
            }
        }
        return size;
    }

    public static long getFolderSize(File dir) {
        return getDirSize(dir);
    }

    /**
     * 字节数显示为 B、KB、MB 或 GB，保留两位小数，如 1536 为 "1.50KB"
     */
    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Each unit starts at 1024 of the one below: 1023 gives "1023B" and 1048576 gives
        // "1.00MB"; DecimalFormat uses the default locale's decimal separator.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * 复制文件。dest 是已存在的目录时复制到其中并保留文件名，否则复制为 dest，缺少的上级目录会被创建
     */
    public static boolean copyFile(File src, String dest) {
        if (src == null || !src.isFile() || StringUtils2.isEmpty(dest)) {
            return false;
        }
        File target = new File(dest);
        // With dest "/sdcard/out" an existing directory and src "a.mp4", the copy goes to
        // "/sdcard/out/a.mp4"; otherwise dest itself is the target and an existing file there is
        // overwritten.
        if (target.isDirectory()) {
            target = new File(target, src.getName());
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            // mkdirs is not checked; if it fails, opening the output stream throws and the method
            // returns false.
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            int len;
            // read returns -1 at end of file; only len bytes of each 8 KB chunk are written.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
            // The finally block still runs after this return and closes both streams.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
            // Errors on close are ignored, so true is still returned when closing the output fails
            // after the flush.
            closeQuietly(out);
        }
    }

    public static boolean copyFile(String src, String dest) {
        // A null or empty src returns false before any File is made.
        return !StringUtils2.isEmpty(src) && copyFile(new File(src), dest);
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 建好上级目录并创建空文件（已存在时不变），返回该文件
     */
    public static File prepareFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            // createNewFile returns false when the file already exists; an I/O error is printed,
            // and the File is returned either way, so callers cannot tell from the result whether
            // it exists.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 读取 dir 下 name 文件的文本（UTF-8），读不到时为空串
     */
    public static String readFile(String dir, String name) {
        // File(dir, name) inserts the separator itself, so dir need not end with one here.
        File file = new File(dir, name);
        if (!file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The whole file is held in memory before decoding.
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                bytes.write(buf, 0, len);
            }
            // Decoding once after all bytes are read keeps multi-byte UTF-8 characters that
            // straddle two 8 KB chunks intact.
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    public static String readText(String dir, String name) {
        return readFile(dir, name);
    }

    /**
     * 通知媒体库扫描新文件，使其出现在相册中
     */
    public static void notifyMediaScanner(Context context, String path) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
}
