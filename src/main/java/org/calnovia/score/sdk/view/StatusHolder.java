/*
 * Created by WallListView around its status TextView and reached through
 * DetailActivity.statusHolder by UiHandler and ActionClickListener.
 */
package org.calnovia.score.sdk.view;

import android.widget.TextView;

/**
 * Views of the detail screen that change with the offer's install state.
 */
public class StatusHolder {
	/** Shows WidgetStrings.installLabel or installedLabel. */
	public TextView statusText;

	public StatusHolder(TextView statusText) {
		this.statusText = statusText;
	}
}
