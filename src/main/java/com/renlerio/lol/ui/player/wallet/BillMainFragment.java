/*
 * Shows the wallet's transaction records as three swipeable tabs: all records, rewards given and
 * rewards received, each one a StoryRewardListFragment. onViewCreated finds the tab bar and the
 * pager. onActivityCreated, which the fragment lifecycle calls after onViewCreated, then styles
 * the tabs and builds the pages, so both views exist before they are used. A tag made at creation
 * time is cancelled on the HTTP client when the view is destroyed.
 */
package com.renlerio.lol.ui.player.wallet;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.basic.base.BaseFragmentPagerAdapter;
import com.lib.basic.http.XSHttpClient;
import com.renlerio.xsyx_yxlm.base.BaseFragment;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.story.StoryRewardListFragment;
import com.renlerio.xsyx_yxlm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包模块账单记录
 *
 */
public class BillMainFragment extends BaseFragment {

    TabLayout tabLayout;
    ViewPager viewPager;

    /**
     * Title string ids in tab order, kept once setupViewPager has run.
     */
    int[] tabTitleIds;

    String requestTag;
    XSHttpClient httpClient;

    /**
     * Builds one child page per title id, and the title id decides the page's "type" argument. The
     * adapter uses the child fragment manager, so the pages belong to this fragment.
     */
    private void setupViewPager() {
        Resources resources = getResources();
        final int[] titleIds = new int[]{R.string.all_records, R.string.reward_records, R.string.received_records};
        this.tabTitleIds = titleIds;
        List<Fragment> fragments = new ArrayList<>(titleIds.length);
        String[] tabTitles = new String[titleIds.length];
        for (int i = 0; i < titleIds.length; ++i) {
            int titId = titleIds[i];
            tabTitles[i] = resources.getString(titId);
            Fragment fragment = new StoryRewardListFragment();
            Bundle arguments = new Bundle();
            switch (titId) {
                // The all-records page gets an empty arguments bundle with no "type" key, so it is
                // not limited to incoming or outgoing records.
                case R.string.all_records:
                    break;
                case R.string.received_records:
                    arguments.putInt("type", R.id.reward_income);
                    break;
                case R.string.reward_records:
                    arguments.putInt("type", R.id.reward_outcome);
                    break;
            }
            fragment.setArguments(arguments);
            fragments.add(fragment);
        }
        BaseFragmentPagerAdapter fragmentPagerAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), fragments);
        // The titles go on the adapter before setupWithViewPager, which takes each tab's label
        // from the adapter's page titles.
        fragmentPagerAdapter.pageTitles = tabTitles;
        viewPager.setAdapter(fragmentPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    public BillMainFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Tag built from the thread's CPU time; onDestroyView passes the same string to cancel.
        requestTag = "" + SystemClock.currentThreadTimeMillis();
        httpClient = AppManager.getInstance().getHttpClient();
        Resources resources = getResources();
        // Fixed mode with fill gravity spreads the three tabs evenly across the bar instead of
        // scrolling them.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        int normal = resources.getColor(R.color.text_color);
        int selected = resources.getColor(R.color.white);
        tabLayout.setTabTextColors(normal, selected);
        setupViewPager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_tab_viewpager_coordinator, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops every request still pending under this fragment's tag; expects onActivityCreated
        // to have set httpClient and requestTag.
        httpClient.cancel(requestTag);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = (TabLayout) view.findViewById(R.id.base_tabvp_tablayout);
        viewPager = (ViewPager) view.findViewById(R.id.base_tabvp_viewpager);
    }
}
