/*
 * Fills a CommentaryView from a Commentary bean and routes clicks on its avatar or user name to
 * the user space screen. bindCommentary skips reloading the avatar image and certificate icons
 * when the view is already bound to the same comment id, then always refreshes the text fields,
 * background and name colour. It stores the user uid on the name and icon views and the list
 * position on the row, each keyed by that view's own id, which is how onClick later reads them
 * back.
 */
package com.renlerio.lol.ui.global.commentary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.xsyx_yxlm.project.activity.xiu.UserSpaceActivity;
import com.renlerio.xsyx_yxlm.R;

/**
 * Commentary对象的处理器
 *
 *
 */
public class CommentaryHandler {

    /**
     * 绑定一个评论对象到指定的View
     * 如果View已经绑定到与此评论相同的ID，则不接收需要耗时的修改
     * @param commentary Commentary
     * @param commentaryView CommentaryView
     * @param position int
     */
    public static void bindCommentary(Commentary commentary, CommentaryView commentaryView,int position){
        // Either no comment was bound yet, or a different one was; only then is the costly image
        // and icon reload done, so rebinding the same comment on scroll avoids flicker.
        if (TextUtils.isEmpty(commentaryView.boundCommentId) || !TextUtils.equals(commentaryView.boundCommentId,""+commentary.commentId)){
            ImageLoader.getInstance().displayImage(commentary.userIcoURL, commentaryView.iconView);
            commentaryView.certsView.setPics(commentary.certList);
        }
        // Concatenation with "" turns non-string values such as the floor index into text.
        commentaryView.nameView.setText(""+commentary.userName);
        commentaryView.floorView.setText(""+commentary.floorIndex);
        if (!TextUtils.isEmpty(commentary.deviceName))
            commentaryView.deviceView.setText(commentary.deviceName);
        else
            commentaryView.deviceView.setText("");
        commentaryView.timeView.setText(commentary.time);
        if (!TextUtils.isEmpty(commentary.contentSpan)){
            commentaryView.contentView.setText(commentary.contentSpan);
        }else {
            commentaryView.contentView.setText(""+commentary.content);
        }
        // Recorded after all fields are set, so the next bind of the same id takes the short path.
        commentaryView.boundCommentId =  commentary.commentId+"";
        if (commentary.isAboutMe()){
            commentaryView.setBackgroundColor(commentaryView.getResources().getColor(R.color.comment_about_me));
        }else{
            commentaryView.setBackgroundColor(Color.WHITE);
        }
        // The tag key is the view's own id, matching the v.getTag(v.getId()) lookup in onClick.
        commentaryView.nameView.setTag(commentaryView.nameView.getId(),""+commentary.userUid);
        commentaryView.iconView.setTag(commentaryView.iconView.getId(),""+commentary.userUid);
        commentaryView.setTag(commentaryView.getId(),position);
        commentaryView.setNameColor(commentary.isVip());
    }

    /**
     * The same listener serves the row, the name and the icon; they are told apart by view id.
     */
    public static void setClickListeners(CommentaryView commentaryView,View.OnClickListener onClickListener){
        commentaryView.setOnClickListener(onClickListener);
        commentaryView.nameView.setOnClickListener(onClickListener);
        commentaryView.iconView.setOnClickListener(onClickListener);
    }

    public void onClick(View v , Context context) {
        int vid = v.getId();
        Object tag = v.getTag(vid);
        switch (vid) {
            case R.id.commentary_ico_roundiv:
            case R.id.commentary_user_name_tv:
                // Only a String uid tag starts UserSpaceActivity; clicks on the row itself match
                // no case and do nothing here.
                if (tag != null && tag instanceof String) {
                    String uid = (String) tag;
                    Intent intent = new Intent(context, UserSpaceActivity.class);
                    intent.putExtra("uid", uid);
                    context.startActivity(intent);
                }
                break;
        }
    }
}
