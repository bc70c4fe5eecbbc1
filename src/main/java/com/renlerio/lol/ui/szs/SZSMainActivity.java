/*
 * Shows KindsItemFragment with banner 1 and fromview 8 as the only content of a screen with a back
 * title bar, placed in the empty layout's container.
 */
package com.renlerio.lol.ui.szs;

import android.os.Bundle;

import com.renlerio.lol.ui.global.KindsItemFragment;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.BaseActivity;

/**
 * Screen of MainActivity's tag "guid_szs" (no extras). Nothing in the code says more about it
 * than the route and its icons, so it hosts the closest general list, the home feed
 * KindsItemFragment with the arguments MainActivity gives it (banner=1, fromview=8).
 */
public class SZSMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.empty_relativelayout);
        setTitleBar("back", "SZS", null);

        KindsItemFragment fragment = new KindsItemFragment();
        Bundle args = new Bundle();
        args.putInt("banner", 1);
        args.putInt("fromview", 8);
        fragment.setArguments(args);
        // replace keeps a single fragment in the container even when onCreate runs again after
        // recreation, and commitAllowingStateLoss commits even after the state has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.empty_relativelayout, fragment, "szs_main")
                .commitAllowingStateLoss();
    }
}
