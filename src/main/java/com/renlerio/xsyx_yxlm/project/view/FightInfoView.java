/*
 * Shows one fight entry as a card and routes its clicks. setData reads the JSON it is given and
 * hides the card when there is no "fighter" object. Otherwise it fills the credits,
 * room/start-time and description texts, rebuilds the member avatars through refreshMembers and
 * sets the apply/enter buttons through setStatue. onClick tells member avatars, which carry their
 * member JSON under R.id.tag_second, apart from the buttons, which have no such tag. The enter and
 * apply paths check login and team membership against teamLeaderUid and the teamMemberUids list
 * that refreshMembers builds. The click and apply handlers read fighterInfo, so setData with a
 * fighter object has to run first.
 */
package com.renlerio.xsyx_yxlm.project.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renlerio.xsyx_yxlm.base.JsonObjRequest;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.project.activity.fragment.ApplyReasonFrag;
import com.renlerio.xsyx_yxlm.project.activity.xiu.FightMembersActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.LoginActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.UserSpaceActivity;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own root, its three buttons and every member avatar, and as
 * the apply-reason callback that sends the signup request.
 */
public class FightInfoView extends RelativeLayout implements View.OnClickListener, ApplyReasonFrag.OnApplyClickListener {
    Button enterButton;
    FightViewClickListener clickListener;
    Context context;
    TextView creditsText;
    TextView descText;
    /**
     * Filled by ButterKnife.inject at the end of the constructor, not by findViewById, so it stays
     * null until that call.
     */
    @InjectView(R.id.fd_info_tv_time)
    TextView timeTV;
    Button applyButton;
    Button appliedButton;
    FlowLayout membersLayout;
    //缓存MemberView
    private ArrayList<ImageViewWithText> memberViews;
    private JSONObject fighterInfo;
    /**
     * Leader uid supplied by the caller; it is compared with the logged-in uid in both membership
     * checks.
     */
    private String teamLeaderUid;
    private JSONArray membersArray;
    /**
     * Uids of the shown members, cleared in setData and appended in refreshMembers; passed to
     * FightMembersActivity and used for the membership checks.
     */
    ArrayList<String> teamMemberUids;
    private JSONObject data;
    private ImageLoader imageLoader;
    /**
     * Session id from setData, sent only with the signup request; the click paths read the current
     * sid from UserManager instead.
     */
    private String sid;
    private RequestQueue requestQueue;
    /**
     * Created once and cleared on each send, so every request carries only the four current
     * params.
     */
    private ArrayMap<String, String> requestParams;

    public FightInfoView(Context context) {
        this(context, null, 0);
    }

    public FightInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FightInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Inflates list_fight directly into this layout, which is why the findViewById lookups
        // below find their children on this view.
        LayoutInflater.from(context).inflate(R.layout.list_fight, this);
        setId(R.id.lay_fight_root);
        // The root listens too, but it has no tag_second and matches no button id, so its clicks
        // fall through onClick with no effect.
        setOnClickListener(this);
        descText = (TextView) findViewById(R.id.fd_tv_desc);
        appliedButton = (Button) findViewById(R.id.fd_bt_applied);
        enterButton = (Button) findViewById(R.id.fd_bt_enter);
        applyButton = (Button) findViewById(R.id.fd_bt_apply);
        membersLayout = (FlowLayout) findViewById(R.id.fd_layout_members);
        creditsText = (TextView) findViewById(R.id.fd_info_tv_credits);
        appliedButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        enterButton.setOnClickListener(this);
        // Must come after inflation because timeTV is looked up among the inflated children.
        ButterKnife.inject(this);
        // Pads only the bottom edge, which spaces stacked cards apart.
        setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.global_padding));
    }

    /**
     * Rebuilds the avatar row from membersArray, reusing cached views by index and creating new
     * ones only past the cache size. Example: with 3 cached views and 5 members, views 0–2 are
     * reused and two new views are created for members 3 and 4. Each view gets its member JSON as
     * a tag, and the member's uid is appended to teamMemberUids.
     */
    private void refreshMembers() {
        membersLayout.removeAllViews();
        ImageViewWithText memberView = null;
        int len = membersArray != null ? membersArray.length() : 0;
        // With no members the row stays empty and teamMemberUids stays as setData left it.
        if (len == 0) {
            return;
        }
        if (memberViews == null) {
            memberViews = new ArrayList<>(len);
        }
        if (teamMemberUids == null) {
            teamMemberUids = new ArrayList<>(10);
        }
        int sizeViews = memberViews.size();
        JSONObject member;
        for (int i = 0; i < len; i++) {
            member = membersArray.optJSONObject(i).optJSONObject("member");
            // A member entry without a "member" object ends the loop, so the entries after it get
            // no avatar and no uid.
            if (member == null) {
                return;
            }
            if (i < sizeViews) {
                memberView = memberViews.get(i);
            } else {
                memberView = new ImageViewWithText(context, null, 0);
                memberViews.add(memberView);
                // Only newly created views get the listener; reused views kept it from when they
                // were made.
                memberView.setOnClickListener(this);
            }
            // onClick uses this tag to tell an avatar apart from a button.
            memberView.setTag(R.id.tag_second, member);
            memberView.refresh(member);
            membersLayout.addView(memberView, -2, -2);
            memberView.setTag(2131427451, member);
            teamMemberUids.add(member.optString("uid"));
        }
    }

    /**
     * Turns the fight status into the allowed action: 0 allows apply only, 1 allows enter only, 2
     * allows neither. Any other value, such as the -1 that setData passes when status is missing,
     * leaves both buttons as they were.
     */
    private void setStatue(int stature) {
        switch (stature) {
            case 0:
                applyButton.setEnabled(true);
                enterButton.setEnabled(false);
                break;
            case 1:
                applyButton.setEnabled(false);
                enterButton.setEnabled(true);
                break;
            case 2:
                applyButton.setEnabled(false);
                enterButton.setEnabled(false);
                break;
        }
    }

    @Override
    public void onApplyClick(String reason, String extra) {
        if (requestQueue == null) {
            requestQueue = AppMaster.INSTANCE.getQueue();
        }
        if (requestParams == null) {
            requestParams = new ArrayMap<>(5);
        } else {
            requestParams.clear();
        }
        requestParams.put("id", fighterInfo.optString("id"));
        requestParams.put("pos", "-1");
        requestParams.put("reason", reason);
        requestParams.put("sid", this.sid);
        // createXiuUrl builds the request URL from the "fighter_signup?" path and the params map.
        JsonObjRequest jsonObjRequest = new JsonObjRequest(GlobleVar.createXiuUrl("fighter_signup?", requestParams),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(jsonObjRequest);
        // Called on every send, like the other users of the shared queue.
        requestQueue.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        // Only member avatars set tag_second, so a null here means a button or the root was
        // clicked.
        Object tagFirst = v.getTag(R.id.tag_second);
        if (tagFirst == null) {
            switch (v.getId()) {
                // Opens the applicant list; the leader uid and the member uids are added only when
                // present, so the receiving activity may get neither.
                case R.id.fd_bt_applied: {
                    Intent intent = new Intent(context, FightMembersActivity.class);
                    intent.putExtra("fight_id", fighterInfo.optString("id"));
                    if (!TextUtils.isEmpty(teamLeaderUid)) {
                        intent.putExtra("team_leader_uid", teamLeaderUid);
                    }
                    if (teamMemberUids != null && !teamMemberUids.isEmpty()) {
                        intent.putExtra("team_members_uids", teamMemberUids);
                    }
                    context.startActivity(intent);
                }
                break;
                case R.id.fd_bt_enter: {
                    // An empty sid means no one is logged in, so the user is sent to login
                    // instead.
                    String sid = UserManager.getInstance(context.getApplicationContext()).getSid();
                    if (TextUtils.isEmpty(sid)) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    } else {
                        String uid = UserManager.getInstance(context.getApplicationContext()).getUid();
                        if (!TextUtils.isEmpty(uid)) {
                            // Enter goes to the listener only for the leader or a listed member;
                            // anyone else gets a "not in team" toast, and an empty uid does
                            // nothing.
                            if (TextUtils.equals(teamLeaderUid, uid) || (teamMemberUids != null && !teamMemberUids.isEmpty() && teamMemberUids.contains(uid))) {
                                if (clickListener != null) {
                                    clickListener.onFightClickListener(v, fighterInfo);
                                }
                            } else {
                                Toast.makeText(context.getApplicationContext(), "不在队伍中", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                break;
                case R.id.fd_bt_apply: {
                    String sid = UserManager.getInstance(context.getApplicationContext()).getSid();
                    if (TextUtils.isEmpty(sid)) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    } else {
                        String uid = UserManager.getInstance(context.getApplicationContext()).getUid();
                        if (!TextUtils.isEmpty(uid)) {
                            String tip = null;
                            // The reverse of enter: the leader gets the "already in queue" toast,
                            // a listed member gets "already a member", and only outsiders reach
                            // the listener. Example: uid "7", leader "3" and members ["5","7"]
                            // give the member toast.
                            if (TextUtils.equals(teamLeaderUid, uid)) {
                                tip = "已在队列中";
                            } else if (teamMemberUids != null && !teamMemberUids.isEmpty() && teamMemberUids.contains(uid)) {
                                tip = "已是队员";
                            } else {
                                if (clickListener != null) {
                                    clickListener.onFightClickListener(v, fighterInfo);
                                }
                            }
                            if (!TextUtils.isEmpty(tip)) {
                                Toast.makeText(context.getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                break;
            }
        } else {
            // Avatar click: opens that member's space when the tagged JSON has a non-empty uid.
            if (tagFirst instanceof JSONObject) {
                String uid = ((JSONObject) tagFirst).optString("uid");
                if (!TextUtils.isEmpty(uid)) {
                    Intent intent = new Intent(context, UserSpaceActivity.class);
                    intent.putExtra("uid", uid);
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Cancels pending avatar loads for the cached views, then drops the request queue (the
     * app-wide one, so it is not stopped) so the next send obtains a queue again.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (imageLoader != null && memberViews != null) {
            for (ImageViewWithText view : memberViews) {
                imageLoader.cancelDisplayTask(view.iv);
            }
        }
        if (requestQueue != null) {
            requestQueue = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        String info = "onWindowVisibilityChanged--" + visibility;
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Binds one entry and rewrites every text, so the card can be reused for other entries. A null
     * data keeps the previous contents on screen; data without "fighter" hides the card.
     */
    public void setData(ImageLoader imageLoader, JSONObject data, String sid, String teamLeaderUid) {
        this.imageLoader = imageLoader;
        this.data = data;
        this.sid = sid;
        this.teamLeaderUid = teamLeaderUid;
        // Clearing here keeps uids from an earlier entry out of the membership checks before
        // refreshMembers adds the new ones.
        if (teamMemberUids != null) {
            teamMemberUids.clear();
        }
        if (this.data != null) {
            fighterInfo = data.optJSONObject("fighter");
            if (fighterInfo == null) {
                setVisibility(View.GONE);
                return;
            }
            setVisibility(View.VISIBLE);
            membersArray = fighterInfo.optJSONArray("members");
            int needRuser = fighterInfo.optInt("member", 0);
            // Example: creditstype "A", usecredit 20 and member 5 give "A20秀豆/人,\t需要5名召唤师";
            // missing keys give "NULL" and 0.
            creditsText.setText(fighterInfo.optString("creditstype", "NULL") + fighterInfo.optInt("usecredit", 0) + "秀豆/人," + "\t需要" + needRuser + "名召唤师");
            // Game room and start time separated by a tab, each shown as "NULL" when missing.
            String timeString = String.format("%s\t%s", fighterInfo.optString("gameroom", "NULL"), fighterInfo.optString("gamestart", "NULL"));
            timeTV.setText(timeString);
            descText.setText(fighterInfo.optString("des", "无描述"));
            appliedButton.setText("已申请玩家");
            refreshMembers();
            // Runs after the members are rebuilt; a missing status falls back to -1 and leaves
            // both buttons unchanged.
            setStatue(fighterInfo.optInt("status", -1));
        }
    }

    public void setFightViewListener(FightViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives enter and apply clicks that passed the login and membership checks, with the button
     * that was pressed and the fight JSON.
     */
    public interface FightViewClickListener {
        void onFightClickListener(View view, JSONObject data);
    }
}
