/*
 * Pager adapter that shows each BannerBean as an image stretched to fill its page, loaded from its
 * photoUrl, and passes a tapped page's tag to ParseXSObj. beans starts empty and changes only
 * through setArrayData. getCount reports its size and records views.size() in indicatorCount,
 * which instantiateItem uses to choose between a new view and a stored one.
 */
package com.renlerio.xsyx_yxlm.support.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.manager.ParseXSObj;
import com.renlerio.xsyx_yxlm.project.bean.BannerBean;

import java.util.ArrayList;
import java.util.List;

public class BannerDefaultPagerAdapter extends PagerAdapter implements
		OnClickListener {
	ParseXSObj parser;
	ImageLoader imageLoader;
	ArrayList<BannerBean> beans = new ArrayList<BannerBean>();
	List<ImageView> views = new ArrayList<ImageView>();
	int count, indicatorCount;
	Context context;

	public BannerDefaultPagerAdapter(Context context) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		// A null argument leaves beans empty, so getCount is 0 until setArrayData gets data.
		this.setArrayData(null);
	}

	private ImageView createImageView() {
		ImageView view = new ImageView(context);
		view.setScaleType(ScaleType.FIT_XY);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		count = beans.size();
		indicatorCount = views.size();
		return count;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		BannerBean bean = beans.get(position);
		ImageView imageView;
		// Positions at or past the snapshot get a new view stored at their index in views.
		if (position >= indicatorCount) {
			imageView = this.createImageView();
			// Pads with nulls so the set below has a slot: with 2 stored views and position 4,
			// indexes 2 and 3 become null and index 4 holds the new view.
			while (views.size() <= position) {
				views.add(null);
			}
			views.set(position, imageView);
		} else {
			imageView = views.get(position);
			if (imageView == null) {
				imageView = this.createImageView();
				views.set(position, imageView);
			}
		}
		imageView.setTag(R.id.tagData, bean);
		imageView.setOnClickListener(this);
		imageLoader.displayImage(bean.photoUrl, imageView);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void onClick(View v) {
		/** 点击了Banner */
		Object obj = v.getTag(R.id.tagData);
		// Any non-null tag is passed on, and the parser is created on the first tap.
		if (obj != null) {
			if (this.parser == null) {
				parser = new ParseXSObj(context);
			}
			parser.parseData(obj);
		}
	}

	public BannerDefaultPagerAdapter setArrayData(ArrayList<BannerBean> datas) {
		// Null or empty data keeps the previous beans; the elements are copied into beans, and
		// returning this lets calls chain.
		if (datas != null && !datas.isEmpty()) {
			beans.clear();
			beans.addAll(datas);
		}
		return this;
	}

}
