/*
 * Background task that sends one multipart POST to url with DefaultHttpClient. Every map entry
 * becomes a part: File values as file bodies, and other values as their String.valueOf text. Every
 * existing file path passed to execute is added under "imgFile[]". The reply is read as UTF-8 only
 * on status 200 and parsed as JSON, but neither it nor any error reaches the caller, since the
 * task's result is null on every path.
 */
package com.renlerio.xsyx_yxlm.project.async;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PostAsync extends AsyncTask {
	private Map<String, Object> params;
	private String url;

	public PostAsync(String url, Map<String, Object> map) {
		params = map;
		this.url = url;
	}

	private Void postMultipart(String... files) {
		// A null or empty map ends the task before anything is sent, even when file paths were
		// given.
		if (params == null || params.isEmpty())
			return null;
		Set<Entry<String, Object>> ps = params.entrySet();
		Iterator<Entry<String, Object>> it = ps.iterator();

		String resultString = "";
		try {
			HttpPost mHttpPost = new HttpPost(url);
			MultipartEntity mMultipartEntity = new MultipartEntity();

			Entry<String, Object> etEntry;
			Object obj;
			while (it.hasNext()) {
				etEntry = (Entry<String, Object>) it.next();
				obj = etEntry.getValue();
				if (obj instanceof File) {
					FileBody fb = new FileBody((File) obj);
					mMultipartEntity.addPart(etEntry.getKey(), fb);
				} else {
					mMultipartEntity.addPart(etEntry.getKey(),
							new StringBody(String.valueOf(obj)));
				}
			}

			for (String mPath:files) {
				// Empty paths, missing files and directories are skipped without notice.
				if (TextUtils.isEmpty(mPath))
					continue;
				File upFile = new File(mPath);
				if (upFile.exists() && upFile.isFile()) {
					FileBody fb = new FileBody(upFile);
					mMultipartEntity.addPart("imgFile[]", fb);
				}
			}

			mHttpPost.setEntity(mMultipartEntity);
			Header[] allHeader = mHttpPost.getAllHeaders();
			int i = 0;
			String t = "";
			while (i < allHeader.length) {
				t = allHeader[i].toString();
				i++;
			}
			HttpClient mClient = new DefaultHttpClient();
			HttpResponse mResponse = mClient.execute(mHttpPost);
			// 若状态码为200，则请求成功
			if (mResponse.getStatusLine().getStatusCode() == 200) {
				resultString = EntityUtils.toString(mResponse.getEntity(),
						"UTF-8");
			}
			// For a non-200 status resultString is still empty, so this JSONObject constructor
			// throws and the general Exception branch handles it.
			JSONObject mJSONObject = new JSONObject(resultString);
			t = "over" + mJSONObject;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			String t = "over\t--" + resultString;
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The execute arguments are taken as the file paths to upload.
		return postMultipart((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute((Void) result);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate((Integer[]) values);
	}

}
