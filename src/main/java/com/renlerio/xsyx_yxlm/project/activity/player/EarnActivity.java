/*
 * Earn-points screen that lists ad wall entries, shows the user's gold and today's remaining task
 * count, and reports share results. onCreate requests the task count when a session id exists,
 * which EarnActivity$2 stores in DateEnum. It then builds the ad wall rows from the list cached in
 * DateEnum, or requests that list behind a progress dialog through EarnActivity$1. Rows are tagged
 * with their action, and checkOtherClick opens the matching ad wall once a session id exists.
 * Share callbacks are relayed through UIHandler to handleMessage, which shows a toast.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.manager.AdWallManager;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.DateEnum;
import com.renlerio.xsyx_yxlm.project.activity.xiu.LoginActivity;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.project.global.WebViewActivity;
import com.renlerio.xsyx_yxlm.project.view.AdWallItemView;
import com.renlerio.xsyx_yxlm.request.AdWallInitRequest;
import com.renlerio.xsyx_yxlm.support.share.XSShare;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import m.framework.utils.UIHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EarnActivity extends BaseActivity implements Handler.Callback, PlatformActionListener {
    /**
     * Tag on every request queued here, which onStop uses to cancel them.
     */
    String tag = EarnActivity.class.getSimpleName();

    @InjectView(R.id.earn_chest)
    RatingBar chestRatBar;
    @InjectView(R.id.earn_golden)
    TextView goldenTV;
    @InjectView(R.id.earn_root)
    LinearLayout rootLL;

    UserManager userManager;
    private RequestQueue requestQueue;
    /**
     * Package-visible so EarnActivity$1 can hide it. onRestart reads isShowing to tell whether the
     * ad wall list is still pending.
     */
    ProgressDialog progressDialog;

    private JSONArray adwallArray;

    private AdWallManager adWallManager;

    private OnekeyShare oneKeyShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_earn, false);
        setButtonInfo("返回", "赚取积分", "任务说明");
        // inject must run after setContentLayout so the views it looks up exist.
        ButterKnife.inject(this);

        // Cancelable, so once the user dismisses it, isShowing is false and onRestart no longer
        // resends the list request.
        progressDialog = new ProgressDialog(EarnActivity.this);
        progressDialog.setCancelable(true);

        adwallArray = DateEnum.INSTANCE.adwallMap;
        // Only ad wall entries whose action appears in this resource array get a row.
        adwallActions = Arrays.asList(getResources().getStringArray(R.array
                .adwall_action_array));
        userManager = UserManager.getInstance(getApplicationContext());
        requestQueue = AppMaster.INSTANCE.getQueue();

        ArrayMap<String, String> params = new ArrayMap<String, String>();
        String sid = userManager.getSid();
        // Without a session id the counts are reset locally, with all tasks pending and none
        // finished, and no count request is sent.
        if (TextUtils.isEmpty(sid)) {
            DateEnum.INSTANCE.taskNum = DateEnum.INSTANCE.totalAdTask;
            DateEnum.INSTANCE.finishedAdTask = 0;
        } else {
            params.put("sid", sid);
            BaseObjRequest request = new BaseObjRequest(GlobleVar.createXiuUrl("consume_jinbi_tasknum?", params), new EarnActivity$2(this));
            requestQueue.add(request.setTag(tag));
        }

        // A cached list is drawn at once; otherwise the dialog stays up until EarnActivity$1 hides
        // it.
        if (adwallArray == null) {
            progressDialog.show();
            AdWallInitRequest request = new AdWallInitRequest(new EarnActivity$1(this));
            requestQueue.add(request.setTag(tag));
        } else {
            addAdWallItems(adwallArray);
        }
        requestQueue.start();

        // Uses the cached DateEnum counts. onResume and the task count response call this again.
        refreshGoldenText();

        adWallManager = new AdWallManager();
        adWallManager.init(EarnActivity.this);
        XSShare share = new XSShare();
        oneKeyShare = share.initOneKeyShare(true);
        // Registers this activity as the share callback, so onComplete, onError and onCancel below
        // receive results.
        oneKeyShare.setCallback(this);
    }

    @OnClick({R.id.earn_goexchange, R.id.topay_help})
    public void earnOnClick(View v) {
        Intent newIntent = null;
        // Any other id leaves newIntent null, and nothing is started.
        switch (v.getId()) {
            case R.id.earn_goexchange:
                newIntent = new Intent(EarnActivity.this, ExchangeActivity.class);
                break;
            case R.id.topay_help:
                newIntent = new Intent(this, WebViewActivity.class);
                newIntent.putExtra("url", GlobleVar.host("http://www.game-portal.example/client/html/taskshuoming.html"));
                newIntent.putExtra("title", "任务说明");
                break;
        }
        if (newIntent != null) this.startActivity(newIntent);
    }

    List<String> adwallActions;

    /**
     * 供广告墙初始化回调添加条目
     */
    static void showAdWallItems(EarnActivity activity, JSONArray jsonArray) {
        activity.addAdWallItems(jsonArray);
    }

    private void addAdWallItems(JSONArray jsonArray) {

        // Entries are read in array order and appended after the existing children of rootLL.
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            // An element that is not a JSON object throws, and that element is logged and skipped.
            try {
                JSONObject tempjsObj = jsonArray.getJSONObject(i);
                String tempStr = tempjsObj.optString("action");
                // Entries with an empty action, or one not listed in adwallActions, are skipped.
                if (!TextUtils.isEmpty(tempStr)) {
                    if (adwallActions.contains(tempStr)) {
                        AdWallItemView theChild = new AdWallItemView(EarnActivity.this);
                        // The action string becomes the tag that checkOtherClick later matches to
                        // an ad wall type.
                        theChild.setTag(tempStr);
                        theChild.refreshData(tempjsObj);
                        // The activity itself is the listener; it gets View.OnClickListener from
                        // BaseActivity, since this class does not declare it.
                        theChild.setOnClickListener(this);
                        // Each row spans the full width and takes its fixed height from the
                        // xs_10x17 dimension.
                        rootLL.addView(theChild, LinearLayout.LayoutParams.MATCH_PARENT,
                                getResources().getDimensionPixelSize(R.dimen.xs_10x17));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected final void checkOtherClick(View v) {
        // A click without a session id opens login and closes this screen instead of showing an ad
        // wall.
        if (TextUtils.isEmpty(userManager.getSid())) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            Object tag = v.getTag();
            if (tag != null && tag instanceof String) {
                String tagStr = (String) tag;

                // Tags are compared case-sensitively, and a tag that matches none of the five
                // names does nothing.
                if (TextUtils.equals("MiDi", tagStr)) {
                    adWallManager.showADWall(AdWallManager.ADType.MIDI);
                } else if (TextUtils.equals("Waps", tagStr)) {
                    adWallManager.showADWall(AdWallManager.ADType.WAPS);
                } else if (TextUtils.equals("YiJiFen", tagStr)) {
                    adWallManager.showADWall(AdWallManager.ADType.YIJIFEN);
                } else if (TextUtils.equals("JalvaTia", tagStr)) {
                    adWallManager.showADWall(AdWallManager.ADType.JalvaTia);
                } else if (TextUtils.equals("DianJoy", tagStr)) {
                    adWallManager.showADWall(AdWallManager.ADType.DianLe);
                }
            }
            String adwallKey = "adwall_" + tag;
        }
    }

    /**
     * Called from onCreate, onResume and the task count listener, so each call redraws from the
     * current UserManager and DateEnum state.
     */
    void refreshGoldenText() {
        // This default text stays when there is no session id, and the rating bar is then emptied.
        String text = "多个任务未完成";
        goldenTV.setText(text);
        if (TextUtils.isEmpty(userManager.getSid())) {
            chestRatBar.setRating(0f);
        } else {
            String jinbi = "0";
            JSONObject obj = userManager.getUserInfoObj();
            if (obj != null) {
                // The gold balance comes from the cached user info; missing info or a missing key
                // shows 0.
                jinbi = obj.optString("jinbi", "0");
            }
            // For example, jinbi 120 and taskNum 3 give "120,\t还有3个任务未完成"; a taskNum of 0 or below
            // uses the all-done text.
            if (DateEnum.INSTANCE.taskNum > 0) {
                text = jinbi + ",\t还有" + DateEnum.INSTANCE.taskNum + "个任务未完成";
            } else {
                text = jinbi + ",\t今日任务已完成";
            }
            goldenTV.setText(text);
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, picking up a new session or updated user info.
        refreshGoldenText();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        adWallManager.destroy();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // A cancelled ad wall request leaves the dialog showing, and that is what onRestart
        // checks.
        requestQueue.cancelAll(tag);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The dialog is still shown while the ad wall list has not arrived, so send it again.
        if (progressDialog.isShowing()) {
            AdWallInitRequest request = new AdWallInitRequest(new EarnActivity$1(this));
            requestQueue.add(request.setTag(tag));
        }
    }


    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        // Each share callback maps its outcome to a what code (1 for success, -1 for error, 0 for
        // cancel) and puts the platform name in obj.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = platform.getName();
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Message msg = new Message();
        msg.what = -1;
        msg.obj = platform.getName();
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = platform.getName();
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message message) {

        // Codes other than 0, 1 and -1 show nothing but still report the message as handled.
        switch (message.what) {
            case 0://取消
                showToast("取消分享");
                break;
            case 1://成功
                showToast("分享成功");
                break;
            case -1://失败
                showToast("分享失败");
                break;
        }
        return true;
    }

}
