package com.lorlatix.lingan.utils;

import android.content.Context;

/**
 * Screen measures.
 */
public class DensityUtils {

    /** The screen height in pixels. */
    public static int getScreenH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
