/*
 * Reads the rotation that a photo's EXIF orientation tag records and writes a rotated copy of a
 * photo into a given directory. readPictureDegree gives a degree count that callers can pass as
 * the degree of rotateAndSave, and each other method forwards to one of these two.
 */
package com.ixnolia.app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 照片的旋转角度读取与纠正
 */
public class ImageCompressor {

    /**
     * 照片 EXIF 中记录的旋转角度：0、90、180 或 270，读不到时为 0
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations map to a degree; mirrored and transposed
            // orientations, and an absent tag read as normal, give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int readDegree(String path) {
        return readPictureDegree(path);
    }

    public static int getDegree(String path) {
        return readPictureDegree(path);
    }

    /**
     * 把 path 的图片旋转 degree 度后以原文件名保存到 dir（以分隔符结尾），返回新路径；失败时为空串
     */
    public static String rotateAndSave(Context context, int degree, String path, String dir) {
        // decodeFile yields null for a missing or undecodable file.
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return "";
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        String name = FileUtils2.getFileName(path);
        try {
            BitmapUtil.saveBitmap(rotated, dir, name);
            // The path is plain concatenation, e.g. dir "/x/out/" and a name of "a.jpg" give
            // "/x/out/a.jpg".
            return dir + name;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // createBitmap can hand back the source itself when no real transform is needed, as
            // with degree 0, so source is recycled only when a separate rotated copy exists; this
            // runs after the save whether it succeeds or fails.
            if (rotated != source) {
                source.recycle();
            }
        }
    }

    public static String rotate(Context context, int degree, String path, String dir) {
        return rotateAndSave(context, degree, path, dir);
    }

    public static String rotateImage(Context context, int degree, String path, String dir) {
        return rotateAndSave(context, degree, path, dir);
    }

    public static String compressImage(Context context, int degree, String path, String dir) {
        return rotateAndSave(context, degree, path, dir);
    }
}
