// Stand-in for com.zhihu.matisse.filter.Filter (Matisse 0.5.2; no artifact of it is served). Base of the filters
// the app adds to a selection (its ImageSizeFilter): the picker asks each one before an item may be chosen.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {

    public static final int K = 1024;

    /** The media types this filter looks at; items of other types pass. */
    protected abstract Set<MimeType> constraintTypes();

    /** Returns why the item cannot be chosen, or null when it can. */
    public abstract IncapableCause filter(Context context, Item item);

    protected boolean needFiltering(Context context, Item item) {
        for (MimeType type : constraintTypes()) {
            if (type.matches(item.mimeType, null)) {
                return true;
            }
        }
        return false;
    }
}
