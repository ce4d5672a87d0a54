/*
 * Picks a power-of-two decode sample size so a bitmap fits the requested bounds, tightened by the
 * static maxWidth and maxHeight when set.
 */
package com.mivorio.dev86290.app255876;

import android.graphics.BitmapFactory;

public final class SampleSizeCalculator {
    static int maxWidth, maxHeight;

    static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Unset or non-positive limits fall back to 1024.
        int widthLimit = maxWidth > 0 ? maxWidth : 1024;
        int heightLimit = maxHeight > 0 ? maxHeight : 1024;

        // A texture limit below 1024 replaces the requested size
        if (1024 > widthLimit) {
            reqWidth = widthLimit;
        }
        if (1024 > heightLimit) {
            reqHeight = heightLimit;
        }

        // Example: 3000x2000 with a request of 1024x1024 doubles until 3000/4=750 fits, returning
        // 4.
        while (height / inSampleSize > reqHeight
                || width / inSampleSize > reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
