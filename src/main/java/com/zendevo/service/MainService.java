package com.zendevo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The camera section's background service, started each time the section opens.
 */
public class MainService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY: the system restarts the service after killing it, possibly with a null
        // intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; it is only started.
        return null;
    }
}
