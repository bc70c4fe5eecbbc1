/*
 * Shows a paged, pull-to-refresh list of videos: category pages (type 0), keyword search (type 1)
 * or saved favourites (type 2). A refresh resets page to 1 and reaching the last item increments
 * it. Each page is fetched through the shared HTTP client, tagged with requestId, and its result
 * comes back through VideoListFragment$1 into addVideos, which mixes native ads into the adapter's
 * items. A search header above the list fades in when the user scrolls back up and out when
 * scrolling down. onViewCreated must find the views before onActivityCreated wires the adapter and
 * fires the first refresh.
 */
package com.renlerio.lol.ui.video;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;
import com.lib.basic.ad.XSNativeAdIn;
import com.lib.basic.http.XSHttpClient;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshBase;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;
import com.renlerio.lol.ad.XSNativeAdMGR;
import com.renlerio.xsyx_yxlm.base.BaseFragment;
import com.renlerio.lol.bean.FavObject;
import com.renlerio.lol.bean.FavParser;
import com.renlerio.lol.bean.Video;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.AsyncHelper;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.xsyx_yxlm.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

/**
 * 视频列表页
 */
public class VideoListFragment extends BaseFragment implements
        View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener {
    /**
     * 用于取消本页面发出的网络请求
     */
    long requestId;
    /**
     * 0 means category list, 1 means search by keyword and 2 means favourites. It is read from the
     * arguments and switched to 1 by a search.
     */
    int type;
    String keyword;
    String categoryId;
    XSHttpClient httpClient;
    /**
     * 当前页面的视频数据列表适配器
     */
    VideosAdapter adapter;
    /**
     * A 1-based page number. Any value of 1 or less makes addVideos replace the list instead of
     * appending.
     */
    int page = 1;
    PullToRefreshListView pullListView;
    ListView listView;
    /**
     * 增加一个view，显示起搜索框
     */
    View headView;
    EditText searchEdit;
    ImageButton searchButton;
    AsyncHelper favTask;
    
    /**
     * 第一次显示加载dialog
     */
    boolean firstLoad = true;
    /**
     * The last visible position seen by the previous onScroll call, compared against to tell the
     * scroll direction.
     */
    int lastVisiblePos;

    /**
     * 根据列表类型拼接请求地址
     */
    private String buildUrl() {
        String url = null;
        switch (type) {
            case 0:
                // For example, categoryId "5" on page 2 builds the path
                // "Portal/p_list/catid/5/p/2".
                url = UrlUtils.getUrl("Portal/p_list/catid/" + categoryId
                        + "/p/" + page, true);
                break;
            case 1:
                try {
                    // The keyword is URL-encoded, so "a b" becomes "a+b". If encoding fails, url
                    // stays null and requestVideos shows the error toast.
                    url = UrlUtils.getUrl("Portal/p_search/word/" + URLEncoder.encode(keyword, "UTF-8")
                            + "/p/" + page, true);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                // Favourites are read from the database, not fetched, so no URL is built.
                break;
            default:
                UrlUtils.getUrl("Portal/p_list/catid/" + categoryId
                        + "/p/" + page, true);
        }
        return url;
    }

    /**
     * 不同状态下请求视频类型
     */
    private void requestVideos() {
        ArrayMap<String, String> param = new ArrayMap<String, String>(5);
        String url = buildUrl();
        // A null or empty URL stops the request here, before any dialog is shown.
        if (TextUtils.isEmpty(url)) {
            showToast("ERROR:URL=NULL");
            return;
        }
        // The loading dialog appears only for the very first request; VideoListFragment$1 hides it
        // when results arrive.
        if (firstLoad) {
            showProgressDialog(getResources().getString(R.string.loading));
            firstLoad = false;
        }
        httpClient.send(url, param, requestId, new VideoListFragment$1(this));
    }

    /**
     * 把请求到的视频加入列表，每隔几条插入一条广告
     */
    static void addVideos(VideoListFragment fragment, List list) {
        // A null or empty page changes nothing, so a refresh that returns no videos keeps the old
        // items.
        if (list != null && !list.isEmpty()) {
            int finalSize = list.size();
            if (fragment.page <= 1) {//下拉刷新需要清空数据
                fragment.adapter.lastPosition = -1;
                fragment.adapter.items.clear();
            }
            if (finalSize > 6) {
                int first = 6;
                for (int i = 0; i < finalSize; i++) {
                    if (first == i) {
                        // An ad goes before video index 6, then every 6 to 8 videos. Math.random()
                        // * 3 truncates to 0, 1 or 2, so the next slot is 12, 13 or 14. With 10
                        // videos there is one ad slot, before the seventh video.
                        first = first + (int) (Math.random() * 3) + 6;
                        XSNativeAdIn xsNativeAdIn = fragment.pickNativeAd(true);
                        // When no ad is available, the slot is skipped and only the video is
                        // added.
                        if (xsNativeAdIn != null) {
                            fragment.adapter.items.add(xsNativeAdIn);
                        }
                    }
                    fragment.adapter.items.add(list.get(i));
                }
            } else {
                // Pages of six or fewer videos get no ads.
                fragment.adapter.items.addAll(list);
            }
            fragment.adapter.notifyDataSetChanged();
        }
    }

    static void showHeadView(VideoListFragment fragment) {
        fragment.animateHeadVisibility(View.VISIBLE);
    }

    /**
     * 加载本地保存到数据库的收藏的视频
     */
    private void loadFavVideos() {
        // A new favourites task starts only if none exists or the previous one has finished, so
        // repeated triggers do not run it twice.
        if (favTask == null || favTask.getStatus() == AsyncTask.Status.FINISHED) {
            favTask = new VideoListFragment$2(this);
            favTask.execute();
        }
    }

    /**
     * 从本地数据库读取视频类型的收藏
     */
    static List queryFavList() {
        List favs = null;
        Cursor cursor = AppManager.getInstance().getSQLManager("lol_sd")
                .query(true, "fav_table", new String[]{"_id", "id", "uid", "like_num", "unlike_num", "content", "type"},
                        "type=2");
        // Returns null, not an empty list, when there are no rows or no cursor.
        if (cursor != null && cursor.moveToFirst()) {
            FavParser parser = new FavParser();
            // Column indexes are resolved once, before each row is parsed into a new FavObject.
            parser.parseCursorIndex(cursor);
            favs = new LinkedList<>();
            do {
                FavObject favObject = new FavObject();
                parser.parseCursor(cursor, favObject);
                favs.add(favObject);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return favs;
    }

    /**
     * Created lazily by pickNativeAd; its ads and listener are cleared in onDestroyView.
     */
    XSNativeAdMGR adManager;

    private XSNativeAdIn pickNativeAd(boolean take) {
        if (adManager == null) {
            adManager = new XSNativeAdMGR(getActivity());
            adManager.listener = new VideoListFragment$3(this);
        }
        List<XSNativeAdIn> nativeAds = AppManager.getInstance().getNativeAds();
        // When the shared list is empty, more ads are requested and null is returned. The listener
        // stores the new ads, so they can only fill later slots.
        if (nativeAds == null || nativeAds.isEmpty()) {
            adManager.requestAd();
            return null;
        } else {
            // With take false the call only creates the manager and requests ads if needed;
            // onActivityCreated uses this to prefetch.
            if (take) {
                return adManager.takeAd(nativeAds);
            } else {
                return null;
            }
        }
    }

    private void animateHeadVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            // The isShown checks keep repeated scroll events from restarting the 300 ms fade while
            // the header is already in the target state.
            if (!headView.isShown()) {
                AlphaAnimation axisAnim = new AlphaAnimation(0.2f, 1.0f);
                axisAnim.setDuration(300);
                headView.setAnimation(axisAnim);
                headView.startAnimation(axisAnim);
                headView.setVisibility(View.VISIBLE);
            }
        } else if (visibility == View.GONE) {
            if (headView.isShown()) {
                AlphaAnimation axisAnim = new AlphaAnimation(1.0f, 0.0f);
                axisAnim.setDuration(300);
                headView.setAnimation(axisAnim);
                headView.startAnimation(axisAnim);
                headView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only pull from the top triggers a refresh; the next page is loaded through
        // onLastItemVisible instead.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullListView.setOnLastItemVisibleListener(this);
        pullListView.setOnRefreshListener(this);
        pullListView.setOnScrollListener(this);
        int dividerSize = getResources().getDimensionPixelSize(R.dimen.pitch2);
        listView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        // The divider is transparent, so only its height, half of pitch2, shows as spacing.
        listView.setDividerHeight(dividerSize / 2);
        adapter = new VideosAdapter(getActivity());
        // The same Glide RequestManager, bound to this fragment's lifecycle, is shared by the
        // adapter and its image loader.
        RequestManager requestManager = Glide.with(this);
        adapter.imageLoader.glide = requestManager;
        adapter.requestManager = requestManager;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        searchButton.setOnClickListener(this);
        // requestId is set before the first refresh so that request carries the tag onStop and
        // onDestroyView cancel by.
        requestId = SystemClock.elapsedRealtime();
        httpClient = AppManager.getInstance().getHttpClient();
        onRefresh(pullListView);
        pickNativeAd(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.video_list_head_search_view:
                String search = searchEdit.getText() + "";
                // Empty search text is ignored. Otherwise the list switches to search mode and
                // reloads from page 1 with the new keyword.
                if (!TextUtils.isEmpty(search)) {
                    keyword = search;
                    type = 1;
                    onRefresh(pullListView);
                    searchEdit.clearFocus();
                    AppManager.getInstance().setSoftInputVisibility(8, searchEdit);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
            categoryId = bundle.getString("video_type_id");
            keyword = bundle.getString("keyword");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_video_list_layout, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) adapter.release();
        // A favourites task still running is cancelled so it does not finish after its views are
        // gone.
        if (favTask != null && favTask.getStatus() != AsyncTask.Status.FINISHED) {
            favTask.cancel(true);
        }
        if (adManager != null) {
            if (adManager.ads != null) {
                adManager.ads.clear();
            }
            if (adManager.listener != null) {
                adManager.listener = null;
            }
        }
        // Cancels any page request still in flight, by the tag set in onActivityCreated.
        httpClient.cancel(requestId);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Object object = adapterView.getItemAtPosition(i);
        if (object == null) return;
        // Ad items are not Videos, so tapping one does nothing here.
        if (object instanceof Video) {
            Video video = (Video) object;
            Intent intent = new Intent(getActivity(),
                    VideoDetailActivity.class);
            intent.putExtra("videoId", video.id + "");
            // The whole video is passed as Gson JSON, along with its id as a string.
            intent.putExtra("data",
                    new Gson().toJson(video));
            startActivity(intent);
        }
    }


    @Override
    public void onLastItemVisible() {
        // Favourites have no paging, so reaching the end reloads them.
        if (type == 2) {
            loadFavVideos();
        } else {
            // page is advanced before requestVideos so buildUrl asks for the next page.
            page++;
            requestVideos();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        if (type == 2) {
            loadFavVideos();
        } else {
            page = 1;
            requestVideos();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int first, int count, int total) {
        int last = absListView.getLastVisiblePosition();
        // If the last visible position moved back (scrolled up), the header is shown; if it moved
        // forward, it is hidden. For example, 12 after 10 hides it. An empty list (total 0) never
        // toggles it.
        if (total > 0 && last < lastVisiblePos) {
            animateHeadVisibility(View.VISIBLE);
        } else if (total > 0 && last > lastVisiblePos) {
            animateHeadVisibility(View.GONE);
        }
        lastVisiblePos = last;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping cancels pending requests; for a reply still delivered, VideoListFragment$1
        // checks isDestroyed before touching views.
        httpClient.cancel(requestId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchEdit = (EditText) view.findViewById(R.id.video_list_head_search_edittext);
        searchButton = (ImageButton) view.findViewById(R.id.video_list_head_search_view);
        pullListView = (PullToRefreshListView) view.findViewById(R.id.g_ptr_listview);
        headView = view.findViewById(R.id.video_list_head_linear);
        // listView is the inner ListView of the pull-to-refresh wrapper, and adapter and divider
        // settings go on it.
        listView = pullListView.getRefreshableView();
    }
}
