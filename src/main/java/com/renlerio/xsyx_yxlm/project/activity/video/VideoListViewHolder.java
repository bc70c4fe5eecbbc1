/*
 * Holds a row's child views; VideoListAdapter stores it as the row's tag so lookups run only at
 * inflation.
 */
package com.renlerio.xsyx_yxlm.project.activity.video;

import android.view.View;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.support.webimageview.image.WebImageView;

public class VideoListViewHolder {
	WebImageView image;
	TextView titleView;
	TextView dateView;
	TextView descView;
	TextView viewCountView;
	View divider;
	View container;

}
