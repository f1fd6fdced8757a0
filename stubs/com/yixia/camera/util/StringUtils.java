// Stand-in for com.yixia.camera.util.StringUtils (the string helper of the Yixia/VCamera recorder SDK, not
// served): empty checks.
package com.yixia.camera.util;

public class StringUtils {

    private StringUtils() {
    }

    /** True for null and for a string with no characters. */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
