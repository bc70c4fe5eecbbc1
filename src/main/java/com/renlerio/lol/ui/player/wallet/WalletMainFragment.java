/*
 * Shows the user's flower balance and income, with a grid of wallet action buttons. onCreateView
 * builds the buttons, onViewCreated finds the balance labels, and onActivityCreated requests the
 * user info and fills the labels from the reply. Each button's view id is its title string id, and
 * onClick tells the buttons apart by those ids. The trade history button reports to the host
 * through callback, while help and cash start activities. Pending requests under the fragment's
 * tag are cancelled in onDestroyView.
 */
package com.renlerio.lol.ui.player.wallet;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lib.basic.handler.CallBackHandler;
import com.lib.basic.http.Jhandler;
import com.lib.basic.http.XSHttpClient;
import com.renlerio.xsyx_yxlm.base.BaseFragment;
import com.renlerio.lol.bean.UserDetailInfo;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.global.WebViewActivity;
import com.renlerio.lol.ui.xspay.BuyMainActivity;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.xsyx_yxlm.R;

import java.io.IOException;
import java.util.Map;

import com.squareup.okhttp.Call;

import org.json.JSONObject;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;

/**
 * 钱包模块主体界面
 *
 */
public class WalletMainFragment extends BaseFragment implements View.OnClickListener {
    GridLayout gridLayout;
    TextView flowersNumTv;
    TextView flowerIncomeTv;

    XSHttpClient httpClient;
    String requestTag;

    int[] buttonTitleIds;
    /**
     * Pixel size of the pitch2 dimension, the unit for the buttons' margins and minimum height.
     */
    int buttonSpacing;

    /**
     * Set by the host activity; when the trade history button is clicked it receives a Message
     * whose what is R.id.bill_main.
     */
    public CallBackHandler callback;

    public WalletMainFragment() {
    }

    void showUserWallet(UserDetailInfo info) {
        // If the reply had no user or no wallet, the labels stay unchanged; otherwise each label
        // is set to its text, a colon, then the number.
        if (info != null && info.userWallet != null) {
            flowersNumTv.setText(getString(R.string.flowers) + ":" + info.userWallet.flowerNum);
            flowerIncomeTv.setText(getString(R.string.income) + ":" + info.userWallet.flowerReceiverNum);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        httpClient = AppManager.getInstance().getHttpClient();
        // Tag taken from the boot clock; onDestroyView cancels with the same string.
        requestTag = "" + SystemClock.elapsedRealtime();
        Map<String, String> params = UrlUtils.getCommonParams();
        String url = GlobleVar.host("https://x.walletapp.example/sdk/user_info");
        // The failure handler ignores errors, so the labels keep their layout text.
        httpClient.send(url, params, requestTag, new Jhandler() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onSucess(Call call, JSONObject root) {
                // Only the reply's "data" object is mapped onto UserDetailInfo with Gson; a reply
                // without it changes nothing.
                JSONObject data = root.optJSONObject("data");
                if (data != null) {
                    showUserWallet(new Gson().fromJson(data.toString(), UserDetailInfo.class));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The cases are string ids because onCreateView gave each button its title string id as
        // its view id.
        switch (v.getId()) {
            case R.string.help:
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", GlobleVar.host("http://www.app.example/static/html/app/wallet.html"));
                intent.putExtra("title", getString(R.string.wallet));
                startActivity(intent);
                break;
            case R.string.trade_history:
                // With no host callback set, the click does nothing.
                if (callback != null) {
                    Message message = Message.obtain();
                    message.what = R.id.bill_main;
                    callback.handleCallBack(message);
                }
                break;
            case R.string.cash:
                intent = new Intent(getActivity(), BuyMainActivity.class);
                // type tells BuyMainActivity to show the exchange list.
                intent.putExtra("type", R.id.exchange_list);
                intent.putExtra("title", getString(R.string.exchange));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_main, container, false);
        gridLayout = (GridLayout) view.findViewById(R.id.wallet_main_gridlayout);

        // Four buttons, added in this order and laid out by the grid's column count.
        int[] titleIds = new int[]{R.string.trade_history, R.string.red_gift,
                R.string.cash, R.string.help};
        this.buttonTitleIds = titleIds;
        Resources resources = getResources();
        buttonSpacing = resources.getDimensionPixelSize(R.dimen.pitch2);
        int textColor = resources.getColor(R.color.darkblack);
        int columnCount = gridLayout.getColumnCount();
        // Each button's minimum width is an equal share of the screen: a screen 1080 px wide with
        // 4 columns gives 270 px.
        int width = AppManager.getInstance().screenWidth / columnCount;
        for (int i = 0; i < titleIds.length; ++i) {
            Button button = new Button(getContext());
            button.setTextColor(textColor);
            button.setBackgroundResource(R.drawable.selector_white_blue);
            button.setGravity(Gravity.CENTER);
            // Height and margins scale with buttonSpacing. At 3 px, the minimum height is 108 px
            // and the top margin 12 px, while the side and bottom margins are 1 px each because 3
            // / 2 rounds down.
            button.setMinHeight(36 * buttonSpacing);
            button.setTextSize(13.0f);
            button.setText(resources.getString(titleIds[i]));
            button.setMinWidth(width);
            // Using the title string id as the view id links the button to its case in onClick.
            button.setId(titleIds[i]);
            button.setOnClickListener(this);

            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            layoutParams.setGravity(Gravity.FILL);
            layoutParams.setMargins(buttonSpacing / 2, 4 * buttonSpacing, buttonSpacing / 2, buttonSpacing / 2);
            gridLayout.addView(button, layoutParams);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the user info request if it is still pending when the view goes away.
        httpClient.cancel(requestTag);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        flowersNumTv = (TextView) view.findViewById(R.id.wallet_main_flowersnum_tv);
        View recharge = view.findViewById(R.id.wallet_main_recharge_tv);
        recharge.setOnClickListener(this);
        flowerIncomeTv = (TextView) view.findViewById(R.id.wallet_main_flower_income_tv);
    }
}
