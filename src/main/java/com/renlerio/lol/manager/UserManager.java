/*
 * Keeps the signed-in user's session. The sid and uid live in GlobleVar storage and are mirrored
 * into fields, and the sid is also mirrored into AppDataEnum.INSTANCE, so callers go through
 * getSid and getUid to reread storage before trusting the fields. A login reply goes through
 * onLoginResult, which stores the ids and username and sets the icon and VIP flags.
 * refreshUserInfo fetches user_info, replays its root through onLoginResult and rewrites the
 * user's Account row in the local database. logout2 clears the stored ids, the held state and the
 * IM session, and connectIm signs into chat with credentials built from uid.
 */
package com.renlerio.lol.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.http.XSRequest;
import com.renlerio.lol.bean.UserDetailInfo;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.xsyx_yxlm.instance.AppDataEnum;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.database.Account;
import com.renlerio.xsyx_yxlm.project.database.AccountDao;
import com.renlerio.xsyx_yxlm.project.database.DaoMaster;
import com.renlerio.xsyx_yxlm.project.database.DaoSession;
import com.renlerio.xsyx_yxlm.project.main.LoLApplication;
import com.renlerio.xsyx_yxlm.project.main.LoginAndRegisActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {

    public Context mContext;
    public JSONObject userInfoJson;
    public String uid; // UserId
    public String username = "";
    public String sid; // 用户验证id
    public int mState = -1;
    public UserDetailInfo userDetailInfo;
    public boolean initialized = false;
    public String gameRoom;
    private JSONArray mGameAccounts = null;
    private static UserManager sInstance;
    private ArrayMap<String, String> requestParams = new ArrayMap<String, String>(2);

    private HashMap<String, String> cache;

    private UserManager(Context context) {
        mContext = context;
    }

    /**
     * Creates the single instance on the first call and keeps that first context for every later
     * storage call; contexts passed on later calls are ignored.
     */
    public static UserManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserManager(context);
        }
        return sInstance;
    }

    /**
     * Read from storage, returning "" if nothing is stored: the old tree's UserManager signs in,
     * switches and signs out there, and a new sid there drops what is held of the last user. Always
     * copies the result into AppDataEnum.INSTANCE.sid so both stay in step.
     */
    public final String getSid() {
        String stored = GlobleVar.getString(mContext, "sid", "");
        // An empty held sid skips the reset, so the first call after startup or after logout2
        // never clears username or userInfoJson.
        if (!TextUtils.isEmpty(sid) && !TextUtils.equals(sid, stored)) {
            username = "";
            userInfoJson = null;
        }
        sid = stored;
        AppDataEnum.INSTANCE.sid = sid;
        return sid;
    }

    public final void setSid(String sid) {
        // An empty or null sid is not written, so storage keeps the previous value while the
        // fields take the empty one. For example, with "abc" stored, setSid("") leaves sid as "",
        // but the next getSid reads "abc" back.
        if (!TextUtils.isEmpty(sid)) {
            GlobleVar.putString(mContext, "sid", sid);
        }
        AppDataEnum.INSTANCE.sid = sid;
        this.sid = sid;
    }

    public final boolean checkLogin(Activity activity) {
        // Rereads storage first, so a sid saved elsewhere counts as logged in. A false result
        // means the login screen was opened and the caller should stop its action.
        getSid();
        boolean b = true;
        if (TextUtils.isEmpty(sid)) {
            activity.startActivity(new Intent(activity, LoginAndRegisActivity.class));
            b = false;
        }
        return b;
    }

    public final boolean onLoginResult(JSONObject json) {
        boolean b = false;
        // Only a "success" status changes any state. A missing "sid" yields "", which setSid does
        // not store.
        if (json != null && "success".equals(json.optString("status"))) {
            setSid(json.optString("sid"));
            setUid(json.optString("uid"));
            username = json.optString("username");
            GlobleVar.putString(mContext, "username", username);
            LoLApplication.userIcon = json.optString("ico", "");
            // Any isvip value other than "0" counts as VIP, so "1" and "2" both give true, and a
            // missing key falls back to "0" and gives false.
            GlobleVar.isVip = !json.optString("isvip", "0").equals("0");
            b = true;
        }
        return b;
    }

    public final void logout2() {
        // Removing both keys makes the next getSid and getUid return "", so checkLogin and
        // isLoggedIn see a logged-out user.
        GlobleVar.remove(mContext, "uid");
        uid = null;
        GlobleVar.remove(mContext, "sid");
        sid = null;
        LoLApplication.userState = 0;
        cache = null;
        mGameAccounts = null;
        GlobleVar.isVip = false;
        userInfoJson = null;
        // Closes the chat session that connectIm opened.
        EMChatManager.getInstance().logout();
    }

    public final void setUid(String uid) {
        // Unlike setSid, this stores the value even when it is empty.
        GlobleVar.putString(mContext, "uid", uid);
        this.uid = uid;
    }

    /**
     * Read from storage, where both trees keep it. Returns "" rather than null when nothing is stored.
     */
    public final String getUid() {
        uid = GlobleVar.getString(mContext, "uid", "");
        return uid;
    }

    public final void refreshUserInfo() {
        if (!TextUtils.isEmpty(getSid())) {
            final ArrayMap<String, String> map = new ArrayMap<>(1);
            map.put("sid", sid);
            // The sid is the only query parameter.
            final String url = UrlUtils.buildUrl("user_info?", map);

            final XSHttpClient httpClient = AppManager.getInstance().getHttpClient();
            final XSRequest req = new XSRequest();
            req.url = url;
            // execute2 hands back the body as its return value. An empty or null body leaves every
            // field untouched.
            final String json = httpClient.execute2(req);
            if (!TextUtils.isEmpty(json)) {
                try {
                    final JSONObject jsonObject = new JSONObject(json);
                    // getJSONObject throws when "root" is missing, and the catch below then skips
                    // the rest, including the database write.
                    final JSONObject root = jsonObject.getJSONObject("root");
                    this.userInfoJson = root;
                    LoLApplication.userIcon = root.optString("icon");
                    gameRoom = root.optString("gameroom");
                    this.username = root.optString("username");
                    GlobleVar.isVip = !TextUtils.equals("0", root.optString("isvip", "0"));

                    // The replay takes effect only when root carries status "success". It then
                    // overwrites sid, uid and username, and it resets userIcon from "ico", which
                    // replaces the "icon" value set above.
                    onLoginResult(root);

                    // The row holds the root's uid, the current sid and the whole root serialized
                    // as text.
                    final Account account = new Account(null, root.optString("uid"), getSid(), String.valueOf(root));

                    final DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(mContext, "LOL-db", null);
                    final SQLiteDatabase db = helper.getWritableDatabase();
                    final DaoMaster daoMaster = new DaoMaster(db);
                    final DaoSession daoSession = daoMaster.newSession();
                    final AccountDao accountDao = daoSession.getAccountDao();

                    // getUid rereads storage, which onLoginResult may just have updated. Only the
                    // first matching row is deleted before the insert.
                    final List<Account> list = accountDao.queryBuilder().where(AccountDao.Properties.UId.eq(getUid())).list();
                    if (!list.isEmpty()) {
                        accountDao.delete(list.get(0));
                    }

                    accountDao.insert(account);
                    helper.close();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final JSONArray fetchGameAccounts() {
        // Returns null when there is no sid, when the body is empty or cannot be parsed, or when
        // the "game" array is empty. Otherwise it returns that array.
        JSONArray array = null;
        if (!TextUtils.isEmpty(getSid())) {
            final XSHttpClient httpClient = AppManager.getInstance().getHttpClient();
            final XSRequest request = new XSRequest();
            request.url = UrlUtils.buildApiUrl("game_account?");
            request.addParam("game", "Lol");
            // The map from obtainParams goes back through recycleParams once the request has run,
            // so it must not be used after that call.
            final Map<String, String> map = UrlUtils.obtainParams();
            request.addParams(map);
            final String json = httpClient.execute2(request);
            try {
                if (!TextUtils.isEmpty(json)) {
                    final JSONObject jsonObject = new JSONObject(json);
                    final JSONObject root = jsonObject.getJSONObject("root");
                    final JSONArray gameAccounts = root.getJSONArray("game");

                    if (gameAccounts.length() != 0) {
                        array = gameAccounts;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs only when a sid is present, so a logged-out call leaves the previous accounts
            // in mGameAccounts.
            mGameAccounts = array;
            UrlUtils.recycleParams(map);
        }
        return array;
    }

    public final boolean isLoggedIn() {
        // Reads the field without going to storage, so the result reflects the last getSid, setSid
        // or logout2 call.
        return !TextUtils.isEmpty(sid);
    }

    public final void connectIm() {
        final EMChatManager chatManager = EMChatManager.getInstance();

        // Uses the uid field rather than getUid, so setUid or getUid must have run first. The
        // login is skipped while a connection is up.
        if (!chatManager.isConnected() && !TextUtils.isEmpty(uid)) {
            // With uid "42", the user name is "xs42" and the password is "top42". The callbacks
            // are empty, so the outcome is never reported.
            chatManager.login("xs" + uid, "top" + uid, new EMCallBack() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onProgress(int i, String s) {

                }

                @Override
                public void onError(int i, String s) {

                }
            });
        }
    }
}
