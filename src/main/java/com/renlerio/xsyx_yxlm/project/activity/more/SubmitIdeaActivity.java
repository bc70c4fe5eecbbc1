/*
 * Collects a free-text feedback message and posts it to the server through a Volley request queue.
 * onStart sends the user to LoginActivity when no session id is stored. The publish button handler
 * checks the text and calls submit. submit builds form parameters, appends the app version code to
 * the message and queues a BaseObjRequest. The response listener reads status and msg from a
 * "root" object, shows the message, and closes the screen on success.
 */
package com.renlerio.xsyx_yxlm.project.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renlerio.xsyx_yxlm.base.AppManager;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.LoginActivity;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;

import java.util.HashMap;

import org.json.JSONObject;

public class SubmitIdeaActivity extends BaseActivity {
	private EditText ideaInput;
	private UserManager userManager;
	private String sid;
	private HashMap<String, String> requestParams;
	private RequestQueue requestQueue;
	/**
	 * Set to true once a request is queued, and back to false when either the success or the error
	 * callback runs.
	 */
	boolean submitting = false;

	public SubmitIdeaActivity() {
	}

	public void ideaOnClick(View v) {
		switch (v.getId()) {
		case R.id.publishBtn:
			// Appending "" turns the Editable into a String. The text is not trimmed, so spaces
			// count toward the length.
			String idea = ideaInput.getText()+"";
			
			if (TextUtils.isEmpty(idea)) {
				showToast("请描述问题或意见");
			} else if (idea.length() > 6) {
				submit(idea);
			} else {
				showToast("文本长度不能小于6");
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.activity_submit_idea, false);
		this.setButtonInfo("返回", "问题反馈", null);
		userManager = UserManager.getInstance(this);
		ideaInput = (EditText) findViewById(R.id.ideaInput);
	}

	@Override
	protected void onStart() {
		// The sid is read again each time the screen becomes visible, so a login finished in
		// LoginActivity is picked up on return. A null or empty sid opens the login screen and
		// leaves this activity below it.
		sid = userManager.getSid();
		if(TextUtils.isEmpty(sid)){
			startActivity(new Intent(this, LoginActivity.class));
		}
		super.onStart();
	}

	/**
	 * 提交反馈意见
	 * 
	 * @param idea
	 */
	public void submit(String idea) {
		// The message and version are joined by a tab. For example, "good app" with versionCode 12
		// is sent as "good app\tv12".
		String content = idea + "\t";
		content += "v"
				+ AppManager.getInstance().getPackageInfo().versionCode;

		// The same map is reused across submissions and cleared first, so keys from an earlier
		// request cannot carry over.
		if (requestParams == null) {
			requestParams = new HashMap<String, String>();
		} else {
			requestParams.clear();
		}

		requestParams.put("code", GlobleVar.getDeviceNumber(this));
		requestParams.put("cid", "5");
		requestParams.put("game", "Lol");
		// The session id comes from the userManager.sid field, not from the sid cached in onStart.
		requestParams.put("sid", userManager.sid);
		requestParams.put("content", content);
		
		BaseObjRequest request = new BaseObjRequest(GlobleVar.createXiuUrl("tougao", null),
				requestParams, new Response.Listener() {

					@Override
					public void onResponse(Object response) {
						JSONObject result = (JSONObject) response;
						submitting = false;
						if (result == null) {
							showToast("发生未知错误，请稍后重试");
							return;
						}
						// A response without a "root" object ends here with no toast, and the
						// screen stays open.
						JSONObject jsonResult = result.optJSONObject("root");
						if (jsonResult == null)
							return;
						String status = jsonResult.optString("status");
						String msg = jsonResult.optString("msg");
						if ("success".equals(status)) {
							showToast(msg);
							SubmitIdeaActivity.this.finish();
						} else if ("error".equals(status)) {
							showToast(jsonResult.optString("msg"));
						} else {
							showToast("发生未知错误,请稍后重试");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						submitting = false;
						showToast("发生未知错误,请稍后重试");
					}
				});
		// The queue is fetched from AppManager on first use and cached. start() is called after
		// every add.
		if (requestQueue == null)
			requestQueue = AppManager.getInstance().getQueue();
		requestQueue.add(request);
		requestQueue.start();
		submitting = true;
	}
}
