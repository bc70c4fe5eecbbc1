/*
 * Logs a user in by one of two routes. The first is a username and password request sent through
 * the shared Volley queue. The second is QZone authorization through ShareSDK, followed by an
 * auth-login request carrying the QQ openid. ShareSDK results come back through onComplete,
 * onCancel and onError, which forward a message to handleMessage through UIHandler. Both routes
 * end in UserManager.parseLoginResult; on success a background thread loads user info, RESULT_OK
 * is set and the screen closes. Each request is tagged with requestTag, so onStop cancels whatever
 * is still pending.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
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
import com.renlerio.xsyx_yxlm.project.activity.player.FindPWActivity;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements
		Handler.Callback, PlatformActionListener {

	/**
	 * Filled by ButterKnife.inject in onCreate, so any use of these view fields before that call
	 * sees null.
	 */
	@InjectView(R.id.et_pass)
	EditText et_pass;
	@InjectView(R.id.et_user)
	EditText et_user;
	@InjectView(R.id.userIconIV)
	ImageView userIcon;
	@InjectView(R.id.userMagNumTV)
	TextView userMsgTV;
    @InjectView(R.id.warn)
    TextView warnTV;

    /**
     * Set to this in onCreate and used as the Context for dialogs, intents and UserManager.
     */
    private Context context;
    /**
     * Set on both Volley requests this screen queues, so a single cancelAll in onStop removes them
     * all.
     */
    private String requestTag = "LoginActivity";

    /**
     * The QQ user id read from the platform database after authorization; when set, it is passed
     * on to registration.
     */
    private String openId;
    private String username;
    private String password;
    private String accessToken;

    /**
     * Reused by every password login: it is cleared and refilled on each submit. The QZone route
     * builds its own local map instead.
     */
    private HashMap<String, String> params = new HashMap<String, String>();

    ProgressDialog progressDialog;
    UserManager userManager;
    RequestQueue requestQueue;

    /**
     * Created on the first QZone tap and kept, so ShareSDK is initialized and the listener
     * registered only once per activity instance.
     */
    Platform qzonePlatform;

    @OnClick({ R.id.btn_reg_top_back, R.id.btn_user, R.id.login_reg,
    		R.id.findpw, R.id.qzoneLogin })
    final void click(View v) {
        // One method serves five buttons, so the clicked view's id selects the action.
        switch (v.getId()) {
            case R.id.btn_reg_top_back:
                finish();
                break;

            case R.id.btn_user:
                // Appending an empty string turns the Editable into a String; an empty field
                // yields an empty string, which the checks below reject.
                username = et_user.getText() + "";
                password = et_pass.getText() + "";
                boolean check = true;
                // The username is checked first, so when both fields are empty only the username
                // toast appears.
                if (TextUtils.isEmpty(username)) {
                    check = false;
                    showToast(R.string.username_empty);
                } else if (TextUtils.isEmpty(password)) {
                    check = false;
                    showToast(R.string.password_empty);
                }
                if (check) {
                    // The dialog is cancelable, so the user can dismiss it while the request is
                    // still running; both callbacks therefore check isShowing before hiding it.
                    progressDialog = ProgressDialog.show(context, "", "登录中...", true, true);
                    params.clear();
                    params.put("username", username);
                    params.put("password", password);

                    // The credentials travel in params to the login URL that GlobleVar builds. The
                    // response is handled on Volley's listener, and any failure only hides the
                    // dialog and shows a generic error.
                    BaseObjRequest request = new BaseObjRequest(GlobleVar.createXiuUrl("login", null), params, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            JSONObject jObj = response;
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.hide();

                            if (jObj != null) {
                                // The server wraps its reply in a root object; when root is
                                // missing the reply counts as an unknown error, and a null
                                // response does nothing at all.
                                jObj = jObj.optJSONObject("root");
                                if (jObj != null) {
                                    // The server's msg is shown whether or not the login
                                    // succeeded.
                                    showToast(jObj.optString("msg"));

                                    // parseLoginResult decides success. Only then is user info
                                    // loaded on a new thread, RESULT_OK set for the calling screen
                                    // and this screen closed; otherwise it stays open showing the
                                    // message.
                                    if (userManager.parseLoginResult(jObj)) {
                                        new Thread(loadUserInfoTask).start();
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                } else
                                    showToast(R.string.unknow_error);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.hide();
                            showToast(R.string.unknow_error);
                        }
                    });
                    requestQueue.add(request.setTag(requestTag));
                }
                requestQueue.start();
                break;

            case R.id.login_reg:
                // Passes the QQ openid and token on when known, then closes this screen.
                Intent regIntent = new Intent(context, RegisterActivity.class);
                if (openId != null)
                    regIntent.putExtra("openid", openId);
                if (accessToken != null)
                    regIntent.putExtra("accesstoken", accessToken);
                startActivity(regIntent);
                finish();
                break;

            case R.id.findpw:
                startActivity(new Intent(context, FindPWActivity.class));
                finish();
                break;

            case R.id.qzoneLogin:
                // The first tap initializes ShareSDK and registers this activity as the platform
                // listener; later taps reuse the same platform object.
                if (qzonePlatform == null) {
                    ShareSDK.initSDK(getApplicationContext());
                    qzonePlatform = ShareSDK.getPlatform(QZone.NAME);
                    qzonePlatform.setPlatformActionListener(this);
                }
                // The outcome comes back through onComplete, onCancel or onError below, not as a
                // return value.
                qzonePlatform.authorize();
                break;

            default:
                break;
        }

    }

    /**
     * Runs UserManager.loadUserInfo off the main thread. Both login routes start it right before
     * finish.
     */
    Runnable loadUserInfoTask = new Runnable() {

        @Override
        public void run() {
            userManager.loadUserInfo();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initLayout(2130903116, 2130903166, 2130903169, false);
        // Binds the annotated fields and the click method through the generated injector; the
        // statements below use those fields, so this call must come before them.
        ButterKnife.inject(this);
        setButtonInfo(null, "登录", null);

        // The user icon and message count views are hidden on this screen.
        userMsgTV.setVisibility(View.GONE);
        userIcon.setVisibility(View.GONE);

        userManager = UserManager.getInstance(context);

        et_user.requestFocus(View.FOCUS_RIGHT);

        // The queue is shared app-wide, so requests here are tagged and cancelAll cancels only
        // this screen's requests.
        requestQueue = AppMaster.INSTANCE.getQueue();
        // The password route replaces this dialog, because ProgressDialog.show creates a new one.
        // The QZone route shows whichever dialog is currently held.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setTitle(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume shows a long toast near the top with a custom text view carrying a hint
        // about QQ login.
        final TextView tv = new TextView(this);
        tv.setText("绑定过QQ的星河用户，可直接通过QQ登录");
        tv.setGravity(Gravity.CENTER);

        tv.setBackgroundColor(getResources().getColor(R.color.oxygen83_75));
        tv.setTextSize(16);
        tv.setPadding(10, 10, 10, 10);
        tv.setTextColor(getResources().getColor(R.color.oxygen100));

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.top_bar_height));
        tv.setLayoutParams(params);
        Toast mToast = new Toast(getApplicationContext());
        // The 48 dp offset is converted to pixels for the current screen; at a density of 2.0 this
        // gives 96 px below the top.
        mToast.setGravity(Gravity.TOP, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
        mToast.setView(tv);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Pending requests are cancelled before the screen stops, so their response callbacks do
        // not run for it.
        requestQueue.cancelAll(requestTag);
        super.onStop();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                showToast("授权成功");
                PlatformDb platDB = qzonePlatform.getDb();
                String s = platDB.exportData()+"___" + platDB.getUserId();
                // The openid is the platform user id; when it is empty no auth-login request is
                // queued.
                openId = platDB.getUserId();
                if (!TextUtils.isEmpty(openId)) {
                    if (progressDialog != null && !progressDialog.isShowing())
                        progressDialog.show();
                    // This local map shadows the params field, so the password-login map is left
                    // untouched.
                    HashMap<String, String> params = new HashMap<String,String>();
                    params.put("openid",openId);
                    params.put("from","qq");
                    if(!TextUtils.isEmpty(accessToken))
                        params.put("access_token", accessToken);
                    // Here the parameters, including step=1, go into the URL built by createXiuUrl
                    // rather than into a request body map.
                    BaseObjRequest request = new BaseObjRequest(GlobleVar.createXiuUrl("user_authlogin/?step=1&",params), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            JSONObject jObj = response;
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.hide();
                            if (jObj != null) {
                                try {
                                    // getJSONObject and getString throw when root or status is
                                    // missing; the catch below only logs, so the screen stays
                                    // unchanged.
                                    jObj = jObj.getJSONObject("root");
                                    String status = jObj.getString("status");
                                    if (status.equals("success")) {
                                        warnTV.setText("");
                                        if (userManager.parseLoginResult(jObj)) {
                                            new Thread(loadUserInfoTask).start();
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    } else {
                                        // On failure the server message is shown in the warning
                                        // text view rather than as a toast, so it stays visible.
                                        warnTV.setText("异常信息："+jObj.optString("msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    requestQueue.add(request.setTag(requestTag));
                }
                requestQueue.start();
                break;

            case -1:
                showToast("授权失败");
                break;

            case 0:
                showToast("取消授权");
                break;
        }

        return false;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // The stored account is dropped before reporting, so the next tap authorizes again from
        // scratch.
        qzonePlatform.removeAccount();
        UIHandler.sendEmptyMessage(0, this);
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        String s = String.valueOf(res);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = res;
        // Forwards to handleMessage with what 1. The res map rides in obj, but handleMessage reads
        // the user id from the platform database instead.
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();
        qzonePlatform.removeAccount();
        // Drops the stored account, as onCancel does, then reports what -1 so handleMessage shows
        // the failure toast.
        UIHandler.sendEmptyMessage(-1, this);
    }
}
