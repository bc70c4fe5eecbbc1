/*
 * Grid adapter that shows certificate templates from its own copy of the list. It picks the
 * enabled or disabled image for each cell and records the choice in Cert.canUse, which the click
 * handler reads later. If ShareDataUtil.getCertNum() reports unlocked, every template is usable.
 * Otherwise the last three positions are locked.
 */
package com.renlerio.xsyx_yxlm.project.activity.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.bean.Cert;
import com.renlerio.xsyx_yxlm.project.common.ShareDataUtil;

import java.util.ArrayList;

public class CertGVAdapter extends BaseAdapter {

	/**
	 * The starting value is replaced in the constructor by the list size.
	 */
	private int unlockCount = 3;
	private boolean unlocked = false;
	private LayoutInflater inflater;
	private ArrayList<Cert> certs;

	public CertGVAdapter(Context context, ArrayList<Cert> list) {
		if (list == null) {
			certs = new ArrayList<Cert>();
		} else {
			// Copying the list keeps resetArray from changing the caller's list.
			certs = new ArrayList<Cert>(list);
		}
		inflater = LayoutInflater.from(context);
		unlocked = ShareDataUtil.getInstance().getCertNum();
		// Fixed at construction time; resetArray does not recompute it.
		unlockCount = getCount();
	}

	@Override
	public int getCount() {
		return certs.size();
	}

	@Override
	public Cert getItem(int position) {
		// Positions past the end give null, and getView then leaves that cell's contents
		// unchanged.
		return certs != null && position < certs.size() ? certs.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gv_main_cert_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_main_cert);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Cert mCertificate = getItem(position);
		if (mCertificate != null) {
			holder.title.setText(mCertificate.name);
			if (!unlocked) {
				// With 10 templates, unlockCount - 4 is 6, so positions 0 to 6 are usable and 7 to
				// 9 are locked; with 3 or fewer templates, every position is locked.
				if (position > (unlockCount - 4)) {
					ImageLoader.getInstance().displayImage(
							mCertificate.disable, holder.icon);
					// Written onto the shared Cert object, so its lock state is known only after
					// the cell has been drawn.
					mCertificate.canUse = false;
				} else {
					mCertificate.canUse = true;
					ImageLoader.getInstance().displayImage(
							mCertificate.enable, holder.icon);
				}
			} else {
				mCertificate.canUse = true;
				ImageLoader.getInstance().displayImage(mCertificate.enable,
						holder.icon);
			}
		}
		return convertView;
	}

	/**
	 * The grid does not redraw until notifyDataSetChanged is called.
	 */
	public void resetArray(ArrayList<Cert> data) {
		certs.clear();
		certs.addAll(data);
		certs.trimToSize();
	}

	static class ViewHolder {
		ImageView icon;
		TextView title;
	}

}
