/*
 * Screen with two title-bar tabs over one pull-to-refresh list: points-exchange items and the
 * user's exchange history. onCreate loads the exchange list. Checking a tab clears the adapter
 * field, cancels pending requests by tag and queues the matching request, whose listener installs
 * a new adapter. Clicking an item while the exchange tab is checked opens its url in
 * WebViewActivity, with the session id substituted. Pulling to refresh, or reaching the last item,
 * only ends the refresh indicator.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.adapter.ExchangeAdapter;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.project.global.WebViewActivity;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshBase;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;

import org.json.JSONObject;

public class ExchangeActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener,
        PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener<ListView> {

    String logTag = "ExchangeActivity";

    RequestQueue requestQueue;

    @InjectView(R.id.ptrLV)
    PullToRefreshListView ptrLV;

    ListView listView;

    /**
     * The map is reused for each history request and cleared before it is filled.
     */
    ArrayMap<String, String> requestParams = new ArrayMap<String, String>();

    /**
     * Null means the next reply may install its adapter; both listeners set a new one only while
     * this is null.
     */
    ExchangeAdapter adapter;

    @InjectView(R.id.exchangeRB)
    RadioButton exchangeRB;

    @InjectView(R.id.historyRB)
    RadioButton historyRB;

    /**
     * Taken from the sid intent extra in onCreate and, if that is empty, from UserManager in
     * onResume.
     */
    String sid;

    /**
     * Tagged exchargeRequest so a tab switch can cancel it with cancelAll. This only queues the
     * request; callers start the queue.
     */
    private void requestExchangeList() {
        BaseObjRequest elR = new BaseObjRequest(GlobleVar.createApiUrlAddress("Portal/p_jifenqiangduihuanlist"),
                new ExchangeActivity$1(this)
        );
        elR.setTag("exchargeRequest");
        requestQueue.add(elR);
    }

    @Override
    protected final void onTitleButton(int index) {
        switch (index) {
            case 0://赚积分
                startActivity(new Intent(ExchangeActivity.this, EarnActivity.class));
                break;
            case 1://返回
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.exchangeRB: {//兑换
                if (isChecked) {
                    // Clearing the field lets the coming reply install a fresh adapter; the
                    // ListView keeps showing the old one until then.
                    adapter = null;
                    requestQueue.cancelAll("exchargeRequest");
                    requestQueue.cancelAll("historyRequest");
                    requestExchangeList();
                    requestQueue.start();
                }
                break;
            }
            case R.id.historyRB: {//历史
                if (isChecked) {
                    adapter = null;
                    // Only the exchange tag is cancelled here before the history request is
                    // queued.
                    requestQueue.cancelAll("exchargeRequest");
                    // Without a sid no history request is made; the toast shows instead and the
                    // list keeps its old adapter.
                    if (TextUtils.isEmpty(sid)) {
                        showToast("数据错误，稍后再试");
                    } else {
                        // Cleared first because the map is a field, so keys from an earlier check
                        // would otherwise remain.
                        requestParams.clear();
                        requestParams.put("sid", sid);
                        BaseObjRequest hRequest = new BaseObjRequest(GlobleVar.createXiuUrl("duihuan_list?", requestParams),
                                new ExchangeActivity$2(this)
                        );
                        hRequest.setTag("historyRequest");
                        requestQueue.add(hRequest);
                    }
                    requestQueue.start();
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so sid is set before the base class and the first request
        // run.
        sid = getIntent().getStringExtra("sid");
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_exchange);
        setButtonInfo("返回", null, "赚积分");
        setTitleBarMiddleView(R.layout.toggle_radiogroup);
        ButterKnife.inject(this);
        exchangeRB.setText("积分兑换");
        historyRB.setText("兑换历史");
        exchangeRB.setOnCheckedChangeListener(this);
        historyRB.setOnCheckedChangeListener(this);
        ptrLV.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptrLV.setOnRefreshListener(this);
        listView = ptrLV.getRefreshableView();
        listView.setDivider(getResources().getDrawable(R.drawable.listview_divider));
        listView.setOnItemClickListener(this);
        // Uses the queue held by AppMaster.INSTANCE rather than building one for this screen.
        requestQueue = AppMaster.INSTANCE.getQueue();
        requestExchangeList();
        requestQueue.start();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Items come from the list's adapter. Only JSONObject items are used, and only while the
        // exchange tab is checked, so history rows do nothing.
        Object item = adapterView.getAdapter().getItem(i);
        if (item != null && item instanceof JSONObject && exchangeRB.isChecked()) {
            JSONObject job = (JSONObject) item;
            if (job != null) {
                // Example: url page?sid=_SID_ with sid abc becomes page?sid=abc; a missing url
                // gives an empty string.
                String url = job.optString("url").replace("_SID_", sid);
                Intent web = new Intent(ExchangeActivity.this, WebViewActivity.class);
                web.putExtra("url", url);
                web.putExtra("title", "积分兑换");
                startActivity(web);
            }
        }
    }

    /**
     * Ends any refresh indicator without fetching more rows.
     */
    @Override
    public void onLastItemVisible() {//不提供加载更多
        ptrLV.onRefreshComplete();
    }

    /**
     * A pull does not reload; it only ends the indicator at once.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        ptrLV.onRefreshComplete();
    }

    @Override
    protected void onResume() {
        // Fills sid only when the intent gave none, so the history tab and item urls can use the
        // UserManager value after returning to this screen.
        if (TextUtils.isEmpty(sid)) {
            sid = UserManager.getInstance(getApplicationContext()).getSid();
        }
        super.onResume();
    }
}
