/*
 * Builds a wrap-content popup whose content is a vertical LinearLayout of centred white TextViews.
 * addView appends the rows and tags each one with its index. The popup itself is the click
 * listener for every row, so onClick closes the menu and then passes that tag on to the registered
 * listener.
 */
package com.renlerio.xsyx_yxlm.project.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.R;

/**
 * Drop-down menu listing text items one under another. A click closes the menu and reports the
 * item's position (in the order added) to {@link OnMenuClickListener#onPopuClick}.
 */
public class VerticalPopupMenu extends PopupWindow implements View.OnClickListener {

	public interface OnMenuClickListener {
		void onPopuClick(View v, int position);
	}

	/**
	 * Kept so that addView can create rows and dp can read the screen density.
	 */
	private Context context;
	private LinearLayout container;
	private OnMenuClickListener listener;

	public VerticalPopupMenu(Context context) {
		super(context);
		this.context = context;
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setBackgroundResource(R.drawable.popup_menu_bg);
		setContentView(container);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Being focusable lets the popup take key events such as back while it is showing.
		setFocusable(true);
		// A background, here transparent, is needed for outside touches to dismiss the popup.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
	}

	public void setOnPopuClickListener(OnMenuClickListener listener) {
		this.listener = listener;
	}

	/** Appends one row per text; positions continue across calls. */
	public void addView(String... texts) {
		int padH = dp(16);
		int padV = dp(10);
		for (String text : texts) {
			TextView item = new TextView(context);
			item.setGravity(Gravity.CENTER);
			item.setTextColor(Color.WHITE);
			item.setPadding(padH, padV, padH, padV);
			item.setText(text);
			// The tag is the child count before the row is added, so the first row gets 0 and the
			// second gets 1; a later call with two more texts gives them 2 and 3.
			item.setTag(Integer.valueOf(container.getChildCount()));
			item.setOnClickListener(this);
			container.addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}
	}

	/** Closes the menu if it is showing. */
	public void hide() {
		if (isShowing()) {
			dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Closing comes first, so the listener already finds the menu closed.
		hide();
		if (listener != null) {
			// addView always sets an Integer tag, so this unboxing cast holds for every row made
			// there.
			listener.onPopuClick(v, (Integer) v.getTag());
		}
	}

	private int dp(int value) {
		// Rounds to the nearest pixel: at density 1.5, dp(10) is 10*1.5+0.5=15.5, cast to 15, and
		// dp(16) is 24.5, cast to 24.
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
