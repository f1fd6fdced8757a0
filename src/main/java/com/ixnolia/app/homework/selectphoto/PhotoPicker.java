package com.ixnolia.app.homework.selectphoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;

/**
 * The picker's shared state: the paths chosen for the screen that opened it (read there after the
 * picker closes), whether a pick is under way, and how many pictures are ticked in the grid.
 */
public class PhotoPicker {

    public static ArrayList<String> selectedPaths = new ArrayList<>();
    public static boolean isPicking = false;
    public static int pickerCount = 0;

    /**
     * Decodes a picture file, scaled down by whole powers of two until its longer side is at most
     * maxSide pixels; -1 keeps its full size. null when the file is missing or unreadable.
     */
    public static Bitmap loadThumbnail(String path, int maxSide) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        if (maxSide > 0) {
            int longer = Math.max(options.outWidth, options.outHeight);
            while (longer / sampleSize > maxSide) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
