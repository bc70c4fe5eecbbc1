/*
 * Downloads a file over HTTP with resume support and then unzips it into its own folder. It also
 * fetches a GET response body as UTF-8 text and posts a map as a multipart form, parsing the reply
 * as JSON. Each call opens its own connection or client, and no state is shared between calls.
 * Failures are printed and swallowed, so callers only see an empty string, a null or a partly
 * written file.
 */
package com.renlerio.xsyx_yxlm.project.async;

import android.text.TextUtils;

import com.renlerio.xsyx_yxlm.project.common.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * http post提交
 * 
 * 启动下载
 */
public class HttpRequest {
	public HttpRequest() {
	}

	/**
	 * Resume logic: an existing file's length becomes the start offset. Otherwise the parent
	 * folders and an empty file are created, and the method returns early if creation fails.
	 */
	public static void download(String filePath, String httpUrl) {
		HttpURLConnection con = null;
		InputStream is = null;
		RandomAccessFile rfile = null;
		File f = new File(filePath);
		long remainderFileLength = 0;
		String remainderMsg = remainderFileLength + "";
		try {
			if (f.exists() && f.isFile()) {
				f.setReadable(true);
				f.setWritable(true);
				remainderFileLength = f.length();
			} else {
				f.getParentFile().mkdirs();
				if (!f.createNewFile())
					return;
			}
			// A 1000-byte file on disk produces the header "Range: bytes=1000-", so only the
			// missing tail is requested.
			URL url = new URL(httpUrl);
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(10 * 1000);// 10秒
			con.setRequestProperty("Connection", "Keep-Alive");
			// 断点续传：从已下载的长度开始请求
			con.setRequestProperty("Range", "bytes=" + remainderFileLength
					+ "-");
			long countLength = con.getContentLength();
			// A 200 reply means the server ignored Range and is sending the whole body, so the
			// offset drops to 0. A 206 reply keeps the offset.
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 服务器未按Range返回，整个文件重新写入
				remainderFileLength = 0;
			}
			rfile = new RandomAccessFile(f, "rwd");
			// Truncating to the offset before seeking clears stale bytes when the download
			// restarts from 0. Mode "rwd" writes each chunk's content to disk synchronously.
			rfile.setLength(remainderFileLength);
			rfile.seek(remainderFileLength);
			is = con.getInputStream();
			byte[] bs = new byte[4096];
			int len;
			// Chunks of up to 4096 bytes are appended at the current position, and the counter
			// tracks total bytes on disk.
			while ((len = is.read(bs)) != -1) {
				remainderFileLength += len;
				rfile.write(bs, 0, len);
				remainderMsg = remainderFileLength + "/" + countLength;
			}
			// This is reached only when the stream ended without an IOException, so a failed
			// transfer is never unzipped.
			FileUtil.unZip(filePath, f.getParent() + File.separator);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (con != null) {
					con.disconnect();
				}
				if (is != null) {
					is.close();
				}
				if (rfile != null) {
					rfile.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the UTF-8 body of a 200 response. Any other status, or an exception before the body
	 * is fully read, yields "".
	 */
	public static String request(String url) {
		String result = "";
		try {
			HttpGet oHttpGet = new HttpGet(url);
			HttpClient oHttpClient = new DefaultHttpClient();
			HttpResponse oHttpResponse = oHttpClient.execute(oHttpGet);
			if (oHttpResponse.getStatusLine().getStatusCode() == 200) {
				// The declared content length sizes the buffers. An unknown length (-1) falls back
				// to 20000 chars.
				int iLen = (int) oHttpResponse.getEntity().getContentLength();
				if (iLen < 0) {
					iLen = 20000;
				}
				StringBuffer oStringBuffer = new StringBuffer(iLen);
				InputStreamReader oInputStreamReader = new InputStreamReader(
						oHttpResponse.getEntity().getContent(), "UTF-8");
				char[] acBuffer = new char[iLen];
				while (true) {
					int iRC = oInputStreamReader.read(acBuffer, 0, iLen - 1);
					if (iRC <= 0) {
						break;
					}
					oStringBuffer.append(acBuffer, 0, iRC);
				}
				result = new String(oStringBuffer);
			}
			// If the body is not JSON, the generic catch handles the parse failure and the text is
			// still returned.
			JSONObject root = new JSONObject(result);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 新传图片
	 * 
	 * @param urlString
	 * @param map
	 * @return
	 */
	public JSONObject upload(String urlString, Map<String, Object> map) {
		String tag = "upload_" + urlString + "\n" + map;
		JSONObject result = null;
		try {
			// A null or empty map returns null without any network call.
			if (map == null || map.isEmpty()) {
				return result;
			}
			// 为文件上传以及流的输出创建一个HttpPost
			HttpPost httppost = new HttpPost(urlString);

			// 利用HttpPost、MultipartEntity创建MultipartEntity
			MultipartEntity multipartEntity = new MultipartEntity();

			StringBody stringBody;
			// 遍历Map向multipartEntity中添加文件/FileBody,内容/StringBody
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				Object value = entry.getValue();
				// File values become file parts. Anything else is sent as UTF-8 text via
				// String.valueOf, so a null value is sent as "null".
				if (value instanceof File) {
					FileBody fileBody = new FileBody((File) value);
					multipartEntity.addPart(entry.getKey(), fileBody);
				} else {
					stringBody = new StringBody(String.valueOf(value), Charset.forName("UTF-8"));
					multipartEntity.addPart(entry.getKey(), stringBody);
				}
			}
			httppost.setEntity(multipartEntity);

			HttpClient client = new DefaultHttpClient();

			HttpResponse response = client.execute(httppost);
			String strResult = null;
			// The result is set only for a 200 status with a non-empty body. A body that is not
			// JSON throws, is caught, and leaves null.
			if (response.getStatusLine().getStatusCode() == 200
					&& !TextUtils.isEmpty((strResult = EntityUtils
							.toString(response.getEntity(), "UTF-8")))) {
				result = new JSONObject(strResult);
			}
			tag = "over_" + "_" + result;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
