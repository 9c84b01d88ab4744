/*
 * Sets up a recurring spoken time announcement: a daily start and end time picked in dialogs, a
 * repeat interval from a spinner, an alarm-stream volume, an optional chime sound and a speech
 * language. onCreate reads defaults from the Realm settings record and, when the intent carries a
 * nonzero "addedTime" extra, prefills the screen from the saved record with that value. onStart
 * builds a TextToSpeech engine whose init callback fills the language spinner, and the play button
 * queues a chime, pauses and spoken words on the alarm stream as a preview. Save checks the
 * fields, builds a new AlarmRecord, replaces any edited record in one Realm transaction, schedules
 * the first announcement through AlarmScheduler and returns to MainActivity.
 */
package com.example.gauravchauhan.alarmplus.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.gauravchauhan.alarmplus.adapter.ViewStyler;
import com.example.gauravchauhan.alarmplus.dialogs.MonthParser;
import com.example.gauravchauhan.alarmplus.drawables.AlarmScheduler;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import io.realm.Realm;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TimeAnnounceActivity extends AppCompatActivity {
    private Button churchBellButton;
    private Button cuckooButton;
    private Button bell2Button;
    private Button grandfatherClockButton;
    private Button misc1Button;
    private Spinner intervalSpinner;
    private ImageButton saveButton;
    private ImageButton closeButton;
    private Calendar calendar = Calendar.getInstance();
    private ArrayAdapter <String> intervalAdapter;
    /**
     * 999 means the time has not been chosen yet; the Save handler refuses to save while either
     * hour still holds it, and the time-picker Set buttons and the edit prefill replace it with a
     * real 0-23 hour.
     */
    private int startHour = 999, endHour = 999;
    private int startMinute;
    private int endMinute;
    /**
     * Paired with intervalUnit as a code that intervalMillis turns into milliseconds: with unit 0
     * this is 0 for 15 minutes or 1 for 30 minutes; with unit 1 it is the hour count minus one, so
     * 3 means 4 hours.
     */
    private int intervalHours;
    private int intervalUnit;
    private AlertDialog timePickerDialog;
    private boolean startPickerShowing;
    private boolean endPickerShowing;
    private View timePickerView;
    private Button timeSetButton;
    private TimePicker timePicker;
    private SeekBar volumeSeekBar;
    private TextView volumeLabel;
    private TextView churchBellLabel;
    private TextView cuckooLabel;
    private TextView bell2Label;
    private TextView grandfatherClockLabel;
    private TextView misc1Label;
    private LinearLayout volumeLayout;
    private Switch volumeSwitch;
    private boolean volumeEnabled;
    private TextView intervalLabel;
    private Button startTimeButton;
    private Button endTimeButton;
    private Button helpButton;
    private LinearLayout otherItemsPart1;
    private LinearLayout otherItemsPart2;
    private TextView volumeValueLabel;
    /**
     * Alarm-stream index that announceWithChime applies with setStreamVolume before speaking;
     * always the seek bar position plus one.
     */
    private int volumeLevel;
    /**
     * 1 when the chime switch is on, 0 when off; saved as the first part of the "enabled,index"
     * chime string and checked before an earcon is registered or played.
     */
    private int chimeEnabled;
    /**
     * 0 to 4, picking both the highlighted chime button and the raw sound registered as the earcon
     * in announceWithChime.
     */
    private int chimeIndex;
    /**
     * Same value as volumeLevel (seek position plus one); this copy is what saveAnnouncement
     * stores and passes to the scheduler.
     */
    private int volumeProgress;
    private boolean volumeToggled;
    /**
     * The chime button currently drawn as selected; the click handler compares against it to
     * ignore repeat clicks and restyles it as unselected when another chime is chosen.
     */
    private Button selectedChimeButton;
    private Switch chimeSwitch;
    private TextView chimeSelectorLabel;
    private LinearLayout chimeHideLayout;
    private LinearLayout playButtonLayout;
    private TextToSpeech tts;
    /**
     * Set only in the engine's init callback once US English is accepted; announceTime does
     * nothing while it is false.
     */
    boolean ttsReady = false;
    private ImageButton playButton;
    /**
     * Key under which announceWithChime registers the chosen chime sound with addEarcon and under
     * which playEarconTone plays it.
     */
    final String toneId = "[tone]";
    private LinearLayout readReminderLayout;
    private LinearLayout chimeContainer;
    private Spinner ttsLangSpinner;
    private LinearLayout ttsLangLayout;
    private ArrayAdapter<String> languageAdapter;
    private Locale ttsLocale;
    /**
     * Display name of the chosen speech language, as shown in the language spinner; filled from
     * the edited record in onCreate and from ttsItemListener afterwards, and matched by
     * findLocale.
     */
    private String ttsLangValue;
    private int ttsLangIndex;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;


public TimeAnnounceActivity() {
    }


    /**
     * Binds the views, then restores chime, time and interval state; setupVolumeControls must run
     * before the volume switch is hidden below because it is the call that finds that switch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_announce);
        startTimeButton = (Button) findViewById(R.id.button_timePicker);
        helpButton = (Button) findViewById(R.id.button_helpTimeAnnounce);
        endTimeButton = (Button) findViewById(R.id.button_timePicker_time_announce_day_end);
        intervalSpinner = (Spinner) findViewById(R.id.spinner_announce_time_intervals);
        volumeSeekBar = (SeekBar) findViewById(R.id.seekBar_volume);
        volumeLabel = (TextView) findViewById(R.id.textView_volumeSeekbar);
        otherItemsPart1 = (LinearLayout) findViewById(R.id.linearLayout_otherItems_part_1);
        otherItemsPart2 = (LinearLayout) findViewById(R.id.linearLayout_otherItems_part_2);
        saveButton = (ImageButton) findViewById(R.id.imageButton_saveData);
        closeButton = (ImageButton) findViewById(R.id.imageButton_activityClose);
        saveButton.setOnClickListener(actionClickListener);
        closeButton.setOnClickListener(actionClickListener);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHelpDialog();
            }
        });
        setupIntervalSpinner();
        setupVolumeControls();

        View.OnClickListener startClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStartTimePicker(view);
            }
        };
        View.OnClickListener endClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEndTimePicker(view);
            }
        };

        startTimeButton.setOnClickListener(startClickListener);
        endTimeButton.setOnClickListener(endClickListener);

        //chime and voice
        // add saved values to chime and voice options
        String speakerSettings = Realm.getDefaultInstance().where(AlarmRecord.class)
                .equalTo("input", "!$&)@%*#^(SettingsRow").findFirst().getReminderTimes();
        // When editing, the edited record's chime string and speech language replace the defaults
        // from the settings record; the record is found by addedTime, skipping the settings and
        // sort-filter rows.
        if (getIntent().getLongExtra("addedTime",0) != 0)
        {
            long addedTime;
            addedTime = getIntent().getLongExtra("addedTime",0);
            AlarmRecord savedRecord = Realm.getDefaultInstance().where(AlarmRecord.class).notEqualTo("input",
                    "!$&)@%*#^(SettingsRow").notEqualTo("input",
                    "!$&)@%*#^(sortFilterRow").equalTo("addedTime", addedTime).findFirst();
            speakerSettings = savedRecord.getReminderTimes();
            ttsLangValue = savedRecord.getTtsLanguage();
        }
        int speaker ;
        boolean chimeState;
        // The chime string is "enabled,index" as written by saveAnnouncement, so the flag is
        // character 0 and the index character 2; for example "0,2" gives chime off with the
        // church-bell button, while an empty string gives chime on with cuckoo.
        if(speakerSettings.length() == 0)
        {
            speaker = 0;
            chimeState = true;
        }
        else
        {
            // Only one digit is read, which covers the 0 to 4 indexes setupChimes handles.
            speaker = Integer.parseInt(speakerSettings.substring(2,3));
            if("0".equals(speakerSettings.substring(0,1)))
            {
                chimeState = false;
            }
            else
            {
                chimeState = true;
            }
        }
        // Volume is always saved as enabled here, and the switch that could turn it off is hidden.
        volumeEnabled = true;
        volumeSwitch.setVisibility(View.INVISIBLE);
        chimeContainer = (LinearLayout) findViewById(R.id.linearLayout_chime_container);
        ttsLangLayout = (LinearLayout) findViewById(R.id.linearLayout_tts_lang_container);
        ttsLangSpinner = (Spinner) findViewById(R.id.spinner_tts_lang);
        playButtonLayout = (LinearLayout) findViewById(R.id.linearLayout_playButton);
        playButton = (ImageButton) findViewById(R.id.imageButton_playButton);
        chimeContainer.setVisibility(View.VISIBLE);
        playButtonLayout.setVisibility(View.VISIBLE);
        setupChimes(chimeState, speaker);
        playButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View v){
                announceTime();
            }
        });

        // Second edit pass restores the daily window: the start time comes from the record's
        // until-date timestamp and the end hour and minute from the two level fields.
        if (getIntent().getLongExtra("addedTime",0) != 0)
        {
            endTimeButton.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected_editText));
            long addedTime = getIntent().getLongExtra("addedTime", 0);
            AlarmRecord savedRecord = Realm.getDefaultInstance().where(AlarmRecord.class).notEqualTo("input",
                    "!$&)@%*#^(SettingsRow").notEqualTo("input",
                    "!$&)@%*#^(sortFilterRow").equalTo("addedTime", addedTime).findFirst();
            Calendar now = Calendar.getInstance();
            // Seconds are cleared so only the hour and minute of the stored start timestamp
            // matter.
            now.setTimeInMillis(savedRecord.getUntilADateTime());
            now.set(Calendar.SECOND, 0);
            int hour = now.get(Calendar.HOUR_OF_DAY);
            int minute = now.get(Calendar.MINUTE);
            new SimpleDateFormat("hh:mm a");
            String startHrs = "" + savedRecord.getUnattendedAlarmsAutoSnoozeLevel();
            String startMins = "" + savedRecord.getUnattendedAlarmsAutoDismissLevel();

            //fetch the time format
            int timeFormatNative = MonthParser.getTimeFormat();
            //native time format
            String native12timeString;
            Integer native12HoursDigits;
            int hrs_12, hrs2;
            //set native 12 or 24 hr format
            if (savedRecord.getUnattendedAlarmsAutoSnoozeLevel() > 11 && timeFormatNative == 1) //here 1 = 12 and 0 = 24
            {
                native12timeString = "pm";
                if (savedRecord.getUnattendedAlarmsAutoSnoozeLevel() != 12) {
                    hrs_12 = savedRecord.getUnattendedAlarmsAutoSnoozeLevel() - 12;
                    native12HoursDigits = Integer.valueOf(hrs_12);
                    hrs2 = native12HoursDigits.intValue();
                    if (hrs2 < 10)
                        startHrs = "0" + hrs2;
                    else
                        startHrs = "" + hrs2;
                }

            } else {
                native12timeString = "am";
                if (savedRecord.getUnattendedAlarmsAutoSnoozeLevel() < 10)
                    startHrs = "0" + savedRecord.getUnattendedAlarmsAutoSnoozeLevel();
                else
                    startHrs = "" + savedRecord.getUnattendedAlarmsAutoSnoozeLevel();

            }
            // Minutes are zero-padded to two digits, so 5 shows as "05".
            if (savedRecord.getUnattendedAlarmsAutoDismissLevel() < 10) {
                startMins = "0" + savedRecord.getUnattendedAlarmsAutoDismissLevel();
            } else
                startMins = "" + savedRecord.getUnattendedAlarmsAutoDismissLevel();
            String startTime = startHrs + ":" + startMins;
            if (timeFormatNative == 0) {
                endTimeButton.setText(startTime);
            } else {
                endTimeButton.setText(startTime + " " + native12timeString);
            }

            // Same conversion for the start hour, with 12 kept as "12" and hours under 10 padded,
            // so 0 shows as "00 am" in 12-hour mode.
            if (hour > 11 && timeFormatNative == 1)
            {
                native12timeString = "pm";
                if (hour != 12)
                {
                    hrs_12 = hour - 12;
                    native12HoursDigits = Integer.valueOf(hrs_12);
                    hrs2 = native12HoursDigits.intValue();
                    if (hrs2 < 10)
                        startHrs = "0" + hrs2;
                    else
                        startHrs = "" + hrs2;
                }
                else
                    startHrs = "" + hour;

            }
            else
            {
                native12timeString = "am";
                if (hour < 10)
                    startHrs = "0" + hour;
                else
                    startHrs = "" + hour;
            }
            if (minute < 10)
            {
                startMins = "0" + minute;
            }
            else
                startMins = "" + minute;

            if (timeFormatNative == 0) //24h format
            {
                startTime = startHrs + ":" + startMins;
            }
            else
                startTime = startHrs + ":" + startMins + " " + native12timeString;

            startTimeButton.setText(startTime);
            // The saved window and interval stand until they are picked again, so Save replaces
            // the record with the times shown.
            startHour = hour;
            startMinute = minute;
            endHour = savedRecord.getUnattendedAlarmsAutoSnoozeLevel();
            endMinute = savedRecord.getUnattendedAlarmsAutoDismissLevel();
            // Undoes the save-time encoding: unit 0 maps its counter straight to position 0 or 1
            // (15 or 30 minutes), unit 1 adds 2, so a stored counter 3 with unit 1 selects
            // position 5, "Every 4 hours"; the spinner listener then sets intervalHours and
            // intervalUnit back from that position.
            intervalSpinner.setSelection(savedRecord.getManualRepeatingAlarmUnit() == 0 ? savedRecord.getManualRepeatingAlarmCounter() : savedRecord.getManualRepeatingAlarmCounter() + 2);
            // The remaining sections are shown at once because both times are already known when
            // editing.
            otherItemsPart1.setVisibility(View.VISIBLE);
            otherItemsPart2.setVisibility(View.VISIBLE);

        }
        // The language row exists only on API 21 and later, which matches the Bundle-based speech
        // calls used there. Until isFeatureUnlocked(this, 13) returns true, the row is shown
        // dimmed to 35% opacity and the spinner is disabled.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            ttsLangLayout.setVisibility(View.VISIBLE);
            boolean usageCountExpired = AlarmTriggeredActivity.isFeatureUnlocked(this, 13);
            if (!usageCountExpired)
            {
                ttsLangLayout.setAlpha(.35f);
                ttsLangSpinner.setEnabled(false);
            }
        }

    }

    /**
     * Releases the speech engine whenever the screen leaves the foreground; onStart creates a new
     * one, so the engine is rebuilt on every return.
     */
    @Override
    protected void onPause()
    {
        if(tts != null)
        {
            tts.stop();
            tts.shutdown();
        }
        super.onPause();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The engine starts asynchronously: the language spinner is filled only after init sets US
        // English successfully, and if that fails ttsReady stays false and the play button has no
        // effect.
        tts = new TextToSpeech( this, new TextToSpeech.OnInitListener()
        {
            @Override
            public void onInit (int status){
                int result;
                if (tts != null) {
                    //set US English as language for tts
                    result = tts.setLanguage(Locale.US);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.d("error", "This Language is not supported");
                    } else {
                        ttsReady = true;
                        setupLanguageSpinner();
                    }
                }
            }
        });
    }


    /**
     * Binds the five chime buttons and their labels, wires the switch, then applies the saved
     * on/off state and chime index passed in as springOn.
     */
    private void setupChimes(boolean chimeOn, int springOn) {

        readReminderLayout = (LinearLayout) findViewById(R.id.linearLayout_readReminderNotes_container);
        chimeHideLayout = (LinearLayout) findViewById(R.id.linearLayout_chime_hide_container);
        chimeSelectorLabel = (TextView) findViewById(R.id.textView_chimeSelector);
        chimeSwitch = (Switch) findViewById(R.id.switch_chime);
        cuckooButton = (Button) findViewById(R.id.button_chime_cuckoo);
        cuckooLabel = (TextView) findViewById(R.id.textView_chime_cuckoo);
        churchBellButton = (Button) findViewById(R.id.button_chime_church_bell);
        churchBellLabel = (TextView) findViewById(R.id.textView_chime_church_bell);
        bell2Button = (Button) findViewById(R.id.button_chime_bell_2);
        bell2Label = (TextView) findViewById(R.id.textView_chime_bell_2);
        grandfatherClockButton = (Button) findViewById(R.id.button_chime_grandfather_clock);
        grandfatherClockLabel = (TextView) findViewById(R.id.textView_chime_grandfather_clock);
        misc1Button = (Button) findViewById(R.id.button_chime_misc_1);
        misc1Label = (TextView) findViewById(R.id.textView_chime_misc_1);

        cuckooButton.setOnClickListener(chimeClickListener);
        churchBellButton.setOnClickListener(chimeClickListener);
        bell2Button.setOnClickListener(chimeClickListener);
        grandfatherClockButton.setOnClickListener(chimeClickListener);
        misc1Button.setOnClickListener(chimeClickListener);

        // Toggling the switch both records the flag saved with the announcement and shows or hides
        // the chime choices.
        chimeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    chimeEnabled = 1; //enable chime
                    chimeHideLayout.setVisibility(View.VISIBLE);
                } else
                {
                    chimeEnabled = 0; //disable chime
                    chimeHideLayout.setVisibility(View.GONE);
                }
            }
        });

        // setChecked only notifies the listener when the state actually changes, so the flag and
        // visibility are also set directly for a switch already in that state.
        if (chimeOn) {
            chimeSwitch.setChecked(true);
            chimeEnabled = 1; //On chime
            chimeHideLayout.setVisibility(View.VISIBLE);
        } else
        {
            chimeSwitch.setChecked(false);
            chimeEnabled = 0; //Off chime
            chimeHideLayout.setVisibility(View.GONE);
        }

        // Values outside 0 to 4 match no case, so no button is highlighted and chimeIndex keeps
        // its current value.
        switch (springOn) {
            case 0: //cuckoo
                highlightChime(R.id.button_chime_cuckoo);
                chimeIndex = 0;
                break;
            case 1: //church-bell
                highlightChime(R.id.button_chime_church_bell);
                chimeIndex = 1;
                break;
            case 2: //bell-2
                highlightChime(R.id.button_chime_bell_2);
                chimeIndex = 2;
                break;
            case 3: //grandfather-clock
                highlightChime(R.id.button_chime_grandfather_clock);
                chimeIndex = 3;
                break;
            case 4: //misc_1
                highlightChime(R.id.button_chime_misc_1);
                chimeIndex = 4;
                break;

        }

        cuckooButton.setOnClickListener(chimeClickListener);
        churchBellButton.setOnClickListener(chimeClickListener);
        bell2Button.setOnClickListener(chimeClickListener);
        grandfatherClockButton.setOnClickListener(chimeClickListener);
        misc1Button.setOnClickListener(chimeClickListener);
    }

    /**
     * Shared by all five chime buttons: a click on the already-selected chime does nothing;
     * otherwise the old selection is captured first, because highlightChime overwrites
     * selectedChimeButton, and is then redrawn as unselected.
     */
    private View.OnClickListener chimeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            Button tempButton = null;
            switch (i) {
                case R.id.button_chime_cuckoo: {
                    if (selectedChimeButton != cuckooButton) {
                        chimeIndex = 0;
                        tempButton = selectedChimeButton;
                        highlightChime(i);
                        highlightButton(tempButton);
                    }
                    break;
                }
                case R.id.button_chime_church_bell: {
                    if (selectedChimeButton != churchBellButton) {
                        chimeIndex = 1;
                        tempButton = selectedChimeButton;
                        highlightChime(i);
                        highlightButton(tempButton);
                    }
                    break;
                }
                case R.id.button_chime_bell_2: {
                    if (selectedChimeButton != bell2Button) {
                        chimeIndex = 2;
                        tempButton = selectedChimeButton;
                        highlightChime(i);
                        highlightButton(tempButton);
                    }
                    break;
                }
                case R.id.button_chime_grandfather_clock: {
                    if (selectedChimeButton != grandfatherClockButton) {
                        chimeIndex = 3;
                        tempButton = selectedChimeButton;
                        highlightChime(i);
                        highlightButton(tempButton);
                    }
                    break;
                }
                case R.id.button_chime_misc_1: {
                    if (selectedChimeButton != misc1Button) {
                        chimeIndex = 4;
                        tempButton = selectedChimeButton;
                        highlightChime(i);
                        highlightButton(tempButton);
                    }
                    break;
                }
            }
        }
    };
    /**
     * Draws the button with the given id as selected (white text, clicked-on background), records
     * it in selectedChimeButton, resets all five labels to the normal color and colors the
     * matching label; it never restyles other buttons, which highlightButton does. Unknown ids
     * change nothing.
     */
    private void highlightChime(int i) {
        Button selectedButton = null;
        Drawable tempDrawable = null;
        ArrayList<TextView> chimeLabels = new ArrayList<>();
        chimeLabels.add(cuckooLabel);
        chimeLabels.add(churchBellLabel);
        chimeLabels.add(bell2Label);
        chimeLabels.add(grandfatherClockLabel);
        chimeLabels.add(misc1Label);
        switch (i) {
            case R.id.button_chime_cuckoo: {
                 selectedButton = cuckooButton;
                selectedButton.setTextColor(Color.WHITE);
                tempDrawable = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(selectedButton, tempDrawable);
                selectedChimeButton = selectedButton;
                setLabelColors(chimeLabels);
                cuckooLabel.setTextColor((ContextCompat.getColor(this, R.color.colorGroupButtonsSelected)));
                break;
            }
            case R.id.button_chime_church_bell: {
                selectedButton = churchBellButton;
                selectedButton.setTextColor(Color.WHITE);
                tempDrawable = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(selectedButton, tempDrawable);
                selectedChimeButton = selectedButton;
                setLabelColors(chimeLabels);
                churchBellLabel.setTextColor((ContextCompat.getColor(this, R.color.colorGroupButtonsSelected)));
                break;
            }
            case R.id.button_chime_bell_2: {
                selectedButton = bell2Button;
                selectedButton.setTextColor(Color.WHITE);
                tempDrawable = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(selectedButton, tempDrawable);
                selectedChimeButton = selectedButton;
                setLabelColors(chimeLabels);
                bell2Label.setTextColor((ContextCompat.getColor(this, R.color.colorGroupButtonsSelected)));
                break;
            }
            case R.id.button_chime_grandfather_clock: {
                selectedButton = grandfatherClockButton;
                selectedButton.setTextColor(Color.WHITE);
                tempDrawable = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(selectedButton, tempDrawable);
                selectedChimeButton = selectedButton;
                setLabelColors(chimeLabels);
                grandfatherClockLabel.setTextColor((ContextCompat.getColor(this, R.color.colorGroupButtonsSelected)));
                break;
            }
            case R.id.button_chime_misc_1: {
                selectedButton = misc1Button;
                selectedButton.setTextColor(Color.WHITE);
                tempDrawable = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(selectedButton, tempDrawable);
                selectedChimeButton = selectedButton;
                setLabelColors(chimeLabels);
                misc1Label.setTextColor((ContextCompat.getColor(this, R.color.colorGroupButtonsSelected)));

                break;
            }
        }
    }
    /**
     * Preview for the play button: needs an initialised engine, resolves the speech language and
     * only runs the announcement when the engine accepts that language.
     */
    private void announceTime()
    {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The focus listener takes no action on any change; it exists to be passed to
        // requestAudioFocus in announceWithChime.
        audioFocusListener = new AudioManager.OnAudioFocusChangeListener()
        {
            public void onAudioFocusChange(int focusChange)
            {
                switch (focusChange)
                {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                }
            }
        };
        if (ttsReady) { //check whether tts is initialised
            boolean done2 = false;
            ttsLocale = findLocale(ttsLangValue, tts);
            // An empty language name means US English; any other name goes through findLocale,
            // which sets the engine language itself and returns null when the engine lacks data
            // for it, in which case nothing is spoken.
            if ("".equals(ttsLangValue))
            {
                ttsLocale = Locale.US;
            }
            else
            {
                ttsLocale = findLocale(ttsLangValue, tts);
            }
            if(ttsLocale != null) {

                int result = tts.setLanguage(ttsLocale);
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.d("error", "This Language is not supported");
                } else {
                    done2 = true;
                }
            }
            if(done2)
            {
                announceWithChime(audioManager);
            }
        }
        }
    /**
     * Builds the whole announcement as a queue on the engine: a flushing blank, the chime earcon
     * if enabled, silences, the spoken time and a final tagged blank, all routed to the alarm
     * stream.
     */
    private void announceWithChime(AudioManager audioM){
        // Registers the sound for the selected chime under toneId; when the chime is off nothing
        // is registered and nothing is played later.
        if (chimeEnabled == 1){
                switch (chimeIndex) {
                case 0: {
                    tts.addEarcon(toneId, getPackageName(), R.raw.cuckoo_clock);
                    break;
                }
                case 1: {
                    tts.addEarcon(toneId, getPackageName(), R.raw.single_bell);
                    break;
                }
                case 2: {
                    tts.addEarcon(toneId, getPackageName(), R.raw.single_church_bell);
                    break;
                }
                case 3: {
                    tts.addEarcon(toneId, getPackageName(), R.raw.old_clock);
                    break;
                }
                case 4: {
                    tts.addEarcon(toneId, getPackageName(), R.raw.bonus_win_final);
                    break;
                }
            }
        }

        Log.d("Reached- maxAlarmVolume", String.valueOf(volumeLevel));
        // Changes the device alarm-stream volume to the chosen level before speaking; flag 0 shows
        // no volume UI.
        audioM.setStreamVolume(AudioManager.STREAM_ALARM, volumeLevel, 0);
        tts.setSpeechRate((float) 0.88);

        //adding silence pauses to set pace of speech
        String blank = "  ";
        String minutesSpoken, test1;

        // The same alarm-stream setting is kept in both forms because the speak calls take a
        // HashMap before API 21 and a Bundle from 21 on.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
                String.valueOf(AudioManager.STREAM_ALARM));
        // Parameters for API level >= 21
        android.os.Bundle params = new android.os.Bundle();
        params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_ALARM);

        //flush the queue and start speech
        queueSpeech(blank, hm, params);

        // Current time split into hour "h" (1 to 12, no padding), minutes "mm" (always two digits)
        // and the am/pm marker "a" from the default locale.
        Calendar c = Calendar.getInstance();
        c.get(Calendar.HOUR_OF_DAY);
        DateFormat df1 = new SimpleDateFormat("h");
        DateFormat df2 = new SimpleDateFormat("mm");
        DateFormat df3 = new SimpleDateFormat("a");
        long millisecond = c.getTimeInMillis();
        String hr = df1.format(millisecond);
        minutesSpoken = df2.format(millisecond);
        String amPm = df3.format(millisecond);

        Log.d("Reached- getStreamVol", String.valueOf(audioM.getStreamVolume(AudioManager.STREAM_ALARM)));
        minutesSpoken = hourToSpokenWord(minutesSpoken);
        //play the chime tone before the time is spoken
        if (chimeEnabled ==1)
        {
            // The chime is queued right after the flushing blank, so it sounds before the spoken
            // time, followed by a 700 ms gap.
            playEarconTone(toneId, params, hm);
        }
        pauseSpeech(700);
        // Transient focus on the music stream is requested after the chime and pause are already
        // queued.
        audioM.requestAudioFocus(audioFocusListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request transient focus.
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            String timeText = "Time ";
            String time = null;
            SimpleDateFormat time_format_US = new SimpleDateFormat("hh:mm");
            // Identity check on the locale: the US path says "Time " and then the hour, minutes
            // and am/pm; other locales speak the time formatted "hh:mm" and skip the spoken hour
            // block below.
            if (ttsLocale == Locale.US)
            {
                speakText(timeText, hm, params);
                //add pause of 500ms
                pauseSpeech(500);
            }
            else
            {
                time = time_format_US.format(new Date());
                speakText( time, hm, params);
                //add pause of 300ms
                pauseSpeech(300);
            }

            if (ttsLocale == Locale.US)
            {
                String time_hr = hr;
                // Minutes "00" become a blank, so 9:00 pm is spoken as "9" with no minutes, while
                // 9:05 pm gives "9 05".
                time = time_hr + " " +  (!("00".equals(minutesSpoken)) ? minutesSpoken : " ");
                speakText( time, hm, params);
                pauseSpeech(300);
                // The marker is spoken letter by letter ("p", "m") so the engine reads the
                // letters; a marker that is neither "am" nor "pm" in the default locale is spoken
                // as is.
                if("am".equals(amPm))
                {
                    test1 = "a";
                    speakText( test1, hm, params);
                    test1 = "m";
                    speakText( test1, hm, params);
                }
                else
                {
                    if("pm".equals(amPm))
                    {
                        test1 = "p";
                        speakText( test1, hm, params);
                        test1 = "m";
                        speakText( test1, hm, params);
                    }
                    else
                    {
                        speakText( amPm, hm, params);
                    }
                }
                pauseSpeech(700);
            }
            // Before API 21 the utterance id travels in the HashMap, so it is added only there;
            // from 21 on it is the fourth argument of speak.
            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
            {
                hm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "endOfVoiceSummary");
            }

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // The last queued item is a blank tagged "endOfVoiceSummary", marking the end of
                // the announcement.
                tts.speak(blank, TextToSpeech.QUEUE_ADD, params, "endOfVoiceSummary");
            } else {
                tts.speak(blank, TextToSpeech.QUEUE_ADD, hm);
            }

        }

    /**
     * Appends text to the queue behind what is already there; from API 21 it uses the Bundle with
     * no utterance id, otherwise the HashMap.
     */
    private void speakText(final String time, HashMap<String, String> hm, Bundle params){
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                tts.speak(time, TextToSpeech.QUEUE_ADD, params, null);
            }
            else
            {
                Log.d("Reached- voice summary" , time);
                tts.speak(time, TextToSpeech.QUEUE_ADD, hm);
            }

        }

    /**
     * Uses QUEUE_FLUSH, dropping anything still queued from an earlier press, so each preview
     * starts fresh; before API 21 no parameters are passed, so this blank uses the engine's
     * default stream.
     */
    private void queueSpeech(String playText, HashMap<String, String> hm,
                             Bundle params) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(playText, TextToSpeech.QUEUE_FLUSH, params, null);
        }
        else
        {
            tts.speak(playText, TextToSpeech.QUEUE_FLUSH, null);
        }

    }

//add pauses to speech
private void pauseSpeech (long time){
    // Queues a silence of the given milliseconds after the current items, using
    // playSilentUtterance from API 21 and playSilence before.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        tts.playSilentUtterance(time, TextToSpeech.QUEUE_ADD, null);
    } else {
        tts.playSilence(time, TextToSpeech.QUEUE_ADD, null);
    }
}

    /**
     * Queues the earcon registered under toneId behind the current items; it must follow the
     * addEarcon call in announceWithChime or the key is unknown to the engine.
     */
    private void playEarconTone(String toneId, Bundle params, HashMap<String, String> hm){
        Log.d("Reached- " , "playGapTone");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            tts.playEarcon(toneId, TextToSpeech.QUEUE_ADD, params, null);
        }
        else {
            tts.playEarcon(toneId, TextToSpeech.QUEUE_ADD, null);
        }
    }

    /**
     * Maps the one-character string "0" to "o clock" and "1" to "9" to "o1" to "o9"; any other
     * string, such as a two-digit value, is returned unchanged.
     */
    private String hourToSpokenWord (String minutesSpoken) {

        switch (minutesSpoken) {
            case "0":
                minutesSpoken = "o clock";
                break;
            case "1":
                minutesSpoken = "o1";
                break;
            case "2":
                minutesSpoken = "o2";
                break;
            case "3":
                minutesSpoken = "o3";
                break;
            case "4":
                minutesSpoken = "o4";
                break;
            case "5":
                minutesSpoken = "o5";
                break;
            case "6":
                minutesSpoken = "o6";
                break;
            case "7":
                minutesSpoken = "o7";
                break;
            case "8":
                minutesSpoken = "o8";
                break;
            case "9":
                minutesSpoken = "o9";
                break;
        }
        return minutesSpoken;
    }

    /**
     * Save clears the edit flag first, so it is cleared even when a check fails; it then requires
     * both times, an end over a minute after the start on the same day, and a first repeat before
     * the end of the day. Close clears the flag and finishes without saving.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String message;
            int id = view.getId();
            switch (id) {
                case R.id.imageButton_saveData:
                    clearEditFlag(TimeAnnounceActivity.this);
                    if (startHour == 999)
                    {
                        message = "Please set \"Daily start time\"";
                        Toast.makeText(TimeAnnounceActivity.this, message, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (endHour == 999)
                    {
                        message = "Please set \"Daily end time\"";
                        Toast.makeText(TimeAnnounceActivity.this, message, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    long announceIntervalMillis = intervalMillis(intervalHours, intervalUnit);
                    // isValidTimeRange shows no message of its own, so an end time not after the
                    // start just leaves the screen open.
                    if (!isValidTimeRange(startHour, startMinute, endHour, endMinute))
                    {
                        break;
                    }
                    if (!fitsWithinDay(announceIntervalMillis))
                    {
                        message = "Please select a shorter repeat interval";
                        Toast.makeText(TimeAnnounceActivity.this, message, Toast.LENGTH_SHORT).show();
                        break;
                    }
                        saveAnnouncement();
                        break;
                case R.id.imageButton_activityClose:
                    clearEditFlag(TimeAnnounceActivity.this);
                    finish();
                    break;
            }
        }
    };

    /**
     * Each selection turns the position into the interval code; the selected view is styled in a
     * posted runnable because the spinner has not laid it out yet when this runs.
     */
    private AdapterView.OnItemSelectedListener intervalItemListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            setIntervalFromPosition(position);

            // style the selected view once the spinner has laid it out
            intervalSpinner.post(new Runnable() {
                @Override
                public void run() {
                    final TextView v = (TextView) intervalSpinner.getSelectedView();
                    if (v != null) {
                        ViewStyler.applyBoldFonts(TimeAnnounceActivity.this, v);
                    }
                }
            });
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Labels for the interval spinner; position p here must keep matching case p in
     * setIntervalFromPosition.
     */
    private ArrayList<String> intervalOptions = new ArrayList<>();

    /**
     * Appends 25 labels, positions 0 to 24: 15 and 30 minutes, then 1 to 23 hours.
     */
    private void populateIntervalLabels() {
        intervalOptions.add("Every 15 mins");
        intervalOptions.add("Every 30 mins");
        intervalOptions.add("Every 1 hour");
        intervalOptions.add("Every 2 hours");
        intervalOptions.add("Every 3 hours");
        intervalOptions.add("Every 4 hours");
        intervalOptions.add("Every 5 hours");
        intervalOptions.add("Every 6 hours");
        intervalOptions.add("Every 7 hours");
        intervalOptions.add("Every 8 hours");
        intervalOptions.add("Every 9 hours");
        intervalOptions.add("Every 10 hours");
        intervalOptions.add("Every 11 hours");
        intervalOptions.add("Every 12 hours");
        intervalOptions.add("Every 13 hours");
        intervalOptions.add("Every 14 hours");
        intervalOptions.add("Every 15 hours");
        intervalOptions.add("Every 16 hours");
        intervalOptions.add("Every 17 hours");
        intervalOptions.add("Every 18 hours");
        intervalOptions.add("Every 19 hours");
        intervalOptions.add("Every 20 hours");
        intervalOptions.add("Every 21 hours");
        intervalOptions.add("Every 22 hours");
        intervalOptions.add("Every 23 hours");

    }

    /**
     * Creates the interval adapter, whose getView and getDropDownView apply the bold font to each
     * row, and attaches it with the selection listener.
     */
    private void setupIntervalSpinner() {

        intervalSpinner = (Spinner) findViewById(R.id.spinner_announce_time_intervals);
        intervalSpinner.setOnItemSelectedListener(intervalItemListener);
        intervalSpinner.setAdapter(intervalAdapter);

        populateIntervalLabels();

        final ArrayList<String> options = intervalOptions;
        intervalAdapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, options) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if (v != null) {
                    TextView text = (TextView) v;
                    ViewStyler.applyBoldFonts(TimeAnnounceActivity.this, text);
                }
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                if (v != null) {
                    TextView text = (TextView) v;
                    ViewStyler.applyBoldFonts(TimeAnnounceActivity.this, text);
                }
                return v;
            }
        };
        intervalLabel = (TextView) findViewById(R.id.textView_announce_time_intervals);
        intervalSpinner.setAdapter(intervalAdapter);
        intervalAdapter.setDropDownViewResource(R.layout.spinner_text_view);
        // One view per option is built and given the bold font in a single applyBoldFonts call on
        // the array.
        int tuneLen = intervalAdapter.getCount();
        ArrayList<TextView> intervalSpinnerTextViews = new ArrayList<>();

        intervalSpinnerTextViews.add(0, (TextView) intervalAdapter.getView(0, null, intervalSpinner));
        for(int i = 1; i < intervalAdapter.getCount(); i++)
        {
            intervalSpinnerTextViews.add((TextView) intervalAdapter.getView(i, null, intervalSpinner));
        }
        TextView[] intervalSpinnerTextViewsArray = new TextView[tuneLen];
        intervalSpinnerTextViewsArray = intervalSpinnerTextViews.toArray(intervalSpinnerTextViewsArray);
        ViewStyler.applyBoldFonts(this, intervalSpinnerTextViewsArray);
    }
    /**
     * Reads the stored alarm volume from the settings record and maps it onto a seek bar of 0 to
     * max-1, where the level is position plus one; with a stream maximum of 7 and a stored 3, the
     * bar sits at 3 and the level is 4.
     */
    private void setupVolumeControls() {
        final Realm realmVol;
        realmVol = Realm.getDefaultInstance();
        AlarmRecord recVol = realmVol.where(AlarmRecord.class)
                .equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
        int scrollValue = recVol.getMaxAlarmVolume();
        volumeLayout = (LinearLayout) findViewById(R.id.linearLayout_volume);
        volumeSeekBar = (SeekBar) findViewById(R.id.seekBar_volume);
        volumeValueLabel = (TextView) findViewById(R.id.textView_volumeSeekbar);
        volumeSwitch = (Switch) findViewById(R.id.switch_volume);
        //get system alarm stream max volume
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        final int maxAlarmVolume = am.getStreamMaxVolume(AudioManager.STREAM_ALARM);

        volumeSeekBar.setMax(maxAlarmVolume-1);
        // The listener is attached only after this call, so setting the initial progress does not
        // pass through onProgressChanged. Position scrollValue is volume scrollValue + 1.
        volumeSeekBar.setProgress(scrollValue);
        volumeProgress = scrollValue+1;


        volumeLevel = scrollValue+1;


        volumeValueLabel.setText("" + (volumeLevel));
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressMin = 1;
            int progressMax = maxAlarmVolume;
            int splitValue = 1;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // With progressMin 1 and splitValue 1 this is position plus one, so positions 0 to
                // max-1 give levels 1 to max.
                int progressChanged = progressMin + (progress * splitValue);
                volumeLevel = progressChanged;
                volumeProgress = progressChanged;
                volumeValueLabel.setText("" + (progressChanged));
                 }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
              }
        });


        // The switch is hidden in onCreate, so this listener only matters if it is shown again.
        volumeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    volumeEnabled = true;
                    volumeToggled = true;
                    volumeLayout.setVisibility(View.VISIBLE);
                } else
                {
                    volumeEnabled = false;
                    volumeToggled = false;
                    volumeLayout.setVisibility(View.GONE);
                }
            }
        });

    }


    /**
     * Builds a fresh non-cancelable dialog each time, so only its Set button closes it; that
     * button reads the picker, stores startHour and startMinute and writes 12-hour text to the
     * start button.
     */
    private void showStartTimePicker(View v) {
        startPickerShowing = true;
        timePickerView = View.inflate(this, R.layout.time_picker, null);
        timeSetButton = (Button) timePickerView.findViewById(R.id.button_timeSet);
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        timePickerDialog = b.create();

        timePickerDialog.setCancelable(false);

        timeSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPickerShowing = false;
                timePicker = (TimePicker) timePickerView.findViewById(R.id.time_picker);
                // API 23 added getHour and getMinute; older versions use getCurrentHour and
                // getCurrentMinute, with the same formatting after.
                if (Build.VERSION.SDK_INT >= 23)
                {
                    startHour = timePicker.getHour();
                    startMinute = timePicker.getMinute();
                    String startTime = null;
                    String min = "00";
                    String amPm;
                    int hrsInInt_12H = startHour, hrsInInt_24H;
                    String hrs_12;
                    //convert hrs to string to display
                    hrsInInt_24H = startHour;
                    if (startHour > 11)
                    {
                        amPm = "pm";
                        if (startHour != 12)
                        {
                            hrsInInt_12H = startHour - 12;
                        }
                    }
                    else
                    {
                        amPm = "am";
                    }

                    // Padding is decided by the 24-hour value, so 9:30 gives "09:30 am", 0:15
                    // gives "00:15 am" and 13:07 gives "1:07 pm".
                    if (hrsInInt_24H < 10)
                    {
                        hrs_12 = "0" + hrsInInt_12H;
                    }
                    else
                        hrs_12 = "" + hrsInInt_12H;

                    if (startMinute < 10)
                        min = "0" + startMinute;
                    else
                        min = "" + startMinute;
                    startTime = hrs_12 + ":" + min + " " + amPm;
                    startTimeButton.setText(startTime);

                }
                else
                {
                    startHour = timePicker.getCurrentHour();
                    startMinute = timePicker.getCurrentMinute();
                    String startTime = null;
                    String min = "00";
                    String amPm;
                    int hrsInInt_12H = startHour, hrsInInt_24H;
                    String hrs_12;
                    //convert hrs to string to display
                    hrsInInt_24H = startHour;
                    if (startHour > 11) {
                        amPm = "pm";
                        if (startHour != 12)
                        {
                            hrsInInt_12H = startHour - 12;
                        }
                        }
                    else
                    {
                        amPm = "am";
                    }

                    if (hrsInInt_24H < 10)
                    {
                        hrs_12 = "0" + hrsInInt_12H;
                    }
                    else
                        hrs_12 = "" + hrsInInt_12H;

                    if (startMinute < 10) {
                        min = "0" + startMinute;
                    } else
                        min = "" + startMinute;
                    startTime = hrs_12 + ":" + min + " " + amPm;
                    startTimeButton.setText(startTime);

                }
                timePickerDialog.dismiss();
                startTimeButton.setTextColor(ContextCompat.getColor(TimeAnnounceActivity.this, R.color.colorGroupButtonsSelected_editText));
                // Choosing a start time reveals the interval, chime and volume sections.
                otherItemsPart1.setVisibility(View.VISIBLE);
                otherItemsPart2.setVisibility(View.VISIBLE);

            }
        });
        ViewStyler.applyBoldFonts(this, timeSetButton);
        timePickerDialog.setView(timePickerView);
        timePickerDialog.show();
        // The picker is switched to 12-hour mode after the dialog is shown, whatever the device
        // setting.
        TimePicker timePicker = (TimePicker) timePickerView.findViewById(R.id.time_picker);
        timePicker.setIs24HourView(false);

    }

    /**
     * Same dialog flow as the start picker, storing endHour and endMinute and writing the end
     * button text; unlike the start picker it reveals no other sections.
     */
    private void showEndTimePicker(View v) {
        endPickerShowing = true;
        timePickerView = View.inflate(this, R.layout.time_picker, null);
        timeSetButton = (Button) timePickerView.findViewById(R.id.button_timeSet);
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        timePickerDialog = b.create();

        timePickerDialog.setCancelable(false);

        timeSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endPickerShowing = false;
                timePicker = (TimePicker) timePickerView.findViewById(R.id.time_picker);
                if (Build.VERSION.SDK_INT >= 23)
                {
                    endHour = timePicker.getHour();
                    endMinute = timePicker.getMinute();
                    String endTime = null;
                    String min = "00";
                    String amPm;
                    int hrsInInt_12H = endHour, hrsInInt_24H;
                    String hrs_12;
                    //convert hrs to string to display
                    hrsInInt_24H = endHour;
                    if (endHour > 11)
                    {
                        amPm = "pm";
                        if (endHour != 12)
                        {
                            hrsInInt_12H = endHour - 12;
                        }
                    }
                    else
                    {
                        amPm = "am";
                    }

                    // As with the start time, padding follows the 24-hour value, so 21:00 shows as
                    // "9:00 pm".
                    if (hrsInInt_24H < 10)
                    {
                        hrs_12 = "0" + hrsInInt_12H;
                    }
                    else
                        hrs_12 = "" + hrsInInt_12H;

                    if (endMinute < 10)
                        min = "0" + endMinute;
                    else
                        min = "" + endMinute;
                    endTime = hrs_12 + ":" + min + " " + amPm;
                    endTimeButton.setText(endTime);

                }
                else
                {
                    endHour = timePicker.getCurrentHour();
                    endMinute = timePicker.getCurrentMinute();
                    String endTime = null;
                    String min = "00";
                    String amPm;
                    int hrsInInt_12H = endHour, hrsInInt_24H;
                    String hrs_12;
                    //convert hrs to string to display
                    hrsInInt_24H = endHour;
                    if (endHour > 11) {
                        amPm = "pm";
                        if (endHour != 12)
                        {
                            hrsInInt_12H = endHour - 12;
                        }
                    }
                    else
                    {
                        amPm = "am";
                    }

                    if (hrsInInt_24H < 10)
                    {
                        hrs_12 = "0" + hrsInInt_12H;
                    }
                    else
                        hrs_12 = "" + hrsInInt_12H;

                    if (endMinute < 10) {
                        min = "0" + endMinute;
                    } else
                        min = "" + endMinute;
                    endTime = hrs_12 + ":" + min + " " + amPm;
                    endTimeButton.setText(endTime);

                }
                timePickerDialog.dismiss();
                endTimeButton.setTextColor(ContextCompat.getColor(TimeAnnounceActivity.this, R.color.colorGroupButtonsSelected_editText));

            }
        });
        ViewStyler.applyBoldFonts(this, timeSetButton);
        timePickerDialog.setView(timePickerView);
        timePickerDialog.show();
        TimePicker timePicker = (TimePicker) timePickerView.findViewById(R.id.time_picker);
        timePicker.setIs24HourView(false);
    }

    /**
     * Position 0 gives (0, 0) for 15 minutes, 1 gives (1, 0) for 30 minutes, and any position p
     * from 2 to 24 gives (p - 2, 1), meaning p - 1 hours; position 5 gives (3, 1), which
     * intervalMillis turns into 4 hours.
     */
    private void setIntervalFromPosition(int pos) {
        switch (pos) {
            case 0: { // 15 m
                intervalHours = 0;
                intervalUnit = 0;
                break;
            }
            case 1: { // 30 m
                intervalHours = 1;
                intervalUnit = 0;
                break;
            }
            case 2: { // 1 h
                intervalHours = 0;
                intervalUnit = 1;
                break;
            }
            case 3: { // 2 h
                intervalHours = 1;
                intervalUnit = 1;
                break;
            }
            case 4: { // 3 h
                intervalHours = 2;
                intervalUnit = 1;
                break;
            }
            case 5: { // 4 h
                intervalHours = 3;
                intervalUnit = 1;
                break;
            }
            case 6: { // 5 h
                intervalHours = 4;
                intervalUnit = 1;
                break;
            }
            case 7: { // 6 h
                intervalHours = 5;
                intervalUnit = 1;
                break;
            }
            case 8: { // 7 h
                intervalHours = 6;
                intervalUnit = 1;
                break;
            }
            case 9: { // 8 h
                intervalHours = 7;
                intervalUnit = 1;
                break;
            }
            case 10: { // 9 h
                intervalHours = 8;
                intervalUnit = 1;
                break;
            }
            case 11: { // 10 h
                intervalHours = 9;
                intervalUnit = 1;
                break;
            }
            case 12: { // 11 h
                intervalHours = 10;
                intervalUnit = 1;
                break;
            }
            case 13: { // 12 h
                intervalHours = 11;
                intervalUnit = 1;
                break;
            }
            case 14: { // 13 h
                intervalHours = 12;
                intervalUnit = 1;
                break;
            }
            case 15: { // 14 h
                intervalHours = 13;
                intervalUnit = 1;
                break;
            }
            case 16: { // 15 h
                intervalHours = 14;
                intervalUnit = 1;
                break;
            }
            case 17: { // 16 h
                intervalHours = 15;
                intervalUnit = 1;
                break;
            }
            case 18: { // 17 h
                intervalHours = 16;
                intervalUnit = 1;
                break;
            }
            case 19: { // 18 h
                intervalHours = 17;
                intervalUnit = 1;
                break;
            }
            case 20: { // 19 h
                intervalHours = 18;
                intervalUnit = 1;
                break;
            }

            case 21: { // 20 h
                intervalHours = 19;
                intervalUnit = 1;
                break;
            }
            case 22: { // 21 h
                intervalHours = 20;
                intervalUnit = 1;
                break;
            }
            case 23: { // 22 h
                intervalHours = 21;
                intervalUnit = 1;
                break;
            }
            case 24: { // 23 h
                intervalHours = 22;
                intervalUnit = 1;
                break;
            }
            default: {
                intervalHours = 0;
                intervalUnit = 0;
                break;
            }
        }
    }

    /**
     * Shows a fixed help message, then styles the shown dialog by finding its title, title
     * template, message and close button views, which exist only after show().
     */
    private void showHelpDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaterialThemeAlertDialog);
        builder.setTitle("Announce time").setMessage(
                "Chimes with annoucement of time at recurring intervals of 15/30/ mins, 1/2/3/4/....22/23 hours").setCancelable(
                false).setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alert = builder.show();

        TextView alertTitle = (TextView) alert.findViewById(R.id.alertTitle);
        alertTitle.setTextColor(ContextCompat.getColor(TimeAnnounceActivity.this, R.color.color_alert_dialog_text));
        alertTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        ViewStyler.applyBoldFonts(this, alertTitle);
        View alertTitleTemplate = alert.findViewById(R.id.title_template);
        Drawable drawableAlertTitleTemplate = ContextCompat.getDrawable(TimeAnnounceActivity.this, R.drawable.alert_dialog_device_instructions_title_background);
        AlarmScheduler.setBackground((LinearLayout) alertTitleTemplate, drawableAlertTitleTemplate);
        TextView alertView = (TextView) alert.findViewById(android.R.id.message);
        alertView.setTextColor(ContextCompat.getColor(TimeAnnounceActivity.this, R.color.color_alert_dialog_text));
        ViewStyler.applyBoldFonts(this, alertView);
        alert.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_background);
        Button closeButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        closeButton.setTextColor(ContextCompat.getColor(TimeAnnounceActivity.this, R.color.color_alert_dialog_close_button_color));
        ViewStyler.applyBoldFonts(this, closeButton);
    }

    /**
     * Both times are placed on today's date, start at second 0 and end at second 59, and the gap
     * must exceed one minute: 08:00 to 08:01 gives 119000 ms and passes, 08:00 to 08:00 gives
     * 59000 ms and fails, and an end before the start is negative, so a window cannot cross
     * midnight.
     */
    private boolean isValidTimeRange(int start_hrs, int start_minutes, int end_hrs, int endMinutes) {
        Calendar st = Calendar.getInstance();
        st.set(Calendar.HOUR_OF_DAY, start_hrs);
        st.set(Calendar.MINUTE, start_minutes);
        st.set(Calendar.SECOND, 0);
        long startTimeInMillis = st.getTimeInMillis();

        Calendar ed = Calendar.getInstance();
        ed.set(Calendar.HOUR_OF_DAY, end_hrs);
        ed.set(Calendar.MINUTE, endMinutes);
        ed.set(Calendar.SECOND, 59);
        long endTimeInMillis = ed.getTimeInMillis();
        long timeDifferenceInMillis = endTimeInMillis - startTimeInMillis;
        if (timeDifferenceInMillis > 60000L) {
            return true;
        }
        return false;
    }

    /**
     * The first repeat after the start must land before 23:59:59 today: start 20:00 with 3 hours
     * gives 23:00 and passes, with 4 hours gives midnight and fails.
     */
    private boolean fitsWithinDay(long intervalMillis) {
        Calendar st = Calendar.getInstance();
        st.set(Calendar.HOUR_OF_DAY, startHour);
        st.set(Calendar.MINUTE, startMinute);
        st.set(Calendar.SECOND, 0);
        long startTimeInMillis = st.getTimeInMillis();
        Calendar ed = Calendar.getInstance();
        ed.set(Calendar.HOUR_OF_DAY, 23);
        ed.set(Calendar.MINUTE, 59);
        ed.set(Calendar.SECOND, 59);
        long endTimeInMillis = ed.getTimeInMillis();
        boolean result = (endTimeInMillis - (startTimeInMillis + intervalMillis) > 0l);
        return result;
    }

    /**
     * Builds and stores the announcement record, replacing the edited one if any, schedules its
     * first trigger and leaves for MainActivity.
     */
    private void saveAnnouncement() {
        Realm r = Realm.getDefaultInstance();
        // Ringtone type, ringtone URI and several alarm options are copied from the settings
        // record into the new record and the schedule call.
        AlarmRecord settings = r.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
        int type = settings.getSelectedRingtoneType();
        String ringtone = settings.getSelectedRingtoneUri();
        settings.getMaxAlarmVolume();
        settings.isMaxAlarmVolumeSwitch();
        int maxVol = settings.getAlarmSnooze();
        boolean vibrate = settings.isAlarmSnoozeSwitch();
        boolean silent = settings.isAlarmVibrateSwitch();
        int snoozeCount = settings.getAlarmVolumeCrescendo();
        boolean a1Enabled = settings.isAlarmVolumeCrescendoSwitch();
        settings.getUnattendedAlarmsType();
        settings.getUnattendedAlarmsAutoSnoozeLevel();
        settings.getUnattendedAlarmsAutoDismissLevel();
        long now = System.currentTimeMillis();
        long announceIntervalMillis = intervalMillis(intervalHours, intervalUnit);
        // The first trigger time comes from computeNextAnnounce and is kept in the calendar field,
        // which the scheduleAlarm call reads back.
        long startTimeMillis = computeNextAnnounce(announceIntervalMillis, startHour, startMinute, endHour, endMinute);
        calendar.setTimeInMillis(startTimeMillis);
        int start_hrs = startHour;
        int start_mins = startMinute;
        // The window start for today, with seconds and milliseconds left at the current time.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, start_hrs);
        c.set(Calendar.MINUTE, start_mins);
        long startTime = c.getTimeInMillis();

        // Saved as "enabled,index", for example "1,3", which onCreate parses back by character
        // position when editing.
        String chimeString = chimeEnabled + "," + chimeIndex;
        int wordsPerMinute = 0;

        String ttsLanguage;
        // The spinner's display name is stored; an unfilled spinner (engine not ready) stores an
        // empty string.
        if (ttsLangSpinner.getSelectedItem() != null)
        {
            ttsLanguage = ttsLangSpinner.getSelectedItem().toString();
        }
        else
        {
            ttsLanguage = "";
        }

        // Positional constructor: the order of these values must follow AlarmRecord's constructor
        // exactly, and the interval code, window times, language and chime string are the values
        // this screen sets.
        AlarmRecord alarm = new AlarmRecord("",
                now,
                startTimeMillis,
                0,
                0,
                -1,
                type,
                ringtone,
                0,
                "ANNOUNCE TIME",
                volumeProgress,
                volumeEnabled,
                maxVol,
                vibrate,
                silent,
                snoozeCount,
                a1Enabled,
                999,
                endHour,
                endMinute,
                0,
                false,
                0,
                false,
                "Manual",
                "",
                "",
                "",
                0,
                start_hrs,
                start_mins,
                0,
                intervalHours,
                intervalUnit,
                startTime,
                0,
                0,
                true,
                0.0,
                0.0,
                0.0,
                0.0,
                0.0,
                0.0,
                "",
                "",
                ttsLanguage,
                "",
                "",
                chimeString,
                wordsPerMinute,
                0,
                0,
                0,
                0,
                0,
                false,
                false,
                false,
                false,
                false,
                false,
                0L,
                0L,
                0L);

        // Removing the edited record and adding the new one share one transaction, so the
        // replacement is committed together.
        r.beginTransaction();
        // Editing replaces the edited record: its announcement is cancelled and the record removed.
        long editedAddedTime = getIntent().getLongExtra("addedTime", 0);
        // When not editing the extra is 0; the check below keeps a record that happens to have
        // addedTime 0 from being deleted.
        AlarmRecord edited = r.where(AlarmRecord.class).equalTo("addedTime", editedAddedTime).findFirst();
        if (editedAddedTime != 0 && edited != null) {
            // The edited record's pending announcement is cancelled by its request code before the
            // record is deleted.
            AlarmScheduler.cancelAlarm(this, edited.getRequestCode());
            edited.deleteFromRealm();
        }
        r.copyToRealm(alarm);
        r.commitTransaction();
        r.close();
        // The widget is refreshed only after the commit, so it sees the new record.
        MainActivity.refreshWidget(this, 0);

        AlarmScheduler.scheduleAlarm(this, now,
                calendar.getTimeInMillis(),
                "",
                type,
                ringtone,
                0,
                "ANNOUNCE TIME",
                volumeProgress,
                volumeEnabled,
                maxVol,
                vibrate,
                silent,
                snoozeCount,
                a1Enabled,
                999,
                endHour,
                endMinute,
                false,
                "Manual",
                null,
                null,
                null,
                0,
                intervalHours,
                intervalUnit,
                0L,
                true);

        returnToMain();
    }

    /**
     * Empty override: back does nothing, so the screen is left only through Close or Save.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Starts MainActivity in a new cleared task after bumping the reminder count, adding the
     * auto-start prompt extra when shouldShowAutoStartPrompt returns true.
     */
    private void returnToMain() {
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        MainActivity.incrementPreviousReminderCount(TimeAnnounceActivity.this);
        if(MainActivity.shouldShowAutoStartPrompt(TimeAnnounceActivity.this))
        {
            i.putExtra("AUTO_START_DIAG_PROMPT", true);
        }
        finish();
        startActivity(i);

    }

    /**
     * Picks the first announcement time: before today's start it returns the start; inside the
     * window it steps from start by the interval to the first time not before now, using it if
     * before the end (second 59) and else tomorrow's start; at or after the end it returns
     * tomorrow's start.
     */
    public static long computeNextAnnounce(long announceIntervalMillis, int start_hrs, int start_mins, int end_hrs, int end_mins) {
        Calendar st = Calendar.getInstance();
        st.set(Calendar.HOUR_OF_DAY, start_hrs);
        st.set(Calendar.MINUTE, start_mins);
        st.set(Calendar.SECOND, 0);
        long startTimeInMillis = st.getTimeInMillis();

        Calendar ed = Calendar.getInstance();
        ed.set(Calendar.HOUR_OF_DAY, end_hrs);
        ed.set(Calendar.MINUTE, end_mins);
        ed.set(Calendar.SECOND, 59);
        long endTimeInMillis = ed.getTimeInMillis();

        long nextAnnounceMillis = startTimeInMillis + announceIntervalMillis;

        Calendar c = Calendar.getInstance();
        long nowInMillis = c.getTimeInMillis();
        if(nowInMillis < startTimeInMillis)
        {
            return startTimeInMillis;
        }
        // With window 08:00 to 20:00 and 2 hours: at 11:30 the steps go 10:00, 12:00, giving
        // 12:00; at 19:30 the step 20:00 is before 20:00:59, giving 20:00; at 21:00 the result is
        // 08:00 tomorrow.
        if((nowInMillis >= startTimeInMillis) && nowInMillis < endTimeInMillis)
        {
            while (nextAnnounceMillis < nowInMillis)
            {
                nextAnnounceMillis += announceIntervalMillis;
            }
            if(nextAnnounceMillis < endTimeInMillis)
            {
                return nextAnnounceMillis;
            }
            else
            {
                st.add(Calendar.DATE, 1);
                nextAnnounceMillis = st.getTimeInMillis();
                return nextAnnounceMillis;
            }
        }
        else
            if(nowInMillis >= endTimeInMillis) {
            st.add(Calendar.DATE, 1);
            return st.getTimeInMillis();
        }
        st.add(Calendar.DATE, 1);
        return st.getTimeInMillis();
    }

    /**
     * Draws a chime button as unselected: normal text color and the clicked-off background tinted
     * with the dialog button color.
     */
    final private void highlightButton(Button nonFixedFreqTempButton) {
        Drawable deviceDrawable;
        nonFixedFreqTempButton.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));
        deviceDrawable = ContextCompat.getDrawable(this, R.drawable.repeating_button_background_clicked_off);
        deviceDrawable = DrawableCompat.wrap(deviceDrawable);
        DrawableCompat.setTint(deviceDrawable, ContextCompat.getColor(this, R.color.colorDialogButtonsText));
        AlarmScheduler.setBackground(nonFixedFreqTempButton, deviceDrawable);
    }

    /**
     * Writes false to "edit_announce_time" in the default shared preferences; apply() saves in the
     * background.
     */
    public static void clearEditFlag(Context context) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("edit_announce_time", false);
        editor.apply();
    }

    /**
     * Resets every given label to the default text color before the caller colors the selected
     * one.
     */
    private void setLabelColors(ArrayList<TextView> labels) {
        for (int i = 0; i < labels.size(); i++) {
            (labels.get(i)).setTextColor(ContextCompat.getColor(this, R.color.colorDialogButtonsText));
        }
    }


    /**
     * Keeps only locales the engine reports as available (language, country or variant level).
     * These fill availableLocales, and their display names become the spinner labels.
     */
    private  void loadAvailableLocales() {
        //fetch languages available
        Locale[] locales = Locale.getAvailableLocales();
        for (Locale lo : locales) {
            // LANG_AVAILABLE and the higher country and variant codes all pass, so a locale counts
            // whatever level the engine supports.
            if (tts.isLanguageAvailable(lo) >= TextToSpeech.LANG_AVAILABLE) {
                availableLocales.add(lo);
            }
        }
    }
    /**
     * Filled in Locale.getAvailableLocales order with the same availability filter that
     * indexOfLocale and indexOfUsLocale count, which is why their counts match spinner positions.
     */
    List<Locale> availableLocales = new ArrayList<>();

    /**
     * Runs from the engine's init callback: lists the available locales by display name, selects
     * US English, then the saved language if ttsLangValue holds one.
     */
    private void setupLanguageSpinner()
    {
        loadAvailableLocales();

        List<String> ttsLangSpinnerArray = new ArrayList<String>();
        if (availableLocales.size() > 0) {
            for (int i = 0; i < availableLocales.size(); i++) {
                ttsLangSpinnerArray.add(availableLocales.get(i).getDisplayName());
            }
        }
        final List<String> options  = ttsLangSpinnerArray;
        languageAdapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, options) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if (v != null) {
                    TextView text = (TextView) v;
                    ViewStyler.applyBoldFonts(TimeAnnounceActivity.this, text);
                }
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                if (v != null) {

                    TextView text = (TextView) v;
                    ViewStyler.applyBoldFonts(TimeAnnounceActivity.this, text);
                }
                return v;
            }
        };

        // Selections set here, including the initial ones, go through ttsItemListener and update
        // ttsLangValue.
        ttsLangSpinner.setOnItemSelectedListener(ttsItemListener);
        ttsLangSpinner.setAdapter(languageAdapter);

        // Returns how many available locales come before US English, which is its spinner
        // position.
        int var = indexOfUsLocale(tts);
        // An index past the end (locale not listed) keeps the first entry.
        ttsLangSpinner.setSelection(var < availableLocales.size() ? var : 0);

        String savedLang = "";
        if (ttsLangValue != null)
        {
            savedLang = ttsLangValue;
        }
        if(!"".equals(savedLang))
        {
            savedLang = ttsLangValue;
        }
        if (!"".equals(savedLang)) {
            // findLocale also sets the engine language as a side effect; a null result from it
            // matches no locale, so indexOfLocale returns the list size and the first entry is
            // selected.
            Locale newLocale = findLocale(savedLang, tts);
            int newOption = indexOfLocale(tts, newLocale);
            ttsLangSpinner.setSelection(newOption < availableLocales.size() ? newOption : 0);
        }
        languageAdapter.setDropDownViewResource(R.layout.spinner_text_view);
        ViewStyler.applyBoldFonts(TimeAnnounceActivity.this, (TextView) languageAdapter.getView(0, null, ttsLangSpinner));

    }

    /**
     * Stores the chosen display name and position; announceTime and saveAnnouncement read the name
     * later.
     */
    private AdapterView.OnItemSelectedListener ttsItemListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            ttsLangValue = parent.getItemAtPosition(position).toString();
            ttsLangIndex = position;
            // style the selected view once the spinner has laid it out
            ttsLangSpinner.post(new Runnable() {
                @Override
                public void run() {
                    final TextView v = (TextView) ttsLangSpinner.getSelectedView();
                    if (v != null) {
                        ViewStyler.applyBoldFonts(TimeAnnounceActivity.this, v);

                    }
                }
            });
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Returns the first engine-available locale whose display name contains the given text, or US
     * English if none does; for example "English" matches the first English locale in list order.
     */
    public static Locale findLocale(String name, TextToSpeech ttobj){
        // Default to US English; an empty name falls back to the saved language

        Locale ttLocale = Locale.US;
        String language = name;
        // An empty name is replaced by the speech language stored on the settings record.
        if("".equals(language)) {
            String savedLang = (Realm.getDefaultInstance().where(AlarmRecord.class).
                    equalTo("input", "!$&)@%*#^(SettingsRow").findFirst()).getTtsLanguage();
            language = savedLang;
        }
        // Loop through all available locales on the TTS system to match with the user choice
        for (Locale l : Locale.getAvailableLocales()) {
            if (ttobj.isLanguageAvailable(l) >= TextToSpeech.LANG_AVAILABLE
                    && l.getDisplayName().contains(language)) {
                ttLocale = l;
                break;
            }
        }

        // Leaves the engine set to the chosen locale; when the engine lacks data or support the
        // result is null, and announceTime then speaks nothing.
        int result = ttobj.setLanguage(ttLocale);
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            Log.d("error", "This Language is not supported");
            ttLocale=null;
        }

        return ttLocale;
    }

    /**
     * Counts engine-available locales before US English in Locale.getAvailableLocales order; if US
     * English is not available the count covers every available locale, so it equals the spinner
     * size.
     */
    public static int indexOfUsLocale( TextToSpeech ttobj) {

        Locale loc = Locale.US;
        Locale[] locales = Locale.getAvailableLocales();
        int newOption = 0;
        for (Locale l : locales) {
            if (ttobj.isLanguageAvailable(l) >= TextToSpeech.LANG_AVAILABLE) {
                if(l.equals(loc)) {
                    break;
                }
                newOption++;
            }
        }
        return newOption;
    }

    /**
     * Same count for any locale; a locale not in the filtered list, or null, gives the full count.
     */
    public static int indexOfLocale( TextToSpeech ttobj, Locale loc) {

        Locale[] locales = Locale.getAvailableLocales();
        int newOption = 0;
        for (Locale l : locales) {
            if (ttobj.isLanguageAvailable(l) >= TextToSpeech.LANG_AVAILABLE) {
                if(l.equals(loc)) {
                    break;
                }
                newOption++;
            }
        }
        return newOption;
    }

    /**
     * Turns the interval code into milliseconds: (0, 0) is 15 minutes, (1, 0) is 30 minutes and
     * (n, 1) is n + 1 hours, so (3, 1) gives 14,400,000 ms; any other pair ends in the final else
     * branch with 0.
     */
    public static long intervalMillis(int interval, int unit)
    {
        long jRetVal = 7200000L;

        if (interval == 0 && unit == 0)
            jRetVal = 15 * 60 * 1000L;
        else if (interval == 1 && unit == 0)
            jRetVal = 30 * 60 * 1000L;
        else if (interval == 0 && unit == 1)
            jRetVal = 60 * 60 * 1000L;
        else if (interval == 1 && unit == 1)
            jRetVal = 2 * 60 * 60 * 1000L;
        else if (interval == 2 && unit == 1)
            jRetVal = 3 * 60 * 60 * 1000L;
        else if (interval == 3 && unit == 1)
            jRetVal = 4 * 60 * 60 * 1000L;
        else if (interval == 4 && unit == 1)
            jRetVal = 5 * 60 * 60 * 1000L;
        else if (interval == 5 && unit == 1)
            jRetVal = 6 * 60 * 60 * 1000L;
        else if (interval == 6 && unit == 1)
            jRetVal = 7 * 60 * 60 * 1000L;
        else if (interval == 7 && unit == 1)
            jRetVal = 8 * 60 * 60 * 1000L;
        else if (interval == 8 && unit == 1)
            jRetVal = 9 * 60 * 60 * 1000L;
        else if (interval == 9 && unit == 1)
            jRetVal = 10 * 60 * 60 * 1000L;
        else if (interval == 10 && unit == 1)
            jRetVal = 11 * 60 * 60 * 1000L;
        else if (interval == 11 && unit == 1)
            jRetVal = 12 * 60 * 60 * 1000L;
        else if (interval == 12 && unit == 1)
            jRetVal = 13 * 60 * 60 * 1000L;
        else if (interval == 13 && unit == 1)
            jRetVal = 14 * 60 * 60 * 1000L;
        else if (interval == 14 && unit == 1)
            jRetVal = 15 * 60 * 60 * 1000L;
        else if (interval == 15 && unit == 1)
            jRetVal = 16 * 60 * 60 * 1000L;
        else if (interval == 16 && unit == 1)
            jRetVal = 17 * 60 * 60 * 1000L;
        else if (interval == 17 && unit == 1)
            jRetVal = 18 * 60 * 60 * 1000L;
        else if (interval == 18 && unit == 1)
            jRetVal = 19 * 60 * 60 * 1000L;
        else if (interval == 19 && unit == 1)
            jRetVal = 20 * 60 * 60 * 1000L;
        else if (interval == 20 && unit == 1)
            jRetVal = 21 * 60 * 60 * 1000L;
        else if (interval == 21 && unit == 1)
            jRetVal = 22 * 60 * 60 * 1000L;
        else if (interval == 22 && unit == 1)
            jRetVal = 23 * 60 * 60 * 1000L;
        else
            jRetVal = 0;

        return jRetVal;
    }





}
