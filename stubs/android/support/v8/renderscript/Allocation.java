// Plain stand-in for the support RenderScript library (android.support.v8.renderscript): a
// pixel buffer. createFromBitmap copies the bitmap's ARGB pixels in, copyTo writes them back.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {

    final int width;
    final int height;
    final int[] pixels;

    private Allocation(int width, int height, int[] pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    /**
     * The RenderScript argument is ignored here and pixels go into a plain array, unlike the
     * library, which creates the allocation in that context.
     */
    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        if (bitmap == null) {
            throw new IllegalArgumentException("bitmap is null");
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        return new Allocation(w, h, px);
    }

    /** Writes this allocation's pixels into the bitmap, which must have the same size. */
    public void copyTo(Bitmap bitmap) {
        if (bitmap == null) {
            throw new IllegalArgumentException("bitmap is null");
        }
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            throw new IllegalArgumentException("bitmap size does not match the allocation");
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
