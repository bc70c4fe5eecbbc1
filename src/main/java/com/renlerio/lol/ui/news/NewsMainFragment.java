/*
 * Shows news categories as swipeable tabs, one NewsListFragment page per category. onAttach keeps
 * the activity and onViewCreated finds the pager and tab strip. onActivityCreated then takes the
 * title list from the app-wide memory cache, or requests it and parses the JSON reply. The parsed
 * list is cached and handed to populateTabs. The request is tagged with startTime so onStop can
 * cancel it, and page changes are forwarded to the scroll listener and the menu handler.
 */
package com.renlerio.lol.ui.news;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lib.basic.base.BaseFragmentPagerAdapter;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.http.XSUICallback;
import com.lib.basic.listener.ScrollListener;
import com.lib.basic.utils.Utils;
import com.renlerio.xsyx_yxlm.base.BaseFragment;
import com.renlerio.lol.bean.NewsTitle;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.listener.ResideMenuHandler;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.xsyx_yxlm.support.slidingtab.SlidingTabLayout;
import com.renlerio.xsyx_yxlm.R;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class NewsMainFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener, SlidingTabLayout.OnTabClickListener {

    ViewPager viewPager;
    SlidingTabLayout tabLayout;
    public ScrollListener scrollListener;
    public ResideMenuHandler menuHandler;
    List<NewsTitle> titles;
    Activity activity;
    XSHttpClient httpClient;
    /**
     * Time this fragment's setup ran; it also serves as the tag of the title request, so the same
     * value must reach both send and cancel.
     */
    long startTime;

    /**
     * Builds the pager adapter from titles. Page i and tab name i come from the same title, so for
     * titles [A, B, C] there are three list pages named A, B and C in that order.
     */
    final void populateTabs() {
        // With no titles there is nothing to page through, so the pager keeps no adapter.
        if (titles == null || titles.isEmpty()) {
            return;
        }
        showProgressDialog(getString(R.string.loading));
        NewsListFragment l;
        ArrayList<Fragment> fs = new ArrayList<>(6);
        String[] titleNames = new String[titles.size()];
        int i = 0;
        for (NewsTitle t : titles) {
            l = new NewsListFragment();
            l.scrollListener = scrollListener;
            Bundle b = new Bundle();
            b.putString("title_id", t.id);
            // Each page is asked to show its banner and loads the category given by the title's
            // id.
            b.putInt("show_banner", 1);
            l.setArguments(b);
            fs.add(l);
            titleNames[i++] = t.titleName;
        }
        BaseFragmentPagerAdapter fagerAdapter = new BaseFragmentPagerAdapter(
                getChildFragmentManager(), fs);
        fagerAdapter.pageTitles = titleNames;
        viewPager.setAdapter(fagerAdapter);
        tabLayout.setViewPager(viewPager);
        // A value of 0 is passed as the divider color, so the tabs get no visible divider color.
        tabLayout.setDividerColors(0);
        hideProgressDialog();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        httpClient = AppManager.getInstance().getHttpClient();
        startTime = SystemClock.elapsedRealtime();
        // tabLayout is only set in onViewCreated, which runs before this method, so it is ready
        // here.
        tabLayout.tabClickListener = this;

        // Titles already loaded once are kept in the app-wide memory cache
        Object obj = AppManager.getInstance().memoryCache.get("news_title_list");
        // Only parseNewsTitles stores a list under this key, so the unchecked cast matches what
        // was put there.
        if (obj != null && obj instanceof List<?>) {
            titles = (List<NewsTitle>) obj;
            populateTabs();
        } else {
            // Drops any value under the key that is not a list before fetching fresh titles.
            AppManager.getInstance().memoryCache.remove("news_title_list");
            showProgressDialog(getResources().getString(R.string.loading));
            String url = UrlUtils.getUrl("/Portal/p_cat_list/cat/text");
            // startTime is passed as the request tag so onStop can cancel this request.
            httpClient.send(url, null, startTime, new XSUICallback() {

                // Expects an object holding a "children" array of objects and keeps each one's
                // "name" and "id", skipping every other key. For example,
                // {"children":[{"id":"3","name":"X","sort":1}]} yields one title with id "3" and
                // name "X". nextString also accepts a numeric id. An empty reply or one without
                // "children" gives null.
                private ArrayList<NewsTitle> parseNewsTitles(String response) {
                    ArrayList<NewsTitle> titles = null;
                    if (!TextUtils.isEmpty(response)) {
                        JsonReader reader = new JsonReader(new StringReader(response));
                        try {
                            reader.beginObject();
                            while (reader.hasNext()) {
                                String name = reader.nextName();
                                if (name.equals("children")
                                        && reader.peek() == JsonToken.BEGIN_ARRAY) {
                                    reader.beginArray();
                                    titles = new ArrayList<NewsTitle>(6);
                                    while (reader.hasNext()) {
                                        reader.beginObject();
                                        NewsTitle t = new NewsTitle();
                                        while (reader.hasNext()) {
                                            String s = reader.nextName();
                                            switch (s) {
                                                case "name":
                                                    t.titleName = reader.nextString();
                                                    break;
                                                case "id":
                                                    t.id = reader
                                                            .nextString();
                                                    break;
                                                default:
                                                    reader.skipValue();
                                                    break;
                                            }
                                        }
                                        reader.endObject();
                                        titles.add(t);
                                    }
                                    // The list is cached before the closing bracket is read, so it
                                    // stays in the cache even if a later token fails to parse.
                                    AppManager.getInstance().memoryCache.put(
                                            "news_title_list",
                                            titles);
                                    reader.endArray();
                                } else {
                                    reader.skipValue();
                                }
                            }
                            reader.endObject();
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return titles;
                }

                @Override
                public final Object parseResponse(String rs) {
                    return parseNewsTitles(rs);
                }

                @Override
                public final void onSuccess(Object object) {
                    List<NewsTitle> titles = (List<NewsTitle>) object;
                    hideProgressDialog();
                    // No tabs are built when parsing produced nothing or the fragment never
                    // received an activity.
                    if (titles == null || activity == null || !(titles instanceof List<?>)) {

                        return;
                    }
                    NewsMainFragment.this.titles = titles;
                    populateTabs();
                }
            });
        }
        // Page changes reach this fragment through the tab strip, which drives onPageSelected
        // below.
        tabLayout.setOnPageChangeListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_main, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every page change sends direction 1 to the listener, whichever way the user swiped.
        if (scrollListener != null) {
            scrollListener.onScrollDirection(1);
        }
        if (menuHandler != null) {
            Bundle bundle = new Bundle();
            // The menu handler ignores main_last_content_rl only while a page other than the first
            // is shown; returning to page 0 removes it again.
            if (position <= 0) {
                bundle.putInt("remove_ignoreview",
                        R.id.main_last_content_rl);
            } else {
                bundle.putInt("add_ignoreview", R.id.main_last_content_rl);
            }
            menuHandler.updateIgnoredViews(bundle);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the title request if it is still pending, using the startTime tag it was sent
        // with.
        httpClient.cancel(startTime);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(R.id.fragment_news_main_viewpager);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.fragment_news_main_tabs);
    }

    @Override
    public final void scrollToTop(int tag) {
        // tag is the page position; it is combined with the pager id to rebuild the tag under
        // which the pager registered that page's fragment.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(
                Utils.getFragmentTag(viewPager.getId(), tag));
        // Only a NewsListFragment that is currently visible is scrolled back to the first item
        // after its header.
        if (fragment != null && fragment instanceof NewsListFragment
                && fragment.isVisible()) {
            NewsListFragment recommend = (NewsListFragment) fragment;
            recommend.listView.setSelectionAfterHeaderView();
        }
    }
}
