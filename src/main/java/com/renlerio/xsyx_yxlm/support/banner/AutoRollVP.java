/*
 * Banner view that inflates a pager and a row of dot indicators, then advances the pager on a
 * timer. setPagerAdapter installs the given adapter, or a BannerDefaultPagerAdapter when it gets
 * null, and adds one dot per page; onPageSelected moves the highlight between dots. startRoll
 * starts a background loop that posts to rollHandler every 4.6 seconds, and the handler changes
 * the page on its own thread. stopRoll or detaching from the window clears rolling, which ends the
 * loop.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.view.MyViewPager;

import java.util.ArrayList;

public class AutoRollVP extends RelativeLayout implements
		OnPageChangeListener {

	@InjectView(R.id.vp)
	MyViewPager vp;
	@InjectView(R.id.ll)
	LinearLayout ll;

	private ArrayList<ImageView> indicatorViews;

	private Context context;
	private PagerAdapter pagerAdapter;

	public AutoRollVP(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public AutoRollVP(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.autorollviewpager, this);
		ButterKnife.inject(this);
	}

	/**
	 * The adapter it installs starts with no data, so getCount is 0; pageCount and the dots are
	 * not updated here.
	 */
	public void initDefaultPagerAdapter() {
		BannerDefaultPagerAdapter pagerAdapter = new BannerDefaultPagerAdapter(
				context);
		this.vp.setAdapter(pagerAdapter);
		this.vp.setOnPageChangeListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clearing rolling lets the loop end at its next check, so a detached banner stops
		// scheduling page changes.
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

	@Override
	public void onPageSelected(int arg0) {
		// While pageCount is still 0 the dots are left alone. Moving from page 2 to page 3 turns
		// dot 2 back to indicator_r and sets dot 3 to indicator_s.
		if (pageCount > 0) {
			((ImageView) ll.getChildAt(currentPage))
					.setImageResource(R.drawable.indicator_r);
			((ImageView) ll.getChildAt(arg0))
					.setImageResource(R.drawable.indicator_s);
			currentPage = arg0;
		}
	}

	public AutoRollVP setHeight(int height) {
		vp.getLayoutParams().height = height;
		return this;
	}

	public void setPagerAdapter(PagerAdapter pagerAdapter) {
		if (pagerAdapter == null) {
			initDefaultPagerAdapter();
		} else {
			this.vp.setAdapter(pagerAdapter);
		}
		this.pagerAdapter = this.vp.getAdapter();
		pageCount = this.pagerAdapter.getCount();
		if (indicatorViews == null) {
			indicatorViews = new ArrayList<ImageView>(pageCount);
		}
		// Dots are only added, never removed: with 3 dots and a count of 5, dots 3 and 4 are
		// added, while a count below the dot count keeps the extra dots.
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
		this.vp.setOnPageChangeListener(this);
	}

	public AutoRollVP setWidth(int width) {
		vp.getLayoutParams().width = width;
		return this;
	}

	int pageCount;
	/**
	 * Runs on the thread that creates the view; message 1 carries the target page in arg1 and is
	 * applied only while vp is enabled and shown.
	 */
	@SuppressLint("HandlerLeak")
	Handler rollHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String str = new StringBuilder().append(msg.what).toString();
			if (msg.what == 1) {
				pageCount = vp.getAdapter().getCount();
				if (vp != null && vp.isEnabled() && vp.isShown()) {
					vp.setCurrentItem(msg.arg1);
				}
			}
			super.handleMessage(msg);
		}
	};

	boolean rolling = false;
	Thread rollThread;

	/**
	 * A second call while rolling does nothing. The loop runs on its own thread.
	 */
	public void startRoll() {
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
							int count = pageCount;
							if (count > 0 && vp != null && vp.isEnabled() && vp.isShown()) {
								Message msg = rollHandler.obtainMessage(1);
								msg.arg1 = (currentPage + 1) % count;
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
