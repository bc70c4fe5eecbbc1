/*
 * Binds EarnActivity's views for ButterKnife. inject finds the chest rating bar, the gold text and
 * the root layout in source, failing when one is missing. It gives the exchange and help buttons
 * separate listeners that both call earnOnClick, which tells them apart by view id. reset nulls
 * the three view fields but leaves the listeners attached.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renlerio.xsyx_yxlm.R;

public class EarnActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final EarnActivity activity, Object source) {
        View view;
        activity.chestRatBar = (RatingBar) finder.findRequiredView(source, R.id.earn_chest, "field 'chestRatBar'");
        activity.goldenTV = (TextView) finder.findRequiredView(source, R.id.earn_golden, "field 'goldenTV'");
        activity.rootLL = (LinearLayout) finder.findRequiredView(source, R.id.earn_root, "field 'rootLL'");
        view = finder.findRequiredView(source, R.id.earn_goexchange, "method 'earnOnClick'");
        view.setOnClickListener(new EarnActivity$$ViewInjector$1(activity));
        view = finder.findRequiredView(source, R.id.topay_help, "method 'earnOnClick'");
        view.setOnClickListener(new EarnActivity$$ViewInjector$2(activity));
    }
    public static void reset(EarnActivity activity) {
        activity.chestRatBar = null;
        activity.goldenTV = null;
        activity.rootLL = null;
    }
}
