/*
 * Reads a local video's duration in milliseconds with MediaMetadataRetriever and turns any
 * exception into 0.
 */
package com.garvafen.basemoudle.utils;

import android.media.MediaMetadataRetriever;

/**
 * 视频工具类
 */
public class VideoUtils {

    /**
     * 本地视频的时长（毫秒），读不到时为 0
     */
    public static long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration gives 0; a non-numeric one throws, and the catch also gives 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // Release errors are swallowed so they cannot replace the returned value.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
