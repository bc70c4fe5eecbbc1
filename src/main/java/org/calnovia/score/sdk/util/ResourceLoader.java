/*
 * Opens and decodes the asset on every call, with no cache, and never returns null, so a caller
 * can set the result on a view unchecked.
 */
package org.calnovia.score.sdk.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * Images of the SDK screens, shipped as assets (the SDK has no resources of its own).
 */
public class ResourceLoader {

	/** The asset named name as a drawable; a plain transparent ColorDrawable if it is missing. */
	public static Drawable getDrawable(String name, Context ctx) {
		InputStream in = null;
		try {
			in = ctx.getAssets().open(name);
			Drawable d = Drawable.createFromStream(in, name);
			if (d != null) {
				return d;
			}
		} catch (Exception e) {
			// Missing assets and failed decodes show in the log only while Logger.DEBUG is on.
			Logger.debug("[SDK]", "getDrawable " + name + ": " + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return new ColorDrawable(Color.TRANSPARENT);
	}
}
