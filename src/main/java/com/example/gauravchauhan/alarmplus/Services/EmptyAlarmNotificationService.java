/*
 * Shows the live alarm screen for a fired alarm and holds the wakeful hand-off open until that
 * screen reports back. onHandleIntent copies the incoming extras onto an intent for TestActivity,
 * adds a Messenger wrapping handler, and starts the activity. It then polls the volatile handled
 * flag every 500 ms on the worker thread. handler runs on the main thread and sets handled when
 * the activity sends a message whose arg1 is 1. Only then does the worker call
 * completeWakefulIntent and clear the flag, so later intents wait in the IntentService queue
 * meanwhile.
 */
package com.example.gauravchauhan.alarmplus.Services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.example.gauravchauhan.alarmplus.Activity.TestActivity;
import com.example.gauravchauhan.alarmplus.BroadcastReceivers.WakefulEmptyBCastReceiverTriggeredActivity;

import java.util.ArrayList;

public class EmptyAlarmNotificationService extends IntentService {
    public EmptyAlarmNotificationService() {
        super("EmptyAlarmNotificationService");
    }

    boolean ready=false;
    int count=0;
    /**
     * Written by handler on the main thread and read by the polling loop on the worker thread;
     * volatile makes that write visible to the loop without locking.
     */
    volatile boolean handled=false;
    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("alarmid Reached - ", "AlarmNService");


        Log.d("ReachedInside- AlrmNotS", "ReachedInside- AlrmNotS");

        // Wrapping handler lets TestActivity, which gets this Messenger as an extra, send messages
        // back into this service; its reply is what ends the wait loop below.
        Messenger messenger=new Messenger(handler);

        Intent live_alarm_intent = new Intent(this, TestActivity.class);

        // getExtras must be non-null here. Absent keys come back as defaults (0 for ints and
        // longs, false for booleans, null for strings and lists), and those defaults are forwarded
        // unchanged.
        String input =intent.getExtras().getString("input");

        long addedAlarmTime=intent.getExtras().getLong("addedAlarmTime");
        long timeNextOccurence=intent.getExtras().getLong("timeNextOccurence");
        int originalDayOfMonth=intent.getExtras().getInt("originalDayOfMonth");
        int selectedRingtoneType=intent.getExtras().getInt("selectedRingtoneType");
        String selectedRingtoneUri=intent.getExtras().getString("selectedRingtoneUri");
        int criticalityLevel=intent.getExtras().getInt("criticalityLevel");
        String category=intent.getExtras().getString("category");
        int maxAlarmVolume=intent.getExtras().getInt("maxAlarmVolume");
        boolean maxAlarmVolumeSwitch=intent.getExtras().getBoolean("maxAlarmVolumeSwitch");
        int alarmSnooze=intent.getExtras().getInt("alarmSnooze");
        boolean alarmSnoozeSwitch=intent.getExtras().getBoolean("alarmSnoozeSwitch");
        boolean alarmVibrateSwitch=intent.getExtras().getBoolean("alarmVibrateSwitch");
        int alarmVolumeCrescendo=intent.getExtras().getInt("alarmVolumeCrescendo");
        int unattendedAlarmsType= intent.getExtras().getInt("unattendedAlarmsType");
        int unattendedAlarms_autoSnoozeLevel= intent.getExtras().getInt("unattendedAlarms_autoSnoozeLevel");
        int unattendedAlarms_autoDismissLevel= intent.getExtras().getInt("unattendedAlarms_autoDismissLevel");
        boolean alarmVolumeCrescendoSwitch=intent.getExtras().getBoolean("alarmVolumeCrescendoSwitch");
        boolean preAlertAlarmSwitch=intent.getExtras().getBoolean("preAlertAlarmSwitch");
        String alarmTitle=intent.getExtras().getString("alarmTitle");

        ArrayList<String> listDaysOfWeekClicked=intent.getExtras().getStringArrayList("listDaysOfWeekClicked");
        ArrayList<String> listDaysOfMonthClicked=intent.getExtras().getStringArrayList("listDaysOfMonthClicked");
        ArrayList<String> listMonthsOfYearClicked=intent.getExtras().getStringArrayList("listMonthsOfYearClicked");

        int repeatingAlarmType =intent.getExtras().getInt("repeatingAlarmType");
        int manual_repeating_alarm_counter=intent.getExtras().getInt("manual_repeating_alarm_counter");
        int manual_repeating_alarm_unit=intent.getExtras().getInt("manual_repeating_alarm_unit");
        long untilADate_time=intent.getExtras().getLong("untilADate_time");
        boolean voiceSummarySwitch=intent.getExtras().getBoolean("voiceSummarySwitch");

        boolean snoozeDismissStatus=intent.getExtras().getBoolean("snoozeDismissStatus");



        // Each value read above goes onto the activity intent under the same key, so TestActivity
        // sees the extras this service received plus the Messenger.
        live_alarm_intent.putExtra("alarmId",intent.getExtras().getInt("alarmId"));
        live_alarm_intent.putExtra("EmptyAlarmServiceMessenger",messenger);
        live_alarm_intent.putExtra("input", input);
        live_alarm_intent.putExtra("addedAlarmTime",addedAlarmTime);

        live_alarm_intent.putExtra("timeNextOccurence",timeNextOccurence);
        live_alarm_intent.putExtra("originalDayOfMonth",originalDayOfMonth);
        live_alarm_intent.putExtra("selectedRingtoneType",selectedRingtoneType);
        live_alarm_intent.putExtra("selectedRingtoneUri",selectedRingtoneUri);
        live_alarm_intent.putExtra("criticalityLevel",criticalityLevel);
        live_alarm_intent.putExtra("category",category);
        live_alarm_intent.putExtra("maxAlarmVolume",maxAlarmVolume);
        live_alarm_intent.putExtra("maxAlarmVolumeSwitch",maxAlarmVolumeSwitch);
        live_alarm_intent.putExtra("alarmSnooze",alarmSnooze);
        live_alarm_intent.putExtra("alarmSnoozeSwitch",alarmSnoozeSwitch);
        live_alarm_intent.putExtra("alarmVibrateSwitch",alarmVibrateSwitch);

        live_alarm_intent.putExtra("unattendedAlarmsType",unattendedAlarmsType);
        live_alarm_intent.putExtra("unattendedAlarms_autoSnoozeLevel",unattendedAlarms_autoSnoozeLevel);
        live_alarm_intent.putExtra("unattendedAlarms_autoDismissLevel",unattendedAlarms_autoDismissLevel);

        live_alarm_intent.putExtra("alarmVolumeCrescendo",alarmVolumeCrescendo);
        live_alarm_intent.putExtra("alarmVolumeCrescendoSwitch",alarmVolumeCrescendoSwitch);
        live_alarm_intent.putExtra("preAlertAlarmSwitch",preAlertAlarmSwitch);
        live_alarm_intent.putExtra("alarmTitle",alarmTitle);
        live_alarm_intent.putExtra("listDaysOfWeekClicked",listDaysOfWeekClicked);
        live_alarm_intent.putExtra("listDaysOfMonthClicked",listDaysOfMonthClicked);
        live_alarm_intent.putExtra("listMonthsOfYearClicked",listMonthsOfYearClicked);
        live_alarm_intent.putExtra("repeatingAlarmType",repeatingAlarmType);
        live_alarm_intent.putExtra("manual_repeating_alarm_counter",manual_repeating_alarm_counter);
        live_alarm_intent.putExtra("manual_repeating_alarm_unit",manual_repeating_alarm_unit);
        live_alarm_intent.putExtra("untilADate_time",untilADate_time);
        live_alarm_intent.putExtra("voiceSummarySwitch",voiceSummarySwitch);
        live_alarm_intent.putExtra("snoozeDismissStatus",snoozeDismissStatus);



        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context; with
        // FLAG_ACTIVITY_CLEAR_TASK any existing task for the activity is cleared first.
        live_alarm_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(live_alarm_intent);





        // Blocks the worker thread until the activity replies with arg1 equal to 1; without that
        // reply the loop does not end, and an interrupt only logs and keeps waiting. A dismissal
        // after 3 seconds costs about six 500 ms sleeps.
        while(!handled)
        {
            try {
                Log.d("sleepy","thread");
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }


        Intent receiverIntent = new Intent(this, WakefulEmptyBCastReceiverTriggeredActivity.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                this, intent.getExtras().getInt("alarmId"), receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // Reached only after the activity has signalled, so the wakeful hand-off ends when the
        // alarm screen is done, not when it first appears.
        WakefulEmptyBCastReceiverTriggeredActivity.completeWakefulIntent(intent);

        // Reset the boolean flag back to false for next time.
        handled = false;

        Log.d("reaching - ", "completedTrigActEmpty");
    }



    /**
     * Built with the no-argument constructor during field initialisation, so it binds to the main
     * thread's looper and handleMessage runs there while onHandleIntent waits on the worker
     * thread.
     */
    Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            // Any other arg1 value is ignored and the wait continues.
            if(msg.arg1==1) {
                // The activity signals that it has finished
                handled=true;
            }
        }
    };



}
