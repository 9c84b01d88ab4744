package com.example.gauravchauhan.alarmplus.Activity;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.Space;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import com.example.gauravchauhan.alarmplus.utils.AlarmScheduler;
import com.mobitronix.gauravchauhan.alarmplus.free.R;
import java.util.ArrayList;

/**
 * Screen for one reminder that rings several times a day. It keeps up to 15 times in addedTimes
 * and splits its options between an alarm tab and a settings tab.
 */
public class MultipleDailyRemindersActivity extends AppCompatActivity {

    private SeekBar loopSeekBar;
    private SeekBar inBetweenSeekBar;
    private Switch speakNotesSwitch;
    private Space reminderNotesSpace;
    private String ringtoneName;
    private Button selectedRingtoneButton;
    private int quietHoursStartType;
    private int ringtoneDuration;
    private LinearLayout customDurationLayout;
    private LinearLayout ringtoneLayout;
    private LinearLayout ringtoneOptionsLayout;
    private TextView ringtoneTitleText;
    private TextView ringtoneOnceText;
    private TextView ringtoneLoopText;
    private TextView ringtoneCustomText;
    private TextView customDurationTitle;
    private TextView durationValueText;
    private TextView ringtoneDescription;
    private Button ringtoneHelpButton;
    private Button onceRingtoneButton;
    private Button customDurationButton;
    private Button ringtoneLoopButton;
    private SeekBar durationSeekBar;
    private Space ringtoneSpace;
    private LinearLayout snoozeLayout;
    private TextView snoozeLabel;
    private TextView snoozeTitleText;
    private TextView snoozeDescriptionText;
    private TextView snoozeIntervalText;
    private TextView snoozeCountText;
    private TextView snoozeValueText;
    private MediaPlayer mediaPlayer;
    private int ringtoneIndex;
    private RingtoneManager ringtoneManager;
    private int ringtonePosition;
    private int ringtoneType;
    private String ringtoneUri;
    private String musicPath;
    private int alarmVolume;
    private AlertDialog confirmDialog;
    private LinearLayout crescendoContainer;
    private SeekBar crescendoSeekBar;
    private TextView crescendoLabel;
    private Switch crescendoSwitch;
    private int crescendoLevel;
    private boolean crescendoEnabled;
    private int savedCrescendoLevel;
    private boolean savedCrescendoEnabled;
    private LinearLayout vibrateContainer;
    private SeekBar vibrateSeekBar;
    private TextView vibrateLabel;
    private Switch vibrateSwitch;
    private Button sundayButton;
    private Button mondayButton;
    private Button tuesdayButton;
    private Button wednesdayButton;
    private Button thursdayButton;
    private Button fridayButton;
    private Button saturdayButton;
    private String repeatDaysText;
    private ImageButton ringtoneImageButton;
    private ImageButton addReminderImageButton;
    private ImageButton musicImageButton;
    private TextView ringtoneNameText;
    private TextView musicNameText;
    private EditText inputEditText;
    private String labelText;
    private ImageButton tabAlarmImageButton;
    private ImageButton tabSettingsImageButton;
    private Button alarmTabButton;
    private Button settingsTabButton;
    private LinearLayout alarmTabLayout;
    private LinearLayout settingsTabLayout;
    private Button selectRingtoneButton;
    private Button selectMusicButton;
    private Button playlistButton;
    private TextView autoSnoozeTitle;
    private TextView autoSnoozeValueText;
    private TextView autoDismissTitle;
    private TextView autoDismissValueText;
    private Button defaultButton;
    private Button autoSnoozeButton;
    private Button autoDismissButton;
    private SeekBar autoSnoozeSeekBar;
    private SeekBar autoDismissSeekBar;
    private TextView autoSnoozeSeekBarLabel;
    private TextView autoDismissSeekBarLabel;
    private TableLayout reminderTable;
    private TableRow reminderRow1;
    private TableRow reminderRow2;
    private TableRow reminderRow3;
    private TableRow reminderRow4;
    private TableRow reminderRow5;
    private TableRow reminderRow6;
    private TableRow reminderRow7;
    private TableRow reminderRow8;
    private TableRow reminderRow9;
    private TableRow reminderRow10;
    private TableRow reminderRow11;
    private TableRow reminderRow12;
    private TableRow reminderRow13;
    private TableRow reminderRow14;
    private int vibrateLevel;
    private boolean vibrateEnabled;
    private int savedVibrateLevel;
    private boolean savedVibrateEnabled;
    private Switch silentModeSwitch;
    private boolean isEditMode;
    private boolean isSaved;
    private Button gradualVolumeButton;
    private LinearLayout volumeContainer;
    private SeekBar volumeSeekBar;
    private TextView volumeLabel;
    private Switch volumeSwitch;
    private int volumeLevel;
    private boolean volumeEnabled;
    private int savedVolumeLevel;
    private boolean savedVolumeEnabled;
    private int autoSnoozeMinutes;
    private int autoDismissMinutes;
    private int savedAutoSnoozeMinutes;
    private int savedAutoDismissMinutes;
    private LinearLayout autoDismissLayout;
    private LinearLayout autoDismissSeekBarContainer;
    private Button selectedModeButton;
    private int snoozeMode;
    private int dayFlags;
    private Button unattendedHelpButton;
    private ImageButton reminderButton11;
    private ImageButton reminderButton12;
    private ImageButton reminderButton13;
    private ImageButton reminderButton14;
    private ImageButton reminderButton15;
    private boolean customFlag;
    private View rootView;
    private Button confirmButton;
    private AlertDialog timePickerDialog;
    private TimePicker timePicker;
    private TableRow reminderRow15;
    private TextView reminderText1;
    private TextView reminderText2;
    private TextView reminderText3;
    private TextView reminderText4;
    private TextView reminderText5;
    private TextView reminderText6;
    private TextView reminderText7;
    private TextView reminderText8;
    private TextView reminderText9;
    private TextView reminderText10;
    private TextView reminderText11;
    private TextView reminderText12;
    private TextView reminderText13;
    private TextView reminderText14;
    private TextView reminderText15;
    private ImageButton reminderButton1;
    private ImageButton reminderButton2;
    private ImageButton reminderButton3;
    private ImageButton reminderButton4;
    private ImageButton reminderButton5;
    private ImageButton reminderButton6;
    private ImageButton reminderButton7;
    private ImageButton reminderButton8;
    private ImageButton reminderButton9;
    private ImageButton reminderButton10;
    Cursor musicCursor;
    MusicDialog databaseHelper;
    private String reminderNotes;
    private Button extraButton;
    private boolean speakNotes;
    private int currentIndex;
    private int notesLoopCount;
    private int notesInBetweenInterval;
    private LinearLayout reminderNotesLayout;
    private LinearLayout inBetweenSeekBarContainer;
    private LinearLayout loopSeekBarContainer;
    private LinearLayout labelRowLayout;
    private TextView reminderNotesTitle;
    private TextView reminderNotesDescription;
    private TextView loopCountLabel;
    private TextView loopCountValue;
    private TextView inBetweenLabel;
    private TextView inBetweenValue;
    private TextView reminderNotesModeText;
    private Button reminderNotesHelpButton;
    private Button noteOnceButton;
    private Button noteLoopButton;
    private Button noteInBetweenButton;
    private ArrayList<Integer> selectedDays = new ArrayList<>();
    private String emptyText = "";
    ArrayList<TableRow> reminderRows = new ArrayList<>();
    ArrayList<TextView> textViews = new ArrayList<>();
    ArrayList<ImageButton> dayImageButtons = new ArrayList<>();
    /**
     * Times added so far. The add button stops at 15 entries and saving needs at least 2, so a
     * saved reminder always has 2 to 15 times.
     */
    private ArrayList<Long> addedTimes = new ArrayList<>();

    /**
     * Handles the reminder-notes read mode. currentIndex is 0 for once, 1 for loop and 2 for
     * in-between, and matches the button that extraButton is compared against.
     */
    private View.OnClickListener reminderModeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_readReminderNotes_once:
                    // Clicking the mode that is already selected does nothing, so the
                    // previous-button restyle never runs on the current selection.
                    if (extraButton != noteOnceButton) {
                        currentIndex = 0;
                        // The old selection is read before selectReminderNotesOption runs, so
                        // highlightButton is given the button that was selected before this click.
                        Button previous = extraButton;
                        selectReminderNotesOption(v.getId());
                        highlightButton(previous);
                        highlightButton(previous);
                        // Once mode needs no count or interval, so both seek-bar rows and their
                        // label row are hidden.
                        loopSeekBarContainer.setVisibility(View.GONE);
                        inBetweenSeekBarContainer.setVisibility(View.GONE);
                        labelRowLayout.setVisibility(View.GONE);
                    }
                    break;

                case R.id.button_readReminderNotes_loop:
                    if (extraButton != noteLoopButton) {
                        currentIndex = 1;
                        Button previous = extraButton;
                        selectReminderNotesOption(v.getId());
                        highlightButton(previous);
                        // Loop mode shows only the loop-count row, together with the shared label
                        // row.
                        loopSeekBarContainer.setVisibility(View.VISIBLE);
                        inBetweenSeekBarContainer.setVisibility(View.GONE);
                        labelRowLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.button_readReminderNotes_in_between:
                    if (extraButton != noteInBetweenButton) {
                        currentIndex = 2;
                        Button previous = extraButton;
                        selectReminderNotesOption(v.getId());
                        highlightButton(previous);
                        // In-between mode shows only the interval row, together with the shared
                        // label row.
                        loopSeekBarContainer.setVisibility(View.GONE);
                        inBetweenSeekBarContainer.setVisibility(View.VISIBLE);
                        labelRowLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.button_helpReadReminderNotes:
                    showSpeakNotesHelp();
                    break;
            }
        }
    };

    /**
     * Handles how long the ringtone plays. quietHoursStartType is 0 for once, 2 for loop and 1 for
     * custom duration.
     */
    private View.OnClickListener ringtoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button previous;
            switch (v.getId()) {
                case R.id.button_play_ringtone_once:
                    // Once and custom duration both go through the usage check with key 12. When
                    // it returns false, the purchase dialog opens and the selection is left as it
                    // was. Loop has no such check.
                    if (!AlarmTriggeredActivity.isUsageCountExpired(MultipleDailyRemindersActivity.this, 12)) {
                        showProPurchaseDialog(12);
                    } else if (selectedRingtoneButton != onceRingtoneButton) {
                        quietHoursStartType = 0;
                        // The old selection is captured before selectRingtoneDurationOption runs,
                        // so highlightButton restyles the button that was selected before this
                        // click.
                        previous = selectedRingtoneButton;
                        selectRingtoneDurationOption(v.getId());
                        highlightButton(previous);
                        highlightButton(previous);
                        ringtoneDescription.setText("Ringtone will play only once");
                        // Only custom duration uses the duration slider, so once and loop hide it.
                        customDurationLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.button_help_playRingtone:
                    showMinimumDisturbanceHelp();
                    break;
                case R.id.button_play_ringtone_loop:
                    if (selectedRingtoneButton != ringtoneLoopButton) {
                        quietHoursStartType = 2;
                        previous = selectedRingtoneButton;
                        selectRingtoneDurationOption(v.getId());
                        highlightButton(previous);
                        ringtoneDescription.setText("Ringtone will keep ringing in a loop");
                        customDurationLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.button_play_ringtone_custom_duration:
                    if (!AlarmTriggeredActivity.isUsageCountExpired(MultipleDailyRemindersActivity.this, 12)) {
                        showProPurchaseDialog(12);
                    } else if (selectedRingtoneButton != customDurationButton) {
                        quietHoursStartType = 1;
                        previous = selectedRingtoneButton;
                        selectRingtoneDurationOption(v.getId());
                        highlightButton(previous);
                        // A stored duration of 999 is replaced by 3 before the slider is set, so
                        // the custom slider never opens at 999.
                        if (ringtoneDuration == 999) {
                            ringtoneDuration = 3;
                            durationSeekBar.setProgress(ringtoneDuration);
                        }
                        // Both labels are built from ringtoneDuration after the possible reset, so
                        // they match the slider position.
                        durationValueText.setText(SettingsActivity.getDurationLabel(ringtoneDuration));
                        ringtoneDescription.setText(SettingsActivity.getRingtoneDurationText(ringtoneDuration));
                        customDurationLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * Handles the add button, the 15 per-reminder buttons, close, save and the two tabs.
     */
    private View.OnClickListener tabAndSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Both tab drawables are loaded on every click, whichever case runs, and only the tab
            // cases use them.
            Drawable selectedDrawable = ContextCompat.getDrawable(MultipleDailyRemindersActivity.this, R.drawable.background_linear_layout_tabs_clicked_on);
            Drawable defaultDrawable = ContextCompat.getDrawable(MultipleDailyRemindersActivity.this,R.drawable.background_linear_layout_tabs_clicked_off);
            switch (v.getId()) {
                case R.id.imageButton_multiReminders:
                    // The limit of 15 matches the 15 reminder buttons, which cover indexes 0 to
                    // 14. At 15 times, a toast is shown and nothing is added.
                    if(addedTimes.size() < 15) {
                        addReminder();
                    } else
                        {
                            Toast.makeText(MultipleDailyRemindersActivity.this, "Reminder can be repeated max. 15 times daily", Toast.LENGTH_LONG).show();
                        }
                    break;

                // The reminder buttons are numbered from 1 and the indexes from 0, so button 1
                // selects 0 and button 15 selects 14.
                case R.id.imageButton_mutiReminder_1:
                    selectReminder(0);
                    break;
                case R.id.imageButton_mutiReminder_2:
                    selectReminder(1);
                    break;
                case R.id.imageButton_mutiReminder_3:
                    selectReminder(2);
                    break;
                case R.id.imageButton_mutiReminder_4:
                    selectReminder(3);
                    break;
                case R.id.imageButton_mutiReminder_5:
                    selectReminder(4);
                    break;
                case R.id.imageButton_mutiReminder_6:
                    selectReminder(5);
                    break;
                case R.id.imageButton_mutiReminder_7:
                    selectReminder(6);
                    break;
                case R.id.imageButton_mutiReminder_8:
                    selectReminder(7);
                    break;
                case R.id.imageButton_mutiReminder_9:
                    selectReminder(8);
                    break;
                case R.id.imageButton_mutiReminder_10:
                    selectReminder(9);
                    break;
                case R.id.imageButton_mutiReminder_11:
                    selectReminder(10);
                    break;
                case R.id.imageButton_mutiReminder_12:
                    selectReminder(11);
                    break;
                case R.id.imageButton_mutiReminder_13:
                    selectReminder(12);
                    break;
                case R.id.imageButton_mutiReminder_14:
                    selectReminder(13);
                    break;
                case R.id.imageButton_mutiReminder_15:
                    selectReminder(14);
                    break;

                case R.id.imageButton_activityClose:
                    finish();
                    break;

                case R.id.imageButton_saveData:
                    // Saving needs at least two times. With one time or none, a toast explains the
                    // rule and nothing is saved.
                    if (addedTimes.size() > 1) {
                        // The usage check with key 9 decides between saving and the pro dialog.
                        // When it returns false, saveAlarms is not called.
                        if(!AlarmTriggeredActivity.isUsageCountExpired(MultipleDailyRemindersActivity.this,9))
                        {
                            showProDialog();
                        }else
                        {
                        saveAlarms();
                        }

                    } else {
                        Toast.makeText(MultipleDailyRemindersActivity.this, "The reminder should ring at least twice every day", Toast.LENGTH_LONG).show();
                    }
                    break;

                // Exactly one tab layout is visible at a time. The tab button drawable and the
                // image button colour are switched as a pair, so both show the same active tab.
                case R.id.imageButton_tabAlarm:
                    alarmTabLayout.setVisibility(View.VISIBLE);
                    settingsTabLayout.setVisibility(View.GONE);
                    AlarmScheduler.setBackgroundDrawable(alarmTabButton, selectedDrawable );
                    AlarmScheduler.setBackgroundDrawable(settingsTabButton, defaultDrawable);
                    tabAlarmImageButton.setBackgroundColor(ContextCompat.getColor(MultipleDailyRemindersActivity.this, R.color.bg_multi_alarms_without_alpha_pressed));
                    tabSettingsImageButton.setBackgroundColor(ContextCompat.getColor(MultipleDailyRemindersActivity.this, R.color.bg_multi_alarms_without_alpha));
                    break;

                // This mirrors the alarm-tab case with the roles swapped. Keep the two cases in
                // step when changing either.
                case R.id.imageButton_tabSettings:
                    settingsTabLayout.setVisibility(View.VISIBLE);
                    alarmTabLayout.setVisibility(View.GONE);
                    AlarmScheduler.setBackgroundDrawable(alarmTabButton, defaultDrawable );
                    AlarmScheduler.setBackgroundDrawable(settingsTabButton, selectedDrawable);
                    tabSettingsImageButton.setBackgroundColor(ContextCompat.getColor(MultipleDailyRemindersActivity.this, R.color.bg_multi_alarms_without_alpha_pressed));
                    tabAlarmImageButton.setBackgroundColor(ContextCompat.getColor(MultipleDailyRemindersActivity.this, R.color.bg_multi_alarms_without_alpha));
                    break;
            }
        }
    };

    /**
     * Handles what happens when an alarm goes unattended. dayFlags and snoozeMode are always set
     * to the same value here: 0 for default, 1 for auto snooze and 2 for auto dismiss.
     */
    private View.OnClickListener snoozeDismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button previouslySelected;
            switch (v.getId()) {
                case R.id.button_default:
                    // Reselecting the current mode is ignored, so the layouts and highlight stay
                    // unchanged.
                    if (selectedModeButton != defaultButton) {
                        dayFlags = 0;
                        snoozeMode = 0;
                        // The old mode button is captured before setUnattendedOption runs, so
                        // highlightButton restyles the button that was selected before this click.
                        previouslySelected = selectedModeButton;
                        setUnattendedOption(v.getId());
                        highlightButton(previouslySelected);
                        // Default mode shows neither extra setting, so both containers are hidden.
                        autoDismissLayout.setVisibility(View.GONE);
                        autoDismissSeekBarContainer.setVisibility(View.GONE);
                    }
                    break;

                case R.id.button_autoSnooze:
                    if (selectedModeButton != autoSnoozeButton) {
                        dayFlags = 1;
                        snoozeMode = 1;
                        previouslySelected = selectedModeButton;
                        setUnattendedOption(v.getId());
                        highlightButton(previouslySelected);
                        // Auto snooze shows autoDismissLayout and hides
                        // autoDismissSeekBarContainer.
                        autoDismissLayout.setVisibility(View.VISIBLE);
                        autoDismissSeekBarContainer.setVisibility(View.GONE);
                    }
                    break;

                case R.id.button_autoDismiss:
                    if (selectedModeButton != autoDismissButton) {
                        dayFlags = 2;
                        snoozeMode = 2;
                        previouslySelected = selectedModeButton;
                        setUnattendedOption(v.getId());
                        highlightButton(previouslySelected);
                        // Auto dismiss shows autoDismissSeekBarContainer and hides
                        // autoDismissLayout, the reverse of auto snooze.
                        autoDismissLayout.setVisibility(View.GONE);
                        autoDismissSeekBarContainer.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };
}
