/*
 * Volley request that decodes the response body with the charset from its headers. Gson parses
 * that body as a JSON array of Note objects, which is delivered with cache data taken from the
 * response headers. An empty body, an unsupported charset or malformed JSON each produce a
 * ParseError instead. URL, params and listeners go unchanged to BaseRequest.
 */
package com.renlerio.xsyx_yxlm.project.async;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.renlerio.xsyx_yxlm.base.BaseRequest;
import com.renlerio.xsyx_yxlm.project.bean.Note;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

public class NoteRequest extends BaseRequest<ArrayList<Note>> {

	public NoteRequest(String url, Map<String, String> params,
			Listener<ArrayList<Note>> listener, ErrorListener errorListener) {
		super(url, params, listener, errorListener);

	}

	@Override
	protected final Response<ArrayList<Note>> parseNetworkResponse(
			NetworkResponse response) {
		Response<ArrayList<Note>> result;
		try {
			String mString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			if (TextUtils.isEmpty(mString)) {
				result = Response.error(new ParseError(response));
			} else {
				JsonElement mAllJsonObject = new JsonParser().parse(mString);
				// The anonymous TypeToken subclass keeps the generic type ArrayList<Note> at
				// runtime, which a plain class literal would lose to erasure.
				ArrayList<Note> mArrayList = new Gson().fromJson(
						mAllJsonObject, new TypeToken<ArrayList<Note>>() {
						}.getType());
				result = Response.success(mArrayList,
						HttpHeaderParser.parseCacheHeaders(response));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result = Response.error(new ParseError(e));
		} catch (JsonParseException e) {
			// Gson's JsonSyntaxException subclasses JsonParseException, so malformed or mistyped
			// JSON is also turned into a ParseError here.
			result = Response.error(new ParseError(e));
		}
		return result;
	}

}
