/*
 * Converts byte arrays to uppercase hex text and back; parsing reports bad input by returning null
 * rather than throwing.
 */
package com.ixnolia.app.util2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字节数组与十六进制字符串的转换工具类
 */
class HexUtils {

    /**
     * 转成十六进制字符串
     * 此函数把一个字节数组转成16进制字符串表示(其中一个字节被拆成两个16进制字符表示)
     */
    public static String toHexString(byte[] b) {
        if(b == null){
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF gives 0 to 255, so -1 becomes ff and 10 becomes a, padded to 0a
            // before the final uppercasing.
            String hex = Integer.toHexString(b[i] & 0xFF);//字节(负数)转成无符号值
            if (hex.length() == 1) {
                sb.append("0" + hex);
            } else {
                sb.append(hex);
            }
        }
        return sb.toString().toUpperCase();
    }

    /**
     * 转换成字节数组
     */
    public static byte[] fromHexString(String hex) {
        if(hex == null){
            return null;
        }
        // Empty text gives an empty array, while non-hex characters or an odd length give null;
        // letters of either case are accepted.
        if(hex.equals("")){
            return new byte[0];
        }
        // 解析字符串输入的合法性检查
        Pattern pat = Pattern.compile("[0-9a-fA-F]+");
        Matcher m = pat.matcher(hex);
        if (!m.matches()) {
            return null;
        }
        if(hex.length() % 2 != 0){
            return null;
        }
        byte[] b = hex.getBytes();
        byte[] newBytes = new byte[b.length / 2];
        for (int i = 0; i < b.length; i += 2) {
            String item = new String(b, i, 2);// 两个字符做一个byte。
            // Each pair is parsed as 0 to 255 and narrowed to a byte, so FF comes back as -1,
            // reversing toHexString.
            newBytes[i / 2] = (byte) Integer.parseInt(item, 16);
        }
        return newBytes;
    }
}
