/*
 * Banner view that shows a list of BannerBean images in a pager with a row of dot indicators and
 * advances it on a timer. refreshData copies the beans, adds dots, builds an inner adapter that
 * loads each bean's photoUrl through ImageLoader, then calls startRoll. A tap on a page hands its
 * bean to ParseXSObj. The background loop posts to rollHandler every 4.6 seconds, and the handler
 * moves the pager. The UI thread and that loop share beans, pageCount, currentPage and rolling,
 * and stopRoll or detaching from the window clears rolling.
 */
package com.renlerio.xsyx_yxlm.support.banner;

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

public class AutoRollViewPager extends RelativeLayout implements OnPageChangeListener,
		OnClickListener {
	@InjectView(R.id.vp)
	MyViewPager vp;
	@InjectView(R.id.ll)
	LinearLayout ll;
	private ArrayList<ImageView> indicatorViews;
	ArrayList<BannerBean> beans;
	private ParseXSObj parser;
	ImageLoader imageLoader;
	private PagerAdapter adapter;
	Context context;
	ScaleType scaleType;

	public AutoRollViewPager(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public AutoRollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public AutoRollViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.autorollviewpager, this);
		ButterKnife.inject(this);
	}

	/**
	 * Sets pageCount from beans, which the roll loop uses as its modulus. Dots are only added:
	 * with 3 dots and 5 beans, dots 3 and 4 are added, but 5 dots and 3 beans keep all 5.
	 */
	private void initIndicators() {
		pageCount = beans.size();
		if (indicatorViews == null) {
			indicatorViews = new ArrayList<ImageView>(pageCount);
		}
		int s = indicatorViews.size();
		for (int i = 0; i < pageCount; i++) {
			if (i >= s) {
				ImageView imageView = new ImageView(context);
				imageView.setImageResource(R.drawable.indicator_r);
				ll.addView(imageView);
				indicatorViews.add(imageView);
			}
		}
		indicatorViews.trimToSize();
	}

	@Override
	public void onClick(View v) {
		Object obj = v.getTag(R.id.tagData);
		// Only taps on views tagged with a BannerBean, as the inner adapter's pages are, reach the
		// parser, which is created on the first such tap.
		if (obj != null && obj instanceof BannerBean) {
			if (parser == null) {
				parser = new ParseXSObj(context);
			}
			parser.parseData(obj);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		rolling = false;
		super.onDetachedFromWindow();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	int currentPage = 0;

	/**
	 * Updates the dots in ll that initIndicators built. Positions without a dot, as with an
	 * adapter given to setAdapter, are skipped.
	 */
	@Override
	public void onPageSelected(int arg0) {
		ImageView previous = (ImageView) ll.getChildAt(currentPage);
		if (previous != null) {
			previous.setImageResource(R.drawable.indicator_r);
		}
		ImageView selected = (ImageView) ll.getChildAt(arg0);
		if (selected != null) {
			selected.setImageResource(R.drawable.indicator_s);
		}
		currentPage = arg0;
	}

	public void refreshData(List<BannerBean> datas) {
		// Null or empty input keeps the current beans and does not restart rolling.
		if (datas == null || datas.isEmpty()) {
			return;
		}
		if (beans == null) {
			beans = new ArrayList<BannerBean>(datas);
		} else {
			beans.clear();
			beans.addAll(datas);
		}
		// The caller's list is emptied after its items are copied, so the caller no longer holds
		// the data in it.
		datas.clear();
		beans.trimToSize();
		this.initIndicators();
		// A new adapter is built the first time, or when vp has none; otherwise the current
		// adapter, including one given to setAdapter, is notified. POSITION_NONE from
		// getItemPosition makes the pager recreate every page with the new beans.
		if (adapter == null || vp.getAdapter() == null) {
			if (imageLoader == null) {
				imageLoader = ImageLoader.getInstance();
			}
			adapter = new PagerAdapter() {
				List<ImageView> views = new ArrayList<ImageView>(
						AutoRollViewPager.this.beans.size());
				// Holds the views.size() value taken at each getCount call; instantiateItem treats
				// positions at or past it as new pages.
				int cachedCount;

				@Override
				public void destroyItem(ViewGroup container, int position,
						Object object) {
					container.removeView((View) object);
				}

				@Override
				public int getCount() {
					cachedCount = views.size();
					return AutoRollViewPager.this.beans.size();
				}

				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					BannerBean bean = AutoRollViewPager.this.beans
							.get(position);
					ImageView imageView;
					// Positions below the snapshot reuse the stored view, and positions at or past
					// it get a new view appended to views.
					if (position >= cachedCount) {
						imageView = new ImageView(AutoRollViewPager.this.context);
						if (AutoRollViewPager.this.scaleType != null) {
							imageView
									.setScaleType(AutoRollViewPager.this.scaleType);
						} else {
							imageView.setScaleType(ScaleType.FIT_XY);
						}
						views.add(imageView);
					} else {
						imageView = views.get(position);
						if (imageView == null) {
							imageView = new ImageView(
									AutoRollViewPager.this.context);
							if (AutoRollViewPager.this.scaleType != null) {
								imageView
										.setScaleType(AutoRollViewPager.this.scaleType);
							} else {
								imageView.setScaleType(ScaleType.FIT_XY);
							}
							views.add(position, imageView);
						}
					}
					// onClick reads this tag to find the bean of a tapped page.
					imageView.setTag(R.id.tagData, bean);
					imageView
							.setOnClickListener(AutoRollViewPager.this);
					imageLoader.displayImage(bean.photoUrl, imageView);
					container.addView(imageView);
					return imageView;
				}

				@Override
				public int getItemPosition(Object object) {
					return POSITION_NONE;
				}

				@Override
				public boolean isViewFromObject(View arg0, Object arg1) {
					return arg0 == arg1;
				}
			};
			vp.setAdapter(adapter);
			vp.setOnPageChangeListener(this);
		} else {
			adapter.notifyDataSetChanged();
		}
		this.startRoll();
	}

	/**
	 * Keeps beans and the dots as they are; startRoll rolls only when beans is non-empty, and only
	 * refreshData fills beans.
	 */
	public void setAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
		vp.setAdapter(this.adapter);
		vp.setOnPageChangeListener(this);
	}

	public AutoRollViewPager setHeight(int height) {
		vp.getLayoutParams().height = height;
		return this;
	}

	public AutoRollViewPager setScaleType(ScaleType type) {
		scaleType = type;
		return this;
	}

	public void setWidth(int width) {
		vp.getLayoutParams().width = width;
	}

	int pageCount;
	@SuppressLint("HandlerLeak")
	Handler rollHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String str = new StringBuilder().append(msg.what).toString();
			if (msg.what == 1) {
				if (vp != null && vp.isEnabled() && vp.isShown()) {
					vp.setCurrentItem(msg.arg1);
				}
			}
			super.handleMessage(msg);
		}
	};

	boolean rolling = false;
	Thread rollThread;

	public void startRoll() {
		// Refuses to roll without data or an adapter and clears rolling; since refreshData sets
		// pageCount from the same non-empty beans, the modulus in the loop is above zero.
		if (beans == null || beans.isEmpty() || adapter == null
				|| vp.getAdapter() == null) {
			rolling = false;
			return;
		}
		if (!rolling) {
			rolling = true;
			// Moves to the next page every 4.6 seconds until rolling is cleared
			rollThread = new Thread() {
				@Override
				public void run() {
					// A loop that a later startRoll replaced ends too, so one loop rolls.
					while (rolling && rollThread == this) {
						try {
							Thread.sleep(4600);
							if (vp != null && vp.isEnabled() && vp.isShown()) {
								Message msg = rollHandler.obtainMessage(1);
								// Wraps from the last page to the first: with 4 pages and
								// currentPage 3, (3 + 1) % 4 gives page 0.
								msg.arg1 = (currentPage + 1) % pageCount;
								msg.sendToTarget();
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
	}

	public void stopRoll() {
		rolling = false;
	}
}
