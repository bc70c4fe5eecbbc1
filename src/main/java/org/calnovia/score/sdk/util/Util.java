/*
 * Decodes bytes as UTF-8, trims surrounding whitespace such as a trailing newline, and parses a
 * JSON object; invalid JSON throws JSONException to the caller.
 */
package org.calnovia.score.sdk.util;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small helpers of the SDK.
 */
public class Util {

	/** A server answer (UTF-8 JSON text) as a JSONObject. */
	public static JSONObject Bytes2Json(byte[] bytes) throws JSONException {
		String text;
		try {
			text = new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			text = new String(bytes);
		}
		return new JSONObject(text.trim());
	}
}
