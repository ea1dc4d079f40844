package com.lorlatix.lingan.utils;

import java.util.Calendar;

/**
 * The phone's clock in the forms the device frames take.
 */
public class TimerUtils {

    public static int getCurHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurMin() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    /** Time sync: year (2 digits), month, day, hour, minute, second, weekday (1 Monday .. 7 Sunday). */
    public static byte[] getCurTimeData() {
        Calendar c = Calendar.getInstance();
        int week = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        return new byte[]{(byte) (c.get(Calendar.YEAR) % 100), (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
                (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND), (byte) week};
    }

    /** When an energy count restarts: year (2 digits), month, day, hour, minute. */
    public static byte[] getCurPowerTimeData() {
        Calendar c = Calendar.getInstance();
        return new byte[]{(byte) (c.get(Calendar.YEAR) % 100), (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
                (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE)};
    }
}
