/*
 * Keeps the rows in one List and implements BaseAdapter's contract over it, using positions as
 * ids. getView makes a view only when no recycled one is offered and then always binds it, so
 * every bind must reset anything a recycled row may still show.
 */
package com.renlerio.xsyx_yxlm.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a plain List: subclasses make a row in newView (given the recycled view) and
 * fill it in bindView, or in bindItemView when they keep the default bindView.
 */
public abstract class LibBaseAdapter extends BaseAdapter {

    protected Context context;
    private List data;

    public LibBaseAdapter(Context context, List data) {
        this.context = context;
        // The list is kept, not copied, so addAll later appends into the caller's own list.
        this.data = data == null ? new ArrayList() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // newView is called only when convertView is null, so its second argument is always null
        // here.
        View view = convertView == null ? newView(position, convertView) : convertView;
        bindView(view, position, getItem(position));
        return view;
    }

    protected abstract View newView(int position, View convertView);

    protected void bindView(View view, int position, Object data) {
        bindItemView(view, position, data);
    }

    protected void bindItemView(View view, int position, Object data) {
    }

    /** Replaces the rows. */
    public void reset(List list) {
        data = list == null ? new ArrayList() : list;
        notifyDataSetChanged();
    }

    /** Appends rows. */
    public void addAll(List list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }
}
