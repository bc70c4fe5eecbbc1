/*
 * Shows the coin-exchange screen: it requests an exchange list, lets ExchangeMoneyResponseListener
 * fill exchangeItems, the buttons and the info text, and opens a WebViewActivity for the chosen
 * item or for the history page. The session id in sid is read on create and on every resume and is
 * put into those URLs; with no session on create the screen closes. Pending list requests share
 * requestTag, so onStop can cancel them and onRestart resends when the map is still empty.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.project.global.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeMoneyActivity extends BaseActivity {
	@InjectView(R.id.exchange_info)
	TextView exchangeInfoTV;
	@InjectView(R.id.exchange_qqBTN)
	Button qqBtn;
	@InjectView(R.id.exchange_vipBTN)
	Button vipBtn;
	/**
	 * Keyed by "qq" and "vip"; holds the raw article objects whose "url" fields openExchangePage
	 * reads.
	 */
	ArrayMap<String, JSONObject> exchangeItems = new ArrayMap<String, JSONObject>(
			4);
	UserManager userManager;
	String requestTag = "ExchangeMoneyActivity";
	/**
	 * Coin amounts copied from the matching article's "jinbi" field, zero until a response
	 * arrives.
	 */
	int qqJinbi, vipJinbi;
	RequestQueue queue;
	String infoText;
	private String sid;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setLayout(R.layout.activity_exchange_money);
		setButtonInfo("返回", "兑换", null);
		ButterKnife.inject(this);
		queue = AppMaster.INSTANCE.getQueue();
		requestExchangeList();
		queue.start();
		userManager = UserManager.getInstance(this
				.getApplicationContext());
		sid = userManager.getSid();
		// An empty session still leaves the list request queued; onStop cancels it once the
		// finishing activity stops.
		if (TextUtils.isEmpty(sid)) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		// Refreshed here so a login made in another screen is picked up when returning.
		sid = userManager.getSid();
		super.onResume();
	}

	@OnClick({ R.id.exchange_historyTV, R.id.exchange_qqBTN,
			R.id.exchange_vipBTN })
	public void exchangeClick(View v) {
		switch (v.getId()) {
		case R.id.exchange_qqBTN:
			openExchangePage("qq");
			break;
		case R.id.exchange_vipBTN:
			openExchangePage("vip");
			break;
		case R.id.exchange_historyTV:
			// The history URL ends with "sid=", so the raw session id is appended as is, without
			// encoding.
			StringBuilder sb = new StringBuilder(
					String.valueOf(GlobleVar
							.createXiuUrl(
									"consume_jinbi_history?sid=",
									null)));
			sb.append(sid);
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", sb.toString());
			intent.putExtra("title", "历史记录");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void openExchangePage(String key) {
		// Nothing happens without a session or before the list has supplied the item for key; a
		// missing "url" field is only logged.
		if (!TextUtils.isEmpty(sid)) {
			JSONObject object = exchangeItems.get(key);
			if (object != null) {
				try {
					// the exchange page URL carries a _SID_ placeholder for the session id
					String url = object.getString("url");
					url = url.replace("_SID_", sid);
					Intent intent = new Intent(this, WebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", "金币兑换");
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop may have cancelled the list request before it answered, so it is sent again.
		if (exchangeItems.isEmpty()) {
			requestExchangeList();
		}
	}

	private void requestExchangeList() {
		queue.add(new BaseObjRequest(
				GlobleVar.createApiUrlAddress(
						"Portal/p_jifenqiangduihuanlist", true),
				new ExchangeMoneyResponseListener(this),
				new ExchangeMoneyErrorListener(this)).setTag(requestTag));
	}

	@Override
	protected void onStop() {
		queue.cancelAll(requestTag);
		super.onStop();
	}
}
