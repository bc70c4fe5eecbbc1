/*
 * Caches one visitor row's avatar and three text views for reuse.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.widget.ImageView;
import android.widget.TextView;

class GuestListAdapter$ViewHolder {
    ImageView avatar;
    TextView nameText;
    TextView nickText;
    TextView gameroomText;
}
