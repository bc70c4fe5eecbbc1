/*
 * Builds the topic post screen by copying the launching intent's extras into a new argument
 * bundle, filling in a default type and a title, and placing one XSNoteListFragment in the empty
 * layout. The fragment sees exactly the caller's extras, plus type when the caller left it out.
 */
package com.renlerio.lol.ui.note;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.renlerio.lol.ui.xiu.xsnote.XSNoteListFragment;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.BaseActivity;

/**
 * 话题帖子列表: the posts of one topic (XSNoteListFragment's topic buttons open it with extras
 * type=R.id.topic, title and topic). The title goes to the title bar; all extras are handed to
 * one XSNoteListFragment as its arguments.
 */
public class NoteFragmentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.empty_relativelayout);

        Bundle extras = getIntent().getExtras();
        // The extras are copied, so the default put into args does not change the intent itself;
        // with no extras at all the fragment still gets a bundle.
        Bundle args = extras != null ? new Bundle(extras) : new Bundle();
        if (!args.containsKey("type"))
            args.putInt("type", R.id.topic);
        String title = args.getString("title");
        // With no title extra the topic text is used instead: extras holding only topic "abc" give
        // the title "#abc#", and with neither the title bar stays blank.
        if (TextUtils.isEmpty(title))
            title = args.getString("topic");
        // The topic is shown the way the topic buttons show it, between # marks.
        setTitleBar("back", TextUtils.isEmpty(title) ? "" : String.format("#%s#", title), null);

        XSNoteListFragment fragment = new XSNoteListFragment();
        fragment.setArguments(args);
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        // replace, not add, so a fragment restored after recreation is swapped out, not stacked.
        tx.replace(R.id.empty_relativelayout, fragment, "note_topic");
        tx.commitAllowingStateLoss();
    }
}
