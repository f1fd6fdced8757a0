/*
 * A Glide transformation that scales a bitmap to cover the target size, crops the overflow, and
 * draws into a pooled bitmap when one fits.
 */
package com.ixnolia.app.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * 居中裁剪：按比例缩放到铺满目标尺寸，裁掉超出的部分
 */
public class CenterCropTransformation extends BitmapTransformation {

    public CenterCropTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // A bitmap with no config is requested from the pool as ARGB_8888.
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap reuse = pool.get(outWidth, outHeight, config);
        Bitmap result = TransformationUtils.centerCrop(reuse, toTransform, outWidth, outHeight);
        // An unused pooled bitmap goes back to the pool, or is recycled if refused.
        if (reuse != null && reuse != result && !pool.put(reuse)) {
            reuse.recycle();
        }
        return result;
    }

    @Override
    public String getId() {
        // The class name is the cache id, so all instances count as one transformation.
        return getClass().getName();
    }
}
