/*
 * Lists the device's images grouped by folder. Call newInstance, then init with a Context, then
 * scanImages. scanImages first loads an id-to-thumbnail map, then walks images newest-modified
 * first, creating each folder the first time one of its images appears. Folders therefore come out
 * ordered by their newest image. The result is cached until the next refresh or until release.
 */
package com.ixnolia.app.weeklycomment.selectphoto;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 扫描系统相册，按文件夹分组列出图片（新的在前），带上系统缩略图路径
 */
public class ImageScanner {

    /**
     * Stays null until init runs and again after release; scanImages needs it to be set.
     */
    private ContentResolver resolver;
    /**
     * The last scan result, returned as-is when refresh is false, so changes a caller makes to
     * that list change the cache.
     */
    private List<ImageBucket> buckets;

    public static ImageScanner newInstance() {
        return new ImageScanner();
    }

    public void init(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * @param refresh false 时沿用上次扫描的结果
     */
    public List<ImageBucket> scanImages(boolean refresh) {
        if (!refresh && buckets != null) {
            return buckets;
        }
        // Thumbnails are read first so that each image can look up its thumbnail path while its
        // row is read.
        Map<String, String> thumbnails = scanThumbnails();
        // Insertion order keeps folders in the order their first image appeared in the date-sorted
        // rows.
        Map<String, ImageBucket> bucketMap = new LinkedHashMap<String, ImageBucket>();
        String[] columns = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves the map empty, so the result is an empty list.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                    String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    // Grouping uses the folder id rather than the name, so two folders with the
                    // same display name stay separate.
                    ImageBucket bucket = bucketMap.get(bucketId);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucket.bucketName = bucketName;
                        bucketMap.put(bucketId, bucket);
                    }
                    ImageItem item = new ImageItem();
                    item.imageId = id;
                    item.imagePath = path;
                    // Null when the image has no thumbnail row.
                    item.thumbnailPath = thumbnails.get(id);
                    bucket.imageList.add(item);
                    bucket.count++;
                }
            } finally {
                cursor.close();
            }
        }
        // Builds a new list from the map values on each real scan.
        buckets = new ArrayList<ImageBucket>(bucketMap.values());
        return buckets;
    }

    /**
     * 图片 id → 缩略图路径
     */
    @SuppressWarnings("deprecation")
    private Map<String, String> scanThumbnails() {
        Map<String, String> thumbnails = new HashMap<String, String>();
        String[] columns = new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        // The query uses no sort order; if two rows share an IMAGE_ID, the later one wins in the
        // map.
        Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Indexes 0 and 1 follow the columns array, giving image id and thumbnail
                    // path.
                    thumbnails.put(cursor.getString(0), cursor.getString(1));
                }
            } finally {
                cursor.close();
            }
        }
        return thumbnails;
    }

    /**
     * After release, init must run again before the next scanImages.
     */
    public void release() {
        buckets = null;
        resolver = null;
    }
}
