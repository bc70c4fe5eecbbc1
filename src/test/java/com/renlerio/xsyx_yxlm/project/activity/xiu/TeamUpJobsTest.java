/*
 * Runs team-up tasks end to end. publishTask logs in as the first account, builds the task through
 * the team dialog screen and posts it, then reads the new post's id from that user's own list.
 * taskCard opens that post and returns the card whose buttons apply and manage members. The
 * deposit tests set the applicant's coins directly on the ReplacementServer and read them back, so
 * each step's effect on the balance is checked on the server. Results of child screens are
 * delivered by hand with receiveResult, matched to the Intent that started them.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.TestServer;
import com.renlerio.xsyx_yxlm.project.activity.player.SetPasswordActivity;
import com.renlerio.xsyx_yxlm.project.activity.player.VipListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import replacement.server.ReplacementServer;

import static com.renlerio.xsyx_yxlm.Screens.await;
import static com.renlerio.xsyx_yxlm.Screens.started;
import static com.renlerio.xsyx_yxlm.project.activity.xiu.XiuScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Team-up ("秀爽任务") tasks: published with a post, joined, the leader approving and removing
 * members; a deposit needs enough coins and the trade password.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamUpJobsTest {

    /** 小明 publishes a free task; returns its post (and task) id. */
    private static String publishTask(String text) throws Exception {
        login(XIAOMING, "123456");
        TougaoActivity post = open(TougaoActivity.class, intent(TougaoActivity.class));
        // Menu position 2 picks the section that shows the team button tv_zhandouduiying.
        pickMenu(2);
        post.findViewById(R.id.tv_zhandouduiying).performClick();
        Intent asked = started();
        MakeTeamDialogActivity team = open(MakeTeamDialogActivity.class, asked);
        team.nextBtn.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("start time", () -> team.timeTV.getText().length() > 0);
        team.demandET.setText(text);
        team.overBtn.performClick();
        assertTrue(team.isFinishing());
        // The team screen's result Intent is handed to the post screen against the same Intent
        // that started it. The demand text must then appear as the post content.
        shadowOf(post).receiveResult(asked, Activity.RESULT_OK, shadowOf(team).getResultIntent());
        assertEquals(text, post.et_content.getText().toString());
        post.findViewById(R.id.btn_reg_top_submit).performClick();
        waitForToast("发布成功");

        XiuActivity xiu = open(XiuActivity.class, intent(XiuActivity.class));
        xiu.titleViews[8].performClick();
        // Tab 8 lists the user's own posts, and item 0 must carry the text just published.
        await("task listed", () -> xiu.xiuAdapter != null && xiu.xiuAdapter.getCount() > 0
                && ((JSONObject) xiu.xiuAdapter.getItem(0)).optString("content").equals(text));
        JSONObject task = (JSONObject) xiu.xiuAdapter.getItem(0);
        // The task's fighter id must equal the post id, which is why the one id returned serves
        // for both.
        assertEquals(task.optString("id"), task.getJSONObject("fighter").optString("id"));
        return task.optString("id");
    }

    /** The task card on the post's detail screen. */
    private static View taskCard(String postId) throws Exception {
        XiuDetailsActivity detail = openPost(postId);
        // Row 0 of the detail adapter is the post, and view_fight_info inside it is the task card.
        return detail.adapter.getView(0, null, detail.listView).findViewById(R.id.view_fight_info);
    }

    @Test
    public void taskIsJoinedAndItsMembersManaged() throws Exception {
        String id = publishTask("今晚八点开黑来辅助");
        login(HUNTER, "654321");
        taskCard(id).findViewById(R.id.fd_bt_apply).performClick();
        ApplyActivity apply = open(ApplyActivity.class, started());
        apply.remarkET.setText("我玩辅助很稳");
        apply.findViewById(R.id.reserve_btn_a).performClick();
        waitForToast("报名成功，等待队长确认");
        assertTrue(apply.isFinishing());

        login(XIAOMING, "123456");
        taskCard(id).findViewById(R.id.fd_bt_applied).performClick();
        FightMembersActivity members = open(FightMembersActivity.class, started());
        // Back as the leader, the members screen must list exactly the one applicant with the
        // remark.
        await("applicant", () -> members.adapter.getCount() == 1);
        ListView list = members.pullListView.getRefreshableView();
        View row = members.adapter.getView(0, null, list);
        assertTrue(texts(row).contains(HUNTER) && texts(row).contains("我玩辅助很稳"));
        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        // Clicking the row opens a popup whose first child approves the applicant and whose second
        // removes them.
        ViewGroup actions = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        actions.getChildAt(0).performClick();
        await("approved", () -> {
            View shown = members.adapter.getView(0, null, list);
            // Approval is shown as a drawable in the right-hand compound slot (index 2). The row
            // is rebound from the adapter on each check so the new state is read.
            return ((TextView) shown.findViewById(R.id.fight_m_tv_insurance)).getCompoundDrawables()[2] != null;
        });
        assertTrue(texts(taskCard(id)).contains(HUNTER));

        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        // The row view and popup content from the approval step are reused for removal, and the
        // count must drop to 0.
        actions.getChildAt(1).performClick();
        await("removed", () -> members.adapter.getCount() == 0);
    }

    private static ApplyActivity applyTo(String id, String deposit) throws Exception {
        ApplyActivity apply = open(ApplyActivity.class, intent(ApplyActivity.class).putExtra("fightId", id));
        // The balance must be loaded (not negative) and shown at the end of the title after a tab
        // before the fields are filled.
        await("balance", () -> apply.balance >= 0 && apply.getTitle().toString().endsWith("\t" + apply.balance));
        apply.remarkET.setText("带我一个");
        apply.depositET.setText(deposit);
        return apply;
    }

    /**
     * Fills both password fields with the same key, so only the server's answer decides the
     * outcome, then submits.
     */
    private static SetPasswordActivity tradePassword(Intent asked, String key) {
        SetPasswordActivity screen = open(SetPasswordActivity.class, asked);
        ((EditText) screen.findViewById(R.id.set_pw_et)).setText(key);
        ((EditText) screen.findViewById(R.id.set_pw_confirm_et)).setText(key);
        screen.findViewById(R.id.set_pw_ok_btn).performClick();
        return screen;
    }

    @Test
    public void depositNeedsTheCoinsAndTheTradePassword() throws Exception {
        String id = publishTask("周末组队打排位");
        ReplacementServer server = TestServer.get();
        String hunter = login(HUNTER, "654321").getUid();
        // A balance of 5 is below the deposit of 10 that follows.
        server.setBalance(hunter, 5);
        ApplyActivity apply = applyTo(id, "10");
        // With too few coins, the reserve button starts VipListActivity instead of applying, and
        // the balance must stay 5.
        apply.findViewById(R.id.reserve_btn_a).performClick();
        Intent topUp = started();
        assertEquals(VipListActivity.class.getName(), topUp.getComponent().getClassName());
        assertEquals(5, server.balance(hunter));

        server.setBalance(hunter, 50);
        // The top-up result comes back with no data, and the screen must reload and show the new
        // balance of 50.
        shadowOf(apply).receiveResult(topUp, Activity.RESULT_OK, null);
        await("new balance", () -> apply.getTitle().toString().endsWith("\t50"));
        apply.findViewById(R.id.reserve_btn_a).performClick();
        Intent asked = started();
        // The first trade-password request carries type 2. Once a password exists, the next one
        // carries type 1.
        assertEquals(2, asked.getIntExtra("type", 0));
        SetPasswordActivity first = tradePassword(asked, "8888");
        await("trade password set", first::isFinishing);
        shadowOf(apply).receiveResult(asked, Activity.RESULT_OK, shadowOf(first).getResultIntent());
        waitForToast("报名成功，等待队长确认");
        // 50 - 10 = 40, so the deposit is taken only after the password is set.
        assertEquals(40, server.balance(hunter));

        ApplyActivity again = applyTo(id, "10");
        await("password known", () -> !again.secretEnabled);
        again.findViewById(R.id.reserve_btn_a).performClick();
        asked = started();
        assertEquals(1, asked.getIntExtra("type", 0));
        // A wrong key leaves the password screen open with an error toast, and the balance stays
        // 40.
        SetPasswordActivity wrong = tradePassword(asked, "1234");
        waitForToast("交易密码错误");
        assertFalse(wrong.isFinishing());
        assertEquals(40, server.balance(hunter));
    }

    @Test
    public void depositBeyondIntRangeShakesTheField() throws Exception {
        String id = publishTask("深夜双排来个打野");
        login(HUNTER, "654321");
        // 3000000000 is above Integer.MAX_VALUE (2147483647), so the deposit cannot be parsed as
        // an int. The field must get an animation, with no progress dialog, no new screen and no
        // finish.
        ApplyActivity apply = applyTo(id, "3000000000");
        apply.findViewById(R.id.reserve_btn_a).performClick();
        assertNotNull(apply.depositET.getAnimation());
        assertNull(apply.progressDialog);
        assertNull(started());
        assertFalse(apply.isFinishing());
    }

    @Test
    public void loneMinusInTheGoldFieldIsFlaggedAndNextStartsNothing() throws Exception {
        login(XIAOMING, "123456");
        TougaoActivity post = open(TougaoActivity.class, intent(TougaoActivity.class));
        pickMenu(2);
        post.findViewById(R.id.tv_zhandouduiying).performClick();
        MakeTeamDialogActivity team = open(MakeTeamDialogActivity.class, started());
        // A lone minus sign is not a number, so the toast comes as soon as the text is set.
        team.goldenET.setText("-");
        waitForToast("请输入大于等于0的数字");
        team.nextBtn.performClick();
        // Waiting for pwLoaded gives any start that depends on the password status time to happen.
        // Still nothing is started, and nextBtn stays visible.
        await("password status", () -> team.pwLoaded);
        assertNull(started());
        assertEquals(View.VISIBLE, team.nextBtn.getVisibility());
    }
}
