/*
 * Prepares photos for upload. getPicSize reads dimensions from the file header only. compressImage
 * decodes at a reduced power-of-two sample, scales the result to at most MAX_SIZE on its longer
 * side and writes it as PNG, recycling each decoded bitmap before it returns.
 */
package com.lib.basic.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Image helpers for uploads.
 */
public class ImageHelper {

    /** Longest side, in pixels, of an image after compressImage. */
    static final int MAX_SIZE = 1280;

    /**
     * Reads the pixel size of the image file without decoding it: {width, height}, or {0, 0}
     * when the file is missing or no image.
     */
    public static int[] getPicSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // BitmapFactory sets outWidth and outHeight to -1 on failure; max turns that into 0.
        return new int[]{Math.max(0, options.outWidth), Math.max(0, options.outHeight)};
    }

    /**
     * Writes the image at srcPath to dstPath as PNG, scaled down so that its longer side is at
     * most 1280 pixels; smaller images keep their size. Returns false when the source cannot be
     * decoded or the file cannot be written, leaving the source to be used as it is.
     */
    public static boolean compressImage(String srcPath, String dstPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return false;
        }
        // Power-of-two sampling first keeps large photos from filling the memory while decoding.
        int sample = 1;
        // Doubles sample while the halved size would still reach 1280. For 4000x3000, 4000/2 =
        // 2000 moves to sample 2, and 4000/4 = 1000 stops, so the decode is about 2000x1500.
        while (Math.max(width, height) / (sample * 2) >= MAX_SIZE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return false;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > MAX_SIZE) {
            // Continuing the example, 1280/2000 = 0.64 gives 1280x960. max(1, ...) keeps a very
            // thin image at least one pixel wide.
            float scale = (float) MAX_SIZE / longer;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap may return the same bitmap, which must not be recycled while it
            // is still in use.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        boolean result = false;
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(dstPath));
            // PNG is lossless, so the quality value 100 has no effect; compress returns false when
            // it could not encode.
            result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Recycled in every case, after the stream is closed; the caller only gets the written
            // file.
            bitmap.recycle();
        }
        return result;
    }
}
