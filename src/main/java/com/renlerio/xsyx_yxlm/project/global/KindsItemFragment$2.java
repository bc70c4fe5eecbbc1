package com.renlerio.xsyx_yxlm.project.global;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

/**
 * A failed list page only ends the spinner; the rows and pageNum are left as they were.
 */
class KindsItemFragment$2
    implements ErrorListener
{
    private final  KindsItemFragment fragment;
    KindsItemFragment$2(KindsItemFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        fragment.mPTRLV.onRefreshComplete();
    }

}
