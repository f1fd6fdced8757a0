/*
 * Rejects picked images that are too small in either dimension or too large in bytes by returning
 * a dialog cause that the picker shows; other images and every non-image item pass with null.
 */
package com.ixnolia.app.filter;

import android.content.Context;
import android.graphics.Point;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;

import java.util.Set;

/**
 * Picker filter for images: an image must be at least minWidth x minHeight pixels and at most
 * maxSize bytes. Videos are not looked at.
 */
public class ImageSizeFilter extends Filter {

    private int mMinWidth;
    private int mMinHeight;
    private int mMaxSize;

    public ImageSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        mMinWidth = minWidth;
        mMinHeight = minHeight;
        mMaxSize = maxSizeInBytes;
    }

    @Override
    protected Set<MimeType> constraintTypes() {
        return MimeType.ofImage();
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        // needFiltering compares the item's MIME type with constraintTypes, so videos and other
        // non-images return null here, which the picker reads as accepted.
        if (!needFiltering(context, item)) {
            return null;
        }
        Point size = PhotoMetadataUtils.getBitmapBound(context.getContentResolver(), item.getContentUri());
        // Limits are inclusive: with a minimum of 600x400, a 600x400 image passes and a 599-wide
        // one fails; a file of exactly mMaxSize bytes also passes.
        if (size.x < mMinWidth || size.y < mMinHeight || item.size > mMaxSize) {
            return new IncapableCause(IncapableCause.DIALOG, "图片尺寸不能小于" + mMinWidth + "x" + mMinHeight
                    + "，大小不能超过" + String.valueOf(PhotoMetadataUtils.getSizeInMB(mMaxSize)) + "M");
        }
        return null;
    }
}
