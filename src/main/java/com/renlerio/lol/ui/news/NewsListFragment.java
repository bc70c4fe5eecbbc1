/*
 * Prepares the list in onActivityCreated: a shared HTTP client, a request tag from the clock,
 * scroll and pull listeners, an optional banner header, an empty adapter, and then the first page
 * request. Answers arrive through NewsListUICallback as News beans. Each bean is turned back into
 * a JSON row through Gson, because NewsAdapter holds a JSONArray. page, loading and requestTime
 * are shared with the callbacks. onDestroyView cancels everything sent under requestTime and nulls
 * the adapter and banner, so late answers return early.
 */
package com.renlerio.lol.ui.news;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.listener.ScrollListener;
import com.lib.basic.source.AutoScrollViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.request.NewsListUICallback;
import com.renlerio.lol.ui.global.XSTouTiaoNewsViewPagerAdapter;
import com.renlerio.lol.utils.AppConstantUtils;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.base.BaseFragment;
import com.renlerio.xsyx_yxlm.manager.ParseXSObj;
import com.renlerio.xsyx_yxlm.project.activity.news.NewsAdapter;
import com.renlerio.xsyx_yxlm.project.bean.News;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshBase;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 资讯列表: one news category page of NewsMainFragment. Arguments: String "title_id" (the
 * category id of Portal/p_list) and int "show_banner" (1 puts the p_banner pager above the
 * list). Pull down reloads page 1, reaching the last row loads the next page; a tapped row
 * opens through ParseXSObj.
 */
public class NewsListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {

    PullToRefreshListView ptrListView;
    public ListView listView;
    /**
     * Set by the host before the page is shown; told 0 when the list moves on and 1 when it
     * moves back up.
     */
    public ScrollListener scrollListener;
    AutoScrollViewPager bannerPager;
    XSTouTiaoNewsViewPagerAdapter bannerAdapter;
    NewsAdapter adapter;
    XSHttpClient httpClient;
    ParseXSObj parser;

    String titleId;
    int showBanner;
    /**
     * The 1-based page last requested. It is reset to 1 on refresh and on every new view.
     */
    int page = 1;
    /**
     * A page request is in flight; a second last-row event is ignored until it answers.
     */
    boolean loading;
    /**
     * Tag of the list and banner requests, so onDestroyView cancels both.
     */
    long requestTime;
    /**
     * The first visible row at the previous scroll event; the next event compares against it to
     * tell the direction.
     */
    int lastFirstVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            titleId = args.getString("title_id");
            showBanner = args.getInt("show_banner", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.g_ptr_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ptrListView = (PullToRefreshListView) view.findViewById(R.id.g_ptr_listview);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        httpClient = AppManager.getInstance().getHttpClient();
        // Taken once per created view and passed with every request, so onDestroyView can cancel
        // all of them by this one value.
        requestTime = SystemClock.elapsedRealtime();
        // Reset because the same fragment instance can get a new view after the old one was
        // destroyed, and its fields keep their old values.
        page = 1;
        lastFirstVisible = 0;

        // Only pulling from the start is enabled; further rows come from the last-row listener.
        ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptrListView.setOnRefreshListener(this);
        ptrListView.setOnLastItemVisibleListener(this);
        // Images pause while the list is flung; scroll events also tell the host the direction.
        ptrListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true,
                new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                        // Example: moving from row 3 to row 5 sends 0, and moving back to row 4
                        // sends 1. An unchanged first row sends nothing, so scrolling within one
                        // row does not toggle the tabs.
                        if (scrollListener != null && firstVisibleItem != lastFirstVisible) {
                            scrollListener.onScrollDirection(firstVisibleItem > lastFirstVisible ? 0 : 1);
                        }
                        lastFirstVisible = firstVisibleItem;
                    }
                }));
        listView = ptrListView.getRefreshableView();
        listView.setOnItemClickListener(this);

        if (showBanner == 1) {
            // The banner is 40% of the screen width high, as on the home page.
            LinearLayout header = new LinearLayout(getActivity());
            header.setOrientation(LinearLayout.VERTICAL);
            bannerPager = new AutoScrollViewPager(getActivity());
            bannerPager.setDelayTime(4000);
            // On a screen 1080 px wide the banner is 432 px high.
            header.addView(bannerPager, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (AppManager.getInstance().screenWidth * 0.4f)));
            // Added before setAdapter, which older ListView versions require.
            listView.addHeaderView(header);
            // The banner request goes out before the list request, and both carry requestTime.
            loadBanner();
        }

        // Starts empty so the list can be shown before the first answer arrives.
        adapter = new NewsAdapter(getActivity(), new JSONArray());
        ptrListView.setAdapter(adapter);
        loadList();
    }

    /**
     * Portal/p_banner; an empty or failed answer leaves the pager as it is.
     */
    private void loadBanner() {
        String url = UrlUtils.buildUrl("Portal/p_banner", true);
        httpClient.send(url, null, requestTime, new NewsListUICallback() {
            @Override
            public void onNewsLoaded(List<News> newsList) {
                // A late answer after onDestroyView finds bannerPager null and stops here.
                if (isDestroyed || bannerPager == null || newsList == null || newsList.isEmpty()) {
                    return;
                }
                // The first answer builds the adapter with the local user name; any later answer
                // reuses it and swaps in the new data.
                if (bannerAdapter == null) {
                    bannerAdapter = new XSTouTiaoNewsViewPagerAdapter(getActivity(), newsList,
                            AppConstantUtils.getLocalUserName(getActivity()));
                    bannerPager.setAdapter(bannerAdapter);
                } else {
                    bannerAdapter.clearData();
                    bannerAdapter.addData(newsList);
                    bannerAdapter.notifyDataSetChanged();
                }
                // Returns to the first slide before autoscroll restarts, so new data never begins
                // partway through.
                bannerPager.setCurrentItem(0);
                bannerPager.startAutoScroll();
            }
        });
    }

    /**
     * Portal/p_list/catid/&lt;title_id&gt;/p/&lt;page&gt;. Page 1 replaces the rows, later pages
     * append; a failed answer keeps the rows and the page number.
     */
    private void loadList() {
        // Without a category there is nothing to request. The refresh indicator is stopped so a
        // pull does not hang.
        if (titleId == null) {
            ptrListView.onRefreshComplete();
            return;
        }
        loading = true;
        // Captured so the answer is applied to the page it was requested for, even if page changes
        // before it returns.
        final int requestPage = page;
        String url = UrlUtils.buildUrl("Portal/p_list/catid/" + titleId + "/p/" + requestPage, true);
        httpClient.send(url, null, requestTime, new NewsListUICallback() {
            @Override
            public void onNewsLoaded(List<News> newsList) {
                // Cleared first, on every answer, so the next last-row event can request again.
                loading = false;
                if (isDestroyed || adapter == null) {
                    return;
                }
                ptrListView.onRefreshComplete();
                if (newsList == null) {
                    // Nothing new: a later last-row event asks for the same page again.
                    if (requestPage > 1) {
                        // Example: if page 3 fails, page goes back to 2, and the next last-row
                        // event raises it to 3 again.
                        page = requestPage - 1;
                    }
                    return;
                }
                JSONArray rows = new JSONArray();
                Gson gson = new Gson();
                for (News news : newsList) {
                    try {
                        // Each bean is written out as JSON and read back as a JSONObject. A bean
                        // that fails to parse is skipped and the rest are kept.
                        rows.put(new JSONObject(gson.toJson(news)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // requestPage, not the current page, decides between replacing and appending.
                if (requestPage == 1) {
                    adapter.setArray(rows);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.addRows(rows);
                }
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        loadList();
    }

    @Override
    public void onLastItemVisible() {
        // page is raised only when a request is actually sent, so repeated last-row events during
        // one load do not skip pages.
        if (!loading) {
            page++;
            loadList();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With a header, positions count the header row, for which getItem is null.
        Object data = parent.getAdapter().getItem(position);
        if (data == null) {
            return;
        }
        if (parser == null) {
            // Created on the first tap and kept for later taps.
            parser = new ParseXSObj(getActivity());
        }
        parser.parseData(data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Autoscroll resumes only once the banner has data; before that, the first banner answer
        // starts it.
        if (bannerPager != null && bannerAdapter != null) {
            bannerPager.startAutoScroll();
        }
    }

    @Override
    public void onStop() {
        if (bannerPager != null) {
            // Stops here, paired with the restart in onResume.
            bannerPager.stopAutoScroll();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (bannerPager != null) {
            // bannerPager is set to null after release, so a late banner answer returns early.
            bannerPager.release();
            bannerPager = null;
        }
        bannerAdapter = null;
        // Cancels list and banner requests alike, since both carry this tag.
        httpClient.cancel(requestTime);
        // With adapter null, a late list answer returns before touching any view.
        adapter = null;
        super.onDestroyView();
    }
}
