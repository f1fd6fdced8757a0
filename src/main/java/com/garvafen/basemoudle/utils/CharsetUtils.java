/*
 * Reports whether text holds %XX escapes by asking UrlUtils.
 */
package com.garvafen.basemoudle.utils;

/**
 * 编码工具类
 */
public class CharsetUtils {

    /**
     * 是否是 URL 编码过、需要解码的文字
     */
    public static boolean needsDecode(String str) {
        return UrlUtils.isUrlEncoded(str);
    }
}
