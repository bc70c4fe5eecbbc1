/*
 * An AlertDialog that cancels on back or an outside touch, opens at the bottom of the screen, and
 * can show a ListView fed by an adapter.
 */
package com.renlerio.xsyx_yxlm.base;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class BaseDialog extends AlertDialog {

    private ListView listView;
    private Context context;

    public BaseDialog(Context context) {
        this(context, 2131296264);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    public BaseDialog setAdapter(ListAdapter adapter,
                                 AdapterView.OnItemClickListener mOnItemClickListener) {
        // Reuses the AlertDialog's own list view when there is one, otherwise builds a new
        // ListView; either way it becomes the dialog's content view.
        listView = this.getListView();

        if (null == listView) {
            listView = new ListView(context);
        }

        listView.setAdapter(adapter);
        if (null != mOnItemClickListener) {
            listView.setOnItemClickListener(mOnItemClickListener);
        }

        this.setView(listView);
        return this;
    }

    @Override
    public void show() {
        // Gravity is set before super.show so the window opens at the bottom.
        this.getWindow().setGravity(Gravity.BOTTOM);
        super.show();
    }
}
