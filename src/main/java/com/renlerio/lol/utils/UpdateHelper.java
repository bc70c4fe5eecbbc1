/*
 * Runs a blocking version check and keeps any offer in a static field shared by all instances, so
 * the check and the prompt can happen on different screens. The caller must execute the task from
 * createCheckTask. That task sends the request, waits up to the timeout and posts the result to a
 * handler. showUpdateDialog only reads the kept offer, so it has something to show only after a
 * check in this process has received an offer.
 */
package com.renlerio.lol.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.android.volley.toolbox.RequestFuture;
import com.google.gson.JsonObject;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.xsyx_yxlm.project.activity.more.UpdateNewVer;
import com.renlerio.xsyx_yxlm.project.async.Callback;
import com.renlerio.xsyx_yxlm.request.CheckVersionRequest;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App update check of the main screen. The check is the old tree's CheckVersionRequest (sent
 * through the old AppManager's request queue), the prompt and the APK download are its
 * UpdateNewVer. The last answer that offered a newer version is kept for showUpdateDialog.
 */
public class UpdateHelper {

    /** Seconds the check waits for the server. */
    private static final int TIMEOUT = 15;
    private static final String DIALOG_TAG = "update_dialog";

    /** The last offer of a newer version: "apk" (download URL), "info" (what is new). */
    private static volatile JSONObject updateInfo;

    private final Context context;

    public UpdateHelper(Context context) {
        // Only the application context is kept, so a task that outlives its screen does not hold
        // on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * A task that asks the server for the newest version and hands the result to callback on
     * looper's thread: the answer as a JSONObject ("apk", "info") when a newer version is offered,
     * null when the app is up to date or the check failed. Run it off the main thread (e.g. on
     * AppManager.getExecutor()): it waits for the answer. Once the server has answered,
     * AppManager.skipUpdateCheck is set, so the check runs once per process.
     */
    public FutureTask<Object> createCheckTask(final Callback<Object> callback, Looper looper) {
        // A null looper means the main one, so by default the callback may touch views.
        final Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        return new FutureTask<Object>(new Callable<Object>() {
            @Override
            public Object call() {
                final JSONObject result = check();
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCallback(result);
                        }
                    });
                }
                // The same object also becomes the FutureTask's value, for callers that wait on
                // the task instead of using the callback.
                return result;
            }
        });
    }

    /**
     * Shows the offer of the last check: the "发现新版本" dialog of UpdateNewVer, whose confirm
     * downloads and installs the APK. Nothing happens when no newer version was offered. The
     * dialog is opened by a fragment without a view added to fm, which removes itself again.
     */
    public static void showUpdateDialog(FragmentManager fm) {
        // The tag check keeps a second call from adding another prompt while one is still
        // attached.
        if (fm == null || updateInfo == null || fm.findFragmentByTag(DIALOG_TAG) != null) {
            return;
        }
        fm.beginTransaction().add(new PromptFragment(), DIALOG_TAG).commitAllowingStateLoss();
    }

    /**
     * Sends CheckVersionRequest and waits for it; keeps and returns an offer, else null. Without a
     * network nothing is sent.
     */
    private JSONObject check() {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or an unconnected network is treated like a failed check: null is
        // returned and updateInfo keeps its previous value.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return null;
        }
        // The future serves as both the success and the error listener, so get() returns the
        // answer or throws ExecutionException for a request error.
        RequestFuture<JsonObject> future = RequestFuture.newFuture();
        CheckVersionRequest request = new CheckVersionRequest(future, future);
        future.setRequest(request);
        com.renlerio.xsyx_yxlm.base.AppManager.getInstance().getQueue().add(request);
        JSONObject result = null;
        try {
            // On the main thread this wait would also block Volley, which delivers answers to the
            // main thread by default, so the wait would always run out.
            JsonObject answer = future.get(TIMEOUT, TimeUnit.SECONDS);
            // The server answered: up to date (null) or an offer.
            AppManager.getInstance().skipUpdateCheck = true;
            if (answer != null) {
                result = new JSONObject(answer.toString());
            }
            // An up-to-date answer stores null, which clears an older offer.
            updateInfo = result;
        } catch (InterruptedException e) {
            request.cancel();
            // Restores the interrupt flag that the InterruptedException cleared, so the running
            // thread's owner still sees it.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            // The request is cancelled so nothing is delivered later, and skipUpdateCheck stays
            // unset.
            request.cancel();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Opens UpdateNewVer's dialog on its activity for the kept offer, then removes itself. A copy
     * restored after the activity was recreated only removes itself.
     */
    public static class PromptFragment extends Fragment {

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            FragmentActivity activity = getActivity();
            JSONObject info = updateInfo;
            // A restored copy has a saved state; skipping the dialog then keeps a recreated
            // activity from showing it a second time.
            if (savedInstanceState == null && activity != null && info != null) {
                new UpdateNewVer(activity, info.optString("info"), info.optString("apk"))
                        .showAlertDialog();
            }
            if (getFragmentManager() != null) {
                // Removing itself frees DIALOG_TAG, so a later showUpdateDialog can add a new
                // prompt.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
