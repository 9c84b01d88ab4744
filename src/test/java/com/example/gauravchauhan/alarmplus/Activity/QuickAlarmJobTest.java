/*
 * Drives a quick alarm through the real screens under Robolectric, first creating it and then
 * editing it, and checks the Realm record and the shadow AlarmManager after each step. The flow
 * is: a menu item, then the started intent is captured, then QuickAlarmActivity is built from that
 * intent, then save is clicked and the main looper is idled, then the record is queried by
 * category "QUICK ALARM" and its time is compared with the single scheduled registration. The edit
 * goes through the list row's click, whose intent must carry the record's extras back into the
 * same screen.
 */
package com.example.gauravchauhan.alarmplus.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import java.util.List;

import io.realm.Realm;

/**
 * A quick alarm made from MainActivity's menu, then edited from its row in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickAlarmJobTest {

    /**
     * Milliseconds in one minute, so 30 * MINUTE is 1,800,000 ms added to the wall clock.
     */
    private static final long MINUTE = 60000L;

    @Test
    public void quickAlarmFromTheMenuThenEditedFromItsRowLeavesOneAlarmAtTheNewTime() {
        // setup() runs create, start and resume, so the menu handler and the views are ready
        // before the menu item is fed in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_quick_alarm));
        // Robolectric records started activities instead of launching them, and this call takes
        // the intent that the menu item sent.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(QuickAlarmActivity.class.getName(), started.getComponent().getClassName());

        // Building the activity from the captured intent gives it exactly the extras the app
        // itself supplied.
        QuickAlarmActivity quick = Robolectric.buildActivity(QuickAlarmActivity.class, started).setup().get();
        ((EditText) quick.findViewById(R.id.editText_quick_alarm_input)).setText("Tea");
        ((NumberPicker) quick.findViewById(R.id.numberPicker_quick_alarm_minutes)).setValue(30);
        // The app reads the wall clock, so the saved time is checked against the time around the tap.
        long before = System.currentTimeMillis();
        // The timestamps read just before and after the click bound whatever time the app read
        // inside it, giving the window [before + 30 min, after + 30 min].
        quick.findViewById(R.id.button_quick_alarm_save).performClick();
        long after = System.currentTimeMillis();
        // Runs work posted to the main looper, so anything the save deferred has finished before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(quick.isFinishing());

        Realm realm = Realm.getDefaultInstance();
        // findFirst gives null when nothing matches, which the next assert turns into a failure
        // that the save made no record.
        AlarmRecord alarm = realm.where(AlarmRecord.class).equalTo("category", "QUICK ALARM").findFirst();
        assertNotNull(alarm);
        assertEquals("Tea", alarm.getInput());
        assertBetween(before + 30 * MINUTE, alarm.getDateScheduled(), after + 30 * MINUTE);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(alarmManager()).getScheduledAlarms();
        // Exactly one registration shows that the quick alarm registers only itself.
        assertEquals(1, alarms.size());
        assertEquals(alarm.getDateScheduled(), alarms.get(0).getTriggerAtMs());
        // Kept to check the row's DateScheduled extra, since the alarm variable is reassigned
        // later.
        long firstTime = alarm.getDateScheduled();

        // Its row in the list opens the quick alarm screen with the record's three extras.
        MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A RecyclerView creates view holders only after measure and layout, so without these
        // calls the lookup at position 0 finds nothing.
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView_alarms);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(QuickAlarmActivity.class.getName(), edit.getComponent().getClassName());
        // The 0L defaults mean that a missing extra fails these checks unless the stored value is
        // itself 0.
        assertEquals(alarm.getAddedTime(), edit.getLongExtra("TimeAdded", 0L));
        assertEquals(firstTime, edit.getLongExtra("DateScheduled", 0L));
        assertEquals("Tea", edit.getStringExtra("Input"));

        // The edit intent from the row is replayed, so the screen sees what the list sends.
        quick = Robolectric.buildActivity(QuickAlarmActivity.class, edit).setup().get();
        NumberPicker minutes = (NumberPicker) quick.findViewById(R.id.numberPicker_quick_alarm_minutes);
        // The screen opens on the minutes still left, rounded up.
        assertEquals(30, minutes.getValue());
        assertEquals("Tea", ((EditText) quick.findViewById(R.id.editText_quick_alarm_input)).getText().toString());
        // Moving from 30 to 45 minutes must replace the stored time, measured from the new tap
        // rather than from the first one.
        minutes.setValue(45);
        before = System.currentTimeMillis();
        quick.findViewById(R.id.button_quick_alarm_save).performClick();
        after = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idle();

        // A count of 1 shows that the edit updated the existing record rather than adding a second
        // one.
        assertEquals(1, realm.where(AlarmRecord.class).equalTo("category", "QUICK ALARM").count());
        alarm = realm.where(AlarmRecord.class).equalTo("category", "QUICK ALARM").findFirst();
        assertBetween(before + 45 * MINUTE, alarm.getDateScheduled(), after + 45 * MINUTE);
        alarms = shadowOf(alarmManager()).getScheduledAlarms();
        // One registration left means the first trigger was replaced, not kept alongside the new
        // one.
        assertEquals(1, alarms.size());
        assertEquals(alarm.getDateScheduled(), alarms.get(0).getTriggerAtMs());
        // Matching the PendingIntent's request code to the record's ties the registration to this
        // record.
        assertEquals(alarm.getRequestCode(), shadowOf(alarms.get(0).operation).getRequestCode());
        realm.close();
    }

    /**
     * Inclusive on both ends, and the failure message prints the value and the range.
     */
    private static void assertBetween(long low, long value, long high) {
        assertTrue(value + " not in [" + low + ", " + high + "]", low <= value && value <= high);
    }

    /**
     * Taken from the Robolectric application so that shadowOf returns the same shadow the app
     * scheduled on.
     */
    private static AlarmManager alarmManager() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }
}
