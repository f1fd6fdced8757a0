// Stand-in for com.qiniu.pili.droid.shortvideo.PLShortVideoTranscoder (Qiniu PLDroid short video SDK, a vendor jar with
// native libraries; no Maven artifact). Re-encoding needs the SDK's native codecs, so this one passes the video
// through: it copies the source file to the destination, reporting progress, and then success (or failure when
// the copy fails, or cancellation).
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PLShortVideoTranscoder {

    /** The source could not be read or the destination not written. */
    private static final int ERROR_IO = 1;

    private final String mSrcFilePath;
    private final String mDstFilePath;
    private volatile boolean mCanceled;

    public PLShortVideoTranscoder(Context context, String srcFilePath, String dstFilePath) {
        mSrcFilePath = srcFilePath;
        mDstFilePath = dstFilePath;
    }

    /** A pass-through keeps the source's frame rate. */
    public void setMaxFrameRate(int maxFrameRate) {
    }

    public boolean transcode(int width, int height, int bitrate, PLVideoSaveListener listener) {
        return transcode(width, height, bitrate, 0, false, listener);
    }

    /** Returns whether the transcoding ran; its outcome goes to the listener. */
    public boolean transcode(int width, int height, int bitrate, int rotateBy, boolean reverse,
                             PLVideoSaveListener listener) {
        mCanceled = false;
        File src = new File(mSrcFilePath);
        if (!src.isFile()) {
            return false;
        }
        File dst = new File(mDstFilePath);
        if (dst.getParentFile() != null) {
            dst.getParentFile().mkdirs();
        }
        long total = Math.max(src.length(), 1);
        long copied = 0;
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (mCanceled) {
                    break;
                }
                out.write(buffer, 0, n);
                copied += n;
                listener.onProgressUpdate((float) copied / total);
            }
        } catch (IOException e) {
            listener.onSaveVideoFailed(ERROR_IO);
            return true;
        }
        if (mCanceled) {
            dst.delete();
            listener.onSaveVideoCanceled();
        } else {
            listener.onProgressUpdate(1f);
            listener.onSaveVideoSuccess(mDstFilePath);
        }
        return true;
    }

    public void cancelTranscode() {
        mCanceled = true;
    }
}
