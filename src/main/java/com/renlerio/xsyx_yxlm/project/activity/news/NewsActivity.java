/*
 * Shows a news screen made of category tabs built from a server category list, a rotating banner
 * pager added as a list header, and a pull-to-refresh list of articles fetched one page at a time
 * for each category. onCreate looks up the views and then starts the banner request and the
 * category load. Once categories arrive, setupCategories builds the tabs and calls loadNews, which
 * creates, replaces or appends adapter data depending on pageNo. Tab clicks, pull-to-refresh and
 * reaching the last row change currentTab or pageNo and then call loadNews again, so those two
 * fields pick the URL that is fetched. Ids of read articles are kept in a local NewsDao table and
 * given to the adapter so it can mark unread rows, and lifecycle callbacks start and stop the
 * handler tasks and cancel tagged requests.
 */
package com.renlerio.xsyx_yxlm.project.activity.news;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renlerio.xsyx_yxlm.base.AppManager;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.manager.ParseXSObj;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.activity.more.SearchResultActivity;
import com.renlerio.xsyx_yxlm.project.async.Callback;
import com.renlerio.xsyx_yxlm.project.bll.SearchType;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.ShareDataUtil;
import com.renlerio.xsyx_yxlm.project.database.News;
import com.renlerio.xsyx_yxlm.project.database.NewsDao;
import com.renlerio.xsyx_yxlm.project.database.NewsDao.Properties;
import com.renlerio.xsyx_yxlm.project.view.MyViewPager;
import com.renlerio.xsyx_yxlm.project.view.VerticalPopupMenu;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshBase;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshBase.Mode;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;
import com.renlerio.xsyx_yxlm.support.share.XSShare;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends BaseActivity implements PullToRefreshBase.OnLastItemVisibleListener,
        ViewTreeObserver.OnPreDrawListener, VerticalPopupMenu.OnMenuClickListener, Response.ErrorListener,
        PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

    /**
     * Indicator under the tabs; a pre-draw listener sets its position once, and each later tab
     * click moves it with a TranslateAnimation.
     */
    ImageView tabIndicator;
    // 栏目Tab容器
    private LinearLayout tabContainer;
    /** tab标签的嵌套View */
    private TextView[] tabViews;
    /**
     * Category ids indexed by tab position. It starts with one "0" entry so loadNews has an id
     * before categories arrive, and setupCategories replaces the whole array.
     */
    String[] catIds = {"0"};

    /**
     * Offset the indicator last moved to; the next tab animation starts from this value.
     */
    private int indicatorLeft;
    /**
     * Index into both catIds and tabViews for the selected category.
     */
    int currentTab = 0;

    View bannerHeader;
    ListView contentListView;
    MyViewPager bannerPager;
    PullToRefreshListView pullRefreshListView;

    NewsAdapter newsAdapter;

    /**
     * 1-based page number sent to the server; 1 means the adapter's rows are replaced, and a
     * higher value means the new rows are appended.
     */
    int pageNo = 1;

    private RequestQueue requestQueue;
    /**
     * Every Volley request from this screen carries this tag, so onStop can cancel all of them
     * with one cancelAll call.
     */
    String requestTag = "NewsActivity";

    /**
     * onCreate checks this value to decide whether the category load should also build the tabs.
     */
    private JSONArray catJson;
    XSShare xsShare;
    OnekeyShare oneKeyShare;

    private VerticalPopupMenu popupMenu;
    /**
     * Set to true in onStop and to false in onStart and onResume; while it is true the banner task
     * skips the page change but keeps rescheduling itself.
     */
    boolean paused = false;
    // 读咨询/新闻
    NewsDao newsDao;
    /**
     * Uptime in milliseconds of the last banner request actually sent; loadBanner uses it to skip
     * requests made within 60 seconds.
     */
    private long lastBannerTime = 0;

    /**
     * Comes from the intent extra; onPreDraw uses it once and then clears it.
     */
    boolean needDraw = false;

    private ParseXSObj xsObjParser;
    ShareDataUtil shareDataUtil;
    AlertDialog actionDialog;

    /**
     * Makes sure the indicator's starting margin is set only on the first pre-draw of tab 0.
     */
    boolean firstDraw = true;

    Handler handler = new Handler();

    /**
     * Moves the banner forward one page and wraps to the first page after the last one, e.g. with
     * 3 pages page 2 goes to (2+1)%3=0.
     */
    Runnable bannerSwitchTask = new Runnable() {

        @Override
        public void run() {
            if (!paused) {
                if (bannerPager != null && bannerPager.isShown() && bannerPager.getAdapter() != null) {
                    int nextPage = (bannerPager.getCurrentItem() + 1)
                            % bannerPager.getAdapter().getCount();
                    bannerPager.setCurrentItem(nextPage);
                }
            }
            // Reposted every 4 s even while paused, so the loop keeps running until onStop calls
            // removeCallbacks, which drops all pending posts of this Runnable.
            handler.postDelayed(bannerSwitchTask, 4000);
        }
    };

    Runnable openAppCheckTask = new Runnable() {

        @Override
        public void run() {
            // Takes the stored app-open count modulo 20, so the dialog appears on the 5th and 15th
            // open of each block of 20. For example, a count of 25 gives 5 (share prompt), a count
            // of 35 gives 15 (rating prompt), and any other remainder does nothing.
            int num = shareDataUtil.getOpenAppNum() % 20;
            switch (num) {
                case 5:
                case 15:
                    showActionDialog(num);
                    break;
            }
        }
    };

    /**
     * Fetches one page of articles in a background task and applies it in the callback. The URL is
     * built from catIds[currentTab] and pageNo at the moment of the call, e.g. tab 1 and page 2
     * give "Portal/p_list/catid/" + catIds[1] + "/p/2".
     */
    private void loadNews() {
        doAsyncTask(null, new Callable<JSONArray>() {

            @Override
            public JSONArray call() throws JSONException {
                String result = connServerForResult("Portal/p_list/catid/" + catIds[currentTab]
                        + "/p/" + pageNo);
                JSONObject resultObj = new JSONObject(result);
                return resultObj.getJSONArray("article");
            }

        }, new Callback<JSONArray>() {

            @Override
            public void onCallback(JSONArray result) {
                // Ends the refresh spinner before the early returns, so a null or empty result
                // still closes the pull-to-refresh state.
                pullRefreshListView.onRefreshComplete();
                if (result == null) {
                    return;
                }

                // An empty page leaves the list as it is; scrolling to the end after the last page
                // only raises pageNo.
                if (result.length() != 0) {
                    // The first non-empty page creates the adapter and passes it the read-article
                    // rows (NewsData "0") from the database, which it needs to decide on badges.
                    if (newsAdapter == null) {
                        if (newsDao == null) {
                            newsDao = initDB(NewsActivity.this).getNewsDao();
                        }
                        newsAdapter = new NewsAdapter(NewsActivity.this, result,
                                newsDao.queryBuilder().where(Properties.NewsData.eq("0")).list());
                        closeDB();
                        contentListView.setAdapter(newsAdapter);
                    } else if (pageNo == 1) {
                        newsAdapter.resetArray(result);
                        contentListView.setSelectionAfterHeaderView();
                    } else {
                        newsAdapter.addRows(result);
                    }
                }
            }
        });
    }

    String newsType;

    /**
     * Called before super.onCreate and again from onNewIntent, so the latest intent decides
     * newsType and needDraw.
     */
    private void readIntent(Intent intent) {
        newsType = intent.getStringExtra("type");
        needDraw = intent.getBooleanExtra("needDraw", false);
    }

    /**
     * 更新新闻Tab列表
     * 
     * @param newItems 要加载的数据（新）
     */
    private void setupCategories(JSONArray newItems) {
        // Shows the refresh indicator and sets the page back to 1, so the loadNews at the end
        // replaces the list. A null argument, as sent by a tab click, skips tab building and only
        // does this reset and reload.
        pullRefreshListView.setRefreshing(true);
        pageNo = 1;
        if (newItems != null && newItems != null) {
            try {
                // Both arrays are sized to the server's category count, and tab i is tagged with
                // the string form of i, which checkOtherClick parses back into the tab index.
                catIds = new String[newItems.length()];
                tabViews = new TextView[newItems.length()];
                for (int i = 0; i < newItems.length(); i++) {
                    JSONObject object = newItems.getJSONObject(i);
                    catIds[i] = object.getString("id");
                    LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.FILL_PARENT);
                    // All tabs get weight 1, so the row's width is split evenly among them.
                    lp.weight = 1;
                    TextView newTab = new TextView(this);
                    newTab.setTag(String.valueOf(i));
                    newTab.setOnClickListener(this);
                    newTab.setText(object.getString("name"));
                    newTab.setTextColor(getResources().getColor(R.color.content_text_color));
                    newTab.setGravity(Gravity.CENTER);
                    newTab.setLayoutParams(lp);
                    tabContainer.addView(newTab);
                    tabViews[i] = newTab;
                }
                // Lets onPreDraw handle a pending needDraw jump once the new tabs are laid out.
                tabContainer.getViewTreeObserver().addOnPreDrawListener(this);
                if (newItems.length() > 0) {
                    final TextView view = tabViews[0];
                    view.setTextColor(getResources().getColor(R.color.highlight));
                    view.getViewTreeObserver()
                            .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                                @Override
                                public boolean onPreDraw() {
                                    if (firstDraw) {
                                        // Centers the indicator under tab 0; for example, a 120 px
                                        // tab and a 40 px indicator give a left margin of
                                        // (120-40)/2 = 40.
                                        int left = (view.getWidth() - tabIndicator.getWidth()) / 2;
                                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tabIndicator
                                                .getLayoutParams();
                                        lp.setMargins(left, 0, 0, 0);
                                        tabIndicator.setLayoutParams(lp);
                                        firstDraw = false;
                                    }
                                    // Returning true lets the draw go ahead; the listener stays
                                    // registered, but firstDraw stops it from changing the margin
                                    // again.
                                    return true;
                                }
                            });
                }
            } catch (Exception e) {
                // Any tabs added before a parse error stay in place, and loadNews still runs
                // below.
                e.printStackTrace();
            }
        }
        loadNews();
    }

    /**
     * Fetches the category list and saves it through saveNewsCatJson on every call; the tabs are
     * built from it only when firstLoad is true.
     */
    private void loadCategories(final boolean firstLoad) {
        doAsyncTask(null, new Callable<JSONArray>() {

            @Override
            public JSONArray call() throws JSONException {
                String result = connServerForResult("/Portal/p_cat_list/cat/text");
                JSONObject o = new JSONObject(result);
                return o.getJSONArray("children");
            }

        }, new Callback<JSONArray>() {

            @Override
            public void onCallback(JSONArray data) {
                shareDataUtil.saveNewsCatJson(data);
                if (firstLoad) {
                    setupCategories(data);
                }
            }
        });
    }

    private void loadBanner() {
        long time = SystemClock.uptimeMillis();
        // For example, if one request was sent at 0 s, calls at 10 s and 50 s do nothing and a
        // call at 61 s sends a new request.
        if (time - lastBannerTime > 60 * 1000) {// 60秒本地缓存
            lastBannerTime = time;
            BaseObjRequest request = new BaseObjRequest(GlobleVar.createApiUrlAddress("Portal/p_banner"),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            if (response != null) {
                                try {
                                    JSONArray result = response.getJSONArray("article");
                                    if (result != null && result.length() != 0) {
                                        // The first usable response installs the banner adapter
                                        // and its page listener; later responses only call
                                        // notifyDataSetChanged on the existing adapter.
                                        if (bannerPager.getAdapter() == null) {
                                            bannerPager.setAdapter(new BannerAdapter(
                                                    NewsActivity.this, result));
                                            BannerPageChangeListener changeListener = new BannerPageChangeListener(
                                                    NewsActivity.this, result, bannerHeader);
                                            bannerPager.setOnPageChangeListener(changeListener);
                                            // The header is added only when the list has exactly
                                            // one header. The pager height is set to half the
                                            // screen width, e.g. 540 px for a screen 1080 px wide.
                                            if (contentListView.getHeaderViewsCount() == 1
                                                    && bannerHeader != null) {
                                                bannerPager.getLayoutParams().height = AppManager
                                                        .getInstance().screenW / 2;
                                                contentListView.addHeaderView(bannerHeader);
                                            }
                                        } else {
                                            bannerPager.getAdapter().notifyDataSetChanged();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, this);
            // Tagged so that onStop can cancel it.
            requestQueue.add(request.setTag(requestTag));
            requestQueue.start();
        }
    }

    final void showShareDialog() {
        // The share objects are created on the first call and reused after that.
        if (xsShare == null) {
            xsShare = new XSShare();
            oneKeyShare = xsShare.initOneKeyShare(false);
        }
        oneKeyShare.show(this);
    }

    final void showActionDialog(int num) {
        // The dialog is built only on the first call, so the button's label and tag come from that
        // first num, and later calls just show it again.
        if (actionDialog == null) {
            View rootView = LayoutInflater.from(this).inflate(R.layout.alert_action, null);
            actionDialog = new AlertDialog.Builder(this).setView(rootView).create();
            final Button confirm = (Button) rootView.findViewById(R.id.alert_confirm);
            // The tag carries num into the click handler, which uses it to choose between share
            // and rating.
            confirm.setTag(num);
            switch (num) {
                case 5:
                    confirm.setText("分享");
                    break;
                case 15:
                    confirm.setText("评分");
                    break;
            }
            confirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Object obj = v.getTag();
                    if (obj != null && obj instanceof Integer) {
                        switch ((Integer) obj) {
                            case 5:
                                showShareDialog();
                                break;
                            case 15:
                                AppManager.getInstance().toScore(NewsActivity.this);
                                shareDataUtil.updateCertNum();
                                break;
                        }
                    }
                }
            });
            rootView.findViewById(R.id.alert_cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog; the dialog object is kept for the next
                    // showActionDialog.
                    if (actionDialog != null && actionDialog.isShowing()) {
                        actionDialog.dismiss();
                    }
                }
            });
            actionDialog.setTitle(null);
        }
        actionDialog.show();
    }

    @Override
    protected final void onTitleButton(int id) {
        // Id 1 opens a new popup under the right title button whose items, in order, match cases 0
        // and 1 in onPopuClick; id 0 opens the news search screen.
        if (id == 1) {
            popupMenu = new VerticalPopupMenu(this);
            popupMenu.setOnPopuClickListener(this);
            popupMenu.addView("分享", "评分");
            popupMenu.showAsDropDown(findViewById(R.id.title_right_btn));
        } else if (id == 0) {
            Intent intent = new Intent(this, SearchResultActivity.class);
            intent.putExtra("type", 0);
            intent.putExtra("type", SearchType.News);
            startActivity(intent);
        }
    }

    @Override
    protected final void checkOtherClick(View view) {
        // A TextView with a String tag is a category tab; an ImageView with any tag hands that tag
        // to ParseXSObj.
        Object obj = view.getTag();
        if (view instanceof TextView && obj != null && obj instanceof String) {
            int newTab = Integer.parseInt((String) obj);
            // Clicking the tab that is already selected does nothing.
            if (currentTab != newTab) {

                tabViews[currentTab].setTextColor(getResources().getColor(
                        R.color.content_text_color));
                currentTab = newTab;

                TranslateAnimation anim = null;
                // The animation runs from the last recorded offset to the clicked tab's left edge,
                // and indicatorLeft then stores that edge as the start of the next move.
                int distance = view.getLeft();
                anim = new TranslateAnimation(indicatorLeft, distance, 0, 0);

                anim.setDuration(200);
                // 动画执行完后是否停留在执行完的状态
                anim.setFillAfter(true);
                // 清除控件动画，否则控件的动画一直存在（不管动画执行多少次，参照物一直是控件最初的位置）
                tabIndicator.clearAnimation();
                tabIndicator.startAnimation(anim);
                indicatorLeft = distance;
                ((TextView) view).setTextColor(getResources().getColor(R.color.highlight));
                // Null keeps the existing tabs and only resets paging and reloads for the new
                // currentTab.
                setupCategories(null);
            }
        } else if (obj != null && view instanceof ImageView) {
            if (xsObjParser == null) {
                xsObjParser = new ParseXSObj(this);
            }
            xsObjParser.parseData(obj);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up before loadBanner and loadCategories, because their callbacks use
        // bannerPager, contentListView and tabContainer.
        readIntent(getIntent());
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.refresh_with_right_button, false);
        setButtonInfo(null, "示例应用", null);
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setBackgroundResource(2130837506);
        findViewById(R.id.title_right_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_right_btn).setBackgroundResource(R.drawable.ic_menu);

        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
        pullRefreshListView.setMode(Mode.PULL_FROM_START);
        pullRefreshListView.setOnRefreshListener(this);
        pullRefreshListView.setOnLastItemVisibleListener(this);
        // With both flags true, image loading pauses while the list is scrolled or flung and
        // resumes when it stops.
        pullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), true, true));

        contentListView = pullRefreshListView.getRefreshableView();
        contentListView.setScrollingCacheEnabled(false);
        contentListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        contentListView.setDivider(getResources().getDrawable(R.drawable.line_bg));
        contentListView.setDividerHeight(1);
        contentListView.setScrollbarFadingEnabled(true);
        contentListView.setOnItemClickListener(this);

        bannerHeader = getLayoutInflater().inflate(R.layout.fragment_banner, null);
        bannerPager = (MyViewPager) bannerHeader.findViewById(R.id.fragment_banner_pager);
        // The banner header is attached up front; loadBanner later sizes the pager.
        contentListView.addHeaderView(bannerHeader);

        tabContainer = (LinearLayout) findViewById(R.id.tab_container);
        tabIndicator = (ImageView) findViewById(R.id.tab_indicator);

        requestQueue = AppMaster.INSTANCE.getQueue();
        shareDataUtil = ShareDataUtil.getInstance();

        loadBanner();
        // When no category JSON is held, the loaded categories also build the tabs.
        if (catJson == null) {
            loadCategories(true);
        } else {
            loadCategories(false);
        }
        // The open-count check runs after 2.2 s, and onStop removes it if the screen is left
        // sooner.
        handler.postDelayed(openAppCheckTask, 2200);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position counts header rows, so the header count is subtracted to index the
        // adapter; with 2 headers, position 3 is article 1.
        JSONObject info = (JSONObject) newsAdapter.getItem(position
                - contentListView.getHeaderViewsCount());
        // Records the article as read (NewsData "0") before the item is opened, so onResume will
        // drop its badge.
        News news = new News(null, info.optString("id"), "0", "0");
        initDB(this).getNewsDao().insertOrReplace(news);

        db.close();
        if (xsObjParser == null) {
            xsObjParser = new ParseXSObj(this);
        }
        xsObjParser.parseData(parent.getAdapter().getItem(position));
    }

    /**
     * Called when the last item of the list is visible
     */
    @Override
    public void onLastItemVisible() {
        // Each time the last row becomes visible, the next page is requested and its rows are
        // appended.
        pageNo++;
        loadNews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        readIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        closeDB();
        super.onPause();
    }

    @Override
    public void onPopuClick(View view, int position) {
        // Positions follow the order the items were added in onTitleButton: 0 is share and 1 is
        // rating.
        popupMenu.hide();
        switch (position) {
            case 0:
                showShareDialog();
                break;
            case 1:
                AppManager.getInstance().toScore(this);
                shareDataUtil.updateCertNum();
                break;
        }
    }

    @Override
    public boolean onPreDraw() {
        // Runs on every pre-draw of the tab row. When the intent set needDraw and type is
        // "zixun-1", it clicks tab 1 once and then clears the flag so it doesn't fire again.
        if (needDraw) {
            if (TextUtils.equals("zixun-1", newsType)) {
                tabViews[1].performClick();
            }
            needDraw = false;
        }
        return true;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A refresh always reloads page 1, but the banner request is skipped if less than 60 s
        // have passed since the last one.
        pageNo = 1;
        loadBanner();
        loadNews();
    }

    @Override
    protected void onResume() {
        paused = false;
        // Reloads the read-article rows so that articles opened since the last bind lose their
        // badge.
        if (newsAdapter != null) {
            newsAdapter.restDBArray(initDB(this).getNewsDao().queryBuilder()
                    .where(Properties.NewsData.eq("0")).list());
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        paused = false;
        // The first banner switch happens 6 s after start; after that the task repeats every 4 s.
        handler.postDelayed(bannerSwitchTask, 6000);
        super.onStart();
    }

    @Override
    protected void onStop() {
        paused = true;
        // Removing both tasks stops the banner loop and any pending open-count dialog while the
        // screen is not visible.
        handler.removeCallbacks(openAppCheckTask);
        handler.removeCallbacks(bannerSwitchTask);
        if (imageLoader != null) {
            imageLoader.clearMemoryCache();
            imageLoader.stop();
        }
        requestQueue.cancelAll(requestTag);
        super.onStop();
    }
}
