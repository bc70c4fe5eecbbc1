/*
 * Wraps the MobiDownloadManager singleton to download APKs and other files, open them when they
 * finish or when their notification is tapped, and report each step as a tracking event keyed by
 * package name. createInstance builds one shared instance whose constructor installs the download
 * callback and registers a receiver for package added and removed broadcasts; getInstance returns
 * null until then, and destroy undoes both registrations. Every report goes through reportEvent,
 * which needs a JSONObject from PackageRecordStore.a for the package and pushes an action with
 * code 2012 to JallaTixTrackModule. The "removed" flag written on uninstall is read back on a
 * later install to pick between two event codes.
 */
package com.jallatix.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.adsage.sdk.dlplugin.DownLoadCallback;
import com.adsage.sdk.dlplugin.DownLoadConfig;
import com.adsage.sdk.dlplugin.DownloadTask;
import com.adsage.sdk.dlplugin.MobiDownloadManager;
import com.adsage.sdk.dlplugin.util.common.FileType;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class JallaTixDownloadManager {

  public static final String SERVICE_NAME = "JallaTixDownloadManager";

  /**
   * Created in the constructor and kept as a field so destroy can pass the same object to
   * unregisterReceiver.
   */
  private BroadcastReceiver packageReceiver = null;

  MobiDownloadManager downloadManager;

  /**
   * The application context rather than the caller's, so destroy unregisters from a context that
   * outlives any single Activity.
   */
  private Context appContext = null;

  /**
   * Set only by createInstance; getInstance returns whatever is stored here, including null.
   */
  private static JallaTixDownloadManager instance;

  /**
   * Bound to the main looper so showToast displays on the main thread whichever thread calls it.
   */
  private Handler mainHandler = new Handler(Looper.getMainLooper());

  private JallaTixDownloadManager(Context ctx) {

    appContext = ctx.getApplicationContext();

    final JallaTixDownloadManager self = this;

    downloadManager = MobiDownloadManager.getInstance(ctx);

    // Clickable notifications are what make onClickNotifation fire; the library toast is turned
    // off because this class shows its own toasts in onStartDownLoading and downloadApk.
    downloadManager.setClickAble(true);

    downloadManager.setShowToast(false);

    downloadManager.setDownLoadCallback(new DownLoadCallback() {

      @Override
      public void onStartDownLoading(long taskId, String url) {

        DownloadTask task = downloadManager.getDownloadedTaskInfo(taskId);

        // Only tasks posted with a package name report and toast here; downloadResource posts a
        // null package name, so resource downloads start silently.
        if (!TextUtils.isEmpty(task.getPackageName())) {
          self.reportEvent(task.getPackageName(), "11", false);

          self.showToast("应用开始下载...");
        }
      }

      @Override
      public void onFinish(long taskId, String url) {

        DownloadTask task = downloadManager.getDownloadedTaskInfo(taskId);

        // Only APK downloads are reported and handed to the installer; any other finished file
        // stays where it was saved.
        if (task.getFileType() == FileType.APK) {

          String packageName = task.getPackageName();

          reportEvent(packageName, "1", false);

          File file = new File(task.getSavepath());

          // 下载完毕，准备打开文件

          reportEvent(packageName, "21", false);

          // Opens the system installer on the saved file; whether the install happens is seen
          // later by packageReceiver, not here.
          installApk(file);

        }

      }

      @Override
      public void onFailure(long taskId, String url, int errorCode) {

        DownloadTask task = downloadManager.getDownloadedTaskInfo(taskId);

        String event = "";

        // Maps the download manager's error code to an event code, with every code other than 5, 6
        // or 2 falling to the default, so event is never empty after the switch and only a null
        // task skips the report.
        switch (errorCode) {

          case 5:

            event = "61";

            break;

          case 6:

            event = "63";

            break;

          case 2:

            event = "71";

            break;

          default:

            event = "62";

            break;

        }

        if (!TextUtils.isEmpty(event) && task != null) {

          reportEvent(task.getPackageName(), event, false);

        }

      }

      @Override
      public void onClickNotifation(long taskId, String url) {

        DownloadTask task = downloadManager.getDownloadedTaskInfo(taskId);

        if (task.getFileType() == FileType.APK) {

          String packageName = task.getPackageName();

          reportEvent(packageName, "20", false);

          File file = null;

          boolean shouldDownload = false;

          // The saved APK is reused only if the path is set, the file exists and PackageManager
          // can parse it; otherwise the broken file is deleted and the url is posted again.
          if (TextUtils.isEmpty(task.getSavepath())) {

            shouldDownload = true;
          } else {

            file = new File(task.getSavepath());

            if (!file.exists()
                || !isValidApkArchive(file.getAbsolutePath())) {

              shouldDownload = true;

              file.delete();
            }

          }

          if (shouldDownload) {

            // A new download is posted only with an active network; without one, only an event is
            // reported and nothing is queued.
            if (isNetworkAvailable()) {

              try {

                downloadManager.postTask(url, task.getCnname(), packageName, null);

              } catch (Exception e) {

                SdkLogger.a(this.getClass(), "", e);

                reportEvent(packageName, "51", false);

              }
            } else {

              reportEvent(packageName, "52", false);

            }
          } else

            installApk(file);

        } else {

          // Non-APK files are opened in whatever app handles their type, or downloaded again if
          // the file is gone.
          downloadManager.removeNotification(taskId);

          File file = new File(task.getSavepath());

          if (file.exists()) {

            Intent intent = new Intent();

            intent.setAction(Intent.ACTION_VIEW);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            String type;

            if (TextUtils.isEmpty(MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(
                    MimeTypeMap
                        .getFileExtensionFromUrl(file
                            .getAbsolutePath())))) {

              type = "*/*";

            } else {

              type = MimeTypeMap

              .getSingleton()
                  .getMimeTypeFromExtension(
                      MimeTypeMap
                          .getFileExtensionFromUrl(file
                              .getAbsolutePath()));

            }

            intent.setDataAndType(Uri.fromFile(file), type);

            JallaTixAppInfo.appContext.startActivity(intent);

          } else {

            try {

              // Posted with no name or package, so onStartDownLoading will neither report nor
              // toast for this download.
              downloadManager.postTask(url, null, null, null);
            } catch (Exception e) {

              SdkLogger.a(this.getClass(), "", e);

            }
          }

        }

      }
    });

    packageReceiver = new BroadcastReceiver() {

      @Override
      public void onReceive(Context context, Intent intent) {

        // Installs are acted on only when checkDownloadedApk finds a downloaded APK whose MD5
        // equals the installed one, so apps installed from elsewhere are ignored.
        if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(intent.getAction())) {

          String packageName = intent.getData().getSchemeSpecificPart();

          if (checkDownloadedApk(context, packageName)) {

            downloadManager.removeNotification(packageName);

            JSONObject record = PackageRecordStore.a(packageName, false);

            if (record != null)
              try {

                // Launching the app right after install needs both the record's "iso" and the
                // configured "iso" to be 1; e.g. record 1 with configuration 0 leaves cache false
                // and only the install event is reported.
                int delay = record.optInt("iso");

                int ready = (Integer) JallaTixConfigureModule.getInstance()
                    .getConfigureData("iso");

                boolean cache = false;

                if (delay == 1 && ready == 1)
                  cache = true;

                // A record marked by the PACKAGE_REMOVED branch below selects the "22"/"32" codes
                // instead of "23"/"33"; wait is passed as the opposite of cache.
                boolean update = record.optBoolean("removed", false);

                reportEvent(packageName, update ? "22" : "23", !cache);

                if (cache) {

                  Intent open = context.getPackageManager()
                      .getLaunchIntentForPackage(packageName);

                  context.startActivity(open);

                  reportEvent(packageName, update ? "32" : "33", true);

                }

              } catch (Exception e) {

                SdkLogger.a(this.getClass(), "", e);

              }
          }

        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {

          // On uninstall the package's record gets "removed" and is stored back via
          // PackageRecordStore.a, so a later install of the same package reports the other event
          // codes.
          String packageName = intent.getData().getSchemeSpecificPart();

          JSONObject jobj = PackageRecordStore.a(packageName, false);

          if (jobj != null) {

            try {

              jobj.put("removed", "true");
              PackageRecordStore.a(packageName, jobj);

            } catch (JSONException e) {
            }
          }

        }

      }

    };

    // Package broadcasts carry package: URIs, so the filter must declare that scheme or it matches
    // none of them.
    IntentFilter filter = new IntentFilter();

    filter.addDataScheme("package");

    filter.addAction(Intent.ACTION_PACKAGE_ADDED);

    filter.addAction(Intent.ACTION_PACKAGE_REMOVED);

    ctx.registerReceiver(packageReceiver, filter);

  }

  /**
   * Uses a file URI with the APK MIME type; FLAG_ACTIVITY_NEW_TASK is required because the
   * activity is started from an application context rather than an Activity.
   */
  private static void installApk(

  File file) {

    Intent install = new Intent();

    install.setAction(Intent.ACTION_VIEW);

    install.setDataAndType(Uri.fromFile(file),

    "application/vnd.android.package-archive");

    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    JallaTixAppInfo.appContext.startActivity(install);

  }

  /**
   * Does nothing visible when JallaTixAppInfo.appContext is null at the time the posted runnable
   * runs.
   */
  private void showToast(final CharSequence message) {

    this.mainHandler.post(new Runnable() {

      @Override
      public void run() {

        if (JallaTixAppInfo.appContext != null) {

          Toast.makeText(JallaTixAppInfo.appContext, message, Toast.LENGTH_SHORT)
              .show();

        }
      }
    });

  }

  /**
   * Returns silently for an empty package name or event type, or when PackageRecordStore.a gives
   * no record; wait is passed to that call unchanged.
   */
  final void reportEvent(String packageName, String eventType, boolean wait) {

    if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(eventType)) {

      return;
    }

    JSONObject jobj = PackageRecordStore.a(packageName, wait);

    if (jobj == null)
      return;

    SdkLogger.d(this.getClass(), "packageName:" + packageName + ",eventType:"
        + eventType);

    try {

      // All four keys must be present: getString throws JSONException on a missing one, which the
      // catch logs, so no partial action is ever pushed.
      String adgid = jobj.getString("adgroupid");

      String adid = jobj.getString("adid");

      String token = jobj.getString("token");

      String pid = jobj.getString("pid");

      JallaTixAction action = new JallaTixAction();

      action.params.putString("event", eventType);

      action.params.putString("adgroupid", adgid);

      action.params.putString("adid", adid);

      action.params.putString("token", token);

      action.params.putString("pid", pid);

      JallaTixTrackModule.getInstance().pushJallaTixAction(2012, action);

    } catch (Exception e) {

      SdkLogger.a(this.getClass(), "", e);

    }

  }

  /**
   * True only when JallaTixAppInfo.appContext is set and an active network reports itself
   * available.
   */
  static boolean isNetworkAvailable() {

    if (JallaTixAppInfo.appContext != null) {

      ConnectivityManager cm = (ConnectivityManager) JallaTixAppInfo.appContext

      .getSystemService(Context.CONNECTIVITY_SERVICE);

      NetworkInfo info = cm.getActiveNetworkInfo();

      if (info != null)

        return info.isAvailable();

      else

        return false;

    } else

      return false;

  }

  /**
   * Returns false if the package isn't installed or no downloaded APK for it exists; otherwise the
   * first archive in DownLoadConfig.FILE_ROOT whose package name matches decides the result by
   * comparing its MD5 with the installed sourceDir, and later matching files are never checked.
   */
  final boolean checkDownloadedApk(Context context, String packageName) {

    boolean result = false;

    PackageManager pm = context.getPackageManager();

    ApplicationInfo appInfo;

    try {

      appInfo = pm.getApplicationInfo(packageName, 0);

    } catch (PackageManager.NameNotFoundException e) {

      SdkLogger.a(this.getClass(), "checkAdApk", e);

      return result;
    }

    File file = new File(DownLoadConfig.FILE_ROOT);

    if (file.isDirectory()) {

      for (File apk : file.listFiles()) {

        String name = apk.getName();

        // Takes the text after the last dot, e.g. "game.v2.apk" gives "apk"; a name with no dot
        // yields the whole name, which then fails the check.
        String extension = name.substring(name.lastIndexOf(".") + 1,
            name.length());

        if (extension.equals("apk")) {

          PackageInfo packageInfo = pm.getPackageArchiveInfo(
              apk.getAbsolutePath(), 0);

          if (packageInfo != null && packageInfo.packageName.equals(appInfo.packageName)) {

            String downloadedApkMD5 = JallaTixFileUtility
                .getFileMD5String(apk);

            String installApkMD5 = JallaTixFileUtility
                .getFileMD5String(appInfo.sourceDir);

            if (downloadedApkMD5 != null
                && downloadedApkMD5.equals(installApkMD5)) {

              SdkLogger.a(this.getClass(), "apk md5 ok");

              return true;

            } else

              SdkLogger.a(this.getClass(), "apk md5 error");

            return result;

          }

        }

      }

    }

    SdkLogger.a(this.getClass(), "no apk");

    return result;

  }

  // Whether the file at the given path can be parsed as an APK archive
  private static boolean isValidApkArchive(String path) {

    // Any exception while parsing counts as not a valid archive.
    try {

      return JallaTixAppInfo.appContext.getPackageManager()
          .getPackageArchiveInfo(path, 1) != null;

    } catch (Exception e) {

      return false;

    }

  }

  /**
   * Only the first call builds the instance; later calls return it and ignore their ctx.
   */
  public static JallaTixDownloadManager createInstance(Context ctx) {

    if (instance == null)
      instance = new JallaTixDownloadManager(ctx);

    return instance;

  }

  public static JallaTixDownloadManager getInstance() {

    return instance;

  }

  /**
   * An exception from unregistering is ignored; instance is not cleared, so getInstance still
   * returns this object afterwards.
   */
  public final void destroy() {

    if (appContext != null) {

      if (packageReceiver != null) {

        try {

          appContext.unregisterReceiver(packageReceiver);

        } catch (Exception e) {
        }

      }

    }

    // Also tells the download library to drop all its own receivers.
    MobiDownloadManager.getInstance(appContext).unRegisterAllBroadCastReceiver();

  }

  /**
   * Without a network only an event is reported; if postTask throws, task stays null and the
   * failure event is reported instead.
   */
  public final void downloadApk(String url, String packageName,
      String applicationName) {

    if (isNetworkAvailable()) {

      DownloadTask task = null;

      try {

        task = downloadManager.postTask(url, applicationName, packageName, null);

      } catch (Exception e) {

        SdkLogger.a(this.getClass(), "", e);

        reportEvent(packageName, "51", false);

      }

      if (task != null) {

        // Status 1 or 2 only shows a toast; status 6 reports and installs the saved file directly;
        // any other status does nothing here and relies on the download callback.
        switch (task.getStatus()) {

          case 1:

          case 2:

            showToast("应用正在下载...");

            break;

          case 6:

            reportEvent(packageName, "53", false);

            installApk(new File(task.getSavepath()));

            break;

          default:

            break;

        }

      }
    } else

      reportEvent(packageName, "52", false);

  }

  /**
   * Files posted here carry no name or package, so the callback neither reports nor installs them;
   * only the target root path travels in the extra JSON.
   */
  public final void downloadResource(String url, String rootPath) {

    JSONObject extraInfo = new JSONObject();

    try {

      // If put fails the error is ignored and the task is posted with an empty extra object.
      extraInfo.put("rootpath", rootPath);

    } catch (JSONException e) {
    }

    try {

      downloadManager.postTask(url, null, null, extraInfo);

    } catch (Exception e) {

      SdkLogger.a(this.getClass(), "", e);

    }

  }

  /**
   * Forwards the context to the download library only; appContext and the registered receiver are
   * unchanged.
   */
  public final void setContext(Context mContext) {

    downloadManager.setContext(mContext);

  }
}
