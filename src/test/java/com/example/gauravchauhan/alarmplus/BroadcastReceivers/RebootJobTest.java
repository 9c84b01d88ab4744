/*
 * Simulates a reboot: it creates three alarms through the UI, drops every AlarmManager
 * registration, moves each stored time back three hours, and then sends BOOT_COMPLETED. The checks
 * cover three outcomes. A one-shot alarm still in the future keeps its time and is registered
 * again. A past daily alarm moves one calendar day on and is registered. A past one-shot is
 * completed, flagged as missed, and left unregistered. Records and registrations are linked
 * through addedTime, which AlarmRegistrations matches against the addedAlarmTime extra.
 */
package com.example.gauravchauhan.alarmplus.BroadcastReceivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.example.gauravchauhan.alarmplus.Activity.AlarmTriggeredActivity;
import com.example.gauravchauhan.alarmplus.Activity.MainActivity;
import com.example.gauravchauhan.alarmplus.Activity.QuickAlarmActivity;
import com.example.gauravchauhan.alarmplus.dialogs.MonthParser;
import com.example.gauravchauhan.alarmplus.AlarmRegistrations;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import io.realm.Realm;

/**
 * After a reboot (BOOT_COMPLETED, delivered to the receiver the manifest declares)
 * the alarms made through the app are registered again. The app reads the host's wall clock, which
 * Robolectric does not move; the device being off for a while is played by moving every stored
 * alarm time back by that while, and by dropping AlarmManager's registrations as a reboot does.
 */
@RunWith(RobolectricTestRunner.class)
public class RebootJobTest {

    /**
     * Milliseconds in one hour; the three-hour shift is 10,800,000 ms.
     */
    private static final long HOUR = 3600000L;

    /**
     * Set at the start of the test and then used by the helpers that drive the menu.
     */
    private Application app;
    private MainActivity main;

    @Test
    public void bootRegistersPendingAlarmsMovesAPastDailyAlarmOnAndMarksAMissedOneShot() {
        app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Set 1440 minutes (24 h) ahead, this alarm is still about 21 h ahead after the shift; set
        // 10 minutes ahead, the next one ends up about 2 h 50 min in the past.
        long pending = makeQuickAlarm("Pending", 1440);
        long missed = makeQuickAlarm("Missed", 10);
        long daily = makeDailyAlarm("Daily");

        // The device is off for three hours.
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            // Cancelling the registrations plays the reboot's loss of registrations, so anything
            // present afterwards was registered by the boot handling.
            alarmManager.cancel(alarm.operation);
        }
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (long addedTime : new long[]{pending, missed, daily}) {
            // Each record is shifted in place inside the one transaction, so all three move
            // together.
            record(realm, addedTime).setDateScheduled(record(realm, addedTime).getDateScheduled() - 3 * HOUR);
        }
        realm.commitTransaction();
        // The shifted times are read back to serve as the expected values after the boot.
        long pendingTime = record(realm, pending).getDateScheduled();
        long dailyTime = record(realm, daily).getDateScheduled();

        // Robolectric delivers the broadcast to receivers declared in the manifest, and idling
        // runs any work they post.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        // The pending one-shot keeps its time and is registered again.
        assertEquals(pendingTime, record(realm, pending).getDateScheduled());
        assertEquals(0, record(realm, pending).getCompleted());
        assertEquals(pendingTime, AlarmRegistrations.only(pending).getTriggerAtMs());
        // The daily alarm whose time passed moves to the same time the next day.
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(dailyTime);
        next.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(next.getTimeInMillis(), record(realm, daily).getDateScheduled());
        assertEquals(0, record(realm, daily).getCompleted());
        assertEquals(next.getTimeInMillis(), AlarmRegistrations.only(daily).getTriggerAtMs());
        // It has no end date: its ringing screen (silent here) says no "Until", though the reboot registered the far-future end.
        Intent ring = shadowOf(AlarmRegistrations.only(daily).operation).getSavedIntent();
        assertEquals(AlarmTriggeredActivity.getMaxDateMillis(), ring.getLongExtra("untilADate_time", 0));
        AlarmTriggeredActivity screen = Robolectric.buildActivity(AlarmTriggeredActivity.class,
                new Intent(app, AlarmTriggeredActivity.class).putExtras(ring).putExtra("maxAlarmVolumeSwitch", false)).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.textView_untilADate).getVisibility());
        // The one-shot whose time passed is completed and marked missed, and nothing rings for it.
        assertEquals(1, record(realm, missed).getCompleted());
        assertEquals(1, record(realm, missed).getMissedAlarmFlag());
        assertTrue(AlarmRegistrations.of(missed).isEmpty());
        // Together with the two only() checks, a total of two shows that nothing else was
        // registered, such as a pre-alert.
        assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());
        realm.close();
    }

    /**
     * Runs the quick alarm screen as in QuickAlarmJobTest and returns the new record's addedTime
     * as the key used by the later checks.
     */
    private long makeQuickAlarm(String text, int minutes) {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_quick_alarm));
        Intent started = shadowOf(main).getNextStartedActivity();
        QuickAlarmActivity quick = Robolectric.buildActivity(QuickAlarmActivity.class, started).setup().get();
        ((EditText) quick.findViewById(R.id.editText_quick_alarm_input)).setText(text);
        ((NumberPicker) quick.findViewById(R.id.numberPicker_quick_alarm_minutes)).setValue(minutes);
        quick.findViewById(R.id.button_quick_alarm_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return addedTimeOf(text);
    }

    /**
     * The editor is found among the fragments as a MonthParser; if there are several, the loop
     * keeps the last one.
     */
    private long makeDailyAlarm(String text) {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_new_alarm));
        shadowOf(Looper.getMainLooper()).idle();
        MonthParser editor = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MonthParser) {
                editor = (MonthParser) fragment;
            }
        }
        assertNotNull(editor);
        ((EditText) editor.getDialog().findViewById(R.id.editText_editor_input)).setText(text);
        ((Spinner) editor.getDialog().findViewById(R.id.spinner_editor_repeat)).setSelection(1);
        editor.getDialog().findViewById(R.id.button_editor_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return addedTimeOf(text);
    }

    /**
     * A separate Realm is opened and closed here, and addedTime is read before close() because a
     * managed object cannot be read once its Realm is closed.
     */
    private static long addedTimeOf(String text) {
        Realm realm = Realm.getDefaultInstance();
        AlarmRecord alarm = realm.where(AlarmRecord.class).equalTo("input", text).findFirst();
        assertFalse(alarm == null);
        long addedTime = alarm.getAddedTime();
        realm.close();
        return addedTime;
    }

    private static AlarmRecord record(Realm realm, long addedTime) {
        // addedTime serves as the key of the record, the same value the registrations carry as
        // addedAlarmTime.
        return realm.where(AlarmRecord.class).equalTo("addedTime", addedTime).findFirst();
    }
}
