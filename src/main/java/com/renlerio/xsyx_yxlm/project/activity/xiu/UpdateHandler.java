/*
 * Receives the loader's messages on the thread that created it. Only what value 1 is handled, and
 * it calls updateList; other values are ignored.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
    final PublicIssuesActivity activity;
    UpdateHandler(PublicIssuesActivity context){
        this.activity = context;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:// 刷新列表
                activity.updateList();
                break;
        }
    }
}
