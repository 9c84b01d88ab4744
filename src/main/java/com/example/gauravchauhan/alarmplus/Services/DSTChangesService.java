/*
 * Shifts the stored times of pending alarms for a daylight-saving change and registers them again.
 * onStartCommand turns two seekbar indices into millisecond offsets and loads future, uncompleted,
 * non-"ANNOUNCE TIME" AlarmRecords in order of dateScheduled. For each record it writes the
 * shifted dateScheduled in a Realm transaction, may re-register an earlier pre-alert, then cancels
 * the record's alarm by request code and schedules it at the shifted time through AlarmScheduler,
 * refreshing the widget each time. All of this runs in one call on the main thread, after which
 * the service stops itself.
 */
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

public class DSTChangesService extends Service {

    /**
     * Holds the current record's time before the shift; the shift is computed from this copy, not
     * from the record.
     */
    long scheduledTime = 0;
    /**
     * Live Realm results, valid only until realm.close() at the end of onStartCommand.
     */
    RealmResults<AlarmRecord> alarmList;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        int seekbar_DST_final = 0;
        int DSTOnFlag = 0;
        int startRange = 0;

        // Missing extras read as 0, which means add mode with 15-minute offsets.
        DSTOnFlag = intent.getIntExtra("DSTOnFlag", 0);
        startRange = intent.getIntExtra("seekbar_DST_initial", 0);
        seekbar_DST_final = intent.getIntExtra("seekbar_DST_final", 0);

        long addTime = 0;
        long subtractTime = 0;
        // Seekbar index to offset: 0 to 15 min, 1 to 30 min, 2 to 45 min, 3 to 1 h, 4 to 2 h, 5 to
        // 3 h. For example, index 3 gives 3 600 000 ms. Any other index leaves the offset at 0.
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
        // Same index table as above, filling the amount subtracted in mode 1 and added in mode 2.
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

        // The instance must be closed on this same thread, which happens after the loop.
        Realm realm = Realm.getDefaultInstance();
        // One snapshot of now serves as both the query cutoff and the pre-alert comparison, so all
        // records are judged against the same instant.
        long tempCurrentTime = Calendar.getInstance().getTimeInMillis();

        // Two marker values of input are excluded, along with completed records, records at or
        // before now, and announcement records. Ascending order means records are shifted earliest
        // first.
        alarmList = realm.where(AlarmRecord.class)
                .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .notEqualTo("completed", 1)
                .greaterThan("dateScheduled", tempCurrentTime)
                .notEqualTo("category", "ANNOUNCE TIME")
                .findAllSorted("dateScheduled", Sort.ASCENDING);

        if (alarmList != null) {
            for (int i = 0; i < alarmList.size(); i++) {

                AlarmRecord currentAlarm = alarmList.get(i);
                scheduledTime = alarmList.get(i).getDateScheduled();
                // The transaction opened here is committed only in DSTOnFlag cases 0, 1 and 2
                // below.
                realm.beginTransaction();

                // Each local takes the getter shown on its line and is passed by position to
                // AlarmScheduler.scheduleAlarm, so a change must keep the getter and its argument
                // slot in step.
                String input = alarmList.get(i).getInput();
                alarmList.get(i).getInput();
                String alarmSequence = alarmList.get(i).getAlarmTitle();
                long addedTime = alarmList.get(i).getAddedTime();
                int criticalityLevel = alarmList.get(i).getSelectedRingtoneType();
                String selectedRingtoneUri = alarmList.get(i).getSelectedRingtoneUri();
                int maxAlarmVolume = alarmList.get(i).getCriticalityLevel();
                String category = alarmList.get(i).getCategory();
                int alarmSnooze = alarmList.get(i).getMaxAlarmVolume();
                boolean alarmSnoozeSwitch = alarmList.get(i).isMaxAlarmVolumeSwitch();
                int autoDismissTime = alarmList.get(i).getAlarmSnooze();
                boolean alarmVolumeCrescendo = alarmList.get(i).isAlarmSnoozeSwitch();
                boolean alarmVibrateSwitch = alarmList.get(i).isAlarmVibrateSwitch();
                int preAlertAlarmValueAdded = alarmList.get(i).getAlarmVolumeCrescendo();
                boolean preAlertAlarmSwitch = alarmList.get(i).isAlarmVolumeCrescendoSwitch();
                int repeatingAlarmType = alarmList.get(i).getUnattendedAlarmsType();
                int manualRepeatingAlarmCounter = alarmList.get(i).getUnattendedAlarmsAutoSnoozeLevel();
                int manualRepeatingAlarmUnit = alarmList.get(i).getUnattendedAlarmsAutoDismissLevel();
                int daysOfWeekFlag = alarmList.get(i).getRepeatingAlarmType();
                int daysOfMonthFlag = alarmList.get(i).getManualRepeatingAlarmCounter();
                int monthsFlag = alarmList.get(i).getManualRepeatingAlarmUnit();
                long untilADate_time = alarmList.get(i).getUntilADateTime();
                boolean completedRepeatingAlarm = alarmList.get(i).isVoiceSummarySwitch();
                int autoSnoozeTime = alarmList.get(i).getPreAlertAlarm();
                boolean previosAlarmMissed = alarmList.get(i).isPreAlertAlarmSwitch();

                // A stored 0 is raised to 1 before scheduling.
                if (criticalityLevel == 0) {
                    criticalityLevel = 1;
                }
                // 0 means no end date, so it is replaced by
                // AlarmTriggeredActivity.getMaxDateMillis().
                if (untilADate_time == 0) {
                    untilADate_time = AlarmTriggeredActivity.getMaxDateMillis();
                }
                String alarmDaysOfWeekStr = alarmList.get(i).getDaysOfWeek();
                String alarmDaysOfMonthStr = alarmList.get(i).getDaysOfMonth();
                String alarmMonthsOfYearStr = alarmList.get(i).getMonthsOfYear();
                int alarmVolumeCurrentIncrement = alarmList.get(i).getOriginalDayOfMonth();
                int dayOfMonth = alarmList.get(i).getManualRepeatingAlarmCounter();
                int month = alarmList.get(i).getManualRepeatingAlarmUnit();

                // These stay null when the stored string is null; otherwise a value such as
                // "1,3,5" becomes ["1","3","5"].
                ArrayList<String> daysOfWeekClicked = null;
                ArrayList<String> daysOfMonthClicked = null;
                ArrayList<String> monthsOfYearClicked = null;

                if (alarmDaysOfWeekStr != null) {
                    daysOfWeekClicked = new ArrayList<String>(Arrays.asList(alarmDaysOfWeekStr.split(",")));
                }
                if (alarmDaysOfMonthStr != null) {
                    daysOfMonthClicked = new ArrayList<String>(Arrays.asList(alarmDaysOfMonthStr.split(",")));
                }
                if (alarmMonthsOfYearStr != null) {
                    monthsOfYearClicked = new ArrayList<String>(Arrays.asList(alarmMonthsOfYearStr.split(",")));
                }

                // Mode 0 adds addTime, mode 1 subtracts subtractTime, and mode 2 adds both. For
                // example, an 08:00 alarm with index 1 in mode 0 moves to 08:30.
                switch (DSTOnFlag) {
                    case 0:
                        currentAlarm.setDateScheduled(scheduledTime + addTime);

                        realm.commitTransaction();
                        break;
                    case 1:
                        currentAlarm.setDateScheduled(scheduledTime - subtractTime);

                        realm.commitTransaction();
                        break;
                    case 2:
                        currentAlarm.setDateScheduled(scheduledTime + addTime + subtractTime);

                        realm.commitTransaction();
                        break;
                }

                // Read after the shift above, so the alarms are registered at the shifted time.
                long scheduledAlarmTime = alarmList.get(i).getDateScheduled();
                // The lead time chosen below; it stays 0 when no case applies.
                long scheduledAlarmTimeP = 0;
                boolean outdated = false;
                // Only when getAlarmTitle() is null, index 0–8 selects a lead of 15 min, 30 min,
                // 45 min, 1 h, 2 h, 3 h, 6 h, 12 h or 24 h. outdated becomes true when the shifted
                // time minus the lead still lies after now. For example, shifted 10:00 with index
                // 3 and now 08:30 gives 09:00 > 08:30, so it is true.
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

                // PHONE CALL and QUICK ALARM records never get the pre-alert re-registration; a
                // null category counts as regular.
                boolean validCategory = category != null && ("PHONE CALL".equals(category) || "QUICK ALARM".equals(category));
                boolean regularAlarm = !validCategory;

                if (outdated && previosAlarmMissed && regularAlarm) {
                    // cancel the alarm stored for this added time and schedule it earlier
                    AlarmScheduler.cancelAlarm(this, AlarmScheduler.findPreAlertId(addedTime, realm));
                    // This overload takes no alarmVolumeCurrentIncrement but does take outdated
                    // and a null where the main call passes alarmSequence. It registers the
                    // pre-alert at the shifted time minus the lead.
                    AlarmScheduler.scheduleAlarm(this, addedTime, scheduledAlarmTime - scheduledAlarmTimeP, input, criticalityLevel, selectedRingtoneUri, maxAlarmVolume, category, alarmSnooze, alarmSnoozeSwitch,
                            autoDismissTime, alarmVolumeCrescendo, alarmVibrateSwitch, preAlertAlarmValueAdded, preAlertAlarmSwitch, repeatingAlarmType, manualRepeatingAlarmCounter,
                            manualRepeatingAlarmUnit, outdated, null, daysOfWeekClicked, daysOfMonthClicked, monthsOfYearClicked,
                            daysOfWeekFlag, daysOfMonthFlag, monthsFlag, untilADate_time, completedRepeatingAlarm);
                }

                // Removes the registration made at the old time before the shifted one is added.
                AlarmScheduler.cancelAlarm(this, alarmList.get(i).getRequestCode()); // cancel active (current) scheduled alarm

                // Scheduled at the shifted time, the same one stored in dateScheduled.
                AlarmScheduler.scheduleAlarm(this, addedTime, scheduledAlarmTime, alarmVolumeCurrentIncrement, input, criticalityLevel, selectedRingtoneUri, maxAlarmVolume, category, alarmSnooze,
                        alarmSnoozeSwitch, autoDismissTime, alarmVolumeCrescendo, alarmVibrateSwitch, preAlertAlarmValueAdded, preAlertAlarmSwitch, repeatingAlarmType,
                        manualRepeatingAlarmCounter, manualRepeatingAlarmUnit, alarmSequence, daysOfWeekClicked, daysOfMonthClicked, monthsOfYearClicked,
                        daysOfWeekFlag, dayOfMonth, month, untilADate_time, completedRepeatingAlarm);

                // Update the widget at this point
                MainActivity.refreshWidget(this, 0);
            }

        }
        // Closing invalidates alarmList, so the results must not be touched after this.
        realm.close();
        // Everything has already finished synchronously, so the service ends after one pass.
        // START_NOT_STICKY means the system will not restart it if it is killed.
        DSTChangesService.this.stopSelf();
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }


    /**
     * Writes true under "CrescendoDatabaseUpdateStaus" in the default SharedPreferences; apply()
     * saves it to disk asynchronously.
     */
    private void markCrescendoDatabaseUpdated() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("CrescendoDatabaseUpdateStaus", true);
        editor.apply();
    }

}
