/*
 * Robolectric tests for WebViewActivity. One test opens the wallet's help page and feeds links to
 * the page's WebViewClient by hand, checking which links are loaded, ignored, turned into a toast
 * or close the screen. The other sets a trade password, then opens a page that needs it and checks
 * that loading waits for SetPasswordActivity's result. follow calls the client directly because
 * the shadow web view follows no links by itself. leaveNoSession runs after each test so that the
 * second test's login does not leak.
 */
package com.renlerio.lol.ui.global;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.renlerio.lol.ui.LolJobs;
import com.renlerio.lol.ui.player.wallet.WalletActivity;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.Screens;
import com.renlerio.xsyx_yxlm.TestServer;
import com.renlerio.xsyx_yxlm.project.activity.player.SetPasswordActivity;
import com.renlerio.xsyx_yxlm.project.common.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web view screen (N20): a page's callback links, and the trade password gate in front of a
 * page, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewJobsTest {

    @After
    public void leaveNoSession() throws Exception {
        LolJobs.leaveNoSession();
    }

    /**
     * The shadow records the last URL loaded; the assertions use it in place of a rendered page.
     */
    private static ShadowWebView webOf(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.base_webview));
    }

    /** A page's link as the web view asks its client about it. */
    private static void follow(Activity screen, String link) {
        WebView view = (WebView) screen.findViewById(R.id.base_webview);
        // Calls the client the way the web view would for a tapped link; the return value is
        // ignored and only its effects are checked.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
    }

    @Test
    public void pageCallbackLinksAreHandled() throws Exception {
        TestServer.get();
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // The help entry is a view whose id is the string resource help; its click starts the page
        // screen that is captured next.
        wallet.findViewById(R.string.help).performClick();
        Intent help = shadowOf(wallet).getNextStartedActivity();
        // Robolectric does not start activities by itself, so the captured intent is replayed into
        // a new WebViewActivity.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, help).setup().get();
        String url = webOf(page).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:" + TestServer.PORT + "/static/html/app/wallet.html", url);

        // links that are no callbacks open in the page, tel links nowhere, alerts show a toast
        follow(page, "http://127.0.0.1:" + TestServer.PORT + "/client/about.html");
        assertTrue(webOf(page).getLastLoadedUrl().endsWith("/client/about.html"));
        // After the tel link the last loaded URL must still be the about page.
        follow(page, "tel:10086");
        assertTrue(webOf(page).getLastLoadedUrl().endsWith("/client/about.html"));
        // This encoded callback link must end in the toast asserted below, and the screen must
        // stay open.
        follow(page, "callback://%7B%22event%22%3A%22alertMsg%22%2C%22msg%22%3A%22%E8%AF%B7%E7%99%BB%E5%BD%95%22%7D");
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        // the help page's own "back" link closes the screen with RESULT_OK
        String html = Screens.page(url);
        Matcher link = Pattern.compile("href=\"(callback://[^\"]+)\"").matcher(html);
        // The html is passed as the failure message, so a page without a callback link shows what
        // was served.
        assertTrue(html, link.find());
        follow(page, link.group(1));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    /** Types a trade password on the password screen and confirms it. */
    private static void enter(SetPasswordActivity screen, String password) {
        ((EditText) screen.findViewById(R.id.set_pw_et)).setText(password);
        ((EditText) screen.findViewById(R.id.set_pw_confirm_et)).setText(password);
        screen.findViewById(R.id.set_pw_ok_btn).performClick();
    }

    @Test
    public void passwordGateRefusesAWrongPasswordAndOpensOnTheRightOne() throws Exception {
        LolJobs.login("召唤师小明", "123456");
        // type 2 opens the screen in its set-password mode; the screen finishing after the confirm
        // is taken as the password being set.
        SetPasswordActivity first = Robolectric.buildActivity(SetPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SetPasswordActivity.class).putExtra("type", 2)).setup().get();
        enter(first, "8888");
        Screens.await("trade password set", first::isFinishing);

        // The sid ties the page to the logged-in user; this same string must be the URL loaded at
        // the end.
        String url = "http://127.0.0.1:" + TestServer.PORT + "/sdk/consume_jinbi_history?sid="
                + UserManager.getInstance(RuntimeEnvironment.getApplication()).getSid();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url).putExtra("needPW", 1)).setup().get();
        // With needPW 1 the screen holds the page back: nothing is loaded yet and a password
        // screen is started for a result.
        assertNull(webOf(page).getLastLoadedUrl());
        ShadowActivity.IntentForResult gate = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SetPasswordActivity.class.getName(), gate.intent.getComponent().getClassName());

        // The gate's intent is replayed into a real SetPasswordActivity, so the password check
        // runs against the server.
        SetPasswordActivity check = Robolectric.buildActivity(SetPasswordActivity.class, gate.intent).setup().get();
        enter(check, "1111");
        // A wrong password gets this toast and leaves the screen open for another try.
        Screens.await("refusal", () -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(check.isFinishing());

        enter(check, "8888");
        Screens.await("password accepted", check::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        // Robolectric does not pass results back by itself, so the check screen's result code and
        // intent are delivered to the page, which then loads the held URL.
        shadowOf(page).receiveResult(gate.intent, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        assertEquals(url, webOf(page).getLastLoadedUrl());
    }
}
