// Stand-in for the GSYVideoPlayer fork's TimeStrings: the real player decodes through the ijkplayer native library.
package com.shuyu.gsyvideoplayer.utils;

import java.util.Locale;

/**
 * Play times as text: "mm:ss", or "h:mm:ss" from an hour on.
 */
public class TimeStrings {

    public static String millisToString(long millis) {
        long totalSeconds = millis / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
