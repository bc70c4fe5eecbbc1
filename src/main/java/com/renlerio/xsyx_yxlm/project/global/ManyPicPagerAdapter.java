/*
 * Banner pager adapter that groups BannerBean images three to a page. setData copies the list,
 * drops the built pages and grows a pool of ImageViews to one per banner. instantiateItem then
 * builds each page's LinearLayout from its slice of banners and pooled images on first use and
 * caches it. A tap on an image hands its BannerBean to ParseXSObj, and POSITION_NONE makes the
 * pager rebuild every page after notifyDataSetChanged.
 */
package com.renlerio.xsyx_yxlm.project.global;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.manager.ParseXSObj;
import com.renlerio.xsyx_yxlm.project.bean.BannerBean;

import java.util.ArrayList;

public class ManyPicPagerAdapter extends PagerAdapter implements
		View.OnClickListener {

	Context context;

	/**
	 * One ImageView per banner index; the pool only grows, and views past dataCount are never
	 * placed on a page.
	 */
	ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * Built pages by page index, null until that page is first instantiated.
	 */
	ArrayList<LinearLayout> pageLayouts = new ArrayList<LinearLayout>();
	ArrayList<BannerBean> banners = new ArrayList<BannerBean>();

	ImageLoader imageLoader;

	/**
	 * Banner count from the last setData; the page count is derived from it.
	 */
	int dataCount;

	int pageSize = 3;

	int padding;

	LinearLayout.LayoutParams itemLayoutParams;
	ParseXSObj xsObjParser;

	public ManyPicPagerAdapter(Context context) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		padding = context.getResources().getDimensionPixelSize(
				R.dimen.padding_5);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// Pages round up, e.g. 7 banners at pageSize 3 give ceil(7/3) = 3 pages with one image on
		// the last, and 0 banners give 0 pages.
		return (int) Math.ceil((double) dataCount / pageSize);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int startIndex = position * pageSize;
		int endIndex = startIndex + pageSize;
		if (itemLayoutParams == null)
			itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
		LinearLayout itemLayout;
		// Pads the cache with nulls so get(position) works for a page not built yet.
		while (pageLayouts.size() <= position)
			pageLayouts.add(null);
		itemLayout = pageLayouts.get(position);
		if (itemLayout == null) {
			itemLayout = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.two_bannerimageview, null);
			// With 7 banners, page 1 takes indices 3 to 5, while the dataCount bound trims page 2
			// to index 6 only.
			for (int i = startIndex; i < dataCount && i < endIndex; i++) {
				BannerBean bn = banners.get(i);
				ImageView imageView = imageViews.get(i);
				if (imageView != null) {
					itemLayout.addView(imageView, itemLayoutParams);
					imageLoader.displayImage(bn.photoUrl, imageView);
					imageView.setTag(bn);
					imageView.setOnClickListener(this);
				}
			}
			pageLayouts.set(position, itemLayout);
		}
		container.addView(itemLayout, ViewPager.LayoutParams.MATCH_PARENT,
				ViewPager.LayoutParams.MATCH_PARENT);
		return itemLayout;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		// Only views tagged with a BannerBean in instantiateItem are handled; the parser is
		// created on the first tap.
		if (tag == null || !(tag instanceof BannerBean))
			return;
		if (xsObjParser == null)
			xsObjParser = new ParseXSObj(context);
		xsObjParser.parseData(tag);
	}

	public void setData(ArrayList<BannerBean> data) {
		// A null list leaves the banners, pages and pool unchanged.
		if (data != null) {
			banners.clear();
			banners.addAll(data);
			// Old pages release their ImageViews so the pooled views have no parent when new pages
			// add them again.
			for (LinearLayout page : pageLayouts)
				if (page != null)
					page.removeAllViews();
			pageLayouts.clear();
			dataCount = banners.size();
			int cc = dataCount - imageViews.size();
			while (cc > 0) {
				cc--;
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(padding, padding, padding, padding);
				imageViews.add(imageView);
			}
		}
	}
}
