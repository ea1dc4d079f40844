package com.lorlatix.lingan.utils;

import android.content.Context;

public class LightTool {

    /** Converts dp to pixels for the screen's density. */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
