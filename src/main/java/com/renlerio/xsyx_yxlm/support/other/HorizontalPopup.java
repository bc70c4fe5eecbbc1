/*
 * Popup menu that lays text items side by side in a horizontal LinearLayout inflated from
 * popup_menu. add creates one TextView per string, tags it with its array index and makes the
 * popup full width. A click on an item dismisses the popup, then passes the clicked view and its
 * index to the OnPopuClick callback.
 */
package com.renlerio.xsyx_yxlm.support.other;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.R;

public class HorizontalPopup extends PopupWindow implements View.OnClickListener {
    Context context;

    LinearLayout container;

    /**
     * May be null; clicks then only dismiss the popup.
     */
    public OnPopuClick onPopuClick;

    private LinearLayout.LayoutParams itemParams;

    public interface OnPopuClick {
        public void onPopupClick(View v, int p);
    }

    public HorizontalPopup(Context context, OnPopuClick onPopuClick) {
        super(context);
        this.context = context;
        this.onPopuClick = onPopuClick;
        container = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.popup_menu,
                null);
        setFocusable(true);
        // A transparent background, together with focusable and outside-touchable, lets a tap
        // outside the popup close it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        // -1 is MATCH_PARENT in both directions, and weight 1 splits the width evenly; every item
        // shares this single params object.
        itemParams = new LinearLayout.LayoutParams(-1, -1, 1);
    }

    /**
     * Each call appends to the same container, and the tags restart at 0. Example: add({"A","B"})
     * then add({"C"}) tags C as 0, the same as A.
     */
    public void add(String[] texts) {
        TextView item;
        for (int i = 0; i < texts.length; i++) {
            item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(Color.WHITE);
            item.setText(texts[i]);
            item.setClickable(true);
            item.setTag(Integer.valueOf(i));
            item.setOnClickListener(this);
            container.addView(item, itemParams);
        }

        setContentView(container);
        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
    }

    public void addItem(TextView view) {

    }

    @Override
    public void onClick(View v) {
        if (this != null && isShowing()) {
            this.dismiss();
        }
        if (onPopuClick != null) {
            // The tag is the Integer index set in add, so the callback receives the position
            // within the array that created the item.
            onPopuClick.onPopupClick(v, (Integer) v.getTag());
        }
    }

}
