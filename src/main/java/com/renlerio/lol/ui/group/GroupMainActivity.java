/*
 * Opens the group screen by putting XSNoteListFragment, set to the group-hall list, into an empty
 * layout.
 */
package com.renlerio.lol.ui.group;

import android.os.Bundle;

import com.renlerio.lol.ui.xiu.xsnote.XSNoteListFragment;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.BaseActivity;

/**
 * 群组 (title search icon, extra type=R.id.group_sort). The code says nothing more about groups
 * than this route and XSNoteListFragment's group-hall list (type R.id.user_list_group_hall), so
 * this screen hosts that list; the intent extras go along as the fragment's arguments.
 */
public class GroupMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.empty_relativelayout);
        setTitleBar("back", "群组", null);

        // The extras are copied into a new bundle so the fragment gets arguments of its own.
        // Whatever type the caller passed is then replaced with the group-hall type.
        Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        args.putInt("type", R.id.user_list_group_hall);
        XSNoteListFragment fragment = new XSNoteListFragment();
        fragment.setArguments(args);
        // commitAllowingStateLoss does not throw when the activity's state has already been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.empty_relativelayout, fragment, "group_main")
                .commitAllowingStateLoss();
    }
}
