/*
 * Robolectric tests that open the reading screens against TestServer and check the texts they
 * show. Each test builds an activity, waits for its data through LolJobs.shows or Screens.await,
 * then follows a click into the next screen by building it from the intent Screens.started
 * returns. LolJobs.login and leaveNoSession manage the signed-in user around the tests.
 */
package com.renlerio.lol.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renlerio.lol.db.DBManager;
import com.renlerio.lol.ui.global.KindsActivity;
import com.renlerio.lol.ui.lv.LVMainActivity;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.news.NewsDetailMainActivity;
import com.renlerio.lol.ui.news.NewsMainActivity;
import com.renlerio.lol.ui.news.SpecialNewsActivity;
import com.renlerio.lol.ui.notedepth.AllDepthNoteActivity;
import com.renlerio.lol.ui.notedepth.XSNoteDepthDetailActivity;
import com.renlerio.lol.ui.xiu.xsnote.XSNoteMainActivity;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.Screens;
import com.renlerio.xsyx_yxlm.TestServer;
import com.renlerio.xsyx_yxlm.project.database.NewsDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The newer tree's reading screens against the replacement server: home feed, news, special
 * topic, depth articles, live streams and forum lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {

    /**
     * Runs after every test, failed ones too, so no user stays signed in for the next.
     */
    @After
    public void leaveNoSession() throws Exception {
        LolJobs.leaveNoSession();
    }

    @Test
    public void homeFeedListsBannersAndRowsAndOpensTheArticle() throws Exception {
        // TestServer.get() runs before any screen is built, so the first requests have a server to
        // answer.
        TestServer.get();
        // a device has been up for a while; the feed loads its banners only 10 s after the last
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        // setup() takes the activity through create, start and resume, so its first requests are
        // already on their way.
        KindsActivity home = Robolectric.buildActivity(KindsActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.base_swipe_recycleview);
        // Waits for one article title, proving the rows arrived, before looking for the banner
        // header.
        LolJobs.shows(list, "新版本更新公告：峡谷迎来全新改动");
        // a banner answered after the rows is inserted above them: look from the top, as a user would
        Screens.await("banner row", () -> {
            list.scrollToPosition(0);
            return list.findViewById(R.id.vp) != null;
        });
        // Exactly two banner pages are expected in the header's ViewPager.
        assertEquals(2, ((ViewPager) list.findViewById(R.id.vp)).getAdapter().getCount());

        // After scrolling to the top, child 0 is the banner header, so child 1 is the first
        // article row.
        View row = list.getChildAt(1);
        assertTrue(Screens.texts(row).contains("新版本更新公告"));
        row.performClick();
        // Under Robolectric the click only records the intent; the test builds the article screen
        // from it itself.
        Intent open = Screens.started();
        assertEquals(NewsDetailMainActivity.class.getName(), open.getComponent().getClassName());
        Activity article = Robolectric.buildActivity(NewsDetailMainActivity.class, open).setup().get();
        final android.webkit.WebView web = (android.webkit.WebView) article.findViewById(R.id.newsdetail_webview);
        // Until the body is loaded the shadow returns null, which String.valueOf turns into the
        // text null, so contains fails and polling goes on.
        Screens.await("article body", () -> String.valueOf(shadowOf(web).getLastLoadDataWithBaseURL() == null ? null
                : shadowOf(web).getLastLoadDataWithBaseURL().data).contains("本次更新调整了多名英雄的强度"));
        // read: the article is marked in the news table
        assertFalse(DBManager.getInstance().getDaoSession(0).getNewsDao().queryBuilder()
                .where(NewsDao.Properties.NewsId.eq("101"), NewsDao.Properties.NewsData.eq("0")).list().isEmpty());
    }

    @Test
    public void depthArticleOpensFromTheHomeFeedAndTheDepthList() throws Exception {
        // Signs in with no name or password, leaving the guest state the VIP check below depends
        // on.
        LolJobs.login(null, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.base_swipe_recycleview);
        // Scrolls 100 px per poll so rows further down get bound and their texts become readable.
        Screens.await("depth row", () -> {
            feed.scrollBy(0, 100);
            return Screens.texts(feed).contains("深度：打野节奏从何而来");
        });
        View row = null;
        // Takes the first visible child that has a depth-time view, the mark of a depth row.
        for (int i = 0; row == null && i < feed.getChildCount(); i++) {
            row = feed.getChildAt(i).findViewById(R.id.item_xs_note_depth_time_tv) != null ? feed.getChildAt(i) : null;
        }
        row.performClick();
        Intent open = Screens.started();
        assertEquals(XSNoteDepthDetailActivity.class.getName(), open.getComponent().getClassName());
        Activity article = Robolectric.buildActivity(XSNoteDepthDetailActivity.class, open).setup().get();
        final android.webkit.WebView web = (android.webkit.WebView) article.findViewById(R.id.newsdetail_webview);
        Screens.await("depth article body", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null
                && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("打野的节奏始于一级路线"));
        // a guest is no VIP: the row's time asks to become one
        row.findViewById(R.id.item_xs_note_depth_time_tv).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_vip_content) != null);

        // openByTag is private, so it is called through reflection; the tag depth leads to the
        // depth list screen.
        Method openByTag = MainActivity.class.getDeclaredMethod("openByTag", String.class);
        openByTag.setAccessible(true);
        openByTag.invoke(main, "depth");
        Activity depths = Robolectric.buildActivity(AllDepthNoteActivity.class, Screens.started()).setup().get();
        // Waits for one depth title, then checks the one opened from the feed is listed too.
        LolJobs.shows(depths.findViewById(R.id.empty_relativelayout), "深度：职业联赛的战术演变");
        assertTrue(Screens.texts(depths.findViewById(R.id.empty_relativelayout)).contains("深度：打野节奏从何而来"));
    }

    @Test
    public void articleCommentIsSentFromTheReviewDialog() throws Exception {
        // Logs in with a name and password, so the comment is sent as a signed-in user.
        LolJobs.login("召唤师小明", "123456");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewsDetailMainActivity.class)
                .putExtra(NewsDetailMainActivity.EXTRA_NEWS_ID, "101");
        FragmentActivity article = Robolectric.buildActivity(NewsDetailMainActivity.class, open).setup().get();
        // The review dialog is reached through the first fragment's child fragment manager, where
        // LolJobs.review enters and sends the text.
        article.findViewById(R.id.btn_news_review_tv).performClick();
        LolJobs.review(article.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager(), "先占个沙发");
        // Success shows only as the latest toast's text, so the test polls for it.
        Screens.await("comment answered", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newsChannelShowsItsOwnArticles() throws Exception {
        TestServer.get();
        Activity news = Robolectric.buildActivity(NewsMainActivity.class).setup().get();
        ViewPager channels = (ViewPager) news.findViewById(R.id.fragment_news_main_viewpager);
        // Waiting for one tab title proves the channel list arrived before the other names are
        // checked.
        String tabs = LolJobs.shows(news.findViewById(R.id.fragment_news_main_tabs), "赛事");
        assertTrue(tabs.contains("新闻") && tabs.contains("攻略"));
        // instantiateItem hands back page 0's fragment; its view holds the first channel's list.
        View first = ((Fragment) channels.getAdapter().instantiateItem(channels, 0)).getView();
        String shown = LolJobs.shows(first, "夏季赛门票今日开售");
        assertTrue(shown.contains("新版本更新公告"));
        // One article must be listed and one from another channel must not.
        assertFalse(shown.contains("打野入门"));
    }

    @Test
    public void specialTopicListsItsArticles() throws Exception {
        TestServer.get();
        // The specialID extra selects topic 301; its articles must show and others must not.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialNewsActivity.class)
                .putExtra("specialID", "301");
        Activity topic = Robolectric.buildActivity(SpecialNewsActivity.class, intent).setup().get();
        String shown = LolJobs.shows(topic.findViewById(R.id.g_ptr_listview), "中单对线的五个细节");
        assertTrue(shown.contains("打野入门：前期路线怎么走"));
        assertFalse(shown.contains("新版本更新公告"));
    }

    @Test
    public void liveListsShowStreamsAndSections() throws Exception {
        TestServer.get();
        Activity live = Robolectric.buildActivity(LVMainActivity.class).setup().get();
        final ViewPager pager = (ViewPager) live.findViewById(R.id.fragment_news_main_viewpager);
        // 推荐 (index feed), 直播 (marked streams) and 分类 (game sections) load side by side
        LolJobs.shows(pager, "大神直播上分");
        // The second wait targets a game section name, since the tabs fill independently.
        String shown = LolJobs.shows(pager, "炉石传说");
        assertTrue(shown.contains("新手教学专场") && shown.contains("英雄联盟"));
    }

    @Test
    public void forumListShowsTheNewestPosts() throws Exception {
        TestServer.get();
        Activity forum = Robolectric.buildActivity(XSNoteMainActivity.class).setup().get();
        // the server's newest post heads the list, whatever other tests have posted
        String newest = Screens.page("/sdk/forum_new/1/?");
        // 11 is the length of "content":" so at points past the opening quote; for
        // {"content":"hi"} the substring up to the next quote is hi.
        int at = newest.indexOf("\"content\":\"") + 11;
        LolJobs.shows(forum.findViewById(R.id.empty_relativelayout), newest.substring(at, newest.indexOf('"', at)));
        // the rankings (forum_top) come in their own answer form, under the like/time spinners
        Intent rankings = new Intent(RuntimeEnvironment.getApplication(), XSNoteMainActivity.class)
                .putExtra("type", R.string.rankings);
        // Rebuilds the same screen with the type extra R.string.rankings, which switches it to the
        // rankings list.
        forum = Robolectric.buildActivity(XSNoteMainActivity.class, rankings).setup().get();
        String shown = LolJobs.shows(forum.findViewById(R.id.empty_relativelayout), "今天终于五杀了，晒一下截图！");
        // The like and time spinner labels must be among the shown texts.
        assertTrue(shown.contains("爽榜") && shown.contains("24小时"));
    }

    @Test
    public void creamListShowsEveryonesGoodPostsToASignedInUser() throws Exception {
        LolJobs.login("召唤师小明", "123456");
        // The cream type of the same screen, opened by a signed-in user.
        Intent cream = new Intent(RuntimeEnvironment.getApplication(), XSNoteMainActivity.class)
                .putExtra("type", R.string.cream);
        Activity forum = Robolectric.buildActivity(XSNoteMainActivity.class, cream).setup().get();
        // the list sends the user's uid; 暗夜猎手's good post is shown all the same
        String shown = LolJobs.shows(forum.findViewById(R.id.empty_relativelayout), "新皮肤真好看，大家觉得呢？");
        // A post absent from the good list must stay out.
        assertFalse(shown.contains("求一个会玩辅助的开黑队友。"));
    }
}
