/*
 * Drives the go-to-sleep screen, its settings page and the sunrise demo through Robolectric. Each
 * is opened from MainActivity's menu, and the tests then check the saved 'GOTO SLEEP' Realm row,
 * the alarm-stream volume and the MediaPlayer read from the activity's mediaPlayer field. Timed
 * behaviour is checked by advancing the main looper's clock, with targets measured from an
 * elapsedRealtime reading taken just before START. setUp must register long-lasting looping sounds
 * before any test plays them. The helpers share no state of their own beyond Realm's default
 * instance and the application's audio service.
 */
package com.example.gauravchauhan.alarmplus.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.View;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSeekBar;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import io.realm.Realm;

/**
 * The go-to-sleep session (FrontScreen_nightMode and its settings page
 * SessionScreen_nightMode) and the sunrise alarm demo (DemoSunriseActivity), both from
 * MainActivity's menu. The session timers and the volume ramp run on the main looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
public class GoToSleepJobTest {

    /**
     * Three hours in milliseconds, 3 × 3,600,000 = 10,800,000; this is far past the ten minutes
     * the longest test idles, so a looped sound never reaches its end while the clock is advanced.
     */
    private static final long HOURS = 3 * 3600000L;

    @Before
    public void setUp() {
        DeviceMedia.install();
        // The sounds START plays loop; a short media length makes the looper never go idle.
        for (String name : new String[]{"sea_waves", "crickets", "birds_in_the_forest"}) {
            // MediaInfo takes the duration and the preparation delay, so each sound lasts three
            // hours and is prepared at once; the int cast holds because 10,800,000 fits in an int.
            ShadowMediaPlayer.addMediaInfo(raw(name), new ShadowMediaPlayer.MediaInfo((int) HOURS, 0));
        }
    }

    @Test
    public void aTwoMinuteSessionWithFadeAtOneMinuteLowersTheVolumeThenStopsAndPutsTheAlarmVolumeBack() {
        FrontScreen_nightMode screen = openSleepScreen();

        // The nature-sound picker: OK without a tap saves the row shown checked.
        screen.findViewById(R.id.button_natureSounds).performClick();
        idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView rows = picker.getListView();
        // The row shown checked is read before OK, so the comparison holds whichever sound is the
        // default.
        String checked = rows.getAdapter().getItem(rows.getCheckedItemPosition()).toString();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(checked, goToSleepRow().getSelectedRingtoneUri());
        assertEquals(checked, text(screen, R.id.textView_selectedRingtone));

        // Again: tap sea_waves (a preview plays), OK saves it.
        screen.findViewById(R.id.button_natureSounds).performClick();
        idle();
        picker = (AlertDialog) ShadowDialog.getLatestDialog();
        rows = picker.getListView();
        int seaWaves = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if ("sea_waves".equals(rows.getAdapter().getItem(i).toString())) seaWaves = i;
        }
        // A click with a null view at the found position is what the list's item listener receives
        // for a tap, and it starts the preview.
        rows.performItemClick(null, seaWaves, seaWaves);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("sea_waves", text(screen, R.id.textView_selectedRingtone));

        // Bar positions are one below what the screen shows: position 2 is level 3, position 1 is
        // 2 minutes and position 0 is a fade starting at 1 minute, as the text assertions below
        // confirm.
        drag(screen, R.id.seekBar_volume, 2);          // level 3
        drag(screen, R.id.seekBar_sessionDuration, 1); // 2 minutes
        drag(screen, R.id.seekBar_vol_fade_out, 0);    // the fade starts 1 minute in
        assertEquals("2 min", text(screen, R.id.textView_seekBar_sessionDuration));
        assertEquals("Session duration :  2 minutes", text(screen, R.id.textView_seesion_length));
        assertEquals("Volume fade-out :  1 minute", text(screen, R.id.textView_vol_fade_out_length));
        // The row stores bar positions, not minutes: the session bar's 1 sits in
        // consecutiveAlarmFlag, as 44 does for 45 minutes in the settings test, while the maximum
        // volume stored is 3, the level shown.
        AlarmRecord row = goToSleepRow();
        assertEquals(4, row.getSelectedRingtoneType());
        assertEquals("sea_waves", row.getSelectedRingtoneUri());
        assertEquals(3, row.getMaxAlarmVolume());
        assertEquals(1, row.getConsecutiveAlarmFlag());
        assertEquals(0, row.getConsecutiveAlarmId());

        AudioManager audio = audio();
        // The alarm stream is set to 6 first, so the end of the session can be seen restoring 6
        // rather than leaving the session's level 3.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 6, 0);
        // All timed checks below are offsets from this clock reading taken just before START.
        long start = SystemClock.elapsedRealtime();
        screen.findViewById(R.id.imageButton_start_night_sleep_session).performClick();
        idle();
        MediaPlayer player = player(screen);
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals(raw("sea_waves"), shadowOf(player).getDataSource());
        assertEquals(3, alarmVolume());

        // The fade starts at 1:00 and takes the volume down one step every 15 s (60 s / (3 + 1)).
        idleUntil(start + 55000);
        assertEquals(3, alarmVolume());
        // Steps land 75, 90 and 105 s after start (3 → 2 → 1 → 0), so 80 s is just past the first
        // step and 110 s is past the third, while the sound keeps playing.
        idleUntil(start + 80000);
        assertEquals(2, alarmVolume());
        assertTrue(player.isPlaying());
        idleUntil(start + 110000);
        assertEquals(0, alarmVolume());
        assertTrue(player.isPlaying());
        // No activity has been started yet, so the session does not end early.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // At 2:00 the session ends: the sound stops, the alarm volume is put back and the screen
        // starts afresh.
        idleUntil(start + 125000);
        // At 125 s the 2:00 end has passed; END means the player was released, not only paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(6, alarmVolume());
        assertTrue(screen.isFinishing());
        assertEquals(FrontScreen_nightMode.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stopMidFadeStopsTheSoundAndTheTimersAndTheFreshScreenKeepsTheSettings() {
        FrontScreen_nightMode screen = openSleepScreen();
        // First open: one 'GOTO SLEEP' row with the defaults (crickets, 30 minutes, fade at 15).
        assertEquals(1, goToSleepRows().size());
        assertEquals("crickets", goToSleepRow().getSelectedRingtoneUri());
        assertEquals("crickets", text(screen, R.id.textView_selectedRingtone));
        assertEquals("Session duration :  30 minutes", text(screen, R.id.textView_seesion_length));
        assertEquals("Volume fade-out :  15 minutes", text(screen, R.id.textView_vol_fade_out_length));

        drag(screen, R.id.seekBar_volume, 4);          // level 5: a step every 10 s
        drag(screen, R.id.seekBar_sessionDuration, 1);
        drag(screen, R.id.seekBar_vol_fade_out, 0);
        audio().setStreamVolume(AudioManager.STREAM_ALARM, 2, 0);
        long start = SystemClock.elapsedRealtime();
        screen.findViewById(R.id.imageButton_start_night_sleep_session).performClick();
        idle();
        MediaPlayer player = player(screen);
        assertEquals(raw("crickets"), shadowOf(player).getDataSource());
        // At 85 s the fade, which starts at 60 s and steps every 10 s at level 5 (60 / (5 + 1)),
        // has stepped at 70 and 80 s: 5 → 4 → 3.
        idleUntil(start + 85000);
        assertEquals(3, alarmVolume());

        // STOP: the sound stops, the alarm volume is put back, and the screen restarts once.
        screen.findViewById(R.id.imageButton_start_night_sleep_session).performClick();
        idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(2, alarmVolume());
        assertTrue(screen.isFinishing());
        // Exactly one restart is taken here; the null check after idling proves that no second
        // restart was queued.
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(FrontScreen_nightMode.class.getName(), restart.getComponent().getClassName());

        // Nothing of the stopped session goes on: no volume step, no end of session, no reopening.
        idleUntil(start + 10 * 60000);
        assertEquals(2, alarmVolume());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The screen is rebuilt from the restart intent to show that the settings survived in the
        // same single row rather than in a new one.
        FrontScreen_nightMode fresh = Robolectric.buildActivity(FrontScreen_nightMode.class, restart).setup().get();
        assertEquals(1, goToSleepRows().size());
        assertEquals("Session duration :  2 minutes", text(fresh, R.id.textView_seesion_length));
        assertEquals(4, ((SeekBar) fresh.findViewById(R.id.seekBar_volume)).getProgress());
        assertEquals("5", text(fresh, R.id.textView_volumeSeekbar));
    }

    @Test
    public void theSettingsPageSavesTheSessionLengthAndTheScreenShowsItOnReturn() {
        FrontScreen_nightMode screen = openSleepScreen();
        // The edit button starts the settings page for a result; its intent is reused both to
        // build the page and to deliver the result back.
        screen.findViewById(R.id.imageButton_edit_night_sleep_settings).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SessionScreen_nightMode.class.getName(), edit.intent.getComponent().getClassName());

        SessionScreen_nightMode settings = Robolectric.buildActivity(SessionScreen_nightMode.class, edit.intent).setup().get();
        SeekBar length = (SeekBar) settings.findViewById(R.id.seekBar_session_screen_duration);
        // The default of 30 minutes sits at position 29, just as 44 shows as 45 min.
        assertEquals(29, length.getProgress());
        length.setProgress(44);
        assertEquals("45 min", text(settings, R.id.textView_session_screen_duration));
        ((Switch) settings.findViewById(R.id.switch_session_screen_fade_out)).setChecked(false);
        settings.findViewById(R.id.button_session_screen_save).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // The session length is stored as bar position 44, not 45, and the fade switch turned off
        // is saved with it.
        assertEquals(44, goToSleepRow().getConsecutiveAlarmFlag());
        assertFalse(goToSleepRow().isFadeOutEnabled());

        // Delivering RESULT_OK through the shadow runs the screen's result handling, which must
        // reread the row for the labels below to change.
        shadowOf(screen).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertEquals("Session duration :  45 minutes", text(screen, R.id.textView_seesion_length));
        assertEquals("Volume fade-out : OFF", text(screen, R.id.textView_vol_fade_out_length));
        assertEquals("45 min", text(screen, R.id.textView_seekBar_sessionDuration));
        assertFalse(((Switch) screen.findViewById(R.id.switch_vol_fade_out)).isChecked());
    }

    @Test
    public void theSunriseDemoReachesTheBirdsSoundWithItsRampAndExitEndsIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_sunrise_demo));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(DemoSunriseActivity.class.getName(), started.getComponent().getClassName());
        // This is set before the demo is built, so 2 is the level the demo restores on exit, well
        // below the maximum the ramp reaches.
        audio().setStreamVolume(AudioManager.STREAM_ALARM, 2, 0);

        DemoSunriseActivity demo = Robolectric.buildActivity(DemoSunriseActivity.class, started).setup().get();
        assertEquals("EXIT", text(demo, R.id.buttonSnooze));
        // One clock on the sunrise (SDK 35: the TextClock).
        assertEquals(View.VISIBLE, demo.findViewById(R.id.textClock_sunrise_wakeup).getVisibility());
        assertEquals(View.GONE, demo.findViewById(R.id.digitalClock_sunrise_wakeup).getVisibility());
        // The 60 s sunrise, then the tone with the alarm volume ramping to the maximum in 15 s.
        idleFor(80000);
        MediaPlayer player = player(demo);
        assertNotNull(player);
        assertTrue(player.isPlaying());
        assertEquals(raw("birds_in_the_forest"), shadowOf(player).getDataSource());
        // The ramp ends at the stream's own maximum, read from the audio service rather than
        // fixed.
        assertEquals(audio().getStreamMaxVolume(AudioManager.STREAM_ALARM), alarmVolume());
        // The sky has gone through the colours up to the last steps of the table.
        int sky = ((ColorDrawable) demo.findViewById(R.id.relativeLayout_rootView_sunrise_wakeup).getBackground()).getColor();
        // Either of two colours is accepted because the check can land on either of the last two
        // steps; the actual colour in hex is the failure message.
        assertTrue(Integer.toHexString(sky), sky == Color.rgb(245, 181, 90) || sky == Color.rgb(246, 212, 96));

        demo.findViewById(R.id.buttonSnooze).performClick();
        idle();
        assertTrue(demo.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(2, alarmVolume());
        // Another minute of idling shows that no ramp step left on the looper raises the volume
        // after exit.
        idleFor(60000);
        assertEquals(2, alarmVolume());
    }

    @Test
    public void musicFilesOnADeviceWithoutMusicLeaveThroughOk() {
        FrontScreen_nightMode screen = openSleepScreen();
        // The read permission is granted before the click, so the button goes straight to its
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(R.id.button_musicFiles).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // With no music on the device, OK is the way out; the dialog's closing is checked after
        // the looper has run.
        picker.findViewById(R.id.button_ok).performClick();
        idle();
        assertFalse(picker.isShowing());
    }

    /**
     * Goes through MainActivity's menu as a user would, and builds the screen from the very intent
     * MainActivity sent, so any extras it set reach the screen.
     */
    private static FrontScreen_nightMode openSleepScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_go_to_sleep));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(FrontScreen_nightMode.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(FrontScreen_nightMode.class, started).setup().get();
    }

    /** A user's drag of the thumb: start, move to progress, release. */
    private static void drag(Activity activity, int seekBarId, int progress) {
        SeekBar seekBar = (SeekBar) activity.findViewById(seekBarId);
        // The listener is taken from the shadow because SeekBar has no getter for it. Calling its
        // start and stop hooks around setProgress lets code that acts only on release run, which
        // setProgress alone would not trigger.
        SeekBar.OnSeekBarChangeListener listener = ((ShadowSeekBar) Shadow.extract(seekBar)).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(progress);
        listener.onStopTrackingTouch(seekBar);
    }

    private static MediaPlayer player(Activity activity) {
        // Reads the private mediaPlayer field by name, so renaming that field breaks these tests
        // at run time, not at compile time.
        return ReflectionHelpers.getField(activity, "mediaPlayer");
    }

    private static List<AlarmRecord> goToSleepRows() {
        // The Realm instance is not closed here, because the returned rows are read after the
        // call.
        return Realm.getDefaultInstance().where(AlarmRecord.class).equalTo("category", "GOTO SLEEP").findAll();
    }

    private static AlarmRecord goToSleepRow() {
        // get(0) throws when no row exists, so the screen must have been opened first.
        return goToSleepRows().get(0);
    }

    private static DataSource raw(String name) {
        // Builds the android.resource URI of a raw sound, the form that setUp registers and that
        // each player's data source is compared against.
        return DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/raw/" + name);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AudioManager audio() {
        return (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
    }

    private static int alarmVolume() {
        return audio().getStreamVolume(AudioManager.STREAM_ALARM);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void idleUntil(long elapsedRealtime) {
        // Turns an absolute elapsedRealtime target into a duration; a target already passed gives
        // 0 rather than a negative duration.
        idleFor(Math.max(0, elapsedRealtime - SystemClock.elapsedRealtime()));
    }
}
