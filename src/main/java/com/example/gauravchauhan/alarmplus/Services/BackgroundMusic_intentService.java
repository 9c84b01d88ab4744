/*
 * Runs one alarm trigger on the IntentService worker thread. It copies the alarm's settings from
 * the incoming extras into fields and forwards them. If the category is "ANNOUNCE TIME" they go to
 * TimeAnnounceService; otherwise they go to AlarmTriggeredActivity, through a full-screen
 * notification or a direct start. A regular alarm then blocks, polling once a second until
 * messageHandler sets a flag from a reply sent through the Messenger handed to the activity. An
 * announcement sleeps 30 seconds and then stops the announcer. Last, the wake lock is released and
 * the flags are reset for the next intent.
 */
package com.example.gauravchauhan.alarmplus.Services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.example.gauravchauhan.alarmplus.Activity.AlarmTriggeredActivity;
import com.example.gauravchauhan.alarmplus.BroadcastReceivers.WakefulBCastReceiverTriggeredActivity;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import java.util.ArrayList;

/**
 * IntentService handles queued intents one at a time on a single worker thread, so while
 * onHandleIntent is blocked waiting, later triggers for this service wait behind it.
 */
public class BackgroundMusic_intentService extends IntentService {
    String input;// to hold value of "input"
    /**
     * These fields mirror the incoming extras one to one and keep their values between intents,
     * because the same service instance may handle several intents in a row.
     */
    long addedAlarmTime;
    long timeNextOccurence;
    int originalDayOfMonth;
    int selectedRingtoneType;
    String selectedRingtoneUri;
    int criticalityLevel;
    String category;// to hold value of "category"
    int maxAlarmVolume;
    boolean maxAlarmVolumeSwitch;
    int alarmSnooze;
    boolean alarmSnoozeSwitch;
    boolean alarmVibrateSwitch;
    int alarmVolumeCrescendo, unattendedAlarmsType, unattendedAlarmsAutoSnoozeLevel,
    unattendedAlarmsAutoDismissLevel;
    boolean alarmVolumeCrescendoSwitch, preAlertAlarmSwitch;
    String alarmTitle;
    ArrayList<String> daysOfWeekClicked, daysOfMonthClicked, monthsOfYearClicked;
    int repeatingAlarmType, manualRepeatingAlarmCounter, manualRepeatingAlarmUnit;
    long untilADateTime;
    boolean voiceSummarySwitch, snoozeDismissStatus;
    int pendingCount = 0;
    /**
     * Volatile because messageHandler writes it on the main thread while the polling loop in
     * onHandleIntent reads it on the worker thread; without it the loop might never see the
     * change.
     */
    volatile boolean alarmTriggerCompleted = false;
    boolean activityTriggered = false;
    private Intent announceIntent;
    private int defaultCount = 1;
    /**
     * Set by a 7799 reply and read by the polling loop each second; volatile for the same
     * cross-thread reason as alarmTriggerCompleted.
     */
    volatile boolean stopRequested = false;
    long startTime = 0;

    /**
     * A new Messenger is made for each intent, but each one wraps the same messageHandler, so
     * replies always reach the two flags of this instance.
     */
    Messenger AlarmServiceMessenger;
    /**
     * Replies of AlarmTriggeredActivity through the "AlarmServiceMessenger" extra: 6699 = trigger
     * completed, 7799 = stop waiting.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The two checks are independent; a message with any other arg1 changes nothing.
            if (msg.arg1 == 6699) {
                alarmTriggerCompleted = true;
            }
            if (msg.arg1 == 7799) {
                stopRequested = true;
            }
        }
    };

    /**
     * IntentService uses this name for its worker thread.
     */
    public BackgroundMusic_intentService() {
        super("BackgroundMusic_intentService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("alarmid Reached - ", "AlarmNService");

        // Created before the activity intent is filled, because the Messenger must travel with it
        // as the "AlarmServiceMessenger" extra.
        AlarmServiceMessenger = new Messenger(messageHandler);
        startTime = System.currentTimeMillis();

        Intent intentAlarmTriggeredActivity = new Intent(this, AlarmTriggeredActivity.class);
        // getExtras() is used without a null check, so the intent must carry extras; a missing key
        // reads as 0, false or null.
        input = intent.getExtras().getString("input");
        addedAlarmTime = intent.getExtras().getLong("addedAlarmTime");
        timeNextOccurence = intent.getExtras().getLong("timeNextOccurence");
        originalDayOfMonth = intent.getExtras().getInt("originalDayOfMonth");
        selectedRingtoneType = intent.getExtras().getInt("selectedRingtoneType");
        selectedRingtoneUri = intent.getExtras().getString("selectedRingtoneUri");
        criticalityLevel = intent.getExtras().getInt("criticalityLevel");
        category = intent.getExtras().getString("category");
        maxAlarmVolume = intent.getExtras().getInt("maxAlarmVolume");
        maxAlarmVolumeSwitch = intent.getExtras().getBoolean("maxAlarmVolumeSwitch");
        alarmSnooze = intent.getExtras().getInt("alarmSnooze");
        alarmSnoozeSwitch = intent.getExtras().getBoolean("alarmSnoozeSwitch");
        alarmVibrateSwitch = intent.getExtras().getBoolean("alarmVibrateSwitch");
        alarmVolumeCrescendo = intent.getExtras().getInt("alarmVolumeCrescendo");
        unattendedAlarmsType = intent.getExtras().getInt("unattendedAlarmsType");
        unattendedAlarmsAutoSnoozeLevel = intent.getExtras().getInt("unattendedAlarms_autoSnoozeLevel");
        unattendedAlarmsAutoDismissLevel = intent.getExtras().getInt("unattendedAlarms_autoDismissLevel");
        alarmVolumeCrescendoSwitch = intent.getExtras().getBoolean("alarmVolumeCrescendoSwitch");
        preAlertAlarmSwitch = intent.getExtras().getBoolean("preAlertAlarmSwitch");
        alarmTitle = intent.getExtras().getString("alarmTitle");
        daysOfWeekClicked =  intent.getExtras().getStringArrayList("listDaysOfWeekClicked");
        daysOfMonthClicked = intent.getExtras().getStringArrayList("listDaysOfMonthClicked");
        monthsOfYearClicked = intent.getExtras().getStringArrayList("listMonthsOfYearClicked");
        repeatingAlarmType = intent.getExtras().getInt("repeatingAlarmType");
        manualRepeatingAlarmCounter = intent.getExtras().getInt("manual_repeating_alarm_counter");
        manualRepeatingAlarmUnit = intent.getExtras().getInt("manual_repeating_alarm_unit");
        untilADateTime = intent.getExtras().getLong("untilADate_time");
        voiceSummarySwitch = intent.getExtras().getBoolean("voiceSummarySwitch");
        snoozeDismissStatus = intent.getExtras().getBoolean("snoozeDismissStatus");

        // alarmId is not kept in a field; it is read from the intent again when the wake lock is
        // released.
        intentAlarmTriggeredActivity.putExtra("alarmId", intent.getExtras().getInt("alarmId"));
        intentAlarmTriggeredActivity.putExtra("AlarmServiceMessenger", AlarmServiceMessenger);
        intentAlarmTriggeredActivity.putExtra("input", input);
        intentAlarmTriggeredActivity.putExtra("addedAlarmTime", addedAlarmTime);
        intentAlarmTriggeredActivity.putExtra("timeNextOccurence", timeNextOccurence);
        intentAlarmTriggeredActivity.putExtra("originalDayOfMonth", originalDayOfMonth);
        intentAlarmTriggeredActivity.putExtra("selectedRingtoneType", selectedRingtoneType);
        intentAlarmTriggeredActivity.putExtra("selectedRingtoneUri", selectedRingtoneUri);
        intentAlarmTriggeredActivity.putExtra("criticalityLevel", criticalityLevel);
        intentAlarmTriggeredActivity.putExtra("category", category);
        intentAlarmTriggeredActivity.putExtra("maxAlarmVolume", maxAlarmVolume);
        intentAlarmTriggeredActivity.putExtra("maxAlarmVolumeSwitch", maxAlarmVolumeSwitch);
        intentAlarmTriggeredActivity.putExtra("alarmSnooze", alarmSnooze);
        intentAlarmTriggeredActivity.putExtra("alarmSnoozeSwitch", alarmSnoozeSwitch);
        intentAlarmTriggeredActivity.putExtra("alarmVibrateSwitch", alarmVibrateSwitch);
        intentAlarmTriggeredActivity.putExtra("unattendedAlarmsType", unattendedAlarmsType);
        intentAlarmTriggeredActivity.putExtra("unattendedAlarms_autoSnoozeLevel", unattendedAlarmsAutoSnoozeLevel);
        intentAlarmTriggeredActivity.putExtra("unattendedAlarms_autoDismissLevel", unattendedAlarmsAutoDismissLevel);
        intentAlarmTriggeredActivity.putExtra("alarmVolumeCrescendo", alarmVolumeCrescendo);
        intentAlarmTriggeredActivity.putExtra("alarmVolumeCrescendoSwitch", alarmVolumeCrescendoSwitch);
        intentAlarmTriggeredActivity.putExtra("preAlertAlarmSwitch", preAlertAlarmSwitch);
        intentAlarmTriggeredActivity.putExtra("alarmTitle", alarmTitle);
        intentAlarmTriggeredActivity.putExtra("listDaysOfWeekClicked", daysOfWeekClicked);
        intentAlarmTriggeredActivity.putExtra("listDaysOfMonthClicked", daysOfMonthClicked);
        intentAlarmTriggeredActivity.putExtra("listMonthsOfYearClicked", monthsOfYearClicked);
        intentAlarmTriggeredActivity.putExtra("repeatingAlarmType", repeatingAlarmType);
        intentAlarmTriggeredActivity.putExtra("manual_repeating_alarm_counter", manualRepeatingAlarmCounter);
        intentAlarmTriggeredActivity.putExtra("manual_repeating_alarm_unit", manualRepeatingAlarmUnit);
        intentAlarmTriggeredActivity.putExtra("untilADate_time", untilADateTime);
        intentAlarmTriggeredActivity.putExtra("voiceSummarySwitch", voiceSummarySwitch);
        intentAlarmTriggeredActivity.putExtra("snoozeDismissStatus", snoozeDismissStatus);
        // A service context has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intentAlarmTriggeredActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only the exact string "ANNOUNCE TIME" takes the announcer path; a null or any other
        // category goes to the activity path.
        boolean startTimeAnnouncerService = category != null && "ANNOUNCE TIME".equals(category);

        // Launching the AlarmTriggered Activity (or) service, based on the category
        if(startTimeAnnouncerService) { // "ANNOUNCE TIME"
            // Kept in a field so stopService below targets the same service. It carries neither
            // alarmId nor the Messenger, so the announcer cannot end the wait early; the wait is a
            // fixed sleep.
            announceIntent = new Intent(this, TimeAnnounceService.class);
            announceIntent.putExtra("voiceSummarySwitch", voiceSummarySwitch);
            announceIntent.putExtra("input", input);
            announceIntent.putExtra("addedAlarmTime", addedAlarmTime);
            announceIntent.putExtra("timeNextOccurence", timeNextOccurence);
            announceIntent.putExtra("originalDayOfMonth", originalDayOfMonth);
            announceIntent.putExtra("selectedRingtoneType", selectedRingtoneType);
            announceIntent.putExtra("selectedRingtoneUri", selectedRingtoneUri);
            announceIntent.putExtra("criticalityLevel", criticalityLevel);
            announceIntent.putExtra("category", category);
            announceIntent.putExtra("maxAlarmVolume", maxAlarmVolume);
            announceIntent.putExtra("maxAlarmVolumeSwitch", maxAlarmVolumeSwitch);
            announceIntent.putExtra("alarmSnooze", alarmSnooze);
            announceIntent.putExtra("alarmSnoozeSwitch", alarmSnoozeSwitch);
            announceIntent.putExtra("alarmVibrateSwitch", alarmVibrateSwitch);
            announceIntent.putExtra("unattendedAlarmsType", unattendedAlarmsType);
            announceIntent.putExtra("unattendedAlarms_autoSnoozeLevel", unattendedAlarmsAutoSnoozeLevel);
            announceIntent.putExtra("unattendedAlarms_autoDismissLevel", unattendedAlarmsAutoDismissLevel);
            announceIntent.putExtra("alarmVolumeCrescendo", alarmVolumeCrescendo);
            announceIntent.putExtra("alarmVolumeCrescendoSwitch", alarmVolumeCrescendoSwitch);
            announceIntent.putExtra("preAlertAlarmSwitch", preAlertAlarmSwitch);
            announceIntent.putExtra("alarmTitle", alarmTitle);
            announceIntent.putExtra("listDaysOfWeekClicked", daysOfWeekClicked);
            announceIntent.putExtra("listDaysOfMonthClicked", daysOfMonthClicked);
            announceIntent.putExtra("listMonthsOfYearClicked", monthsOfYearClicked);
            announceIntent.putExtra("repeatingAlarmType", repeatingAlarmType);
            announceIntent.putExtra("manual_repeating_alarm_counter", manualRepeatingAlarmCounter);
            announceIntent.putExtra("manual_repeating_alarm_unit", manualRepeatingAlarmUnit);
            announceIntent.putExtra("untilADate_time", untilADateTime);

            // Start the Time Announcer service at this point
            startService(announceIntent);

        } else { // Launch regular alarm triggered activity
            // On Android P and later this posts a notification; on older versions it starts the
            // activity at once.
            showAlarmNotification(this, intentAlarmTriggeredActivity);
        }

        Log.d("completedTriggere - ", String.valueOf(alarmTriggerCompleted));
        String alarmtype = category;
        if(alarmtype != null) {
            "SPEAKING ALARM".equals(alarmtype);
        }
        Log.d("Reached - compTrigAct", String.valueOf(alarmTriggerCompleted));
        Log.d("Reached - no_of_sec = ", String.valueOf(0));
        // The activity path waits for a reply and the announcer path waits a fixed time, so the
        // choice made above decides how long the wake lock is held.
        if(!startTimeAnnouncerService) {
            // Wait until the alarm is completed or a stop is requested
            while ( !(alarmTriggerCompleted) ) {
                // stopRequested is checked before each sleep, so a 7799 reply ends the wait within
                // about a second. An InterruptedException is only printed and the loop goes on.
                // With no reply the wait has no limit.
                try {
                    long currentTime = System.currentTimeMillis();
                    NotificationManager manager = ( ( NotificationManager ) getSystemService(
                            NOTIFICATION_SERVICE ) );
                    if ( stopRequested ) {
                        break;
                    }
                    Thread.sleep( 1000 ); //1 seconds

                } catch ( InterruptedException e ) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                // A fixed 30 000 ms, the announcer's full running time before stopService.
                Thread.sleep( 30000 );
            } catch ( InterruptedException e ) {
                e.printStackTrace();
            }
        }

        // Time Announcer service is stopped once the wait is over
        if(startTimeAnnouncerService && announceIntent != null) {
            stopService(announceIntent);
        }

        int id = intent.getExtras().getInt("alarmId");
        PendingIntent backupPendingIntent = PendingIntent.getBroadcast(this, id,
                new Intent(this, WakefulBCastReceiverTriggeredActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager backupAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // This runs only after the wait, so the device stays awake for as long as the alarm or
        // announcement is active.
        WakefulBCastReceiverTriggeredActivity.completeWakefulIntent(intent);// THIS MUST BE CALLED TO RELEASE THE WAKELOCK

        Log.d("Canceling alarm id - ", "" + id);
        // Both flags are reset because the next intent may reuse this instance; a leftover true
        // would end its wait at once.
        alarmTriggerCompleted = false;
        stopRequested = false;
    } // end onHandleIntent()


    /**
     * On API 28 and later, posts a high-importance notification whose full-screen intent opens
     * AlarmTriggeredActivity; below that, starts the activity directly. The notification id is the
     * alarm id.
     */
    private void showAlarmNotification(final Context context, final Intent fullScreenIntent) {
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.P) {
            // The channel sound is the bundled music_box raw resource, addressed by an
            // android.resource URI built from the package name.
            Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.music_box);
            // The crescendo values are read back from the activity intent, defaulting to 0 and
            // true if those extras are absent.
            alarmVolumeCrescendo = fullScreenIntent.getIntExtra("alarmVolumeCrescendo", 0);
            alarmVolumeCrescendoSwitch = fullScreenIntent.getBooleanExtra("alarmVolumeCrescendoSwitch", true);
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
                // The channel id equals the package name, so one channel serves every alarm.
                String NOTIFICATION_CHANNEL_ID = context.getPackageName();
                assert notificationManager != null;
                // A channel's sound and importance cannot be changed after it is created, so it is
                // deleted first and then created again below with the current settings.
                notificationManager.deleteNotificationChannel(NOTIFICATION_CHANNEL_ID);
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID);
                if (notificationChannel == null) {
                    notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Recurring task reminder PRO alarm service", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.enableLights(true);
                    notificationChannel.enableVibration(true);
                    notificationChannel.setSound(uri, audioAttributes);
                    notificationManager.createNotificationChannel(notificationChannel);
                }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
            // Defaults to 0 when alarmId is absent. Because it is also the notify id, a second
            // alarm with the same id replaces the first notification.
            int id = fullScreenIntent.getIntExtra("alarmId", 0);
            // Build the notification
            String notificationContentTitle = context.getString(R.string.notification_content_title);
            String notificationContentText = "Click or tap to view reminder screen";
            // Priority 1 is NotificationCompat.PRIORITY_HIGH for versions without channels.
            // CATEGORY_CALL with a high-priority full-screen intent lets the system show the
            // activity over a locked screen, and setOngoing keeps the notification from being
            // swiped away.
            notificationBuilder.setSmallIcon(R.drawable.notification_icon)
                    .setContentTitle(notificationContentTitle)
                    .setContentText(notificationContentText)
                    .setPriority(1)
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setFullScreenIntent(createFullScreenIntent(id, context, fullScreenIntent), true)
                    .setColor(ContextCompat.getColor(context, R.color.colorSpinnerItemsBackground))
                    .setAutoCancel(true)
                    .setOngoing(true);
            Notification notifyDefault = notificationBuilder.build();
            // FLAG_INSISTENT makes the channel sound repeat until the notification is cancelled or
            // the shade is opened.
            notifyDefault.flags |= Notification.FLAG_INSISTENT;
            notificationManager.notify(id, notifyDefault);
        } else {
            // The intent already has FLAG_ACTIVITY_NEW_TASK, which a start from a service
            // requires.
            startActivity(fullScreenIntent);
        }
    }


    /**
     * Adds the notification id to the given intent itself and wraps it. With request code 0 and
     * FLAG_UPDATE_CURRENT, every alarm resolves to one PendingIntent, since extras do not count in
     * the match. Each call therefore overwrites the extras of any earlier one still pending.
     */
    private PendingIntent createFullScreenIntent(int id, Context context, Intent fullScreenIntent) {
        final String EXTRA_ATTENDED = "com.sampledev.alarmplus.pro.notificationId";
        fullScreenIntent.putExtra(EXTRA_ATTENDED, id);
        return PendingIntent.getActivity(context, 0, fullScreenIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
} // end Class BackgroundMusic_intentService
