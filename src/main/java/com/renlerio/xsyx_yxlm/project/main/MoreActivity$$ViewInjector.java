/*
 * Binds a MoreActivity's views to its fields and sends clicks on ten rows to its onMoreClick
 * handler. inject looks up each id through the ButterKnife Finder on the given source, stores
 * three views in the activity's fields, and attaches a listener to every clickable row. reset
 * clears those three fields afterwards. inject must run after the activity's layout is in place,
 * because findRequiredView fails for any id the source does not contain.
 */
package com.renlerio.xsyx_yxlm.project.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.renlerio.xsyx_yxlm.R;

public class MoreActivity$$ViewInjector {
  /**
   * Each lookup passes a description string that ButterKnife puts in its error if the id is
   * missing. The lookups are independent of each other, so their order does not change the result.
   */
  public static void inject(Finder finder, final MoreActivity target, Object source) {
    target.tv_ver = (TextView) finder.findRequiredView(source, R.id.tv_ver, "field 'tv_ver'");
    target.txt_pop = (TextView) finder.findRequiredView(source, R.id.txt_pop, "field 'txt_pop'");
    // One local holds each row in turn. Only more_data_ll is also kept in a field; the other rows
    // are reached only through the listeners attached to them.
    View view;
    view = finder.findRequiredView(source, R.id.more_data_ll, "field 'moreDataLL' and method 'click'");
    target.moreDataLL = (LinearLayout) view;
    // Every listener captures the final target and passes the clicked view on unchanged.
    // onMoreClick therefore tells the ten rows apart only by the view's id.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onMoreClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.more_shop_ll, "method 'click'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onMoreClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.more_clear_ll, "method 'click'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onMoreClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.more_news_ll, "method 'click'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onMoreClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.more_feedback_ll, "method 'click'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onMoreClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.more_about_ll, "method 'click'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onMoreClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.more_down_ll, "method 'click'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onMoreClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.more_update_ll, "method 'click'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onMoreClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.more_setting_ll, "method 'click'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onMoreClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.txt_submit_idea, "method 'click'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onMoreClick(v);
        }
      });
  }

  /**
   * Only the three stored fields are nulled. The click listeners stay attached to their views and
   * still hold a reference to the target.
   */
  public static void reset(MoreActivity target) {
    target.tv_ver = null;
    target.txt_pop = null;
    target.moreDataLL = null;
  }
}
