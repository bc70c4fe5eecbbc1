/*
 * Requests recovery of the user's consumption password as soon as the screen opens and shows the
 * server's reply text. onCreate shows a progress dialog and URL-encodes the session id. It then
 * adds one request for consume_find_secret to the shared Volley queue, tagged with tag. The
 * listener hides the dialog and shows root.msg in infoTv, or a generic error text if the response
 * or root is missing. onStop cancels requests with the same tag.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ResetBussinessPWActivity extends BaseActivity {
	String tag = "ResetBussinessPWActivity";
	RequestQueue requestQueue;
	ProgressDialog progressDialog;
	@InjectView(R.id.info)
	TextView infoTv;
	@InjectView(R.id.btn)
	Button btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.reset_business_pw);
		setButtonInfo("返回", "找回消费密码", null);
		ButterKnife.inject(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在提交...");
		progressDialog.setCancelable(true);
		progressDialog.setTitle(null);
		progressDialog.show();
		requestQueue = AppMaster.INSTANCE.getQueue();
		String sid = UserManager.getInstance(getApplicationContext()).getSid();
		if (!TextUtils.isEmpty(sid)) {
			String usesSid;
			try {
				// The session id is URL-encoded because it is concatenated straight into the query
				// string.
				usesSid = URLEncoder.encode(sid, "UTF-8");

				BaseObjRequest objRequest = new BaseObjRequest(
						GlobleVar.createXiuUrl("consume_find_secret?sid="
								+ usesSid, null), new Response.Listener() {

					@Override
					public void onResponse(Object response) {
						JSONObject obj = (JSONObject) response;
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.hide();
						}
						if (obj != null) {
							JSONObject jobj = obj.optJSONObject("root");
							if (jobj != null) {
								// If root exists but has no msg, the fallback "ERROR" is shown; a
								// null response or missing root falls through to the generic error
								// text.
								String msg = jobj.optString("msg", "ERROR");
								infoTv.setText(msg);
								return;
							}
						}
						infoTv.setText("出现错误,稍后再试");
					}
				});
				// The request is tagged so that onStop can cancel it by the same string.
				requestQueue.add(objRequest.setTag(tag));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// The queue is started whether or not a request was added; with an empty session id, no
		// request is sent.
		requestQueue.start();
	}

	@Override
	protected void onStop() {
		// Cancelling by tag means Volley does not deliver a response to this listener after the
		// screen stops.
		requestQueue.cancelAll(tag);
		super.onStop();
	}
}
