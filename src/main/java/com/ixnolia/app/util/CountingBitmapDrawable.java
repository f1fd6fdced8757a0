/*
 * Counts cache and display references to a bitmap, and recycles the bitmap once both counts reach
 * zero or below after it has been displayed at least once. Each change to a count runs that check.
 * The counts and the check are guarded by the drawable's own lock.
 */
package com.ixnolia.app.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class CountingBitmapDrawable extends BitmapDrawable {
    static final String TAG = "CountingBitmapDrawable";

    private int cacheRefs = 0;
    private int displayRefs = 0;
    /**
     * Stays false until the first display reference. While it is false, a bitmap that was only
     * cached is not recycled when its cache reference is dropped.
     */
    private boolean wasDisplayed;

    public CountingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public void changeDisplayRefs(boolean displayRef) {
        synchronized (this) {
            if (displayRef) {
                displayRefs++;
                wasDisplayed = true;
            } else {
                displayRefs--;
            }
        }
        this.recycleIfUnused();
    }

    public void changeCacheRefs(boolean add) {
        synchronized (this) {
            if (add) {
                cacheRefs++;
            } else {
                cacheRefs--;
            }
        }
        this.recycleIfUnused();
    }


    private synchronized void recycleIfUnused() {
        if (cacheRefs <= 0 && displayRefs <= 0
                && wasDisplayed && isBitmapValid()) {
            getBitmap().recycle();
        }
    }

    private synchronized boolean isBitmapValid() {
        Bitmap bmp = getBitmap();
        if (bmp == null || bmp.isRecycled()) {
            return false;
        }
        return true;
    }


}
