/*
 * Plain data holder; strings start empty and the screenshot list exists, so code such as
 * WallListView.showDetail can use them without null checks.
 */
package org.calnovia.score.sdk.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Details of one offer as the server sends them (AdDetailParser).
 */
public class DetailInfo {
	public int id;
	public String title = "";
	public String iconUrl = "";
	public String packageName = "";
	public String version = "";
	public String size = "";
	public String description = "";
	public String downloadUrl = "";
	/** Points the user gets for installing the app. */
	public int score;
	public List<String> screenshots = new ArrayList<String>();
}
