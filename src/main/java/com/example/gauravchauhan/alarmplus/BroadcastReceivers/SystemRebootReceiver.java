/*
 * Rebuilds the alarm schedule from the Realm database each time a broadcast reaches the receiver
 * or rescheduleAllAlarms is called. Stored records are split into five groups by whether their
 * scheduled time has passed, whether they carry an alarmTitle and whether their category is
 * ANNOUNCE TIME. For each group the old pending alarm is cancelled through AlarmScheduler and
 * registered again, with past repeating records first moved to a future time by computeNextTime,
 * clampToWindow or the announce-time helpers and that time stored through rescheduleByAddedTime.
 * Past untitled alarms, past simple repeats and repeats whose next time lies beyond their end are
 * marked completed instead. A preference gate resets each record's reminder notes on the first run
 * only, and the instance field announceCalendar carries announce-time progress into
 * advanceAnnounceTime, so each run uses a new receiver object.
 */
package com.example.gauravchauhan.alarmplus.BroadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.example.gauravchauhan.alarmplus.Activity.AlarmTriggeredActivity;
import com.example.gauravchauhan.alarmplus.Activity.MainActivity;
import com.example.gauravchauhan.alarmplus.Activity.MultipleDailyRemindersActivity;
import com.example.gauravchauhan.alarmplus.Services.TimeAnnounceService_trialPeriod;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.example.gauravchauhan.alarmplus.dialogs.MonthParser;
import com.example.gauravchauhan.alarmplus.drawables.AlarmScheduler;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Apart from announceCalendar the receiver holds no state; computeNextTime, rescheduleByAddedTime,
 * markAlarmCompleted and clampToWindow are public static and need no instance.
 */
public class SystemRebootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action is not checked, so every broadcast delivered here, whatever its
        // action, runs the full database pass synchronously inside onReceive.
        rescheduleAllAlarms(context);
    }

    /**
     * Re-registers every stored alarm, moves past repeating alarms to their next time and marks
     * missed one-shot alarms. Runs after a boot, after a restore (ReschedRestoredAlarmsIntentService)
     * and from MainActivity.rescheduleAlarms.
     */
    public static void rescheduleAllAlarms(Context context) {
        // A new object is made per call because rescheduleAll keeps announce-time progress in the
        // instance field announceCalendar; the new object starts with that field null until the
        // past-announce loop sets it.
        new SystemRebootReceiver().rescheduleAll(context);
    }

    /**
     * The groups are handled in a fixed order: past titled records, upcoming non-announce records,
     * past untitled records, past announce records, then upcoming announce records. Whether
     * reminder notes are reset is settled once, before any of these loops run.
     */
    private void rescheduleAll(Context context) {
        Log.d("Inside on receive ", "SystemRebootReceiver");
        Calendar today = Calendar.getInstance();
        // Captured once, so all five queries and the later comparisons share one cut-off. A record
        // whose dateScheduled equals this value exactly matches neither the lessThan queries nor
        // the greaterThan queries below, so this pass leaves it untouched.
        long todayInMillis = today.getTimeInMillis();

        // This handle serves the five queries and the writes made through rm, so it stays open to
        // the end of the pass. Each query drops the two marker rows whose input is the SettingsRow
        // or sortFilterRow string, and any record with completed equal to 1. The past-time results
        // are copied into ArrayLists, which fixes the set of records a loop visits even while that
        // loop sets completed on them; the two upcoming-time results stay as RealmResults.
        Realm rm = Realm.getDefaultInstance();

        //Alarms other than time announcements whose scheduled date has passed
        List<AlarmRecord> simpleRepeatProgramsResult = new ArrayList<AlarmRecord>(rm.where(AlarmRecord.class)
                .notEqualTo("input","!$&)@%*#^(SettingsRow")
                .notEqualTo("input","!$&)@%*#^(sortFilterRow")
                .notEqualTo("completed",1)
                .notEqualTo("dismissed_vacationMode",1)
                .isNotNull("alarmTitle")
                .lessThan("dateScheduled", todayInMillis)
                .notEqualTo("category", "ANNOUNCE TIME")
                .findAllSorted("dateScheduled",Sort.ASCENDING));

        //Missed alarms
        List<AlarmRecord> missedAlarmResults = new ArrayList<AlarmRecord>(rm.where(AlarmRecord.class)
                .notEqualTo("input","!$&)@%*#^(SettingsRow")
                .notEqualTo("input","!$&)@%*#^(sortFilterRow")
                .notEqualTo("completed",1)
                .isNull("alarmTitle")
                .notEqualTo("missedAlarmFlag",1)
                .lessThan("dateScheduled", todayInMillis)
                .findAllSorted("dateScheduled",Sort.ASCENDING));

        //Alarms other than time announcements that are still upcoming
        RealmResults<AlarmRecord> nonRecurringProgramsResult = rm.where(AlarmRecord.class)
                .notEqualTo("input","!$&)@%*#^(SettingsRow")
                .notEqualTo("input","!$&)@%*#^(sortFilterRow")
                .notEqualTo("completed",1)
                .notEqualTo("dismissed_vacationMode",1)
                .greaterThan("dateScheduled", todayInMillis)
                .notEqualTo("category", "ANNOUNCE TIME")
                .findAllSorted("dateScheduled",Sort.ASCENDING);

        //Time announcements whose scheduled date has passed
        List<AlarmRecord> recurringProgramsResult = new ArrayList<AlarmRecord>(rm.where(AlarmRecord.class)
                .notEqualTo("input","!$&)@%*#^(SettingsRow")
                .notEqualTo("input","!$&)@%*#^(sortFilterRow")
                .notEqualTo("completed",1)
                .notEqualTo("dismissed_vacationMode",1)
                .lessThan("dateScheduled", todayInMillis)
                .equalTo("category","ANNOUNCE TIME")
                .findAllSorted("dateScheduled",Sort.ASCENDING));

        //Time announcements that are still upcoming
        RealmResults<AlarmRecord> recurringProgramsResult_updated = rm.where(AlarmRecord.class)
                .notEqualTo("input","!$&)@%*#^(SettingsRow")
                .notEqualTo("input","!$&)@%*#^(sortFilterRow")
                .notEqualTo("completed",1)
                .notEqualTo("dismissed_vacationMode",1)
                .greaterThan("dateScheduled", todayInMillis)
                .equalTo("category","ANNOUNCE TIME")
                .findAllSorted("dateScheduled",Sort.ASCENDING);

        //The reminder notes are reset only once, until the preference has been set.
        boolean doNotResetSimpleReminders = false;
        // Only the exact string value_set counts as done; getReadReminderState returns Not set
        // when the key is absent. On the first run the key is written and the reset flag stays
        // false, so the settings row and every record visited by the five loops get reminderNotes
        // set to "0,0,999". On later runs doNotResetSimpleReminders is true and all those resets
        // are skipped.
        if (!"value_set".equals(getReadReminderState(context))){
            SharedPreferences.Editor editor =PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString("readReminderNotes_set","value_set");
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a later read in the same process already sees value_set.
            editor.apply();

            // A second handle from Realm.getDefaultInstance on the same thread is
            // reference-counted, so closing it afterwards leaves rm open.
            Realm rm_ = Realm.getDefaultInstance();
            // findFirst returns null when no settings row exists, and the setter below would then
            // throw NullPointerException, so this block needs the settings row to be present.
            AlarmRecord settingsRowRecord_ = rm_.where(AlarmRecord.class).equalTo
                    ("input","!$&)@%*#^(SettingsRow")
                    .findFirst();

            // Realm objects may only be changed inside a write transaction, so each setter here
            // and in the loops is wrapped in beginTransaction and commitTransaction.
            rm_.beginTransaction();
            // The settings row gets the same reset string as every record; this method only writes
            // the string and never reads it back.
            settingsRowRecord_.setReminderNotes("0,0,999");
            rm_.commitTransaction();
            rm_.close();
        }else{
            doNotResetSimpleReminders = true;
        }


        // The list is built with new ArrayList, so the null check always passes; the loop covers
        // past non-announce records that have an alarmTitle.
        if (simpleRepeatProgramsResult != null) {
            for (int i = 0; i < simpleRepeatProgramsResult.size(); i++) {
                // Each reset runs in its own transaction on a separate handle that is closed
                // straight after, before any other work on the record.
                if(!doNotResetSimpleReminders) {
                    Realm rm_ = Realm.getDefaultInstance();
                    rm_.beginTransaction();
                    simpleRepeatProgramsResult.get(i).setReminderNotes("0,0,999");
                    rm_.commitTransaction();
                    rm_.close();
                }

                // programName is the record's input text, while alarm_name is its alarmTitle, the
                // recurrence name that selects the scheduling branch below.
                String programName = simpleRepeatProgramsResult.get(i).getInput();

                String alarm_name = simpleRepeatProgramsResult.get(i).getAlarmTitle();
                // addedTime is the key that rescheduleByAddedTime and markAlarmCompleted use to
                // find this record again.
                long addedTime = simpleRepeatProgramsResult.get(i).getAddedTime();
                // Many locals take a field stored under another name, such as the ringtone type
                // read into alarmRepeatFrequency. Most are only passed on to
                // AlarmScheduler.scheduleAlarm, so changing one of these mappings changes what
                // that call receives.
                int alarmRepeatFrequency = simpleRepeatProgramsResult.get(i).getSelectedRingtoneType();
                String soundTone = simpleRepeatProgramsResult.get(i).getSelectedRingtoneUri();
                int soundVolume = simpleRepeatProgramsResult.get(i).getCriticalityLevel();
                String category = simpleRepeatProgramsResult.get(i).getCategory();
                int snoozeInterval = simpleRepeatProgramsResult.get(i).getMaxAlarmVolume();
                boolean quickAlarm = simpleRepeatProgramsResult.get(i).isMaxAlarmVolumeSwitch();
                int sortFilterRow = simpleRepeatProgramsResult.get(i).getAlarmSnooze();
                boolean vibrateWhenRinging = simpleRepeatProgramsResult.get(i).isAlarmSnoozeSwitch();
                boolean playWhisper = simpleRepeatProgramsResult.get(i).isAlarmVibrateSwitch();
                int whisperVolume = simpleRepeatProgramsResult.get(i).getAlarmVolumeCrescendo();
                boolean fullScreenDisplay = simpleRepeatProgramsResult.get(i).isAlarmVolumeCrescendoSwitch();
                int repeatAlarm = simpleRepeatProgramsResult.get(i).getUnattendedAlarmsType();
                int mathPuzzleType = simpleRepeatProgramsResult.get(i).getUnattendedAlarmsAutoSnoozeLevel();
                int mathPuzzleNumber = simpleRepeatProgramsResult.get(i).getUnattendedAlarmsAutoDismissLevel();
                int mulitpleRemindersFrequency = simpleRepeatProgramsResult.get(i).getRepeatingAlarmType();
                // advancedRecurrenceFrequency and frequencyUnit hold the same counter, and
                // advancedRecurrenceType and frequencyType the same unit; the code below uses both
                // names for them.
                int advancedRecurrenceFrequency = simpleRepeatProgramsResult.get(i).getManualRepeatingAlarmCounter();
                int advancedRecurrenceType = simpleRepeatProgramsResult.get(i).getManualRepeatingAlarmUnit();
                long until = simpleRepeatProgramsResult.get(i).getUntilADateTime();
                boolean activeProgram = simpleRepeatProgramsResult.get(i).isVoiceSummarySwitch();

                // A stored value of 0 is passed on as 1, so scheduleAlarm never receives 0 for
                // this argument from this loop.
                if (alarmRepeatFrequency == 0){
                    alarmRepeatFrequency = 1;
                }
                // An until of 0 means no end; substituting getMaxDateMillis lets the until
                // comparison below accept any computed time up to that limit.
                if(until==0){
                    until = AlarmTriggeredActivity.getMaxDateMillis();
                }

                // A null daysOfWeek string leaves the list null. A stored string such as
                // Monday,Wednesday splits on commas into two entries; spaces are kept, so an entry
                // with a leading space would not match the day names in computeNextTime.
                String days_of_week = null;
                ArrayList<String> daysOfWeek=null;
                if(simpleRepeatProgramsResult.get(i).getDaysOfWeek()!= null){
                    days_of_week = simpleRepeatProgramsResult.get(i).getDaysOfWeek();
                    daysOfWeek = new ArrayList<String>(Arrays.asList(days_of_week.split(",")));
                }

                String days_of_month = null;
                ArrayList<String> daysOfMonth=null;
                if(simpleRepeatProgramsResult.get(i).getDaysOfMonth() != null){
                    days_of_month = simpleRepeatProgramsResult.get(i).getDaysOfMonth();
                    daysOfMonth = new ArrayList<String>(Arrays.asList(days_of_month.split(",")));
                }

                String months = null;
                ArrayList<String> monthsList =null;
                if(simpleRepeatProgramsResult.get(i).getMonthsOfYear() != null){
                    months = simpleRepeatProgramsResult.get(i).getMonthsOfYear();
                    monthsList = new ArrayList<String>(Arrays.asList(months.split(",")));
                }

                // dayOfMonth comes from originalDayOfMonth and is the day that the monthly,
                // yearly, month-list and Manual month or year steps in computeNextTime return to
                // after a short month forced an earlier day.
                int dayOfMonth = simpleRepeatProgramsResult.get(i).getOriginalDayOfMonth();
                int frequencyUnit = simpleRepeatProgramsResult.get(i).getManualRepeatingAlarmCounter();
                int frequencyType = simpleRepeatProgramsResult.get(i).getManualRepeatingAlarmUnit();

                // next_schedule_date starts at the stored past time and is replaced by whichever
                // branch below applies.
                long next_schedule_date = simpleRepeatProgramsResult.get(i).getDateScheduled();
                // A start or end of 0 means the record has no daily window; only when both are
                // non-zero is it handled as a windowed reminder.
                long start_time = simpleRepeatProgramsResult.get(i).getWindowStart();
                long end_time = simpleRepeatProgramsResult.get(i).getWindowEnd();

                // The two flags are never both true, since simpleRepeat needs a zero start or end
                // and mulitpleReminders needs both non-zero. When neither is set, the record is
                // advanced according to its alarm_name.
                boolean simpleRepeat = false;
                boolean mulitpleReminders = false;

                //Without a start and end time, the program is a simple repeat
                if ( ("Manual".equals(alarm_name) && (frequencyType==0 || frequencyType==1)) ||
                     "HourlyAlarm".equals(alarm_name) ){
                    // This covers a Manual program counting in minutes or hours, or an
                    // HourlyAlarm, without a full window. Such a record is not advanced: it is
                    // marked completed and its pending alarm is cancelled.
                    if ((start_time == 0 || (end_time==0)) ){
                        simpleRepeat = true;
                    }
                }

                //With both a start and end time, the program is multiple daily reminders
                if ( (start_time != 0 && (end_time!=0)) ){
                    // This is decided by the window alone, whatever alarm_name is, so any titled
                    // record with both times set takes the interval-and-clamp path.
                    mulitpleReminders = true;
                }

                // markAlarmCompleted looks the record up again by addedTime and commits completed
                // = 1; the until check and the rescheduling further down are skipped for this
                // record.
                if (simpleRepeat){
                    //update the database
                    markAlarmCompleted(addedTime, context);

                    // Cancelling by the stored request code removes the pending alarm that would
                    // otherwise still fire for this now completed record.
                    AlarmScheduler.cancelAlarm(context, simpleRepeatProgramsResult.get(i).getRequestCode());


                }else{
                    // Records that are not simple repeats go either through recurrence-name
                    // handling or through the windowed path, and both then share the until check.
                    if (!mulitpleReminders) {

                        // evaluateNextTime selects the generic catch-up loop; the two named
                        // recurrences below clear it because their helpers produce the next time
                        // themselves from addedTime.
                        boolean evaluateNextTime = true;

                        // For EveryNthWeekday the next time comes from
                        // AlarmTriggeredActivity.getNextNthWeekdayTime with addedTime alone; the
                        // stored dateScheduled is not used.
                        if ("EveryNthWeekday".equals(alarm_name)){
                            //Get the next 'every nth weekday' occurrence
                            next_schedule_date = AlarmTriggeredActivity.getNextNthWeekdayTime(addedTime);
                            evaluateNextTime = false;
                        }

                        // For MultipleDailyReminders, addedTime and the record's reminderTimes go
                        // to MultipleDailyRemindersActivity.computeNextAlarmTime, and its result
                        // is used as returned, with no comparison against todayInMillis here.
                        if ("MultipleDailyReminders".equals(alarm_name)){
                            //Get the next multiple daily reminders occurrence
                            next_schedule_date = MultipleDailyRemindersActivity.computeNextAlarmTime(
                                    addedTime, simpleRepeatProgramsResult.get(i).getReminderTimes());

                            evaluateNextTime = false;

                        }


                        // Each call moves one recurrence step, so a record missed by several steps
                        // takes several passes. Example: a DailyAlarm stored three days ago at
                        // 07:00, run at noon, goes through three calls to today 07:00, still past,
                        // then a fourth to tomorrow 07:00. The loop ends only if computeNextTime
                        // moves the time forward, which it does for its eight recognised names
                        // and, for Manual, only for units 2 to 5.
                        if (evaluateNextTime) {
                            //Evaluate the next occurrence,
                            //if the result is still less than the current time,recompute next date
                            //Keep recomputing until you get a future date.
                            while (next_schedule_date < todayInMillis) {
                                // frequencyType is passed in the advancedRecurrenceType position
                                // and frequencyUnit in the advancedRecurrenceFrequency position,
                                // matching computeNextTime's parameter order.
                                next_schedule_date = computeNextTime(context, next_schedule_date,
                                        daysOfWeek, daysOfMonth, monthsList,
                                        dayOfMonth, frequencyType, frequencyUnit, alarm_name);

                            }
                        }


                    } else {


                        // In the windowed branch the next time comes from
                        // MonthParser.nextAlarmTime and is then fitted into the start-to-end
                        // window by clampToWindow.
                        long startTime_tmills;
                        // The interval stays 0 when alarm_name is not HourlyAlarm and
                        // frequencyType is neither 0 nor 1.
                        long recurrenceIntervalMills = 0L;

                        if ("HourlyAlarm".equals(alarm_name)) {
                            // HourlyAlarm always uses one hour, 3,600,000 ms, whatever its stored
                            // counter.
                            recurrenceIntervalMills = 60L * 60L * 1000L;
                        } else {
                            if (frequencyType == 0) {
                                // Minutes times the counter: a counter of 15 gives 60 × 1000 × 15
                                // = 900,000 ms.
                                recurrenceIntervalMills = 60L * 1000L * advancedRecurrenceFrequency;
                            } else if (frequencyType == 1) {
                                // Hours times the counter: a counter of 2 gives 60 × 60 × 1000 × 2
                                // = 7,200,000 ms.
                                recurrenceIntervalMills = 60L * 60L * 1000L * advancedRecurrenceFrequency;
                            }
                        }

                        // The calendars and the formatters below all use the default time zone, so
                        // the hour and minute read back match the window's wall-clock times.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(start_time);

                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.setTimeInMillis(end_time);

                        //Getting the start and end hour and minute
                        SimpleDateFormat sdf1 = new SimpleDateFormat("HH");
                        // HH yields the 0 to 23 hour and mm the minute, both as two digits that
                        // Integer.parseInt turns into ints; a 09:05 start gives 9 and 5.
                        SimpleDateFormat sdf2 = new SimpleDateFormat("mm");
                        String hour = sdf1.format(calendar.getTime());
                        String minute = sdf2.format(calendar.getTime());
                        String hour2 = sdf1.format(calendar2.getTime());
                        String minute2 = sdf2.format(calendar2.getTime());

                        // starthour and minute. Used in clamp
                        int start_hour = Integer.parseInt(hour);
                        int start_minute = Integer.parseInt(minute);
                        // endhour and minute. Used in clamp
                        int end_hour = Integer.parseInt(hour2);
                        int end_minute = Integer.parseInt(minute2);


                        calendar.setTimeInMillis(start_time);
                        calendar2.setTimeInMillis(end_time);

                        sdf1 = new SimpleDateFormat("HH");
                        sdf2 = new SimpleDateFormat("mm");
                        hour2 = sdf1.format(calendar2.getTime());
                        minute2 = sdf2.format(calendar2.getTime());


                        // MonthParser.nextAlarmTime receives addedTime, the interval in
                        // milliseconds and the window's start and end hour and minute; its result
                        // goes straight to clampToWindow.
                        startTime_tmills = MonthParser.nextAlarmTime(addedTime,
                                recurrenceIntervalMills, Integer.parseInt(hour), Integer.parseInt(minute),
                                Integer.parseInt(hour2), Integer.parseInt(minute2));

                        // start_hour, start_minute, end_hour and end_minute hold the same numbers
                        // parsed from the formatted strings above; the window is applied to
                        // today's date, not to the date of startTime_tmills.
                        next_schedule_date = clampToWindow(startTime_tmills, start_hour, start_minute, end_hour, end_minute);

                    }

                    // Times up to and including until are rescheduled; anything later ends the
                    // program. Because an until of 0 was replaced by getMaxDateMillis, a record
                    // without an end date is rescheduled unless its next time passes that maximum.
                    if (next_schedule_date <= until) {
                        // The database is updated before the alarm is rebuilt:
                        // rescheduleByAddedTime stores the new dateScheduled, then the old pending
                        // alarm is cancelled by request code and scheduleAlarm registers the new
                        // time with the record's settings.
                        rescheduleByAddedTime(next_schedule_date, addedTime, context);
                        AlarmScheduler.cancelAlarm(context,simpleRepeatProgramsResult.get(i).getRequestCode());

                        // This scheduleAlarm overload takes dayOfMonth directly after the time;
                        // the pre-alert call further down uses an overload without that argument.
                        AlarmScheduler.scheduleAlarm
                                (context,addedTime,next_schedule_date, dayOfMonth, programName,
                                        alarmRepeatFrequency,soundTone,soundVolume, category, snoozeInterval, quickAlarm, sortFilterRow,
                                        vibrateWhenRinging, playWhisper, whisperVolume,fullScreenDisplay,repeatAlarm, mathPuzzleType, mathPuzzleNumber,
                                        alarm_name, daysOfWeek, daysOfMonth, monthsList,
                                        mulitpleRemindersFrequency,advancedRecurrenceFrequency,advancedRecurrenceType,until,activeProgram
                                );

                    }else {
                        // Past the end date, both the primary and the secondary request codes are
                        // cancelled and the record is marked completed through rm, so the
                        // completed filter keeps it out of every query on later passes.
                        int uniqueId = simpleRepeatProgramsResult.get(i).getRequestCode();
                        int secondary_uniqueId = simpleRepeatProgramsResult.get(i).getSecondaryRequestCode();

                        AlarmScheduler.cancelAlarm(context, uniqueId);
                        AlarmScheduler.cancelAlarm(context, secondary_uniqueId);

                        rm.beginTransaction();
                        simpleRepeatProgramsResult.get(i).setCompleted(1);
                        rm.commitTransaction();
                        // The widget is refreshed after each record finished this way, and once
                        // more at the end of the whole pass.
                        MainActivity.refreshWidget(context,0);
                    }

                }
            }
        }

        // Upcoming non-announce records are registered again at their stored time without being
        // advanced, and an untitled one may also get a pre-alert.
        if (nonRecurringProgramsResult !=null){
            for (int i = 0; i < nonRecurringProgramsResult.size(); i++) {
                if(!doNotResetSimpleReminders) {
                    Realm rm_ = Realm.getDefaultInstance();
                    rm_.beginTransaction();
                    nonRecurringProgramsResult.get(i).setReminderNotes("0,0,999");
                    rm_.commitTransaction();
                    rm_.close();
                }

                String programName = nonRecurringProgramsResult.get(i).getInput();
                String alarm_name = nonRecurringProgramsResult.get(i).getAlarmTitle();
                long addedTime = nonRecurringProgramsResult.get(i).getAddedTime();
                int alarmRepeatFrequency = nonRecurringProgramsResult.get(i).getSelectedRingtoneType();
                String soundTone = nonRecurringProgramsResult.get(i).getSelectedRingtoneUri();
                int soundVolume = nonRecurringProgramsResult.get(i).getCriticalityLevel();
                String category = nonRecurringProgramsResult.get(i).getCategory();
                int snoozeInterval = nonRecurringProgramsResult.get(i).getMaxAlarmVolume();
                boolean quickAlarm = nonRecurringProgramsResult.get(i).isMaxAlarmVolumeSwitch();
                int sortFilterRow = nonRecurringProgramsResult.get(i).getAlarmSnooze();
                boolean vibrateWhenRinging = nonRecurringProgramsResult.get(i).isAlarmSnoozeSwitch();
                boolean playWhisper = nonRecurringProgramsResult.get(i).isAlarmVibrateSwitch();
                int whisperVolume = nonRecurringProgramsResult.get(i).getAlarmVolumeCrescendo();
                boolean fullScreenDisplay = nonRecurringProgramsResult.get(i).isAlarmVolumeCrescendoSwitch();
                int repeatAlarm = nonRecurringProgramsResult.get(i).getUnattendedAlarmsType();
                int mathPuzzleType = nonRecurringProgramsResult.get(i).getUnattendedAlarmsAutoSnoozeLevel();
                int mathPuzzleNumber = nonRecurringProgramsResult.get(i).getUnattendedAlarmsAutoDismissLevel();
                int mulitpleRemindersFrequency = nonRecurringProgramsResult.get(i).getRepeatingAlarmType();
                int advancedRecurrenceFrequency = nonRecurringProgramsResult.get(i).getManualRepeatingAlarmCounter();
                int advancedRecurrenceType = nonRecurringProgramsResult.get(i).getManualRepeatingAlarmUnit();
                long until = nonRecurringProgramsResult.get(i).getUntilADateTime();
                boolean activeProgram = nonRecurringProgramsResult.get(i).isVoiceSummarySwitch();
                // These two fields are read only in this loop; the first picks the pre-alert
                // offset and the second switches the pre-alert on or off.
                int timeAnnounceCriticality = nonRecurringProgramsResult.get(i).getPreAlertAlarm();
                boolean announceAlongWithNotification = nonRecurringProgramsResult.get(i).isPreAlertAlarmSwitch();

                // The same defaults as in the past loop apply here: a frequency of 0 becomes 1 and
                // an until of 0 becomes getMaxDateMillis; in this loop until is only passed on to
                // scheduleAlarm.
                if (alarmRepeatFrequency == 0){
                    alarmRepeatFrequency = 1;
                }
                if(until==0){
                    until = AlarmTriggeredActivity.getMaxDateMillis();
                }

                String  days_of_week = null, months = null, days_of_month = null;
                if(nonRecurringProgramsResult.get(i).getDaysOfWeek()!= null){
                    days_of_week = nonRecurringProgramsResult.get(i).getDaysOfWeek();
                }
                if(nonRecurringProgramsResult.get(i).getDaysOfMonth()!= null) {
                    days_of_month = nonRecurringProgramsResult.get(i).getDaysOfMonth();
                }
                if(nonRecurringProgramsResult.get(i).getMonthsOfYear()!= null) {
                    months = nonRecurringProgramsResult.get(i).getMonthsOfYear();
                }

                // repeatCode holds originalDayOfMonth and fills the same scheduleAlarm slot that
                // the past loop fills with dayOfMonth.
                int repeatCode = nonRecurringProgramsResult.get(i).getOriginalDayOfMonth();

                int frequencyUnit = nonRecurringProgramsResult.get(i).getManualRepeatingAlarmCounter();
                int frequencyType = nonRecurringProgramsResult.get(i).getManualRepeatingAlarmUnit();

                // The three lists stay null when their strings are null, and scheduleAlarm
                // receives them as they are.
                ArrayList<String> daysOfWeek=null;
                if (days_of_week!=null){
                    daysOfWeek = new ArrayList<String>(Arrays.asList(days_of_week.split(",")));
                }

                ArrayList<String> daysOfMonth=null;
                if (days_of_month != null){
                    daysOfMonth = new ArrayList<String>(Arrays.asList(days_of_month.split(",")));
                }

                ArrayList<String> months_=null;
                if (months != null){
                    months_ = new ArrayList<String>(Arrays.asList(months.split(",")));
                }


                // original_dateScheduled starts as the alarm time and is moved back to the
                // pre-alert time only when a pre-alert is chosen; dateScheduled itself stays
                // unchanged for the main alarm.
                long dateScheduled = nonRecurringProgramsResult.get(i).getDateScheduled();
                long original_dateScheduled = dateScheduled;
                // calendar only supplies the alarm time from which the chosen pre-alert offset is
                // subtracted.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(dateScheduled);



                //Scheduling a pre alarm notification ahead of the alarm.
                boolean normal_pre_notification = false;

                // Only records with no alarmTitle get a pre-alert. Values 0 to 8 map to 15, 30 and
                // 45 minutes and 1, 2, 3, 6, 12 and 24 hours before the alarm; any other value
                // picks none. Example: an alarm at 10:00 with value 3 gives a pre-alert at 09:00,
                // but only if 09:00 is still after todayInMillis; at 09:30 no pre-alert is set.
                if (alarm_name == null) {
                    switch (timeAnnounceCriticality) {

                        case 0:
                            long time_1 = 15L;
                            long millis = TimeUnit.MINUTES.toMillis(time_1);
                            long pre_date = calendar.getTimeInMillis() - millis;
                            // A pre-alert time already in the past is dropped rather than fired
                            // late, so normal_pre_notification stays false.
                            if (pre_date > todayInMillis) {
                                normal_pre_notification = true;
                                original_dateScheduled = pre_date;

                            }
                            break;
                        case 1:
                            long time_2 = 30L;
                            millis = TimeUnit.MINUTES.toMillis(time_2);
                            pre_date = calendar.getTimeInMillis() - millis;
                            if (pre_date > todayInMillis) {
                                normal_pre_notification = true;
                                original_dateScheduled = pre_date;

                            }
                            break;
                        case 2:
                            long time_3 = 45L;
                            millis = TimeUnit.MINUTES.toMillis(time_3);
                            pre_date = calendar.getTimeInMillis() - millis;
                            if (pre_date > todayInMillis) {
                                normal_pre_notification = true;
                                original_dateScheduled = pre_date;

                            }
                            break;
                        case 3:
                            long time_4 = 1L;
                            // TimeUnit converts the hour count to milliseconds, so one hour
                            // becomes 3,600,000 ms before it is subtracted.
                            millis = TimeUnit.HOURS.toMillis(time_4);
                            pre_date = calendar.getTimeInMillis() - millis;
                            if (pre_date > todayInMillis) {
                                normal_pre_notification = true;
                                original_dateScheduled = pre_date;

                            }
                            break;
                        case 4:
                            long time_5 = 2L;
                            millis = TimeUnit.HOURS.toMillis(time_5);
                            pre_date = calendar.getTimeInMillis() - millis;
                            if (pre_date > todayInMillis) {
                                normal_pre_notification = true;
                                original_dateScheduled = pre_date;

                            }
                            break;
                        case 5:
                            long time_6 = 3L;
                            millis = TimeUnit.HOURS.toMillis(time_6);
                            pre_date = calendar.getTimeInMillis() - millis;
                            if (pre_date > todayInMillis) {
                                normal_pre_notification = true;
                                original_dateScheduled = pre_date;
                            }
                            break;
                        case 6:
                            long time_7 = 6L;
                            millis = TimeUnit.HOURS.toMillis(time_7);
                            pre_date = calendar.getTimeInMillis() - millis;
                            if (pre_date > todayInMillis) {
                                normal_pre_notification = true;
                                original_dateScheduled = pre_date;
                            }
                            break;
                        case 7:
                            long time_8 = 12L;
                            millis = TimeUnit.HOURS.toMillis(time_8);
                            pre_date = calendar.getTimeInMillis() - millis;
                            if (pre_date > todayInMillis) {
                                normal_pre_notification = true;
                                original_dateScheduled = pre_date;
                            }
                            break;
                        case 8:
                            long time_9 = 24L;
                            millis = TimeUnit.HOURS.toMillis(time_9);
                            pre_date = calendar.getTimeInMillis() - millis;
                            if (pre_date > todayInMillis) {
                                normal_pre_notification = true;
                                original_dateScheduled = pre_date;
                            }
                            break;
                    }
                }

                //No pre notification for phone calls and quick alarms
                boolean disableAlert = true;
                // disableAlert is true when a pre-alert is allowed; the PHONE CALL and QUICK ALARM
                // categories set it false, so they never get one.
                if ("PHONE CALL".equals(category) || ("QUICK ALARM".equals(category))){
                    disableAlert = false;
                }



                // All three must hold: a future pre-alert time, the record's pre-alert switch on,
                // and a category that allows it. Any earlier pre-alert, located by
                // AlarmScheduler.findPreAlertId from addedTime and rm, is cancelled before the new
                // one is registered.
                if(normal_pre_notification && announceAlongWithNotification && disableAlert) {
                    //Schedule the pre notification alert.
                    AlarmScheduler.cancelAlarm(context, AlarmScheduler.findPreAlertId(addedTime,rm));
                    // This overload takes no repeat code and receives true for the pre-alert
                    // argument and null in the alarm-title slot, with original_dateScheduled
                    // holding the earlier pre-alert time.
                    AlarmScheduler.scheduleAlarm(context, addedTime, original_dateScheduled,programName, alarmRepeatFrequency, soundTone, soundVolume,
                            category, snoozeInterval, quickAlarm, sortFilterRow, vibrateWhenRinging,
                            playWhisper, whisperVolume, fullScreenDisplay, repeatAlarm, mathPuzzleType,
                            mathPuzzleNumber, normal_pre_notification, null, daysOfWeek, daysOfMonth, months_, mulitpleRemindersFrequency, advancedRecurrenceFrequency,advancedRecurrenceType, until, activeProgram);
                }


                // The main alarm is cancelled and registered again at its unchanged dateScheduled,
                // whether or not a pre-alert was added.
                AlarmScheduler.cancelAlarm(context,nonRecurringProgramsResult.get(i).getRequestCode());

                AlarmScheduler.scheduleAlarm(context, addedTime,dateScheduled,repeatCode,programName,
                        alarmRepeatFrequency,soundTone,soundVolume, category, snoozeInterval, quickAlarm, sortFilterRow,
                        vibrateWhenRinging, playWhisper, whisperVolume,fullScreenDisplay,repeatAlarm, mathPuzzleType, mathPuzzleNumber,
                        alarm_name, daysOfWeek, daysOfMonth,months_,
                        mulitpleRemindersFrequency, advancedRecurrenceFrequency,advancedRecurrenceType, until,activeProgram);

            }
        }

        //Missed alarms
        if (missedAlarmResults != null) {
            // This group is every past record with a null alarmTitle whose missedAlarmFlag is not
            // 1, whatever its category or dismissed_vacationMode value. These alarms are not rung
            // late; they are closed out.
            for (int i = 0; i < missedAlarmResults.size(); i++) {
                if(!doNotResetSimpleReminders) {
                    Realm rm_ = Realm.getDefaultInstance();
                    rm_.beginTransaction();
                    missedAlarmResults.get(i).setReminderNotes("0,0,999");
                    rm_.commitTransaction();
                    rm_.close();
                }
                // Both request codes are read before cancelling, because a record can hold a
                // primary and a secondary pending alarm.
                final int pendingIntentId = missedAlarmResults.get(i).getRequestCode();
                final int pendingIntentId_1 = missedAlarmResults.get(i).getSecondaryRequestCode();

                //Cancelling both pending intents
                AlarmScheduler.cancelAlarm(context, pendingIntentId);
                AlarmScheduler.cancelAlarm(context, pendingIntentId_1);

                AlarmRecord alarmRecord = missedAlarmResults.get(i);
                // completed and missedAlarmFlag are set together in one transaction, so the record
                // leaves this query and every other completed-filtered query on later passes.
                rm.beginTransaction();
                alarmRecord.setCompleted(1);
                alarmRecord.setMissedAlarmFlag(1);
                rm.commitTransaction();
                MainActivity.refreshWidget(context,0);
            }
        }

        //Time announcements whose scheduled date has passed
        if (recurringProgramsResult != null) {
            // This group is past ANNOUNCE TIME records; each is moved to its next announce time,
            // either later today or after stepping announceCalendar forward.
            for (int i = 0; i < recurringProgramsResult.size(); i++) {
                if(!doNotResetSimpleReminders) {
                    Realm rm_ = Realm.getDefaultInstance();
                    rm_.beginTransaction();
                    recurringProgramsResult.get(i).setReminderNotes("0,0,999");
                    rm_.commitTransaction();
                    rm_.close();
                }

                // The reset above runs before this check, so reminder notes are reset even for
                // records that AlarmTriggeredActivity.isFeatureUnlocked keeps from being
                // rescheduled; such records keep their past time and get no new alarm.
                if(AlarmTriggeredActivity.isFeatureUnlocked(context,8)) {

                    // Here input is read into alarm_name and alarmTitle into recurrence_type; they
                    // land in the same scheduleAlarm slots that programName and alarm_name fill in
                    // the other loops.
                    String alarm_name = recurringProgramsResult.get(i).getInput();
                    String recurrence_type = recurringProgramsResult.get(i).getAlarmTitle();
                    long addedTime = recurringProgramsResult.get(i).getAddedTime();
                    int alarmRepeatFrequency = recurringProgramsResult.get(i).getSelectedRingtoneType();
                    String soundTone = recurringProgramsResult.get(i).getSelectedRingtoneUri();
                    int soundVolume = recurringProgramsResult.get(i).getCriticalityLevel();
                    String category = recurringProgramsResult.get(i).getCategory();
                    int snoozeInterval = recurringProgramsResult.get(i).getMaxAlarmVolume();
                    boolean quickAlarm = recurringProgramsResult.get(i).isMaxAlarmVolumeSwitch();
                    int sortFilterRow = recurringProgramsResult.get(i).getAlarmSnooze();
                    boolean vibrateWhenRinging = recurringProgramsResult.get(i).isAlarmSnoozeSwitch();
                    boolean playWhisper = recurringProgramsResult.get(i).isAlarmVibrateSwitch();
                    int whisperVolume = recurringProgramsResult.get(i).getAlarmVolumeCrescendo();
                    boolean fullScreenDisplay = recurringProgramsResult.get(i).isAlarmVolumeCrescendoSwitch();
                    int repeatAlarm = recurringProgramsResult.get(i).getUnattendedAlarmsType();
                    int mathPuzzleType = recurringProgramsResult.get(i).getUnattendedAlarmsAutoSnoozeLevel();
                    int mathPuzzleNumber = recurringProgramsResult.get(i).getUnattendedAlarmsAutoDismissLevel();
                    int mulitpleRemindersFrequency = recurringProgramsResult.get(i).getRepeatingAlarmType();
                    int advancedRecurrenceFrequency = recurringProgramsResult.get(i).getManualRepeatingAlarmCounter();
                    int advancedRecurrenceType = recurringProgramsResult.get(i).getManualRepeatingAlarmUnit();
                    long until = recurringProgramsResult.get(i).getUntilADateTime();
                    boolean activeProgram = recurringProgramsResult.get(i).isVoiceSummarySwitch();

                    String days_of_week = null, months = null, days_of_month = null;

                    if(recurringProgramsResult.get(i).getDaysOfWeek()!= null){
                        days_of_week = recurringProgramsResult.get(i).getDaysOfWeek();
                    }
                    if(recurringProgramsResult.get(i).getDaysOfMonth()!= null) {
                        days_of_month = recurringProgramsResult.get(i).getDaysOfMonth();
                    }
                    if(recurringProgramsResult.get(i).getMonthsOfYear()!= null) {
                        months = recurringProgramsResult.get(i).getMonthsOfYear();
                    }

                    // repeatCode again comes from originalDayOfMonth and fills the slot just after
                    // the time in scheduleAlarm.
                    int repeatCode = recurringProgramsResult.get(i).getOriginalDayOfMonth();

                    ArrayList<String> daysOfWeek=null;
                    if (days_of_week!=null){
                        daysOfWeek = new ArrayList<String>(Arrays.asList(days_of_week.split(",")));
                    }

                    ArrayList<String> daysOfMonth=null;
                    if (days_of_month != null){
                        daysOfMonth = new ArrayList<String>(Arrays.asList(days_of_month.split(",")));
                    }

                    ArrayList<String> months_=null;
                    if (months != null){
                        months_ = new ArrayList<String>(Arrays.asList(months.split(",")));
                    }
                    // dateScheduled starts as the stored past time; in the catch-up branch below
                    // it is overwritten by times taken from announceCalendar rather than advanced
                    // from itself.
                    long dateScheduled = recurringProgramsResult.get(i).getDateScheduled();

                    long maxTimeInMills = AlarmTriggeredActivity.getMaxDateMillis();
                    // announceCalendar is the instance field that advanceAnnounceTime moves
                    // forward, so it has to be set here before that method runs; it starts at the
                    // current time and is pinned to the announce time just below.
                    announceCalendar = Calendar.getInstance();
                    Calendar endTime = Calendar.getInstance();

                    // The hour and minute of until give the daily announce time; its date part is
                    // not used.
                    endTime.setTimeInMillis(until);

                    int endTime_hour = endTime.get(Calendar.HOUR_OF_DAY);
                    int endTime_minute = endTime.get(Calendar.MINUTE);

                    //The announcement time of today
                    announceCalendar.set(Calendar.HOUR_OF_DAY,endTime_hour);
                    announceCalendar.set(Calendar.MINUTE,endTime_minute);
                    // Seconds are zeroed but milliseconds keep the current value, so
                    // endTimeInMillis is today at the announce hour and minute plus the current
                    // milliseconds.
                    announceCalendar.set(Calendar.SECOND,0);
                    long endTimeInMillis = announceCalendar.getTimeInMillis();
                    Calendar nowCalendar = Calendar.getInstance();
                    // The clock is read again here, so this value can be slightly later than
                    // todayInMillis from the start of the pass.
                    long nowTimeInMills = nowCalendar.getTimeInMillis();

                    boolean doNotrepeatInTheDayRange = false;

                    // The flag is true when today's announce time is already behind the current
                    // time. Example: an announce time of 08:00 checked at 14:00 sets it; checked
                    // at 07:00 it stays false.
                    if (endTimeInMillis < nowTimeInMills) {
                        doNotrepeatInTheDayRange = true;
                    }


                    // A stored date beyond getMaxDateMillis, or an announce time still ahead
                    // today, schedules today's announce time directly. Example: an announce time
                    // of 18:30 checked at 14:00 gives 18:30 today.
                    if (dateScheduled > maxTimeInMills || !doNotrepeatInTheDayRange) {

                        // The database row is updated first, so the stored dateScheduled matches
                        // the alarm about to be registered.
                        rescheduleByAddedTime(endTimeInMillis, addedTime, context);
                        AlarmScheduler.cancelAlarm(context, recurringProgramsResult.get(i).getRequestCode());
                        AlarmScheduler.scheduleAlarm(context, addedTime, endTimeInMillis, repeatCode, alarm_name, alarmRepeatFrequency, soundTone, soundVolume,
                                category, snoozeInterval, quickAlarm, sortFilterRow, vibrateWhenRinging,
                                playWhisper, whisperVolume, fullScreenDisplay, repeatAlarm, mathPuzzleType,
                                mathPuzzleNumber, recurrence_type, daysOfWeek, daysOfMonth, months_, mulitpleRemindersFrequency, advancedRecurrenceFrequency,
                                advancedRecurrenceType,
                                until, activeProgram);
                    }else{
                        // Otherwise announceCalendar, now at today's passed announce time, is
                        // stepped forward until the result is no earlier than now. For a
                        // non-Manual type with announce time 08:00 checked at 14:00, one step
                        // gives 08:00 tomorrow. The loop ends only if each step moves
                        // announceCalendar forward, which for a Manual type depends on the amount
                        // returned by getFrequencyAmount being positive.
                        long nowInMills = Calendar.getInstance().getTimeInMillis();
                        while (dateScheduled < nowInMills) {
                            dateScheduled = advanceAnnounceTime(recurrence_type, advancedRecurrenceFrequency, advancedRecurrenceType);
                        }

                        // TimeAnnounceService_trialPeriod.nextMatchingTime receives the stepped
                        // time, the announce hour and minute, and the two puzzle fields; its
                        // result is stored and scheduled as the new time.
                        long startTime_tmills = TimeAnnounceService_trialPeriod.nextMatchingTime(dateScheduled, endTime_hour, endTime_minute, mathPuzzleType, mathPuzzleNumber);
                        dateScheduled = startTime_tmills;

                        //update the database and reschedule
                        rescheduleByAddedTime(dateScheduled, addedTime, context);
                        AlarmScheduler.cancelAlarm(context, recurringProgramsResult.get(i).getRequestCode());

                           AlarmScheduler.scheduleAlarm(context, addedTime, dateScheduled, repeatCode, alarm_name, alarmRepeatFrequency, soundTone, soundVolume,
                                   category, snoozeInterval, quickAlarm, sortFilterRow, vibrateWhenRinging,
                                   playWhisper, whisperVolume, fullScreenDisplay, repeatAlarm, mathPuzzleType,
                                   mathPuzzleNumber, recurrence_type, daysOfWeek, daysOfMonth, months_, mulitpleRemindersFrequency, advancedRecurrenceFrequency,
                                   advancedRecurrenceType,
                                   until, activeProgram);

                    }
                }
            }
        }
        // Upcoming ANNOUNCE TIME records are registered again at their stored dateScheduled, with
        // no advancing and, unlike the past group, no feature check.
        if (recurringProgramsResult_updated != null) {
            for (int i = 0; i < recurringProgramsResult_updated.size(); i++) {
                if (!doNotResetSimpleReminders) {
                    Realm rm_ = Realm.getDefaultInstance();
                    rm_.beginTransaction();
                    recurringProgramsResult_updated.get(i).setReminderNotes("0,0,999");
                    rm_.commitTransaction();
                    rm_.close();
                }

                String alarm_name = recurringProgramsResult_updated.get(i).getInput();
                String recurrence_type = recurringProgramsResult_updated.get(i).getAlarmTitle();
                long addedTime = recurringProgramsResult_updated.get(i).getAddedTime();
                int alarmRepeatFrequency = recurringProgramsResult_updated.get(i).getSelectedRingtoneType();
                String soundTone = recurringProgramsResult_updated.get(i).getSelectedRingtoneUri();
                int soundVolume = recurringProgramsResult_updated.get(i).getCriticalityLevel();
                String category = recurringProgramsResult_updated.get(i).getCategory();
                int snoozeInterval = recurringProgramsResult_updated.get(i).getMaxAlarmVolume();
                boolean quickAlarm = recurringProgramsResult_updated.get(i).isMaxAlarmVolumeSwitch();
                int sortFilterRow = recurringProgramsResult_updated.get(i).getAlarmSnooze();
                boolean vibrateWhenRinging = recurringProgramsResult_updated.get(i).isAlarmSnoozeSwitch();
                boolean playWhisper = recurringProgramsResult_updated.get(i).isAlarmVibrateSwitch();
                int whisperVolume = recurringProgramsResult_updated.get(i).getAlarmVolumeCrescendo();
                boolean fullScreenDisplay = recurringProgramsResult_updated.get(i).isAlarmVolumeCrescendoSwitch();
                int repeatAlarm = recurringProgramsResult_updated.get(i).getUnattendedAlarmsType();
                int mathPuzzleType = recurringProgramsResult_updated.get(i).getUnattendedAlarmsAutoSnoozeLevel();
                int mathPuzzleNumber = recurringProgramsResult_updated.get(i).getUnattendedAlarmsAutoDismissLevel();
                int mulitpleRemindersFrequency = recurringProgramsResult_updated.get(i).getRepeatingAlarmType();
                int advancedRecurrenceFrequency = recurringProgramsResult_updated.get(i).getManualRepeatingAlarmCounter();
                int advancedRecurrenceType = recurringProgramsResult_updated.get(i).getManualRepeatingAlarmUnit();
                long until = recurringProgramsResult_updated.get(i).getUntilADateTime();
                boolean activeProgram = recurringProgramsResult_updated.get(i).isVoiceSummarySwitch();

                String days_of_week = null, months = null, days_of_month = null;

                if(recurringProgramsResult_updated.get(i).getDaysOfWeek()!= null){
                    days_of_week = recurringProgramsResult_updated.get(i).getDaysOfWeek();
                }
                if(recurringProgramsResult_updated.get(i).getDaysOfMonth()!= null) {
                    days_of_month = recurringProgramsResult_updated.get(i).getDaysOfMonth();
                }
                if(recurringProgramsResult_updated.get(i).getMonthsOfYear()!= null) {
                    months = recurringProgramsResult_updated.get(i).getMonthsOfYear();
                }

                int repeatCode = recurringProgramsResult_updated.get(i).getOriginalDayOfMonth();

                ArrayList<String> daysOfWeek = null;
                if (days_of_week != null) {
                    daysOfWeek = new ArrayList<String>(Arrays.asList(days_of_week.split(",")));
                }

                ArrayList<String> daysOfMonth = null;
                if (days_of_month != null) {
                    daysOfMonth = new ArrayList<String>(Arrays.asList(days_of_month.split(",")));
                }

                ArrayList<String> months_ = null;
                if (months != null) {
                    months_ = new ArrayList<String>(Arrays.asList(months.split(",")));
                }
                long dateScheduled = recurringProgramsResult_updated.get(i).getDateScheduled();


                // The old pending alarm for this request code is cancelled before scheduleAlarm
                // registers the stored time again.
                AlarmScheduler.cancelAlarm(context, recurringProgramsResult_updated.get(i).getRequestCode());

                AlarmScheduler.scheduleAlarm(context, addedTime, dateScheduled, repeatCode, alarm_name, alarmRepeatFrequency, soundTone, soundVolume,
                        category, snoozeInterval, quickAlarm, sortFilterRow, vibrateWhenRinging,
                        playWhisper, whisperVolume, fullScreenDisplay, repeatAlarm, mathPuzzleType,
                        mathPuzzleNumber, recurrence_type, daysOfWeek, daysOfMonth, months_, mulitpleRemindersFrequency, advancedRecurrenceFrequency,
                        advancedRecurrenceType,
                        until, activeProgram);
            }
        }



        // rm is closed only after all loops, since the record objects they read belong to it; the
        // final widget refresh covers every change made in this pass.
        rm.close();

        //Update the widget
        MainActivity.refreshWidget(context,0);
    }

    /**
     * Returns the occurrence one recurrence step after dateScheduled for the name in
     * days_of_weekHeaderText; the catch-up loop in rescheduleAll calls it repeatedly to reach a
     * future time. The name is first mapped to a code from 0 to 7, and an unknown name returns the
     * input with only its seconds zeroed. A null name throws NullPointerException from the String
     * switch.
     */
    public static long computeNextTime(Context context, long dateScheduled,
                                       ArrayList<String> daysOfWeek,
                                       ArrayList<String> daysOfMonth,
                                       ArrayList<String> months,
                                       int dayOfMonth,
                                       int advancedRecurrenceType,
                                       int advancedRecurrenceFrequency,
                                       String days_of_weekHeaderText) {


        Date date=new Date(dateScheduled);
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(date);
        // Only seconds are cleared; milliseconds stay as stored.
        calendar.set(Calendar.SECOND,0);

        //Getting the current hour and minute from dateScheduled
        int hour =calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        int criticality = -1;
        switch (days_of_weekHeaderText) {
            case "DailyAlarm":
                criticality = 0;
                break;
            case "WeeklyAlarm":
                criticality = 1;
                break;
            case "MonthlyAlarm":
                criticality = 2;
                break;
            case "YearlyAlarm":
                criticality = 3;
                break;
            case "DaysOfWeek":
                criticality = 4;
                break;
            case "DaysOfMonth":
                criticality = 5;
                break;
            case "MonthsOfYear":
                criticality = 6;
                break;
            case "Manual":
                criticality = 7;
                break;
            default:
                break;
        }
        switch (criticality) {
            // Daily and weekly steps add whole days; Calendar carries over month and year ends and
            // keeps the wall-clock hour across a daylight-saving change.
            case 0:
                //Daily case
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                break;
            case 1:
                //Weekly case
                calendar.add(Calendar.DAY_OF_MONTH, 7);
                break;
            // Calendar.add(MONTH, 1) already clamps the day to the new month's length; the day is
            // then moved back to dayOfMonth when the new month is long enough. Example: with
            // dayOfMonth 31 from a 31st, a 30-day next month gives the 30th; one month later, in a
            // 31-day month, it becomes the 31st again.
            case 2:
                //Monthly case
                Calendar cal = Calendar.getInstance();
                // cal is a separate copy used only to measure next month's length; calendar is the
                // one that moves.
                cal.setTime(date);
                //To add in the next month
                cal.add(Calendar.MONTH, 1);
                //Checking the number of days in the next month.
                int numOfDaysInNextMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                calendar.add(Calendar.MONTH, 1);
                //The 'dayOfMonth' is only set if the next month has that many days
                if (numOfDaysInNextMonth >= dayOfMonth) {
                    calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                }
                break;
            // getActualMaximum here measures the same month one year on, so a short February is
            // what can stop the move back. Example: a day-29 alarm in a leap February lands on the
            // 28th the next year and returns to the 29th in the next leap year.
            case 3:
                //Yearly case
                Calendar cal_year = Calendar.getInstance();
                cal_year.setTime(date);
                cal_year.add(Calendar.YEAR, 1);
                int numOfDaysInNextYear= cal_year.getActualMaximum(Calendar.DAY_OF_MONTH);
                calendar.add(Calendar.YEAR, 1);
                //The 'dayOfMonth' is only set if that month of the next year has that many days
                if (numOfDaysInNextYear >= dayOfMonth) {
                    calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                }
                break;

            // Weekdays are numbered Monday 2 to Sunday 8, so Sunday sorts last and the week runs
            // Monday to Sunday; today's Calendar.SUNDAY value is turned into 8 to match.
            // Unrecognised names are skipped, a list with no recognised name makes days.get(0)
            // throw IndexOutOfBoundsException, and a null list throws NullPointerException.
            case 4:
                //Need to look in the arraylist 'daysOfWeek' for the next day.
                ArrayList<Integer> days = new ArrayList<Integer>();
                int today = calendar.get(Calendar.DAY_OF_WEEK);
                if (today == Calendar.SUNDAY) {
                    today=8;
                }
                for (int i=0;i<daysOfWeek.size();i++){
                    switch (daysOfWeek.get(i)){
                        case "Monday" :
                            days.add(2);
                            break;
                        case "Tuesday" :
                            days.add(3);
                            break;
                        case "Wednesday" :
                            days.add(4);
                            break;
                        case "Thursday" :
                            days.add(5);
                            break;
                        case "Friday" :
                            days.add(6);
                            break;
                        case "Saturday" :
                            days.add(7);
                            break;
                        case "Sunday" :
                            days.add(8);
                            break;
                    }
                }
                // Sorting makes first and last the earliest and latest selected days and lets the
                // scan below stop at the first day after today.
                Collections.sort(days);
                int size = days.size();
                int first = days.get(0);
                int last = days.get(days.size()-1);
                int next_day=0;
                //If today is the last selected day or after it, the next one is the first selected day of the next week
                if (today>=last){
                    // Example: Monday (2) and Wednesday (4) selected, today Wednesday: today >=
                    // last, so (2 − 4) + 7 = 5 days are added to reach Monday. From Friday (6) the
                    // same sum gives 3 days, again Monday.
                    calendar.add(Calendar.DAY_OF_MONTH,(first - today) + 7);
                }else{
                    for (int i = 0; i < (days.size()); i++) {
                        if (days.get(i) > today) {
                            next_day = days.get(i);
                            break;
                        }
                    }
                    // Otherwise a selected day later than today exists; from Monday (2) with
                    // Wednesday (4) selected, 2 days are added.
                    calendar.add(Calendar.DAY_OF_MONTH, next_day - today);
                }
                break;

            case 5:
                //Need to look in the arraylist 'days' for the next day.
                ArrayList<Integer> days_of_m = new ArrayList<Integer>();
                // DayN strings below map to N; other strings are skipped, and a list with no
                // recognised entry makes days_of_m.get(0) throw IndexOutOfBoundsException.
                int today_of_month = calendar.get(Calendar.DAY_OF_MONTH);
                for (int i=0;i<daysOfMonth.size();i++){
                    switch (daysOfMonth.get(i)){
                        case "Day1" :
                            days_of_m.add(1);
                            break;
                        case "Day2" :
                            days_of_m.add(2);
                            break;
                        case "Day3" :
                            days_of_m.add(3);
                            break;
                        case "Day4" :
                            days_of_m.add(4);
                            break;
                        case "Day5" :
                            days_of_m.add(5);
                            break;
                        case "Day6" :
                            days_of_m.add(6);
                            break;
                        case "Day7" :
                            days_of_m.add(7);
                            break;
                        case "Day8" :
                            days_of_m.add(8);
                            break;
                        case "Day9" :
                            days_of_m.add(9);
                            break;
                        case "Day10" :
                            days_of_m.add(10);
                            break;
                        case "Day11" :
                            days_of_m.add(11);
                            break;
                        case "Day12" :
                            days_of_m.add(12);
                            break;
                        case "Day13" :
                            days_of_m.add(13);
                            break;
                        case "Day14" :
                            days_of_m.add(14);
                            break;
                        case "Day15" :
                            days_of_m.add(15);
                            break;
                        case "Day16" :
                            days_of_m.add(16);
                            break;
                        case "Day17" :
                            days_of_m.add(17);
                            break;
                        case "Day18" :
                            days_of_m.add(18);
                            break;
                        case "Day19" :
                            days_of_m.add(19);
                            break;
                        case "Day20" :
                            days_of_m.add(20);
                            break;
                        case "Day21" :
                            days_of_m.add(21);
                            break;
                        case "Day22" :
                            days_of_m.add(22);
                            break;
                        case "Day23" :
                            days_of_m.add(23);
                            break;
                        case "Day24" :
                            days_of_m.add(24);
                            break;
                        case "Day25" :
                            days_of_m.add(25);
                            break;
                        case "Day26" :
                            days_of_m.add(26);
                            break;
                        case "Day27" :
                            days_of_m.add(27);
                            break;
                        case "Day28" :
                            days_of_m.add(28);
                            break;
                        case "Day29" :
                            days_of_m.add(29);
                            break;
                        case "Day30" :
                            days_of_m.add(30);
                            break;
                        case "Day31" :
                            days_of_m.add(31);
                            break;
                    }
                }
                Collections.sort(days_of_m);
                int first_d = days_of_m.get(0);
                int last_d = days_of_m.get(days_of_m.size()-1);
                int next_day_d=0;
                // todayNotInList is true when the scheduled day is not itself one of the selected
                // days.
                boolean todayNotInList = true;
                for (int i=0;i<days_of_m.size();i++){
                    if (days_of_m.get(i) == today_of_month) {
                        todayNotInList = false;
                        break;
                    }
                }
                int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                // Any of the three conditions moves to next month's first selected day. Example:
                // days 5 and 20, scheduled on the 20th, goes to the 5th of next month. When next
                // month is shorter than that first day, only a month is added and Calendar clamps
                // the day.
                if (today_of_month==last_d || todayNotInList || today_of_month==lastDay) {
                    //Need to get the next month. And find the next day there.
                    long tmills = calendar.getTimeInMillis();
                    date = new Date(tmills);
                    Calendar cal_d = Calendar.getInstance();
                    cal_d.setTime(date);

                    //To add in the next month
                    cal_d.add(Calendar.MONTH, 1);

                    //Checking the number of days in the next month.
                    int numOfDaysInNextMonth_d = cal_d.getActualMaximum(Calendar.DAY_OF_MONTH);
                    // first_d is set only when it fits, since a lenient Calendar would roll a day
                    // such as 31 in a 30-day month over into the month after.
                    if (numOfDaysInNextMonth_d >= first_d){
                        calendar.add(Calendar.MONTH,1);
                        calendar.set(Calendar.DAY_OF_MONTH,first_d);
                    }else {
                        calendar.add(Calendar.MONTH, 1);
                    }

                } else {

                    // Here the scheduled day is a selected day before the last one, so a later
                    // selected day exists and next_day_d is set. Example: days 5 and 20, scheduled
                    // on the 5th, adds 15 days.
                    for (int i = 0; i < (days_of_m.size()); i++) {
                        if (days_of_m.get(i) > today_of_month) {
                            next_day_d = days_of_m.get(i);
                            break;
                        }
                    }
                    int lastDay_ = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    // A selected day past this month's end, such as 31 in a 30-day month, is
                    // replaced by the month's last day; from the 10th that adds 20 days to reach
                    // the 30th.
                    if (lastDay_<next_day_d){
                        calendar.add(Calendar.DAY_OF_MONTH, lastDay_ - today_of_month);
                    }else{
                        calendar.add(Calendar.DAY_OF_MONTH, next_day_d - today_of_month);
                    }

                }
                break;

            case 6:

                // Month names Jan to Dec map to Calendar's 0 to 11; unrecognised names are
                // skipped, and a list with none recognised makes months_nos.get(0) throw
                // IndexOutOfBoundsException.
                ArrayList<Integer> months_nos = new ArrayList<Integer>();
                Calendar current = Calendar.getInstance();
                current.setTimeInMillis(calendar.getTimeInMillis());
                int today_date = current.get(Calendar.DAY_OF_MONTH);
                int  currentMonthNo = current.get(Calendar.MONTH);
                for (int i=0;i<months.size();i++){
                    switch (months.get(i)){
                        case "Jan" :
                            months_nos.add(0);
                            break;
                        case "Feb" :
                            months_nos.add(1);
                            break;
                        case "Mar" :
                            months_nos.add(2);
                            break;
                        case "Apr" :
                            months_nos.add(3);
                            break;
                        case "May" :
                            months_nos.add(4);
                            break;
                        case "Jun" :
                            months_nos.add(5);
                            break;
                        case "Jul" :
                            months_nos.add(6);
                            break;
                        case "Aug" :
                            months_nos.add(7);
                            break;
                        case "Sep" :
                            months_nos.add(8);
                            break;
                        case "Oct" :
                            months_nos.add(9);
                            break;
                        case "Nov" :
                            months_nos.add(10);
                            break;
                        case "Dec" :
                            months_nos.add(11);
                            break;

                    }
                }
                Collections.sort(months_nos);
                int first_month = months_nos.get(0);
                int last_month_int = (months_nos.get(months_nos.size()-1));
                int totalNumberOfDaysInThisMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                // When the scheduled month is the last selected one, the result is the first
                // selected month of the next year at the stored hour and minute, on dayOfMonth or
                // on that month's last day if it is shorter. Example: Mar and Sep selected with
                // dayOfMonth 31, from September it goes to March of the next year on the 31st.
                if (currentMonthNo ==last_month_int){
                    Calendar cal_d = Calendar.getInstance();
                    cal_d.setTimeInMillis(calendar.getTimeInMillis());
                    cal_d.add(Calendar.YEAR,1);
                    // Day 1 is set before the month so that a current day such as 31 cannot roll a
                    // shorter target month over into the month after; the real day is set once the
                    // target month's length is known.
                    cal_d.set(Calendar.DAY_OF_MONTH,1);
                    cal_d.set(Calendar.MONTH,months_nos.get(0));
                    cal_d.set(Calendar.HOUR_OF_DAY,hour);
                    cal_d.set(Calendar.MINUTE,minute);
                    cal_d.set(Calendar.SECOND,0);
                    int numberOfDaysInTheNextMonth = cal_d.getActualMaximum(Calendar.DAY_OF_MONTH);
                    if(numberOfDaysInTheNextMonth >= dayOfMonth){
                        cal_d.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                    }else{
                        cal_d.set(Calendar.DAY_OF_MONTH,numberOfDaysInTheNextMonth);
                    }
                    calendar = cal_d;
                    break;
                }else {
                    // Otherwise the first selected month after the current one is used, in the
                    // same year. Example: Mar and Sep selected with dayOfMonth 31, from March it
                    // goes to September on the 30th, since September has 30 days.
                    int next_month = 0;
                    for (int i = 0; i < (months_nos.size()); i++) {
                        if (months_nos.get(i) > currentMonthNo) {
                            next_month = months_nos.get(i);
                            break;
                        }
                    }
                    Calendar cal_ = Calendar.getInstance();
                    cal_.setTimeInMillis(calendar.getTimeInMillis());
                    cal_.set(Calendar.DAY_OF_MONTH,1);
                    cal_.set(Calendar.MONTH,next_month);
                    cal_.set(Calendar.HOUR_OF_DAY,hour);
                    cal_.set(Calendar.MINUTE,minute);
                    cal_.set(Calendar.SECOND,0);

                    int numberOfDaysInTheNextMonth = cal_.getActualMaximum(Calendar.DAY_OF_MONTH);
                    if(numberOfDaysInTheNextMonth >= dayOfMonth){
                        cal_.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                    }else{
                        cal_.set(Calendar.DAY_OF_MONTH,numberOfDaysInTheNextMonth);
                    }
                    calendar = cal_;
                    break;
                }

            // Manual steps by advancedRecurrenceFrequency units: type 2 adds days, 3 weeks, 4
            // months and 5 years. Any other type, including the minute and hour units 0 and 1,
            // returns the time unchanged apart from seconds. Example: type 3 with frequency 2 adds
            // 14 days.
            case 7:
                if(advancedRecurrenceType == 2){
                    calendar.add(Calendar.DAY_OF_MONTH, advancedRecurrenceFrequency);
                }else if (advancedRecurrenceType == 3){
                    calendar.add(Calendar.DAY_OF_MONTH, advancedRecurrenceFrequency*7);
                }
                else if (advancedRecurrenceType == 4) {
                    //the 'calendar' object is updated inside the if stmt
                    long tmills = calendar.getTimeInMillis();

                    // The month step adds the whole count at once, then pins the day to dayOfMonth
                    // or to the target month's last day. Example: frequency 2 from a 31st with
                    // dayOfMonth 31, landing in a 30-day month, gives the 30th; Calendar clamps on
                    // add, so the day does not roll over.
                    Date next_month_date = new Date(tmills);
                    Calendar cal_d = Calendar.getInstance();
                    cal_d.setTime(next_month_date);


                    cal_d.add(Calendar.MONTH, advancedRecurrenceFrequency);
                    cal_d.set(Calendar.HOUR_OF_DAY,hour);
                    cal_d.set(Calendar.MINUTE,minute);
                    cal_d.set(Calendar.SECOND,0);
                    int numberOfDaysInTheNextMonth = cal_d.getActualMaximum(Calendar.DAY_OF_MONTH);
                    if(numberOfDaysInTheNextMonth >= dayOfMonth){
                        cal_d.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                    }else{
                        cal_d.set(Calendar.DAY_OF_MONTH,numberOfDaysInTheNextMonth);
                    }



                    calendar = cal_d;

                }
                else if (advancedRecurrenceType == 5) {
                    //the 'calendar' object is updated inside the if stmt
                    Calendar cal_d = Calendar.getInstance();
                    // The year step works like the month step. Example: a day-29 alarm from a leap
                    // February gives the 28th the next year.
                    cal_d.setTimeInMillis(calendar.getTimeInMillis());
                    cal_d.add(Calendar.YEAR, advancedRecurrenceFrequency);
                    cal_d.set(Calendar.HOUR_OF_DAY,hour);
                    cal_d.set(Calendar.MINUTE,minute);
                    cal_d.set(Calendar.SECOND,0);
                    int numberOfDaysInTheNextMonth = cal_d.getActualMaximum(Calendar.DAY_OF_MONTH);
                    if(numberOfDaysInTheNextMonth >= dayOfMonth){
                        cal_d.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                    }else{
                        cal_d.set(Calendar.DAY_OF_MONTH,numberOfDaysInTheNextMonth);
                    }
                    calendar = cal_d;
                }
                break;
            default:
                break;
        }

        // Every branch leaves its result in calendar, including the month-list and Manual branches
        // that swap in a new Calendar object.
        dateScheduled =calendar.getTimeInMillis();
        return dateScheduled;

    }
    /**
     * Finds the first non-marker record with this addedTime and stores dateScheduled on it in its
     * own transaction; with no such record findFirst returns null and the setter throws
     * NullPointerException. If several records share an addedTime, only the first found is
     * changed. The widget is refreshed after each call.
     */
    public static void rescheduleByAddedTime(long dateScheduled, long addedTime, Context context){
        Realm rm = Realm.getDefaultInstance();
        AlarmRecord currentAlarm = rm.where(AlarmRecord.class)
                .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .equalTo("addedTime", addedTime)
                .findFirst();
        rm.beginTransaction();
        currentAlarm.setDateScheduled(dateScheduled);
        rm.commitTransaction();
        rm.close();

        MainActivity.refreshWidget(context, 0);
    }

    /**
     * Uses the same lookup as rescheduleByAddedTime but sets completed to 1, which keeps the
     * record out of every query in rescheduleAll on later passes; a missing record makes the
     * setter throw NullPointerException.
     */
    public static void markAlarmCompleted(long addedTime, Context context){
        Realm rm = Realm.getDefaultInstance();
        AlarmRecord currentAlarm = rm.where(AlarmRecord.class)
                .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .equalTo("addedTime", addedTime)
                .findFirst();
        rm.beginTransaction();
        currentAlarm.setCompleted(1);
        rm.commitTransaction();
        rm.close();

        MainActivity.refreshWidget(context, 0);
    }


    /**
     * Shared between the past-announce loop in rescheduleAll, which sets it to today's announce
     * time, and advanceAnnounceTime, which moves it forward step by step; it is null until that
     * loop sets it, so advanceAnnounceTime must not run before then.
     */
    Calendar announceCalendar;

    /**
     * Moves announceCalendar forward by one interval and returns the new time. The interval is
     * the "Manual" one with unit 0 (minutes) or 1 (hours); any other type or unit moves it one day.
     * A null type throws NullPointerException from the String switch.
     */
    private long advanceAnnounceTime(String type, int frequency, int frequency_unit) {

        //Moves 'announceCalendar' one interval ahead for manual programs
        Calendar nextTime_calendar = Calendar.getInstance();


        // Each branch below copies announceCalendar's time into this calendar after the step, so
        // the returned value is announceCalendar's new time.
        nextTime_calendar.set(Calendar.SECOND,0);

        switch (type) {
            case "Manual":
                //Adding frequency time to the program
                if(frequency_unit == 0){
                    // The amount to add comes from AlarmTriggeredActivity.getFrequencyAmount with
                    // the counter and unit; the catch-up loop in rescheduleAll ends only if that
                    // amount is positive.
                    int num_mins = AlarmTriggeredActivity.getFrequencyAmount(frequency,0);
                    announceCalendar.add(Calendar.MINUTE, num_mins);
                    nextTime_calendar.setTimeInMillis(announceCalendar.getTimeInMillis());
                } else if (frequency_unit == 1){
                    int num_hrs = AlarmTriggeredActivity.getFrequencyAmount(frequency,1);
                    announceCalendar.add(Calendar.HOUR_OF_DAY, num_hrs);
                    nextTime_calendar.setTimeInMillis(announceCalendar.getTimeInMillis());
                } else {
                    // A Manual unit other than 0 or 1 steps one day, the same as a non-Manual
                    // type.
                    announceCalendar.add(Calendar.DAY_OF_MONTH, 1);
                    nextTime_calendar.setTimeInMillis(announceCalendar.getTimeInMillis());
                }
                    break;
             default:
                    // Any other type moves one day ahead, so the catch-up loop ends.
                    announceCalendar.add(Calendar.DAY_OF_MONTH, 1);
                    nextTime_calendar.setTimeInMillis(announceCalendar.getTimeInMillis());
                    break;
        }

        return  nextTime_calendar.getTimeInMillis();
    }

    /**
     * Maps a computed reminder time into the daily window, using today's date with the current
     * seconds. For a window of 09:00 to 17:00, 07:00 becomes 09:00 today, 12:00 is returned
     * unchanged, and 18:00 becomes 09:00 tomorrow.
     */
    public static long clampToWindow(long time, int startHour, int startMin,int endHour, int endMin){
        // Returns time unchanged when it lies between today's start and today's end; only times
        // outside that range are replaced.
        long natural = time;
        long clamped =natural;
        Calendar today = Calendar.getInstance();
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.HOUR_OF_DAY,startHour);
        startCalendar.set(Calendar.MINUTE,startMin);

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.HOUR_OF_DAY,endHour);
        endCalendar.set(Calendar.MINUTE,endMin);

        Calendar clampHelper = Calendar.getInstance();
        // The start check runs first. Example with a 09:00 to 17:00 window at 20:00 now: a time of
        // 08:00 tomorrow is after today's 17:00 end, so it becomes 09:00 tomorrow.
        if (natural < startCalendar.getTimeInMillis()){
            //set to start time today
            clampHelper.set(Calendar.HOUR_OF_DAY,startHour);
            clampHelper.set(Calendar.MINUTE,startMin);
            // Seconds are cleared but milliseconds keep the current value from
            // Calendar.getInstance.
            clampHelper.set(Calendar.SECOND,0);
            clamped = clampHelper.getTimeInMillis();
        }else if(natural > endCalendar.getTimeInMillis()) {
            //set to start time tomorrow
            clampHelper.set(Calendar.HOUR_OF_DAY,startHour);
            clampHelper.set(Calendar.MINUTE,startMin);
            clampHelper.set(Calendar.SECOND,0);
            // Adding a day after setting the time gives the start time on the next calendar day,
            // with Calendar carrying over month and year ends.
            clampHelper.add(Calendar.DAY_OF_MONTH,1);
            clamped = clampHelper.getTimeInMillis();
        }
        return clamped;
    }

    /**
     * Reads the one-time reset marker from the default SharedPreferences; an absent key returns
     * Not set, which rescheduleAll treats like any value other than value_set.
     */
    private String getReadReminderState(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return  sharedPreferences.getString("readReminderNotes_set","Not set");
    }
}
