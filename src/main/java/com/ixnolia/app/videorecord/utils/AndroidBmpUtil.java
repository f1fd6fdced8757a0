package com.ixnolia.app.videorecord.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * Bitmaps of local videos.
 */
public class AndroidBmpUtil {

    /**
     * The first frame of the video at path, or null when it cannot be read.
     */
    public static Bitmap getVideoThumbnail(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
