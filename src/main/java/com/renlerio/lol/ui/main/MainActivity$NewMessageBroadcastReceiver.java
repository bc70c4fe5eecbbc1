/*
 * Listens for the chat SDK's new-message broadcast, which MainActivity registers in onCreate and
 * unregisters in onDestroy; each receipt fires the SDK notifier's alert, then refreshes the
 * activity's unread badges.
 */
package com.renlerio.lol.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMNotifier;

class MainActivity$NewMessageBroadcastReceiver
        extends BroadcastReceiver {
    final MainActivity activity;

    MainActivity$NewMessageBroadcastReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context broadcastContext, Intent intent) {
        EMNotifier
                .getInstance(activity.getApplicationContext())
                .notifyOnNewMsg();
        activity.refreshUnreadCount();
    }

}
