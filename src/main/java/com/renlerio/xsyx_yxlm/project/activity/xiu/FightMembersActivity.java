/*
 * Shows the members signed up for one fight in a pull-to-refresh list and lets the user agree to,
 * delete or complain about a tapped member. onRefresh resets page to 1 and onLastItemVisible
 * increments it; both call loadMembers, whose listener $1 replaces or appends rows depending on
 * the page. onResume derives isOwner and isParticipant from the stored uid, and these flags gate
 * the popup actions. A successful agree or delete reloads from page 1, and onStop cancels tagged
 * requests.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.adapter.FightMemberAdapter;
import com.renlerio.xsyx_yxlm.project.async.FightMemberRequest;
import com.renlerio.xsyx_yxlm.project.bean.FightMember;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.project.global.PostActivity;
import com.renlerio.xsyx_yxlm.project.view.FightActionsPopup;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshBase;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 约战成员列表，可同意、删除或投诉成员
 *
 */
public class FightMembersActivity extends BaseActivity implements AdapterView.OnItemClickListener, FightActionsPopup.OnPopuClick, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {
    PullToRefreshListView pullListView;
    private ListView listView;
    FightMemberAdapter adapter;
    private RequestQueue requestQueue;
    /**
     * Tag put on every member-list request so onStop can cancel the ones still pending.
     */
    String requestTag = "FightMemberActivity";
    private FightActionsPopup actionsPopup;
    private UserManager userManager;
    private FightMember selectedMember;
    String targetName;
    String fightId;
    String teamLeaderUid;
    ArrayList<String> teamMemberUids;
    /**
     * 1-based page placed in the request URL; $1 reads it to choose between replacing and
     * appending rows.
     */
    int page = 1;
    /**
     * Recomputed in onResume: owner gates agree and delete, and owner or participant gates
     * complaints.
     */
    boolean isOwner = false, isParticipant = false;
    String myUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getStringArrayListExtra yields null when the extra is absent, which onResume checks
        // before using the list.
        Intent intent = getIntent();
        this.fightId = intent.getStringExtra("fight_id");
        this.teamLeaderUid = intent.getStringExtra("team_leader_uid");
        this.teamMemberUids = intent.getStringArrayListExtra("team_members_uids");
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_fight_member_list);
        setButtonInfo("返回", "约战成员", null);

        pullListView = (PullToRefreshListView) this.findViewById(R.id.listview);
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = pullListView.getRefreshableView();
        pullListView.setOnRefreshListener(this);
        pullListView.setOnLastItemVisibleListener(this);
        listView.setOnItemClickListener(this);

        adapter = new FightMemberAdapter(this, null);
        listView.setAdapter(adapter);

        requestQueue = AppMaster.INSTANCE.getQueue();
        userManager = UserManager.getInstance(this.getApplicationContext());

        onRefresh(pullListView);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        Adapter adapter = (Adapter) adapterview.getAdapter();
        Object obj = adapter.getItem(i);
        // A tap on anything that isn't a FightMember clears selectedMember, so every popup action
        // then does nothing, though the popup still opens.
        if (obj != null && obj instanceof FightMember) {
            selectedMember = (FightMember) obj;
            targetName = selectedMember.username;
        } else {
            selectedMember = null;
        }
        if (actionsPopup == null) {
            actionsPopup = new FightActionsPopup(this);
            actionsPopup.onPopuClick = this;
        }
        // A y offset of minus the row's height puts the popup's top at the row's top, covering the
        // tapped row instead of sitting below it.
        actionsPopup.showAsDropDown(view, 0, -view.getHeight());
    }

    /**
     * 末尾自动加载
     */
    @Override
    public void onLastItemVisible() {
        // Page advances before loadMembers builds the URL, so after page 1 this requests page 2,
        // and $1 appends the result.
        page++;
        loadMembers();
    }

    /**
     * @param action 0 同意，1 删除，2 投诉
     */
    @Override
    public void onPopupClick(View anchorView, int action) {
        if (selectedMember != null) {
            switch (action) {
                case 0:
                    if (isOwner) {// 同意
                        // On a "success" reply $3 reloads the list from page 1; $4 ignores errors.
                        // Delete below is handled the same way through $5 and $6.
                        requestQueue.add(userManager.agreeFight(selectedMember.id, new FightMembersActivity$3(this), new FightMembersActivity$4(this)));
                        requestQueue.start();
                    } else {
                        showToast("只有发起人有此权限");
                    }

                    break;

                case 1:// 拒绝，删除
                    if (isOwner) {
                        requestQueue.add(userManager.deleteMember(selectedMember.id, new FightMembersActivity$5(this), new FightMembersActivity$6(this)));
                        requestQueue.start();
                    } else {
                        showToast("只有发起人有此权限");
                    }
                    break;
                case 2:
                    if (isOwner || isParticipant) {
                        // Complaints need a session id as well as a role; without one only a login
                        // prompt is shown.
                        if (TextUtils.isEmpty(userManager.sid)) {
                            showToast("请登录后操作");
                        } else {
                            // Opens PostActivity with type TS and complainType sign, the member id
                            // as postId, and a title of 投诉 followed by a tab and the username.
                            Intent intent = new Intent(this, PostActivity.class);
                            intent.putExtra("type", "TS");
                            intent.putExtra("postId", selectedMember.id);
                            intent.putExtra("title", "投诉\t" + targetName);
                            intent.putExtra("complainType", "sign");
                            startActivity(intent);
                        }
                    } else {
                        showToast("只有参与者有此权限");
                    }
                    break;
            }
        }
    }

    /**
     * 下拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Shows the indicator even when called from code, as on the first load from onCreate or
        // after an agree or delete.
        pullListView.setRefreshing();
        page = 1;

        loadMembers();// 刷新请求
    }

    private void loadMembers() {
        // Path is fighter_signlist/{fightId}/{page}, so fight 42 at page 2 gives
        // fighter_signlist/42/2, which is passed to GlobleVar.createXiuUrl.
        FightMemberRequest request = new FightMemberRequest(GlobleVar.createXiuUrl("fighter_signlist/" + fightId + "/" + page), new FightMembersActivity$1(this), new FightMembersActivity$2(this));
        requestQueue.add(request.setTag(requestTag));

        requestQueue.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        myUid = userManager.getUid();
        // No leader uid, or no stored uid, gives no role. Matching the leader uid makes the user
        // owner only, and appearing in the member uids makes the user a participant. Any other
        // case gives no role.
        if (TextUtils.isEmpty(teamLeaderUid)) {
            isOwner = false;
            isParticipant = false;
        } else if (!TextUtils.isEmpty(myUid)) {
            if (TextUtils.equals(myUid, teamLeaderUid)) {
                isOwner = true;
                isParticipant = false;
            } else {
                if (teamMemberUids != null && !teamMemberUids.isEmpty()) {
                    if (teamMemberUids.contains(myUid)) {
                        isOwner = false;
                        isParticipant = true;
                    } else {
                        isOwner = false;
                        isParticipant = false;
                    }
                } else {
                    isOwner = false;
                    isParticipant = false;
                }
            }
        } else {
            // Reached when a leader uid is known but no uid is stored, so the prompt appears on
            // every resume until login.
            showToast("请登录后操作");
            isOwner = false;
            isParticipant = false;
        }
    }

    @Override
    protected void onStop() {
        // Cancelling tagged requests before stopping means their listeners aren't delivered to a
        // stopped activity.
        requestQueue.cancelAll(requestTag);
        super.onStop();
    }
}
