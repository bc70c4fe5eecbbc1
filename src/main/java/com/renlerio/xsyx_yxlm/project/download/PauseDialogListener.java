/*
 * Positive (pause) button handler of the non-WiFi prompt; its empty body closes the dialog and
 * leaves the task paused.
 */
package com.renlerio.xsyx_yxlm.project.download;

import android.content.DialogInterface;

class PauseDialogListener implements DialogInterface.OnClickListener {
    final ToggleDownloadListener parent;

    PauseDialogListener(ToggleDownloadListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
