/*
 * Builds the HTML shown for a news article. It parses the detail JSON, fills the AppManager news
 * template's placeholders with the title, the date plus source, and the body, then writes the
 * result back into the object's "content" field before onDetailLoaded receives it.
 */
package com.renlerio.lol.request;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.manager.AppManager;

public class NewsDetailUICallback extends XSUICallback {

    private static JsonObject parseNewsDetail(final String result) {
        JsonObject jsonObject = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                jsonObject = new JsonParser().parse(result).getAsJsonObject();
                //news内容处理
                final String temp = AppManager.getInstance().getNewsTemplate();
                // Without a template the result is null even for valid JSON.
                if (!TextUtils.isEmpty(temp)) {
                    final String newsFrom = jsonObject.get("from").getAsString();
                    final String newsDate = jsonObject.get("datetime").getAsString();
                    // The datetime and source are joined by a tab, so values "D" and "S" give
                    // "D\tS".
                    String datetime = newsDate + '\t' + newsFrom;
                    String content = jsonObject.get("content").getAsString();
                    String title = jsonObject.get("title").getAsString();

                    // replaceAll treats the first argument as a regex. This marker has no
                    // metacharacters, so it behaves like the literal replace used for the other
                    // markers.
                    String webUrl = temp.replaceAll("【HeadPaddingTop】", "0");

                    webUrl = webUrl.replace("【title】", title);
                    webUrl = webUrl.replace("【datetime】", datetime);
                    // Strips every "-placeholder" from the body before it goes into the template.
                    content = content.replaceAll("-placeholder", "");
                    webUrl = webUrl.replace("【body】", content);
                    jsonObject.addProperty("content", webUrl);
                } else {
                    jsonObject = null;
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                jsonObject = null;
            }
        }
        return jsonObject;
    }

    public void onDetailLoaded(JsonObject newsDetail) {

    }

    @Override
    public final Object parseResult(String result) {
        return parseNewsDetail(result);
    }

    @Override
    public void onResult(Object parseResult) {
        onDetailLoaded((JsonObject) parseResult);
    }
}
