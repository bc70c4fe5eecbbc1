/*
 * Background task that fetches the data-portal JSON. When the local folder for the reported
 * version is missing or the data directory is nearly empty, it wipes the data directory and starts
 * a zip download. The other lifecycle methods only call their parents, and the result is always
 * null.
 */
package com.renlerio.xsyx_yxlm.project.async;

import android.os.AsyncTask;

import com.renlerio.xsyx_yxlm.base.LOLConstants;
import com.renlerio.xsyx_yxlm.project.common.FileUtil;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.support.downloadVideo.DownloadAsync;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadMoreHtml extends AsyncTask<String, Object, Object> {

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(String... strings) {
		return downloadDataIfNeeded();
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);

	}
	private static Object downloadDataIfNeeded() {
			final String address;
			address = GlobleVar.createApiUrlAddress("Portal/ziliao");
			// A blocking request, which is fine here because this runs inside doInBackground.
			String json = HttpRequest.request(address);
			try {
				JSONObject result = new JSONObject(json);
				// A missing "version" key is treated as version 1.
				int version = result.optInt("version", 1);
				File versionFoder = new File(LOLConstants.Data_PATH + File.separator + version);
				// The data is downloaded again when the version folder is absent, or when
				// Data_PATH holds two or fewer entries with the version folder counted among them.
				// For example, a directory holding only "3" lists 1 entry.
				if (!versionFoder.exists() || versionFoder.getParentFile().list().length <= 2) {
					FileUtil.deleteFile(LOLConstants.Data_PATH);
					versionFoder.mkdirs();
					// After the wipe the version folder is recreated, and the zip from the "zip"
					// URL is saved as Data_PATH/<version>.zip.
					DownloadAsync downloadAsync = new DownloadAsync(true);
					downloadAsync.execute(LOLConstants.Data_PATH + File.separator + 
							result.optInt("version", 1) + ".zip", result.optString("zip"));
				}
			}catch (JSONException e) {
				// A malformed reply is only printed, and nothing is downloaded.
				e.printStackTrace();
			}
		return null;
	}
}
