// Plain stand-in for the support RenderScript library (android.support.v8.renderscript): the
// blur script, done here as a pure-Java box blur (horizontal then vertical pass, edge pixels
// repeated) over each ARGB channel.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {

    private float radius = 5f;
    private Allocation input;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        // Ignores e, where the library throws unless the element is U8 or U8_4.
        return new ScriptIntrinsicBlur();
    }

    /** Radius in pixels; must be greater than 0 and at most 25. */
    public void setRadius(float radius) {
        if (radius <= 0f || radius > 25f) {
            // Throws IllegalArgumentException here, where the library throws its own
            // RSIllegalArgumentException, which is not a subclass of it.
            throw new IllegalArgumentException("radius must be > 0 and <= 25");
        }
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    /** Writes the blurred input pixels into out, which must have the input's size. */
    public void forEach(Allocation out) {
        if (input == null || out == null) {
            throw new IllegalArgumentException("input and output allocations are required");
        }
        if (input.width != out.width || input.height != out.height) {
            throw new IllegalArgumentException("input and output sizes differ");
        }
        int w = input.width;
        int h = input.height;
        if (w == 0 || h == 0) {
            return;
        }
        // A box blur over the radius rounded to whole pixels, where the library runs a Gaussian
        // blur that uses fractional radii, so the output pixels differ.
        int r = Math.max(1, Math.round(radius));
        int[] tmp = new int[w * h];
        // Horizontal pass: input -> tmp.
        for (int y = 0; y < h; y++) {
            blurLine(input.pixels, tmp, y * w, 1, w, r);
        }
        // Vertical pass: tmp -> out.
        for (int x = 0; x < w; x++) {
            blurLine(tmp, out.pixels, x, w, h, r);
        }
    }

    /**
     * Averages each pixel of one line with its r neighbours on either side, using a sliding sum.
     * Positions outside the line take the nearest edge pixel.
     */
    private static void blurLine(int[] src, int[] dst, int start, int step, int length, int r) {
        int window = 2 * r + 1;
        long a = 0;
        long red = 0;
        long g = 0;
        long b = 0;
        for (int k = -r; k <= r; k++) {
            int p = src[start + clamp(k, length) * step];
            a += (p >>> 24) & 0xff;
            red += (p >>> 16) & 0xff;
            g += (p >>> 8) & 0xff;
            b += p & 0xff;
        }
        for (int i = 0; i < length; i++) {
            dst[start + i * step] = (int) (((a / window) << 24) | ((red / window) << 16)
                    | ((g / window) << 8) | (b / window));
            int leaving = src[start + clamp(i - r, length) * step];
            int entering = src[start + clamp(i + r + 1, length) * step];
            a += ((entering >>> 24) & 0xff) - ((leaving >>> 24) & 0xff);
            red += ((entering >>> 16) & 0xff) - ((leaving >>> 16) & 0xff);
            g += ((entering >>> 8) & 0xff) - ((leaving >>> 8) & 0xff);
            b += (entering & 0xff) - (leaving & 0xff);
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
