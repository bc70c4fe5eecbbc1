/*
 * Loads the game-server list and caches it in the app-wide AppManager before the subclass sees it.
 * Parsing and onResult are both final, so subclasses only implement onServerList.
 */
package com.renlerio.lol.request;

import android.text.TextUtils;

import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.manager.AppManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏大区列表: reads the "server" array of Portal/p_lol_server_list, {"server":[{"server":..,
 * "name":..}]}. A list with entries is kept in AppManager.serverArray, so later screens need not
 * ask again. onServerList gets null when the request failed or the answer has no such array.
 */
public abstract class ServerUICallback extends XSUICallback<JSONArray> {

    @Override
    public final JSONArray parseResult(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            // A body without a "server" array gives null rather than an exception.
            return new JSONObject(result).optJSONArray("server");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final void onResult(JSONArray servers) {
        // An empty array is passed on but not cached, so it never overwrites a list already held
        // in serverArray.
        if (servers != null && servers.length() > 0) {
            AppManager.getInstance().serverArray = servers;
        }
        onServerList(servers);
    }

    /**
     * Main thread: the server entries, or null.
     */
    public abstract void onServerList(JSONArray servers);
}
