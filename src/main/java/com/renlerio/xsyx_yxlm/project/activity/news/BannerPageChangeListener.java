/*
 * Keeps a row of indicator dots in step with a banner ViewPager, and suspends the host's pull-down
 * scrolling while a page is being dragged. The constructor adds one ImageView per banner to
 * layoutBannerIndicator inside parentLayout and highlights the first. onPageSelected then sets
 * each dot to the on or off drawable. Scroll locking applies only when the activity implements
 * IPullDownDelegate.
 */
package com.renlerio.xsyx_yxlm.project.activity.news;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.view.IPullDownDelegate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
	private Activity activity;
	private JSONArray banners;
	private List<ImageView> indicators;

	public BannerPageChangeListener(Activity activity, JSONArray banners, View parentLayout) {
		this.activity = activity;
		this.banners = banners;
		LinearLayout layoutIndicators = (LinearLayout) parentLayout
				.findViewById(R.id.layoutBannerIndicator);
		this.indicators = new ArrayList<ImageView>();

		// With null banners, no dots are added and the list stays empty, so later selections
		// change nothing.
		if (banners != null) {
			ImageView iVindicator;
			for (int i = 0; i < banners.length(); i++) {
				iVindicator = new ImageView(activity);
				iVindicator.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// These padding values are in pixels, not dp.
				iVindicator.setPadding(2, 1, 2, 1);
				layoutIndicators.addView(iVindicator);
				indicators.add(iVindicator);
			}
			// The first dot is marked on before any page change is reported.
			onPageSelected(0);
		}

	}

	public void hideTextView() {
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (activity instanceof IPullDownDelegate) {
			// A non-zero offset means the pager sits between two pages mid-swipe. Once it settles
			// at offset 0, pull-down scrolling is enabled again.
			if (positionOffsetPixels > 0) {
				((IPullDownDelegate) activity).setScrollEnable(false);
			} else {
				((IPullDownDelegate) activity).setScrollEnable(true);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		String tmp = position + "";
		for (int i = 0; i < indicators.size(); i++) {
			ImageView indicator = indicators.get(i);
			// A position at or beyond the number of dots leaves every dot off.
			if (i == position) {
				indicator.setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.banner_indicator_on));
			} else {
				indicator.setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.banner_indicator_off));
			}
		}
	}
}
