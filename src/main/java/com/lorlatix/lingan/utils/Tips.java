package com.lorlatix.lingan.utils;

/**
 * Whether tips may be shown; the remote screen sets it when it starts learning and when it closes.
 */
public class Tips {
    public static boolean isShow = true;
}
