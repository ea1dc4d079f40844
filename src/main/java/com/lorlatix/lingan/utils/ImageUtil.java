package com.lorlatix.lingan.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Loads pictures at a size fit for a background.
 */
public class ImageUtil {

    /**
     * The picture at path (or in data when path is null), sampled down so its longer side is
     * about maxSide when sample is set, and turned by degrees. Null when it can't be read.
     */
    public static Bitmap getResizedImage(String path, byte[] data, int maxSide, boolean sample, int degrees) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, data, options);
        int side = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (sample && side / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(path, data, options);
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static Bitmap decode(String path, byte[] data, BitmapFactory.Options options) {
        return path != null ? BitmapFactory.decodeFile(path, options) : BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
