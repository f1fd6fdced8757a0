/*
 * Static helpers over BitmapFactory, Bitmap and the content resolver: saving a bitmap to a file,
 * decoding files and resources, scaling, and turning a Uri into a local path. Most public methods
 * are aliases that forward to one implementation, so behaviour changes belong in saveBitmap,
 * decodeFile, scaleBitmap, setImageResource and the two-argument getPathFromUri.
 */
package com.ixnolia.app.util2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的读取、缩放与保存
 */
public class BitmapUtil {

    /**
     * 保存图片到 dir + name（dir 以分隔符结尾），目录不存在时创建；.png 存为 PNG，其余存为 JPEG
     */
    public static void saveBitmap(Bitmap bitmap, String dir, String name) throws IOException {
        File folder = new File(dir);
        if (!folder.exists()) {
            // The result of mkdirs is not checked; if the folder still cannot be made, the
            // FileOutputStream below throws FileNotFoundException to the caller.
            folder.mkdirs();
        }
        // Plain concatenation, so dir must end with a separator: "/sdcard/pic/" plus "a.jpg", not
        // "/sdcard/pic" plus "a.jpg".
        File file = new File(dir + name);
        // Case-insensitive: "A.PNG" is saved as PNG, while ".webp" or a name without extension is
        // saved as JPEG.
        Bitmap.CompressFormat format = name.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality 100 is the highest JPEG quality; PNG is lossless and ignores it.
            bitmap.compress(format, 100, out);
            out.flush();
        } finally {
            // Closing in finally releases the file even when compress or flush throws.
            out.close();
        }
    }

    public static void save(Bitmap bitmap, String dir, String name) throws IOException {
        saveBitmap(bitmap, dir, name);
    }

    /**
     * 解码本地图片，解不出时为 null
     */
    public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeFile(String path) {
        return decodeFile(path, null);
    }

    public static Bitmap decodeBitmap(String path, BitmapFactory.Options options) {
        return decodeFile(path, options);
    }

    public static Bitmap loadBitmap(String path, BitmapFactory.Options options) {
        return decodeFile(path, options);
    }

    public static Bitmap loadBitmap(String path) {
        return decodeFile(path, null);
    }

    /**
     * 缩放为 width x height
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return scaleBitmap(bitmap, width, height);
    }

    /**
     * 以 RGB_565 解码资源图片（占用内存减半）
     */
    public static Bitmap loadResource(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 has no alpha channel, so transparent parts of the image are not kept.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // decodeResource returns null for resources that are not bitmaps, such as XML drawables,
        // and setImageResource relies on that.
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * 把资源图片解码成 Bitmap 设给 imageView，以便界面销毁时由 BitmapRecycler 回收；
     * 资源不是位图时直接设置资源
     */
    public static void setImageResource(Context context, ImageView imageView, int resId) {
        Bitmap bitmap = loadResource(context, resId);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(resId);
        }
    }

    public static void loadImage(Context context, ImageView imageView, int resId) {
        setImageResource(context, imageView, resId);
    }

    public static void setIndicatorIcon(Context context, ImageView imageView, int resId) {
        setImageResource(context, imageView, resId);
    }

    /**
     * file:// 形式的 Uri 的路径，其他 Uri 为 null
     */
    public static String getPathFromUri(Uri uri) {
        if (uri != null && ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Uri 对应的本地路径：file:// 取其路径，content:// 查询媒体库的 _data 列；查不到时为 null
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri parsed from a bare path such as "/sdcard/a.jpg" has no scheme, and its path is
        // returned as is.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex gives -1 when the provider lacks the column, which falls through
                // to null.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // Any query failure is printed and ends in null, like an empty result.
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early return of the found value.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static String getRealPathFromUri(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }
}
