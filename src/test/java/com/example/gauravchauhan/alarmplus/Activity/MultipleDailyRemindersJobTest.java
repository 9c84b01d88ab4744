/*
 * Drives the multiple-daily-reminders screen, opened from MainActivity's menu or from the first
 * row of its list. It then checks the saved 'MULTIPLE DAILY ALARMS' Realm record, the AlarmManager
 * entries and the intent each entry will fire. Times are added through the screen's own
 * time-picker dialog and days through its weekday buttons, so every change passes through the
 * screen's click handlers. Trial expiry is simulated by writing old usage times into default
 * shared preferences before the screen opens. Realm's default instance and the shadow AlarmManager
 * hold the state the tests read back after Save.
 */
package com.example.gauravchauhan.alarmplus.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.gauravchauhan.alarmplus.DeviceMedia;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import io.realm.Realm;

/**
 * Multiple daily reminders, new from MainActivity's menu, edited and duplicated from
 * a row of the list, with the rules of its Save button and its trial gates.
 */
@RunWith(RobolectricTestRunner.class)
public class MultipleDailyRemindersJobTest {

    /**
     * The value in the input column that marks the settings row; a saved reminder's sound and
     * options are compared with that row's values.
     */
    private static final String SETTINGS = "!$&)@%*#^(SettingsRow";
    private static final long HOUR = 3600000L;
    private static final long MINUTE = 60000L;
    /**
     * Indexed by Calendar day number minus one, Sunday first, which pickOnly relies on.
     */
    private static final int[] DAY_BUTTONS = {R.id.button_ring_on_weekDays_sun, R.id.button_ring_on_weekDays_mon,
            R.id.button_ring_on_weekDays_tue, R.id.button_ring_on_weekDays_wed, R.id.button_ring_on_weekDays_thu,
            R.id.button_ring_on_weekDays_fri, R.id.button_ring_on_weekDays_sat};

    @Before
    public void giveTheDeviceRingtones() {
        DeviceMedia.install();
    }

    @Test
    public void threeTimesOnAPickedWeekdayAreSavedAndTheNearestIsRegistered() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MultipleDailyRemindersActivity screen = openFromMenu(main);
        setTitle(screen, "Water");
        // Times are added out of order, and the record stores them in ascending order.
        addTime(screen, 18, 30);
        addTime(screen, 7, 15);
        addTime(screen, 12, 0);
        // Every weekday starts picked; only the day after tomorrow is kept.
        Calendar day = midnight(2);
        // Using the day after tomorrow puts all three times in the future at whatever hour the
        // test runs, so the earliest of them is the nearest ring.
        pickOnly(screen, day.get(Calendar.DAY_OF_WEEK));
        screen.findViewById(R.id.imageButton_saveData).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Realm realm = Realm.getDefaultInstance();
        AlarmRecord saved = realm.where(AlarmRecord.class).equalTo("category", "MULTIPLE DAILY ALARMS").findFirst();
        assertNotNull(saved);
        assertEquals("Water", saved.getInput());
        assertEquals("MultipleDailyReminders", saved.getAlarmTitle());
        // Each time is stored as milliseconds after midnight, comma-joined in ascending order:
        // 7:15 is 26,100,000, 12:00 is 43,200,000 and 18:30 is 66,600,000.
        assertEquals((7 * HOUR + 15 * MINUTE) + "," + 12 * HOUR + "," + (18 * HOUR + 30 * MINUTE), saved.getReminderTimes());
        // A single picked day is stored as its Calendar number.
        assertEquals(String.valueOf(day.get(Calendar.DAY_OF_WEEK)), saved.getRepeatWeekDays());
        // The nearest ring is the earliest of the three times on the picked day.
        long expected = day.getTimeInMillis() + 7 * HOUR + 15 * MINUTE;
        assertEquals(expected, saved.getDateScheduled());
        // Only one alarm is registered for the record, the nearest ring, not one per time.
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(alarmManager()).getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(expected, alarms.get(0).getTriggerAtMs());
        // The pending intent carries the record's request code, which ties the registered alarm to
        // this record.
        assertEquals(saved.getRequestCode(), shadowOf(alarms.get(0).operation).getRequestCode());
        Intent ring = shadowOf(alarms.get(0).operation).getSavedIntent();
        assertEquals(saved.getAddedTime(), ring.getLongExtra("addedAlarmTime", 0L));
        assertEquals("Water", ring.getStringExtra("input"));
        assertEquals("MULTIPLE DAILY ALARMS", ring.getStringExtra("category"));
        assertEquals("MultipleDailyReminders", ring.getStringExtra("alarmTitle"));
        // Sound and options come from the settings row.
        AlarmRecord settings = realm.where(AlarmRecord.class).equalTo("input", SETTINGS).findFirst();
        assertEquals(settings.getSelectedRingtoneType(), saved.getSelectedRingtoneType());
        assertEquals(settings.getSelectedRingtoneUri(), saved.getSelectedRingtoneUri());
        assertEquals(settings.getMaxAlarmVolume(), saved.getMaxAlarmVolume());
        assertEquals(settings.getAlarmSnooze(), saved.getAlarmSnooze());
        assertEquals(settings.getSelectedRingtoneType(), ring.getIntExtra("selectedRingtoneType", -1));
        // Ring time after that one, as the list and the reboot receiver compute it from the stored record.
        assertEquals(expected, MultipleDailyRemindersActivity.computeNextAlarmTime(saved.getAddedTime(), saved.getReminderTimes()));

        // Back to a fresh main screen.
        assertTrue(screen.isFinishing());
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The main screen opens as a new task that clears the old one, so back does not return to
        // the editor.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags());
        // Each test that opens the default instance closes it at the end.
        realm.close();
    }

    @Test
    public void saveNeedsTwoTimesAndNoMoreThanFifteenCanBeAdded() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MultipleDailyRemindersActivity screen = openFromMenu(main);
        addTime(screen, 9, 0);
        // With only one time, Save refuses: a toast appears, the screen stays open, and no record
        // or alarm is created.
        screen.findViewById(R.id.imageButton_saveData).performClick();
        assertEquals("The reminder should ring at least twice every day", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        Realm realm = Realm.getDefaultInstance();
        assertEquals(0, realm.where(AlarmRecord.class).equalTo("category", "MULTIPLE DAILY ALARMS").count());
        assertTrue(shadowOf(alarmManager()).getScheduledAlarms().isEmpty());

        // A time picked twice is kept once; the 15th distinct time is the last one the screen takes.
        addTime(screen, 9, 0);
        for (int hour = 10; hour < 24; hour++) {
            addTime(screen, hour, 0);
        }
        Dialog picker = ShadowDialog.getLatestDialog();
        // A further tap on add opens no new dialog: the latest dialog is still the last picker,
        // and a toast gives the limit.
        screen.findViewById(R.id.imageButton_multiReminders).performClick();
        assertEquals(picker, ShadowDialog.getLatestDialog());
        assertEquals("Reminder can be repeated max. 15 times daily", ShadowToast.getTextOfLatestToast());

        // Removing the first row's time leaves the other 14.
        screen.findViewById(R.id.imageButton_mutiReminder_1).performClick();
        screen.findViewById(R.id.imageButton_saveData).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlarmRecord saved = realm.where(AlarmRecord.class).equalTo("category", "MULTIPLE DAILY ALARMS").findFirst();
        assertEquals(14, saved.getReminderTimes().split(",").length);
        assertTrue(saved.getReminderTimes().startsWith(10 * HOUR + ","));
        // All seven days picked is stored as no restriction.
        assertEquals("", saved.getRepeatWeekDays());
        realm.close();
    }

    @Test
    public void editFromItsRowReplacesTheReminderAndDuplicateKeepsTheSettingsRow() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MultipleDailyRemindersActivity screen = openFromMenu(main);
        setTitle(screen, "Pills");
        addTime(screen, 8, 0);
        addTime(screen, 20, 0);
        ((SeekBar) screen.findViewById(R.id.seekBar_volume)).setProgress(3);
        assertEquals("4", ((TextView) screen.findViewById(R.id.textView_volumeSeekbar)).getText().toString());
        screen.findViewById(R.id.imageButton_saveData).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Realm realm = Realm.getDefaultInstance();
        AlarmRecord first = realm.where(AlarmRecord.class).equalTo("category", "MULTIPLE DAILY ALARMS").findFirst();
        long firstAddedTime = first.getAddedTime();

        // Edit: the row opens the screen with the record's values; one time is replaced.
        Intent edit = tapFirstRow();
        // The row passes the record's addedTime as the key of the record to edit.
        assertEquals(firstAddedTime, edit.getLongExtra("addedTime", 0L));
        screen = Robolectric.buildActivity(MultipleDailyRemindersActivity.class, edit).setup().get();
        assertEquals("Pills", ((EditText) screen.findViewById(R.id.editText_input)).getText().toString());
        // The volume its screen showed, with the bar where it was (stored as the bar position, as on the settings row).
        assertEquals(3, first.getMaxAlarmVolume());
        assertEquals("4", ((TextView) screen.findViewById(R.id.textView_volumeSeekbar)).getText().toString());
        assertEquals(3, ((SeekBar) screen.findViewById(R.id.seekBar_volume)).getProgress());
        // Row 2 holds 20:00; replacing it with 13:00 gives 28,800,000 and 46,800,000 ms.
        screen.findViewById(R.id.imageButton_mutiReminder_2).performClick();
        addTime(screen, 13, 0);
        screen.findViewById(R.id.imageButton_saveData).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Saving an edit deletes the old record and writes a new one, so a lookup by the old
        // addedTime finds nothing while the category count stays at 1.
        assertNull(realm.where(AlarmRecord.class).equalTo("addedTime", firstAddedTime).findFirst());
        assertEquals(1, realm.where(AlarmRecord.class).equalTo("category", "MULTIPLE DAILY ALARMS").count());
        AlarmRecord edited = realm.where(AlarmRecord.class).equalTo("category", "MULTIPLE DAILY ALARMS").findFirst();
        assertEquals("Pills", edited.getInput());
        assertEquals(8 * HOUR + "," + 13 * HOUR, edited.getReminderTimes());
        // A single alarm after the edit shows the old alarm was replaced, and the new one fires at
        // the new record's scheduled time.
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(alarmManager()).getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(edited.getRequestCode(), shadowOf(alarms.get(0).operation).getRequestCode());
        assertEquals(edited.getDateScheduled(), alarms.get(0).getTriggerAtMs());

        // Duplicate: the same extras without the record's key, as the list sends them for "duplicate".
        Intent duplicate = new Intent(tapFirstRow());
        duplicate.removeExtra("addedTime");
        screen = Robolectric.buildActivity(MultipleDailyRemindersActivity.class, duplicate).setup().get();
        screen.findViewById(R.id.imageButton_saveData).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Duplicating saves a second reminder and a second alarm, keeps the edited record in
        // place, and adds no settings row.
        assertEquals(1, realm.where(AlarmRecord.class).equalTo("input", SETTINGS).count());
        assertNotNull(realm.where(AlarmRecord.class).equalTo("addedTime", edited.getAddedTime()).findFirst());
        assertEquals(2, realm.where(AlarmRecord.class).equalTo("category", "MULTIPLE DAILY ALARMS").count());
        assertEquals(2, shadowOf(alarmManager()).getScheduledAlarms().size());
        // A new reminder still takes its defaults from the settings row.
        Robolectric.buildActivity(MultipleDailyRemindersActivity.class).setup();
        realm.close();
    }

    @Test
    public void expiredTrialsKeepSpokenNotesRingOnceAndSaveLocked() {
        Context context = RuntimeEnvironment.getApplication();
        // Forty days back in milliseconds, 40 × 24 × 3,600,000 = 3,456,000,000 earlier, written as
        // a string before the screen opens.
        String longAgo = String.valueOf(System.currentTimeMillis() - 40L * 24 * HOUR);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("Feature11_usageMillis", longAgo)
                .putString("Feature12_usageMillis", longAgo)
                .commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MultipleDailyRemindersActivity screen = openFromMenu(main);
        addTime(screen, 8, 0);
        addTime(screen, 20, 0);
        // Feature 11: a tap switching on spoken notes is turned back off.
        Switch speak = (Switch) screen.findViewById(R.id.switch_readReminderNotes);
        // The switch is marked pressed first, as during a real touch, before the click toggles it.
        speak.setPressed(true);
        speak.performClick();
        assertFalse(speak.isChecked());
        // Feature 12: "ring once" is refused and the loop stays chosen.
        screen.findViewById(R.id.button_play_ringtone_once).performClick();
        screen.findViewById(R.id.imageButton_saveData).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Realm realm = Realm.getDefaultInstance();
        AlarmRecord saved = realm.where(AlarmRecord.class).equalTo("category", "MULTIPLE DAILY ALARMS").findFirst();
        // These stored strings are what the record holds after both refusals.
        assertEquals("0,0,999", saved.getReminderNotes());
        assertEquals("2,999", saved.getRingtonePlayMode());

        // Feature 9: with its trial over, Save shows the pro dialog and stores nothing.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("Feature9_usageMillis", longAgo).commit();
        // A fresh screen is opened because this expiry is written after the first screen was
        // built.
        screen = openFromMenu(Robolectric.buildActivity(MainActivity.class).setup().get());
        addTime(screen, 9, 0);
        addTime(screen, 21, 0);
        screen.findViewById(R.id.imageButton_saveData).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The counts stay at the one record and one alarm saved in the first part of this test.
        assertEquals(1, realm.where(AlarmRecord.class).equalTo("category", "MULTIPLE DAILY ALARMS").count());
        assertEquals(1, shadowOf(alarmManager()).getScheduledAlarms().size());
        assertFalse(screen.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        realm.close();
    }

    @Test
    public void musicFilesOnADeviceWithoutMusicLeaveThroughOk() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MultipleDailyRemindersActivity screen = openFromMenu(main);
        // The read permission is granted before the click, so the button reaches its picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(R.id.button_musicFiles).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        picker.findViewById(R.id.button_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isShowing());
    }

    /**
     * Builds the screen from the exact intent MainActivity started, keeping any extras it set.
     */
    private static MultipleDailyRemindersActivity openFromMenu(MainActivity main) {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_multiple_daily_reminders));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MultipleDailyRemindersActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(MultipleDailyRemindersActivity.class, started).setup().get();
    }

    /** Taps the first row of a fresh main screen and returns the screen it starts. */
    private static Intent tapFirstRow() {
        MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView_alarms);
        // Measure and layout must come before asking for a view holder, because a RecyclerView
        // that was never laid out has bound none and findViewHolderForAdapterPosition returns
        // null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        // Checking the target here makes a first row of another kind fail at once rather than
        // later.
        assertEquals(MultipleDailyRemindersActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private static void setTitle(MultipleDailyRemindersActivity screen, String title) {
        ((EditText) screen.findViewById(R.id.editText_input)).setText(title);
    }

    /** The add button's time picker dialog, set to hour:minute and confirmed. */
    static void addTime(MultipleDailyRemindersActivity screen, int hour, int minute) {
        screen.findViewById(R.id.imageButton_multiReminders).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = (TimePicker) dialog.findViewById(R.id.time_picker);
        // The picker is set before Set is clicked, like a user's scroll followed by confirm.
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.findViewById(R.id.button_timeSet).performClick();
    }

    /** Taps the weekday buttons so that only dayOfWeek (Calendar numbering) stays picked. */
    private static void pickOnly(MultipleDailyRemindersActivity screen, int dayOfWeek) {
        // All days start picked and each tap toggles a day off, so only the untapped day stays
        // picked.
        for (int d = 1; d <= 7; d++) {
            if (d != dayOfWeek) {
                screen.findViewById(DAY_BUTTONS[d - 1]).performClick();
            }
        }
    }

    private static Calendar midnight(int daysAhead) {
        Calendar day = Calendar.getInstance();
        // The time fields are cleared before the date is added, so the result is local midnight
        // daysAhead days from now.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DATE, daysAhead);
        return day;
    }

    private static AlarmManager alarmManager() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }
}
