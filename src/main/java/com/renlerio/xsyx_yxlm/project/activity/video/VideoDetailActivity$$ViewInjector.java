/*
 * Connects the activity's view fields to views found in the given source through the finder, and
 * sends clicks on six views to the activity's single handler, videoDetailOnClick. inject needs the
 * layout in place, because each lookup is required. reset clears the same ten fields, so the
 * activity keeps no view references afterwards.
 */
package com.renlerio.xsyx_yxlm.project.activity.video;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.support.other.SuperVideoView;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;

public class VideoDetailActivity$$ViewInjector {
  /**
   * Each lookup passes a string naming the field or method it serves, which the finder uses in its
   * message when the view is absent. The reused local view lets one lookup both fill a field and
   * receive a listener.
   */
  public static void inject(final ButterKnife.Finder finder, final VideoDetailActivity target, Object source) {
    target.ptrLV = (PullToRefreshListView) finder.findRequiredView(source, R.id.lon_ptr_listview, "field 'ptrLV'");
    View view;
    view = finder.findRequiredView(source, R.id.lon_iv_detail_video, "field 'startIV' and method 'videoDetailOnClick'");
    target.startIV = (ImageView) view;
    // The listener calls through the final target captured here, so clicks reach the injected
    // activity. The handler tells the views apart by id.
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View v) {
        target.videoDetailOnClick(v);
      }
    });
    target.et = (EditText) finder.findRequiredView(source, R.id.lon_et_detail_video, "field 'et'");
    target.videoIV = (ImageView) finder.findRequiredView(source, R.id.lon_iv_detail_video_pic, "field 'videoIV'");
    view = finder.findRequiredView(source, R.id.lon_iv_detail_send_video, "field 'sendIV' and method 'videoDetailOnClick'");
    target.sendIV = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View v) {
        target.videoDetailOnClick(v);
      }
    });
    target.titleTV = (TextView) finder.findRequiredView(source, R.id.lon_txt_detail_video_title, "field 'titleTV'");
    view = finder.findRequiredView(source, R.id.lon_bt_detail_video_download, "field 'downloadImBtn' and method 'videoDetailOnClick'");
    target.downloadImBtn = (ImageButton) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View v) {
        target.videoDetailOnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.lon_bt_detail_video_share, "field 'shareImBtn' and method 'videoDetailOnClick'");
    target.shareImBtn = (ImageButton) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View v) {
        target.videoDetailOnClick(v);
      }
    });
    target.superVideoView = (SuperVideoView) finder.findRequiredView(source, R.id.video_detail_supervideoview, "field 'superVideoView'");
    view = finder.findRequiredView(source, R.id.lon_btn_detail_video, "field 'reviewBtn' and method 'videoDetailOnClick'");
    target.reviewBtn = (Button) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View v) {
        target.videoDetailOnClick(v);
      }
    });
    // This view is looked up only to attach the click handler. No field holds it, so reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, 2131427591, "method 'videoDetailOnClick'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View v) {
        target.videoDetailOnClick(v);
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners set in inject stay on their views.
   */
  public static void reset(VideoDetailActivity target) {
    target.ptrLV = null;
    target.startIV = null;
    target.et = null;
    target.videoIV = null;
    target.sendIV = null;
    target.titleTV = null;
    target.downloadImBtn = null;
    target.shareImBtn = null;
    target.superVideoView = null;
    target.reviewBtn = null;
  }
}
