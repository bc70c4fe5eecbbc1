/*
 * Builds its view tree in code: a vertical LinearLayout inside the ScrollView holds four
 * TextViews, title, info line, install status and description, added in that order. The title
 * shows a loading text until showDetail fills the view; UiHandler reaches the status view through
 * getStatusHolder. The style is only stored and returned.
 */
package org.calnovia.score.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.calnovia.score.sdk.util.DeviceInfo;
import org.calnovia.score.sdk.widget.DetailInfo;

/**
 * Scrolling body of the wall screens. Style STYLE_DETAIL (2) lays out one offer: title,
 * version and size, reward, install state and description, filled by showDetail.
 */
public class WallListView extends ScrollView {
	public static final int STYLE_DETAIL = 2;

	private final int style;
	private final LinearLayout body;
	private final TextView titleText;
	private final TextView infoText;
	private final TextView descText;
	private final StatusHolder statusHolder;

	public WallListView(Context context, int style) {
		super(context);
		this.style = style;
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		body = new LinearLayout(context);
		body.setOrientation(LinearLayout.VERTICAL);
		int pad = DeviceInfo.dipToPx(context, 12);
		body.setPadding(pad, pad, pad, pad);
		// Wrap-content height lets the body grow taller than the screen, which is what makes it
		// scroll.
		addView(body, new ScrollView.LayoutParams(ScrollView.LayoutParams.FILL_PARENT,
				ScrollView.LayoutParams.WRAP_CONTENT));

		titleText = addText(context, 16, Color.BLACK);
		titleText.getPaint().setFakeBoldText(true);
		infoText = addText(context, 12, Color.GRAY);
		TextView statusText = addText(context, 13, Color.rgb(0, 128, 255));
		statusHolder = new StatusHolder(statusText);
		descText = addText(context, 14, Color.DKGRAY);
		titleText.setText("加载中...");
	}

	/**
	 * Appends to body, so call order sets screen order; sizes are in dip, not sp, so they ignore
	 * the user's font scale.
	 */
	private TextView addText(Context context, int sizeDip, int color) {
		TextView tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDip);
		tv.setTextColor(color);
		tv.setPadding(0, DeviceInfo.dipToPx(context, 4), 0, DeviceInfo.dipToPx(context, 4));
		body.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return tv;
	}

	public int getStyle() {
		return style;
	}

	public StatusHolder getStatusHolder() {
		return statusHolder;
	}

	/** Fills the view with the offer's details. */
	public void showDetail(DetailInfo info) {
		titleText.setText(info.title);
		StringBuilder sb = new StringBuilder();
		// Parts are added only when present and trim drops the trailing spaces: version 1.2, size
		// 5M, score 0 gives "版本：1.2  大小：5M".
		if (info.version.length() > 0) {
			sb.append("版本：").append(info.version).append("  ");
		}
		if (info.size.length() > 0) {
			sb.append("大小：").append(info.size).append("  ");
		}
		if (info.score > 0) {
			sb.append("安装奖励：").append(info.score);
		}
		infoText.setText(sb.toString().trim());
		// Title and description are set even when empty, which also clears the loading text.
		descText.setText(info.description);
	}
}
