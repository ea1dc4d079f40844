package com.lorlatix.lingan.utils;

import android.content.Context;

import java.io.File;

/**
 * Files of the app: where a camera picture goes, whether a path exists.
 */
public class FileUtils {

    /** A new file for a picture the camera takes. */
    public static File getCaptureFile(Context context) {
        File dir = context.getExternalFilesDir("capture");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "capture");
        }
        dir.mkdirs();
        return new File(dir, "capture_" + System.currentTimeMillis() + ".jpg");
    }

    public static boolean isExists(String path) {
        return new File(path).exists();
    }
}
