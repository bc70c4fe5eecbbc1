/*
 * Application subclass that runs one-time startup setup in onCreate. It installs the crash handler
 * and configures the image loader. When external storage is mounted, it creates the photo, video
 * and data folders. It then initialises the shared preferences helper, the global managers and the
 * TalkingData analytics agent. Its public static fields are flags and counters that other screens
 * read and write as app-wide state.
 */
package com.renlerio.xsyx_yxlm.project.main;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.tendcloud.tenddata.TCAgent;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.base.AppBuilder;
import com.renlerio.xsyx_yxlm.base.AppManager;
import com.renlerio.xsyx_yxlm.base.LOLConstants;
import com.renlerio.xsyx_yxlm.crash.CrashHandler;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.project.MyApplication;
import com.renlerio.xsyx_yxlm.project.common.DipUtils;
import com.renlerio.xsyx_yxlm.project.common.ShareDataUtil;

import java.io.File;

public class LoLApplication extends Application {

    public static int userMesgCount = 0;    //私信+通知的数量
    public static int startADNum = 0;   //启动大图轮播中的块数
    public static String ACTION_USER_MSGS_NUM = "com.renlerio.xsyx_yxlm.userMsgsNum";

    public static String applicationPath = "";
    public static String userIcon = "";
    /** Set to 0 on logout (newer tree's UserManager). */
    public static int userState = 0;
    /**
     * Every field down to TabIndex is static, so its value lives for the whole process and is
     * shared by all screens.
     */
    public static String FrontiaStaticsAppChannel = "xs";

    public static boolean showStartAD = true;
    public static boolean showAD = true;
    public static boolean showVideoAD = true;
    public static boolean showShop = true;
    public static boolean showMyAd = false;
    public static boolean userBDVideoPlayer = false; // 是否使用百度播放器
    public static boolean showTBAD = false;
    public static boolean HidePart = true;
    public static boolean beta = true;
    /** From the app config: true unless its "review" is 1 (the app is in store review). */
    public static boolean notInReview = false;

    public static int TabIndex = -1;

    private String[] channelNames = new String[]{"秀爽网站", "百度", "91", "豌豆荚",
            "小米", "360", "机锋", "腾讯应用宝", "安卓", "安智", "木蚂蚁", "应用汇"};

    /****
     * 初始化异步下载图片
     *
     * @param context
     */
    public void initImageLoader(Context context) {
        // Defaults for every image load: an 800 ms fade-in, the same placeholder for an empty URI,
        // while loading and on failure, caching in memory and on disk, and downsampling by powers
        // of two.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .displayer(new FadeInBitmapDisplayer(800))
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.ic_item_default)
                .showImageOnLoading(R.drawable.ic_item_default)
                .showImageOnFail(R.drawable.ic_item_default).cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        // Loader threads run one step below normal priority. Queued tasks run last-in-first-out,
        // so the images asked for most recently load first. Disk cache files are named by hash
        // code.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPriority(Thread.NORM_PRIORITY - 1)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(options).build();
        // The loader singleton must be initialised before any display call, which is why this runs
        // from onCreate.
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 应用全局异常处理
        CrashHandler crashHandler = CrashHandler.getInstance();
        // The crash handler is set up before any other initialisation below runs.
        crashHandler.init(getApplicationContext());

        //初始化图片异步线程
        initImageLoader(getApplicationContext());
        // The folders are created only when external storage is mounted. Otherwise applicationPath
        // keeps its empty default and no folders are made.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            applicationPath = LOLConstants.FOLD_BASE_PATH;
            File f = new File(LOLConstants.PHOTO_PATH);
            File vf = new File(LOLConstants.VIDEO_PATH);
            File datafile = new File(LOLConstants.Data_PATH);
            // Each mkdirs runs only for a missing folder and also creates any missing parents, so
            // a second launch changes nothing.
            if (!f.exists()) {
                f.mkdirs();
            }
            if (!vf.exists()) {
                vf.mkdirs();
            }
            if (!datafile.exists()) {
                datafile.mkdirs();
            }
            // The common parent of the photo folder is marked writable once the folders exist.
            File fFileParent = f.getParentFile();
            fFileParent.setWritable(true);
        }

        ShareDataUtil.getInstance().init(getApplicationContext());
        // The application context is also published statically so code without a Context can reach
        // it.
        MyApplication.context = getApplicationContext();

        // 初始化系统全局变量
        AppBuilder appB = new AppBuilder.Builder(getApplicationContext()).build();
        AppManager cManage = AppManager.getInstance();
        cManage.init(appB);
        // The gesture distance is 48 dp converted to pixels for the current screen density.
        cManage.GESTURE_DISTANCE = DipUtils.dip2px(48);

        cManage.getUserAgent();
        // 初始化系统实例对象
        AppMaster.INSTANCE.init(this);
        // Both singletons keep this Application as their context, so it outlives any activity.
        AppLicationEnum.INSTANCE.init(this);

        // Analytics logging is turned off before the agent starts, and uncaught exceptions are
        // reported to it.
        TCAgent.LOG_ON = false;
        TCAgent.init(getApplicationContext());
        TCAgent.setReportUncaughtExceptions(true);

    }

    /**
     * Enum singleton holding the application context. mContext stays null until init is called
     * from onCreate.
     */
    public enum AppLicationEnum {

        INSTANCE;

        public Context mContext;

        public final void init(Context context) {
            this.mContext = context;
        }

    }

}
