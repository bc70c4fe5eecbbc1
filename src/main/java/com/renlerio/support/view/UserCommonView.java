/*
 * Lays out a user row in code. It has a square avatar, a weighted text column and a trailing
 * add-friend image. The text column holds a name line with certificate icons and a single-line
 * description. The row and the avatar carry fixed ids and, through setTagIndex, the list position,
 * so one listener can tell which part of which row was tapped. Binding code fills the public views
 * and uid after construction.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.R;

/**
 * 通用用户条目: avatar, name with certificate icons, a description line and an add-friend
 * button. Filled by {@link com.renlerio.lol.bean.UserHandler#bindUserView}; the row has the id
 * view_user_item_common and the avatar user_item_ico_iv, which UserHandler.parseClick tells apart.
 */
public class UserCommonView extends LinearLayout {

    public ImageView icoView;
    public TextView nameView;
    public LinearLayoutPics certView;
    public TextView desView;
    public ImageView addFriendView;

    /** Uid of the user shown, as a string; empty until the first bind. */
    public String uid;

    public UserCommonView(Context context) {
        super(context);
        // The id is set on the row itself so a click on the whole row can be told apart from a
        // click on the avatar, which gets its own id below.
        setId(R.id.view_user_item_common);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int pad = getResources().getDimensionPixelSize(R.dimen.pitch2);
        setPadding(pad, pad, pad, pad);

        // 48 dp at density 2 gives a 96 px square avatar; CENTER_CROP fills it without distortion.
        int icoSize = (int) (48 * density);
        icoView = new ImageView(context);
        icoView.setId(R.id.user_item_ico_iv);
        icoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(icoView, new LayoutParams(icoSize, icoSize));

        LinearLayout textColumn = new LinearLayout(context);
        textColumn.setOrientation(VERTICAL);
        // Width 0 with weight 1 gives the text column all space between the avatar and the
        // add-friend image, so the image stays visible however long the name is.
        LayoutParams columnLp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        columnLp.leftMargin = pad;
        columnLp.rightMargin = pad;
        addView(textColumn, columnLp);

        LinearLayout nameRow = new LinearLayout(context);
        nameRow.setOrientation(HORIZONTAL);
        nameRow.setGravity(Gravity.CENTER_VERTICAL);
        // The name line wraps its content, so the certificate icons follow right after the name
        // rather than sitting at the line's end.
        textColumn.addView(nameRow, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Name and description are single lines ending in an ellipsis, which keeps every row the
        // same height.
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameRow.addView(nameView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        certView = new LinearLayoutPics(context);
        LayoutParams certLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        certLp.leftMargin = pad / 2;
        nameRow.addView(certView, certLp);

        desView = new TextView(context);
        desView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        desView.setTextColor(getResources().getColor(R.color.content_text_color));
        desView.setSingleLine(true);
        desView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams desLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        desLp.topMargin = pad / 2;
        textColumn.addView(desView, desLp);

        int btnSize = (int) (36 * density);
        addFriendView = new ImageView(context);
        addFriendView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addFriendView.setImageResource(R.drawable.ic_add_blue);
        // Unlike the avatar, the add-friend image gets no id here, only the index tag from
        // setTagIndex.
        addView(addFriendView, new LayoutParams(btnSize, btnSize));
    }

    /**
     * Stores the row's list position under R.id.data_index on the row and on its clickable
     * children, so a shared click listener can find the item.
     */
    public void setTagIndex(int index) {
        // Each view holds its own copy of the tag, so whichever of these views a click reaches,
        // getTag(R.id.data_index) returns the same boxed position. Call this on every bind, since
        // a recycled row keeps its old index until then.
        setTag(R.id.data_index, index);
        icoView.setTag(R.id.data_index, index);
        addFriendView.setTag(R.id.data_index, index);
    }
}
