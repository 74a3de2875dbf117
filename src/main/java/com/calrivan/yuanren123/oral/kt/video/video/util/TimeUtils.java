/*
 * Formats a count of seconds as zero-padded clock text; getHms hands values under an hour to
 * getMs.
 */
package com.calrivan.yuanren123.oral.kt.video.video.util;

public class TimeUtils {

    //================================================================================
    // Public Methods
    //================================================================================

    public static String getHms(long time, boolean isShowZeroHour) {
        // Hours are not wrapped, so 90000 gives 25:00:00 and 3725 gives 01:02:05. Without the
        // flag, 125 goes to getMs and comes back as 02:05.
        if (isShowZeroHour||time >= 3600) {
            long hour = time / 3600;
            long minutes = time / 60 % 60;
            long seconds = time % 60;
            return String.format("%02d:%02d:%02d", hour, minutes, seconds);
        } else {
            return getMs(time, true);
        }
    }


    /**
     * Minutes wrap at 60, so a time of an hour or more loses its hours here: getMs(3725, true)
     * gives 02:05.
     */
    public static String getMs(long time, boolean isShowZeroMinute) {

        long minutes = time / 60 % 60;
        long seconds = time % 60;
        String ms = "";
        ms = String.format("%02d:%02d", minutes, seconds);
        // The minute part is dropped only when the flag is off and the time is under a minute, so
        // 45 gives 45 instead of 00:45.
        if (!isShowZeroMinute && time < 60) {
            ms = String.format("%02d", seconds);
        }

        return ms;
    }

}
