/*
 * Loads a paged list of users from the server and shows it in a ListView built in code. onCreate
 * reads the arguments and picks the API action, onActivityCreated attaches the adapter and asks
 * for page 1 when nothing is loaded yet, and onScroll asks for the next page once the last row is
 * on screen. Each answer is parsed by parseUsers and added to the shared users list that
 * UserAdapter reads. The loading and noMore flags keep at most one request going and stop paging
 * after an empty page, and onDestroyView cancels whatever is still pending through requestTag.
 */
package com.renlerio.lol.ui.global;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lib.basic.http.XSHttpClient;
import com.renlerio.lol.bean.User;
import com.renlerio.lol.bean.UserHandler;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.support.view.UserCommonView;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户列表 hosted by UserListActivity, the activity's extras being the arguments: "type"
 * (R.id.user_list_group_member for a group's members, anything else for the friend list),
 * optional "action" (API action overriding the one of the type), "uid" and "groupid".
 * Rows are UserCommonView bound by UserHandler; the next page loads when the end is reached.
 */
public class UserListFragment extends BaseFragment implements View.OnClickListener,
        AbsListView.OnScrollListener {

    ListView listView;
    UserAdapter adapter;
    UserHandler userHandler = new UserHandler();
    XSHttpClient httpClient;
    /**
     * The one list the adapter reads; it is only cleared or appended to, never replaced, so the
     * adapter always sees the current rows.
     */
    final List<User> users = new ArrayList<>();
    int type = -1;
    String action, uid, groupId;
    /**
     * The page last asked for: 1 at start, raised by onScroll just before loadUsers, and stepped
     * back by one when a later page fails.
     */
    int page = 1;
    /**
     * loading is true from the moment a request is sent until its answer comes back; noMore is set
     * by the first empty page and blocks any further paging.
     */
    boolean loading, noMore;
    /** Tag of this fragment's requests, cancelled in onDestroyView. */
    final Object requestTag = new Object();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("type", -1);
            action = args.getString("action");
            uid = args.getString("uid");
            // The group id may have been put as a number or as a string, and String.valueOf
            // accepts either, so an int 42 becomes "42".
            groupId = args.containsKey("groupid") ? String.valueOf(args.get("groupid")) : null;
        }
        // A missing or empty action falls back to the default action for the type.
        if (TextUtils.isEmpty(action)) {
            // friend_list (sid, p) is the endpoint of the old UserFriendsActivity; the group
            // member endpoint appears nowhere in the code, so its name is an assumption.
            action = type == R.id.user_list_group_member ? "group_member_list?" : "friend_list?";
        }
        httpClient = AppManager.getInstance().getHttpClient();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setOnScrollListener(this);
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new UserAdapter();
        listView.setAdapter(adapter);
        // The users list lives as long as the fragment instance, so a view built again (for
        // example after the back stack) keeps its rows and only an empty list starts over at page
        // 1.
        if (users.isEmpty()) {
            page = 1;
            noMore = false;
            loadUsers();
        }
    }

    @Override
    public void onDestroyView() {
        // Pending requests are cancelled by their tag, and loading is cleared so that a view
        // created later can load again.
        httpClient.cancel(requestTag);
        loading = false;
        listView = null;
        super.onDestroyView();
    }

    private void loadUsers() {
        // Without a session id no request is sent and loading stays false.
        String sid = UserManager.getInstance(getActivity().getApplicationContext()).getSid();
        if (TextUtils.isEmpty(sid)) {
            showToast("请先登录");
            return;
        }
        loading = true;
        ArrayMap<String, String> params = new ArrayMap<>(5);
        params.put("sid", sid);
        params.put("p", String.valueOf(page));
        // The same page number is sent under both "p" and "page".
        params.put("page", String.valueOf(page));
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        if (!TextUtils.isEmpty(groupId)) {
            params.put("groupid", groupId);
        }
        // Captures the page this request is for, because page can change before the answer
        // arrives, for example when onActivityCreated resets it to 1.
        final int requestPage = page;
        httpClient.request(UrlUtils.buildUrl(action, params), null, requestTag,
                new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject root) {
                        loading = false;
                        // An answer that arrives after the view is gone is dropped, but loading
                        // has already been cleared above.
                        if (isDestroyed || adapter == null) {
                            return;
                        }
                        // A null root counts as a failed request. For pages after the first, page
                        // is stepped back so the next scroll asks again: a failed page 3 leaves
                        // page at 2, and the next onScroll raises it to 3 again.
                        if (root == null) {
                            if (requestPage > 1) {
                                page = requestPage - 1;
                            }
                            showToast("网络不给力");
                            return;
                        }
                        List<User> list = parseUsers(root);
                        // The first page replaces the rows, so reloading from page 1 never
                        // duplicates users; later pages are appended.
                        if (requestPage == 1) {
                            users.clear();
                        }
                        // An empty page, including one whose array could not be found, ends the
                        // paging; the "no data" toast appears only when even page 1 is empty.
                        if (list.isEmpty()) {
                            noMore = true;
                            if (requestPage == 1) {
                                showToast("暂无数据");
                            }
                        }
                        users.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * The user array of the answer: root.friends.friend (friend_list), root.user
     * (user_pos_visiter), root.members, root.list or data.list, whichever comes first.
     */
    static List<User> parseUsers(JsonObject root) {
        // The array is looked up in a fixed order: friends.friend first, then the top-level keys,
        // then data.list.
        JsonArray array = null;
        JsonObject friends = optObject(root, "friends");
        if (friends != null) {
            array = optArray(friends, "friend");
        }
        // The loop stops at the first key that holds an array, so {"members":[...],"list":[...]}
        // is read from members.
        String[] keys = {"user", "users", "members", "list", "friend"};
        for (int i = 0; array == null && i < keys.length; i++) {
            array = optArray(root, keys[i]);
        }
        JsonObject data = optObject(root, "data");
        if (array == null && data != null) {
            array = optArray(data, "list");
        }
        List<User> list = new ArrayList<>();
        // No array anywhere gives an empty list, which onResponse treats as the end of the data.
        if (array == null) {
            return list;
        }
        for (JsonElement element : array) {
            // Entries that are not objects, such as nulls or numbers, are skipped rather than
            // failing the whole page.
            if (element == null || !element.isJsonObject()) {
                continue;
            }
            JsonObject jo = element.getAsJsonObject();
            // Member rows of group lists may wrap the user as {member:{...}}.
            JsonObject member = optObject(jo, "member");
            if (member != null) {
                jo = member;
            }
            User user = new User();
            user.uid = optInt(jo, "uid");
            user.username = optString(jo, "username");
            user.ico = optString(jo, "ico");
            // "icon" is read only when "ico" is missing or empty.
            if (TextUtils.isEmpty(user.ico)) {
                user.ico = optString(jo, "icon");
            }
            user.des = optString(jo, "des");
            user.gameroom = optString(jo, "gameroom");
            user.gamenick = optString(jo, "gamenick");
            // "vip" wins whenever the key is present; otherwise "isvip" is read, and when both are
            // missing the result is 0.
            user.vip = jo.has("vip") ? optInt(jo, "vip") : optInt(jo, "isvip");
            user.friend = optInt(jo, "friend");
            JsonArray certs = optArray(jo, "cert");
            // certList is never null; it collects only the non-empty "ico" strings of cert entries
            // that are objects.
            user.certList = new ArrayList<>();
            if (certs != null) {
                for (JsonElement cert : certs) {
                    if (cert != null && cert.isJsonObject()) {
                        String ico = optString(cert.getAsJsonObject(), "ico");
                        if (!TextUtils.isEmpty(ico)) {
                            user.certList.add(ico);
                        }
                    }
                }
            }
            list.add(user);
        }
        return list;
    }

    private static JsonObject optObject(JsonObject jo, String key) {
        JsonElement e = jo.get(key);
        // Like the other opt helpers, this returns null when the key is missing or holds another
        // JSON type, so parseUsers never fails on an unexpected shape.
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static JsonArray optArray(JsonObject jo, String key) {
        JsonElement e = jo.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    private static String optString(JsonObject jo, String key) {
        JsonElement e = jo.get(key);
        // A number primitive comes back as its text, so a numeric field can still be read as a
        // string.
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static int optInt(JsonObject jo, String key) {
        try {
            JsonElement e = jo.get(key);
            // A string primitive is parsed as a number, so "12" gives 12, while "abc" throws
            // NumberFormatException and gives 0 below. A missing key or a non-primitive value also
            // gives 0.
            return e != null && e.isJsonPrimitive() ? e.getAsInt() : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        // Every click delivered to the fragment goes to userHandler, the same object that sets up
        // and binds the rows.
        userHandler.parseClick(v);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The next page is asked for when the last row is visible: with 20 rows, first visible 14
        // and 6 visible, 14 + 6 >= 20 triggers. totalItemCount > 0 keeps an empty list from paging
        // before page 1 has come back.
        if (!loading && !noMore && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            page++;
            loadUsers();
        }
    }

    class UserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public User getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position itself is used as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UserCommonView view;
            // Only a recycled UserCommonView is reused. A new one is set up once by initUserView,
            // and every row, old or new, is then bound to its user.
            if (convertView instanceof UserCommonView) {
                view = (UserCommonView) convertView;
            } else {
                view = new UserCommonView(parent.getContext());
                userHandler.initUserView(view, UserListFragment.this);
            }
            userHandler.bindUserView(view, getItem(position), position);
            return view;
        }
    }
}
