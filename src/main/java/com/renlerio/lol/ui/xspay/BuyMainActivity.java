/*
 * Shows a pull-to-refresh list of exchange items fetched from the content API and hands a tapped
 * item's page to the web view. onCreate reads the extras, wires up the list and calls loadList.
 * Each pull calls loadList again, and every answer replaces the adapter. Requests carry the
 * activity's requestTag, so onStop can cancel whatever is still in flight.
 */
package com.renlerio.lol.ui.xspay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lib.basic.http.XSHttpClient;
import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.global.WebViewActivity;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.adapter.ExchangeAdapter;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshBase;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换/购买: extras int "type" and String "title". Type R.id.exchange_list lists the exchange
 * items of Portal/p_jifenqiangduihuanlist; a tapped item opens its page (the "_SID_" in its url
 * replaced by the session sid) in WebViewActivity, where the order is placed.
 */
public class BuyMainActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<ListView> {

    PullToRefreshListView ptrListView;
    ListView listView;
    ExchangeAdapter adapter;
    XSHttpClient httpClient;
    int type;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra gives 0. loadList then shows nothing for any type other than
        // R.id.exchange_list.
        type = intent.getIntExtra("type", 0);
        title = intent.getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.exchange);
        }
        setView(R.layout.g_ptr_listview);
        setTitleBar("back", title, null);
        ptrListView = (PullToRefreshListView) findViewById(R.id.g_ptr_listview);
        // Only pull-down refresh is enabled; there is no paging from the end of the list.
        ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptrListView.setOnRefreshListener(this);
        listView = ptrListView.getRefreshableView();
        listView.setOnItemClickListener(this);
        httpClient = AppManager.getInstance().getHttpClient();
        loadList();
    }

    /**
     * Only R.id.exchange_list has a list; any other type leaves the screen empty.
     */
    void loadList() {
        if (type != R.id.exchange_list) {
            // Ends a refresh that a pull may have started, so the spinner does not keep turning on
            // a screen that has no list.
            ptrListView.onRefreshComplete();
            return;
        }
        String url = UrlUtils.buildUrl("Portal/p_jifenqiangduihuanlist", true);
        // parseResponse turns the body into the "article" array, and onSuccess receives that
        // array. It is null when the body was empty, was not JSON or had no such array.
        httpClient.send(url, null, requestTag, new XSUICallback<JSONArray>() {
            @Override
            public JSONArray parseResponse(String result) {
                if (TextUtils.isEmpty(result)) {
                    return null;
                }
                try {
                    return new JSONObject(result).optJSONArray("article");
                } catch (JSONException e) {
                    return null;
                }
            }

            @Override
            public void onSuccess(JSONArray items) {
                // The answer may arrive while the activity is closing; its views are then left
                // alone.
                if (isFinishing()) {
                    return;
                }
                ptrListView.onRefreshComplete();
                if (items == null) {
                    showToast("数据错误，稍后再试");
                    return;
                }
                // Every load builds a new adapter, so the old list is replaced wholesale rather
                // than merged.
                adapter = new ExchangeAdapter(BuyMainActivity.this, items);
                listView.setAdapter(adapter);
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        loadList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter the ListView itself uses, which counts any header views
        // in position, rather than from the adapter field.
        Object item = parent.getAdapter().getItem(position);
        if (!(item instanceof JSONObject)) {
            return;
        }
        String url = ((JSONObject) item).optString("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The page needs the sid in place of "_SID_"; without one, the tap ends at a login prompt.
        String sid = UserManager.getInstance(getApplicationContext()).getSid();
        if (TextUtils.isEmpty(sid)) {
            showToast("请先登录");
            return;
        }
        Intent web = new Intent(this, WebViewActivity.class);
        // String.replace swaps every "_SID_" in the url, e.g. "...&sid=_SID_" becomes "...&sid="
        // plus the session sid.
        web.putExtra("url", url.replace("_SID_", sid));
        web.putExtra("title", title);
        startActivity(web);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the requests sent with requestTag when the screen stops; a later pull sends a
        // fresh one.
        httpClient.cancel(requestTag);
    }
}
