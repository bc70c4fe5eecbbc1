/*
 * Shows one scrollable list of forum notes, chosen by the `type` resource id passed in the
 * arguments, with native ads mixed in and an optional header row of topic buttons. Setup happens
 * in order: onAttach keeps the activity, onCreate reads the arguments, onCreateView picks a
 * layout, onViewCreated finds views, and onActivityCreated wires the adapter, scroll paging,
 * ranking spinners and the first load. requestNotes sends a paged POST whose callback feeds
 * showNotes, which also fills the shared AppManager cache that later loads read. The `page`,
 * `requesting` and `loadingMore` fields are shared between the scroll listener, the spinners,
 * pull-to-refresh and the callback.
 */
package com.renlerio.lol.ui.xiu.xsnote;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lib.basic.ad.AdloadListener;
import com.lib.basic.ad.XSNativeAdIn;
import com.lib.basic.base.BasicAdapter;
import com.lib.basic.http.CancelRunnable;
import com.lib.basic.listener.OnRecycleScrollListener;
import com.lib.basic.listener.ScrollListener;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.renlerio.lol.ad.XSNativeAdMGR;
import com.renlerio.xsyx_yxlm.base.BaseFragment;
import com.renlerio.lol.bean.XSNote;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.XSNoteListCallback;
import com.renlerio.lol.ui.note.NoteFragmentActivity;
import com.renlerio.lol.utils.AppUtils;
import com.renlerio.lol.utils.DividerItemDecoration;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.xsyx_yxlm.R;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class XSNoteListFragment extends BaseFragment implements OnRefreshListener, View.OnClickListener {
    // resource id naming which list this fragment shows
    int type;
    public ScrollListener scrollListener;
    UserManager userPerferences;
    public RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    RelativeLayout topLayout;
    View spinnerLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    Spinner secondSpinner, thirdSpinner;
    XSNoteListAdapter adapter;
    OkHttpClient okHttpClient;
    AppManager appManager;
    long requestTime;
    String uid;
    String sid;
    long uidLong;
    final String TAG = "XSNoteListFragmentOld";
    int page = 1;
    int loadCount = 0;
    int lastFirstVisible = 0;
    Activity activity;
    boolean refreshing = false, requesting = false, loadingMore = false;
    /**
     * API values for the time spinner, matched to the entries of R.array.xs_ranking_time_array by
     * position, so that array must not be longer than this one.
     */
    final String[] timeValues = new String[]{"24h", "7d", "30d", "all"};
    /**
     * API values for the like spinner, matched by position to R.array.xs_ranking_like_array in the
     * same way.
     */
    final String[] likeValues = new String[]{"shuanglist", "kenglist"};
    String[] likeOptions = null, timeOptions = null;
    String likeKey = "shuanglist";
    String timeKey = "24h";
    boolean needsReload = true;

    public XSNoteListFragment() {
    }

    /**
     * Lazily builds the ad manager, whose listener stores each loaded batch in AppManager for
     * every caller to share. If shared ads exist and `take` is true, one is taken from them; if
     * none exist, a new load is started and null is returned. Calling it with false at setup only
     * prefetches.
     */
    private XSNativeAdIn getNativeAd(boolean take) {
        if (nativeAdMgr == null) {
            nativeAdMgr = new XSNativeAdMGR(getContext());
            nativeAdMgr.listener = new AdloadListener() {
                @Override
                public final void onAdLoaded(List<XSNativeAdIn> ads) {
                    AppManager.getInstance().setNativeAds(ads);
                }
            };
        }
        List<XSNativeAdIn> adIns = AppManager.getInstance().getNativeAds();
        XSNativeAdIn ad = null;
        if (adIns != null && !adIns.isEmpty()) {
            if (take)
                ad = nativeAdMgr.takeAd(adIns);
        } else
            nativeAdMgr.requestAd();
        return ad;
    }

    /**
     * Runs a CancelRunnable for the current requestTime tag on the client's own dispatcher
     * executor rather than the calling thread.
     */
    private void cancel() {
        if (okHttpClient != null)
            okHttpClient.getDispatcher().getExecutorService().execute(new CancelRunnable(requestTime, okHttpClient));
    }

    /**
     * Builds the endpoint from `type` and `page`, then posts it and hands the parsed list to
     * showNotes. For example, type newest on page 2 gives "forum_new/2/?" before sid and uid are
     * added. Board types also send a cid, and an unknown or zero type falls back to the newest
     * list.
     */
    final void requestNotes() {
        Map<String, String> params = new ArrayMap<>();
        this.sid = userPerferences.getSid();
        if (!TextUtils.isEmpty(sid))
            params.put("sid", sid);
        if (!TextUtils.isEmpty(uid))
            params.put("uid", uid);
        String u = "";
        switch (type) {
            case R.string.newest:
                u = String.format("%s/%s/?", "forum_new", page);
                break;
            case R.string.cream:
                u = String.format("%s/%s/?", "forum_good", page);
                break;
            case R.string.same_server:
                u = String.format("%s/%s/?", "forum_simgame", page);
                break;
            case R.string.friends_dynamic:
                u = String.format("%s/%s/?", "friend_forum", page);
                break;
            case R.string.discussion_board:
                params.put("cid", "1");
                u = String.format("%s/%s/?", "forum_list", page);
                break;
            case R.string.auth_plate:
                params.put("cid", "4");
                u = String.format("forum_list/%s/?", page);
                break;
            case R.string.sysop_plate:
                params.put("cid", "5");
                u = String.format("forum_list/%s/?", page);
                break;
            case R.string.duel_plate:
                params.put("cid", "3");
                u = String.format("forum_list/%s/?", page);
                break;
            case R.string.published_note:
                u = String.format("user_forum/%s/?", page);
                break;
            case R.string.replied_note:
                u = String.format("user_comment_forum/%s/?", page);
                break;
            case R.string.rankings:
                u = String.format("forum_top/%s/?", page);
                break;
            default:
                u = String.format("%s/%s/?", "forum_new", page);
                break;
        }
        u = UrlUtils.buildUrl(u, params);
        params.clear();

        // When no URL comes back, only loadingMore is reset, so scroll paging can try again.
        if (TextUtils.isEmpty(u)) {
            showToast("ERROR");
            loadingMore = false;
            return;
        }
        // Sets `requesting` and shows the refresh spinner before the call; the callback clears
        // both.
        requesting = true;
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(true);
        Request request = new Request.Builder()
                .url(u)
                .post(
                        RequestBody.create(
                                MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"),
                                AppUtils.buildQuery(params))
                ).tag(requestTime)
                .build();
        XSNoteListCallback callback = new XSNoteListCallback() {
            @Override
            public final void onResult(Object obj) {
                requesting = false;
                loadingMore = false;
                // adapter is nulled in onDestroyView, so a result that arrives after the view is
                // gone is dropped here.
                if (obj instanceof List && adapter != null) {
                    List<XSNote> list = (List<XSNote>) obj;

                    showNotes(list);
                }
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);
            }
        };
        // The ranking endpoint is flagged on the callback so it can be parsed as a ranking.
        if (type == R.string.rankings)
            callback.isRanking = true;
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * A first page (page <= 1) is cached under the type key and replaces the adapter's items;
     * later pages are appended. An empty or null list leaves the items as they are and only stops
     * the refresh spinner.
     */
    private void showNotes(List<XSNote> list) {
        if (!(list == null || list.isEmpty())) {
            int size = list.size();
            if (page <= 1) {
                AppManager.getInstance().cacheMap.put("" + type, list);
                adapter.items.clear();
            }
            // Lists of six notes or fewer get no ad.
            if (size > 6) {
                int index = 6;
                XSNativeAdIn ad;
                for (int i = 0; i < size; i++) {
                    // an ad goes in every 6 to 8 notes
                    if (index == i) {
                        double r = Math.random();
                        // index starts at 6, so the first ad goes before note 6. r lies in [0,1),
                        // so the step is 6 plus 0 to 2: from index 6 the next slot is 12, 13 or
                        // 14. A list of 10 notes therefore gets exactly one ad slot.
                        index += (int) (r * 3);
                        index += 6;
                        ad = getNativeAd(true);
                        // With no ad available, the slot is skipped and no placeholder is added.
                        if (ad != null) {
                            adapter.items.add(ad);
                        }
                    }
                    XSNote note = list.get(i);
                    adapter.items.add(note);
                }
            } else
                adapter.items.addAll(list);

            adapter.notifyDataSetChanged();
        }
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_xsnote_list_recycleview);
        topLayout = (RelativeLayout) view.findViewById(R.id.fragment_xsnote_list_toprl);
        // The refresh layout is absent when onCreateView picks the layout without one (refreshType
        // -1), so it stays null and every later use checks for that.
        View swiperefresh = view.findViewById(R.id.fragment_xsnote_swipe_refresh_layout);
        if (swiperefresh != null)
            swipeRefreshLayout = (SwipeRefreshLayout) swiperefresh;
        // itemSpacing is the base unit for the divider, the header padding and the spinner row
        // sizes that follow.
        itemSpacing = getResources().getDimensionPixelSize(R.dimen.pitch2);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        likeOptions = getResources().getStringArray(R.array.xs_ranking_like_array);
        timeOptions = getResources().getStringArray(R.array.xs_ranking_time_array);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeColors(Color.GREEN, Color.YELLOW, Color.BLUE, Color.MAGENTA);
        }

        // Uses the activity kept by onAttach, so this must run while the fragment is attached.
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(getContext());
        decoration.setDividerSize(itemSpacing, itemSpacing * 2);
        recyclerView.addItemDecoration(decoration);
        adapter = new XSNoteListAdapter(getActivity());
        adapter.requestManager = Glide.with(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnRecycleScrollListener(layoutManager) {

            @Override
            public final void loadMore() {
                if (loadingMore)
                    return;
                loadingMore = true;
                // The page advances only while loadCount is below 2; otherwise the same page is
                // requested again.
                if (loadCount < 2)
                    page += 1;
                requestNotes();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reports direction by comparing the first visible position with the last one
                // seen: a larger position gives 0, a smaller one gives 1, and equal gives nothing.
                if (scrollListener != null && layoutManager.getChildCount() > 0) {
                    int firstVisible = layoutManager.findFirstVisibleItemPosition();
                    if (firstVisible > lastFirstVisible)
                        scrollListener.onScrollDirection(0);
                    else if (firstVisible < lastFirstVisible)
                        scrollListener.onScrollDirection(1);
                    lastFirstVisible = firstVisible;
                }
                // State 0 is RecyclerView idle and 1 is dragging, so image loads pause while the
                // user drags and resume when scrolling stops. The settling state leaves them
                // unchanged.
                if (newState == 0)
                    Glide.with(XSNoteListFragment.this).resumeRequests();
                else if (newState == 1)
                    Glide.with(XSNoteListFragment.this).pauseRequests();
            }
        });

        userPerferences = UserManager.getInstance(this.activity.getApplicationContext());
        appManager = AppManager.getInstance();
        okHttpClient = appManager.getOkHttpClient();
        // Starts an ad load early so ads may be ready when the first page is shown.
        getNativeAd(false);

        if (adapter != null) {
            // The topic header is inflated once per view and given to the adapter by showTopics.
            topicsView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_topics_gridr, recyclerView, false);
            showTopics();
            switch (type) {
                case R.string.newest:
                case R.string.cream:
                case R.string.same_server:
                case R.id.user_list_group_hall:
                case R.string.discussion_board:
                case R.string.auth_plate:
                case R.string.sysop_plate:
                case R.string.duel_plate:
                    topLayout.setVisibility(View.GONE);
                    break;
                case R.string.rankings:
                    // Rankings clear any old top views so that the spinner row below is the only
                    // child.
                    topLayout.removeAllViews();
                    topLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
        switch (type) {
            case R.string.rankings:
                // spinnerLayout is reset to null in onDestroyView, so a recreated view inflates
                // and adds it again.
                if (spinnerLayout == null) {
                    spinnerLayout = LayoutInflater.from(activity).inflate(R.layout.view_two_spinner, topLayout, false);
                    topLayout.addView(spinnerLayout);
                    topLayout.setVisibility(View.VISIBLE);
                }
                secondSpinner = (Spinner) spinnerLayout.findViewById(R.id.view_spinner_first);
                thirdSpinner = (Spinner) spinnerLayout.findViewById(R.id.view_spinner_second);
                // Pads the topic header down so it sits below the spinner row.
                topicsView.setPadding(0, itemSpacing * 20, 0, 0);
                break;
            default:
                break;
        }
        // Spinners exist only for the rankings type, so the other lists skip this block.
        if (secondSpinner != null && thirdSpinner != null) {
            BasicAdapter<String> adapter = new BasicAdapter<String>(activity, Arrays.asList(likeOptions)) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView textView;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.textview_list_section, parent, false);
                        textView = (TextView) convertView.findViewById(R.id.textview_list_section);
                        textView.setMinHeight(itemSpacing * 16);
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        textView.setTextColor(Color.BLACK);
                        textView.setTextSize(14);
                        textView.setPadding(4 * itemSpacing, 0, 0, 0);
                        textView.setBackgroundResource(R.drawable.selec_white_blue);
                    } else {
                        textView = (TextView) convertView;
                    }
                    textView.setText("" + getItem(position));
                    return convertView;
                }
            };
            secondSpinner.setAdapter(adapter);
            secondSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    likeKey = likeValues[position];
                    String key = likeKey + "_" + timeKey + "_0";
                    Object object = AppManager.getInstance().cacheMap.get(key);
                    if (object != null && object instanceof List)
                        showNotes((List<XSNote>) object);
                    else {
                        page = 1;
                        requestNotes();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            BasicAdapter<String> adapter2 = new BasicAdapter<String>(activity, Arrays.asList(timeOptions)) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView textView;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.textview_list_section, parent, false);
                        textView = (TextView) convertView.findViewById(R.id.textview_list_section);
                        textView.setMinHeight(itemSpacing * 16);
                        textView.setTextSize(14);
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        textView.setTextColor(Color.BLACK);
                        textView.setPadding(4 * itemSpacing, 0, 0, 0);
                        textView.setBackgroundResource(R.drawable.selec_white_blue);
                    } else {
                        textView = (TextView) convertView;
                    }
                    textView.setText("" + getItem(position));
                    return convertView;
                }
            };
            thirdSpinner.setAdapter(adapter2);
            thirdSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    timeKey = timeValues[position];
                    String key = likeKey + "_" + timeKey + "_0";
                    Object object = AppManager.getInstance().cacheMap.get(key);
                    if (object != null && object instanceof List)
                        showNotes((List<XSNote>) object);
                    else {
                        page = 1;
                        requestNotes();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        sid = userPerferences.getSid();
        boolean fromCache = false;
        // With no uid argument, the user's own uid is used and the per-type cache may be shown. A
        // uid passed in always triggers a network request.
        if (TextUtils.isEmpty(uid)) {
            uid = userPerferences.getUid();
            fromCache = true;
        }
        if (!TextUtils.isEmpty(uid))
            try {
                uidLong = Long.parseLong(uid);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        // Cancels anything tagged with the old requestTime before a new tag is taken, so a result
        // from a previous view does not land in this one.
        if (requestTime > 0) {
            cancel();
        }
        requestTime = SystemClock.elapsedRealtime();
        Object list = null;
        if (fromCache)
            list = AppManager.getInstance().cacheMap.get("" + type);
        if (null != list && list instanceof List) {
            // Cached data is treated as page 1, so showNotes replaces the items and paging
            // continues from there.
            page = 1;
            showNotes((List<XSNote>) list);
        } else
            requestNotes();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no activity after detaching; onActivityCreated depends on
        // it being set again by onAttach.
        activity = null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Top views are removed before the view goes away, and spinnerLayout is nulled just below
        // so both are rebuilt together.
        topLayout.removeAllViews();
        super.onDestroyView();
        if (adapter != null)
            adapter = null;
        spinnerLayout = null;
        // Cancels in-flight requests for the current tag, and with adapter null any late callback
        // does nothing.
        cancel();
        needsReload = true;
    }

    @Override
    public void onRefresh() {
        page = 1;
        requestNotes();
        showTopics();
    }

    ViewGroup topicsView;

    /**
     * Reads topic names from the shared cache entry "xstopic_array" and writes them onto the
     * header's buttons in order, hiding any unused children. For example, 6 children and 4 topics
     * label children 0 to 3, leave index at 4 and hide children 4 and 5. With no array, or an
     * empty one, the header is removed.
     */
    private void showTopics() {
        Object obj = AppManager.getInstance().cacheMap.get("xstopic_array");
        if (obj != null && obj instanceof String[]) {
            String[] ss = (String[]) obj;
            if (ss.length > 0) {
                topicsView.setVisibility(View.VISIBLE);
                int index = 0;
                final int count = topicsView.getChildCount();
                for (int i = 0; i < count; i++) {
                    if (i >= ss.length)
                        break;
                    index = i + 1;
                    View recView = topicsView.getChildAt(i);
                    if (recView instanceof Button) {
                        Button button = (Button) recView;
                        // Every topic button gets the same id, so onClick handles them all in one
                        // case and tells them apart by their text.
                        button.setId(R.id.view_id_1);
                        button.setText(String.format("#%s#", ss[i]));
                        button.setTextColor(getResources().getColor(R.color.user_space_text_dark_blue));
                        button.setOnClickListener(this);
                    }
                }
                for (int i = index; i < count; i++)
                    topicsView.getChildAt(i).setVisibility(View.GONE);
                adapter.setHeaderView(topicsView);
            } else
                adapter.setHeaderView(null);
        } else
            adapter.setHeaderView(null);
    }

    @Override
    public void onClick(View v) {
        String topic;
        Intent intent;
        switch (v.getId()) {
            case R.id.view_id_1:
                topic = ((Button) v).getText() + "";
                // Strips the '#' marks added in showTopics so the bare topic name is passed on.
                topic = topic.replace("#", "");
                intent = new Intent(getContext(), NoteFragmentActivity.class);
                // The R.id.topic id is passed as the "type" extra, and the topic name serves as
                // both title and topic.
                intent.putExtra("type", R.id.topic);
                intent.putExtra("title", topic);
                intent.putExtra("topic", topic);
                startActivity(intent);
                break;
        }
    }

    /**
     * headerHeight and refreshType come from the arguments in onCreate; refreshType -1 selects the
     * layout without pull-to-refresh.
     */
    int headerHeight;
    XSNativeAdMGR nativeAdMgr;
    int itemSpacing;
    int refreshType = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing "type" reads as 0, which matches no case in requestNotes and so falls back
            // to the newest list.
            this.type = arguments.getInt("type");
            this.uid = arguments.getString("uid");
            this.headerHeight = arguments.getInt("head_h", 0);
            this.refreshType = arguments.getInt("refresh_type", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any refreshType except -1 uses the normal layout that contains the refresh layout.
        return refreshType==-1 ? inflater.inflate(R.layout.fragment_xsnote_list_no_refreshlayout, container, false) : inflater.inflate(R.layout.fragment_xsnote_list, container, false);
    }

}
