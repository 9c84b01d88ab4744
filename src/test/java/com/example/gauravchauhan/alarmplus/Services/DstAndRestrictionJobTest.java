/*
 * Drives the app through its own screens under Robolectric and then runs, by hand, the services
 * those screens start. newAlarm saves a one-shot alarm through the menu editor and reads it back
 * from Realm by its input. openSettings clears the started-service queue and then opens
 * SettingsActivity from the drawer. As a result, startedService sees only the services that the
 * settings screen starts. registrations filters AlarmManager's entries down to the main
 * registration of one alarm, and the assertions compare each step's stored record and
 * registration.
 */
package com.example.gauravchauhan.alarmplus.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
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

import com.example.gauravchauhan.alarmplus.Activity.MainActivity;
import com.example.gauravchauhan.alarmplus.Activity.SettingsActivity;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;

/**
 * The settings' DST card shifts the upcoming alarms through DSTChangesService, and
 * a trial found over in the settings makes FeaturesRestrictionService put the free defaults back on
 * the upcoming alarms and the settings row, once.
 */
@RunWith(RobolectricTestRunner.class)
public class DstAndRestrictionJobTest {

    /**
     * Input value of the Realm record that holds the settings row; the tests find that row by this
     * input, as they find alarms by theirs.
     */
    private static final String SETTINGS = "!$&)@%*#^(SettingsRow";

    private Application app;
    private MainActivity main;

    @Before
    public void start() {
        DeviceMedia.install();
        app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Drains the main looper, so work posted by a click finishes before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A one-shot alarm made in the editor from the main menu (at the next full hour). */
    private AlarmRecord newAlarm(String input) {
        // The menu item opens the editor as a dialog; the idle lets it show before getLatestDialog
        // picks it up.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_new_alarm));
        idle();
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.editText_editor_input)).setText(input);
        editor.findViewById(R.id.button_editor_save).performClick();
        idle();
        // Looks the saved alarm up by its text; each test uses distinct texts, so findFirst is
        // unambiguous.
        return record(input);
    }

    private static AlarmRecord record(String input) {
        return Realm.getDefaultInstance().where(AlarmRecord.class).equalTo("input", input).findFirst();
    }

    /** The settings screen, opened as the drawer's "Settings" row opens it. */
    private ActivityController<SettingsActivity> openSettings() {
        RecyclerView drawer = (RecyclerView) main.findViewById(R.id.recyclerView_drawer);
        // Adapter position 0 of the drawer is taken as the Settings row; the view holder is null
        // if the drawer is not laid out, which would fail here.
        drawer.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clearing here means any service queued from now on was started by opening or using the
        // settings screen, for example the restriction pass.
        shadowOf(app).clearStartedServices();
        // The drawer click only queues the activity intent; building from that intent and calling
        // setup runs create, start and resume.
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static void close(ActivityController<SettingsActivity> controller) {
        // Back is pressed before teardown because leaving the screen is what writes its values
        // back to the settings row.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
    }

    /** The next service the app started, if it is of that class; null when none was started. */
    private Intent startedService(Class<?> service) {
        // getNextStartedService removes the intent from the queue, so successive calls walk
        // through the services in start order.
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent != null) {
            // A different service at the head of the queue fails the test here instead of being
            // read as the wanted one.
            assertEquals(service.getName(), intent.getComponent().getClassName());
        }
        return intent;
    }

    /** The main (not pre-alert) registrations of the alarm with that addedTime. */
    private List<ShadowAlarmManager.ScheduledAlarm> registrations(long addedTime) {
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent fired = shadowOf(scheduled.operation).getSavedIntent();
            // The default of true for preAlertAlarmSwitch means an intent without that extra
            // counts as a pre-alert and is left out.
            if (fired.getLongExtra("addedAlarmTime", 0) == addedTime && !fired.getBooleanExtra("preAlertAlarmSwitch", true)) {
                found.add(scheduled);
            }
        }
        return found;
    }

    private void stampFirstUseLongAgo(String key) {
        // Stores the feature's first-use time as a string of millis 40 days before now, which the
        // tests rely on as an expired trial; commit writes it before the next screen reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(key, String.valueOf(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(40))).commit();
    }

    @Test
    public void dstCardShiftsTheUpcomingAlarmByOneHourAndBackAndItsRegistrationFollows() {
        AlarmRecord alarm = newAlarm("Train");
        long addedTime = alarm.getAddedTime();
        long time = alarm.getDateScheduled();
        // Before any DST change, the main registration fires exactly at the stored time.
        assertEquals(time, registrations(addedTime).get(0).triggerAtTime);

        ActivityController<SettingsActivity> settings = openSettings();
        // the offset is chosen while DST is off: stored, nothing shifted yet
        SeekBar bar = (SeekBar) settings.get().findViewById(R.id.seekBar_DST);
        // Progress 3 is what the label below shows as "1 hour".
        bar.setProgress(3);
        // setProgress does not call onStopTrackingTouch, so the release of the thumb is sent to
        // the listener by hand.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("1 hour", ((TextView) settings.get().findViewById(R.id.textView_DSTSeekbar)).getText().toString());
        // With DST still off, choosing an offset only stores it and starts no service.
        assertNull(startedService(DSTChangesService.class));

        Switch dst = (Switch) settings.get().findViewById(R.id.switch_DST);
        dst.performClick();
        // Turning DST on queues DSTChangesService with DSTOnFlag 0; the default of -1 makes a
        // missing extra fail the check.
        Intent on = startedService(DSTChangesService.class);
        assertEquals(0, on.getIntExtra("DSTOnFlag", -1));
        // The service is created and given one start command (flags 0, startId 1), as the system
        // would start it.
        Robolectric.buildService(DSTChangesService.class, on).create().startCommand(0, 1);
        // One hour later than before: an alarm stored at 10:00 is now expected at 11:00.
        long shifted = time + TimeUnit.HOURS.toMillis(1);
        assertEquals(shifted, record("Train").getDateScheduled());
        List<ShadowAlarmManager.ScheduledAlarm> registered = registrations(addedTime);
        // A single registration shows that the old one was replaced, not left beside the shifted
        // one.
        assertEquals(1, registered.size());
        assertEquals(shifted, registered.get(0).triggerAtTime);

        dst.performClick();
        Intent off = startedService(DSTChangesService.class);
        // Turning DST off queues the same service with DSTOnFlag 1, which shifts the alarm back to
        // the time it had first.
        assertEquals(1, off.getIntExtra("DSTOnFlag", -1));
        Robolectric.buildService(DSTChangesService.class, off).create().startCommand(0, 2);
        assertEquals(time, record("Train").getDateScheduled());
        registered = registrations(addedTime);
        assertEquals(1, registered.size());
        assertEquals(time, registered.get(0).triggerAtTime);
        close(settings);

        Realm realm = Realm.getDefaultInstance();
        AlarmRecord row = realm.where(AlarmRecord.class).equalTo("input", SETTINGS).findFirst();
        // The settings row keeps the chosen offset, 3, and DST off, as the screen was left.
        assertEquals(3, row.getDstOffset());
        assertFalse(row.isDstEnabled());
        // a DST pass is no crescendo restriction pass
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("CrescendoDatabaseUpdateStaus", false));
    }

    @Test
    public void crescendoTrialOverTurnsCrescendoOffOnUpcomingAlarmsAndTheSettingsRowOnce() {
        // A new alarm starts with crescendo on; the restriction pass is expected to turn it off.
        AlarmRecord alarm = newAlarm("Gym");
        assertTrue(alarm.isAlarmVolumeCrescendoSwitch());
        stampFirstUseLongAgo("Feature3_usageMillis");

        ActivityController<SettingsActivity> settings = openSettings();
        // With the trial of feature 3 over, the screen already shows crescendo off when it opens.
        assertFalse(((Switch) settings.get().findViewById(R.id.switch_volumeCrescendo)).isChecked());
        // Opening the settings starts the restriction pass; both other feature flags false means
        // the pass covers crescendo only.
        Intent restriction = startedService(FeaturesRestrictionService.class);
        assertNotNull(restriction);
        assertFalse(restriction.getBooleanExtra("read_reminder_notes", false));
        assertFalse(restriction.getBooleanExtra("min_disturb_options", false));
        Robolectric.buildService(FeaturesRestrictionService.class, restriction).create().startCommand(0, 1);

        assertFalse(record("Gym").isAlarmVolumeCrescendoSwitch());
        // The pass turns crescendo off on the settings row as well as on the upcoming alarm.
        assertFalse(record(SETTINGS).isAlarmVolumeCrescendoSwitch());
        List<ShadowAlarmManager.ScheduledAlarm> registered = registrations(alarm.getAddedTime());
        assertEquals(1, registered.size());
        // The re-registered intent carries crescendo off; the default of true makes a missing
        // extra fail.
        assertFalse(shadowOf(registered.get(0).operation).getSavedIntent().getBooleanExtra("alarmVolumeCrescendoSwitch", true));
        close(settings);

        // once: the next opening starts no second pass
        close(openSettings());
        // No service is queued on the second opening, so the pass runs only once.
        assertNull(startedService(FeaturesRestrictionService.class));
    }

    @Test
    public void minimumDisturbanceTrialOverAtATapPutsLoopBackOnAlarmsAndSettingsOnce() {
        // during the trial: custom duration chosen and taken by a new alarm
        ActivityController<SettingsActivity> settings = openSettings();
        // Choosing the custom duration during the trial; on close the settings row stores "1,3"
        // and a new alarm takes it.
        settings.get().findViewById(R.id.button_play_ringtone_custom_duration).performClick();
        close(settings);
        assertEquals("1,3", record(SETTINGS).getRingtonePlayMode());
        AlarmRecord alarm = newAlarm("Nap");
        assertEquals("1,3", alarm.getRingtonePlayMode());

        // Ends the trial of feature 12 by backdating its first use.
        stampFirstUseLongAgo("Feature12_usageMillis");
        settings = openSettings();
        // For this feature, opening the screen alone starts no pass; the tap below does.
        assertNull(startedService(FeaturesRestrictionService.class));
        // Tapping the free option shows a dialog and queues the restriction pass with
        // min_disturb_options set.
        settings.get().findViewById(R.id.button_play_ringtone_once).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Intent restriction = startedService(FeaturesRestrictionService.class);
        assertTrue(restriction.getBooleanExtra("min_disturb_options", false));
        Robolectric.buildService(FeaturesRestrictionService.class, restriction).create().startCommand(0, 1);
        // The pass puts "2,999" on the alarm in place of its "1,3".
        assertEquals("2,999", record("Nap").getRingtonePlayMode());
        // leaving the screen writes back loop, not the custom duration it opened with
        close(settings);
        assertEquals("2,999", record(SETTINGS).getRingtonePlayMode());
        // This pass leaves crescendo alone; the alarm still has it on.
        assertTrue(record("Nap").isAlarmVolumeCrescendoSwitch());

        settings = openSettings();
        settings.get().findViewById(R.id.button_play_ringtone_custom_duration).performClick();
        // After the pass, tapping custom duration again starts no second pass.
        assertNull(startedService(FeaturesRestrictionService.class));
        close(settings);
    }
}
