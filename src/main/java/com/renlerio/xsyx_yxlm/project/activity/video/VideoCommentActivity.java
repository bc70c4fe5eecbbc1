/*
 * Sets up a comment screen on a pull-to-refresh list. The screen has a header view with three
 * clickable controls, item clicks and refresh callbacks handled by this activity, the app's shared
 * Volley queue, and a Gson type for a list of comments. currentMode switches between AllComment
 * and ItemComment. Title button 1 closes the screen in the first mode and goes back to the first
 * mode from the second. Volley errors end the refresh indicator.
 */
package com.renlerio.xsyx_yxlm.project.activity.video;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.kw.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.renlerio.xsyx_yxlm.base.AppManager;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.adapter.CommentListAdapter;
import com.renlerio.xsyx_yxlm.project.bll.Comment;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshBase;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshBase.OnRefreshListener2;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.LinkedList;

public class VideoCommentActivity extends BaseActivity implements OnItemClickListener, ErrorListener,
        OnRefreshListener2<ListView> {
    private PullToRefreshListView pullListView;
    private View headerView;
    private ListView listView;
    private CommentListAdapter adapter;
    private RequestQueue requestQueue;
    /**
     * Holds AllComment or ItemComment; as an int field it starts at 0, which is AllComment.
     */
    private int currentMode;
    private Type commentListType;
    public final int AllComment = 0, ItemComment = 1;

    @Override
    protected final void onTitleButton(int id) {
        // In AllComment mode button 1 closes the screen; in ItemComment mode it switches to
        // AllComment and drops the header.
        if (id == 1) {
            switch (currentMode) {
                case AllComment:
                    finish();
                    break;
                case ItemComment:
                    currentMode = AllComment;
                    // The header is removed only when some header is present, so a second press
                    // does not call removeHeaderView with nothing to remove.
                    if (listView.getHeaderViewsCount() != 0) {
                        listView.removeHeaderView(headerView);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected final void checkOtherClick(View v) {
        v.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(com.kw.R.layout.comment_all_layout);
        setButtonInfo("返回", "评论", "发表");
        pullListView = (PullToRefreshListView) this.findViewById(R.id.comment_all_listview);
        // The header is inflated without a parent and is not added to the list here; its three
        // controls report clicks to this activity.
        headerView = getLayoutInflater().inflate(R.layout.comment_all_header, null);
        headerView.findViewById(R.id.comment_love).setOnClickListener(this);
        headerView.findViewById(R.id.comment_msg).setOnClickListener(this);
        headerView.findViewById(R.id.comment_share).setOnClickListener(this);
        // The inner ListView takes the divider and item clicks, while the outer view handles pull
        // events.
        listView = pullListView.getRefreshableView();
        Drawable divider = getResources().getDrawable(com.kw.R.drawable.list_divider_white);
        listView.setDivider(divider);
        listView.setOnItemClickListener(this);
        pullListView.setOnRefreshListener(this);
        requestQueue = AppManager.getInstance().getQueue();

        // The anonymous TypeToken subclass keeps the generic type LinkedList<Comment> for Gson,
        // which plain erasure would lose.
        commentListType = new TypeToken<LinkedList<Comment>>() {
        }.getType();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Ending the refresh on error keeps the list from staying in its refreshing state.
        pullListView.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions count header rows, so with one header, position 1 maps to adapter item
        // 0.
        Object item = adapter.getItem(position - listView.getHeaderViewsCount());
        if (item == null) {
            return;
        }

    }

    @Override
    public void onPullDownToRefresh(com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
