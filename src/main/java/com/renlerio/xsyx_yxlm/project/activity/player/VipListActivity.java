/*
 * Lists purchasable items and opens a payment page for the tapped one. The type extra picks VIP
 * items (0) or coin items (1), and an optional username extra is added to the title and the
 * payment query. Each page is fetched on a new background thread by loadRunnable, which parses
 * root.item and posts either the array or an error code to handler. handler replaces the adapter
 * on page 1 and appends rows on later pages, so page is the state linking onRefresh, onMore and
 * the results. finish reports RESULT_OK to the caller in every case.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.activity.more.MyWebActivity;
import com.renlerio.xsyx_yxlm.project.async.HttpURL;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.project.view.IPullDownDelegate;
import com.renlerio.xsyx_yxlm.project.view.PullDownView;
import com.renlerio.xsyx_yxlm.project.view.PullDownView.OnPullDownListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipListActivity extends BaseActivity implements OnItemClickListener,
        IPullDownDelegate, OnPullDownListener {
    @InjectView(R.id.pull_refresh_view)
    PullDownView mPullDownView;
    ListView listView;
    VipListAdapter adapter;
    String username;
    int page = 1;
    //0,vip;1,xdd
    int type = 0;
    ArrayMap<String, String> params;
    String sid;
    private Context context;
    private UserManager userManager;

    /**
     * 打开WebView
     */
    @Override
    protected final void handleTitleButton(int v) {
        // Only button index 0 acts, opening the privileges page in MyWebActivity.
        if (v == 0) {
            Intent intent = new Intent(this, MyWebActivity.class);
            intent.putExtra("url", GlobleVar.host("http://www.vendor.example/static/html/vendor/huiyuan.html"));
            intent.putExtra("title", "会员特权");
            startActivity(intent);
        }
    }

    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // type and username are read from the intent before super.onCreate, so they are set before
        // any base-class setup runs.
        type = intent.getIntExtra("type", 0);
        username = intent.getStringExtra("username");
        super.onCreate(savedInstanceState);
        context = this;
        setLayout(R.layout.layout_listview);
        setButtonInfo("返回", "购买VIP会员", "会员特权");
        ButterKnife.inject(this);
        userManager = UserManager.getInstance(context);
        sid = userManager.getSid();
        // Without a sid the screen closes and nothing is loaded; the list is set up and the first
        // page is requested only in the else branch.
        if (TextUtils.isEmpty(sid))
            finish();
        else {
            mPullDownView.setOnPullDownListener(this);
            listView = mPullDownView.getListView();
            listView.setScrollingCacheEnabled(false);
            listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
            listView.setBackgroundResource(R.drawable.main_bg_color);
            listView.setScrollbarFadingEnabled(true);
            listView.setOnItemClickListener(this);
            listView.setDivider(getResources().getDrawable(R.drawable.line_horizontal));
            listView.setDividerHeight(1);
            page = 1;
            mPullDownView.showLoadingView();
            new Thread(loadRunnable).start();
        }


    }

    Runnable loadRunnable = new Runnable() {

        @Override
        public void run() {
            String url = null;
            // Type 0 requests consume_list/page. Type 1 also adds consume_type=xdd, so page 2 of
            // coins asks for consume_list/2 with that query parameter.
            switch (type) {
                case 0:
                    url = GlobleVar.createXiuUrl("consume_list/" + page);
                    break;
                case 1:
                    if (params == null)
                        params = new ArrayMap<String, String>();
                    else
                        params.clear();
                    params.put("consume_type", "xdd");
                    url = GlobleVar.createXiuUrl("consume_list/" + page + "?", params);
                    break;

                default:
                    break;
            }
            // This network call blocks, which is why the work runs on a thread of its own.
            String xmlContent = connServerForResultByUrl(url);
            Message msg = handler.obtainMessage();
            JSONArray response;
            // A body that is not JSON, or that lacks root.item, yields what=0.
            try {
                response = new JSONObject(xmlContent).getJSONObject("root")
                        .getJSONArray("item");
                msg.what = 1;
                msg.obj = response;
            } catch (JSONException e) {
                e.printStackTrace();
                msg.what = 0;
            }
            msg.sendToTarget();
        }
    };

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object result;
            switch (msg.what) {
                case 0:
                    showToast("出现错误，请退出重新操作");
                    break;
                case 1:
                    result = msg.obj;
                    if (result != null && result instanceof JSONArray) {
                        JSONArray array = (JSONArray) result;
                        // page is read when the message arrives, so it reflects the latest
                        // onRefresh or onMore.
                        if (page == 1) {
                            adapter = new VipListAdapter(VipListActivity.this, array);
                            listView.setAdapter(adapter);
                            mPullDownView.RefreshComplete();
                        } else {
                            adapter.addRows(array);
                            mPullDownView.notifyDidMore();
                        }
                    }
                    break;

                default:
                    break;
            }

        }
    };


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        sid = userManager.getSid();
        // The item is read through the parent's adapter, and anything that is not a JSONObject,
        // including null, is ignored.
        Object item = parent.getAdapter().getItem(position);
        if (item == null || !(item instanceof JSONObject))
            return;
        JSONObject jsonObject = (JSONObject) item;
        if (item == null || TextUtils.isEmpty(sid))
            return;
        // params is cleared and refilled with sid and, when present, username for the payment
        // query.
        if (params == null)
            params = new ArrayMap<String, String>(2);
        else
            params.clear();
        params.put("sid", sid);
        if (!TextUtils.isEmpty(username))
            params.put("username", username);
        Intent intent = new Intent(this, PayActivity.class);
        // The URL is the type's submit path, then the item id, a question mark and the encoded
        // params. With id 7 and type 1 the path is xdd_submit_wap followed by 7; any type other
        // than 1 uses the VIP path.
        switch (type) {
            case 0:
                intent.putExtra("url", GlobleVar.host("https://x.vendor.example/pay/vip_submit_wap/")
                        + jsonObject.optInt("id") + "?" + new HttpURL().getParsedBody(params));
                break;
            case 1:
                intent.putExtra("url", GlobleVar.host("https://x.vendor.example/pay/xdd_submit_wap/")
                        + jsonObject.optInt("id") + "?" + new HttpURL().getParsedBody(params));
                break;

            default:
                intent.putExtra("url", GlobleVar.host("https://x.vendor.example/pay/vip_submit_wap/")
                        + jsonObject.optInt("id") + "?" + new HttpURL().getParsedBody(params));
                break;
        }
        startActivity(intent);
    }

    @Override
    public void setScrollEnable(boolean enable) {
        mPullDownView.setScrollEnable(enable);

    }

    @Override
    public void onMore() {
        // page is advanced on the main thread before the new loader thread reads it.
        page++;
        new Thread(loadRunnable).start();
    }

    @Override
    public void onRefresh() {
        page = 1;
        new Thread(loadRunnable).start();
    }


    @Override
    protected void onStart() {
        // The title is overridden per type before super.onStart. Type 0 changes it only when a
        // username was given.
        switch (type) {
            case 0:
                if (!TextUtils.isEmpty(username))
                    setButtonInfo(null, "赠送VIP->" + username, null);
                break;

            case 1:
                setButtonInfo(null, "购买金币", null);
                break;
            default:
                break;
        }
        super.onStart();
    }
}
