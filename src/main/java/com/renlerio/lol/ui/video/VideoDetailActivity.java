/*
 * Video detail screen that plays a video inline, lists its comments in a pull-to-refresh list, and
 * handles likes, favourites, sharing, downloads and replies. onCreate reads the video id, optional
 * JSON data and optional URL from the intent. It then wires the player listeners, loads comment
 * page 1 and the detail record, and, when no URL was given, starts a URL lookup for the default
 * hd2 type. Lookups run through VideoUrlHandler and return in $21$1, which caches the URL and
 * calls playVideo; playVideo either plays it or, when needDownload is set, downloads it. onPause
 * saves progress, reports votes and unregisters the network receiver that onResume registers.
 */
package com.renlerio.lol.ui.video;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lib.basic.http.XSHttpClient;
import com.lib.basic.utils.Utils;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshBase;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.ad.InterADMGR;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.DateEnum;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.bean.Video;
import com.renlerio.lol.db.SQLManager;
import com.renlerio.xsyx_yxlm.db.VideoDao;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.ShareDataUtil;
import com.renlerio.lol.ui.global.CommentaryListAdapter;
import com.renlerio.lol.ui.global.ReviewDialog;
import com.renlerio.lol.ui.listener.OnViewListener;
import com.renlerio.xsyx_yxlm.project.main.LoginAndRegisActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.ChatActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.UserSpaceActivity;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.xsyx_yxlm.support.downloadVideo.DownloadInfo;
import com.renlerio.xsyx_yxlm.support.downloadVideo.VideoDownloadMaster;
import com.renlerio.xsyx_yxlm.support.other.HorizontalPopup;
import com.renlerio.xsyx_yxlm.support.share.XSShare;
import com.renlerio.xsyx_yxlm.R;
import com.xs.libijkplayer.widget.IjkVideoView;
import com.xs.libijkplayer.widget.XSMediaController;
import com.talrovo.InstAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频详情界面
 */
public class VideoDetailActivity extends BaseActivity
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener<ListView>, OnViewListener, HorizontalPopup.OnPopuClick {
    @InjectView(R.id.g_ptr_listview)
    PullToRefreshListView ptrLV;

    /**
     * Shared client from AppManager. Comment and reply requests use tag, the vote report uses tag
     * plus _ding, and the detail request uses requestTag.
     */
    XSHttpClient httpClient;

    ListView commentListView;
    CommentaryListAdapter commentAdapter;

    CheckedTextView likeCtv, dislikeCtv;
    ImageButton downloadBtn, favBtn;
    @InjectView(R.id.act_video_detail_edit)
    TextView reviewTV;

    LinearLayout adLayout, fastReviewLayout;
    RelativeLayout adInfoLayout;
    TextView titleTv;

    ImageButton backBtn;
    Spinner resolutionSpinner;
    PopupWindow typePopup;

    InstAdView instAdView;
    View titleBar;

    IjkVideoView videoView;
    /**
     * Parsed from the intent's data extra; it stays null when the extra is missing or not valid
     * JSON, and then the counts stay 0 and downloads get a placeholder title.
     */
    JSONObject videoData;

    /**
     * 并非,下载后更改为本地的路径
     */
    String onlineVideoUrl,otherPlayUrl;
    /**
     * 视频图片
     */
    String picUrl;

    /**
     * Label picked in the download type popup; startDownload appends it to the download title.
     */
    String selectedTypeName;
    /**
     * Video的id
     */
    String videoId, videoTitle, commentTargetId;
    /**
     * Detail record stored by $14. It is null until that request succeeds, and share taps do
     * nothing while it is null.
     */
    Video video;
    //视频首图
    @InjectView(R.id.act_video_detail_video_view_iv)
    ImageView videoIV;
    @InjectView(R.id.act_video_detail_video_start_iv)
    ImageView startIV;

    OnekeyShare shareDialog;
    ShareDataUtil shareDataUtil;
    boolean videoStarted;
    private boolean hasResumed = false;
    private boolean isFullScreen = true;
    boolean isWifi;
    boolean initialized = false;
    int playStage = -1;
    /*========视频分辨率标记==============*/
    final String flvType = "flv";
    final String mp4Type = "mp4";
    final String hd2Type = "hd2";
    /**
     * Type keys used by urlCache and VideoUrlHandler; selectVideoType maps the localized spinner
     * labels to flv, mp4 and hd2, and hd2 is the type loaded first.
     */
    final String defaultType = hd2Type;

    final int firstTypeIndex = 1;
    final int secondTypeIndex = 2;

    /**
     * 对应资源类型:0flv，1Mp4,2H-MP4
     */
    int selectedResolution=secondTypeIndex;

    /**
     * 1 only sets the player's path without starting it, and 2 saves the position, switches the
     * path and starts. The start icon and the resolution spinner set 2, and nothing here sets it
     * back to 1. Any other value makes playVideo do nothing.
     */
    int playMode = 1;

    View[] actionViews = new View[3];
    /**
     * pageNum starts at 1, is reset by onRefresh and grows in onLastItemVisible. dingIsNew becomes
     * 1 when dingMap had no vote for this video at creation. playerHeight is the inline player
     * height, 3/5 of the screen width.
     */
    int likeNum, unlikeNum, pageNum = 1,
            lastVisibleIndex, dingIsNew, currentCommentIndex,
            likeState = 0,
            unusedCounter = 0, videoWidth, videoHeight,
            /**
             * 非全屏时的视频高度
             */
            playerHeight;

    /**
     * 0 means not favourited and 1 means saved; it always starts at 0, since the database is not
     * read on creation.
     */
    int favState;
    /**
     * pitch2 dimension in pixels; it sets the comment list side padding (twice this value) and the
     * spinner row height (16 times).
     */
    int itemPadding;
    /**
     * needDownload makes the next playVideo download instead of play. isLoadingUrl blocks a second
     * lookup until $21$1 clears it.
     */
    boolean needDownload, isLoadingUrl;

    VideoUrlHandler videoUrlHandler;
    /**
     * 最近一次的视频质量的类型
     */
    String lastVideoType, videoExt = "m3u8";

    private ProgressDialog progressDialog;

    /**
     * Tag for comment list and reply requests; onStop cancels requests by this tag.
     */
    final String tag = "VideoDetailActivity";
    /**
     * 每种视频类型对应的视频地址
     */
    ArrayMap<String, String> urlCache = new ArrayMap<String, String>(5);

    String globalToken, userSid, dataJson;

    IntentFilter networkFilter;
    BroadcastReceiver networkReceiver;

    String[] shareMenuItems = {"发消息", "访问空间", "回复此评论"};
    /**
     * Set by onItemClick; onPopupClick reads it directly, so a popup event needs a tapped comment
     * first.
     */
    Commentary selectedCommentary;
    TextView[] popupItems = new TextView[5];
    InterADMGR interAdMgr;
    /**
     * Starts at 0, which passes the replyId >= 0 check in sendReply, so replyid=0 is sent until a
     * comment is picked through onItemClick or the popup.
     */
    int replyId;
    /**
     * Views that full screen hides; setToolbarVisibility builds the list on first use and
     * onDestroy clears it.
     */
    List<View> hiddenViews;

    /**
     * Comment popup actions. 0 opens a chat with the commenter after a login check, 1 opens the
     * commenter's space, and 2 only stores the reply target without opening the review dialog.
     * Other codes do nothing.
     */
    @Override
    public final void onPopupClick(View v, int eventType) {
        Intent intent = null;
        int uid = selectedCommentary.userUid;
        String username = selectedCommentary.userName;
        switch (eventType) {
            case 0:
                // When checkLogin fails, intent stays null and no activity starts.
                if (UserManager.getInstance(this).checkLogin(this)) {
                    intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("uid", String.valueOf(uid));
                    intent.putExtra("username", username);
                }
                break;
            case 1:
                intent = new Intent(this, UserSpaceActivity.class);
                intent.putExtra("uid", String.valueOf(uid));
                intent.putExtra("type", 10);
                break;
            case 2:
                replyId = selectedCommentary.commentId;
                commentTargetId = videoId;
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Routes events from child views. A fast-reply send passes its content to sendReply, and an
     * avatar tap with a positive user_uid opens that user's space. Events without a bundle are
     * ignored.
     */
    @Override
    public final void onViewEvent(View v, int action, Bundle data) {
        switch (v.getId()) {
            case R.id.fragment_fast_review_send_iv://快速回复事件
                if (data != null) {
                    String inStr = data.getString("content");
                    sendReply(inStr);
                }
                break;
            case R.id.view_comment_user_icon_iv:
                if (data != null) {
                    int uid = data.getInt("user_uid");
                    // getInt returns 0 for a missing key, which fails this check.
                    if (uid > 0) {
                        Intent intent = new Intent(this, UserSpaceActivity.class);
                        intent.putExtra("uid", String.valueOf(uid));
                        intent.putExtra("type", 10);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * The other-player icon hands the URL to an external video app. The start icon hides itself
     * and the cover image, then plays inline.
     */
    @OnClick({R.id.act_video_detail_video_start_iv, R.id.act_video_detail_other_videoplay_iv})
    public void videoDetailOnClick(View v) {
        switch (v.getId()) {
            case R.id.act_video_detail_other_videoplay_iv://视频播放
                Intent mIntent = new Intent();
                mIntent.setAction(Intent.ACTION_VIEW);
                // onlineVideoUrl wins over otherPlayUrl; with neither set the intent is sent
                // without data, and the missing-handler case is caught below.
                if(!TextUtils.isEmpty(onlineVideoUrl)){
                    mIntent.setDataAndType(Uri.parse(onlineVideoUrl), "video/*");
                }else if(!TextUtils.isEmpty(otherPlayUrl)){
                    mIntent.setDataAndType(Uri.parse(otherPlayUrl), "video/*");
                }
                try {
                    startActivity(mIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    showToast("未发现其它播放器");
                }
                break;
            case R.id.act_video_detail_video_start_iv:
                v.setVisibility(View.GONE);
                videoStarted = true;
                playMode=2;
                // A given URL plays at once. Otherwise, with no otherPlayUrl, an hd2 lookup
                // starts, and since playMode is now 2 the result is played and started by
                // playVideo.
                if(!TextUtils.isEmpty(onlineVideoUrl)){
                    videoIV.setVisibility(View.GONE);
                    videoView.setVideoPath(onlineVideoUrl);
                    videoView.start();
                }else if(TextUtils.isEmpty(otherPlayUrl)){
                    playStage=0;
                    videoIV.setVisibility(View.GONE);
                    selectVideoType(defaultType);
                }else{
                    videoIV.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Posts a comment or reply on videoId. It returns without a comment target, and without a
     * session id it shows a login prompt and opens the login screen instead. The result goes to
     * $9, which reloads page 1.
     */
    void sendReply(String content) {
        if (TextUtils.isEmpty(commentTargetId)) {
            return;
        }
        userSid = UserManager.getInstance(getApplicationContext()).getSid();
        if (TextUtils.isEmpty(userSid)) {
            showToast(getString(R.string.toast_prompt_to_login));
            Intent intent = new Intent(this, LoginAndRegisActivity.class);
            startActivity(intent);
            return;
        }
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        // Common params go in first, so sid, replyid, content and id replace any common keys with
        // the same names.
        params.putAll(UrlUtils.getCommonParams());
        params.put("sid", userSid);
        if (replyId >= 0) {
            params.put("replyid", replyId + "");
        }
        params.put("content", content);
        // The posted id is always videoId; commentTargetId only decides whether a post is made at
        // all.
        params.put("id", videoId);

        String url = UrlUtils.getUrl("Comment/article_comment_add", false);
        httpClient.send(url, params, tag, new VideoDetailActivity$9(this));
    }

    /**
     * Shows the review dialog. Typed text reaches sendReply through $12, and dismissal hides the
     * keyboard 500 ms later through $11 and $13.
     */
    private void showReviewDialog() {
        ReviewDialog reviewDialog = new VideoDetailActivity$11(this);
        reviewDialog.callBackHandler = new VideoDetailActivity$12(this);
        reviewDialog.show(getSupportFragmentManager(), "review");
    }

    /**
     * Click handler for the views that use this activity as listener. Every case except an already
     * checked like or dislike falls through to BaseActivity.checkOtherClick after the switch.
     */
    @Override
    protected void checkOtherClick(View view) {
        switch (view.getId()) {
            case R.id.video_title_back_tv:
                goBack();
                break;
            case R.id.video_title_menu_tv:
                Intent intent = new Intent(this, VideoDownloadActivity.class);
                startActivity(intent);
                break;
            case R.id.act_video_detail_share_imbtn:
                // Share taps wait for the detail record from $14. The share dialog is built once,
                // then refilled with the current cover, title and site URL each time.
                if (video != null) {
                    if (shareDialog == null) {
                        XSShare xsShare = new XSShare();
                        shareDialog = xsShare.initOneKeyShare(false);
                    }
                    shareDialog.setImageUrl(video.icoUrl);
                    shareDialog.setTitle(videoTitle);
                    shareDialog.setText(videoTitle);
                    if (!TextUtils.isEmpty(video.siteUrl)) {
                        shareDialog.setSiteUrl(video.siteUrl);
                        shareDialog.setTitleUrl(video.siteUrl);
                    }
                    shareDialog.show(this);
                }
                break;
            // The review dialog opens only when checkLogin passes; the prepared bundle is not
            // handed to the dialog.
            case R.id.act_video_detail_edit:
                UserManager userManager = UserManager.getInstance(getApplicationContext());
                if (userManager.checkLogin(this)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("hint", getString(R.string.write_idea));
                    bundle.putString("id", commentTargetId);
                    showReviewDialog();
                }
                break;
            // Looks up the download table by numeric video id; any matching row counts as an
            // existing task, so the type popup opens only for videos with no row.
            case R.id.act_video_detail_download_iv: {
                boolean hasTask = false;
                String[] columns = new String[]{
                        VideoDao.VideoEnum.DB_ID.str,
                        VideoDao.VideoEnum.VIDEO_ID.str,
                        VideoDao.VideoEnum.STATUE.str};
                int videoID;
                // A non-numeric videoId is queried as -1.
                try {
                    videoID = Integer.parseInt(videoId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    videoID = -1;
                }
                String selection =
                        VideoDao.VideoEnum.VIDEO_ID.str + "=" + videoID;
                Cursor cursor = VideoDownloadMaster.getInstance().getVideoDao().query(columns, selection, null);
                if (cursor.moveToFirst()) {
                    int statueIndex = cursor.getColumnIndex(VideoDao.VideoEnum.STATUE.str);
                    if (statueIndex >= 0) {
                        // Status 2 gets the already-downloaded toast and any other status the
                        // in-queue toast. A row without the status column shows no toast but still
                        // blocks a new task.
                        if (cursor.getInt(statueIndex) == 2) {
                            showToast("此视频已下载");
                        } else {
                            showToast("此视频已在下载任务中");
                        }
                    }
                    hasTask = true;
                }
                if (!hasTask) {
                    showTypePopup(view);
                }
                break;
            }
            // A like tap on an unchecked like adjusts the counts from the app-wide dingMap: no
            // entry adds a like, -1 moves a vote from dislike to like, and 1 changes nothing. For
            // example, likeNum 5 and unlikeNum 3 with entry -1 become 6 and 2. A tap on an already
            // checked like returns at once.
            case R.id.act_video_detail_shuang_ctv:

                if (!this.likeCtv.isChecked()) {
                    likeState = 1;
                    this.likeCtv.setChecked(true);
                    dislikeCtv.setChecked(false);
                    HashMap<String, Integer> map = AppManager.getInstance().dingMap;
                    Integer integer = map.get(this.videoId);
                    if (integer == null) {
                        likeNum++;
                    } else {
                        switch (integer.intValue()) {
                            case 1:
                                break;
                            case -1:
                                unlikeNum--;
                                likeNum++;
                                break;
                        }
                    }
                    // dingMap is shared app-wide, so onCreate restores this choice when the video
                    // is opened again.
                    map.put(videoId, integer = 1);
                } else {
                    return;
                }
                this.likeCtv.setText(likeNum + "");
                dislikeCtv.setText(unlikeNum + "");
                AppManager.getInstance().animateView(view, 200L);
                break;
            // Mirrors the like branch: no entry adds a dislike, 1 moves a vote from like to
            // dislike, and -1 changes nothing; an already checked dislike returns at once.
            case R.id.act_video_detail_keng_ctv:
                if (!dislikeCtv.isChecked()) {
                    likeState = -1;
                    this.likeCtv.setChecked(false);
                    dislikeCtv.setChecked(true);
                    HashMap<String, Integer> map = AppManager.getInstance().dingMap;
                    Integer integer = map.get(this.videoId);
                    if (integer == null) {
                        unlikeNum++;
                    } else {
                        switch (integer.intValue()) {
                            case 1:
                                unlikeNum++;
                                likeNum--;
                                break;
                            case -1:
                                break;
                        }
                    }
                    map.put(videoId, integer = -1);
                } else {
                    return;
                }
                this.likeCtv.setText(likeNum + "");
                dislikeCtv.setText(unlikeNum + "");
                AppManager.getInstance().animateView(view, 200L);
                break;
            // The icon turns checked only when saveFavorite returns a result of 0 or more.
            // Unfavouriting resets the icon before the delete and ignores its result.
            case R.id.act_video_detail_fav_imbtn:
                if (favState == 0) {
                    if (saveFavorite() > -1) {
                        favState = 1;
                        favBtn.setImageResource(R.drawable.ic_video_fav_checked);
                    }
                } else {
                    favState = 0;
                    favBtn.setImageResource(R.drawable.ic_fav_gray);
                    removeFavorite();
                }
                break;
            case R.id.act_video_detail_adinstview:
                instAdView.hide();
                break;
            // The back arrow on the player toggles between inline and full screen, then hides
            // itself.
            case R.id.act_video_detail_back_imgbtn:
                toggleOrientation();
                view.setVisibility(View.GONE);
                break;
            // Rows of the download type popup share this id. The row text becomes the type,
            // needDownload sends the next URL to a download, and the popup closes. With a cached
            // URL the download starts at once; otherwise it starts when $21$1 receives the URL.
            case R.id.view_id_1:
                if (view instanceof TextView) {
                    selectedTypeName = "" + ((TextView) view).getText();
                    needDownload = true;
                    selectVideoType(selectedTypeName);
                    if (typePopup != null && typePopup.isShowing()) {
                        typePopup.dismiss();
                    }
                }
                break;
            // Closing the inline ad also resumes the player.
            case R.id.adinst_close_iv:
                instAdView.hide();
                if (videoView != null) {
                    videoView.start();
                }
                break;
        }
        super.checkOtherClick(view);
    }

    /**
     * Deletes this video's fav_table row in the lol_sd database and returns the number of rows
     * deleted. An empty, non-numeric or non-positive id shows an error toast and returns -1.
     */
    private long removeFavorite() {
        long result = -1;
        int videoIDInt;
        if (TextUtils.isEmpty(videoId)) {
            showToast("ERROR,videoId=null");
        } else {
            try {
                videoIDInt = Integer.parseInt(videoId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                videoIDInt = -1;
            }
            if (videoIDInt > 0) {
                SQLManager lol_sdDB = AppManager.getInstance().getDatabase("lol_sd");
                int count = lol_sdDB.delete("fav_table", "id=" + videoIDInt);
                lol_sdDB.close();
                return count;
            } else {
                showToast("ERROR,id=" + videoIDInt);
            }

        }
        return result;
    }

    /**
     * Stores the intent JSON with the current vote state and counts under the numeric video id
     * with type 2, inserting or updating the row. It returns the database result, or -1 after an
     * error toast for a bad id.
     */
    private long saveFavorite() {
        //收藏数据
        int videoIDInt;
        long result = -1;
        if (TextUtils.isEmpty(videoId)) {
            showToast("ERROR,videoId=null");
        } else {
            try {
                videoIDInt = Integer.parseInt(videoId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                videoIDInt = -1;
            }
            if (videoIDInt > 0) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("id", videoIDInt);
                contentValues.put("content", dataJson);
                contentValues.put("like_statue", likeState);
                contentValues.put("like_num", likeNum);
                contentValues.put("unlike_num", unlikeNum);
                contentValues.put("type", 2);
                SQLManager sqlManager = AppManager.getInstance().getDatabase("lol_sd");
                result = sqlManager.saveOrUpdate("fav_table", contentValues, "id=" + videoIDInt, null);
            } else {
                showToast("ERROR,id=" + videoIDInt);
            }
        }
        return result;
    }

    /**
     * Shows or hides the fast-review bar and the title bar together.
     */
    private void setToolbarVisibility(int visibility) {
        if (hiddenViews == null || hiddenViews.isEmpty()) {
            hiddenViews = new ArrayList<View>(6);
            hiddenViews.add(fastReviewLayout);
            // The title bar is looked up in layout, the content root inherited from BaseActivity.
            hiddenViews.add(layout.findViewById(R.id.title_bar));
        }
        for (View v : hiddenViews) {
            v.setVisibility(visibility);
        }
    }

    /**
     * Back handling. In full screen, meaning the player height is MATCH_PARENT, it returns to
     * portrait and the inline player where the branches apply and shows the toolbars again.
     * Otherwise the activity finishes.
     */
    @Override
    public void goBack() {
        boolean isFullscreen;
        isFullscreen = videoView.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT;
        int ori = getRequestedOrientation();
        // Any requested orientation other than unspecified or landscape counts as portrait, for
        // example SCREEN_ORIENTATION_PORTRAIT.
        boolean isPortrait = ori != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                && ori != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (isFullscreen) {
            // A video taller than wide, or a screen not in portrait, is switched to portrait at
            // playerHeight.
            if (videoWidth > 0 && videoHeight > 0 && videoHeight > videoWidth) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                videoView.getLayoutParams().height = playerHeight;
                videoView.requestLayout();
            } else if (!isPortrait) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                videoView.getLayoutParams().height = playerHeight;
                videoView.requestLayout();
            }
            setToolbarVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    /**
     * Title bar events: code 1 finishes the activity, and any other code opens the download list.
     */
    @Override
    protected void handleTitleButton(int eventCode) {
        if (eventCode == 1) {
            finish();
        } else {
            Intent intent = new Intent(this, VideoDownloadActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String logSb = "BaseActivityonConfigurationChanged_";
        logSb = logSb + newConfig.orientation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on while this window is shown.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        // The video id is also the default comment target. With no id only a toast appears and
        // setup continues, so later requests carry a null id.
        commentTargetId = videoId = intent.getStringExtra("videoId");
        onlineVideoUrl = intent.getStringExtra("online_video_url");
        if (TextUtils.isEmpty(videoId)) {
            showToast("未获取到视频ID");
        } else {
            dataJson = intent.getStringExtra("data");
            // The data extra supplies the title and cover URL; invalid JSON leaves videoData null.
            if (!TextUtils.isEmpty(dataJson)) {
                try {
                    videoData = new JSONObject(dataJson);
                    videoTitle = videoData.optString("title");
                    picUrl = videoData.optString("icoUrl");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The intent is read before super.onCreate; views exist only after setView and
        // ButterKnife.inject below.
        super.onCreate(savedInstanceState);
        setView(R.layout.act_video_detail, true);
        hideTitleView();
        // Fills ptrLV, reviewTV, startIV and videoIV through the generated injector; those fields
        // are null before this call.
        ButterKnife.inject(this);
        layout.setBackgroundColor(0xff000000);
        isWifi = AppManager.getInstance().isWifi();
        reviewTV.setOnClickListener(this);

        titleTv = (TextView) findViewById(R.id.video_title_tv);
        backBtn = (ImageButton) findViewById(R.id.act_video_detail_back_imgbtn);
        adInfoLayout = (RelativeLayout) findViewById(R.id.video_ad_info_root_layout);
        adLayout = (LinearLayout) findViewById(R.id.act_video_detail_ad_rl);
        fastReviewLayout = (LinearLayout) findViewById(R.id.act_video_detail_fast_review_rl);
        videoView = (IjkVideoView) findViewById(R.id.act_video_detail_supervideoview);
        titleBar = findViewById(R.id.video_play_titlebar_ll);

        likeCtv = (CheckedTextView) findViewById(R.id.act_video_detail_shuang_ctv);
        dislikeCtv = (CheckedTextView) findViewById(R.id.act_video_detail_keng_ctv);

        downloadBtn = (ImageButton) findViewById(R.id.act_video_detail_download_iv);
        favBtn = (ImageButton) findViewById(R.id.act_video_detail_fav_imbtn);
        instAdView = (InstAdView) findViewById(R.id.act_video_detail_adinstview);

        resolutionSpinner = (Spinner) findViewById(R.id.video_detail_resolution_spinner);


        findViewById(R.id.video_title_back_tv).setOnClickListener(this);
        findViewById(R.id.act_video_detail_share_imbtn).setOnClickListener(this);
        findViewById(R.id.video_title_menu_tv).setOnClickListener(this);

        actionViews[0] = likeCtv;
        actionViews[1] = dislikeCtv;
        actionViews[2] = downloadBtn;

        likeCtv.setOnClickListener(this);
        dislikeCtv.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
        favBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        // The order must match the positions handled in $24: 0 flv, 1 mp4, 2 hd2.
        String[] videoTypes = new String[]{
                getString(R.string.flv),
                getString(R.string.mp4),
                getString(R.string.hd2)
        };

        VideoDetailActivity$23 adapter = new VideoDetailActivity$23(this, videoTypes);
        resolutionSpinner.setAdapter(adapter);
        // The initial selection equals selectedResolution's starting value of 2, so it starts no
        // extra lookup.
        resolutionSpinner.setSelection(2);
        resolutionSpinner.setOnItemSelectedListener(new VideoDetailActivity$24(this));

        AppManager.getInstance().measureScreen();
        // The player height is 3/5 of the screen width; for example, 1080 px gives 648 px. The
        // fallback only computes the value and does not resize the view.
        int tempPlayerHeight = AppManager.getInstance().screenWidth;
        if (tempPlayerHeight > 0) {
            playerHeight = tempPlayerHeight * 3 / 5;
            videoView.getLayoutParams().height = playerHeight;
            videoView.requestLayout();
        } else {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            playerHeight = dm.widthPixels * 3 / 5;
        }

        // The native player libraries are loaded before any player is configured.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        XSMediaController mediaController =
                new XSMediaController(this);
        mediaController.setTitleBar(titleBar);
        mediaController.setMediaControllerActionListener(new VideoDetailActivity$1(this));
        videoView.setMediaController(mediaController);
        videoView.setOnCompletionListener(new VideoDetailActivity$2(this));
        videoView.setOnErrorListener(new VideoDetailActivity$3(this));
        videoView.setOnInfoListener(new VideoDetailActivity$4(this));
        videoView.setOnPreparedListener(new VideoDetailActivity$5(this));
        videoView.setOnBufferingUpdateListener(new VideoDetailActivity$6(this));
        videoView.setOnSizeChangeListener(new VideoDetailActivity$7(this));

        itemPadding = getResources().getDimensionPixelSize(R.dimen.pitch2);

        // Pull-down refresh only; further pages load through onLastItemVisible.
        ptrLV.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptrLV.setOnRefreshListener(this);
        ptrLV.setOnLastItemVisibleListener(this);
        ptrLV.setBackgroundColor(getResources().getColor(R.color.g_bg));
        ptrLV.setOnScrollListener(this);
        commentListView = ptrLV.getRefreshableView();
        commentListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        commentListView.setClipToPadding(false);
        commentListView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        commentListView.setOnItemClickListener(this);
        commentListView.setPadding(itemPadding * 2, 0, itemPadding * 2, 0);
        if (!TextUtils.isEmpty(videoTitle)) {
            titleTv.setText(videoTitle);
        }
        // A given URL disables downloading, so only sources looked up by type can be downloaded.
        if (!TextUtils.isEmpty(onlineVideoUrl)) {
            downloadBtn.setEnabled(false);
        }

        progressDialog = new ProgressDialog(this);
        instAdView.setOnClickListener(this);
        setToolbarVisibility(View.VISIBLE);

        // An elapsed-time stamp shared by VideoUrlHandler and the detail request in initData.
        super.requestTag = SystemClock.elapsedRealtime() + "";

        videoUrlHandler = new VideoUrlHandler(this, super.requestTag);
        videoUrlHandler.setCallBackListener(new VideoDetailActivity$21(this));
        instAdView.setCloseIVStatue(0);
        httpClient = AppManager.getInstance().getHttpClient();
        shareDataUtil = ShareDataUtil.getInstance();
        // Loads comment page 1 at once.
        onRefresh(ptrLV);

        UserManager userManager = UserManager.getInstance(getApplicationContext());
        userSid = userManager.getSid();
        globalToken = GlobleVar.getToken(getApplicationContext());
        ImageLoader.getInstance().displayImage(picUrl, videoIV);
        // Without a given URL an hd2 lookup starts now; playMode is still 1, so playVideo will set
        // the path without calling start and no progress dialog is shown.
        if (TextUtils.isEmpty(onlineVideoUrl)) {
            selectVideoType(defaultType);
        }
        if (!TextUtils.isEmpty(onlineVideoUrl) && !TextUtils.isEmpty(videoId)) {
            String str = videoId;
            // With a given URL, the ShareDataUtil entry keyed by videoId is removed.
            shareDataUtil.getEditor().remove(str).commit();
        }
        if (videoData != null) {
            likeNum = videoData.optInt("likeNum");
            unlikeNum = videoData.optInt("unlikeNum");
        }
        HashMap<String, Integer> albumYxTypeMap = AppManager.getInstance().dingMap;
        Integer statue = albumYxTypeMap.get(videoId);
        // Restores the like or dislike state from dingMap and raises the matching count to at
        // least 1; for example, a liked video whose data reports likeNum 0 shows 1.
        if (statue != null) {
            switch (statue.intValue()) {
                case 1:
                    if (likeNum <= 0) {
                        likeNum = 1;
                    }
                    likeCtv.setChecked(true);
                    dislikeCtv.setChecked(false);
                    break;
                case -1:
                    if (unlikeNum <= 0) {
                        unlikeNum = 1;
                    }
                    likeCtv.setChecked(false);
                    dislikeCtv.setChecked(true);
                    break;
            }
        } else {
            // No entry means no vote from this app yet; dingIsNew=1 is sent with the vote in
            // onPause.
            dingIsNew = 1;
        }
        likeCtv.setText(likeNum + "");
        dislikeCtv.setText(unlikeNum + "");
        initData(videoId);

        // The receiver is created here but registered only in onResume.
        networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new VideoDetailActivity$15(this);
        if (!GlobleVar.adsDisabled) {
            AppManager.getInstance().isWifi();
        }

        // The interstitial manager is created once and starts loading at once; $22 resumes
        // playback on its events, and $1 shows it on controller action 102.
        if (interAdMgr == null) {
            interAdMgr = new InterADMGR();
            interAdMgr.initAds(this);
            interAdMgr.adListener = new VideoDetailActivity$22(this);
            interAdMgr.loadAD();
        }
        if (!TextUtils.isEmpty(onlineVideoUrl) && onlineVideoUrl.startsWith("file")) {
            downloadBtn.setEnabled(false);
        }
    }

    /**
     * Switches between inline and full-screen playback. Videos taller than wide stay in portrait
     * and only toggle the player height. Other videos rotate from portrait to landscape full
     * screen, or back to portrait at playerHeight. Toolbars follow the height before the change:
     * shown when leaving full screen, hidden when entering it.
     */
    final void toggleOrientation() {
        boolean isFullscreen;
        isFullscreen = videoView.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT;
        int ori = getRequestedOrientation();
        boolean isPortrait = ori != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                && ori != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

        // For example, a 720x1280 video passes this check and stays in portrait.
        if (videoWidth > 0 && videoHeight > 0 && videoHeight > videoWidth) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (isFullscreen) {
                videoView.getLayoutParams().height = playerHeight;
                videoView.requestLayout();
            } else {
                videoView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                videoView.requestLayout();
            }
        } else if (isPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            videoView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoView.requestLayout();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            videoView.getLayoutParams().height = playerHeight;
            videoView.requestLayout();
        }
        if (isFullscreen) {
            setToolbarVisibility(View.VISIBLE);
        } else {
            setToolbarVisibility(View.GONE);
        }

    }

    /**
     * Requests comment page pageNum for the given id; id 42 on page 2 gives a path ending in
     * /id/42/p/2. $8 replaces or appends the results according to pageNum.
     */
    void loadComments(String id) {
        String url = UrlUtils.getUrl("Comment/article_comment_list/style/2/id/" + id + "/p/" + pageNum, true);
        httpClient.send(url, null, tag, new VideoDetailActivity$8(this));
    }

    /**
     * Stops and releases the player, destroys the URL handler and the ad manager, and then runs
     * the base teardown.
     */
    @Override
    protected void onDestroy() {
        if (hiddenViews != null) {
            hiddenViews.clear();
        }
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.release(true);
            videoView.stopBackgroundPlay();
        }
        if (videoUrlHandler != null) {
            videoUrlHandler.destroy();
        }
        if (interAdMgr != null) {
            // The listener is detached before destroy, so a late ad event cannot restart the
            // released player through $22.
            interAdMgr.adListener = null;
            interAdMgr.destroy();
        }
        super.onDestroy();
    }

    /**
     * A tap on a comment makes it selectedCommentary and the reply target, with videoId as comment
     * target, and opens the review dialog; items that are not Commentary are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Object object = arg0.getAdapter().getItem(arg2);
        if (object == null) {
            return;
        }
        if (object instanceof Commentary) {
            currentCommentIndex = arg2;
            selectedCommentary = (Commentary) object;
            replyId = selectedCommentary.commentId;
            commentTargetId = videoId;
            Bundle data = new Bundle();

            data.putString("hint", "@" + currentCommentIndex + "楼 "
                    + selectedCommentary.userName);
            data.putString("id", replyId + "");


            showReviewDialog();
        }
    }

    /**
     * Advances pageNum before loading, so $8 appends the result to the list.
     */
    @Override
    public void onLastItemVisible() {
        pageNum++;
        loadComments(videoId);
    }

    /**
     * Pauses the player, saves progress, reports the vote, and unregisters the network receiver.
     */
    @Override
    protected void onPause() {
        long currentPosition = 0;
        long duration = 0;
        if (videoView != null) {
            currentPosition = videoView.getCurrentPosition();
            duration = videoView.getDuration();
            videoView.pause();
        }
        // Only positions strictly inside the video are saved; for example, 30000 of 120000 is
        // stored, while 0 or the full length is not.
        if (currentPosition > 0 && duration > 0 && currentPosition < duration) {
            shareDataUtil.saveVideoProgress(videoId, currentPosition);
        }
        // A dislike is sent as isding 0 and resets likeState, so it is reported once. A like stays
        // 1 and is sent again on each pause.
        if (likeState != 0) {
            if (likeState == -1) {
                likeState = 0;
            }
            ArrayMap<String, String> params = new ArrayMap<String, String>();
            params.putAll(UrlUtils.getCommonParams());
            params.put("aid", videoId);
            String sid = UserManager.getInstance(getApplicationContext()).getSid();
            // The sid comes from GlobleVar and is added only while UserManager has a session.
            if (!TextUtils.isEmpty(sid)) {
                String gt = GlobleVar.getSid();
                params.put("sid", gt);
            }
            String format = String.format("Do/article_ding/isding/%s/isnew/%s?", likeState, dingIsNew);
            String url = UrlUtils.getDoUrl(format);
            httpClient.send(url, params, tag + "_ding", new VideoDetailActivity$10(this));
        }
        super.onPause();
        // Pairs with the registration in onResume; unregistering without a prior registration
        // would throw.
        unregisterReceiver(networkReceiver);
    }

    /**
     * Pull-down resets to page 1, so $8 replaces the list.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNum = 1;
        loadComments(videoId);
    }

    /**
     * Resumes only past 10 ms of playback, so a video that has not played yet is not started here.
     */
    @Override
    protected void onResume() {
        if (videoView != null && videoView.getCurrentPosition() > 10) {
            videoView.start();
        }
        super.onResume();
        this.registerReceiver(networkReceiver, networkFilter);
    }

    /**
     * Index just past the last visible row; for example, first 3 with 5 visible gives 8.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        lastVisibleIndex = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Builds a download record, inserts it with status 0, queues it in VideoDownloadMaster and
     * opens the download list.
     */
    final void startDownload(String url) {
        final DownloadInfo info = new DownloadInfo();
        // videoId must be numeric here, because parseInt has no catch in this method.
        info.downloadId = Integer.parseInt(videoId);
        info.pic = picUrl;
        if (videoData != null) {
            info.title = videoTitle;
            info.des = videoData.optString("des");
        } else {
            info.title = "无名" + videoId;
            info.des = "描述";
        }
        info.url = url;
        // The chosen type label is appended to the title, for example title-label.
        info.title = info.title + "-" + selectedTypeName;
        info.fileType = videoExt;
        // The path is the video directory, then a folder named after videoId, then a file named
        // videoId, an underscore and the extension; for example, id 42 with m3u8 gives 42/42_m3u8.
        info.filePath = DateEnum.INSTANCE.videoDirPath
                + File.separator + videoId + File.separator + videoId + "_" + info.fileType;
        ContentValues contentValues = new ContentValues();
        contentValues.put(VideoDao.VideoEnum.VIDEO_ID.str, info.downloadId);
        contentValues.put(VideoDao.VideoEnum.URL.str, info.url);
        contentValues.put(VideoDao.VideoEnum.TITLE.str, info.title);
        contentValues.put(VideoDao.VideoEnum.DES.str, info.des);
        contentValues.put(VideoDao.VideoEnum.PIC_URL.str, info.pic);
        contentValues.put(VideoDao.VideoEnum.FILE_PATH.str, info.filePath);
        contentValues.put(VideoDao.VideoEnum.STATUE.str, 0);
        contentValues.put(VideoDao.VideoEnum.OTHER.str, "0");
        // The returned row id is stored on the task, so the download master can link it back to
        // this row.
        info.dbId = VideoDownloadMaster.getInstance().getVideoDao().insert(contentValues);
        VideoDownloadMaster.getInstance().addTask(info);
        Intent intent = new Intent(this, VideoDownloadActivity.class);
        startActivity(intent);
    }

    /**
     * Plays or downloads a URL that came from the cache or from a lookup.
     */
    final void playVideo(String url) {
        // The extension is the text after the last dot: .../a.mp4 gives mp4. A URL without a dot
        // leaves the whole URL as videoExt.
        String[] split = url.split("\\.");
        if (split.length > 0) {
            videoExt = split[split.length - 1];
        }
        // Download path: pause, save progress, check the free space, then download or ask first.
        if (needDownload) {
            if (videoView != null) {
                videoView.pause();
                // Progress is saved only while downloading is allowed and only for positions
                // inside the video.
                if (downloadBtn.isEnabled()) {
                    IMediaPlayer mediaPlayer = videoView.getMediaPlayer();
                    if (mediaPlayer != null) {
                        long currentPosition = mediaPlayer.getCurrentPosition();
                        long videoLength = mediaPlayer.getDuration();
                        if (currentPosition > 10 && videoLength > 0 && currentPosition < videoLength) {
                            shareDataUtil.saveVideoProgress(videoId, currentPosition);
                        }
                    }
                }
            }
            long remainSpace=-1;
            if (!TextUtils.isEmpty(DateEnum.INSTANCE.videoDirPath)) {
                File file = new File(DateEnum.INSTANCE.videoDirPath);
                file.mkdirs();

                remainSpace = Utils.getSDInfo(DateEnum.INSTANCE.videoDirPath).availableBytes;
            }
            // Below 10 MiB (10485760 bytes), or when the video directory path is empty and
            // remainSpace stays -1, the user chooses between changing storage ($19) and
            // downloading anyway ($18).
            if (remainSpace < (10 * 1024 * 1024)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String msg = "检测到可用存储空间过小，请更换存储路径或者清理文件";
                builder.setMessage(msg);
                builder.setNegativeButton("更换存储位置", new VideoDetailActivity$19(this))
                        .setNeutralButton("继续下载", new VideoDetailActivity$18(this, url));
                builder.create().show();
            } else {
                startDownload(url);
            }
            // Cleared right after the decision, so the next URL result plays again even while the
            // dialog is open.
            needDownload = false;
        } else {
            // Mode 1 only sets the path; mode 2 also saves the position and starts playback.
            if (playMode == 1) {
                //视频播放
                videoView.setVideoPath(url);
            } else if (playMode==2) {
                try {
                    if (videoView != null) {
                        // The position is saved before the source changes so $5 can seek the new
                        // stream to it; switching resolution at 45 s resumes near 45 s.
                        long duration = videoView.getDuration();
                        if (duration > 0) {
                            long position = videoView.getCurrentPosition();
                            if (position > 0) {
                                shareDataUtil.saveVideoProgress(videoId, position);
                            }
                        }
                        videoView.setVideoPath(url);
                        videoView.start();
                    }
                } catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps a label or type to a type key. With a cached URL it plays the URL through playVideo and
     * returns it. Otherwise it returns null, either because a lookup is already running or because
     * one was just started. $24 and the popup treat an empty result as pending.
     */
    final String selectVideoType(String type) {
        String videoType;
        String url = null;
        if (TextUtils.isEmpty(type)) {
            videoType = defaultType;
        } else {
            if (type.equals(getString(R.string.flv))) {
                videoType = flvType;
            } else if (type.equals(getString(R.string.mp4))) {
                videoType = mp4Type;
            } else if (type.equals(getString(R.string.hd2))) {
                videoType = hd2Type;
            } else {
                // Strings that are not labels are used as keys unchanged, for example defaultType
                // passed in directly.
                videoType = type;
            }
            // lastVideoType records each request except the raw default type.
            if (!type.equals(defaultType)) {
                lastVideoType = videoType;
            }
        }
        url = urlCache.get(videoType);
        if (!TextUtils.isEmpty(url)) {
            playVideo(url);
        } else {
            // While a lookup runs no second one starts; only the dialog shows, and the running
            // lookup's result decides what plays.
            if (isLoadingUrl) {
                url = null;
                showProgressDialog(getString(R.string.loading_video_url));
            } else {
                // In playMode 1, the first load from onCreate, the lookup runs without a progress
                // dialog.
                if (playMode != 1) {
                    showProgressDialog(getString(R.string.loading_video_url));
                }
                isLoadingUrl = true;
                videoUrlHandler.loadVideoUrl(videoId, videoType);
                url = null;
            }
        }
        return url;
    }

	@Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Requests the detail JSON under requestTag; $14 updates video, picUrl and the title. An empty
     * id sends nothing.
     */
    void initData(String videoId) {
        if (!TextUtils.isEmpty(videoId)) {
            String url = UrlUtils.getUrl("index.php?s=/Portal/p_detail_video/id/" + videoId + "/index.json", true);
            httpClient.send(url, null, super.requestTag, new VideoDetailActivity$14(this));
        }
    }

    /**
     * Builds the download type popup once, with one row per video_type entry. Each row has id
     * R.id.view_id_1 and this activity as listener, so a tap lands in checkOtherClick. Later calls
     * reuse the popup and show it under the anchor.
     */
    private void showTypePopup(View anchor) {
        if (typePopup == null) {
            int pitch = getResources().getDimensionPixelSize(R.dimen.pitch2);

            int paddingPx = pitch;
            int minHeight = paddingPx * 16;
            LinearLayout lineLayout = new LinearLayout(this);
            lineLayout.setBackgroundColor(getResources().getColor(
                    R.color.translucent));
            lineLayout.setOrientation(LinearLayout.VERTICAL);
            String[] versionTypes = getResources()
                    .getStringArray(R.array.video_type);
            TextView tempTV;
            for (String str : versionTypes) {
                tempTV = new TextView(this);
                tempTV.setGravity(Gravity.CENTER);
                tempTV.setBackgroundResource(R.drawable.selec_transparent_blue_bg);
                tempTV.setTextColor(Color.WHITE);
                tempTV.setMinHeight(minHeight);
                tempTV.setMinEms(4);
                tempTV.setTextSize(16);
                tempTV.setId(R.id.view_id_1);
                tempTV.setText(str);
                lineLayout.addView(tempTV);
                tempTV.setOnClickListener(this);
            }

            // A focusable, outside-touchable popup; setting a background drawable lets outside
            // taps dismiss it.
            typePopup = new PopupWindow(lineLayout,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            typePopup.setTouchable(true);
            typePopup.setOutsideTouchable(true);
            typePopup.setBackgroundDrawable(new ColorDrawable(getResources()
                    .getColor(R.color.translucent)));
        }
        typePopup.showAsDropDown(anchor);
    }

    /**
     * Pauses the player, cancels tagged requests, and puts the stored screen size back in portrait
     * order.
     */
    @Override
    protected void onStop() {
        try {
            if (videoView != null) {
                videoView.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Cancels only requests sent with the tag field: comments and replies.
        httpClient.cancel(tag);

        AppManager manager = AppManager.getInstance();
        // Swaps a landscape measurement back so screenWidth holds the shorter side, which onCreate
        // uses for playerHeight; 1920x1080 becomes width 1080 and height 1920.
        if (manager.screenWidth > manager.screenHeight) {
            int temp = manager.screenHeight;
            manager.screenHeight = manager.screenWidth;
            manager.screenWidth = temp;
        }
        super.onStop();
    }
}
