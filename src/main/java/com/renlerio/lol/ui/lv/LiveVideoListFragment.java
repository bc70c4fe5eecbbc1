/*
 * Shows a paged vertical list of videos from one of three sources chosen by the "type" argument: a
 * game's search results, the live list, or the index feed. loadData builds the request for the
 * current type and pageNo. Each callback's parseResponse turns the body into videos through
 * LVHandler, and onSuccess passes them to showVideos, which replaces or appends adapter items and
 * may insert one native ad. pageNo is the shared paging state: onRefresh resets it to 1, and the
 * adapter's scroll callback moves it before each load. onViewCreated must build the views before
 * onActivityCreated starts the first load, because loadData and its callbacks use refreshLayout
 * and adapter.
 */
package com.renlerio.lol.ui.lv;

import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.google.gson.stream.JsonReader;
import com.lib.basic.ad.AdloadListener;
import com.lib.basic.ad.XSNativeAdIn;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.http.XSUICallback;
import com.lib.basic.utils.Utils;
import com.renlerio.lol.ad.XSNativeAdMGR;
import com.renlerio.xsyx_yxlm.base.BaseFragment;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.listener.AdapterScrollCallback;
import com.renlerio.lol.utils.AppUtils;
import com.renlerio.lol.utils.DividerItemDecoration;
import com.renlerio.xsyx_yxlm.R;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;

public class LiveVideoListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;
    VideoListAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    /**
     * Lets the index type serve the VideoManager cache once, on the first page-1 load only; it is
     * cleared before the cache is checked, so later loads always go to the network.
     */
    boolean firstLoad = true;
    XSHttpClient httpClient;
    Bundle arguments;
    String requestTag;
    /**
     * type holds a view id read from the arguments that picks the source; pageNo starts at 1 and
     * only values of 1 or more reach a request.
     */
    int type, pageNo = 1, itemSpacing;
    /**
     * Created on the first page that finds the shared ad pool empty, then reused for later
     * requests.
     */
    XSNativeAdMGR adManager;

    /**
     * Returns null for a null or empty body, which showVideos turns into an error toast on page 1;
     * an IOException on close is only printed, and the parsed result is still returned.
     */
    private static VideoIndexData parseIndexData(String json) {
        VideoIndexData videoIndex = null;
        if ( !TextUtils.isEmpty(json)) {
            JsonReader jr = new JsonReader(new StringReader(json));
            videoIndex = new LVHandler().parseIndexData(jr);
            try {
                jr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return videoIndex;
    }

    /**
     * Same contract as parseIndexData, but reads the search-result format used by the
     * about-section type.
     */
    private static List<Video> parseVideoList(String json) {
        List<Video> videos = null;
        if ( !TextUtils.isEmpty(json)) {
            JsonReader jr = new JsonReader(new StringReader(json));
            videos = new LVHandler().parseSearchVideos(jr);
            try {
                jr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return videos;
    }

    /**
     * Example: parsed [A marked, B unmarked, C marked] becomes [C, A], because each kept video is
     * inserted at index 0.
     */
    private static List<Video> parseLiveVideoList(String json) {
        List<Video> videos = null;
        if ( !TextUtils.isEmpty(json)) {
            JsonReader jr = new JsonReader(new StringReader(json));
            videos = new LVHandler().parseLiveVideos(jr);
            if (videos != null && !videos.isEmpty()) {
                // keep only marked videos, in reverse order
                List<Video> pv = new ArrayList<Video>(videos.size());
                for (Video video : videos) {
                    if (video.marked) {
                        pv.add(0, video);
                    }
                }
                // The list LVHandler returned is refilled in place, so the caller gets that same
                // list object back.
                videos.clear();
                videos.addAll(pv);
                pv.clear();
            }
            try {
                jr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return videos;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        httpClient = AppManager.getInstance().getHttpClient();
        // One tag per fragment, taken from the calling thread's CPU time in milliseconds, groups
        // every request so onDestroyView can cancel them together.
        requestTag = "" + SystemClock.currentThreadTimeMillis();
        // Each onSuccess hides this dialog, and so does the index branch when it serves the cache.
        showProgressDialog(getString(R.string.loading));
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        // Without arguments type stays 0, which matches neither section id, so loadData takes the
        // index branch.
        if (arguments != null) type = arguments.getInt("type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_swiperefresh_recycleview, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending requests for this tag; the isDestroyed checks in onSuccess cover
        // responses that still arrive.
        httpClient.cancel(requestTag);
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes showVideos clear the list before adding the new results.
        pageNo = 1;
        loadData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.base_swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.base_swipe_recycleview);
        refreshLayout.setOnRefreshListener(this);
        itemSpacing = getResources().getDimensionPixelSize(R.dimen.pitch2);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        DividerItemDecoration divider = new DividerItemDecoration(getContext());
        divider.setOffsets(0, itemSpacing / 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(divider);
        adapter = new VideoListAdapter();
        adapter.context = getContext();
        adapter.glide = Glide.with(this);
        // A last position of 5 or less reloads page 1; for example, position 20 while on page 1
        // moves to page 2.
        adapter.scrollCallback = new AdapterScrollCallback(2) {
            @Override
            public final void onLoadMore(int lastPostion) {
                if (lastPostion > 5) {
                    pageNo += 1;
                } else {
                    pageNo = 1;
                }
                loadData();
            }
        };
        recyclerView.setAdapter(adapter);
    }

    final void loadData() {
        // Keeps the page number at 1 or more before it reaches a request or showVideos.
        if (pageNo <= 0) pageNo = 1;
        if (type == R.id.livevideo_list_about_section) {
            Map<String, String> params = new ArrayMap<String, String>();
            String gamename = arguments.getString("gamename");
            String sp = String.format("gamename:%s;pageNo:%s", gamename, pageNo + "");
            // gamename:LOL;pageNo:2
            params.put("sysVer", Build.VERSION.RELEASE);
            params.put("appVer", "220");
            params.put("resulttype", "json");
            params.put("req_from", "app");
            params.put("query", gamename);
            params.put("sp", sp);
            // The encoded parameters follow a "?" added here, since the base address has none.
            String url = GlobleVar.host("http://zhibo.sogou.com/livesearch") + "?" + Utils.buildQueryString(params);
            httpClient.send(url, null, requestTag, new XSUICallback() {
                @Override
                public Object parseResponse(String responseResult) {
                    return parseVideoList(responseResult);
                }

                @Override
                public void onSuccess(Object object) {
                    List<Video> videos = (List<Video>) object;
                    // Returns before any view is touched once the fragment is destroyed; the cast
                    // runs first and does not touch views.
                    if (LiveVideoListFragment.this.isDestroyed) return;
                    showVideos(videos);
                    refreshLayout.setRefreshing(false);
                    hideProgressDialog();
                    // Clears the scroll callback's loading flag once the response has been
                    // handled.
                    if (adapter.scrollCallback != null) adapter.scrollCallback.loading = false;
                }
            });
        } else if (type == R.id.livevideo_list_livetoast) {
            // No page parameter is sent, so every load of the live list fetches the whole list
            // again and is shown as page 1, replacing the list.
            adapter.liveMode = View.VISIBLE;
            pageNo = 1;
            Map<String, String> params = new ArrayMap<String, String>();
            params.put("appid", VideoManager.getInstance().getDeviceHash());
            params.put("sysVer", Build.VERSION.RELEASE);
            params.put("appVer", "2.0.4");
            params.put("operate", "get");
            params.put("type", "live");
            String url = GlobleVar.host("http://zhibo.sogou.com/operateappLives") + "?" + Utils.buildQueryString(params);
            httpClient.send(url, null, requestTag, new XSUICallback() {
                @Override
                public Object parseResponse(String responseResult) {
                    return parseLiveVideoList(responseResult);
                }

                @Override
                public void onSuccess(Object object) {
                    List<Video> videos = (List<Video>) object;
                    if (LiveVideoListFragment.this.isDestroyed) return;
                    showVideos(videos);
                    refreshLayout.setRefreshing(false);
                    hideProgressDialog();
                    if (adapter.scrollCallback != null) adapter.scrollCallback.loading = false;
                }
            });
        } else {
            // The cache is only tried for page 1 on the first load, so a swipe refresh always
            // fetches fresh data.
            if (pageNo <= 1 && firstLoad) {
                firstLoad = false;
                VideoIndexData indexData = VideoManager.getInstance().indexData;
                // Served from memory: no request is made and refreshLayout is not touched here.
                if (indexData != null && indexData.videos != null && !indexData.videos.isEmpty()) {
                    firstLoad = false;
                    showVideos(indexData.videos);
                    hideProgressDialog();
                    return;
                }
            }
            Map<String, String> params = LVData.baseParams();
            params.put("dataType", "0");
            params.put("pageNo2", pageNo + "");
            // Both paged groups follow pageNo, with 6 items per page for group 2 and 30 for group
            // 3.
            params.put("pageSize2", "6");
            params.put("pageNo3", pageNo + "");
            params.put("pageSize3", "30");
            String url = GlobleVar.host("http://yx.sogou.com/getAppIndexData?") + AppUtils.buildQuery(params);
            // A swipe refresh shows its own spinner, so the dialog is shown only for a page-1 load
            // started some other way.
            if ( !refreshLayout.isRefreshing() && pageNo <= 1) showProgressDialog(getString(R.string.loading));
            httpClient.send(url, null, requestTag, new XSUICallback() {
                @Override
                public Object parseResponse(String responseResult) {
                    return parseIndexData(responseResult);
                }

                @Override
                public void onSuccess(Object object) {
                    VideoIndexData videoIndex = (VideoIndexData) object;
                    if (LiveVideoListFragment.this.isDestroyed) return;
                    // A null index becomes a null list, which gives the page-1 error toast in
                    // showVideos.
                    showVideos(videoIndex != null ? videoIndex.videos : null);
                    hideProgressDialog();
                    refreshLayout.setRefreshing(false);
                    if (adapter.scrollCallback != null) adapter.scrollCallback.loading = false;
                }
            });
        }
    }

    /**
     * Null shows an error toast on page 1 only, and an empty list changes nothing. Page 1 replaces
     * the items and, except for the about section and the live list, is stored as the shared
     * index cache for the next first load.
     */
    final void showVideos(List<Video> videos) {
        if (videos == null) {
            if (pageNo <= 1) showToast(getString(R.string.error_happen));
        } else if ( !videos.isEmpty()) {
            if (pageNo <= 1) {
                adapter.items.clear();
                if (type != R.id.livevideo_list_about_section && type != R.id.livevideo_list_livetoast) {
                    VideoIndexData indexData = VideoManager.getInstance().indexData;
                    // Creates the cache when none exists; an existing cache holding a non-null
                    // empty list is left as it is, and any other existing cache takes the new
                    // page.
                    if (indexData == null) {
                        indexData = new VideoIndexData();
                        indexData.videos = videos;
                        VideoManager.getInstance().indexData = indexData;
                    } else if (indexData.videos != null && indexData.videos.isEmpty()) {
                    } else {
                        indexData.videos = videos;
                    }
                }
            }
            // The item count before appending, so it marks where the new page starts.
            int lastIndex = adapter.items.size();
            adapter.items.addAll(videos);
            // Only pages of more than 8 videos get an ad. An ad is taken from AppManager's shared
            // pool; if the pool is empty, adManager requests more and its listener stores them for
            // a later page, so this page gets none. Example: a first page of 30 into an empty list
            // puts the ad at index 2; the next page, appended at index 31, puts its ad at 33.
            if (videos.size() > 8) {
                XSNativeAdIn ad = null;
                List<XSNativeAdIn> ads = AppManager.getInstance().getNativeAds();
                if (ads != null && !ads.isEmpty()) {
                    ad = ads.remove(0);
                } else {
                    if (adManager == null) {
                        adManager = new XSNativeAdMGR(getActivity());
                        adManager.listener = new AdloadListener() {
                            @Override
                            public void onAdLoaded(List<XSNativeAdIn> adIns) {
                                //for next time.
                                AppManager.getInstance().addNativeAds(adIns);
                            }
                        };
                    }
                    adManager.requestAd();
                }
                // place the ad two items into the newly added page
                if (ad != null) adapter.items.add(lastIndex + 2, ad);
            }
            // A full refresh, since page 1 may have replaced every item.
            adapter.notifyDataSetChanged();
        }
    }

}
