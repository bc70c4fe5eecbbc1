/*
 * Shows the signed-in user's friends as a paged list and lets each row open a chat, open the
 * friend's space, or remove the friend. loadFriends sends a Volley request for the current page,
 * and its listener hands the root.friends.friend array to showFriends. showFriends replaces the
 * list on page 1 and appends on later pages. onRefresh and onMore only set page before calling
 * loadFriends, so page, sid and the reused params map are state shared by every request. Every
 * request carries requestTag, so onStop can cancel whatever is still pending.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response.Listener;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.ChatActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.UserSpaceActivity;
import com.renlerio.xsyx_yxlm.project.adapter.UserFriendsAdapter;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.project.main.LoLApplication;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.xsyx_yxlm.project.view.PullDownView;
import com.renlerio.xsyx_yxlm.project.view.PullDownView.OnPullDownListener;
import com.renlerio.xsyx_yxlm.support.other.HorizontalPopup;
import com.renlerio.xsyx_yxlm.support.other.HorizontalPopup.OnPopuClick;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFriendsActivity extends BaseActivity implements OnItemClickListener,
        OnItemLongClickListener, OnPullDownListener {

    /**
     * Taken from mPullDownView in onCreate rather than injected.
     */
    private ListView listView;
    private UserFriendsAdapter friendsAdapter;
    private String sid;
    @InjectView(R.id.pull_refresh_view)
    PullDownView mPullDownView;
    /**
     * 1-based page number sent as the p parameter; onRefresh resets it to 1 and onMore adds 1.
     */
    private int page = 1;

    RequestQueue requestQueue;
    private UserManager userManager;
    /**
     * Backing array handed to friendsAdapter; showFriends appends received rows to it, so the
     * array and the adapter are replaced together.
     */
    private JSONArray friendsArray = new JSONArray();
    /**
     * Reused for every request URL; each request builder clears it first, and the URL string is
     * built before the request is queued.
     */
    ArrayMap<String, String> params = new ArrayMap<String, String>();
    String requestTag = "UserFriendsActivity";

    private static String[] menuItems = new String[]{"发消息", "访问Ta空间", "删除此好友", "取消"};
    HorizontalPopup popupMenu;

    private void loadFriends() {
        params.clear();
        params.put("sid", sid);
        params.put("p", page + "");
        BaseObjRequest request = new BaseObjRequest(
                GlobleVar.createXiuUrl("friend_list?", params),
                new Listener() {

                    @Override
                    public void onResponse(Object response) {
                        JSONObject response2 = (JSONObject) response;
                        // Both completion calls run on every response because the same load serves
                        // pull-to-refresh and load-more, so whichever state started this load is
                        // ended.
                        mPullDownView.notifyDidMore();
                        mPullDownView.RefreshComplete();
                        if (response2 == null)
                            showToast("数据异常,稍后再试");
                        else {
                            try {
                                // A missing root, friends or friend level throws JSONException and
                                // ends in the same toast as a null response.
                                JSONArray friends = response2.getJSONObject("root").getJSONObject("friends")
                                        .getJSONArray("friend");
                                showFriends(friends);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast("数据异常,稍后再试");
                            }

                        }
                    }
                }


        );
        // Only queued here; each caller starts the queue afterwards.
        requestQueue.add(request.setTag(requestTag));
    }

    final void removeFriend(final String currentId) {
        // The request goes out only when userManager holds a non-empty sid; otherwise the call
        // does nothing.
        final String login_sid = userManager.getSid();
        if (!TextUtils.isEmpty(login_sid)) {
            params.clear();
            params.put("sid", sid);
            params.put("friend", currentId);
            BaseObjRequest request = new BaseObjRequest(
                    GlobleVar.createXiuUrl("friend_remove?", params),
                    new Listener() {

                        @Override
                        public void onResponse(Object response) {
                            JSONObject response2 = (JSONObject) response;
                            // The outcome is only reported as a toast, and the list is not
                            // reloaded.
                            if (response2 != null)
                                showRequestError(response2.optJSONObject("root"));
                        }
                    }

            );
            requestQueue.add(request.setTag(requestTag));
        }
    }

    final void showFriends(JSONArray response) {
        // An empty or null page returns here with page left as it is, so after an empty page 3 the
        // next onMore asks for page 4.
        if (response == null || response.length() == 0) {
            if (page == 1) {
                Intent intent = new Intent(this, MainActivity.class);
                LoLApplication.TabIndex = 2;
                showEmptyView(mPullDownView, findViewById(R.id.empty_fl),
                        findViewById(R.id.empty_btn), intent);
            } else
                showToast("没有找到更多信息");
            return;
        }
        // Page 1 swaps in a new array and adapter instead of clearing, so rows from before a
        // refresh are dropped. The same happens for the first page with rows if none came before.
        if (page == 1 || friendsAdapter == null) {
            friendsArray = null;
            friendsArray = new JSONArray();
            friendsAdapter = new UserFriendsAdapter(this, friendsArray);
            listView.setAdapter(friendsAdapter);
        }
        // Rows are appended in response order after any kept from earlier pages.
        for (int i = 0; i < response.length(); i++) {
            friendsArray.put(response.optJSONObject(i));
        }
        friendsAdapter.notifyDataSetChanged();

    }

    final void showRequestError(JSONObject model) {
        String msg = "请求失败！请联系‘攻城狮’";
        // optString falls back to the default text when root has no msg key.
        if (model != null)
            msg = model.optString("msg", msg);
        showToast(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.layout_listview, false);
        setButtonInfo("返回", "好友中心", null);
        // Injection must come before the next line, which dereferences mPullDownView.
        ButterKnife.inject(this);
        mPullDownView.setOnPullDownListener(this);
        mPullDownView.addFooterView();
        listView = mPullDownView.getListView();
        listView.setScrollingCacheEnabled(false);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        listView.setBackgroundResource(R.drawable.main_bg_color);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setScrollbarFadingEnabled(true);
        listView.setOnItemClickListener(this);
        // The queue is shared through AppMaster; each load adds to it and then calls start.
        requestQueue = AppMaster.INSTANCE.getQueue();
        userManager = UserManager.getInstance(this);
        sid = userManager.getSid();
        if (TextUtils.isEmpty(sid))
            finish();
        loadFriends();
        requestQueue.start();

    }

    /**
     * Row last tapped. The popup callback reads it, so it is set before the popup is shown.
     */
    JSONObject selectedFriend;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The adapter index is position minus one, so a tap at position 3 reads item 2.
        selectedFriend = friendsAdapter.getItem(position - 1);
        // The popup and its callback are built on the first tap and reused for later taps.
        if (popupMenu == null) {
            popupMenu = new HorizontalPopup(this, new OnPopuClick() {

                @Override
                public void onPopupClick(View view, int position) {
                    Intent intent = null;
                    // Positions follow the three labels added below: 0 chat, 1 space, 2 remove.
                    // Any other position starts nothing.
                    switch (position) {
                        case 0:// 发消息
                            intent = new Intent(UserFriendsActivity.this,
                                    ChatActivity.class);
                            intent.putExtra("uid",
                                    selectedFriend.optString("uid"));
                            intent.putExtra("username",
                                    selectedFriend.optString("username"));

                            break;
                        case 1:// 访问Ta空间
                            intent = new Intent(UserFriendsActivity.this,
                                    UserSpaceActivity.class);
                            intent.putExtra("uid",
                                    selectedFriend.optString("uid"));
                            break;
                        case 2:
                            // Removal opens no screen, so intent stays null and nothing is
                            // started.
                            removeFriend(selectedFriend.optString("uid"));
                            requestQueue.start();
                            break;

                        default:
                            break;
                    }
                    if (intent != null)
                        startActivity(intent);

                }
            });

            popupMenu.add(new String[]{"发消息", "访问空间", "删除好友"});
        }
        // The popup is lifted by the row height plus a dimension: with a 40px dimension and a
        // 100px row, offy is 140 and the y offset passed is -140.
        int offy = getResources().getDimensionPixelSize(
                R.dimen.album_sort_title_height)
                + view.getHeight();
        popupMenu.showAsDropDown(view, 0, -offy);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        // Returning false leaves a long press unconsumed.
        return false;
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadFriends();
        requestQueue.start();
    }

    @Override
    public void onMore() {
        page += 1;
        loadFriends();
        requestQueue.start();
    }

    @Override
    protected void onStop() {
        // Cancelling by tag drops pending friend-list and removal responses, so their listeners do
        // not run after stop.
        requestQueue.cancelAll(requestTag);
        super.onStop();
    }
}
