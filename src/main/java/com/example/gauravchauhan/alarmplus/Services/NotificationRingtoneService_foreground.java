package com.example.gauravchauhan.alarmplus.Services;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.mobitronix.gauravchauhan.alarmplus.free.R;

import java.util.ArrayList;

/**
 * On API 26 and above it posts a notification and enters the foreground as soon as it is created.
 * Below that it runs as a plain started service.
 */
public class NotificationRingtoneService_foreground extends Service {

    ArrayList<String> entries=new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    public NotificationRingtoneService_foreground() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Tell the Phone system not to recreate the service in case it gets killed
        // because of lack in memory on the phone
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 26)
        {
            showForegroundNotification();
        }
    }
    @TargetApi(26)
    private void showForegroundNotification()
    {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The package name is used as the channel id. Creating a channel whose id already exists
        // leaves its settings unchanged, so the settings below apply only to a channel not yet
        // created.
        String my_channel_id = getPackageName();
        if (Build.VERSION.SDK_INT >= 26) {

            NotificationChannel mChannel = new NotificationChannel(my_channel_id,"Examplesoft Schedule reminders service",NotificationManager.IMPORTANCE_HIGH);
            // Configure the notification channel.
            mChannel.setDescription("Contacts list update background Service");
            mChannel.enableLights(true);
            // Sets the notification light color for notifications posted to this
            // channel, if the device supports this feature.
            mChannel.setLightColor(Color.RED);
            // Waits 0 ms, vibrates for 1000 ms, pauses for 500 ms, then vibrates for 1000 ms.
            mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            mChannel.enableVibration(true);
            manager.createNotificationChannel(mChannel);
        }


        NotificationCompat.Builder n=new NotificationCompat.Builder(this, my_channel_id);
        n.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle("Schedule phone reminders - Contacts  list update")
                .setContentText("Contacts list updated");

        manager.notify(1, n.build());//passes the notification inflated above and show

        // The same id as notify above, so the foreground notification replaces it.
        startForeground(1, n.build());//moves the process to the foreground

    }


}
