/*
 * A Volley request that decodes a JSON response body into the FightMember list found at
 * root.members. Gson maps each element, using a TypeToken to keep the generic list type.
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
import com.android.volley.toolbox.HttpHeaderParser;
import com.renlerio.xsyx_yxlm.base.BaseRequest;
import com.renlerio.xsyx_yxlm.project.bean.FightMember;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

public class FightMemberRequest extends BaseRequest<ArrayList<FightMember>>{
	
	public FightMemberRequest(String url, Response.Listener<ArrayList<FightMember>> listener, Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}

	public FightMemberRequest(String url, Map<String, String> params, Response.Listener<ArrayList<FightMember>> listener, Response.ErrorListener errorListener) {
		super(url, params, listener, errorListener);
	}

	@Override
	protected final Response<ArrayList<FightMember>> parseNetworkResponse(NetworkResponse response) {
		Response<ArrayList<FightMember>> result;
		try {
			// Body bytes are decoded with the charset named in the response headers.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			ArrayList<FightMember> list=null;
			// An empty body still succeeds and delivers a null list to the listener.
			if(!TextUtils.isEmpty(jsonString)){
				JsonElement el = new JsonParser().parse(jsonString).getAsJsonObject();
				final Gson gson = new Gson();
				
				list=gson.fromJson(el.getAsJsonObject().getAsJsonObject("root").
						getAsJsonArray("members"), new TypeToken<ArrayList<FightMember>>(){
				}.getType());
			}
			// Cache headers are parsed from the response so Volley can cache the parsed list.
			result = Response.success(list, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		}catch (JsonParseException e) {
			result = Response.error(new ParseError(e));
		}
		return result;
	}

}
