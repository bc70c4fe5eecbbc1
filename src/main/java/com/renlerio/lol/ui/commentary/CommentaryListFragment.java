/*
 * Builds a pull-to-refresh list in code and drives paging through shared fields. onRefresh and
 * onLastItemVisible set pageNum, loading and noMore, loadComments reads them, and its callback
 * corrects them. The adapter is made on the first good answer and reused after that. requestTag is
 * set each time the activity is created and ties every request to this fragment, so onDestroyView
 * can cancel them.
 */
package com.renlerio.lol.ui.commentary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lib.basic.http.XSHttpClient;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.request.CommentaryListUICallBack;
import com.renlerio.lol.ui.global.CommentaryListAdapter;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.xsyx_yxlm.base.BaseFragment;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshBase;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;

import java.util.List;

/**
 * 评论列表: all comments of the target in the arguments ("dataId", else "note_id"), page by
 * page from Comment/article_comment_list. Pulling down reloads page 1; reaching the last row
 * loads the next page until a page comes back empty.
 */
public class CommentaryListFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {

    String targetId;
    String requestTag;
    XSHttpClient httpClient;
    PullToRefreshListView ptrLV;
    ListView listView;
    TextView emptyView;
    CommentaryListAdapter adapter;
    /** 当前页, from 1 */
    int pageNum = 1;
    boolean loading;
    /** Set when a page comes back empty: there is nothing more to load */
    boolean noMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            targetId = args.getString("dataId");
            // note_id is used only when dataId is missing or empty.
            if (TextUtils.isEmpty(targetId)) {
                targetId = args.getString("note_id");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout layout = new FrameLayout(context);
        ptrLV = new PullToRefreshListView(context);
        // Only pull-down refresh is on. The next page is asked for by the last-item listener, not
        // by a pull from the end.
        ptrLV.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptrLV.setOnRefreshListener(this);
        ptrLV.setOnLastItemVisibleListener(this);
        listView = ptrLV.getRefreshableView();
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        layout.addView(ptrLV, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText("暂无评论");
        emptyView.setVisibility(View.GONE);
        // Added after the list, so it lies above it in the FrameLayout. It starts hidden until an
        // answer decides.
        layout.addView(emptyView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new tag for each creation groups this view's requests under one key for the cancel in
        // onDestroyView.
        requestTag = "" + SystemClock.elapsedRealtime();
        httpClient = AppManager.getInstance().getHttpClient();
        // Dropped so that the first answer builds an adapter and sets it on the new list view. The
        // old adapter belongs to the destroyed view.
        adapter = null;
        onRefresh(ptrLV);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (httpClient != null) {
            httpClient.cancel(requestTag);
        }
        // Cleared because the cancelled request's callback may never come, and a stale true would
        // block paging in a recreated view.
        loading = false;
        ptrLV = null;
        listView = null;
        emptyView = null;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNum = 1;
        noMore = false;
        loadComments();
    }

    @Override
    public void onLastItemVisible() {
        // Paging stops while a request is out, after an empty page, and before any rows exist. For
        // example, after page 3 has loaded, this asks for p/4.
        if (!loading && !noMore && adapter != null && adapter.getCount() > 0) {
            pageNum++;
            loadComments();
        }
    }

    /**
     * Asks for page pageNum; page 1 replaces the rows, later pages are appended. A failed page
     * keeps the rows and goes back one page so it is asked again.
     */
    void loadComments() {
        // Without a target no request is made, but the pull indicator is still stopped so it does
        // not keep spinning.
        if (TextUtils.isEmpty(targetId)) {
            if (ptrLV != null) {
                ptrLV.onRefreshComplete();
            }
            showEmpty();
            return;
        }
        // Set before sending, so onLastItemVisible cannot start a second page while this one is
        // out.
        loading = true;
        // A refresh during a page load resets pageNum, so the callback checks the page it actually
        // asked for.
        final int page = pageNum;
        String url = UrlUtils.getUrl("Comment/article_comment_list/id/" + targetId + "/p/" + page, true);
        httpClient.send(url, null, requestTag, new CommentaryListUICallBack() {
            @Override
            public void onResult(List<Commentary> list) {
                // Cleared before the destroyed check, so a late answer still frees paging.
                loading = false;
                if (isDestroyed || ptrLV == null) {
                    return;
                }
                ptrLV.onRefreshComplete();
                if (list == null) {
                    // If page 3 fails, pageNum goes back to 2 and the next last-row event asks for
                    // p/3 again. A failed page 1 leaves pageNum at 1.
                    if (page > 1) {
                        pageNum = page - 1;
                    }
                } else {
                    if (list.isEmpty()) {
                        // An empty page stops paging until the next refresh resets noMore. It
                        // still goes to the adapter below.
                        noMore = true;
                    }
                    if (adapter == null) {
                        // The first good answer makes the adapter, whatever its page. Later pages
                        // then replace or append through it.
                        adapter = new CommentaryListAdapter(getActivity(), list);
                        adapter.targetId = targetId;
                        adapter.requestManager = Glide.with(CommentaryListFragment.this);
                        listView.setAdapter(adapter);
                    } else if (page == 1) {
                        adapter.replaceData(list);
                    } else {
                        adapter.addData(list);
                    }
                }
                showEmpty();
            }
        });
    }

    /** "暂无评论" while there are no rows */
    void showEmpty() {
        if (emptyView != null) {
            // Runs after every answer, including failures, so a failed first load with no adapter
            // yet also shows the text.
            emptyView.setVisibility(adapter == null || adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
