/*
 * Registration screen: it checks the username, password, server, game nickname and email fields,
 * posts them with gender and optional QQ credentials through the shared Volley queue, and on
 * success stores sid, uid, VIP flag and icon before finishing with RESULT_OK. The server list
 * comes from the ShareDataUtil cache or from a background fetch that refreshes that cache. The
 * list is shown in dialog 10000, and picking a row sets both the displayed server and
 * selectedServer. QQ authorization goes through ShareSDK's QZone platform, whose callbacks post
 * messages to handleMessage through UIHandler, where openId is updated.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.tencent.qzone.QZone;

import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.activity.player.ServerAdapter;
import com.renlerio.xsyx_yxlm.project.async.Callback;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.ShareDataUtil;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.project.main.LoLApplication;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements Handler.Callback, AdapterView.OnItemClickListener, PlatformActionListener {

	/**
	 * Taken from AppMaster in onCreate; every register request is tagged with requestTag so onStop
	 * can cancel it.
	 */
	private RequestQueue requestQueue;
	private int flag = 1;
	@InjectView(R.id.tv_gameroom) TextView tv_gameroom;
	@InjectView(R.id.et_gamenick) EditText et_gamenick;
	@InjectView(R.id.et_password) EditText et_password;
	@InjectView(R.id.et_email) EditText et_email;
	@InjectView(R.id.rg_gender) RadioGroup rg_gender;
	@InjectView(R.id.rb_nan) RadioButton rb_nan;
	@InjectView(R.id.rb_nv) RadioButton rb_nv;
	@InjectView(R.id.et_username) EditText et_username;
	/**
	 * Backs the server adapter, so onItemClick can read the JSON object at the clicked row's
	 * position.
	 */
	private JSONArray servers;
	/**
	 * Both are first read from intent extras; openId is replaced after a successful QQ
	 * authorization, and each one is posted only when non-empty.
	 */
	private String openId,accessToken;
	private ListView serverListView;
	private ServerAdapter serverAdapter;
	private Context context;
	/**
	 * Holds the chosen server's "name"; submission is refused while it is empty, even if
	 * tv_gameroom shows text.
	 */
	private String selectedServer;
    private Button cancelButton;
    private String requestTag = "registerActivity";

    /**
     * cancelButton gets this activity as its listener in onCreate; a click on it closes the server
     * dialog without changing the selection.
     */
    @Override
	protected final void checkOtherClick(View v) {
		if (v == cancelButton) {
			dismissDialog(10000);
		}
	}

	/**
     * 显示
     * @param jsonArray
     */
    private void showServerList(final JSONArray jsonArray) {
    	// servers is replaced together with the adapter so list positions and onItemClick lookups
    	// stay in step.
    	this.servers = jsonArray;
        serverAdapter = new ServerAdapter(this, servers);
        serverListView.setAdapter(serverAdapter);
    }
    
    /**
     * With show true (no cache), a first-use progress message appears and the fetched list is
     * displayed. With show false, the cache was already shown and the fetch only rewrites the
     * stored JSON for the next launch.
     */
    private void loadServerList(final boolean show){
    	doAsyncTask(show?"正在为第一次使用加载，请稍候...":null,
    			new Callable<JSONArray>() {
					@Override
					public JSONArray call() throws JSONException {
						// call() declares JSONException, so a reply without a "server" array fails
						// inside the async task instead of reaching the callback.
						String result = connServerForResult("/Portal/p_lol_server_list");
						JSONObject jsonObject = new JSONObject(result);
						JSONArray serverArray = jsonObject.getJSONArray("server");
						return serverArray;
					}
				}, new Callback() {

					@Override
					public void onCallback(Object jsonArray) {
						final JSONArray mServers = (JSONArray) jsonArray;
						// Saved before the display step, so even a silent refresh updates what the
						// next onCreate finds.
						ShareDataUtil.getInstance().saveServerJson(mServers);
						if (show) {
							showServerList(mServers);
						}
					}
				});
    }
    /**
     * 注册点击事件
     * @param view
     */
    @OnClick({R.id.register_click_4c,R.id.register_click_21e,R.id.register_click_222})
    final void registerOnClick(View view){
    	switch (view.getId()) {
		case R.id.register_click_4c:
			 /**
		     * 提交注册
		     */
			boolean isOk = true;
			// The else-if chain stops at the first empty field, so only one toast appears: with
			// username and password both blank, only input_username is shown.
			if (TextUtils.isEmpty(et_username.getText())) {
				showToast(R.string.input_username);
					isOk = false;
				}else if (TextUtils.isEmpty(et_password.getText())) {
						showToast(R.string.input_password);
					isOk = false;
				}else if (TextUtils.isEmpty(tv_gameroom.getText())
					||TextUtils.isEmpty(selectedServer)) {
					showToast(R.string.input_server);
					isOk = false;
				}else if (TextUtils.isEmpty(et_gamenick.getText())) {
					showToast(R.string.input_nike_name);
					isOk = false;
				}else if (TextUtils.isEmpty(et_email.getText())) {
					showToast(R.string.input_email);
					isOk = false;
				}
			if (isOk) {
				// The progress dialog is built on the first submit and reused later; the response
				// handlers only hide it, so show() can bring it back.
				if (progressDialog==null) {
					progressDialog = ProgressDialog.show(context, "", "正在提交...", true, true);
					progressDialog.setCancelable(true);
				}else {
					progressDialog.show();
				}
				HashMap<String, String> post = new HashMap<String, String>();
				post.put("username", et_username.getText().toString());
				post.put("password", et_password.getText().toString());
				post.put("email", et_email.getText().toString());
				post.put("gameroom", selectedServer);
				post.put("gamenick", et_gamenick.getText().toString());
				// gender stays "女" unless the radio group listener changes it.
				post.put("gender", gender);
				// The "from"=qq and openid pair is added only together; access_token is added
				// separately, so either can be posted without the other.
				if (!TextUtils.isEmpty(openId)) {
					post.put("from", "qq");
					post.put("openid", openId);
				}
				if (!TextUtils.isEmpty(accessToken)) {
					post.put("access_token", accessToken);
				}
				if (!TextUtils.isEmpty(nickname)) {
					post.put("nickname", nickname);
				}
				post.put("appinfo", GlobleVar.getAppInfo(false));
				BaseObjRequest objrequest = new BaseObjRequest(GlobleVar.createXiuUrl("register", null),
						post, new Response.Listener<Object>() {
							@Override
							public void onResponse(Object jsonObject) {
								JSONObject object = (JSONObject) jsonObject;
								if (progressDialog!=null&&progressDialog.isShowing()) {
									progressDialog.hide();
								}
								// A null reply or one without "root" only hides the progress
								// dialog, and no toast appears.
								if (null!=object) {
									JSONObject rootObject = object.optJSONObject("root");
									if (null!=rootObject) {
										String status = rootObject.optString("status");
										if ("success".equals(status)) {
											showToast(rootObject.optString("msg"));
											userManager.setSid(rootObject.optString("sid"));
											userManager.setUid(rootObject.optString("uid"));
											// A missing isvip counts as "0", which gives false;
											// any other value, such as "1", sets isVip to true.
											if (rootObject.optString("isvip", "0").equals("0")) {
												GlobleVar.isVip = false;
											}else {
												GlobleVar.isVip = true;
											}
											LoLApplication.userIcon = rootObject.optString("ico","");
											// RESULT_OK is set before finish() so the calling
											// activity receives it.
											setResult(RESULT_OK);
											finish();
										}else if ("error".equals(status)) {
											showToast(rootObject.optString("msg"));
										}else {
											showToast(R.string.tip_call_server_fail);
										}
									}
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								if (progressDialog!=null&&progressDialog.isShowing()) {
									progressDialog.hide();
								}
								showToast(R.string.tip_call_server_fail);
							}
						});
				// The tag must be set before the request enters the queue, because onStop cancels
				// by this tag.
				requestQueue.add(objrequest.setTag(requestTag));
			    requestQueue.start();
			}
			break;
		case R.id.register_click_21e:
			//选择服务器
			showDialog(10000);
			break;
		case R.id.register_click_222:
			//qq授权
			if (sharePlatform==null) {
				ShareSDK.initSDK(getApplicationContext());
				sharePlatform = ShareSDK.getPlatform(QZone.NAME);
				sharePlatform.setPlatformActionListener(this);
			}
			sharePlatform.authorize();
			break;
		default:
			break;
		}
    }
    
    ProgressDialog progressDialog;
    /**
     * 选择服务器
     */
    private View serverDialogView;
    private TextView authStatusView;
    UserManager userManager;
    String gender = "女";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The injector requires each view to exist, so ButterKnife.inject must run after the
		// layout is set.
		setContentLayout(R.layout.id_register_layout, false);
		setButtonInfo("返回", "注册", null);
		ButterKnife.inject(this);
		requestQueue = AppMaster.INSTANCE.getQueue();
		// The QQ button also shows the authorization state; handleMessage sets its text after
		// success.
		authStatusView = (TextView) findViewById(R.id.register_click_222);
		openId = getIntent().getStringExtra("openid");
		accessToken = getIntent().getStringExtra("accesstoken");
		// Inflated once with no parent so the same view can be set as the dialog's content.
		serverDialogView = getLayoutInflater().inflate(R.layout.dialog_server_layout, null);
		serverListView = (ListView) serverDialogView.findViewById(R.id.id_server_listView);
		//不用缓存
        serverListView.setScrollingCacheEnabled(false);
        //设置选择模式
        serverListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        serverListView.setScrollbarFadingEnabled(true);
        serverListView.setOnItemClickListener(this);
        cancelButton = (Button) serverDialogView.findViewById(R.id.id_server_cancel);
        cancelButton.setOnClickListener(this);
        
        // A cached list is shown at once and refreshed silently; with no cache the user waits for
        // the fetch.
        JSONArray loadServerJsonArray = ShareDataUtil.getInstance().getServerJson();
        if (loadServerJsonArray==null) {
			loadServerList(true);
		}else {
			showServerList(loadServerJsonArray);
			//获取服务器信息直接写不用显示
			loadServerList(false);
		}
        
        // Any id other than rb_nan counts as female, and the other button is unchecked explicitly.
        rg_gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId==R.id.rb_nan) {
					gender = "男";
					rb_nv.setChecked(false);
				}else {
					gender = "女";
					rb_nan.setChecked(false);
				}
			}
		});
        
        userManager = UserManager.getInstance(this);
	}
	
	/**
	 * Only id 10000 produces a dialog; any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 10000://选择服务器列表
			dialog = new Dialog(RegisterActivity.this, R.style.custom_dialog_style);
			dialog.setContentView(serverDialogView);
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// For a row with server "1" and name "A", tv_gameroom shows "[1] A" and selectedServer
		// becomes "A". If a key is missing, the error is printed and the old selection stays, but
		// the dialog still closes.
		try {
			JSONObject jsonObject = servers.getJSONObject(position);
			tv_gameroom.setText("["+jsonObject.getString("server")+"] "+jsonObject.getString("name"));
			selectedServer = jsonObject.getString("name");
		} catch (Exception e) {
			e.printStackTrace();
		}
		dismissDialog(10000);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStop() {
		// Cancelling here stops Volley from delivering responses for register requests still in
		// flight after the screen is stopped.
		requestQueue.cancelAll(requestTag);
		super.onStop();
	}


	//第三方登录
	Platform sharePlatform;
	private String nickname;

	/**
	 * Runs from UIHandler with the codes sent by the callbacks below: 1 from onComplete, 0 from
	 * onCancel, -1 from onError. openId is read from the platform's stored data, not from the
	 * message.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			showToast("授权成功");
			openId = sharePlatform.getDb().getUserId();
			authStatusView.setText("授权成功");
			break;
		case 0:
			showToast("取消授权");
			break;
		case -1:
			showToast("授权失败");
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// The stored platform account is removed before the cancel is reported.
		sharePlatform.removeAccount();
		UIHandler.sendEmptyMessage(0, this);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		String tempString = String.valueOf(res);
		// The result is posted as a message so the toast and the view update happen in
		// handleMessage.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = res;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		throwable.printStackTrace();
		sharePlatform.removeAccount();
		// As on cancel, the account is cleared, then code -1 makes handleMessage show the failure
		// toast.
		UIHandler.sendEmptyMessage(-1, this);
	}


}
