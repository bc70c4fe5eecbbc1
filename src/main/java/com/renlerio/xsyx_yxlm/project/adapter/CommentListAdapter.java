/*
 * Holds a linked list of comments, taken from the bll package rather than bean, and exposes them
 * by position to a list view. setData either appends a batch or replaces everything, then notifies
 * the view; getView hands back the recycled view unchanged.
 */
package com.renlerio.xsyx_yxlm.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renlerio.xsyx_yxlm.project.bll.Comment;

import java.util.LinkedList;

public class CommentListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;

    /**
     * Public and mutable; edits made directly bypass notifyDataSetChanged, so setData is the path
     * that refreshes the view.
     */
    public LinkedList<com.renlerio.xsyx_yxlm.project.bll.Comment> adapterData;

    public CommentListAdapter(Context context) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        adapterData = new LinkedList<com.renlerio.xsyx_yxlm.project.bll.Comment>();
    }

    @Override
    public int getCount() {
        return adapterData.size();
    }

    @Override
    public Comment getItem(int position) {
        // LinkedList.get walks the list from one end, so lookup cost grows with position.
        return adapterData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    public void setData(LinkedList<Comment> data, boolean isClear) {
        // A null batch is ignored entirely: nothing is cleared and no redraw happens, even when
        // isClear is true.
        if (data != null) {
            if (isClear)
                adapterData.clear();
            adapterData.addAll(data);
            this.notifyDataSetChanged();
        }
    }

}
