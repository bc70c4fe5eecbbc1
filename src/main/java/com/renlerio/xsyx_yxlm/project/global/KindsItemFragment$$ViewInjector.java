/*
 * Binds the fragment's pull-to-refresh list field and clears it again: inject finds the view with
 * id pull_frag_lv in source and stores it, and reset sets the field back to null.
 */
package com.renlerio.xsyx_yxlm.project.global;

import android.view.View;

import butterknife.ButterKnife.Finder;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;

public class KindsItemFragment$$ViewInjector {
  public static void inject(Finder finder,final KindsItemFragment target, Object source) {
    View view;
  
      view = finder.findRequiredView(source, R.id.pull_frag_lv, "field 'mPTRLV'");
      target.mPTRLV = (PullToRefreshListView) view;
    
  }

  public static void reset(KindsItemFragment target) {
    target.mPTRLV = null;
    
  }
}
