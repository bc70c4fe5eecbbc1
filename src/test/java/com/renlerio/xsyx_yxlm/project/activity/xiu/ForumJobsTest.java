package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.base.BaseEnum;
import com.renlerio.xsyx_yxlm.project.activity.player.PhotosWallActivity;
import com.renlerio.xsyx_yxlm.project.activity.player.RelatedmeActivity;
import com.renlerio.xsyx_yxlm.project.database.DaoMaster;
import com.renlerio.xsyx_yxlm.project.database.XiuMsgDao;
import com.renlerio.xsyx_yxlm.support.xlist.XListView;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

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
        StringBuilder out = new StringBuilder();
        for (int i = 0; xiu.xiuAdapter != null && i < xiu.xiuAdapter.getCount(); i++) {
            out.append(row(xiu.contentListView, xiu.xiuAdapter, i)).append('\n');
        }
        return out.toString();
    }

    private static String openTab(XiuActivity xiu, int tab, String shown) throws Exception {
        xiu.titleViews[tab].performClick();
        waitFor(shown, () -> list(xiu).contains(shown));
        return list(xiu);
    }

    private static String fall(XiuActivity xiu) {
        View view = xiu.currentFragment == null ? null : xiu.currentFragment.getView();
        XListView fall = view == null ? null : find(view, XListView.class);
        StringBuilder out = new StringBuilder();
        for (int i = 0; fall != null && i < fall.getAdapter().getCount(); i++) {
            out.append(row(fall, fall.getAdapter(), i));
        }
        return out.toString();
    }

    @Test
    public void forumTabsListTheirPosts() throws Exception {
        login(XIAOMING, "123456");
        XiuActivity xiu = open(XiuActivity.class, new Intent(RuntimeEnvironment.getApplication(), XiuActivity.class));
        waitFor("featured", () -> list(xiu).contains("新皮肤真好看"));
        assertTrue(list(xiu).contains("今天终于五杀了"));
        assertFalse(openTab(xiu, 1, "今天终于五杀了").contains("新皮肤真好看"));
        assertFalse(openTab(xiu, 8, "求一个会玩辅助的开黑队友").contains("新皮肤真好看"));

        xiu.titleViews[3].performClick();
        waitFor("photo waterfall", () -> fall(xiu).contains("新皮肤真好看"));
        xiu.xxsOnClick(xiu.btn_filter_zibao_gender);
        pickMenu(0);
        waitFor("men only", () -> !fall(xiu).contains("新皮肤真好看"));
        xiu.xxsOnClick(xiu.btn_filter_zibao_gender);
        pickMenu(2);
        xiu.xxsOnClick(xiu.btn_filter_zibao_server);
        pickMenu(2);
        assertEquals("比尔吉沃特", xiu.btn_filter_zibao_server.getText().toString());
        waitFor("that server", () -> fall(xiu).contains("新皮肤真好看"));
    }

    private static String rows(XiuDetailsActivity detail) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; detail.adapter != null && i < detail.adapter.getCount(); i++) {
            out.append(i < 2 || detail.adapter.getItem(i) == null ? "" : row(detail.listView, detail.adapter, i)).append('\n');
        }
        return detail.adapter == null ? "" : row(detail.listView, detail.adapter, 0) + out;
    }

    /** The list position of the first comment row showing text. */
    private static int commentRow(XiuDetailsActivity detail, String text) {
        for (int i = 2; i < detail.adapter.getCount(); i++) {
            if (row(detail.listView, detail.adapter, i).contains(text)) {
                return i + detail.listView.getHeaderViewsCount();
            }
        }
        return -1;
    }

    @Test
    public void postIsReadWithItsComments() throws Exception {
        login(XIAOMING, "123456");
        XiuActivity xiu = open(XiuActivity.class, new Intent(RuntimeEnvironment.getApplication(), XiuActivity.class));
        waitFor("featured", () -> list(xiu).contains("今天终于五杀了"));
        int row = 0;
        while (!row(xiu.contentListView, xiu.xiuAdapter, row).contains("今天终于五杀了")) {
            row++;
        }
        xiu.contentListView.performItemClick(null, row + xiu.contentListView.getHeaderViewsCount(), 0);
        XiuDetailsActivity detail = open(XiuDetailsActivity.class, started());
        waitFor("comments", () -> rows(detail).contains("谢谢，运气好。"));
        assertTrue(rows(detail).startsWith("召唤师小明|"));
        assertTrue(rows(detail).contains("今天终于五杀了"));
        assertTrue(rows(detail).contains("暗夜猎手|") && rows(detail).contains("厉害了，恭喜五杀！"));
    }

    @Test
    public void commentAndReplyArePosted() throws Exception {
        login(XIAOMING, "123456");
        XiuDetailsActivity detail = open(XiuDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), XiuDetailsActivity.class).putExtra("fid", "1004"));
        waitFor("post", () -> rows(detail).contains("新皮肤真好看"));
        shadowOf(detail).setCurrentFocus(detail.commentEdit);
        detail.commentEdit.setText("皮肤确实好看");
        detail.commentSendButton.performClick();
        waitForToast("评论成功");
        detail.onRefresh();
        waitFor("comment shown", () -> rows(detail).contains("皮肤确实好看"));

        detail.listView.performItemClick(null, commentRow(detail, "皮肤确实好看"), 0);
        pickMenu(0);
        PinglunActivity reply = open(PinglunActivity.class, started());
        reply.et_content.setText("我也这么觉得");
        reply.findViewById(R.id.btn_reg_top_submit).performClick();
        waitForToast("回复成功");
        assertTrue(reply.isFinishing());
        detail.onRefresh();
        waitFor("reply shown", () -> rows(detail).contains("我也这么觉得"));
    }

    /** Every row the first list of a screen shows. */
    static String shown(Activity screen) {
        ListView list = find(screen.getWindow().getDecorView(), ListView.class);
        StringBuilder out = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append(row(list, list.getAdapter(), i)).append('\n');
        }
        return out.toString();
    }

    @Test
    public void voteIsCountedOnce() throws Exception {
        login(HUNTER, "654321");
        XiuActivity xiu = open(XiuActivity.class, new Intent(RuntimeEnvironment.getApplication(), XiuActivity.class));
        openTab(xiu, 5, "求一个会玩辅助的开黑队友");
        int at = 0;
        while (!row(xiu.contentListView, xiu.xiuAdapter, at).contains("求一个会玩辅助的开黑队友")) {
            at++;
        }
        String id = ((JSONObject) xiu.xiuAdapter.getItem(at)).optString("id");
        CheckedTextView cai = xiu.xiuAdapter.getView(at, null, xiu.contentListView).findViewById(R.id.cai_ctv);
        int before = Integer.parseInt(cai.getText().toString().substring(1));
        cai.performClick();
        assertEquals("坑" + (before + 1), cai.getText().toString());
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(xiu, "LOL-db", null);
        XiuMsgDao votes = new DaoMaster(helper.getWritableDatabase()).newSession().getXiuDao();
        waitFor("vote kept", () -> !votes.queryBuilder().where(XiuMsgDao.Properties.MsgId.eq(id),
                XiuMsgDao.Properties.Like.eq("-1")).list().isEmpty());
        helper.close();
        cai.performClick();
        waitForToast("您已经评价过了坑过了？");

        xiu.onRefresh(xiu.ptrListView);
        waitFor("count from the server", () -> list(xiu).contains("求一个会玩辅助的开黑队友。|爽")
                && list(xiu).contains("坑" + (before + 1) + "|"));
        final int again = at;
        assertTrue(((CheckedTextView) xiu.xiuAdapter.getView(again, null, xiu.contentListView).findViewById(R.id.cai_ctv)).isChecked());
    }

    @Test
    public void postAndItsPhotoAreFavourited() throws Exception {
        login(HUNTER, "654321");
        XiuDetailsActivity detail = open(XiuDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), XiuDetailsActivity.class).putExtra("fid", "1003"));
        waitFor("post", () -> rows(detail).contains("今天终于五杀了"));
        detail.adapter.getView(0, null, detail.listView).findViewById(R.id.image_fav).performClick();
        waitForToast("收藏成功");

        Activity mine = open(RelatedmeActivity.class, new Intent(RuntimeEnvironment.getApplication(), RelatedmeActivity.class)
                .putExtra("type", BaseEnum.SHOUCANG_AC));
        waitFor("favourites", () -> shown(mine).contains("今天终于五杀了"));
        Activity wall = open(PhotosWallActivity.class, new Intent(RuntimeEnvironment.getApplication(), PhotosWallActivity.class));
        XListView photos = find(wall.getWindow().getDecorView(), XListView.class);
        waitFor("photo wall", () -> photos.getAdapter().getCount() > 0 && String.valueOf(photos.getAdapter().getItem(0)).contains("/img/p1.png"));
    }

    @Test
    public void postIsPublishedWithAPhoto() throws Exception {
        login(XIAOMING, "123456");
        XiuActivity xiu = open(XiuActivity.class, new Intent(RuntimeEnvironment.getApplication(), XiuActivity.class));
        xiu.xxsOnClick(xiu.findViewById(R.id.btn_publish));
        TougaoActivity post = open(TougaoActivity.class, started());
        pickMenu(0);
        assertEquals("讨论区", post.titleTV.getText().toString());

        File photo = File.createTempFile("shot", ".png");
        BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        image.setRGB(2, 3, 0xff8800);
        ImageIO.write(image, "png", photo);
        post.img_zhaopian.performClick();
        pickMenu(0);
        shadowOf(post).receiveResult(started(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor("photo added", () -> post.photoPaths.size() == 1);
        post.et_content.setText("今晚一起排位上分吧");
        post.findViewById(R.id.btn_reg_top_submit).performClick();
        waitForToast("发布成功");
        assertTrue(post.isFinishing());

        String shown = openTab(xiu, 2, "今晚一起排位上分吧");
        assertTrue(shown.startsWith("召唤师小明|"));
        String[] pictures = (String[]) xiu.xiuAdapter.getView(0, null, xiu.contentListView).findViewById(R.id.photo_ll).getTag();
        assertEquals(1, pictures.length);
        try (InputStream in = new URL(pictures[0]).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }

    private static XiuDetailsActivity openPost(String id) throws Exception {
        XiuDetailsActivity detail = open(XiuDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), XiuDetailsActivity.class).putExtra("fid", id));
        waitFor("post " + id, () -> detail.adapter != null);
        return detail;
    }

    private static String vipOffer() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void onlyVipsModerate() throws Exception {
        login(XIAOMING, "123456");
        XiuDetailsActivity detail = openPost("1004");
        shadowOf(detail).setCurrentFocus(detail.commentEdit);
        detail.commentEdit.setText("楼主的皮肤是限定的吗");
        detail.commentSendButton.performClick();
        waitForToast("评论成功");
        detail.onRefresh();
        waitFor("comment", () -> commentRow(detail, "楼主的皮肤是限定的吗") > 0);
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
        waitFor("comment", () -> commentRow(vip, "楼主的皮肤是限定的吗") > 0);
        vip.listView.performItemClick(null, commentRow(vip, "楼主的皮肤是限定的吗"), 0);
        pickMenu(7);
        waitForToast("删除成功");
        waitFor("comment gone", () -> rows(vip).contains("新皮肤真好看") && !rows(vip).contains("楼主的皮肤是限定的吗"));
    }
}
