/*
 * Turns the sdk/config answer into the config object given to onResult, and caches it while
 * parsing. parseResult is final, so every subclass shares this parsing and the cache write and
 * only supplies onResult.
 */
package com.renlerio.lol.request;

import android.text.TextUtils;

import com.lib.basic.http.XSUICallback;
import com.renlerio.xsyx_yxlm.project.common.ShareDataUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用配置回调: reads the answer of sdk/config, {"root":{"config":{...}}}, and hands the config
 * object (a JSONObject holding renlerio_shop, faxian, shang_types...) to onResult. The config is
 * also saved as the cached "app_config", so screens that read it first see the new one. onResult
 * gets null when the request failed or the answer holds no config.
 */
public abstract class AppConfigCallback extends XSUICallback<Object> {

    @Override
    public final Object parseResult(String result) {
        JSONObject config = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                // getJSONObject throws when "root" is missing, so such a body ends in the catch
                // and gives null rather than a partial result.
                JSONObject root = new JSONObject(result).getJSONObject("root");
                config = root.optJSONObject("config");
                if (config != null) {
                    // Saved only when present, so an answer without a config keeps the config
                    // cached earlier.
                    ShareDataUtil.getInstance().saveConfig(config);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                config = null;
            }
        }
        return config;
    }

    /**
     * Main thread: the config JSONObject, or null when it could not be loaded.
     */
    @Override
    public abstract void onResult(Object result);
}
