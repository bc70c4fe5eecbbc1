/*
 * Fills BaseLayout's leftButton and righButton with the required views found in source by numeric
 * id; reset clears both so the layout holds no stale references.
 */
package com.renlerio.xsyx_yxlm.project.view;

import android.widget.Button;

import butterknife.ButterKnife.Finder;

public class BaseLayout$$ViewInjector
{
  public static void inject(Finder finder, BaseLayout target, Object source)
  {
    target.leftButton = ((Button)finder.findRequiredView(source, 2131427407, "field 'leftButton'"));
    target.righButton = ((Button)finder.findRequiredView(source, 2131427409, "field 'righButton'"));
  }

  public static void reset(BaseLayout target)
  {
    target.leftButton = null;
    target.righButton = null;
  }
}
