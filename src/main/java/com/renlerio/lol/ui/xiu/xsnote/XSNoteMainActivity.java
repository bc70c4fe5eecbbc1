/*
 * Shows one note list fragment under a back-arrow title bar and passes the launching intent's
 * extras through to it.
 */
package com.renlerio.lol.ui.xiu.xsnote;

import android.os.Bundle;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.BaseActivity;

/**
 * 小秀说首页: the note list (MainActivity tag "xxs") in one XSNoteListFragment. Without a "type"
 * extra the fragment shows its default list, the newest notes.
 */
public class XSNoteMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.empty_relativelayout);
        setTitleBar("back", getString(R.string.xxs), null);

        // The extras are copied into a new Bundle, so adding a default type never changes the
        // launching intent's own extras. With no extras, an empty Bundle is used.
        Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        if (!args.containsKey("type"))
            args.putInt("type", R.string.newest);
        // The fragment gets its arguments before it is added, so its list type is already set when
        // it is first created.
        XSNoteListFragment fragment = new XSNoteListFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.empty_relativelayout, fragment, "xsnote_main")
                .commitAllowingStateLoss();
    }
}
