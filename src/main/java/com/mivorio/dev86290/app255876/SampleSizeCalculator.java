package com.mivorio.dev86290.app255876;

import android.graphics.BitmapFactory;

public final class SampleSizeCalculator {
    static int maxWidth, maxHeight;

    /**
     * Returns the smallest power of two that fits the image within reqWidth × reqHeight. Texture
     * limits below 1024 replace the requested size. For example, 3000×2000 into 1024×1024 gives 4.
     */
    static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        int maxWidth2 = maxWidth > 0 ? maxWidth : 1024;
        int maxHeight2 = maxHeight > 0 ? maxHeight : 1024;
        String limitsMessage = "requested max: 1024 x 1024\r\nmax texture size: " + maxWidth2 + " x " + maxHeight2;

        // A texture limit below 1024 replaces the requested size
        if (1024 > maxWidth2) {
            reqWidth = maxWidth2;
        }
        if (1024 > maxHeight2) {
            reqHeight = maxHeight2;
        }

        String sizeMessage = "image is: " + width + " x " + height;

        while (height / inSampleSize > reqHeight
                || width / inSampleSize > reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
