// Stand-in for the GSYVideoPlayer fork's GSYVideoType: the real player decodes through the ijkplayer native library.
package com.shuyu.gsyvideoplayer.utils;

/**
 * Global player settings: whether hardware (MediaCodec) decoding is used.
 */
public class GSYVideoType {

    private static boolean mediaCodec;

    public static void enableMediaCodec() {
        mediaCodec = true;
    }
}
