// Plain stand-in for the support RenderScript library (android.support.v8.renderscript): the
// pixel element type. Only the 4-byte-per-pixel type the app asks for exists.
package android.support.v8.renderscript;

public class Element {

    private Element() {
    }

    /** Four unsigned 8-bit channels per pixel (ARGB_8888 bitmaps). */
    public static Element U8_4(RenderScript rs) {
        // Ignores rs and returns a new empty Element on each call, where the library caches one
        // per context.
        return new Element();
    }
}
