package com.lorlatix.lingan.music.modle;

/**
 * Values shared across screens: the last frame received over the pipe and the scan state.
 */
public class StringTools {

    /** The last frame the xlink pipe delivered, or null once read. */
    public static byte[] DATANUM;

    /** 0 while a scan has found no device yet. */
    public static int ISGETDEVICE;
}
