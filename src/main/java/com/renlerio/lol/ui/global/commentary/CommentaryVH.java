/*
 * RecyclerView holder that keeps a typed reference to the CommentaryView found inside the item
 * view.
 */
package com.renlerio.lol.ui.global.commentary;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renlerio.xsyx_yxlm.R;

/**
 * 对{@link com.renlerio.lol.ui.global.commentary.CommentaryView}的持有者，使它适用于
 * RecyclerView
 *
 *
 */
public class CommentaryVH extends RecyclerView.ViewHolder {
    public CommentaryView commentaryView;
    public CommentaryVH(View itemView) {
        super(itemView);
        // Relies on the view carrying R.id.view_commentary, which CommentaryView sets when it has
        // no id.
        commentaryView = (CommentaryView) itemView.findViewById(R.id.view_commentary);
    }

}
