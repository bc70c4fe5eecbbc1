/*
 * Builds the find screen as a back title bar over an empty relative layout, then places a new
 * StaggeredFragment with empty arguments into that layout.
 */
package com.renlerio.lol.ui.find;

import android.os.Bundle;

import com.renlerio.lol.ui.global.StaggeredFragment;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.BaseActivity;

/**
 * 发现 (left-menu find, no extras). The code only routes here and treats the find tab as a list
 * of posts (its title button opens PostActivity), so this screen hosts the post wall
 * StaggeredFragment, which has no other host.
 */
public class FindMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.empty_relativelayout);
        setTitleBar("back", "发现", null);

        StaggeredFragment fragment = new StaggeredFragment();
        // An empty Bundle is set instead of none, so getArguments on the fragment returns a Bundle
        // rather than null.
        fragment.setArguments(new Bundle());
        // replace swaps out whatever fragment already sits in the container, including one
        // restored after recreation; commitAllowingStateLoss lets the commit go through even after
        // the activity's state has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.empty_relativelayout, fragment, "find_main")
                .commitAllowingStateLoss();
    }
}
