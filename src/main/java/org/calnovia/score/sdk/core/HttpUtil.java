/*
 * Sends one blocking form POST per call and returns the raw response bytes or null, never
 * throwing; it waits up to the timeouts, so it belongs off the UI thread.
 */
package org.calnovia.score.sdk.core;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.calnovia.score.sdk.util.DeviceInfo;
import org.calnovia.score.sdk.util.Logger;

/**
 * Requests of the SDK to its server.
 */
public class HttpUtil {
	/**
	 * Milliseconds, used both for connecting and for each read.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * POSTs params (form-encoded) to url; the body of a 200 answer, or null without network,
	 * on another status or on an error.
	 */
	public static byte[] request(Context ctx, String url, String params) {
		// A null context skips the network check and goes straight to the request.
		if (ctx != null && !DeviceInfo.isNetworkAvailable(ctx)) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// A null params sends an empty body; encoding it first gives the exact length that
			// fixed-length streaming sends as Content-Length.
			byte[] body = (params == null ? "" : params).getBytes("UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			// Only 200 counts; any other status, even another 2xx, is logged and gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.error("[ERR]", "request " + url + ": HTTP " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buf.write(chunk, 0, n);
			}
			in.close();
			return buf.toByteArray();
		} catch (Exception e) {
			Logger.error("[ERR]", "request " + url + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
