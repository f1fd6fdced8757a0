// Stand-in for the Umeng share SDK's UMImage: sharing goes through other apps (WeChat, QQ, Weibo) and Umeng's servers.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * An image to share: a drawable resource, an address or a bitmap, with how it is compressed.
 */
public class UMImage extends BaseMediaObject {

    public enum CompressStyle {SCALE}

    public CompressStyle compressStyle = CompressStyle.SCALE;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    private final Object source;

    public UMImage(Context context, int resId) {
        source = resId;
    }

    public UMImage(Context context, String url) {
        source = url;
    }

    public UMImage(Context context, Bitmap bitmap) {
        source = bitmap;
    }

    @Override
    public String toString() {
        return "UMImage{" + (source instanceof Bitmap ? "bitmap" : source) + "}";
    }
}
