/*
 * Runs the password-recovery form: submitFindPassword checks the user name and email, posts them
 * to "/findpwd", and disables the button while a progress dialog shows. Answers are handled by
 * FindPWResponseListener and by onErrorResponse here, and both dismiss the dialog. onStop cancels
 * requests tagged requestTag, dismisses the dialog and enables the button, so leaving mid-request
 * does not leave the form locked on return.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.renlerio.xsyx_yxlm.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;
import com.renlerio.lol.base.LOLUtils;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;

import java.util.Map;

public class FindPWActivity extends BaseActivity implements
		Response.ErrorListener {
	String requestTag = "FindPWActivity";
	@InjectView(R.id.search_accountET)
	EditText emailET;
	@InjectView(R.id.search_submitBTN)
	Button submitBtn;
	ProgressDialog progressDialog;
	@InjectView(R.id.search_resultTV)
	TextView resultTV;
	@InjectView(R.id.search_usernameET)
	EditText userNameET;
	private RequestQueue queue;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setLayout(R.layout.activity_account_search);
		setButtonInfo("返回", "找回密码", null);
		ButterKnife.inject(this);
		queue = AppMaster.INSTANCE.getQueue();
		// Cancelable, so the user can close it with back while the request keeps running.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(null);
		progressDialog.setCancelable(true);
	}

	@OnClick(R.id.search_submitBTN)
	final void submitFindPassword() {
		// Appending "" converts the Editable text into a String for the checks and the request
		// map.
		String user = userNameET.getText() + "";
		String email = emailET.getText() + "";
		if (TextUtils.isEmpty(user) || TextUtils.isEmpty(email)
				|| !LOLUtils.isValidEmail(email)) {
			showToast("错误！用户名，邮箱为空!或者邮箱地址非法");
			return;
		}
		progressDialog.setMessage("正在提交数据...");
		progressDialog.show();
		BaseObjRequest request = new BaseObjRequest(Request.Method.POST,
				GlobleVar.createXiuUrl("/findpwd", null),
				new FindPWResponseListener(this), this);
		// Parameters go into the request's own map after construction and before it is queued.
		Map<String, String> map = request.getMap();
		map.put("username", user);
		map.put("email", email);
		queue.add(request.setTag(requestTag));
		queue.start();
		submitBtn.setFocusable(true);
		submitBtn.setEnabled(false);
	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {
		// The dialog may already be gone if the user cancelled it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		submitBtn.setEnabled(true);
		showToast("出现数据错误，稍后重试");
	}

	@Override
	protected void onStop() {
		queue.cancelAll(requestTag);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		submitBtn.setEnabled(true);
		super.onStop();
	}
}
