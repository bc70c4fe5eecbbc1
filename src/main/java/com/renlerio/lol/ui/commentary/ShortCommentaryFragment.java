/*
 * Builds a translucent overlay in code, loads page 1 of the article's comments each time the view
 * is created, and shows at most MAX_COUNT rows. Taps on the background and on rows both go through
 * report, so the owner handles every tap the same way. hideSoftInput lets the owner close the
 * keyboard through the overlay's window token.
 */
package com.renlerio.lol.ui.commentary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.lib.basic.http.XSHttpClient;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.request.CommentaryListUICallBack;
import com.renlerio.lol.ui.global.CommentaryListAdapter;
import com.renlerio.lol.ui.listener.CallBackListener;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.base.BaseFragment;

import java.util.List;

/**
 * 短评浮层: the first few comments of an article (argument "note_id"), shown over the news
 * detail. A tap anywhere on it reports the root view (R.id.view_short_commentry_rl) with the
 * arguments to callBackListener, which closes the overlay and opens the full comments.
 */
public class ShortCommentaryFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /** 最多显示的评论数 */
    static final int MAX_COUNT = 3;

    /** Gets onCallBack(root view, arguments) when the overlay is tapped */
    public CallBackListener callBackListener;
    /**
     * Only note_id is read here, whereas CommentaryListFragment also takes dataId.
     */
    String noteId;
    String requestTag;
    XSHttpClient httpClient;
    View rootView;
    ListView listView;
    CommentaryListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            noteId = args.getString("note_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        RelativeLayout layout = new RelativeLayout(context);
        // This id is on the view that report hands to the listener.
        layout.setId(R.id.view_short_commentry_rl);
        // White at alpha 0xCC of 0xFF, so the detail underneath stays partly visible.
        layout.setBackgroundColor(Color.argb(0xCC, 0xFF, 0xFF, 0xFF));
        // Taps on empty space reach the layout; taps on rows go to onItemClick instead.
        layout.setOnClickListener(this);
        listView = new ListView(context);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setDivider(new ColorDrawable(Color.LTGRAY));
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(this);
        layout.addView(listView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView = layout;
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new tag for each view creation lets onDestroyView cancel only this view's request.
        requestTag = "" + SystemClock.elapsedRealtime();
        httpClient = AppManager.getInstance().getHttpClient();
        loadComments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (httpClient != null) {
            httpClient.cancel(requestTag);
        }
        // All view state is dropped, so a recreated view builds a new adapter. A late answer finds
        // listView null and is ignored.
        rootView = null;
        listView = null;
        adapter = null;
    }

    /**
     * 第一页评论, of which the first MAX_COUNT are shown. Nothing is asked without a note id.
     */
    void loadComments() {
        // Without a note id the overlay stays an empty translucent layer that still reports taps.
        if (TextUtils.isEmpty(noteId)) {
            return;
        }
        String url = UrlUtils.getUrl("Comment/article_comment_list/id/" + noteId + "/p/1", true);
        httpClient.send(url, null, requestTag, new CommentaryListUICallBack() {
            @Override
            public void onResult(List<Commentary> list) {
                // A failed load keeps the rows already shown. Unlike the full list, there is no
                // empty text and no retry.
                if (isDestroyed || listView == null || list == null) {
                    return;
                }
                if (list.size() > MAX_COUNT) {
                    // subList gives a view of the parsed list: 10 comments become the first 3, and
                    // a page of 3 or fewer is used as it is.
                    list = list.subList(0, MAX_COUNT);
                }
                if (adapter == null) {
                    adapter = new CommentaryListAdapter(getActivity(), list);
                    adapter.targetId = noteId;
                    adapter.requestManager = Glide.with(ShortCommentaryFragment.this);
                    listView.setAdapter(adapter);
                } else {
                    // Reached only if loadComments runs again while the view is alive.
                    adapter.replaceData(list);
                }
            }
        });
    }

    /**
     * 隐藏输入法. May be called from any thread; the work is posted to the view.
     */
    public void hideSoftInput() {
        // Read once into a final local, so if onDestroyView later clears rootView, the posted
        // Runnable still has its view.
        final View view = rootView;
        if (view == null) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // getSystemService may return null, so the call is guarded.
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        report();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        report();
    }

    /** A tap on the overlay or on a row goes to the listener as a tap on the root view */
    void report() {
        if (callBackListener != null && rootView != null) {
            // The arguments go back unchanged, so the listener receives the same note_id this
            // overlay used.
            callBackListener.onCallBack(rootView, getArguments());
        }
    }
}
