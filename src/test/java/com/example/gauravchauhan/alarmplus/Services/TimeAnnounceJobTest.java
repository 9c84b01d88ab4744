package com.example.gauravchauhan.alarmplus.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.example.gauravchauhan.alarmplus.Activity.MainActivity;
import com.example.gauravchauhan.alarmplus.Activity.TimeAnnounceActivity;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import io.realm.Realm;

/**
 * Time announce. TimeAnnounceActivity (from MainActivity's menu) saves and registers
 * an announcement; when due, AlarmManager -> WakefulBCastReceiverTriggeredActivity ->
 * AlarmNotificationService -> the announce service speaks the time and registers the next one.
 *
 * The app reads the wall clock through java.util.Calendar, which Robolectric's clock does not
 * drive. So the test picks the default time zone that puts the wall clock just before 08:00 (or
 * 10:00) when Save is tapped, and lets the wall clock reach the registered time before firing it.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeAnnounceJobTest {

    private static final long DAY = 24 * 3600000L;
    private TimeZone savedZone;

    @Before
    public void setUp() {
        savedZone = TimeZone.getDefault();
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    @Test
    public void everyHalfHourFromEightToTenSpeaksAtEightThenRollsToTheNextDayAndAnEditReplacesIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TimeAnnounceActivity screen = openFromMenu(main);
        fillEightToTenEveryHalfHour(screen);
        screen.findViewById(R.id.button_chime_church_bell).performClick();
        ((SeekBar) screen.findViewById(R.id.seekBar_volume)).setProgress(2); // volume 3
        // The preview speaks with the screen's own engine.
        screen.findViewById(R.id.imageButton_playButton).performClick();
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().contains("Time "));

        wallClockAt(7, 59, 59);
        screen.findViewById(R.id.imageButton_saveData).performClick();
        idle();
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        List<AlarmRecord> rows = announcements();
        assertEquals(1, rows.size());
        assertLocal(0, 8, 0, rows.get(0).getDateScheduled());
        assertEquals("1,1", rows.get(0).getReminderTimes());
        ScheduledAlarm first = onlyAnnounceAlarm();
        assertLocal(0, 8, 0, first.triggerAtTime);

        // Fired at 08:00 (inside the free trial of feature 8): the time is spoken at the saved
        // volume and the next one is registered for 08:30.
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 1, 0);
        TextToSpeech tts = announce(relay(first, TimeAnnounceService_trialPeriod.class));
        assertTrue(shadowOf(tts).getSpokenTextList().toString(), shadowOf(tts).getSpokenTextList().containsAll(Arrays.asList("Time ", "8  ")));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertLocal(0, 8, 30, onlyAnnounceAlarm().triggerAtTime);
        assertLocal(0, 8, 30, announcements().get(0).getDateScheduled());

        // Edited (extra addedTime) just before 10:00: the record and its alarm are replaced, with the
        // saved window, interval and language.
        long addedTime = announcements().get(0).getAddedTime();
        String language = announcements().get(0).getTtsLanguage();
        assertEquals(Locale.US.getDisplayName(), language);
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), TimeAnnounceActivity.class).putExtra("addedTime", addedTime);
        TimeAnnounceActivity editor = Robolectric.buildActivity(TimeAnnounceActivity.class, edit).setup().get();
        initLastEngine();
        wallClockAt(9, 59, 59);
        editor.findViewById(R.id.imageButton_saveData).performClick();
        idle();
        assertTrue(editor.isFinishing());
        rows = announcements();
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).getAddedTime() != addedTime);
        assertEquals(1, rows.get(0).getManualRepeatingAlarmCounter());
        assertEquals(0, rows.get(0).getManualRepeatingAlarmUnit());
        assertEquals(language, rows.get(0).getTtsLanguage());
        ScheduledAlarm ten = onlyAnnounceAlarm();
        assertLocal(0, 10, 0, ten.triggerAtTime);

        // Fired at 10:00, the end of the window: the next one is the next day's 08:00.
        tts = announce(relay(ten, TimeAnnounceService_trialPeriod.class));
        assertTrue(shadowOf(tts).getSpokenTextList().toString(), shadowOf(tts).getSpokenTextList().contains("10  "));
        assertLocal(1, 8, 0, onlyAnnounceAlarm().triggerAtTime);
        assertLocal(1, 8, 0, announcements().get(0).getDateScheduled());
    }

    @Test
    public void afterTheTrialOfFeatureEightTheTrialServiceStopsAndThePlainServiceAnnounces() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TimeAnnounceActivity screen = openFromMenu(main);
        fillEightToTenEveryHalfHour(screen);
        wallClockAt(7, 59, 59);
        screen.findViewById(R.id.imageButton_saveData).performClick();
        idle();
        long firstTime = announcements().get(0).getDateScheduled();

        // The trial runs out while the announcement is on its way to the trial-period service: it
        // returns without registering another one.
        Intent toTrialService = relay(onlyAnnounceAlarm(), TimeAnnounceService_trialPeriod.class);
        endTrialOfFeature8();
        announce(toTrialService);
        assertTrue(announceAlarms().isEmpty());
        assertEquals(firstTime, announcements().get(0).getDateScheduled());

        // A new announcement after the trial goes to TimeAnnounceService, which speaks the time and
        // registers the next one.
        screen = openFromMenu(main);
        fillEightToTenEveryHalfHour(screen);
        wallClockAt(7, 59, 59);
        screen.findViewById(R.id.imageButton_saveData).performClick();
        idle();
        TextToSpeech tts = announce(relay(onlyAnnounceAlarm(), TimeAnnounceService.class));
        assertTrue(shadowOf(tts).getSpokenTextList().toString(), shadowOf(tts).getSpokenTextList().containsAll(Arrays.asList("Time ", "8  ")));
        assertLocal(0, 8, 30, onlyAnnounceAlarm().triggerAtTime);
    }

    @Test
    public void saveWithoutAStartTimeIsRefusedAndStoresNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TimeAnnounceActivity screen = openFromMenu(main);
        pickTime(screen, R.id.button_timePicker_time_announce_day_end, 10, 0);
        screen.findViewById(R.id.imageButton_saveData).performClick();
        idle();
        assertEquals("Please set \"Daily start time\"", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(0, announcements().size());
        assertTrue(announceAlarms().isEmpty());
    }

    private static TimeAnnounceActivity openFromMenu(MainActivity main) {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_time_announce));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(TimeAnnounceActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(TimeAnnounceActivity.class, started).setup().get();
    }

    private static void pickTime(TimeAnnounceActivity screen, int buttonId, int hour, int minute) {
        screen.findViewById(buttonId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = (TimePicker) dialog.findViewById(R.id.time_picker);
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.findViewById(R.id.button_timeSet).performClick();
        idle();
    }

    private static void fillEightToTenEveryHalfHour(TimeAnnounceActivity screen) {
        initLastEngine();
        pickTime(screen, R.id.button_timePicker, 8, 0);
        pickTime(screen, R.id.button_timePicker_time_announce_day_end, 10, 0);
        ((Spinner) screen.findViewById(R.id.spinner_announce_time_intervals)).setSelection(1); // "Every 30 mins"
        idle();
    }

    /** The engine reports ready, as a device's does soon after it is made. */
    private static TextToSpeech initLastEngine() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNotNull(tts);
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle();
        return tts;
    }

    /**
     * Fires the registered alarm once the wall clock has reached it and follows it through
     * WakefulBCastReceiverTriggeredActivity and AlarmNotificationService. Returns the intent that
     * starts the announce service.
     */
    private static Intent relay(ScheduledAlarm alarm, Class<?> announceService) throws Exception {
        while (System.currentTimeMillis() <= alarm.triggerAtTime) {
            Thread.sleep(20);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        shadowOf(alarmManager()).fireAlarm(alarm);
        idle();
        final Intent relay = shadowOf(app).getNextStartedService();
        assertEquals(AlarmNotificationService.class.getName(), relay.getComponent().getClassName());

        // IntentService runs onHandleIntent on a worker thread. For an announcement it then waits a
        // fixed 30 s before it stops the announce service; once that service is started, the
        // interrupt ends the wait.
        final AlarmNotificationService notificationService = Robolectric.buildService(AlarmNotificationService.class, relay).create().get();
        Thread worker = new Thread(() -> notificationService.onHandleIntent(relay));
        worker.start();
        long deadline = System.currentTimeMillis() + 10000;
        while (shadowOf(app).peekNextStartedService() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
        }
        worker.interrupt();
        worker.join(10000);
        assertFalse(worker.isAlive());
        Intent announce = shadowOf(app).getNextStartedService();
        assertEquals(announceService.getName(), announce.getComponent().getClassName());
        return announce;
    }

    /** Runs the announce service the intent names; returns its engine once it has come up. */
    private static TextToSpeech announce(Intent announce) {
        if (TimeAnnounceService_trialPeriod.class.getName().equals(announce.getComponent().getClassName())) {
            Robolectric.buildService(TimeAnnounceService_trialPeriod.class, announce).create().startCommand(0, 1);
        } else {
            Robolectric.buildService(TimeAnnounceService.class, announce).create().startCommand(0, 1);
        }
        return initLastEngine();
    }

    /** The test's own stamp: the free trial of feature 8 (time announce) began 40 days ago. */
    private static void endTrialOfFeature8() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("Feature8_usageMillis", String.valueOf(System.currentTimeMillis() - 40 * DAY)).commit();
    }

    /** Sets the default time zone so that the wall clock reads hour:minute:second now. */
    private static void wallClockAt(int hour, int minute, int second) {
        long now = System.currentTimeMillis();
        long wanted = ((hour * 60L + minute) * 60L + second) * 1000L;
        long offset = Math.floorMod(wanted - Math.floorMod(now, DAY) + DAY / 2, DAY) - DAY / 2;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "TimeAnnounceJobTest"));
    }

    /** millis is on the day daysAfterToday at hour:minute of the wall clock. */
    private static void assertLocal(int daysAfterToday, int hour, int minute, long millis) {
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DATE, daysAfterToday);
        Calendar actual = Calendar.getInstance();
        actual.setTimeInMillis(millis);
        String got = actual.getTime().toString();
        assertEquals(got, expected.get(Calendar.DAY_OF_YEAR), actual.get(Calendar.DAY_OF_YEAR));
        assertEquals(got, hour, actual.get(Calendar.HOUR_OF_DAY));
        assertEquals(got, minute, actual.get(Calendar.MINUTE));
    }

    private static List<AlarmRecord> announcements() {
        return Realm.getDefaultInstance().where(AlarmRecord.class).equalTo("category", "ANNOUNCE TIME").findAll();
    }

    private static List<ScheduledAlarm> announceAlarms() {
        List<ScheduledAlarm> found = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf(alarmManager()).getScheduledAlarms()) {
            if ("ANNOUNCE TIME".equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("category"))) {
                found.add(alarm);
            }
        }
        return found;
    }

    private static ScheduledAlarm onlyAnnounceAlarm() {
        List<ScheduledAlarm> alarms = announceAlarms();
        assertEquals(1, alarms.size());
        return alarms.get(0);
    }

    private static AlarmManager alarmManager() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
