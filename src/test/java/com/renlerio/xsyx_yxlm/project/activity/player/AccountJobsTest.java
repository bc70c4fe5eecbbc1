/*
 * Registers, logs in, edits profiles and game accounts, and switches between saved accounts
 * against the test server, reading results back through the UserManager that Screens.users
 * returns. Each test starts with Jobs.server to drop any earlier session and VIP flag. The tests
 * that change data work on a fresh account from Jobs.newUser, so the seed users stay as the other
 * tests expect. Tests end with logout so no session carries over, and screens fill their fields
 * through type before waiting with Screens.await for the server's answer.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.RadioButton;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.Screens;
import com.renlerio.xsyx_yxlm.project.activity.more.AccountChangeActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.LoginActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.RegisterActivity;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.ShareDataUtil;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.project.database.Account;
import com.renlerio.xsyx_yxlm.project.main.LoginAndRegisActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs O2, O3, O7, O9, O10: register, log in, edit the profile and game accounts, switch accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void registerSavesTheProfileAndOpensASession() throws Exception {
        Jobs.server();
        // nanoTime modulo 100000 adds up to five digits, so repeated runs register different
        // names; a nanoTime of 123456789 gives the suffix 56789.
        String name = "新人" + System.nanoTime() % 100000;
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(screen, R.id.et_user, name);
        type(screen, R.id.et_pass, "pw2015");
        type(screen, R.id.et_gamenick, "新人上路");
        type(screen, R.id.et_email, "new@example.com");
        ((RadioButton) screen.findViewById(R.id.rb_nan)).setChecked(true);
        // The test waits until ShareDataUtil holds the zone list before opening the zone chooser
        // and picking row 0, which the later check expects to be the stored zone.
        Screens.await("zones", () -> ShareDataUtil.getInstance().getServerJson() != null);
        screen.findViewById(R.id.register_click_21e).performClick();
        // The activity is its own item listener, so picking the first zone calls its onItemClick
        // directly.
        screen.onItemClick(null, null, 0, 0);
        screen.findViewById(R.id.register_click_4c).performClick();
        Screens.await("registered", screen::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        // The profile is reloaded from the server, so the fields checked are what registration
        // stored, not what the form held.
        UserManager users = Screens.users();
        users.loadUserInfo();
        JSONObject info = users.getUserInfoObj();
        assertEquals(name, info.getString("username"));
        assertEquals("艾欧尼亚", info.getString("gameroom"));
        assertEquals("新人上路", info.getString("gamenick"));
        assertEquals("男", info.getString("gender"));

        users.logout();
        LoginAndRegisActivity start = Robolectric.buildActivity(LoginAndRegisActivity.class).setup().get();
        // The start screen registers with a name and the password typed twice; the b suffix keeps
        // it apart from the account just made.
        type(start, R.id.register_et, name + "b");
        type(start, R.id.right_pw_et, "pw2015");
        type(start, R.id.right_create_pw_et, "pw2015");
        start.findViewById(R.id.right_up_btn).performClick();
        Screens.await("registered again", start::isFinishing);
        users.loadUserInfo();
        assertEquals(name + "b", users.getUserInfoObj().getString("username"));
        users.logout();
    }

    @Test
    public void logInFromTheStartScreenTakesVipOnlyFromTheServer() throws Exception {
        Jobs.server();
        // Both logins go through the same screen with a logout in between, and the VIP flag must
        // follow each answer: set for uid 2, cleared again for uid 1.
        LoginAndRegisActivity screen = Robolectric.buildActivity(LoginAndRegisActivity.class).setup().get();
        type(screen, R.id.right_label_et, "暗夜猎手");
        type(screen, R.id.right_input_et, "654321");
        screen.findViewById(R.id.login_right_in_btn).performClick();
        UserManager users = Screens.users();
        Screens.await("logged in", users::isLogined);
        assertEquals("2", users.getUid());
        assertTrue(GlobleVar.isVip);

        users.logout();
        type(screen, R.id.right_label_et, "召唤师小明");
        type(screen, R.id.right_input_et, "123456");
        screen.findViewById(R.id.login_right_in_btn).performClick();
        Screens.await("logged in again", users::isLogined);
        assertEquals("1", users.getUid());
        assertFalse(GlobleVar.isVip);
        users.logout();
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Jobs.server();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(screen, R.id.et_user, "召唤师小明");
        type(screen, R.id.et_pass, "000000");
        screen.findViewById(R.id.btn_user).performClick();
        Screens.await("refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertFalse(Screens.users().isLogined());
    }

    /** The profile screen as the user centre opens it, with a zone picked from its server dialog. */
    private static UserEditInfoActivity profile(String zone) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserEditInfoActivity.class)
                .putExtra(UserEditInfoActivity.Intent_User_Key, Screens.users().getUserName())
                .putExtra(UserEditInfoActivity.Intent_UserGender_Key, "男");
        UserEditInfoActivity screen = Robolectric.buildActivity(UserEditInfoActivity.class, intent).setup().get();
        // The zone field is polled until enabled before the click that opens the serverDialog
        // fragment.
        Screens.await("zones", () -> screen.findViewById(R.id.etServer).isEnabled());
        screen.findViewById(R.id.etServer).performClick();
        // The dialog is a fragment added by transaction; idling the main looper lets it attach, so
        // findFragmentByTag and getView return it.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("serverDialog");
        ListView zones = dialog.getView().findViewById(R.id.grid_recommend_list);
        // Every row whose text contains the zone is clicked, not just the first, and the field
        // check after the loop confirms that one took.
        for (int i = 0; i < zones.getAdapter().getCount(); i++) {
            if (zones.getAdapter().getItem(i).toString().contains(zone)) {
                zones.performItemClick(null, i, i);
            }
        }
        assertTrue(((TextView) screen.findViewById(R.id.etServer)).getText().toString().contains(zone));
        return screen;
    }

    @Test
    public void gameAccountIsAddedToTheList() throws Exception {
        Jobs.server();
        Jobs.newUser("账号");
        UserEditInfoActivity screen = profile("祖安");
        type(screen, R.id.etGameId, "祖安小号");
        screen.findViewById(R.id.btnSubmitGameId).performClick();
        Spinner games = screen.findViewById(R.id.spinGameId);
        Screens.await("game accounts", () -> games.getAdapter() != null);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Spinner rows join the zone and the game nick with a tab.
        assertEquals("祖安\t祖安小号", games.getAdapter().getItem(0));
        assertEquals("祖安小号", Screens.users().loadGameIds().getJSONObject(0).getString("gamenick"));
        Screens.users().logout();
    }

    @Test
    public void profileEditIsSaved() throws Exception {
        Jobs.server();
        Jobs.newUser("资料");
        UserEditInfoActivity screen = profile("德玛西亚");
        type(screen, R.id.etGameId, "德邦总管");
        ((CheckBox) screen.findViewById(R.id.cbGender)).setChecked(false);
        // The title bar's right button saves, and finishing marks success.
        screen.layout.righButton.performClick();
        Screens.await("profile saved", screen::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        UserManager users = Screens.users();
        users.loadUserInfo();
        JSONObject info = users.getUserInfoObj();
        assertEquals("德玛西亚", info.getString("gameroom"));
        assertEquals("德邦总管", info.getString("gamenick"));
        assertEquals("女", info.getString("gender"));
        users.logout();
    }

    @Test
    public void switchingToAnotherSavedAccountTakesItsSession() throws Exception {
        Jobs.server();
        // Logging in twice saves both accounts, so the account list shows two, and the second
        // login leaves the VIP user's session active.
        Screens.login("召唤师小明", "123456");
        UserManager users = Screens.login("暗夜猎手", "654321");
        assertTrue(GlobleVar.isVip);
        AccountChangeActivity screen = Robolectric.buildActivity(AccountChangeActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_more_accounts);
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            // Rows are Account objects; the one with uid 1 is picked whatever its position.
            if ("1".equals(((Account) list.getAdapter().getItem(i)).getuId())) {
                list.performItemClick(null, i, i);
            }
        }
        // The switch happens at the click itself: the screen finishes and the uid and VIP flag
        // change with no wait.
        assertTrue(screen.isFinishing());
        assertEquals("1", users.getUid());
        assertFalse(GlobleVar.isVip);
        // The profile is reloaded to show the session now belongs to uid 1.
        users.loadUserInfo();
        assertEquals("召唤师小明", users.getUserInfoObj().getString("username"));
        users.logout();
    }
}
