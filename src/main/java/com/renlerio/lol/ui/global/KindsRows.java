/*
 * Builds the pieces both home feed adapters need. createDepthView lays out a depth article row in
 * code and stores its four child views as a tag, so binders can reach them without lookups.
 * toNoteViewData copies a com.renlerio.lol.bean.Note into the other package's Note, which NoteView
 * displays. The class can't be instantiated and holds no state.
 */
package com.renlerio.lol.ui.global;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlerio.lol.bean.Note;
import com.renlerio.xsyx_yxlm.R;

import java.util.ArrayList;

/**
 * Rows the two home-feed adapters (KindsItemsAdapter, KindsItemRecyclerAdapter) share.
 */
final class KindsRows {

    private KindsRows() {
    }

    /**
     * Depth article row: cover on the left, title, description and time on the right. The time
     * view carries R.id.item_xs_note_depth_time_tv and goes to timeListener.
     */
    static View createDepthView(Context context, int itemPadding, View.OnClickListener timeListener) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);

        // The cover is a square ten paddings wide; for example, a 16 px pitch2 gives a 160 px
        // cover.
        int coverSize = itemPadding * 10;
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(cover, new LinearLayout.LayoutParams(coverSize, coverSize));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(itemPadding, 0, 0, 0);
        TextView title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Title and description are capped at two lines with an ellipsis, which keeps the row
        // height bounded for long text.
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        TextView des = new TextView(context);
        des.setTextColor(Color.GRAY);
        des.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        des.setMaxLines(2);
        des.setEllipsize(TextUtils.TruncateAt.END);
        TextView time = new TextView(context);
        time.setId(R.id.item_xs_note_depth_time_tv);
        time.setTextColor(Color.GRAY);
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Only the time view gets a listener here; any click on the row itself is left to the
        // adapter that uses the row.
        time.setOnClickListener(timeListener);
        texts.addView(title);
        texts.addView(des);
        texts.addView(time);
        // Width 0 with weight 1 lets the text column take all the width left after the cover.
        root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        // The tag key is the time view's id, and both adapters read this array by index: 0 is the
        // cover, 1 the title, 2 the description and 3 the time.
        root.setTag(R.id.item_xs_note_depth_time_tv, new View[]{cover, title, des, time});
        return root;
    }

    /**
     * NoteView shows the older tree's Note, so the fields it reads are copied over.
     */
    static com.renlerio.xsyx_yxlm.project.bean.Note toNoteViewData(Note note) {
        // Each call makes a new object. List fields such as photoList are assigned by reference,
        // so both beans share the same lists.
        com.renlerio.xsyx_yxlm.project.bean.Note data = new com.renlerio.xsyx_yxlm.project.bean.Note();
        data.aid = note.aid;
        data.noteId = note.noteId;
        data.dateTime = note.dateTime;
        data.replyNum = note.replyNum;
        data.kengNum = note.kengNum;
        data.shuangNum = note.shuangNum;
        // NoteView walks the cert list unchecked.
        data.certList = note.certList != null ? note.certList
                : new ArrayList<com.renlerio.xsyx_yxlm.project.bean.Cert>(0);
        data.isVip = note.isVip;
        data.tid = note.tid;
        data.notePhotoURL = note.notePhotoURL;
        data.photoSingleURL = note.photoSingleURL;
        data.userName = note.userName;
        data.userIcon = note.userIcon;
        data.photoList = note.photoList;
        data.uid = note.uid;
        data.gameRoom = note.gameRoom;
        data.gameServer = note.gameServer;
        data.game = note.game;
        data.city = note.city;
        data.gender = note.gender;
        data.icon_b = note.icon_b;
        data.gameNick = note.gameNick;
        data.mediaNum = note.mediaNum;
        data.content = note.content;
        data.isfav = note.isfav;
        data.currentShuangKeng = note.currentShuangKeng;
        return data;
    }
}
