package com.ixnolia.app.videorecord.ui.activity;

import com.ixnolia.app.util2.Md5Util;

/**
 * MD5 of a string, used to name files saved from the web pages. The digest itself is
 * {@link Md5Util#md5(String)}.
 */
public class Crypto {

    public static String md5(String content) {
        return Md5Util.md5(content);
    }
}
