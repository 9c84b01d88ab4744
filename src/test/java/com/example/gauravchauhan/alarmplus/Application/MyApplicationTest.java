/*
 * Checks that starting the app creates the settings row and the sort-filter row in Realm with
 * their starting values. It then edits both rows in a transaction and runs
 * MyApplication.onCreate() a second time. After that there must still be one row of each, the
 * settings edit must survive, and the sort-filter row keeps only its two sort values while its
 * other edited fields go back to their starting values.
 */
package com.example.gauravchauhan.alarmplus.Application;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;

import com.example.gauravchauhan.alarmplus.Activity.MainActivity;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    /**
     * Input values that pick out the two special rows among the AlarmRecord rows.
     */
    private static final String SETTINGS = "!$&)@%*#^(SettingsRow";
    private static final String SORT_FILTER = "!$&)@%*#^(sortFilterRow";

    @Test
    public void startMakesBothRowsAndASecondStartKeepsThemAndResetsTheSortFilterPositions() {
        // Robolectric has already created the application before the activity, so the rows exist
        // once this returns.
        Robolectric.buildActivity(MainActivity.class).setup();
        Realm realm = Realm.getDefaultInstance();
        AlarmRecord settings = realm.where(AlarmRecord.class).equalTo("input", SETTINGS).findFirst();
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        assertEquals(0L, settings.getAddedTime());
        assertEquals(1, settings.getCompleted());
        // The expected volume is read from the same AudioManager, so the check holds whatever
        // stream maximum the environment reports: one below it.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM) - 1, settings.getMaxAlarmVolume());
        assertEquals(4, settings.getUnattendedAlarmsAutoSnoozeLevel());
        assertEquals(999, settings.getOriginalDayOfMonth());
        assertEquals("2,999", settings.getRingtonePlayMode());
        assertEquals("0,0,999", settings.getReminderNotes());
        assertEquals("1,0", settings.getReminderTimes());
        assertEquals(3, settings.getSilentModeSnoozeAfter());
        assertEquals(1, settings.getSilentModeRingAgainAfter());

        AlarmRecord sortFilter = realm.where(AlarmRecord.class).equalTo("input", SORT_FILTER).findFirst();
        assertEquals(1L, sortFilter.getAddedTime());
        assertEquals(4, sortFilter.getCompleted());
        assertEquals(8, sortFilter.getRequestCode());
        assertEquals(11, sortFilter.getSecondaryRequestCode());
        assertEquals(17, sortFilter.getSelectedRingtoneType());
        assertEquals(15, sortFilter.getMaxAlarmVolume());
        assertEquals("From", sortFilter.getAlarmTitle());
        assertEquals("To", sortFilter.getDaysOfWeek());
        assertEquals(4, sortFilter.getFirstSortValue());

        // Realm allows writes only inside a transaction; these values are the ones the second
        // start must either keep or undo.
        realm.beginTransaction();
        settings.setAlarmSnooze(7);
        sortFilter.setFirstSortValue(6);
        sortFilter.setSecondSortValue(2);
        sortFilter.setRequestCode(3);
        sortFilter.setMaxAlarmVolume(9);
        sortFilter.setAlarmTitle("x");
        realm.commitTransaction();

        ((MyApplication) RuntimeEnvironment.getApplication()).onCreate();

        // A count of one for each row shows that the second onCreate() found the existing rows
        // instead of adding copies.
        assertEquals(1, realm.where(AlarmRecord.class).equalTo("input", SETTINGS).count());
        assertEquals(1, realm.where(AlarmRecord.class).equalTo("input", SORT_FILTER).count());
        // The snooze of 7 set in the transaction survives, so the settings row is left untouched.
        assertEquals(7, realm.where(AlarmRecord.class).equalTo("input", SETTINGS).findFirst().getAlarmSnooze());
        sortFilter = realm.where(AlarmRecord.class).equalTo("input", SORT_FILTER).findFirst();
        // The first and second sort values become the sort key and the category filter; the other
        // positions go back to 8, 11, 17 and 15.
        assertEquals(6, sortFilter.getCompleted());
        assertEquals(8, sortFilter.getRequestCode());
        assertEquals(11, sortFilter.getSecondaryRequestCode());
        assertEquals(17, sortFilter.getSelectedRingtoneType());
        // The second sort value of 2 shows up as the criticality level.
        assertEquals(2, sortFilter.getCriticalityLevel());
        assertEquals(15, sortFilter.getMaxAlarmVolume());
        // The title that was set to "x" is also restored to "From".
        assertEquals("From", sortFilter.getAlarmTitle());
        realm.close();
    }
}
