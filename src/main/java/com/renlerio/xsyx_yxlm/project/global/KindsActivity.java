/*
 * Shows one KindsItemFragment inside the screen's container frame layout, after setting the layout
 * and the header button labels.
 */
package com.renlerio.xsyx_yxlm.project.global;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.BaseActivity;

public class KindsActivity extends BaseActivity {
	KindsItemFragment kindsItemFragment;
	FragmentManager fragmentManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_shu);
		setButtonInfo("返回", "最新", null);
		fragmentManager = getSupportFragmentManager();
		// Looking the fragment up by the "kionds" tag first lets a recreated activity reuse the
		// restored fragment instead of stacking a second one.
		kindsItemFragment = (KindsItemFragment) fragmentManager.findFragmentByTag("kionds");
		if (kindsItemFragment == null) {
			kindsItemFragment = new KindsItemFragment();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.container_framelayout, kindsItemFragment,"kionds").commitAllowingStateLoss();
		}
	}
}
