/*
 * Supplies ViewPager pages for a banner strip, one full-stretch ImageView per entry of a
 * JSONArray. Each page stores its JSON object as the view tag and sends clicks to the hosting
 * activity. The image URL comes from "ico", or else from "PicUrl", and is loaded through the
 * ImageLoader singleton. Each page is keyed by its own view, so isViewFromObject compares identity
 * and destroyItem removes that same view.
 */
package com.renlerio.xsyx_yxlm.project.activity.news;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerAdapter extends PagerAdapter {
	protected JSONArray items;
	protected Activity activity;

	private ImageLoader imageLoader;

	public BannerAdapter(Activity act, JSONArray objs) {
		this.activity = act;
		this.items = objs;
		this.imageLoader = ImageLoader.getInstance();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		// items must not be null; the page count is simply the array length.
		return items.length();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ImageView imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setClickable(true);
		// The hosting activity must implement View.OnClickListener, or this cast throws
		// ClassCastException. The listener can read the tagged JSON object to tell which banner
		// was tapped.
		imageView.setOnClickListener((View.OnClickListener) activity);
		try {
			JSONObject object = items.getJSONObject(position);
			imageView.setTag(object);
			// "ico" wins when both keys are present. An entry with neither key still gives a
			// blank, clickable page.
			if (object.has("ico"))
				imageLoader.displayImage(object.getString("ico"), imageView);
			else if (object.has("PicUrl")) {
				imageLoader.displayImage(object.getString("PicUrl"), imageView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		((ViewPager) container).addView(imageView);
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

}
