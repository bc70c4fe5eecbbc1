/*
 * Holds the signed-in user's session (sid, uid, user name, VIP flag, profile and game-account
 * list) in memory, backs sid, uid and user name with preferences through GlobleVar, and sends the
 * account-related server calls. login and loadUserInfo() call the server synchronously and feed
 * the reply into parseLoginResult, which stores the session fields. Most other calls first load
 * the sid through getSid and then either queue a Volley request on the shared static queue or, for
 * the team calls, return an unqueued JsonObjRequest for the caller to send. logout clears the
 * session fields and deletes the stored uid and sid.
 */
package com.renlerio.xsyx_yxlm.project.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.Volley;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;
import com.renlerio.xsyx_yxlm.base.JsonObjRequest;
import com.renlerio.xsyx_yxlm.instance.AppDataEnum;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.database.Account;
import com.renlerio.xsyx_yxlm.project.database.AccountDao;
import com.renlerio.xsyx_yxlm.project.database.AccountDao.Properties;
import com.renlerio.xsyx_yxlm.project.database.DaoMaster;
import com.renlerio.xsyx_yxlm.project.database.DaoSession;
import com.renlerio.xsyx_yxlm.project.main.LoLApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {
	public static final String GameNick = "gameNick";
	public static final String GameRoom = "gameRoom";
	public static final String GameServer = "gameServer";

	/**
	 * Created on the first getInstance call; later calls get the same object and their context
	 * argument is ignored.
	 */
	private static UserManager instance;
	/**
	 * Static and created in the constructor; each async method rebuilds it if it has become null
	 * before adding a request.
	 */
	private static RequestQueue requestQueue;
	private HashMap<String, String> cachedValues;// 缓存一些值
	JSONObject userInfo;
	public int goldenNum = -1;
	public String sid;
	public String uid;
	
	public String gameRoom;
	
	public boolean setedBusinessPW = false;
	
	public String userName = "";
	//提前保留变量的数据
	private Context context;
	private JSONArray gameIds = null;
	// 战队相关请求的参数
	private ArrayMap<String, String> requestParams = new ArrayMap<String, String>(2);

	/**
	 * The stored context is used for preferences, toasts, the database helper and the request
	 * queue.
	 */
	private UserManager(Context context) {
		this.context = context;

		// 在初始化的时候就创建网络请求队列
		requestQueue = Volley.newRequestQueue(context);
	}

	public static UserManager getInstance(Context context) {
		if (instance == null) {
			instance = new UserManager(context);
		}
		return instance;
	}
	
	
	public JSONArray getGameIds() {
		return gameIds;
	}
	
	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	/**
	 * 解析登录返回的结果数据, 并且把sid.uid保存起来
	 * 
	 * @param root
	 *            登录返回的结果数据
	 * @return true:成功登录
	 */
	public boolean parseLoginResult(JSONObject root) {
		// Returns false for a null root or any status other than "success"; in those cases no
		// field is touched.
		boolean loginSuccess = false;
		if (root != null) {
			String status = root.optString("status");
			loginSuccess = "success".equals(status);
			if (loginSuccess) {
				setSid(root.optString("sid"));
				setUid(root.optString("uid"));
				userName = root.optString("username");
				GlobleVar.setPref(context, "username", userName);
				LoLApplication.userIcon = root.optString("ico", "");
				// A missing "isvip" counts as "0", so {"status":"success","sid":"a","uid":"7"}
				// stores sid "a" and uid "7" and sets isVip to false, while "isvip":"1" sets it to
				// true.
				if (root.optString("isvip", "0").equals("0")) {
					GlobleVar.isVip = false;
				} else {
					GlobleVar.isVip = true;

				}
			}
		}
		return loginSuccess;
	}

	/**
	 * @return 当前登录的sid
	 */
	public String getSid() {
		// After a restart the field is empty, so the sid is read back from preferences; each call
		// also copies it into AppDataEnum.
		if (TextUtils.isEmpty(sid)) {
			sid = GlobleVar.getPref(context, "sid", "");
		}
		AppDataEnum.INSTANCE.sid = sid;
		return sid;
	}

	/**
	 * 设置当前登录的sid
	 * 
	 * @param sid
	 */
	public void setSid(String sid) {
		// An empty sid is not written to preferences but still replaces the field, so the next
		// getSid reads the previously stored value back.
		if (!TextUtils.isEmpty(sid)) {
			GlobleVar.setPref(context, "sid", sid);
		}
		AppDataEnum.INSTANCE.sid = sid;
		this.sid = sid;
	}

	/**
	 * 判断当前要比较的uid和当前用户的uid是否相同
	 * 
	 * @param uid
	 * @return 两个UID是否相同
	 */
	public boolean equalsUid(String uid) {
		// Reads the sid and uid fields directly, without the preference fallback, so it returns
		// false until the session has been loaded into memory.
		if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(this.uid))
			return false;
		return TextUtils.equals(this.uid, uid);
	}

	/**
	 * @return 当前登录的uid
	 */
	public String getUid() {
		if (TextUtils.isEmpty(uid)) {
			uid = GlobleVar.getPref(context, "uid", "");
		}
		return uid;
	}

	public String getUserName() {
		if (TextUtils.isEmpty(userName)) {
			userName = GlobleVar.getPref(context, "username", "");
		}
		return userName;
	}

	/**
	 * 设置当前登录的uid
	 * 
	 * @param uid
	 */
	public void setUid(String uid) {
		// Unlike setSid, this writes to preferences even when uid is empty.
		GlobleVar.setPref(context, "uid", uid);
		this.uid = uid;
	}

	/**
	 * @param userName
	 * @param pwd
	 * @return 服务器返回的登录结果, 参数为空或解析失败返回null
	 */
	public JSONObject login(String userName, String pwd) {
		// Runs the request on the calling thread, and returns null when either argument is empty
		// or the reply cannot be parsed; the session is updated from the reply's "root" child.
		JSONObject root = null;
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)) {
			String url = GlobleVar.createXiuUrl("login", null);
			List<NameValuePair> parames = new ArrayList<NameValuePair>();
			parames.add(new BasicNameValuePair("username", userName));
			parames.add(new BasicNameValuePair("password", pwd));
			String result = BaseActivity.connServerForResultByUrl(url, parames);
			try {
				root = new JSONObject(result);
				parseLoginResult(root.optJSONObject("root"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return root;
	}

	/**
	 * 用户注销,清楚保存的uid和sid
	 */
	public void logout() {
		// The stored user name preference is not removed here, so getUserName still returns the
		// last name after logout.
		GlobleVar.delPref(context, "uid");
		this.uid = null;
		GlobleVar.delPref(context, "sid");
		this.sid = null;
		LoLApplication.userMesgCount = 0;
		if (cachedValues != null)
			cachedValues = null;
		
		gameIds = null;
		GlobleVar.isVip = false;
		userInfo = null;
	}

	/**
	 * 判断用户有没有登录
	 * 
	 * @return 用户有没有登录
	 */
	public boolean isLogined() {
		// Checks only the in-memory field, so it stays false after a restart until something has
		// called getSid.
		return !TextUtils.isEmpty(sid);
	}

	/**
	 * 获取用户信息
	 */
	public void loadUserInfo() {
		// Calling getSid here also loads the sid field from preferences, which the URL parameter
		// below relies on.
		if (TextUtils.isEmpty(getSid())) {
			return;
		}
		JSONObject root = null;
		ArrayMap<String, String> myMap = new ArrayMap<String, String>(1);
		myMap.put("sid", sid);
		String url = GlobleVar.createXiuUrl("user_info?", myMap);

		String result = BaseActivity.connServerForResultByUrl(url);
		try {
			root = new JSONObject(result);
			// The profile is replaced even when "root" is missing, which leaves userInfo null.
			userInfo = root.optJSONObject("root");
			if (userInfo == null) {
				return;
			}
			LoLApplication.userIcon = userInfo.optString("icon");
			gameRoom = userInfo.optString("gameroom");
			userName = userInfo.optString("username");
			if (TextUtils.equals("0", userInfo.optString("isvip", "0"))) {
				GlobleVar.isVip = false;
			} else {
				GlobleVar.isVip = true;
			}
			// The row holds the uid from the reply, the current sid and the whole profile JSON as
			// text.
			Account account = new Account(null, userInfo.optString("uid"),
					this.getSid(), userInfo + "");
			DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(
					context, "LOL-db", null);
			SQLiteDatabase sqLiteDatabase = devOpenHelper.getWritableDatabase();
			DaoMaster daoMaster = new DaoMaster(sqLiteDatabase);
			DaoSession daoSession = daoMaster.newSession();
			AccountDao accountDao = daoSession.getAccountDao();
			// The lookup uses the stored uid rather than the uid from the reply; only the first
			// match is deleted before the insert, so each uid keeps a single row as long as there
			// was at most one row before.
			List<Account> accounts = accountDao
					.queryBuilder()
					.where(Properties.UId.eq(this.getUid())).list();
			String sql = accounts.size() + "";
			if (!accounts.isEmpty()) {
				accountDao.delete(accounts.get(0));
			}

			accountDao.insert(account);
			// The helper is opened and closed on every call, so no database handle outlives this
			// method.
			devOpenHelper.close();
			// The profile is passed through the login parser, which changes the session fields
			// only when the profile carries status "success".
			this.parseLoginResult(userInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取用户信息
	 * 
	 * @param listener
	 * @param errorListener
	 */
	public void loadUserInfo(Response.Listener<JSONObject> listener,
			ErrorListener errorListener) {
		// The caller's listener receives the raw reply; unlike the synchronous version, this
		// neither updates userInfo nor writes the Account row.
		if (TextUtils.isEmpty(getSid())) {
			return;
		}
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}

		ArrayMap<String, String> myMap = new ArrayMap<String, String>(1);
		myMap.put("sid", sid);
		String url = GlobleVar.createXiuUrl("user_info?", myMap);

		BaseObjRequest request = new BaseObjRequest(Method.GET, url, listener,
				errorListener);
		requestQueue.add(request);
		requestQueue.start();
	}

	/**
	 * 添加游戏人物
	 * 
	 * @param gameid
	 * @param gameRoom
	 * @param gameNick
	 * @param listener
	 * @param errorListener
	 */
	public void addGameID(String gameid, String gameRoom, String gameNick,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		// Sends the game name, server room and nickname with the sid; nothing is sent when no sid
		// is stored.
		if (TextUtils.isEmpty(this.getSid())) {
			return;
		}
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		HashMap<String, String> myMap = new HashMap<String, String>();
		myMap.put("game", "Lol");
		myMap.put("gameroom", gameRoom);
		myMap.put("sid", sid);
		myMap.put("gamenick", gameNick);
		String url = GlobleVar.createXiuUrl("game_add_account?", myMap);

		BaseObjRequest request = new BaseObjRequest(Method.POST, url, listener,
				errorListener);
		requestQueue.add(request);
		requestQueue.start();
	}

	/**
	 * 设置主游戏帐号
	 * 
	 * @param gameid
	 * @param listener
	 * @param errorListener
	 */
	public void setMainGameAccount(String gameid,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		// Posts the chosen game account id with the sid; the reply goes only to the caller's
		// listeners.
		if (TextUtils.isEmpty(this.getSid())) {
			return;
		}
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		HashMap<String, String> myMap = new HashMap<String, String>();
		myMap.put("sid", sid);
		myMap.put("id", gameid);
		myMap.put("game", "LOl");
		String url = GlobleVar.createXiuUrl("game_current_account?", myMap);

		BaseObjRequest request = new BaseObjRequest(Method.POST, url, listener,
				errorListener);
		requestQueue.add(request);
		requestQueue.start();
	}

	/**
	 * 删除游戏账号
	 * 
	 * @param gameid
	 * @param listener
	 * @param errorListener
	 */
	public void deleteGameID(String gameid, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		// Skips the request when either the account id or the sid is empty, so no listener is
		// called in that case.
		if (TextUtils.isEmpty(gameid) || TextUtils.isEmpty(this.getSid())) {
			return;
		}
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		HashMap<String, String> myMap = new HashMap<String, String>();
		myMap.put("sid", sid);
		myMap.put("id", gameid);
		myMap.put("game", "LOl");
		String url = GlobleVar.createXiuUrl("game_remove_account?", myMap);

		BaseObjRequest request = new BaseObjRequest(Method.POST, url, listener,
				errorListener);
		requestQueue.add(request);
		requestQueue.start();
	}

	/**
	 * 获取用户游戏账号
	 * 
	 * @return 游戏账号列表, 没有则返回null
	 */
	public JSONArray loadGameIds() {
		// Runs synchronously; a missing "root", a missing "game" array or an empty one all give
		// null, for example {"root":{"game":[]}} caches and returns null.
		JSONArray jgames = null;
		if (TextUtils.isEmpty(this.getSid())) {
			return jgames;
		}

		String url = GlobleVar.createXiuUrl("game_account", null);
		List<NameValuePair> parames = new ArrayList<NameValuePair>();
		parames.add(new BasicNameValuePair("sid", sid));
		parames.add(new BasicNameValuePair("game", "Lol"));
		String result = BaseActivity.connServerForResultByUrl(url, parames);

		try {
			JSONObject jresults = new JSONObject(result);
			JSONObject jroot = jresults.optJSONObject("root");
			JSONArray jgames1 = jroot == null ? null : jroot.optJSONArray(
					"game");
			if (jgames1 != null && jgames1.length() != 0) {
				jgames = jgames1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The result, null included, replaces the cached list that getGameIds returns.
		this.gameIds = jgames;
		return gameIds;
	}

	/**
	 * 获取用户游戏信息
	 * 
	 * @param listener
	 * @param errorListener
	 */
	public void loadGameIds(Response.Listener<JSONObject> listener,
			ErrorListener errorListener) {
		// The reply goes only to the listener; the cached gameIds list is left unchanged.
		if (TextUtils.isEmpty(this.getSid())) {
			return;
		}
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}

		HashMap<String, String> myMap = new HashMap<String, String>();
		myMap.put("sid", sid);
		myMap.put("game", "Lol");
		String url = GlobleVar.createXiuUrl("game_account?", myMap);

		BaseObjRequest request = new BaseObjRequest(Method.GET, url, listener,
				errorListener);
		requestQueue.add(request);
		requestQueue.start();
	}

	public JSONObject getUserInfoObj() {
		return userInfo;
	}

	/**
	 * 同意战队申请
	 * 
	 * @param fighter_ID
	 * @param listener
	 * @param errorListener
	 * @return 未登录时返回null
	 */
	public JsonObjRequest agreeFight(String fighter_ID,
			Listener<JsonObject> listener, ErrorListener errorListener) {
		// Uses the sid field without the preference fallback, and returns a request the caller
		// must add to a queue itself.
		requestParams.clear();
		if (TextUtils.isEmpty(this.sid)) {
			return null;
		} else {
			requestParams.put("sid", this.sid);
			String realUrl = GlobleVar.createXiuUrl("fighter_signupok/"
					+ fighter_ID + "?", requestParams);
			JsonObjRequest request = new JsonObjRequest(realUrl, listener,
					errorListener);
			return request;
		}
	}

	/**
	 * 投诉战队
	 * 
	 * @param value_is_signupid
	 *            true: value 为成员id
	 * @param value
	 * @param listener
	 * @param errorListener
	 * @return 未登录时返回null
	 */
	public JsonObjRequest complainFight(boolean value_is_signupid,
			String value, Listener<JsonObject> listener,
			ErrorListener errorListener) {
		requestParams.clear();
		if (TextUtils.isEmpty(this.sid)) {
			return null;
		} else {
			requestParams.put("sid", this.sid);
			// The flag chooses the parameter key: true sends value as "signid", false sends it as
			// "fighterid".
			if (value_is_signupid) {
				requestParams.put("signid", value);
			} else {
				requestParams.put("fighterid", value);
			}
			String realUrl = GlobleVar.createXiuUrl("fighter_tousu?",
					requestParams);
			JsonObjRequest request = new JsonObjRequest(realUrl, listener,
					errorListener);
			return request;
		}
	}

	/**
	 * 删除战队成员
	 * 
	 * @param value
	 * @param listener
	 * @param errorListener
	 * @return 未登录时返回null
	 */
	public JsonObjRequest deleteMember(String value,
			Listener<JsonObject> listener, ErrorListener errorListener) {
		// The member id goes into the URL path, with only the sid as a query parameter.
		requestParams.clear();
		if (TextUtils.isEmpty(this.sid)) {
			return null;
		} else {
			requestParams.put("sid", this.sid);
			String realUrl = GlobleVar.createXiuUrl(
					"fighter_signupcancel/" + value + "?", requestParams);
			JsonObjRequest request = new JsonObjRequest(realUrl, listener,
					errorListener);
			return request;
		}
	}

	/**
	 * 加载收藏图片列表
	 * 
	 * @param page
	 * @param listener
	 */
	public void loadCollectPhotosList(int page,
			Listener<JSONObject> listener) {
		// With no sid a short toast asks the user to log in and no request is sent; the page
		// number is sent as text, so page 2 becomes "2".
		if (TextUtils.isEmpty(getSid())) {
			Toast.makeText(context.getApplicationContext(), "请先登录账号",
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("sid", getSid());
		params.put("page", page + "");
		params.put("from", "forum");
		
		String url = GlobleVar.createXiuUrl("attachment_fav_list?", params);
		BaseObjRequest request = new BaseObjRequest(url, listener);
		requestQueue.add(request);
		requestQueue.start();
	}
	
	/**
	 * 收藏图片
	 * 
	 * @param pic
	 * @param fid
	 * @param listener
	 */
	public void collectPhoto(String pic, String fid,
			Listener<JSONObject> listener) {
		if (TextUtils.isEmpty(getSid())) {
			Toast.makeText(context.getApplicationContext(), "请先登录账号",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// A missing picture or forum id shows an error toast and no request is sent.
		if (TextUtils.isEmpty(pic) || TextUtils.isEmpty(fid)) {
			Toast.makeText(context.getApplicationContext(), "数据错误，请稍后重试",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("pic", pic);
		params.put("fid", fid);
		params.put("sid", getSid());
		params.put("from", "forum");
		
		String url = GlobleVar.createXiuUrl("attachment_fav?", params);
		BaseObjRequest request = new BaseObjRequest(url, listener);
		requestQueue.add(request);
		requestQueue.start();
	}
	
	/**
	 * 取消图片收藏
	 * 
	 * @param pic
	 * @param fid
	 * @param listener
	 */
	public void cancelCollectPhoto(String pic, String fid,
			Listener<JSONObject> listener) {
		// Checks and parameters match collectPhoto; only the endpoint differs.
		if (TextUtils.isEmpty(getSid())) {
			Toast.makeText(context.getApplicationContext(), "请先登录账号",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(pic) || TextUtils.isEmpty(fid)) {
			Toast.makeText(context.getApplicationContext(), "数据错误，请稍后重试",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("pic", pic);
		params.put("fid", fid);
		params.put("sid", getSid());
		params.put("from", "forum");
		
		String url = GlobleVar.createXiuUrl("attachment_cancel_fav?", params);
		
		BaseObjRequest request = new BaseObjRequest(url, listener);
		requestQueue.add(request);
		requestQueue.start();
	}
}
