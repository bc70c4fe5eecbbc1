package com.renlerio.xsyx_yxlm.project.activity.video;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoURLThread extends HandlerThread {

	Handler handler;
	String url;

	public VideoURLThread(String name, String url) {
		super(name);
		this.url = url;
	}

	@Override
	public void run() {
		// The fetch runs here instead of a message loop, and its result goes to the main thread.
		handler = new Handler(Looper.getMainLooper());
		BufferedReader reader = null;
		HttpURLConnection connection = null;
		JSONArray jsonArray = new JSONArray();
		try {
			URL webPage = new URL(url);
			connection = (HttpURLConnection) webPage.openConnection();

			connection.connect();
			reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String tempString = null;
			while ((tempString = reader.readLine()) != null) {
				if (tempString.startsWith("http://")) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("url", tempString);
					jsonArray.put(jsonObject);
				}
			}
			// Sent even when no line matched, carrying an empty array.
			Message msg = handler.obtainMessage(url.hashCode());
			msg.obj = jsonArray;
			msg.sendToTarget();
			reader.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

}
