/*
 * Finds the AlarmManager registrations that belong to one alarm by comparing each scheduled
 * PendingIntent's saved intent with the alarm's addedAlarmTime extra. of collects every match from
 * the shadow AlarmManager of the Robolectric application, and only calls it and asserts that
 * exactly one registration was found.
 */
package com.example.gauravchauhan.alarmplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The AlarmManager registrations of one alarm, found by the addedAlarmTime extra that
 * AlarmScheduler puts on each of them (the alarm itself and its pre-alert).
 */
public final class AlarmRegistrations {

    /**
     * Only the static helpers are meant to be used, so no instance is made.
     */
    private AlarmRegistrations() {
    }

    public static List<ShadowAlarmManager.ScheduledAlarm> of(long addedTime) {
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<>();
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            // Because the default is 0L, a registration without the extra is counted as a match
            // when addedTime is 0.
            if (shadowOf(alarm.operation).getSavedIntent().getLongExtra("addedAlarmTime", 0L) == addedTime) {
                found.add(alarm);
            }
        }
        return found;
    }

    public static ShadowAlarmManager.ScheduledAlarm only(long addedTime) {
        List<ShadowAlarmManager.ScheduledAlarm> found = of(addedTime);
        // Fails with the found count when there are zero registrations or more than one, for
        // example 2 when a pre-alert shares the key.
        assertEquals(1, found.size());
        return found.get(0);
    }
}
