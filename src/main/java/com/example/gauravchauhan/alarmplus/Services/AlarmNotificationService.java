/*
 * Receives one alarm's settings as intent extras on the IntentService worker thread and copies
 * them, under the same keys, either to a time announcing service (category "ANNOUNCE TIME") or to
 * the triggered alarm screen. On API 28 and later the screen is reached through a high-priority
 * notification with a full-screen intent, posted on a per-alarm channel whose sound comes from
 * resolveRingtoneUri. Older releases start the activity directly. After the hand-off the worker
 * thread blocks: the screen path polls once a second until the screen replies through the
 * Messenger, and the announce path sleeps 30 seconds and then stops the announcing service. Only
 * then is the wakeful intent completed and the reply flags reset for the next queued intent.
 */
package com.example.gauravchauhan.alarmplus.Services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.example.gauravchauhan.alarmplus.Activity.AlarmTriggeredActivity;
import com.example.gauravchauhan.alarmplus.BroadcastReceivers.WakefulBCastReceiverTriggeredActivity;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import java.util.ArrayList;
import java.util.List;

// Launches the triggered-alarm screen (or the time announcement service) and waits until it reports back.
public class AlarmNotificationService extends IntentService {

    int idleCount = 0;

    /**
     * IntentService uses this name for its single worker thread, which runs onHandleIntent for one
     * queued intent at a time.
     */
    public AlarmNotificationService() {
        super("AlarmNotificationService");
    }
    /**
     * Set to true by messageHandler on the thread that built the service and read by the polling
     * loop on the worker thread; volatile makes the write visible to that loop.
     */
    volatile boolean completedTrigger = false;
    boolean serviceRunning = false;

    private int defaultPriority = NotificationCompat.PRIORITY_HIGH;
    Messenger messenger;
    /**
     * Set by messageHandler when the screen asks the wait to end without completing; it is read
     * and reset the same way as completedTrigger.
     */
    volatile boolean stopRequested = false;

    long startTime = 0;

    private Uri ringtoneUri;
    private String ringtonePath;


    // Replies from the triggered activity: 6699 = trigger completed, 7799 = stop waiting
    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message message){
            // Only arg1 is read, so any other code leaves both flags as they are.
            if (message.arg1 == 6699) {
                completedTrigger = true;
            }

            if (message.arg1 == 7799) {
                stopRequested = true;
            }
        }
    };

    int alarmId;
    String alarmTitle;
    long addedAlarmTime;
    long timeNextOccurrence;
    int originalDayOfMonth;
    int manualRepeatingCounter, manualRepeatingUnit;
    long untilDateTime;

    /**
     * Filled from AlarmTriggeredActivity.getSoundOptions(); column 0 of each row is a raw resource
     * name that goes into an android.resource URI.
     */
    String[][] ringtoneEntries;
    /**
     * Selects the branch in resolveRingtoneUri: 4 for bundled raw sounds, 1 for phone ringtones, 2
     * for alarm tones, 3 for a file path in the media store, and 0 is treated as 1.
     */
    int ringtoneType ;
    String selectedRingtoneUri;
    String inputText;
    int criticalityLevel;
    String category;
    int maxAlarmVolume ;
    boolean maxAlarmVolumeSwitch;
    int alarmSnooze;
    boolean alarmSnoozeSwitch;
    boolean alarmVibrateSwitch;
    int alarmVolumeCrescendo;
    boolean alarmVolumeCrescendoSwitch;
    boolean preAlertAlarmSwitch;
    ArrayList<String> daysOfWeekClicked;
    ArrayList<String> daysOfMonthClicked;
    ArrayList<String> monthsOfYearClicked;

    int repeatingAlarmType;
    int unattendedAlarmsType, unattendedAutoSnoozeLevel, unattendedAutoDismissLevel;
    boolean voiceSummarySwitch;
    boolean snoozeDismissStatus;
    private Intent timeAnnounceIntent;

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("alarmid Reached - ","AlarmNService");


        // A new Messenger is made for each intent and passed to the screen, so the screen's
        // replies reach messageHandler and end this intent's wait.
        messenger = new Messenger(messageHandler);
        startTime = System.currentTimeMillis();

        Intent i = new Intent(this, AlarmTriggeredActivity.class);


        // Bundle getters return 0, false or null for a missing key, so an absent extra goes on as
        // that default and does not fail here.
        alarmTitle = intent.getExtras().getString("alarmTitle");
        inputText = intent.getExtras().getString("input");
        addedAlarmTime = intent.getExtras().getLong("addedAlarmTime");
        // The key is spelled "timeNextOccurence", and it is copied under that same spelling, so
        // the sender and the receivers must use it letter for letter.
        timeNextOccurrence = intent.getExtras().getLong("timeNextOccurence");
        originalDayOfMonth = intent.getExtras().getInt("originalDayOfMonth");
        ringtoneType = intent.getExtras().getInt("selectedRingtoneType");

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
        unattendedAutoSnoozeLevel = intent.getExtras().getInt("unattendedAlarms_autoSnoozeLevel");
        unattendedAutoDismissLevel = intent.getExtras().getInt("unattendedAlarms_autoDismissLevel");
        alarmVolumeCrescendoSwitch = intent.getExtras().getBoolean("alarmVolumeCrescendoSwitch");
        preAlertAlarmSwitch = intent.getExtras().getBoolean("preAlertAlarmSwitch");
        daysOfWeekClicked = intent.getExtras().getStringArrayList("listDaysOfWeekClicked");
        daysOfMonthClicked = intent.getExtras().getStringArrayList("listDaysOfMonthClicked");
        monthsOfYearClicked = intent.getExtras().getStringArrayList("listMonthsOfYearClicked");
        repeatingAlarmType = intent.getExtras().getInt("repeatingAlarmType");

        manualRepeatingCounter = intent.getExtras().getInt("manual_repeating_alarm_counter");
        manualRepeatingUnit = intent.getExtras().getInt("manual_repeating_alarm_unit");
        untilDateTime = intent.getExtras().getLong("untilADate_time");
        voiceSummarySwitch = intent.getExtras().getBoolean("voiceSummarySwitch");
        snoozeDismissStatus = intent.getExtras().getBoolean("snoozeDismissStatus");



        // setting put extras for intent i
        alarmId = intent.getExtras().getInt("alarmId");
        i.putExtra("alarmId", intent.getExtras().getInt("alarmId"));
        // The screen gets the Messenger under this key and needs it to send arg1 6699 or 7799
        // back. Without it the polling loop below never ends.
        i.putExtra("AlarmServiceMessenger", messenger);
        i.putExtra("input", inputText);
        i.putExtra("addedAlarmTime",addedAlarmTime);

        i.putExtra("timeNextOccurence",timeNextOccurrence);
        i.putExtra("originalDayOfMonth",originalDayOfMonth);
        i.putExtra("selectedRingtoneType",ringtoneType);

        i.putExtra("selectedRingtoneUri",selectedRingtoneUri);
        i.putExtra("criticalityLevel",criticalityLevel);
        i.putExtra("category",category);
        i.putExtra("maxAlarmVolume",maxAlarmVolume);
        i.putExtra("maxAlarmVolumeSwitch",maxAlarmVolumeSwitch);
        i.putExtra("alarmSnooze",alarmSnooze);
        i.putExtra("alarmSnoozeSwitch",alarmSnoozeSwitch);
        i.putExtra("alarmVibrateSwitch",alarmVibrateSwitch);
        i.putExtra("unattendedAlarmsType",unattendedAlarmsType);
        i.putExtra("unattendedAlarms_autoSnoozeLevel",unattendedAutoSnoozeLevel);
        i.putExtra("unattendedAlarms_autoDismissLevel",unattendedAutoDismissLevel);
        i.putExtra("alarmVolumeCrescendo",alarmVolumeCrescendo);
        i.putExtra("alarmVolumeCrescendoSwitch",alarmVolumeCrescendoSwitch);
        i.putExtra("preAlertAlarmSwitch",preAlertAlarmSwitch);
        i.putExtra("alarmTitle",alarmTitle);
        i.putExtra("listDaysOfWeekClicked",daysOfWeekClicked);
        i.putExtra("listDaysOfMonthClicked",daysOfMonthClicked);
        i.putExtra("listMonthsOfYearClicked",monthsOfYearClicked);
        i.putExtra("repeatingAlarmType",repeatingAlarmType);
        i.putExtra("manual_repeating_alarm_counter",manualRepeatingCounter);
        i.putExtra("manual_repeating_alarm_unit",manualRepeatingUnit);
        i.putExtra("untilADate_time",untilDateTime);
        i.putExtra("voiceSummarySwitch", voiceSummarySwitch);
        i.putExtra("snoozeDismissStatus",snoozeDismissStatus);

        // A service is not an Activity context, so the activity must be started in a new task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);



        boolean timeAnnounceCategoryBoolean;
        if (category != null && "ANNOUNCE TIME".equals(category)) {
            timeAnnounceCategoryBoolean = true;
        } else {
            timeAnnounceCategoryBoolean = false;
        }


        // Only the announce path skips the screen and the polling loop. It waits a fixed time
        // instead of waiting for a reply.
        if(timeAnnounceCategoryBoolean ){

            // When isFeatureUnlocked(this, 8) returns true the trial-period service class is used,
            // otherwise TimeAnnounceService. Both get the same extras.
            if (AlarmTriggeredActivity.isFeatureUnlocked(this, 8)) {
                timeAnnounceIntent = new Intent(this, TimeAnnounceService_trialPeriod.class);
            } else {
                timeAnnounceIntent = new Intent(this, TimeAnnounceService.class);
            }
            timeAnnounceIntent.putExtra("voiceSummarySwitch", voiceSummarySwitch);
            timeAnnounceIntent.putExtra("input", inputText);
            timeAnnounceIntent.putExtra("addedAlarmTime",addedAlarmTime);
            timeAnnounceIntent.putExtra("timeNextOccurence",timeNextOccurrence);
            timeAnnounceIntent.putExtra("originalDayOfMonth",originalDayOfMonth);
            timeAnnounceIntent.putExtra("selectedRingtoneType",ringtoneType);
            timeAnnounceIntent.putExtra("selectedRingtoneUri",selectedRingtoneUri);
            timeAnnounceIntent.putExtra("criticalityLevel",criticalityLevel);
            timeAnnounceIntent.putExtra("category",category);
            timeAnnounceIntent.putExtra("maxAlarmVolume",maxAlarmVolume);
            timeAnnounceIntent.putExtra("maxAlarmVolumeSwitch",maxAlarmVolumeSwitch);
            timeAnnounceIntent.putExtra("alarmSnooze",alarmSnooze);
            timeAnnounceIntent.putExtra("alarmSnoozeSwitch",alarmSnoozeSwitch);
            timeAnnounceIntent.putExtra("alarmVibrateSwitch",alarmVibrateSwitch);
            timeAnnounceIntent.putExtra("unattendedAlarmsType",unattendedAlarmsType);
            timeAnnounceIntent.putExtra("unattendedAlarms_autoSnoozeLevel",unattendedAutoSnoozeLevel);
            timeAnnounceIntent.putExtra("unattendedAlarms_autoDismissLevel",unattendedAutoDismissLevel);
            timeAnnounceIntent.putExtra("alarmVolumeCrescendo",alarmVolumeCrescendo);
            timeAnnounceIntent.putExtra("alarmVolumeCrescendoSwitch",alarmVolumeCrescendoSwitch);
            timeAnnounceIntent.putExtra("preAlertAlarmSwitch",preAlertAlarmSwitch);
            timeAnnounceIntent.putExtra("alarmTitle",alarmTitle);
            timeAnnounceIntent.putExtra("listDaysOfWeekClicked",daysOfWeekClicked);
            timeAnnounceIntent.putExtra("listDaysOfMonthClicked",daysOfMonthClicked);
            timeAnnounceIntent.putExtra("listMonthsOfYearClicked",monthsOfYearClicked);
            timeAnnounceIntent.putExtra("repeatingAlarmType",repeatingAlarmType);
            timeAnnounceIntent.putExtra("manual_repeating_alarm_counter",manualRepeatingCounter);
            timeAnnounceIntent.putExtra("manual_repeating_alarm_unit",manualRepeatingUnit);
            timeAnnounceIntent.putExtra("untilADate_time",untilDateTime);
            // timeAnnounceIntent is kept in a field so the same intent can be passed to
            // stopService after the 30 second wait.
            startService(timeAnnounceIntent);
            timeAnnounceCategoryBoolean = true;
        } else if (Build.VERSION.SDK_INT >= 28) {
            // On API 28 and later the screen opens through the notification's full-screen intent.
            // The intent i is reused as that notification's target.
            showNotification(this, i);
        } else {
            startActivity(i);
        }


        Log.d("completedTriggere - ", String.valueOf(completedTrigger));
        if (category != null && "SPEAKING ALARM".equals(category)) {

        } else {

        }
        Log.d("Reached - compTrigAct", String.valueOf(completedTrigger));


        int no_of_sec = 0;
        Log.d("Reached - no_of_sec = ", String.valueOf(no_of_sec));

        // Wait until the triggered activity reports completion or asks to stop
        if (!timeAnnounceCategoryBoolean) {
            // The wait has no time limit: it ends only when a reply of 6699 or 7799 arrives. While
            // it runs the worker thread is blocked, so later intents for this service stay queued.
            while (completedTrigger==false ){
                try {
                    long currentTime = System.currentTimeMillis();
                    long elapsedTime = currentTime - startTime;

                    NotificationManager alarmsServiceIdleNotifcationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    // stopRequested is checked before the sleep, so a stop reply ends the wait
                    // within about one second, just as a completion reply does.
                    if(stopRequested){
                        break;
                    }
                    Thread.sleep(1000);

                } catch (InterruptedException e) {
                    // An interrupt is logged and ignored, and the loop goes on polling.
                    e.printStackTrace();
                }
            }
        }

        if (timeAnnounceCategoryBoolean) {
            try {
                // 1000 * 30 = 30000 ms, so the announcing service gets 30 seconds whether or not
                // it has finished speaking.
                Thread.sleep(1000 * 30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }


        // ----------- finished loop ---------


        if (timeAnnounceCategoryBoolean) {
            // stopService is sent with the same intent used to start the service, so it names the
            // chosen class.
            if (timeAnnounceIntent != null) {
                stopService(timeAnnounceIntent);
            }
        }


        // The alarm id is read again from the original intent. It has the same value as the
        // alarmId field set above.
        int alarmBinaryId = intent.getExtras().getInt("alarmId");

        PendingIntent pendingintent = PendingIntent.getBroadcast(this, alarmBinaryId,
                new Intent(this, WakefulBCastReceiverTriggeredActivity.class),PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Called only after the wait, so any wake lock tied to this intent by the receiver's
        // wakeful start is held for the whole time the alarm is showing.
        WakefulBCastReceiverTriggeredActivity.completeWakefulIntent(intent);

        Log.d("Canceling alarm id - ", "" + alarmBinaryId);

        // The service instance can handle further queued intents, and these fields outlive each
        // call, so a stale true here would end the next alarm's wait at once.
        completedTrigger = false;
        stopRequested = false;

    }

    /**
     * Also checks the API level itself, so callers on older releases fall back to starting the
     * activity directly.
     */
    private void showNotification(Context mContext, Intent intentTriggeredActivity) {
        if (Build.VERSION.SDK_INT >= 28) {
            NotificationCompat.Builder mBuilder;
            // Sets the ringtoneUri field and gets the value back; the channel sound and the
            // channel id both depend on it.
            ringtoneUri = resolveRingtoneUri();
            // Reread from the intent with defaults of 0 and true if the key is missing,
            // overwriting the values taken in onHandleIntent.
            alarmVolumeCrescendo = intentTriggeredActivity.getIntExtra("alarmVolumeCrescendo", 0);
            alarmVolumeCrescendoSwitch = intentTriggeredActivity.getBooleanExtra("alarmVolumeCrescendoSwitch", true);


            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            // One channel per alarm and settings. For alarmId 12 the id starts with the package
            // name followed by "12", then the vibration, sound switch and sound of the alarm.
            String channelPrefix = mContext.getPackageName() + alarmId;
            // String.valueOf gives "null" for a null URI, so hashCode is still computed when no
            // sound resolves.
            String CHANNEL_ID = channelPrefix + "_" + alarmVibrateSwitch + "_" + maxAlarmVolumeSwitch
                    + "_" + String.valueOf(ringtoneUri).hashCode();
            assert notificationManager != null;
            // A channel's sound and vibration cannot be changed once it is created, so changed
            // settings get a new channel id and this alarm's older channels are deleted.
            for (NotificationChannel existingChannel : notificationManager.getNotificationChannels()) {
                String existingId = existingChannel.getId();
                // Matching on the prefix plus "_" keeps alarms apart: with prefix "pkg1", alarm
                // 12's channel "pkg12_..." neither equals "pkg1" nor starts with "pkg1_", so it
                // survives.
                if ((existingId.equals(channelPrefix) || existingId.startsWith(channelPrefix + "_"))
                        && !existingId.equals(CHANNEL_ID)) {
                    notificationManager.deleteNotificationChannel(existingId);
                }
            }

            // A channel is created only when this exact id is missing, so a repeat trigger with
            // unchanged settings reuses the existing channel.
            if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {

                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Recurring task reminder FREE alarm service", NotificationManager.IMPORTANCE_HIGH); // 4
                notificationChannel.enableLights(true);

                // Vibration and sound are set only on a new channel. Changes to either switch
                // reach the user through a new channel id, not through this block.
                if (alarmVibrateSwitch) {
                    notificationChannel.enableVibration(true);
                }

                if (maxAlarmVolumeSwitch) {
                    notificationChannel.setSound(ringtoneUri, audioAttributes);
                }

                notificationManager.createNotificationChannel(notificationChannel);
            }

            mBuilder = new NotificationCompat.Builder(mContext, CHANNEL_ID);

            // The alarm id is the notification id, so each alarm has its own slot and a repeat
            // trigger of the same alarm replaces its notification.
            int notification_id = intentTriggeredActivity.getIntExtra("alarmId", 0);
            String contentTitle = mContext.getString(R.string.notification_content_title);

            // setOngoing keeps the notification from being swiped away. setAutoCancel removes it
            // when tapped, and the full-screen intent lets the system open the screen directly.
            mBuilder.setSmallIcon(R.drawable.notification_icon)
                    .setContentTitle(contentTitle)
                    .setContentText("Click or tap to view reminder screen")
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setFullScreenIntent(buildFullScreenIntent(notification_id,mContext,intentTriggeredActivity), true)
                    .setColor(ContextCompat.getColor(mContext, R.color.colorSpinnerItemsBackground))
                    .setAutoCancel(true)
                    .setOngoing(true);

            Notification customNotification = mBuilder.build();
            // FLAG_INSISTENT repeats the notification's sound until the notification is cancelled
            // or the notification shade is opened.
            customNotification.flags |= Notification.FLAG_INSISTENT;
            notificationManager.notify(notification_id, customNotification);

        } else {
            startActivity(intentTriggeredActivity);
        }

    }

    // Full-screen intent that opens the triggered activity
    private PendingIntent buildFullScreenIntent(int id, Context context, Intent mIntent) {
        // Puts the id into the caller's intent itself, so intentTriggeredActivity carries this
        // extra from here on.
        mIntent.putExtra("com.example.alarmplus.free.notificationId", id);
        // Request code 0 with FLAG_UPDATE_CURRENT matches any earlier PendingIntent for the same
        // activity intent, since extras do not count in the match. That PendingIntent's extras are
        // replaced with this alarm's.
        return PendingIntent.getActivity(context,0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    // Resolves the selected sound, falling back to the bundled music_box tone if it no longer exists
    private Uri resolveRingtoneUri(){
        try {
            // If the call throws IllegalAccessException the exception is only logged, and
            // ringtoneEntries keeps its earlier value.
            ringtoneEntries = AlarmTriggeredActivity.getSoundOptions();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // The 0 to 1 change is written back to the field, so later calls also see type 1.
        if (ringtoneType == 0 ) {
            ringtoneType = 1;
        }

        // One manager serves the ringtone and alarm branches; each branch sets its type before
        // reading the cursor.
        RingtoneManager ringtoneManager = new RingtoneManager(this);

        if (ringtoneType == 4 ) {

            List<String> ringtoneFromRawList = new ArrayList<>();
            // Column 0 of each entry is gathered so the stored selection can be found by name and
            // its index reused for the URI.
            if (ringtoneEntries.length > 0){
                for (int jPointer = 0; jPointer < ringtoneEntries.length; jPointer++) {
                    ringtoneFromRawList.add(ringtoneEntries[jPointer][0]);
                }
            }

            boolean isMatching = false;
            int indexNumber = 0;
            // Stops at the first name equal to selectedRingtoneUri. Example: entries {"a", "b"}
            // with selection "b" give indexNumber 1.
            for (int j = 0; j < ringtoneFromRawList.size(); j++) {
                if (selectedRingtoneUri.equals(ringtoneFromRawList.get(j))) {
                    isMatching = true;
                    indexNumber = j;
                    break;

                } else {
                    isMatching = false;
                }
            }


            if (isMatching) {
                ringtoneUri = Uri.parse("android.resource://" + this.getPackageName() + "/raw/" + ringtoneEntries[indexNumber][0]);
            } else {
                ringtoneUri = Uri.parse("android.resource://" + this.getPackageName() + "/raw/" + "music_box");
            }
        } else if (ringtoneType == 1) {

            // A null selection becomes the URI " ", which matches no ringtone and so always ends
            // in the music_box fallback.
            if (selectedRingtoneUri != null) {
                ringtoneUri = Uri.parse (selectedRingtoneUri);
            } else {
                ringtoneUri = Uri.parse (" ");
            }

            // getCursor lists the ringtones of the chosen type. getRingtoneUri(position) gives
            // each one's URI for an exact equals test against the stored one.
            ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
            Cursor dCursor = ringtoneManager.getCursor();

            boolean match = false;
            // The scan does not stop at a match; the result only records whether any row matched.
            while (dCursor.moveToNext()){
                if (ringtoneUri.equals(ringtoneManager.getRingtoneUri(dCursor.getPosition()))){
                    match = true;
                }
            }

            if (! match){// ringtone no longer available - set default
                ringtoneUri = Uri.parse("android.resource://" + this.getPackageName() + "/raw/"+ "music_box");
            }


        } else if (ringtoneType == 2) {

            if (selectedRingtoneUri != null) {
                ringtoneUri = Uri.parse (selectedRingtoneUri);
            } else {
                ringtoneUri = Uri.parse (" ");
            }
            // The same check as the ringtone branch, but against the alarm-tone list.
            ringtoneManager.setType(RingtoneManager.TYPE_ALARM);

            Cursor dCursor = ringtoneManager.getCursor();

            boolean match = false;
            while (dCursor.moveToNext()){
                if (ringtoneUri.equals(ringtoneManager.getRingtoneUri(dCursor.getPosition()))){
                    match = true;
                }
            }
            if (! match){
                ringtoneUri = Uri.parse("android.resource://" + this.getPackageName() + "/raw/"+ "music_box");
            }

        } else if (ringtoneType == 3) {

            if (selectedRingtoneUri != null) {
                ringtonePath = selectedRingtoneUri;
            } else {
                ringtonePath = " ";
            }

            // For type 3 the stored value is a file path, parsed as a URI only to become the
            // channel sound if it is found.
            ringtoneUri = Uri.parse (ringtonePath);

            ContentResolver contentResolver = getContentResolver();
            Uri allMediaSongs = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

            String[] projection =  {
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.DATA
            };

            boolean match = false;
            // Only the DATA column is used for the match; the title sort order does not change the
            // result.
            Cursor allMusicCursor = contentResolver.query(allMediaSongs,
                    projection,
                    null,
                    null,
                    "LOWER(" + MediaStore.Audio.Media.TITLE + ") ASC");

            if(allMusicCursor != null && allMusicCursor.getCount() > 0){
                while(allMusicCursor.moveToNext()){
                    String currentMusicTitle = allMusicCursor.getString(allMusicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    // An exact, case-sensitive path comparison. A file that was moved or renamed
                    // falls back to music_box.
                    if(( ringtonePath.equals(currentMusicTitle) )){
                        match = true;
                    }
                }
            }
            // The cursor is closed even when it had no rows, and a null cursor is skipped.
            if (allMusicCursor != null) {
                allMusicCursor.close();
            }

            if (!match){
                ringtoneUri = Uri.parse("android.resource://" + this.getPackageName() + "/raw/"+ "music_box");
            }
        }

        // For a type outside 1 to 4 no branch runs, and the field's earlier value is returned,
        // which is null on the first call.
        return ringtoneUri;
    }

}
