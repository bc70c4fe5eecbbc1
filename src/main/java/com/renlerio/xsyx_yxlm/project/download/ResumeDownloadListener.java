/*
 * Continue-button handler of the non-WiFi prompt: it restarts the task and updates the row just as
 * the type 1 branch of ToggleDownloadListener does.
 */
package com.renlerio.xsyx_yxlm.project.download;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.R;

import org.json.JSONException;
import org.json.JSONObject;

class ResumeDownloadListener implements DialogInterface.OnClickListener {
    final ToggleDownloadListener parent;
    private final int id;
    private final TextView statusText;
    private final Button toggleButton;
    private final int position;

    ResumeDownloadListener(ToggleDownloadListener parent, int id,
                           TextView statusText, Button toggleButton, int position) {
        this.parent = parent;
        this.id = id;
        this.statusText = statusText;
        this.toggleButton = toggleButton;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Restarts the task through the adapter's manager, then shows the waiting label and pause
        // drawable on the captured views.
        parent.adapter.downloadManager.restartTask(id);
        statusText.setText("等待下载");
        toggleButton.setBackgroundResource(R.drawable.bg_download_pause);
        // Storing status 0 makes the next toggle click pause the task rather than prompt again; a
        // write failure is only printed.
        try {
            (((JSONObject) parent.adapter.getItem(position))).put("status", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
