/*
 * Parses a page of comments with Gson on the worker thread. The body is decoded with the response
 * charset and must be a JSON object. Each object row of its "article" array is mapped to Comment
 * on its own, so one bad row does not lose the page. On success the list is never null.
 */
package com.renlerio.xsyx_yxlm.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.renlerio.xsyx_yxlm.base.BaseRequest;
import com.renlerio.xsyx_yxlm.project.bean.Comment;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * GET of an article's comments, Comment/article_comment_list/id/&lt;id&gt;/p/&lt;page&gt; (the
 * caller builds the URL). Delivers an ArrayList of Comment from the "article" array; no array
 * gives an empty list, and rows that do not fit Comment are skipped. A body that is not a JSON
 * object goes to the error listener as a ParseError.
 */
public class CommentRequest extends BaseRequest<ArrayList<Comment>> {

    public CommentRequest(String url, Response.Listener<? super ArrayList<Comment>> listener,
                          Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected final Response<ArrayList<Comment>> parseNetworkResponse(NetworkResponse response) {
        try {
            String body = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            JsonElement element = new JsonParser().parse(body);
            // A body that parses to a non-object, such as an array, a number or a JSON null, is
            // rejected here.
            if (element == null || !element.isJsonObject()) {
                return Response.error(new ParseError(response));
            }
            // The list is created before the "article" check, so a missing or non-array "article"
            // still succeeds with an empty list.
            ArrayList<Comment> comments = new ArrayList<Comment>();
            JsonElement article = element.getAsJsonObject().get("article");
            if (article != null && article.isJsonArray()) {
                // One Gson instance serves every row of the page.
                Gson gson = new Gson();
                JsonArray rows = article.getAsJsonArray();
                for (JsonElement row : rows) {
                    // Non-object rows such as null or a number are skipped silently. Rows that
                    // don't fit Comment's field types throw, are logged and are skipped; for
                    // example, three rows with a malformed second row give two comments, in order.
                    if (!row.isJsonObject()) {
                        continue;
                    }
                    try {
                        comments.add(gson.fromJson(row, Comment.class));
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            return Response.success(comments, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonParseException e) {
            // This catch takes malformed text from JsonParser itself; per-row mapping errors are
            // caught inside the loop.
            return Response.error(new ParseError(e));
        }
    }
}
