package com.renlerio.xsyx_yxlm.base;

import android.support.v4.app.Fragment;

/**
 * Adds nothing to the support-library Fragment.
 */
public class BaseFragment extends Fragment {
}
