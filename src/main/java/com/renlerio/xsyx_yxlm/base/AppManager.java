/*
 * Process-wide holder of app state and helpers. init must run first, since most methods read the
 * application context from the AppBuilder it stores. It owns the Volley request queue and caches
 * the package info, the user agent and app info strings derived from it, the HTML template read
 * from assets, and the server list, which is also written to preferences. Other helpers report
 * network state, show toasts, and open a query page or the market listing. Static emoji data sits
 * beside this: an int array, a map sized to it, and a pattern of bracketed names.
 */
package com.renlerio.xsyx_yxlm.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.renlerio.xsyx_yxlm.instance.AppDataEnum;
import com.renlerio.xsyx_yxlm.project.activity.more.MyWebActivity;
import com.renlerio.xsyx_yxlm.project.async.LoadAllServerRequest;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.main.LoLApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AppManager {
	public static volatile AppManager instance;

	/**
	 * Double-checked locking; the volatile field makes a fully built instance visible to other
	 * threads.
	 */
	public static AppManager getInstance() {
		if (instance == null) {
			synchronized (AppManager.class) {
				if (instance == null) {
					instance = new AppManager();
				}
			}
		}
		return instance;
	}

	private AppBuilder appBuilder;
	private JSONArray allServersList;
	public boolean isFirst = true;
	/**
	 * Holds 49 entries, the same count as the names in REGEX; EmojiMap takes its length as initial
	 * capacity.
	 */
	public static int[] emojiPhotoArray = { 2130837603, 2130837614,
			2130837625, 2130837636, 2130837647, 2130837648, 2130837649,
			2130837650, 2130837651, 2130837604, 2130837605, 2130837606,
			2130837607, 2130837608, 2130837609, 2130837610, 2130837611,
			2130837612, 2130837613, 2130837615, 2130837616, 2130837617,
			2130837618, 2130837619, 2130837620, 2130837621, 2130837622,
			2130837623, 2130837624, 2130837626, 2130837627, 2130837628,
			2130837629, 2130837630, 2130837631, 2130837632, 2130837633,
			2130837634, 2130837635, 2130837637, 2130837638, 2130837639,
			2130837640, 2130837641, 2130837642, 2130837643, 2130837644,
			2130837645, 2130837646 };

	public static HashMap<String, Integer> EmojiMap = new HashMap<String, Integer>(
			AppManager.emojiPhotoArray.length);
	public int GESTURE_DISTANCE = 0;
	public int videoAdIndex = 0;

	/** apk version code */
	public int verCode = 0;
	private PackageInfo packageInfo;
	private RequestQueue requestQueue;// 本地请求队列
	private LoadAllServerRequest serversLoadRequest;
	public int screenH = 800;
	public int screenW = 480;
	private String appInfo;
	private String userAgent;
	private String packageName;
	private String templateString;

	public AppManager() {

	}

	public JSONArray getAllServersList() {

		return allServersList;
	}

	/**
	 * Calls setUserAgent when appInfo is empty or exactly equals xx_xx_xx_android; otherwise the
	 * cached value is returned.
	 */
	public String getAppInfo() {
		if (TextUtils.isEmpty(appInfo)
				|| TextUtils.equals("xx_xx_xx_android", appInfo)) {
			setUserAgent();
		}
		return appInfo;
	}

	/**
	 * Uses external storage when it is mounted and writable. When it is not mounted, the download
	 * cache directory is used if writable, and otherwise the app files directory. The chosen
	 * directory is created if absent.
	 */
	public File getBasePath() {
		File dir = null;
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			if (Environment.getExternalStorageDirectory().canWrite()) {
				dir = Environment.getExternalStorageDirectory();
			}
		} else if (Environment.getDownloadCacheDirectory().canWrite()) {
			dir = Environment.getDownloadCacheDirectory();
		} else {
			dir = appBuilder.context.getFilesDir();
		}

		// 外部存储已挂载但不可写时退回到程序文件目录
		if (dir == null) {
			dir = appBuilder.context.getFilesDir();
		}

		if (!dir.exists()) {
			dir.mkdirs();
		}

		return dir;
	}

	/**
	 * 获取程序缓存目录
	 */
	public File getCacheFile() {
		return appBuilder.context.getCacheDir();
	}

	/**
	 * Only enqueues a request for the config URL on the given queue, without starting it; results
	 * arrive through the two listeners.
	 */
	public void getConfig(RequestQueue queue,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {

		BaseObjRequest request = new BaseObjRequest(
				GlobleVar.createXiuUrl("config"), listener, errorListener);
		queue.add(request);
	}

	/**
	 * 获取程序文件目录
	 */
	public File getFileDir() {
		return appBuilder.context.getFilesDir();
	}

	/**
	 * 获取当前网络状态
	 * 
	 * @return -1：断网，否则为当前网络的类型
	 */
	public int getNetType() {
		ConnectivityManager manager = (ConnectivityManager) appBuilder.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo avNetInfo = manager.getActiveNetworkInfo();
		boolean isEnable = avNetInfo != null
				&& avNetInfo.isConnectedOrConnecting();
		if (isEnable)
			return avNetInfo.getType();
		else
			return -1;
	}

	/**
	 * 首次调用时获取并缓存
	 */
	public PackageInfo getPackageInfo() {
		// A failed lookup stays null, so the lookup repeats on the next call and callers must
		// handle null.
		if (packageInfo == null) {
			try {
				packageInfo = appBuilder.context.getPackageManager()
						.getPackageInfo(appBuilder.context.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				packageInfo = null;
				e.printStackTrace();
			}
		}
		return packageInfo;
	}

	public RequestQueue getQueue() {
		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(appBuilder.context);

		return requestQueue;
	}

	public String getServersForeign() {

		return GlobleVar.getPref(appBuilder.context, "servers_foreign", "");
	}

	public String getServersZH() {

		return GlobleVar.getPref(appBuilder.context, "servers_ZH", "");
	}

	public ExecutorService getThreadPool() {
		// Each call creates a new three-thread pool rather than a shared one, so the caller owns
		// its lifetime.
		return Executors.newFixedThreadPool(3);
	}

	public String getUserAgent() {
		if (userAgent == null) {
			setUserAgent();
		}
		return userAgent;
	}

	/**
	 * Reads content_template.html from assets one byte at a time into a growing buffer and decodes
	 * it as UTF-8. On an IO error it logs, caches null and returns null, so the next call reads
	 * the asset again.
	 */
	public String getWebViewTempplateStr() {
		if (TextUtils.isEmpty(templateString)) {
			InputStream inputStream = null;
			try {
				inputStream = appBuilder.context.getAssets().open(
						"content_template.html");
				ByteArrayBuffer baf = new ByteArrayBuffer(500);
				int current = 0;
				while ((current = inputStream.read()) != -1) {
					baf.append(current);
				}
				templateString = EncodingUtils.getString(baf.toByteArray(),
						"utf-8");
				inputStream.close();
			} catch (IOException e) {
				templateString = null;
				e.printStackTrace();
			}
		}
		return templateString;

	}

	/**
	 * Only the first call takes effect: later builders are ignored. The request queue is created
	 * here from the builder's context. Synchronized so that two concurrent callers cannot both
	 * install a builder.
	 */
	public synchronized void init(AppBuilder builder) {
		if (appBuilder == null) {
			appBuilder = builder;
			requestQueue = Volley.newRequestQueue(builder.context);
		}
	}

	/**
	 * Checks only that Wi-Fi interface info exists and is available, not that Wi-Fi is the active
	 * network as AppBroadcastReceiver.isWifi does.
	 */
	public boolean isWifi() {

		ConnectivityManager connectivityManager = (ConnectivityManager) appBuilder.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetworkInfo != null && wifiNetworkInfo.isAvailable()) {
			return true;
		}
		return false;
	}

	/**
	 * Enqueues a load request and starts the queue only when no list is cached, then returns the
	 * cached field at once. On the first call that value is null and the data arrives through the
	 * listener. Uses the queue from init directly.
	 */
	public JSONArray loadAllServers(
			final Response.Listener<JSONObject> mJSONObjectListener) {
		if (allServersList == null) {
			// 加载服务器数据
			serversLoadRequest = new LoadAllServerRequest(
					GlobleVar
							.createApiUrlAddress("/Portal/p_lol_server_list/"),
					mJSONObjectListener, null);
			requestQueue.add(serversLoadRequest);
			requestQueue.start();
		}
		return allServersList;
	}

	/**
	 * Shows root.msg as a toast when present; a null response shows a generic error toast, and one
	 * without root or msg shows nothing.
	 */
	public void parseJsonMsg(JsonObject response) {

		try {
			if (response != null) {
				if (response.has("root")) {
					JsonObject root = response.getAsJsonObject("root");
					if (root.has("msg")) {
						showToast(root.get("msg").getAsString());
					}
				}
			} else {
				showToast("解析数据错误，请稍后重试");
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Also stores the list's string form under servers_ZH, which getServersZH reads back; a null
	 * list is stored as the text null.
	 */
	public void setAllServersList(JSONArray allServersList) {
		this.allServersList = allServersList;
		GlobleVar.setPref(appBuilder.context, "servers_ZH", ""
				+ this.allServersList);

	}

	/**
	 * Dots are stripped from the package name. Without package info it falls back to fixed strings
	 * and verCode 5000. Example otherwise: package a.b, version code 12, version name 1.2 and
	 * channel C give user agent android/a.b/12/1.2 and appInfo ab_12_C_android. The version code
	 * is also copied to AppDataEnum.
	 */
	public void setUserAgent() {
		getPackageInfo();
		packageName = appBuilder.context.getPackageName().replace(".", "");
		if (packageInfo == null) {
			appInfo = packageName + "_xx_xx_android";
			userAgent = "android/renlerio_xx/xx/xx";
			verCode = 5000;

		} else {
			verCode = packageInfo.versionCode;
			userAgent = "android/" + packageInfo.packageName + "/"
					+ packageInfo.versionCode + "/" + packageInfo.versionName;
			appInfo = packageName + "_" + verCode + "_"
					+ LoLApplication.FrontiaStaticsAppChannel + "_android";
		}

		AppDataEnum.INSTANCE.apkVersion = verCode;
	}

	public void showToast(String msg) {
		Toast.makeText(appBuilder.context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Needs both names non-empty. The query URL carries the role name and the server name twice
	 * each, plus the current time in milliseconds, and opens in MyWebActivity with the passed
	 * context.
	 */
	public void toQueryPlay(Context context, String serverName, String roleName) {
		if ((!TextUtils.isEmpty(serverName))
				&& (!TextUtils.isEmpty(roleName))) {

			String queryUrl = GlobleVar.host("http://lolbox.duowan.com/phone/playerDetail.php?playerName=")
					+ roleName
					+ "&serverName="
					+ serverName
					+ "&sn="
					+ serverName
					+ "&target="
					+ roleName
					+ "&timestamp="
					+ System.currentTimeMillis() + "&from=search&sk=123456";

			Intent intent = new Intent(context, MyWebActivity.class);
			intent.putExtra("title", "战斗力查询");
			intent.putExtra("url", queryUrl);
			intent.putExtra("back", false);
			context.startActivity(intent);
		} else {
			Toast.makeText(context.getApplicationContext(), "服务器或游戏ID为空，无法查询",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Opens this package's store listing through a market: URI; when no app handles it, the
	 * exception is only logged.
	 */
	public void toScore(Context context) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id="
					+ appBuilder.context.getPackageName()));
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One capture group matching any of 49 parenthesized names; the parentheses are escaped so
	 * they match literally.
	 */
	public static String REGEX = "(\\(疑问\\)|\\(吃惊\\)|\\(鄙视\\)|\\(呕吐\\)|\\(拜拜\\)|\\(大笑\\)|\\(衰\\)|\\(色\\)|\\(哼\\)|\\(挤眼\\)|\\(流泪\\)|\\(偷笑\\)|\\(鲜花\\)|\\(流汗\\)|\\(good\\)|\\(困\\)|\\(抓狂\\)|\\(挖鼻屎\\)|\\(心碎\\)|\\(心\\)|\\(发怒\\)|\\(晕\\)|\\(威武\\)|\\(蛋糕\\)|\\(害羞\\)|\\(嘻嘻\\)|\\(失望\\)|\\(难过\\)|\\(怒骂\\)|\\(闭嘴\\)|\\(围观\\)|\\(酷\\)|\\(钱\\)|\\(囧\\)|\\(懒得理你\\)|\\(痛打\\)|\\(阴险\\)|\\(神马\\)|\\(思考\\)|\\(睡\\)|\\(右哼哼\\)|\\(左哼哼\\)|\\(可爱\\)|\\(亲吻\\)|\\(可怜\\)|\\(握手\\)|\\(给力\\)|\\(胜利\\)|\\(黑线\\))";

}
