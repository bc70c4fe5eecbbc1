/*
 * Sets click listeners on two required views of the target, each looked up by resource id through
 * the given Finder, so that a click on either calls spaceClick on the activity with the clicked
 * view; reset does nothing.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.view.View;

public class UserSpaceActivity$$ViewInjector
{
	public static void inject(butterknife.ButterKnife.Finder finder, final UserSpaceActivity activity, Object target)
	{
		finder.findRequiredView(target, 2131427896, "method 'spaceClick'").setOnClickListener(new android.view.View.OnClickListener()
			{
				public void onClick(View view)
				{
					activity.spaceClick(view);
				}
			});
		finder.findRequiredView(target, 2131427899, "method 'spaceClick'").setOnClickListener(new android.view.View.OnClickListener()
			{
				public void onClick(View view)
				{
					activity.spaceClick(view);
				}
			});
	}

	public static void reset(UserSpaceActivity activity)
	{
	}
}
