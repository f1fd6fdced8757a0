// Stand-in for com.qiniu.pili.droid.shortvideo.PLMediaFile (Qiniu PLDroid short video SDK, a vendor jar with native
// libraries; no Maven artifact). Reads facts and frames of a video file through the platform's
// MediaMetadataRetriever and MediaExtractor.
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

public class PLMediaFile {

    private final String mPath;
    private MediaMetadataRetriever mRetriever;

    public PLMediaFile(String path) {
        mPath = path;
    }

    /** The frame at timeMs (the nearest key frame when isKeyFrame), or null when none can be decoded. */
    public PLVideoFrame getVideoFrameByTime(long timeMs, boolean isKeyFrame) {
        try {
            if (mRetriever == null) {
                mRetriever = new MediaMetadataRetriever();
                mRetriever.setDataSource(mPath);
            }
            Bitmap bitmap = mRetriever.getFrameAtTime(timeMs * 1000, isKeyFrame
                    ? MediaMetadataRetriever.OPTION_CLOSEST_SYNC : MediaMetadataRetriever.OPTION_CLOSEST);
            return bitmap == null ? null : new PLVideoFrame(bitmap);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Frames per second of the video track; 0 when unknown. */
    public int getVideoFrameRate() {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(mPath);
            for (int k = 0; k < extractor.getTrackCount(); k++) {
                MediaFormat format = extractor.getTrackFormat(k);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/") && format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    return format.getInteger(MediaFormat.KEY_FRAME_RATE);
                }
            }
        } catch (Exception e) {
            // not a readable video
        } finally {
            extractor.release();
        }
        return 0;
    }

    public void release() {
        if (mRetriever != null) {
            try {
                mRetriever.release();
            } catch (Exception e) {
                // already released
            }
            mRetriever = null;
        }
    }
}
