/*
 * Parses a banner reply's "article" array into BannerBean objects in parseResult and hands the
 * list to onBannersLoaded, which subclasses override. A non-empty list is also stored in
 * AppManager's cacheMap under the key "news_banner".
 */
package com.renlerio.lol.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lib.basic.http.XSUICallback;
import com.renlerio.xsyx_yxlm.project.bean.BannerBean;
import com.renlerio.lol.manager.AppManager;

import java.util.List;

public class BannerUICallback extends XSUICallback {

    String cacheKey;

    public BannerUICallback() {
        this("news_banner");
    }

    /**
     * The only public constructor passes "news_banner", so every instance caches under that key.
     */
    private BannerUICallback(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    private List<BannerBean> parseBanners(String result) {
        List<BannerBean> bannerList = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                JsonArray array = null;
                final JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
                if (jsonObject.has("article")) {
                    array = jsonObject.getAsJsonArray("article");
                }

                final TypeToken<List<BannerBean>> typeToken = new TypeToken<List<BannerBean>>() {
                };
                // When "article" is absent, the array is null, and Gson returns null for a null
                // element, so the callback receives null.
                bannerList = new Gson().fromJson(array, typeToken.getType());

                // A null or empty result leaves the previously cached banners in place.
                if (bannerList != null && !bannerList.isEmpty()) {
                    AppManager.getInstance().cacheMap.put(cacheKey, bannerList);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return bannerList;
    }

    public void onBannersLoaded(List<BannerBean> banners) {
    }

    @Override
    public final Object parseResult(String result) {
        return parseBanners(result);
    }

    @Override
    public void onResult(Object parseResult) {
        onBannersLoaded((List<BannerBean>) parseResult);
    }
}
