/*
 * Shows depth articles as a plain text list that grows one page at a time. loadPage sends one
 * request for the current page number, and its callback appends the depth rows through
 * showDepthRows. onScroll moves page on and calls loadPage again once the last row is visible. The
 * loading flag stops onScroll from sending a second request while one is out, and hasMore stops
 * paging after an empty page. notes and the adapter's strings are filled together, so one list
 * position indexes both.
 */
package com.renlerio.lol.ui.notedepth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lib.basic.http.XSHttpClient;
import com.renlerio.lol.bean.XSNoteDepth;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.request.KindsUICallback;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 深度文章列表 (MainActivity tag "depth"). Pages through the home feed Portal/p_pushlist/p/<n>
 * and keeps only its depth rows ("shendu" rows with an id above 0), as the home feed's
 * KindsUICallback reads them. A tap opens XSNoteDepthDetailActivity with noteid and groupid.
 */
public class AllDepthNoteActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {

    /**
     * Same order and length as the adapter's strings, one entry for each row shown.
     */
    final List<XSNoteDepth> notes = new ArrayList<>();
    ArrayAdapter<String> adapter;
    XSHttpClient httpClient;
    int page = 1;
    /**
     * True while a request is out: it is set before sending and cleared in the callback.
     */
    boolean loading = false;
    // false once a page brings no rows at all, so scrolling stops asking for more.
    boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.empty_relativelayout);
        setTitleBar("back", getString(R.string.depth), null);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        ((ViewGroup) findViewById(R.id.empty_relativelayout)).addView(listView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        httpClient = AppManager.getInstance().getHttpClient();
        showProgressDialog(getString(R.string.loading));
        loadPage();
    }

    final void loadPage() {
        loading = true;
        // Captured so the callback knows which page it answers, even if page has moved on since.
        final int requested = page;
        String url = UrlUtils.buildUrl("Portal/p_pushlist/p/" + requested, true);
        httpClient.send(url, null, requestTag, new KindsUICallback() {
            @Override
            public void onKindsLoaded(ArrayList<Object> rows) {
                // A response that arrives after the screen has started closing is dropped, so no
                // dialog or toast touches a closing screen.
                if (isFinishing())
                    return;
                hideProgressDialog();
                loading = false;
                // A null rows list is the failure case. Stepping page back makes the next
                // onScroll, which adds one, ask for the same page again: if page 3 fails, page
                // goes back to 2 and scrolling requests 3.
                if (rows == null) {
                    // A failure with no rows shown is an error; a failed later page is asked for again on scroll.
                    if (requested == 1 || notes.isEmpty())
                        showToast(getString(R.string.error_happen));
                    else
                        page = requested - 1;
                    return;
                }
                // Only an empty page ends paging; a page holding only other kinds of rows does
                // not, so paging goes on past it.
                if (rows.isEmpty())
                    hasMore = false;
                showDepthRows(rows);
                // With no depth row yet nothing can scroll: the next page is asked for now.
                if (hasMore && notes.isEmpty()) {
                    // Pages are chained at once, one after another, until a depth row turns up or
                    // an empty page clears hasMore.
                    page = requested + 1;
                    loadPage();
                }
            }
        });
    }

    /**
     * Rows that are not XSNoteDepth are skipped. Each kept row adds its note and one line of text:
     * the title alone, or the title, a newline and des when des is not empty.
     */
    final void showDepthRows(List<Object> rows) {
        for (Object row : rows) {
            if (!(row instanceof XSNoteDepth))
                continue;
            XSNoteDepth depth = (XSNoteDepth) row;
            notes.add(depth);
            adapter.add(TextUtils.isEmpty(depth.des) ? depth.title : depth.title + "\n" + depth.des);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position outside notes opens nothing.
        if (position < 0 || position >= notes.size())
            return;
        XSNoteDepth depth = notes.get(position);
        Intent intent = new Intent(this, XSNoteDepthDetailActivity.class);
        intent.putExtra("noteid", depth.id);
        intent.putExtra("groupid", depth.groupid);
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The next page is asked for once the last row shows.
        if (!loading && hasMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // With 20 rows and rows 12 to 19 visible, 12 + 8 reaches 20, so the next page is
            // requested; loading then blocks repeats until the response comes.
            page += 1;
            loadPage();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels whatever is still sent under requestTag, so no callback reaches a destroyed
        // screen.
        if (httpClient != null)
            httpClient.cancel(requestTag);
        super.onDestroy();
    }
}
