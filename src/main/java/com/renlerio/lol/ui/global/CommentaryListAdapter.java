/*
 * Adapts a list of Commentary beans to CommentaryView rows for a ListView. The adapter keeps its
 * own copy of the data: replaceData swaps it, addData extends it, and both then call
 * notifyDataSetChanged. getView reuses recycled CommentaryViews and fills them through the static
 * CommentaryHandler.bindCommentary, while taps on the icon and the name go to this adapter's own
 * CommentaryHandler instance.
 */
package com.renlerio.lol.ui.global;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.RequestManager;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.ui.global.commentary.CommentaryHandler;
import com.renlerio.lol.ui.global.commentary.CommentaryView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表适配器: one CommentaryView per Commentary. A tap on the user's icon or name opens the
 * user's space; a tap on the row goes to the list's item click listener (reply).
 */
public class CommentaryListAdapter extends BaseAdapter implements View.OnClickListener {

    /** 评论对象的类型, e.g. 10 = 视频 */
    public int commentType;
    /** 评论对象的id */
    public String targetId;
    /** Set by the screen so picture loads follow its lifecycle */
    public RequestManager requestManager;
    Context context;
    List<Commentary> data;
    CommentaryHandler handler = new CommentaryHandler();

    public CommentaryListAdapter(Context context, List<Commentary> list) {
        this.context = context;
        // The list is copied, so later changes to the caller's list don't reach the adapter
        // without a notify; a null list starts the adapter empty.
        data = list == null ? new ArrayList<Commentary>() : new ArrayList<Commentary>(list);
    }

    /**
     * 替换全部评论 (a refresh)
     */
    public void replaceData(List<Commentary> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 追加一页评论
     */
    public void addData(List<Commentary> list) {
        // A null or empty page changes nothing and skips the redraw.
        if (list != null && !list.isEmpty()) {
            data.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Commentary getItem(int position) {
        // Positions outside 0 to size minus 1 give null instead of throwing.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentaryView view;
        // Listeners are attached only when a view is created, because a recycled CommentaryView
        // already carries them.
        if (convertView instanceof CommentaryView) {
            view = (CommentaryView) convertView;
        } else {
            view = new CommentaryView(context);
            // Only the icon and the name: the row itself stays with the list's item click.
            view.iconView.setOnClickListener(this);
            view.nameView.setOnClickListener(this);
        }
        CommentaryHandler.bindCommentary(data.get(position), view, position);
        return view;
    }

    @Override
    public void onClick(View v) {
        handler.onClick(v, context);
    }
}
