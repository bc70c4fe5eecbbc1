/*
 * A focusable popup whose only content is a ListView and which can be dismissed by an outside
 * touch. setAdapter fills it and sets the item click handler.
 */
package com.renlerio.xsyx_yxlm.project.view;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

public class ListPopup extends PopupWindow {
	private ListView listView;
	private Context context;
	public ListPopup(Context context) {
		super(context);
		this.context=context;
		listView=new ListView(this.context);
		setContentView(listView);
		setBackgroundDrawable(context.getResources().getDrawable(2130837870));
		setFocusable(true);
		setOutsideTouchable(true);
	}
	
	public void setAdapter(ListAdapter adapter, AdapterView.OnItemClickListener onItemClickListener){
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);
	}
	
}
