/*
 * Copies the AdWallItemView's two required views, looked up in source by numeric id, into its
 * desTV and iv fields; reset sets both back to null.
 */
package com.renlerio.xsyx_yxlm.project.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

public class AdWallItemView$$ViewInjector
{
	public static void inject(Finder finder, AdWallItemView target, Object source)
	{
		target.desTV = ((TextView)finder.findRequiredView(source, 2131428117, "field 'desTV'"));
		target.iv = ((ImageView)finder.findRequiredView(source, 2131428116, "field 'iv'"));
	}

	public static void reset(AdWallItemView target)
	{
		target.desTV = null;
		target.iv = null;
	}
}
