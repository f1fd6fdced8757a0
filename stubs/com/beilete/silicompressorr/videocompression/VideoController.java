// Stand-in for com.beilete.silicompressorr.videocompression.VideoController (a renamed fork of SiliCompressor's
// VideoController; no artifact of it is served). Only what the app calls: the width of a video, read with the
// platform's MediaMetadataRetriever (the fork's b(String), here under a descriptive name).
package com.beilete.silicompressorr.videocompression;

import android.media.MediaMetadataRetriever;

public class VideoController {

    /** Width in pixels of the video at path; 0 when it cannot be read. */
    public static int getVideoWidth(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            return width == null ? 0 : Integer.parseInt(width);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing held
            }
        }
    }
}
