/*
 * Decides between two layouts in onCreate from the launching intent's extras. A non-zero int
 * "type" gives a single list screen; anything else gives the three-page tabbed pager. On the
 * single-list path every extra is copied into the fragment's arguments, so whatever the caller put
 * in the intent reaches LiveVideoListFragment unchanged. On the tabbed path, arguments are built
 * by hand for the middle page only.
 */
package com.renlerio.lol.ui.lv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.lib.basic.base.BaseFragmentPagerAdapter;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.support.slidingtab.SlidingTabLayout;

import java.util.ArrayList;

/**
 * 直播首页 (left-menu live video). Without extras it pages through the three lol.ui.lv lists:
 * the index feed, the live list and the game sections. Opened with an int "type" extra (for
 * example R.id.livevideo_list_about_section with a "gamename"), it shows that one
 * LiveVideoListFragment with the extras as its arguments.
 */
public class LVMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // getInt returns 0 for a missing key, so an intent without "type" falls through to the
        // pager. The null check covers intents started with no extras at all.
        if (extras != null && extras.getInt("type") != 0) {
            setView(R.layout.empty_relativelayout);
            String title = extras.getString("gamename");
            setTitleBar("back", title != null ? title : "直播", null);
            LiveVideoListFragment fragment = new LiveVideoListFragment();
            // The new Bundle copies the extras' mappings, so the fragment's arguments are a
            // separate object from the intent's own Bundle.
            fragment.setArguments(new Bundle(extras));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.empty_relativelayout, fragment, "lv_list")
                    .commitAllowingStateLoss();
            return;
        }

        setView(R.layout.fragment_news_main);
        setTitleBar("back", "直播", null);
        ArrayList<Fragment> fragments = new ArrayList<>(3);
        // 推荐: no type, so the fragment loads the index feed.
        fragments.add(new LiveVideoListFragment());
        LiveVideoListFragment liveFragment = new LiveVideoListFragment();
        Bundle args = new Bundle();
        args.putInt("type", R.id.livevideo_list_livetoast);
        liveFragment.setArguments(args);
        fragments.add(liveFragment);
        fragments.add(new LiveVideoSectionListFragment());

        BaseFragmentPagerAdapter pagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        pagerAdapter.pageTitles = new String[]{"推荐", "直播", "分类"};
        ViewPager viewPager = (ViewPager) findViewById(R.id.fragment_news_main_viewpager);
        // With a limit equal to the page count (3), no page is destroyed and reloaded when the
        // user swipes two tabs away.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pagerAdapter);
        SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.fragment_news_main_tabs);
        tabLayout.setViewPager(viewPager);
        // Colour 0 is fully transparent ARGB, so no divider is visible between the tabs.
        tabLayout.setDividerColors(0);
    }
}
