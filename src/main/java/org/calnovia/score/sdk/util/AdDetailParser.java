/*
 * Builds a new DetailInfo per call with org.json's opt getters, which return defaults instead of
 * throwing on absent keys.
 */
package org.calnovia.score.sdk.util;

import org.calnovia.score.sdk.widget.DetailInfo;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the "adDetail" object of an ad_detailsE.do answer. Missing keys are left empty.
 */
public class AdDetailParser {

	public static DetailInfo parse(JSONObject json) {
		DetailInfo info = new DetailInfo();
		// adId wins; without it id is used, and with neither the id is 0.
		info.id = json.optInt("adId", json.optInt("id"));
		info.title = json.optString("title");
		info.iconUrl = json.optString("icon");
		info.packageName = json.optString("packageName");
		info.version = json.optString("version");
		info.size = json.optString("size");
		info.description = json.optString("description");
		info.downloadUrl = json.optString("downloadUrl");
		info.score = json.optInt("score");
		JSONArray shots = json.optJSONArray("screenshots");
		if (shots != null) {
			for (int i = 0; i < shots.length(); i++) {
				String url = shots.optString(i);
				// Blank entries are skipped: ["a.png", ""] yields one screenshot.
				if (url != null && url.length() > 0) {
					info.screenshots.add(url);
				}
			}
		}
		return info;
	}
}
