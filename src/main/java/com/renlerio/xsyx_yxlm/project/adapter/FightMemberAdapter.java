/*
 * Binds FightMember items to FightMemberView rows on top of LibBaseAdapter. One shared ImageLoader
 * instance is passed to every row so each view can load its own images; a null item is skipped and
 * its view is left unbound.
 */
package com.renlerio.xsyx_yxlm.project.adapter;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.xsyx_yxlm.base.LibBaseAdapter;
import com.renlerio.xsyx_yxlm.project.bean.FightMember;
import com.renlerio.xsyx_yxlm.project.view.FightMemberView;

import java.util.List;

public class FightMemberAdapter extends LibBaseAdapter {
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public FightMemberAdapter(Context mContext, List mData) {
		super(mContext, mData);
	}

	@Override
	protected final View newView(int position, View convertView) {
		return new FightMemberView(context,null,0);
	}

	@Override
	protected final void bindView(View view, int position, Object data) {
		FightMember member = (FightMember) data;
		if (member != null) {
			FightMemberView itemView = (FightMemberView) view;
			itemView.setData(member, imageLoader);
		}
	}

}
