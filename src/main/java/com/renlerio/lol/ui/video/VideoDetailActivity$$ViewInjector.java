/*
 * Binds the activity's layout views to its fields and click handlers through ButterKnife's finder.
 * inject looks up each required view by id, casts it into the matching field, and routes clicks on
 * the start icon and the other-player icon to videoDetailOnClick. reset nulls the four bound
 * fields. inject must run after the layout is set, because each lookup is required and the finder
 * reports a view it cannot find.
 */
package com.renlerio.lol.ui.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;
import com.renlerio.xsyx_yxlm.R;

public class VideoDetailActivity$$ViewInjector {
    public static void inject(final ButterKnife.Finder finder, final VideoDetailActivity target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.g_ptr_listview, "field 'ptrLV'");
        target.ptrLV = (PullToRefreshListView) view;
        view = (View) finder.findRequiredView(source, R.id.act_video_detail_edit, "field 'reviewTV'");
        target.reviewTV = (TextView) view;
        view = (View) finder.findRequiredView(source, R.id.act_video_detail_video_start_iv, "field 'startIV' and method 'videoDetailOnClick'");
        target.startIV = (ImageView) view;
        view.setOnClickListener(
          new View.OnClickListener() {
            @Override public void onClick(View p0) {
              target.videoDetailOnClick(p0);
            }
          });
        view = (View) finder.findRequiredView(source, R.id.act_video_detail_video_view_iv, "field 'videoIV'");
        target.videoIV = (ImageView) view;
        // This view is not stored in a field and only gets a click listener, so reset has nothing
        // to clear for it.
        view = (View) finder.findRequiredView(source, R.id.act_video_detail_other_videoplay_iv, "method 'videoDetailOnClick'");
        view.setOnClickListener(
          new View.OnClickListener() {
            @Override public void onClick(View p0) {
              target.videoDetailOnClick(p0);
            }
          });
    }
    public static void reset(VideoDetailActivity target) {
        target.ptrLV = null;
        target.reviewTV = null;
        target.startIV = null;
        target.videoIV = null;
    }
}
