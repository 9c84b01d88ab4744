/*
 * Runs a one-minute demo of the sunrise wake-up. The screen is full-screen, and its background
 * steps through fifteen colors from near black to warm yellow while an image slides in from the
 * left and it and a clock fade in. onCreate binds the ringing-screen layout, hides the ringing
 * clock, data panel and extra buttons, and prepares a looping tone on the alarm stream. It then
 * starts sunriseTimer, whose ticks call animateBackground once per color step. At step 13,
 * animateBackground starts musicStartTimer, which starts playback and startVolumeRamp; stopAlarm,
 * run by EXIT and onDestroy, cancels the timers, releases the player and restores the alarm
 * volume.
 */
package com.example.gauravchauhan.alarmplus.Activity;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.DigitalClock;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import com.example.gauravchauhan.alarmplus.adapter.ViewStyler;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.example.gauravchauhan.alarmplus.drawables.AlarmScheduler;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import io.realm.Realm;

import java.io.IOException;
import java.util.ArrayList;

/**
 * All demo state lives in fields shared by onCreate, the two timers, the touch listener and the
 * volume-ramp Runnable. These all run on the main thread's looper, so the fields are read and
 * written without locking.
 */
public class DemoSunriseActivity extends AppCompatActivity{

    /**
     * exitButton is the layout's snooze button, relabeled. Dismiss, dismiss-all, mute and unlock
     * are hidden in onCreate and hideControls.
     */
    private Button exitButton, dismissButton, dismissAllButton, muteButton, unlockButton, criticalityButton;
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;
    private RelativeLayout rootLayout;
    /**
     * Total ramp length and the delay between volume steps, both set in startVolumeRamp. With ramp
     * index 0 the total is 15000 ms.
     */
    private int rampDurationMillis, rampStepMillis;
    private TextView inputMessage, preAlertDescription1, preAlertDescription2, categoryView, untilDateView,  alarmTypeView;
    private DigitalClock digitalClock;
    private TextClock textClock;
    private TextView[] clockViews;
    private String inputExtra;
    private long addedTime;
    private int audioStream;
    private String selectedTone;
    /**
     * Highest index of STREAM_ALARM, read when the ramp starts. The ramp stops raising the volume
     * once rampVolume reaches it.
     */
    private int maxVolume;
    private boolean rampEnabled;
    private int rampDurationIndex;
    private boolean rampActive;
    private LinearLayout repeatingTypeLayout;
    /**
     * sunriseTimer drives the color steps. musicStartTimer exists only after step 13 has been
     * animated, and sunriseTimer's onFinish uses its null state to decide whether playback still
     * has to start.
     */
    private CountDownTimer musicStartTimer; private CountDownTimer sunriseTimer;
    /**
     * Rows from AlarmTriggeredActivity.getSoundOptions(). prepareTone reads column 0 of each row
     * as a raw resource name.
     */
    String[][] toneList;
    TextView ttsView;
    /**
     * The view whose background sunriseTimer and animateBackground recolor.
     */
    private RelativeLayout sunriseLayout;
    /**
     * Length in ms of the whole sunrise and also of the image slide, image fade and clock fade.
     * loadFadeDuration sets it to 60000.
     */
    private long fadeDuration = 0;
    /**
     * True until the first tick, which fades from startRgb instead of from a table color.
     */
    boolean isFirstStep = true;
    /**
     * Button panel that each touch-down on rootLayout slides in or out.
     */
    private View popUpButtons;
    /**
     * Whether popUpButtons is currently shown. Each touch-down flips it together with the slide
     * direction.
     */
    private boolean popUpVisible = false;
    /**
     * Set true at the start of onCreate, so every isActive block in this class runs.
     */
    private boolean isActive = false;
    /**
     * The sunrise clock for this API level is set, and the other stays null. Every use checks
     * sdkVersion against 17 before picking one.
     */
    TextClock sunriseTextClock = null; DigitalClock sunriseDigitalClock = null;
    ImageView sunriseImage = null;
    private int baseRed = 55, baseGreen = 63, baseBlue = 135;
    /**
     * Black, the color the first step fades from.
     */
    private int [] startRgb = {0, 0, 0};
    /**
     * Fifteen RGB triples, index 0 near black through index 14 warm yellow. Rows 3 and 4 are
     * equal, so the step between them shows no change for one interval.
     */
    private int[][] sunriseColors = {{24, 25,31 }, {31,36,57}, {33,41,76}, {63,63,96}, {63,63,96}, {96,76,115},
            {142,74,116},{178,73,110},{222,103,108},{202,104,99},{220,135,113},{231,151,103},{241,161,97},{245,181,90},{246,212,96}};

    /**
     * Same values as floats. Only onFinish reads a row, into a local.
     */
    private float[][] sunriseColorsF = {{24f, 25f,31f }, {31f,36f,57f}, {33f,41f,76f}, {63f,63f,96f}, {63f,63f,96f}, {96f,76f,115f},
            {142f,74f,116f},{178f,73f,110f},{222f,103f,108f},{202f,104f,99f},{220f,135f,113f},{231f,151f,103f},{241f,161f,97f},{245f,181f,90f},{246f,212f,96f}};
    /**
     * Fifteen values rising by 16 from 16 to 240, one per color step.
     */
    private int[] alphaLevels = new int[]{16,32,48,64,80,96,112,128,144,160,176,192,208,224,240};
    /**
     * Float copy of the same levels. onFinish and the tick log read it at stepIndex.
     */
    private float[] alphaLevelsF = new float[]{16,32,48,64,80,96,112,128,144,160,176,192,208,224,240};
    /**
     * Posts the volume-ramp steps. It is null until startVolumeRamp runs, and stopAlarm checks it
     * before clearing its queue.
     */
    private Handler handler = null; boolean clockFaded = false, imageFaded = false, layoutFaded = false, redReached = false, greenReached = false, blueReached = false;
    /**
     * Current alarm-stream volume of the ramp. It starts at 1 and rises by one per ramp step.
     */
    private int rampVolume = 1, volumeStep = 1,  stepCount = 0;
    // Alarm stream volume before the ramp, put back on EXIT (-1: the ramp has not started)
    private int volumeBeforeRamp = -1;
    /**
     * API level read once and compared with 17 wherever TextClock or DigitalClock is chosen.
     */
    final int sdkVersion = Build.VERSION.SDK_INT;
    private ArrayList<String> pendingTones = new ArrayList<String>();
    private ArrayList<String> toneNames = new ArrayList<String>();
    private ArrayList<String> toneTitles = new ArrayList<String>();
    /**
     * Index into sunriseColors of the step being animated. It rises from 0 to 13 and stops there,
     * so stepIndex + 1 never passes 14, the last color.
     */
    private int stepIndex = 0;

    boolean musicStarted = false;
    final String toneTag = "[tone]";


    public DemoSunriseActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_triggered_sunrise_wakeup);
        isActive = true;
       if (isActive) {
           // Fixed at 60000 ms, which sizes sunriseTimer and every fade below.
           fadeDuration = loadFadeDuration();
        // TextClock needs API 17, so older devices use the layout's DigitalClock. Either clock
        // gets a black shadow of radius 3 with no offset around its digits.
        if (sdkVersion < 17)
        {
            sunriseDigitalClock = (DigitalClock) findViewById(R.id.digitalClock_sunrise_wakeup);
            int color = Color.BLACK;
            sunriseDigitalClock.setShadowLayer(3, 0, 0, color);
        }
        else {
            sunriseTextClock = (TextClock) findViewById(R.id.textClock_sunrise_wakeup);
            int color = Color.BLACK;
            sunriseTextClock.setShadowLayer(3, 0, 0, color);
        }
        sunriseImage = (ImageView) findViewById(R.id.imageView_sunrise_wakeup);
        popUpButtons = (View) findViewById(R.id.linearLayout_pop_up_btns);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // API 12 to 18 hide the navigation and status bars with plain flags. From API 19 the
        // sticky immersive flag lets a swipe show the bars briefly before they hide again, and API
        // 11 and below take neither branch.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
           getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
           final View decorView = getWindow().getDecorView();
           decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
       }
        rootLayout = findViewById(R.id.relativeLayout_rootView); criticalityButton = findViewById(R.id.button_criticalityLevel);
        untilDateView = findViewById(R.id.textView_untilADate);
        repeatingTypeLayout = findViewById(R.id.linearLayout_repeatingType); alarmTypeView = (TextView) findViewById(R.id.textView_alarmType);
        inputMessage = findViewById(R.id.textView_inputMessage); preAlertDescription1 = findViewById(R.id.textView_preAlertAlarmDescription1);
        preAlertDescription2 = findViewById((R.id.textView_preAlertAlarmDescription2)); inputMessage.setSelected(true);
        categoryView = findViewById(R.id.textView_category);
        inputExtra = getIntent().getStringExtra("input");
        ttsView = (TextView) findViewById(R.id.textview_tts);
        // The ringing screen's clock, which hideControls hides again.
        if (sdkVersion < 17)
            digitalClock = (DigitalClock) findViewById(R.id.digitalClock);
        else
            textClock = (TextClock) findViewById(R.id.textClock);
        dismissButton = (Button) findViewById(R.id.buttonDismiss); dismissAllButton = (Button) findViewById(R.id.buttonDismissAll); exitButton = (Button) findViewById(R.id.buttonSnooze);  muteButton = (Button) findViewById(R.id.button_mute); unlockButton = (Button) findViewById(R.id.buttonUnlock);
        // Together with hideControls, this leaves EXIT as the button that ends the demo, since
        // onBackPressed ignores Back.
        dismissButton.setVisibility(View.GONE);
        Drawable exitButtonDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.sunrise_demo_exit_btn_drawable));
        AlarmScheduler.setBackground(exitButton, exitButtonDrawable);
        exitButton.setText("EXIT");
        // EXIT stops the sound, ramp and timers before finishing, so nothing keeps playing after
        // the screen closes.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // stopAlarm cancels both timers first, so neither can touch the player after it has
                // been released and nulled.
                stopAlarm();
                finish();
            }
        });

        long[] pattern = { 0, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750,
                250, 750, 250, 750, 250, 750, 250, 750
                };


        // Kept so stopAlarm can cancel the vibrator along with the player.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        RingtoneManager ringtoneManager = new RingtoneManager(this);
        try {
            // An IllegalAccessException here is only printed, not rethrown.
            toneList = AlarmTriggeredActivity.getSoundOptions();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        audioStream = 4;
       if (audioStream == 0)
           audioStream++;
       // prepareTone creates and prepares mediaPlayer, so the setLooping call that follows has a
       // player. Looping keeps the tone playing until stopAlarm stops it.
       prepareTone();
        mediaPlayer.setLooping(true);
        // Waits for the first layout pass, because sunriseImage.getWidth() is 0 before it. The
        // listener removes itself at once, so the slide and fades start only once.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout () {
                // removeOnGlobalLayoutListener exists from API 16 (JELLY_BEAN). Older versions
                // only have removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                else
                {
                    rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                if (isActive) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    // Start offset to the left is half the screen plus half the image. For
                    // example, a 1080-px screen and a 400-px image give 540 + 200 = 740 px, moved
                    // back to 0 over fadeDuration.
                    int translateValueX = (metrics.widthPixels / 2) + (sunriseImage.getWidth() / 2);
                    AnimationSet animationSet = new AnimationSet(true);
                    // setFillAfter keeps the image at its end position after the set ends, and the
                    // set's duration is applied to the translation it holds.
                    animationSet.setFillAfter(true);
                    animationSet.setDuration(fadeDuration);
                    Animation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, -translateValueX,
                            Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
                    translateAnimation.setInterpolator(new LinearInterpolator());
                    animationSet.addAnimation(translateAnimation);
                    Animation fadeInAnimation = new AlphaAnimation(0, 1);
                    sunriseImage.startAnimation(animationSet);
                    // The view's own alpha fades from 0 to 0.40 apart from the slide, over the
                    // same 60000 ms.
                    sunriseImage.setAlpha(0.0f);
                    sunriseImage.animate().alpha(0.40f).setDuration(fadeDuration);
                    // Same API 17 split as in onCreate. The visible sunrise clock fades from 0 to
                    // 0.85 alongside the image.
                    if (sdkVersion < 17) {
                        sunriseDigitalClock.setAlpha(0.0f);
                        sunriseDigitalClock.animate().alpha(0.85f).setDuration(fadeDuration);
                    } else {
                        sunriseTextClock.setAlpha(0.0f);
                        sunriseTextClock.animate().alpha(0.85f).setDuration(fadeDuration);
                    }
                    // set on touch listener here
                    rootLayout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Only ACTION_DOWN toggles, so one tap flips the panel once. Returning
                            // true consumes the whole gesture.
                            if (event.getAction() == event.ACTION_DOWN) {
                                if (popUpVisible) {
                                    // Hiding sets INVISIBLE, then slides the panel from its place
                                    // down by one parent height over 500 ms.
                                    popUpButtons.setVisibility(View.INVISIBLE);
                                    Animation hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                                            Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                                            Animation.RELATIVE_TO_PARENT, 1);
                                    hideAnimation.setDuration(500);
                                    hideAnimation.setInterpolator(new AccelerateInterpolator());
                                    popUpButtons.startAnimation(hideAnimation);
                                    popUpVisible = false;
                                } else {
                                    // Showing sets VISIBLE, then slides the panel up from one
                                    // parent height below to its place over 500 ms.
                                    popUpButtons.setVisibility(View.VISIBLE);
                                    Animation hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                                            Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1,
                                            Animation.RELATIVE_TO_PARENT, 0);
                                    hideAnimation.setDuration(500);
                                    hideAnimation.setInterpolator(new AccelerateInterpolator());
                                    popUpButtons.startAnimation(hideAnimation);
                                    popUpVisible = true;
                                }
                            }
                            return true;
                        }
                    });
                }

                }
        });
        // One-element array for ViewStyler.applyBoldFonts, holding whichever sunrise clock exists
        // on this API level.
        if (sdkVersion < 17){
            clockViews = new TextView [] {sunriseDigitalClock};
        }
        else {
            clockViews = new TextView [] {sunriseTextClock};
        }
        ViewStyler.applyBoldFonts(this, clockViews);
    if (isActive) {
        hideControls(); sunriseLayout = (RelativeLayout) findViewById(R.id.relativeLayout_rootView_sunrise_wakeup);
        // 60000 ms split into 15 intervals of 4000 ms, one per color step. Each step's fade lasts
        // exactly one interval.
        long startTime = fadeDuration; long interval = startTime / 15;
        int[] startColor = sunriseColors[stepIndex];
        sunriseTimer = new CountDownTimer(startTime, interval) {
            @Override
            public void onTick(long l) {
                if (stepIndex < 15) {
                    if (isFirstStep) {
                        isFirstStep = false;
                        int[] startColor = sunriseColors[stepIndex];
                        animateBackground(AlarmTriggeredActivity.toColor(startRgb), AlarmTriggeredActivity.toColor(sunriseColors[stepIndex]), sunriseLayout, interval, stepIndex);
                    } else {
                        animateBackground(AlarmTriggeredActivity.toColor(sunriseColors[stepIndex]), AlarmTriggeredActivity.toColor(sunriseColors[stepIndex + 1]), sunriseLayout, interval, stepIndex);
                        if (stepIndex < 13)
                        stepIndex++;
                    }
                }
                Log.d("animation_iterator", stepIndex + "");
                Log.d("animation_iter alpha", alphaLevelsF[stepIndex] + "");
            }

            @Override
            public void onFinish() {
                if (stepIndex < 60) {
                    int[] temp = sunriseColors[stepIndex];
                    float[] temp2 = sunriseColorsF[stepIndex];
                    //Set background color
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        sunriseLayout.setBackgroundColor(AlarmTriggeredActivity.toColor(sunriseColors[stepIndex]));
                        sunriseLayout.setAlpha(alphaLevelsF[stepIndex]);
                        popUpButtons.setAlpha(alphaLevelsF[stepIndex]);
                        exitButton.setAlpha(alphaLevelsF[stepIndex]);
                    } else {
                        sunriseLayout.setBackgroundColor(AlarmTriggeredActivity.toColor(sunriseColors[stepIndex]));
                        sunriseLayout.setAlpha(alphaLevelsF[stepIndex]);
                        popUpButtons.setAlpha(alphaLevelsF[stepIndex]);
                        exitButton.setAlpha(alphaLevelsF[stepIndex]);
                    }
                }
            // Where the last tick that starts musicStartTimer did not come (older CountDownTimer
            // versions skip a final short tick), the tone starts at the end of the sunrise.
            if (musicStartTimer == null) {
                mediaPlayer.start();
                startVolumeRamp();
            }
            cancel();
            }
        }.start();
     }
    }

    /**
     * Looks up the fixed name birds_in_the_forest in column 0 of toneList. If found, it plays
     * raw/<that name> from this package; otherwise it plays raw/music_box. Both paths set
     * STREAM_ALARM before setDataSource and prepare synchronously, and IOExceptions are printed,
     * not rethrown.
     */
    private void prepareTone ( ) {
        ArrayList<String> toneListString = new ArrayList<String>();
        if (toneList.length > 0)
            for (int i = 0; i < toneList.length; i++) {
                toneListString.add(toneList[i][0]);
            }
        selectedTone = "birds_in_the_forest";
        boolean listContains = false;
        int index = 0;
        // Linear scan where the first match wins. index stays 0 when nothing matches, and only the
        // listContains branch reads it.
        for (int i=0; i < toneListString.size(); i++) {
            if (((String) selectedTone).equals(toneListString.get(i))) {
                listContains = true;
                index = i;
                break;
            }
        }
    if (listContains) {
        String toneSource = "android.resource://" + getPackageName() + "/raw/" + toneList[index][0];
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
        try {
            mediaPlayer.setDataSource(this, Uri.parse(toneSource));
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    else {
        Uri temp = Uri.parse("android.resource://" + getPackageName() + "/raw/music_box");
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
        try {
            mediaPlayer.setDataSource(this, temp);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
        }
    /**
     * Hides the ringing screen's clock, data panel, mute, dismiss-all and unlock buttons and tts
     * text. It also hides the sunrise clock this API level does not use, so one sunrise clock
     * remains.
     */
    private void hideControls() {
        // Below API 17 the ringing screen's clock is the DigitalClock.
        (sdkVersion < 17 ? digitalClock : textClock).setVisibility(View.GONE);
        // The sunrise shows one clock, as the ringing screen's sunrise does.
        findViewById(sdkVersion < 17 ? R.id.textClock_sunrise_wakeup : R.id.digitalClock_sunrise_wakeup).setVisibility(View.GONE);
        LinearLayout dataLayout = (LinearLayout) findViewById(R.id.linearLayout_data);
        dataLayout.setVisibility(View.GONE);
        muteButton.setVisibility(View.GONE);
        dismissAllButton.setVisibility(View.GONE);
        unlockButton.setVisibility(View.GONE);
        // Same id as ttsView, looked up again.
        TextView ttsViewRinging = (TextView) findViewById(R.id.textview_tts);
        ttsViewRinging.setVisibility(View.GONE);
    }

    /**
     * Opens the default Realm and looks up the first AlarmRecord whose input is neither of the two
     * marker strings and whose addedTime equals the field. It then closes the Realm and sets and
     * returns a fixed 60000 ms.
     */
    private long loadFadeDuration () {
        String input = "!$&)@%*#^(SettingsRow";
        String input2 = "!$&)@%*#^(sortFilterRow";
        Realm realm = Realm.getDefaultInstance();
        AlarmRecord alarmRecord = realm.where(AlarmRecord.class).notEqualTo("input", input).notEqualTo("input", input2)
                .equalTo("addedTime", Long.valueOf(addedTime)).findFirst();
        realm.close();
         fadeDuration = 60000;
        return fadeDuration;
    }


    /**
     * Fades target's background from startColor to toColor over duration. ArgbEvaluator
     * interpolates channel by channel, where plain int interpolation would blend the packed
     * integers. Each call starts a new animator that is not stored. With index 13, it also starts
     * musicStartTimer for the same duration, so the tone begins as the fade to the last color
     * ends.
     */
    private void animateBackground(final int startColor, final int toColor, final View target, long duration, int index){

        ValueAnimator colorAnimation = new ValueAnimator();
        colorAnimation.setIntValues(startColor, toColor);
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                target.setBackgroundColor((int) animator.getAnimatedValue());
            }
        });
        colorAnimation.setDuration(duration);
        colorAnimation.start();
        if (index == 13) {
            // The interval equals the duration, so onFinish fires once after duration ms and
            // onTick is left empty.
            musicStartTimer = new CountDownTimer(duration, duration) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    // This is the only place playback starts. If stopAlarm has already nulled
                    // mediaPlayer, this call fails, so stopAlarm cancels this timer first.
                    mediaPlayer.start();
                    startVolumeRamp();
                    cancel();
                }
            }.start();
        }
    }
    /**
     * Starts the alarm stream at rampVolume 1 and raises it one index per rampStepMillis until
     * maxVolume. rampDurationIndex is set to 0, so the switch picks 15000 ms; with maxVolume 7
     * that gives 6 steps of 2500 ms, reaching 7 after 15 s.
     */
    private void startVolumeRamp() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        rampDurationIndex = 0;
        rampActive = true;
        if (rampActive) {
            rampDurationMillis = rampDurationIndex;
            // Maps a ramp-length index from 0 to 9 to milliseconds, from 15 s up to 1 h. An index
            // outside 0 to 9 would keep its own value as the length.
            switch (rampDurationMillis) {
                case 0:
                    rampDurationMillis = 15000;
                    break;
                case 1:
                    rampDurationMillis = 30000;
                    break;
                case 2:
                    rampDurationMillis = 60000;
                    break;
                case 3:
                    rampDurationMillis = 120000;
                    break;
                case 4:
                    rampDurationMillis = 240000;
                    break;
                case 5:
                    rampDurationMillis = 600000;
                    break;
                case 6:
                    rampDurationMillis = 1200000;
                    break;
                case 7:
                    rampDurationMillis = 1800000;
                    break;
                case 8:
                    rampDurationMillis = 2700000;
                    break;
                case 9:
                    rampDurationMillis = 3600000;
                    break;
            }
        }
        else
            rampDurationMillis = 0;
        // Uses maxVolume - 1 steps because the ramp starts at 1, not 0. When maxVolume is 1 the
        // divisor is 1, and the Runnable never raises the volume, so it stays at 1.
        int ramps = maxVolume != 1 ? (maxVolume - 1) : (maxVolume); rampStepMillis = rampDurationMillis / ramps;

        rampEnabled = true;
        if (!rampEnabled) {
            rampVolume = 0;
        }
        rampActive = true;
        if (!rampActive && rampEnabled) {
            rampVolume = maxVolume;
        }
        // Read before the set below, so it holds the volume from before the ramp.
        volumeBeforeRamp = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        // Flag 0 changes the volume without showing the volume UI or playing a sound.
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, rampVolume, 0);
        // The field, so that stopAlarm can end the ramp.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each run raises the volume by one and applies it, then reposts itself while the
                // volume is below maxVolume. The last run therefore sets exactly maxVolume.
                if (rampEnabled && maxVolume != 1) {
                    rampVolume++;
                }
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, rampVolume, 0);
                if (rampVolume < maxVolume && rampEnabled) {
                    handler.postDelayed(this, rampStepMillis);
                } else {
                    handler.removeCallbacks(this);
                }
            }
        }, rampStepMillis);
    }

    @Override
    public void onBackPressed() {
        return;
    }

    @Override
    protected void onDestroy() {
        stopAlarm();
        super.onDestroy();
    }

    /**
     * Safe to call more than once. After the first call mediaPlayer is null and the block is
     * skipped, and the vibrator is only cancelled inside that block. It also ends the volume ramp
     * and puts back the alarm volume the ramp changed. Both timers are cancelled before the player
     * is released.
     */
    private void stopAlarm() {
        if (sunriseTimer != null) {
            sunriseTimer.cancel();
        }
        if (musicStartTimer != null) {
            musicStartTimer.cancel();
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            vibrator.cancel();
        }
        if (handler != null) {
            // A null token removes every pending callback and message, including the next ramp
            // step.
            handler.removeCallbacksAndMessages(null);
        }
        if (volumeBeforeRamp != -1) {
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, volumeBeforeRamp, 0);
            // Reset to -1 so a later call, such as from onDestroy after EXIT, does not set the
            // volume again.
            volumeBeforeRamp = -1;
        }
    }
}
