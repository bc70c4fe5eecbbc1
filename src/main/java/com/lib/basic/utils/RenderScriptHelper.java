/*
 * Blurs bitmaps with the RenderScript intrinsic blur, using one RenderScript context per helper
 * instance. blur wraps the source in an input allocation and runs the blur into a new bitmap of
 * the same size and config. It returns that bitmap, or null for a null input or when an
 * illegal-argument or null-pointer exception is thrown.
 */
package com.lib.basic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

public class RenderScriptHelper {
	public final float blurRadius = 20f;
	RenderScript renderScript;
	Context context;
	
	public RenderScriptHelper(Context context) {
		this.context = context;
		// The field is always null at this point, so every new helper creates its own RenderScript
		// context.
		if (renderScript == null) {
			renderScript = RenderScript.create(this.context);
		}
	}

	public final Bitmap blur(Bitmap bitmap) {
		Bitmap blurredBitmap = null;
		try {
			if (bitmap == null) {
				return blurredBitmap;
			}

			blurredBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
			Allocation inputAllocation = Allocation.createFromBitmap(renderScript, bitmap);
			Allocation outputAllocation = Allocation.createFromBitmap(renderScript, blurredBitmap);
			// U8_4 means four unsigned bytes per pixel, which matches ARGB_8888 bitmaps.
			ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
			// The intrinsic accepts radii above 0 and up to 25 pixels.
			intrinsicBlur.setRadius(3);
			intrinsicBlur.setInput(inputAllocation);
			intrinsicBlur.forEach(outputAllocation);
			outputAllocation.copyTo(blurredBitmap);
			return blurredBitmap;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return null;
	}

}
