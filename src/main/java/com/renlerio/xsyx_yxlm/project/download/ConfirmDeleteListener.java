/*
 * Confirm-button handler of the delete dialog; it reaches the adapter through its parent
 * DeleteClickListener.
 */
package com.renlerio.xsyx_yxlm.project.download;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener parent;
    private final int id;
    private final int position;

    ConfirmDeleteListener(DeleteClickListener parent, int id, int position) {
        this.parent = parent;
        this.id = id;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The task is removed from the manager before its row leaves the list, and removeRow then
        // redraws the list.
        parent.adapter.downloadManager.deleteTask(id);
        parent.adapter.removeRow(position);
    }
}
