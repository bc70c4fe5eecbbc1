/*
 * Collects comment text for a news article and posts it to the server. onCreate builds the title
 * layout, hides the emoji picker, binds views, reads the intent extras and takes the shared
 * request queue. The submit click checks the text, picks either the logged-in session or a guest
 * name, and sends a request. Its callbacks close the progress dialog and finish the screen when
 * the server reports success. Without a session or a guest name, the user is sent to the login
 * screen instead.
 */
package com.renlerio.xsyx_yxlm.project.activity.news;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.DateEnum;
import com.renlerio.xsyx_yxlm.project.activity.fragment.ReviewEmojiFragment;
import com.renlerio.xsyx_yxlm.project.activity.xiu.LoginActivity;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;

import org.json.JSONObject;

/**
 * Comment form for one news article, whose id arrives as the "id" intent extra; a successful post
 * finishes with RESULT_OK.
 */
public class NewsCommentActivity extends BaseActivity implements ReviewEmojiFragment.OnEmojiItemClickListener{
    /**
     * Each request this screen queues is marked with this tag, which sets it apart on the app-wide
     * queue.
     */
    private String tag = NewsCommentActivity.class.getSimpleName();
    private Context context;

    @InjectView(R.id.pl_et_reply_content)
    EditText et_content;
    @OnClick({R.id.myoption_btn_cancel, R.id.pl_tv_myreply})
    final void commentOnClick(View view) {
        switch (view.getId()) {
            case R.id.myoption_btn_cancel:
                this.finish();
                break;
            case R.id.pl_tv_myreply:
                // checkReplyStuas returns false and shows its own toast when the field is empty,
                // so no dialog or request follows.
                if (checkReplyStuas()) {
                    // This dialog is indeterminate and cancelable; it is dismissed on the login
                    // redirect and cancelled in both network callbacks.
                    progressDialog = ProgressDialog.show(context, null, "正在提交...", true, true);

                    // The session id is read again at submit time, so a login made after onStart
                    // is picked up.
                    sid = userManager.getSid();
                    // params is a field reused across taps; without clearing, a guestname from an
                    // earlier guest attempt would still be sent after the user logs in.
                    params.clear();
                    boolean canSubmit = true;
                    // With no session id, the guest name from DateEnum stands in; if that is empty
                    // too, nothing is posted and login opens.
                    if (TextUtils.isEmpty(sid)) {
                        String guestname = DateEnum.INSTANCE.gusterName;
                        if (TextUtils.isEmpty(guestname)) {
                            showToast("请登录后评论");
                            progressDialog.dismiss();
                            startActivity(new Intent(this, LoginActivity.class));
                            canSubmit = false;
                        } else {
                            params.put("guestname", guestname);
                        }
                    }

                    if (canSubmit) {
                        // Appending an empty string turns the Editable into a String.
                        String content = et_content.getText() + "";
                        if (TextUtils.isEmpty(content)) {
                            showToast("内容不能为空");
                        } else {
                            // In the guest case sid is still sent, holding whatever empty value
                            // getSid returned, alongside guestname.
                            params.put("sid", sid);
                            params.put("code", GlobleVar.getDeviceNumber(getApplicationContext()));
                            params.put("content", content);
                            params.put("id", articleId);
                            BaseObjRequest reviewRequest = new BaseObjRequest(GlobleVar.createApiUrlAddress("Comment/article_comment_add", false), params, new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    progressDialog.cancel();
                                    // A null body gets the same message as a network error.
                                    if (jsonObject == null) {
                                        showToast("数据异常，稍后再试");
                                    } else {
                                        if (jsonObject != null) {
                                            String error = jsonObject.optString("error");
                                            String msg = jsonObject.optString("msg");
                                            // The server marks success with error "0"; its msg is
                                            // shown whether the post succeeded or not.
                                            if ("0".equals(error)) {
                                                showToast(msg);
                                                setResult(RESULT_OK);
                                               finish();
                                            } else {
                                                showToast(jsonObject.optString("msg"));
                                            }
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    progressDialog.cancel();
                                    showToast("数据异常，稍后再试");
                                }
                            });
                            // setTag returns the request itself, so the tagged request is what
                            // gets queued.
                            requestQueue.add(reviewRequest.setTag(tag));
                        }
                    }
                    // The queue is started even when no request was added
                    requestQueue.start();

                }

                break;
        }
    }


    private String sid;
    private UserManager userManager;
    ArrayMap<String, String> params = new ArrayMap<>();

    /**
     * Returns true only when the field holds some text; otherwise it warns the user and returns
     * false.
     */
    private boolean checkReplyStuas() {
        boolean flag = false;
        if (!TextUtils.isEmpty(et_content.getText())) {
            flag = true;
        } else {
            showToast("请填写内容");
        }
        return flag;
    }

    private RequestQueue requestQueue;
    ProgressDialog progressDialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setupTitleLayout(R.layout.comment_title, 0, R.layout.myoption_popup);
        setButtonInfo("返回", "评论", null);

        // The emoji picker is hidden and its open button removed, so only typed text is offered.
        Fragment rFragment = getSupportFragmentManager().findFragmentByTag("emoji");
        getSupportFragmentManager().beginTransaction().hide(rFragment).commit();

        findViewById(R.id.open_emoji).setVisibility(View.GONE);
        // Binding runs after the layout is set up and before et_content is first used below;
        // otherwise that field would still be null.
        ButterKnife.inject(this);

        userManager = UserManager.getInstance(context);
        action = getIntent().getStringExtra("action");
        // The article id read here is sent as the "id" request parameter.
        articleId = getIntent().getStringExtra("id");
        et_content.setHint(R.string.news_comment_hint);
        // The queue comes from the app-wide AppMaster instance rather than being created per
        // screen.
        requestQueue =AppMaster.INSTANCE.getQueue();
    }

    private String articleId;
    @Override
    protected void onStart() {
        // The session id is refreshed each time the screen becomes visible.
        sid=userManager.getSid();
        super.onStart();
    }


    private String action;
    @Override
    public void onEmojiSelected(int key, String emojiName) {

    }
}
