/*
 * Runs MainActivity's start-up loading off the UI thread, then updates the activity.
 * doInBackground refreshes the user profile and game accounts, fills AppManager.emojiMap, creates
 * app folders, loads local data, copies share strings from resources into DateEnum.INSTANCE,
 * advances the stored start counter and opens both SQLite databases so they get created or
 * upgraded. onPostExecute, back on the UI thread, uses that counter to decide on a periodic
 * prompt, redraws the user section, records the login just shown and connects to chat. It needs
 * the activity's appManager, shareData and userManager set first, which onCreate does before
 * starting it.
 */
package com.renlerio.lol.ui.main;

import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;

import com.lib.basic.BaseManager;
import com.lib.basic.utils.Utils;
import com.renlerio.xsyx_yxlm.project.DateEnum;
import com.renlerio.lol.db.SQLManager;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.xsyx_yxlm.project.common.FileUtil;
import com.renlerio.xsyx_yxlm.project.common.ShareDataUtil;
import com.renlerio.xsyx_yxlm.R;

import org.json.JSONArray;

public class MainActivity$SplashAsync
        extends AsyncTask {

    final MainActivity activity;

    public MainActivity$SplashAsync(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] param) {
        return loadSplashData();
    }

    private JSONArray loadSplashData() {
        BaseManager.getInstance().getChannel();
        activity.userManager.refreshUserInfo();
        activity.userManager.fetchGameAccounts();
        String[] emojis = this.activity.getResources().getStringArray(R.array.emoji_str_array);
        for (int i = 0; i < emojis.length; i++) {
            // Pairs the string at index i with the icon at the same index, so emojiIcons must hold
            // at least as many entries as emoji_str_array.
            AppManager.emojiMap.put(emojis[i], AppManager.emojiIcons[i]);
        }
        FileUtil.creatAppDirect(activity.getApplicationContext());
        activity.appManager.loadLocalData();
        Resources re = activity.getResources();
        DateEnum.INSTANCE.SHARE_APK_URL = re.getString(R.string.share_apk_url);
        DateEnum.INSTANCE.SHARE_IMG_URL = re
                .getString(R.string.share_imag_url);
        DateEnum.INSTANCE.SHARE_SITE_URL = re
                .getString(R.string.share_site);
        DateEnum.INSTANCE.SHARE_TEXT = re
                .getString(R.string.share_content);
        DateEnum.INSTANCE.SHARE_TITLE = re
                .getString(R.string.app_name);
        DateEnum.INSTANCE.shareSiteName = re
                .getString(R.string.share_site_name);
        ShareDataUtil shareD = ShareDataUtil.getInstance();
        int q = shareD.getAppStartNum();
        // The counter runs from 0 to 100 and wraps: a stored 99 becomes 100, and a stored 100
        // becomes 0.
        if (q + 1 > 100) {
            q = 0;
        } else {
            q = q + 1;
        }
        shareD.getEditor().putInt("app_start_num", q).commit();
        // 创建或升级数据库
        SQLManager sdManager = activity.appManager.getSQLManager("lol_sd");
        SQLManager cacheManager = activity.appManager
                .getSQLManager("lol_cache");
        try {
            // Opening each helper for writing is what runs its create or upgrade step; the handle
            // is closed at once, and an SQLiteException is only logged so start-up carries on.
            SQLiteDatabase db = sdManager.getWritableDatabase();
            db.close();
            db = cacheManager.getWritableDatabase();
            db.close();
        } catch (SQLiteException e1) {
            e1.printStackTrace();
        }
        String cacheKey = "app_md5_"
                + Utils.getPackageMd5(activity.getPackageName(), activity.getApplicationContext());
        JSONArray localArr = null;
        // The task hands back null, so the cast in onPostExecute yields a null list.
        return localArr;
    }

    @Override
    protected void onPostExecute(Object result) {
        JSONArray localAppList = (JSONArray) result;
        // Reads the counter just written, so the prompt appears when it is 0, 26, 52 or 78.
        if (activity.shareData.getAppStartNum() % 26 == 0)
            AppManager.showPeriodicPrompt(activity);
        // lastLoginId still holds its earlier value here, so on first launch a signed-in user
        // differs from it and the cert row is built; setting it afterwards lets later refreshes
        // skip the rebuild until the user changes.
        activity.refreshUserInfo();
        activity.lastLoginId = activity.userId;
        activity.userManager.connectIm();
        super.onPostExecute(localAppList);
    }
}
