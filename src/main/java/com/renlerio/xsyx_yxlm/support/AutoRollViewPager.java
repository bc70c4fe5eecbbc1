/*
 * Banner carousel: refreshData copies a list of banners, adds one indicator dot per page, and
 * builds or refreshes a pager adapter that loads each banner image into an ImageView. It then
 * starts a background thread that advances the page every 4.6 seconds. That thread never touches
 * views; it posts a what=1 message with the next index in arg1 to a Handler, which switches the
 * page on the thread that created the view. onPageSelected swaps dot drawables and records
 * currentIndex, which the next tick reads, and tapping a page hands its banner to ParseXSObj.
 */
package com.renlerio.xsyx_yxlm.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.manager.ParseXSObj;
import com.renlerio.xsyx_yxlm.project.bean.BannerBean;
import com.renlerio.xsyx_yxlm.project.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class AutoRollViewPager extends RelativeLayout implements
		OnPageChangeListener, OnClickListener {

	@InjectView(R.id.auto_roll_ll)
	LinearLayout indicatorLayout;
	@InjectView(R.id.auto_roll_vp)
	MyViewPager viewPager;

	/**
	 * Index of the page whose dot is highlighted; the roll thread computes the next page from it.
	 */
	int currentIndex = 0;

	/**
	 * Loop flag for the roll thread, cleared by stopRoll, onDetachedFromWindow, or a startRoll
	 * with nothing to show. The thread exits once its current sleep ends.
	 */
	boolean rolling = false;

	ArrayList<BannerBean> banners;

	ScaleType scaleType;

	Thread rollThread;

	Context context;

	/**
	 * Banner count captured in setupPages; the roll thread uses it as the modulus when wrapping
	 * past the last page.
	 */
	int count;

	ImageLoader imageLoader;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String msgwhat = msg.what + "";
			if (msg.what == 1 && viewPager != null) {
				if (viewPager.isEnabled() && viewPager.isShown()) {
					viewPager.setCurrentItem(msg.arg1);
				}
			}
			super.handleMessage(msg);
		}
	};

	private ArrayList<ImageView> dots;
	private PagerAdapter adapter;
	private ParseXSObj parser;

	/**
	 * Changes the existing layout params in place and returns this so the call can be chained with
	 * setScaleType.
	 */
	public AutoRollViewPager setHeight(int detachWindowShowing) {
		ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
		layoutParams.height = detachWindowShowing;
		return this;
	}

	public AutoRollViewPager setScaleType(ScaleType scaleType) {
		this.scaleType = scaleType;
		return this;
	}

	public void setWidth(int imageWidth) {
		ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
		layoutParams.width = imageWidth;
	}

	public AutoRollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public AutoRollViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public AutoRollViewPager(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		// Inflating into this before injecting is required, because the injector's required-view
		// lookups need the pager and dot layout to exist.
		LayoutInflater.from(context).inflate(R.layout.widget_auto_rollvp, this);
		ButterKnife.inject(this);
	}

	private void setupPages() {
		// Precondition: banners is non-null; refreshData fills it before calling this.
		count = banners.size();
		if (dots == null) {
			dots = new ArrayList<ImageView>(count);
		}
		int size = dots.size();
		// only add indicator dots for pages that do not have one yet
		for (int i = 0; i < count; i++) {
			if (i >= size) {
				final ImageView view = new ImageView(context);
				view.setImageResource(R.drawable.btn_goods_indicator_tag2);
				indicatorLayout.addView(view);
				dots.add(view);
			}
		}
		dots.trimToSize();
		// Once an adapter is attached, new data only triggers notifyDataSetChanged. Because
		// getItemPosition returns POSITION_NONE, every page is then rebuilt from the updated
		// banners.
		if (adapter != null && viewPager.getAdapter() != null) {
			adapter.notifyDataSetChanged();
		} else {
			if (imageLoader == null) {
				imageLoader = ImageLoader.getInstance();
			}
			adapter = new PagerAdapter() {

				List<ImageView> views = new ArrayList<ImageView>(banners.size());

				int cachedCount;

				@Override
				public void destroyItem(ViewGroup container, int position,
						Object object) {
					container.removeView((View) object);
				}

				@Override
				public int getCount() {
					// Snapshot of the cached view count, which instantiateItem reads to decide
					// between creating a new ImageView and reusing a cached one.
					cachedCount = views.size();
					return banners.size();
				}

				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					BannerBean data = banners.get(position);
					ImageView imageTo;
					// Views beyond the snapshot are created with the configured scale type (FIT_XY
					// when none was set) and appended to the cache.
					if (position >= cachedCount) {
						imageTo = new ImageView(context);
						if (scaleType != null) {
							imageTo.setScaleType(scaleType);
						} else {
							imageTo.setScaleType(ScaleType.FIT_XY);
						}
						views.add(imageTo);
					} else {
						imageTo = views.get(position);
						if (imageTo == null) {
							imageTo = new ImageView(context);
							if (scaleType != null) {
								imageTo.setScaleType(scaleType);
							} else {
								imageTo.setScaleType(ScaleType.FIT_XY);
							}
							views.add(position, imageTo);
						}
					}
					// The banner is stored under the thumbImageView key so onClick can recover it
					// from the tapped view.
					imageTo.setTag(R.id.thumbImageView, data);
					imageTo.setOnClickListener(AutoRollViewPager.this);
					imageLoader.displayImage(data.photoUrl, imageTo);
					container.addView(imageTo);
					return imageTo;
				}

				@Override
				public boolean isViewFromObject(View view, Object object) {
					return view == object;
				}

				@Override
				public int getItemPosition(Object object) {
					return POSITION_NONE;
				}

			};
			viewPager.setAdapter(adapter);
			viewPager.setOnPageChangeListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Views without a BannerBean tag are ignored; the parser is created on the first tap and
		// reused after that.
		Object object = v.getTag(R.id.thumbImageView);
		if (object != null) {
			if (object instanceof BannerBean) {
				if (parser == null)
					parser = new ParseXSObj(context);
				parser.parseData(object);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the roll loop so it does not keep posting page changes after the view leaves the
		// window.
		rolling = false;
		super.onDetachedFromWindow();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Assumes one dot exists per page index. For example, moving from page 2 to page 0 resets dot
	 * 2 to the plain drawable and marks dot 0 as selected.
	 */
	@Override
	public void onPageSelected(int position) {
		((ImageView) indicatorLayout.getChildAt(currentIndex))
				.setImageResource(R.drawable.btn_goods_indicator_tag2);
		((ImageView) indicatorLayout.getChildAt(position))
				.setImageResource(R.drawable.btn_goods_indicator_tag_selector);
		currentIndex = position;
	}

	/**
	 * Null or empty input changes nothing and does not start rolling. Otherwise the banners are
	 * copied and the caller's list is emptied, so callers must not rely on its contents
	 * afterwards.
	 */
	public void refreshData(List<BannerBean> data) {
		if (data != null && !data.isEmpty()) {
			if (banners == null)
				banners = new ArrayList<BannerBean>(data);
			else {
				banners.clear();
				banners.addAll(data);
			}
			data.clear();
			banners.trimToSize();
			setupPages();
			startRoll();
		}
	}

	/**
	 * Starts a loop only when there are banners and an attached adapter, and only if none is
	 * flagged as running. With no pages it clears the flag instead.
	 */
	public void startRoll() {
		if (banners != null && !banners.isEmpty() && adapter != null
				&& viewPager.getAdapter() != null) {
			if (!rolling) {
				rolling = true;
				rollThread = new Thread() {
					@Override
					public void run() {
						// A loop that a later startRoll replaced ends too, so one loop rolls.
						while (rolling && rollThread == this) {
							try {
								// 4600 ms between ticks. Example with count 3 and currentIndex 2:
								// arg1 = (2 + 1) % 3 = 0, wrapping back to the first page.
								sleep(4600);
								if (viewPager != null) {
									if (viewPager.isEnabled()
											&& viewPager.isShown()) {
										Message message = handler
												.obtainMessage(1);
										message.arg1 = (currentIndex + 1)
												% count;
										message.sendToTarget();
									}
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						super.run();
					}
				};
				rollThread.start();
			}
		} else {
			rolling = false;
		}
	}

	/**
	 * Takes effect lazily: the thread notices on its next check, up to one sleep period later.
	 */
	public void stopRoll() {
		rolling = false;
	}
}
