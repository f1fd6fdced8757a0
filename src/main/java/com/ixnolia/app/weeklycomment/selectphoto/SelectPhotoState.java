/*
 * Keeps picker state in static fields shared across screens, and decodes downscaled bitmaps for
 * previews. The three list names refer to one ArrayList object. Clearing or adding through any of
 * them affects all three, but assigning a new list to one field does not update the others.
 */
package com.ixnolia.app.weeklycomment.selectphoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixnolia.app.util2.StringUtils2;

import java.util.ArrayList;

/**
 * 选图的全局状态：选中的图片路径，以及发布页处理这些图片时的进度。
 * selectedPaths、paths、photoList 是同一个列表；选图页清空选择时把 currentIndex 归零。
 */
public class SelectPhotoState {

    public static ArrayList<String> selectedPaths = new ArrayList<String>();
    public static ArrayList<String> paths = selectedPaths;
    public static ArrayList<String> photoList = selectedPaths;

    /** 发布页、评论页已处理到的图片下标 */
    public static int currentIndex = 0;

    /** 选图页打开后还没有交出结果 */
    public static boolean resultPending = false;

    /** 缩略图的默认边长（像素） */
    private static final int THUMBNAIL_SIZE = 256;

    /**
     * 按边长读出缩小的图片，size 不大于 0 时用默认边长。读不到时返回 null。
     */
    public static Bitmap loadThumbnail(String path, int size) {
        if (StringUtils2.isEmpty(path)) {
            return null;
        }
        // A size of 0 or less falls back to 256.
        int target = size > 0 ? size : THUMBNAIL_SIZE;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file that cannot be decoded, or is missing, leaves the dimensions at 0 or below.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // The sample size doubles while both halved sides still reach the target. For a 4000x3000
        // image with a target of 256, it goes 2, 4, 8 and stops at 8 because 4000/16 is 250, so
        // the bitmap decodes at about 500x375.
        while (options.outWidth / (sampleSize * 2) >= target && options.outHeight / (sampleSize * 2) >= target) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
