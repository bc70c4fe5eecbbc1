/*
 * Screen that shows the message history with one other user and lets the current user send that
 * user a message. onCreate reads the other user's uid and username from the launching Intent,
 * binds the views and calls loadChatHistory. loadChatHistory queues a pm_view request and fills or
 * refreshes a ChatAdapter with the returned pm array. chatOnClick queues a pm_send request; unless
 * the reply's status is "error", it clears the input and reloads the history. Both requests share
 * the params map and requestTag, so onStop can cancel whatever is still pending.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.manager.ParseXSObj;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @InjectView(R.id.btn_multisms_send)
    Button btn_multisms_send;
    @InjectView(R.id.et_multisms_content)
    EditText et_multisms_content;
    @InjectView(R.id.list_view_chat)
    ListView list_view_chat;
    @InjectView(R.id.ll_chat_company_bar)
    View ll_chat_company_bar;

    /**
     * Tag set on every request this screen queues, so onStop can cancel all of them with a single
     * cancelAll call.
     */
    private String requestTag = "ChatActivity";

    private UserManager userManager;

    RequestQueue requestQueue;
    /**
     * Shared by loadChatHistory and chatOnClick. Each clears it before filling it, so a URL must
     * be built from it before the other method reuses it.
     */
    ArrayMap<String, String> params = new ArrayMap<>();

    private String targetUid;
    ProgressDialog progressDialog;

    //获取聊天内容
    final void loadChatHistory() {
        params.clear();
        // Without a session id no request is made, and the list keeps whatever it already shows.
        String sid = userManager.getSid();
        if (TextUtils.isEmpty(sid)) {
            showToast("数据错误,稍后再试");
            return;
        }
        params.put("sid", sid);
        params.put("touid", targetUid);
        // The adapter is created on the first reply; later replies only swap its array, so the
        // ListView keeps the same adapter.
        BaseObjRequest baseObjRequest = new BaseObjRequest(GlobleVar.createXiuUrl("pm_view?", params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject == null) {
                    showToast("数据异常，稍后再试");
                    return;
                }
                try {
                    // Expects {root: {pm: [...]}}. A missing root or pm throws JSONException,
                    // which is caught below and shown as a toast.
                    JSONArray pms = jsonObject.getJSONObject("root").getJSONArray("pm");
                    if (chatAdapter == null) {
                        //创建适配器
                        chatAdapter = new ChatAdapter(ChatActivity.this, pms, targetUsername);
                        list_view_chat.setAdapter(chatAdapter);
                    } else {
                        chatAdapter.setArray(pms);
                        chatAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据异常，稍后再试");
                }
            }
        });
        // The request is only queued here. Callers start the queue afterwards: onCreate, and the
        // send reply after it reloads.
        requestQueue.add(baseObjRequest.setTag(requestTag));
    }

    /**
     * Other user's name from the Intent. It goes into the title, and ChatAdapter uses it to pick
     * the row layout for messages sent by that user.
     */
    String targetUsername;
    /**
     * Null until the first successful history reply creates it.
     */
    ChatAdapter chatAdapter;

    @Override
    protected final void onTitleButton(int src) {
        // Of the title-button codes, only 1 is handled, and it closes the screen; other values are
        // ignored.
        switch (src) {
            case 1:
                finish();//返回
                break;
        }
    }

    @OnClick({R.id.btn_multisms_send})
    final void chatOnClick(View clickView) {
        switch (clickView.getId()) {
            case R.id.btn_multisms_send:

                // Appending "" turns the Editable into a String. TextUtils.isEmpty checks only
                // length, so input made only of spaces is still sent.
                String msg = et_multisms_content.getText() + "";
                if (TextUtils.isEmpty(msg)) {
                    showToast("信息内容不能为空");
                    return;
                }
                // Indeterminate, cancelable dialog; the send reply's listener closes it.
                progressDialog = ProgressDialog.show(ChatActivity.this, null, "正在提交...", true, true);

                params.clear();
                String sid = userManager.getSid();
                if (TextUtils.isEmpty(sid)) {
                    showToast("数据错误，无法发送，请重新打开此页");
                } else {
                    params.put("sid", sid);
                    params.put("code", GlobleVar.getDeviceNumber(getApplicationContext()));
                    params.put("touid", targetUid);
                    params.put("message", msg);
                    BaseObjRequest baseObjRequest = new BaseObjRequest(GlobleVar.createXiuUrl("pm_send?", params), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            // Dismissed first, so the dialog goes away whatever the reply
                            // contains.
                            progressDialog.cancel();
                            if (jsonObject == null) {
                                showToast("数据错误，稍后再试");
                                return;
                            }

                            try {
                                JSONObject result = jsonObject.getJSONObject("root");
                                if (null == result) {
                                    return;
                                }
                                // Both keys are read with optString, so a missing key gives "".
                                // For example, a root with no status still passes the "error"
                                // check below and counts as success.
                                String status = result.optString("status");
                                showToast(result.optString("msg"));

                                if (!"error".equals(status)) {
                                    et_multisms_content.setText("");
                                    // Replaces the adapter's rows with the fresh history. The
                                    // queue is started again after this reload is queued, as
                                    // elsewhere in this class.
                                    loadChatHistory();
                                    requestQueue.start();
                                }
                            } catch (JSONException e) {
                                showToast("数据错误，稍后再试");
                                e.printStackTrace();
                            }

                        }
                    });
                    requestQueue.add(baseObjRequest.setTag(requestTag));
                }
                // Runs in both branches, including the empty-sid branch where nothing was queued.
                requestQueue.start();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_chat);
        // Binds the annotated views; every view field used below is null before this call.
        ButterKnife.inject(this);
        et_multisms_content.requestFocus();
        userManager = UserManager.getInstance(getApplicationContext());
        // Without a session the screen closes at once and no request is made.
        if (TextUtils.isEmpty(userManager.getSid())) {
            finish();
            return;
        }

        //取得传递的数据
        Intent getData = getIntent();
        // ChatListActivity puts both extras from the row the user tapped.
        targetUid = getData.getStringExtra("uid");
        targetUsername = getData.getStringExtra("username");

        setButtonInfo("返回", "与" + targetUsername + "聊天", null);

        //隐藏底部商家信息栏
        ll_chat_company_bar.setVisibility(View.GONE);

        //适配listview
        list_view_chat.setScrollingCacheEnabled(false);
        list_view_chat.setChoiceMode(ListView.CHOICE_MODE_NONE);
        list_view_chat.setScrollbarFadingEnabled(true);
        list_view_chat.setDivider(null);
        // The item click handler opens related content for rows that carry it.
        list_view_chat.setOnItemClickListener(this);//点击事件

        // AppMaster's queue is shared beyond this screen, so onStop cancels only this screen's
        // requests, by tag.
        requestQueue = AppMaster.INSTANCE.getQueue();
        loadChatHistory();//聊天记录
        requestQueue.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows whose message has a relate2 object are handed to ParseXSObj; other rows do
        // nothing on tap.
        JSONObject jsonObject = (JSONObject) chatAdapter.getItem(position);
        if (jsonObject.has("relate2")) {
            jsonObject = jsonObject.optJSONObject("relate2");
            if (jsonObject != null) {
                ParseXSObj parseXSObj = new ParseXSObj(this);
                parseXSObj.parseData(jsonObject);
            }
        }
    }

    @Override
    protected void onStop() {
        // Cancels pending history and send requests, so their listeners don't run after the screen
        // stops.
        requestQueue.cancelAll(requestTag);
        super.onStop();
    }
}
