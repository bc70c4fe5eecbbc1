/*
 * Shows each movie column as a list row with a title and a flowing grid of sub-column cells. The
 * constructor fixes one cell width from the screen width. getView reuses row views and their cell
 * views through holders stored as view tags. Each cell carries its MoviceColumn as the icon's tag,
 * and its click goes to the clickListener set by the owner. Icon images load through
 * requestManager, which must be set before the first getView. A cell's "new" badge follows the
 * isNew flag, which the fragment computes before binding.
 */
package com.renlerio.lol.ui.video;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renlerio.xsyx_yxlm.project.view.FlowLayout;
import com.renlerio.lol.base.LibBaseAdapter;
import com.renlerio.lol.bean.MoviceColumn;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.xsyx_yxlm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 电影栏目
 */
public class MoviceColumnAdapter extends LibBaseAdapter {

	/**
	 * Receives clicks on cell icons, and reads the bound MoviceColumn from the icon's
	 * adapter_view_tag.
	 */
	View.OnClickListener clickListener;
	public RequestManager requestManager;
	LayoutInflater inflater;
	/**
	 * Width given to every cell view, taken from the screen width in the constructor.
	 */
	int itemWidth;
	int pitchPixelSize;
	ViewGroup.LayoutParams layoutParams;

	public MoviceColumnAdapter(Context context) {
		super(context, null);
		inflater = LayoutInflater.from(context.getApplicationContext());
		pitchPixelSize = context.getApplicationContext().getResources()
				.getDimensionPixelSize(R.dimen.pitch2);
		// Ten pitch units of horizontal margin are removed first; the rest is split into columns
		// of at least 38 pitch units each.
		int screenWidth = AppManager.getInstance().screenWidth - pitchPixelSize * 10;
		// Integer division sets the column count. For example, with pitch 4px and screenWidth
		// 1080: 1080 - 40 = 1040, and 1040 / 152 = 6 columns.
		double columns = Math.floor((float) (screenWidth / (pitchPixelSize * 38)));
		String string = "movice_column_"+itemWidth + "_" + columns;
		// Continuing the example, 1040 / 6.0 gives 173px per cell, so the columns fill the
		// available width.
		itemWidth = (int) (screenWidth / columns);
		// One shared LayoutParams object is used for every cell added to every FlowLayout.
		layoutParams = new ViewGroup.LayoutParams(itemWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public final View createView(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public final void bindView(View convertView, Object item) {

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row holder lives under R.id.adapter_view_tag, so a recycled convertView brings back
		// its views and cell holders.
		MoviceColumnAdapter$ViewHolderColumn holder;
		if (convertView == null) {
			holder = new MoviceColumnAdapter$ViewHolderColumn(this);
			convertView = inflater.inflate(R.layout.movice_column_cell, parent,
					false);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.movice_column_cell_title_tv);
			holder.flowLayout = (FlowLayout) convertView
					.findViewById(R.id.movice_column_cell_fl);
			convertView.setTag(R.id.adapter_view_tag, holder);
		} else {
			holder = (MoviceColumnAdapter$ViewHolderColumn) convertView.getTag(R.id.adapter_view_tag);
		}
		MoviceColumn column = (MoviceColumn) getItem(position);
		holder.titleView.setText(column.name);
		List<MoviceColumn> list = column.moviceColumnList;
		// With no children, the FlowLayout is hidden. Its existing child views stay in place so a
		// later bind can reuse them.
		if (list == null) {
			holder.flowLayout.setVisibility(View.GONE);
		} else {
			holder.flowLayout.setVisibility(View.VISIBLE);
			int cellSize = list.size();
			int viewCount = holder.flowLayout.getChildCount();
			// Cell holders are created lazily and appended in the same order as the FlowLayout
			// children. Child index i therefore matches holder.cells index i.
			if (holder.cells == null) {
				holder.cells = new ArrayList<MoviceColumnAdapter$ViewHolderCell>();
			}
			int i = 0;
			for (; i < cellSize; i++) {
				MoviceColumnAdapter$ViewHolderCell cellHolder;
				// Child views are added one at a time only when index i has no child yet. This
				// keeps the cells list and the FlowLayout children in step.
				View v = holder.flowLayout.getChildAt(i);
				if (v == null) {
					cellHolder = new MoviceColumnAdapter$ViewHolderCell(this);
					holder.cells.add(cellHolder);
					cellHolder.root = (RelativeLayout) inflater.inflate(
							R.layout.movice_column_cell_cell,
							holder.flowLayout, false);
					cellHolder.icon = (ImageView) cellHolder.root
							.findViewById(R.id.movice_column_cell_cell_iv);
					cellHolder.nameView = (TextView) cellHolder.root
							.findViewById(R.id.movice_column_cell_cell_name_tv);
					// Two pitch units are left for padding, so long names cannot push past the
					// cell width.
					cellHolder.nameView
							.setMaxWidth(itemWidth - pitchPixelSize * 2);
					cellHolder.tagView = (TextView) cellHolder.root
							.findViewById(R.id.movice_column_cell_cell_tag_tv);
					holder.flowLayout.addView(cellHolder.root, layoutParams);
				} else {
					cellHolder = holder.cells.get(i);
				}
				MoviceColumn col = list.get(i);
				cellHolder.nameView.setText("" + col.name);
				// The icon remembers the URL it last loaded under tag_adapter_arg0, so a rebind
				// with the same URL does not start a new Glide request.
				Object ico = cellHolder.icon
						.getTag(R.id.tag_adapter_arg0);
				if (ico == null || !ico.equals(col.ico)) {
					requestManager.load(col.ico)
							.crossFade()
							.centerCrop()
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.into(cellHolder.icon);

					cellHolder.icon
							.setTag(R.id.tag_adapter_arg0, col.ico);
				}
				// The fragment's onClick reads this tag to know which column the tapped icon
				// stands for.
				cellHolder.icon
						.setTag(R.id.adapter_view_tag, col);
				cellHolder.icon.setOnClickListener(clickListener);
				// Only isNew == 1 shows the badge; any other value hides it.
				if (col.isNew == 1) {
					cellHolder.tagView.setVisibility(View.VISIBLE);
				} else {
					cellHolder.tagView.setVisibility(View.GONE);
				}
				// The view is made visible again because an earlier bind with a shorter list may
				// have hidden it.
				cellHolder.root.setVisibility(View.VISIBLE);

				// Every bind replays a short pop-in: the icon starts at 80% scale and overshoots
				// back to full size over 300 ms.
				ViewCompat.setScaleX(cellHolder.icon, 0.8F);
				ViewCompat.setScaleY(cellHolder.icon, 0.8F);
				ViewCompat.animate(cellHolder.icon)
						.scaleX(1.0F)
						.scaleY(1.0F)
						.setDuration(300L)
						.setInterpolator(
								new AnticipateOvershootInterpolator(2.5F))
						.start();
			}
			// Children beyond the current list length are hidden rather than removed. They and
			// their holders stay available for a longer list later.
			for (; i < viewCount; i++) {
				View v = holder.flowLayout.getChildAt(i);
				if (v != null) {
					v.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

}
