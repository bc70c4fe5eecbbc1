/*
 * Drives the combat power, certificate, update and feedback screens against the test server, each
 * test starting from Jobs.server so no session or VIP flag of an earlier test leaks in. Screens
 * are built with Robolectric, and where a screen starts another, Screens.started hands back that
 * intent and the test builds the next screen from it. Server answers arrive asynchronously, so
 * each wait goes through Screens.await with a condition rather than a fixed delay.
 */
package com.renlerio.xsyx_yxlm.project.activity.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.Screens;
import com.renlerio.xsyx_yxlm.TestServer;
import com.renlerio.xsyx_yxlm.project.activity.player.Jobs;
import com.renlerio.xsyx_yxlm.project.bean.UserPlayInfo;
import com.renlerio.xsyx_yxlm.project.common.ShareDataUtil;
import com.renlerio.xsyx_yxlm.project.main.MoreActivity;
import com.renlerio.xsyx_yxlm.project.main.PlayerActivity;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.renlerio.xsyx_yxlm.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs O11, O42, O44, O45: combat power, certificate templates, the update check, feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {

    /** The combat power screen with a zone picked from its server dialog and a game id typed. */
    private static PlayerActivity player(String gameId) throws Exception {
        PlayerActivity screen = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        // The server button is polled until it is enabled, because the zone dialog opened by the
        // next click needs its rows; row 0 is then picked.
        Screens.await("zones", () -> screen.findViewById(R.id.playerSetServer).isEnabled());
        screen.findViewById(R.id.playerSetServer).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.chooseServerList)).performItemClick(null, 0, 0);
        ((EditText) screen.findViewById(R.id.playerGameIdInput)).setText(gameId);
        return screen;
    }

    @Test
    public void combatPowerIsLookedUp() throws Exception {
        Jobs.server();
        player("小明不坑").findViewById(R.id.playerConfirmSearchButton).performClick();
        // started() yields the activity the search launched; the web screen is built from it, and
        // the page it loaded is fetched again through Screens.page to check the figure.
        Intent page = started();
        assertEquals(MyWebActivity.class.getName(), page.getComponent().getClassName());
        MyWebActivity web = Robolectric.buildActivity(MyWebActivity.class, page).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.detail_body_web)).getLastLoadedUrl();
        assertTrue(Screens.page(url).contains("战斗力：3560"));
    }

    @Test
    public void aRepeatedSearchDoesNotDropTheNextOneFromTheHistory() throws Exception {
        Jobs.server();
        PlayerActivity screen = player("重复查询");
        // The same id is searched twice in a row and then a new one; the history's last row must
        // be the new id, so a duplicate must not push the following search out.
        for (String id : new String[] {"重复查询", "重复查询", "下一个查询"}) {
            ((EditText) screen.findViewById(R.id.playerGameIdInput)).setText(id);
            screen.findViewById(R.id.playerConfirmSearchButton).performClick();
        }
        ListView history = ((PullToRefreshListView) screen.findViewById(R.id.playerIdHistoryList)).getRefreshableView();
        UserPlayInfo last = (UserPlayInfo) history.getAdapter().getItem(history.getAdapter().getCount() - 1);
        assertEquals("下一个查询", last.gameId);
    }

    /** Draws the first template of the certificate screen and taps it. */
    /** Taps the group's last template, the first one to stay locked. */
    private static void tapLastTemplate(Intent intent) throws Exception {
        AllCertificateActivity screen = Robolectric.buildActivity(AllCertificateActivity.class, intent).setup().get();
        Screens.await("templates", () -> screen.findViewById(R.id.vp_main_cert).findViewById(R.id.gv_cert) != null);
        GridView grid = screen.findViewById(R.id.vp_main_cert).findViewById(R.id.gv_cert);
        int last = grid.getAdapter().getCount() - 1;
        // The last row's view is built through the adapter before the click, as a grid on screen
        // would have done.
        grid.getAdapter().getView(last, null, grid);
        grid.performItemClick(null, last, last);
    }

    @Test
    public void certificateTemplatesUnlockOnceTheAppIsRated() throws Exception {
        Jobs.server();
        player("小明不坑").findViewById(R.id.playerGoCert).performClick();
        Intent certs = started();
        tapLastTemplate(certs);
        assertEquals("首页分享成功可使用更多证书模板", ShadowToast.getTextOfLatestToast());
        // While the template is locked, a tap gives only the toast and starts no activity, so
        // started() returns null.
        assertEquals(null, started());

        // After updateCertNum on ShareDataUtil, the same intent rebuilds the screen and the same
        // tap now opens CertificateActivity.
        ShareDataUtil.getInstance().updateCertNum();
        tapLastTemplate(certs);
        Intent cert = started();
        assertEquals(CertificateActivity.class.getName(), cert.getComponent().getClassName());
        assertEquals("win30", cert.getStringExtra("tpl"));
    }

    @Test
    public void updateCheckDownloadsTheServersNewerVersion() throws Exception {
        Jobs.server();
        MoreActivity screen = Robolectric.buildActivity(MoreActivity.class).setup().get();
        screen.findViewById(R.id.more_update_ll).performClick();
        Screens.await("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("修复了已知问题。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // 确定 downloads the offered APK to the SD card and hands it to the installer
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download runs off the main thread, so the test waits until an activity has been
        // queued, only peeking so that started() can still take it.
        Screens.await("apk downloaded", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = started();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent's data points at the downloaded file; a non-empty file shows the
        // bytes were written.
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void feedbackIsSent() throws Exception {
        Jobs.server();
        Jobs.newUser("反馈");
        SubmitIdeaActivity screen = Robolectric.buildActivity(SubmitIdeaActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.ideaInput)).setText("排位赛偶尔闪退，希望修复");
        screen.findViewById(R.id.publishBtn).performClick();
        // Finishing is the sign the post went through; the forum list with cid=5 is then fetched
        // to show the text reached the server.
        Screens.await("feedback sent", screen::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.page(TestServer.get().baseUrl() + "/sdk/forum_list/1/?cid=5").contains("排位赛偶尔闪退，希望修复"));
        // Logging out keeps the new user's session from carrying into the next test.
        Screens.users().logout();
    }
}
