/*
 * Focusable popup that starts with zero width and height, dismisses on outside touches, and draws
 * a semi-transparent black background behind its content.
 */
package com.renlerio.xsyx_yxlm.support;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

public class BasePopup extends PopupWindow {

	public BasePopup(View view) {
		super(view, 0, 0, true);
		setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B0000000")));
	}
	
}
