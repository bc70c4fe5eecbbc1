// Plain stand-in for the support RenderScript library (android.support.v8.renderscript): the
// compute context. Work is done in plain Java here, so the context holds nothing.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        // Ignores context and starts no native RenderScript context, unlike the library.
        return new RenderScript();
    }
}
