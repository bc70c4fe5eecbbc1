/*
 * Caches one chat row's avatar and three text views for reuse across recycled rows.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.widget.ImageView;
import android.widget.TextView;

class ChatListAdapter$ViewHolder {
    ImageView avatar;
    TextView nameText;
    TextView messageText;
    TextView dateText;
}
