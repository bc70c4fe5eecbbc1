/*
 * Singleton store for app settings and cached server data in a single SharedPreferences file. init
 * must run first: it fills the context, preferences and editor fields that most getters read
 * directly, and that getSharedPreferences and getEditor need for their lazy fallback. Writes share
 * one editor and call commit, which persists synchronously and reports success; JSON values are
 * kept as strings via org.json or Gson, and a few counters wrap to stay in small ranges.
 */
package com.renlerio.xsyx_yxlm.project.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.renlerio.xsyx_yxlm.base.AppManager;
import com.renlerio.xsyx_yxlm.project.bean.UserPlayInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareDataUtil {

    /**
     * Public and read directly by many getters here, so it stays null until init or
     * getSharedPreferences runs.
     */
    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;
    private volatile static ShareDataUtil instance;
    private Context context;
    /**
     * In-memory copy of the stored cert list, filled on the first read or on save.
     */
    private JsonArray certArray=null
            ;

    /**
     * Creates the instance on the first call; reads still need init to have been called on it.
     */
    public static ShareDataUtil getInstance() {
        if (instance == null) {
            instance = new ShareDataUtil();
        }
        return instance;
    }

    public JSONObject getADInfo() {
        // Returns null when nothing is stored or the saved text is not valid JSON.
        String s = sharedPreferences.getString("start_ad_info", null);
        if (!TextUtils.isEmpty(s)) {
            try {
                return new JSONObject(s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 保存开机广告信息
     */
    public void saveADInfo(String adInfo) {
        // Empty or null input is ignored, leaving the earlier ad info in place.
        if (!TextUtils.isEmpty(adInfo)) {
            getEditor().putString("start_ad_info", adInfo).commit();
        }
    }

    public String getActivityContent() {
        return sharedPreferences.getString("activity_content", null);
    }

    public boolean saveActivityContent(String content) {
        return getEditor().putString("activity_content", content).commit();
    }

    public JsonArray getAllCertArray(){
        // Once cached, later calls skip SharedPreferences, so within this instance only
        // saveAllCertArray changes the result.
        if(certArray!=null)
            return certArray;
        String allCert    = sharedPreferences.getString("all_cert", null);
        if (!TextUtils.isEmpty(allCert)) {

             certArray = new JsonParser().parse(allCert).getAsJsonArray();
            if(certArray==null||certArray.isJsonNull()||!certArray.isJsonArray()) certArray=null;
        }
        return  certArray;
    }

    public boolean saveAllCertArray(JsonArray jsonArray){
        this.certArray=jsonArray;
        return  getEditor().putString("all_cert",jsonArray.toString()).commit();
    }

    public boolean getCertNum(){
        AppManager appManager = AppManager.getInstance();
        appManager.getUserAgent();
        // The key ends with verCode, so each version code has its own flag, false until
        // updateCertNum sets it for that code.
        return sharedPreferences.getBoolean("cert_num"+appManager.verCode,false);
    }
    public boolean updateCertNum(){
        AppManager appManager = AppManager.getInstance();
        appManager.getUserAgent();
        getEditor().putBoolean("cert_num"+appManager.verCode,true);
        return editor.commit();
    }

    public boolean saveCPUInfo(String type, String url) {
        // Both keys go out in a single commit, so type and url are stored together.
        getEditor().putString("CPU_Type", type);
        editor.putString("cpu_url", url);
        return editor.commit();
    }
    public boolean saveShared(String type) {
        return getEditor().putString("shared_success", type).commit();
    }

    public String getShareTag() {
        return sharedPreferences.getString("shared_success", null);
    }

    public int getAppStartNum() {
        int appNumber = getSharedPreferences().getInt("app_start_num", 0);
        return appNumber;
    }

    public void saveAppStartNum() {
        int appNumber = getAppStartNum();
        appNumber++;
        // Keeps the stored count in 0..100: a stored 100 becomes 101 here and is reset to 0.
        if (appNumber > 100) {
            appNumber = 0;
        }
        getEditor().putInt("app_start_num", appNumber).commit();
    }

    public void saveConfig(JSONObject config) {
        if (config != null) {
            getEditor().putString("app_config", config.toString());
            editor.commit();
        }
    }

    /**
     * 获取这个app的系统配置
     *
     * @return 配置内容
     */
    public JSONObject getConfig() {
        JSONObject config = null;
        String s = sharedPreferences.getString("app_config", null);
        if (!TextUtils.isEmpty(s)) {
            try {
                config = new JSONObject(s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return config;
    }

    public SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            // Needs the context from init; without it this lazy path cannot work.
            sharedPreferences = context.getSharedPreferences("", context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    public SharedPreferences.Editor getEditor() {
        if (editor == null) {
            // The same editor is reused for every write, which lets methods below put through
            // getEditor and then commit through the editor field.
            editor = getSharedPreferences().edit();
        }
        return editor;
    }

    /**
     * Also opens editor, which callers may use directly (getInstance().editor).
     */
    public void init(Context context) {
        // Keeping the application context means the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        sharedPreferences = this.context.getSharedPreferences("", context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void saveStartNumber() {
        int startNumber = getStartNum();
        startNumber++;
        getEditor().putInt("started", startNumber).commit();
    }

    public int getOpenAppNum() {
        // Read modulo 100, and saveOpenAppNum stores that plus one, so stored values stay in
        // 1..100: a stored 99 saves 100, which reads as 0 and saves 1.
        return sharedPreferences.getInt("open_app_num", 0) % 100;
    }

    public boolean saveOpenAppNum() {
        int openAppNum = getOpenAppNum() + 1;
        return getEditor().putInt("open_app_num", openAppNum).commit();
    }

    /**
     * 得到当前启动次数
     *
     * @return 启动次数
     */
    public int getStartNum() {
        int startNum = sharedPreferences.getInt("started", 0);
        // Values above 10 read as 0, so with saveStartNumber a stored 10 saves 11, which then
        // reads as 0 and saves 1.
        if (startNum > 10) {
            startNum = 0;
        }
        return startNum;
    }


    public void saveMovieJson(JSONArray movieJson) {
        if (movieJson != null) {
            String s = movieJson.toString();
            try {
                getEditor().putString("MovieJson", s);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public JSONArray getMovieJson() {
        JSONArray movieJson = null;
        // Unlike getServerJson there is no emptiness check: a missing value fails to parse, the
        // exception is logged and null is returned.
        String s = sharedPreferences.getString("MovieJson", "");
        try {
            movieJson =  new JSONArray(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return movieJson;
    }


    public void saveServerJson(JSONArray serverJson) {
        if (serverJson != null) {
            String s = serverJson.toString();
            try {
                getEditor().putString("ServerJson", s);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public JSONArray getServerJson() {
        String s = sharedPreferences.getString("ServerJson", "");
        JSONArray objects = null;
        // Missing or unparsable data gives null rather than an empty array.
        if (!TextUtils.isEmpty(s)) {
            try {
                objects = new JSONArray(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return objects;
    }

    public void saveVideoProgress(String uinique, Long progress) {
        // The caller's string is the key itself, so it shares the key space with every other
        // setting in this file; a key never saved reads as 0.
        getEditor().putLong(uinique, progress).commit();
    }

    public long getVideoProgress(String uinique) {
        return sharedPreferences.getLong(uinique, 0);
    }

    public void saveNewsCommentData(HashMap<String, String> data) {
        Gson gson = new Gson();
        String s = gson.toJson(data);
        getEditor().putString("news_comment_praise", s);
        editor.commit();
    }

    public HashMap<String, String> getNewsCommentData() {
        Gson gson = new Gson();
        HashMap<String, String> hashMap = null;
        String str = sharedPreferences.getString("news_comment_praise", null);
        if (!TextUtils.isEmpty(str)) {
            // Parsed with the raw HashMap class; values come back as strings because
            // saveNewsCommentData writes a String-to-String map.
            hashMap = gson.fromJson(str, HashMap.class);
        }
        return hashMap;
    }

    public JSONArray getNewsCatJson() {
        String s = null;
        // Works without init: with no preferences, s stays null and the result is null.
        if (sharedPreferences != null) {
            s = sharedPreferences.getString("NewsCatJson", "");
        }
        JSONArray movieJson = null;
        try {
            if (!TextUtils.isEmpty(s)) {
                movieJson = new JSONArray(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return movieJson;
    }

    public void saveNewsCatJson(JSONArray json) {
        if (json != null) {
            String s = json.toString();
            try {
                getEditor().putString("NewsCatJson", s);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void savePlayerInfo(ArrayList<UserPlayInfo> data) {
        // Lists over 50 entries are cut to their first 40, so 51 items store indices 0..39 while
        // exactly 50 are kept whole; data must not be null.
        if (data.size() > 50) {
            data = new ArrayList<UserPlayInfo>(data.subList(0, 40));
        }
        Gson gson = new Gson();
        String s = gson.toJson(data);
        getEditor().putString("player_selecte_history", s);
        editor.commit();
    }

    /**
     * 获取用户缓存的选集信息
     */
    public ArrayList<UserPlayInfo> getSelectHistoryInfo() {
        Gson gson = new Gson();
        ArrayList<UserPlayInfo> array = null;
        String s = sharedPreferences.getString("player_selecte_history", null);
        if (!TextUtils.isEmpty(s)) {
            // The TypeToken keeps the element type, so entries become UserPlayInfo objects rather
            // than generic maps.
            Type type = new TypeToken<ArrayList<UserPlayInfo>>() {
            }.getType();
            array = gson.fromJson(s, type);
        }
        return array;
    }

    public void remove(String key) {
        // Commits at once, so the key is gone for every later read.
        getEditor().remove(key).commit();
    }
}
