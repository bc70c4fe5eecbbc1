/*
 * Public non-final statics, so host code can replace the labels before the screens show them.
 */
package org.calnovia.score.sdk.widget;

/**
 * Texts of the SDK screens.
 */
public class WidgetStrings {
	/** The title-bar button that downloads the offer. */
	public static String actionLabel = "免费下载";
	public static String installLabel = "安装";
	public static String installedLabel = "已安装";
}
