/*
 * Runs a spoken time announcement for one alarm record and then reschedules that alarm.
 * onStartCommand copies the intent's extras into fields, starts a 20-second fallback timer and
 * creates a TextToSpeech engine. Whichever finishes first, the engine's onInit or the timer, calls
 * announce. The started flag lets announce run only once per start. announce moves the stored
 * occurrence forward with computeNextOccurrence, then either writes it to Realm and schedules it
 * again, or marks the alarm completed. It then either speaks through playVoiceSummary or stops,
 * and the utterance listener stops the service after the last queued utterance.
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
import android.util.Log;

import com.example.gauravchauhan.alarmplus.Activity.AlarmTriggeredActivity;
import com.example.gauravchauhan.alarmplus.Activity.MainActivity;
import com.example.gauravchauhan.alarmplus.Activity.TimeAnnounceActivity;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.example.gauravchauhan.alarmplus.drawables.AlarmScheduler;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import io.realm.Realm;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class TimeAnnounceService extends Service {

    /**
     * These alarm settings are copied from the starting intent in onStartCommand and handed back
     * to AlarmScheduler when the next occurrence is scheduled.
     */
    private int selectedRingtoneType;
    private String selectedRingtoneUri;
    private int criticalityLevel;
    private String category;
    private int maxAlarmVolume;

    private int alarmSnooze;

    private boolean alarmSnoozeSwitch;
    private boolean alarmVibrateSwitch;

    private int alarmVolumeCrescendo;
    private boolean alarmVolumeCrescendoSwitch;
    private int unattendedAlarmsType;
    private int autoSnoozeLevel;
    private int autoDismissLevel;

    /**
     * Together with languageReady, this decides whether announce speaks the time or stops the
     * service at once.
     */
    boolean voiceSummaryEnabled;
    private int repeatingAlarmType;
    private String inputData;
    private int originalDayOfMonth;
    /**
     * Every Realm query here selects this alarm's record by this value in the addedTime column.
     */
    private long addedAlarmTime;
    private boolean preAlertEnabled;
    private String alarmTitle;
    // it takes nth value in minutes or hrs based on manual_repeating_alarm_unit
    private int manualRepeatCounter;
    //0 for minutes; 1 for hour
    private int manualRepeatUnit;

    private ArrayList<String> daysOfWeekClicked = new ArrayList<>();
    private ArrayList<String> daysOfMonthClicked = new ArrayList<>();
    private ArrayList<String> monthsOfYearClicked = new ArrayList<>();

    /**
     * Starts as the extra's value; announce moves it forward, stores it in the record and
     * schedules it.
     */
    long nextOccurrenceTime;
    private TextToSpeech textToSpeech;
    private String language;
    private boolean maxAlarmVolumeSwitch;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    private long triggerTime;
    private CountDownTimer countDownTimer;
    private Locale locale;
    private boolean earconEnabled;
    private int earconType;

    /**
     * Set by the first announce call of a start, so the timer and onInit cannot both announce.
     */
    boolean started = false;
    /**
     * True only after setLanguage accepted the locale; while it is false, announce skips speech.
     */
    boolean languageReady = false;
    boolean preAlertDone;
    /**
     * untilDateTime comes from an extra and is passed on to the scheduler; computeNextOccurrence
     * also reads its hour and minute.
     */
    long baseTime, untilDateTime;
    /**
     * Key under which the chosen sound is registered with addEarcon and later played with
     * playEarcon.
     */
    final String earconTone = "[tone]";
    /**
     * Shared by announce, which seeds it with the record's scheduled time, and
     * computeNextOccurrence, which adds one repeat step to it on each call.
     */
    Calendar alarmCalendar;


    @Override
    public IBinder onBind(Intent intent) {
        return null;

    }

    @Override
    public void onDestroy() {
        releaseSpeech();
        super.onDestroy();
    }

    /**
     * Null checks cover a destroy that comes before the first onStartCommand has created either
     * object.
     */
    private void releaseSpeech() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        voiceSummaryEnabled = intent.getBooleanExtra("voiceSummarySwitch", false);
        inputData = intent.getStringExtra("input");
        addedAlarmTime = intent.getLongExtra("addedAlarmTime", 0L);
        nextOccurrenceTime = intent.getLongExtra("timeNextOccurence", 0L);
        originalDayOfMonth = intent.getIntExtra("originalDayOfMonth", 0);
        selectedRingtoneType = intent.getIntExtra("selectedRingtoneType", 0);
        selectedRingtoneUri = intent.getStringExtra("selectedRingtoneUri");
        criticalityLevel = intent.getIntExtra("criticalityLevel", 0);
        category = intent.getStringExtra("category");
        maxAlarmVolume = intent.getIntExtra("maxAlarmVolume", 0);
        maxAlarmVolumeSwitch = intent.getBooleanExtra("maxAlarmVolumeSwitch", false);
        alarmSnooze = intent.getIntExtra("alarmSnooze", 0);
        alarmSnoozeSwitch = intent.getBooleanExtra("alarmSnoozeSwitch", false);
        alarmVibrateSwitch = intent.getBooleanExtra("alarmVibrateSwitch", false);
        unattendedAlarmsType = intent.getIntExtra("unattendedAlarmsType", 0);
        autoSnoozeLevel = intent.getIntExtra("unattendedAlarms_autoSnoozeLevel", 0);
        autoDismissLevel = intent.getIntExtra("unattendedAlarms_autoDismissLevel", 0);
        alarmVolumeCrescendo = intent.getIntExtra("alarmVolumeCrescendo", 0);
        alarmVolumeCrescendoSwitch = intent.getBooleanExtra("alarmVolumeCrescendoSwitch", false);
        preAlertEnabled = intent.getBooleanExtra("preAlertAlarmSwitch", false);
        alarmTitle = intent.getStringExtra("alarmTitle");
        // A missing list extra replaces the initial empty list with null, and that null is passed
        // on to AlarmScheduler.
        daysOfWeekClicked = intent.getStringArrayListExtra("listDaysOfWeekClicked");
        daysOfMonthClicked = intent.getStringArrayListExtra("listDaysOfMonthClicked");
        monthsOfYearClicked = intent.getStringArrayListExtra("listMonthsOfYearClicked");
        repeatingAlarmType = intent.getIntExtra("repeatingAlarmType", 0);
        manualRepeatCounter = intent.getIntExtra("manual_repeating_alarm_counter", 0);
        manualRepeatUnit = intent.getIntExtra("manual_repeating_alarm_unit", 0);
        untilDateTime = intent.getLongExtra("untilADate_time", 0L);
        // A new start replaces the engine and timer of an earlier one.
        releaseSpeech();
        // Both flags are reset because the engine and timer that could have set them were just
        // released.
        started = false;
        languageReady = false;
        Log.d("Reached- lang_flagSTart", String.valueOf(languageReady));
        audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
        // Every focus change is ignored; the listener exists so that the same object can be passed
        // to requestAudioFocus and later to abandonAudioFocus.
        audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int i) {
                switch (i) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        break;
                }
            }
        };
        // fallback: announce anyway if the TTS engine is not ready in time
        countDownTimer = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long l) {
                Log.d("Reached- ", "CountDownTimeronTick");
            }

            @Override
            public void onFinish() {
                if ("ANNOUNCE TIME".equals(category)) {
                    Log.d("Reached- ", "onFinish");
                    announce();
                }
            }
        }.start();


        // Engine start is asynchronous: the rest of the work happens in onInit, or in the timer if
        // the locale cannot be set.
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(final int initStatus) {
                // The alarm's stored TTS language chooses the locale; an empty value means US
                // English.
                Realm realmInit = Realm.getDefaultInstance();
                AlarmRecord voiceSummarySetting = realmInit.where(AlarmRecord.class)
                        .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                        .notEqualTo("input", "!$&)@%*#^(sortFilterRow").equalTo("addedTime", addedAlarmTime).findFirst();
                language = voiceSummarySetting.getTtsLanguage();
                realmInit.close();
                if ("".equals(language)) {
                    locale = Locale.US;
                } else {
                    locale = TimeAnnounceActivity.findLocale(language, textToSpeech);
                }
                int result = textToSpeech.setLanguage(locale);
                // On failure announce is not called here, so the alarm waits up to 20 seconds for
                // the timer to reschedule it, and no speech follows.
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.d("error", "This Language is not supported");
                    languageReady = false;
                } else {

                    setUtteranceListener();
                    languageReady = true;
                    Log.d("Reached- lang_flagInit", String.valueOf(languageReady));
                    // Cancelling the timer stops a second announce; the started guard covers a
                    // timer that has already fired.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    announce();
                }
            }
        });
        // The service is not recreated after being killed, so a lost announcement is not repeated.
        return START_NOT_STICKY;
    }

    /**
     * Reschedules or completes the alarm, refreshes the widget, and then either queues the spoken
     * summary or stops the service.
     */
    private void announce() {
        if (started) {
            return;
        }
        started = true;
        // 0 is the default when the extra is missing, so the day is taken from the occurrence
        // time instead.
        if (originalDayOfMonth == 0) {
            Date dateOfTrigger = new Date(nextOccurrenceTime);
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateOfTrigger);
            originalDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        }
        // Occurrences after this limit are not scheduled; the alarm is marked done instead.
        long dateMax = AlarmTriggeredActivity.getMaxDateMillis();
        alarmCalendar = Calendar.getInstance();
        Realm realmAnnounce = Realm.getDefaultInstance();
        AlarmRecord alarm = realmAnnounce.where(AlarmRecord.class)
                .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .equalTo("addedTime", addedAlarmTime).findFirst();
        // Seeds the shared calendar that computeNextOccurrence steps forward, with seconds zeroed
        // below.
        alarmCalendar.setTimeInMillis(alarm.getDateScheduled());
        // This value becomes the daily window's start hour and minute further down.
        long startTimeMillis = alarm.getUntilADateTime();
        realmAnnounce.close();
        alarmCalendar.set(Calendar.SECOND, 0);

        // A null title skips all rescheduling; computeNextOccurrence switches on the title and
        // would throw on null.
        if (alarmTitle != null) {

            // No code in this class sets preAlertDone, so this branch runs whenever the title is
            // present.
            if (!preAlertDone) {
                if (nextOccurrenceTime <= dateMax) {

                    long currentTime = Calendar.getInstance().getTimeInMillis();

                    //ensure that the alarm is in the future
                    while (nextOccurrenceTime < currentTime) {
                        long stepFrom = nextOccurrenceTime;
                        // Example: the record holds 10:00, the step is 15 minutes and it is now
                        // 10:40. The calls return 10:15, 10:30 and 10:45, and the loop stops at
                        // 10:45.
                        nextOccurrenceTime = computeNextOccurrence();
                        // Only "Manual" minute/hour repeats step on; any other type has no later
                        // occurrence, so it goes past the maximum date and is marked done below.
                        if (nextOccurrenceTime <= stepFrom) {
                            nextOccurrenceTime = Long.MAX_VALUE;
                        }
                    }
                    // Kept inside the daily window: past today's end it moves to the next day's
                    // start (the start time is stored in the record's until slot).
                    if (nextOccurrenceTime <= dateMax) {
                        Calendar startCal = Calendar.getInstance();
                        startCal.setTimeInMillis(startTimeMillis);
                        nextOccurrenceTime = TimeAnnounceService_trialPeriod.nextMatchingTime(nextOccurrenceTime, startCal.get(Calendar.HOUR_OF_DAY), startCal.get(Calendar.MINUTE), autoSnoozeLevel, autoDismissLevel);
                    }
                }
            }

            // Checked again because the loop or the window adjustment may have pushed the time
            // past the limit.
            if (nextOccurrenceTime <= dateMax) {

                Date dateNextOccurrence = new Date(nextOccurrenceTime);
                String timeFormattedNext = new SimpleDateFormat("HH:mm").format(dateNextOccurrence);

                // The record is updated before scheduling, so the widget and later
                // computeNextOccurrence calls read the new time.
                updateAlarmTime(nextOccurrenceTime, this);
                scheduleAlarm(this, inputData, addedAlarmTime, selectedRingtoneType, selectedRingtoneUri, criticalityLevel, category, maxAlarmVolume, maxAlarmVolumeSwitch, alarmSnooze, alarmSnoozeSwitch, alarmVibrateSwitch, alarmVolumeCrescendo, alarmVolumeCrescendoSwitch, unattendedAlarmsType, autoSnoozeLevel, autoDismissLevel, alarmTitle, daysOfWeekClicked, daysOfMonthClicked, monthsOfYearClicked, repeatingAlarmType, manualRepeatCounter, manualRepeatUnit, nextOccurrenceTime, originalDayOfMonth, untilDateTime, voiceSummaryEnabled);
            } else {

                markAlarmDone();//marked done so that it is not re-scheduled
            }

        }

        // Refreshed on every path, including when the alarm was neither rescheduled nor marked
        // done.
        MainActivity.refreshWidget(this, 0);

        // Stopping here is the only exit when there is no speech; otherwise the utterance listener
        // calls stopSelf.
        if (voiceSummaryEnabled && languageReady) {
            playVoiceSummary(audioManager);
        } else {
            stopSelf();
        }
        Log.d("Reached- ", "stopSelf");
    }

    // computes the next occurrence of a manual repeating alarm
    private long computeNextOccurrence() {

        baseTime = triggerTime;
        Date dateOfTrigger = new Date(baseTime);

        Calendar cal = Calendar.getInstance();

        Realm realmNext = Realm.getDefaultInstance();
        AlarmRecord alarmRecord = realmNext.where(AlarmRecord.class)
                .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .equalTo("addedTime", addedAlarmTime).findFirst();

        // Without a matching repeat type, the result is this stored time with seconds zeroed. That
        // value does not lie after the previous occurrence, so the caller treats it as the end of
        // the series.
        long alarmMillis = alarmRecord.getDateScheduled();
        realmNext.close();

        cal.setTimeInMillis(alarmMillis);
        cal.set(Calendar.SECOND, 0);

        int hourOfDay, minute;

        Calendar sel = Calendar.getInstance();
        sel.setTimeInMillis(untilDateTime);
        hourOfDay = sel.get(Calendar.HOUR_OF_DAY);
        minute = sel.get(Calendar.MINUTE);

        int typeOfRepeatingAlarm = -1;// 0 for manual
        // "Manual" is the only title recognised; every other title leaves the type at -1 and falls
        // through to the stored time.
        switch (alarmTitle) {

            case "Manual":
                typeOfRepeatingAlarm = 0;
                break;
        }

        switch (typeOfRepeatingAlarm) {

            case 0: //manual

                switch (manualRepeatUnit) {
                    //0 for minutes; 1 for hour
                    case 0:
                        min:
                        {
                            int durationMinutes = AlarmTriggeredActivity.getFrequencyAmount(manualRepeatCounter, 0);
                            // The step goes onto the shared calendar, not onto cal, so the next
                            // call starts from this result. For example, a 15-minute step turns
                            // 10:15 into 10:30.
                            alarmCalendar.add(Calendar.MINUTE, durationMinutes);
                            cal.setTimeInMillis(alarmCalendar.getTimeInMillis());
                            long millisTEST = cal.getTimeInMillis();
                        }
                        break;

                    case 1:
                        hour:
                        {
                            int durationHour = AlarmTriggeredActivity.getFrequencyAmount(manualRepeatCounter, 1);

                            // The hour unit works the same way, adding whole hours to the shared
                            // calendar.
                            alarmCalendar.add(Calendar.HOUR_OF_DAY, durationHour);
                            cal.setTimeInMillis(alarmCalendar.getTimeInMillis());
                            long millisTEST = cal.getTimeInMillis();
                        }
                        break;
                }

                break;

        }

        long timeNextOccurrence = cal.getTimeInMillis();
        return timeNextOccurrence;
    }

    // settings string: first character is the earcon switch, third character the earcon type
    private void loadEarconSettings() {
        Realm realmEarcon = Realm.getDefaultInstance();
        AlarmRecord alarmRecord = realmEarcon.where(AlarmRecord.class)
                .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .equalTo("addedTime", addedAlarmTime).findFirst();
        String earcon_switch_earconType = alarmRecord.getReminderTimes();
        if (earcon_switch_earconType.length() == 0) {
            AlarmRecord settingsRecord = realmEarcon.where(AlarmRecord.class)
                    .equalTo("input", "!$&)@%*#^(SettingsRow")
                    .findFirst();
            earcon_switch_earconType = settingsRecord != null ? settingsRecord.getReminderTimes() : "";
            if (earcon_switch_earconType.length() == 0) {
                earconEnabled = true; //defaults
                earconType = 0;
            } else {
                // A non-empty string must be at least three characters long with a digit third; a
                // shorter string makes substring throw, and a non-digit makes parseInt throw.
                if ("0".equals(earcon_switch_earconType.substring(0, 1))) {
                    earconEnabled = false;
                } else {
                    earconEnabled = true;
                }
                // Example: a string whose first character is 1 and whose third is 3 gives earcons
                // on with type 3, the old clock sound.
                earconType = Integer.parseInt(earcon_switch_earconType.substring(2, 3));
            }
        } else {
            if ("0".equals(earcon_switch_earconType.substring(0, 1))) {
                earconEnabled = false;
            } else {
                earconEnabled = true;
            }
            earconType = Integer.parseInt(earcon_switch_earconType.substring(2, 3));
        }
        realmEarcon.close();
    }

    /**
     * Queues, in order: a flush, the earcon, a pause, the spoken time and a final marker
     * utterance. Everything is routed to the alarm stream.
     */
    private void playVoiceSummary(AudioManager audioManager) {

        loadEarconSettings();
        if (earconEnabled) {
            // Only types 0 to 4 register a sound; any other value registers nothing under the
            // earcon key.
            switch (earconType) {
                case 0:
                    textToSpeech.addEarcon(earconTone, this.getPackageName(), R.raw.cuckoo_clock);
                    break;
                case 1:
                    textToSpeech.addEarcon(earconTone, this.getPackageName(), R.raw.single_bell);
                    break;
                case 2:
                    textToSpeech.addEarcon(earconTone, this.getPackageName(), R.raw.single_church_bell);
                    break;
                case 3:
                    textToSpeech.addEarcon(earconTone, this.getPackageName(), R.raw.old_clock);
                    break;
                case 4:
                    textToSpeech.addEarcon(earconTone, this.getPackageName(), R.raw.bonus_win_final);
                    break;
            }
        }
        Log.d("Reached- maxAlarmVolume", String.valueOf(maxAlarmVolume));

        // Sets the alarm stream to the alarm's stored volume with no volume UI flag; the value is
        // not restored afterwards.
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxAlarmVolume, 0);
        textToSpeech.setSpeechRate(0.88f);

        HashMap<String, String> myHashAlarm = new HashMap<String, String>();
        // The same stream choice is set both in the legacy map and in the Bundle, because the
        // speak overloads before and from API 21 take different parameter types.
        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_ALARM));

        Bundle bundle = new Bundle();
        bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_ALARM);
        // QUEUE_FLUSH drops anything still queued on this engine before the summary is added.
        speakFlush("  ", myHashAlarm, bundle);

        Calendar mCalendar = Calendar.getInstance();
        int timeHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        long dateMillis = mCalendar.getTimeInMillis();

        DateFormat dateFormatHour = new SimpleDateFormat("h");
        DateFormat dateFormatMin = new SimpleDateFormat("mm");
        DateFormat dateFormatAmPm = new SimpleDateFormat("a");

        String hour = dateFormatHour.format(dateMillis);
        String min = dateFormatMin.format(dateMillis);
        String amPm = dateFormatAmPm.format(dateMillis);
        Log.d("Reached- getStreamVol", String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_ALARM)));

        // Example: "00" stays "00", "05" becomes "5" and then "o5", and "37" passes through
        // toSpokenMinute unchanged.
        String minUTTS = "00".equals(min) ? min : toSpokenMinute(min.startsWith("0") ? min.substring(1) : min);
        playEarcon(earconTone, bundle, myHashAlarm);
        playSilence(700);

        // Focus is requested on STREAM_MUSIC although speech goes to the alarm stream. It is
        // abandoned in the listener when the final marker completes.
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        // When feature 13 is locked, the announcement falls back to the US English wording
        // whatever language was chosen.
        if (AlarmTriggeredActivity.isFeatureUnlocked(this, 13)) {
            AlarmTriggeredActivity.recordFeatureUsage(this, 13);
        } else {
            locale = Locale.US;
        }

        // The comparison is by identity: only the Locale.US constant set by the empty-language or
        // locked path takes the English branch. Any other locale speaks the digits in "hh:mm"
        // form.
        if (locale == Locale.US) {
            speakText("Time ", myHashAlarm, bundle);
            playSilence(500);
        } else {
            Date currentTime = new Date();
            String timeNow = new SimpleDateFormat("hh:mm").format(currentTime);
            speakText(timeNow, myHashAlarm, bundle);
            playSilence(300);
        }

        if (locale == Locale.US) {

            // Example: 7:00 speaks "7" with a blank minute; 7:05 speaks "7 o5".
            speakText(hour + " " + ("00".equals(minUTTS) ? " " : minUTTS), myHashAlarm, bundle);
            playSilence(300);

            // spelled out letter by letter
            if ("am".equalsIgnoreCase(amPm)) {

                speakText("a", myHashAlarm, bundle);
                speakText("m", myHashAlarm, bundle);

            } else if ("pm".equalsIgnoreCase(amPm)) {

                speakText("p", myHashAlarm, bundle);
                speakText("m", myHashAlarm, bundle);
            } else {
                // A marker that matches neither "am" nor "pm" in the default locale's format is
                // spoken as one word.
                speakText(amPm, myHashAlarm, bundle);
            }
            playSilence(700);
        }

        // Only this utterance carries an ID, so its completion alone makes the listener abandon
        // focus and stop the service.
        if (Build.VERSION.SDK_INT >= 21) {
            textToSpeech.speak("  ", TextToSpeech.QUEUE_ADD, bundle, "endOfVoiceSummary");
        } else {
            myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "endOfVoiceSummary");
            textToSpeech.speak("  ", TextToSpeech.QUEUE_ADD, myHashAlarm);
        }
    }

    /**
     * Adds text to the queue; before API 21 the map carries the stream choice, and from API 21 on
     * the Bundle does.
     */
    private void speakText(String text, HashMap<String, String> textMap, Bundle textBundle) {
        if (Build.VERSION.SDK_INT >= 21) {
            textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, textBundle, null);
        } else {
            Log.d("Reached- voice summary", text);
            textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, textMap);
        }

    }

    /**
     * Before API 21 no parameters are passed, so this flush goes to the engine's default stream.
     */
    private void speakFlush(String startCharacters, HashMap<String, String> speakFlushMap, Bundle speakFlushBundle) {
        if (Build.VERSION.SDK_INT >= 21) {
            textToSpeech.speak(startCharacters, TextToSpeech.QUEUE_FLUSH, speakFlushBundle, null);
        } else {
            textToSpeech.speak(startCharacters, TextToSpeech.QUEUE_FLUSH, null);
        }

    }

    /**
     * Queues a pause of the given length in milliseconds; from API 21 the newer
     * playSilentUtterance is used.
     */
    private void playSilence(long durationMillis) {
        if (Build.VERSION.SDK_INT >= 21) {
            textToSpeech.playSilentUtterance(durationMillis, TextToSpeech.QUEUE_ADD, null);
        } else {
            textToSpeech.playSilence(durationMillis, TextToSpeech.QUEUE_ADD, null);
        }
    }

    /**
     * Plays whatever sound is registered under the given key. The key must have been added with
     * addEarcon for the engine to play anything.
     */
    private void playEarcon(String startPlayingEarcon, Bundle earconBundle, HashMap<String, String> earconMap) {
        Log.d("Reached- ", "playGapTone");
        if (Build.VERSION.SDK_INT >= 21) {
            textToSpeech.playEarcon(startPlayingEarcon, TextToSpeech.QUEUE_ADD, earconBundle, null);
        } else {
            textToSpeech.playEarcon(startPlayingEarcon, TextToSpeech.QUEUE_ADD, null);
        }

    }


    /**
     * Turns a one-digit minute into an "o" form so 7:05 is read as "seven o five"; any other
     * string, such as "37", is returned unchanged.
     */
    private String toSpokenMinute(String min) {

        switch (min) {
            case "0":
                min = "o clock";
                break;
            case "1":
                min = "o1";
                break;
            case "2":
                min = "o2";
                break;
            case "3":
                min = "o3";
                break;
            case "4":
                min = "o4";
                break;
            case "5":
                min = "o5";
                break;
            case "6":
                min = "o6";
                break;
            case "7":
                min = "o7";
                break;
            case "8":
                min = "o8";
                break;
            case "9":
                min = "o9";
        }
        return min;
    }

    /**
     * Sets the record's completed value to 1 in a write transaction and refreshes the widget; runs
     * only when the next occurrence lies past the maximum date.
     */
    private void markAlarmDone() {

        Realm realmMark = Realm.getDefaultInstance();
        AlarmRecord alarm = realmMark.where(AlarmRecord.class)
                .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .equalTo("addedTime", addedAlarmTime).findFirst();
        realmMark.beginTransaction();
        alarm.setCompleted(1);
        realmMark.commitTransaction();
        realmMark.close();

        MainActivity.refreshWidget(this, 0);
    }

    @SuppressWarnings("deprecation")
    private void setUtteranceListener() {
        if (Build.VERSION.SDK_INT >= 15) {
            textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                    Log.d("Reached- ", "onStart");
                }

                @Override
                public void onDone(String utteranceId) {

                    // The earcon, pauses and text items carry no ID, so their completions are
                    // ignored here.
                    if ("endOfVoiceSummary".equals(utteranceId)) {
                        Log.d("Reached- ", "onDone");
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

    /**
     * Stores the new scheduled time in a write transaction; later reads of the record, including
     * those in computeNextOccurrence, see this time.
     */
    private void updateAlarmTime(long nextOccurrence, Context context) {

        Realm realmUpdate = Realm.getDefaultInstance();
        AlarmRecord alarmRecord = realmUpdate.where(AlarmRecord.class)
                .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .equalTo("addedTime", addedAlarmTime).findFirst();
        realmUpdate.beginTransaction();
        alarmRecord.setDateScheduled(nextOccurrence);
        realmUpdate.commitTransaction();
        realmUpdate.close();
        MainActivity.refreshWidget(context, 0);
    }

    /**
     * Passes every setting through to AlarmScheduler; the only change is the trigger time's
     * seconds field.
     */
    private void scheduleAlarm(Context context, String inputValue, long addedTime, int ringtoneType, String ringtoneUri, int criticality, String alarmCategory, int alarmVolume, boolean alarmVolumeCritical, int snooze, boolean snoozeSwitch, boolean vibrateSwitch, int crescendoVolume, boolean crescendoSwitch, int unattended, int autoSnoozeVolume, int autoDismissVolume, String title, ArrayList<String> repeatDays, ArrayList<String> repeatDates, ArrayList<String> repeatMonths, int repeatingType, int repeatCounter, int repeatUnit, long triggerTimeNextOccurence, int originalDayOfMonth, long untilDateTime, boolean voiceSummary) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(triggerTimeNextOccurence);
        // The trigger is set to second 1 of its minute, so 10:15:00 becomes 10:15:01. The seconds
        // are zeroed again when the record is next read.
        calendar.set(Calendar.SECOND, 1);
        AlarmScheduler.scheduleAlarm(context, addedTime, calendar.getTimeInMillis(), originalDayOfMonth, inputValue, ringtoneType, ringtoneUri, criticality, alarmCategory, alarmVolume, alarmVolumeCritical, snooze, snoozeSwitch, vibrateSwitch, crescendoVolume, crescendoSwitch, unattended, autoSnoozeVolume, autoDismissVolume, title, repeatDays, repeatDates, repeatMonths, repeatingType, repeatCounter, repeatUnit, untilDateTime, voiceSummary);
    }
}
