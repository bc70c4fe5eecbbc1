/*
 * Handles the per-row delete button, which MovieDownloadAdapter builds with the task id and row
 * position. A click deletes nothing itself; it opens a confirmation dialog. The dialog's confirm
 * button gets a ConfirmDeleteListener with the same id and position, and its cancel button gets a
 * CancelDeleteListener.
 */
package com.renlerio.xsyx_yxlm.project.download;

import android.app.AlertDialog;
import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final MovieDownloadAdapter adapter;
    private final int id;
    private final int position;

    DeleteClickListener(MovieDownloadAdapter adapter, int id, int position) {
        this.adapter = adapter;
        this.id = id;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The dialog is built on adapter.activity, so the adapter must already hold an Activity
        // before any click reaches here.
        new AlertDialog.Builder(adapter.activity).setMessage("确定删除？")
                                                 .setPositiveButton("确定",
                                                                    new ConfirmDeleteListener(this,
                                                                                              id,
                                                                                              position))
                                                 .setNegativeButton("取消",
                                                                    new CancelDeleteListener(
                                                                            this))
                                                 .create()
                                                 .show();
    }
}
