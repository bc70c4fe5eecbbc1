/*
 * A full-width popup showing a fixed row of three equally weighted action labels. Tapping one
 * dismisses the popup and passes the tapped view and its index to onPopuClick, if set.
 */
package com.renlerio.xsyx_yxlm.project.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.R;

public class FightActionsPopup extends PopupWindow implements
		View.OnClickListener {
	String[] actionLabels = new String[] { "同意", "踢除", "投诉" };
	LinearLayout container;
	Context context;
	private LinearLayout.LayoutParams itemParams;
	public OnPopuClick onPopuClick;

	public FightActionsPopup(Context context) {
		super(context);
		this.context = context;
		container = (LinearLayout) LayoutInflater.from(this.context)
				.inflate(R.layout.layout_linear, null);
		// Focus, a background drawable and outside-touchable together let a touch outside the
		// popup close it.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		// Weight 1 on one shared params object gives every label an equal share of the row.
		itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);

		buildActions();
	}

	private void buildActions() {
		for (int i = 0; i < actionLabels.length; i++) {
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.WHITE);
			tv.setText(actionLabels[i]);
			tv.setClickable(true);
			// The index stored as the tag is read back in onClick as the position reported to the
			// listener.
			tv.setTag(i);
			tv.setOnClickListener(this);
			container.addView(tv, itemParams);
		}
		setContentView(container);
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	public void addItem(TextView textView) {
		
	}

	@Override
	public void onClick(View v) {
		if (this != null && this.isShowing()) {
			this.dismiss();
		}
		if (onPopuClick != null) {
			onPopuClick.onPopupClick(v, (Integer) v.getTag());
		}
	}

	public interface OnPopuClick {
		void onPopupClick(View v, int position);
	}
}
