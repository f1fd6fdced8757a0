package com.garvafen.basemoudle.util;

/**
 * 字符串工具：isEmpty 等均由 com.ixnolia.app.util2.StringUtils2 提供。
 */
public class StringUtil extends com.ixnolia.app.util2.StringUtils2 {
}
