package com.mob.tools.utils;

import android.content.Context;

/**
 * Stand-in for the SMS SDK's resource helper (com.mob.tools.utils.R, not to be had here):
 * looks a string resource of the app up by its name.
 */
public class R {

    /** The id of the string resource with this name, 0 when there is none. */
    public static int getStringRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
