/*
 * Robolectric tests of MainActivity's me tab and of which user it shows. The first test starts as
 * a guest, logs in through the tab's own form and follows the tab to the trade history. The second
 * logs in two accounts in turn and switches account in the old tree's AccountChangeActivity while
 * the main screen is paused. On resume it checks that both the main screen and the newer
 * UserManager follow the switch.
 */
package com.renlerio.lol.ui.main;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.LolJobs;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.Screens;
import com.renlerio.xsyx_yxlm.project.activity.more.AccountChangeActivity;
import com.renlerio.xsyx_yxlm.project.database.Account;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/**
 * MainActivity's 我的 tab (O3, N14) and the signed-in user it shows after an account switch (O7,
 * N17), against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    @After
    public void leaveNoSession() throws Exception {
        LolJobs.leaveNoSession();
    }

    @Test
    public void meTabLogsInThenOpensTheTradeHistory() throws Exception {
        // Starts as a guest so that the me tab shows its log-in form.
        LolJobs.login(null, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fragment_main_me_radiobtn).performClick();
        View tab = main.findViewById(R.id.fragment_main_frame);
        // The tab content is replaced after the click, so the test waits until the log-in field is
        // inside the tab frame.
        Screens.await("log-in form", () -> tab.findViewById(R.id.right_label_et) != null);
        ((TextView) tab.findViewById(R.id.right_label_et)).setText("召唤师小明");
        ((TextView) tab.findViewById(R.id.right_input_et)).setText("123456");
        tab.findViewById(R.id.login_right_in_btn).performClick();
        // The wallet's flowers label appearing shows that log-in finished and the tab switched to
        // the user view.
        Screens.await("wallet", () -> Screens.texts(tab).contains(main.getString(R.string.flowers) + ":"));
        assertEquals("召唤师小明", ((TextView) main.findViewById(R.id.main_menu_left_user_name_tv)).getText().toString());

        tab.findViewById(R.string.trade_history).performClick();
        Screens.await("trade history", () -> Screens.texts(tab).contains("暗夜猎手 打赏了你 5 朵花（今天终于五杀了）"));
    }

    @Test
    public void accountSwitchedInTheOldTreeIsTheMainScreensUser() throws Exception {
        // The first account's uid is kept to find its row on the switch screen later.
        String hunter = LolJobs.login("暗夜猎手", "654321");
        LolJobs.login("召唤师小明", "123456");
        Screens.signed();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TextView user = (TextView) controller.get().findViewById(R.id.main_menu_left_user_name_tv);
        Screens.await("the start's user", () -> "召唤师小明".contentEquals(user.getText()));
        // The main screen is paused while the switch screen runs, so the resume below is where it
        // must pick up the new user.
        controller.pause();

        AccountChangeActivity accounts = Robolectric.buildActivity(AccountChangeActivity.class).setup().get();
        ListView list = accounts.findViewById(R.id.list_more_accounts);
        // Rows are matched by uid, not by name, so the click selects the first account's entry.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (hunter.equals(((Account) list.getAdapter().getItem(i)).getuId())) {
                list.performItemClick(null, i, i);
            }
        }
        controller.resume();
        assertEquals("暗夜猎手", user.getText().toString());
        // The newer tree's manager must report the switched uid as well, which shows that the old
        // tree's switch reached it.
        assertEquals(hunter, UserManager.getInstance(RuntimeEnvironment.getApplication()).getUid());
    }
}
