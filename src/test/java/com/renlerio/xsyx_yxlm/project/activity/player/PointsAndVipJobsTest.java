package com.renlerio.xsyx_yxlm.project.activity.player;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.Screens;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.project.global.WebViewActivity;
import com.renlerio.xsyx_yxlm.project.view.PullDownView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import replacement.server.ReplacementServer;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.renlerio.xsyx_yxlm.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs O38, O39, O40: exchange points, buy VIP (the pay page answers unpaid), the trade password.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsAndVipJobsTest {

    /** Clicks the first row whose key holds text. */
    private static void click(ListView list, String key, String text) throws Exception {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof JSONObject && ((JSONObject) item).optString(key).contains(text)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The link of a page's only anchor, as the web view hands it to its client (same page for a "?query"). */
    private static String link(String url) throws Exception {
        Matcher m = Pattern.compile("href=(['\"])(.*?)\\1").matcher(Screens.page(url));
        assertTrue(m.find());
        String href = m.group(2).replace("&amp;", "&");
        return href.startsWith("?") ? url.replaceAll("\\?.*", "") + href : href;
    }

    @Test
    public void pointsAreExchangedForVipOnTheServerPage() throws Exception {
        ReplacementServer server = Jobs.server();
        server.setPoints(Jobs.newUser("积分"), 1000);
        ExchangeActivity screen = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        Screens.await("exchange list", () -> screen.adapter != null);
        click(screen.listView, "tit1", "VIP");
        Intent page = started();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        assertTrue(url.contains("sid=" + Screens.users().getSid()));
        WebView web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get().findViewById(R.id.wv_frg17_posts);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        String confirm = link(url);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, confirm);
        assertTrue(Screens.page(shadowOf(web).getLastLoadedUrl()).contains("兑换成功"));

        screen.historyRB.setChecked(true);
        Screens.await("exchange history", () -> screen.adapter != null);
        click(screen.listView, "title", "一个月会员");
        UserManager users = Screens.users();
        users.loadUserInfo();
        assertEquals(200, users.getUserInfoObj().getInt("jinbi"));
        assertTrue(GlobleVar.isVip);
        users.logout();
    }

    @Test
    public void vipPurchaseIsAnsweredUnpaid() throws Exception {
        Jobs.server();
        Jobs.newUser("会员");
        UserManager users = Screens.users();
        VipListActivity screen = Robolectric.buildActivity(VipListActivity.class).setup().get();
        Screens.await("VIP plans", () -> screen.adapter != null);
        // "more" (the list's footer) asks for the next page, which adds no plan twice
        int plans = screen.adapter.getCount();
        Field footerLayout = PullDownView.class.getDeclaredField("footerLayout");
        footerLayout.setAccessible(true);
        View footer = (View) footerLayout.get(screen.mPullDownView);
        footer.performClick();
        Screens.await("next page", () -> "更多...".contentEquals(((TextView) footer.findViewById(R.id.pulldown_footer_text)).getText()));
        assertEquals(plans, screen.adapter.getCount());
        click(screen.listView, "subject", "一个月会员");
        Intent pay = started();
        assertTrue(pay.getStringExtra("url").contains("/pay/vip_submit_wap/"));
        PayActivity payScreen = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        String url = shadowOf(payScreen.wv).getLastLoadedUrl();
        assertTrue(Screens.page(url).contains("订单未支付"));
        shadowOf(payScreen.wv).getWebViewClient().shouldOverrideUrlLoading(payScreen.wv, link(url));
        assertTrue(payScreen.isFinishing());
        users.loadUserInfo();
        assertEquals("0", users.getUserInfoObj().getString("isvip"));
        assertFalse(GlobleVar.isVip);
        users.logout();
    }

    private static SetPasswordActivity password(Intent intent, String key, String again) {
        SetPasswordActivity screen = Robolectric.buildActivity(SetPasswordActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.set_pw_et)).setText(key);
        ((EditText) screen.findViewById(R.id.set_pw_confirm_et)).setText(again);
        screen.findViewById(R.id.set_pw_ok_btn).performClick();
        return screen;
    }

    @Test
    public void tradePasswordIsSetThenChecked() throws Exception {
        Jobs.server();
        Jobs.newUser("交易");
        Robolectric.buildActivity(EditPWActivity.class).setup();
        Intent[] first = {null};
        Screens.await("password screen", () -> (first[0] = started()) != null);
        assertEquals(2, first[0].getIntExtra("type", 0));
        SetPasswordActivity set = password(first[0], "2468", "2468");
        Screens.await("trade password set", set::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());

        Intent check = new Intent(RuntimeEnvironment.getApplication(), SetPasswordActivity.class).putExtra("type", 1);
        password(check, "1111", "");
        Screens.await("refusal", () -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
        SetPasswordActivity right = password(check, "2468", "");
        Screens.await("password accepted", right::isFinishing);
        assertEquals("2468", shadowOf(right).getResultIntent().getStringExtra("key"));
        Screens.users().logout();
    }
}
