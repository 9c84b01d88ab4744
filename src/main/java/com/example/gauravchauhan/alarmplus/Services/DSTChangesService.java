package com.example.gauravchauhan.alarmplus.Services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.example.gauravchauhan.alarmplus.Activity.AlarmTriggeredActivity;
import com.example.gauravchauhan.alarmplus.Activity.MainActivity;
import com.example.gauravchauhan.alarmplus.drawables.AlarmScheduler;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Started service that re-registers upcoming alarms and shifts their stored dates by a DST offset.
 * It stops itself and is not restarted if killed.
 */
public class DSTChangesService extends Service {

    long scheduledTime = 0;
    RealmResults<AlarmRecord> alarmList;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // All three come from intent extras; each is 0 when missing.
        int seekbar_DST_final = 0;
        int DSTOnFlag = 0;
        int startRange = 0;

        DSTOnFlag = intent.getIntExtra("DSTOnFlag", 0);
        startRange = intent.getIntExtra("seekbar_DST_initial", 0);
        seekbar_DST_final = intent.getIntExtra("seekbar_DST_final", 0);

        long addTime = 0;
        long subtractTime = 0;
        // Maps index 0..5 to 15 min, 30 min, 45 min, 1 h, 2 h, 3 h. For example, index 3 gives
        // 3,600,000 ms. Any other index leaves addTime at 0.
        switch (startRange) {
            case 0:
                addTime = TimeUnit.MINUTES.toMillis(15);
                break;
            case 1:
                addTime = TimeUnit.MINUTES.toMillis(30);
                break;
            case 2:
                addTime = TimeUnit.MINUTES.toMillis(45);
                break;
            case 3:
                addTime = TimeUnit.HOURS.toMillis(1);
                break;
            case 4:
                addTime = TimeUnit.HOURS.toMillis(2);
                break;
            case 5:
                addTime = TimeUnit.HOURS.toMillis(3);
                break;
        }
        // Same index-to-duration mapping as above, applied to the amount subtracted.
        switch (seekbar_DST_final) {
            case 0:
                subtractTime = TimeUnit.MINUTES.toMillis(15);
                break;
            case 1:
                subtractTime = TimeUnit.MINUTES.toMillis(30);
                break;
            case 2:
                subtractTime = TimeUnit.MINUTES.toMillis(45);
                break;
            case 3:
                subtractTime = TimeUnit.HOURS.toMillis(1);
                break;
            case 4:
                subtractTime = TimeUnit.HOURS.toMillis(2);
                break;
            case 5:
                subtractTime = TimeUnit.HOURS.toMillis(3);
                break;
        }

        Realm realm = Realm.k();
        // Read once, so the query and every lead-time check compare against the same instant.
        long tempCurrentTime = Calendar.getInstance().getTimeInMillis();

        alarmList = realm.a(AlarmRecord.class)
                .b("input", "!$&)@%*#^(SettingsRow")
                .b("input", "!$&)@%*#^(sortFilterRow")
                .b("completed", 1)
                .a("dateScheduled", tempCurrentTime)
                .b("category", "ANNOUNCE TIME")
                .a("dateScheduled", Sort.ASCENDING);

        if (alarmList != null) {
            for (int i = 0; i < alarmList.size(); i++) {

                AlarmRecord currentAlarm = alarmList.a(i);
                scheduledTime = alarmList.a(i).getDateScheduled();
                realm.b();

                String input = alarmList.a(i).getInput();
                alarmList.a(i).getInput();
                String alarmSequence = alarmList.a(i).getAlarmSequence();
                long addedTime = alarmList.a(i).getAddedAlarmTime();
                int criticalityLevel = alarmList.a(i).getCriticalityLevel();
                String selectedRingtoneUri = alarmList.a(i).getSelectedRingtoneUri();
                int maxAlarmVolume = alarmList.a(i).getMaxAlarmVolume();
                String category = alarmList.a(i).getCategory();
                int alarmSnooze = alarmList.a(i).getAlarmSnooze();
                boolean alarmSnoozeSwitch = alarmList.a(i).isAlarmSnoozeSwitch();
                int autoDismissTime = alarmList.a(i).getAutoDismissTime();
                boolean alarmVolumeCrescendo = alarmList.a(i).isAlarmVolumeCrescendo();
                boolean alarmVibrateSwitch = alarmList.a(i).isAlarmVibrateSwitch();
                int preAlertAlarmValueAdded = alarmList.a(i).getPreAlertAlarmValueAdded();
                boolean preAlertAlarmSwitch = alarmList.a(i).isPreAlertAlarmSwitch();
                int repeatingAlarmType = alarmList.a(i).getRepeatingAlarmType();
                int manualRepeatingAlarmCounter = alarmList.a(i).getManualRepeatingAlarmCounter();
                int manualRepeatingAlarmUnit = alarmList.a(i).getManualRepeatingAlarmUnit();
                int daysOfWeekFlag = alarmList.a(i).getDaysOfWeekFlag();
                int daysOfMonthFlag = alarmList.a(i).getDaysOfMonthFlag();
                int monthsFlag = alarmList.a(i).getMonthsFlag();
                long untilADate_time = alarmList.a(i).getUntilADateTime();
                boolean completedRepeatingAlarm = alarmList.a(i).isCompletedRepeatingAlarm();
                int autoSnoozeTime = alarmList.a(i).getAutoSnoozeTime();
                boolean previosAlarmMissed = alarmList.a(i).isPreviousAlarmMissed();

                // A criticality of 0 is treated as level 1.
                if (criticalityLevel == 0) {
                    criticalityLevel = 1;
                }
                // 0 means no end date; it is replaced with
                // AlarmTriggeredActivity.getMaxDateMillis().
                if (untilADate_time == 0) {
                    untilADate_time = AlarmTriggeredActivity.getMaxDateMillis();
                }
                String alarmDaysOfWeekStr = alarmList.a(i).getDaysOfWeek();
                String alarmDaysOfMonthStr = alarmList.a(i).getDaysOfMonth();
                String alarmMonthsOfYearStr = alarmList.a(i).getMonthsOfYear();
                int alarmVolumeCurrentIncrement = alarmList.a(i).getAlarmVolumeCurrentIncrement();
                // These repeat daysOfMonthFlag and monthsFlag; scheduleAlarm receives them in
                // those positions.
                int dayOfMonth = alarmList.a(i).getDaysOfMonthFlag();
                int month = alarmList.a(i).getMonthsFlag();

                ArrayList<String> daysOfWeekClicked = null;
                ArrayList<String> daysOfMonthClicked = null;
                ArrayList<String> monthsOfYearClicked = null;

                // Stored as comma-separated strings. A null string leaves the list null, and the
                // scheduler receives it as null.
                if (alarmDaysOfWeekStr != null) {
                    daysOfWeekClicked = new ArrayList<String>(Arrays.asList(alarmDaysOfWeekStr.split(",")));
                }
                if (alarmDaysOfMonthStr != null) {
                    daysOfMonthClicked = new ArrayList<String>(Arrays.asList(alarmDaysOfMonthStr.split(",")));
                }
                if (alarmMonthsOfYearStr != null) {
                    monthsOfYearClicked = new ArrayList<String>(Arrays.asList(alarmMonthsOfYearStr.split(",")));
                }

                long scheduledAlarmTime = alarmList.a(i).getDateScheduled();
                long scheduledAlarmTimeP = 0;
                boolean outdated = false;
                // The lead-time check runs only when alarmSequence is null. autoSnoozeTime indexes
                // 0..8 map to 15 min up to 24 h. Example: alarm at 10:00, index 1 (30 min), now
                // 9:00. Then 9:30 > 9:00, so outdated becomes true. Other indexes leave it false.
                if (alarmSequence == null) {
                    switch (autoSnoozeTime) {
                        case 0:
                            scheduledAlarmTimeP = TimeUnit.MINUTES.toMillis(15);
                            if (scheduledAlarmTime - scheduledAlarmTimeP > tempCurrentTime) {
                                outdated = true;
                            }
                            break;
                        case 1:
                            scheduledAlarmTimeP = TimeUnit.MINUTES.toMillis(30);
                            if (scheduledAlarmTime - scheduledAlarmTimeP > tempCurrentTime) {
                                outdated = true;
                            }
                            break;
                        case 2:
                            scheduledAlarmTimeP = TimeUnit.MINUTES.toMillis(45);
                            if (scheduledAlarmTime - scheduledAlarmTimeP > tempCurrentTime) {
                                outdated = true;
                            }
                            break;
                        case 3:
                            scheduledAlarmTimeP = TimeUnit.HOURS.toMillis(1);
                            if (scheduledAlarmTime - scheduledAlarmTimeP > tempCurrentTime) {
                                outdated = true;
                            }
                            break;
                        case 4:
                            scheduledAlarmTimeP = TimeUnit.HOURS.toMillis(2);
                            if (scheduledAlarmTime - scheduledAlarmTimeP > tempCurrentTime) {
                                outdated = true;
                            }
                            break;
                        case 5:
                            scheduledAlarmTimeP = TimeUnit.HOURS.toMillis(3);
                            if (scheduledAlarmTime - scheduledAlarmTimeP > tempCurrentTime) {
                                outdated = true;
                            }
                            break;
                        case 6:
                            scheduledAlarmTimeP = TimeUnit.HOURS.toMillis(6);
                            if (scheduledAlarmTime - scheduledAlarmTimeP > tempCurrentTime) {
                                outdated = true;
                            }
                            break;
                        case 7:
                            scheduledAlarmTimeP = TimeUnit.HOURS.toMillis(12);
                            if (scheduledAlarmTime - scheduledAlarmTimeP > tempCurrentTime) {
                                outdated = true;
                            }
                            break;
                        case 8:
                            scheduledAlarmTimeP = TimeUnit.HOURS.toMillis(24);
                            if (scheduledAlarmTime - scheduledAlarmTimeP > tempCurrentTime) {
                                outdated = true;
                            }
                            break;
                    }
                }

                // PHONE CALL and QUICK ALARM never get the early alarm.
                boolean validCategory = category != null && ("PHONE CALL".equals(category) || "QUICK ALARM".equals(category));
                boolean regularAlarm = !validCategory;

                // The early alarm fires at scheduledAlarmTime minus the lead time, for example
                // 9:30 in the case above.
                if (outdated && previosAlarmMissed && regularAlarm) {
                    // cancel the alarm stored for this added time and schedule it earlier
                    AlarmScheduler.cancelAlarm(this, AlarmScheduler.findAlarmId(addedTime, realm));
                    AlarmScheduler.scheduleEarlyAlarm(this, addedTime, scheduledAlarmTime - scheduledAlarmTimeP, input, criticalityLevel, selectedRingtoneUri, maxAlarmVolume, category, alarmSnooze, alarmSnoozeSwitch,
                            autoDismissTime, alarmVolumeCrescendo, alarmVibrateSwitch, preAlertAlarmValueAdded, preAlertAlarmSwitch, repeatingAlarmType, manualRepeatingAlarmCounter,
                            manualRepeatingAlarmUnit, outdated, null, daysOfWeekClicked, daysOfMonthClicked, monthsOfYearClicked,
                            daysOfWeekFlag, daysOfMonthFlag, monthsFlag, untilADate_time, completedRepeatingAlarm);
                }

                // The current registration is cancelled before scheduleAlarm, so the alarm is
                // re-registered only once in this pass.
                AlarmScheduler.cancelAlarm(this, alarmList.a(i).getAlarmId()); // cancel active (current) scheduled alarm

                // Scheduled at the time read before the shift below; only the stored dateScheduled
                // is shifted.
                AlarmScheduler.scheduleAlarm(this, addedTime, scheduledAlarmTime, alarmVolumeCurrentIncrement, input, criticalityLevel, selectedRingtoneUri, maxAlarmVolume, category, alarmSnooze,
                        alarmSnoozeSwitch, autoDismissTime, alarmVolumeCrescendo, alarmVibrateSwitch, preAlertAlarmValueAdded, preAlertAlarmSwitch, repeatingAlarmType,
                        manualRepeatingAlarmCounter, manualRepeatingAlarmUnit, alarmSequence, daysOfWeekClicked, daysOfMonthClicked, monthsOfYearClicked,
                        daysOfWeekFlag, dayOfMonth, month, untilADate_time, completedRepeatingAlarm);

                // Flag 0 adds addTime, 1 subtracts subtractTime, 2 adds both; any other value
                // leaves the date as is. For example, flag 0 with start index 3 moves 07:00 to
                // 08:00.
                switch (DSTOnFlag) {
                    case 0:
                        currentAlarm.setDateScheduled(scheduledTime + addTime);

                        realm.c();
                        break;
                    case 1:
                        currentAlarm.setDateScheduled(scheduledTime - subtractTime);

                        realm.c();
                        break;
                    case 2:
                        currentAlarm.setDateScheduled(scheduledTime + addTime + subtractTime);

                        realm.c();
                        break;
                }
                realm.close();
                // Update the widget at this point
                MainActivity.refreshWidget(this, 0);
            }

        }
        // Set even when no alarm matched the query.
        markCrescendoDatabaseUpdated();
        DSTChangesService.this.stopSelf();
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Readers look up this exact key spelling; renaming it loses the stored value.
     */
    private void markCrescendoDatabaseUpdated() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("CrescendoDatabaseUpdateStaus", true);
        editor.apply();
    }

}
