/*
 * Shows a splash image while it sets up app-wide state: the share SDK, the start counter, screen
 * size, the server list, the database and dip conversion. After 500 ms it fetches the startup ad
 * list on a background task. SplashAsync picks the next ad in rotation and preloads its image.
 * MainActivity gets the ad JSON only when that image loads; every other outcome opens it without
 * an ad. The delayed ad request is cancelled in onStop and posted again in onRestart if it had not
 * yet run. openMain finishes the splash so it leaves the back stack.
 */
package com.renlerio.xsyx_yxlm.project.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.base.AppManager;
import com.renlerio.xsyx_yxlm.instance.AppDataEnum;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.MyApplication;
import com.renlerio.xsyx_yxlm.project.common.DipUtils;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.ShareDataUtil;
import com.renlerio.xsyx_yxlm.project.database.DaoMaster;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity implements View.OnClickListener {

    private BitmapDrawable splashDrawable = null;
    AppManager appManager;
    private ImageView splashImage;

    /**
     * The clicked view's tag holds a URL to view. An empty or null tag opens the main screen
     * instead. Opening a URL does not finish the splash.
     */
    @Override
    public void onClick(View v) {
        String openUrl = (String) v.getTag();
        if (TextUtils.isEmpty(openUrl)) {
            openMain(null);
        } else {
            Intent urlIntent = new Intent();
            urlIntent.setAction(Intent.ACTION_VIEW);
            urlIntent.setData(Uri.parse(openUrl));
            startActivity(urlIntent);
        }
    }

    @Override
    @TargetApi(16)
    public void onCreate(Bundle savedInstanceState) {
        // The image is read from assets. On IOException no background is set and startup goes on.
        try {
            splashDrawable = new BitmapDrawable(getResources(), getAssets().open("splash.jpg"));
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_view);
        splashImage = (ImageView) findViewById(R.id.splash_image);
        if (splashDrawable != null) {
            // setBackground exists from API 16 on. Older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                splashImage.setBackground(splashDrawable);
            } else {
                splashImage.setBackgroundDrawable(splashDrawable);
            }
        }
        ShareSDK.initSDK(getApplicationContext());

        appManager = AppManager.getInstance();

        // 保存打开软件次数
        ShareDataUtil.getInstance().saveAppStartNum();

        // 设置屏幕参数
        DisplayMetrics dm = new DisplayMetrics();
        Display d = getWindowManager().getDefaultDisplay();
        d.getMetrics(dm);
        int scaledDensity = dm.densityDpi;
        // getSize needs API 13. The field defaults 480x800 are replaced here in both branches.
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            d.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } else {
            screenWidth = d.getWidth();
            screenHeight = d.getHeight();
        }
        // The same size is stored in AppDataEnum, AppManager and MyApplication for other code to
        // read.
        AppDataEnum.INSTANCE.screenH = screenHeight;
        AppDataEnum.INSTANCE.screenW = screenWidth;
        appManager.screenH = screenHeight;
        appManager.screenW = screenWidth;
        MyApplication.setDisplay(screenWidth, screenHeight, scaledDensity);

        // The ad request starts after 500 ms. If the activity stops first, onStop removes it and
        // onRestart posts it again.
        handler.postDelayed(loadAdRunnable, 500);
        appManager.loadAllServers(null);

        // Opening a writable database makes the helper create or upgrade the schema now. It is
        // closed right away, and the helper is closed in finally even on SQLException.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "LOL-db", null);
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.close();
        } catch (SQLException s) {
            s.printStackTrace();
        } finally {
            helper.close();
        }

        // 初始化dipUtils及dip-->px转换数据
        DipUtils.init(this);
    }

    /**
     * Created with the activity on the main thread, so the runnables run there.
     */
    Handler handler = new Handler();
    JSONObject adObject;
    int screenWidth = 480;
    int screenHeight = 800;
    /**
     * Opens the main screen when run. onStop cancels any pending post.
     */
    Runnable goMainRunnable = new Runnable() {
        @Override
        public void run() {
            openMain(null);
        }
    };

    /**
     * Set once the ad task begins, so onRestart does not start it again.
     */
    boolean adStarted = false;

    Runnable loadAdRunnable = new Runnable() {
        @Override
        public void run() {
            adStarted = true;
            new SplashAsync(SplashActivity.this).execute("" + screenWidth, "" + screenHeight);
        }
    };

    /**
     * The ad JSON travels as the string extra "adObj". finish removes the splash from the back
     * stack.
     */
    final void openMain(String adJson) {
        Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
        if (!TextUtils.isEmpty(adJson)) {
            mainIntent.putExtra("adObj", adJson.toString());
        }
        startActivity(mainIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Recycling frees the bitmap's pixels. The drawable is dropped because it can no longer be
        // drawn.
        if (splashDrawable != null) {
            splashDrawable.getBitmap().recycle();
            splashDrawable = null;
        }
        super.onDestroy();
        getSharedPreferences("fgf", 33);
    }

    @Override
    protected void onStop() {
        // Cancels pending posts so nothing starts while the splash is not visible.
        handler.removeCallbacks(goMainRunnable);
        handler.removeCallbacks(loadAdRunnable);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // If onStop cancelled the 500 ms post before it ran, it is posted again.
        if (!adStarted) {
            handler.postDelayed(loadAdRunnable, 500);
        }
    }

    /**
     * Static nested task holding the activity explicitly. Params are the width and the height as
     * strings.
     */
    public static class SplashAsync extends AsyncTask<String, Object, JSONArray> {
        final SplashActivity activity;

        public SplashAsync(SplashActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        protected JSONArray doInBackground(String... params) {
            return loadAdData(params);
        }

        private JSONArray loadAdData(String[] params) {
            activity.appManager.setUserAgent();
            // When start ads are off it returns null, and onPostExecute opens the main screen at
            // once.
            if (LoLApplication.showStartAD) {
                // For example, width 1080 and height 1920 give
                // "Portal/p_open_ad/width/1080/height/1920".
                String url = GlobleVar.createApiUrlAddress("Portal/p_open_ad/width/" + params[0] + "/height/" + params[1]);
                String string = BaseActivity.connServerForResultByUrl(url);
                if (!TextUtils.isEmpty(string)) {
                    try {
                        // optJSONArray returns null when "node" is missing or not an array, which
                        // is handled like having no ads.
                        JSONArray jsonArray = new JSONObject(string).optJSONArray("node");
                        return jsonArray;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            if (result == null || result.length() == 0) {
                activity.openMain(null);
            } else {
                // show the ads in turn, one per start
                int oldAdNum = Integer.parseInt(GlobleVar.getPref(activity, "adNum", "0"));
                // With 3 ads, a stored 0 gives 1, 1 gives 2, and 2 gives 0 because 3 is not below
                // 3. So the first start shows index 1.
                int adNum = (oldAdNum + 1 < result.length()) ? oldAdNum + 1 : 0;
                GlobleVar.setPref(activity, "adNum", "" + adNum);

                try {

                    // Kept on the activity so the completion callback can pass it to openMain.
                    activity.adObject = result.getJSONObject(adNum);
                    // Preloads the image. Each listener outcome except onLoadingStarted opens the
                    // main screen, and only success passes the ad along.
                    ImageLoader.getInstance().loadImage(activity.adObject.getString("image"),
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    activity.openMain(null);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    activity.openMain(activity.adObject.toString());
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    activity.openMain(null);
                                }
                            });
                } catch (JSONException e) {
                    // A missing "image" key or a bad index opens the main screen without an ad.
                    e.printStackTrace();
                    activity.openMain(null);
                }
            }
        }
    }

}
