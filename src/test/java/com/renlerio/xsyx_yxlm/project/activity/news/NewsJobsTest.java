package com.renlerio.xsyx_yxlm.project.activity.news;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.TestServer;
import com.renlerio.xsyx_yxlm.project.activity.more.MoreNewsActivity;
import com.renlerio.xsyx_yxlm.project.activity.more.SearchResultActivity;
import com.renlerio.xsyx_yxlm.project.activity.video.VideoDetailActivity;
import com.renlerio.xsyx_yxlm.project.bll.SearchType;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.global.KindsActivity;
import com.renlerio.xsyx_yxlm.project.main.MoreActivity;
import com.renlerio.xsyx_yxlm.support.push.PushActivity;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.renlerio.xsyx_yxlm.Screens.await;
import static com.renlerio.xsyx_yxlm.Screens.dropUsers;
import static com.renlerio.xsyx_yxlm.Screens.phone;
import static com.renlerio.xsyx_yxlm.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old tree's news screens, home feed and pushed article against the replacement server
 * (jobs O12-O17, O36).
 */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    private static String page(WebView view) {
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void newsListWithBannerOpensTheArticle() throws Exception {
        TestServer.get();
        // the banner is asked at most once a minute of the device's uptime
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        final NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        await("news and banner", () -> news.newsAdapter != null && news.bannerPager.getAdapter() != null);
        ViewGroup tabs = (ViewGroup) news.findViewById(R.id.tab_container);
        assertEquals(3, tabs.getChildCount());
        assertEquals("攻略", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals(2, news.bannerPager.getAdapter().getCount());
        // the pull indicator's row and the banner
        assertEquals(2, news.contentListView.getHeaderViewsCount());
        assertEquals(2, news.newsAdapter.getCount());

        news.onItemClick(news.contentListView, null, 2, 0);
        Intent article = started();
        final NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, article).setup().get();
        await("article", () -> detail.detailObject != null);
        assertTrue(page(detail.mWebView).contains("<h2>新版本更新公告：峡谷迎来全新改动</h2>"));
        assertTrue(page(detail.mWebView).contains("优化了匹配系统"));
        // the guide hides on a tap; the favourite box keeps the article's summary
        detail.findViewById(R.id.bt_guide).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.bt_guide).getVisibility());
        detail.findViewById(R.id.tv_collect).performClick();
        assertEquals(article.getStringExtra("newsSummary"), GlobleVar.getPref(detail, "news_collections", null));
        // the comment box under the article sends and shows the answer
        detail.reviewET.setText("更新得真快");
        detail.findViewById(R.id.btn_comment).performClick();
        await("comment answered", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // favourite off and on again: the favourites list (更多 > 新闻收藏) holds the article once
        detail.findViewById(R.id.tv_collect).performClick();
        detail.findViewById(R.id.tv_collect).performClick();
        // and the second article favourited too
        news.onItemClick(news.contentListView, null, 3, 0);
        Robolectric.buildActivity(NewsDetailActivity.class, started()).setup().get().findViewById(R.id.tv_collect).performClick();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.more_news_ll).performClick();
        MoreNewsActivity saved = Robolectric.buildActivity(MoreNewsActivity.class, started()).setup().get();
        final ListView favourites = (ListView) saved.findViewById(R.id.history_listview);
        await("favourites listed", () -> favourites.getAdapter() != null);
        assertEquals(2, favourites.getCount());
        // a long press and 确定 deletes the first: the list shows the second alone
        saved.onItemLongClick(favourites, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await("favourite deleted", () -> favourites.getCount() == 1);
        assertEquals("夏季赛门票今日开售", ((JSONObject) favourites.getItemAtPosition(0)).optString("title"));
    }

    @Test
    public void commentIsPostedShownAndPraisedOnce() throws Exception {
        TestServer.get();
        // no session of an earlier test: the comment goes out as the guest, with the phone's IMEI
        dropUsers();
        Application app = RuntimeEnvironment.getApplication();
        phone();
        Intent open = new Intent(app, CommentListActivity.class).putExtra("id", "102");
        final CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, open).setup().get();
        comments.findViewById(R.id.rightButton).performClick();
        Intent form = shadowOf(comments).getNextStartedActivity();
        final NewsCommentActivity post = Robolectric.buildActivity(NewsCommentActivity.class, form).setup().get();
        post.et_content.setText("写得好，顶一个");
        post.findViewById(R.id.pl_tv_myreply).performClick();
        await("comment sent", post::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

        shadowOf(comments).receiveResult(form, shadowOf(post).getResultCode(), null);
        final ListView list = comments.ptrLV.getRefreshableView();
        await("comment listed", () -> list.getAdapter() != null && list.getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("写得好，顶一个", ((TextView) row.findViewById(R.id.contentView)).getText().toString());
        assertEquals("游客", ((TextView) row.findViewById(R.id.name)).getText().toString());
        final TextView praise = (TextView) row.findViewById(R.id.prise);
        praise.performClick();
        await("praise counted", () -> "1".equals(praise.getText().toString()));
        praise.performClick();
        assertEquals("赞过了！", ShadowToast.getTextOfLatestToast());
        comments.onItemClick(list, row, 1, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        comments.onRefresh(comments.ptrLV);
        await("praise on the server", () -> ((JSONObject) list.getItemAtPosition(1)).optInt("good") == 1);
    }

    @Test
    public void specialTopicListsItsArticles() throws Exception {
        TestServer.get();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SpecialNewsActivity.class).putExtra("specialID", "301");
        final SpecialNewsActivity special = Robolectric.buildActivity(SpecialNewsActivity.class, open).setup().get();
        await("topic articles", () -> special.listView.getAdapter() != null);
        assertEquals("新手专题", ((TextView) special.findViewById(R.id.centerButton)).getText().toString());
        assertEquals(2, special.newsAdapter.getCount());
        assertEquals("打野入门：前期路线怎么走", ((JSONObject) special.newsAdapter.getItem(0)).optString("title"));
        // the first row below the pull indicator opens the first article
        special.onItemClick(special.listView, null, 1, 0);
        assertEquals("103", started().getStringExtra("id"));
    }

    @Test
    public void newsSearchAnswersAndOpensTheFoundArticle() throws Exception {
        TestServer.get();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("type", SearchType.News);
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class, open).setup().get();
        ((TextView) search.findViewById(R.id.search_inputSearch)).setText("决赛");
        search.findViewById(R.id.search_searchBtn).performClick();
        final ListView list = ((PullToRefreshListView) search.findViewById(R.id.refresh_listView)).getRefreshableView();
        await("search answers", () -> list.getAdapter() != null);
        // news only: the two final-match videos are not among the answers
        assertEquals(2, list.getCount());
        search.onItemClick(list, null, 1, 0);
        assertEquals("105", started().getStringExtra("id"));
    }

    /** The first answer's field once the list shows answers of that kind. */
    private static String first(ListView list, String field) {
        return list.getCount() > 1 ? ((JSONObject) list.getItemAtPosition(1)).optString(field) : "";
    }

    @Test
    public void searchSwitchesBetweenPostsAndUsers() throws Exception {
        TestServer.get();
        // as the forum's search opens it
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("key", "暗夜").putExtra("type", SearchType.Account);
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class, open).setup().get();
        final ListView list = ((PullToRefreshListView) search.findViewById(R.id.refresh_listView)).getRefreshableView();
        await("users", () -> first(list, "username").equals("暗夜猎手"));
        ((TextView) search.findViewById(R.id.search_inputSearch)).setText("五杀");
        search.findViewById(R.id.search_radioBtn_note).performClick();
        await("posts", () -> first(list, "content").contains("五杀"));
        ((TextView) search.findViewById(R.id.search_inputSearch)).setText("召唤师");
        search.findViewById(R.id.search_radioBtn_account).performClick();
        await("users again", () -> first(list, "username").equals("召唤师小明"));
        // a type picked while the input is empty is the one the next search uses
        ((TextView) search.findViewById(R.id.search_inputSearch)).setText("");
        search.findViewById(R.id.search_radioBtn_note).performClick();
        ((TextView) search.findViewById(R.id.search_inputSearch)).setText("开黑");
        search.findViewById(R.id.search_searchBtn).performClick();
        await("posts picked while empty", () -> first(list, "content").contains("开黑"));
    }

    @Test
    public void homeFeedMixesRowsAndOpensAVideo() throws Exception {
        TestServer.get();
        KindsActivity kinds = Robolectric.buildActivity(KindsActivity.class).setup().get();
        Fragment feed = kinds.getSupportFragmentManager().findFragmentByTag("kionds");
        final ListView list = (ListView) feed.getView().findViewById(android.R.id.list);
        await("feed rows", () -> list.getCount() > 10);
        int video = -1;
        String types = "";
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            String type = ((com.google.gson.JsonObject) list.getItemAtPosition(i)).get("rowtype").getAsString();
            types += type + " ";
            video = video < 0 && type.equals("video") ? i : video;
        }
        assertTrue(types, types.contains("news") && types.contains("forum") && video > 0);
        ((android.widget.AdapterView.OnItemClickListener) feed).onItemClick(list, null, video, 0);
        Intent opened = started();
        assertEquals(VideoDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("201", opened.getStringExtra("videoId"));
    }

    @Test
    public void pushedArticleOpensInThePushScreen() throws Exception {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        String appId = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("PUSH_APPID");
        app.sendBroadcast(new Intent("com.igexin.sdk.action." + appId).setPackage(app.getPackageName())
                .putExtra("action", 10001).putExtra("payload", "{\"id\":105}".getBytes("UTF-8")));
        ShadowLooper.idleMainLooper();
        Intent opened = started();
        assertEquals(PushActivity.class.getName(), opened.getComponent().getClassName());
        PushActivity push = Robolectric.buildActivity(PushActivity.class, opened).setup().get();
        final WebView view = (WebView) push.findViewById(R.id.superWV);
        await("pushed article", () -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
        assertTrue(page(view).contains("<h2>周末决赛前瞻</h2>"));
    }
}
