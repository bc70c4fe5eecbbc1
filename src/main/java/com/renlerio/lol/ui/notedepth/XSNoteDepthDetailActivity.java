/*
 * Opens one depth article by passing its note id, as a string, to NewsDetailFragment under
 * KEY_NEWS_ID and placing that fragment in the webview frame. An id of zero or below, which
 * includes a missing extra, closes the screen with an error toast before any fragment is made.
 * After recreation, the fragment found under FRAGMENT_TAG is reused as it is rather than built
 * again.
 */
package com.renlerio.lol.ui.notedepth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.renlerio.lol.ui.news.NewsDetailFragment;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.R;

/**
 * 深度文章详情 (extras "noteid" and "groupid", ints). A depth article is a row of the content
 * feed (Portal/p_pushlist, rowtype "shendu") whose id the article API Portal/p_detail/id/<id> serves,
 * so the screen hosts NewsDetailFragment on that id: the article, its comments, favourite and
 * share. groupid is the column (专栏) the article belongs to.
 */
public class XSNoteDepthDetailActivity extends BaseActivity {

    public static final String EXTRA_NOTE_ID = "noteid";
    public static final String EXTRA_GROUP_ID = "groupid";

    /**
     * The same tag is used to look for a surviving fragment and to add a new one, so the lookup
     * finds what was added before.
     */
    static final String FRAGMENT_TAG = "depth_detail";

    /** 文章id */
    int noteId;
    /** 所属专栏id */
    int groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.act_webview);
        setTitleBar("back", getString(R.string.depth), null);

        Intent i = getIntent();
        noteId = i.getIntExtra(EXTRA_NOTE_ID, 0);
        groupId = i.getIntExtra(EXTRA_GROUP_ID, 0);
        if (noteId <= 0) {
            // Lists only hand over rows with an id above 0; anything else has no article.
            showToast(getString(R.string.error_happen));
            finish();
            return;
        }

        Bundle arguments = new Bundle();
        arguments.putString(NewsDetailFragment.KEY_NEWS_ID, String.valueOf(noteId));

        // A fragment the fragment manager kept across recreation is reused, so its state and
        // arguments are not lost.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new NewsDetailFragment();
            fragment.setArguments(arguments);
        }
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.replace(R.id.webview_base_framme, fragment, FRAGMENT_TAG);
        tx.commitAllowingStateLoss();
    }
}
