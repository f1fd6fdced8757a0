/*
 * Inherits the shared string helpers and adds append, which gets a new, longer array from
 * ArrayUtils.
 */
package com.garvafen.basemoudle.utils;

import com.garvafen.basemoudle.util.ArrayUtils;

/**
 * 字符串工具：isEmpty、dp2px/dip2px/dpToPx 由 com.ixnolia.app.util2.StringUtils2 提供，append 由 ArrayUtils 提供。
 */
public class StringUtils2 extends com.ixnolia.app.util2.StringUtils2 {

    public static String[] append(String[] array, String item) {
        return ArrayUtils.append(array, item);
    }
}
