/*
 * A voucher-style item view that inflates its layout and sizes itself from a dimension resource.
 * refreshData shows one JSON entry's icon and caption and returns the view for chaining.
 */
package com.renlerio.xsyx_yxlm.project.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.xsyx_yxlm.R;

import org.json.JSONObject;

public class ExchangeItemView extends RelativeLayout {
	int itemPadding;

	public ExchangeItemView(Context context) {
		super(context);
		initView(context);
	}

	@InjectView(R.id.iv)
	ImageView iv;

	@InjectView(R.id.tv)
	TextView tv;

	public ExchangeItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.item_exchange, this);
		ButterKnife.inject(this);
		setBackgroundResource(R.drawable.home_voucher_bg);
		// Vertical padding is half the horizontal, and the minimum height is eight times the
		// padding. A 16px padding gives 8px top and bottom and a 128px minimum height.
		itemPadding = getResources()
				.getDimensionPixelSize(R.dimen.home_item_padding);
		setPadding(itemPadding, itemPadding / 2, itemPadding, itemPadding / 2);
		setMinimumHeight(itemPadding * 8);
	}

	/**
	 * Null data, an empty ico, or an empty des and title leave the current image or text in place;
	 * des takes priority over title.
	 */
	public ExchangeItemView refreshData(JSONObject data) {
		if (data == null) {
			return this;
		}
		String imgUrl = data.optString("ico");
		String imgTip = data.optString("des");
		String imgTitle = data.optString("title");

		if (!TextUtils.isEmpty(imgUrl)) {
			ImageLoader.getInstance().displayImage(imgUrl, iv);
		}
		if (!TextUtils.isEmpty(imgTip)) {
			tv.setText(imgTip);
		} else if (!TextUtils.isEmpty(imgTitle)) {
			tv.setText(imgTitle);
		}
		return this;
	}
}
