/*
 * Both callbacks only return constants, so starting this service runs no code of its own.
 */
package com.renlerio.lol.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's background service. MainActivity only stops it when the app ends; nothing in the
 * code gives it work, so it holds no state, is not restarted by the system and cannot be bound.
 */
public class AppService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
