/*
 * Binds Comment objects to CommentView rows on top of LibBaseAdapter, which supplies the context
 * and data list and whose newView and bindView hooks this class overrides. newView builds a fresh
 * CommentView with the list selector background; bindView casts the item and passes it with its
 * position to refreshData.
 */
package com.renlerio.xsyx_yxlm.project.adapter;

import android.content.Context;
import android.view.View;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.base.LibBaseAdapter;
import com.renlerio.xsyx_yxlm.project.bean.Comment;
import com.renlerio.xsyx_yxlm.support.other.CommentView;

import java.util.List;

public class CommentAdapter extends LibBaseAdapter {

    public CommentAdapter(Context mContext, List mData) {
        super(mContext, mData);
    }

    @Override
    protected final View newView(int position, View convertView) {
        CommentView view = new CommentView(context);
        view.setBackgroundResource(R.drawable.normal_list_selector);
        return view;
    }

    @Override
    protected final void bindView(View view, int position, Object data) {
        Comment comment = (Comment) data;
        ((CommentView) view).refreshData(comment, position);
    }
}
