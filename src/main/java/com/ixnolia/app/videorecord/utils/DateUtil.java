package com.ixnolia.app.videorecord.utils;

import java.util.Locale;

/**
 * Labels of the import video grid: a length as mm:ss (or h:mm:ss) and a file size in K/M/G.
 */
public class DateUtil {

    /**
     * @param seconds whole seconds, e.g. 90 gives "01:30" and 3725 gives "1:02:05"
     */
    public static String getTimeLengthString(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * @param size bytes, e.g. 2621440 gives "2.5M" and 512000 gives "500K"
     */
    public static String getSizeString(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.0fK", size / 1024.0);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fM", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fG", size / (1024.0 * 1024 * 1024));
    }
}
