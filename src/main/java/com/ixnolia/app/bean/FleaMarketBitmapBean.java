package com.ixnolia.app.bean;

import android.graphics.Bitmap;

/**
 * One tile of the flea market photo grid: the photo's thumbnail, or no bitmap for the add tile.
 */
public class FleaMarketBitmapBean {

    private Bitmap bitmap;

    public FleaMarketBitmapBean() {
    }

    public FleaMarketBitmapBean(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
