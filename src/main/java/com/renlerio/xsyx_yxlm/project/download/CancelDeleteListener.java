/*
 * Negative-button handler for the delete confirmation dialog; its click body is empty, so choosing
 * it only closes the dialog.
 */
package com.renlerio.xsyx_yxlm.project.download;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener parent;

    CancelDeleteListener(DeleteClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
