/*
 * Builds the news home screen. It sets an empty relative layout as the content, a title bar with a
 * back action and the news title, and a search button in the title menu. It then places a
 * NewsMainFragment into that layout. The activity is registered as the button's click listener,
 * and checkOtherClick matches the button's id to open the search results for news.
 */
package com.renlerio.lol.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.bll.SearchType;
import com.renlerio.xsyx_yxlm.project.activity.more.SearchResultActivity;
import com.renlerio.xsyx_yxlm.R;

/**
 * 首页->新闻
 */
public class NewsMainActivity extends BaseActivity {

    int padding;// 定义padding，以便以后使用。

    /**
     * Runs the base handling first, then reacts only to the search button's id; other ids are
     * ignored here.
     */
    @Override
    protected void checkOtherClick(View v) {
        super.checkOtherClick(v);
        switch (v.getId()) {
            case R.id.titleSave:
                Intent intent = new Intent(this, SearchResultActivity.class);
                intent.putExtra("type", 0);
                // The search screen receives SearchType.News under "type". This put reuses the key
                // of the line above, so it replaces the 0.
                intent.putExtra("type", SearchType.News);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.empty_relativelayout, true);
        setTitleBar("back", getString(R.string.news), null);

        // The padding is four times the pitch2 size on every side, so a pitch2 of 3px gives 12px
        // of padding around the icon.
        padding = getResources().getDimensionPixelSize(R.dimen.pitch2);
        ImageButton popImage = new ImageButton(this);
        popImage.setId(R.id.titleSave);
        popImage.setImageResource(R.drawable.ic_search_white_32);
        popImage.setPadding(4 * padding, 4 * padding, 4 * padding, 4 * padding);
        popImage.setBackgroundResource(R.drawable.selec_transparent_blue_bg);
        int width = getResources().getDimensionPixelSize(R.dimen.MinH);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        popImage.setOnClickListener(this);
        // The button reuses the titleSave id, so clicks on it reach the titleSave case in
        // checkOtherClick.
        setTitleMenu(popImage);

        NewsMainFragment fragment = new NewsMainFragment();

        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();

        tx.replace(R.id.empty_relativelayout, fragment, "news_main");
        // Allows the commit even after the activity's state was saved; in that case the placement
        // is not restored later.
        tx.commitAllowingStateLoss();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent i) {
        super.onNewIntent(i);
    }
}
