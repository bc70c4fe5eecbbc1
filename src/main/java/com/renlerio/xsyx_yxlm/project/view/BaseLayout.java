/*
 * A screen frame that inflates a title bar, an optional ad strip and a content layout into one
 * RelativeLayout, and attaches a swipe-back gesture to the hosting activity. The constructor does
 * all setup in order: labels, base layout and view binding, the ad decision, the content child,
 * then the swipe layer. Later calls customize the title bar, either through setButtonTypeAndInfo
 * on the bound buttons and tvInfo or by adding inflated views that hide the matching default view.
 */
package com.renlerio.xsyx_yxlm.project.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.galribex.AdViewLayout;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.common.DipUtils;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.main.LoLApplication;
import com.renlerio.xsyx_yxlm.support.swipback.SwipeBackLayout;

public class BaseLayout extends RelativeLayout {
	private LayoutInflater inflater;
	private RelativeLayout titleBar;
	@InjectView(R.id.leftButton)
	public Button leftButton;
	@InjectView(R.id.rightButton)
	public Button righButton;
	public TextView tvInfo;
	private Activity activity;
	SwipeBackLayout swipeLayout;
	private RelativeLayout adContainer;
	private AdViewLayout adView;
	String backLabel, closeLabel;
	public BaseLayout(Activity activity, int layout, boolean ifShowAd) {

		super(activity);
		this.activity = activity;
		final Resources resources = getResources();
		backLabel = resources.getString(R.string.menu_back);
		closeLabel = resources.getString(R.string.menu_close);
		inflater = LayoutInflater.from(activity);
		inflater.inflate(R.layout.layout_base, this);
		ButterKnife.inject(this);
		setBackgroundColor(resources.getColor(R.color.grey));
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		tvInfo = (TextView) findViewById(R.id.centerButton);
		adContainer = (RelativeLayout) findViewById(R.id.ad_container);

		// When showAD is off, the ad container keeps the visibility the base layout gives it.
		// Otherwise ifShowAd and the VIP flag decide between hiding it and filling it.
		if(LoLApplication.showAD){
			if (ifShowAd) {
				if (GlobleVar.isVip){
					adContainer.setVisibility(View.GONE);
					adContainer.removeAllViews();
				} else {
					adContainer.setVisibility(View.VISIBLE);
					adView = new AdViewLayout((Activity) getContext(),
							"YOUR_ADVIEW_SDK_KEY");
					// The ad strip is 48dp tall converted to pixels, for example 96px at density
					// 2.0.
					int h = (int) (TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 48, activity
									.getResources().getDisplayMetrics()));
					adContainer.addView(adView, LayoutParams.MATCH_PARENT, h);
				}
			} else {
				adContainer.removeAllViews();
				adContainer.setVisibility(View.GONE);
			}
		}

		// A positive value is taken as a layout resource. Its root gets full-size params placed
		// below the title bar and above the ad container, so it fills the space between them.
		if (layout > 0) {
			View childView = inflater.inflate(layout, this, false);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			params.addRule(BELOW, R.id.title_bar);
			params.addRule(ABOVE, R.id.ad_container);
			addView(childView, params);
		}
		// The swipe layer is attached to the activity after the content is built; setSlidingEnable
		// later toggles its gesture.
		swipeLayout = new SwipeBackLayout(this.activity);
		swipeLayout.attachToActivity(this.activity);
		swipeLayout.setSwipeListener(new SwipeBackLayout.SwipeListener() {
			@Override
			public void onScrollStateChange(int state, float scrollPercent) {
				String log = "onScrollStateChange" + state + "--"
						+ scrollPercent;
			}

			@Override
			public void onEdgeTouch(int edgeFlag) {
				String log = "onEdgeTouch--" + edgeFlag;
			}

			@Override
			public void onScrollOverThreshold() {

			}
		});
	}

	/**
	 * Inflates with no parent, so the root's own layout params are not applied; callers add the
	 * view with params they build.
	 */
	private View inflateView(int hid) {
		return ((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(hid, null);
	}

	public void hideTitleView() {
		titleBar.setVisibility(View.GONE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * An empty leftText or rightText hides that button. A leftText equal to the back label shows
	 * the back drawable, one equal to the close string shows the close drawable with no text, and
	 * anything else becomes the button text. An empty infoText leaves the current title unchanged.
	 */
	public void setButtonTypeAndInfo(String leftText, String infoText,
			String rightText) {
		Resources res = getResources();
		if (TextUtils.isEmpty(leftText)) {
			leftButton.setVisibility(View.GONE);
		} else {
			leftButton.setVisibility(View.VISIBLE);
			if (TextUtils.equals(backLabel, leftText)) {
				leftButton.setBackgroundResource(0);
				leftButton.setBackgroundResource(R.drawable.titlebar_back);
			} else if (TextUtils.equals(res.getString(R.string.menu_close),
					leftText)) {
				leftButton.setBackgroundResource(R.drawable.close);
				leftButton.setText("");
			} else {
				leftButton.setText(leftText);
			}
		}

		if (TextUtils.isEmpty(rightText)) {
			righButton.setVisibility(View.GONE);
		} else {
			righButton.setVisibility(View.VISIBLE);
			righButton.setText(rightText);
		}
		if (!TextUtils.isEmpty(infoText)) {
			setTitle(infoText);
		}
	}

	public void setSlidingEnable(boolean isEnable) {
		swipeLayout.setEnableGesture(isEnable);
	}

	public void setTitle(String str) {
		tvInfo.setText(str);
	}

	/**
	 * An id of 0 is ignored. Otherwise the default left button is hidden and the inflated view is
	 * pinned to the left edge, vertically centred, 4dp in. Each call adds another view.
	 */
	public void setTitleBarLeftView(int lid) {
		if (lid == 0) {
			return;
		}
		leftButton.setVisibility(View.GONE);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_VERTICAL);
		params.addRule(ALIGN_PARENT_LEFT);
		params.leftMargin = DipUtils.dip2px(getContext(), 4);
		titleBar.addView(inflateView(lid), params);
	}

	public void setTitleBarMiddleView(int mid) {
		if (mid == 0) {
			return;
		}
		setTitleBarMiddleView(inflateView(mid));
	}

	/**
	 * Hides tvInfo and adds the view centred over the whole title bar; repeated calls stack views
	 * rather than replace the last one.
	 */
	public void setTitleBarMiddleView(View view) {
		tvInfo.setVisibility(View.GONE);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params.addRule(CENTER_IN_PARENT);
		titleBar.addView(view, params);
	}

	/**
	 * Mirrors setTitleBarLeftView for the right side: 0 is ignored, otherwise the right button is
	 * hidden and the view is aligned right with a 4dp margin.
	 */
	public void setTitleBarRightView(int rid) {
		if (rid == 0) {
			return;
		}
		righButton.setVisibility(View.GONE);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_VERTICAL);
		params.addRule(ALIGN_PARENT_RIGHT);
		params.rightMargin = DipUtils.dip2px(getContext(), 4);
		titleBar.addView(inflateView(rid), params);
	}
}
