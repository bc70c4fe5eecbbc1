/*
 * Holds server-sent switches, ad settings and the story skin the user picked. parseJson reads the
 * config object, copying only the keys present and leaving the other fields at their previous
 * values, and hands the "nativead_android" object to parseNativeADJson. The selected skin is read
 * lazily from a file named by Story_Skin in the app's "file" cache folder, and getSkinFile returns
 * that same file path for writing. setSelectedStorySkin only changes the in-memory copy.
 */
package com.renlerio.lol.bean;

import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.lib.basic.utils.FileHelper;
import com.lib.basic.utils.Utils;
import com.renlerio.lol.handler.SkinDataHandler;
import com.renlerio.lol.manager.AppManager;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 控制类指令
 */
public class AppConfig {
    public int review;
    //----------------广告扣费任务数---------------
    public int adTaskTotalNum;//广告扣费任务数
    //---------------自我发现---------------
    public String findTagStr;
    public static final int AD_NUM = 6;

    //-----------
    public boolean showAD = true;

    public boolean showLiveVideo = false;
    //----------------视频原生广告---------------
    public int adType;
    //-----隐播视讯广告-----
    public double tadADRate;
    //-----广点通广告-----
    public double gdtADRate;
    //-----商店url-----
    public String shopUrl;
    //-----当前选择的故事皮肤-----
    public static final String Story_Skin = "storyskin";
    private StorySkin selectedStorySkin;

    public void parseJson(JSONObject data) {
        if (data != null) {
            //商店
            JSONObject shopObj = data.optJSONObject("renlerio_shop");
            if (shopObj != null) {
                this.shopUrl = shopObj.optString("url");
            }
            //发现
            JSONObject findObj = data.optJSONObject("faxian");
            if (findObj != null) {
                findTagStr = findObj.optString("tags");
            }
            JSONObject jifen2xdd = data.optJSONObject("jifen2xdd");
            if (jifen2xdd != null) {
                adTaskTotalNum = jifen2xdd.optInt("num");
            }
            this.review = data.optInt("review");
            // Only review values 0 and 1 change showAD; any other value keeps whatever showAD held
            // before.
            if (review == 0) {
                showAD = true;
            } else if (review == 1) {
                showAD = false;
            }
            // A missing live_video key reads as 0 and turns live video off; any nonzero value
            // turns it on.
            if (data.optInt("live_video") == 0)
                showLiveVideo = false;
            else
                showLiveVideo = true;
            JSONObject jsonObject = data.optJSONObject("nativead_android");
            if (jsonObject != null) {
                parseNativeADJson(jsonObject);
            }
        }
    }

    /**
     * Keys whose value is not a number throw JSONException, which is printed and skipped, so the
     * remaining keys are still read; unknown numeric keys are ignored.
     */
    public void parseNativeADJson(JSONObject jsonObject) {
        Iterator iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            try {
                double value = jsonObject.getDouble(key);
                switch (key) {
                    case "Tad":
                        tadADRate = value;
                        break;
                    case "GDTMob":
                        gdtADRate = value;
                        break;
                    case "type":
                        // The type value is truncated to an int, so 2.9 becomes 2.
                        adType = (int) value;
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // When both rates are positive, they are scaled to shares that sum to 1. Tad 3 and GDTMob
        // 1 give a total of 4, so tadADRate becomes 0.75 and gdtADRate 0.25. If either is zero or
        // negative, both stay as read.
        if (gdtADRate > 0 && tadADRate > 0) {
            double total = gdtADRate + tadADRate;
            gdtADRate = gdtADRate / total;
            tadADRate = tadADRate / total;
        }
    }

    public StorySkin getSelectedStorySkin() {
        // An empty or missing file leaves the field null, so the file is tried again on the next
        // call; once parsed, the cached object is returned without rereading.
        if (selectedStorySkin == null) {
            FileHelper fileHelper = new FileHelper();
            File cacheDir = Utils.getCacheFolder(AppManager.getInstance().context, "file");
            if (cacheDir != null) {
                String json = fileHelper.readString(new File(cacheDir, Story_Skin));
                if (!TextUtils.isEmpty(json)) {
                    JsonReader reader = new JsonReader(new StringReader(json));
                    SkinDataHandler skinDataHandler = new SkinDataHandler();
                    selectedStorySkin = skinDataHandler.parseStorySkin(reader, null);
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return selectedStorySkin;
    }

    public static File getSkinFile() {
        final File cacheDir = Utils.getCacheFolder(AppManager.getInstance().context, "file");
        File skinFile = null;
        if (cacheDir != null) {
            skinFile = new File(cacheDir, Story_Skin);
            // Creates the parent folder if it is missing, so a caller can write the file; the
            // method returns null when there is no cache folder.
            if (!skinFile.exists()) {
                skinFile.getParentFile().mkdirs();
            }
        }
        return skinFile;
    }

    public void setSelectedStorySkin(StorySkin selectedStorySkin) {
        this.selectedStorySkin = selectedStorySkin;
    }
}
