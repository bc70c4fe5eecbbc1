/*
 * Lets a user write a comment or a reply, with emoji insertion. onCreate reads action, fid and an
 * optional dataToReply JSON from the intent; without reply data the action becomes comment, and a
 * reply that carries newsId switches to newsMode. Submitting copies the text into content and runs
 * submitTask on a new thread. That task picks the endpoint from action and newsMode, calls
 * connServerForResultByUrl and sends the parsed JSON to handler, which closes the dialog and hands
 * the result to handleResult. Without a sid the screen forwards to LoginActivity with the same
 * extras and closes.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.activity.fragment.ReviewEmojiFragment.OnEmojiItemClickListener;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PinglunActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, OnEmojiItemClickListener {

    @InjectView(R.id.mine_et01)
    EditText et_content;
    @InjectView(R.id.mine_cb)
    CheckBox cb;

    Context context;
    UserManager userManager;
    ProgressDialog progressDialog;
    /**
     * True only for a reply whose intent carries newsId; such a response is then read at top level
     * instead of under root.
     */
    boolean newsMode = false;
    String newsId;
    /**
     * fid must be non-empty before a submit is allowed, and an action of replayComment selects the
     * reply endpoints.
     */
    String fid, action;
    String content;
    private Fragment emojiFragment;

    /**
     * Parsed from the dataToReply extra; when it stays null, onCreate forces a plain comment.
     */
    JSONObject replyJson;

    Runnable submitTask = new Runnable() {

        @Override
        public void run() {
            // The message is obtained before the request so the finally block always sends it.
            // When parsing fails, obj stays null and handleResult shows the failure toast.
            Message msg = handler.obtainMessage(1);

            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("sid",userManager.getSid()));
            pairs.add(new BasicNameValuePair("code", GlobleVar.getDeviceNumber(context)));
            String url = null;
            pairs.add(new BasicNameValuePair("content", content));
            // Replies to news go to the article endpoint with id=newsId, and other replies go to
            // the forum endpoint with fid; everything else uses the comment endpoint. For example,
            // replayComment without newsId posts content, replyid and fid to forum_add_comment.
            if("replayComment".equals(action)){
                // replyJson is non-null here, because onCreate overwrites action with comment
                // whenever replyJson is null.
                pairs.add(new BasicNameValuePair("replyid", replyJson.optString("id")));
                if(newsMode){
                    url = GlobleVar.createApiUrlAddress("Comment/article_comment_add");
                    pairs.add(new BasicNameValuePair("id", newsId));
                }else{
                    url = GlobleVar.createXiuUrl("forum_add_comment", null);
                    pairs.add(new BasicNameValuePair("fid", String.valueOf(fid)));
                }
            }else {
                url = GlobleVar.createXiuUrl("comment", null);
                pairs.add(new BasicNameValuePair("fid", String.valueOf(fid)));
            }

            JSONObject result;
            // This call is made on the worker thread, and its string result must be JSON for the
            // parse below to succeed.
            String connServerForResultByUrl = connServerForResultByUrl(url, pairs);
            try {
                result = new JSONObject(connServerForResultByUrl);
                msg.obj = result;
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                msg.sendToTarget();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // The dialog is cancelled for any message, before the message type is checked.
            progressDialog.cancel();
            switch (msg.what) {
                case 1:
                    Object obj = msg.obj;
                    handleResult(obj);
                    break;

                default:
                    break;
            }
        }

    };

    final void handleResult(Object re) {
        JSONObject jObj = null;
        if (re == null || !(re instanceof JSONObject)) {
            showToast("提交失败");
            return;
        }

        jObj = (JSONObject) re;
        if (jObj != null) {
            // A news reply response shows its msg and closes the screen whatever it contains.
            // Forum responses read root.status: success closes the screen, error shows msg and
            // stays, and anything else shows a generic failure.
            if (newsMode) {
                showToast(jObj.optString("msg"));
                finish();
            } else {
                jObj = jObj.optJSONObject("root");
                if (jObj != null) {
                    String status = jObj.optString("status");
                    String msg = jObj.optString("msg");
                    if ("success".equals(status)) {
                        showToast(msg);
                        finish();
                    } else if ("error".equals(status)) {
                        showToast(jObj.optString("msg"));
                    } else {
                        showToast("提交失败");
                    }
                }
            }
        }
    }

    @OnClick({R.id.btn_reg_top_back, R.id.btn_reg_top_submit})
    public void reviewClick(View view) {
        boolean check = true;
        switch (view.getId()) {
            case R.id.btn_reg_top_back:
                finish();
                break;

            case R.id.btn_reg_top_submit:
                // The topic is checked before the text, so with both empty only the topic toast
                // appears.
                if (TextUtils.isEmpty(fid)) {
                    showToast("评论主题不能为空");
                    check = false;
                } else if (TextUtils.isEmpty(et_content.getText())) {
                    showToast("请填写内容");
                    check = false;
                }
                if (check) {
                    // The text is captured on the UI thread before the worker reads content.
                    content = et_content.getText() + "";
                    progressDialog = ProgressDialog.show(context, "", "正在提交...", true, true);
                    String z = et_content.getText() + "";
                    new Thread(submitTask).start();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTitleLayout(2130903115, 2130903166, 2130903171);
        setButtonInfo(null, "评论", null);
        ButterKnife.inject(this);

        findViewById(R.id.mine_tv07).setVisibility(View.GONE);
        context = this;
        userManager = UserManager.getInstance(context);
        try {
            action = getIntent().getStringExtra("action");
            fid = getIntent().getStringExtra("fid");
            String jsonS = getIntent().getStringExtra("dataToReply");
            if (!TextUtils.isEmpty(jsonS)) {
                replyJson = new JSONObject(jsonS);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Without reply data, any action from the intent is replaced by a plain comment.
        if (replyJson == null) {
            action = "comment";
        }

        // The login redirect copies all current extras and names this screen as targetClass.
        // finish does not return, so the setup below still runs.
        if (TextUtils.isEmpty(userManager.getSid())) {
            showToast("请登录后操作");
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtras(getIntent());
            intent.putExtra("targetClass", PinglunActivity.class);
            startActivity(intent);
            finish();
        }
        et_content.setHint(R.string.pinglun_def_hint);

        if ("replayComment".equals(action)) {
            // The reply hint shows the username taken from the reply data.
            et_content.setHint("回复：" + replyJson.optString("username"));
            if (getIntent().hasExtra("newsId")) {
                newsId = getIntent().getStringExtra("newsId");
                newsMode = true;
            } else {
                newsMode = false;
            }
        }

        // The fragment is found by the tag emoji and starts hidden; the check box listener then
        // shows or hides it.
        emojiFragment = getSupportFragmentManager().findFragmentByTag("emoji");
        getSupportFragmentManager().beginTransaction()
                .hide(emojiFragment)
                .commit();
        cb.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.setFocusable(true);

        if (isChecked) {
            getSupportFragmentManager().beginTransaction()
                    .show(emojiFragment)
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .hide(emojiFragment)
                    .commit();
        }
    }

    @SuppressLint("UseSparseArrays")
    @Override
    public void onEmojiSelected(int resid, String unifiedCode) {
        // Appends the emoji's unified code as text, with an image span over exactly that code. The
        // field shows the picture, while the content string built on submit keeps the code itself.
        ImageSpan imageSpan = new ImageSpan(this, resid);
        Editable et2 = et_content.getEditableText();
        SpannableStringBuilder span = new SpannableStringBuilder(unifiedCode);
        span.setSpan(imageSpan, 0, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        et2.append(span);
    }

}
