/*
 * Robolectric tests drive alarms made through the app's editors from registration to ringing and
 * back to their next registration. Each test creates an alarm through a screen, reads its
 * AlarmManager registration with AlarmRegistrations, and passes it to fire(). fire() follows the
 * broadcast into AlarmNotificationService and then into the full-screen AlarmTriggeredActivity,
 * and returns a Ring. Ring.awaitServiceEnd then checks the one reply the screen sent, that the
 * service stopped itself and that the wake lock was released. The field player and the list
 * replies are shared state that the create listener and the proxy messenger fill while a test
 * runs.
 */
package com.example.gauravchauhan.alarmplus.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.example.gauravchauhan.alarmplus.BroadcastReceivers.WakefulBCastReceiverTriggeredActivity;
import com.example.gauravchauhan.alarmplus.Services.AlarmNotificationService;
import com.example.gauravchauhan.alarmplus.dialogs.MonthParser;
import com.example.gauravchauhan.alarmplus.AlarmRegistrations;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.realm.Realm;

/**
 * An alarm made through the app rings. AlarmManager's PendingIntent reaches
 * WakefulBCastReceiverTriggeredActivity, which starts AlarmNotificationService under a wake lock; the
 * service posts the full-screen notification (SDK 35) whose intent opens AlarmTriggeredActivity and
 * then waits until the screen replies through the "AlarmServiceMessenger".
 * The service waits on its own worker thread, as on a device, so the test waits for that thread.
 * The app reads the host's wall clock (System.currentTimeMillis / Calendar), which Robolectric does
 * not move; the coming of an alarm's time is played by moving its stored time back to now.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmRingJobTest {

    /**
     * Milliseconds per minute, used for the whole-minute shift of ring times and for the snooze
     * and pre-alert offsets.
     */
    private static final long MINUTE = 60000L;

    /**
     * Robolectric's application, used for system services, the started-service queue and the
     * package name in rawUri.
     */
    private Application app;
    /**
     * A MainActivity set up fresh for each test; its options menu opens the editor, the quick
     * alarm screen and the multiple daily reminders screen.
     */
    private MainActivity main;
    /**
     * Holds the most recently created MediaPlayer. The create listener in setUp sets it, so a test
     * reads the player that the ringing screen made. Tests that need "no player yet" set it back
     * to null before firing.
     */
    private MediaPlayer player;
    /**
     * Each arg1 that the screen sends to the service, in order, recorded by the proxy messenger
     * built in fire. awaitServiceEnd expects exactly one entry and clears the list, so the next
     * ring starts empty.
     */
    private final List<Integer> replies = new ArrayList<>();

    @Before
    public void setUp() {
        // The application must be taken before the sources below are registered, because
        // DataSource.toDataSource and rawUri both need it.
        app = RuntimeEnvironment.getApplication();
        // setup() runs create, start and resume, so the options menu items used by the helpers can
        // be selected at once.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ShadowMediaPlayer only reports players through this listener, and the app creates its
        // player internally, so this is the only way the test gets hold of it.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer mediaPlayer, ShadowMediaPlayer shadow) {
                player = mediaPlayer;
            }
        });
        // The bundled sounds play; the settings row's default sound (none chosen, "") does not exist.
        for (String name : new String[]{"music_box", "sea_waves"}) {
            // A 3000 ms duration lets the play-once test see the sound end after idling past it; a
            // looping player keeps playing through that.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, rawUri(name)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        // Registering an IOException makes setDataSource fail for this source instead of silently
        // preparing it.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse("")), new IOException("no such sound"));
    }

    @Test
    public void dailyAlarmFromTheEditorRingsWithItsTitleAndSoundAndDismissMovesItToTheNextDay() throws Exception {
        // The user chose a bundled sound in the settings; new alarms take it.
        Realm realm = Realm.getDefaultInstance();
        // The settings row is the record whose input is this marker string; new alarms copy their
        // sound choices from it.
        AlarmRecord settings = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
        realm.beginTransaction();
        settings.setSelectedRingtoneType(4);
        settings.setSelectedRingtoneUri("sea_waves");
        realm.commitTransaction();

        // Repeat position 1 gives an alarm whose title the test then asserts is "DailyAlarm".
        MonthParser editor = openEditor("Wake up", 1);
        editor.getDialog().findViewById(R.id.button_editor_save).performClick();
        idle();

        AlarmRecord alarm = realm.where(AlarmRecord.class).equalTo("input", "Wake up").findFirst();
        assertEquals("DailyAlarm", alarm.getAlarmTitle());
        // only() is expected to find a single registration for this alarm's addedTime, and its
        // trigger must equal the stored time.
        ShadowAlarmManager.ScheduledAlarm registered = AlarmRegistrations.only(alarm.getAddedTime());
        assertEquals(alarm.getDateScheduled(), registered.getTriggerAtMs());

        // Its time comes: the stored time moves back (whole minutes) to just before now.
        long late = ((alarm.getDateScheduled() - System.currentTimeMillis()) / MINUTE + 1) * MINUTE;
        realm.beginTransaction();
        // Only the stored record moves; the registration still carries the old trigger, but fire()
        // delivers it directly, so the app reads the moved time.
        alarm.setDateScheduled(alarm.getDateScheduled() - late);
        realm.commitTransaction();
        long ringTime = alarm.getDateScheduled();

        Ring ring = fire(registered);
        assertEquals("Wake up", ((TextView) ring.screen.findViewById(R.id.textView_inputMessage)).getText().toString());
        assertEquals("DailyAlarm", ((TextView) ring.screen.findViewById(R.id.textView_alarmType)).getText().toString());
        // The channel of the full-screen notification and the screen both use the chosen sound.
        assertEquals(rawUri("sea_waves"), ring.channelSound);
        assertEquals(rawUri("sea_waves"), shadowOf(player).getSourceUri());
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals(AudioManager.STREAM_ALARM, shadowOf(player).getTheAudioStreamType());

        MediaPlayer ringing = player;
        ring.screen.findViewById(R.id.buttonDismiss).performClick();
        ring.awaitServiceEnd(6699);
        // END means the dismissed screen released its player, not merely stopped it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ringing).getState());

        // The next ring is the same time tomorrow, stored and registered.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTimeInMillis(ringTime);
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        alarm = realm.where(AlarmRecord.class).equalTo("input", "Wake up").findFirst();
        assertEquals(tomorrow.getTimeInMillis(), alarm.getDateScheduled());
        // A repeating alarm stays uncompleted after a dismiss; only the quick alarm test expects
        // completed to become 1.
        assertEquals(0, alarm.getCompleted());
        assertEquals(tomorrow.getTimeInMillis(), AlarmRegistrations.only(alarm.getAddedTime()).getTriggerAtMs());
        realm.close();
    }

    @Test
    public void monthsOfYearAlarmDismissedInItsOnlyMonthMovesToThatDayNextYear() throws Exception {
        // Local noon, whatever the hour here: moving the ring time back then stays on the same day.
        TimeZone zone = TimeZone.getDefault();
        // The offset makes the local hour 12, so one hour ahead and the moved-back ring time stay
        // on the same date. For example, UTC 15:xx gives "GMT-03:00", and UTC 00:xx gives
        // "GMT+12:00". The offset ranges from -11 to +12.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", 12 - utcHour)));
        // The default zone is process-wide, so it is restored in finally even when an assertion
        // fails.
        try {
            monthsOfYearAlarmAtNoon();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private void monthsOfYearAlarmAtNoon() throws Exception {
        Calendar nextHour = Calendar.getInstance();
        nextHour.add(Calendar.HOUR_OF_DAY, 1);
        // Calendar.MONTH is zero-based, which matches the chooser's list index used below.
        int month = nextHour.get(Calendar.MONTH);
        // Repeat position 7 gives the "MonthsOfYear" alarm asserted below; the repeat-values view
        // then opens the month chooser.
        MonthParser editor = openEditor("Rent", 7);
        editor.getDialog().findViewById(R.id.textView_editor_repeat_values).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking the list row with the current month's index checks that one month, so the alarm
        // has a single month.
        chooser.getListView().performItemClick(null, month, month);
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        editor.getDialog().findViewById(R.id.button_editor_save).performClick();
        idle();

        Realm realm = Realm.getDefaultInstance();
        AlarmRecord alarm = realm.where(AlarmRecord.class).equalTo("input", "Rent").findFirst();
        assertEquals("MonthsOfYear", alarm.getAlarmTitle());
        ShadowAlarmManager.ScheduledAlarm registered = AlarmRegistrations.only(alarm.getAddedTime());
        long late = ((alarm.getDateScheduled() - System.currentTimeMillis()) / MINUTE + 1) * MINUTE;
        Calendar ringTime = Calendar.getInstance();
        ringTime.setTimeInMillis(alarm.getDateScheduled() - late);
        // This guards the noon setup: if the shift back crossed midnight, the expected date next
        // year would be wrong.
        assertEquals(nextHour.get(Calendar.DAY_OF_MONTH), ringTime.get(Calendar.DAY_OF_MONTH));
        realm.beginTransaction();
        alarm.setDateScheduled(ringTime.getTimeInMillis());
        realm.commitTransaction();

        Ring ring = fire(registered);
        ring.screen.findViewById(R.id.buttonDismiss).performClick();
        ring.awaitServiceEnd(6699);

        // The only month of the list comes again next year, on the same day at the same time.
        ringTime.add(Calendar.YEAR, 1);
        assertEquals(ringTime.getTimeInMillis(), AlarmRegistrations.only(alarm.getAddedTime()).getTriggerAtMs());
        assertEquals(ringTime.getTimeInMillis(), record(alarm.getAddedTime()).getDateScheduled());
        realm.close();
    }

    @Test
    public void preAlertOfAOneShotAlarmRingsAheadAndItsDismissLeavesTheAlarmRegistered() throws Exception {
        // A one-shot alarm two days ahead; the settings row has the pre-alert on, 30 minutes ahead.
        MonthParser editor = openEditor("Dentist", 0);
        editor.getDialog().findViewById(R.id.button_editor_date).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        datePicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        editor.getDialog().findViewById(R.id.button_editor_save).performClick();
        idle();

        AlarmRecord alarm = record(addedTimeOf("Dentist"));
        long alarmTime = alarm.getDateScheduled();
        ShadowAlarmManager.ScheduledAlarm preAlert = null;
        ShadowAlarmManager.ScheduledAlarm main = null;
        // The registrations are split by the extra "preAlertAlarmSwitch". If more than one
        // registration had the same flag, the later one would replace the earlier here.
        for (ShadowAlarmManager.ScheduledAlarm registered : AlarmRegistrations.of(alarm.getAddedTime())) {
            if (shadowOf(registered.operation).getSavedIntent().getBooleanExtra("preAlertAlarmSwitch", false)) {
                preAlert = registered;
            } else {
                main = registered;
            }
        }
        // The settings row's pre-alert is 30 minutes, so the pre-alert trigger is the alarm time
        // minus 1,800,000 ms.
        assertEquals(alarmTime - 30 * MINUTE, preAlert.getTriggerAtMs());
        assertEquals(alarmTime, main.getTriggerAtMs());

        Ring ring = fire(preAlert);
        assertEquals("Pre-alert", ((TextView) ring.screen.findViewById(R.id.textView_preAlertAlarmDescription1)).getText().toString());
        // The expected label formats the alarm time with the host's default locale and zone, the
        // same ones the app reads.
        assertEquals("Alarm at " + new SimpleDateFormat("HH:mm").format(new Date(alarmTime)),
                ((TextView) ring.screen.findViewById(R.id.textView_preAlertAlarmDescription2)).getText().toString());
        ring.screen.findViewById(R.id.buttonDismiss).performClick();
        ring.awaitServiceEnd(6699);

        // The alarm itself still rings at its time.
        assertEquals(alarmTime, AlarmRegistrations.only(alarm.getAddedTime()).getTriggerAtMs());
        assertEquals(alarmTime, record(alarm.getAddedTime()).getDateScheduled());
        assertEquals(0, record(alarm.getAddedTime()).getCompleted());
    }

    @Test
    public void quickAlarmSnoozedRingsAgainAfterTheSnoozeMinutesAndDismissCompletesIt() throws Exception {
        long addedTime = makeQuickAlarm("Tea");
        Ring ring = fire(AlarmRegistrations.only(addedTime));
        assertEquals("Tea", ((TextView) ring.screen.findViewById(R.id.textView_inputMessage)).getText().toString());
        // No sound was chosen: the bundled music_box tone plays.
        assertEquals(rawUri("music_box"), shadowOf(player).getSourceUri());
        assertTrue(player.isPlaying());

        // Snooze 5 minutes (the settings row's first step).
        long before = System.currentTimeMillis();
        ring.screen.findViewById(R.id.buttonSnooze).performClick();
        long after = System.currentTimeMillis();
        // Snooze and dismiss both expect reply 6699 from the screen.
        ring.awaitServiceEnd(6699);
        ShadowAlarmManager.ScheduledAlarm snoozed = AlarmRegistrations.only(addedTime);
        assertTrue(snoozed.getTriggerAtMs() >= before + 5 * MINUTE && snoozed.getTriggerAtMs() <= after + 5 * MINUTE);
        assertEquals(0, record(addedTime).getCompleted());

        ring = fire(snoozed);
        assertEquals("Tea", ((TextView) ring.screen.findViewById(R.id.textView_inputMessage)).getText().toString());
        ring.screen.findViewById(R.id.buttonDismiss).performClick();
        ring.awaitServiceEnd(6699);
        // Dismissing a one-shot quick alarm marks it completed and leaves no registration for its
        // addedTime.
        assertEquals(1, record(addedTime).getCompleted());
        assertTrue(AlarmRegistrations.of(addedTime).isEmpty());
    }

    @Test
    public void screenClosedWithoutDismissOrSnoozeTellsTheServiceToStopWaiting() throws Exception {
        long addedTime = makeQuickAlarm("Call back");
        Ring ring = fire(AlarmRegistrations.only(addedTime));
        MediaPlayer ringing = player;
        // Tearing the screen down without a button sends reply 7799. The player still reaches END,
        // and the alarm stays uncompleted.
        ring.controller.pause().stop().destroy();
        ring.awaitServiceEnd(7799);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ringing).getState());
        assertEquals(0, record(addedTime).getCompleted());
    }

    @Test
    public void ringtonePlayedOnceDoesNotLoopAndACustomDurationFallsSilentWithTheScreenUp() throws Exception {
        // The settings row's play mode and notes strings are copied into the quick alarm made
        // next.
        settingsRow("0,999", "0,0,999");
        Ring ring = fire(AlarmRegistrations.only(makeQuickAlarm("Once")));
        assertTrue(player.isPlaying());
        assertFalse(player.isLooping());
        // Idling 4000 ms goes past the registered 3000 ms duration, so a player that does not loop
        // has finished.
        idleFor(4000);
        assertFalse(player.isPlaying());
        assertFalse(ring.screen.isFinishing());
        ring.screen.findViewById(R.id.buttonDismiss).performClick();
        ring.awaitServiceEnd(6699);

        // Custom duration, step 0: 5 seconds of the looping sound.
        settingsRow("1,0", "0,0,999");
        ring = fire(AlarmRegistrations.only(makeQuickAlarm("Five seconds")));
        MediaPlayer ringing = player;
        assertTrue(ringing.isLooping());
        // At 4900 ms the 5 s limit has not been reached; at 5100 ms the screen has released the
        // player while staying open.
        idleFor(4900);
        assertTrue(ringing.isPlaying());
        idleFor(200);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ringing).getState());
        assertFalse(ring.screen.isFinishing());
        ring.screen.findViewById(R.id.buttonDismiss).performClick();
        ring.awaitServiceEnd(6699);
    }

    @Test
    public void notesSpokenOnceAreFollowedByTheRingtoneAndInALoopAreSpokenAgainAfterTheGapWithoutIt() throws Exception {
        // With these notes settings the reminder text is spoken before any ringtone plays.
        settingsRow("2,999", "1,0,999");
        Ring ring = fire(AlarmRegistrations.only(makeQuickAlarm("Take the pills")));
        // The shadow engine does not call onInit itself, so the test reports SUCCESS to let the
        // screen start speaking.
        TextToSpeech tts = initLastEngine();
        // No player exists until the speech has finished, and idle() below lets that completion
        // run.
        assertNull(player);
        idle();
        assertEquals(Arrays.asList("Take the pills"), shadowOf(tts).getSpokenTextList());
        assertTrue(player.isPlaying());
        ring.screen.findViewById(R.id.buttonDismiss).performClick();
        ring.awaitServiceEnd(6699);
        // Dismissing the screen shuts down its TextToSpeech engine.
        assertTrue(shadowOf(tts).isShutdown());

        // In a loop, switched on in Settings with the gap bar left at its 5 seconds (stored as 999);
        // the ringtone never sounds.
        DeviceMedia.install();
        settingsRow("2,999", "0,0,999");
        // The settings screen is opened with the intent that the drawer tap in SettingsJobTest
        // starts from main.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class,
                SettingsJobTest.tapDrawerSettings(main)).setup();
        ((Switch) settings.get().findViewById(R.id.switch_readReminderNotes)).performClick();
        settings.get().findViewById(R.id.button_readReminderNotes_loop).performClick();
        settings.get().onBackPressed();
        settings.pause().stop().destroy();
        // This clears the player left by the first ring, so the assertNull below only concerns the
        // looping ring.
        player = null;
        ring = fire(AlarmRegistrations.only(makeQuickAlarm("Stretch")));
        assertEquals("There will be a gap of 5 sec between notes announcements",
                ((TextView) ring.screen.findViewById(R.id.textview_tts)).getText().toString());
        tts = initLastEngine();
        // The note is spoken once at start. After the 5 s gap it is spoken a second time, between
        // 4900 ms and 5100 ms.
        idleFor(4900);
        assertEquals(Arrays.asList("Stretch"), shadowOf(tts).getSpokenTextList());
        idleFor(200);
        assertEquals(Arrays.asList("Stretch", "Stretch"), shadowOf(tts).getSpokenTextList());
        assertNull(player);
        ring.screen.findViewById(R.id.buttonDismiss).performClick();
        ring.awaitServiceEnd(6699);
    }

    @Test
    public void multipleDailyReminderRingsAtTheVolumeItsScreenShowedAndSnoozesFourHours() throws Exception {
        DeviceMedia.install();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_multiple_daily_reminders));
        MultipleDailyRemindersActivity screen = Robolectric.buildActivity(MultipleDailyRemindersActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.editText_input)).setText("Water");
        // Two times of day are added, yet the test expects only() to find a single registration
        // for this reminder.
        MultipleDailyRemindersJobTest.addTime(screen, 9, 0);
        MultipleDailyRemindersJobTest.addTime(screen, 21, 0);
        ((SeekBar) screen.findViewById(R.id.seekBar_volume)).setProgress(2);
        assertEquals("3", ((TextView) screen.findViewById(R.id.textView_volumeSeekbar)).getText().toString());
        ((SeekBar) screen.findViewById(R.id.seekBar_snooze)).setProgress(8);
        assertEquals("4 hrs", ((TextView) screen.findViewById(R.id.textView_snoozeSeekbar)).getText().toString());
        screen.findViewById(R.id.imageButton_saveData).performClick();
        idle();

        long addedTime = addedTimeOf("Water");
        Ring ring = fire(AlarmRegistrations.only(addedTime));
        // At the end of the settings row's 30 s volume crescendo
        idleFor(30000);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        long before = System.currentTimeMillis();
        ring.screen.findViewById(R.id.buttonSnooze).performClick();
        long after = System.currentTimeMillis();
        ring.awaitServiceEnd(6699);
        long snoozedTo = AlarmRegistrations.only(addedTime).getTriggerAtMs();
        // The same bracketing as the quick alarm snooze, with 240 minutes added to before and
        // after.
        assertTrue(snoozedTo >= before + 240 * MINUTE && snoozedTo <= after + 240 * MINUTE);
    }

    @Test
    public void afterTheCrescendoTrialTheAlarmRingsAtItsVolumeWithoutTheRamp() throws Exception {
        // The preference stores a time 40 days before now (40 × 24 × 60 minutes), written as a
        // string.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("Feature3_usageMillis", String.valueOf(System.currentTimeMillis() - 40L * 24 * 60 * MINUTE)).commit();
        Realm realm = Realm.getDefaultInstance();
        AlarmRecord settings = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
        realm.beginTransaction();
        settings.setMaxAlarmVolume(4);
        realm.commitTransaction();
        // The crescendo switch is still on, so the volume asserted at once, without idling, comes
        // from the trial check and not from the switch.
        assertTrue(settings.isAlarmVolumeCrescendoSwitch());

        fire(AlarmRegistrations.only(makeQuickAlarm("Loud at once")));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The stream volume is read straight after firing with no time advanced, so no ramp steps
        // could have run.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        realm.close();
    }

    /** The ringtone play mode and reminder notes that new alarms take from the settings row (and a bundled sound). */
    private static void settingsRow(String playMode, String notes) {
        // The helper opens and closes its own Realm, so callers need no instance.
        Realm realm = Realm.getDefaultInstance();
        AlarmRecord settings = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
        realm.beginTransaction();
        settings.setSelectedRingtoneType(4);
        settings.setSelectedRingtoneUri("sea_waves");
        settings.setRingtonePlayMode(playMode);
        settings.setReminderNotes(notes);
        realm.commitTransaction();
        realm.close();
    }

    private static TextToSpeech initLastEngine() {
        // This is the engine most recently created, which is the one the ringing screen made.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    private static void idleFor(long millis) {
        // Unlike idle(), this moves the main looper's clock forward and runs every task that falls
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * One alarm going off: the broadcast, the service with its notification and the screen it opens.
     */
    private class Ring {
        /**
         * Kept so a test can tear the screen down without pressing a button.
         */
        ActivityController<AlarmTriggeredActivity> controller;
        AlarmTriggeredActivity screen;
        /**
         * The broadcast receiver's wake lock, taken while the service starts and expected to be
         * released when the service ends.
         */
        PowerManager.WakeLock wakeLock;
        ServiceController<AlarmNotificationService> service;
        /**
         * The sound of the notification channel, read before the screen cancels the notification.
         */
        Uri channelSound;

        void awaitServiceEnd(int reply) {
            // Runs the proxy handler on the main looper so the screen's reply is recorded and
            // forwarded before the checks.
            idle();
            assertTrue(screen.isFinishing() || screen.isDestroyed());
            assertEquals(1, replies.size());
            assertEquals(reply, (int) replies.get(0));
            // The service sees the reply on its worker thread, so this must poll rather than idle
            // the looper.
            waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
            // completeWakefulIntent ran: the wake lock of the broadcast is released.
            assertFalse(wakeLock.isHeld());
            replies.clear();
        }
    }

    private Ring fire(ShadowAlarmManager.ScheduledAlarm registered) throws Exception {
        Ring ring = new Ring();
        // These extras are the reference that the service intent and the screen intent must each
        // carry.
        Bundle alarmExtras = shadowOf(registered.operation).getSavedIntent().getExtras();
        assertEquals(WakefulBCastReceiverTriggeredActivity.class.getName(),
                shadowOf(registered.operation).getSavedIntent().getComponent().getClassName());
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarmManager).fireAlarm(registered);
        // Delivers the broadcast, whose receiver starts the service and takes the wake lock.
        idle();

        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(AlarmNotificationService.class.getName(), serviceIntent.getComponent().getClassName());
        assertSameExtras(alarmExtras, serviceIntent.getExtras());
        ring.wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(ring.wakeLock.isHeld());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric does not run a started service by itself, so the test builds it from the
        // captured intent.
        ring.service = Robolectric.buildService(AlarmNotificationService.class, serviceIntent).create().startCommand(0, 1);
        // The notification is posted from the service's worker thread, so the test waits for it.
        waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        ring.channelSound = notifications.getNotificationChannel(notification.getChannelId()).getSound();

        // The system opens the full-screen intent.
        Intent screenIntent = shadowOf(notification.fullScreenIntent).getSavedIntent();
        assertEquals(AlarmTriggeredActivity.class.getName(), screenIntent.getComponent().getClassName());
        assertSameExtras(alarmExtras, screenIntent.getExtras());
        // The service's own Messenger is kept here before the extra is replaced.
        final Messenger service = screenIntent.getParcelableExtra("AlarmServiceMessenger");
        assertNotNull(service);
        // The reply is noted on its way to the service.
        screenIntent.putExtra("AlarmServiceMessenger", new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                replies.add(message.arg1);
                try {
                    service.send(Message.obtain(message));
                } catch (RemoteException e) {
                    // A failure to forward becomes a test failure rather than a lost reply.
                    throw new AssertionError(e);
                }
            }
        }));
        // setup() creates and resumes the screen, which cancels the notification and starts the
        // sound or speech.
        ring.controller = Robolectric.buildActivity(AlarmTriggeredActivity.class, screenIntent).setup();
        ring.screen = ring.controller.get();
        // The screen took over from the notification; the service still waits under the wake lock.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertTrue(ring.wakeLock.isHeld());
        assertFalse(shadowOf(ring.service.get()).isStoppedBySelf());
        return ring;
    }

    /**
     * Opens the new-alarm editor, fills in the text and picks the repeat spinner position, leaving
     * the dialog open for the caller.
     */
    private MonthParser openEditor(String text, int repeatPosition) {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_new_alarm));
        idle();
        MonthParser editor = null;
        // If several MonthParser fragments were attached, the last one in the list is taken.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MonthParser) {
                editor = (MonthParser) fragment;
            }
        }
        assertNotNull(editor);
        ((EditText) editor.getDialog().findViewById(R.id.editText_editor_input)).setText(text);
        ((Spinner) editor.getDialog().findViewById(R.id.spinner_editor_repeat)).setSelection(repeatPosition);
        // The idle lets the spinner's selection callback run before the caller reads or clicks the
        // dialog.
        idle();
        return editor;
    }

    /**
     * Saves a quick alarm with the given text and returns the addedTime the test uses to find its
     * registrations.
     */
    private long makeQuickAlarm(String text) {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_quick_alarm));
        Intent started = shadowOf(main).getNextStartedActivity();
        // The quick alarm screen is built from the intent that main started, which carries what
        // the menu item put in it.
        QuickAlarmActivity quick = Robolectric.buildActivity(QuickAlarmActivity.class, started).setup().get();
        ((EditText) quick.findViewById(R.id.editText_quick_alarm_input)).setText(text);
        quick.findViewById(R.id.button_quick_alarm_save).performClick();
        idle();
        return addedTimeOf(text);
    }

    private static long addedTimeOf(String text) {
        Realm realm = Realm.getDefaultInstance();
        // The text is assumed to be unique; findFirst returns the first matching record.
        long addedTime = realm.where(AlarmRecord.class).equalTo("input", text).findFirst().getAddedTime();
        realm.close();
        return addedTime;
    }

    private static AlarmRecord record(long addedTime) {
        // Reads the record from a default Realm instance, so the result reflects whatever the
        // service and screens wrote.
        return Realm.getDefaultInstance().where(AlarmRecord.class).equalTo("addedTime", addedTime).findFirst();
    }


    /**
     * The check only goes one way: every key of expected must be in actual with an equal value.
     * actual may hold more keys, such as the screen's messenger.
     */
    private static void assertSameExtras(Bundle expected, Bundle actual) {
        for (String key : expected.keySet()) {
            assertTrue(key, actual.containsKey(key));
            assertEquals(key, expected.get(key), actual.get(key));
        }
    }

    private Uri rawUri(String name) {
        return Uri.parse("android.resource://" + app.getPackageName() + "/raw/" + name);
    }

    private static void idle() {
        // Runs the tasks that are due on the paused main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Waits for the service's worker thread (it polls its reply flags once a second).
    private static void waitFor(BooleanSupplier condition) {
        // A 10 s deadline, written in nanoseconds, gives the worker thread's one-second polling
        // several rounds before the assertion fails.
        long deadline = System.nanoTime() + 10000000000L;
        while (!condition.getAsBoolean()) {
            assertTrue("the alarm service did not get there in 10 s", System.nanoTime() < deadline);
            // Yielding gives the worker thread CPU time while this loop spins on the condition.
            Thread.yield();
        }
    }
}
