/*
 * Time checks on Unix seconds and on hour-minute values, all read against the device clock and
 * default time zone.
 */
package com.VelriTra.base.utils;

import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    private static final String TAG = "TimeUtils";
    private static final long ONE_DAY_MILLIS = 86400000;

    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so cal holds local midnight
     * today. The input counts as today when it falls within 86400000 ms after that.
     */
    public static boolean isToday(long unixSecondTime) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(11, 0);
        cal.set(12, 0);
        cal.set(13, 0);
        cal.set(14, 0);
        long todayStartTime = cal.getTimeInMillis();
        return unixSecondTime * 1000 >= todayStartTime && unixSecondTime * 1000 - todayStartTime < ONE_DAY_MILLIS;
    }

    public static boolean isSameDay(long unixSecondTime1, long unixSecondTime2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(unixSecondTime1 * 1000);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(unixSecondTime2 * 1000);
        // Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, compared in the default time zone.
        if (cal1.get(1) == cal2.get(1) && cal1.get(2) == cal2.get(2) && cal1.get(5) == cal2.get(5)) {
            return true;
        }
        return false;
    }

    // Day times are encoded as hour * 100 + minute.
    public static boolean isInDayTimeRange(int startDayTime, int endDayTime) {
        // Ranges that cross midnight, such as 2200 to 600, fail the start > end test and return
        // false. The end is exclusive, so at 17:30 (1730) the range 900 to 1730 gives false.
        if (startDayTime < 0 || endDayTime < 0 || startDayTime > endDayTime) {
            return false;
        }
        Calendar cal = Calendar.getInstance();
        int nowDayTime = (cal.get(11) * 100) + cal.get(12);
        Logger.log(TAG, "nowDayTime=" + nowDayTime + "startDayTime=" + startDayTime + "endDayTime=" + endDayTime);
        if (nowDayTime < startDayTime || nowDayTime >= endDayTime) {
            return false;
        }
        return true;
    }

    public static boolean isInTimeRange(long beginTime, long endTime) {
        long now = System.currentTimeMillis() / 1000;
        Logger.log(TAG, "nowTime=" + now + "startTime=" + beginTime + "endTime=" + endTime);
        // Both bounds are inclusive and in seconds, and a begin of 0 or less always gives false.
        return beginTime > 0 && now >= beginTime && now <= endTime;
    }
}
