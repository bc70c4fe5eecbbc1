/*
 * A clickable item view that inflates its own layout and shows one JSON entry. refreshData writes
 * a two-line styled text from tit1 and tit2 into desTV, loads the ico URL into iv, and returns the
 * view for chaining.
 */
package com.renlerio.xsyx_yxlm.project.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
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

public class AdWallItemView extends RelativeLayout {

	/**
	 * Reused across refreshData calls, so each call must empty it first.
	 */
	SpannableStringBuilder text = new SpannableStringBuilder();
	@InjectView(R.id.tv_des)
	TextView desTV;
	@InjectView(R.id.iv)
	ImageView iv;

	public AdWallItemView(Context context) {
		super(context);
		initView(context);
	}

	public AdWallItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.item_ad_wall, this);
		ButterKnife.inject(this);
		setClickable(true);
		setBackgroundResource(R.drawable.home_item_bg_shape);
	}

	/**
	 * A missing tit1 or tit2 falls back to a fixed default instead of empty text.
	 */
	public AdWallItemView refreshData(JSONObject json) {
		String title = json.optString("tit1", "任务");
		String des = json.optString("tit2", "des");
		text.clear();
		text.clearSpans();

		text.append(title);
		text.append("\n" + des);
		// The span range skips the title and the newline. For title 任务 and des des, the text is
		// 任务\ndes with length 6, so start is 2 and the spans cover indices 3 to 6.
		int start = title.length();
		int total = text.length();
		// the description line after the title is shown smaller and colored
		text.setSpan(new RelativeSizeSpan(0.8F), start + 1, total,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		text.setSpan(
				new ForegroundColorSpan(
						getResources().getColor(2131099777)),
						start + 1, total,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		desTV.setText(text);
		ImageLoader.getInstance().displayImage(json.optString("ico"), iv);
		return this;
	}

}
