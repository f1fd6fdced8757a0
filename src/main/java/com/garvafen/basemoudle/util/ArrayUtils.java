/*
 * Builds a string array one slot longer than the input, with the new item in the last slot.
 */
package com.garvafen.basemoudle.util;

import java.util.Arrays;

/**
 * 数组工具类
 */
public class ArrayUtils {

    /**
     * 返回在 array 末尾追加 item 后的新数组（原数组不变）
     */
    public static String[] append(String[] array, String item) {
        String[] result = Arrays.copyOf(array, array.length + 1);
        result[array.length] = item;
        return result;
    }
}
