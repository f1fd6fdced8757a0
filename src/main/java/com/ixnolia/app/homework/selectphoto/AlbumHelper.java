package com.ixnolia.app.homework.selectphoto;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's pictures from the media store, grouped into albums in the order the store
 * returns them, with each picture's thumbnail where the store has one. The scan is kept until
 * getBuckets is asked to refresh or release is called.
 */
public class AlbumHelper {

    private static AlbumHelper instance;

    private ContentResolver contentResolver;
    private final HashMap<String, String> thumbnails = new HashMap<>();
    private final LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<>();
    private boolean scanned = false;

    public static synchronized AlbumHelper getInstance() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        if (contentResolver == null) {
            contentResolver = context.getContentResolver();
        }
    }

    /**
     * The albums, scanned again when refresh is true or nothing was scanned yet. The list is a new
     * one each call, so callers may add to it.
     */
    public List<ImageBucket> getBuckets(boolean refresh) {
        if (refresh || !scanned) {
            scan();
        }
        return new ArrayList<>(buckets.values());
    }

    /**
     * Drops the scan and the context's resolver.
     */
    public void release() {
        thumbnails.clear();
        buckets.clear();
        scanned = false;
        contentResolver = null;
    }

    private void scan() {
        thumbnails.clear();
        buckets.clear();
        if (contentResolver == null) {
            return;
        }
        Cursor thumbCursor = contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA},
                null, null, null);
        if (thumbCursor != null) {
            try {
                while (thumbCursor.moveToNext()) {
                    thumbnails.put(thumbCursor.getString(0), thumbCursor.getString(1));
                }
            } finally {
                thumbCursor.close();
            }
        }
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String bucketId = cursor.getString(2);
                    ImageBucket bucket = buckets.get(bucketId);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucket.bucketName = cursor.getString(3);
                        bucket.imageList = new ArrayList<>();
                        buckets.put(bucketId, bucket);
                    }
                    ImageItem item = new ImageItem();
                    item.imageId = cursor.getString(0);
                    item.imagePath = cursor.getString(1);
                    item.thumbnailPath = thumbnails.get(item.imageId);
                    bucket.imageList.add(item);
                    bucket.count++;
                }
            } finally {
                cursor.close();
            }
        }
        scanned = true;
    }
}
