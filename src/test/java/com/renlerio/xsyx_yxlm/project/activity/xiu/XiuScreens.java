/*
 * Helpers for the Robolectric tests of the forum screens. login prepares the test server, the
 * phone and an empty user store before signing in. open builds and fully sets up an activity.
 * texts, row, all and shown turn list rows into "|"-separated strings by asking the adapter for
 * each view directly. openPost waits until the detail screen has an adapter, and rows, commentRow
 * and comment depend on that. In the detail list, position 0 is the post, 1 is the comment button
 * and comments start at 2.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.Screens;
import com.renlerio.xsyx_yxlm.TestServer;
import com.renlerio.xsyx_yxlm.project.common.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.renlerio.xsyx_yxlm.Screens.await;

/**
 * What the forum and social job tests share: logging in through UserManager, waiting for the
 * screens' requests, following the screens they open and reading what they show.
 */
final class XiuScreens {

    static final String XIAOMING = "召唤师小明";
    static final String HUNTER = "暗夜猎手";

    /**
     * Logs in through the old tree's UserManager (a process-wide singleton, so it is made anew) on
     * a phone that has a device id, which the requests send as "code".
     */
    static UserManager login(String name, String password) throws Exception {
        // Setup runs in a fixed order: the server, then the phone, then clearing the stored users,
        // and only then the login request.
        TestServer.get();
        Screens.phone();
        Screens.dropUsers();
        return Screens.login(name, password);
    }

    static void waitForToast(String text) throws Exception {
        // Only the latest toast is compared, and the match must be exact, so a later toast hides
        // an earlier one with the awaited text.
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so views and anything
        // started in onCreate or onResume exist on return.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String row(ViewGroup list, Adapter adapter, int position) {
        // Passing a null convertView makes the adapter build a fresh row, so rows that are off
        // screen can be read too.
        return texts(adapter.getView(position, null, list));
    }

    /** Every text under view, each followed by "|" (rows as their adapter makes them, shown or not). */
    static String texts(View view) {
        // A view's own text comes before its children's texts. For example, a row layout holding
        // TextViews "a" and "b" gives "a|b|". A plain ViewGroup adds nothing of its own.
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** Every row of a list, one a line. */
    static String all(ViewGroup list, Adapter adapter) {
        StringBuilder out = new StringBuilder();
        // A null adapter or an empty one gives "".
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.append(row(list, adapter, i)).append('\n');
        }
        return out.toString();
    }

    /** Every row of the first list a screen shows. */
    static String shown(Activity screen) {
        // The screen must contain a ListView. Otherwise find gives null and getAdapter throws.
        ListView list = find(screen.getWindow().getDecorView(), ListView.class);
        return all(list, list.getAdapter());
    }

    /** Picks an entry of the list dialog shown last. */
    static void pickMenu(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The click passes no row view, and the id equals the position.
        find(dialog.getWindow().getDecorView(), ListView.class).performItemClick(null, position, position);
    }

    static <T extends View> T find(View view, Class<T> type) {
        // The search is depth-first and pre-order: the view itself is checked first, and the loop
        // stops at the first match.
        T found = type.isInstance(view) ? type.cast(view) : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), type);
        }
        return found;
    }

    static XiuDetailsActivity openPost(String id) throws Exception {
        XiuDetailsActivity detail = open(XiuDetailsActivity.class, intent(XiuDetailsActivity.class).putExtra("fid", id));
        // The adapter field is only set once the post has loaded, so callers can use
        // detail.adapter after this returns.
        await("post " + id, () -> detail.adapter != null);
        return detail;
    }

    /** The post and its comments (row 1, the comment button, left out). */
    static String rows(XiuDetailsActivity detail) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; detail.adapter != null && i < detail.adapter.getCount(); i++) {
            // Row 1 still adds an empty line, so line n of the result stays adapter position n.
            out.append(i == 1 ? "" : row(detail.listView, detail.adapter, i)).append('\n');
        }
        return out.toString();
    }

    /** The list position of the first comment row showing text, or -1. */
    static int commentRow(XiuDetailsActivity detail, String text) {
        // Starting at 2 skips the post and the comment button. Adding the header count turns the
        // adapter position into a ListView position, so the result can be clicked directly.
        for (int i = 2; i < detail.adapter.getCount(); i++) {
            if (row(detail.listView, detail.adapter, i).contains(text)) {
                return i + detail.listView.getHeaderViewsCount();
            }
        }
        return -1;
    }

    /** Writes a comment in the post's comment bar and waits until the post shows it. */
    static void comment(XiuDetailsActivity detail, String text) throws Exception {
        detail.commentEdit.setText(text);
        detail.commentSendButton.performClick();
        waitForToast("评论成功");
        // The new comment only shows after a reload, so the refresh follows the success toast. The
        // await then holds because a found comment row is always 2 or more.
        detail.onRefresh();
        await("comment", () -> commentRow(detail, text) > 0);
    }
}
