/*
 * Runs as a foreground service while recording. Each start command creates the low-importance
 * channel on Android O and later, then posts the ongoing notification with id 1 through
 * startForeground. The wake lock is taken only on the first start, and onDestroy releases it.
 * START_NOT_STICKY means the system does not recreate the service after killing it, and onBind
 * returning null means the service cannot be bound.
 */
package com.valtanex.mj.myjournal.Workers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.valtanex.mj.myjournal.R;

/**
 * Foreground service that runs while recording: an ongoing notification with the text passed
 * as "inputExtra", and a wake lock held until it stops.
 */
public class RecorderService extends Service {
    static final String CHANNEL_ID = "Recorder";
    WakeLockController wakeLock;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives empty notification text. An intent without the extra gives null text
        // instead.
        String input = intent == null ? "" : intent.getStringExtra("inputExtra");
        // Notification channels exist only from API 26. Creating a channel that already exists
        // with the same values has no effect, so repeated starts are harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Recording", NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Journal")
                .setContentText(input)
                .setSmallIcon(R.drawable.book_open_page_variant)
                .setOngoing(true)
                .build();
        // Reusing id 1 means a later start command replaces the notification instead of adding a
        // second one.
        startForeground(1, notification);
        // This guard keeps repeated start commands from acquiring extra locks, since onDestroy
        // releases only the single lock it holds.
        if (wakeLock == null) {
            wakeLock = new WakeLockController(this);
            wakeLock.aquire();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (wakeLock != null) {
            wakeLock.release();
            // The field is cleared after release so that a second onDestroy cannot release the
            // lock twice.
            wakeLock = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
