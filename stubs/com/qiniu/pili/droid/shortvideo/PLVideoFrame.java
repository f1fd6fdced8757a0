// Stand-in for com.qiniu.pili.droid.shortvideo.PLVideoFrame (Qiniu PLDroid short video SDK, a vendor jar with native
// libraries; no Maven artifact). One decoded frame of a video.
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;

public class PLVideoFrame {

    private final Bitmap mBitmap;

    PLVideoFrame(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap toBitmap() {
        return mBitmap;
    }
}
