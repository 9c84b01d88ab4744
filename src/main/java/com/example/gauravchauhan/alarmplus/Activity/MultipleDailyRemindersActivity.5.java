package com.example.gauravchauhan.alarmplus.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.widget.Space;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;
import com.example.gauravchauhan.alarmplus.models.AlarmRecord;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import io.realm.Realm;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Screen for a reminder that fires at several times a day. It covers repeat days, volume, snooze,
 * vibration, crescendo, unattended alarm handling, reminder notes and quiet hours.
 */
public class MultipleDailyRemindersActivity extends AppCompatActivity {
    private Switch mainSwitch;
    private Space reminderNotesSpace;
    private String quietHours;
    private int quietHoursStartTypeElement;
    private int quietEndHourElement;
    private LinearLayout dontDisturbContainer;
    private TextView hourLabel;
    private TextView minuteLabel;
    private TextView amPmLabel;
    private int selectedRingtoneType;
    private String selectedRingtoneUri;
    private LinearLayout autoEnabledContainer;
    private SeekBar autoEnabledSeekBar;
    private TextView autoEnabledTitle;
    private Switch autoEnabledSwitch;
    private int alarmVolume;
    private boolean autoEnabledAT;
    private int autoSeekBarValue;
    private boolean autoEnabledFlag;
    private LinearLayout silentModeLayout;
    private SeekBar silentSeekBar;
    private TextView silentTitle;
    private Switch snoozeSwitch;
    private Button dayButton1;
    private Button dayButton2;
    private Button dayButton3;
    private Button dayButton4;
    private Button dayButton5;
    private Button dayButton6;
    private Button dayButton7;
    private String dayText;
    private TextView listHeaderText;
    private EditText inputEditText;
    private String inputValue;
    private TextView unattendedAlarmsTitle;
    private TextView defaultLabel;
    private TextView snoozeLabel;
    private TextView dismissLabel;
    private Button defaultButton;
    private Button autoSnoozeButton;
    private Button autoDismissButton;
    private SeekBar autoSnoozeSeekBar;
    private SeekBar autoDismissSeekBar;
    private TextView autoSnoozeValueText;
    private TextView autoDismissValueText;
    private TableLayout timeListTable;
    /**
     * Most settings are kept twice, as a plain field and a matching Element or Flag copy, and
     * every listener here writes both. A new control should follow the same rule.
     */
    private int alarmSnooze;
    private boolean silentModeFlag;
    private int alarmSnoozeElement;
    private boolean silentModeFlagElement;
    private Switch vibrateSwitch;
    private boolean vibrate;
    private boolean vibrateFlag;
    private Button crescendoButton;
    private LinearLayout crescendoLayout;
    private SeekBar crescendoSeekBar;
    private TextView volumeCrescendoSeekbar;
    private Switch crescendoSwitch;
    private int alarmVolumeCrescendo;
    private boolean crescendoEnabled;
    private int alarmVolumeCrescendoElement;
    private boolean alarmVolumeCrescendoFlagElement;
    private int autoSnoozeLevel;
    private int autoDismissLevel;
    private int autoSnoozeLevelElement;
    private int autoDismissLevelElement;
    private LinearLayout autoSnoozeLayout;
    private LinearLayout autoDismissLayout;
    private Button lastClickedRepeatButton;
    private int unattendedAlarmsTypeElement;
    private int unattendedAlarmsType;
    private Button unattendedHelpButton;
    RemindersDialog remindersDialog;
    private String reminderNotesText;
    private Button reminderOrderMultipleTimes;
    private boolean reminderNotes;
    private int inBetweenModeMT;
    private int amPmTimeElement;
    private int inBetweenMTElement;
    private LinearLayout container;
    private LinearLayout inBetweenSeekBarContainer;
    private LinearLayout loopSeekBarContainer;
    private LinearLayout labelRowLayout;
    private TextView noteLoopLabel;
    private TextView loopDurationValue;
    private TextView inBetweenValueText;
    private TextView headerText;
    private TextView amPmTitle;
    /**
     * Day numbers 1 to 7 taken from the day text; the list is cleared before the text is read.
     */
    private ArrayList<Integer> selectedDays = new ArrayList<>();
    ArrayList<TextView> textViews = new ArrayList<>();
    ArrayList<ImageButton> dayImageButtons = new ArrayList<>();
    /**
     * Reminder times as longs, in the order they appear in the comma-separated extra.
     */
    private ArrayList<Long> addedTimes = new ArrayList<>();

    /**
     * Fills the screen from an existing reminder passed in the intent extras, or for a new
     * reminder from the stored settings row, then sets up every settings control. The day buttons,
     * inputEditText, listHeaderText and timeListTable must already be bound before this runs,
     * because the extras branch uses them without looking them up.
     */
    private void initializeViews() {
        // The stored settings row supplies the defaults for a new reminder
        AlarmRecord settings = Realm.k()
                .a(AlarmRecord.class).a("input", "!$&)@%*#^(SettingsRow").f();

        Intent intent = getIntent();
        String reminderNotesExtra = "";
        String quietHoursExtra = "";
        int volume;
        boolean volumeOn;
        int snooze;
        boolean snoozeOn;
        boolean vibrateOn;
        int crescendo;
        boolean crescendoOn;
        int unattendedType;
        int snoozeLevel;
        int dismissLevel;
        // Any extras at all select this branch, so a caller opening an existing reminder must send
        // every key read below.
        if (intent.getExtras() != null) {
            // Editing an existing reminder: take its values from the extras
            inputValue = intent.getExtras().getString("input");
            String addedTimesText = intent.getExtras().getString("spare_field_12");
            reminderNotesExtra = intent.getExtras().getString("spare_field_11");
            quietHoursExtra = intent.getExtras().getString("spare_field_10");
            // Each digit 1 to 7 found anywhere in the text selects that day, so "135" and "531"
            // both select days 1, 3 and 5, and other characters are ignored. An empty text leaves
            // selectedDays and the day buttons as they were.
            dayText = intent.getExtras().getString("spare_field_8");
            if (dayText.length() > 0) {
                selectedDays.clear();
                if (dayText.contains("1")) {
                    setButtonSelected(dayButton1);
                    addWeekDay(1);
                } else {
                    setButtonUnselected(dayButton1);
                }
                if (dayText.contains("2")) {
                    setButtonSelected(dayButton2);
                    addWeekDay(2);
                } else {
                    setButtonUnselected(dayButton2);
                }
                if (dayText.contains("3")) {
                    setButtonSelected(dayButton3);
                    addWeekDay(3);
                } else {
                    setButtonUnselected(dayButton3);
                }
                if (dayText.contains("4")) {
                    setButtonSelected(dayButton4);
                    addWeekDay(4);
                } else {
                    setButtonUnselected(dayButton4);
                }
                if (dayText.contains("5")) {
                    setButtonSelected(dayButton5);
                    addWeekDay(5);
                } else {
                    setButtonUnselected(dayButton5);
                }
                if (dayText.contains("6")) {
                    setButtonSelected(dayButton6);
                    addWeekDay(6);
                } else {
                    setButtonUnselected(dayButton6);
                }
                if (dayText.contains("7")) {
                    setButtonSelected(dayButton7);
                    addWeekDay(7);
                } else {
                    setButtonUnselected(dayButton7);
                }
            }

            selectedRingtoneType = intent.getExtras().getInt("selectedRingtoneType");
            selectedRingtoneUri = intent.getExtras().getString("selectedRingtoneUri");
            // The extra carries one more than the value kept in volume, and the seek bar below
            // adds the one back, so an extra of 5 is shown as 5.
            volume = intent.getExtras().getInt("maxAlarmVolume") - 1;
            volumeOn = intent.getExtras().getBoolean("maxAlarmVolumeSwitch");
            snooze = intent.getExtras().getInt("alarmSnooze");
            snoozeOn = intent.getExtras().getBoolean("alarmSnoozeSwitch");
            vibrateOn = intent.getExtras().getBoolean("alarmVibrateSwitch");
            crescendo = intent.getExtras().getInt("alarmVolumeCrescendo");
            crescendoOn = intent.getExtras().getBoolean("alarmVolumeCrescendoSwitch");
            unattendedType = intent.getExtras().getInt("unattendedAlarmsType");
            snoozeLevel = intent.getExtras().getInt("unattendedAlarms_autoSnoozeLevel");
            dismissLevel = intent.getExtras().getInt("unattendedAlarms_autoDismissLevel");
            alarmVolume = volume;
            autoEnabledAT = volumeOn;
            alarmSnooze = snooze;
            silentModeFlag = snoozeOn;
            vibrate = vibrateOn;
            alarmVolumeCrescendo = crescendo;
            crescendoEnabled = crescendoOn;
            unattendedAlarmsType = unattendedType;
            autoSnoozeLevel = snoozeLevel;
            autoDismissLevel = dismissLevel;
            inputEditText.setText(inputValue);
            listHeaderText.setVisibility(View.VISIBLE);
            timeListTable.setVisibility(View.VISIBLE);
            // Every comma-separated entry must parse as a long. For example "100,250" adds 100 and
            // then 250. addedTimes is filled before refreshTimeList reads it.
            ArrayList<String> times = new ArrayList<>(Arrays.asList(addedTimesText.split(",")));
            for (int i = 0; i < times.size(); i++) {
                addedTimes.add(Long.valueOf(times.get(i)));
            }
            refreshTimeList();
        } else {
            selectedRingtoneType = settings.getSelectedRingtoneType();
            selectedRingtoneUri = settings.getSelectedRingtoneUri();
            // The stored volume is used as it is, so the seek bar below shows one more than it: a
            // stored 5 is shown as 6.
            volume = settings.getMaxAlarmVolume();
            volumeOn = settings.isMaxAlarmVolumeSwitch();
            snooze = settings.getAlarmSnooze();
            snoozeOn = settings.isAlarmSnoozeSwitch();
            vibrateOn = settings.isAlarmVibrateSwitch();
            crescendo = settings.getAlarmVolumeCrescendo();
            crescendoOn = settings.isAlarmVolumeCrescendoSwitch();
            unattendedType = settings.getUnattendedAlarmsType();
            snoozeLevel = settings.getUnattendedAlarmsAutoSnoozeLevel();
            dismissLevel = settings.getUnattendedAlarmsAutoDismissLevel();
            alarmVolume = volume;
            autoEnabledAT = volumeOn;
            alarmSnooze = snooze;
            silentModeFlag = snoozeOn;
            vibrate = vibrateOn;
            alarmVolumeCrescendo = crescendo;
            crescendoEnabled = crescendoOn;
            unattendedAlarmsType = unattendedType;
            autoSnoozeLevel = snoozeLevel;
            autoDismissLevel = dismissLevel;
        }

        settings.getRepeatDays();
        settings.getInput();
        reminderNotesText = settings.getReminderNotesText();
        // A non-empty extra replaces the stored notes text. For a new reminder the extra stays
        // empty, so the value from the settings row is used.
        if (!"".equals(reminderNotesExtra)) {
            reminderNotesText = reminderNotesExtra;
        }
        ArrayList<String> reminderValues = new ArrayList<>();
        int inBetweenMode;
        int inBetweenMT;
        int amPmTime;
        boolean reminderNotesOn;
        // Reminder notes are stored as "enabled,mode,value"; 999 marks an unset value
        if (!"".equals(reminderNotesText)) {
            reminderValues = new ArrayList<>(Arrays.asList(reminderNotesText.split(",")));
            // Only a first field of exactly "0" turns notes off; any other value, such as "1",
            // turns them on.
            if ("0".equals(reminderValues.get(0))) {
                reminderNotes = false;
                reminderNotesOn = false;
            } else {
                reminderNotes = true;
                reminderNotesOn = true;
            }
            inBetweenMode = Integer.parseInt(reminderValues.get(1));
            if (reminderValues.size() > 1) {
                // Mode 1 puts the third field into amPmTime and mode 2 puts it into inBetweenMT.
                // For example "1,2,30" gives notes on, mode 2, inBetweenMT 30 and amPmTime 999.
                // Any other mode leaves both at 999.
                if (inBetweenMode == 1) {
                    amPmTime = Integer.parseInt(reminderValues.get(2));
                    inBetweenMT = 999;
                } else if (inBetweenMode == 2) {
                    inBetweenMT = Integer.parseInt(reminderValues.get(2));
                    amPmTime = 999;
                } else {
                    inBetweenMT = 999;
                    amPmTime = 999;
                }
            } else {
                inBetweenMT = 999;
                amPmTime = 999;
            }
        } else {
            inBetweenMT = 999;
            amPmTime = 999;
            inBetweenMode = 0;
            reminderNotesOn = false;
        }

        quietHours = settings.getQuietHoursText();
        // As with the notes, a non-empty extra replaces the stored quiet hours text.
        if (!"".equals(quietHoursExtra)) {
            quietHours = quietHoursExtra;
        }
        ArrayList<String> quietValues = new ArrayList<>();
        int quietHoursMode;
        int quietMt;
        // Quiet hours text is "mode" or "mode,value", and the value is read only for mode 1. So
        // "1,45" gives quietMt 45, while "0" or "2,45" give 999.
        if (!"".equals(quietHours)) {
            quietValues = new ArrayList<>(Arrays.asList(quietHours.split(",")));
            quietHoursMode = Integer.parseInt(quietValues.get(0));
            if (quietValues.size() > 1 && quietHoursMode == 1) {
                quietMt = Integer.parseInt(quietValues.get(1));
            } else {
                quietMt = 999;
            }
        } else {
            quietHoursMode = 0;
            quietMt = 999;
        }
        if (settings.getQuietStartHour() != 999) {
            settings.getQuietStartHour();
        }
        if (settings.getQuietEndHour() != 999) {
            settings.getQuietEndHour();
        }
        initRingtoneViews(selectedRingtoneType, selectedRingtoneUri);
        autoEnabledContainer = (LinearLayout) findViewById(R.id.linearLayout_volume);
        autoEnabledSeekBar = (SeekBar) findViewById(R.id.seekBar_volume);
        autoEnabledTitle = (TextView) findViewById(R.id.textView_volumeSeekbar);
        autoEnabledSwitch = (Switch) findViewById(R.id.switch_volume);
        // The seek bar runs from 0 to maxVol - 1 and the listener adds minVolume, so the user
        // picks from 1 to maxVol. With a stream maximum of 7, progress 0 to 6 gives 1 to 7.
        int maxVol = ((AudioManager) getSystemService(AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_ALARM);
        autoEnabledSeekBar.setMax(maxVol - 1);
        int volumeProgress = volume + 1;
        // The listener is attached only after this call, so the initial progress fires no
        // callback. The title and autoSeekBarValue are therefore filled in by hand here.
        autoEnabledSeekBar.setProgress(volumeProgress);
        autoSeekBarValue = volumeProgress;
        autoEnabledTitle.setText("" + volumeProgress);
        autoEnabledSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int minVolume = 1;
            int maxVolume = maxVol;
            int multiplier = 1;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // With minVolume 1 and multiplier 1 this is progress + 1, so progress 0 gives 1
                // and the value is never 0.
                int value = minVolume + progress * multiplier;
                alarmVolume = value;
                autoSeekBarValue = value;
                autoEnabledTitle.setText("" + value);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // setChecked runs before the listener is attached, so no callback fires and the volume
        // container's visibility has to be set here.
        autoEnabledSwitch.setChecked(volumeOn);
        if (volumeOn) {
            autoEnabledContainer.setVisibility(View.VISIBLE);
        } else {
            autoEnabledContainer.setVisibility(View.GONE);
        }

        autoEnabledFlag = volumeOn;
        if (volumeOn) {
            autoEnabledContainer.setVisibility(View.VISIBLE);
        } else {
            autoEnabledContainer.setVisibility(View.GONE);
        }

        autoEnabledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    autoEnabledAT = true;
                    autoEnabledFlag = true;
                    autoEnabledContainer.setVisibility(View.VISIBLE);
                } else {
                    autoEnabledAT = false;
                    autoEnabledFlag = false;
                    autoEnabledContainer.setVisibility(View.GONE);
                }
            }
        });

        silentModeLayout = (LinearLayout) findViewById(R.id.linearLayout_snooze);
        silentSeekBar = (SeekBar) findViewById(R.id.seekBar_snooze);
        silentTitle = (TextView) findViewById(R.id.textView_snoozeSeekbar);
        snoozeSwitch = (Switch) findViewById(R.id.switch_snooze);
        // Snooze is an index from 0 to 8, not a count of minutes, and maps to steps from 5 min to
        // 4 hrs. A value outside that range leaves the label unchanged.
        silentSeekBar.setMax(8);
        // The listener is attached after this call, so the initial label comes from the switch
        // below rather than from onProgressChanged.
        silentSeekBar.setProgress(snooze);
        alarmSnoozeElement = snooze;
        switch (snooze) {
            case 0:
                silentTitle.setText("5 min");
                break;
            case 1:
                silentTitle.setText("10 min");
                break;
            case 2:
                silentTitle.setText("20 min");
                break;
            case 3:
                silentTitle.setText("30 min");
                break;
            case 4:
                silentTitle.setText("45 min");
                break;
            case 5:
                silentTitle.setText("60 min");
                break;
            case 6:
                silentTitle.setText("2 hrs");
                break;
            case 7:
                silentTitle.setText("3 hrs");
                break;
            case 8:
                silentTitle.setText("4 hrs");
                break;
        }

        silentSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                alarmSnooze = progress;
                alarmSnoozeElement = progress;
                switch (progress) {
                    case 0:
                        silentTitle.setText("5 min");
                        break;
                    case 1:
                        silentTitle.setText("10 min");
                        break;
                    case 2:
                        silentTitle.setText("20 min");
                        break;
                    case 3:
                        silentTitle.setText("30 min");
                        break;
                    case 4:
                        silentTitle.setText("45 min");
                        break;
                    case 5:
                        silentTitle.setText("60 min");
                        break;
                    case 6:
                        silentTitle.setText("2 hrs");
                        break;
                    case 7:
                        silentTitle.setText("3 hrs");
                        break;
                    case 8:
                        silentTitle.setText("4 hrs");
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // As with volume, the switch is set before its listener exists, so the snooze layout's
        // visibility is set by hand.
        snoozeSwitch.setChecked(snoozeOn);
        if (snoozeOn) {
            silentModeLayout.setVisibility(View.VISIBLE);
        } else {
            silentModeLayout.setVisibility(View.GONE);
        }

        silentModeFlagElement = snoozeOn;
        snoozeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning snooze back on only re-enables the auto snooze button and its label. An
                // unattended type that was reset when snooze went off is not restored.
                if (isChecked) {
                    silentModeFlag = true;
                    silentModeFlagElement = true;
                    silentModeLayout.setVisibility(View.VISIBLE);
                    autoSnoozeButton.setAlpha(1.0f);
                    snoozeLabel.setAlpha(1.0f);
                    autoSnoozeButton.setOnClickListener(snoozeDismissListener);
                } else {
                    silentModeFlag = false;
                    silentModeFlagElement = false;
                    silentModeLayout.setVisibility(View.GONE);
                    autoSnoozeLayout.setVisibility(View.GONE);
                    autoSnoozeButton.setAlpha(0.4f);
                    snoozeLabel.setAlpha(0.4f);
                    autoSnoozeButton.setOnClickListener(null);
                    // Auto snooze needs snooze, so fall back to the default option
                    if (unattendedAlarmsType == 1) {
                        unattendedAlarmsType = 0;
                        unattendedAlarmsTypeElement = 0;
                        Button prevButton = lastClickedRepeatButton;
                        setUnattendedOption(R.id.button_default);
                        highlightButton(prevButton);
                        autoSnoozeLayout.setVisibility(View.GONE);
                        autoDismissLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        vibrateSwitch = (Switch) findViewById(R.id.switch_vibrate);
        vibrateSwitch.setChecked(vibrateOn);
        vibrateFlag = vibrateOn;
        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    vibrate = true;
                    vibrateFlag = true;
                } else {
                    vibrate = false;
                    vibrateFlag = false;
                }
            }
        });

        crescendoButton = (Button) findViewById(R.id.button_helpVolumeCrescendo);
        crescendoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVolumeCrescendoDialog();
            }
        });

        crescendoLayout = (LinearLayout) findViewById(R.id.linearLayout_volumeCrescendo);
        crescendoSeekBar = (SeekBar) findViewById(R.id.seekBar_volumeCrescendo);
        volumeCrescendoSeekbar = (TextView) findViewById(R.id.textView_volumeCrescendoSeekbar);
        crescendoSwitch = (Switch) findViewById(R.id.switch_volumeCrescendo);
        // Crescendo is an index from 0 to 9 for steps from 15 sec to 60 min. The listener is
        // attached after setProgress, so the first label is set here.
        crescendoSeekBar.setMax(9);
        crescendoSeekBar.setProgress(crescendo);
        alarmVolumeCrescendoElement = crescendo;
        switch (crescendo) {
            case 0:
                volumeCrescendoSeekbar.setText("15 sec");
                break;
            case 1:
                volumeCrescendoSeekbar.setText("30 sec");
                break;
            case 2:
                volumeCrescendoSeekbar.setText("1 min");
                break;
            case 3:
                volumeCrescendoSeekbar.setText("2 min");
                break;
            case 4:
                volumeCrescendoSeekbar.setText("4 min");
                break;
            case 5:
                volumeCrescendoSeekbar.setText("10 min");
                break;
            case 6:
                volumeCrescendoSeekbar.setText("20 min");
                break;
            case 7:
                volumeCrescendoSeekbar.setText("30 min");
                break;
            case 8:
                volumeCrescendoSeekbar.setText("45 min");
                break;
            case 9:
                volumeCrescendoSeekbar.setText("60 min");
                break;
        }

        crescendoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                alarmVolumeCrescendo = progress;
                alarmVolumeCrescendoElement = progress;
                switch (progress) {
                    case 0:
                        volumeCrescendoSeekbar.setText("15 sec");
                        break;
                    case 1:
                        volumeCrescendoSeekbar.setText("30 sec");
                        break;
                    case 2:
                        volumeCrescendoSeekbar.setText("1 min");
                        break;
                    case 3:
                        volumeCrescendoSeekbar.setText("2 min");
                        break;
                    case 4:
                        volumeCrescendoSeekbar.setText("4 min");
                        break;
                    case 5:
                        volumeCrescendoSeekbar.setText("10 min");
                        break;
                    case 6:
                        volumeCrescendoSeekbar.setText("20 min");
                        break;
                    case 7:
                        volumeCrescendoSeekbar.setText("30 min");
                        break;
                    case 8:
                        volumeCrescendoSeekbar.setText("45 min");
                        break;
                    case 9:
                        volumeCrescendoSeekbar.setText("60 min");
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // setChecked comes before the listener here too, so the crescendo layout's visibility is
        // set by hand.
        crescendoSwitch.setChecked(crescendoOn);
        if (crescendoOn) {
            crescendoLayout.setVisibility(View.VISIBLE);
        } else {
            crescendoLayout.setVisibility(View.GONE);
        }

        alarmVolumeCrescendoFlagElement = crescendoOn;
        crescendoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    crescendoEnabled = true;
                    alarmVolumeCrescendoFlagElement = true;
                    crescendoLayout.setVisibility(View.VISIBLE);
                } else {
                    crescendoEnabled = false;
                    alarmVolumeCrescendoFlagElement = false;
                    crescendoLayout.setVisibility(View.GONE);
                }
            }
        });

        // The unattended type is 0 for default, 1 for auto snooze and 2 for auto dismiss. Both
        // seek bar layouts are hidden first so that at most the chosen one shows, and any other
        // value selects no option.
        unattendedAlarmsTypeElement = unattendedType;
        unattendedAlarmsType = unattendedType;
        defaultLabel = (TextView) findViewById(R.id.textView_buttonDefault);
        snoozeLabel = (TextView) findViewById(R.id.textView_buttonAutoSnooze);
        dismissLabel = (TextView) findViewById(R.id.textView_buttonAutoDismiss);
        unattendedAlarmsTitle = (TextView) findViewById(R.id.textView_unattendedAlarms);
        defaultButton = (Button) findViewById(R.id.button_default);
        autoSnoozeButton = (Button) findViewById(R.id.button_autoSnooze);
        autoDismissButton = (Button) findViewById(R.id.button_autoDismiss);
        autoSnoozeSeekBar = (SeekBar) findViewById(R.id.seekBar_unattendedAlarms_autoSnooze);
        autoDismissSeekBar = (SeekBar) findViewById(R.id.seekBar_unattendedAlarms_autoDismiss);
        autoSnoozeLayout = (LinearLayout) findViewById(R.id.linearLayout_unattendedAlarms_seekbar_autoSnooze);
        autoSnoozeLayout.setVisibility(View.GONE);
        autoDismissLayout = (LinearLayout) findViewById(R.id.linearLayout_unattendedAlarms_seekbar_autoDismiss);
        autoDismissLayout.setVisibility(View.GONE);
        switch (unattendedType) {
            case 0:
                setUnattendedOption(R.id.button_default);
                break;
            case 1:
                setUnattendedOption(R.id.button_autoSnooze);
                autoSnoozeLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                setUnattendedOption(R.id.button_autoDismiss);
                autoDismissLayout.setVisibility(View.VISIBLE);
                break;
        }

        autoSnoozeButton.setOnClickListener(snoozeDismissListener);
        defaultButton.setOnClickListener(snoozeDismissListener);
        autoDismissButton.setOnClickListener(snoozeDismissListener);

        // This has to come after the three listeners are attached above, otherwise the auto snooze
        // button would be left clickable while snooze is off.
        if (!snoozeOn) {
            autoSnoozeLayout.setVisibility(View.GONE);
            autoSnoozeButton.setAlpha(0.4f);
            snoozeLabel.setAlpha(0.4f);
            autoSnoozeButton.setOnClickListener(null);
        }

        unattendedHelpButton = (Button) findViewById(R.id.button_helpUnattendedAlarms);
        unattendedHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnattendedAlarmsDialog();
            }
        });

        autoSnoozeSeekBar = (SeekBar) findViewById(R.id.seekBar_unattendedAlarms_autoSnooze);
        autoSnoozeValueText = (TextView) findViewById(R.id.textView_unattendedAlarmsSeekbar_autoSnooze);
        // Auto snooze and auto dismiss share one scale: an index from 0 to 10 for steps from 5 sec
        // to 60 min. As with the other seek bars, the first label is set by hand because the
        // listener is attached afterwards.
        autoSnoozeSeekBar.setMax(10);
        autoSnoozeSeekBar.setProgress(snoozeLevel);
        autoSnoozeLevelElement = snoozeLevel;
        switch (snoozeLevel) {
            case 0:
                autoSnoozeValueText.setText("5 sec");
                break;
            case 1:
                autoSnoozeValueText.setText("15 sec");
                break;
            case 2:
                autoSnoozeValueText.setText("30 sec");
                break;
            case 3:
                autoSnoozeValueText.setText("1 min");
                break;
            case 4:
                autoSnoozeValueText.setText("2 min");
                break;
            case 5:
                autoSnoozeValueText.setText("4 min");
                break;
            case 6:
                autoSnoozeValueText.setText("10 min");
                break;
            case 7:
                autoSnoozeValueText.setText("20 min");
                break;
            case 8:
                autoSnoozeValueText.setText("30 min");
                break;
            case 9:
                autoSnoozeValueText.setText("45 min");
                break;
            case 10:
                autoSnoozeValueText.setText("60 min");
                break;
        }

        autoSnoozeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                autoSnoozeLevel = progress;
                autoSnoozeLevelElement = progress;
                switch (progress) {
                    case 0:
                        autoSnoozeValueText.setText("5 sec");
                        break;
                    case 1:
                        autoSnoozeValueText.setText("15 sec");
                        break;
                    case 2:
                        autoSnoozeValueText.setText("30 sec");
                        break;
                    case 3:
                        autoSnoozeValueText.setText("1 min");
                        break;
                    case 4:
                        autoSnoozeValueText.setText("2 min");
                        break;
                    case 5:
                        autoSnoozeValueText.setText("4 min");
                        break;
                    case 6:
                        autoSnoozeValueText.setText("10 min");
                        break;
                    case 7:
                        autoSnoozeValueText.setText("20 min");
                        break;
                    case 8:
                        autoSnoozeValueText.setText("30 min");
                        break;
                    case 9:
                        autoSnoozeValueText.setText("45 min");
                        break;
                    case 10:
                        autoSnoozeValueText.setText("60 min");
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        autoDismissSeekBar = (SeekBar) findViewById(R.id.seekBar_unattendedAlarms_autoDismiss);
        autoDismissValueText = (TextView) findViewById(R.id.textView_unattendedAlarmsSeekbar_autoDismiss);
        autoDismissSeekBar.setMax(10);
        autoDismissSeekBar.setProgress(dismissLevel);
        autoDismissLevelElement = dismissLevel;
        switch (dismissLevel) {
            case 0:
                autoDismissValueText.setText("5 sec");
                break;
            case 1:
                autoDismissValueText.setText("15 sec");
                break;
            case 2:
                autoDismissValueText.setText("30 sec");
                break;
            case 3:
                autoDismissValueText.setText("1 min");
                break;
            case 4:
                autoDismissValueText.setText("2 min");
                break;
            case 5:
                autoDismissValueText.setText("4 min");
                break;
            case 6:
                autoDismissValueText.setText("10 min");
                break;
            case 7:
                autoDismissValueText.setText("20 min");
                break;
            case 8:
                autoDismissValueText.setText("30 min");
                break;
            case 9:
                autoDismissValueText.setText("45 min");
                break;
            case 10:
                autoDismissValueText.setText("60 min");
                break;
        }

        autoDismissSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                autoDismissLevel = progress;
                autoDismissLevelElement = progress;
                switch (progress) {
                    case 0:
                        autoDismissValueText.setText("5 sec");
                        break;
                    case 1:
                        autoDismissValueText.setText("15 sec");
                        break;
                    case 2:
                        autoDismissValueText.setText("30 sec");
                        break;
                    case 3:
                        autoDismissValueText.setText("1 min");
                        break;
                    case 4:
                        autoDismissValueText.setText("2 min");
                        break;
                    case 5:
                        autoDismissValueText.setText("4 min");
                        break;
                    case 6:
                        autoDismissValueText.setText("10 min");
                        break;
                    case 7:
                        autoDismissValueText.setText("20 min");
                        break;
                    case 8:
                        autoDismissValueText.setText("30 min");
                        break;
                    case 9:
                        autoDismissValueText.setText("45 min");
                        break;
                    case 10:
                        autoDismissValueText.setText("60 min");
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The notes are parsed a second time to fill inBetweenModeMT and the Element copies. In
        // this pass amPmTime and inBetweenMT keep their first-pass values unless the mode sets one
        // of them.
        if (!"".equals(reminderNotesText)) {
            reminderValues = new ArrayList<>(Arrays.asList(reminderNotesText.split(",")));
            if ("0".equals(reminderValues.get(0))) {
                reminderNotes = false;
                reminderNotesOn = false;
            } else {
                reminderNotes = true;
                reminderNotesOn = true;
            }
            inBetweenMode = Integer.parseInt(reminderValues.get(1));
            if (reminderValues.size() > 1) {
                if (inBetweenMode == 1) {
                    amPmTime = Integer.parseInt(reminderValues.get(2));
                } else if (inBetweenMode == 2) {
                    inBetweenMT = Integer.parseInt(reminderValues.get(2));
                }
            }
            inBetweenModeMT = inBetweenMode;
            amPmTimeElement = amPmTime;
            inBetweenMTElement = inBetweenMT;
        } else {
            inBetweenModeMT = inBetweenMode;
            // Only the Element copies change here; amPmTime and inBetweenMT are given back their
            // own values.
            amPmTime = amPmTimeElement = amPmTime;
            inBetweenMT = inBetweenMTElement = inBetweenMT;
        }
        dontDisturbContainer = (LinearLayout) findViewById(R.id.linearLayout_dont_disturb_others_container);
        initReminderNotesViews(reminderNotesOn, inBetweenMode, amPmTime, inBetweenMT);
        // The quiet hours are parsed again in the same way to fill the Element copies, which are
        // set on both branches so they always match what initQuietHoursViews receives.
        if (!"".equals(quietHours)) {
            quietValues = new ArrayList<>(Arrays.asList(quietHours.split(",")));
            quietHoursMode = Integer.parseInt(quietValues.get(0));
            if (quietValues.size() > 1 && quietHoursMode == 1) {
                quietMt = Integer.parseInt(quietValues.get(1));
            }
            quietHoursStartTypeElement = quietHoursMode;
            quietEndHourElement = quietMt;
        } else {
            quietHoursStartTypeElement = quietHoursMode;
            quietEndHourElement = quietMt;
        }
        initQuietHoursViews(quietHoursMode, quietMt);
    }
}
