/*
 * Handles the per-row start/pause button by reading the row's current status from the adapter's
 * JSONObject. A paused row (status 2) is restarted at once on network type 1; on any other type a
 * dialog asks first, with ResumeDownloadListener and PauseDialogListener as its buttons. Any other
 * status pauses the task. Each branch updates the manager, status label, button drawable and
 * stored status together, so the next click and the next bind agree.
 */
package com.renlerio.xsyx_yxlm.project.download;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.base.AppManager;

import org.json.JSONException;
import org.json.JSONObject;

class ToggleDownloadListener implements View.OnClickListener {
    final MovieDownloadAdapter adapter;
    private final int position;
    private final int id;
    private final TextView statusText;
    private final Button toggleButton;

    ToggleDownloadListener(MovieDownloadAdapter adapter, int position,
                           int id, TextView statusText, Button toggleButton) {
        this.adapter = adapter;
        this.position = position;
        this.id = id;
        this.statusText = statusText;
        this.toggleButton = toggleButton;
    }

    @Override
    public void onClick(View v) {
        try {
            // The status is read fresh on every click because this listener and the dialog
            // listeners change it in place.
            int status = ((JSONObject) adapter.getItem(position)).getInt("status");
            if (status == 2) {
                // Only net type 1 resumes without asking; every other value gets the prompt whose
                // message says the network is not WiFi.
                switch (AppManager.getInstance().getNetType()) {
                    case 1:
                        adapter.downloadManager.restartTask(id);
                        statusText.setText("等待下载");
                        toggleButton.setBackgroundResource(R.drawable.bg_download_pause);
                        // A restarted task is stored as 0 (waiting) rather than 1, which matches
                        // the label set just above.
                        try {
                            (((JSONObject) adapter.getItem(position))).put("status", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        // Continue is the negative button and pause is the positive one; pause
                        // closes the dialog without changes and leaves status 2.
                        new AlertDialog.Builder(adapter.activity).setTitle("网络状态")
                                                                 .setMessage("当前网络不是WIFI")
                                                                 .setNegativeButton("继续",
                                                                                    new ResumeDownloadListener(
                                                                                            this,
                                                                                            id,
                                                                                            statusText,
                                                                                            toggleButton,
                                                                                            position))
                                                                 .setPositiveButton("暂停",
                                                                                    new PauseDialogListener(
                                                                                            this))
                                                                 .create()
                                                                 .show();
                        break;
                }
            } else {
                // Statuses 0, 1 and 3 all land here and pause the task, though status 3 rows hide
                // this button when bound.
                adapter.downloadManager.pauseTask(id);
                statusText.setText("已暂停");
                toggleButton.setBackgroundResource(R.drawable.bg_download_start);
                try {
                    (((JSONObject) adapter.getItem(position))).put("status", 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
