/*
 * Runs one time-announcement cycle per start. It reads the alarm's settings from the start intent,
 * then either skips speech during a phone call or starts a text-to-speech engine with a 20-second
 * fallback timer. announce() loads the alarm record from Realm by its added time and steps a
 * Manual minute or hour repeat past the current time. It then fits that time into a daily window
 * and stores and reschedules it, or marks the record completed once it passes the date limit. If a
 * voice summary is enabled and the engine is ready, the current time is queued as a tone, speech
 * and silences, and the service stops when the final utterance finishes; otherwise it stops at
 * once.
 */
package com.example.gauravchauhan.alarmplus.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.example.gauravchauhan.alarmplus.Activity.AlarmTriggeredActivity;
import com.example.gauravchauhan.alarmplus.Activity.MainActivity;
import com.example.gauravchauhan.alarmplus.Activity.TimeAnnounceActivity;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.example.gauravchauhan.alarmplus.drawables.AlarmScheduler;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TimeAnnounceService_trialPeriod extends Service {

    List<Locale> supportedLocales = new ArrayList<>();
    boolean deferredForCall = false;
    private ArrayList<String> daysOfWeek = new ArrayList<>();
    private ArrayList<String> daysOfMonth = new ArrayList<>();
    private ArrayList<String> monthsOfYear = new ArrayList<>();

    /**
     * When true, announce() skips both the catch-up loop and the window fitting and keeps the
     * incoming next occurrence as it is.
     */
    boolean skipAnnouncement;
    long nextOccurrenceTime;
    long untilDateTime;
    boolean voiceSummaryEnabled;
    /**
     * Set from the record's scheduled time in announce() and then advanced in place by each
     * computeNextOccurrence() call, so it holds the latest stepped time across loop iterations.
     */
    Calendar alarmCalendar;
    long previousTime;

    private String input;
    boolean announcing = false;
    private int snoozeMinutes;
    private String category;
    /**
     * Becomes true only after the engine initialises and accepts the chosen language; announce()
     * speaks only while it is true.
     */
    boolean ttsReady = false;

    private long addedAlarmTime;
    private long baseTime;

    private boolean vibrateEnabled;

    private int crescendoLevel;
    private boolean crescendoEnabled;
    private int unattendedAlarmsType;
    private int autoSnoozeLevel;
    private int autoDismissLevel;
    private String alarmTitle;
    private int repeatingAlarmType;
    private int repeatCounter;
    private int repeatUnit;
    private int originalDayOfMonth;
    private boolean preAlertEnabled;

    private int criticalityLevel;

    private String languageCode;
    private Locale locale;
    private TextToSpeech textToSpeech;

    private boolean toneEnabled;
    private int toneIndex;
    private AudioManager audioManager;

    private CountDownTimer countDownTimer;

    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

    private int ringtoneType;
    private String ringtoneUri;
    private boolean maxAlarmVolumeSwitch;
    private int maxAlarmVolume;
    private boolean snoozeEnabled;


    /**
     * Key under which speakTimeSummary registers the chosen earcon and then plays it; both calls
     * must use the same string for the tone to be found.
     */
    final String toneId = "[tone]";

    public TimeAnnounceService_trialPeriod() {

    }


    /**
     * Copies each extra into a field before any announce path runs, because announce(),
     * computeNextOccurrence() and scheduleAlarm() read the fields rather than the intent. Missing
     * extras fall back to 0, false or null.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        voiceSummaryEnabled = intent.getBooleanExtra("voiceSummarySwitch", false);
        input = intent.getStringExtra("input");
        addedAlarmTime = intent.getLongExtra("addedAlarmTime", 0);
        nextOccurrenceTime = intent.getLongExtra("timeNextOccurence", 0);
        originalDayOfMonth = intent.getIntExtra("originalDayOfMonth", 0);

        ringtoneType = intent.getIntExtra("selectedRingtoneType", 0);
        ringtoneUri = intent.getStringExtra("selectedRingtoneUri");
        criticalityLevel = intent.getIntExtra("criticalityLevel", 0);
        category = intent.getStringExtra("category");

        maxAlarmVolume = intent.getIntExtra("maxAlarmVolume", 0);
        maxAlarmVolumeSwitch = intent.getBooleanExtra("maxAlarmVolumeSwitch", false);

        snoozeMinutes = intent.getIntExtra("alarmSnooze", 0);

        snoozeEnabled = intent.getBooleanExtra("alarmSnoozeSwitch", false);
        vibrateEnabled = intent.getBooleanExtra("alarmVibrateSwitch", false);

        unattendedAlarmsType = intent.getIntExtra("unattendedAlarmsType", 0);
        autoSnoozeLevel = intent.getIntExtra("unattendedAlarms_autoSnoozeLevel", 0);
        autoDismissLevel = intent.getIntExtra("unattendedAlarms_autoDismissLevel", 0);

        crescendoLevel = intent.getIntExtra("alarmVolumeCrescendo", 0);
        crescendoEnabled = intent.getBooleanExtra("alarmVolumeCrescendoSwitch", false);

        preAlertEnabled = intent.getBooleanExtra("preAlertAlarmSwitch", false);
        alarmTitle = intent.getStringExtra("alarmTitle");

        daysOfWeek = intent.getStringArrayListExtra("listDaysOfWeekClicked");
        daysOfMonth = intent.getStringArrayListExtra("listDaysOfMonthClicked");
        monthsOfYear = intent.getStringArrayListExtra("listMonthsOfYearClicked");
        repeatingAlarmType = intent.getIntExtra("repeatingAlarmType", 0);
        repeatCounter = intent.getIntExtra("manual_repeating_alarm_counter", 0);
        repeatUnit = intent.getIntExtra("manual_repeating_alarm_unit", 0);

        untilDateTime = intent.getLongExtra("untilADate_time", 0);

        Log.d("Reached- lang_flagSTart", String.valueOf(ttsReady));
        // Any non-idle call state, ringing or off-hook, takes the first branch. announce() then
        // runs with ttsReady still false, so it does the rescheduling and reaches stopSelf()
        // without touching audioManager, which stays unset on this path.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            // during a call the alarm is rescheduled without speaking
            announce();
            deferredForCall = true;
        } else {
            initSpeech();
        }

        // The system does not recreate the service after killing it unless a new start request
        // arrives.
        return Service.START_NOT_STICKY;
    }

    private void initSpeech() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The same listener instance must later be passed to abandonAudioFocus in the utterance
        // listener, so it is kept in a field.
        audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                // focus changes are ignored
                switch (focusChange) {
                }
            }
        };
        // falls back to announcing if the speech engine has not initialised within 20 seconds
        countDownTimer = new CountDownTimer(20_000, 1000) {
            @Override
            public void onTick(long timerTime) {
                Log.d("Reached- ", "CountDownTimeronTick");
            }
            @Override
            public void onFinish() {
                // Only announce-time records fall back to announce() here. For any other category,
                // the timer ends without taking any action.
                if ("ANNOUNCE TIME".equals(category)) {

                    Log.d("Reached- ", "onFinish");

                    announce();
                }
            }
        }.start();
        // Shutting down an existing engine before replacing it releases the old one if the service
        // is started again while still alive.
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        // The constructor returns at once, and onInit runs later, so all language setup and the
        // first announce() happen inside the callback.
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(final int status) {
                Realm realm = Realm.getDefaultInstance();
                // Finds this alarm's record by its added time and leaves out the two marker rows.
                // findFirst() returns null when nothing matches, and the getter call on the next
                // line then throws.
                AlarmRecord alarmRecord = realm.where(AlarmRecord.class).notEqualTo("input", "!$&)@%*#^(SettingsRow")
                        .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                        .equalTo("addedTime", addedAlarmTime).findFirst();

                languageCode = alarmRecord.getTtsLanguage();
                realm.close();

                // An empty code selects the Locale.US constant itself, and speakTimeSummary
                // compares against that instance to choose the English phrasing.
                if ("".equals(languageCode)) {
                    locale = Locale.US;
                } else {
                    locale = TimeAnnounceActivity.findLocale(languageCode, textToSpeech);
                }
                int result = textToSpeech.setLanguage(locale);
                // On this path announce() is not called. The fallback timer is still pending, and
                // for announce-time records it calls announce() after 20 seconds, which then stops
                // the service without speaking because ttsReady is false.
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.d("error", "This Language is not supported");
                    ttsReady = false;
                } else {
                    setUtteranceListener();
                    ttsReady = true;
                    Log.d("Reached- lang_flagInit", String.valueOf(ttsReady));
                    // Cancelling the timer keeps its onFinish from calling announce() a second
                    // time after this call.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    announce();
                }
            }
        });

    }

    /**
     * Computes and stores the alarm's next occurrence, schedules it or marks the alarm completed,
     * refreshes the widget, and then either queues the spoken summary or stops the service.
     */
    private void announce() {
        announcing = true;

        // When the extra is absent, the day is taken from the next occurrence; for example, a next
        // time on the 17th gives 17, which is passed on to the scheduler.
        if (originalDayOfMonth == 0) {
            Date alarmTimeDate = new Date(nextOccurrenceTime);
            Calendar baseCalendar = Calendar.getInstance();
            baseCalendar.setTime(alarmTimeDate);
            originalDayOfMonth = baseCalendar.get(Calendar.DAY_OF_MONTH);
        }

        long until = AlarmTriggeredActivity.getMaxDateMillis();

        alarmCalendar = Calendar.getInstance();
        Realm realm = Realm.getDefaultInstance();
        AlarmRecord alarmRecord = realm.where(AlarmRecord.class).notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .equalTo("addedTime", addedAlarmTime).findFirst();

        // computeNextOccurrence() adds its interval to alarmCalendar, so alarmCalendar must start
        // at the stored scheduled time, with seconds zeroed, before the loop below runs.
        alarmCalendar.setTimeInMillis(alarmRecord.getDateScheduled());
        alarmCalendar.set(Calendar.SECOND, 0);

        // With no title, neither rescheduling nor completion happens, but the widget refresh and
        // the possible summary still run.
        if (alarmTitle != null) {
            boolean stepped = true;
            if (!skipAnnouncement && nextOccurrenceTime <= until) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // Example: the incoming time is 10:00, the alarm is Manual with unit 0,
                // getFrequencyAmount returns 15, and it is now 10:40. The steps give 10:15, then
                // 10:30, then 10:45, and the loop ends because 10:45 is no longer before now.
                while (stepped && nextOccurrenceTime < currentTime) {
                    long stepFrom = nextOccurrenceTime;
                    nextOccurrenceTime = computeNextOccurrence();
                    // No step (the trial has run out, or not a "Manual" minute/hour repeat): there
                    // is no later occurrence, and nothing is scheduled below.
                    stepped = nextOccurrenceTime > stepFrom;
                }

                Calendar StartCal = Calendar.getInstance();
                // The window start hour and minute come from the record's until-a-date time. The
                // end hour and minute passed below are autoSnoozeLevel and autoDismissLevel.
                StartCal.setTimeInMillis(alarmRecord.getUntilADateTime());
                StartCal.set(Calendar.SECOND, 0);
                int startHour = StartCal.get(Calendar.HOUR_OF_DAY);
                int startMinute = StartCal.get(Calendar.MINUTE);

                // A stepped time past the window end moves to the next window start, and one
                // before today's start moves to today's start, so the scheduled time can jump well
                // beyond the last step.
                nextOccurrenceTime = nextMatchingTime(nextOccurrenceTime, startHour, startMinute, autoSnoozeLevel, autoDismissLevel);
            }

            // Times past the maximum date are not scheduled; markAlarmHandled() then sets the
            // record's completed flag.
            if (nextOccurrenceTime <= until) {
                // Only when a step was found and this returns true is the next occurrence stored
                // and scheduled.
                // Otherwise nothing is scheduled, but the summary may still be spoken.
                if (stepped && AlarmTriggeredActivity.isFeatureUnlocked(TimeAnnounceService_trialPeriod.this, 8)) {

                    Date date = new Date(nextOccurrenceTime);

                    String selectedTime = new SimpleDateFormat("HH:mm").format(date);
                    // The new time is written to the record before scheduling, so the record and
                    // the widget already show it when the alarm is registered.
                    markAlarmHandledAt(nextOccurrenceTime, TimeAnnounceService_trialPeriod.this);

                    scheduleAlarm(TimeAnnounceService_trialPeriod.this, input, addedAlarmTime, ringtoneType, ringtoneUri, criticalityLevel, category, maxAlarmVolume, maxAlarmVolumeSwitch
                            , snoozeMinutes, snoozeEnabled, vibrateEnabled, crescendoLevel, crescendoEnabled, unattendedAlarmsType,
                            autoSnoozeLevel, autoDismissLevel, alarmTitle, daysOfWeek,
                            daysOfMonth, monthsOfYear, repeatingAlarmType, repeatCounter, repeatUnit, nextOccurrenceTime, originalDayOfMonth, untilDateTime, voiceSummaryEnabled);

                }

            } else {
                markAlarmHandled();

            }
        }
        // Closed only after the last use of alarmRecord, because Realm objects cannot be read once
        // their instance is closed.
        realm.close();

        MainActivity.refreshWidget(this, 0);
        // When speech is queued, stopping waits for the final utterance's completion callback;
        // otherwise the service ends here.
        if (voiceSummaryEnabled && ttsReady) {
            speakTimeSummary(audioManager);
        } else {
            stopSelf();
        }
        Log.d("Reached- ", "stopSelf");
    }

    /**
     * Returns the record's scheduled time, advanced by one repeat interval when the feature is
     * unlocked and the alarm is a Manual minute or hour repeat. In every other case it returns the
     * stored time unchanged.
     */
    private long computeNextOccurrence() {
        Calendar calTime;
        previousTime = baseTime;

        Date alarmTimeDate = new Date(previousTime);
        calTime = Calendar.getInstance();

        Realm realm = Realm.getDefaultInstance();
        AlarmRecord alarmRecordRL = realm.where(AlarmRecord.class).notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .equalTo("addedTime", addedAlarmTime).findFirst();
        calTime.setTimeInMillis(alarmRecordRL.getDateScheduled());
        calTime.set(Calendar.SECOND, 0);
        Calendar endTimeCal = Calendar.getInstance();
        endTimeCal.setTimeInMillis(untilDateTime);
        int untilAHour = endTimeCal.get(Calendar.HOUR_OF_DAY);
        int untilMinute = endTimeCal.get(Calendar.MINUTE);
        // Feature 8 gates the stepping. When it is locked, the else branch cancels the
        // announcements instead.
        if (AlarmTriggeredActivity.isFeatureUnlocked(TimeAnnounceService_trialPeriod.this, 8)) {
            if ("Manual".equals(alarmTitle)) {
                int timeNextInterval = 0;
                // repeat unit 0 = minutes, 1 = hours
                switch (repeatUnit) {
                    case 0:
                        // Adds the amount returned for the counter to alarmCalendar, not calTime.
                        // Repeated calls therefore accumulate, and calTime only copies the running
                        // total.
                        timeNextInterval = AlarmTriggeredActivity.getFrequencyAmount(repeatCounter, 0);
                        alarmCalendar.add(Calendar.MINUTE, timeNextInterval);
                        calTime.setTimeInMillis(alarmCalendar.getTimeInMillis());
                        calTime.getTimeInMillis();
                        break;
                    case 1:
                        timeNextInterval = AlarmTriggeredActivity.getFrequencyAmount(repeatCounter, 1);
                        alarmCalendar.add(Calendar.HOUR_OF_DAY, timeNextInterval);
                        calTime.setTimeInMillis(alarmCalendar.getTimeInMillis());
                        calTime.getTimeInMillis();
                        break;
                }
            }
        } else {
            // For each announce-time record, both its primary and its secondary request codes are
            // cancelled. calTime keeps the stored scheduled time.
            final long currentTime = Calendar.getInstance().getTimeInMillis();

            // cancels every scheduled time announcement
            RealmResults<AlarmRecord> list = realm.where(AlarmRecord.class).notEqualTo("input", "!$&)@%*#^(SettingsRow")
                    .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                    .equalTo("category", "ANNOUNCE TIME")
                    .findAllSorted("dateScheduled", Sort.ASCENDING);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    int timeRowAlarmRequestCode = list.get(i).getRequestCode();
                    int timeNextAlarmRequestCode = list.get(i).getSecondaryRequestCode();
                    AlarmScheduler.cancelAlarm(TimeAnnounceService_trialPeriod.this, timeRowAlarmRequestCode);
                    AlarmScheduler.cancelAlarm(TimeAnnounceService_trialPeriod.this, timeNextAlarmRequestCode);
                }
            }
        }

        realm.close();
        // A repeatUnit other than 0 or 1 leaves calTime at the stored scheduled time.
        return calTime.getTimeInMillis();

    }

    /**
     * Sets toneEnabled and toneIndex from this alarm's value, or from the settings row's value
     * when the alarm's own value is empty. If both are empty, the tone is on with index 0.
     */
    private void loadToneSettings() {
        // tone value format: first char 0/1 = tone off/on, third char = tone index
        Realm realm = Realm.getDefaultInstance();
        AlarmRecord alarmRecord = realm.where(AlarmRecord.class).notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .equalTo("addedTime", addedAlarmTime).findFirst();
        String CategoryToneValue = alarmRecord.getReminderTimes();
        // An empty per-alarm value means the alarm has no tone setting of its own, so the general
        // settings row decides.
        if (CategoryToneValue.length() == 0) {
            AlarmRecord alarmRecordSettings = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow")
                    .findFirst();
            // If the settings row or its value is missing, the empty per-alarm value is reused,
            // which leads to the on, index 0 default below.
            String generalToneValue = alarmRecordSettings != null && alarmRecordSettings.getReminderTimes() != null
                    ? alarmRecordSettings.getReminderTimes() : CategoryToneValue;

            if (generalToneValue.length() == 0) {
                toneEnabled = true;
                toneIndex = 0;
            } else {

                if ("0".equals(generalToneValue.substring(0, 1))) {
                    toneEnabled = false;
                } else {
                    toneEnabled = true;
                }
                // Example: a value whose first character is "1" and third character is "3" enables
                // the tone with index 3, the old clock sound. A value shorter than three
                // characters throws StringIndexOutOfBoundsException, and a non-digit third
                // character throws NumberFormatException.
                toneIndex = Integer.parseInt(generalToneValue.substring(2, 3));
            }
        } else {
            if ("0".equals(CategoryToneValue.substring(0, 1))) {
                toneEnabled = false;
            } else {
                toneEnabled = true;
            }
            toneIndex = Integer.parseInt(CategoryToneValue.substring(2, 3));
        }
        realm.close();
    }

    /**
     * Queues, in order, a flushing blank, the tone, a pause, and the time phrase with pauses, then
     * a final blank whose id ends the service. All items except the first are added to the queue
     * and play in sequence.
     */
    private void speakTimeSummary(AudioManager audioManager) {
        loadToneSettings();
        if (toneEnabled) {

            // An index outside 0 to 4 registers no earcon for toneId, so playGapTone later plays
            // an id with no sound attached.
            switch (toneIndex) {
                case 0:
                    textToSpeech.addEarcon(toneId, this.getPackageName(), R.raw.cuckoo_clock);
                    break;
                case 1:
                    textToSpeech.addEarcon(toneId, this.getPackageName(), R.raw.single_bell);
                    break;
                case 2:
                    textToSpeech.addEarcon(toneId, this.getPackageName(), R.raw.single_church_bell);
                    break;
                case 3:
                    textToSpeech.addEarcon(toneId, this.getPackageName(), R.raw.old_clock);
                    break;
                case 4:
                    textToSpeech.addEarcon(toneId, this.getPackageName(), R.raw.bonus_win_final);
                    break;
            }
        }

        Log.d("Reached- maxAlarmVolume", String.valueOf(maxAlarmVolume));

        // Sets the alarm stream to maxAlarmVolume without consulting maxAlarmVolumeSwitch. Flag 0
        // shows no volume UI.
        audioManager.setStreamVolume(
                AudioManager.STREAM_ALARM, maxAlarmVolume, 0);
        textToSpeech.setSpeechRate(0.88F);
        HashMap<String, String> myHashAlarm = new HashMap<>();
        // Both forms carry the alarm stream because the speak overloads before Lollipop take a
        // HashMap and later ones take a Bundle.
        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_ALARM));
        Bundle alarmBundle = new Bundle();
        alarmBundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_ALARM);
        // blank utterance flushes the queue before the summary starts
        speakTextWithoutStream("  ", myHashAlarm, alarmBundle);

        // Hour, minutes and period are all formatted from this one instant, so they cannot
        // disagree across a minute boundary.
        Calendar c = Calendar.getInstance();
        int timeOfDay = c.get(Calendar.HOUR_OF_DAY);
        DateFormat hrDateFmt = new SimpleDateFormat("h");
        DateFormat minuteFmt = new SimpleDateFormat("mm");
        DateFormat dayNightFmt = new SimpleDateFormat("a");
        long now = c.getTimeInMillis();
        String hour = hrDateFmt.format(now);
        String minutes = minuteFmt.format(now);
        String dayPeriod = dayNightFmt.format(now);
        Log.d("Reached- getStreamVol", String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_ALARM)));
        // Examples: 09:00 gives "00", which becomes a blank; 09:05 gives "05", then "5", then
        // "o5"; 09:30 stays "30".
        minutes = "00".equals(minutes) ? " " : toSpokenMinute(minutes.startsWith("0") ? minutes.substring(1) : minutes);
        playGapTone(toneId, alarmBundle, myHashAlarm);
        playSilence(700);
        // Transient focus is requested on the music stream, while the speech itself plays on the
        // alarm stream.
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        String date;
        // This is an identity check, true only when locale is that exact constant, as set when the
        // language code was empty.
        if (locale == Locale.US) {

            speakText("Time ", myHashAlarm, alarmBundle);
            playSilence(500);
        } else {
            SimpleDateFormat format = new SimpleDateFormat("hh:mm");
            // Other locales hear the time as a 12-hour "hh:mm" string such as "09:05", read by the
            // engine, with no am or pm. This uses a fresh Date rather than the instant captured
            // above.
            date = format.format(new Date());
            speakText(date, myHashAlarm, alarmBundle);
            playSilence(300);
        }
        if (locale == Locale.US) {
            // Example: 9:05 in the evening is spoken as "9 o5", then "p" and "m" as separate
            // utterances.
            speakText(hour + " " + minutes, myHashAlarm, alarmBundle);
            playSilence(300);
            // am/pm spelled letter by letter
            if ("am".equalsIgnoreCase(dayPeriod)) {
                speakText("a", myHashAlarm, alarmBundle);
                speakText("m", myHashAlarm, alarmBundle);
            } else if ("pm".equalsIgnoreCase(dayPeriod)) {
                speakText("p", myHashAlarm, alarmBundle);
                speakText("m", myHashAlarm, alarmBundle);
            } else {
                speakText(dayPeriod, myHashAlarm, alarmBundle);
            }
            playSilence(700);
        }
        // the last utterance's id releases audio focus once spoken
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Only this utterance has an id, so the progress listener's onDone acts once, after
            // everything queued before it has played.
            textToSpeech.speak("  ", TextToSpeech.QUEUE_ADD, alarmBundle, "endOfVoiceSummary");
        } else {
            myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "endOfVoiceSummary");
            textToSpeech.speak("  ", TextToSpeech.QUEUE_ADD, myHashAlarm);
        }

    }

    /**
     * Adds the text to the end of the queue. The null or absent utterance id means the completion
     * listeners ignore it.
     */
    private void speakText(String date, HashMap<String, String> alarmHashMap, Bundle alarmHashBundle) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            textToSpeech.speak(date, TextToSpeech.QUEUE_ADD, alarmHashBundle, null);
        } else {
            Log.d("Reached- voice summary", date);
            textToSpeech.speak(date, TextToSpeech.QUEUE_ADD, alarmHashMap);
        }
    }

    private void speakTextWithoutStream(String date, HashMap<String, String> alarmHash, Bundle
            alarmBundle) {
        // QUEUE_FLUSH drops anything still queued or playing. Before Lollipop, null params mean
        // the alarm stream is not applied to this blank.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            textToSpeech.speak(date, TextToSpeech.QUEUE_FLUSH, alarmBundle, null);
        } else {
            textToSpeech.speak(date, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * Queues a pause of dur milliseconds between spoken items without interrupting what is already
     * queued.
     */
    private void playSilence(long dur) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            textToSpeech.playSilentUtterance(dur, TextToSpeech.QUEUE_ADD, null);
        } else {
            textToSpeech.playSilence(dur, TextToSpeech.QUEUE_ADD, null);
        }
    }

    private void playGapTone(String url, Bundle tonebundle, HashMap<String, String> tonehashMap) {
        Log.d("Reached- ", "playGapTone");
        // Before Lollipop, null params mean the earcon plays on the engine's default stream, not
        // the alarm stream.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            textToSpeech.playEarcon(url, TextToSpeech.QUEUE_ADD, tonebundle, null);
        } else {
            textToSpeech.playEarcon(url, TextToSpeech.QUEUE_ADD, null);
        }
    }

    /**
     * Turns a one-digit minute into "o" followed by the digit so the engine says it like "oh
     * five"; other strings pass through unchanged. "0" maps to "o clock", but speakTimeSummary
     * never passes it, since "00" is replaced by a blank first.
     */
    private String toSpokenMinute(String minutes) {
        String minutes_output = minutes;
        switch (minutes) {
            case "1":
                minutes_output = "o1";
                break;
            case "2":
                minutes_output = "o2";
                break;
            case "3":
                minutes_output = "o3";
                break;

            case "4":
                minutes_output = "o4";
                break;

            case "5":
                minutes_output = "o5";
                break;
            case "6":
                minutes_output = "o6";
                break;
            case "7":
                minutes_output = "o7";
                break;
            case "8":
                minutes_output = "o8";
                break;

            case "9":
                minutes_output = "o9";
                break;
            case "0":
                minutes_output = "o clock";
                break;
        }
        return minutes_output;
    }

    /**
     * Sets the record's completed flag to 1 inside a transaction, which Realm requires for writes,
     * then refreshes the widget. A missing record makes the setter call throw.
     */
    private void markAlarmHandled() {
        Realm realm = Realm.getDefaultInstance();

        AlarmRecord alarmRecord = realm.where(AlarmRecord.class).notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .equalTo("addedTime", addedAlarmTime).findFirst();
        realm.beginTransaction();
        alarmRecord.setCompleted(1);
        realm.commitTransaction();
        realm.close();
        MainActivity.refreshWidget(TimeAnnounceService_trialPeriod.this,
                0);
    }

    /**
     * Stores time as the record's scheduled date. context is used only for the widget refresh.
     */
    private void markAlarmHandledAt(long time, Context context) {
        Realm realm = Realm.getDefaultInstance();
        AlarmRecord alarmRecord = realm.where(AlarmRecord.class).notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .equalTo("addedTime", addedAlarmTime).findFirst();
        realm.beginTransaction();
        alarmRecord.setDateScheduled(time);
        realm.commitTransaction();
        realm.close();
        MainActivity.refreshWidget(context, 0);
    }

    /**
     * The parameters mirror the service fields of the same names, and announce() passes those
     * fields straight through.
     */
    private void scheduleAlarm(Context context, String input, long addedTime, int ringtoneType, String
            ringtoneUri, int criticalityLevel, String category, int maxAlarmVolume, boolean maxAlarmVolumeSwitch
            , int snoozeMinutes, boolean snoozeEnabled, boolean vibrateEnabled, int crescendoLevel, boolean
                                       crescendoEnabled, int unattendedAlarmsType,
                               int autoSnoozeLevel, int autoDismissLevel, String alarmTitle, ArrayList<String> daysOfWeek,
                               ArrayList<String> daysOfMonth, ArrayList<String> monthsOfYear, int repeatingAlarmType, int repeatCounter,
                               int repeatUnit, long nextMatchingTime, int originalDayMonth, long untilDateTime, boolean voiceSummaryEnabled) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(nextMatchingTime);
        // The alarm is registered at second 1 of the target minute. The milliseconds are kept from
        // nextMatchingTime.
        c.set(Calendar.SECOND, 1);

        AlarmScheduler.scheduleAlarm(context, addedTime, c.getTimeInMillis(), originalDayMonth, input, ringtoneType, ringtoneUri,
                criticalityLevel, category, maxAlarmVolume, maxAlarmVolumeSwitch, snoozeMinutes, snoozeEnabled,
                vibrateEnabled, crescendoLevel, crescendoEnabled, unattendedAlarmsType, autoSnoozeLevel, autoDismissLevel, alarmTitle,
                daysOfWeek, daysOfMonth, monthsOfYear, repeatingAlarmType, repeatCounter, repeatUnit, untilDateTime, voiceSummaryEnabled);
    }

    private void setUtteranceListener() {
        // API 15 and later use the progress listener; older versions use the completed listener.
        // Both stop the service only for the final summary utterance.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                    Log.d("Reached- ", "onStart");
                }

                @Override
                public void onDone(String utteranceId) {
                    if ("endOfVoiceSummary".equals(utteranceId)) {
                        Log.d("Reached- ", "onDone");
                        // Focus is released before stopping, using the same listener instance that
                        // requested it.
                        audioManager.abandonAudioFocus(audioFocusListener);
                        stopSelf();
                    }
                }
                @Override
                public void onError(String utteranceId) {
                    Log.d("Reached- ", "onError");

                }
            });
        } else {
            textToSpeech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                @Override
                public void onUtteranceCompleted(String utteranceId) {
                    if ("endOfVoiceSummary".equals(utteranceId)) {
                        Log.d("Reached- ", "onUtteranceCompleted");
                        audioManager.abandonAudioFocus(audioFocusListener);
                        stopSelf();
                    }
                }
            });
        }
    }

    // keeps baseTime if it is inside today's window, else returns the next start time
    public static long nextMatchingTime(long baseTime, int preAlertStartHour, int preAlertStartMinute, int preAlertEndHour,
                                        int preAlertEndMinute) {

        // Both bounds use today's date. Example with 08:00–22:00: a base of 21:30 today is
        // returned, and 22:30 gives tomorrow 08:00:00. A base before today's start gives today's
        // start, e.g. 01:15 gives 08:00:00.
        Calendar preAlertStartTime = Calendar.getInstance();
        // Calendar.getInstance() keeps the current milliseconds, so a returned window start
        // carries them, for example 08:00:00.437.
        preAlertStartTime.set(Calendar.HOUR_OF_DAY, preAlertStartHour);
        preAlertStartTime.set(Calendar.MINUTE, preAlertStartMinute);
        preAlertStartTime.set(Calendar.SECOND, 0);
        long preAlertStartTimeMillis = preAlertStartTime.getTimeInMillis();

        Calendar preAlertEndTime = Calendar.getInstance();
        preAlertEndTime.set(Calendar.HOUR_OF_DAY, preAlertEndHour);
        preAlertEndTime.set(Calendar.MINUTE, preAlertEndMinute);
        // Setting 59 seconds makes the end minute inclusive, so a base at 22:00:30 is still inside
        // a window ending at 22:00.
        preAlertEndTime.set(Calendar.SECOND, 59);
        long preAlertEndTimeMillis = preAlertEndTime.getTimeInMillis();

        // The start check runs first. With an end earlier than the start, such as 22:00 to 06:00,
        // a base of 23:00 today passes this check, fails the end check, and moves to tomorrow at
        // 22:00.
        if (baseTime < preAlertStartTimeMillis) {
            return preAlertStartTimeMillis;
        }
        if (preAlertEndTimeMillis >= baseTime) {
            return baseTime;
        }
        // Adding a day keeps the start hour and minute, giving the window start on the following
        // date.
        preAlertStartTime.add(Calendar.DATE, 1);

        return preAlertStartTime.getTimeInMillis();
    }


    /**
     * Cancelling the timer keeps a pending fallback from calling announce() after the service is
     * gone, and shutting down the engine releases its resources.
     */
    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Returning null makes this a started-only service that cannot be bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
