/*
 * Lists the articles of one special topic, whose id arrives as the "specialID" extra. onCreate
 * wires a pull-to-refresh list that only pulls from the top, then calls onRefresh itself for the
 * first load. Each refresh fetches a JSON array and swaps in a new NewsAdapter built from it. Item
 * taps are passed to a lazily created ParseXSObj, and onStop cancels requests by tag and stops the
 * image loader.
 */
package com.renlerio.lol.ui.news;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lib.basic.http.XSHttpClient;
import com.lib.basic.http.XSUICallback;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshBase;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.xsyx_yxlm.manager.ParseXSObj;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.activity.news.NewsAdapter;

import org.json.JSONArray;
import org.json.JSONException;

public class SpecialNewsActivity extends BaseActivity implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener<ListView> {

    PullToRefreshListView refreshListView;
    ListView listView;
    private String cancelTag = "SpecialNewsActivity";

    NewsAdapter adapter;
    private ImageLoader imageLoader;
    private String specialId;

    XSHttpClient httpClient;
    private ParseXSObj parser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.g_ptr_listview, 0, 0, 0, false);
        setTitleBar("back", "专题", null);
        refreshListView = (PullToRefreshListView) findViewById(R.id.g_ptr_listview);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnLastItemVisibleListener(this);

        listView = refreshListView.getRefreshableView();
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        specialId = getIntent().getStringExtra("specialID");
        imageLoader = ImageLoader.getInstance();
        httpClient = AppManager.getInstance().getHttpClient();
        onRefresh(refreshListView);
    }

    private void setNewsData(JSONArray array) {
        // Each load replaces the whole list with a fresh adapter rather than appending to it.
        adapter = new NewsAdapter(this, array);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The parser is created on the first tap and reused for later ones.
        if (parser == null) {
            parser = new ParseXSObj(this);
        }
        // List positions count header rows, so with one header a tap at position 1 opens adapter
        // item 0.
        parser.parseData(adapter.getItem(position - listView.getHeaderViewsCount()));
    }

    @Override
    public void onLastItemVisible() {
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        XSHttpClient client = httpClient;
        String id = specialId;
        // Without a topic id no request is sent.
        if (!TextUtils.isEmpty(id)) {
            client.send(UrlUtils.buildUrl("Portal/p_detail_spec/id/" + id, true), null,
                    requestTag, new XSUICallback() {

                        @Override
                        public Object parseResponse(String rs) {
                            // An empty body or one that is not a JSON array both give null, which
                            // onSuccess ignores.
                            if (TextUtils.isEmpty(rs)) {
                                return null;
                            }
                            try {
                                return new JSONArray(rs);
                            } catch (JSONException e) {
                                return null;
                            }
                        }

                        @Override
                        public void onSuccess(Object obj) {
                            // The pull indicator is stopped before the result is checked, so it
                            // also ends when no data arrived.
                            refreshListView.onRefreshComplete();
                            if (obj != null && obj instanceof JSONArray) {
                                setNewsData((JSONArray) obj);
                            }
                        }
                    });
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    protected void onStart() {
        refreshListView.demo();
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Cancels pending requests under cancelTag and pauses image loading while the screen is
        // hidden.
        httpClient.cancel(cancelTag);
        imageLoader.stop();
        super.onStop();
    }

}
