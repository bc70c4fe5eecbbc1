/*
 * Shows live-game sections in a grid whose column count comes from the screen width, loading up to
 * 100 sections per page. loadData either serves the VideoManager.sections cache on the first load
 * or requests a page; parseResponse turns the body into sections through LVHandler, and onSuccess
 * passes them to showSections, which replaces or appends adapter items. pageNo is shared by
 * onRefresh and the adapter's scroll callback. onViewCreated must run before onActivityCreated
 * starts the first load, because the callbacks use refreshLayout and adapter.
 */
package com.renlerio.lol.ui.lv;

import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.google.gson.stream.JsonReader;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.http.XSUICallback;
import com.lib.basic.utils.Utils;
import com.renlerio.xsyx_yxlm.base.BaseFragment;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.listener.AdapterScrollCallback;
import com.renlerio.xsyx_yxlm.R;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.Map;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;

public class LiveVideoSectionListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    final String tag = "LiveVideoSectionListFragment";
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    VideoSectionListAdapter adapter;
    XSHttpClient httpClient;
    String requestTag;
    boolean firstLoad = true;
    /**
     * pageNo starts at 0; every check uses "<= 1", so 0 counts as the first page, and the first
     * network request sends pageNo 0.
     */
    int pageNo, itemSpacing;

    public LiveVideoSectionListFragment() {
    }

    /**
     * Returns null for a null or empty body, which becomes an error toast on the first page; a
     * close failure is only printed.
     */
    private static List<Section> parseSectionList(String json) {
        List<Section> sections = null;
        if (!TextUtils.isEmpty(json)) {
            JsonReader jr = new JsonReader(new StringReader(json));
            new LVHandler();
            sections = LVHandler.parseSections(jr);
            try {
                jr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sections;
    }

    final void loadData() {
        // The shared cache is tried once, on the first first-page load; refreshes and later pages
        // always request.
        if (pageNo <= 1 && firstLoad) {
            firstLoad = false;
            List<Section> sections = VideoManager.getInstance().sections;
            if (sections != null && !sections.isEmpty()) {
                // The cached path returns without a request and leaves refreshLayout and the
                // progress dialog as they are.
                showSections(sections);
                return;
            }
        }
        Map<String, String> params = LVData.baseParams();
        params.put("pageSize", "100");
        params.put("appVer", "220");
        params.put("type", "json");
        params.put("pageNo", "" + pageNo);
        params.put("sysVer", Build.VERSION.RELEASE);
        String url = GlobleVar.host("http://yx.sogou.com/gamelivedata") + "?" + Utils.buildQueryString(params);
        httpClient.send(url, null, requestTag, new XSUICallback() {
            @Override
            public Object parseResponse(String responseResult) {
                return parseSectionList(responseResult);
            }
            @Override
            public void onSuccess(Object object) {
                List<Section> sections = (List<Section>) object;
                // Stops before touching views once the fragment is destroyed.
                if (LiveVideoSectionListFragment.this.isDestroyed) return;
                showSections(sections);
                refreshLayout.setRefreshing(false);
                hideProgressDialog();
                if (adapter.scrollCallback != null) adapter.scrollCallback.loading = false;
            }
        });
    }

    final void showSections(List<Section> sections) {
        // Hides the progress fragment that onActivityCreated shows, on both the cached and the
        // network path.
        hideProgressFragment();
        if (sections == null) {
            if (pageNo <= 1) showToast(getString(R.string.error_happen));
        } else if ( !sections.isEmpty()) {
            // A first page becomes the shared cache and replaces the items; later pages append,
            // and an empty list changes nothing.
            if (pageNo <= 1) {
                VideoManager.getInstance().sections = sections;
                adapter.sections.clear();
            }
            adapter.sections.addAll(sections);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        httpClient = AppManager.getInstance().getHttpClient();
        requestTag = "" + SystemClock.currentThreadTimeMillis();
        showProgressFragment(getString(R.string.loading));
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_swiperefresh_recycleview, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        httpClient.cancel(requestTag);
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        loadData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.base_swipe_recycleview);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.base_swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        itemSpacing = getResources().getDimensionPixelSize(R.dimen.pitch2);
        // Pads the grid by 4 pitch units on each side, so 8 units are taken off the screen width
        // below.
        recyclerView.setPadding(itemSpacing * 4, 0, itemSpacing * 4, 0);
        AppManager.getInstance().initScreenSize();
        int w = AppManager.getInstance().screenWidth - (itemSpacing * 8);
        // Integer division gives one column per 50 pitch units of usable width; for example, with
        // pitch2 at 3 px on a 1080 px screen, w = 1056 and column = 1056 / 150 = 7.
        int column = w / (itemSpacing * 50);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), column);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new VideoSectionListAdapter();
        adapter.context = getContext();
        adapter.paddingUnit = adapter.context.getResources().getDimensionPixelSize(R.dimen.pitch2);
        adapter.spanCount = gridLayoutManager.getSpanCount();
        // Each cell's width is the full screen width divided by the span count, without taking off
        // the grid padding.
        adapter.containerWidth = AppManager.getInstance().screenWidth / adapter.spanCount;
        adapter.glideManager = Glide.with(this);
        // A last position of 10 or less reloads page 1; anything later moves to the next page.
        adapter.scrollCallback = new AdapterScrollCallback(gridLayoutManager.getSpanCount() + 1) {
            @Override
            public final void onLoadMore(int lastPos) {
                if (lastPos <= 10) {
                    pageNo = 1;
                } else {
                    pageNo++;
                }
                loadData();
            }
        };
        recyclerView.setAdapter(adapter);
    }
}
