/*
 * Holds process-wide state behind a lazily made singleton that is re-bound whenever
 * MyApplication.context changes. attach sets the context, forgets the database managers and the
 * memory-listener flag, and measures the screen, which also copies the size into the old tree's
 * holders. Lazy getters build the http client, the executor and one SQLManager per name on first
 * use. The saved remote config flows from ShareDataUtil into AppConfig through initAdParams, and
 * the server list comes from the old AppManager or ShareDataUtil into serverArray.
 */
package com.renlerio.lol.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.lib.basic.BaseManager;
import com.lib.basic.ad.XSNativeAdIn;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.bean.AppConfig;
import com.renlerio.lol.bean.MoviceColumn;
import com.renlerio.lol.db.SQLManager;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.instance.AppDataEnum;
import com.renlerio.xsyx_yxlm.project.MyApplication;
import com.renlerio.xsyx_yxlm.project.common.ShareDataUtil;
import com.renlerio.xsyx_yxlm.project.main.LoLApplication;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide singleton of the newer tree: screen size, the shared http client and executor,
 * the remote config, the native-ad stock, in-memory caches and the local databases. Where the
 * old tree's com.renlerio.xsyx_yxlm.base.AppManager already does a job (package info, user
 * agent, request queue, server list, news template, Wi-Fi check, toasts, emoji table) this one
 * hands on to it. The context is the application's (MyApplication.context, set by
 * LoLApplication).
 */
public class AppManager {

    /**
     * volatile, so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile AppManager instance;

    /** The main local database (favourites, fav_table). */
    public static final String MAIN_DB = "lol_sd";

    /** Emoji text, e.g. "(大笑)", to its drawable; the old AppManager's EmojiMap. */
    public static final HashMap<String, Integer> emojiMap =
            com.renlerio.xsyx_yxlm.base.AppManager.EmojiMap;
    /** Emoji drawables in the order of R.array.emoji_str_array; the old emojiPhotoArray. */
    public static final int[] emojiIcons =
            com.renlerio.xsyx_yxlm.base.AppManager.emojiPhotoArray;

    /**
     * Replaced by attach whenever the application context changes, so callers should read it
     * through getInstance rather than keep it.
     */
    public Context context;

    /** Portrait size of the screen in pixels (width <= height), see loadDisplayMetrics. */
    public int screenWidth;
    /**
     * loadDisplayMetrics keeps this at least screenWidth, but measureScreen can leave it smaller
     * in landscape.
     */
    public int screenHeight;
    /** Height of the title bar in pixels (48dp), set by SplashActivity. */
    public int barHeight;
    /** Points per coin ("jifen2xdd.num" of the remote config). */
    public int jifen2xddNum;
    /** Set once the update check has had an answer, so it runs once per process. */
    public boolean skipUpdateCheck;

    /**
     * The one in-memory cache of the app (news banners, note lists, titles...). cache and
     * memoryCache are the same map under the names other callers use.
     */
    public final Map<String, Object> cacheMap = new ArrayMap<String, Object>();
    /**
     * These are aliases, not copies: a put through any of the three names is seen through the
     * others.
     */
    public final Map<String, Object> cache = cacheMap;
    public final Map<String, Object> memoryCache = cacheMap;

    /** Video id to the vote given on this run: 1 like, -1 dislike. */
    public final HashMap<String, Integer> dingMap = new HashMap<String, Integer>();
    /** The game servers ({server, name} objects) of Portal/p_lol_server_list. */
    public JSONArray serverArray;
    /** The video columns shown last, kept while the video screens are open. */
    public List<MoviceColumn> videoColumnList = new ArrayList<MoviceColumn>();

    /**
     * httpClient and executor are made lazily in their synchronized getters and are kept when
     * attach changes the context.
     */
    private XSHttpClient httpClient;
    private ExecutorService executor;
    private final AppConfig appConfig = new AppConfig();
    /**
     * The synchronized wrapper makes single add and remove calls atomic; compound steps lock on
     * the list itself, as setNativeAds does.
     */
    private final List<XSNativeAdIn> nativeAds =
            Collections.synchronizedList(new ArrayList<XSNativeAdIn>());
    /**
     * Cleared by attach, so managers built on an earlier context are not handed out after the
     * context changes.
     */
    private final Map<String, SQLManager> databases = new HashMap<String, SQLManager>();
    private boolean autoLoadImages = true;
    /**
     * Set only by initSettings; initData reads it to tell whether the splash path already ran in
     * this process.
     */
    private boolean settingsLoaded;
    /**
     * Reset by attach so that a new application context gets its own memory listener.
     */
    private boolean drawableListenerRegistered;

    private AppManager() {
        // MyApplication.context may still be null here; getInstance attaches again once it is set.
        attach(MyApplication.context);
    }

    public static AppManager getInstance() {
        // Double-checked locking: only callers that find no instance take the lock, and the second
        // check stops two of them from each building one.
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }
        // A new Application (a new process, or a test) brings a new context.
        if (MyApplication.context != null && instance.context != MyApplication.context) {
            instance.attach(MyApplication.context);
        }
        return instance;
    }

    private synchronized void attach(Context appContext) {
        context = appContext;
        databases.clear();
        drawableListenerRegistered = false;
        // With a null context only the fields above are reset, and the screen size keeps its
        // earlier values.
        if (appContext != null) {
            // getChannel relies on BaseManager holding this same context.
            BaseManager.getInstance().context = appContext;
            loadDisplayMetrics();
        }
    }

    // ---------------- 网络 ----------------

    /**
     * The one XSHttpClient of the app, created on first use, so settings such as its userAgent
     * reach every caller. Until SplashActivity sets the device agent it sends the old tree's
     * "android/<pkg>/<versionCode>/<versionName>".
     */
    public synchronized XSHttpClient getHttpClient() {
        // Synchronized, so two first callers cannot build two clients.
        if (httpClient == null) {
            httpClient = new XSHttpClient();
            if (context != null) {
                // The user agent is copied once, at creation; if context is still null then, it is
                // not set here at all.
                httpClient.userAgent = com.renlerio.xsyx_yxlm.base.AppManager.getInstance().getUserAgent();
            }
        }
        return httpClient;
    }

    /** The OkHttpClient inside getHttpClient(), for callers that build their own requests. */
    public OkHttpClient getOkHttpClient() {
        // This is the same object on every call, because getHttpClient keeps a single client.
        return getHttpClient().client;
    }

    /** Three threads for background jobs, kept for the whole process. */
    public synchronized ExecutorService getExecutor() {
        if (executor == null) {
            // With a fixed pool, a fourth job waits in the queue until one of the three threads is
            // free; the pool is never shut down here.
            executor = Executors.newFixedThreadPool(3);
        }
        return executor;
    }

    /** True when Wi-Fi is available (the old AppManager's check). */
    public boolean isWifi() {
        return com.renlerio.xsyx_yxlm.base.AppManager.getInstance().isWifi();
    }

    // ---------------- 应用信息与配置 ----------------

    public PackageInfo getPackageInfo() {
        return com.renlerio.xsyx_yxlm.base.AppManager.getInstance().getPackageInfo();
    }

    /** Distribution channel, from BaseManager (APK entry META-INF/channel_*). */
    public String getChannel() {
        BaseManager baseManager = BaseManager.getInstance();
        // Only a missing context is filled in; one set earlier, such as by attach, is kept.
        if (baseManager.context == null) {
            baseManager.context = context;
        }
        return baseManager.getChannel();
    }

    /** Value of an application meta-data entry of the manifest, or null. */
    public String getMetaValue(String key) {
        try {
            // GET_META_DATA is needed; without it the returned info has no metaData bundle.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.get(key) != null) {
                // String.valueOf turns numeric meta-data, such as an integer app id, into text;
                // the null check before it gives null rather than "null" for a missing key.
                return String.valueOf(meta.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A setting such as an ad id ("gdt_appid", "Henlin_Inter_ADID"...): the value in the last
     * remote config ("config" answer, saved by MainActivity), else the manifest meta-data of that
     * name, else null.
     */
    public String getConfigValue(String key) {
        JSONObject config = ShareDataUtil.getInstance().getConfig();
        if (config != null) {
            Object value = config.opt(key);
            // JSONObject.NULL and an empty string both count as unset, so {"gdt_appid":""} falls
            // through to getMetaValue("gdt_appid").
            if (value != null && value != JSONObject.NULL && !TextUtils.isEmpty(value.toString())) {
                return value.toString();
            }
        }
        return getMetaValue(key);
    }

    /** The parsed remote config: ad switch and rates, shop, live video, story skin. */
    public AppConfig getAppConfig() {
        return appConfig;
    }

    /** The story skin choice is kept by the AppConfig (getSelectedStorySkin). */
    public AppConfig getSkinManager() {
        // Returns the very object that getAppConfig returns.
        return appConfig;
    }

    /** Ads show unless the remote config turned them off (review) or the app did. */
    public boolean isAdEnabled() {
        // Both flags must be true; either one being false hides ads.
        return appConfig.showAD && LoLApplication.showAD;
    }

    /** Whether pages load their images by themselves (setting "auto_load_images", default on). */
    public boolean isAutoLoadImages() {
        return autoLoadImages;
    }

    /**
     * Applies the remote config saved at the last run (ad switch, ad rates, points per coin), so
     * the start-up screens decide on ads before the fresh config arrives.
     */
    public void initAdParams() {
        JSONObject config = ShareDataUtil.getInstance().getConfig();
        if (config != null) {
            // parseJson fills the shared appConfig in place, so anyone already holding
            // getAppConfig sees the new values.
            appConfig.parseJson(config);
            JSONObject jifen2xdd = config.optJSONObject("jifen2xdd");
            if (jifen2xdd != null) {
                // The current value is the default, so a config without "num" keeps what was set
                // before (0 on first use).
                jifen2xddNum = jifen2xdd.optInt("num", jifen2xddNum);
            }
        }
    }

    /** Reads the user's settings from the default preferences. */
    public void initSettings() {
        // The default true matches the field's initial value, so a fresh install loads images.
        autoLoadImages = getPreferences().getBoolean("auto_load_images", true);
        settingsLoaded = true;
    }

    /**
     * Start of the main screen: does what SplashActivity does (initAdParams, initSettings) when
     * the main screen was started without it, e.g. after the process was restored on it.
     */
    public void initData() {
        // Only initSettings sets settingsLoaded, so after a splash run that called both, initData
        // does nothing; otherwise it runs both in the same order.
        if (!settingsLoaded) {
            initAdParams();
            initSettings();
        }
    }

    /** The app's default SharedPreferences (comment drafts, play positions). */
    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // ---------------- 屏幕 ----------------

    /**
     * Measures the screen and keeps it as portrait (width <= height) in screenWidth/screenHeight,
     * and in the old tree's holders (AppDataEnum, the old AppManager, MyApplication).
     */
    public void loadDisplayMetrics() {
        Point size = readScreenSize();
        // readScreenSize returns null without a context or a positive size, and the fields then
        // keep their last values.
        if (size == null) {
            return;
        }
        // min and max make the result portrait whatever the orientation: a 1920x1080 landscape
        // reading gives width 1080 and height 1920.
        screenWidth = Math.min(size.x, size.y);
        screenHeight = Math.max(size.x, size.y);
        AppDataEnum.INSTANCE.screenW = screenWidth;
        AppDataEnum.INSTANCE.screenH = screenHeight;
        com.renlerio.xsyx_yxlm.base.AppManager old = com.renlerio.xsyx_yxlm.base.AppManager.getInstance();
        old.screenW = screenWidth;
        old.screenH = screenHeight;
        // context is known to be non-null here, because readScreenSize returned a size.
        MyApplication.setDisplay(screenWidth, screenHeight,
                context.getResources().getDisplayMetrics().densityDpi);
    }

    /** loadDisplayMetrics when the size is not known yet. */
    public void initScreenSize() {
        // A size of zero means the screen was never measured, for example because attach ran
        // without a context.
        if (screenWidth <= 0 || screenHeight <= 0) {
            loadDisplayMetrics();
        }
    }

    /**
     * The size in the current orientation into screenWidth/screenHeight (landscape gives width >
     * height; the caller turns it back). The old tree's holders are left alone.
     */
    public void measureScreen() {
        Point size = readScreenSize();
        if (size != null) {
            screenWidth = size.x;
            screenHeight = size.y;
        }
    }

    private Point readScreenSize() {
        if (context == null) {
            return null;
        }
        Point size = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            // getSize reports the area available to the app, which can leave out system bars.
            display.getSize(size);
        }
        // Falls back to DisplayMetrics when there is no window manager or it reports a zero size.
        if (size.x <= 0 || size.y <= 0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            size.set(metrics.widthPixels, metrics.heightPixels);
        }
        // Null rather than a zero size, so callers keep their earlier values.
        return size.x > 0 && size.y > 0 ? size : null;
    }

    /**
     * Once per application: when the system runs low on memory, the images held in memory
     * (Glide, Universal Image Loader) are let go.
     */
    public synchronized void registerDrawableListener() {
        if (drawableListenerRegistered || context == null) {
            return;
        }
        // The flag is set under the lock before registering, so two calls can never register
        // twice.
        drawableListenerRegistered = true;
        // Registered on the application context, so the listener lives as long as the process
        // rather than one screen.
        context.getApplicationContext().registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                // Every level from RUNNING_LOW upward clears images, including UI_HIDDEN and the
                // background levels; only RUNNING_MODERATE does not.
                if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
                    releaseImages();
                }
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
                releaseImages();
            }
        });
    }

    private void releaseImages() {
        // These callbacks arrive on the main thread, which Glide's clearMemory requires.
        Glide.get(context).clearMemory();
        // The isInited check avoids touching Universal Image Loader when it was never set up.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }

    // ---------------- 原生广告 ----------------

    /** The native ads loaded and not yet shown; callers take ads out of this list. */
    public List<XSNativeAdIn> getNativeAds() {
        // The list is live, not a copy: removals by callers change the stock itself, and iterating
        // it needs a lock on the list.
        return nativeAds;
    }

    /** Replaces the stock with ads (a fresh load). */
    public void setNativeAds(List<XSNativeAdIn> ads) {
        // Passing the stock to itself would clear it before addAll could copy it, leaving it
        // empty.
        if (ads == nativeAds) {
            return;
        }
        // The lock makes clear and addAll one step, so no other locked reader sees the empty list
        // in between.
        synchronized (nativeAds) {
            nativeAds.clear();
            if (ads != null) {
                nativeAds.addAll(ads);
            }
        }
    }

    /** Adds ads to the stock. */
    public void addNativeAds(List<XSNativeAdIn> ads) {
        if (ads != null) {
            // addAll on the synchronized list is a single locked step.
            nativeAds.addAll(ads);
        }
    }


    // ---------------- 本地数据 ----------------

    /**
     * Local data for the start (run off the main thread): the server list known from the last
     * run and the news page template.
     */
    public void loadLocalData() {
        // Once serverArray is set it is kept, so the lookup runs only while no list is known in
        // this process.
        if (serverArray == null) {
            JSONArray servers = com.renlerio.xsyx_yxlm.base.AppManager.getInstance().getAllServersList();
            if (servers == null) {
                // Falls back to the copy that loadRemoteData saved from the last answer.
                servers = ShareDataUtil.getInstance().getServerJson();
            }
            serverArray = servers;
        }
        // The result is dropped here; the call only makes the old AppManager read the template
        // ahead of the first page.
        getNewsTemplate();
    }

    /**
     * Loads the server list (Portal/p_lol_server_list) through the old AppManager when it is not
     * known on this run, keeps it in serverArray and the ShareDataUtil cache, then calls listener
     * (may be null) with the answer. A list already known is kept and nothing is sent.
     */
    public void loadRemoteData(final Response.Listener<JSONObject> listener) {
        // Takes the list the old AppManager returns right away, if any; the listener below may run
        // later, when an answer arrives.
        JSONArray known = com.renlerio.xsyx_yxlm.base.AppManager.getInstance().loadAllServers(
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A missing or non-array "server" leaves serverArray and the saved copy
                        // unchanged, but the listener is still called.
                        JSONArray servers = response == null ? null : response.optJSONArray("server");
                        if (servers != null) {
                            serverArray = servers;
                            ShareDataUtil.getInstance().saveServerJson(servers);
                        }
                        if (listener != null) {
                            listener.onResponse(response);
                        }
                    }
                });
        if (known != null) {
            serverArray = known;
        }
    }

    /** The news page template (asset content_template.html), read once by the old AppManager. */
    public String getNewsTemplate() {
        return com.renlerio.xsyx_yxlm.base.AppManager.getInstance().getWebViewTempplateStr();
    }

    /** Text of an asset file, or null when it cannot be read. */
    public String readFileText(String fileName) {
        return Utils.readAssetText(fileName, context);
    }

    /** Keeps a copy of the columns shown so far in videoColumnList. */
    public void saveVideoColumns(List<MoviceColumn> columns) {
        // The field is public and may have been set to null elsewhere.
        if (videoColumnList == null) {
            videoColumnList = new ArrayList<MoviceColumn>();
        }
        // Clearing and then copying means later changes to the caller's list do not reach
        // videoColumnList.
        videoColumnList.clear();
        if (columns != null) {
            videoColumnList.addAll(columns);
        }
    }

    /** The SQLManager of the database name, made once per name ("lol_sd", "lol_cache"). */
    public SQLManager getSQLManager(String name) {
        // The lock on the map makes two threads asking for the same name share one SQLManager.
        synchronized (databases) {
            SQLManager manager = databases.get(name);
            if (manager == null) {
                // Built on the context that is current now; attach clears the map, so a new
                // context gets new managers.
                manager = new SQLManager(context, name);
                databases.put(name, manager);
            }
            return manager;
        }
    }

    /** Same as getSQLManager(name). */
    public SQLManager getDatabase(String name) {
        return getSQLManager(name);
    }


    /** The main database, MAIN_DB. */
    public SQLManager getDatabase() {
        return getSQLManager(MAIN_DB);
    }

    // ---------------- 界面 ----------------

    public void showToast(String msg) {
        com.renlerio.xsyx_yxlm.base.AppManager.getInstance().showToast(msg);
    }

    /** View.VISIBLE shows the keyboard for editText; any other value hides it. */
    public void setSoftInputVisibility(int visibility, EditText editText) {
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (visibility == View.VISIBLE) {
            // The view gets focus first, because showSoftInput acts only on the focused view.
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }


    /** A short pop of view: it grows by a third and back within duration milliseconds. */
    public void animateView(View view, long duration) {
        if (view == null) {
            return;
        }
        // Scales from 1 to 1.3 about the view's centre, at 0.5 of its own width and height.
        ScaleAnimation animation = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One reversed repeat runs the animation twice, so each half takes duration / 2: 400 ms
        // gives 200 up and 200 back; max(..., 1) keeps a duration of 0 or 1 from becoming zero.
        animation.setDuration(Math.max(duration / 2, 1));
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

    /**
     * The prompt shown every few starts (MainActivity): asks to rate the app ("评分"). Rating
     * opens the store page (old AppManager.toScore) and unlocks the certificates
     * (ShareDataUtil.updateCertNum), as the old news screen's prompt does.
     */
    public static void showPeriodicPrompt(final Activity activity) {
        // Showing a dialog on a finishing activity can fail with a window error, so the prompt is
        // skipped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Inflated without a parent, because the dialog becomes the view's container through
        // setView.
        View rootView = LayoutInflater.from(activity).inflate(R.layout.alert_action, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(rootView).create();
        Button confirm = (Button) rootView.findViewById(R.id.alert_confirm);
        confirm.setText("评分");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the dialog is gone before the store screen opens.
                dialog.dismiss();
                com.renlerio.xsyx_yxlm.base.AppManager.getInstance().toScore(activity);
                // Certificates unlock as soon as the button is tapped, whether or not the user
                // rates in the store.
                ShareDataUtil.getInstance().updateCertNum();
            }
        });
        rootView.findViewById(R.id.alert_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
