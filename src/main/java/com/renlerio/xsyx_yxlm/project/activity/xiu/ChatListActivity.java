/*
 * Screen that lists the user's conversations page by page. It supports pull-to-refresh, loads the
 * next page when the last row shows, opens a conversation on tap, and deletes one on long press
 * while delete mode is on. loadMessageList requests the current page; on page 1 it builds a new
 * ChatListAdapter, and on later pages it appends rows. onRefresh sets page back to 1, and
 * onLastItemVisible increments it. The right title button toggles deleteMode, which gates the
 * pm_remove_user request in onItemLongClick; a "success" reply triggers a refresh.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshBase;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatListActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Private queue created in onCreate. Requests here carry no tag.
     */
    RequestQueue requestQueue;

    @InjectView(R.id.ptr_refresh_lv)
    PullToRefreshListView mPTRLV;
    /**
     * Inner list of mPTRLV. The item handlers subtract 1 from its positions before indexing the
     * adapter, treating position 0 as a non-data row.
     */
    ListView listView;
    ChatListAdapter chatListAdapter;

    /**
     * 1-based page number placed in the request path. A reply for 1 replaces the list; a reply for
     * a larger number appends to it.
     */
    int page = 1;

    private Context context;
    private UserManager userManager;
    /**
     * Toggled by title button 0; while false, long presses delete nothing.
     */
    private boolean deleteMode = false;

    ArrayMap<String, String> params = new ArrayMap<>();

    @Override//处理标题按钮被点击的事件响应函数
    protected final void onTitleButton(int src) {
        // Looked up on every call so the button text can show the current mode.
        Button bj = (Button) findViewById(R.id.btn_bottom_right);
        switch (src) {
            case 0:
                if (deleteMode) {
                    deleteMode = false;
                    bj.setText("编辑");
                } else {
                    deleteMode = true;
                    bj.setText("长按消息可删除");
                    showToast("长按消息可以直接删除！");
                }
                break;
            case 1:
                finish();//返回
                break;
        }
    }

    private void loadMessageList() {

        String sid = userManager.getSid();
        if (TextUtils.isEmpty(sid)) {
            showToast("未读到用户信息，无法获取数据");
            return;
        }

        params.clear();
        params.put("sid", sid);
        // For page 3 the path passed in is "pm_list/3?".
        BaseObjRequest baseObjRequest = new BaseObjRequest(GlobleVar.createXiuUrl("pm_list/" + page + "?", params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Ends the refresh indicator before parsing, so it stops even when the reply is
                // unusable.
                mPTRLV.onRefreshComplete();
                if (jsonObject == null) {
                    showToast("解析数据失败,稍后再试");
                    return;
                }
                try {
                    JSONArray pms = jsonObject.getJSONObject("root").getJSONArray("pm");
                    // An empty page only shows a toast and the code below still runs, so an empty
                    // page 1 installs an empty adapter.
                    if (pms == null || pms.length() == 0) {
                        showToast("暂无消息");
                    }
                    // page is read when the reply arrives, not when the request was queued.
                    if (page == 1) {
                        chatListAdapter = new ChatListAdapter(ChatListActivity.this, pms);
                        listView.setAdapter(chatListAdapter);
                    } else {
                        chatListAdapter.addRows(pms);
                    }
                } catch (JSONException e) {
                    showToast("解析数据失败,稍后再试");
                    e.printStackTrace();
                }
            }
        });
        // onCreate needs no start call because Volley.newRequestQueue returns a queue that is
        // already started; the other callers start it after calling this.
        requestQueue.add(baseObjRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setLayout(R.layout.activity_chat_list);
        setButtonInfo("返回", "我的消息", "编辑");
        ButterKnife.inject(this);

        userManager = UserManager.getInstance(context);
        if (TextUtils.isEmpty(userManager.getSid())) {
            finish();
            return;
        }

        mPTRLV.setOnRefreshListener(this);
        mPTRLV.setOnLastItemVisibleListener(this);
        // Only a pull from the top refreshes; further pages come from onLastItemVisible.
        mPTRLV.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        listView = mPTRLV.getRefreshableView();
        //设置部分ListView的属性
        listView.setScrollingCacheEnabled(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        listView.setScrollbarFadingEnabled(true);
        listView.setOnItemClickListener(this);

        Drawable drawable = getResources().getDrawable(R.drawable.ms_dotted_line);
        listView.setDivider(drawable);
        // The divider height is in pixels, so the dotted line is one pixel tall.
        listView.setDividerHeight(1);

        listView.setOnItemLongClickListener(this);
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        page = 1;
        loadMessageList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap at position 1 reads adapter item 0.
        JSONObject chat = (JSONObject) chatListAdapter.getItem(position - 1);
        Intent intent = null;
        if (!chat.has("")) {
            intent = new Intent(this, ChatActivity.class);
            intent.putExtra("uid", chat.optString("uid"));
            intent.putExtra("username", chat.optString("username"));
        }
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Outside delete mode a long press does nothing, yet it returns true, which consumes the
        // event so no click follows.
        if (deleteMode) {
            JSONObject chat = (JSONObject) chatListAdapter.getItem(position - 1);
            String uid = chat.optString("uid");
            String sid = userManager.getSid();
            params.clear();
            params.put("sid", sid);
            // uids carries the single uid of the pressed row.
            params.put("uids", uid);
            BaseObjRequest request = new BaseObjRequest(GlobleVar.createXiuUrl("pm_remove_user?", params), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    if (jsonObject == null) {
                        showToast("数据错误，稍后再试");
                    } else {
                        try {
                            jsonObject = jsonObject.getJSONObject("root");
                            // Refreshes only when the success field equals "success". The msg
                            // toast shows either way and defaults to "error".
                            if (TextUtils.equals("success", jsonObject.optString("success")))
                                onRefresh(mPTRLV);
                            showToast(jsonObject.optString("msg", "error"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            requestQueue.add(request);
            requestQueue.start();
        }
        return true;
    }

    @Override
    public void onLastItemVisible() {
        // page advances before the request, so the reply for page 2 is appended after the page 1
        // rows.
        page++;

        loadMessageList();
        requestQueue.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Setting page to 1 makes the reply replace the adapter instead of appending.
        page = 1;
        loadMessageList();
        requestQueue.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
