/*
 * AlertDialog subclass whose only constructor is protected and passes a null context.
 */
package com.renlerio.xsyx_yxlm.support.other;

import android.app.AlertDialog;

public class DownloadDialog extends AlertDialog {

    protected DownloadDialog() {
        super(null);
    }
}
