/*
 * Turns the raw text of a command's answer into an ActionResult by reading its "root" object with
 * Gson.
 */
package com.renlerio.lol.ui.goods;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lib.basic.http.XSUICallback;

/**
 * 命令回调: the answer of a command (buying a gift...) read as an ActionResult from its "root"
 * object. onResult gets null when the request failed or the answer has no "root" object.
 */
public abstract class CommandCallback extends XSUICallback<ActionResult> {

    @Override
    public final ActionResult parseResult(String result) {
        // An empty or null body gives null before any parsing is tried.
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        // A body that is no JSON throws JsonSyntaxException, which the base turns into null.
        JsonElement element = JsonParser.parseString(result);
        if (!element.isJsonObject()) {
            return null;
        }
        JsonObject root = element.getAsJsonObject();
        // A missing "root", or one that is not an object (a string, an array or null), gives null.
        if (!root.has("root") || !root.get("root").isJsonObject()) {
            return null;
        }
        // Only "status" and "msg" are mapped; any other keys under root are ignored.
        return new Gson().fromJson(root.get("root"), ActionResult.class);
    }

    /**
     * Main thread: the command's result, or null when it failed.
     */
    @Override
    public abstract void onResult(ActionResult result);
}
