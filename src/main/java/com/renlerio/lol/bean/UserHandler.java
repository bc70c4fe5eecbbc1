/*
 * Wires and fills the reusable user row view. initUserView attaches one listener to the row and
 * its add-friend button, and parseClick opens the user's space page from the row or its icon.
 * bindUserView copies a User into the row and stores the uid that parseClick later reads.
 */
package com.renlerio.lol.bean;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.xsyx_yxlm.project.activity.xiu.UserSpaceActivity;
import com.renlerio.support.view.UserCommonView;
import com.renlerio.xsyx_yxlm.R;

public class UserHandler {


    public void initUserView(UserCommonView view, View.OnClickListener parseClick) {
        view.setOnClickListener(parseClick);
        view.addFriendView.setOnClickListener(parseClick);
    }

    public void parseClick(View v) {
        Intent intent = null;
        // Tags are stored under the view's own id as key, matching how bindUserView sets them.
        Object tag = v.getTag(v.getId());
        switch (v.getId()) {
            case R.id.view_user_item_common:
                String uid = ((UserCommonView) v).uid;
                intent = new Intent(v.getContext(), UserSpaceActivity.class);
                intent.putExtra("uid", uid);
                // Both branches open the same page with the same extras; only the source of the
                // uid differs.
                intent.putExtra("type", 10);
                break;
            case R.id.user_item_ico_iv:
                // The icon opens the page only when its tag is a String; any other tag, or any
                // other view id, starts nothing.
                if (tag != null && tag instanceof String) {
                    uid = (String) tag;
                    intent = new Intent(v.getContext(), UserSpaceActivity.class);
                    intent.putExtra("uid", uid);
                    intent.putExtra("type", 10);
                }
                break;
        }
        if (intent != null)
            v.getContext().startActivity(intent);
    }


    public void bindUserView(UserCommonView view, User user, int index) {
        view.certView.setPics(user.certList);
        view.nameView.setText(user.username);
        // Compares against the uid still held from the previous bind of this recycled row, so the
        // icon reloads only when the row now shows a different user; this must run before view.uid
        // is overwritten below.
        if(TextUtils.isEmpty(view.uid)||!view.uid.equals(""+user.uid)) {
            ImageLoader.getInstance().displayImage(user.ico, view.icoView);
        }
        view.uid=""+user.uid;
        view.icoView.setTag(view.icoView.getId(),user.uid);
        if (user.isVIP()) {
            // VIP names are drawn in opaque red.
            view.nameView.setTextColor(0xffff0000);
        } else {
            view.nameView.setTextColor(view.getResources().getColor(R.color.xiu_user_name));
        }
        if (user.isFriend()) {
            view.addFriendView.setImageDrawable(null);
        } else {
            view.addFriendView.setImageResource(R.drawable.ic_add_blue);
        }
        view.desView.setText(user.getDes());
        view.setTagIndex(index);
        // The add-friend button carries the uid as a String under its own id, the form parseClick
        // accepts for tags.
        view.addFriendView.setTag(view.addFriendView.getId(),""+user.uid);
    }
}
