/*
 * Shows a swipe-to-refresh, paged list in a RecyclerView, with an optional banner row kept at
 * position 0 and native ads mixed in among the loaded items. Setup runs in two steps:
 * onViewCreated wires the refresh layout, layout manager and spacing, then onActivityCreated
 * builds the adapter, warms the ad cache and starts the first list and banner requests. A pull
 * resets page to 1 and reloads both, while the adapter's load-more callback raises page and
 * appends. Every request carries one shared tag that onDestroyView cancels, and the list callback
 * returns early once isDestroyed is set.
 */
package com.renlerio.lol.ui.global;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.lib.basic.ad.AdloadListener;
import com.lib.basic.ad.XSNativeAdIn;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.listener.OnAdapterScrollListener;
import com.lib.basic.listener.OnLoadMoreListener;
import com.lib.basic.listener.ScrollListener;
import com.renlerio.lol.ad.XSNativeAdMGR;
import com.renlerio.xsyx_yxlm.base.BaseFragment;
import com.renlerio.lol.base.LOLUtils;
import com.renlerio.xsyx_yxlm.project.bean.BannerBean;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.BannerUICallback;
import com.renlerio.lol.request.KindsUICallback;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.lol.ui.listener.OnAdapterViewClickListener;
import com.renlerio.lol.utils.DividerItemDecoration;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.xsyx_yxlm.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class KindsItemFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        OnAdapterScrollListener, OnLoadMoreListener, OnAdapterViewClickListener {
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    XSHttpClient httpClient;
    KindsItemRecyclerAdapter adapter;
    public ScrollListener scrollListener;
    public View bannerView;
    Context context;
    String requestTag;
    XSNativeAdMGR nativeAdManager;
    /**
     * page starts at 1 and is the only paging state; loadList reads it both when building the URL
     * and in the callback, where a value of 1 replaces the existing rows instead of appending.
     */
    int page = 1, type, dividerSize;
    /**
     * Elapsed-realtime time of the last successful network banner load; it gates loadBanner and
     * stays 0 until a network load succeeds.
     */
    long lastBannerTime = 0;
    AtomicInteger refreshCount = new AtomicInteger();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.base_swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.base_swipe_recycleview);

        refreshLayout.setOnRefreshListener(this);
        // The refresh spinner cycles through opaque green, blue and yellow.
        refreshLayout.setColorSchemeColors(0xff00ff00, 0xff0000ff, 0xffffff00);

        LinearLayoutManager layout = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layout);

        // ColorDrawable(0) has zero alpha, so whatever the decoration draws with it is invisible
        // and only the spacing shows.
        DividerItemDecoration decoration = new DividerItemDecoration(1, new ColorDrawable(0));

        dividerSize = getResources().getDimensionPixelSize(R.dimen.pitch2);
        // Integer arithmetic: if pitch2 is 8 px the values passed are 16 and 4; an odd size rounds
        // down in the second value, so 5 gives 10 and 2.
        decoration.setSpacing(dividerSize * 2, dividerSize / 2);
        recyclerView.addItemDecoration(decoration);
    }

    /**
     * Requests more native ads when none are cached; when {@code load} is set, takes one from the cache.
     */
    private XSNativeAdIn fetchAd(boolean load) {
        // The manager is created once, on first use; its listener pushes each non-empty batch of
        // loaded ads into the shared AppManager cache, which is where every later call reads from.
        if (nativeAdManager == null) {
            nativeAdManager = new XSNativeAdMGR(getContext());
            nativeAdManager.listener = new AdloadListener() {
                @Override
                public void onAdLoaded(List<XSNativeAdIn> list) {
                    if (!list.isEmpty()) {
                        AppManager.getInstance().addNativeAds(list);
                    }
                }
            };
        }

        List<XSNativeAdIn> list = AppManager.getInstance().getNativeAds();
        if (list == null || list.isEmpty()) {
            // An empty cache sends a request and returns null even when load is true, so callers
            // must handle a missing ad; ads become available only on a later call, after
            // onAdLoaded has filled the cache.
            nativeAdManager.requestAd();
        } else if (load) {
            return nativeAdManager.takeAd(list);
        }
        return null;
    }

    /**
     * Type 10 asks friend_action_list with sid and page as parameters; 11 and every other value
     * ask Portal/p_pushlist with the page in the path, so page 3 ends in /p/3.
     */
    private void loadList() {
        String sid = UserManager.getInstance(context.getApplicationContext()).getSid();
        String url;
        switch (type) {
            case 10:
                ArrayMap<String, String> map = new ArrayMap<>(5);
                map.put("sid", sid);
                map.put("page", "" + page);
                url = UrlUtils.buildUrl("friend_action_list?", map);
                break;
            case 11:
                url = UrlUtils.buildUrl("Portal/p_pushlist/p/" + page, true);
                break;
            default:
                url = UrlUtils.buildUrl("Portal/p_pushlist/p/" + page, true);
                break;
        }

        httpClient.send(url, null, requestTag, new KindsUICallback() {
            @Override
            public void onKindsLoaded(ArrayList<Object> data) {
                // The response can arrive after the fragment is gone, and then no view or adapter
                // is touched.
                if (isDestroyed)
                    return;

                refreshLayout.setRefreshing(false);

                // Null or empty data leaves the current rows unchanged, even on page 1, but
                // loading is still reset below.
                if (data != null && !data.isEmpty()) {
                    int len = data.size();

                    // On page 1 the old rows are dropped; a head_banner row at position 0 is
                    // carried over, so the banner does not vanish while loadBanner is still
                    // running.
                    if (page == 1) {
                        int size = adapter.getItemCount();
                        if (size > 0) {
                            // keep the banner row when reloading the first page
                            Object banner = null;
                            if (R.id.head_banner == adapter.getItemViewType(0)) {
                                banner = adapter.items.get(0);
                            }

                            adapter.items.clear();

                            if (banner != null) {
                                adapter.items.add(banner);
                            }
                        }
                    }

                    // Example with 20 items: start is 6, so an ad goes in before item 6; start
                    // then becomes 12 to 14, say 13, so the next ad goes before item 13, and a
                    // third before item 18 to 20 if that is still under 20. Fewer than 6 items get
                    // no ads, and a slot is skipped whenever fetchAd finds the cache empty.
                    if (len >= 6) {
                        // insert a native ad every 6 to 8 items
                        int start = 6;
                        for (int i = 0; i < len; i++) {
                            if (i == start) {
                                start += (int) (Math.random() * 3);
                                start += 6;
                                XSNativeAdIn ad = fetchAd(true);
                                if (ad != null) {
                                    adapter.items.add(ad);
                                }
                            }
                            adapter.items.add(data.get(i));
                        }
                    } else {
                        adapter.items.addAll(data);
                    }
                    adapter.notifyDataSetChanged();
                }
                // Cleared whatever the data was, so the adapter can ask for another page.
                adapter.loading = false;
            }
        });
    }

    /**
     * Nothing happens until 10 s have passed since the last successful network load. Between 10
     * and 30 s, a List cached under news_banner is shown with no request; otherwise
     * Portal/p_banner is requested. Example: 15 s after a load with a cached list shows the cache,
     * 40 s goes to the network. lastBannerTime moves only when data arrives, so a failed load lets
     * the next call try again.
     */
    private void loadBanner() {
        long between = SystemClock.elapsedRealtime() - lastBannerTime;
        if (between >= 10000) {
            Object tmp = AppManager.getInstance().cache.get("news_banner");
            List<BannerBean> banners = null;
            if (tmp != null && tmp instanceof List) {
                banners = (List<BannerBean>) tmp;
            }

            // reuse the cached banners when they are recent enough
            if (between < 30000 && banners != null) {
                showBanner(banners);
                return;
            }

            String url = UrlUtils.buildUrl("Portal/p_banner", true);
            httpClient.send(url, null, requestTag, new BannerUICallback() {
                @Override
                public void onBannersLoaded(List<BannerBean> data) {
                    if (data != null) {
                        showBanner(data);
                        lastBannerTime = SystemClock.elapsedRealtime();
                    }
                }
            });
        }
    }

    /**
     * Keeps exactly one banner row at position 0: a List or null at index 0 is replaced in place
     * with notifyItemChanged, any other first row gets the banner inserted in front of it, and an
     * empty list simply receives it. The whole banner List is stored as a single item, which is
     * how this method recognises an existing banner.
     */
    private void showBanner(List<BannerBean> banner) {
        if (banner != null) {
            if (adapter.items.isEmpty()) {
                adapter.items.add(banner);
                adapter.notifyItemInserted(0);
            } else {
                Object object = adapter.items.get(0);
                if (object != null) {
                    if (object instanceof List) {
                        adapter.items.remove(0);
                        adapter.items.add(0, banner);
                        adapter.notifyItemChanged(0);
                    } else {
                        adapter.items.add(0, banner);
                        adapter.notifyItemInserted(0);
                    }
                } else {
                    adapter.items.remove(0);
                    adapter.items.add(0, banner);
                    adapter.notifyItemChanged(0);
                }
            }
            // Looked up right after the change notification, before the row need be laid out, so
            // bannerView can be null here.
            bannerView = recyclerView.findViewById(R.id.auto_scroll_viewpager);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All requests from this fragment share requestTag, the creation time as a string, so
        // onDestroyView can cancel them in one call.
        httpClient = AppManager.getInstance().getHttpClient();
        requestTag = "" + SystemClock.elapsedRealtime();
        adapter = new KindsItemRecyclerAdapter(context);
        adapter.scrollListener = this;
        adapter.loadMoreListener = this;
        adapter.viewClickListener = this;
        // Glide requests from the adapter follow this fragment's lifecycle.
        adapter.requestManager = Glide.with(this);
        recyclerView.setAdapter(adapter);

        // The adapter must exist before loadList and loadBanner, because their callbacks write
        // into adapter.items; fetchAd(false) only warms the ad cache so the first list load can
        // place ads.
        fetchAd(false);
        loadList();
        loadBanner();
    }

    @Override
    public void onRefresh() {
        // A pull restarts at page 1, so the list callback replaces rows; the banner reload may do
        // nothing if the last one was under 10 s ago.
        page = 1;
        refreshCount.set(0);
        loadList();
        loadBanner();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels every pending list and banner request by the shared tag.
        httpClient.cancel(requestTag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onLoadMore() {
        // page is raised before the request, so the callback appends instead of replacing.
        page++;
        loadList();
    }

    @Override
    public final void onAdapterScroll(int oldY, int curY) {
        // Reports 1 whenever the y value drops, and 0 when it rises above 4 but only past page 1;
        // equal values report nothing. Example: oldY 10, curY 3 gives 1; oldY 2, curY 8 on page 1
        // gives nothing.
        if (oldY > curY) {
            if (scrollListener != null) {
                scrollListener.onScrollDirection(1);
            }
        } else if (curY > 4 && curY > oldY) {
            if (scrollListener != null && page > 1) {
                scrollListener.onScrollDirection(0);
            }
        }
    }

    @Override
    public final void onAdapterViewClick(View view, int position) {
        // Only the note-depth time label reacts, showing the VIP dialog to users who are not VIP;
        // every other clicked view is ignored.
        int id = view.getId();
        switch (id) {
            case R.id.item_xs_note_depth_time_tv:
                if (!GlobleVar.isVip) {
                    new LOLUtils().showVipDialog(getActivity(), "拥有更多特权");
                }
                break;
            default:
                break;
        }
    }
}
