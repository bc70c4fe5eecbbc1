/*
 * Performs blocking HTTP requests through HttpURLConnection and returns the reply as a string, a
 * JSONObject or an Apache HttpResponse. start encodes a parameter map onto the end of a URL and
 * hands it to startJSON, which reads the body through startStr and parses it. startPost writes the
 * same key=value& encoding, built by getParsedBody, as a form body instead. httpAsync follows 301
 * and 302 redirects and wraps a 2xx reply with buildEntity. Each request sets the User-Agent from
 * AppManager, and ParamsEncoding is the charset used for URL encoding.
 */
package com.renlerio.xsyx_yxlm.project.async;

import android.text.TextUtils;

import com.renlerio.xsyx_yxlm.base.AppManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpURL {
	/**
	 * Charset passed to URLEncoder by getParsedBody and start; an unknown name makes both throw a
	 * RuntimeException.
	 */
	public String ParamsEncoding = "UTF-8";

	/**
	 * getInputStream throws IOException for error statuses, so the error stream is used instead
	 * and the entity then carries the server's error body; length, encoding and type are copied
	 * from the response headers.
	 */
	private static HttpEntity buildEntity(HttpURLConnection connection) {
		BasicHttpEntity entity = new BasicHttpEntity();
		InputStream in = null;
		try {
			in = connection.getInputStream();
		} catch (IOException e1) {
			in = connection.getErrorStream();
		}
		entity.setContent(in);
		entity.setContentLength(connection.getContentLength());
		entity.setContentEncoding(connection.getContentEncoding());
		entity.setContentType(connection.getContentType());
		return entity;
	}

	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	/**
	 * Output ends with a trailing '&', e.g. {a:"x y"} gives "a=x+y&" because URLEncoder turns
	 * spaces into '+'; an empty map gives an empty string.
	 */
	public String getParsedBody(Map<String, String> map) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey(),
						ParamsEncoding));
				encodedParams.append('=');
				encodedParams.append(URLEncoder.encode(entry.getValue(),
						ParamsEncoding));
				encodedParams.append('&');
			}
			String t = "" + encodedParams;
			return encodedParams.toString();
		} catch (UnsupportedEncodingException uee) {
			throw new RuntimeException("Encoding not supported: "
					+ ParamsEncoding, uee);
		}
	}

	/**
	 * Returns null for code -1 (no valid HTTP reply), for any status outside 2xx, 301 and 302, and
	 * on exceptions unless the 2xx branch already finished.
	 */
	public HttpResponse httpAsync(String url) {
		BasicHttpResponse result = null;
		try {
			URL url1 = new URL(url);
			HttpURLConnection con = (HttpURLConnection) url1.openConnection();
			con.setRequestProperty("User-Agent", AppManager.getInstance()
					.getUserAgent());
			con.setConnectTimeout(6000); // 设置连接主机超时（单位：毫秒）
			con.setReadTimeout(6000); // 设置从主机读取数据超时（单位：毫秒）
			con.setUseCaches(false); // 不使用缓存
			con.setDoInput(true);
			int i = con.getResponseCode();
			String content = i + "";
			if (i == -1) {
				return null;
			} else if (i >= 200 && i <= 299) {
				// The status line reports HTTP/1.1 whatever version the server used; only code and
				// message come from the connection.
				BasicStatusLine statusLine = new BasicStatusLine(new ProtocolVersion(
						"HTTP", 1, 1), con.getResponseCode(),
						con.getResponseMessage());
				result = new BasicHttpResponse(statusLine);
				result.setEntity(buildEntity(con));
			} else if (i == HttpURLConnection.HTTP_MOVED_TEMP
					|| i == HttpURLConnection.HTTP_MOVED_PERM) {// 重定向
				// Each 301 or 302 recurses with the Location header as the new URL, reapplying the
				// same headers and timeouts.
				String location = con.getHeaderField("Location");
				return httpAsync(location);
			} else
				return null;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			return result;
		}
		return result;
	}

	public JSONObject start(String url, HashMap<String, String> params) {
		StringBuilder encodedParams = new StringBuilder(url);
		Map.Entry<String, String> eParams;
		try {
			if (params != null && !params.isEmpty()) {
				Iterator<Map.Entry<String, String>> i = params.entrySet().iterator();
				while (i.hasNext()) {
					eParams = i.next();
					encodedParams.append(URLEncoder.encode(eParams.getKey(),
							ParamsEncoding));
					encodedParams.append('=');
					encodedParams.append(URLEncoder.encode(eParams.getValue(),
							ParamsEncoding));
					encodedParams.append('&');
				}
			}
			String t = encodedParams.toString();
			return startJSON(t);
		} catch (UnsupportedEncodingException uee) {
			throw new RuntimeException("Encoding not supported: "
					+ ParamsEncoding, uee);
		}
	}

	/**
	 * Returns null when startStr yields an empty body or the body is not valid JSON; the
	 * JSONException is only printed.
	 */
	public JSONObject startJSON(String httpUrl) {
		JSONObject json = null;
		try {
			String jsonStr = startStr(httpUrl);
			if (!TextUtils.isEmpty(jsonStr)) {
				json = new JSONObject(jsonStr);
			}
			String t = "" + json;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Returns null on a malformed URL, an I/O failure or a non-JSON reply. Unlike httpAsync, no
	 * timeouts are set here.
	 */
	public JSONObject startPost(String url, HashMap<String, String> params) {
		StringBuilder sb = new StringBuilder();
		JSONObject json = null;
		try {
			URL u = new URL(url);
			HttpURLConnection c = (HttpURLConnection) u.openConnection();
			c.setRequestProperty("User-Agent", AppManager.getInstance()
					.getUserAgent());
			c.setUseCaches(false);
			c.setDoInput(true);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.addRequestProperty("Content-Type", getBodyContentType());
			// getOutputStream opens the connection, so the body is sent before connect() below,
			// which then has no further effect.
			DataOutputStream dos = new DataOutputStream(c.getOutputStream());
			byte[] mTempBody = getParsedBody(params).getBytes("UTF-8");
			dos.write(mTempBody);
			dos.close();

			c.connect();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					c.getInputStream()));
			String buf = null;
			while ((buf = br.readLine()) != null) {
				sb.append(buf);
			}
			json = new JSONObject(sb.toString());
			br.close();
			c.disconnect();
			String t = "" + json;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			String t = "" + sb;
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * Never returns null: on a failure it returns whatever was read so far, possibly an empty
	 * string. readLine drops line breaks, and the reader uses the platform default charset.
	 */
	public String startStr(String url) {
		StringBuilder sb = new StringBuilder();
		try {
			URL u = new URL(url);
			HttpURLConnection c = (HttpURLConnection) u.openConnection();
			c.setRequestProperty("User-Agent", AppManager.getInstance()
					.getUserAgent());
			c.connect();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					c.getInputStream()));
			String buf = null;
			while ((buf = br.readLine()) != null) {
				sb.append(buf);
			}
			br.close();
			c.disconnect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String t = "" + sb;
		return t;
	}
}
