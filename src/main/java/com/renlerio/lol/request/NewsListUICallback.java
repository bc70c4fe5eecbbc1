/*
 * Parses a news reply's "article" array into News objects. onNewsParsed is called from inside
 * parseResult with the fresh list, and onNewsLoaded receives whatever onResult is given.
 * Subclasses override one or both.
 */
package com.renlerio.lol.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lib.basic.http.XSUICallback;
import com.renlerio.xsyx_yxlm.project.bean.News;

import java.util.List;

public class NewsListUICallback extends XSUICallback {

    private List<News> parseNews(String result) {
        List<News> newsList = null;
        if (!TextUtils.isEmpty(result)) {
            if (!TextUtils.isEmpty(result)) {
                try {
                    JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
                    JsonArray array = null;
                    if (jsonObject.has("article")) {
                        array = jsonObject.getAsJsonArray("article");
                    }
                    // A missing "article" returns null without calling onNewsParsed. An empty
                    // array gives an empty list, which is still passed to onNewsParsed.
                    if (array != null) {
                        TypeToken<List<News>> typeToken = new TypeToken<List<News>>() {
                        };
                        final Gson gson = new Gson();
                        newsList = gson.fromJson(array, typeToken.getType());
                        onNewsParsed(newsList);
                    }
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return newsList;
    }

    public void onNewsLoaded(List<News> newsList) {
    }

    public void onNewsParsed(final List<News> newsList) {
    }

    @Override
    public final Object parseResult(String result) {
        return parseNews(result);
    }

    @Override
    public void onResult(Object parseResult) {
        onNewsLoaded((List<News>) parseResult);
    }
}
