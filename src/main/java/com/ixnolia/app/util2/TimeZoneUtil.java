/*
 * Compares the default zone's raw offset with GMT+8, and shifts a Date by the difference between
 * two zones' offsets.
 */
package com.ixnolia.app.util2;

import java.util.Date;
import java.util.TimeZone;

public class TimeZoneUtil {

    public static boolean isGmt8() {

        TimeZone tz = TimeZone.getDefault();
        TimeZone GMTplus8 = TimeZone.getTimeZone("GMT+08");

        if (tz.getRawOffset() == GMTplus8.getRawOffset()) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * 时区转换
     */
    public static Date convertTimeZone(Date time, TimeZone oldZone, TimeZone newZone) {
        Date dateTmp = null;
        if (time != null) {
            //先将时间转换到同样的时区下
            int timeOffset = oldZone.getOffset(time.getTime()) - newZone.getOffset(time.getTime());
            // e.g. with oldZone GMT+8 and newZone GMT, the offset is 28,800,000 ms, so the result
            // is 8 hours earlier. getOffset includes daylight saving at that instant.
            dateTmp = new Date(time.getTime() - timeOffset);
        }

        return dateTmp;
    }

}
