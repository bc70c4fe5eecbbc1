/*
 * Error callback for the banner request; it ignores the failure, so the banner already shown stays
 * and nothing is retried.
 */
package com.renlerio.xsyx_yxlm.project.global;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class KindsItemFragment$4
    implements ErrorListener
{
    private final  KindsItemFragment fragment;
    KindsItemFragment$4(KindsItemFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
    }
}
