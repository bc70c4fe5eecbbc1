/*
 * Shows the articles of one topic in a pull-to-refresh list; the topic id arrives in the
 * "specialID" intent extra. onCreate wires the list listeners and calls onRefresh once. Each
 * refresh queues a tagged request on the shared Volley queue, and the SpecialNewsActivity$1
 * listener feeds the result back through setButtonText and showArticles. onStop cancels every
 * request carrying this screen's tag and stops the image loader. Tapping a row hands that adapter
 * item to ParseXSObj.
 */
package com.renlerio.xsyx_yxlm.project.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.manager.ParseXSObj;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshBase;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;

import org.json.JSONArray;

public class SpecialNewsActivity extends BaseActivity implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener<ListView> {

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private ParseXSObj xsObjParser;
    private String specialId;

    PullToRefreshListView refreshListView;
    ListView listView;
    NewsAdapter newsAdapter;

    /**
     * Tag shared by every request this screen queues, so onStop can cancel them together.
     */
    private String requestTag = SpecialNewsActivity.class.getSimpleName();

    /**
     * 供响应回调更新标题栏
     */
    static void setButtonText(SpecialNewsActivity activity, String leftText, String titleText) {
        activity.setButtonInfo(leftText, titleText, null);
    }

    /**
     * 供响应回调填充专题文章列表
     */
    static void showArticles(SpecialNewsActivity activity, JSONArray specDataArr) {
        // Every response creates a new adapter and binds it, so a reload replaces the shown
        // articles.
        activity.newsAdapter = new NewsAdapter(activity, specDataArr);
        activity.listView.setAdapter(activity.newsAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLayout(R.layout.activity_specialnews, 0, 0, false);
        setButtonInfo("返回", "专题", null);

        refreshListView = (PullToRefreshListView) findViewById(R.id.news_pulllv);
        // Only a pull from the top triggers onRefresh; reaching the end of the list loads nothing.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnLastItemVisibleListener(this);
        listView = refreshListView.getRefreshableView();
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);


        Intent intent = getIntent();
        specialId = intent.getStringExtra("specialID");

        //初始化列表图片加载组件
        imageLoader = ImageLoader.getInstance();

        requestQueue = AppMaster.INSTANCE.getQueue();//填充数据
        // The first load goes through the same request path as a manual pull.
        onRefresh(refreshListView);
    }

    @Override
    protected void onStart() {
        refreshListView.demo();
        super.onStart();
    }


    @Override
    protected void onStop() {
        requestQueue.cancelAll(requestTag);
        imageLoader.stop();
        super.onStop();
    }


	/*-----------------------数据请求 开始----------------------*/

    /**
     * 填充和刷新网络数据
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        final RequestQueue queue = requestQueue;
        final String specialId = this.specialId;
        // An empty or missing topic id queues nothing, but the queue is still started below.
        if (!TextUtils.isEmpty(specialId)) {
            BaseObjRequest request = new BaseObjRequest(
                    GlobleVar.createApiUrlAddress("Portal/p_detail_spec/id/" + specialId),
                    new SpecialNewsActivity$1(this), new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure only the spinner is stopped, and the list keeps whatever
                            // it showed before.
                            refreshListView.onRefreshComplete();
                        }
                    }
            );
            queue.add(request.setTag(requestTag));
        }
        queue.start();
    }


    @Override
    public void onLastItemVisible() {

    }


	/*-----------------------数据请求 结束----------------------*/

    /**
     * 列表项目点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parser is built on the first tap and reused for later taps.
        if (xsObjParser == null) {
            xsObjParser = new ParseXSObj(SpecialNewsActivity.this);
        }
        // Adapter positions exclude list headers, so the header count is subtracted. For example,
        // with one header, tapping list position 3 reads adapter item 2.
        xsObjParser.parseData(newsAdapter.getItem(position - listView.getHeaderViewsCount()));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

}
