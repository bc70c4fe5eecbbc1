/*
 * onCreate reads the extras and shows the confirm field only for type 2. checkOtherClick validates
 * the input and sends one volley request to consume_modify_secret with the session sid. The
 * response handler either returns the key and finishes, or shows the server's message. The caller
 * must start this screen for a result to receive the password.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;

import org.json.JSONObject;

/**
 * Trade password screen. Extra "type" 1: enter the existing password, which the server checks;
 * type 2: set a first password (typed twice). On success it returns RESULT_OK with the password as
 * extra "key". Extras "title" and "moneyNum" (the amount it is asked for) are shown.
 */
public class SetPasswordActivity extends BaseActivity {

	private int type;
	private EditText passwordET, confirmET;
	private RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_set_password);
		Intent intent = getIntent();
		// Any type other than 2 behaves like type 1.
		type = intent.getIntExtra("type", 1);
		setButtonInfo("返回", intent.getStringExtra("title"), null);
		int money = intent.getIntExtra("moneyNum", 0);
		TextView moneyTV = (TextView) findViewById(R.id.set_pw_money_tv);
		// A moneyNum of 0 or below, the default, shows an empty text instead of an amount.
		moneyTV.setText(money > 0 ? "金额：" + money : "");
		passwordET = (EditText) findViewById(R.id.set_pw_et);
		confirmET = (EditText) findViewById(R.id.set_pw_confirm_et);
		confirmET.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
		findViewById(R.id.set_pw_ok_btn).setOnClickListener(this);
		queue = AppMaster.INSTANCE.getQueue();
	}

	@Override
	protected void checkOtherClick(View v) {
		if (v.getId() != R.id.set_pw_ok_btn) {
			return;
		}
		// Because of trim, leading or trailing spaces never become part of the password.
		final String key = passwordET.getText().toString().trim();
		if (TextUtils.isEmpty(key)) {
			showToast("请输入交易密码");
			return;
		}
		// Both fields are compared after trimming, so "abc " and "abc" match.
		if (type == 2 && !key.equals(confirmET.getText().toString().trim())) {
			showToast("两次输入的密码不一致");
			return;
		}
		// Type 1 "changes" the password to itself, which the server accepts only when it is right;
		// type 2 changes it from none to the new one.
		ArrayMap<String, String> params = new ArrayMap<String, String>();
		params.put("sid", UserManager.getInstance(this).getSid());
		// For type 2 the old secret is sent empty, e.g. key 1234 gives secret "" and newsecret
		// 1234; for type 1 both are 1234.
		params.put("secret", type == 2 ? "" : key);
		params.put("newsecret", key);
		BaseObjRequest request = new BaseObjRequest(GlobleVar.createXiuUrl("consume_modify_secret?", params),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						JSONObject root = result == null ? null : result.optJSONObject("root");
						// Success needs root.status equal to "success"; any other body, including
						// one with no root, is a failure.
						if (root != null && TextUtils.equals("success", root.optString("status"))) {
							setResult(RESULT_OK, new Intent().putExtra("key", key));
							finish();
						} else {
							showToast(root == null ? "网络错误" : root.optString("msg", "密码错误"));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any transport error gives the same toast and leaves the screen open for
						// another try.
						showToast("网络错误");
					}
				});
		queue.add(request);
		queue.start();
	}
}
