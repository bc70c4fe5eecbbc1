/*
 * Volley request built with method code 1 (POST in Volley). On each response it stores the
 * "server" array of the JSON body in AppManager, then lets BaseObjRequest parse the same response
 * for the listener.
 */
package com.renlerio.xsyx_yxlm.project.async;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.renlerio.xsyx_yxlm.base.AppManager;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadAllServerRequest extends BaseObjRequest {

	public LoadAllServerRequest(String url, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		super(1, url, listener, errorListener);
	}

	@Override
	protected final Response<JSONObject> parseNetworkResponse(
			NetworkResponse response) {
		try {
			// 返回JSON格式为{"server":[...]}
			final JSONObject mServerJSON = new JSONObject(new String(
					response.data, HttpHeaderParser.parseCharset(response.headers)));
			// optJSONArray gives null when "server" is missing or not an array, and that null is
			// stored as the list. Parse failures are only printed; the base class still parses the
			// response.
			JSONArray mAllServersList = mServerJSON.optJSONArray("server");
			AppManager.getInstance().setAllServersList(mAllServersList);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException je) {
			je.printStackTrace();
		}
		return super.parseNetworkResponse(response);
	}
}
