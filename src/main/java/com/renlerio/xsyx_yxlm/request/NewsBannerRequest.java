/*
 * Parses the banner list with Gson on the worker thread. The body is decoded with the response
 * charset, and the row array is taken from a bare array or from an object's "article". Each object
 * row is mapped to BannerBean on its own. Unlike KindsRequest, a missing array is an error, so the
 * listener only fires with a real list, which is still empty when every row was skipped.
 */
package com.renlerio.xsyx_yxlm.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.renlerio.xsyx_yxlm.base.BaseRequest;
import com.renlerio.xsyx_yxlm.project.bean.BannerBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * GET of the home-feed banners, Portal/p_pushlist_banner (the caller builds the URL). Delivers an
 * ArrayList of BannerBean from the "article" array (or a bare array); rows that do not fit
 * BannerBean are skipped. A body that is not JSON, or has no such array, goes to the error
 * listener as a ParseError, so the banner on screen stays as it was.
 */
public class NewsBannerRequest extends BaseRequest<ArrayList<BannerBean>> {

    public NewsBannerRequest(String url, Response.Listener<? super ArrayList<BannerBean>> listener,
                             Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected final Response<ArrayList<BannerBean>> parseNetworkResponse(
            NetworkResponse response) {
        try {
            String body = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            JsonElement element = new JsonParser().parse(body);
            JsonElement article = null;
            if (element != null && element.isJsonArray()) {
                article = element;
            } else if (element != null && element.isJsonObject()) {
                article = element.getAsJsonObject().get("article");
            }
            // {"article":null} and {"msg":"x"} both fail here, while {"article":[]} succeeds with
            // an empty list.
            if (article == null || !article.isJsonArray()) {
                return Response.error(new ParseError(response));
            }
            Gson gson = new Gson();
            ArrayList<BannerBean> banners = new ArrayList<BannerBean>();
            for (JsonElement row : article.getAsJsonArray()) {
                // Non-object entries are skipped quietly; a row Gson cannot map is logged and
                // skipped, and the rest keep their order.
                if (!row.isJsonObject()) {
                    continue;
                }
                try {
                    banners.add(gson.fromJson(row, BannerBean.class));
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }
            return Response.success(banners, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both catches wrap the cause, so the error listener can see why decoding or parsing
            // failed.
            return Response.error(new ParseError(e));
        } catch (JsonParseException e) {
            return Response.error(new ParseError(e));
        }
    }
}
