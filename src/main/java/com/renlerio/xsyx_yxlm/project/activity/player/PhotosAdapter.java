/*
 * Shows a list of image-only rows, one per string map, loading each row's picture from the map's
 * "ico" value through the shared ImageLoader. The list starts out null, so the adapter reports
 * zero rows until data arrives. addData appends and resetData replaces; both ignore null or empty
 * input and notify observers only when the list changed. getItem returns null for any position
 * outside the list, and getView then returns null instead of a row.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.support.xlist.ScaleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotosAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	DisplayImageOptions displayOptions;
	private List<HashMap<String, String>> data;

	public PhotosAdapter(Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
		// Images are cached on disk but not in memory and are downsampled by powers of two. They
		// are decoded as RGB_565, which uses 2 bytes per pixel instead of 4. The view is reset
		// before loading so a recycled row shows the placeholder rather than the previous image.
		this.displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisc(true)
				.showImageOnLoading(R.drawable.android_bg)
				.displayer(new FadeInBitmapDisplayer(500))
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.cacheOnDisc(true).resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * On the first call the input is copied into a new ArrayList, so later appends never modify
	 * the caller's list.
	 */
	public void addData(List<HashMap<String, String>> data) {
		if (data == null || data.isEmpty())
			return;
		if (this.data == null) {
			this.data = new ArrayList<HashMap<String, String>>(data);
			this.notifyDataSetChanged();
		} else {
			this.data.addAll(data);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		// Out-of-range positions return null rather than throwing; for example, with 3 rows,
		// position 3 or -1 gives null.
		return data == null || data.isEmpty() || position < 0
				|| position >= data.size() ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HashMap<String, String> map = getItem(position);
		if (map == null)
			return null;
		View view = null;
		final ViewHolder holder;
		// A row is inflated only when there is no recycled view; the holder stored in the view's
		// tag avoids repeating findViewById on reuse.
		if (convertView == null) {
			view = inflater.inflate(R.layout.photo_item, null);
			holder = new ViewHolder();
			holder.imageView = (ScaleImageView) view
					.findViewById(R.id.photo_item_scaleimg);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// The image is requested again for every bind, because a recycled view may still hold a
		// different row's picture.
		ImageLoader.getInstance().displayImage(map.get("ico"),
				holder.imageView, displayOptions);
		return view;
	}

	static class ViewHolder {
		ScaleImageView imageView;
	}

	/**
	 * Empty input returns early, so a refresh that yields nothing keeps the rows already shown.
	 */
	public void resetData(List<HashMap<String, String>> data) {
		if (data == null || data.isEmpty())
			return;
		if (this.data == null) {
			this.data = new ArrayList<HashMap<String, String>>(data);
			this.notifyDataSetChanged();
		} else {
			if (!this.data.isEmpty()) {
				this.data.clear();
			}
			this.data.addAll(data);
			this.notifyDataSetChanged();
		}
	}

}
