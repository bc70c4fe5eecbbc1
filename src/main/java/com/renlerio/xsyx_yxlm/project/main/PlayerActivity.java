/*
 * Lets the user choose a game server and type a game ID, then opens either a web page with that
 * player's stats or a certificate screen, and keeps a stored history of earlier lookups. The
 * server list comes from AppManager's cached copy when there is one, otherwise from a background
 * request, and fills a full-screen dialog. Taps on server rows and on history rows both arrive in
 * onItemClick, which tells them apart by adapter type. The search header is added to the
 * pull-to-refresh list in onCreate, and onStart then sets the adapter and loads the history. Every
 * save goes through saveHistory, which stores the list through ShareDataUtil and reloads it.
 */
package com.renlerio.xsyx_yxlm.project.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.base.AppManager;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.activity.more.AllCertificateActivity;
import com.renlerio.xsyx_yxlm.project.activity.more.MyWebActivity;
import com.renlerio.xsyx_yxlm.project.activity.player.EarnActivity;
import com.renlerio.xsyx_yxlm.project.activity.player.ServerAdapter;
import com.renlerio.xsyx_yxlm.project.adapter.PlayHistoryAdapter;
import com.renlerio.xsyx_yxlm.project.async.Callback;
import com.renlerio.xsyx_yxlm.project.bean.UserPlayInfo;
import com.renlerio.xsyx_yxlm.project.common.ShareDataUtil;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshBase;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshBase.Mode;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshBase.OnRefreshListener;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;

/**
 * 战斗力查询
 */
public class PlayerActivity extends BaseActivity implements OnItemClickListener, OnItemLongClickListener,
        OnRefreshListener<ListView> {
    private EditText gameIdInput;
    /**
     * Shows the chosen server as "[id] name". It stays disabled until a server list exists, so the
     * dialog view is built before it can be tapped.
     */
    TextView serverNameView;
    private ListView historyListView;
    private Dialog serverDialog;
    private View searchHeaderView, serverDialogView;
    private ListView serverListView;
    private ServerAdapter serverAdapter;
    /**
     * onItemClick reads the server by list position from this array, so it must be the same array
     * the adapter shows.
     */
    private JSONArray servers;
    private Button confirmButton;

    private PlayHistoryAdapter historyAdapter;
    private PullToRefreshListView refreshListView;
    /**
     * Reassigned by loadHistory from stored data. saveHistory appends to it in place.
     */
    private ArrayList<UserPlayInfo> playHistory;
    /**
     * Set only when a server row is tapped, and null until then. serverName is used when saving
     * history.
     */
    private String serverId, serverName;
    ShareDataUtil shareData;
    // when set, the next call saves without adding; cleared when an entry with the same id is found
    boolean skipNextSave = false;

    /**
     * Id 0 opens EarnActivity. Id -1 and any other id do nothing.
     */
    @Override
    protected final void onTitleButton(int id) {
        switch (id) {
            case -1:
                break;
            case 0:
                Intent intent = new Intent(this, EarnActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * showServerList registers this activity as the dialog's Confirm listener, so that click
     * arrives here. It only closes the dialog and does not change the selection.
     */
    @Override
    protected final void checkOtherClick(View v) {
        super.checkOtherClick(v);
        switch (v.getId()) {
            case R.id.playerConfirmButton:// 点击服务器列表对话框的“确定”按钮-消失对话框
                serverDialog.dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Handles clicks on the search header by view id.
     */
    public void onClickPlay(View view) {
        switch (view.getId()) {
            case R.id.playerConfirmSearchButton:
                // The flag true marks a typed search, which is added to the history. Taps on
                // history rows pass false.
                queryPlayer(serverId, gameIdInput.getText().toString(), true);
                break;

            case R.id.playerSetServer:
                // The dialog is created once and reused. It shows the view inflated by the
                // showServerList call that ran before it was first created.
                if (serverDialog == null) {
                    serverDialog = new Dialog(PlayerActivity.this, R.style.full_screen_dialog);
                    serverDialog.setContentView(serverDialogView);
                }
                serverDialog.show();
                break;

            case R.id.playerGoCert:

                // serverName is not checked here, but saveHistory stores nothing when it is empty.
                if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(gameIdInput.getText())) {
                    showToast("游戏ID和服务器不能为空，请填写完整！");
                } else {
                    saveHistory(serverId, serverName, gameIdInput.getText().toString(), playHistory, true);
                    Intent certIntent = new Intent(this, AllCertificateActivity.class);
                    certIntent.putExtra("server", serverId);
                    // The ID is passed as the Editable (a CharSequence), not as a String.
                    certIntent.putExtra("gameId", gameIdInput.getText());
                    startActivity(certIntent);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.player_view, true);
        setButtonInfo(null, "战斗力查询", null);

        refreshListView = (PullToRefreshListView) findViewById(R.id.playerIdHistoryList);
        historyListView = refreshListView.getRefreshableView();
        historyListView.setHorizontalScrollBarEnabled(false);
        historyListView.setDivider(getResources().getDrawable(R.drawable.history_divider));
        // Only a pull from the top of the list calls onRefresh.
        refreshListView.setMode(Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(this);

        // Older platform versions require headers to be added before setAdapter. The adapter is
        // set later, by loadHistory in onStart.
        addSearchHeader();
        shareData = ShareDataUtil.getInstance();
        // With a cached list, the dialog is built at once and the list is refreshed silently with
        // no progress text. Without one, the load shows a message and builds the dialog in its
        // callback.
        JSONArray list = AppManager.getInstance().getAllServersList();
        if (list == null) {
            loadServers(true);
        } else {
            showServerList(list);
            loadServers(false);
            serverNameView.setEnabled(true);
        }
    }

    private void addSearchHeader() {
        ListView refreshListViewChild = historyListView;
        searchHeaderView = getLayoutInflater().inflate(R.layout.player_header, null);
        gameIdInput = (EditText) searchHeaderView.findViewById(R.id.playerGameIdInput);
        serverNameView = (TextView) searchHeaderView.findViewById(R.id.playerSetServer);
        serverNameView.setEnabled(false);
        refreshListViewChild.addHeaderView(searchHeaderView);
        refreshListViewChild.setOnItemClickListener(this);
        refreshListViewChild.setOnItemLongClickListener(this);
    }

    /**
     * Inflates a new dialog view and replaces servers and the adapter with the given list.
     */
    private void showServerList(JSONArray list) {
        serverDialogView = getLayoutInflater().inflate(R.layout.choose_server, null);
        serverListView = (ListView) serverDialogView.findViewById(R.id.chooseServerList);
        serverListView.setScrollingCacheEnabled(false);
        serverListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        serverListView.setScrollbarFadingEnabled(true);
        // Server rows share onItemClick with the history rows. The ServerAdapter type tells them
        // apart.
        serverListView.setOnItemClickListener(this);

        confirmButton = (Button) serverDialogView.findViewById(R.id.playerConfirmButton);
        confirmButton.setOnClickListener(this);

        servers = list;

        serverAdapter = new ServerAdapter(PlayerActivity.this, servers);
        serverListView.setAdapter(serverAdapter);
    }

    /**
     * loadNow true shows a progress message and builds the dialog from the result. With false, the
     * result is only stored and the dialog keeps the cached list.
     */
    private void loadServers(final boolean loadNow) {
        doAsyncTask(loadNow ? "正在加载服务器，请稍候..." : null, new Callable<JSONArray>() {
            @Override
            public JSONArray call() throws JSONException {
                // The response must be a JSON object with a "server" array. Otherwise call throws
                // JSONException.
                String sr = connServerForResult("/" + "Portal/p_lol_server_list");
                JSONObject ob = new JSONObject(sr);
                JSONArray serverJson = ob.getJSONArray("server");
                // 全区列表
                return serverJson;
            }
        }, new Callback<JSONArray>() {
            @Override
            public void onCallback(JSONArray result) {
                shareData.saveServerJson(result);
                if (loadNow) {
                    showServerList(result);
                }
                serverNameView.setEnabled(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The history list's adapter is wrapped in a HeaderViewListAdapter because a header was added.
     * The server list has no header, so it exposes the ServerAdapter directly.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        if (adapter instanceof ServerAdapter) {
            try {
                // No header in this list, so the position indexes servers directly.
                JSONObject isHot = servers.getJSONObject(position);
                // For example, server "12" named "Alpha" shows "[12] Alpha". Both keys are read
                // before anything is set, so a missing key changes nothing.
                serverNameView.setText("[" + isHot.getString("server") + "] " + isHot.getString("name"));
                serverId = isHot.getString("server");
                serverName = isHot.getString("name");
            } catch (Exception e) {
                e.printStackTrace();
            }
            serverDialog.dismiss();
        } else if (adapter instanceof HeaderViewListAdapter) {
            // The wrapping adapter subtracts the header offset. Position 0 is the header, whose
            // item is null, and the null check skips it.
            UserPlayInfo play = (UserPlayInfo) ((HeaderViewListAdapter) adapter).getItem(position);
            if (play != null) {
                // save is false, so looking up an entry again does not add a duplicate.
                queryPlayer(play.serverTag, play.gameId, false);
            }
        }
    }

    /**
     * Reloads the history from storage each time. The adapter is created and attached only once.
     */
    private void loadHistory() {
        playHistory = shareData.getSelectHistoryInfo();
        if (historyAdapter == null) {
            historyAdapter = new PlayHistoryAdapter(this);
            historyListView.setAdapter(historyAdapter);
        }
        historyAdapter.setData(playHistory);
    }

    /**
     * Removes the pressed entry and stores what remains. Returning true consumes the long press,
     * so no click follows.
     */
    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view, int position, long id) {
        parent.removeViewInLayout(view);
        Adapter _adapter = parent.getAdapter();
        UserPlayInfo item = (UserPlayInfo) _adapter.getItem(position);
        // Removes the first element that equals the item. Storage is written only if something was
        // removed.
        if (historyAdapter.getAdapterArray().remove(item)) {
            historyAdapter.notifyDataSetChanged();
            shareData.savePlayerInfo(historyAdapter.getAdapterArray());
        }
        return true;
    }

    private void saveHistory(String serverTag, String serverName, String gameId, ArrayList<UserPlayInfo> currArray,
            boolean dismiss) {
        // Nothing is saved unless the caller asked (dismiss) and server id, server name and game
        // ID are all non-empty.
        if (!dismiss || TextUtils.isEmpty(serverTag) || TextUtils.isEmpty(serverName) || TextUtils.isEmpty(gameId)) {
            return;
        }
        UserPlayInfo play = new UserPlayInfo(gameId, serverTag, serverName);
        if (currArray != null) {
            for (UserPlayInfo _play : currArray) {
                // An existing entry with the same nonzero id means the lookup is already stored,
                // so nothing is written.
                if (_play.id != 0 && _play.id == play.id) {
                    skipNextSave = false;
                    return;
                }
            }
            // When skipNextSave is set, the list is stored unchanged and the flag is cleared.
            if (!skipNextSave)
                currArray.add(play);
            else {
                skipNextSave = false;
            }
        } else {
            // A new list is made when no history was loaded. loadHistory below then points
            // playHistory at the stored copy.
            currArray = new ArrayList<UserPlayInfo>();
            currArray.add(play);
        }
        currArray.trimToSize();
        shareData.savePlayerInfo(currArray);
        // Reloading makes the adapter and playHistory reflect what was just stored.
        loadHistory();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // 刷新战斗力历史界面
        loadHistory();
        // The reload is synchronous, so the refresh indicator is dismissed at once.
        refreshListView.onRefreshComplete();
    }

    private void queryPlayer(String server, String gameId, boolean save) {
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(gameId)) {
            showToast("服务器或游戏ID为空，无法查询");
            return;
        }

        // Saves with the currently selected serverName even when server comes from a history
        // entry. History taps pass save false, so nothing is stored in that case.
        saveHistory(server, serverName, gameId, playHistory, save);

        // The timestamp makes each request URL different. gameId and server are joined into the
        // URL as they are.
        String url = GlobleVar.host("http://lolbox.duowan.com/phone/playerDetail.php?playerName=") + gameId + "&serverName="
                + server + "&" + "sn=" + server + "&" + "target=" + gameId + "&timestamp="
                + System.currentTimeMillis() + "&from=search&sk=123456";
        Intent webintent = new Intent(this, MyWebActivity.class);
        webintent.putExtra("title", "战斗力查询");
        webintent.putExtra("url", url);
        webintent.putExtra("back", false);
        startActivity(webintent);
    }

    @Override
    protected void onStart() {
        // Runs on every start, so after returning from the web or certificate screen the list
        // shows entries saved before leaving.
        loadHistory();
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
