package com.example.gauravchauhan.alarmplus.Activity;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DigitalClock;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import com.example.gauravchauhan.alarmplus.BroadcastReceivers.SystemRebootReceiver;
import com.example.gauravchauhan.alarmplus.SoundResourceIds;
import com.example.gauravchauhan.alarmplus.dialogs.MonthParser;
import com.example.gauravchauhan.alarmplus.drawables.AlarmScheduler;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;

/**
 * The ringing screen. AlarmNotificationService starts it with the alarm's extras and waits on the
 * "AlarmServiceMessenger" until this screen replies 6699 (the alarm was dismissed or snoozed) or
 * 7799 (the screen closed without either, the service stops waiting).
 * Its static helpers are shared by the other screens and services: the bundled sounds, the
 * free-trial gates of the paid-only features and some date helpers.
 */
public class AlarmTriggeredActivity extends AppCompatActivity {

    private static final String SETTINGS_ROW = "!$&)@%*#^(SettingsRow";
    private static final String SORT_FILTER_ROW = "!$&)@%*#^(sortFilterRow";

    // Snooze steps 0 to 8 of the settings and reminder screens, in minutes
    private static final int[] SNOOZE_MINUTES = {5, 10, 20, 30, 45, 60, 120, 180, 240};
    // Unattended-alarm steps 0 to 10 of the settings screen, in seconds
    private static final int[] UNATTENDED_SECONDS = {5, 15, 30, 60, 120, 240, 600, 1200, 1800, 2700, 3600};
    // Volume crescendo steps 0 to 9, in milliseconds (the table of DemoSunriseActivity)
    private static final int[] CRESCENDO_MILLIS = {15000, 30000, 60000, 120000, 240000, 600000, 1200000, 1800000, 2700000, 3600000};
    // Steps 0 to 6 of the ringtone duration and notes gap seek bars (SettingsActivity.getDurationLabel), in seconds
    private static final int[] DURATION_SECONDS = {5, 10, 15, 30, 45, 60, 120};

    private int alarmId;
    private String input;
    private long addedAlarmTime;
    private long timeNextOccurence;
    private int originalDayOfMonth;
    private int selectedRingtoneType;
    private String selectedRingtoneUri;
    private int criticalityLevel;
    private String category;
    private int maxAlarmVolume;
    private boolean maxAlarmVolumeSwitch;
    private int alarmSnooze;
    private boolean alarmSnoozeSwitch;
    private boolean alarmVibrateSwitch;
    private int alarmVolumeCrescendo;
    private boolean alarmVolumeCrescendoSwitch;
    private boolean preAlertAlarmSwitch;
    private int unattendedAlarmsType, unattendedAutoSnoozeLevel, unattendedAutoDismissLevel;
    private String alarmTitle;
    private ArrayList<String> daysOfWeekClicked, daysOfMonthClicked, monthsOfYearClicked;
    private int repeatingAlarmType, manualRepeatingCounter, manualRepeatingUnit;
    private long untilDateTime;
    private boolean voiceSummarySwitch;
    // The alarm's ringtone play mode: 0 once, 1 for a custom duration (step ringtoneDuration), 2 loop
    private int ringtonePlayMode, ringtoneDuration;
    // Its reminder notes, when spoken: mode 0 once, 1 again after a gap, 2 in turn with the ringtone
    private boolean speakNotes;
    private int notesMode, notesGap;
    private Messenger serviceMessenger;

    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;
    private AudioManager audioManager;
    // Alarm stream volume before this screen changed it, -1 while unchanged
    private int previousVolume = -1;
    private final Handler handler = new Handler();
    private TextToSpeech textToSpeech;
    private CountDownTimer unattendedTimer, sunriseTimer;
    // True once the service has been answered, so it is answered only once
    private boolean replied = false;
    private Button muteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen wakes the device and shows over the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_alarm_triggered_sunrise_wakeup);

        Bundle extras = getIntent().getExtras();
        alarmId = extras.getInt("alarmId");
        serviceMessenger = extras.getParcelable("AlarmServiceMessenger");
        input = extras.getString("input");
        addedAlarmTime = extras.getLong("addedAlarmTime");
        timeNextOccurence = extras.getLong("timeNextOccurence");
        originalDayOfMonth = extras.getInt("originalDayOfMonth");
        selectedRingtoneType = extras.getInt("selectedRingtoneType");
        selectedRingtoneUri = extras.getString("selectedRingtoneUri");
        criticalityLevel = extras.getInt("criticalityLevel");
        category = extras.getString("category");
        maxAlarmVolume = extras.getInt("maxAlarmVolume");
        maxAlarmVolumeSwitch = extras.getBoolean("maxAlarmVolumeSwitch");
        alarmSnooze = extras.getInt("alarmSnooze");
        alarmSnoozeSwitch = extras.getBoolean("alarmSnoozeSwitch");
        alarmVibrateSwitch = extras.getBoolean("alarmVibrateSwitch");
        alarmVolumeCrescendo = extras.getInt("alarmVolumeCrescendo");
        alarmVolumeCrescendoSwitch = extras.getBoolean("alarmVolumeCrescendoSwitch");
        preAlertAlarmSwitch = extras.getBoolean("preAlertAlarmSwitch");
        unattendedAlarmsType = extras.getInt("unattendedAlarmsType");
        unattendedAutoSnoozeLevel = extras.getInt("unattendedAlarms_autoSnoozeLevel");
        unattendedAutoDismissLevel = extras.getInt("unattendedAlarms_autoDismissLevel");
        alarmTitle = extras.getString("alarmTitle");
        daysOfWeekClicked = extras.getStringArrayList("listDaysOfWeekClicked");
        daysOfMonthClicked = extras.getStringArrayList("listDaysOfMonthClicked");
        monthsOfYearClicked = extras.getStringArrayList("listMonthsOfYearClicked");
        repeatingAlarmType = extras.getInt("repeatingAlarmType");
        manualRepeatingCounter = extras.getInt("manual_repeating_alarm_counter");
        manualRepeatingUnit = extras.getInt("manual_repeating_alarm_unit");
        untilDateTime = extras.getLong("untilADate_time");
        voiceSummarySwitch = extras.getBoolean("voiceSummarySwitch");

        // The play mode ("mode,value") and the reminder notes ("enabled,mode,value") are on the
        // alarm's record. Past their trials the ringtone loops (feature 12) and no notes are
        // spoken (feature 11).
        Realm realm = Realm.getDefaultInstance();
        AlarmRecord alarmRecord = findAlarm(realm, addedAlarmTime);
        String[] playMode = alarmRecord.getRingtonePlayMode().split(",");
        String[] notes = alarmRecord.getReminderNotes().split(",");
        realm.close();
        ringtonePlayMode = Integer.parseInt(playMode[0]);
        ringtoneDuration = Integer.parseInt(playMode[1]);
        if (ringtonePlayMode != 2 && !isFeatureUnlocked(this, 12)) {
            ringtonePlayMode = 2;
        }
        speakNotes = !"0".equals(notes[0]) && isFeatureUnlocked(this, 11);
        notesMode = Integer.parseInt(notes[1]);
        notesGap = Integer.parseInt(notes[2]);
        // 999: the gap bar was never moved; the screens show step 0 (5 sec) in mode 1, step 3 (30 sec) in mode 2
        if (notesGap == 999) {
            notesGap = notesMode == 2 ? 3 : 0;
        }

        // On API 28+ the service posted a full-screen notification under the alarm id; its sound
        // stops once it is removed, and this screen plays the alarm instead.
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(alarmId);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        showAlarm();

        // A sunrise alarm rings sunriseDuration minutes before the wake time: the background
        // brightens over that time and the sound starts at its end.
        if ("SUNRISE ALARM".equals(category) && !preAlertAlarmSwitch) {
            startSunrise();
        } else {
            findViewById(R.id.relativeLayout_rootView_sunrise_wakeup).setVisibility(View.GONE);
            startRinging();
        }
    }

    /**
     * Fills the texts and wires the buttons.
     */
    private void showAlarm() {
        TextView inputMessage = (TextView) findViewById(R.id.textView_inputMessage);
        inputMessage.setText(input);
        inputMessage.setSelected(true);
        ((TextView) findViewById(R.id.textView_category)).setText(category);

        if (Build.VERSION.SDK_INT < 17) {
            findViewById(R.id.textClock).setVisibility(View.GONE);
        } else {
            findViewById(R.id.digitalClock).setVisibility(View.GONE);
        }

        Button criticalityButton = (Button) findViewById(R.id.button_criticalityLevel);
        if (criticalityLevel == 0) {
            criticalityButton.setText(R.string.ring_criticality_low);
        } else if (criticalityLevel == 2) {
            criticalityButton.setText(R.string.ring_criticality_critical);
        } else {
            criticalityButton.setText(R.string.ring_criticality_normal);
        }

        // A one-shot alarm has no repeat type and no end date.
        LinearLayout repeatingTypeLayout = (LinearLayout) findViewById(R.id.linearLayout_repeatingType);
        TextView untilDateView = (TextView) findViewById(R.id.textView_untilADate);
        if (isRepeating()) {
            ((TextView) findViewById(R.id.textView_alarmType)).setText(alarmTitle);
            // A reboot stores getMaxDateMillis() where no end date was set.
            if (untilDateTime != 0 && untilDateTime != getMaxDateMillis()) {
                untilDateView.setText(getString(R.string.ring_until) + " " + new SimpleDateFormat("dd MMM yyyy").format(new Date(untilDateTime)));
            } else {
                untilDateView.setVisibility(View.GONE);
            }
        } else {
            repeatingTypeLayout.setVisibility(View.GONE);
            untilDateView.setVisibility(View.GONE);
        }

        // A pre-alert tells the time of the alarm it comes before.
        TextView preAlertDescription1 = (TextView) findViewById(R.id.textView_preAlertAlarmDescription1);
        TextView preAlertDescription2 = (TextView) findViewById(R.id.textView_preAlertAlarmDescription2);
        if (preAlertAlarmSwitch) {
            preAlertDescription1.setText(R.string.ring_pre_alert);
            preAlertDescription2.setText(getString(R.string.ring_alarm_at) + " " + new SimpleDateFormat("HH:mm").format(new Date(loadDateScheduled())));
        } else {
            preAlertDescription1.setVisibility(View.GONE);
            preAlertDescription2.setVisibility(View.GONE);
        }
        TextView ttsView = (TextView) findViewById(R.id.textview_tts);
        if (speakNotes && notesMode != 0) {
            ttsView.setText(SettingsActivity.getNotesTimingText(notesGap, notesMode));
        } else {
            ttsView.setVisibility(View.GONE);
        }
        findViewById(R.id.buttonDismissAll).setVisibility(View.GONE);
        findViewById(R.id.buttonUnlock).setVisibility(View.GONE);

        Button dismissButton = (Button) findViewById(R.id.buttonDismiss);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAlarm();
            }
        });

        Button snoozeButton = (Button) findViewById(R.id.buttonSnooze);
        if (alarmSnoozeSwitch) {
            snoozeButton.setText(getString(R.string.ring_snooze) + " " + SNOOZE_MINUTES[alarmSnooze] + " min");
            snoozeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snoozeAlarm();
                }
            });
        } else {
            snoozeButton.setVisibility(View.GONE);
        }

        muteButton = (Button) findViewById(R.id.button_mute);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Silences the alarm; the screen stays until dismissed or snoozed.
                stopSound();
                muteButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Steps the background through the sunrise colors over the alarm's sunrise duration while the
     * sun fades in, then starts the sound.
     */
    private void startSunrise() {
        final RelativeLayout sunriseLayout = (RelativeLayout) findViewById(R.id.relativeLayout_rootView_sunrise_wakeup);
        ImageView sunriseImage = (ImageView) findViewById(R.id.imageView_sunrise_wakeup);
        if (Build.VERSION.SDK_INT < 17) {
            findViewById(R.id.textClock_sunrise_wakeup).setVisibility(View.GONE);
        } else {
            findViewById(R.id.digitalClock_sunrise_wakeup).setVisibility(View.GONE);
        }
        final int[][] sunriseColors = {{24, 25, 31}, {31, 36, 57}, {33, 41, 76}, {63, 63, 96}, {63, 63, 96}, {96, 76, 115},
                {142, 74, 116}, {178, 73, 110}, {222, 103, 108}, {202, 104, 99}, {220, 135, 113}, {231, 151, 103}, {241, 161, 97}, {245, 181, 90}, {246, 212, 96}};

        Realm realm = Realm.getDefaultInstance();
        AlarmRecord alarmRecord = findAlarm(realm, addedAlarmTime);
        long fadeDuration = TimeUnit.MINUTES.toMillis(Integer.parseInt(alarmRecord.getSunriseDuration()));
        realm.close();

        sunriseImage.setAlpha(0.0f);
        sunriseImage.animate().alpha(0.85f).setDuration(fadeDuration);
        final long interval = fadeDuration / sunriseColors.length;
        sunriseTimer = new CountDownTimer(fadeDuration, interval) {
            int stepIndex = 0;

            @Override
            public void onTick(long millisUntilFinished) {
                if (stepIndex < sunriseColors.length) {
                    int startColor = stepIndex == 0 ? Color.BLACK : toColor(sunriseColors[stepIndex - 1]);
                    ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, toColor(sunriseColors[stepIndex]));
                    colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            sunriseLayout.setBackgroundColor((int) animator.getAnimatedValue());
                        }
                    });
                    colorAnimation.setDuration(interval);
                    colorAnimation.start();
                    stepIndex++;
                }
            }

            @Override
            public void onFinish() {
                sunriseLayout.setBackgroundColor(toColor(sunriseColors[sunriseColors.length - 1]));
                startRinging();
            }
        }.start();
    }

    /**
     * Sets the alarm volume (when its sound switch is on), speaks the reminder notes or plays the
     * alarm's sound, vibrates when asked, and starts the unattended-alarm timer.
     */
    private void startRinging() {
        if (maxAlarmVolumeSwitch) {
            // The volume level is stored as the seek bar progress, shown as progress + 1.
            previousVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
            final int targetVolume = maxAlarmVolume + 1;
            // The crescendo is paid-only after its trial (feature 3).
            if (alarmVolumeCrescendoSwitch && targetVolume > 1 && isFeatureUnlocked(this, 3)) {
                // The volume rises one level at a time from 1 to the alarm's volume over the
                // crescendo duration.
                final long stepMillis = CRESCENDO_MILLIS[alarmVolumeCrescendo] / (targetVolume - 1);
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, 1, 0);
                Runnable crescendoStep = new Runnable() {
                    int volume = 1;

                    @Override
                    public void run() {
                        volume++;
                        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);
                        if (volume < targetVolume) {
                            handler.postDelayed(this, stepMillis);
                        }
                    }
                };
                handler.postDelayed(crescendoStep, stepMillis);
            } else {
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, targetVolume, 0);
            }
        }
        if (speakNotes) {
            startSpeaking();
        } else {
            playSound();
        }

        if (alarmVibrateSwitch) {
            vibrator.vibrate(new long[]{0, 750, 250}, 0);
        }

        // Unattended alarms snooze (1) or dismiss (2) themselves after the chosen time.
        if (unattendedAlarmsType == 1 || unattendedAlarmsType == 2) {
            int level = unattendedAlarmsType == 1 ? unattendedAutoSnoozeLevel : unattendedAutoDismissLevel;
            long unattendedMillis = TimeUnit.SECONDS.toMillis(UNATTENDED_SECONDS[level]);
            unattendedTimer = new CountDownTimer(unattendedMillis, unattendedMillis) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (unattendedAlarmsType == 1) {
                        snoozeAlarm();
                    } else {
                        dismissAlarm();
                    }
                }
            };
            unattendedTimer.start();
        }
    }

    /**
     * Plays the alarm's sound (when its sound switch is on) on the alarm stream: once, for the
     * custom duration or in a loop.
     */
    private void playSound() {
        if (!maxAlarmVolumeSwitch) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
        try {
            setSoundSource();
        } catch (IOException e) {
            // The chosen sound no longer exists, the bundled music_box tone is played instead.
            e.printStackTrace();
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            try {
                mediaPlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/raw/music_box"));
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        mediaPlayer.setLooping(ringtonePlayMode != 0);
        try {
            mediaPlayer.prepare();
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        mediaPlayer.start();
        if (ringtonePlayMode == 1) {
            handler.postDelayed(silenceRingtone, TimeUnit.SECONDS.toMillis(DURATION_SECONDS[ringtoneDuration]));
        }
    }

    // Ends a custom duration; the screen stays until dismissed or snoozed.
    private final Runnable silenceRingtone = new Runnable() {
        @Override
        public void run() {
            releasePlayer();
        }
    };

    /**
     * Speaks the alarm's text on the alarm stream, as the time-announce services do; what follows
     * each time it has been spoken is afterNotes. Without a speech engine the alarm rings.
     */
    private void startSpeaking() {
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // No speech engine (this may come before the constructor returns): the alarm rings.
                if (status != TextToSpeech.SUCCESS) {
                    if (!isFinishing()) {
                        playSound();
                    }
                    return;
                }
                // Muted, dismissed or snoozed meanwhile
                if (textToSpeech == null) {
                    return;
                }
                textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {
                    }

                    @Override
                    public void onDone(String utteranceId) {
                        handler.post(afterNotes);
                    }

                    @Override
                    public void onError(String utteranceId) {
                        handler.post(afterNotes);
                    }
                });
                speakNotesAgain.run();
            }
        });
    }

    // Notes mode 0: the alarm rings; 1: the notes are spoken again after the gap, with no
    // ringtone; 2: the ringtone sounds for the gap, then the notes are spoken again.
    private final Runnable afterNotes = new Runnable() {
        @Override
        public void run() {
            // Muted, dismissed or snoozed meanwhile
            if (textToSpeech == null) {
                return;
            }
            if (notesMode != 1) {
                playSound();
            }
            if (notesMode != 0) {
                handler.postDelayed(speakNotesAgain, TimeUnit.SECONDS.toMillis(DURATION_SECONDS[notesGap]));
            }
        }
    };

    // Speaks the alarm's text, ending the ringtone's turn (notes mode 2)
    private final Runnable speakNotesAgain = new Runnable() {
        @Override
        public void run() {
            releasePlayer();
            HashMap<String, String> params = new HashMap<>();
            params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_ALARM));
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "reminderNotes");
            textToSpeech.speak(input, TextToSpeech.QUEUE_FLUSH, params);
        }
    };

    /**
     * Sets the player's source by the sound type: 1 ringtone, 2 alarm tone (both content uris),
     * 3 music file path, 4 bundled raw sound name; 0 counts as 1.
     */
    private void setSoundSource() throws IOException {
        if (selectedRingtoneType == 3) {
            mediaPlayer.setDataSource(selectedRingtoneUri);
        } else if (selectedRingtoneType == 4) {
            mediaPlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/raw/" + selectedRingtoneUri));
        } else {
            mediaPlayer.setDataSource(this, Uri.parse(selectedRingtoneUri));
        }
    }

    /**
     * Stops the sunrise, the sound, the speech, the volume rise and the vibration, and puts the
     * alarm volume back.
     */
    private void stopSound() {
        if (sunriseTimer != null) {
            sunriseTimer.cancel();
        }
        // The volume rise, the custom duration and the turns of the notes
        handler.removeCallbacksAndMessages(null);
        releasePlayer();
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        if (previousVolume != -1) {
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, previousVolume, 0);
            previousVolume = -1;
        }
        vibrator.cancel();
    }

    private void releasePlayer() {
        handler.removeCallbacks(silenceRingtone);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Dismiss: a pre-alert only stops (its alarm is still registered); a repeating alarm moves to
     * its next time and is registered again, or is completed past its end date; a one-shot alarm
     * is marked completed.
     */
    private void dismissAlarm() {
        if (!preAlertAlarmSwitch) {
            if (isRepeating()) {
                scheduleNextOccurrence();
            } else {
                SystemRebootReceiver.markAlarmCompleted(addedAlarmTime, this);
            }
        }
        finishWithReply(6699);
    }

    /**
     * Snooze: the same alarm is registered again the snooze minutes from now. Its stored next time
     * stays, so a repeating alarm moves on from its own time when dismissed.
     */
    private void snoozeAlarm() {
        long snoozeTime = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(SNOOZE_MINUTES[alarmSnooze]);
        if (preAlertAlarmSwitch) {
            AlarmScheduler.scheduleAlarm(this, addedAlarmTime, snoozeTime, input, selectedRingtoneType, selectedRingtoneUri,
                    criticalityLevel, category, maxAlarmVolume, maxAlarmVolumeSwitch, alarmSnooze, alarmSnoozeSwitch,
                    alarmVibrateSwitch, alarmVolumeCrescendo, alarmVolumeCrescendoSwitch, unattendedAlarmsType,
                    unattendedAutoSnoozeLevel, unattendedAutoDismissLevel, true, alarmTitle, daysOfWeekClicked,
                    daysOfMonthClicked, monthsOfYearClicked, repeatingAlarmType, manualRepeatingCounter,
                    manualRepeatingUnit, untilDateTime, voiceSummarySwitch);
        } else {
            scheduleAt(snoozeTime);
        }
        finishWithReply(6699);
    }

    /**
     * Registers this alarm (not a pre-alert) at the given time with its own settings.
     */
    private void scheduleAt(long triggerTime) {
        AlarmScheduler.scheduleAlarm(this, addedAlarmTime, triggerTime, originalDayOfMonth, input, selectedRingtoneType,
                selectedRingtoneUri, criticalityLevel, category, maxAlarmVolume, maxAlarmVolumeSwitch, alarmSnooze,
                alarmSnoozeSwitch, alarmVibrateSwitch, alarmVolumeCrescendo, alarmVolumeCrescendoSwitch,
                unattendedAlarmsType, unattendedAutoSnoozeLevel, unattendedAutoDismissLevel, alarmTitle,
                daysOfWeekClicked, daysOfMonthClicked, monthsOfYearClicked, repeatingAlarmType,
                manualRepeatingCounter, manualRepeatingUnit, untilDateTime, voiceSummarySwitch);
    }

    /**
     * Moves a repeating alarm to its first time after now, as SystemRebootReceiver does after a
     * reboot, and registers it; past its end date it is completed instead.
     */
    private void scheduleNextOccurrence() {
        Realm realm = Realm.getDefaultInstance();
        AlarmRecord alarmRecord = findAlarm(realm, addedAlarmTime);
        long nextTime = alarmRecord.getDateScheduled();
        long windowStart = alarmRecord.getWindowStart();
        long windowEnd = alarmRecord.getWindowEnd();
        String reminderTimes = alarmRecord.getReminderTimes();
        realm.close();

        long now = System.currentTimeMillis();
        // An until of 0 means no end date was set.
        long until = untilDateTime == 0 ? getMaxDateMillis() : untilDateTime;
        boolean intervalRepeat = "HourlyAlarm".equals(alarmTitle)
                || ("Manual".equals(alarmTitle) && (manualRepeatingUnit == 0 || manualRepeatingUnit == 1));
        long intervalMillis = "HourlyAlarm".equals(alarmTitle) ? TimeUnit.HOURS.toMillis(1)
                : manualRepeatingUnit == 0 ? TimeUnit.MINUTES.toMillis(manualRepeatingCounter) : TimeUnit.HOURS.toMillis(manualRepeatingCounter);

        if ("EveryNthWeekday".equals(alarmTitle)) {
            nextTime = getNextNthWeekdayTime(addedAlarmTime);
        } else if ("MultipleDailyReminders".equals(alarmTitle)) {
            nextTime = MultipleDailyRemindersActivity.computeNextAlarmTime(addedAlarmTime, reminderTimes);
        } else if (intervalRepeat && windowStart != 0 && windowEnd != 0) {
            // Interval alarms with a daily window ring only inside it.
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(windowStart);
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(windowEnd);
            nextTime = MonthParser.nextAlarmTime(addedAlarmTime, intervalMillis, start.get(Calendar.HOUR_OF_DAY),
                    start.get(Calendar.MINUTE), end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE));
        } else if (intervalRepeat) {
            while (nextTime <= now) {
                nextTime += intervalMillis;
            }
        } else {
            while (nextTime <= now) {
                nextTime = SystemRebootReceiver.computeNextTime(this, nextTime, daysOfWeekClicked, daysOfMonthClicked,
                        monthsOfYearClicked, originalDayOfMonth, manualRepeatingUnit, manualRepeatingCounter, alarmTitle);
            }
        }

        if (nextTime <= until) {
            SystemRebootReceiver.rescheduleByAddedTime(nextTime, addedAlarmTime, this);
            scheduleAt(nextTime);
        } else {
            SystemRebootReceiver.markAlarmCompleted(addedAlarmTime, this);
        }
    }

    // The alarm's own row (not the settings or sort/filter row) by its added time
    private static AlarmRecord findAlarm(Realm realm, long addedTime) {
        return realm.where(AlarmRecord.class).notEqualTo("input", SETTINGS_ROW).notEqualTo("input", SORT_FILTER_ROW)
                .equalTo("addedTime", addedTime).findFirst();
    }

    private boolean isRepeating() {
        return alarmTitle != null && !"".equals(alarmTitle);
    }

    private long loadDateScheduled() {
        Realm realm = Realm.getDefaultInstance();
        AlarmRecord alarmRecord = findAlarm(realm, addedAlarmTime);
        long dateScheduled = alarmRecord.getDateScheduled();
        realm.close();
        return dateScheduled;
    }

    /**
     * Stops everything, answers the waiting service and closes the screen.
     */
    private void finishWithReply(int reply) {
        if (unattendedTimer != null) {
            unattendedTimer.cancel();
        }
        stopSound();
        replyToService(reply);
        finish();
    }

    private void replyToService(int reply) {
        if (!replied && serviceMessenger != null) {
            replied = true;
            Message message = Message.obtain();
            message.arg1 = reply;
            try {
                serviceMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Back is ignored: the alarm is left only by Dismiss or Snooze.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Closed without Dismiss or Snooze (for instance by the system): the sound stops and the
     * service is told to stop waiting.
     */
    @Override
    protected void onDestroy() {
        if (unattendedTimer != null) {
            unattendedTimer.cancel();
        }
        stopSound();
        replyToService(7799);
        super.onDestroy();
    }

    // ------------------------------------------------------------------------------------------
    // Static helpers
    // ------------------------------------------------------------------------------------------

    /**
     * One row per bundled raw sound, in the order of SoundResourceIds.RawSounds: column 0 is the
     * res/raw name, column 1 its resource id.
     */
    public static String[][] getSoundOptions() throws IllegalAccessException {
        Field[] fields = SoundResourceIds.RawSounds.class.getFields();
        String[][] soundOptions = new String[fields.length][2];
        for (int i = 0; i < fields.length; i++) {
            soundOptions[i][0] = fields[i].getName();
            soundOptions[i][1] = String.valueOf(fields[i].getInt(null));
        }
        return soundOptions;
    }

    /**
     * {r, g, b} as an opaque color.
     */
    public static int toColor(int[] rgb) {
        return Color.rgb(rgb[0], rgb[1], rgb[2]);
    }

    /**
     * The gate of the paid-only features: true while the feature may be used. Each feature has a
     * free trial of 31 days from its first use, stamped in the default SharedPreferences the first
     * time the feature is asked for (as "EveryNthDay_usageMillis" is for every-Nth-weekday alarms).
     */
    public static boolean isFeatureUnlocked(Context context, int featureId) {
        return isWithinTrial(stampFirstUse(context, "Feature" + featureId + "_usageMillis"));
    }

    /**
     * Records a use of the feature: its trial starts now unless it has already started.
     */
    public static void recordFeatureUsage(Context context, int featureId) {
        stampFirstUse(context, "Feature" + featureId + "_usageMillis");
    }

    /**
     * DND/silent-mode behaviour is available for a limited duration on the free version: the same
     * 31-day trial, started when silent mode is first chosen.
     */
    public static boolean isSilentModeAvailable(Context context) {
        return isWithinTrial(stampFirstUse(context, "SilentMode_usageMillis"));
    }

    /**
     * True while the silent-mode trial has not run out (or not started); false once it has, and
     * the settings then show normal mode.
     */
    public static boolean shouldShowSilentModePrompt(Context context) {
        String strUsageTimestamp = PreferenceManager.getDefaultSharedPreferences(context).getString("SilentMode_usageMillis", null);
        return strUsageTimestamp == null || isWithinTrial(strUsageTimestamp);
    }

    // Returns the first-use time kept under key, writing now there if there is none yet.
    private static String stampFirstUse(Context context, String key) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String strUsageTimestamp = preferences.getString(key, null);
        if (strUsageTimestamp == null) {
            strUsageTimestamp = String.valueOf(System.currentTimeMillis());
            preferences.edit().putString(key, strUsageTimestamp).apply();
        }
        return strUsageTimestamp;
    }

    // True until strictly more than 31 days have passed since the stamped first use.
    private static boolean isWithinTrial(String strUsageTimestamp) {
        return (System.currentTimeMillis() - Long.parseLong(strUsageTimestamp)) <= TimeUnit.DAYS.toMillis(31);
    }

    /**
     * Whether ads may be shown: always in this free build.
     */
    public static boolean shouldShowAds(Context context) {
        return true;
    }

    /**
     * The far-future date (2100-01-01 00:00 UTC) used as the end of alarms without an end date.
     */
    public static long getMaxDateMillis() {
        return 4102444800000L;
    }

    /**
     * Next time of an "EveryNthWeekday" alarm: its repeatWeekDays holds "N,D" (N = week of the
     * month 1..5, D = Calendar.DAY_OF_WEEK). Returns the first Nth D of a month after now, at the
     * hour and minute of the stored time; months without an Nth D are skipped.
     */
    public static long getNextNthWeekdayTime(long addedTime) {
        Realm realm = Realm.getDefaultInstance();
        AlarmRecord alarmRecord = findAlarm(realm, addedTime);
        String[] codes = alarmRecord.getRepeatWeekDays().split(",");
        long dateScheduled = alarmRecord.getDateScheduled();
        realm.close();
        int weekOfMonth = Integer.parseInt(codes[0].trim());
        int dayOfWeek = Integer.parseInt(codes[1].trim());

        Calendar monthStart = Calendar.getInstance();
        monthStart.setTimeInMillis(dateScheduled);
        monthStart.set(Calendar.DAY_OF_MONTH, 1);
        monthStart.set(Calendar.SECOND, 0);
        monthStart.set(Calendar.MILLISECOND, 0);
        long now = System.currentTimeMillis();
        while (true) {
            Calendar candidate = (Calendar) monthStart.clone();
            candidate.add(Calendar.DAY_OF_MONTH, (dayOfWeek - candidate.get(Calendar.DAY_OF_WEEK) + 7) % 7 + 7 * (weekOfMonth - 1));
            if (candidate.get(Calendar.MONTH) == monthStart.get(Calendar.MONTH) && candidate.getTimeInMillis() > now) {
                return candidate.getTimeInMillis();
            }
            monthStart.add(Calendar.MONTH, 1);
        }
    }

    /**
     * Decodes a stored interval: unit 0 gives minutes, 15 per step (0 = 15, 1 = 30), unit 1 gives
     * hours (0 = 1 h, n = n + 1 h), as TimeAnnounceActivity.intervalMillis.
     */
    public static int getFrequencyAmount(int counter, int unit) {
        if (unit == 0) {
            return 15 * (counter + 1);
        }
        return counter + 1;
    }

    /**
     * "Reminders at " (13 characters) followed by the reminder times, a comma-separated list of
     * millis from midnight, as HH:mm.
     */
    public static String formatAlarmTimes(String timeList) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder text = new StringBuilder("Reminders at ");
        String[] offsets = timeList.split(",");
        for (int i = 0; i < offsets.length; i++) {
            if (i > 0) {
                text.append(", ");
            }
            text.append(timeFormat.format(new Date(Long.parseLong(offsets[i].trim()))));
        }
        return text.toString();
    }
}
