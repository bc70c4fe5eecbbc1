/*
 * Connects MainActivity's view fields and click handling to an inflated layout. inject looks up
 * each id through the Finder, stores the cast view in the matching activity field, and for
 * clickable ids attaches an anonymous listener that passes the clicked view to target.mainClick,
 * which then switches on the view id. The string handed to findRequiredView names the field or
 * method the view serves, so a missing required view can be reported by name. reset clears the six
 * fields that inject assigns; the click listeners stay attached to the views. MainActivity reaches
 * inject through ButterKnife.inject(this) in onCreate, after setContentView and
 * resideMenu.setLeftView.
 */
package com.renlerio.lol.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.renlerio.xsyx_yxlm.R;

public class MainActivity$$ViewInjector {
	 /**
	  * target receives the views and the click calls; source is the object the Finder searches for
	  * each id, here the activity itself.
	  */
	 public static void inject(final Finder finder, final MainActivity target, Object source) {
	    target.userMainMsgTV = (TextView) finder.findRequiredView(source, R.id.main_main_user_msg_tv, "field 'userMainMsgTV'");
	    View certsView;
	    // A view that is both a field and a click source is held in a local first, so the same
	    // instance can be cast into the field and also given a listener.
	    certsView = (View) finder.findRequiredView(source, R.id.main_menu_left_user_certs_ll, "field 'certsLL' and method 'mainClick'");
	    target.certsLL = (LinearLayout) certsView;
	    certsView.setOnClickListener(new View.OnClickListener() {
	      @Override public void onClick(View v) {
	        target.mainClick(v);
	      }
	    });
	    View iconView;
	    iconView = (View) finder.findRequiredView(source, R.id.main_menu_left_user_icon_iv, "field 'userIconIV' and method 'mainClick'");
	    target.userIconIV = (ImageView) iconView;
	    iconView.setOnClickListener(new View.OnClickListener() {
	      @Override public void onClick(View v) {
	        target.mainClick(v);
	      }
	    });
	    // The left-menu unread badge gets no listener; refreshUnreadCount shows it, hides it and
	    // sets its text.
	    target.userMsgTV = (TextView) finder.findRequiredView(source, R.id.main_menu_left_user_msg_num_tv, "field 'userMsgTV'");
	    View nameView;
	    nameView = (View) finder.findRequiredView(source, R.id.main_menu_left_user_name_tv, "field 'userNameTV' and method 'mainClick'");
	    target.userNameTV = (TextView) nameView;
	    nameView.setOnClickListener(new View.OnClickListener() {
	      @Override public void onClick(View v) {
	        target.mainClick(v);
	      }
	    });
	    // From here one local is reused for each lookup; the ids after the main icon are bound
	    // only for clicks and are not stored on the activity.
	    View view;
	    view = (View) finder.findRequiredView(source, R.id.main_user_icon_iv, "field 'userMainIconIV' and method 'mainClick'");
	    target.userMainIconIV = (ImageView) view;
	    view.setOnClickListener(new View.OnClickListener() {
	      @Override public void onClick(View v) {
	        target.mainClick(v);
	      }
	    });
	    // Each of these listeners forwards to mainClick; ids that have no case in its switch, such
	    // as the 360ad and contacts buttons, return from it with no effect.
	    view = (View) finder.findRequiredView(source, R.id.main_left_menu_main_btn, "method 'mainClick'");
	    view.setOnClickListener(new View.OnClickListener() {
	      @Override public void onClick(View v) {
	        target.mainClick(v);
	      }
	    });
	    view = (View) finder.findRequiredView(source, R.id.main_left_menu_news_btn, "method 'mainClick'");
	    view.setOnClickListener(new View.OnClickListener() {
	      @Override public void onClick(View v) {
	        target.mainClick(v);
	      }
	    });
	    view = (View) finder.findRequiredView(source, R.id.main_left_menu_data_btn, "method 'mainClick'");
	    view.setOnClickListener(new View.OnClickListener() {
	      @Override public void onClick(View v) {
	        target.mainClick(v);
	      }
	    });
	    view = (View) finder.findRequiredView(source, R.id.main_left_menu_download_btn, "method 'mainClick'");
	    view.setOnClickListener(new View.OnClickListener() {
	      @Override public void onClick(View v) {
	        target.mainClick(v);
	      }
	    });
	    view = (View) finder.findRequiredView(source, R.id.main_left_menu_more_btn, "method 'mainClick'");
	    view.setOnClickListener(new View.OnClickListener() {
	      @Override public void onClick(View v) {
	        target.mainClick(v);
	      }
	    });
	    view = (View) finder.findRequiredView(source, R.id.main_left_menu_play_btn, "method 'mainClick'");
	    view.setOnClickListener(new View.OnClickListener() {
	      @Override public void onClick(View v) {
	        target.mainClick(v);
	      }
	    });
	    view = (View) finder.findRequiredView(source, R.id.main_left_menu_share_btn, "method 'mainClick'");
	    view.setOnClickListener(new View.OnClickListener() {
	      @Override public void onClick(View v) {
	        target.mainClick(v);
	      }
	    });
	    view = (View) finder.findRequiredView(source, R.id.main_left_menu_video_btn, "method 'mainClick'");
	    view.setOnClickListener(new View.OnClickListener() {
	      @Override public void onClick(View v) {
	        target.mainClick(v);
	      }
	    });
	    view = (View) finder.findRequiredView(source, R.id.main_left_menu_xxs_btn, "method 'mainClick'");
	    view.setOnClickListener(new View.OnClickListener() {
	      @Override public void onClick(View v) {
	        target.mainClick(v);
	      }
	    });
	    view = (View) finder.findRequiredView(source, R.id.main_left_menu_360ad_btn, "method 'mainClick'");
	    view.setOnClickListener(new View.OnClickListener() {
	      @Override public void onClick(View v) {
	        target.mainClick(v);
	      }
	    });
	    // mainClick answers this id by opening the left side of the drawer.
	    view = (View) finder.findRequiredView(source, R.id.main_menu_imag_btn, "method 'mainClick'");
	    view.setOnClickListener(new View.OnClickListener() {
	      @Override public void onClick(View v) {
	        target.mainClick(v);
	      }
	    });
	    view = (View) finder.findRequiredView(source, R.id.main_left_menu_contacts_btn, "method 'mainClick'");
	    view.setOnClickListener(new View.OnClickListener() {
	      @Override public void onClick(View v) {
	        target.mainClick(v);
	      }
	    });
	    view = (View) finder.findRequiredView(source, R.id.main_left_menu_find_btn, "method 'mainClick'");
	    view.setOnClickListener(new View.OnClickListener() {
	      @Override public void onClick(View v) {
	        target.mainClick(v);
	      }
	    });
	    view = (View) finder.findRequiredView(source, R.id.main_left_menu_story_btn, "method 'mainClick'");
	    view.setOnClickListener(new View.OnClickListener() {
	      @Override public void onClick(View v) {
	        target.mainClick(v);
	      }
	    });
	  }

	  /**
	   * Nulls the fields inject set, dropping the activity's references to those views; inject has
	   * to run again before they are read.
	   */
	  public static void reset(MainActivity target) {
	    target.userMainMsgTV = null;
	    target.certsLL = null;
	    target.userIconIV = null;
	    target.userMsgTV = null;
	    target.userNameTV = null;
	    target.userMainIconIV = null;
	  }
}
