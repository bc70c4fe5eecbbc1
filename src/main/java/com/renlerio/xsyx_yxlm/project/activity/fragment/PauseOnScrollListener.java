package com.renlerio.xsyx_yxlm.project.activity.fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.xsyx_yxlm.support.xlist.PLA_AbsListView;
import com.renlerio.xsyx_yxlm.support.xlist.PLA_AbsListView.OnScrollListener;

/**
 * An implementation of {@link OnScrollListener}
 * which pauses
 * {@linkplain ImageLoader#resume() image loading while a list is being scrolled}
 * . So, during fast scrolling scrolled item won't load images. Also you can
 * specify whether images will be paused during scrolling. <br />
 * Using this listener helps to make scrolling smoother
 */
public class PauseOnScrollListener implements OnScrollListener {

	private ImageLoader imageLoader;

	private final boolean pauseOnScroll;
	private final boolean pauseOnFling;

	/**
	 * Constructor
	 * 
	 * @param imageLoader
	 *            {@link com.nostra13.universalimageloader.core.ImageLoader}
	 *            instance for controlling
	 * @param pauseOnScroll
	 *            Whether {@linkplain ImageLoader#pause() pause ImageLoader
	 *            during touch scrolling}
	 * @param pauseOnFling
	 *            Whether {@linkplain ImageLoader#pause() pause ImageLoader
	 *            during fling}
	 */
	public PauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll,
			boolean pauseOnFling) {
		this(imageLoader, pauseOnScroll, pauseOnFling, null);
	}

	/**
	 * Constructor
	 * 
	 * @param imageLoader
	 *            {@link com.nostra13.universalimageloader.core.ImageLoader}
	 *            instance for controlling
	 * @param pauseOnScroll
	 *            Whether {@linkplain ImageLoader#pause() pause ImageLoader
	 *            during touch scrolling}
	 * @param pauseOnFling
	 *            Whether {@linkplain ImageLoader#pause() pause ImageLoader
	 *            during fling}
	 * @param customListener
	 *            A custom {@link OnScrollListener}; it is not used
	 */
	public PauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll,
			boolean pauseOnFling, OnScrollListener customListener) {
		this.imageLoader = imageLoader;
		this.pauseOnScroll = pauseOnScroll;
		this.pauseOnFling = pauseOnFling;
	}

	@Override
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
		switch (scrollState) {
		// Resumes on idle whatever the flags are. A pause from either scroll state is undone only
		// here.
		case OnScrollListener.SCROLL_STATE_IDLE:
			imageLoader.resume();
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			if (pauseOnScroll) {
				imageLoader.pause();
			}
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			if (pauseOnFling) {
				imageLoader.pause();
			}
			break;
		}
	}

	@Override
	public void onScroll(PLA_AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
