package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.Screens;
import com.renlerio.xsyx_yxlm.base.BaseEnum;
import com.renlerio.xsyx_yxlm.project.activity.player.PhotosWallActivity;
import com.renlerio.xsyx_yxlm.project.activity.player.RelatedmeActivity;
import com.renlerio.xsyx_yxlm.project.database.DaoMaster;
import com.renlerio.xsyx_yxlm.project.database.XiuMsgDao;
import com.renlerio.xsyx_yxlm.project.global.PostActivity;
import com.renlerio.xsyx_yxlm.support.xlist.XListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static com.renlerio.xsyx_yxlm.Screens.await;
import static com.renlerio.xsyx_yxlm.Screens.started;
import static com.renlerio.xsyx_yxlm.project.activity.xiu.XiuScreens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The forum ("秀秀爽") screens: tabs, a post with its comments, comments and replies, votes,
 * favourites, publishing and VIP moderation, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumJobsTest {

    private static String list(XiuActivity xiu) {
        return all(xiu.contentListView, xiu.xiuAdapter);
    }

    /** Opens a tab and waits until it shows text; returns the adapter row showing it. */
    private static int openTab(XiuActivity xiu, int tab, String text) throws Exception {
        xiu.titleViews[tab].performClick();
        await(text, () -> list(xiu).contains(text));
        int at = 0;
        while (!row(xiu.contentListView, xiu.xiuAdapter, at).contains(text)) {
            at++;
        }
        return at;
    }

    private static String fall(XiuActivity xiu) {
        View view = xiu.currentFragment == null ? null : xiu.currentFragment.getView();
        XListView fall = view == null ? null : find(view, XListView.class);
        return fall == null ? "" : all(fall, fall.getAdapter());
    }

    @Test
    public void forumTabsListTheirPosts() throws Exception {
        login(XIAOMING, "123456");
        XiuActivity xiu = open(XiuActivity.class, intent(XiuActivity.class));
        await("featured", () -> list(xiu).contains("新皮肤真好看") && list(xiu).contains("今天终于五杀了"));
        xiu.titleViews[1].performClick();
        await("ranking", () -> list(xiu).contains("今天终于五杀了") && !list(xiu).contains("新皮肤真好看"));
        xiu.titleViews[8].performClick();
        await("mine", () -> list(xiu).contains("求一个会玩辅助的开黑队友") && !list(xiu).contains("新皮肤真好看"));

        xiu.titleViews[3].performClick();
        await("photo waterfall", () -> fall(xiu).contains("新皮肤真好看"));
        xiu.xxsOnClick(xiu.btn_filter_zibao_gender);
        pickMenu(0);
        await("men only", () -> !fall(xiu).contains("新皮肤真好看"));
        xiu.xxsOnClick(xiu.btn_filter_zibao_gender);
        pickMenu(2);
        xiu.xxsOnClick(xiu.btn_filter_zibao_server);
        pickMenu(2);
        assertEquals("比尔吉沃特", xiu.btn_filter_zibao_server.getText().toString());
        await("that server", () -> fall(xiu).contains("新皮肤真好看"));
    }

    @Test
    public void postIsReadWithItsComments() throws Exception {
        login(XIAOMING, "123456");
        XiuActivity xiu = open(XiuActivity.class, intent(XiuActivity.class));
        int at = openTab(xiu, 0, "今天终于五杀了");
        xiu.contentListView.performItemClick(null, at + xiu.contentListView.getHeaderViewsCount(), 0);
        XiuDetailsActivity detail = open(XiuDetailsActivity.class, started());
        await("comments", () -> rows(detail).contains("谢谢，运气好。"));
        assertTrue(rows(detail).startsWith("召唤师小明|") && rows(detail).contains("今天终于五杀了"));
        assertTrue(rows(detail).contains("暗夜猎手|1|厉害了，恭喜五杀！"));
    }

    @Test
    public void leavingAPostKeepsTheSharedQueueSending() throws Exception {
        login(XIAOMING, "123456");
        ActivityController<XiuDetailsActivity> post = Robolectric.buildActivity(XiuDetailsActivity.class,
                intent(XiuDetailsActivity.class).putExtra("fid", "1004")).setup();
        await("post", () -> rows(post.get()).contains("新皮肤真好看"));
        post.pause().stop().destroy();
        GuestListActivity guests = open(GuestListActivity.class, intent(GuestListActivity.class));
        await("visitors answered", () -> guests.adapter != null);
    }

    @Test
    public void commentAndReplyArePosted() throws Exception {
        login(XIAOMING, "123456");
        XiuDetailsActivity detail = openPost("1004");
        comment(detail, "皮肤确实好看");
        detail.listView.performItemClick(null, commentRow(detail, "皮肤确实好看"), 0);
        pickMenu(0);
        PinglunActivity reply = open(PinglunActivity.class, started());
        reply.et_content.setText("我也这么觉得");
        reply.findViewById(R.id.btn_reg_top_submit).performClick();
        waitForToast("回复成功");
        assertTrue(reply.isFinishing());
        detail.onRefresh();
        await("reply shown", () -> rows(detail).contains("我也这么觉得"));
    }

    @Test
    public void voteIsCountedOnce() throws Exception {
        login(HUNTER, "654321");
        XiuActivity xiu = open(XiuActivity.class, intent(XiuActivity.class));
        int at = openTab(xiu, 5, "求一个会玩辅助的开黑队友");
        String id = ((JSONObject) xiu.xiuAdapter.getItem(at)).optString("id");
        CheckedTextView cai = xiu.xiuAdapter.getView(at, null, xiu.contentListView).findViewById(R.id.cai_ctv);
        String counted = "坑" + (Integer.parseInt(cai.getText().toString().substring(1)) + 1);
        cai.performClick();
        assertEquals(counted, cai.getText().toString());
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(xiu, "LOL-db", null);
        XiuMsgDao votes = new DaoMaster(helper.getWritableDatabase()).newSession().getXiuDao();
        await("vote kept", () -> !votes.queryBuilder().where(XiuMsgDao.Properties.MsgId.eq(id),
                XiuMsgDao.Properties.Like.eq("-1")).list().isEmpty());
        helper.close();
        cai.performClick();
        waitForToast("您已经评价过了坑过了？");

        XiuActivity again = open(XiuActivity.class, intent(XiuActivity.class));
        at = openTab(again, 5, "求一个会玩辅助的开黑队友");
        cai = again.xiuAdapter.getView(at, null, again.contentListView).findViewById(R.id.cai_ctv);
        assertEquals(counted, cai.getText().toString());
        assertTrue(cai.isChecked());
    }

    @Test
    public void postAndItsPhotoAreFavourited() throws Exception {
        login(HUNTER, "654321");
        XiuDetailsActivity detail = openPost("1003");
        detail.adapter.getView(0, null, detail.listView).findViewById(R.id.image_fav).performClick();
        waitForToast("收藏成功");

        Activity mine = open(RelatedmeActivity.class, intent(RelatedmeActivity.class).putExtra("type", BaseEnum.SHOUCANG_AC));
        await("favourites", () -> shown(mine).contains("今天终于五杀了"));
        Activity wall = open(PhotosWallActivity.class, intent(PhotosWallActivity.class));
        XListView photos = find(wall.getWindow().getDecorView(), XListView.class);
        await("photo wall", () -> photos.getAdapter().getCount() > 0
                && String.valueOf(photos.getAdapter().getItem(0)).contains("/img/p1.png"));
    }

    @Test
    public void postIsPublishedWithAPhoto() throws Exception {
        login(XIAOMING, "123456");
        XiuActivity xiu = open(XiuActivity.class, intent(XiuActivity.class));
        xiu.xxsOnClick(xiu.findViewById(R.id.btn_publish));
        TougaoActivity post = open(TougaoActivity.class, started());
        pickMenu(0);
        assertEquals("讨论区", post.titleTV.getText().toString());
        File photo = File.createTempFile("shot", ".png");
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", photo);
        post.img_zhaopian.performClick();
        pickMenu(0);
        shadowOf(post).receiveResult(started(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        await("photo added", () -> post.photoPaths.size() == 1);
        post.et_content.setText("今晚一起排位上分吧");
        post.findViewById(R.id.btn_reg_top_submit).performClick();
        waitForToast("发布成功");
        assertTrue(post.isFinishing());

        int at = openTab(xiu, 2, "今晚一起排位上分吧");
        String[] pictures = (String[]) xiu.xiuAdapter.getView(at, null, xiu.contentListView).findViewById(R.id.photo_ll).getTag();
        assertEquals(1, pictures.length);
        try (InputStream in = new URL(pictures[0]).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void postScreenPublishesAnOrdinaryPost() throws Exception {
        login(XIAOMING, "123456");
        PostActivity post = open(PostActivity.class, intent(PostActivity.class));
        ((EditText) post.findViewById(R.id.et_frg17_content)).setText("周末一起开黑吧");
        post.findViewById(R.id.titleSubmitTV).performClick();
        await("published", post::isFinishing);
        assertTrue(Screens.page("/sdk/forum_new/1/?").contains("\"content\":\"周末一起开黑吧\""));
    }

    private static String vipOffer() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void onlyVipsModerate() throws Exception {
        login(XIAOMING, "123456");
        XiuDetailsActivity detail = openPost("1004");
        comment(detail, "楼主的皮肤是限定的吗");
        detail.listView.performItemClick(null, commentRow(detail, "楼主的皮肤是限定的吗"), 0);
        pickMenu(7);
        assertTrue(vipOffer().contains("成为VIP会员,可以删除主题下的评论"));
        detail.listView.performItemClick(null, commentRow(detail, "楼主的皮肤是限定的吗"), 0);
        pickMenu(5);
        assertTrue(vipOffer().contains("成为VIP会员,可以禁言主题下的评论"));
        detail.listView.performItemClick(null, detail.listView.getHeaderViewsCount(), 0);
        pickMenu(4);
        assertTrue(vipOffer().contains("成为VIP会员,可以删除主题"));
        assertFalse(detail.isFinishing());

        login(HUNTER, "654321");
        XiuDetailsActivity vip = openPost("1004");
        vip.listView.performItemClick(null, commentRow(vip, "楼主的皮肤是限定的吗"), 0);
        pickMenu(7);
        waitForToast("删除成功");
        await("comment gone", () -> rows(vip).contains("新皮肤真好看") && !rows(vip).contains("楼主的皮肤是限定的吗"));
    }
}
