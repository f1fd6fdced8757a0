/*
 * Tests text for URL escapes; a null string gives false.
 */
package com.garvafen.basemoudle.utils;

import java.util.regex.Pattern;

/**
 * 地址工具类
 */
public class UrlUtils {

    private static final Pattern ESCAPE = Pattern.compile("%[0-9A-Fa-f]{2}");

    /**
     * 是否含有 URL 编码的字符（%XX）
     */
    public static boolean isUrlEncoded(String str) {
        // find() scans the whole string, so "a%2Fb" is true while "100%" and "%zz" are false.
        return str != null && ESCAPE.matcher(str).find();
    }
}
