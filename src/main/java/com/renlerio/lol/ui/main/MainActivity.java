/*
 * Drives the app's home screen: a ResideMenu side drawer wrapped around a MainFragment, plus
 * start-up of remote config, push, chat, sharing, ads and a delayed update check. onCreate builds
 * the drawer, injects views, installs MainFragment under the tag "add_last", launches
 * MainActivity$SplashAsync and sends three HTTP requests whose callbacks save results into
 * ShareDataUtil and AppManager. Clicks from the drawer, the title bar, list rows and tagged views
 * arrive at mainClick, checkOtherClick, onItemClick and onClick, and most end in openByTag, which
 * turns a string key into an Activity launch. The signed-in state is userId, UserManager's session
 * id, empty when logged out; onResume, openMenu and onLogin re-read it and redraw through
 * refreshUserInfo, while refreshUnreadCount, also called by the new-message receiver, sets the
 * badges.
 */
package com.renlerio.lol.ui.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.util.EMLog;
import com.igexin.sdk.PushManager;
import com.galribex.AdViewTargeting;
import com.galribex.AdViewTargeting.AdGdtSize;
import com.galribex.AdViewTargeting.AdSize;
import com.lib.basic.ad.AdloadListener;
import com.lib.basic.ad.XSNativeAdIn;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.http.XSUICallback;
import com.lib.basic.utils.Utils;
import com.lib.support.residemenu.ResideMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.ad.ADMGR;
import com.renlerio.lol.ad.XSNativeAdMGR;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.DateEnum;
import com.renlerio.lol.bean.AdapterItem;
import com.renlerio.lol.bean.AppConfig;
import com.renlerio.lol.db.DBManager;
import com.renlerio.xsyx_yxlm.instance.AppDataEnum;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.service.AppService;
import com.renlerio.xsyx_yxlm.project.async.Callback;
import com.renlerio.xsyx_yxlm.project.bll.SearchType;
import com.renlerio.xsyx_yxlm.project.common.DipUtils;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.ShareDataUtil;
import com.renlerio.xsyx_yxlm.project.database.DaoMaster.DevOpenHelper;
import com.renlerio.lol.ui.easemob.EMManager;
import com.renlerio.xsyx_yxlm.project.main.PlayerActivity;
import com.renlerio.lol.ui.find.FindMainActivity;
import com.renlerio.lol.ui.global.KindsActivity;
import com.renlerio.lol.ui.global.KindsItemFragment;
import com.renlerio.lol.ui.group.GroupMainActivity;
import com.renlerio.lol.ui.listener.ResideMenuHandler;
import com.renlerio.lol.ui.lv.LVMainActivity;
import com.renlerio.xsyx_yxlm.project.main.LoginAndRegisActivity;
import com.renlerio.xsyx_yxlm.project.activity.fragment.LoginFragment;
import com.renlerio.xsyx_yxlm.project.activity.more.SearchResultActivity;
import com.renlerio.lol.ui.global.WebViewActivity;
import com.renlerio.lol.ui.news.NewsMainActivity;
import com.renlerio.lol.ui.notedepth.AllDepthNoteActivity;
import com.renlerio.xsyx_yxlm.project.activity.player.EarnActivity;
import com.renlerio.xsyx_yxlm.project.activity.player.UserFriendsActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.UserSpaceActivity;
import com.renlerio.lol.ui.post.PostActivity;
import com.renlerio.lol.ui.story.StoryMainActivity;
import com.renlerio.lol.ui.szs.SZSMainActivity;
import com.renlerio.lol.ui.video.MoviceMainActivity;
import com.renlerio.lol.ui.video.VideoDownloadActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.XiuActivity;
import com.renlerio.lol.ui.xiu.xsnote.XSNoteMainActivity;
import com.renlerio.lol.utils.UpdateHelper;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.xsyx_yxlm.support.share.XSShare;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.main.LoLApplication;
import com.renlerio.xsyx_yxlm.project.main.MoreActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity
        extends BaseActivity
        implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener,
        EMConnectionListener, ResideMenu.OnMenuListener, ResideMenuHandler,
        LoginFragment.OnSubmitListener {

    /**
     * Registered in onCreate for the chat new-message action and unregistered in onDestroy.
     */
    private MainActivity$NewMessageBroadcastReceiver newMessageReceiver;

    public final int requestCode = 1001;
    public final int delayMillis = 500;
    /**
     * Built on the first account-conflict disconnect and kept; each later conflict creates a new
     * dialog from it.
     */
    AlertDialog.Builder conflictDialogBuilder = null;
    boolean conflictShown = false;
    @InjectView(R.id.main_menu_left_user_certs_ll)
    LinearLayout certsLL;
    UserManager userManager;
    @InjectView(R.id.main_menu_left_user_icon_iv)
    ImageView userIconIV;
    @InjectView(R.id.main_menu_left_user_msg_num_tv)
    TextView userMsgTV;
    @InjectView(R.id.main_menu_left_user_name_tv)
    TextView userNameTV;
    ImageLoader imageLoader;
    String username;
    /**
     * userId the cert row was last built for; SplashAsync and onResume set it after calling
     * refreshUserInfo.
     */
    String lastLoginId;
    String userId;
    /**
     * Icon URL last displayed, so refreshUserInfo reloads the icons only when
     * LoLApplication.userIcon changes.
     */
    String lastIconUrl;
    ResideMenu resideMenu;
    int scrollState;
    LinearLayout titleMenuLayout;
    /**
     * Radio id of the tab last chosen in onCheckedChanged; checkOtherClick reads it to decide what
     * the added title button opens.
     */
    int checkedTab;
    ShareDataUtil shareData;
    AppManager appManager;
    /**
     * Start counter as read in onCreate, which happens before SplashAsync writes its increment.
     */
    int appStartNum;
    private int textSizeSmall;
    /**
     * elapsedRealtime of the back press that opened the current two-second window; 0 until the
     * first press.
     */
    long lastBackPressTime;
    @InjectView(R.id.main_user_icon_iv)
    ImageView userMainIconIV;
    @InjectView(R.id.main_main_user_msg_tv)
    TextView userMainMsgTV;
    /**
     * Pixel size of dimen pitch4; title buttons are sized and padded in multiples of it, such as
     * the 12-unit square image buttons.
     */
    int dpUnit;
    int toolbarHeight;
    XSHttpClient httpClient;
    ExecutorService executor;
    int initialTab = 1;
    private ArrayList<String> pendingTags = new ArrayList<>();
    ArrayMap<String, String> requestParams = new ArrayMap<>();
    /**
     * Wall-clock time of a recent resume; 0 means the activity has not resumed yet, which onResume
     * uses to skip its first refresh.
     */
    private long lastResumeTime = 0;
    /**
     * True from onStop until the next onResume; the delayed update check and its dialog are
     * skipped while it is set.
     */
    boolean stopped = false;
    boolean updateChecked = false;
    View liveVideoButton;
    XSShare share;
    OnekeyShare oneKeyShare;
    /**
     * First visible row seen by the previous onScroll call, compared with the new one to tell the
     * scroll direction.
     */
    int lastFirstVisible = 0;
    /**
     * Views that slide up and fade with list scrolling in onScroll and animateViews.
     */
    ArrayList<View> animatedViews = new ArrayList<>();
    /**
     * Set while a show animation runs, so animateViews ignores calls until it ends.
     */
    boolean animating = false;
    int screenWidth, screenHeight;
    /**
     * Unread chat messages, 0 when logged out; mainClick uses it to choose between opening the
     * drawer and the user's space.
     */
    int unreadCount;
    PushManager pushManager;

    /**
     * Changes the title bar only when its visibility differs, so repeated calls do nothing.
     */
    private void setTitleVisibility(int visibility) {
        View barView = this.findViewById(R.id.main_menu_title_rl);
        if (barView.getVisibility() != visibility)
            barView.setVisibility(visibility);
    }

    ImageView guideIcon;

    /**
     * Maps a key to a screen and starts it; an unknown key, "guid_rune" or "guid_set" leaves
     * intent null and nothing is started. Keys that need a signed-in user fall back to the login
     * screen when userId is empty.
     */
    private void openByTag(String key) {
        Intent intent = null;
        if (TextUtils.equals("new", key)) {
            intent = new Intent(this, KindsActivity.class);
        } else if (TextUtils.equals("zixun", key)) {
            intent = new Intent(this, NewsMainActivity.class);
        } else if (TextUtils.equals("shipin", key)) {
            intent = new Intent(this, MoviceMainActivity.class);
        } else if (TextUtils.equals("xxs", key)) {
            intent = new Intent(this, XSNoteMainActivity.class);
        } else if (TextUtils.equals("xxs-1", key)) {
            intent = new Intent(this, XiuActivity.class);
            intent.putExtra("type", "TLQ");
        } else if (TextUtils.equals("xxs-2", key)) {
            intent = new Intent(this, XiuActivity.class);
            intent.putExtra("type", "ZRX");
        } else if (TextUtils.equals("xxs-3", key)) {
            intent = new Intent(this, XiuActivity.class);
        } else if (TextUtils.equals("guid_my_xxs", key)) {
            // The icon is disabled and re-enabled within this same call, before the activity is
            // started.
            userMainIconIV.setEnabled(false);
            if (TextUtils.isEmpty(userId)) {
                intent = new Intent(this, LoginAndRegisActivity.class);
            } else {
                intent = new Intent(this, UserSpaceActivity.class);
                // Type 11 together with the user's uid opens the signed-in user's own space.
                intent.putExtra("type", 11);
                intent.putExtra("uid", userManager.getUid());
            }
            userMainIconIV.setEnabled(true);
        } else if (TextUtils.equals("guid_reward", key)) {
            intent = new Intent(this, XiuActivity.class);
            intent.putExtra("type", "REWARD");
        } else if (TextUtils.equals("zixun-1", key)) {
            intent = new Intent(this, NewsMainActivity.class);
            intent.putExtra("type", "zixun-1");
            intent.putExtra("needDraw", true);
        } else if (TextUtils.equals("mygame", key)) {
            intent = new Intent(this, XiuActivity.class);
        } else if (TextUtils.equals("xuanshang", key)) {
            intent = new Intent(this, XiuActivity.class);
        } else if (TextUtils.equals("jifenhuodong", key)) {
            intent = new Intent(this, EarnActivity.class);
        } else if (TextUtils.equals("guid_combatPower", key)) {
            intent = new Intent(this, PlayerActivity.class);
        } else if (TextUtils.equals("guid_data", key)) {
            intent = new Intent(this, com.renlerio.xsyx_yxlm.project.activity.more.WebViewActivity.class);
        } else if (TextUtils.equals("guid_certificate", key)) {
            intent = new Intent(this, PlayerActivity.class);
        } else if (TextUtils.equals("guid_szs", key)) {
            intent = new Intent(this, SZSMainActivity.class);
        } else if (TextUtils.equals("guid_my_friends", key)) {
            if (TextUtils.isEmpty(userId))
                intent = new Intent(this, LoginAndRegisActivity.class);
            else
                intent = new Intent(this, UserFriendsActivity.class);
        } else if (TextUtils.equals("guid_rune", key)) {
        } else if (TextUtils.equals("guid_set", key)) {
        } else if (TextUtils.equals("guid_more", key)) {
            intent = new Intent(this, MoreActivity.class);
        } else if (TextUtils.equals("guid_hot", key)) {
            intent = new Intent(this, KindsActivity.class);
        } else if (TextUtils.equals("guid_earn", key)) {
            intent = new Intent(this, EarnActivity.class);
        } else if (TextUtils.equals("depth", key)) {
            intent = new Intent(this, AllDepthNoteActivity.class);
        } else if (TextUtils.equals("html_game", key)) {
            intent = new Intent(this, WebViewActivity.class);
            // The game page address comes from a string resource passed through GlobleVar.host.
            intent.putExtra("url", GlobleVar.host(getResources().getString(R.string.game_url)));
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * show slides the views back to translation 0 and hide moves them up by toolbarHeight; callers
     * pass alpha 1 with show and 0 with hide. Only the show branch attaches a listener, so only a
     * show animation sets animating and blocks further calls; hide calls never set it.
     */
    private void animateViews(final boolean show,
                              final int alpha) {
        if (!animating) {
            for (final View view : animatedViews) {
                if (show) {
                    ViewCompat.animate(view).translationY(0).alpha(alpha)
                            .setDuration(500)
                            .setInterpolator(new DecelerateInterpolator())
                            .setListener(new ViewPropertyAnimatorListener() {
                                @Override
                                public void onAnimationStart(View v) {
                                    animating = true;
                                }

                                @Override
                                public void onAnimationEnd(View v) {
                                    animating = false;
                                }

                                @Override
                                public void onAnimationCancel(View v) {
                                }
                            });
                } else {
                    ViewCompat.animate(view).translationY(-toolbarHeight)
                            .alpha(alpha).setDuration(500)
                            .setInterpolator(new DecelerateInterpolator());
                }
            }
        }
    }

    /**
     * Redraws the drawer header and the main icon from userId and UserManager. Logged out, it
     * shows the placeholder name and the default logo and clears the cert row. Logged in, the name
     * falls back to the stored "username" preference and turns red for VIP users.
     */
    final void refreshUserInfo() {
        if (TextUtils.isEmpty(userId)) {
            this.userNameTV.setText("登录示例");
            this.userNameTV.setTextColor(Color.WHITE);
            this.certsLL.removeAllViews();
            this.userIconIV.setImageResource(R.drawable.ic_xslogo_blue);
            this.userMainIconIV.setImageResource(R.drawable.ic_xslogo_blue);
        } else {
            if (TextUtils.isEmpty(userManager.username)) {
                userManager.username = GlobleVar.getString(userManager.mContext, "username", "");
            }
            username = userManager.username;
            if (!TextUtils.isEmpty(username)) {
                if (GlobleVar.isVip)
                    this.userNameTV.setTextColor(Color.RED);
                else
                    this.userNameTV.setTextColor(getResources().getColor(R.color.xiu_user_name));
                this.userNameTV.setText(username);
            }
            if (!TextUtils.isEmpty(LoLApplication.userIcon)) {
                // Icons load on the first pass or when the URL differs from lastIconUrl; the same
                // URL again skips the reload.
                if (TextUtils.isEmpty(lastIconUrl)) {
                    imageLoader.displayImage(LoLApplication.userIcon, this.userIconIV);
                    imageLoader.displayImage(LoLApplication.userIcon, this.userMainIconIV);
                } else if (!TextUtils.equals(lastIconUrl, LoLApplication.userIcon)) {
                    imageLoader.displayImage(LoLApplication.userIcon, this.userIconIV);
                    imageLoader.displayImage(LoLApplication.userIcon, this.userMainIconIV);
                }
                lastIconUrl = LoLApplication.userIcon;
            }
            // The cert row is rebuilt when the user changed since lastLoginId or when the row is
            // empty. For example, going from user "A" to "B" clears it and adds one ImageView per
            // entry of userInfoJson's "cert" array, loaded from that entry's "ico" URL.
            if (!TextUtils.equals(lastLoginId, userId) || certsLL.getChildCount() == 0) {
                JSONObject info = userManager.userInfoJson;
                if (info != null) {
                    certsLL.removeAllViews();
                    try {
                        JSONArray array = info.getJSONArray("cert");
                        final int count = array.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject cert = array.getJSONObject(i);
                            String url = cert.getString("ico");
                            ImageView view = new ImageView(MainActivity.this);
                            imageLoader.displayImage(url, view);
                            certsLL.addView(view);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no profile JSON the row is cleared.
                    certsLL.removeAllViews();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        View content = LayoutInflater.from(this).inflate(R.layout.act_main, null);
        // Bottom padding equal to the navigation bar height keeps the content above that bar.
        content.setPadding(0, 0, 0, Utils.getNavigationBarHeight(getApplicationContext()));
        setContentView(content);

        // app数据构造
        appManager = AppManager.getInstance();
        // Metrics are loaded before screenWidth and screenHeight are copied, and are loaded again
        // after initData below.
        appManager.loadDisplayMetrics();
        screenWidth = appManager.screenWidth;
        screenHeight = appManager.screenHeight;
        resideMenu = new ResideMenu(this);
        resideMenu.setSwipeDirectionDisable(1);
        resideMenu.attachToActivity(this);
        resideMenu.setLeftView(R.layout.main_left_menu);
        resideMenu.adjustMenuWidth();
        // The drawer background is read from the app's assets, and an IOException leaves the
        // default background. Before Jelly Bean the older setBackgroundDrawable call is used.
        try {
            BitmapDrawable d = new BitmapDrawable(getResources(),
                    this.getAssets().open("ic_main_bg.png"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                resideMenu.setBackground(d);
            } else {
                resideMenu.setBackgroundDrawable(d);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        resideMenu.setMenuListener(this);
        // Runs after setContentView and setLeftView, so the ids that MainActivity$$ViewInjector
        // binds have been inflated; findRequiredView fails on an absent one.
        ButterKnife.inject(this);

        // Through these two fields MainFragment reports tab changes to onCheckedChanged and
        // ignored-view updates to updateIgnoredViews; onLogin and refreshUnreadCount find it again
        // by the "add_last" tag or by its container.
        MainFragment last = new MainFragment();
        last.checkedListener = this;
        last.menuHandler = this;
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.replace(R.id.main_last_content_rl, last, "add_last")
                .commitAllowingStateLoss();

        titleMenuLayout = (LinearLayout) this
                .findViewById(R.id.main_title_menu_ll);
        // The live-video entry is wired by hand to onClick rather than by injection; openMenu
        // toggles its visibility.
        liveVideoButton = findViewById(R.id.main_left_menu_livevideo_btn);
        liveVideoButton.setOnClickListener(this);

        appManager.initData();
        appManager.loadDisplayMetrics();
        DateEnum.INSTANCE.loaded = false;
        // shareData has to be ready before SplashAsync starts below, because its onPostExecute
        // reads the start counter from it.
        shareData = ShareDataUtil.getInstance();
        shareData.init(this.getApplicationContext());
        dpUnit = this.getResources().getDimensionPixelSize(
                R.dimen.pitch4);
        httpClient = AppManager.getInstance().getHttpClient();

        appStartNum = shareData.getAppStartNum();
        textSizeSmall = this.getResources().getDimensionPixelSize(
                R.dimen.text10);

        imageLoader = ImageLoader.getInstance();
        userManager = UserManager.getInstance(getApplicationContext());
        // The session id serves as the login flag: empty means logged out throughout this class.
        userId = userManager.getSid();
        // 初始化本地数据
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new MainActivity$SplashAsync(MainActivity.this)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } else {
            new MainActivity$SplashAsync(MainActivity.this).execute(new String[0]);
        }
        // 保存配置
        shareData = ShareDataUtil.getInstance();
        // Remote config: parseResponse saves it, feeds AppConfig and stores the discover tags
        // under "find_tags". It returns the config JSON, or null for an empty body. Because config
        // is assigned before the later lookups, a response that lacks "faxian" still returns the
        // config that was already saved.
        String url = UrlUtils.buildUrl("config?", new ArrayMap<String, String>());
        XSUICallback callback = new XSUICallback<Object>() {
            @Override
            public Object parseResponse(String response) {
                JSONObject config = null;
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject root = new JSONObject(response)
                                .getJSONObject("root");
                        config = root.getJSONObject("config");
                        shareData.saveConfig(config);
                        AppManager.getInstance().getAppConfig()
                                .parseJson(config);
                        JSONObject shaixuan = config.getJSONObject("faxian");
                        String tags = shaixuan.getString("tags");
                        if (!TextUtils.isEmpty(tags)) {
                            ShareDataUtil.getInstance().editor.putString("find_tags", tags).commit();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return config;
            }

            @Override
            public void onResult(Object result) {
                if (result != null && result instanceof JSONObject) {
                    try {
                        JSONObject obj = (JSONObject) result;
                        // notInReview is true unless the config holds review 1; a missing field
                        // reads as 0 and counts as not in review.
                        LoLApplication.notInReview = obj.optInt("review", 0) != 1;
                        JSONObject jf = obj.getJSONObject("jifen2xdd");
                        // A missing "jifen2xdd" object throws before the count is set, leaving
                        // jifen2xddNum unchanged.
                        appManager.jifen2xddNum = jf.getInt("num");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        httpClient.send(url, null, null, callback);
        // 获取热词
        url = UrlUtils.buildUrl("Portal/hotword", true);
        httpClient.send(url, null, null, new XSUICallback() {
            @Override
            public Object parseResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject root = new JSONObject(response)
                                .getJSONObject("root");
                        // The hot-word text is kept in preferences under "LoveListContent";
                        // onResult does nothing with the returned root.
                        ShareDataUtil.getInstance().editor.putString("LoveListContent",
                                root.getString("LoveListContent")).commit();
                        return root;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public void onResult(Object result) {
            }
        });
        url = UrlUtils.buildUrl("forum_hotword?");
        // The parameter map comes from UrlUtils.obtainParams and is handed back through
        // recycleParams once send returns.
        Map<String, String> urlEncoded = UrlUtils.obtainParams();
        httpClient.send(url, urlEncoded, null, new XSUICallback() {
            @Override
            public Object parseResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        // Rows of the root array are copied one by one into a new JSONArray; a row
                        // that is not an object makes the copy throw, and null is returned.
                        JSONArray array = new JSONObject(response)
                                .getJSONArray("root");
                        final int count = array.length();
                        JSONArray arr = new JSONArray();
                        for (int i = 0; i < count; i++) {
                            JSONObject obj = array.getJSONObject(i);
                            arr.put(obj);
                        }
                        return arr;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public void onResult(Object result) {
            }
        });
        UrlUtils.recycleParams(urlEncoded);
        // 初始化推送服务
        pushManager = PushManager.getInstance();
        pushManager.initialize(this.getApplicationContext());
        DBManager.getInstance().context = getApplicationContext();
        // 初始化聊天服务
        EMChatManager.getInstance().addConnectionListener(this);
        // 初始化聊天
        EMChat easeUIHelper = EMChat.getInstance();
        easeUIHelper.init(getApplicationContext());
        easeUIHelper.setAppInited();
        // 注册聊天的新消息广播
        newMessageReceiver = new MainActivity$NewMessageBroadcastReceiver(MainActivity.this);
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        // Priority 3 sets this receiver's place relative to other receivers matching the same
        // action.
        intentFilter.setPriority(3);
        registerReceiver(newMessageReceiver, intentFilter);
        ShareSDK.initSDK(this.getApplicationContext());
        // The "LOL-db" helper is opened for writing and closed at once, and the finally block
        // closes the helper whether or not opening failed.
        DevOpenHelper dbHelper = new DevOpenHelper(getApplicationContext(), "LOL-db", null);
        SQLiteDatabase db;
        try {
            // 尝试初始化数据库
            db = dbHelper.getWritableDatabase();
            db.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }

        DipUtils.init(this);
        new ADMGR();
        getApplicationContext();
        ADMGR.init();
        AdViewTargeting.setAdGdtSize(AdGdtSize.SMART_BANNER);
        AdViewTargeting.setAdSize(AdSize.BANNER_AUTO_FILL);
        AdViewTargeting.setSecConfirm(true);

        // Native ads are requested only when AppManager has none cached, and the listener stores
        // the loaded list back there.
        List<XSNativeAdIn> l = AppManager.getInstance().getNativeAds();
        if (l == null || l.isEmpty()) {
            XSNativeAdMGR admgr = new XSNativeAdMGR(this);
            admgr.listener = new AdloadListener() {
                @Override
                public void onAdLoaded(List<XSNativeAdIn> list) {
                    AppManager.getInstance().setNativeAds(list);
                }
            };
            admgr.requestAd();
        }
        appManager.loadRemoteData(null);
        // A single-thread executor, so log-in calls from onLogin run one after another off the UI
        // thread.
        executor = Executors.newSingleThreadExecutor();
        // The timer fires once after 2000 ms; onTick is empty because the interval equals the
        // whole span.
        new CountDownTimer(2000, 2000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The update check runs on AppManager's executor, and its callback is delivered on
                // the main looper. The dialog appears only when a JSONObject came back and the
                // activity has not stopped in the meantime.
                if (!AppManager.getInstance().skipUpdateCheck && !stopped) {
                    UpdateHelper updateHelper = new UpdateHelper(getApplicationContext());
                    FutureTask<Object> ft = updateHelper.createCheckTask(new Callback<Object>() {
                        @Override
                        public void onCallback(Object result) {
                            if (result != null && result instanceof JSONObject && !stopped)
                                UpdateHelper.showUpdateDialog(getSupportFragmentManager());
                        }
                    }, Looper.getMainLooper());
                    AppManager.getInstance().getExecutor().execute(ft);
                }
            }
        }.start();
    }

    /**
     * Handles title-bar ids and the live-video entry. The added title button's target depends on
     * checkedTab: news opens a news search, find and xs open the post editor, video opens
     * downloads, and any other tab starts nothing.
     */
    @Override
    protected void checkOtherClick(View v) {
        Intent to = null;
        switch (v.getId()) {
            // The search icon opens GroupMainActivity with group_sort as its type.
            case R.id.main_title_search_iv: {
                to = new Intent(MainActivity.this, GroupMainActivity.class);
                to.putExtra("type", R.id.group_sort);
                break;
            }
            case R.id.main_title_added_imgbtn:
            case R.id.main_title_added_btn: {
                switch (checkedTab) {
                    case R.id.fragment_main_news_radiobtn: {
                        to = new Intent(MainActivity.this, SearchResultActivity.class);
                        to.putExtra("type", SearchType.News);
                    }
                    break;
                    case R.id.fragment_main_find_radiobtn: {
                        to = new Intent(MainActivity.this, PostActivity.class);
                    }
                    break;
                    case R.id.fragment_main_video_radiobtn: {
                        to = new Intent(MainActivity.this, VideoDownloadActivity.class);
                    }
                    break;
                    case R.id.fragment_main_xs_radiobtn: {
                        to = new Intent(MainActivity.this, PostActivity.class);
                    }
                    break;
                    default:
                        break;
                }
                break;
            }
            case R.id.main_left_menu_livevideo_btn: {
                to = new Intent(MainActivity.this, LVMainActivity.class);
                break;
            }
        }
        if (to != null)
            this.startActivity(to);
    }

    /**
     * Every touch is handed to resideMenu first, and its result is returned as this activity's.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return resideMenu.dispatchTouchEvent(ev);
    }

    @OnClick({
            R.id.main_menu_imag_btn,
            R.id.main_menu_left_user_name_tv,
            R.id.main_menu_left_user_icon_iv, R.id.main_left_menu_main_btn,
            R.id.main_left_menu_news_btn, R.id.main_left_menu_xxs_btn,
            R.id.main_left_menu_video_btn, R.id.main_left_menu_download_btn,
            R.id.main_left_menu_play_btn, R.id.main_left_menu_data_btn,
            R.id.main_left_menu_story_btn,
            R.id.main_left_menu_more_btn, R.id.main_left_menu_share_btn,
            R.id.main_menu_left_user_certs_ll, R.id.main_user_icon_iv,
            R.id.main_left_menu_find_btn,
            R.id.main_left_menu_360ad_btn, R.id.main_left_menu_contacts_btn,
    })
    public void mainClick(View v) {
        Intent to = null;
        switch (v.getId()) {
            case R.id.main_menu_imag_btn:
                resideMenu.openMenu(0);
                break;
            // With unread messages, the header icon opens the drawer on side 1 instead of the
            // user's space.
            case R.id.main_user_icon_iv:
                if (unreadCount > 0) {
                    resideMenu.openMenu(1);
                } else {
                    openByTag("guid_my_xxs");
                }
                break;
            case R.id.main_menu_left_user_icon_iv:
            case R.id.main_menu_left_user_name_tv:
            case R.id.main_menu_left_user_certs_ll: {
                openByTag("guid_my_xxs");
                break;
            }
            // Returns the home fragment to its default list. It clears the image memory cache,
            // reuses the "kinds" KindsItemFragment if one exists or builds one with banner 1 and
            // fromview 8, and swaps it into the frame. It then unchecks the tabs, shows them,
            // hides the ad and closes the drawer. Nothing happens if the content is not a
            // MainFragment.
            case R.id.main_left_menu_main_btn:
                final Fragment fa = this.getSupportFragmentManager()
                        .findFragmentById(R.id.main_last_content_rl);
                if (fa != null && fa instanceof MainFragment) {
                    final MainFragment mainF = ((MainFragment) fa);
                    ImageLoader.getInstance().clearMemoryCache();
                    Fragment f = mainF.fragmentManager.findFragmentByTag("kinds");
                    if (!(f != null && f instanceof KindsItemFragment)) {
                        f = new KindsItemFragment();
                        Bundle args = new Bundle();
                        args.putInt("banner", 1);
                        args.putInt("fromview", 8);
                        KindsItemFragment kf = (KindsItemFragment) f;
                        kf.scrollListener = mainF;
                        f.setArguments(args);
                    }
                    mainF.fragmentManager.beginTransaction().replace(R.id.fragment_main_frame, f, "kinds")
                            .commitAllowingStateLoss();
                    for (final RadioButton tabButton : mainF.tabButtons) {
                        tabButton.setChecked(false);
                    }
                    mainF.setTabsVisible(View.VISIBLE);
                    mainF.adHidden = true;
                    mainF.updateAdVisibility();
                    resideMenu.closeMenu();
                }
                break;
            case R.id.main_left_menu_news_btn:
                openByTag("zixun");
                break;
            case R.id.main_left_menu_xxs_btn:
                openByTag("xxs");
                break;
            case R.id.main_left_menu_video_btn:
                openByTag("shipin");
                break;
            case R.id.main_left_menu_find_btn:
                to = new Intent(this, FindMainActivity.class);
                this.startActivity(to);
                break;
            case R.id.main_left_menu_download_btn:
                to = new Intent(this, VideoDownloadActivity.class);
                this.startActivity(to);
                break;
            case R.id.main_left_menu_play_btn:
                openByTag("guid_combatPower");
                break;
            case R.id.main_left_menu_data_btn:
                openByTag("guid_data");
                break;
            case R.id.main_left_menu_share_btn:
                // The share helper and its panel are built on first use and reused afterwards.
                if (share == null) {
                    share = new XSShare();
                    oneKeyShare = share.initOneKeyShare(false);
                }
                this.oneKeyShare.show(this);
                break;
            case R.id.main_left_menu_more_btn:
                openByTag("guid_more");
                break;
            case R.id.main_left_menu_story_btn: {
                to = new Intent(MainActivity.this, StoryMainActivity.class);
                to.putExtra("type", R.id.story_list);
                this.startActivity(to);
                break;
            }
        }
    }

    /**
     * Each back press opens the drawer and shows the tabs; the activity is not finished here. A
     * second press within 2000 ms shows the quit dialog: presses at 10000 and 11500 ms show it,
     * while presses at 10000 and 13000 ms just restart the window at 13000.
     */
    @Override
    public void onBackPressed() {
        resideMenu.openMenu(0);
        final Fragment fa = this.getSupportFragmentManager()
                .findFragmentById(R.id.main_last_content_rl);
        if (fa != null && fa instanceof MainFragment) {
            ((MainFragment) fa).setTabsVisible(View.VISIBLE);
        }
        // elapsedRealtime is used so changes to the wall clock don't stretch or shrink the window.
        long currentBackPressTime = SystemClock.elapsedRealtime();
        if (lastBackPressTime <= 0) {
            lastBackPressTime = currentBackPressTime;
            return;
        } else if (currentBackPressTime - lastBackPressTime > 2000) {
            lastBackPressTime = currentBackPressTime;
            return;
        }
        Fragment quit = this.getSupportFragmentManager().findFragmentByTag(
                "quit");
        QuitDialogFragment quitF = null;
        // An existing "quit" fragment is reused and shown only if it is not visible, so quick
        // repeated presses don't stack dialogs.
        if (quit == null || !(quit instanceof QuitDialogFragment)) {
            quitF = new QuitDialogFragment();
        } else
            quitF = (QuitDialogFragment) quit;
        if (!quitF.isVisible())
            quitF.show(this.getSupportFragmentManager(), "quit");
    }

    /**
     * Called by MainFragment on a tab change. The main icon and its badge are hidden for any tab,
     * and the title bar's right-hand slot is rebuilt for the chosen tab.
     */
    @Override
    public void onCheckedChanged(RadioGroup arg0, int arg1) {
        userMainIconIV.setVisibility(View.GONE);
        userMainMsgTV.setVisibility(View.GONE);
        checkedTab = arg1;
        titleMenuLayout.setVisibility(View.VISIBLE);
        View reside = findViewById(R.id.main_last_content_rl);
        switch (arg1) {
            case R.id.fragment_main_news_radiobtn: {
                titleMenuLayout.removeAllViews();
                ImageView menuImgbtn = new ImageView(this);
                menuImgbtn.setImageResource(R.drawable.ic_search_white_32);
                menuImgbtn.setBackgroundResource(R.drawable.selec_transparent_dkgray_circle);
                menuImgbtn.setScaleType(ScaleType.CENTER_INSIDE);
                menuImgbtn.setPadding(dpUnit * 3, dpUnit * 3,
                        dpUnit * 3, dpUnit * 3);
                menuImgbtn.setId(R.id.main_title_added_imgbtn);
                menuImgbtn.setOnClickListener(this);
                titleMenuLayout.addView(menuImgbtn, dpUnit * 12, dpUnit * 12);
                setTitleVisibility(View.VISIBLE);
                break;
            }
            // The video case has no break, so after adding the local-video button it also runs the
            // default branch.
            case R.id.fragment_main_video_radiobtn: {
                titleMenuLayout.removeAllViews();
                Button menuBtn = new Button(MainActivity.this);
                menuBtn.setTextColor(getResources().getColor(
                        R.color.titlebar_bg));
                menuBtn.setTextSize(14.0f);
                menuBtn.setEms(4);
                menuBtn.setId(R.id.main_title_added_btn);
                menuBtn.setBackgroundResource(R.drawable.selector_white_blue);
                menuBtn.setGravity(Gravity.CENTER);
                // Half a unit of padding, for example 4 px when pitch4 is 8 px; the button itself
                // is 16 by 6 units.
                int padding = dpUnit / 2;
                menuBtn.setPadding(padding, padding, padding, padding);
                menuBtn.setOnClickListener(this);
                menuBtn.setText(getString(R.string.local_video));
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(dpUnit * 16,
                        dpUnit * 6);
                titleMenuLayout.addView(menuBtn, llp);
            }
            default:
                // Removing the content view from resideMenu's ignored views lets swipes over it
                // open the drawer again.
                resideMenu.removeIgnoredView(reside);
                setTitleVisibility(View.VISIBLE);
                break;
            case R.id.fragment_main_xs_radiobtn: {
                setTitleVisibility(View.VISIBLE);
                titleMenuLayout.removeAllViews();
                titleMenuLayout.setVisibility(View.VISIBLE);
                ImageView menuImgbtn = new ImageView(MainActivity.this);
                menuImgbtn.setImageResource(R.drawable.ic_post_note_white);
                menuImgbtn.setScaleType(ScaleType.CENTER_INSIDE);
                menuImgbtn.setBackgroundResource(R.drawable.selec_transparent_dkgray_circle);
                menuImgbtn.setScaleType(ScaleType.CENTER_INSIDE);
                menuImgbtn.setId(R.id.main_title_added_imgbtn);
                menuImgbtn.setPadding(dpUnit * 3, dpUnit * 3,
                        dpUnit * 3, dpUnit * 3);
                menuImgbtn.setOnClickListener(this);
                titleMenuLayout.addView(menuImgbtn, dpUnit * 12, dpUnit * 12);
                // The note tabs, when present, are ignored by resideMenu so that swiping them
                // doesn't pull the drawer.
                View tabs = findViewById(R.id.note_main_tabs);
                if (tabs != null)
                    resideMenu.addIgnoredView(tabs);
                break;
            }
            case R.id.fragment_main_find_radiobtn: {
                setTitleVisibility(View.VISIBLE);
                break;
            }
            // When logged out, the whole content area is ignored by resideMenu, keeping drawer
            // swipes off the login form, and the title's button slot is hidden. When logged in,
            // the title bar is hidden entirely.
            case R.id.fragment_main_me_radiobtn:
                if (TextUtils.isEmpty(userManager.getSid())) {
                    resideMenu.addIgnoredView(reside);
                    setTitleVisibility(View.VISIBLE);
                    titleMenuLayout.setVisibility(View.GONE);
                } else {
                    setTitleVisibility(View.GONE);
                    resideMenu.removeIgnoredView(reside);
                }
                break;
        }
    }

    /**
     * The 我的 tab's log-in form (LoginFragment) submits here. The old tree's log-in waits for the
     * server, so it runs on the executor; it stores the session, and the menu and the tab then show
     * the signed-in user.
     */
    @Override
    public void onLogin(final String name, final String pw) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Log-in goes through the other UserManager class on the executor thread; the
                // session is then read back from userManager on the UI thread.
                com.renlerio.xsyx_yxlm.project.common.UserManager.getInstance(getApplicationContext()).login(name, pw);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        userId = userManager.getSid();
                        refreshUserInfo();
                        MainFragment main = (MainFragment) getSupportFragmentManager().findFragmentByTag("add_last");
                        // Only a log-in that yields a non-empty session id re-applies
                        // MainFragment's 我的 tab handling.
                        if (!TextUtils.isEmpty(userId) && main != null) {
                            main.onCheckedChanged(main.tabGroup, R.id.fragment_main_me_radiobtn);
                        }
                    }
                });
            }
        });
    }

    /**
     * The tab's form has no register path of its own: LoginFragment's register button opens
     * RegisterActivity.
     */
    @Override
    public void onRegister(String name, String pw) {
    }

    /**
     * Base handling runs first; a view that carries a String tag then opens the screen that
     * openByTag maps the tag to.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Object tag = v.getTag();
        if (tag != null && tag instanceof String) {
            openByTag((String) tag);
        }
    }

    /**
     * i is the first visible row. Near the top (rows 0–1) the animated views follow the first
     * child's top, so they scroll with the list. Rows 2–4 snap them to the hidden offset in 10 ms
     * at full opacity. Further down, scrolling down hides them and scrolling up shows them only
     * during a fling (state 2). For example, 7 then 9 hides them, 9 then 6 while flinging shows
     * them, and an unchanged row does nothing.
     */
    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {

        if (i <= 1) {
            int top = (absListView.getChildAt(0) == null) ? 0 : absListView.getChildAt(0).getTop();
            // 到达顶部时回显toolbar
            for (final View view : animatedViews) {
                ViewCompat.setTranslationY(view, top);
            }
        } else if (i <= 4) {
            //向下滚动回显toolbar
            for (final View view : animatedViews) {
                ViewCompat.animate(view).alpha(1)
                        .translationY(-toolbarHeight)
                        .setDuration(10).start();
            }
        } else if (i - lastFirstVisible > 0) {
            animateViews(false, 0);
        } else if (i - lastFirstVisible < 0) {
            // 向上滚动显示
            if (scrollState == 2) {
                animateViews(true, 1);
            } else {
                animateViews(false, 0);
            }
        }
        lastFirstVisible = i;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Stored for the fling test in onScroll.
        scrollState = i;
    }

    @Override
    public void onDisconnected(final int error) {
        // -1014: the account was logged in elsewhere
        if (error == -1014) {
            // The dialog work is posted to the UI thread, where views must be touched. The chat
            // session is logged out first, and nothing is shown if the activity is finishing.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EMManager.getInstance().logout(null);

                    if (MainActivity.this.isFinishing()) {
                        return;
                    }

                    try {
                        if (conflictDialogBuilder == null) {
                            conflictDialogBuilder = new android.support.v7.app.AlertDialog.Builder(
                                    MainActivity.this);
                            conflictDialogBuilder.setTitle("下线通知");
                            conflictDialogBuilder.setMessage(R.string.connect_conflict);
                            conflictDialogBuilder.setPositiveButton(R.string.try_connect,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            userManager.connectIm();
                                            dialog.dismiss();
                                        }
                                    });
                            conflictDialogBuilder.setCancelable(true);
                        }
                        // A new dialog is created from the kept builder on each conflict; its
                        // retry button reconnects chat through userManager.
                        conflictDialogBuilder.create().show();
                        conflictShown = true;
                    } catch (Exception e) {
                        // Failures while building or showing the dialog are logged under the
                        // BaseActivity tag.
                        EMLog.e("BaseActivity", "---------color conflictBuilder error" + e.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
                            int position, long id) {
        // Rows whose item is an AdapterItem are mapped by label resource to an openByTag key;
        // other labels do nothing.
        Object it = adapterView.getItemAtPosition(position);
        if (it != null && it instanceof AdapterItem) {
            switch (((AdapterItem) it).labelResId) {
                case R.string.news:
                    openByTag("zixun");
                    break;
                case R.string.xxs:
                    openByTag("xxs");
                    break;
                case R.string.video:
                    openByTag("shipin");
                    break;
                case R.string.play:
                    openByTag("guid_combatPower");
                    break;
                case R.string.depth:
                    openByTag("depth");
                    break;
                case R.string.more_data:
                    openByTag("guid_data");
                    break;
                case R.string.little_game:
                    openByTag("html_game");
                    break;
                case R.string.my_friends:
                    openByTag("guid_my_friends");
                    break;
                case R.string.earn:
                    openByTag("guid_earn");
                    break;
            }
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // If the "add_last" fragment is a KindsItemFragment with a banner, the banner is ignored
        // by resideMenu so that swipes across it stay with the banner.
        final Fragment added = getSupportFragmentManager().findFragmentByTag("add_last");
        if (added != null && added instanceof KindsItemFragment) {
            final KindsItemFragment kif = (KindsItemFragment) added;
            if (kif.bannerView != null) {
                resideMenu.addIgnoredView(kif.bannerView);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        stopped = false;
        userId = userManager.getSid();
        // The first resume (lastResumeTime 0) skips this refresh and leaves SplashAsync's
        // onPostExecute to draw the user section.
        if (lastResumeTime > 0) {
            refreshUserInfo();
            lastLoginId = userId;
        }
        long current = System.currentTimeMillis();
        // lastResumeTime moves forward when someone is logged in or when more than 6000 ms have
        // passed. For example, with a logged-out user and 10000 stored, a resume at 13000 keeps
        // 10000 and one at 17000 stores 17000.
        if (!TextUtils.isEmpty(lastLoginId) || current - lastResumeTime > 6000) {
            lastResumeTime = current;
        }

        if (TextUtils.isEmpty(userId)) {
            userNameTV.setText("登录示例");
        } else {
            // A signed-in user is reconnected to chat on each resume.
            userManager.connectIm();
        }
        if (LoLApplication.notInReview && guideIcon != null) {
            this.guideIcon.setVisibility(View.VISIBLE);
        }
        refreshUnreadCount();
    }

    @Override
    protected void onStart() {
        // Push is switched on when it is off, before super.onStart runs.
        if (pushManager != null) {
            // 开启个推推送
            if (!pushManager.isPushTurnedOn(getApplicationContext()))
                pushManager.turnOnPush(getApplicationContext());
        }

        super.onStart();
    }

    @Override
    protected void onStop() {
        // stopped keeps the update check and its dialog from appearing while the activity is in
        // the background.
        stopped = true;
        super.onStop();
    }

    @Override
    public void openMenu() {
        // Called when the drawer opens. It re-reads the session and redraws the user section, then
        // shows the live-video entry only when an AppConfig exists and allows it.
        int scaleDirection = resideMenu.scaleDirection;
        userId = userManager.getSid();
        refreshUserInfo();
        AppConfig c = AppManager.getInstance().getAppConfig();
        if (c != null && c.showLiveVideo)
            liveVideoButton.setVisibility(View.VISIBLE);
        else
            liveVideoButton.setVisibility(View.GONE);
    }

    @Override
    public void closeMenu() {

    }

    @Override
    public void updateIgnoredViews(Bundle args) {
        // The Bundle carries view ids under "remove_ignoreview" and "add_ignoreview". An absent
        // key reads as 0 and is skipped, so one call can remove, add, do both or do neither.
        int remove = args.getInt("remove_ignoreview");
        if (remove > 0)
            resideMenu.removeIgnoredView(findViewById(remove));
        int add = args.getInt("add_ignoreview");
        if (add > 0)
            resideMenu.addIgnoredView(findViewById(add));
    }

    @Override
    protected void onDestroy() {
        // Unregistering is wrapped so that a failure there doesn't stop the shutdown below.
        try {
            unregisterReceiver(newMessageReceiver);
        } catch (Exception e) {
        }
        ShareSDK.stopSDK(this.getApplicationContext());
        // Shutdown resets AppDataEnum's state to 0, stops push, logs out of chat and stops
        // AppService, then kills the process.
        AppDataEnum.INSTANCE.state = 0;
        if (pushManager != null)
            pushManager.stopService(this.getApplicationContext());
        EMChatManager.getInstance().logout(null);
        this.stopService(new Intent(this, AppService.class));
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
        super.onDestroy();
    }

    /**
     * Logged out counts as 0 unread without asking the chat SDK. A positive count shows the drawer
     * badge and sets both badge texts; zero hides the drawer badge and leaves userMainMsgTV
     * untouched. The count is then passed on to MainFragment when it is the content fragment.
     */
    final void refreshUnreadCount() {
        if (TextUtils.isEmpty(userId))
            unreadCount = 0;
        else
            unreadCount = EMChatManager.getInstance().getUnreadMsgsCount();
        if (unreadCount > 0) {
            userMsgTV.setVisibility(View.VISIBLE);
            userMsgTV.setText(unreadCount + "");
            userMainMsgTV.setText(unreadCount + "");
        } else
            userMsgTV.setVisibility(View.GONE);
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_last_content_rl);
        if (f != null && f instanceof MainFragment) {
            ((MainFragment) f).updateUnreadToast(unreadCount);
        }
    }
}
