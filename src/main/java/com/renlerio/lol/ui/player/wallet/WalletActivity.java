/*
 * Hosts the wallet pages in a single container, starting with WalletMainFragment. When the wallet
 * page asks for the trade history through handleCallBack, BillMainFragment is swapped in. Each
 * page replaces the container's content and is pushed on the back stack. handleBack finishes the
 * activity rather than popping the last entry, so back does not leave an empty container.
 */
package com.renlerio.lol.ui.player.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lib.basic.handler.CallBackHandler;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.R;

/**
 * 我的钱包
 *
 */
public class WalletActivity extends BaseActivity implements CallBackHandler {
    final String TAG = "WalletActivity";

    /**
     * Extras from the latest intent, handed unchanged to each page as its arguments.
     */
    Bundle intentExtras;
    int type;

    private void showWalletFragment() {
        WalletMainFragment fragment = new WalletMainFragment();
        // Set before the commit so the trade history button can reach handleCallBack;
        // onAttachFragment sets it again for restored pages.
        fragment.callback = this;
        fragment.setArguments(intentExtras);
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_relativelayout, fragment,
                "bill")
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private void readIntent(Intent intent) {
        intentExtras = intent.getExtras();
        type = intent.getIntExtra("type", -1);
    }

    private void handleBack() {
        FragmentManager mgr = getSupportFragmentManager();
        // A count of one means only the first page is showing; popping it would empty the
        // container, so the activity finishes instead.
        if (mgr.getBackStackEntryCount() <= 1) {
            finish();
        } else {
            // popBackStackImmediate returns false when nothing was popped, and finishing then
            // keeps back from doing nothing.
            if (!mgr.popBackStackImmediate())
                finish();
        }
    }

    @Override
    public final void handleCallBack(Message msg) {
        switch (msg.what) {
            // Sent by WalletMainFragment's trade history button; the records open on top of the
            // wallet, so back returns to it.
            case R.id.bill_main: {
                BillMainFragment fragment = new BillMainFragment();
                fragment.setArguments(intentExtras);
                getSupportFragmentManager().beginTransaction().replace(R.id.empty_relativelayout, fragment, "bill")
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
            break;
        }
    }

    @Override
    protected void handleTitleButton(int eventType) {
        switch (eventType) {
            case 1:// back
                handleBack();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.empty_relativelayout, true);
        setTitleBar("back", getResources().getString(R.string.wallet), null);
        readIntent(getIntent());
        // After recreation the restored back stack already holds the wallet page.
        if (savedInstanceState == null)
            showWalletFragment();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Restored wallet pages need the callback again for the trade history button.
        if (fragment instanceof WalletMainFragment)
            ((WalletMainFragment) fragment).callback = this;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntent(intent);
        // Each new intent pushes another wallet page with the new extras on top of the current
        // stack.
        showWalletFragment();
    }
}
