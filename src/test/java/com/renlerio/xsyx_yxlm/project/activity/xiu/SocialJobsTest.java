/*
 * Logs in as one test account, acts on the other account through screens opened with the
 * XiuScreens helpers, then logs in as the other account to check the result. It covers adding and
 * removing a friend, sending and reading a private message, and being recorded as a visitor.
 * getUid() on the value login returns gives the id used to open the other user's space. Later
 * login calls switch the acting user between steps.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.view.ViewGroup;
import android.widget.ListView;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.activity.player.UserFriendsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.renlerio.xsyx_yxlm.Screens.await;
import static com.renlerio.xsyx_yxlm.Screens.started;
import static com.renlerio.xsyx_yxlm.project.activity.xiu.XiuScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Friends, private messages and visitors of the old tree's social screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

    @Test
    public void friendIsAddedAndRemoved() throws Exception {
        login(XIAOMING, "123456");
        XiuDetailsActivity detail = openPost("1004");
        // The first non-header position is the post row, and its menu item 0 adds the poster as a
        // friend.
        detail.listView.performItemClick(null, detail.listView.getHeaderViewsCount(), 0);
        pickMenu(0);
        waitForToast("添加好友成功");

        UserFriendsActivity friends = open(UserFriendsActivity.class, intent(UserFriendsActivity.class));
        await("friend listed", () -> shown(friends).contains(HUNTER));
        ListView list = find(friends.getWindow().getDecorView(), ListView.class);
        // The clicked view is built from the adapter's row 1 and passed with the first non-header
        // position. Child 2 of the popup window that appears removes the friend, as the toast
        // confirms.
        list.performItemClick(list.getAdapter().getView(1, null, list), list.getHeaderViewsCount(), 0);
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.getChildAt(2).performClick();
        waitForToast("已删除好友");
        // onRefresh is called directly. With no friends left, empty_fl must be showing.
        friends.onRefresh();
        await("no friends", () -> friends.findViewById(R.id.empty_fl).isShown());
    }

    @Test
    public void privateMessageIsSentAndRead() throws Exception {
        // The receiver logs in only to obtain its uid. The sender then logs in and opens that
        // space.
        String hunter = login(HUNTER, "654321").getUid();
        login(XIAOMING, "123456");
        UserSpaceActivity space = open(UserSpaceActivity.class, intent(UserSpaceActivity.class).putExtra("uid", hunter));
        await("space", () -> space.usernameView.getText().toString().equals(HUNTER));
        space.findViewById(R.id.user_chat).performClick();
        ChatActivity chat = open(ChatActivity.class, started());
        chat.et_multisms_content.setText("周末一起开黑吗");
        chat.btn_multisms_send.performClick();
        waitForToast("发送成功");
        await("sent", () -> shown(chat).contains("周末一起开黑吗"));

        login(HUNTER, "654321");
        ChatListActivity inbox = open(ChatListActivity.class, intent(ChatListActivity.class));
        await("conversation", () -> shown(inbox).contains(XIAOMING) && shown(inbox).contains("周末一起开黑吗"));
        inbox.listView.performItemClick(null, inbox.listView.getHeaderViewsCount(), 0);
        ChatActivity thread = open(ChatActivity.class, started());
        await("read", () -> shown(thread).contains("周末一起开黑吗"));
        // In the receiver's thread, the first message must use view type 0.
        assertEquals(0, thread.chatAdapter.getItemViewType(0));
    }

    @Test
    public void visitorIsRecorded() throws Exception {
        String xiaoming = login(XIAOMING, "123456").getUid();
        login(HUNTER, "654321");
        UserSpaceActivity space = open(UserSpaceActivity.class, intent(UserSpaceActivity.class).putExtra("uid", xiaoming));
        await("space", () -> space.usernameView.getText().toString().equals(XIAOMING));
        // A non-empty lastPostContent shows the visited user's space has loaded before the visit
        // is checked.
        assertTrue(space.lastPostContent.getText().length() > 0);

        login(XIAOMING, "123456");
        GuestListActivity guests = open(GuestListActivity.class, intent(GuestListActivity.class));
        await("visitor", () -> shown(guests).contains(HUNTER));
    }
}
