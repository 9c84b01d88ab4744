package com.example.gauravchauhan.alarmplus.Services;

import android.app.IntentService;
import android.content.Intent;

import com.example.gauravchauhan.alarmplus.BroadcastReceivers.SystemRebootReceiver;

/**
 * Started by AlarmManager right after DatabaseRestoreIntentService has copied a backup over the
 * database and ended the process. Re-registers every alarm of the restored database.
 */
public class ReschedRestoredAlarmsIntentService extends IntentService {

    public ReschedRestoredAlarmsIntentService() {
        super("ReschedRestoredAlarmsIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SystemRebootReceiver.rescheduleAllAlarms(ReschedRestoredAlarmsIntentService.this);
    }
}
