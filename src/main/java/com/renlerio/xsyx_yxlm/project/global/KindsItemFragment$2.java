package com.renlerio.xsyx_yxlm.project.global;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

/**
 * A failed list page ends the spinner and leaves the rows; a failed later page is taken back from
 * pageNum, so the next pull-up asks for it again.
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
        if (fragment.pageNum > 1)
            fragment.pageNum--;
    }

}
