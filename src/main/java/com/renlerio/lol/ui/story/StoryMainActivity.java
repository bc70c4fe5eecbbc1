/*
 * Lists stories as plain text rows, paging through the forum's newest posts and keeping only posts
 * that have a title and an id above zero. onCreate puts a ListView in the empty layout and loads
 * page 1 behind a progress dialog. Each answer goes through showStories, which fills the stories
 * list and the adapter's strings in the same order, so a row position is also a list index.
 * Reaching the last row, or an answer that still leaves no story row, asks for the next page,
 * guarded by loading and hasMore. Every request carries requestTime as its tag, and onDestroy
 * cancels by that tag.
 */
package com.renlerio.lol.ui.story;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lib.basic.http.CancelRunnable;
import com.renlerio.lol.bean.XSNote;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.XSNoteListCallback;
import com.renlerio.lol.utils.AppUtils;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 故事列表 (left-menu story, extra type=R.id.story_list). Stories are forum posts with a title:
 * the story pages comment on them through the forum API (comment, forum_add_comment), so the list
 * pages through the forum's newest posts (forum_new/<p>/?, POST with an empty form body, as
 * XSNoteListFragment sends it) and keeps the posts that carry a title. A tap opens
 * StoryDetailActivity with type=R.id.story and dataId=the post id.
 */
public class StoryMainActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {

    /**
     * Kept in the same order as the adapter's strings; onItemClick finds the tapped post by its
     * row position.
     */
    final List<XSNote> stories = new ArrayList<>();
    ArrayAdapter<String> adapter;
    OkHttpClient okHttpClient;
    long requestTime;
    /**
     * The page asked for last; a failed page after 1 steps it back, so the next scroll asks for it
     * again.
     */
    int page = 1;
    /**
     * True while a request is out; it keeps onScroll, which fires many times during one scroll,
     * from sending the same page twice.
     */
    boolean loading = false;
    // false once a page brings no posts at all.
    boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.empty_relativelayout);
        setTitleBar("back", "故事", null);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        ((ViewGroup) findViewById(R.id.empty_relativelayout)).addView(listView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        okHttpClient = AppManager.getInstance().getOkHttpClient();
        requestTime = SystemClock.elapsedRealtime();
        showProgressDialog(getString(R.string.loading));
        loadPage();
    }

    final void loadPage() {
        loading = true;
        // The page is copied because page can change before the answer arrives.
        final int requested = page;
        Map<String, String> params = new ArrayMap<>();
        String sid = UserManager.getInstance(getApplicationContext()).getSid();
        if (!TextUtils.isEmpty(sid))
            params.put("sid", sid);
        // sid goes into the URL query, and the map is emptied afterwards so the POST body is an
        // empty form. Example: page 3 gives forum_new/3/? plus sid.
        String url = UrlUtils.buildUrl(String.format("forum_new/%s/?", requested), params);
        params.clear();
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(
                        MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"),
                        AppUtils.buildQuery(params)))
                .tag(requestTime)
                .build();
        okHttpClient.newCall(request).enqueue(new XSNoteListCallback() {
            @Override
            public void onResult(Object obj) {
                // An answer that arrives while the activity is finishing is dropped.
                if (isFinishing())
                    return;
                hideProgressDialog();
                loading = false;
                if (!(obj instanceof List)) {
                    // A failed page 1 is an error; a failed later page is tried again on scroll.
                    if (requested == 1)
                        showToast(getString(R.string.error_happen));
                    else
                        page = requested - 1;
                    return;
                }
                List<XSNote> notes = (List<XSNote>) obj;
                // A page of only untitled posts is not empty, so paging goes on; only a page with
                // no posts at all stops it.
                if (notes.isEmpty())
                    hasMore = false;
                showStories(notes);
                // With no story row yet nothing can scroll: the next page is asked for now.
                if (hasMore && stories.isEmpty()) {
                    page = requested + 1;
                    loadPage();
                }
            }
        });
    }

    final void showStories(List<XSNote> notes) {
        for (XSNote note : notes) {
            // Posts without a positive id or a title are skipped, because the detail screen needs
            // the id and each row starts with the title. Example: a page of 20 posts with 5 titled
            // ones adds 5 rows.
            if (note == null || note.noteId <= 0 || TextUtils.isEmpty(note.storyTitle))
                continue;
            stories.add(note);
            // The row shows the title, with the author on a second line when one is known.
            adapter.add(TextUtils.isEmpty(note.userName) ? note.storyTitle : note.storyTitle + "\n" + note.userName);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= stories.size())
            return;
        XSNote story = stories.get(position);
        Intent intent = new Intent(this, StoryDetailActivity.class);
        intent.putExtra("type", R.id.story);
        // The id is sent as text, matching the "dataId" string argument that the detail fragment
        // reads.
        intent.putExtra("dataId", String.valueOf(story.noteId));
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The next page is asked for once the last row shows.
        if (!loading && hasMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            page += 1;
            loadPage();
        }
    }

    @Override
    protected void onDestroy() {
        // The cancel for this screen's tag runs as a CancelRunnable on OkHttp's dispatcher
        // executor, not on the main thread.
        if (okHttpClient != null)
            okHttpClient.getDispatcher().getExecutorService().execute(new CancelRunnable(requestTime, okHttpClient));
        super.onDestroy();
    }
}
