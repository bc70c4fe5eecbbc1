/*
 * Lists forum issues in a pull-down list and pages through them. onRefresh and onMore set page and
 * start the shared loader on a new thread. The handler then runs updateList on the main thread to
 * rebuild or extend the adapter and to end the refresh or load-more state. Row taps open the
 * details screen, and the top-bar buttons open the user center or the posting screen.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.activity.player.UserCenterActivity;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.project.view.IPullDownDelegate;
import com.renlerio.xsyx_yxlm.project.view.PullDownView;
import com.renlerio.xsyx_yxlm.project.view.PullDownView.OnPullDownListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublicIssuesActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, IPullDownDelegate, OnPullDownListener {

    @InjectView(R.id.mPullDownView)
    PullDownView mPullDownView;
    private ListView listView;

    private XiuAdapter adapter;
    private Context context;

    /**
     * Written by the loader thread and read by updateList; null means no usable reply.
     */
    JSONObject response = null;
    /**
     * A value of 1 builds a fresh adapter; larger values append rows to the existing one.
     */
    int page = 1;// 当前页
    /**
     * Comes from the launching intent; when it is null the loader sends no request.
     */
    String url = "";

    /**
     * One Runnable is shared by every refresh and load-more, and each call starts it on a new
     * thread.
     */
    Runnable loadTask = new DataLoader(this);

    @SuppressLint("HandlerLeak")
    Handler handler = new UpdateHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initLayout(R.layout.activity_public_issues, R.layout.topbar_mylist, R.layout.topbar_menu_back,
                false);
        setButtonInfo(null, "示例站务区", null);

        ButterKnife.inject(this);

        url = getIntent().getStringExtra("url");

        mPullDownView.setOnPullDownListener(this);
        mPullDownView.addFooterView();
        listView = mPullDownView.getListView();
        listView.setScrollingCacheEnabled(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        listView.setBackgroundResource(R.drawable.dialog_full_holo_dark);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setScrollbarFadingEnabled(true);
        listView.setOnItemClickListener(this);

        onRefresh();
    }

    @OnClick({R.id.my_topbar_setbtn,R.id.xiu_issue})
     public void issueOnClick(View v){
        Intent intent = null;
        switch (v.getId()) {
            case R.id.my_topbar_setbtn:
                intent = new Intent(context, UserCenterActivity.class);
                break;
            case R.id.xiu_issue:
                // No session id means no login, so the login screen opens with TougaoActivity as
                // the screen to continue to.
                if (TextUtils.isEmpty(UserManager.getInstance(context).getSid())){
                    intent = new Intent(context,LoginActivity.class);
                    intent.putExtra("targetClass",TougaoActivity.class);
                }else{
                    intent = new Intent(context,TougaoActivity.class);
                }
                break;
        }
        if(intent!=null)
            startActivity(intent);
     }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> menu, View v, int pos, long id) {
        // List positions sit one above adapter rows, so list position 1 is row 0.
        JSONObject row = (JSONObject) adapter.getItem(pos - 1);
        Intent intent = new Intent(context, XiuDetailsActivity.class);
        intent.putExtra("fid", row.optString("id"));
        startActivity(intent);
    }

    @Override
    public void onMore() {
        // Advance before loading so the request asks for the next page; for example, page 1
        // becomes 2, p=2 is sent, and updateList appends those rows.
        page++;
        new Thread(loadTask).start();
    }

    @Override
    public void onRefresh() {
        page = 1;
        new Thread(loadTask).start();// 启动线程，加载数据
    }

    /**
     * 更新列表
     */
    void updateList() {
        JSONObject response = this.response;

        JSONArray contacts = null;

        if (response != null) {

            response = response.optJSONObject("root");
            if (response != null) {
                contacts = response.optJSONArray("forum");
            }

            // A missing or empty forum array means there are no more rows, so the load-more footer
            // is hidden.
            if (contacts == null || contacts.length() == 0) {
                mPullDownView.setHideFooter();
            }

            // The first response and every page-1 response build the adapter. contacts may be null here.
            if (adapter == null)
                initDB(this);
            if (adapter == null || page == 1) {
                adapter = new XiuAdapter(PublicIssuesActivity.this, contacts, db);
                listView.setAdapter(adapter);
            }

            // Page 1 replaces the list and ends the pull refresh; later pages add their rows to
            // the current adapter and end the load-more.
            if (page == 1) {
                mPullDownView.setShowFooter();
                mPullDownView.RefreshComplete();
            } else {
                adapter.addRows(contacts);
                mPullDownView.notifyDidMore();
            }
        } else {
            // A null response ends the refresh with a message and leaves the list unchanged.
            Toast.makeText(getApplicationContext(), "数据不完整,请稍后再刷新", Toast.LENGTH_LONG).show();
            mPullDownView.RefreshComplete();
        }
    }

    @Override
    protected void onPause() {
        closeDB();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Reopen the database that onPause closed, and give the new handle to an existing adapter.
        initDB(this);
        if (adapter != null) {
            adapter.setDB(db);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Stop the image loader's pending work while the screen is hidden.
        ImageLoader.getInstance().stop();
        super.onStop();
    }

    @Override
    public void setScrollEnable(boolean enable) {
        mPullDownView.setScrollEnable(enable);
    }
}
