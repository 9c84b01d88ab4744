/*
 * Puts alarms into and takes them out of the platform AlarmManager, and sets view backgrounds on
 * both old and new platform levels. Each scheduling call takes a fresh request code from the
 * "alarmId" counter in the default SharedPreferences. It stores that code on the AlarmRecord whose
 * addedTime matches, then registers a broadcast that carries the alarm's settings as extras.
 * Cancelling needs the same request code, which callers look up with findAlarmId or findPreAlertId
 * before calling cancelAlarm. Both scheduleAlarm overloads end in register; one passes an original
 * day of month, the other a pre-alert flag.
 */
package com.example.gauravchauhan.alarmplus.drawables;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;

import com.example.gauravchauhan.alarmplus.BroadcastReceivers.WakefulBCastReceiverTriggeredActivity;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;

import java.util.ArrayList;

import io.realm.Realm;

/**
 * Static helpers shared by the screens and services: the view background setter, and the
 * registering, cancelling and look-up of alarms with AlarmManager. Every alarm is a broadcast
 * PendingIntent to WakefulBCastReceiverTriggeredActivity whose request code is the "alarmId" extra.
 */
public class AlarmScheduler {

    /**
     * Sets the background of a view. The drawable is already tinted by the caller.
     */
    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable drawable) {
        // setBackground(Drawable) only exists from API 16 (JELLY_BEAN), so older devices use the
        // deprecated setBackgroundDrawable, which has the same effect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    /**
     * Cancels the alarm registered under this request code. The PendingIntent is rebuilt with the
     * same receiver and request code, so it matches the one registered by scheduleAlarm.
     */
    public static void cancelAlarm(Context context, int requestCode) {
        // PendingIntent matching ignores extras, so this bare Intent finds the registered one as
        // long as the receiver class and request code agree. If nothing was registered under this
        // code, a new PendingIntent is created here and then cancelled below.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode,
                new Intent(context, WakefulBCastReceiverTriggeredActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // Removing the alarm alone would leave the PendingIntent itself alive; cancelling it too
        // means a later getBroadcast with FLAG_NO_CREATE for this code returns null.
        pendingIntent.cancel();
    }

    /**
     * Request code of the main alarm of the record added at addedTime, 0 if there is none.
     */
    public static int findAlarmId(long addedTime, Realm realm) {
        // findFirst returns null when no row has this addedTime, which gives the 0 result. With
        // several matching rows, the first in query order is used.
        AlarmRecord alarmRecord = realm.where(AlarmRecord.class).equalTo("addedTime", addedTime).findFirst();
        return alarmRecord != null ? alarmRecord.getRequestCode() : 0;
    }

    /**
     * Request code of the pre-alert of the record added at addedTime, 0 if there is none.
     */
    public static int findPreAlertId(long addedTime, Realm realm) {
        // Same lookup as findAlarmId, but it reads the column that register fills when
        // preAlertAlarmSwitch is true.
        AlarmRecord alarmRecord = realm.where(AlarmRecord.class).equalTo("addedTime", addedTime).findFirst();
        return alarmRecord != null ? alarmRecord.getSecondaryRequestCode() : 0;
    }

    /**
     * Registers the main alarm of a record at triggerTime.
     */
    public static void scheduleAlarm(Context context, long addedTime, long triggerTime, int originalDayOfMonth, String input,
                                     int selectedRingtoneType, String selectedRingtoneUri, int criticalityLevel, String category,
                                     int maxAlarmVolume, boolean maxAlarmVolumeSwitch, int alarmSnooze, boolean alarmSnoozeSwitch,
                                     boolean alarmVibrateSwitch, int alarmVolumeCrescendo, boolean alarmVolumeCrescendoSwitch,
                                     int unattendedAlarmsType, int autoSnoozeLevel, int autoDismissLevel, String alarmTitle,
                                     ArrayList<String> daysOfWeek, ArrayList<String> daysOfMonth, ArrayList<String> monthsOfYear,
                                     int repeatingAlarmType, int manualRepeatCounter, int manualRepeatUnit, long untilADateTime,
                                     boolean voiceSummarySwitch) {
        // Passing false for preAlertAlarmSwitch makes register store the new code as the record's
        // main requestCode, replacing any earlier value.
        register(context, addedTime, triggerTime, originalDayOfMonth, input, selectedRingtoneType, selectedRingtoneUri,
                criticalityLevel, category, maxAlarmVolume, maxAlarmVolumeSwitch, alarmSnooze, alarmSnoozeSwitch,
                alarmVibrateSwitch, alarmVolumeCrescendo, alarmVolumeCrescendoSwitch, unattendedAlarmsType, autoSnoozeLevel,
                autoDismissLevel, false, alarmTitle, daysOfWeek, daysOfMonth, monthsOfYear, repeatingAlarmType,
                manualRepeatCounter, manualRepeatUnit, untilADateTime, voiceSummarySwitch);
    }

    /**
     * Registers an alarm of a record at triggerTime, without an original day of month. With
     * preAlertAlarmSwitch set it is the pre-alert, whose request code is kept as the secondary one.
     */
    public static void scheduleAlarm(Context context, long addedTime, long triggerTime, String input,
                                     int selectedRingtoneType, String selectedRingtoneUri, int criticalityLevel, String category,
                                     int maxAlarmVolume, boolean maxAlarmVolumeSwitch, int alarmSnooze, boolean alarmSnoozeSwitch,
                                     boolean alarmVibrateSwitch, int alarmVolumeCrescendo, boolean alarmVolumeCrescendoSwitch,
                                     int unattendedAlarmsType, int autoSnoozeLevel, int autoDismissLevel, boolean preAlertAlarmSwitch,
                                     String alarmTitle, ArrayList<String> daysOfWeek, ArrayList<String> daysOfMonth,
                                     ArrayList<String> monthsOfYear, int repeatingAlarmType, int manualRepeatCounter,
                                     int manualRepeatUnit, long untilADateTime, boolean voiceSummarySwitch) {
        // originalDayOfMonth is fixed at 0 here, so this overload always sends 0 for that extra;
        // preAlertAlarmSwitch decides which code column register fills.
        register(context, addedTime, triggerTime, 0, input, selectedRingtoneType, selectedRingtoneUri,
                criticalityLevel, category, maxAlarmVolume, maxAlarmVolumeSwitch, alarmSnooze, alarmSnoozeSwitch,
                alarmVibrateSwitch, alarmVolumeCrescendo, alarmVolumeCrescendoSwitch, unattendedAlarmsType, autoSnoozeLevel,
                autoDismissLevel, preAlertAlarmSwitch, alarmTitle, daysOfWeek, daysOfMonth, monthsOfYear, repeatingAlarmType,
                manualRepeatCounter, manualRepeatUnit, untilADateTime, voiceSummarySwitch);
    }

    /**
     * Shared body of both overloads: it takes the next request code, records it on the matching
     * row, then builds the Intent and sets the alarm. The code is taken and the alarm registered
     * even when no row matches addedTime; in that case no row records the code.
     */
    private static void register(Context context, long addedTime, long triggerTime, int originalDayOfMonth, String input,
                                 int selectedRingtoneType, String selectedRingtoneUri, int criticalityLevel, String category,
                                 int maxAlarmVolume, boolean maxAlarmVolumeSwitch, int alarmSnooze, boolean alarmSnoozeSwitch,
                                 boolean alarmVibrateSwitch, int alarmVolumeCrescendo, boolean alarmVolumeCrescendoSwitch,
                                 int unattendedAlarmsType, int autoSnoozeLevel, int autoDismissLevel, boolean preAlertAlarmSwitch,
                                 String alarmTitle, ArrayList<String> daysOfWeek, ArrayList<String> daysOfMonth,
                                 ArrayList<String> monthsOfYear, int repeatingAlarmType, int manualRepeatCounter,
                                 int manualRepeatUnit, long untilADateTime, boolean voiceSummarySwitch) {
        // A new request code from "alarmId", the next one is stored, as DatabaseRestoreIntentService does.
        SharedPreferences alarmIdPreference = PreferenceManager.getDefaultSharedPreferences(context);
        // Example: with "alarmId" at 7, this alarm uses request code 7 and 8 is stored for the
        // next call.
        int alarmId = alarmIdPreference.getInt("alarmId", 0);
        SharedPreferences.Editor alarmIdEditor = alarmIdPreference.edit();
        alarmIdEditor.putInt("alarmId", alarmId + 1);
        // apply() updates the in-memory preferences at once and writes to disk later, so a second
        // call in the same process already reads the incremented value.
        alarmIdEditor.apply();

        // The code is kept on the record so that later cancels find it. A caller may already be
        // inside a write transaction of this thread's Realm.
        Realm realm = Realm.getDefaultInstance();
        AlarmRecord alarmRecord = realm.where(AlarmRecord.class).equalTo("addedTime", addedTime).findFirst();
        if (alarmRecord != null) {
            // Realm rejects a nested beginTransaction on the same instance, and getDefaultInstance
            // returns this thread's shared instance. A caller's open transaction is therefore
            // reused here and left for that caller to commit.
            boolean inTransaction = realm.isInTransaction();
            if (!inTransaction) {
                realm.beginTransaction();
            }
            // Only one column changes per call, the pre-alert code or the main one, so scheduling
            // one kind leaves the other kind's stored code as it was.
            if (preAlertAlarmSwitch) {
                alarmRecord.setSecondaryRequestCode(alarmId);
            } else {
                alarmRecord.setRequestCode(alarmId);
            }
            if (!inTransaction) {
                realm.commitTransaction();
            }
        }
        // Realm counts references per thread, so close releases only the reference taken above; an
        // instance the caller opened stays usable.
        realm.close();

        // Exactly the extras WakefulBCastReceiverTriggeredActivity reads.
        Intent intent = new Intent(context, WakefulBCastReceiverTriggeredActivity.class);
        // The same alarmId is used below as the PendingIntent request code.
        intent.putExtra("alarmId", alarmId);
        intent.putExtra("input", input);
        intent.putExtra("addedAlarmTime", addedTime);
        // The trigger time is also sent as the "timeNextOccurence" extra; keys are matched by
        // exact spelling on the reading side.
        intent.putExtra("timeNextOccurence", triggerTime);
        intent.putExtra("originalDayOfMonth", originalDayOfMonth);
        intent.putExtra("selectedRingtoneType", selectedRingtoneType);
        intent.putExtra("selectedRingtoneUri", selectedRingtoneUri);
        intent.putExtra("criticalityLevel", criticalityLevel);
        intent.putExtra("category", category);
        intent.putExtra("maxAlarmVolume", maxAlarmVolume);
        intent.putExtra("maxAlarmVolumeSwitch", maxAlarmVolumeSwitch);
        intent.putExtra("alarmSnooze", alarmSnooze);
        intent.putExtra("alarmSnoozeSwitch", alarmSnoozeSwitch);
        intent.putExtra("alarmVibrateSwitch", alarmVibrateSwitch);
        intent.putExtra("alarmVolumeCrescendo", alarmVolumeCrescendo);
        intent.putExtra("alarmVolumeCrescendoSwitch", alarmVolumeCrescendoSwitch);
        intent.putExtra("preAlertAlarmSwitch", preAlertAlarmSwitch);
        intent.putExtra("unattendedAlarmsType", unattendedAlarmsType);
        intent.putExtra("unattendedAlarms_autoSnoozeLevel", autoSnoozeLevel);
        intent.putExtra("unattendedAlarms_autoDismissLevel", autoDismissLevel);
        intent.putExtra("alarmTitle", alarmTitle);
        // The extra keys here differ from the AlarmRecord column names, so renaming one side does
        // not carry over to the other.
        intent.putExtra("listDaysOfWeekClicked", daysOfWeek);
        intent.putExtra("listDaysOfMonthClicked", daysOfMonth);
        intent.putExtra("listMonthsOfYearClicked", monthsOfYear);
        intent.putExtra("repeatingAlarmType", repeatingAlarmType);
        intent.putExtra("manual_repeating_alarm_counter", manualRepeatCounter);
        intent.putExtra("manual_repeating_alarm_unit", manualRepeatUnit);
        intent.putExtra("untilADate_time", untilADateTime);
        intent.putExtra("voiceSummarySwitch", voiceSummarySwitch);
        // Always false on this path; register never sets it otherwise.
        intent.putExtra("snoozeDismissStatus", false);

        // Each call has a new request code, so each alarm gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT would replace extras only if a code were reused.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        int sdkInt = Build.VERSION.SDK_INT;
        // RTC_WAKEUP reads triggerTime as wall-clock milliseconds since the epoch and wakes the
        // device. Before API 19, set() fires exactly; from API 19 set() may be deferred, hence
        // setExact. From API 23, setExactAndAllowWhileIdle also fires during Doze idle.
        if (sdkInt < Build.VERSION_CODES.KITKAT) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        } else if (Build.VERSION_CODES.KITKAT <= sdkInt && sdkInt < Build.VERSION_CODES.M) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        } else if (sdkInt >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        }
    }
}
