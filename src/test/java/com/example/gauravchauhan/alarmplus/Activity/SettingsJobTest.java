/*
 * Walks the settings screen as a user would, from the drawer row through the snooze seek bar, the
 * snooze switch and the nature-sound picker, and then checks that the choices land in the settings
 * row in Realm. It then reopens the screen, recreates it as a rotation would, and checks the same
 * values are shown again. Finally it saves a new alarm from the main menu's editor and checks that
 * both the record and its AlarmManager registration carry the chosen defaults. Every click that
 * may post work is followed by idling the main looper before anything is read.
 */
package com.example.gauravchauhan.alarmplus.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.example.gauravchauhan.alarmplus.DeviceMedia;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import io.realm.Realm;

/**
 * The settings screen (from the drawer) keeps the user's defaults in the settings row, and
 * a new alarm made in the editor takes them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    /**
     * The input value that marks the settings row among the AlarmRecord rows; MyApplicationTest
     * looks the row up by the same value.
     */
    private static final String SETTINGS = "!$&)@%*#^(SettingsRow";

    /**
     * Runs before each test, ahead of any activity start.
     */
    @Before
    public void ringtones() {
        DeviceMedia.install();
    }

    private static void idle() {
        // Drains the main looper's queue so that posted saves and dialog shows have happened.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlarmRecord settingsRow() {
        // Returns null when the row is missing, so the field reads that follow would throw.
        return Realm.getDefaultInstance().where(AlarmRecord.class).equalTo("input", SETTINGS).findFirst();
    }

    /** The drawer's first row, "Settings", as the user taps it. */
    static Intent tapDrawerSettings(MainActivity main) {
        RecyclerView drawer = (RecyclerView) main.findViewById(R.id.recyclerView_drawer);
        drawer.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The drawer click only records an intent; the helper checks its target and returns it so
        // the caller can build SettingsActivity with its extras.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void drag(SeekBar bar, int progress) {
        // setProgress does not call onStopTrackingTouch, so the listener is called by hand to run
        // whatever the screen does when a drag ends.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void snoozeAndSoundChosenInSettingsAreShownAgainAndBecomeTheNewAlarmsDefaults() {
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        Intent toSettings = tapDrawerSettings(main);

        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, toSettings).setup();
        SettingsActivity settings = controller.get();
        // Before any choice is made, the label shows the default tone.
        assertEquals("Tone 1", ((TextView) settings.findViewById(R.id.textView_selectedRingtone)).getText().toString());

        // snooze: 45 minutes (step 4), then switched off
        drag((SeekBar) settings.findViewById(R.id.seekBar_snooze), 4);
        ((Switch) settings.findViewById(R.id.switch_snooze)).performClick();

        // sound: the second nature sound, heard in the picker, then OK
        settings.findViewById(R.id.button_natureSounds).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = picker.getListView();
        // The item's text serves both as the raw resource name in the preview URI and as the value
        // expected in storage.
        String chosen = list.getAdapter().getItem(1).toString();
        // ShadowMediaPlayer accepts only data sources it has been told about, so the preview of
        // this URI is registered with a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(settings,
                Uri.parse("android.resource://" + settings.getPackageName() + "/raw/" + chosen)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        list.performItemClick(null, 1, list.getItemIdAtPosition(1));
        // Tapping the item selects the sound, and the positive button confirms it; the looper is
        // then idled before the row is read.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        AlarmRecord row = settingsRow();
        // The row stores the seek bar position 4, not the 45 minutes it stands for, and the switch
        // tap turned snooze off.
        assertEquals(4, row.getAlarmSnooze());
        assertFalse(row.isAlarmSnoozeSwitch());
        assertEquals(4, row.getSelectedRingtoneType());
        assertEquals(chosen, row.getSelectedRingtoneUri());

        // leave and reopen: the screen shows what was chosen; a rotation keeps it
        settings.onBackPressed();
        // The old instance is taken to destroyed first; the new one comes from a fresh drawer tap,
        // and recreate() replaces it as a configuration change does, which is why controller.get()
        // is read again.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(SettingsActivity.class, tapDrawerSettings(main)).setup();
        controller.recreate();
        settings = controller.get();
        assertEquals(4, ((SeekBar) settings.findViewById(R.id.seekBar_snooze)).getProgress());
        // Position 4 is shown as "45 min", the same mapping as the note above the drag.
        assertEquals("45 min", ((TextView) settings.findViewById(R.id.textView_snoozeSeekbar)).getText().toString());
        assertFalse(((Switch) settings.findViewById(R.id.switch_snooze)).isChecked());
        assertEquals(chosen, ((TextView) settings.findViewById(R.id.textView_selectedRingtone)).getText().toString());
        // the picker opens on the stored sound, so OK alone keeps it
        settings.findViewById(R.id.button_natureSounds).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(chosen, settingsRow().getSelectedRingtoneUri());
        settings.onBackPressed();
        controller.pause().stop().destroy();

        // a new alarm from the main menu takes the defaults, in its record and its registration
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_new_alarm));
        // Idling lets the editor dialog show before it is taken as the latest dialog.
        idle();
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.editText_editor_input)).setText("Dentist");
        editor.findViewById(R.id.button_editor_save).performClick();
        idle();

        // The editor filled in only the text, so any snooze or sound value on the record can have
        // come only from the settings defaults.
        AlarmRecord alarm = Realm.getDefaultInstance().where(AlarmRecord.class).equalTo("input", "Dentist").findFirst();
        assertNotNull(alarm);
        assertEquals(4, alarm.getAlarmSnooze());
        assertFalse(alarm.isAlarmSnoozeSwitch());
        assertEquals(4, alarm.getSelectedRingtoneType());
        assertEquals(chosen, alarm.getSelectedRingtoneUri());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        // The flag makes the test fail if no registration matched, since the asserts inside the
        // loop would otherwise never run.
        boolean registered = false;
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms.getScheduledAlarms()) {
            Intent fired = shadowOf(scheduled.operation).getSavedIntent();
            // (its pre-alert, half an hour ahead, is registered under the same alarm)
            if (fired.getLongExtra("addedAlarmTime", 0) == alarm.getAddedTime() && !fired.getBooleanExtra("preAlertAlarmSwitch", false)) {
                registered = true;
                // The trigger time must equal the stored schedule, and the extras must carry the
                // snooze position and the sound name that will ring.
                assertEquals(alarm.getDateScheduled(), scheduled.triggerAtTime);
                assertEquals(4, fired.getIntExtra("alarmSnooze", -1));
                assertEquals(chosen, fired.getStringExtra("selectedRingtoneUri"));
            }
        }
        assertTrue(registered);
    }
}
