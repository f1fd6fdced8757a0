package com.garvafen.basemoudle.utils;

/**
 * 字符串工具：isEmpty 等均由 com.ixnolia.app.util2.StringUtils2 提供。
 */
public class StringHelper extends com.ixnolia.app.util2.StringUtils2 {
}
