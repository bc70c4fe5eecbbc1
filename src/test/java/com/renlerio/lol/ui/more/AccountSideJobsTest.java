package com.renlerio.lol.ui.more;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.LolJobs;
import com.renlerio.lol.ui.global.KindsItemFragment;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.szs.SZSMainActivity;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.Screens;
import com.renlerio.xsyx_yxlm.TestServer;
import com.renlerio.xsyx_yxlm.project.activity.more.CertificateActivity;
import com.renlerio.xsyx_yxlm.project.activity.player.VipListActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.TougaoActivity;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.main.LoginAndRegisActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Offer walls (N15), certificates (N16), account switch (N17), chat log-in (N18) and the VIP
 * upsell (N19), against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSideJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void leaveNoSession() throws Exception {
        LolJobs.leaveNoSession();
    }

    @Test
    public void offerWallsListedWithPointsAndTaskChest() throws Exception {
        TestServer.get().setPoints(LolJobs.login("召唤师小明", "123456"), 30);
        UserManager.getInstance(app).refreshUserInfo();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AdWallsFragment()).commitNow();
        View screen = host.getWindow().getDecorView();
        Screens.await("offer walls", () -> Screens.texts(screen).contains("万普积分墙\n完成任务赚积分"));
        assertFalse("loading dialog closed", ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Screens.texts(screen).contains("米迪积分墙\n下载应用赚积分"));
        assertEquals("30", ((TextView) screen.findViewById(R.id.earn_golden_tv)).getText().toString());
        // five tasks done today make two stars
        Screens.await("task chest", () -> ((RatingBar) screen.findViewById(R.id.earn_chest_ratingbar)).getRating() == 2);
    }

    @Test
    public void certificateMadeFromATemplate() throws Exception {
        LolJobs.login("召唤师小明", "123456");
        Intent start = new Intent(app, AllCertificateActivity.class).putExtra("server", "电信一").putExtra("gameId", "小明不坑");
        AllCertificateActivity all = Robolectric.buildActivity(AllCertificateActivity.class, start).setup().get();
        Screens.await("templates", () -> Screens.texts(all.getWindow().getDecorView()).contains("超神证书"));
        GridView grid = (GridView) all.findViewById(R.id.base_gridview);
        Screens.await("template grid", () -> grid.getChildCount() == 5);
        // the last templates stay locked until the app is rated
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        assertEquals("首页分享成功可使用更多证书模板", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(all).getNextStartedActivity());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent make = shadowOf(all).getNextStartedActivity();
        assertEquals(CertificateActivity.class.getName(), make.getComponent().getClassName());
        assertEquals("win5", make.getStringExtra("tpl"));

        CertificateActivity cert = Robolectric.buildActivity(CertificateActivity.class, make).setup().get();
        ImageView photo = (ImageView) cert.findViewById(R.id.certificate_photo);
        Screens.await("certificate picture", () -> photo.getDrawable() != null);
        // the certificate made is what gets submitted as a post
        cert.findViewById(R.id.certificate_share).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_share_submit).performClick();
        Intent post = shadowOf(cert).getNextStartedActivity();
        assertEquals(TougaoActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("http://127.0.0.1:" + TestServer.PORT + "/img/cert_win5.png", post.getStringExtra("photo"));
    }

    @Test
    public void accountSwitchedToAnotherSavedAccount() throws Exception {
        String xiaoming = LolJobs.login("召唤师小明", "123456");
        LolJobs.login("暗夜猎手", "654321");
        assertTrue(GlobleVar.isVip);
        AccountChangeActivity screen = Robolectric.buildActivity(AccountChangeActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.account_change_listView);
        Screens.await("saved accounts", () -> list.getChildCount() == 2);
        int row = Screens.texts(list.getChildAt(0)).contains("召唤师小明") ? 0 : 1;
        list.performItemClick(list.getChildAt(row), row, row);
        assertTrue(screen.isFinishing());
        assertFalse(GlobleVar.isVip);
        UserManager users = UserManager.getInstance(app);
        assertEquals(xiaoming, users.getUid());
        // the server knows the switched-to session
        users.refreshUserInfo();
        assertEquals("召唤师小明", users.username);
    }

    @Test
    public void chatLogInFailsCleanlyOnTheStandIn() throws Exception {
        Screens.signed();
        LolJobs.login("召唤师小明", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView user = (TextView) main.findViewById(R.id.main_menu_left_user_name_tv);
        // the start ends by showing the user and logging in to chat, which the stand-in refuses
        Screens.await("the start's end", () -> "召唤师小明".contentEquals(user.getText()));
        ShadowLooper.idleMainLooper();
        assertFalse(EMChatManager.getInstance().isConnected());
        assertFalse(main.isFinishing());
        assertTrue(UserManager.getInstance(app).isLoggedIn());
    }

    private static Dialog vipDialogFromTheFeed(SZSMainActivity feed) {
        KindsItemFragment kinds = (KindsItemFragment) feed.getSupportFragmentManager().findFragmentByTag("szs_main");
        View depthTime = new View(feed);
        depthTime.setId(R.id.item_xs_note_depth_time_tv);
        kinds.onAdapterViewClick(depthTime, 0);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void vipDialogOpensTheVipList() throws Exception {
        LolJobs.login("召唤师小明", "123456");
        SZSMainActivity feed = Robolectric.buildActivity(SZSMainActivity.class).setup().get();
        Dialog dialog = vipDialogFromTheFeed(feed);
        assertEquals("成为VIP会员,拥有更多特权", ((TextView) dialog.findViewById(R.id.dialog_vip_content)).getText().toString());
        dialog.findViewById(R.id.dialog_vip_btn_left).performClick();
        Intent vip = shadowOf(feed).getNextStartedActivity();
        assertEquals(VipListActivity.class.getName(), vip.getComponent().getClassName());
        VipListActivity list = Robolectric.buildActivity(VipListActivity.class, vip).setup().get();
        Screens.await("VIP plans", () -> Screens.texts(list.getWindow().getDecorView()).contains("一年会员"));
    }

    @Test
    public void vipDialogSendsAGuestToLoginAndSkipsAVip() throws Exception {
        LolJobs.login(null, null);
        SZSMainActivity feed = Robolectric.buildActivity(SZSMainActivity.class).setup().get();
        vipDialogFromTheFeed(feed).findViewById(R.id.dialog_vip_btn_left).performClick();
        assertEquals(LoginAndRegisActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());

        LolJobs.login("暗夜猎手", "654321");
        int shown = ShadowDialog.getShownDialogs().size();
        vipDialogFromTheFeed(feed);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
