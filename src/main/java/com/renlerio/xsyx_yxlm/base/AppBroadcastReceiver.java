/*
 * Handles two kinds of broadcast. On a connectivity change with video downloads queued and no
 * Wi-Fi active, it starts all download tasks and raises a dialog whose Pause button stops them. On
 * the push action built from the PUSH_APPID manifest meta-data, it either opens PushActivity for a
 * payload holding a url or a positive id, or registers a new client id with the server through the
 * shared request queue. The push app id is kept in a field and looked up again only while it is
 * empty.
 */
package com.renlerio.xsyx_yxlm.base;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.WindowManager;

import com.android.volley.RequestQueue;
import com.renlerio.xsyx_yxlm.appenum.AppEnum;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.request.PushRegisterRequest;
import com.renlerio.xsyx_yxlm.support.downloadVideo.VideoDownloadMaster;
import com.renlerio.xsyx_yxlm.support.push.PushActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AppBroadcastReceiver extends BroadcastReceiver {

    /**
     * Set at the start of each onReceive; isWifi and showDialog read it, so they work only after a
     * broadcast has arrived.
     */
    private Context context;
    VideoDownloadMaster downloadMaster;
    RequestQueue requestQueue; // 本地请求队列
    String pushAppId;
    String clientId;
    public AppBroadcastReceiver() {
        super();
    }

    /**
     * Lazily fetches the download master singleton; both the connectivity branch and the Pause
     * button call this before touching downloadMaster.
     */
    final void initDownloadMaster() {
        if (downloadMaster == null)
            downloadMaster = VideoDownloadMaster.getInstance();
    }

    /**
     * True only for an active network that is available, reports the type name WIFI and is
     * connected or connecting; with no active network the result is false.
     */
    public boolean isWifi() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isAvailable()
                && activeNetInfo.getTypeName().equals("WIFI")
                && activeNetInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        intent.getAction();
        String action = intent.getAction();
        // Reads PUSH_APPID from the application's manifest meta-data only while the field is
        // empty; a failed lookup leaves it null, which turns the push branch off.
        if (TextUtils.isEmpty(pushAppId)) {
            try {
                pushAppId = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getString("PUSH_APPID");
            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                pushAppId = null;
            }
        }
        // Connectivity changes are checked first; push actions are matched only when an app id is
        // known.
        if (TextUtils.equals(action,
                "android.net.conn.CONNECTIVITY_CHANGE")) {
            initDownloadMaster();
            if (downloadMaster.getTaskCount() > 0) {
                if (!isWifi()) {
                    downloadMaster.startAll();
                    showDialog();
                }
            }

        } else if (!TextUtils.isEmpty(pushAppId)) {
            // The accepted action name is a fixed prefix followed by the app id, so a different
            // PUSH_APPID changes which broadcast is handled.
            String gexinIntent = "com.igexin.sdk.action." + pushAppId;
            if (TextUtils.equals(gexinIntent, action)) {
                Bundle bundle = intent.getExtras();
                String clientid = bundle.getString("clientid");
                String pushClientLog = "push_" + clientid;
                // The integer extra "action" selects the push event kind; values other than the
                // two handled here are ignored.
                switch (bundle.getInt("action")) {
                    case 10001: // 收到推送的 payload
                        byte[] payload = bundle.getByteArray("payload");
                        if (payload != null) {
                            String pushString = "parsePayload_" + new String(payload);
                            try {
                                // A non-empty url wins; only without one is a positive id used,
                                // and with neither no activity starts. Example: {"id":42} gives an
                                // intent carrying id 42, while {"url":"","id":0} gives none, since
                                // optString and optInt return empty and 0 for missing keys.
                                JSONObject json = new JSONObject(new String(payload));
                                String url = json.optString("url");
                                int id = json.optInt("id");
                                Intent intentM = null;
                                if (!TextUtils.isEmpty(url)) {
                                    intentM = new Intent();
                                    intentM.putExtra("url", url);
                                } else {
                                    if (id > 0) {
                                        intentM = new Intent();
                                        intentM.putExtra("id", id);
                                    }
                                }
                                if (intentM != null) {
                                    intentM.putExtra("type", AppEnum.WebViewType.NEWS_PUSH);
                                    intentM.setClass(this.context.getApplicationContext(),
                                            PushActivity.class);
                                    // The activity is started from the application context,
                                    // outside any activity, which Android allows only with a new
                                    // task flag.
                                    intentM.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    this.context.getApplicationContext().startActivity(intentM);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        } else {
                            String pushString = "parsePayload_" + payload;
                        }
                        break;
                    case 10002:
                        // Registers only a non-empty client id that differs from the clientId
                        // field; the device token sent is the client id with a fixed prefix.
                        if (!TextUtils.isEmpty(clientid) && !TextUtils.equals(clientid, clientId)) {// 获取ClientID(CID)
                            // Uses the application-wide queue from AppMaster, fetched once per
                            // receiver instance.
                            if (requestQueue == null) {
                                requestQueue = AppMaster.INSTANCE.getQueue();
                            }
                            ArrayMap<String, String> params = new ArrayMap<>();
                            params.put("device_token", "getui_" + clientid);
                            PushRegisterRequest request = new PushRegisterRequest(GlobleVar
                                    .createXiuUrl("pm_reg?", params), null);
                            requestQueue.add(request);
                            requestQueue.start();
                        }
                        pushClientLog = "push_clientID_" + clientid;
                        break;
                    default:
                        break;
                }

            }
        }
    }


    /**
     * An application context has no activity window, so the dialog is raised as a system alert
     * window before show. The negative button continues and only dismisses; the positive one
     * pauses every download.
     */
    public void showDialog() {
        AlertDialog builder = new AlertDialog.Builder(context.getApplicationContext())
                .setTitle("网络状态").setMessage("当前不是WIFI网络,继续下载？")
                .setNegativeButton("继续", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("暂停", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Repeats the lazy init so the pause works even when downloadMaster is
                        // still null.
                        initDownloadMaster();
                        downloadMaster.stopAll();
                    }
                }).create();
        builder.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        builder.show();
    }
}
