package com.renlerio.xsyx_yxlm.support.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Adapter;
import android.widget.ScrollView;

/**
 * Base of the waterfall list: a scrolling container whose content comes from an adapter. Unlike
 * android.widget.AdapterView it is a ScrollView, so scrolling, flinging and edge effects come from
 * the framework.
 */
public abstract class PLA_AdapterView<T extends Adapter> extends ScrollView {

	/** Called when an item of the list is tapped. */
	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener onItemClickListener;
	private View emptyView;

	public PLA_AdapterView(Context context) {
		super(context);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	/** Number of list positions, header and footer included. */
	public abstract int getCount();

	/** First list position on screen, or -1 when none is. */
	public abstract int getFirstVisiblePosition();

	/** Last list position on screen, or -1 when none is. */
	public abstract int getLastVisiblePosition();

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public final OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	/** Plays the click sound and calls the item click listener; false if there is none. */
	public boolean performItemClick(View view, int position, long id) {
		if (onItemClickListener == null) {
			return false;
		}
		playSoundEffect(SoundEffectConstants.CLICK);
		onItemClickListener.onItemClick(this, view, position, id);
		return true;
	}

	/**
	 * View shown while the adapter is empty and hidden otherwise. The list itself stays visible
	 * so pull-to-refresh keeps working.
	 */
	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
		T adapter = getAdapter();
		updateEmptyStatus(adapter == null || adapter.isEmpty());
	}

	public View getEmptyView() {
		return emptyView;
	}

	protected void updateEmptyStatus(boolean empty) {
		if (emptyView != null) {
			emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		}
	}
}
