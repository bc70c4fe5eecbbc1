/*
 * Assigns ExchangeItemView's required iv and tv from the views found in source by numeric id;
 * reset nulls both so the item releases its bound views.
 */
package com.renlerio.xsyx_yxlm.project.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

public class ExchangeItemView$$ViewInjector
{
  public static void inject(Finder finder, ExchangeItemView target, Object source)
  {
    target.iv = ((ImageView)finder.findRequiredView(source, 2131428136, "field 'iv'"));
    target.tv = ((TextView)finder.findRequiredView(source, 2131428137, "field 'tv'"));
  }

  public static void reset(ExchangeItemView target)
  {
    target.iv = null;
    target.tv = null;
  }
}
