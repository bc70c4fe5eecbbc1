/*
 * Decides on the worker thread whether the server offers an update. The base parse gives a Gson
 * JsonObject, and a nested "root" object replaces it when present. isNewer then checks the apk
 * link and the version against the installed code, filling in a missing "info". The listener gets
 * either the offer or null, so null means nothing to install; transport and parse failures go to
 * errorListener.
 */
package com.renlerio.xsyx_yxlm.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renlerio.xsyx_yxlm.base.AppManager;
import com.renlerio.xsyx_yxlm.base.JsonObjRequest;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;

/**
 * GET of the app-update answer from Portal/version (content API; the appinfo in the path carries
 * the installed versionCode). Delivers the answer (or its "root") with a non-empty "apk" URL and
 * an "info" text when it offers a newer version, and null when the app is up to date: no "apk",
 * or a "version"/"versionCode" not above AppManager.verCode. A body that does not parse goes to
 * the error listener as a ParseError.
 */
public class CheckVersionRequest extends JsonObjRequest {

    /** The old endpoint is unknown; this path is chosen for it. */
    private static final String ACTION = "Portal/version";

    public CheckVersionRequest(Response.Listener<? super JsonObject> listener,
                               Response.ErrorListener errorListener) {
        super(GlobleVar.createApiUrlAddress(ACTION), listener, errorListener);
    }

    @Override
    protected final Response<JsonObject> parseNetworkResponse(NetworkResponse response) {
        Response<JsonObject> parsed = super.parseNetworkResponse(response);
        JsonObject answer = parsed.result;
        if (answer == null) {
            return Response.error(new ParseError(response));
        }
        JsonElement root = answer.get("root");
        // Only an object "root" is unwrapped; a string or array root leaves the top-level answer
        // in use.
        if (root != null && root.isJsonObject()) {
            answer = root.getAsJsonObject();
        }
        // The base parse's cache entry is kept whichever result is delivered.
        return Response.success(isNewer(answer) ? answer : null, parsed.cacheEntry);
    }

    /**
     * True when the answer names an APK and does not say its version is the installed one or
     * older. A missing "info" is set to "".
     */
    private static boolean isNewer(JsonObject answer) {
        String apk = asString(answer.get("apk"));
        if (apk == null || apk.trim().length() == 0) {
            return false;
        }
        String version = asString(answer.get("version"));
        // "version" wins over "versionCode" when both are present; a non-primitive "version"
        // counts as missing and falls through to "versionCode".
        if (version == null) {
            version = asString(answer.get("versionCode"));
        }
        if (version != null) {
            try {
                // With an installed verCode of 12, "12" or "9" returns false and "13" passes. " 13
                // " is trimmed first. "1.3" throws, so the offer stands.
                if (Integer.parseInt(version.trim()) <= AppManager.getInstance().verCode) {
                    return false;
                }
            } catch (NumberFormatException e) {
                // Not a number: the server's offer is taken as it is.
            }
        }
        if (asString(answer.get("info")) == null) {
            // This changes the very object that is delivered, so listeners can always read "info"
            // as a string.
            answer.addProperty("info", "");
        }
        return true;
    }

    private static String asString(JsonElement element) {
        // JSON null, arrays and objects give null here, so getAsString is never reached for them;
        // numbers and booleans come back as text.
        if (element == null || !element.isJsonPrimitive()) {
            return null;
        }
        return element.getAsString();
    }
}
