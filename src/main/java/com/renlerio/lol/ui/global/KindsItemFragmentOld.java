/*
 * Shows a pull-to-refresh ListView of news, video, note and note-depth items under an optional
 * header that holds an auto-scrolling banner pager or a title text. Fragment arguments choose the
 * banner kind, the list type, the header padding and the adapter's fromView; onActivityCreated
 * then builds the header, starts the banner request, creates the adapter and loads page 1.
 * Reaching the last row loads the next page, a pull restarts at page 1, and a row click opens a
 * detail screen chosen by the row's view type. Every request is tagged with bannerLoadTime, which
 * onDestroyView cancels before releasing the pager and dropping the adapter.
 */
package com.renlerio.lol.ui.global;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.source.AutoScrollViewPager;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshBase;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.renlerio.xsyx_yxlm.appenum.AppEnum;
import com.renlerio.xsyx_yxlm.base.BaseFragment;
import com.renlerio.lol.base.LOLUtils;
import com.renlerio.xsyx_yxlm.project.bean.News;
import com.renlerio.lol.bean.Note;
import com.renlerio.lol.bean.XSNoteDepth;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.JsonUICallback;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.lol.ui.listener.OnAdapterViewClickListener;
import com.renlerio.lol.ui.news.NewsDetailMainActivity;
import com.renlerio.lol.ui.notedepth.XSNoteDepthDetailActivity;
import com.renlerio.lol.ui.video.VideoDetailActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.XiuDetailsActivity;
import com.renlerio.lol.utils.AppConstantUtils;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.xsyx_yxlm.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯 文章 秀场列表fragment
 *
 */
@Deprecated
public class KindsItemFragmentOld extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView>,
        OnAdapterViewClickListener {
    ListView listView;
    @InjectView(R.id.g_ptr_listview)
    PullToRefreshListView mPTRLV;
    XSHttpClient httpClient;
    KindsItemsAdapter adapter;
    public AbsListView.OnScrollListener scrollListener;
    public AutoScrollViewPager bannerPager;
    PagerAdapter pagerAdapter;
    /**
     * Time of the last refresh that reloaded banners, read from
     * SystemClock.currentThreadTimeMillis, which counts the thread's running time rather than wall
     * time.
     */
    long lastRefreshTime = 0;
    /**
     * Set in onActivityCreated and used as the tag of every list and banner request, so a single
     * cancel in onDestroyView stops them all.
     */
    long bannerLoadTime;

    int page = 1;
    /**
     * 1 shows a banner pager fed by Portal/p_banner, 2 a title text with Portal/p_pushlist_banner
     * as its endpoint, 3 no banner; the value stays 1 when the fragment has no arguments.
     */
    int bannerType = 1;
    /**
     * Passed on to the adapter unchanged.
     */
    int fromView = 0;
    int leftPadding, type, headPadding;
    String userId;

    /**
     * Type 10 asks friend_action_list with sid and page; every other type asks Portal/p_pushlist
     * for the page. userId must already be set, which onActivityCreated does before its first
     * call.
     */
    private void loadList() {
        String url;
        switch (type) {
            case 10:
                ArrayMap<String, String> map = new ArrayMap<>(5);
                map.put("sid", userId);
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
        httpClient.send(url, null, bannerLoadTime, new JsonUICallback() {
            @Override
            public void jsonResponse(JSONObject statusObj, JSONObject dataObj) {
                // The response may come after the view has gone, so it returns without touching
                // anything.
                if (mPTRLV == null || isDestroyed)
                    return;

                mPTRLV.onRefreshComplete();

                if (dataObj != null) {
                    // Page 1 clears the adapter only once data has arrived, so a failed refresh
                    // keeps the old rows.
                    if (page == 1) {
                        adapter.clear();
                    }

                    if (type != 10) {
                        JSONArray jsonArray = dataObj.optJSONArray("mapper");

                        if (jsonArray != null) {
                            int len = jsonArray.length();
                            Gson gson = new Gson();

                            for (int i = 0; i < len; i++) {
                                JSONObject data = jsonArray.optJSONObject(i);
                                // infotype is used; newsType is read only when infotype is missing
                                // or cannot be read as an int, and 0 results when neither is
                                // usable. 0 and 1 become News, 2 Note, 3 XSNoteDepth, and any
                                // other value is dropped.
                                int newsType = data.optInt("infotype", data.optInt("newsType"));

                                Object object = null;
                                switch (newsType) {
                                    case 0:
                                        News article = gson.fromJson(data.toString(), News.class);
                                        object = article;
                                        break;
                                    case 1:
                                        News news = gson.fromJson(data.toString(), News.class);
                                        object = news;
                                        break;
                                    case 2:
                                        object = gson.fromJson(data.toString(), Note.class);
                                        break;
                                    case 3:
                                        XSNoteDepth noteDepth = gson.fromJson(data.toString(), XSNoteDepth.class);
                                        object = noteDepth;
                                        break;
                                }

                                if (object != null) {
                                    adapter.items.add(object);
                                }
                            }
                        }
                    } else {
                        // Type 10 rows come in pairs: each integer from mapper is followed by the
                        // vote layout id, so ids 7 and 9 give 7, vote, 9, vote; the news array is
                        // then appended as News objects.
                        int vote = R.id.fragment_vote_ll;
                        JSONArray jsonArray = dataObj.optJSONArray("mapper");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                int id = jsonArray.optInt(i);
                                adapter.items.add(id);
                                adapter.items.add(vote);
                            }
                        }

                        jsonArray = dataObj.optJSONArray("news");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            Gson gson = new Gson();
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject data = jsonArray.optJSONObject(i);
                                News news = gson.fromJson(data.toString(), News.class);
                                adapter.items.add(news);
                            }
                        }
                    }
                    // Runs for any non-null data object, even when no array was found, after the
                    // page-1 clear.
                    adapter.notifyDataSetChanged();
                } else {
                    // A null data object shows a toast reporting a server data error and leaves
                    // the list as it is.
                    Toast.makeText(getActivity(), "服务端数据错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void jsonFailure(int reqId) {
                // A failure only stops the refresh indicator; page keeps its value.
                if (mPTRLV != null && !isDestroyed) {
                    mPTRLV.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Only bannerType 1 and 2 have an endpoint; for any other value the URL stays null,
     * TextUtils.isEmpty is true and no request is sent.
     */
    private void loadBanner() {
        String url = null;
        if (bannerType == 1) {
            url = UrlUtils.buildUrl("Portal/p_banner", true);
        } else if (bannerType == 2) {
            url = UrlUtils.buildUrl("Portal/p_pushlist_banner", true);
        }

        if (!TextUtils.isEmpty(url)) {
            httpClient.send(url, null, bannerLoadTime, new JsonUICallback() {
                @Override
                public void jsonResponse(JSONObject statusObj, JSONObject dataObj) {
                    if (mPTRLV == null || isDestroyed) {
                        return;
                    }

                    News banner;
                    JSONArray jsonArray = null;
                    if (dataObj != null) {
                        // Each banner kind reads its own key, mapper for 1 and mapperInfo for 2; a
                        // missing or empty array ends the callback without touching the pager.
                        if (bannerType == 1) {
                            jsonArray = dataObj.optJSONArray("mapper");
                        } else if (bannerType == 2) {
                            jsonArray = dataObj.optJSONArray("mapperInfo");
                        }
                    }

                    if (jsonArray == null || jsonArray.length() < 1)
                        return;

                    int len = jsonArray.length();
                    List<News> banners = new ArrayList<>(len);
                    Gson gson = new Gson();
                    // Entries that are not objects, or that Gson maps to null, are skipped, so
                    // banners can be shorter than the array.
                    for (int i = 0; i < len; i++) {
                        JSONObject jo = jsonArray.optJSONObject(i);
                        if (jo != null) {
                            banner = gson.fromJson(jo.toString(), News.class);
                            if (banner != null) {
                                banners.add(banner);
                            }
                        }
                    }

                    // The parsed banners are shown only when a banner pager exists.
                    if (bannerPager != null) {
                        // The pager adapter is built with the first list of each banner pager.
                        // Later loads swap its data in place and jump back to page 0.
                        if (pagerAdapter == null || bannerPager.getAdapter() != pagerAdapter) {
                            String user = AppConstantUtils.getLocalUserName(getActivity());
                            pagerAdapter = new XSTouTiaoNewsViewPagerAdapter(
                                    getActivity(), banners, user);
                            bannerPager.setAdapter(pagerAdapter);
                        } else {
                            ((XSTouTiaoNewsViewPagerAdapter) pagerAdapter).clearData();
                            ((XSTouTiaoNewsViewPagerAdapter) pagerAdapter).addData(banners);
                            pagerAdapter.notifyDataSetChanged();
                        }
                        // Whether the adapter is new or reused, the pager goes back to its first
                        // page and resumes auto-scrolling.
                        bannerPager.setCurrentItem(0);
                        bannerPager.startAutoScroll();
                    }

                }
            });
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The HTTP client is taken on attach so it exists before any request is sent.
        httpClient = AppManager.getInstance().getHttpClient();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Missing keys give banner 3, headPadding 0, type 11 and fromview 0; with no arguments
            // at all the field values stand instead, bannerType 1 and type 0, and type 0 loads the
            // same URL as 11.
            bannerType = args.getInt("banner", 3);
            headPadding = args.getInt("headPadding", 0);
            type = args.getInt("type", 11);
            fromView = args.getInt("fromview");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.g_ptr_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills mPTRLV through the generated injector; this must happen before onActivityCreated
        // uses the field.
        ButterKnife.inject(this, view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userId = UserManager.getInstance(getActivity().getApplicationContext()).getSid();

        // Only a pull from the top refreshes; further pages come from onLastItemVisible.
        mPTRLV.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPTRLV.setOnRefreshListener(this);
        mPTRLV.setOnLastItemVisibleListener(this);
        // Image loading pauses while scrolling and flinging, and scrollListener, read at this
        // moment, also receives the scroll events; a listener assigned after this call is not
        // used.
        mPTRLV.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), true, true, scrollListener));
        listView = mPTRLV.getRefreshableView();
        mPTRLV.setBackgroundColor(getResources().getColor(R.color.g_bg));
        listView.setClipToPadding(false);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setOnItemClickListener(this);

        LinearLayout headerView = new LinearLayout(getActivity());
        headerView.setOrientation(LinearLayout.VERTICAL);

        // The header holds a title text for bannerType 2, a banner pager for 1, and nothing for 3
        // or any other value.
        if (bannerType == 2) {
            TextView bannerTv = new TextView(getActivity());
            bannerTv.setText("秀爽女神范儿");
            bannerTv.setGravity(Gravity.BOTTOM);
            bannerTv.setPadding(leftPadding, 0, 0, 0);
            bannerTv.setBackgroundColor(Color.BLACK);
            bannerTv.setTextColor(getResources().getColor(R.color.xiu_text_color_blue));
            headerView.addView(bannerTv);
        } else if (bannerType == 1) {
            bannerPager = new AutoScrollViewPager(getActivity());
            bannerPager.setDelayTime(4000);
            headerView.addView(bannerPager);
            // The pager is 40% of the screen width tall, e.g. 432 px on a 1080 px wide screen; its
            // layout params exist because addView has just run.
            int width = (int) (AppManager.getInstance().screenWidth * 0.4f);
            ViewGroup.LayoutParams params = bannerPager.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = width;
        } else if (bannerType == 3) {
            bannerPager = null;
        }

        // The header is added only when it has a child or a top padding, so with neither the list
        // has no header row.
        if (headerView.getChildCount() > 0 || headPadding > 0) {
            headerView.setPadding(0, headPadding, 0, 0);
            listView.addHeaderView(headerView);
        }

        // Must be set before the first request, since it tags both the banner and the list calls.
        bannerLoadTime = SystemClock.elapsedRealtime();
        loadBanner();

        page = 1;
        // The adapter must be attached before loadList, whose callback writes into adapter.items.
        adapter = new KindsItemsAdapter(getActivity());
        adapter.fromView = fromView;
        adapter.viewClickListener = this;
        mPTRLV.setAdapter(adapter);
        loadList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-scroll runs only while the fragment is visible: it starts here and stops in onStop.
        if (bannerPager != null) {
            bannerPager.startAutoScroll();
        }
    }

    @Override
    public void onStop() {
        if (bannerPager != null) {
            bannerPager.stopAutoScroll();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (bannerPager != null) {
            bannerPager.release();
        }
        // Pending requests are cancelled by tag before the adapter is cleared and dropped.
        httpClient.cancel(bannerLoadTime);
        adapter.clear();
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onLastItemVisible() {
        // Each call raises page by one and sends a request for that page, whose rows are appended.
        page++;
        loadList();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull always reloads page 1; banners are reloaded only when lastRefreshTime is already
        // positive and at least 60000 ms of thread time have passed, and only then is
        // lastRefreshTime updated.
        page = 1;
        long currentTime = SystemClock.currentThreadTimeMillis();
        if (lastRefreshTime > 0 && currentTime - lastRefreshTime >= 60000l) {
            loadBanner();
            lastRefreshTime = currentTime;
        }
        loadList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parent.getAdapter() is the ListView's wrapping adapter, so positions count header rows,
        // and a header added with addHeaderView(view) has a null item, which returns early.
        Adapter adapter = parent.getAdapter();
        Object data = adapter.getItem(position);

        if (data == null)
            return;

        // Each cast relies on the adapter reporting types 0 and 1 only for News, 2 for Note and 3
        // for XSNoteDepth; any other type opens nothing.
        int itemType = adapter.getItemViewType(position);
        Intent intent = null;
        switch (itemType) {
            case 0:
                News banner = (News) data;
                intent = new Intent(getActivity(), NewsDetailMainActivity.class);
                intent.putExtra("news_id", String.valueOf(banner.id));
                intent.putExtra("type", AppEnum.WebViewType.NEWS_DETAIL_LIST);
                break;
            case 1:
                News news = (News) data;
                intent = new Intent(getActivity(), VideoDetailActivity.class);
                // The video screen receives both the id and the whole item serialised by Gson.
                intent.putExtra("videoId", String.valueOf(news.id));
                intent.putExtra("data", new Gson().toJson(data));
                break;
            case 2:
                Note note = (Note) data;
                intent = new Intent(getActivity(), XiuDetailsActivity.class);
                intent.putExtra("fid", String.valueOf(note.noteId));
                break;
            case 3:
                XSNoteDepth depth = (XSNoteDepth) data;
                intent = new Intent(getActivity(), XSNoteDepthDetailActivity.class);
                intent.putExtra("noteid", depth.id);
                intent.putExtra("groupid", depth.groupid);
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public final void onAdapterViewClick(View view, int position) {
        // Only the note-depth time label reacts, showing the VIP dialog to users who are not VIP;
        // every other view is ignored.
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
