/*
 * Robolectric tests for GiftsFragment in its buy mode and for WalletActivity. Each test sets the
 * user's flower balance on the test server and opens the gift dialog on a bare AppCompatActivity
 * host. It waits for the gift types and the balance to load, then taps gifts and buttons and
 * checks toasts, started screens and shown texts. openGifts replaces host on every call, so checks
 * on started activities read the host that opened the current dialog.
 */
package com.renlerio.lol.ui.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlerio.lol.ui.LolJobs;
import com.renlerio.lol.ui.player.wallet.WalletActivity;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.Screens;
import com.renlerio.xsyx_yxlm.TestServer;
import com.renlerio.xsyx_yxlm.project.activity.player.PayActivity;
import com.renlerio.xsyx_yxlm.project.main.LoginAndRegisActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Gifts bought with flowers (N13) and the wallet (N14), against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftAndWalletJobsTest {

    /**
     * Set by each openGifts call, and replaced on every later call.
     */
    private AppCompatActivity host;

    /** The gift dialog for buying, as a host screen shows it, once the gift types are in. */
    private View openGifts() throws Exception {
        // A plain activity is enough to host the dialog fragment.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GiftsFragment gifts = new GiftsFragment();
        Bundle args = new Bundle();
        args.putInt("type", R.id.gift_buy);
        gifts.setArguments(args);
        gifts.show(host.getSupportFragmentManager(), "gifts");
        // The dialog's view exists only after show has been processed, and the gift list arrives
        // later, so both are polled; the ring's name appearing marks the list as loaded.
        Screens.await("gift types", () -> gifts.getView() != null && Screens.texts(gifts.getView()).contains("戒指"));
        return gifts.getView();
    }

    private static void waitForFlowers(View gifts, String count) throws Exception {
        TextView wallet = (TextView) gifts.findViewById(R.id.gifts_user_wallet_tv);
        // Polls until the wallet line equals count exactly, so the buying checks that follow run
        // against the loaded balance.
        Screens.await("flowers", () -> count.contentEquals(wallet.getText()));
    }

    /** Taps the gift of the given name. */
    private static void choose(View gifts, String name) {
        ViewGroup list = (ViewGroup) gifts.findViewById(R.id.gifts_list_select_recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row whose texts begin with name is clicked, not only the first such row.
            if (Screens.texts(list.getChildAt(i)).startsWith(name)) {
                list.getChildAt(i).performClick();
            }
        }
    }

    @After
    public void leaveNoSession() throws Exception {
        LolJobs.leaveNoSession();
    }

    @Test
    public void giftTypesAndFlowerBalanceShown() throws Exception {
        // login returns the uid that setFlowers uses as the key for the balance.
        TestServer.get().setFlowers(LolJobs.login("召唤师小明", "123456"), 7);
        View gifts = openGifts();
        waitForFlowers(gifts, "7");
        String shown = Screens.texts(gifts);
        // Each gift row reads the name, a newline, the price and the flowers unit; a gift priced 1
        // and the ring priced 10 are expected.
        assertTrue(shown, shown.contains("鲜花\n1" + host.getString(R.string.flowers))
                && shown.contains("戒指\n10" + host.getString(R.string.flowers)));
    }

    @Test
    public void buyingIsRefusedForWantOfFlowersAndTheServerLeavesItUnpaid() throws Exception {
        String uid = LolJobs.login("召唤师小明", "123456");
        TestServer.get().setFlowers(uid, 7);
        View gifts = openGifts();
        waitForFlowers(gifts, "7");
        choose(gifts, "戒指");
        gifts.findViewById(R.id.gifts_send_button).performClick();
        // With 7 flowers and the ring at 10, the app refuses before sending any request, so
        // need_recharge shows at once without waiting.
        assertEquals(host.getString(R.string.need_recharge), ShadowToast.getTextOfLatestToast());

        // with flowers enough the purchase goes to the server, whose billing answers unpaid
        TestServer.get().setFlowers(uid, 50);
        // A fresh dialog is opened so that it loads the new balance of 50.
        gifts = openGifts();
        waitForFlowers(gifts, "50");
        choose(gifts, "戒指");
        gifts.findViewById(R.id.gifts_send_button).performClick();
        Screens.await("purchase answer", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("订单未支付"));
        // The toast holds the server's unpaid text and ends with the app's buy_error string.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(host.getString(R.string.buy_error)));
    }

    @Test
    public void topUpOpensLoginForAGuestAndTheBillingPageForAUser() throws Exception {
        // A null login leaves a guest session.
        LolJobs.login(null, null);
        View gifts = openGifts();
        gifts.findViewById(R.id.gifts_recharge_tv).performClick();
        // For a guest, the recharge link starts the login screen instead of billing.
        assertEquals(LoginAndRegisActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        LolJobs.login("召唤师小明", "123456");
        gifts = openGifts();
        choose(gifts, "戒指");
        gifts.findViewById(R.id.gifts_recharge_tv).performClick();
        Intent pay = shadowOf(host).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        String url = pay.getStringExtra("url");
        // The pay URL points at the test server's flower billing page, and type=ring shows the
        // chosen gift is passed on.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + TestServer.PORT + "/pay/flower_submit_wap/1?") && url.contains("type=ring"));
    }

    @Test
    public void walletShowsBalancesAndTradeHistory() throws Exception {
        TestServer.get().setFlowers(LolJobs.login("召唤师小明", "123456"), 7);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // The decor view covers the whole screen, so texts from every part of it are searched.
        View screen = wallet.getWindow().getDecorView();
        Screens.await("balances", () -> Screens.texts(screen).contains(wallet.getString(R.string.flowers) + ":7"));
        // Income is not set by setFlowers; it is read once the flower balance is shown, which
        // marks the balances as loaded.
        assertTrue(Screens.texts(screen).contains(wallet.getString(R.string.income) + ":5"));

        // The trade history entry is a view whose id is a string resource.
        wallet.findViewById(R.string.trade_history).performClick();
        Screens.await("trade history", () -> Screens.texts(screen).contains("暗夜猎手 打赏了你 5 朵花（今天终于五杀了）"));
    }
}
