/*
 * Shows a pull-to-refresh list of flower rewards, filtered by the "type" argument into flowers
 * received, flowers given, or both. onActivityCreated sets up the list and loads page 1. Pulling
 * down reloads page 1, and reaching the last row asks for the next page while the rows so far fill
 * every page requested. Answers become JSON rows held in RewardAdapter, which turns each row into
 * a two-line item. All requests share requestTag; onDestroyView cancels them and clears
 * ptrListView so that late answers are ignored.
 */
package com.renlerio.lol.ui.story;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.basic.http.Jhandler;
import com.lib.basic.http.XSHttpClient;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.base.BaseFragment;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshBase;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;
import com.squareup.okhttp.Call;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 打赏记录: one page of BillMainFragment. Argument int "type": R.id.reward_income lists the
 * flowers received, R.id.reward_outcome the flowers given, no type lists both. Rows come from
 * the wallet server's sdk/reward_list, 20 a page: {data:[{type:"income"|"outcome", nickname,
 * num, title, datetime}]}.
 */
public class StoryRewardListFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {

    PullToRefreshListView ptrListView;
    ListView listView;
    RewardAdapter adapter;
    XSHttpClient httpClient;
    String requestTag;
    /**
     * 0 when there is no argument; any value other than the two reward ids sends no type filter.
     */
    int type;
    /**
     * Highest page asked for; a failed or empty later page steps it back.
     */
    int page = 1;
    /**
     * Set while a request is out, so onLastItemVisible does not send a second one.
     */
    boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        type = args == null ? 0 : args.getInt("type", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.g_ptr_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ptrListView = (PullToRefreshListView) view.findViewById(R.id.g_ptr_listview);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        httpClient = AppManager.getInstance().getHttpClient();
        // Time plus hashCode keeps two instances created in the same millisecond on different
        // tags, so cancelling one leaves the other's requests alone.
        requestTag = "" + SystemClock.elapsedRealtime() + "@" + hashCode();
        // Pull only from the top; further pages come from onLastItemVisible, not from pulling up.
        ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptrListView.setOnRefreshListener(this);
        ptrListView.setOnLastItemVisibleListener(this);
        listView = ptrListView.getRefreshableView();
        adapter = new RewardAdapter();
        ptrListView.setAdapter(adapter);
        page = 1;
        loadList();
    }

    /**
     * Page 1 replaces the rows, later pages append. A failed or empty answer keeps the rows.
     */
    void loadList() {
        loading = true;
        // The page is copied because page can change before the answer arrives.
        final int requestPage = page;
        Map<String, String> params = UrlUtils.getCommonParams();
        if (type == R.id.reward_income) {
            params.put("type", "income");
        } else if (type == R.id.reward_outcome) {
            params.put("type", "outcome");
        }
        // Example: page 2 of given flowers sends type=outcome and page=2 along with the common
        // params.
        params.put("page", "" + requestPage);
        String url = GlobleVar.host("https://x.walletapp.example/sdk/reward_list");
        httpClient.send(url, params, requestTag, new Jhandler() {
            @Override
            public void onFailure(Call call, IOException e) {
                loading = false;
                // The view may be gone; the spinner stop and the toast are skipped then, but page
                // is still stepped back.
                if (!isDestroyed && ptrListView != null) {
                    ptrListView.onRefreshComplete();
                    showToast("数据错误，稍后再试");
                }
                // A failed later page steps back, so the next scroll asks for it again; a failed
                // page 1 keeps page at 1.
                if (requestPage > 1) {
                    page = requestPage - 1;
                }
            }

            @Override
            public void onSucess(Call call, JSONObject root) {
                loading = false;
                if (isDestroyed || ptrListView == null) {
                    return;
                }
                ptrListView.onRefreshComplete();
                JSONArray data = root.optJSONArray("data");
                // On page 1 the old rows are cleared before data is checked, so a page-1 answer
                // without data leaves the list empty.
                if (requestPage == 1) {
                    adapter.rows.clear();
                }
                // An empty later page marks the end, and page steps back. On page 1, only a
                // missing data array toasts the server's msg or the default error text; an empty
                // array just shows no rows.
                if (data == null || data.length() == 0) {
                    if (requestPage > 1) {
                        page = requestPage - 1;
                    } else if (data == null) {
                        showToast(root.optString("msg", "数据错误，稍后再试"));
                    }
                } else {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject row = data.optJSONObject(i);
                        // Entries that are not objects are skipped, so getView can rely on a
                        // JSONObject.
                        if (row != null) {
                            adapter.rows.add(row);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        loadList();
    }

    @Override
    public void onLastItemVisible() {
        // Example at 20 a page: 20 rows after page 1 pass (20 >= 20), so page 2 is asked for,
        // while 35 rows after page 2 fail (35 < 40) and paging ends. An empty page 2 steps page
        // back to 1, so 20 >= 20 holds again at the next last row.
        if (!loading && adapter.rows.size() >= 20 * page) {
            page++;
            loadList();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels before the view goes; the callbacks check for a null ptrListView to ignore late
        // answers.
        httpClient.cancel(requestTag);
        ptrListView = null;
        super.onDestroyView();
    }

    /**
     * Two lines a row: who gave how many flowers to whom (and for which post), then the time.
     */
    class RewardAdapter extends BaseAdapter {
        /**
         * Filled and cleared only by loadList's success callback.
         */
        final List<JSONObject> rows = new ArrayList<>();

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public JSONObject getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            JSONObject row = getItem(position);
            String nickname = row.optString("nickname");
            // num falls back to "0" when missing; nickname and title fall back to empty text.
            String num = row.optString("num", "0");
            String title = row.optString("title");
            // Any type other than "income", a missing one included, takes the given-by-you
            // wording. Example: type income, nickname N, num 3, title T gives N 打赏了你 3 朵花（T）.
            String text = "income".equals(row.optString("type"))
                    ? nickname + " 打赏了你 " + num + " 朵花"
                    : "你打赏了 " + nickname + " " + num + " 朵花";
            if (title.length() > 0) {
                text += "（" + title + "）";
            }
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(row.optString("datetime"));
            return convertView;
        }
    }
}
