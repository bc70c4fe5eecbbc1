/*
 * Adapter base that surrounds a subclass's data items with an optional header view at position 0
 * and an optional footer view after the last item. getItemCount recomputes the data, header and
 * footer counts. getItemViewType reads those stored counts, so it depends on getItemCount having
 * run first. Header and footer rows use R.id.head and R.id.foot as view types and are wrapped in
 * ViewVH holders. All other types go to the subclass's create and bind methods.
 */
package com.lib.basic.source;

import com.lib.basic.utils.ViewVH;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.view.ViewGroup;

import com.lib.basic.R;

public abstract class HeaderRecyclerView extends Adapter<ViewHolder> {
	int dataCount;
	public int headerCount;
	public int footerCount;
	public View headerView, footerView;

	public HeaderRecyclerView() {
		setHasStableIds(true);
	}

	/**
	 * headerCount is only raised here; getItemCount later sets it from whether headerView is null.
	 */
	public final void setHeaderView(View view) {
		headerView = view;
		if (view != null) {
			headerCount = 1;
		}
	}

	public abstract int getDataCount();
	
	public int getDataItemType(int position) {
		return -1;
	}
	
	public abstract ViewHolder createItemViewHolder(ViewGroup parent, int viewType);
	
	public abstract void bindItemViewHolder(ViewHolder holder, int position);
	

	@Override
	public int getItemCount() {
		dataCount = getDataCount();
		headerCount = headerView != null ? 1 : 0;
		footerCount = footerView != null ? 1 : 0;
		return dataCount + headerCount + footerCount;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		int type;
		// Example: header, 5 data items and a footer give 7 rows; position 0 is head, 1–5 are data
		// items 0–4 passed to getDataItemType, and 6 is foot.
		if (headerCount > 0 && position < headerCount) {
			type = R.id.head;
		} else if (footerCount > 0 && position >= headerCount + dataCount) {
			type = R.id.foot;
		} else {
			type = getDataItemType(position - headerCount);
		}

		return type;

	}
	
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		int type = holder.getItemViewType();

		// Header and footer views arrive already built, so they are not bound.
		if (type != R.id.head && type != R.id.foot) {
			bindItemViewHolder(holder, position);
		}
	}

	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == R.id.head) {
			return new ViewVH(headerView);
		} else if (viewType == R.id.foot) {
			return new ViewVH(footerView);
		} else {
			return createItemViewHolder(parent, viewType);
		}
	}

}
