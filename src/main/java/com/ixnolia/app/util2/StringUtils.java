package com.ixnolia.app.util2;

/**
 * 字符串工具：isEmpty、dp2px、parseList 均由 StringUtils2 提供。
 */
public class StringUtils extends StringUtils2 {
}
