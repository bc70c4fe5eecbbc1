package com.renlerio.lol.ui.global;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.R;

public class KindsActivity extends BaseActivity {
    FragmentManager fragmentManager;
    KindsItemFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.base_frame_layout);
        setTitleBar("back", getString(R.string.latest), null);

        fragmentManager = getSupportFragmentManager();
        fragment = (KindsItemFragment) fragmentManager.findFragmentByTag("kionds");
        // commitAllowingStateLoss lets the add run even after state was saved. The fragment is
        // added only when none was restored after recreation.
        if (fragment == null) {
            fragment = new KindsItemFragment();
            fragmentManager.beginTransaction().add(R.id.base_framme, fragment, "kionds").commitAllowingStateLoss();
        }
    }
}
