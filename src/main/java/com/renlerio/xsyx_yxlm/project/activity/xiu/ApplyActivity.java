/*
 * Screen for applying to join a fight named by the fightId extra, with a required remark and an
 * optional deposit. onCreate asks the server for the password setting and the user's balance;
 * their listeners write secretEnabled and balance back into this activity. Submitting either sends
 * the signup directly, opens VipListActivity when the balance is too low, or first opens a
 * password screen whose returned secret is added to the signup. All requests share requestTag so
 * onStop can cancel them together.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.activity.player.SetPasswordActivity;
import com.renlerio.xsyx_yxlm.project.activity.player.VipListActivity;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.request.BusinessPWRequest;
import com.renlerio.xsyx_yxlm.request.UserXDDRequest;

public class ApplyActivity extends BaseActivity {
	@InjectView(R.id.apply_et_item_c)
	EditText depositET;
	@InjectView(R.id.apply_et_item_b)
	EditText remarkET;
	String fightId;
	UserManager userManager;
	RequestQueue queue;
	String sid;
	/**
	 * Cleared by ApplyBusinessPwListener when the server's secret setting is not 1; picks the type
	 * extra for SetPasswordActivity.
	 */
	boolean secretEnabled = true;
	ProgressDialog progressDialog;
	String secret;
	boolean loadFlag = false;
	String requestTag = "ApplyActivity";
	/**
	 * -2 means not loaded yet and -1 means the load failed or had no money field; only values of 0
	 * or more are compared with the deposit.
	 */
	int balance = -2;
	int deposit = 0;
	String remark;

	@OnClick({R.id.reserve_btn_b, R.id.reserve_btn_a})
	public void applyClick(View view) {
		switch (view.getId()) {
		case R.id.reserve_btn_b:
			finish();
			break;
		case R.id.reserve_btn_a:
			String stringC = depositET.getText() + "";
			remark = remarkET.getText() + "";
			// An empty remark shakes the remark field and sends nothing.
			if (TextUtils.isEmpty(remark)) {
				remarkET.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.shake3));
			} else {
				if (!TextUtils.isEmpty(stringC)) {
					// Digits beyond int range, e.g. 3000000000, shake the field and send
					// nothing.
					try {
						deposit = Integer.parseInt(stringC);
					} catch (NumberFormatException e) {
						depositET.startAnimation(AnimationUtils.loadAnimation(
								getApplicationContext(), R.anim.shake3));
						break;
					}
					// Example: balance 50 and deposit 100 opens VipListActivity; balance 200, or a
					// balance still at -2 or -1, goes to the password screen. Either way the
					// signup is sent later from onActivityResult.
					if (deposit > 0) {
						if (balance >= 0 && balance < deposit) {
							Intent intent = new Intent(ApplyActivity.this,
									VipListActivity.class);
							intent.putExtra("type", 1);
							startActivityForResult(intent, 2000);
						} else {
							openSetPassword(deposit);
						}
						break;
					}
				}
				// Reached with no deposit text or a deposit of 0 or less, so no password is asked
				// for.
				submitApply();
				queue.start();
			}
			break;
		}
	}

	private void submitApply() {

		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(ApplyActivity.this, null,
					"加载中...");
		} else if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		ArrayMap<String, String> params = new ArrayMap<String, String>();
		params.put("id", fightId);
		params.put("pos", "-1");
		params.put("reason", remark);
		params.put("sid", sid);
		// insurance is sent only for a positive deposit, and secret only once a password screen
		// has returned one.
		if (deposit > 0) {
			params.put("insurance",deposit + "");
		}
		if (!TextUtils.isEmpty(secret)) {
			params.put("secret", secret);
		}
		BaseObjRequest signup = new BaseObjRequest(GlobleVar.createXiuUrl(
				"fighter_signup?", params), new ApplySignupListener(this),
				new ApplySignupErrorListener(this));
		queue.add(signup.setTag(requestTag));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiudetail_yygk_apply);
		ButterKnife.inject(this);
		depositET.setInputType(InputType.TYPE_CLASS_NUMBER);
		setTitle("申请加入");
		fightId = getIntent().getStringExtra("fightId");
		userManager = UserManager.getInstance(getApplicationContext());
		sid = userManager.getSid();
		if (TextUtils.isEmpty(fightId)) {
			showToast("未获取到约战ID,请重新操作");
			finish();
		} else {
			queue = AppMaster.INSTANCE.getQueue();
			if (!TextUtils.isEmpty(sid)) {
				ArrayMap<String, String> params = new ArrayMap<String, String>();
				params.put("sid", sid);
				// Sent only when a session id exists; it has no error listener, so a failure
				// leaves secretEnabled on.
				BusinessPWRequest businessPWReq = new BusinessPWRequest(
						params, new ApplyBusinessPwListener(this),
						null);
				queue.add(businessPWReq.setTag(requestTag));
			}
			// false keeps the progress dialog closed for this first balance load.
			loadBalance(false);
			queue.start();
		}
	}

	private void loadBalance(boolean load) {
		if (load) {
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(ApplyActivity.this,
						null, "加载中...");
			} else if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
		ArrayMap<String, String> params = new ArrayMap<String, String>();
		params.put("sid", sid);
		UserXDDRequest request = new UserXDDRequest(
				params, new ApplyBalanceListener(this, load),
				new ApplyBalanceErrorListener(this, load));
		queue.add(request.setTag(requestTag));
	}

	final void openSetPassword(int deposit) {
		Intent intent = new Intent(ApplyActivity.this,
				SetPasswordActivity.class);
		if (secretEnabled) {
			intent.putExtra("type", 2);
		} else {
			intent.putExtra("type", 1);
		}
		intent.putExtra("moneyNum", deposit);
		intent.putExtra("title", "保证金\t" + deposit);
		startActivityForResult(intent, 1000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// -1 is RESULT_OK, so cancelled screens change nothing. Code 1000 comes back from the
		// password screen with the secret under key and sends the signup; code 2000 comes back
		// from VipListActivity and reloads the balance with the dialog shown.
		if (resultCode == -1) {
			switch (requestCode) {
			case 1000:
				secret = intent.getStringExtra("key");
				submitApply();
				queue.start();
				break;
			case 2000:
				loadBalance(true);
				queue.start();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onStop() {
		// Cancelling by tag drops pending signup, balance and password-setting requests, so their
		// listeners do not act on this activity after it stops.
		queue.cancelAll(requestTag);
		super.onStop();
	}

}
