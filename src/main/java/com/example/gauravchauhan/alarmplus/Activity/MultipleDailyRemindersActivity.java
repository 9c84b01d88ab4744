/*
 * Edits and saves one reminder that rings at several times of day on chosen weekdays. The alarm
 * tab collects a title, weekday toggles and up to fifteen times of day. The settings tab collects
 * the sound source, volume, snooze, vibration, crescendo, unattended-alarm handling, spoken notes
 * and ring duration. onCreate binds the day, tab and time-row views and then calls
 * initializeViews, which fills every setting either from the intent extras (editing) or from the
 * stored settings row (new reminder). Listeners write into shared fields such as addedTimes,
 * selectedDays, repeatType, ringtoneUri, currentIndex and quietHoursStartType, and saveAlarms
 * reads them back to write a new AlarmRecord through Realm, schedule it, remove the record being
 * edited and restart MainActivity. A nested dialog searches and previews music files from a
 * MediaStore cursor the activity keeps open until that dialog's OK button.
 */
package com.example.gauravchauhan.alarmplus.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.Space;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import com.example.gauravchauhan.alarmplus.SearchableArrayAdapter;
import com.example.gauravchauhan.alarmplus.adapter.ViewStyler;
import com.example.gauravchauhan.alarmplus.dialogs.MonthParser;
import com.example.gauravchauhan.alarmplus.drawables.AlarmScheduler;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.mobitronix.gauravchauhan.alarmplus.free.R;
import io.realm.Realm;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Screen for one reminder that rings several times a day. It keeps up to 15 times in addedTimes
 * and splits its options between an alarm tab and a settings tab.
 *
 * Screen for a reminder that repeats on chosen weekdays, with the sound taken from ringtones,
 * alarm tones or music files.
 *
 * Screen for one reminder with a title, chosen weekdays and up to 15 times of day, split into an
 * alarm tab and a settings tab.
 *
 * Screen for a reminder that fires at several times a day. It covers repeat days, volume, snooze,
 * vibration, crescendo, unattended alarm handling, reminder notes and quiet hours.
 *
 * This screen chooses the sound source (ringtone, alarm tone or music file) and the
 * unattended-alarm option, and explains options in info dialogs.
 *
 * Settings screen that builds two option panels, reminder notes and ring duration, and keeps the
 * chosen step indexes in the int fields below.
 */
public class MultipleDailyRemindersActivity extends AppCompatActivity {

    /**
     * Gap bar for spoken notes in loop mode. initReminderNotesViews limits it to steps 0 to 6. Its
     * listener labels those steps from 5 sec to 2 min and stores the step in loopInterval.
     */
    private SeekBar loopSeekBar;
    /**
     * In-between bar for spoken notes, also steps 0 to 6. Its listener stores the step in
     * inBetweenInterval, which buildSpeakNotesSetting writes when currentIndex is 2.
     */
    private SeekBar inBetweenSeekBar;
    private Switch speakNotesSwitch;
    private Space reminderNotesSpace;
    private String ringtoneName;
    /**
     * The ring-duration button currently shown as chosen. ringtoneListener compares against it to
     * ignore a tap on the option already chosen. It captures the old value before
     * selectRingtoneDurationOption replaces it, then passes that old button to highlightButton.
     */
    private Button selectedRingtoneButton;
    /**
     * Ring-duration mode that buildRingtoneSetting encodes: 0 plays once, 1 plays for the custom
     * duration held in ringtoneDuration, 2 loops. It is set by ringtoneListener, by releasing the
     * duration bar, and from the parsed setting near the end of initializeViews.
     */
    private int quietHoursStartType;
    /**
     * Custom-duration step from 0 to 6, or 999 when no duration has been chosen. Choosing the
     * custom option while this is 999 starts it at step 3, which the duration bar labels 30 sec.
     */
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
    /**
     * Preview player for music files. Every preview first passes the old player through
     * releasePlayer and stores the null it returns, so at most one player is live. The OK buttons
     * release it the same way.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Row of the ringtone picker that OK will commit. It starts at the preselected row (or 0 when
     * nothing matched) and each tap on a row overwrites it.
     */
    private int ringtoneIndex;
    /**
     * Replaced every time the ringtone or alarm picker opens. The picker's row and OK callbacks
     * use this field, so they always work on the manager whose cursor that picker listed.
     */
    private RingtoneManager ringtoneManager;
    private int ringtonePosition;
    private int ringtoneType;
    /**
     * Selected sound as a string: a content URI from the ringtone or alarm picker, or the file
     * path that the music dialog's OK button copies in. saveAlarms stores it with the record and
     * passes it to scheduleAlarm, and the sound-type buttons parse it to preselect a picker row.
     */
    private String ringtoneUri;
    /**
     * Holds the path of the music file most recently tapped or confirmed. The OK buttons of the
     * ringtone and alarm pickers set it to the chosen tone's title instead. The music-files button
     * hands it to applyRingtone so the music picker can preselect the matching row.
     */
    private String musicPath;
    /**
     * Volume bar progress, where 0 is the lowest step. The label beside the bar shows progress
     * plus one, and saveAlarms stores this raw progress.
     */
    private int alarmVolume;
    /**
     * The ringtone or alarm picker currently built. It is kept so the show listener can reach its
     * positive button.
     */
    private AlertDialog confirmDialog;
    private LinearLayout crescendoContainer;
    private SeekBar crescendoSeekBar;
    private TextView crescendoLabel;
    private Switch crescendoSwitch;
    /**
     * Crescendo switch state, set from the extras or the settings row and then by the crescendo
     * switch listener. saveAlarms reads it.
     */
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
    private Button selectedModeButton;
    /**
     * Set to the same 0, 1 or 2 as unattendedAlarmsType by snoozeDismissListener.
     */
    private int snoozeMode;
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
    /**
     * MediaStore cursor opened by showMusicPicker with columns display name, path and duration,
     * sorted by lowercased title. The music dialog moves it to the chosen row on tap and on OK. OK
     * closes it when it has rows.
     */
    Cursor musicCursor;
    /**
     * The MusicFileDialog instance that showMusicPicker creates and shows. The dialog's own OK
     * button dismisses it through this field.
     */
    MusicFileDialog databaseHelper;
    private String reminderNotes;
    private Button extraButton;
    private boolean speakNotes;
    /**
     * Spoken-notes mode: 0 once, 1 loop, 2 in between. buildSpeakNotesSetting reads it. The mode
     * buttons and the release of either notes bar set it, and initializeViews seeds it from the
     * stored notes setting.
     */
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
    /**
     * Chosen weekdays as 1 (Sunday) to 7 (Saturday), the same numbering as Calendar.DAY_OF_WEEK. A
     * day is added here only when the list does not already contain it, so no day appears twice.
     * Day numbers 1 to 7 taken from the day text; the list is cleared before the text is read.
     */
    private ArrayList<Integer> selectedDays = new ArrayList<>();
    /**
     * Starts empty, and saveAlarms appends each time plus a comma, then drops the last comma. Two
     * times give, for example, "25200000,70200000" for 7:00 am and 7:30 pm. The result is both
     * stored in the record and parsed by getNextRingTime.
     */
    private String emptyText = "";
    /**
     * Filled in onCreate with rows 1 to 15 in order, so index j here is the row that
     * updateTimeList uses for addedTimes index j.
     */
    ArrayList<TableRow> reminderRows = new ArrayList<>();
    /**
     * The text views of the fifteen rows, in the same order as reminderRows. updateTimeList writes
     * the formatted time for addedTimes index j into index j.
     */
    ArrayList<TextView> textViews = new ArrayList<>();
    ArrayList<ImageButton> dayImageButtons = new ArrayList<>();
    /**
     * Times added so far. The add button stops at 15 entries and saving needs at least 2, so a
     * saved reminder always has 2 to 15 times.
     * Picked times as milliseconds since midnight, kept free of duplicates and in ascending order,
     * so index j is the j-th earliest time. For example, 7:30 pm is stored as 70,200,000.
     * Reminder times as longs, in the order they appear in the comma-separated extra.
     */
    private ArrayList<Long> addedTimes = new ArrayList<>();

    /**
     * Handles the three spoken-notes mode buttons and their help button. Each mode sets
     * currentIndex to the code buildSpeakNotesSetting expects and lets selectReminderNotesOption
     * style the new button and record it in extraButton. It then restyles the old button, captured
     * before that call, as not chosen, and shows only the seek bar that mode uses.
     */
    private View.OnClickListener reminderModeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_readReminderNotes_once:
                    // Skipping a tap on the mode already chosen matters: otherwise previous would
                    // equal the new button, and highlightButton would give the chosen button the
                    // not-chosen look.
                    if (extraButton != noteOnceButton) {
                        // currentIndex is set before selectReminderNotesOption because that method
                        // passes it to getNotesTimingText for the loop and in-between
                        // descriptions.
                        currentIndex = 0;
                        Button previous = extraButton;
                        selectReminderNotesOption(v.getId());
                        highlightButton(previous);
                        highlightButton(previous);
                        // Once mode has no timing, so both bars and the label row under them are
                        // hidden.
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
                        // Loop mode shows only the gap bar and the label row that describes it.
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
                        loopSeekBarContainer.setVisibility(View.GONE);
                        inBetweenSeekBarContainer.setVisibility(View.VISIBLE);
                        labelRowLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                // The help button only opens the explanation dialog and changes no state.
                case R.id.button_helpReadReminderNotes:
                    showSpeakNotesHelp();
                    break;
            }
        }
    };

    /**
     * Handles the three ring-duration options and their help button, storing the mode in
     * quietHoursStartType with the codes buildRingtoneSetting writes. Once and custom duration
     * require feature 12 from AlarmTriggeredActivity.isFeatureUnlocked, and a locked tap opens the
     * purchase dialog for that feature without changing the choice. Loop is not gated.
     */
    private View.OnClickListener ringtoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button previous;
            switch (v.getId()) {
                case R.id.button_play_ringtone_once:
                    if (!AlarmTriggeredActivity.isFeatureUnlocked(MultipleDailyRemindersActivity.this, 12)) {
                        showProPurchaseDialog(12);
                    } else if (selectedRingtoneButton != onceRingtoneButton) {
                        // 0 is the play-once code. The previous button is captured before
                        // selectRingtoneDurationOption overwrites selectedRingtoneButton.
                        quietHoursStartType = 0;
                        previous = selectedRingtoneButton;
                        selectRingtoneDurationOption(v.getId());
                        highlightButton(previous);
                        highlightButton(previous);
                        ringtoneInfoText.setText("Ringtone will play only once");
                        // Only the custom option uses the duration bar, so it is hidden here.
                        customDurationLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.button_help_playRingtone:
                    showMinimumDisturbanceHelp();
                    break;
                case R.id.button_play_ringtone_loop:
                    // Loop needs no feature check, so it is always reachable, even when the gated
                    // options are locked.
                    if (selectedRingtoneButton != ringtoneLoopButton) {
                        quietHoursStartType = 2;
                        previous = selectedRingtoneButton;
                        selectRingtoneDurationOption(v.getId());
                        highlightButton(previous);
                        ringtoneInfoText.setText("Ringtone will keep ringing in a loop");
                        customDurationLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.button_play_ringtone_custom_duration:
                    if (!AlarmTriggeredActivity.isFeatureUnlocked(MultipleDailyRemindersActivity.this, 12)) {
                        showProPurchaseDialog(12);
                    } else if (selectedRingtoneButton != customDurationButton) {
                        quietHoursStartType = 1;
                        previous = selectedRingtoneButton;
                        selectRingtoneDurationOption(v.getId());
                        highlightButton(previous);
                        // 999 means no duration was ever chosen, so the bar starts at step 3.
                        // Setting the progress runs the bar's listener when the value changes, and
                        // that listener also writes ringtoneDuration and the labels.
                        if (ringtoneDuration == 999) {
                            ringtoneDuration = 3;
                            durationSeekBar.setProgress(ringtoneDuration);
                        }
                        // The value label and the info line come from SettingsActivity helpers for
                        // the current step, so they match a duration restored from storage as well
                        // as one just defaulted.
                        durationValueText.setText(SettingsActivity.getDurationLabel(ringtoneDuration));
                        ringtoneInfoText.setText(SettingsActivity.getRingtoneDurationText(ringtoneDuration));
                        customDurationLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * One listener for the add button, the fifteen row delete buttons, close, save and the two tab
     * buttons, told apart by view id.
     */
    private View.OnClickListener tabAndSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Both tab backgrounds are fetched on every click, though only the tab cases use them.
            Drawable selectedDrawable = ContextCompat.getDrawable(MultipleDailyRemindersActivity.this, R.drawable.background_linear_layout_tabs_clicked_on);
            Drawable defaultDrawable = ContextCompat.getDrawable(MultipleDailyRemindersActivity.this,R.drawable.background_linear_layout_tabs_clicked_off);
            switch (v.getId()) {
                case R.id.imageButton_multiReminders:
                    // Fifteen is the number of table rows bound in onCreate, so the list may never
                    // grow past the rows updateTimeList can show.
                    if(addedTimes.size() < 15) {
                        showTimePickerDialog();
                    } else
                        {
                            Toast.makeText(MultipleDailyRemindersActivity.this, "Reminder can be repeated max. 15 times daily", Toast.LENGTH_LONG).show();
                        }
                    break;

                // Row button k deletes addedTimes index k minus 1. This works because
                // updateTimeList fills rows from index 0 in list order.
                case R.id.imageButton_mutiReminder_1:
                    removeTime(0);
                    break;
                case R.id.imageButton_mutiReminder_2:
                    removeTime(1);
                    break;
                case R.id.imageButton_mutiReminder_3:
                    removeTime(2);
                    break;
                case R.id.imageButton_mutiReminder_4:
                    removeTime(3);
                    break;
                case R.id.imageButton_mutiReminder_5:
                    removeTime(4);
                    break;
                case R.id.imageButton_mutiReminder_6:
                    removeTime(5);
                    break;
                case R.id.imageButton_mutiReminder_7:
                    removeTime(6);
                    break;
                case R.id.imageButton_mutiReminder_8:
                    removeTime(7);
                    break;
                case R.id.imageButton_mutiReminder_9:
                    removeTime(8);
                    break;
                case R.id.imageButton_mutiReminder_10:
                    removeTime(9);
                    break;
                case R.id.imageButton_mutiReminder_11:
                    removeTime(10);
                    break;
                case R.id.imageButton_mutiReminder_12:
                    removeTime(11);
                    break;
                case R.id.imageButton_mutiReminder_13:
                    removeTime(12);
                    break;
                case R.id.imageButton_mutiReminder_14:
                    removeTime(13);
                    break;
                case R.id.imageButton_mutiReminder_15:
                    removeTime(14);
                    break;

                // Closes without saving. Nothing set on this screen has been written to Realm yet.
                case R.id.imageButton_activityClose:
                    finish();
                    break;

                case R.id.imageButton_saveData:
                    // A reminder needs at least two times to be saved. The feature-9 check comes
                    // next, and a locked app gets the purchase dialog instead of saveAlarms.
                    if (addedTimes.size() > 1) {
                        if(!AlarmTriggeredActivity.isFeatureUnlocked(MultipleDailyRemindersActivity.this,9))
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

                // Shows the alarm tab and hides the settings tab, then swaps the tab backgrounds
                // and colours to mark which is active.
                case R.id.imageButton_tabAlarm:
                    alarmTabLayout.setVisibility(View.VISIBLE);
                    settingsTabLayout.setVisibility(View.GONE);
                    AlarmScheduler.setBackground(alarmTabButton, selectedDrawable );
                    AlarmScheduler.setBackground(settingsTabButton, defaultDrawable);
                    tabAlarmImageButton.setBackgroundColor(ContextCompat.getColor(MultipleDailyRemindersActivity.this, R.color.bg_multi_alarms_without_alpha_pressed));
                    tabSettingsImageButton.setBackgroundColor(ContextCompat.getColor(MultipleDailyRemindersActivity.this, R.color.bg_multi_alarms_without_alpha));
                    break;

                // The mirror of the alarm-tab case: the settings tab becomes visible and marked.
                case R.id.imageButton_tabSettings:
                    settingsTabLayout.setVisibility(View.VISIBLE);
                    alarmTabLayout.setVisibility(View.GONE);
                    AlarmScheduler.setBackground(alarmTabButton, defaultDrawable );
                    AlarmScheduler.setBackground(settingsTabButton, selectedDrawable);
                    tabSettingsImageButton.setBackgroundColor(ContextCompat.getColor(MultipleDailyRemindersActivity.this, R.color.bg_multi_alarms_without_alpha_pressed));
                    tabAlarmImageButton.setBackgroundColor(ContextCompat.getColor(MultipleDailyRemindersActivity.this, R.color.bg_multi_alarms_without_alpha));
                    break;
            }
        }
    };

    /**
     * Handles what happens when an alarm goes unattended. unattendedAlarmsType and snoozeMode are always set
     * to the same value here: 0 for default, 1 for auto snooze and 2 for auto dismiss.
     */
    private View.OnClickListener snoozeDismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button previouslySelected;
            switch (v.getId()) {
                case R.id.button_default:
                    // A tap on the mode already chosen is ignored. Otherwise highlightButton would
                    // be handed the chosen button and give it the not-chosen look.
                    if (selectedModeButton != defaultButton) {
                        unattendedAlarmsType = 0;
                        snoozeMode = 0;
                        previouslySelected = selectedModeButton;
                        // setUnattendedOption styles the new button and replaces
                        // selectedModeButton. The old button was captured first so it can be
                        // restyled as not chosen.
                        setUnattendedOption(v.getId());
                        highlightButton(previouslySelected);
                        // Default needs no delay bar, so both the auto-snooze and auto-dismiss
                        // bars are hidden.
                        autoSnoozeLayout.setVisibility(View.GONE);
                        autoDismissLayout.setVisibility(View.GONE);
                    }
                    break;

                case R.id.button_autoSnooze:
                    if (selectedModeButton != autoSnoozeButton) {
                        unattendedAlarmsType = 1;
                        snoozeMode = 1;
                        previouslySelected = selectedModeButton;
                        setUnattendedOption(v.getId());
                        highlightButton(previouslySelected);
                        // Auto snooze shows autoSnoozeLayout and hides
                        // autoDismissLayout.
                        autoSnoozeLayout.setVisibility(View.VISIBLE);
                        autoDismissLayout.setVisibility(View.GONE);
                    }
                    break;

                case R.id.button_autoDismiss:
                    if (selectedModeButton != autoDismissButton) {
                        unattendedAlarmsType = 2;
                        snoozeMode = 2;
                        previouslySelected = selectedModeButton;
                        setUnattendedOption(v.getId());
                        highlightButton(previouslySelected);
                        // Auto dismiss shows autoDismissLayout and hides
                        // autoSnoozeLayout, the reverse of auto snooze.
                        autoSnoozeLayout.setVisibility(View.GONE);
                        autoDismissLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * The day buttons run Sunday to Saturday, and their numbers 1 to 7 are the day codes stored in
     * selectedDays, matching Calendar.DAY_OF_WEEK.
     */
    private Button dayButton1, dayButton2, dayButton3, dayButton4, dayButton5, dayButton6, dayButton7;
    /**
     * The three sound-source buttons; getRepeatButton maps repeatType 1, 2 and 3 to them in this
     * order.
     */
    private Button alarmsButton, ringtonesButton, musicFilesButton;
    /**
     * Labels under the three sound-source buttons. The chosen source's label gets the selected
     * colour and the others are reset.
     */
    private TextView ringtoneLabel, alarmsLabel, musicFilesLabel;

    private TextView titleLabel;

    /**
     * Sound source: 1 ringtone, 2 alarm tone, 3 music file. saveAlarms passes it to AlarmRecord
     * and scheduleAlarm, and initRingtoneViews uses it to mark the chosen source.
     */
    private int repeatType;

    /**
     * Switches the sound source and opens the matching picker. The button of the old source is
     * found from repeatType before it changes. The other two buttons get the unchecked background,
     * all labels are reset, and the new label and button are marked chosen. The ringtone or alarm
     * picker then opens preselecting ringtoneUri, or the music picker opens once storage
     * permission is granted.
     */
    private View.OnClickListener soundTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The button of the sound type that was selected before this click
            int previousType = repeatType;
            int id = view.getId();

            Drawable unselectedBackground;

            Button r;

            // All three labels are reset together so that only the new source's label keeps the
            // selected colour.
            ArrayList<TextView> sound_types_text_views = new ArrayList<>();
            sound_types_text_views.add(ringtoneLabel);
            sound_types_text_views.add(alarmsLabel);
            sound_types_text_views.add(musicFilesLabel);

            if(id==R.id.button_ringtones){
                repeatType=1;
                // previousType still holds the old source, so r is the button chosen before this
                // tap. highlightSelectedButton needs it to restyle that button.
                r = getRepeatButton(previousType);
                unselectedBackground = DrawableCompat.wrap(
                        ContextCompat.getDrawable(
                                MultipleDailyRemindersActivity.this,
                                R.drawable.background_radio_button_unchecked
                        )
                );
                AlarmScheduler.setBackground(alarmsButton, unselectedBackground);
                AlarmScheduler.setBackground(musicFilesButton, unselectedBackground);
                setTextColorForAll(sound_types_text_views, MultipleDailyRemindersActivity.this);
                SettingsActivity.applySelectedTextColor(ringtoneLabel, MultipleDailyRemindersActivity.this);
                highlightSelectedButton(r, ringtonesButton, MultipleDailyRemindersActivity.this);
                // The stored URI string is parsed so the picker can compare it with each tone's
                // URI and preselect that row. Null opens the picker at row 0.
                if (ringtoneUri != null) {
                    showRingtonePicker(Uri.parse(ringtoneUri)); // Convert saved URI back into Uri object
                } else {
                    showRingtonePicker(null);
                }

            }else if(id==R.id.button_alarms){
                repeatType=2;
                r = getRepeatButton(previousType);
                unselectedBackground = DrawableCompat.wrap(
                        ContextCompat.getDrawable(
                                MultipleDailyRemindersActivity.this,
                                R.drawable.background_radio_button_unchecked
                        )
                );
                AlarmScheduler.setBackground(ringtonesButton, unselectedBackground);
                AlarmScheduler.setBackground(musicFilesButton, unselectedBackground);

                setTextColorForAll(sound_types_text_views, MultipleDailyRemindersActivity.this);

                SettingsActivity.applySelectedTextColor(alarmsLabel, MultipleDailyRemindersActivity.this);

                highlightSelectedButton(r, alarmsButton, MultipleDailyRemindersActivity.this);

                if (ringtoneUri != null) {
                    showAlarmPicker(Uri.parse(ringtoneUri)); // Convert saved URI back into Uri object
                } else {
                    showAlarmPicker(null);
                }

            }else if(id==R.id.button_musicFiles){
                // The music case needs read access to external storage before MediaStore can be
                // queried. Without it the permission is requested with request code 1 and no
                // picker opens on this tap.
                repeatType=3;
                r = getRepeatButton(previousType);
                unselectedBackground = DrawableCompat.wrap(
                        ContextCompat.getDrawable(
                                MultipleDailyRemindersActivity.this,
                                R.drawable.background_radio_button_unchecked
                        )
                );
                AlarmScheduler.setBackground(ringtonesButton, unselectedBackground);
                AlarmScheduler.setBackground(alarmsButton, unselectedBackground);
                setTextColorForAll(sound_types_text_views, MultipleDailyRemindersActivity.this);
                SettingsActivity.applySelectedTextColor(musicFilesLabel, MultipleDailyRemindersActivity.this);
                highlightSelectedButton(r, musicFilesButton, MultipleDailyRemindersActivity.this);

                if (ContextCompat.checkSelfPermission(MultipleDailyRemindersActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MultipleDailyRemindersActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                } else {

                    // Runs before the picker opens. The music dialog's item click reads the same
                    // saved indices through SettingsActivity.loadSavedIndices to map list
                    // positions to cursor rows.
                    SettingsActivity.clearSavedIndices(MultipleDailyRemindersActivity.this);
                    applyRingtone(musicPath);
                }

            }

        }
    };

    private TextWatcher titleTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // An empty title dims the field to 65 percent opacity and any text restores full
            // opacity. Both branches set the same text colour.
            if (editable.length() == 0) {
                inputEditText.setAlpha(0.65f);
                inputEditText.setTextColor(ContextCompat.getColor(MultipleDailyRemindersActivity.this, R.color.colorGroupButtonsSelected_editText));
            } else {
                inputEditText.setAlpha(1.0f);
                inputEditText.setTextColor(ContextCompat.getColor(MultipleDailyRemindersActivity.this, R.color.colorGroupButtonsSelected_editText));
            }
        }
    };

    /**
     * Toggles one weekday. The day code is in selectedDays exactly when its button has the
     * selected look, and both change together in every case.
     */
    private View.OnClickListener weekDayClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int viewId = v.getId();

            // Runs on every day tap, but only the first tap ever writes to preferences.
            initUsageCount();

            switch (viewId) {

                case R.id.button_ring_on_weekDays_sun:

                    // The contains check decides the direction: a day already in the list is
                    // removed and restyled unselected, and any other day is added and restyled
                    // selected.
                    if (selectedDays.contains(1)) { // Check if the day is already selected
                        setButtonUnselected(dayButton1);
                        removeWeekDay(1); // Remove day from selection
                    } else {
                        setButtonSelected(dayButton1);
                        addWeekDay(1); // Add day to selection
                    }
                    break;

                case R.id.button_ring_on_weekDays_mon:

                    if (selectedDays.contains(2)) { // Check if the day is already selected
                        setButtonUnselected(dayButton2);
                        removeWeekDay(2); // Remove day from selection
                    } else {
                        setButtonSelected(dayButton2);
                        addWeekDay(2); // Add day to selection
                    }
                    break;

                case R.id.button_ring_on_weekDays_tue:

                    if (selectedDays.contains(3)) { // Check if the day is already selected
                        setButtonUnselected(dayButton3);
                        removeWeekDay(3); // Remove day from selection
                    } else {
                        setButtonSelected(dayButton3);
                        addWeekDay(3); // Add day to selection
                    }
                    break;

                case R.id.button_ring_on_weekDays_wed:

                    if (selectedDays.contains(4)) { // Check if the day is already selected
                        setButtonUnselected(dayButton4);
                        removeWeekDay(4); // Remove day from selection
                    } else {
                        setButtonSelected(dayButton4);
                        addWeekDay(4); // Add day to selection
                    }
                    break;

                case R.id.button_ring_on_weekDays_thu:

                    if (selectedDays.contains(5)) { // Check if the day is already selected
                        setButtonUnselected(dayButton5);
                        removeWeekDay(5); // Remove day from selection
                    } else {
                        setButtonSelected(dayButton5);
                        addWeekDay(5); // Add day to selection
                    }
                    break;

                case R.id.button_ring_on_weekDays_fri:

                    if (selectedDays.contains(6)) { // Check if the day is already selected
                        setButtonUnselected(dayButton6);
                        removeWeekDay(6); // Remove day from selection
                    } else {
                        setButtonSelected(dayButton6);
                        addWeekDay(6); // Add day to selection
                    }
                    break;

                case R.id.button_ring_on_weekDays_sat:

                    if (selectedDays.contains(7)) { // Check if the day is already selected
                        setButtonUnselected(dayButton7);
                        removeWeekDay(7); // Remove day from selection
                    } else {
                        setButtonSelected(dayButton7);
                        addWeekDay(7); // Add day to selection
                    }
                    break;
            }

        }
    };

    /***
     *  Widgets
     **/
    // dialog
    private View timePickerView;
    /**
     * Set button of the time dialog, bound each time showTimePickerDialog inflates a new layout.
     */
    private Button timeSetButton;
    // Views
    private TextView addInfoTextView;
    /**
     * Header above the time table. updateTimeList writes its text and shows it once any time
     * exists.
     */
    private TextView listHeaderText;
    private ImageButton closeImageButton;
    private ImageButton saveImageButton;
    // Layouts
    private LinearLayout weekDaysLayout;
    private LinearLayout container;
    // TextViews
    private TextView weekDaysTextView;
    private TextView amPmLabel;
    private TextView secondaryTextView;
    /***
     *  Utils (Variables/Objects)
     **/
    // dialog
    private boolean isTimePickerOpen;
    /**
     * Set to the text of all seven day codes in onCreate as the week-long default.
     */
    private String selectedWeekDays;
    // lists
    ArrayList<ImageButton> reminderButtons = new ArrayList<>();

    /***
     * OnCreate method
     **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below can find views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_daily_reminders);
        /***
         *  assigning Layouts
         **/
        weekDaysLayout = findViewById(R.id.linearLayout_ring_on_weekDays);
        // The day buttons are bound before the defaults below style them.
        weekDaysTextView = findViewById(R.id.textView_ring_on_weekDays);
        dayButton1 = findViewById(R.id.button_ring_on_weekDays_sun);
        dayButton2 = findViewById(R.id.button_ring_on_weekDays_mon);
        dayButton3 = findViewById(R.id.button_ring_on_weekDays_tue);
        dayButton4 = findViewById(R.id.button_ring_on_weekDays_wed);
        dayButton5 = findViewById(R.id.button_ring_on_weekDays_thu);
        dayButton6 = findViewById(R.id.button_ring_on_weekDays_fri);
        dayButton7 = findViewById(R.id.button_ring_on_weekDays_sat);
        /***
         * Setting click listeners
         **/
        dayButton2.setOnClickListener(weekDayClickListener);
        // All seven day buttons share one listener, which tells them apart by view id.
        dayButton3.setOnClickListener(weekDayClickListener);
        dayButton4.setOnClickListener(weekDayClickListener);
        dayButton5.setOnClickListener(weekDayClickListener);
        dayButton6.setOnClickListener(weekDayClickListener);
        dayButton7.setOnClickListener(weekDayClickListener);
        dayButton1.setOnClickListener(weekDayClickListener);
        /***
         * setting default days selected here for all buttons i.e. making whole week default behaviour
         **/
        selectedWeekDays = "1,2,3,4,5,6,7";
        // A new reminder starts with the whole week selected: every day button gets the selected
        // look, and selectedDays is filled with 1 to 7 on the next line. initializeViews replaces
        // this when the extras carry non-empty day text.
        setButtonSelected(dayButton2);
        setButtonSelected(dayButton3);
        setButtonSelected(dayButton4);
        setButtonSelected(dayButton5);
        setButtonSelected(dayButton6);
        setButtonSelected(dayButton7);
        setButtonSelected(dayButton1);
        // addWeekDay keeps the list sorted and free of duplicates, so the result is
        // [1,2,3,4,5,6,7]. saveAlarms stores that full week as an empty day string.
        addWeekDay(1);addWeekDay(2);addWeekDay(3);addWeekDay(4);addWeekDay(5);addWeekDay(6);addWeekDay(7);
        // Views
        saveImageButton = findViewById(R.id.imageButton_saveData);
        closeImageButton = findViewById(R.id.imageButton_activityClose);
        addReminderImageButton = findViewById(R.id.imageButton_multiReminders);
        listHeaderText = findViewById(R.id.textView_info_desc);
        addInfoTextView = findViewById(R.id.textView_addInfo);
        // Applies the shared italic style to the add hint.
        ViewStyler.applyItalicFonts(this, addInfoTextView);
        // Buttons
        tabAlarmImageButton = findViewById(R.id.imageButton_tabAlarm);
        tabSettingsImageButton = findViewById(R.id.imageButton_tabSettings);
        alarmTabButton = findViewById(R.id.button_tabAlarm);
        settingsTabButton = findViewById(R.id.button_tabSettings);
        // EditText
        inputEditText = findViewById(R.id.editText_input);
        // The title watcher only adjusts opacity to show whether the field is empty.
        inputEditText.addTextChangedListener(titleTextWatcher);
        // setting EditText underline color
        inputEditText.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.colorGroupButtonsSelectedEditTextUnderline), PorterDuff.Mode.SRC_IN);
        // Layouts
        alarmTabLayout = findViewById(R.id.linearLayout_upperHalf);
        settingsTabLayout = findViewById(R.id.linearLayout_lowerHalf);
        /***
         * Setting Tab drawable for 2 tabs
         **/
        Drawable dClicked = ContextCompat.getDrawable(this, R.drawable.background_linear_layout_tabs_clicked_on);
        // The screen opens on the alarm tab, matching the alarm-tab branch of tabAndSaveListener.
        Drawable dNotClicked = ContextCompat.getDrawable(this, R.drawable.background_linear_layout_tabs_clicked_off);
        alarmTabLayout.setVisibility(View.VISIBLE);
        settingsTabLayout.setVisibility(View.GONE);
        AlarmScheduler.setBackground(alarmTabButton, dClicked);
        AlarmScheduler.setBackground(settingsTabButton, dNotClicked);
        tabAlarmImageButton.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_multi_alarms_without_alpha_pressed));
        tabSettingsImageButton.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_multi_alarms_without_alpha));
        /***
         * Assigning Tables
         **/
        reminderRow1 = findViewById(R.id.tableRow_1);
        // The fifteen rows, text views and delete buttons are bound one by one and then collected
        // in the same order below.
        reminderRow2 = findViewById(R.id.tableRow_2);
        reminderRow3 = findViewById(R.id.tableRow_3);
        reminderRow4 = findViewById(R.id.tableRow_4);
        reminderRow5 = findViewById(R.id.tableRow_5);
        reminderRow6 = findViewById(R.id.tableRow_6);
        reminderRow7 = findViewById(R.id.tableRow_7);
        reminderRow8 = findViewById(R.id.tableRow_8);
        reminderRow9 = findViewById(R.id.tableRow_9);
        reminderRow10 = findViewById(R.id.tableRow_10);
        reminderRow11 = findViewById(R.id.tableRow_11);
        reminderRow12 = findViewById(R.id.tableRow_12);
        reminderRow13 = findViewById(R.id.tableRow_13);
        reminderRow14 = findViewById(R.id.tableRow_14);
        reminderRow15 = findViewById(R.id.tableRow_15);
        reminderTable = findViewById(R.id.tableLayout);
        reminderText1 = findViewById(R.id.textView_mutiReminder_1);
        reminderText2 = findViewById(R.id.textView_mutiReminder_2);
        reminderText3 = findViewById(R.id.textView_mutiReminder_3);
        reminderText4 = findViewById(R.id.textView_mutiReminder_4);
        reminderText5 = findViewById(R.id.textView_mutiReminder_5);
        reminderText6 = findViewById(R.id.textView_mutiReminder_6);
        reminderText7 = findViewById(R.id.textView_mutiReminder_7);
        reminderText8 = findViewById(R.id.textView_mutiReminder_8);
        reminderText9 = findViewById(R.id.textView_mutiReminder_9);
        reminderText10 = findViewById(R.id.textView_mutiReminder_10);
        reminderText11 = findViewById(R.id.textView_mutiReminder_11);
        reminderText12 = findViewById(R.id.textView_mutiReminder_12);
        reminderText13 = findViewById(R.id.textView_mutiReminder_13);
        reminderText14 = findViewById(R.id.textView_mutiReminder_14);
        reminderText15 = findViewById(R.id.textView_mutiReminder_15);
        reminderButton1 = findViewById(R.id.imageButton_mutiReminder_1);
        reminderButton2 = findViewById(R.id.imageButton_mutiReminder_2);
        reminderButton3 = findViewById(R.id.imageButton_mutiReminder_3);
        reminderButton4 = findViewById(R.id.imageButton_mutiReminder_4);
        reminderButton5 = findViewById(R.id.imageButton_mutiReminder_5);
        reminderButton6 = findViewById(R.id.imageButton_mutiReminder_6);
        reminderButton7 = findViewById(R.id.imageButton_mutiReminder_7);
        reminderButton8 = findViewById(R.id.imageButton_mutiReminder_8);
        reminderButton9 = findViewById(R.id.imageButton_mutiReminder_9);
        reminderButton10 = findViewById(R.id.imageButton_mutiReminder_10);
        reminderButton11 = findViewById(R.id.imageButton_mutiReminder_11);
        reminderButton12 = findViewById(R.id.imageButton_mutiReminder_12);
        reminderButton13 = findViewById(R.id.imageButton_mutiReminder_13);
        reminderButton14 = findViewById(R.id.imageButton_mutiReminder_14);
        reminderButton15 = findViewById(R.id.imageButton_mutiReminder_15);
        // List index j must match row j+1, because updateTimeList and the delete cases both rely
        // on that order.
        reminderRows.add(reminderRow1);
        reminderRows.add(reminderRow2);
        reminderRows.add(reminderRow3);
        reminderRows.add(reminderRow4);
        reminderRows.add(reminderRow5);
        reminderRows.add(reminderRow6);
        reminderRows.add(reminderRow7);
        reminderRows.add(reminderRow8);
        reminderRows.add(reminderRow9);
        reminderRows.add(reminderRow10);
        reminderRows.add(reminderRow11);
        reminderRows.add(reminderRow12);
        reminderRows.add(reminderRow13);
        reminderRows.add(reminderRow14);
        reminderRows.add(reminderRow15);
        // Same order as reminderRows.
        textViews.add(reminderText1);
        textViews.add(reminderText2);
        textViews.add(reminderText3);
        textViews.add(reminderText4);
        textViews.add(reminderText5);
        textViews.add(reminderText6);
        textViews.add(reminderText7);
        textViews.add(reminderText8);
        textViews.add(reminderText9);
        textViews.add(reminderText10);
        textViews.add(reminderText11);
        textViews.add(reminderText12);
        textViews.add(reminderText13);
        textViews.add(reminderText14);
        textViews.add(reminderText15);
        // Same order as the rows, so button j sits in the row that shows time j.
        reminderButtons.add(reminderButton1);
        reminderButtons.add(reminderButton2);
        reminderButtons.add(reminderButton3);
        reminderButtons.add(reminderButton4);
        reminderButtons.add(reminderButton5);
        reminderButtons.add(reminderButton6);
        reminderButtons.add(reminderButton7);
        reminderButtons.add(reminderButton8);
        reminderButtons.add(reminderButton9);
        reminderButtons.add(reminderButton10);
        reminderButtons.add(reminderButton11);
        reminderButtons.add(reminderButton12);
        reminderButtons.add(reminderButton13);
        reminderButtons.add(reminderButton14);
        reminderButtons.add(reminderButton15);
        /***
         * Setting ClickListeners for activated buttons
         */
        saveImageButton.setOnClickListener(tabAndSaveListener);
        // The row delete buttons share this listener with add, save, close and the tabs.
        closeImageButton.setOnClickListener(tabAndSaveListener);
        addReminderImageButton.setOnClickListener(tabAndSaveListener);
        tabAlarmImageButton.setOnClickListener(tabAndSaveListener);
        tabSettingsImageButton.setOnClickListener(tabAndSaveListener);
        reminderButton1.setOnClickListener(tabAndSaveListener);
        reminderButton2.setOnClickListener(tabAndSaveListener);
        reminderButton3.setOnClickListener(tabAndSaveListener);
        reminderButton4.setOnClickListener(tabAndSaveListener);
        reminderButton5.setOnClickListener(tabAndSaveListener);
        reminderButton6.setOnClickListener(tabAndSaveListener);
        reminderButton7.setOnClickListener(tabAndSaveListener);
        reminderButton8.setOnClickListener(tabAndSaveListener);
        reminderButton9.setOnClickListener(tabAndSaveListener);
        reminderButton10.setOnClickListener(tabAndSaveListener);
        reminderButton11.setOnClickListener(tabAndSaveListener);
        reminderButton12.setOnClickListener(tabAndSaveListener);
        reminderButton13.setOnClickListener(tabAndSaveListener);
        reminderButton14.setOnClickListener(tabAndSaveListener);
        reminderButton15.setOnClickListener(tabAndSaveListener);
        // Called last because initializeViews writes into the day buttons, title field, header and
        // table bound above without looking them up again.
        initializeViews();
    }

    /**
     * Opens a time picker dialog that cannot be cancelled. Its Set button adds the picked time as
     * milliseconds since midnight, removes duplicates, sorts ascending and rebuilds the table. For
     * example 7:30 pm gives 19 × 3,600,000 + 30 × 60,000 = 70,200,000. Picking a time already in
     * the list leaves it unchanged in size.
     */
    private void showTimePickerDialog() {
        // Creating dialog instance for choosing a time
        isTimePickerOpen = true;
        // A fresh layout is inflated on each opening, so the Set handler always reads the picker
        // it was shown with.
        timePickerView = View.inflate(this, R.layout.time_picker, null);
        timeSetButton = (Button) timePickerView.findViewById(R.id.button_timeSet);
        timePickerDialog = new AlertDialog.Builder(this).create();
        // The only way out of the dialog is the Set button, so each opening ends with a time added
        // or merged into an existing one.
        timePickerDialog.setCancelable(false);
        timeSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isTimePickerOpen = false;
                timePicker = (TimePicker) timePickerView.findViewById(R.id.time_picker);
                // getHour and getMinute exist from API 23. Older devices use getCurrentHour and
                // getCurrentMinute. Both branches otherwise do the same work.
                if (Build.VERSION.SDK_INT >= 23) {
                    int hour = timePicker.getHour();
                    int minute = timePicker.getMinute();
                    // Using TimeUnit to convert the extracted values to milliseconds
                    long hourInMilliseconds = TimeUnit.HOURS.toMillis(hour);
                    // The sum is a time of day, not a date, so getNextRingTime and
                    // computeNextAlarmTime later add it to a local midnight.
                    long minuteInMilliseconds = TimeUnit.MINUTES.toMillis(minute);
                    // Sum the calculated milliseconds to get the total time in milliseconds
                    long totalTimeInMilliseconds = hourInMilliseconds + minuteInMilliseconds;
                    // adding the total time in milliseconds to the list
                    addedTimes.add(totalTimeInMilliseconds);
                    // removing duplicates from the list
                    // Create a HashSet to store unique time values
                    HashSet<Long> uniqueTimeValues = new HashSet<>(addedTimes);
                    // Clear the original list and add all unique values back
                    addedTimes.clear();
                    // A HashSet does not keep order, so the list is always sorted again next.
                    addedTimes.addAll(uniqueTimeValues);
                    // Sorting the list after adding values
                    // Sort the ArrayList in ascending order
                    Collections.sort(addedTimes, new Comparator<Long>() {
                        // Natural ascending order; getNextRingTime relies on it, taking the first
                        // time later than now as the earliest one left today.
                        @Override
                        public int compare(Long lhs, Long rhs) {
                            return lhs.compareTo(rhs);
                        }});
                    // converting to 12-hour display text
                    int hr;
                    String amPmStr = "am";
                    if (hour > 11) {
                        hr = (hour == 12) ? hour : hour - 12;
                        amPmStr = "pm";
                    } else {
                        hr = hour;
                    }
                    String format = ((hour < 10) ? "0" + hr : "" + hr) + ":" + ((minute < 10) ? "0" + minute : "" + minute) + " " + amPmStr;
                    // The table is rebuilt from the list, so a merged duplicate shows as one row.
                    updateTimeList();
                } else {
                    int hour = timePicker.getCurrentHour();
                    int minute = timePicker.getCurrentMinute();
                    // Using TimeUnit to convert the extracted values to milliseconds
                    long hourInMilliseconds = TimeUnit.HOURS.toMillis(hour);
                    long minuteInMilliseconds = TimeUnit.MINUTES.toMillis(minute);
                    // Sum the calculated milliseconds to get the total time in milliseconds
                    long totalTimeInMilliseconds = hourInMilliseconds + minuteInMilliseconds;
                    // adding the total time in milliseconds to the list
                    addedTimes.add(totalTimeInMilliseconds);
                    // removing duplicates from the list
                    // Create a HashSet to store unique time values
                    HashSet<Long> uniqueTimeValues = new HashSet<>(addedTimes);
                    // Clear the original list and add all unique values back
                    addedTimes.clear();
                    addedTimes.addAll(uniqueTimeValues);
                    // Sorting the list after adding values
                    // Sort the ArrayList in ascending order
                    Collections.sort(addedTimes, new Comparator<Long>() {
                        @Override
                        public int compare(Long lhs, Long rhs) {
                            return lhs.compareTo(rhs);
                        }});
                    // converting to 12-hour display text
                    int hr;
                    String amPmStr = "am";
                    if (hour > 11) {
                        hr = (hour == 12) ? hour : hour - 12;
                        amPmStr = "pm";
                    } else {
                        hr = hour;
                    }
                    String format = ((hour < 10) ? "0" + hr : "" + hr) + ":" + ((minute < 10) ? "0" + minute : "" + minute) + " " + amPmStr;
                    updateTimeList();
                }
                // Dismissed in both API branches once the list is updated.
                timePickerDialog.dismiss();
            }
        });
        ViewStyler.applyBoldFonts(this, timeSetButton);
        timePickerDialog.setView(timePickerView);
        timePickerDialog.show();
        // The picker is switched to 12-hour mode after show, so it displays an am/pm selector even
        // though the stored value is in 24-hour form.
        TimePicker timePicker1;
        timePicker1 = (TimePicker) timePickerView.findViewById(R.id.time_picker);
        timePicker1.setIs24HourView(false);
    }

    /**
     * Rebuilds the visible time table from addedTimes. Every row is hidden first, then rows 0 to
     * size−1 are shown in 12-hour form. 70,200,000 ms gives hour 19 and minute 30, shown as "07:30
     * pm". Hour 12 stays 12 pm and hour 0 shows as "00" am. addedTimes may hold at most fifteen
     * entries, the number of rows.
     */
    private void updateTimeList(){
        // Hide all TableRows first
        String info = "Reminder would ring on chosen weekdays at following times :";
        // Hiding every row first means a deleted time leaves no stale row behind.
        for (int i = 0; i < reminderRows.size(); i++) {
            reminderRows.get(i).setVisibility(View.GONE);
        }
        // Show one TableRow for each stored time
        if(addedTimes.size()>0){
            // With at least one time, the header and table are shown.
            listHeaderText.setVisibility(View.VISIBLE);
            reminderTable.setVisibility(View.VISIBLE);
            for (int j = 0; j < addedTimes.size(); j++) {
                // 70,200,000 / 1000 = 70,200 s, and 70,200 / 3600 = 19 (integer division), so the
                // hour is 19.
                int hour = (int) (addedTimes.get(j) / 1000 / 3600); // 1 hour = 3600 seconds
                int minute = (int) ((addedTimes.get(j) / 1000 / 60) % 60); // 1 minute = 60 seconds
                // converting to 12-hour display text
                int hr;
                String amPmStr = "am";
                // Hours 12 to 23 are pm. 12 stays 12 and the others lose 12, so 19 becomes 7.
                if (hour > 11) {
                    hr = (hour == 12) ? hour : hour - 12;
                    amPmStr = "pm";
                } else {
                    hr = hour;
                }
                // The hour and minute are padded to two digits, so 9:05 am is shown as "09:05 am".
                String format = ((hr < 10) ? "0" + hr : "" + hr) + ":" + ((minute < 10) ? "0" + minute : "" + minute) + " " + amPmStr;
                reminderRows.get(j).setVisibility(View.VISIBLE);
                textViews.get(j).setText(format);
            }
        } else {
            // With no times the header text becomes empty, though the visibilities set earlier are
            // left as they were.
            info = "";
        }
        // The header text is written last so it reflects whether the list ended up empty.
        listHeaderText.setText(info);
    }

    /**
     * Removes the time at indexToRemove and rebuilds the table. indexToRemove must be below
     * addedTimes.size(), or next() throws NoSuchElementException. The table rows follow the list
     * order, so the row tapped and the index removed match.
     */
    private void removeTime(int indexToRemove) {
        ListIterator<Long> iterator = addedTimes.listIterator();
        // Move iterator to the specified index
        for (int i = 0; i <= indexToRemove; i++) {
            // The loop calls next() indexToRemove+1 times, so the last element returned is the one
            // at indexToRemove. iterator.remove then deletes exactly that element.
            iterator.next();
        }
        // Remove the time at the specified index
        iterator.remove();
        // Update the displayed time list
        updateTimeList();
    }

    /**
     * Mirrors the volume switch: set from the stored maxAlarmVolumeSwitch value and then by the
     * switch listener. saveAlarms passes it right after alarmVolume.
     */
    private boolean autoEnabledAT;
    /**
     * Title text, read from the extras when editing and from the title field at save.
     */
    private String inputValue;
    /**
     * Auto-snooze delay step 0 to 10, shown from 5 sec to 60 min. saveAlarms stores the step, not
     * seconds.
     */
    private int autoSnoozeLevel;
    /**
     * Auto-dismiss delay step 0 to 10, using the same 5 sec to 60 min table as auto snooze.
     */
    private int autoDismissLevel;
    private int reqCode;
    private LinearLayout remindersLayout;

    /**
     * Saves the reminder as a new record. It builds the times string and computes the next ring
     * time, then encodes the days, notes and ring-duration settings. It writes the AlarmRecord in
     * a Realm transaction, refreshes the widget and hands the same values to
     * AlarmScheduler.scheduleAlarm. When editing, it deletes the old record and cancels both of
     * its request codes, then returns to MainActivity. The caller ensures at least two times
     * exist.
     */
    private void saveAlarms() {

        // The title is read at save time, so edits typed after opening are included.
        inputValue = inputEditText.getText().toString();
        Realm realm = Realm.getDefaultInstance();

        // Comma-separated list of the reminder times, saved in the database
        for (int i = 0; i < addedTimes.size(); i++) {
            // Times go in list order, which is ascending for times added in the picker. For
            // 25,200,000 and 70,200,000 the text becomes "25200000,70200000," before the final
            // comma is cut.
            emptyText = emptyText + String.valueOf(addedTimes.get(i)) + ",";
        }
        // Drops the trailing comma. This relies on at least one time having been appended.
        emptyText = emptyText.substring(0, emptyText.length() - 1);

        // Next time the alarm is due to ring, derived from the list of times
        long nextRingDateTime = getNextRingTime(emptyText);

        // The current wall-clock time becomes the new record's addedTime key, which later edits
        // look up through the "addedTime" extra.
        long addedTime = System.currentTimeMillis();

        // Builds the day codes in selectedDays order. Because addWeekDay sorts, Mon, Wed and Fri
        // give "2,4,6".
        String daysOfWeek = "";
        for (int i = 0; i < selectedDays.size(); i++) {
            daysOfWeek += String.valueOf(selectedDays.get(i)) + ",";
        }
        // The length guard keeps the substring call valid when no day is selected, leaving the
        // text empty.
        daysOfWeek = daysOfWeek.substring(0, daysOfWeek.length() > 0 ? daysOfWeek.length() - 1 : daysOfWeek.length());
        // All seven days selected is stored as an empty day list
        if (selectedDays.size() == 7)
            daysOfWeek = "";

        // Setting strings to be saved in the database
        String altRepeatSetting = buildSpeakNotesSetting();
        // Encodes quietHoursStartType and ringtoneDuration as "mode,value", the form
        // initializeViews parses back.
        String ringtoneSetting = buildRingtoneSetting();

        // The record is built positionally from the title, the new addedTime key, the next ring
        // time, the sound choice, every setting field, and the day, ring-duration, notes and times
        // strings built above. The order must match the AlarmRecord constructor.
        AlarmRecord alarmObject = new AlarmRecord(inputValue, addedTime, nextRingDateTime, 0, 0, -1, repeatType, ringtoneUri, 0, "MULTIPLE DAILY ALARMS", alarmVolume, autoEnabledAT, alarmSnooze, silentModeFlag, vibrate, alarmVolumeCrescendo, crescendoEnabled, unattendedAlarmsType, autoSnoozeLevel, autoDismissLevel, 0, false, 0,
                false, "MultipleDailyReminders", "", "", "", 0, 0, 0, 0, 0, 0,0, 0, 0, false, 0, 0, 0,
                0, 0, 0, "", daysOfWeek, "", ringtoneSetting, altRepeatSetting, emptyText, 0, 0, 0, 0, 0, 0,
                false, false, false, false, false, false, 0, 0, 0);

        // Realm writes must happen inside a transaction, so copyToRealm sits between begin and
        // commit.
        realm.beginTransaction();
        realm.copyToRealm(alarmObject);
        realm.commitTransaction();
        // This instance is closed before the edit branch below opens its own instance.
        realm.close();

        // Refreshes the home-screen widget through MainActivity after the record is written.
        MainActivity.refreshWidget(MultipleDailyRemindersActivity.this, 0);

        // Scheduling uses the new addedTime and nextRingDateTime, the same values just stored, so
        // the scheduled alarm and the record agree.
        AlarmScheduler.scheduleAlarm(MultipleDailyRemindersActivity.this, addedTime, nextRingDateTime, 0, inputValue, repeatType, ringtoneUri, 0, "MULTIPLE DAILY ALARMS", alarmVolume, autoEnabledAT, alarmSnooze, silentModeFlag, vibrate, alarmVolumeCrescendo, crescendoEnabled, unattendedAlarmsType, autoSnoozeLevel, autoDismissLevel, "MultipleDailyReminders", null, null, null, 0, 0, 0, 0, false);
        // When editing an existing alarm, remove the old record and cancel its scheduled intents
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("addedTime")) {

            // Only an intent carrying an "addedTime" extra counts as an edit here, and the old
            // record is found by that key.
            Realm realm1 = Realm.getDefaultInstance();
            long addedTimeOpenBa = getIntent().getExtras().getLong("addedTime");
            AlarmRecord oldBaAlarm = (realm1.where(AlarmRecord.class).equalTo("addedTime", addedTimeOpenBa).findFirst());
            if (oldBaAlarm != null) {
                // Both request codes are read before deleteFromRealm, because a deleted managed
                // object can no longer be read.
                int oldIntentCodeRepeat1 = oldBaAlarm.getRequestCode();
                int oldIntentCodeRepeat2 = oldBaAlarm.getSecondaryRequestCode();
                realm1.beginTransaction();
                oldBaAlarm.deleteFromRealm();
                realm1.commitTransaction();
                // Cancels the alarms scheduled under the old record's two request codes, so only
                // the newly scheduled alarm remains.
                AlarmScheduler.cancelAlarm(MultipleDailyRemindersActivity.this, oldIntentCodeRepeat1);
                AlarmScheduler.cancelAlarm(MultipleDailyRemindersActivity.this, oldIntentCodeRepeat2);
            }
            realm1.close();
        }
        // Leaves the screen only after the write, the scheduling and any removal of the old record
        // are done.
        returnToMain();
     }

    /**
     * Starts MainActivity in a fresh task and closes this screen. Before that it bumps
     * MainActivity's reminder counter and adds the auto-start prompt extra when MainActivity says
     * the prompt should be shown.
     */
    private void returnToMain() {

        // NEW_TASK together with CLEAR_TASK clears the existing task, so MainActivity becomes its
        // only activity.
        Intent mainIntent = new Intent(MultipleDailyRemindersActivity.this, MainActivity.class);
        // Set the flags needed for the intent
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Counted on every save, since saveAlarms is the only caller shown.
        MainActivity.incrementPreviousReminderCount(this);

        // The extra asks MainActivity to show its auto-start prompt when it opens.
        if (MainActivity.shouldShowAutoStartPrompt(this)) {
            mainIntent.putExtra("AUTO_START_DIAG_PROMPT", true);
        }
        finish();
        startActivity(mainIntent);
    }
    /**
     * Spoken-notes switch. Turning it on requires feature 11.
     */
    private Switch mainSwitch;
    /**
     * Ring-duration setting as "mode,value", for example "1,4". It comes from the settings row's
     * ringtone play mode or from the spare_field_10 extra.
     */
    private String quietHours;
    /**
     * Hidden when spoken notes are on.
     */
    private LinearLayout dontDisturbContainer;
    private TextView hourLabel;
    private TextView minuteLabel;
    /**
     * Volume row, shown only while the volume switch is on.
     */
    private LinearLayout autoEnabledContainer;
    private SeekBar autoEnabledSeekBar;
    private TextView autoEnabledTitle;
    private Switch autoEnabledSwitch;
    /**
     * Volume number shown to the user, one more than alarmVolume.
     */
    private int autoSeekBarValue;
    private boolean autoEnabledFlag;
    private LinearLayout silentModeLayout;
    private SeekBar silentSeekBar;
    private TextView silentTitle;
    private Switch snoozeSwitch;
    /**
     * Day codes from the spare_field_8 extra, for example "2,4,6".
     */
    private String dayText;
    private TextView unattendedAlarmsTitle;
    /**
     * Snooze step 0 to 8, from 5 min up to 4 hrs.
     */
    private int alarmSnooze;
    /**
     * Mirrors the snooze switch. Turning it off also disables the auto-snooze option.
     */
    private boolean silentModeFlag;
    private int alarmSnoozeElement;
    private boolean silentModeFlagElement;
    /**
     * Vibrate switch state, passed to AlarmRecord and scheduleAlarm.
     */
    private boolean vibrate;
    private boolean vibrateFlag;
    private Button crescendoButton;
    private LinearLayout crescendoLayout;
    private TextView volumeCrescendoSeekbar;
    /**
     * Crescendo step 0 to 9, from 15 sec up to 60 min.
     */
    private int alarmVolumeCrescendo;
    private int alarmVolumeCrescendoElement;
    private boolean alarmVolumeCrescendoFlagElement;
    private int autoSnoozeLevelElement;
    private int autoDismissLevelElement;
    private LinearLayout autoSnoozeLayout;
    private int unattendedAlarmsTypeElement;
    /**
     * Unattended-alarm mode: 0 default, 1 auto snooze, 2 auto dismiss. Turning snooze off changes
     * 1 back to 0.
     */
    private int unattendedAlarmsType;
    /**
     * Spoken-notes setting as "enabled,mode,value", from the settings row or the spare_field_11
     * extra.
     */
    private String reminderNotesText;
    private Button reminderOrderMultipleTimes;
    private TextView noteLoopLabel;
    private TextView loopDurationValue;
    private TextView inBetweenValueText;
    private TextView headerText;
    private TextView amPmTitle;

    /**
     * Fills the screen from an existing reminder passed in the intent extras, or for a new
     * reminder from the stored settings row, then sets up every settings control. The day buttons,
     * inputEditText, listHeaderText and reminderTable must already be bound before this runs,
     * because the extras branch uses them without looking them up.
     */
    private void initializeViews() {
        // The stored settings row supplies the defaults for a new reminder
        Realm settingsRealm = Realm.getDefaultInstance();
        // The settings row is found by its fixed sentinel input value. It is read after the branch
        // below whichever path runs, so it must exist.
        AlarmRecord settings = settingsRealm
                .where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();

        // Any extras at all count as editing an existing reminder.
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
        if (intent.getExtras() != null) {
            // Editing an existing reminder: take its values from the extras
            inputValue = intent.getExtras().getString("input");
            // When extras are present they must carry spare_field_12 (times) and spare_field_8
            // (days), because both are used without a null check.
            String addedTimesText = intent.getExtras().getString("spare_field_12");
            reminderNotesExtra = intent.getExtras().getString("spare_field_11");
            quietHoursExtra = intent.getExtras().getString("spare_field_10");
            // Each day is tested by whether its digit appears in the text. For "2,4,6" Monday,
            // Wednesday and Friday are selected and the rest unselected. Empty text keeps the
            // whole-week default from onCreate.
            dayText = intent.getExtras().getString("spare_field_8");
            if (dayText.length() > 0) {
                // The onCreate default of all seven days is dropped before the stored days are
                // added back one by one.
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

            // Sound source and URI are taken from the record being edited, so the pickers
            // preselect its tone.
            repeatType = intent.getExtras().getInt("selectedRingtoneType");
            ringtoneUri = intent.getExtras().getString("selectedRingtoneUri");
            // The extra is the stored seek bar position, shown one higher as the settings row is.
            volume = intent.getExtras().getInt("maxAlarmVolume");
            volumeOn = intent.getExtras().getBoolean("maxAlarmVolumeSwitch");
            snooze = intent.getExtras().getInt("alarmSnooze");
            snoozeOn = intent.getExtras().getBoolean("alarmSnoozeSwitch");
            vibrateOn = intent.getExtras().getBoolean("alarmVibrateSwitch");
            crescendo = intent.getExtras().getInt("alarmVolumeCrescendo");
            crescendoOn = intent.getExtras().getBoolean("alarmVolumeCrescendoSwitch");
            unattendedType = intent.getExtras().getInt("unattendedAlarmsType");
            snoozeLevel = intent.getExtras().getInt("unattendedAlarms_autoSnoozeLevel");
            dismissLevel = intent.getExtras().getInt("unattendedAlarms_autoDismissLevel");
            // The locals are copied into the fields the listeners update and saveAlarms reads. The
            // locals are still used below to set up the controls.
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
            // The title, header and table are filled directly because the views were bound in
            // onCreate.
            inputEditText.setText(inputValue);
            listHeaderText.setVisibility(View.VISIBLE);
            reminderTable.setVisibility(View.VISIBLE);
            // Every comma-separated entry must parse as a long. For example "100,250" adds 100 and
            // then 250. addedTimes is filled before updateTimeList reads it.
            ArrayList<String> times = new ArrayList<>(Arrays.asList(addedTimesText.split(",")));
            for (int i = 0; i < times.size(); i++) {
                addedTimes.add(Long.valueOf(times.get(i)));
            }
            // The table is rebuilt only after addedTimes is filled from the extra.
            updateTimeList();
        } else {
            // A new reminder takes every setting from the stored settings row and starts with no
            // times, so the table stays as the layout defines it.
            repeatType = settings.getSelectedRingtoneType();
            ringtoneUri = settings.getSelectedRingtoneUri();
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

        settings.getRepeatWeekDays();
        settings.getInput();
        // The settings row's notes are the default. A non-empty spare_field_11 extra replaces
        // them, and a new reminder keeps the default because its extra stays empty.
        reminderNotesText = settings.getReminderNotes();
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
            // For example "1,2,3" gives notes on, mode 2 (in between), inBetweenMT 3 and amPmTime
            // 999. "1,1,4" gives mode 1 with amPmTime 4. "0,0,999" gives notes off in once mode.
            reminderValues = new ArrayList<>(Arrays.asList(reminderNotesText.split(",")));
            // Only a first field of exactly "0" turns notes off. flagSet is what
            // buildSpeakNotesSetting reads.
            if ("0".equals(reminderValues.get(0))) {
                flagSet = false;
                reminderNotesOn = false;
            } else {
                flagSet = true;
                reminderNotesOn = true;
            }
            inBetweenMode = Integer.parseInt(reminderValues.get(1));
            if (reminderValues.size() > 1) {
                // The third field is read only for modes 1 and 2. The other slot stays 999 so the
                // option handlers treat it as not chosen.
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

        quietHours = settings.getRingtonePlayMode();
        // Same override rule as the notes: a non-empty spare_field_10 extra replaces the settings
        // row value.
        if (!"".equals(quietHoursExtra)) {
            quietHours = quietHoursExtra;
        }
        ArrayList<String> quietValues = new ArrayList<>();
        int quietHoursMode;
        int quietMt;
        if (!"".equals(quietHours)) {
            quietValues = new ArrayList<>(Arrays.asList(quietHours.split(",")));
            // For "1,4" the mode is 1 and quietMt is 4. For "2,999" or "0,999" quietMt stays 999,
            // because the value is read only in custom mode 1.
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
        if (settings.getOriginalDayOfMonth() != 999) {
            settings.getOriginalDayOfMonth();
        }
        if (settings.getConsecutiveAlarmFlag() != 999) {
            settings.getConsecutiveAlarmFlag();
        }
        // The settings row is not used after this point.
        settingsRealm.close();
        // This is the (int, String) overload, which sets up the sound-source buttons. The (int,
        // int) overload for the ring-duration options runs at the end of this method.
        initRingtoneViews(repeatType, ringtoneUri);
        autoEnabledContainer = (LinearLayout) findViewById(R.id.linearLayout_volume);
        autoEnabledSeekBar = (SeekBar) findViewById(R.id.seekBar_volume);
        autoEnabledTitle = (TextView) findViewById(R.id.textView_volumeSeekbar);
        autoEnabledSwitch = (Switch) findViewById(R.id.switch_volume);
        // The seek bar runs from 0 to maxVol - 1 and the listener adds minVolume, so the user
        // picks from 1 to maxVol. With a stream maximum of 7, progress 0 to 6 gives 1 to 7.
        // The progress is stored, as on the settings row; the ringing screen plays it + 1.
        int maxVol = ((AudioManager) getSystemService(AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_ALARM);
        autoEnabledSeekBar.setMax(maxVol - 1);
        int volumeProgress = volume + 1;
        // The stored value is the progress itself, so it goes to setProgress unchanged, while the
        // label gets the value plus one.
        autoEnabledSeekBar.setProgress(volume);
        autoSeekBarValue = volumeProgress;
        autoEnabledTitle.setText("" + volumeProgress);
        autoEnabledSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int minVolume = 1;
            int maxVolume = maxVol;
            int multiplier = 1;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // minVolume is 1 and multiplier 1, so progress 0 to maxVol−1 is shown as 1 to
                // maxVol.
                int value = minVolume + progress * multiplier;
                alarmVolume = progress;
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

        // Restores the switch and shows the volume row only when the switch is on.
        autoEnabledSwitch.setChecked(volumeOn);
        if (volumeOn) {
            autoEnabledContainer.setVisibility(View.VISIBLE);
        } else {
            autoEnabledContainer.setVisibility(View.GONE);
        }

        // autoEnabledFlag stays equal to the switch state, here and in the listener below.
        autoEnabledFlag = volumeOn;
        if (volumeOn) {
            autoEnabledContainer.setVisibility(View.VISIBLE);
        } else {
            autoEnabledContainer.setVisibility(View.GONE);
        }

        // Turning the switch on or off sets both flags and shows or hides the volume row.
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
        // Nine snooze steps: 0 is 5 min, 5 is 60 min, 6 is 2 hrs and 8 is 4 hrs.
        silentSeekBar.setMax(8);
        // The progress is set before the listener is attached, so the label for the starting step
        // is written by the switch below rather than by the listener.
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

        // Each move stores the step in both snooze fields and relabels it with the same table used
        // at start.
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

        // The snooze row is visible only while snooze is on.
        snoozeSwitch.setChecked(snoozeOn);
        if (snoozeOn) {
            silentModeLayout.setVisibility(View.VISIBLE);
        } else {
            silentModeLayout.setVisibility(View.GONE);
        }

        silentModeFlagElement = snoozeOn;
        // Snooze on re-enables the auto-snooze option and its click listener. Snooze off hides the
        // snooze and auto-snooze rows, dims the auto-snooze button to 40 percent and removes its
        // listener. If auto snooze was the chosen mode, the choice drops back to default.
        snoozeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
                        Button prevButton = selectedModeButton;
                        setUnattendedOption(R.id.button_default);
                        // The auto-snooze button, chosen before the fallback, gets the not-chosen
                        // look.
                        highlightButton(prevButton);
                        autoSnoozeLayout.setVisibility(View.GONE);
                        autoDismissLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        // The vibrate switch has no extra row; it only keeps vibrate and vibrateFlag equal to its
        // state.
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

        // The help button opens a dialog explaining crescendo and changes no state.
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
        // Ten crescendo steps: 0 is 15 sec, 2 is 1 min, 5 is 10 min and 9 is 60 min.
        crescendoSeekBar.setMax(9);
        // Set before the listener is attached, so the label below is written from the starting
        // step.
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

        // Each move stores the step in both crescendo fields and relabels it with the same table.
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

        // The crescendo row is visible only while the crescendo switch is on.
        crescendoSwitch.setChecked(crescendoOn);
        if (crescendoOn) {
            crescendoLayout.setVisibility(View.VISIBLE);
        } else {
            crescendoLayout.setVisibility(View.GONE);
        }

        alarmVolumeCrescendoFlagElement = crescendoOn;
        // Keeps crescendoEnabled, the element copy and the row's visibility in step with the
        // switch.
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

        unattendedAlarmsTypeElement = unattendedType;
        unattendedAlarmsType = unattendedType;
        // The three labels are bound before setUnattendedOption, which recolours them.
        defaultButtonLabel = (TextView) findViewById(R.id.textView_buttonDefault);
        snoozeLabel = (TextView) findViewById(R.id.textView_buttonAutoSnooze);
        autoDismissLabel = (TextView) findViewById(R.id.textView_buttonAutoDismiss);
        unattendedAlarmsTitle = (TextView) findViewById(R.id.textView_unattendedAlarms);
        defaultButton = (Button) findViewById(R.id.button_default);
        autoSnoozeButton = (Button) findViewById(R.id.button_autoSnooze);
        autoDismissButton = (Button) findViewById(R.id.button_autoDismiss);
        autoSnoozeSeekBar = (SeekBar) findViewById(R.id.seekBar_unattendedAlarms_autoSnooze);
        autoDismissSeekBar = (SeekBar) findViewById(R.id.seekBar_unattendedAlarms_autoDismiss);
        autoSnoozeLayout = (LinearLayout) findViewById(R.id.linearLayout_unattendedAlarms_seekbar_autoSnooze);
        // Both delay rows start hidden, and the switch below reveals only the one for the stored
        // mode.
        autoSnoozeLayout.setVisibility(View.GONE);
        autoDismissLayout = (LinearLayout) findViewById(R.id.linearLayout_unattendedAlarms_seekbar_autoDismiss);
        autoDismissLayout.setVisibility(View.GONE);
        // Marks the stored mode's button as chosen. A value other than 0, 1 or 2 leaves every
        // button unmarked.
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

        // All three listeners are attached first. The snooze check below then removes the
        // auto-snooze listener when needed, so the order matters.
        autoSnoozeButton.setOnClickListener(snoozeDismissListener);
        defaultButton.setOnClickListener(snoozeDismissListener);
        autoDismissButton.setOnClickListener(snoozeDismissListener);

        // With snooze off, auto snooze is shown dimmed and cannot be chosen, matching what the
        // snooze switch does when turned off.
        if (!snoozeOn) {
            autoSnoozeLayout.setVisibility(View.GONE);
            autoSnoozeButton.setAlpha(0.4f);
            snoozeLabel.setAlpha(0.4f);
            autoSnoozeButton.setOnClickListener(null);
        }

        // The help button only opens the unattended-alarms explanation.
        unattendedHelpButton = (Button) findViewById(R.id.button_helpUnattendedAlarms);
        unattendedHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnattendedAlarmsDialog();
            }
        });

        autoSnoozeSeekBar = (SeekBar) findViewById(R.id.seekBar_unattendedAlarms_autoSnooze);
        autoSnoozeValueText = (TextView) findViewById(R.id.textView_unattendedAlarmsSeekbar_autoSnooze);
        // Eleven steps, shared with auto dismiss: 0 is 5 sec, 2 is 30 sec, 3 is 1 min and 10 is 60
        // min.
        autoSnoozeSeekBar.setMax(10);
        // Set before the listener is attached, so the switch below writes the starting label.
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

        // Each move stores the step in autoSnoozeLevel, which saveAlarms writes, and relabels it.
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
        // Same eleven-step table as auto snooze.
        autoDismissSeekBar.setMax(10);
        // Set before its listener exists, for the same reason as the auto-snooze bar.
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

        // Each move stores the step in autoDismissLevel for saveAlarms and relabels it.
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

        // The notes are parsed a second time to fill currentIndex, loopInterval and inBetweenInterval. In
        // this pass amPmTime and inBetweenMT keep their first-pass values unless the mode sets one
        // of them.
        if (!"".equals(reminderNotesText)) {
            // The same text as the first pass gives the same mode and on/off state here.
            reminderValues = new ArrayList<>(Arrays.asList(reminderNotesText.split(",")));
            if ("0".equals(reminderValues.get(0))) {
                flagSet = false;
                reminderNotesOn = false;
            } else {
                flagSet = true;
                reminderNotesOn = true;
            }
            // For "1,2,3" this pass leaves currentIndex 2, loopInterval 999 and inBetweenInterval
            // 3.
            inBetweenMode = Integer.parseInt(reminderValues.get(1));
            if (reminderValues.size() > 1) {
                if (inBetweenMode == 1) {
                    amPmTime = Integer.parseInt(reminderValues.get(2));
                } else if (inBetweenMode == 2) {
                    inBetweenMT = Integer.parseInt(reminderValues.get(2));
                }
            }
            // These three fields are what selectReminderNotesOption and buildSpeakNotesSetting
            // read. They must be set before initReminderNotesViews runs.
            currentIndex = inBetweenMode;
            loopInterval = amPmTime;
            inBetweenInterval = inBetweenMT;
        } else {
            // With no stored notes, inBetweenMode was set to 0 in the first pass, so currentIndex
            // becomes once mode and both intervals become 999.
            currentIndex = inBetweenMode;
            // Only loopInterval and inBetweenInterval change here; amPmTime and inBetweenMT are given
            // back their own values.
            amPmTime = loopInterval = amPmTime;
            inBetweenMT = inBetweenInterval = inBetweenMT;
        }
        // Bound here because initReminderNotesViews hides this container when notes are on.
        dontDisturbContainer = (LinearLayout) findViewById(R.id.linearLayout_dont_disturb_others_container);
        // The argument order is on/off, mode, loop step, in-between step. The two steps are 999
        // where the mode carries no value.
        initReminderNotesViews(reminderNotesOn, inBetweenMode, amPmTime, inBetweenMT);
        // The quiet hours are parsed again in the same way to fill quietHoursStartType and
        // ringtoneDuration, set on both branches so they always match what initRingtoneViews receives.
        if (!"".equals(quietHours)) {
            // For "1,4" this sets quietHoursStartType 1 and ringtoneDuration 4, which
            // buildRingtoneSetting turns back into "1,4".
            quietValues = new ArrayList<>(Arrays.asList(quietHours.split(",")));
            quietHoursMode = Integer.parseInt(quietValues.get(0));
            if (quietValues.size() > 1 && quietHoursMode == 1) {
                quietMt = Integer.parseInt(quietValues.get(1));
            }
            // Both branches assign the same pair, so the fields always match the arguments passed
            // to initRingtoneViews below.
            quietHoursStartType = quietHoursMode;
            ringtoneDuration = quietMt;
        } else {
            quietHoursStartType = quietHoursMode;
            ringtoneDuration = quietMt;
        }
        // The (int, int) overload marks the ring-duration option and sets up the duration bar.
        initRingtoneViews(quietHoursMode, quietMt);
    }

    // Member Variables - utility
    private int alarmIndex;

    // Member Variables - Unattended alarms options
    private TextView defaultButtonLabel, autoDismissLabel;

    /**
     * Shows the name of the chosen tone or music file. initRingtoneViews binds it before anything
     * writes to it.
     */
    private TextView musicNameView;
    /**
     * Title above the sound-source buttons.
     */
    private TextView ringtoneSelectorLabel;

    private TextView titleText;

    private String textValue;
    private Button actionButton;

    /**
     * Gives the button for optionId the chosen look: white text and the checked background. It
     * records that button in selectedModeButton, resets all three labels and colours only the
     * matching label. Other buttons keep their look, so callers restyle the previous one with
     * highlightButton. An unknown id changes nothing.
     */
    private void setUnattendedOption(int optionId) {

        // The labels under default, auto snooze and auto dismiss, reset together before one is
        // marked.
        ArrayList<TextView> list = new ArrayList<>();
        list.add(defaultButtonLabel);
        list.add(snoozeLabel);
        list.add(autoDismissLabel);

        switch (optionId) {
            case R.id.button_default:

                defaultButton.setTextColor(Color.WHITE);
                Drawable backgroundDrawable= ContextCompat.getDrawable(MultipleDailyRemindersActivity.this,R.drawable.drawable_unattended_alarms_checked);
                AlarmScheduler.setBackground(defaultButton, backgroundDrawable);

                // selectedModeButton is what snoozeDismissListener compares against to ignore
                // repeat taps.
                selectedModeButton = defaultButton;
                setTextColorForAll(list, this);
                defaultButtonLabel.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));

                break;

            case R.id.button_autoSnooze:

                autoSnoozeButton.setTextColor(Color.WHITE);
                Drawable bg1 = ContextCompat.getDrawable(MultipleDailyRemindersActivity.this,R.drawable.drawable_unattended_alarms_checked);
                AlarmScheduler.setBackground(autoSnoozeButton, bg1);

                selectedModeButton = autoSnoozeButton;
                setTextColorForAll(list, this);
                snoozeLabel.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));

                break;

            case R.id.button_autoDismiss:

                autoDismissButton.setTextColor(Color.WHITE);
                Drawable bg = ContextCompat.getDrawable(MultipleDailyRemindersActivity.this,R.drawable.drawable_unattended_alarms_checked);
                AlarmScheduler.setBackground(autoDismissButton, bg);

                selectedModeButton = autoDismissButton;
                setTextColorForAll(list, this);
                autoDismissLabel.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));

                break;

        }
    }

    /**
     * Gives b the resting look of an option that is not chosen: the clicked-off background tinted
     * with colorDialogButtonsText. The chosen-look methods replace this look on the chosen button,
     * and the listeners call this method on the button that was chosen before.
     */
    private void highlightButton(Button b) {

        // The text colour is set before the background; both are replaced when the button is
        // chosen later.
        b.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));
        Drawable backgroundOperationButtonsDrawableClicked = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.repeating_button_background_clicked_off));
        DrawableCompat.setTint(backgroundOperationButtonsDrawableClicked, ContextCompat.getColor(this, R.color.colorDialogButtonsText));
        AlarmScheduler.setBackground(b, backgroundOperationButtonsDrawableClicked);
    }

    /**
     * Shows a modal explanation of volume crescendo with a single CLOSE button. CLOSE only
     * dismisses, the default for AlertDialog buttons.
     */
    private void showVolumeCrescendoDialog() {
        // The styled theme supplies the base look, and the lines after show adjust title, message
        // and button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaterialThemeAlertDialog);
        builder.setTitle("Volume crescendo")
                .setMessage("Volume will build up gradually over time.\n\neg:- Selecting a value of 10 minutes will cause volume to build up gradually from lowest to max volume over a period of 10 minutes ")
                .setCancelable(false)
                .setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        // The title, message and buttons only exist once the dialog is shown, so styling happens
        // after show.
        AlertDialog alert11 = builder.show();

        //Change color of title
        TextView alertTitle = (TextView) alert11.findViewById(R.id.alertTitle);
        alertTitle.setTextColor(ContextCompat.getColor(this, R.color.color_alert_dialog_text));
        alertTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        ViewStyler.applyBoldFonts(this, alertTitle);

        // The title bar gets its own background drawable, separate from the dialog window.
        LinearLayout titleTemplate = (LinearLayout) alert11.findViewById(R.id.title_template);
        Drawable titleBackgroundDrawable = ContextCompat.getDrawable(MultipleDailyRemindersActivity.this, R.drawable.alert_dialog_device_instructions_title_background);
        AlarmScheduler.setBackground(titleTemplate, titleBackgroundDrawable);

        //Change color of text msg
        TextView textView = (TextView) alert11.findViewById(android.R.id.message);
        textView.setTextColor(ContextCompat.getColor(this, R.color.color_alert_dialog_text));
        ViewStyler.applyBoldFonts(this, textView);

        //Change color of "CLOSE" button
        alert11.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_background);
        // The CLOSE button is recoloured and set in bold after the window background is replaced.
        alert11.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.color_alert_dialog_close_button_color));
        ViewStyler.applyBoldFonts(MultipleDailyRemindersActivity.this, alert11.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /**
     * Shows a modal explanation of the three unattended-alarm options, styled the same way as the
     * crescendo help.
     */
    private void showUnattendedAlarmsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaterialThemeAlertDialog);
        builder.setTitle("Unattended alarms")
                .setMessage("\"Default\":    Alarm will keep on ringing indefinitely until unattended i.e. until you don't press either snooze or dismiss button.\n\n\"Auto snooze\":    " +
                        "\neg: You choose a value of 30 seconds. \nIf alarm is unattended for more than 30 seconds, alarm will auto snooze(snoozes for a duration as specified for \"Snooze\" option)  \n\n\"Auto dismiss\":    " +
                        "\neg: You choose a value of 30 seconds. \nIf alarm is unattended for more than 30 seconds, alarm will auto dismiss.\nIn case of a repeating alarm eg. \"Daily\" alarm, today's alarm will " +
                        "be auto dismissed, but future alarms will ring as usual")
                .setCancelable(false)
                .setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        // Styling after show for the same reason: the views exist only once the dialog is on
        // screen.
        AlertDialog alert11 = builder.show();

        //Change color of title
        TextView alertTitle = (TextView) alert11.findViewById(R.id.alertTitle);
        alertTitle.setTextColor(ContextCompat.getColor(this, R.color.color_alert_dialog_text));
        alertTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        ViewStyler.applyBoldFonts(this, alertTitle);

        LinearLayout titleTemplate = (LinearLayout) alert11.findViewById(R.id.title_template);
        Drawable titleBackgroundDrawable = ContextCompat.getDrawable(MultipleDailyRemindersActivity.this, R.drawable.alert_dialog_device_instructions_title_background);
        AlarmScheduler.setBackground(titleTemplate, titleBackgroundDrawable);

        //Change color of text msg
        TextView textView = (TextView) alert11.findViewById(android.R.id.message);
        textView.setTextColor(ContextCompat.getColor(this, R.color.color_alert_dialog_text));
        ViewStyler.applyBoldFonts(this, textView);

        //Change color of "CLOSE" button
        alert11.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_background);
        alert11.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.color_alert_dialog_close_button_color));
        ViewStyler.applyBoldFonts(MultipleDailyRemindersActivity.this, alert11.getButton(AlertDialog.BUTTON_POSITIVE));

    }

    /**
     * Shows the name of the stored sound and marks its source button. For types 1 and 2 it finds
     * the row whose URI equals selectedSound and shows that tone's title, falling back to row 0,
     * the first title. For type 3 it looks up the file's display name in MediaStore. Any other
     * type changes nothing, leaving what initRingtoneViews set.
     */
    private void selectRingtoneSource(int soundType, String selectedSound) {

        // The three source labels, reset together before the chosen one is coloured.
        ArrayList<TextView> list = new ArrayList<>();
        list.add(ringtoneLabel);
        list.add(alarmsLabel);
        list.add(musicFilesLabel);
        // Row to show. It stays 0 when no row matches, so the first tone's title or first file's
        // name appears.
        int item = 0;
        String itemName = "";

        /** Switch between 3 kinds of ringtones - Ringtone, Alarm and Music file */
        switch (soundType) {
            // Ringtones and alarm tones share this path, and soundType picks the list and the
            // buttons below.
            case 1:
            case 2:
                /** Show the given value first; it is replaced by the looked-up title below */
                musicNameView.setText(selectedSound);

                /** Look up the title of the selected sound */
                Uri ringtoneSelected = Uri.parse(selectedSound);
                // A separate manager from the field, used only to read titles.
                RingtoneManager manager = new RingtoneManager(this);
                manager.setType(soundType == 1 ? RingtoneManager.TYPE_RINGTONE : RingtoneManager.TYPE_ALARM);
                Cursor cursor = manager.getCursor();
                int counter = 0;
                // counter tracks the cursor position, so item ends as the position of the last
                // matching row.
                while (cursor.moveToNext()) {
                    Uri thisUri = manager.getRingtoneUri(cursor.getPosition());
                    if (ringtoneSelected.equals(thisUri)) {
                        item = counter;
                    }
                    counter++;
                }
                // Column 1 is RingtoneManager's title column. This needs at least one tone in the
                // list.
                cursor.moveToPosition(item);
                itemName = cursor.getString(1);
                musicNameView.setText(itemName);

                /** Change layout */
                Drawable backgroundDrawable = ContextCompat.getDrawable(MultipleDailyRemindersActivity.this, R.drawable.reapeating_button_background_clicked_on);

                // The chosen source's button gets the clicked-on background, and the other tone
                // button and the music button get the unchecked one.
                AlarmScheduler.setBackground(soundType == 1 ? ringtonesButton : alarmsButton, backgroundDrawable);
                setTextColorForAll(list, this);
                SettingsActivity.applySelectedTextColor(soundType == 1 ? ringtoneLabel : alarmsLabel, this);

                Drawable backgroundOperationButtonsDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked));
                DrawableCompat.setTint(backgroundOperationButtonsDrawable, ContextCompat.getColor(this, R.color.colorDialogButtonsText));

                AlarmScheduler.setBackground(soundType == 1 ? alarmsButton : ringtonesButton, backgroundOperationButtonsDrawable);
                AlarmScheduler.setBackground(musicFilesButton, backgroundOperationButtonsDrawable);

                break;

            // Music files are looked up by file path in the DATA column.
            case 3:

                /** Look up the display name of the selected music file */
                String selection = "LOWER(" + MediaStore.Audio.Media.TITLE + ") ASC";
                // Only the display name and the path are needed here.
                String[] projection = new String[]{
                        MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.DATA,};

                // The string named selection is passed as the sort order, so rows come in
                // lowercased-title order. That is the same order showMusicPicker lists them in.
                Cursor cursor3 = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, selection);
                int counter3 = 0;

                while (cursor3.moveToNext()) {
                    // Rows are counted only when selectedSound is non-null. initRingtoneViews
                    // passes an empty string rather than null, so counting runs on that path.
                    if (selectedSound != null) {
                        String filePath = cursor3.getString(cursor3.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                        if (selectedSound.equals(filePath)) {
                            item = counter3;
                        }
                        counter3++;
                    }
                }
                // moveToPosition fails on an empty result, and the name shown is then left
                // unchanged.
                if (cursor3.moveToPosition(item)) {
                    String thisItem = cursor3.getString(cursor3.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                    musicNameView.setText(thisItem);
                }
                // This cursor is local and closed here. It is not the musicCursor the picker
                // dialogs use.
                cursor3.close();

                /** Change layout */

                Drawable backgroundDrawable3 = ContextCompat.getDrawable(MultipleDailyRemindersActivity.this, R.drawable.reapeating_button_background_clicked_on);

                // Marks the music button and label as chosen and resets both tone buttons to
                // unchecked.
                AlarmScheduler.setBackground(musicFilesButton, backgroundDrawable3);
                setTextColorForAll(list, this);
                SettingsActivity.applySelectedTextColor(musicFilesLabel, this);

                Drawable backgroundOperationButtonsDrawable2 = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked));
                DrawableCompat.setTint(backgroundOperationButtonsDrawable2, ContextCompat.getColor(this, R.color.colorDialogButtonsText));

                AlarmScheduler.setBackground(ringtonesButton, backgroundOperationButtonsDrawable2);
                AlarmScheduler.setBackground(alarmsButton, backgroundOperationButtonsDrawable2);

                break;
        }

    }

    /**
     * Binds the sound-source views and sets the ringtones button as the starting choice, showing
     * the first ringtone's title. It attaches soundTypeClickListener to all three buttons, then
     * lets selectRingtoneSource replace the name and the marking with the stored choice. With
     * soundType 0 that call changes nothing, so the ringtone default stays.
     */
    private void initRingtoneViews(int soundType, String selectedSound) {

        // Bound here rather than in onCreate, because initializeViews calls this before any sound
        // view is used.
        ringtoneSelectorLabel = (TextView) findViewById(R.id.textView_ringtoneSelector);

        musicNameView = (TextView) findViewById(R.id.textView_selectedRingtone);

        ringtonesButton = (Button) findViewById(R.id.button_ringtones);
        alarmsButton = (Button) findViewById(R.id.button_alarms);
        musicFilesButton = (Button) findViewById(R.id.button_musicFiles);

        ringtoneLabel = (TextView) findViewById(R.id.textView_buttonRingtones);
        alarmsLabel = (TextView) findViewById(R.id.textView_buttonAlarms);
        musicFilesLabel = (TextView) findViewById(R.id.textView_buttonMusicFiles);

        // Reads only the first ringtone title for the default name.
        RingtoneManager manager = new RingtoneManager(MultipleDailyRemindersActivity.this);
        manager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cursor = manager.getCursor();
        // Row 0 must exist for getString to work, so this needs at least one installed ringtone.
        cursor.moveToPosition(0);
        String itemName = cursor.getString(1);
        musicNameView.setText(itemName);

        ringtoneLabel.setTextColor(ContextCompat.getColor(MultipleDailyRemindersActivity.this, R.color.colorGroupButtonsSelected));
        musicNameView.setTextColor(ContextCompat.getColor(MultipleDailyRemindersActivity.this, R.color.colorGroupButtonsSelected));

        // The ringtones button starts chosen. selectRingtoneSource restyles the buttons for types
        // 1 to 3.
        ringtonesButton.setTextColor(Color.WHITE);
        Drawable backgroundDrawable = ContextCompat.getDrawable(MultipleDailyRemindersActivity.this, R.drawable.reapeating_button_background_clicked_on);
        AlarmScheduler.setBackground(ringtonesButton, backgroundDrawable);

        // All three source buttons share one listener, which tells them apart by view id.
        ringtonesButton.setOnClickListener(soundTypeClickListener);
        alarmsButton.setOnClickListener(soundTypeClickListener);
        musicFilesButton.setOnClickListener(soundTypeClickListener);

        // Null becomes empty so the parse and string comparisons in selectRingtoneSource never
        // meet null.
        if (selectedSound == null) selectedSound = "";

        /** Indicate selected ringtone in main activity */
        selectRingtoneSource(soundType, selectedSound);

    }

    /**
     * Opens the music picker preselecting ringtoneString. Null becomes empty because
     * showMusicPicker compares against it with equals.
     */
    private void applyRingtone(String ringtoneString) {

        if (ringtoneString != null) {
            showMusicPicker(ringtoneString);
        } else {
            showMusicPicker("");
        }
    }

    /**
     * Lists every ringtone title in a single-choice dialog that cannot be cancelled, preselecting
     * the row whose URI equals defaultUri, or row 0. Tapping a row stores its URI in ringtoneUri
     * and plays a preview. OK stores the URI of ringtoneIndex again, shows the title and sets
     * musicPath to it. Returns the preselected row.
     */
    private int showRingtonePicker(Uri defaultUri) {

        // Titles in cursor order, so the dialog's row index equals the cursor position.
        ArrayList<CharSequence> items = new ArrayList<>();

        // Get list of ringtones
        ringtoneManager = new RingtoneManager(MultipleDailyRemindersActivity.this);
        // The field is replaced, so the callbacks below use this picker's manager.
        ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
        ringtoneManager.getCursor().getCount();

        int item = 0;
        boolean selected = false;

        // Determine which ringtone is selected
        final Cursor cursor = ringtoneManager.getCursor();

        // Collects each title and remembers the position whose URI matches, so ringtoneIndex
        // starts on the stored tone.
        while (cursor.moveToNext()) {
            items.add(cursor.getString(1));
            if (defaultUri != null) {
                Uri thisUri = ringtoneManager.getRingtoneUri(cursor.getPosition());
                if (defaultUri.equals(thisUri)) {
                    item = cursor.getPosition();
                    ringtoneIndex = item;
                    selected = true;
                }
            }
        }

        // No match, or no stored URI, starts the picker and ringtoneIndex at row 0.
        if (!selected) {
            item = 0;
            ringtoneIndex = item;
        }

        CharSequence[] itemArray = items.toArray(new CharSequence[items.size()]);

        // Show picker
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaterialThemeAlertDialog);
        // Without cancel, the dialog is closed with OK, which also stops the preview.
        builder.setCancelable(false);
        builder.setTitle("Choose a ringtone");
        builder.setSingleChoiceItems(itemArray, item, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The tapped row becomes the row OK commits. stopPreviousRingtone stops the
                // preview started by the last getRingtone call before the new one plays.
                ringtoneIndex = whichButton;
                cursor.moveToPosition(ringtoneIndex);
                ringtoneUri = ringtoneManager.getRingtoneUri(cursor.getPosition()).toString();
                ringtoneManager.stopPreviousRingtone();
                Ringtone in = ringtoneManager.getRingtone(whichButton);
                in.play();
            }
        });

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // This reads ringtoneIndex, which holds the preselected row until a row is
                // tapped.
                cursor.moveToPosition(ringtoneIndex);
                // Pressing OK without tapping commits the preselected row, because ringtoneIndex
                // was set when the list was built.
                ringtoneUri = ringtoneManager.getRingtoneUri(cursor.getPosition()).toString();
                String thisItem = cursor.getString(1);

                musicNameView.setText(thisItem);
                // musicPath receives the tone's title here, not a file path.
                musicPath = thisItem;

                ringtoneManager.stopPreviousRingtone();
            }
        });

        // Kept in confirmDialog so the show listener below can reach its positive button.
        confirmDialog = builder.show();

        // Divider colour and height are set on the list after show, when the list view exists.
        ListView list = confirmDialog.getListView();
        list.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.fab_material_yellow_pressed)));
        list.setDividerHeight(1);

        // Stylize dialog
        TextView alertTitle = (TextView) confirmDialog.findViewById(R.id.alertTitle);
        alertTitle.setTextColor(ContextCompat.getColor(this, R.color.fab_material_yellow_pressed));
        ViewStyler.applyBoldFonts(this, alertTitle);
        ViewStyler.applyBoldFonts(this, confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE));

        // Make the OK button bold when the dialog is shown
        confirmDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                Button btn = confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btn.setTypeface(null, Typeface.BOLD);
            }
        });
        return item;
    }

    /**
     * Same flow as showRingtonePicker but over alarm tones, with alarmIndex as the row OK commits.
     * The stored URI preselects its row, or row 0 when nothing matches.
     */
    private int showAlarmPicker(Uri defaultUri) {

        ArrayList<CharSequence> items = new ArrayList<>();

        // Get list of alarms tones
        ringtoneManager = new RingtoneManager(MultipleDailyRemindersActivity.this);
        // The field is replaced with an alarm-tone manager, so the callbacks below read alarm
        // URIs.
        ringtoneManager.setType(RingtoneManager.TYPE_ALARM);
        ringtoneManager.getCursor().getCount();

        int item = 0;
        boolean selected = false;

        // Determine which alarm is selected
        final Cursor cursor = ringtoneManager.getCursor();

        // Row position and dialog index line up because titles are added in cursor order.
        while (cursor.moveToNext()) {
            items.add(cursor.getString(1));
            if (defaultUri != null) {
                Uri thisUri = ringtoneManager.getRingtoneUri(cursor.getPosition());
                if (defaultUri.equals(thisUri)) {
                    item = cursor.getPosition();
                    alarmIndex = item;
                    selected = true;
                }
            }
        }

        // No match starts both the dialog and alarmIndex at row 0.
        if (!selected) {
            item = 0;
            alarmIndex = item;
        }

        CharSequence[] itemArray = items.toArray(new CharSequence[items.size()]);

        // Show picker
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaterialThemeAlertDialog);
        builder.setCancelable(false);
        builder.setTitle("Choose an alarm");
        // A tap stores the URI at once and previews the tone, stopping the previous preview first.
        builder.setSingleChoiceItems(itemArray, item, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                alarmIndex = whichButton;
                cursor.moveToPosition(alarmIndex);
                ringtoneUri = ringtoneManager.getRingtoneUri(cursor.getPosition()).toString();
                ringtoneManager.stopPreviousRingtone();
                Ringtone ringtone = ringtoneManager.getRingtone(whichButton);
                ringtone.play();
            }
        });

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // OK commits alarmIndex, which is the preselected row if nothing was tapped.
                cursor.moveToPosition(alarmIndex);
                ringtoneUri = ringtoneManager.getRingtoneUri(cursor.getPosition()).toString();
                String thisItem = cursor.getString(1);

                musicNameView.setText(thisItem);
                // As in the ringtone picker, musicPath receives the tone's title.
                musicPath = thisItem;

                ringtoneManager.stopPreviousRingtone();
            }
        });

        // Styling of the divider, title and OK button follows the same steps as the ringtone
        // picker.
        confirmDialog = builder.show();

        ListView list = confirmDialog.getListView();
        list.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.fab_material_yellow_pressed)));
        list.setDividerHeight(1);

        // Stylize dialog
        TextView alertTitle = (TextView) confirmDialog.findViewById(R.id.alertTitle);
        alertTitle.setTextColor(ContextCompat.getColor(this, R.color.fab_material_yellow_pressed));
        ViewStyler.applyBoldFonts(this, alertTitle);
        ViewStyler.applyBoldFonts(this, confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE));

        // Make the OK button bold when the dialog is shown
        confirmDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                Button btn = confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btn.setTypeface(null, Typeface.BOLD);
            }
        });
        return item;
    }

    /**
     * Header view field.
     */
    private TextView headerView;

    /**
     * Spoken notes on or off, the flag buildSpeakNotesSetting encodes. Set from the stored setting
     * and by the notes switch when feature 11 is unlocked.
     */
    private boolean flagSet;

    /**
     * Queries every external audio file's display name, path and duration, sorted by lowercased
     * title, into the musicCursor field, which stays open. Each row becomes "name\nmm:ss". The row
     * whose path equals currentTrack is remembered in selectedMusicIndex. The list is then shown
     * in a MusicFileDialog with the screen orientation locked. Returns the matched row, or 0.
     */
    private int showMusicPicker(final String currentTrack) {

        // One display line per cursor row in cursor order, so list position equals cursor row
        // before any filtering.
        final ArrayList<String> tracksItems = new ArrayList<>();
        // Stays 0 when no path matches.
        int indexOfSelectedMusicFileToBeSelected = 0;

        boolean isSelectedMusicFileFound = false;

        // MediaStore is queried with no selection, so every external audio file is listed.
        ContentResolver cr = getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = null;
        // The same order as selectRingtoneSource's lookup, so a row index means the same file in
        // both.
        String sortOrder = "LOWER(" + MediaStore.Audio.Media.TITLE + ") ASC";

        // Kept in a field because the dialog's item click and OK button move this cursor to the
        // chosen row.
        musicCursor = cr.query(uri, new String[]{
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION
        }, selection, null, sortOrder);

        musicCursor.getCount();

        String durationTxt;
        while (musicCursor.moveToNext()) {

            // A duration that fails to parse, such as a missing value, stays 0 and shows as
            // "00:00".
            long durationInMillis = 0;

            // Integer.parseInt throws NumberFormatException for null as well as for non-numeric
            // text, so the catch covers both.
            try {
                durationInMillis = Integer.parseInt(musicCursor.getString(2));
            } catch (NumberFormatException e) {

            }

            int rawlifetime = (int) (durationInMillis / 60000);
            int minutes = rawlifetime % 60;
            // 185,000 ms becomes 185 s.
            rawlifetime = (int) (durationInMillis / 1000);
            // 185 % 60 = 5 seconds.
            int seconds = rawlifetime % 60;
            // 185 / 60 = 3, and 3 % 60 = 3 minutes, so the line reads "03:05".
            minutes = rawlifetime / 60 % 60;

            // Both parts are padded to two digits.
            if (minutes < 10)
                durationTxt = "0" + minutes;
            else
                durationTxt = minutes + "";

            if (seconds < 10)
                durationTxt = durationTxt + ":" + "0" + seconds;
            else
                durationTxt = durationTxt + ":" + "" + seconds;

            // The display name and the duration go on separate lines of one list item.
            tracksItems.add(musicCursor.getString(0) + "\n" + durationTxt);

            // The match compares full paths from the DATA column, the same form musicPath and
            // ringtoneUri hold for music.
            if (currentTrack.equals(musicCursor.getString(
                    musicCursor.getColumnIndexOrThrow(
                            MediaStore.Audio.Media.DATA)))) {

                // Also stored in selectedMusicIndex, so the dialog's OK commits this file when no
                // row is tapped.
                indexOfSelectedMusicFileToBeSelected = selectedMusicIndex = musicCursor.getPosition();

                isSelectedMusicFileFound = true;
            }

        }

        // Without a match the preselected row falls back to 0.
        if (!isSelectedMusicFileFound)
            indexOfSelectedMusicFileToBeSelected = 0;

        final CharSequence[] items = tracksItems.toArray(new CharSequence[tracksItems.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(MultipleDailyRemindersActivity.this, R.style.MaterialThemeAlertDialog3);

        builder.setCancelable(false);
        builder.setTitle("Choose a Music File")
                .setSingleChoiceItems(items, indexOfSelectedMusicFileToBeSelected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        selectedMusicIndex = which;

                        musicCursor.moveToPosition(which);

                        musicPath = musicCursor.getString(musicCursor.getColumnIndexOrThrow(
                                MediaStore.Audio.Media.DATA));

                        String path = musicCursor.getString(musicCursor.getColumnIndexOrThrow(
                                MediaStore.Audio.Media.DATA));
                        mediaPlayer = releasePlayer(mediaPlayer);

                        mediaPlayer = new MediaPlayer();

                        try {
                            playFile(path, mediaPlayer);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                musicCursor.moveToPosition(selectedMusicIndex);

                musicPath = musicCursor.getString(musicCursor.getColumnIndexOrThrow(
                        MediaStore.Audio.Media.DATA));

                musicNameView.setText(musicCursor.getString(musicCursor.getColumnIndexOrThrow(
                        MediaStore.Audio.Media.DISPLAY_NAME)));

                if (musicCursor != null && musicCursor.getCount() > 0) {
                    musicCursor.close();
                }

                mediaPlayer = releasePlayer(mediaPlayer);
            }
        });

        // Copies the display strings into a plain String list for the dialog's adapter.
        String[] arrOfStr = new String[tracksItems.size()];
        for (int i = 0; i < tracksItems.size(); i++) {
            arrOfStr[i] = String.valueOf(items[i]);
        }

        ArrayList<String> tracksItems1 = new ArrayList<>(Arrays.asList(arrOfStr));

        ArrayList<String> tracksItems2 = new ArrayList<>(tracksItems1);

        // The orientation stays locked until the dialog's OK button calls lockOrientation(false).
        lockOrientation(true);
        // The dialog receives the display list. Its taps and OK read the musicCursor built above,
        // so list position and cursor row must agree.
        databaseHelper = new MusicFileDialog(MultipleDailyRemindersActivity.this, tracksItems2);
        databaseHelper.show();

        return indexOfSelectedMusicFileToBeSelected;
    }

    /**
     * With enabled true, holds the screen in its current orientation. With false, lets the sensor
     * rotate it freely. API 18 and up use SCREEN_ORIENTATION_LOCKED. Older versions map the
     * current rotation to a fixed orientation, for example ROTATION_90 to landscape and
     * ROTATION_180 to reverse portrait.
     */
    protected void lockOrientation(boolean enabled) {

        // If true it locks the screen in the current position else it unlocks it
        // i.e. allow the screen to rotate according to the device's rotation sensor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // SCREEN_ORIENTATION_LOCKED exists from API 18.
            setRequestedOrientation(enabled ? ActivityInfo.SCREEN_ORIENTATION_LOCKED
                    : ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            if (enabled) {
                // The display rotation picks the matching fixed orientation. An unexpected value
                // leaves the request unchanged.
                switch (getWindowManager().getDefaultDisplay().getRotation()) {
                    case Surface.ROTATION_0:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case Surface.ROTATION_90:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case Surface.ROTATION_180:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        break;
                    case Surface.ROTATION_270:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        break;
                    default:
                        break;
                }
            } else {
                // Unlocking on older versions returns to full-sensor rotation, the same as the
                // newer branch.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        }
    }

    /**
     * Stops the player if it is playing, releases it and returns null. Callers assign the result
     * back to their field, because setting the parameter to null does not clear the field. Null
     * input returns null unchanged.
     */
    private MediaPlayer releasePlayer(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            // stop is called only while playing, then release frees the player in either case.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }

            mediaPlayer.release();
            mediaPlayer = null;
        }

        return mediaPlayer;
    }

    /**
     * Plays the file at path from the start on the given player. reset lets a player be reused,
     * and prepare blocks until the file is ready. An IOException from setDataSource or prepare
     * reaches the caller before start runs.
     */
    private void playFile(final String path, MediaPlayer mediaPlayer) throws IOException {
        mediaPlayer.reset();
        mediaPlayer.setDataSource(path);
        mediaPlayer.prepare();
        mediaPlayer.start();
    }

    /**
     * Maps a sound-source code to its button: 1 ringtones, 2 alarms, 3 music files. Any other
     * code, such as 0 on a first run, maps to the ringtones button.
     */
    private Button getRepeatButton(int repeatMode) {

        switch (repeatMode) {

            case 1:
                return ringtonesButton;
            case 2:
                return alarmsButton;
            case 3:
                return musicFilesButton;
            default:
                return ringtonesButton;
        }

    }

    /**
     * Gives every view in the list the not-chosen text colour. Callers then recolour the chosen
     * label, so exactly one label stands out.
     */
    public static void setTextColorForAll(ArrayList<TextView> textFields, Context context) {
        for (int i = 0; i < textFields.size(); i++) {
            textFields.get(i).setTextColor(ContextCompat.getColor(context, R.color.colorDialogButtonsText));
        }

    }

    /**
     * Restyles the old choice btn and the new choice selectedBtn. A non-null btn gets the
     * selected-group text colour and the unchecked background. When btn and selectedBtn are the
     * same button, it is then given white text and the clicked-on background, so it ends up
     * chosen. When they differ, only selectedBtn is given the chosen look. With btn null only
     * selectedBtn is styled.
     */
    public static void highlightSelectedButton(Button btn, Button selectedBtn, Context context) {

        if (btn != null) {
            btn.getCurrentTextColor();
            btn.setTextColor(ContextCompat.getColor(context, R.color.colorGroupButtonsSelected));
            Drawable buttonBackground = ContextCompat.getDrawable(context, R.drawable.background_radio_button_unchecked);
            AlarmScheduler.setBackground(btn, DrawableCompat.wrap(buttonBackground));

            if (selectedBtn == btn) {
                int selectedTextColor = Color.WHITE;
                selectedBtn.setTextColor(selectedTextColor);

                Drawable selectedBackground = ContextCompat.getDrawable(context, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(selectedBtn, selectedBackground);
            }
        }

        if (selectedBtn != btn) {
            int selectedTextColor = Color.WHITE;
            selectedBtn.setTextColor(selectedTextColor);

            Drawable buttonBackground = ContextCompat.getDrawable(context, R.drawable.reapeating_button_background_clicked_on);
            AlarmScheduler.setBackground(selectedBtn, buttonBackground);
        }
    }

    /**
     * Computes the next ring time for a stored reminder whose addedTime is alarmUuid, using the
     * same rule as getNextRingTime. The only difference is that the weekday list comes from the
     * record's repeat days in Realm instead of selectedDays. repeatTimes must be ascending times
     * of day in milliseconds. The record must exist, and an empty day string means no weekday
     * filter.
     */
    public static long computeNextAlarmTime(long alarmUuid, String repeatTimes) {

        // Today's local midnight; every result is a date at midnight plus a time of day.
        Calendar todayDate = Calendar.getInstance();
        todayDate.set(Calendar.HOUR_OF_DAY, 0);
        todayDate.set(Calendar.MINUTE, 0);
        todayDate.set(Calendar.SECOND, 0);
        todayDate.set(Calendar.MILLISECOND, 0);

        long timeInMillisTillTodayDayBegin = todayDate.getTimeInMillis();
        long currentTimeInMillis = System.currentTimeMillis();
        // Time elapsed since local midnight; for example 20:00 is 72,000,000.
        long currentTimeInMillisSinceTodayBegin = currentTimeInMillis - timeInMillisTillTodayDayBegin;
        long timeOfDayInMillisToBeSetForAlarm = 0;
        ArrayList<String> tempdays = new ArrayList<>();
        // Each entry must parse as a long, as saveAlarms writes them.
        ArrayList<String> tempList = new ArrayList<>(Arrays.asList(repeatTimes.split(",")));
        ArrayList<Long> daysAsLong = new ArrayList<>();

        for (int i = 0; i < tempList.size(); i++) {
            daysAsLong.add(Long.valueOf(tempList.get(i)));
        }

        // first alarm time of the day that is still ahead of now
        int c = 0;
        // Because the list is ascending, the first time strictly later than now is the next one
        // today. A time equal to now does not count.
        for (int i = 0; i < daysAsLong.size(); i++) {
            if (daysAsLong.get(i) > currentTimeInMillisSinceTodayBegin) {
                timeOfDayInMillisToBeSetForAlarm = daysAsLong.get(i);
                c = 1;
                break;
            }
        }

        Realm realm = Realm.getDefaultInstance();
        // The filter skips the settings row and the sort-filter row, each marked by a fixed input
        // value.
        AlarmRecord alarmRecord = realm.where(AlarmRecord.class).notEqualTo("input", "!$&)@%*#^(SettingsRow").notEqualTo("input", "!$&)@%*#^(sortFilterRow").equalTo("addedTime", alarmUuid).findFirst();
        alarmRecord.getReminderTimes();

        alarmRecord.getAlarmTitle();
        // The day list is read before the instance is closed.
        String days = alarmRecord.getRepeatWeekDays();
        realm.close();

        ArrayList<Integer> todaysInts = new ArrayList<>();
        ArrayList<String> repeatTimeArray = new ArrayList<>();
        // "2,4,6" becomes [2, 4, 6] in DAY_OF_WEEK numbering.
        if (!"".equals(days)) {
            ArrayList<String> sons = new ArrayList<>(Arrays.asList(days.split(",")));
            for (int i = 0; i < sons.size(); i++) {
                todaysInts.add(Integer.valueOf(sons.get(i)));
            }
        }

        // A time is left today but today is not a chosen weekday, so the date moves to what
        // MonthParser.advanceToNextWeekDay returns and the earliest time of day is used.
        if (c != 0 && todaysInts.size() > 0 && !todaysInts.contains(todayDate.get(Calendar.DAY_OF_WEEK))) {
            todayDate = MonthParser.advanceToNextWeekDay(todayDate, todaysInts);
            timeOfDayInMillisToBeSetForAlarm = daysAsLong.get(0);
        }

        // Nothing is left today, so the earliest time is used tomorrow, moved on to a chosen
        // weekday when a day list exists.
        if (c == 0) {
            timeOfDayInMillisToBeSetForAlarm = daysAsLong.get(0);
            todayDate.add(Calendar.DATE, 1);

            if (todaysInts.size() > 0) {
                todayDate = MonthParser.advanceToNextWeekDay(todayDate, todaysInts);
            }
        }

        long nextAlarmDateLong = todayDate.getTimeInMillis();

        // For a Monday midnight, times "25200000,70200000" and now 20:00, no time is left. If
        // Tuesday is allowed, the result is Tuesday midnight + 25,200,000, which is 7:00 am.
        long nextAlarmTimeInMillis = (nextAlarmDateLong + timeOfDayInMillisToBeSetForAlarm);

        return nextAlarmTimeInMillis;

    }

    /**
     * Shown when saving while feature 9 is locked. It explains the paid version and offers BUY,
     * which opens the app store page with ACTION_VIEW, and CANCEL, which only closes.
     */
    private void showProDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(MultipleDailyRemindersActivity.this, R.style.MaterialThemeAlertDialog);

        // The message text is fixed, and the dialog cannot be cancelled, so one of the two buttons
        // closes it.
        builder.setTitle("PRO Version")
                .setMessage("\nPlease purchase pro version to continue using \"Multiple daily alarms\" feature.\n\n" +
                        "You get following benefits with \"PRO\" version :\n\n" +
                        "1. All paid-only features will be unlocked\n" +
                        "2. Ads will be disabled.\n\n\n\n")
                .setCancelable(false)
                .setPositiveButton("BUY PRO VERSION", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = "market://details?id=com.example.alarmplus.pro";
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                }).setNegativeButton("     CANCEL    ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Styling after show, since the title, message and buttons exist only once the dialog is
        // on screen.
        AlertDialog alertDalog = builder.show();

        TextView textView1 = (TextView) alertDalog.findViewById(R.id.alertTitle);
        textView1.setTextColor(ContextCompat.getColor(this, R.color.colorOffWhite));
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        ViewStyler.applyBoldFonts(this, textView1);

        LinearLayout custome_title_layout = (LinearLayout) alertDalog.findViewById(
                R.id.title_template);
        Drawable c = ContextCompat.getDrawable(
                this, R.drawable.alert_dialog_title_background_purchase_pro_ver);

        AlarmScheduler.setBackground(custome_title_layout, c);

        TextView textView = (TextView) alertDalog.findViewById(android.R.id.message);
        textView.setTextColor(ContextCompat.getColor(this, R.color.colorPurchaseDialogtext));
        ViewStyler.applyBoldFonts(this, textView);

        alertDalog.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_email_background);

        // Both buttons get the off-white text at 13 sp before their backgrounds are replaced.
        Button buttonbackground = alertDalog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button buttonbackground2 = alertDalog.getButton(DialogInterface.BUTTON_NEGATIVE);
        buttonbackground2.setTextColor(ContextCompat.getColor(MultipleDailyRemindersActivity.this, R.color.colorOffWhite));
        buttonbackground.setTextColor(ContextCompat.getColor(MultipleDailyRemindersActivity.this, R.color.colorOffWhite));

        buttonbackground2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        buttonbackground.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        Drawable dialogButtonDefaultBackGroundDrawable = ContextCompat.getDrawable(MultipleDailyRemindersActivity.this, R.drawable.alert_dialog_bg_buttons);
        Drawable d = ContextCompat.getDrawable(MultipleDailyRemindersActivity.this, R.drawable.alert_dialog_bg_positive_button_purchase_pro_ver);

        AlarmScheduler.setBackground(buttonbackground, d);
        int paddingPixel = 18;
        // 18 dp of side padding converted for the device. At density 3.0 that is 54 px.
        int d1 = dpToPixels(MultipleDailyRemindersActivity.this, paddingPixel);
        buttonbackground.setPadding(d1, 0, d1, 0);

        Drawable c2 = ContextCompat.getDrawable(MultipleDailyRemindersActivity.this, R.drawable.alert_dialog_bg_negative_button_purchase_pro_ver);
        AlarmScheduler.setBackground(buttonbackground2, c2);
        ViewStyler.applyBoldFonts(this, buttonbackground, buttonbackground2);

    }

    /**
     * Scales by the logical display density. For example, density 2.0 and 18 dp give 36 px.
     */
    public static int dpToPixels(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Returns the next ring time as epoch milliseconds from ascending times-of-day text and the
     * selectedDays field. The earliest time strictly after now is used today if one is left and
     * today is chosen. Otherwise the earliest time is used on the next allowed day. With
     * selectedDays [2, 4, 6], a Tuesday at 8:00 and times 7:00 and 19:30, 19:30 is ahead. Tuesday
     * (3) is not chosen, so the result is 7:00 on the date MonthParser returns.
     */
    private long getNextRingTime(String repeatTimes) {

        // Clearing hour, minute, second and millisecond turns the calendar into today's local
        // midnight.
        Calendar todayDate = Calendar.getInstance();
        todayDate.set(Calendar.HOUR_OF_DAY, 0);
        todayDate.set(Calendar.MINUTE, 0);
        todayDate.set(Calendar.SECOND, 0);
        todayDate.set(Calendar.MILLISECOND, 0);
        long timeInMillisTillTodayDayBegin, currentTimeInMillis, timeOfDayInMillisToBeSetForAlarm = 0;
        long nextAlarmTimeInMillis;
        timeInMillisTillTodayDayBegin = todayDate.getTimeInMillis();
        currentTimeInMillis = System.currentTimeMillis();
        // After this subtraction the field holds time since midnight, such as 28,800,000 at 8:00.
        currentTimeInMillis = currentTimeInMillis - timeInMillisTillTodayDayBegin;

        ArrayList<String> tempdays = new ArrayList<>();
        // Same parsing rule as computeNextAlarmTime: every entry must be a long.
        ArrayList<String> tempList = new ArrayList<>(Arrays.asList(repeatTimes.split(",")));

        ArrayList<Long> daysAsLong = new ArrayList<>();

        for (int i = 0; i < tempList.size(); i++) {

            daysAsLong.add(Long.valueOf(tempList.get(i)));
        }

        // first alarm time of the day that is still ahead of now
        int c = 0;
        // The strict comparison means a time exactly equal to now moves on to the next one.
        for (int i = 0; i < daysAsLong.size(); i++) {
            if (daysAsLong.get(i) > currentTimeInMillis) {
                timeOfDayInMillisToBeSetForAlarm = daysAsLong.get(i);
                c = 1;
                break;
            }
        }

        // Calendar numbering, 1 Sunday to 7 Saturday, the same codes selectedDays holds.
        int weekDayOfToday = todayDate.get(Calendar.DAY_OF_WEEK);

        // An empty selectedDays skips this check, so the time left today is used without regard to
        // weekday.
        if (c != 0 && selectedDays.size() > 0 && !selectedDays.contains(weekDayOfToday)) {

            todayDate = MonthParser.advanceToNextWeekDay(todayDate, selectedDays);
            timeOfDayInMillisToBeSetForAlarm = daysAsLong.get(0);
        }

        // No time left today: the date moves one day forward and then on to an allowed weekday.
        if (c == 0) {

            timeOfDayInMillisToBeSetForAlarm = daysAsLong.get(0);
            todayDate.add(Calendar.DATE, 1);

            if (selectedDays.size() > 0) {

                todayDate = MonthParser.advanceToNextWeekDay(todayDate, selectedDays);
            }
        }

        long nextAlarmDateLong = todayDate.getTimeInMillis();

        // Midnight of the chosen date plus the time of day gives the ring moment.
        nextAlarmTimeInMillis = (nextAlarmDateLong + timeOfDayInMillisToBeSetForAlarm);

        return nextAlarmTimeInMillis;

    }

    /**
     * Chosen look for a day button: white text on the clicked-on background.
     */
    private void setButtonSelected(Button button) {
        button.setTextColor(Color.WHITE);
        Drawable c = ContextCompat.getDrawable(MultipleDailyRemindersActivity.this, R.drawable.button_embedded_text_background_clicked_on);
        AlarmScheduler.setBackground(button, c);
    }

    /**
     * Resting look for a day button: not-chosen text colour on the clicked-off background, tinted
     * in that same colour.
     */
    private void setButtonUnselected(Button button) {
        button.setTextColor(ContextCompat.getColor(MultipleDailyRemindersActivity.this, R.color.colorDialogButtonsText));
        Drawable c = ContextCompat.getDrawable(MultipleDailyRemindersActivity.this, R.drawable.button_embedded_text_background_clicked_off);
        Drawable wrapDrawable = DrawableCompat.wrap(c);
        DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(MultipleDailyRemindersActivity.this, R.color.colorDialogButtonsText));
        AlarmScheduler.setBackground(button, wrapDrawable);

    }

    /**
     * Adds weekDay to selectedDays with no duplicates, then sorts. [2, 5] plus 3 gives [2, 3, 5],
     * and adding 5 again leaves it unchanged. Sorting makes saveAlarms write the days in order.
     */
    private void addWeekDay(int weekDay) {
        // The set drops a repeat of a day already present.
        Set<Integer> s = new HashSet<>();
        s.addAll(selectedDays);
        s.add(weekDay);
        selectedDays.clear();
        selectedDays.addAll(s);
        // HashSet iteration order is not defined, so the sort restores ascending day order.
        Collections.sort(selectedDays);
    }

    /**
     * Removes weekDay as a value, not as an index. A day not in the list leaves it unchanged.
     */
    private void removeWeekDay(int weekDay) {

        // Boxing selects remove(Object). With a plain int, remove(3) would remove index 3 instead
        // of day 3.
        selectedDays.remove(Integer.valueOf(weekDay));

    }

    /**
     * On the first day tap ever, stores a count of 1 and an empty stamp in default preferences.
     * Later taps find a non-zero count and write nothing.
     */
    private void initUsageCount() {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // A missing key reads as 0, which is what marks the first tap.
        int count = sharedPreferences.getInt("clickedCount_ring_on_week_days_btns_mda_screen", 0);
        if (count == 0) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("clickedCount_ring_on_week_days_btns_mda_screen", 1);
            editor.putString("multiple_daily_reminders_usage_count_stamp_updated", "");

            // apply writes in the background without blocking the click.
            editor.apply();
        }
    }

    /**
     * ringtoneInfoText is the info line under the ring-duration options. initRingtoneViews(int,
     * int) binds it before ringtoneListener is attached, so the listener always has it.
     */
    private TextView inBetweenDurationValue, descriptionLabel, ringtoneInfoText, durationLabelL, durationLabelM, customDurationLabel;
    /**
     * Spoken-notes steps 0 to 6 for loop gap and in-between ringing, or 999 when not chosen.
     * buildSpeakNotesSetting writes whichever one the mode uses.
     */
    private int loopInterval, inBetweenInterval;
    private LinearLayout loopLayout;
    ArrayList<ImageButton> imageButtons = new ArrayList<>();

    //Reminder Notes feature - START
    private void initReminderNotesViews(boolean isReminderNotesChecked, final int quietHoursStartTypeLocal, final int loopIntervalLocal, final int quietHoursEndTypeLocal) {
        // Sets up the spoken-notes panel from the on/off state, the mode 0/1/2 and the two stored
        // steps, where 999 means not chosen. It binds the views, gives all three mode buttons the
        // resting look and then marks the stored mode. It shows only the matching bar, limits both
        // bars to steps 0 to 6, writes starting labels and attaches the listeners.
        // selectReminderNotesOption reads loopInterval, inBetweenInterval and currentIndex, so
        // initializeViews sets them first.
        hourLabel = (TextView) findViewById(R.id.textView_readReminderNotes_settings);
        hourLabel = (TextView) findViewById(R.id.textView_readReminderNotes_settings);
        minuteLabel = (TextView) findViewById(R.id.textView_readReminderNotes_once);
        noteLoopLabel = (TextView) findViewById(R.id.textView_readReminderNotes_loop);
        amPmLabel = (TextView) findViewById(R.id.textView_readReminderNotes_in_between);
        reminderNotesHelpButton = (Button)findViewById(R.id.button_helpReadReminderNotes);
        noteOnceButton =(Button)findViewById(R.id.button_readReminderNotes_once);
        noteLoopButton =(Button)findViewById(R.id.button_readReminderNotes_loop);
        noteInBetweenButton =(Button)findViewById(R.id.button_readReminderNotes_in_between);
        loopSeekBar = (SeekBar)findViewById(R.id.seekBar_readReminderNotes_loop);
        inBetweenSeekBar = (SeekBar)findViewById(R.id.seekBar_readReminderNotes_in_between);
        mainSwitch = (Switch)findViewById(R.id.switch_readReminderNotes);
        reminderNotesSpace = (Space)findViewById(R.id.space_readReminderNotes);
        container = (LinearLayout)findViewById(R.id.linearLayout_readReminderNotes_hide_container);
        inBetweenSeekBarContainer = (LinearLayout) findViewById(R.id.linearLayout_readReminderNotes_in_between_seekbar);
        loopSeekBarContainer = (LinearLayout) findViewById(R.id.linearLayout_readReminderNotes_loop_seekbar);
        labelRowLayout = (LinearLayout) findViewById(R.id.linearLayout_readReminderNotes_info_seekbar);
        /* ---loop levels seekbar---*/
        loopSeekBar = (SeekBar)findViewById(R.id.seekBar_readReminderNotes_loop);
        inBetweenSeekBar = (SeekBar)findViewById(R.id.seekBar_readReminderNotes_in_between);
        loopDurationValue = (TextView)findViewById(R.id.textView_seekbar_readReminderNotes_loop);
        inBetweenDurationValue = (TextView)findViewById(R.id.textView_seekbar_readReminderNotes_in_between);
        descriptionLabel = (TextView)findViewById(R.id.textView_seekbar_readReminderNotes_info);

        // All three start in the resting look, so only the button marked below stands out.
        highlightButton(noteOnceButton);
        highlightButton(noteLoopButton);
        highlightButton(noteInBetweenButton);

        // With notes on, the switch is set before its listener exists, so no purchase check runs
        // here.
        if(isReminderNotesChecked){
            mainSwitch.setChecked(true);
            dontDisturbContainer.setVisibility(View.GONE);
            // Mode 0 hides both bars, 1 shows the loop bar and 2 shows the in-between bar,
            // matching reminderModeListener.
            switch (quietHoursStartTypeLocal){
                case 0:
                    selectReminderNotesOption(R.id.button_readReminderNotes_once);
                    loopSeekBarContainer.setVisibility(View.GONE);
                    inBetweenSeekBarContainer.setVisibility(View.GONE);
                    labelRowLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    selectReminderNotesOption(R.id.button_readReminderNotes_loop);
                    loopSeekBarContainer.setVisibility(View.VISIBLE);
                    inBetweenSeekBarContainer.setVisibility(View.GONE);
                    labelRowLayout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    selectReminderNotesOption(R.id.button_readReminderNotes_in_between);
                    loopSeekBarContainer.setVisibility(View.GONE);
                    inBetweenSeekBarContainer.setVisibility(View.VISIBLE);
                    labelRowLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
        else {
            mainSwitch.setChecked(false);
            reminderNotesSpace.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
            selectReminderNotesOption(R.id.button_readReminderNotes_once);
            loopSeekBarContainer.setVisibility(View.GONE);
            inBetweenSeekBarContainer.setVisibility(View.GONE);
            labelRowLayout.setVisibility(View.GONE);
        }

        // The help button and the three mode buttons share reminderModeListener.
        reminderNotesHelpButton.setOnClickListener(reminderModeListener);
        noteOnceButton.setOnClickListener(reminderModeListener);
        noteLoopButton.setOnClickListener(reminderModeListener);
        noteInBetweenButton.setOnClickListener(reminderModeListener);
        // Seven steps per bar: 0 is 5 sec, 3 is 30 sec, 5 is 1 min and 6 is 2 min.
        loopSeekBar.setMax(6);
        inBetweenSeekBar.setMax(6);
        // In loop mode with no stored step, the bar starts at 0 (5 sec). Otherwise it starts at
        // the stored step, with labels from the SettingsActivity helpers.
        if(quietHoursStartTypeLocal==1) {
            if (loopIntervalLocal == 999) {
                loopSeekBar.setProgress(0);
                loopDurationValue.setText("5 sec");
                descriptionLabel.setText("There will be a gap of 5 sec between notes announcements");
            } else {
                loopSeekBar.setProgress(loopIntervalLocal);
                loopDurationValue.setText(SettingsActivity.getDurationLabel(loopIntervalLocal));
                descriptionLabel.setText(SettingsActivity.getNotesTimingText(loopIntervalLocal, quietHoursStartTypeLocal));
            }
        }
        // In in-between mode with no stored step, the bar starts at 3 (30 sec), the same default
        // selectReminderNotesOption uses.
        if(quietHoursStartTypeLocal==2) {
            if (quietHoursEndTypeLocal == 999) {
                inBetweenSeekBar.setProgress(3);
                inBetweenDurationValue.setText("30 sec");
                descriptionLabel.setText("Alarm ringtone will sound for 30 sec between notes announcements");
            } else {
                inBetweenSeekBar.setProgress(quietHoursEndTypeLocal);
                inBetweenDurationValue.setText(SettingsActivity.getDurationLabel(quietHoursEndTypeLocal));
                descriptionLabel.setText(SettingsActivity.getNotesTimingText(quietHoursEndTypeLocal, quietHoursStartTypeLocal));
            }
        }
        // Once mode has no timing, so the description is replaced with the once text.
        if(currentIndex==0)
            descriptionLabel.setText("Reminder notes will be spoken out once, followed by alarm");

        // Turning notes on needs feature 11. When unlocked, it shows the options, hides the other
        // container and sets flagSet. A locked switch that the user pressed is turned back off and
        // the purchase dialog opens. Turning notes off only takes effect when the feature is
        // unlocked.
        mainSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                if (isChecked){
                    if (AlarmTriggeredActivity.isFeatureUnlocked(MultipleDailyRemindersActivity.this, 11)){
                        reminderNotesSpace.setVisibility(View.GONE);
                        container.setVisibility(View.VISIBLE);
                        dontDisturbContainer.setVisibility(View.GONE);
                        flagSet = true;
                    }
                    else{
                        // isPressed is true only for a touch by the user. Calls to setChecked from
                        // code, including the revert on the next line, do not reopen the dialog.
                        if (buttonView.isPressed()){
                            mainSwitch.setChecked(false);
                            showProPurchaseDialog(11);
                        }
                    }
                }
                else{
                    // A locked feature leaves flagSet and the layout unchanged when the switch
                    // goes off.
                    if (AlarmTriggeredActivity.isFeatureUnlocked(MultipleDailyRemindersActivity.this, 11)){
                        reminderNotesSpace.setVisibility(View.VISIBLE);
                        container.setVisibility(View.GONE);
                        flagSet = false;
                    }
                }
            }
        });
        // Writes the loop label for the stored step. 999 matches no case. descriptionLabel is
        // shared by both bars, so the last block here that matches decides its starting text.
        switch (loopIntervalLocal){
            case 0:
                loopDurationValue.setText("5 sec");
                descriptionLabel.setText("There will be a gap of 5 sec between notes announcements");
                break;
            case 1:
                loopDurationValue.setText("10 sec");
                descriptionLabel.setText("There will be a gap of 10 sec between notes announcements");
                break;
            case 2:
                loopDurationValue.setText("15 sec");
                descriptionLabel.setText("There will be a gap of 15 sec between notes announcements");
                break;
            case 3:
                loopDurationValue.setText("30 sec");
                descriptionLabel.setText("There will be a gap of 30 sec between notes announcements");
                break;
            case 4:
                loopDurationValue.setText("45 sec");
                descriptionLabel.setText("There will be a gap of 45 sec between notes announcements");
                break;
            case 5:
                loopDurationValue.setText("1 min");
                descriptionLabel.setText("There will be a gap of 1 min between notes announcements");
                break;
            case 6:
                loopDurationValue.setText("2 min");
                descriptionLabel.setText("There will be a gap of 2 min between notes announcements");
                break;
        }
        // Each move stores the step in loopInterval and relabels both the value and the
        // description.
        loopSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                loopInterval = progress;
                switch (progress){
                    case 0:
                        loopDurationValue.setText("5 sec");
                        descriptionLabel.setText("There will be a gap of 5 sec between notes announcements");
                        loopInterval = 0;
                        break;
                    case 1:
                        loopDurationValue.setText("10 sec");
                        descriptionLabel.setText("There will be a gap of 10 sec between notes announcements");
                        loopInterval = 1;
                        break;
                    case 2:
                        loopDurationValue.setText("15 sec");
                        descriptionLabel.setText("There will be a gap of 15 sec between notes announcements");
                        loopInterval = 2;
                        break;
                    case 3:
                        loopDurationValue.setText("30 sec");
                        descriptionLabel.setText("There will be a gap of 30 sec between notes announcements");
                        loopInterval = 3;
                        break;
                    case 4:
                        loopDurationValue.setText("45 sec");
                        descriptionLabel.setText("There will be a gap of 45 sec between notes announcements");
                        loopInterval = 4;
                        break;
                    case 5:
                        loopDurationValue.setText("1 min");
                        descriptionLabel.setText("There will be a gap of 1 min between notes announcements");
                        loopInterval = 5;
                        break;
                    case 6:
                        loopDurationValue.setText("2 min");
                        descriptionLabel.setText("There will be a gap of 2 min between notes announcements");
                        loopInterval = 6;
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the loop bar sets currentIndex to 1, so buildSpeakNotesSetting writes
                // loopInterval.
                currentIndex = 1;
            }
        });

        // Same idea for the in-between bar. A stored step here replaces any description written
        // above.
        switch (quietHoursEndTypeLocal){
            case 0:
                inBetweenDurationValue.setText("5 sec");
                descriptionLabel.setText("Alarm ringtone will sound for 5 sec between notes announcements");
                break;
            case 1:
                inBetweenDurationValue.setText("10 sec");
                descriptionLabel.setText("Alarm ringtone will sound for 10 sec between notes announcements");
                break;
            case 2:
                inBetweenDurationValue.setText("15 sec");
                descriptionLabel.setText("Alarm ringtone will sound for 15 sec between notes announcements");
                break;
            case 3:
                inBetweenDurationValue.setText("30 sec");
                descriptionLabel.setText("Alarm ringtone will sound for 30 sec between notes announcements");
                break;
            case 4:
                inBetweenDurationValue.setText("45 sec");
                descriptionLabel.setText("Alarm ringtone will sound for 45 sec between notes announcements");
                break;
            case 5:
                inBetweenDurationValue.setText("1 min");
                descriptionLabel.setText("Alarm ringtone will sound for 1 min between notes announcements");
                break;
            case 6:
                inBetweenDurationValue.setText("2 min");
                descriptionLabel.setText("Alarm ringtone will sound for 2 min between notes announcements");
                break;
        }
        // Each move stores the step in inBetweenInterval and relabels it.
        inBetweenSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                inBetweenInterval = progress;
                switch (progress){
                    case 0:
                        inBetweenDurationValue.setText("5 sec");
                        descriptionLabel.setText("Alarm ringtone will sound for 5 sec between notes announcements");
                        inBetweenInterval = 0;
                        break;
                    case 1:
                        inBetweenDurationValue.setText("10 sec");
                        descriptionLabel.setText("Alarm ringtone will sound for 10 sec between notes announcements");
                        inBetweenInterval = 1;
                        break;
                    case 2:
                        inBetweenDurationValue.setText("15 sec");
                        descriptionLabel.setText("Alarm ringtone will sound for 15 sec between notes announcements");
                        inBetweenInterval = 2;
                        break;
                    case 3:
                        inBetweenDurationValue.setText("30 sec");
                        descriptionLabel.setText("Alarm ringtone will sound for 30 sec between notes announcements");
                        inBetweenInterval = 3;
                        break;
                    case 4:
                        inBetweenDurationValue.setText("45 sec");
                        descriptionLabel.setText("Alarm ringtone will sound for 45 sec between notes announcements");
                        inBetweenInterval = 4;
                        break;
                    case 5:
                        inBetweenDurationValue.setText("1 min");
                        descriptionLabel.setText("Alarm ringtone will sound for 1 min between notes announcements");
                        inBetweenInterval = 5;
                        break;
                    case 6:
                        inBetweenDurationValue.setText("2 min");
                        descriptionLabel.setText("Alarm ringtone will sound for 2 min between notes announcements");
                        inBetweenInterval = 6;
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the in-between bar sets currentIndex to 2, so inBetweenInterval is
                // written at save.
                currentIndex = 2;
            }
        });
    }
    //Reminder Notes feature - END

    //Play Ringtone feature - START
    private void initRingtoneViews(int playRingtoneDurationType, int ringtoneLoopTime) {
        // Sets up the ring-duration panel from mode 0/1/2 and a stored step, where 999 means not
        // chosen. It binds the views, gives all three options the resting look, marks the stored
        // mode and attaches ringtoneListener. It then limits the duration bar to steps 0 to 6 and
        // writes the starting labels. Custom mode shows the duration row and the others hide it.
        durationLabelL = (TextView) findViewById(R.id.textView_play_ringtone_settings);
        durationLabelM = (TextView) findViewById(R.id.textView_title_playRingtone);
        onceRingtoneLabel = (TextView) findViewById(R.id.textView_play_ringtone_once);
        customDurationLabel = (TextView) findViewById(R.id.textView_play_ringtone_custom_duration);
        headerText = (TextView) findViewById(R.id.textView_play_ringtone_loop);
        durationValueText = (TextView) findViewById(R.id.textView_seekbar_play_ringtone_custom_duration);
        ringtoneHelpButton = (Button) findViewById(R.id.button_help_playRingtone);
        onceRingtoneButton = (Button) findViewById(R.id.button_play_ringtone_once);
        customDurationButton = (Button) findViewById(R.id.button_play_ringtone_custom_duration);
        ringtoneLoopButton = (Button) findViewById(R.id.button_play_ringtone_loop);
        durationSeekBar = (SeekBar) findViewById(R.id.seekBar_play_ringtone_custom_duration);
        ringtoneSpace = (Space) findViewById(R.id.space_play_ringtone);
        customDurationLayout = (LinearLayout)findViewById(R.id.linearLayout_play_ringtone_custom_duration_seekbar);
        loopLayout = (LinearLayout)findViewById(R.id.linearLayout_play_ringtone_info_seekbar);
        // All three start in the resting look so that only the stored mode stands out.
        highlightButton(onceRingtoneButton);
        highlightButton(customDurationButton);
        highlightButton(ringtoneLoopButton);

        // Mode 0 marks once, 1 custom and 2 loop. Another value marks none and leaves the row as
        // the layout sets it.
        switch (playRingtoneDurationType){
            case 0:
                selectRingtoneDurationOption(R.id.button_play_ringtone_once);
                customDurationLayout.setVisibility(View.GONE);
                break;
            case 1:
                selectRingtoneDurationOption(R.id.button_play_ringtone_custom_duration);
                customDurationLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                selectRingtoneDurationOption(R.id.button_play_ringtone_loop);
                customDurationLayout.setVisibility(View.GONE);
                break;
        }
        // The help button and the three options share ringtoneListener, which checks feature 12
        // before once and custom.
        ringtoneHelpButton.setOnClickListener(ringtoneListener);
        onceRingtoneButton.setOnClickListener(ringtoneListener);
        customDurationButton.setOnClickListener(ringtoneListener);
        ringtoneLoopButton.setOnClickListener(ringtoneListener);
        durationSeekBar = (SeekBar)findViewById(R.id.seekBar_play_ringtone_custom_duration);
        durationValueText = (TextView)findViewById(R.id.textView_seekbar_play_ringtone_custom_duration);
        ringtoneInfoText = (TextView)findViewById(R.id.textView_play_ringtone_info);
        // Seven steps, the same 5 sec to 2 min table as the notes bars.
        durationSeekBar.setMax(6);
        // With no stored step the bar keeps its layout position, and only the info line for once
        // or loop is written.
        if(ringtoneLoopTime==999) {
            if (playRingtoneDurationType==0)
                ringtoneInfoText.setText("Ringtone will play only once");
            else if (playRingtoneDurationType==2)
                ringtoneInfoText.setText("Ringtone will keep ringing in a loop");
        }
        else {
            if (ringtoneDuration == 999)
                ringtoneDuration = ringtoneLoopTime = 3;
            // The progress is set before the listener is attached, so the starting labels come
            // from the blocks here.
            durationSeekBar.setProgress(ringtoneLoopTime);
            durationValueText.setText(SettingsActivity.getDurationLabel(ringtoneLoopTime));
        }
        // Once and loop write fixed info lines, and custom mode describes its stored step. Step 4,
        // for example, shows "45 sec" and says the ringtone plays 45 sec before going silent.
        if (playRingtoneDurationType!=1){
            if (playRingtoneDurationType==0)
                ringtoneInfoText.setText("Ringtone will play only once");
            else if (playRingtoneDurationType==2)
                ringtoneInfoText.setText("Ringtone will keep ringing in a loop");
        }
        else {
            switch (ringtoneLoopTime) {
                case 0:
                    durationValueText.setText("5 sec");
                    ringtoneInfoText.setText("Ringtone will play for 5 sec before alarm becomes silent");
                    break;
                case 1:
                    durationValueText.setText("10 sec");
                    ringtoneInfoText.setText("Ringtone will play for 10 sec before alarm becomes silent");
                    break;
                case 2:
                    durationValueText.setText("15 sec");
                    ringtoneInfoText.setText("Ringtone will play for 15 sec before alarm becomes silent");
                    break;
                case 3:
                    durationValueText.setText("30 sec");
                    ringtoneInfoText.setText("Ringtone will play for 30 sec before alarm becomes silent");
                    break;
                case 4:
                    durationValueText.setText("45 sec");
                    ringtoneInfoText.setText("Ringtone will play for 45 sec before alarm becomes silent");
                    break;
                case 5:
                    durationValueText.setText("1 min");
                    ringtoneInfoText.setText("Ringtone will play for 1 min before alarm becomes silent");
                    break;
                case 6:
                    durationValueText.setText("2 min");
                    ringtoneInfoText.setText("Ringtone will play for 2 min before alarm becomes silent");
                    break;
            }
        }
        // Each move stores the step in ringtoneDuration, which buildRingtoneSetting writes in
        // custom mode, and relabels both lines.
        durationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ringtoneDuration = progress;
                switch (progress) {
                    case 0:
                        durationValueText.setText("5 sec");
                        ringtoneInfoText.setText("Ringtone will play for 5 sec before alarm becomes silent");
                        break;
                    case 1:
                        durationValueText.setText("10 sec");
                        ringtoneInfoText.setText("Ringtone will play for 10 sec before alarm becomes silent");
                        break;
                    case 2:
                        durationValueText.setText("15 sec");
                        ringtoneInfoText.setText("Ringtone will play for 15 sec before alarm becomes silent");
                        break;
                    case 3:
                        durationValueText.setText("30 sec");
                        ringtoneInfoText.setText("Ringtone will play for 30 sec before alarm becomes silent");
                        break;
                    case 4:
                        durationValueText.setText("45 sec");
                        ringtoneInfoText.setText("Ringtone will play for 45 sec before alarm becomes silent");
                        break;
                    case 5:
                        durationValueText.setText("1 min");
                        ringtoneInfoText.setText("Ringtone will play for 1 min before alarm becomes silent");
                        break;
                    case 6:
                        durationValueText.setText("2 min");
                        ringtoneInfoText.setText("Ringtone will play for 2 min before alarm becomes silent");
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the duration bar sets quietHoursStartType to 1, the custom duration mode,
                // whatever option button is selected.
                quietHoursStartType = 1;
            }
        });
    }
    //Play Ringtone feature - END

    private TextView onceRingtoneLabel, noteInBetweenLabel;

    /**
     * Cursor row of the chosen music file. It is set when the picker preselects a matching path
     * and on every tap in the music dialog, and the dialog's OK button reads it.
     */
    private int selectedMusicIndex;

    /**
     * Gives the spoken-notes button for id the chosen look and records it in extraButton. It
     * resets the three labels and colours the matching one. For loop and in-between it also sets
     * the bar and its labels from the stored step, or the default when the step is 999. The
     * description passes currentIndex to getNotesTimingText, so callers set currentIndex first.
     * Other buttons are not restyled here.
     */
    private void selectReminderNotesOption(int id) {
        // A local list of the three mode labels, separate from the field of the same name that
        // holds the time-row texts.
        ArrayList<TextView> textViews = new ArrayList<>();
        textViews.add(minuteLabel);
        textViews.add(noteLoopLabel);
        textViews.add(amPmLabel);

        switch (id) {
            case R.id.button_readReminderNotes_once:
                descriptionLabel.setText("Reminder notes will be spoken out once, followed by alarm");
                noteOnceButton.setTextColor(Color.WHITE);
                Drawable backgroundShapeNoteOnce = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(noteOnceButton, backgroundShapeNoteOnce);
                // extraButton is what reminderModeListener compares against to ignore repeat taps.
                extraButton=noteOnceButton;
                setTextColorForAll(textViews, this);
                minuteLabel.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));
                break;
            case R.id.button_readReminderNotes_loop:
                // With no stored loop step the bar starts at 0, labelled 5 sec.
                if(loopInterval==999) {
                    loopSeekBar.setProgress(0);
                    loopDurationValue.setText("5 sec");
                    descriptionLabel.setText("There will be a gap of 5 sec between notes announcements");
                } else {
                    loopSeekBar.setProgress(loopInterval);
                    loopDurationValue.setText(SettingsActivity.getDurationLabel(loopInterval));
                    descriptionLabel.setText(SettingsActivity.getNotesTimingText(loopInterval,currentIndex));
                }
                noteLoopButton.setTextColor(Color.WHITE);
                Drawable backgroundShapeNoteLoop = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(noteLoopButton, backgroundShapeNoteLoop);
                extraButton=noteLoopButton;
                setTextColorForAll(textViews, this);
                noteLoopLabel.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));
                break;
            case R.id.button_readReminderNotes_in_between:
                // inBetweenInterval is the stored in-between ringing time, with 999 meaning not chosen. The
                // default is seek bar position 3, shown as 30 sec.
                if(inBetweenInterval==999) {
                    inBetweenSeekBar.setProgress(3);
                    inBetweenDurationValue.setText("30 sec");
                    descriptionLabel.setText("Alarm ringtone will sound for 30 sec between notes announcements");
                } else {
                    // A stored step, for example 5, puts the bar at 5 and its label at the
                    // helper's text for that step.
                    inBetweenSeekBar.setProgress(inBetweenInterval);
                    inBetweenDurationValue.setText(SettingsActivity.getDurationLabel(inBetweenInterval));
                    descriptionLabel.setText(SettingsActivity.getNotesTimingText(inBetweenInterval,currentIndex));
                }
                noteInBetweenButton.setTextColor(Color.WHITE);
                Drawable backgroundShapeNoteInBetween = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(noteInBetweenButton, backgroundShapeNoteInBetween);
                extraButton=noteInBetweenButton;
                setTextColorForAll(textViews, this);
                amPmLabel.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));
                break;
        }
    }

    /**
     * Gives the ring-duration button for id the chosen look, records it in selectedRingtoneButton,
     * resets the three labels and colours the matching one. The previous button is restyled by the
     * caller.
     */
    private void selectRingtoneDurationOption(int id) {
        ArrayList<TextView> textViews1 = new ArrayList<>();
        textViews1.add(onceRingtoneLabel);
        textViews1.add(customDurationLabel);
        textViews1.add(headerText);

        switch (id) {
            case R.id.button_play_ringtone_once:
                // Play ringtone once
                onceRingtoneButton.setTextColor(Color.WHITE);
                Drawable backgroundShapeOnce = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(onceRingtoneButton, backgroundShapeOnce);
                // ringtoneListener compares taps against this to skip the option already chosen.
                selectedRingtoneButton=onceRingtoneButton;
                setTextColorForAll(textViews1, this);
                onceRingtoneLabel.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));
                break;
            case R.id.button_play_ringtone_loop:
                // Play ringtone in a loop
                ringtoneLoopButton.setTextColor(Color.WHITE);
                Drawable backgroundShapeLoop = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(ringtoneLoopButton, backgroundShapeLoop);
                selectedRingtoneButton=ringtoneLoopButton;
                setTextColorForAll(textViews1, this);
                headerText.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));
                break;
            case R.id.button_play_ringtone_custom_duration:
                // Play ringtone with custom duration
                customDurationButton.setTextColor(Color.WHITE);
                Drawable backgroundShapeCustomDuration = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(customDurationButton, backgroundShapeCustomDuration);
                selectedRingtoneButton=customDurationButton;
                setTextColorForAll(textViews1, this);
                customDurationLabel.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));
                break;
        }
    }

    /**
     * Encodes the speak-notes choice as "enabled,mode,value". 999 fills the value slot when the
     * mode takes none, and is also the value the option handlers read as "not set". With notes off
     * the result is always "0,0,999". With notes on, mode 1 gives e.g. "1,1,20" from loopInterval
     * and mode 2 gives "1,2,3" from inBetweenInterval. Any other currentIndex returns an empty string.
     */
    private String buildSpeakNotesSetting() {
        String speakNotes = "";
        if(flagSet) {
            if(currentIndex==0) {
                speakNotes="1,0,999";
            } else if(currentIndex==1) {
                speakNotes="1,"+currentIndex+","+loopInterval;
            } else if(currentIndex==2) {
                speakNotes="1,"+currentIndex+","+inBetweenInterval;
            }
        } else {
            speakNotes="0,0,999";
        }
        return speakNotes;
    }

    /**
     * Encodes the ring-duration choice as "mode,value": once gives "0,999", custom step 4 gives
     * "1,4" and loop gives "2,999". Any other mode gives an empty string. initializeViews parses
     * the value only for mode 1, so 999 fills the unused slot.
     */
    private String buildRingtoneSetting() {
        String ringtoneDurationFlag = "";
        if(quietHoursStartType==0) {
            // play once
            ringtoneDurationFlag = "0,999";
        } else if(quietHoursStartType==1) {
            // custom duration
            ringtoneDurationFlag = "1,"+ringtoneDuration;
        } else if(quietHoursStartType==2) {
            // in a loop
            ringtoneDurationFlag = "2,999";
        }
        return ringtoneDurationFlag;
    }
    /**
     * Explains the three spoken-notes modes in a modal dialog whose CLOSE button only dismisses
     * it.
     */
    private void showSpeakNotesHelp() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MultipleDailyRemindersActivity.this, R.style.MaterialThemeAlertDialog);
        alertDialogBuilder.setTitle("Speak reminder notes");
        alertDialogBuilder
                .setMessage("\n\nAt reminder due time, reminder notes will be spoken out.\nThere are 3 options available :\n\n"
                        +"Only once : At reminder time, the reminder notes will be spoken out once & then alarm will keep ringing.\n\n"
                        +"Repeatedly in a loop : Reminder notes will be spoken out repeatedly with a gap specified by you. In this case alarm will not ring.\n\n"
                        +"Notes followed by alarm, in a loop : Reminder notes will be spoken out followed by ringing of alarm in a loop. The amount of time for which alarm will ring will be specified by you.\n\n\n")
                .setCancelable(false)
                .setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        // Styled after show, like the other help dialogs, because the views exist only then.
        AlertDialog alertDialog = alertDialogBuilder.show();

        TextView title = (TextView) alertDialog.findViewById(R.id.alertTitle);
        title.setTextColor(ContextCompat.getColor(this, R.color.color_alert_dialog_text));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        ViewStyler.applyBoldFonts(this, title);
        LinearLayout titleTemplate = (LinearLayout) alertDialog.findViewById(R.id.title_template);
        Drawable backgroundShapeTitleTemplate = ContextCompat.getDrawable(this, R.drawable.alert_dialog_device_instructions_title_background);
        AlarmScheduler.setBackground(titleTemplate, backgroundShapeTitleTemplate);
        TextView message = (TextView) alertDialog.findViewById(android.R.id.message);
        message.setTextColor(ContextCompat.getColor(this, R.color.color_alert_dialog_text));
        ViewStyler.applyBoldFonts(this, message);

        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_background);

        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(ContextCompat.getColor(this, R.color.color_alert_dialog_close_button_color));
        ViewStyler.applyBoldFonts(this, positiveButton);
    }

    /**
     * Explains the three ring-duration options in a modal dialog styled the same way.
     */
    private void showMinimumDisturbanceHelp() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MultipleDailyRemindersActivity.this, R.style.MaterialThemeAlertDialog);
        alertDialogBuilder.setTitle("Minimum disturbance options");
        alertDialogBuilder
                .setMessage("\n\nTo ensure minimum disturbance to others, you can configure to play ringtone in 3 ways :\n\n"
                        +"Only once :\nIn this case alarm ring only once.\nPreferably choose a very short notification/ringtone sound(5 sec or less).\nThough the reminder screen will remain on front silently, waiting for action on your part\n\n"
                        +"Custom duration :\nAlarm/ringtone selected will ring for a duration selected by you & then it will become silent.\n\n"
                        +"Repeatedly in a loop :\nAlarm/ringtone selected will keep ringing in a loop indefinitely till you manually snooze or dismiss the reminder.\n\n")
                .setCancelable(false)
                .setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.show();

        TextView title = (TextView) alertDialog.findViewById(R.id.alertTitle);
        title.setTextColor(ContextCompat.getColor(this, R.color.color_alert_dialog_text));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        ViewStyler.applyBoldFonts(this, title);
        LinearLayout titleTemplate = (LinearLayout) alertDialog.findViewById(R.id.title_template);
        Drawable backgroundShapeTitleTemplate = ContextCompat.getDrawable(this, R.drawable.alert_dialog_device_instructions_title_background);
        AlarmScheduler.setBackground(titleTemplate, backgroundShapeTitleTemplate);
        TextView message = (TextView) alertDialog.findViewById(android.R.id.message);
        message.setTextColor(ContextCompat.getColor(this, R.color.color_alert_dialog_text));
        ViewStyler.applyBoldFonts(this, message);

        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_background);

        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(ContextCompat.getColor(this, R.color.color_alert_dialog_close_button_color));
        ViewStyler.applyBoldFonts(this, positiveButton);
    }

    /**
     * super.onBackPressed is not called, so Back does nothing here. The close and save buttons are
     * the ways this code finishes the screen.
     */
    @Override
    public void onBackPressed() {
        // the back button is ignored on this screen
    }

    /**
     * Shows the paid-version dialog for the feature number given. Features 1, 3, 5, 6, 10, 11 and
     * 12 each have a message, and any other number gives an empty message. This screen calls it
     * with 11 for spoken notes and 12 for the ring-duration options. The positive button opens the
     * store page, and the negative one only closes.
     */
    private void showProPurchaseDialog(int whichFeature) {
        String strTitle,strPositiveButton,strNegativeButton;
        strTitle="PRO Version";
        String dialogPurchaseMsg = "";
        // Only the message depends on the feature; the title and buttons are the same for all.
        if(whichFeature == 1) {
            dialogPurchaseMsg="\nPlease purchase \"PRO\" version of this app to continue using \"Search\" feature."+"\n\nAll paid-only features will be unlocked (Ads will be disabled as well).\n\n\n\n";
        } else if(whichFeature == 3) {
            dialogPurchaseMsg="\nPlease purchase \"PRO\" version of this app to continue using \"Volume fade-in\" feature."+"\n\nAll paid-only features will be unlocked (Ads will be disabled as well).\n\n\n\n";
        } else if(whichFeature == 5) {
            dialogPurchaseMsg="\nPlease purchase \"PRO\" version of this app to continue using \"individual ringtones\"."+"\n\nAll paid-only features will be unlocked (Ads will be disabled as well).\n\n\n\n";
        } else if(whichFeature == 6) {
            dialogPurchaseMsg="\nPlease purchase \"PRO\" version of this app to continue using \"Every Nth Week reminders\"."+"\n\nAll paid-only features will be unlocked (Ads will be disabled as well).\n\n\n\n";
        } else if(whichFeature == 10) {
            dialogPurchaseMsg="\nPlease purchase \"PRO\" version of this app to continue using \"Overnight switch off\" feature."+
                    "\n\nAll paid-only features will be unlocked (Ads will be disabled as well).\n\n\n\n";
        } else if(whichFeature == 11) {
            dialogPurchaseMsg="\nPlease purchase \"PRO\" version of this app to continue using \"Speak reminder notes\" feature."+"\n\nAll paid-only features will be unlocked (Ads will be disabled as well).\n\n\n\n";
        } else if(whichFeature == 12) {
            dialogPurchaseMsg="\nPlease purchase \"PRO\" version of this app to continue using \"Minimum disturbance options\" feature."+"\n\nAll paid-only features will be unlocked (Ads will be disabled as well).\n\n\n\n";
        }
        strPositiveButton="Buy PRO version";
        strNegativeButton="     CANCEL    ";
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MultipleDailyRemindersActivity.this,R.style.MaterialThemeAlertDialog);
        alertDialogBuilder.setTitle(strTitle);

        alertDialogBuilder
                .setMessage(dialogPurchaseMsg)
                .setCancelable(false)
                .setPositiveButton(strPositiveButton,new DialogInterface.OnClickListener() {
                    // ACTION_VIEW with the store URI lets the system open whichever app handles
                    // it.
                    public void onClick(DialogInterface dialog,int id) {
                        // if this button is clicked, open the store page of the PRO version
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=com.example.alarmplus.pro"));
                        startActivity(intent);
                    }
                })
                .setNegativeButton(strNegativeButton,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // the dialog just closes
                    }
                });
// create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.show();
        // The styling mirrors showProDialog and runs after show, once the views exist.
        TextView title = (TextView) alertDialog.findViewById(R.id.alertTitle);
        title.setTextColor(ContextCompat.getColor(this,R.color.colorOffWhite));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
        ViewStyler.applyBoldFonts(this,title);
        LinearLayout titleTemplate = (LinearLayout) alertDialog.findViewById(R.id.title_template);
        Drawable backgroundShapeTitleTemplate = ContextCompat.getDrawable(this,R.drawable.alert_dialog_title_background_purchase_pro_ver);
        AlarmScheduler.setBackground(titleTemplate, backgroundShapeTitleTemplate);
        TextView message = (TextView) alertDialog.findViewById(android.R.id.message);
        message.setTextColor(ContextCompat.getColor(this,R.color.colorPurchaseDialogtext));
        ViewStyler.applyBoldFonts(this,message);

        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_email_background);

        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(ContextCompat.getColor(this,R.color.colorOffWhite));
        positiveButton.setTextColor(ContextCompat.getColor(this,R.color.colorOffWhite));
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        Drawable backgroundShapeButtons = ContextCompat.getDrawable(this,R.drawable.alert_dialog_bg_buttons);
        Drawable backgroundShapePositiveButtons = ContextCompat.getDrawable(this,R.drawable.alert_dialog_bg_positive_button_purchase_pro_ver);
        AlarmScheduler.setBackground(positiveButton, backgroundShapePositiveButtons);
        // 18 dp of side padding on the buy button, converted to pixels for the device.
        int paddingInPixels = dpToPixels(this, 18);
        positiveButton.setPadding(paddingInPixels, 0, paddingInPixels, 0);
        Drawable backgroundShapeNegativeButtons = ContextCompat.getDrawable(this,R.drawable.alert_dialog_bg_negative_button_purchase_pro_ver);
        AlarmScheduler.setBackground(negativeButton, backgroundShapeNegativeButtons);

        ViewStyler.applyBoldFonts(this,positiveButton,negativeButton);
    }

    /**
     * Music-file chooser with a search box. Typing filters the list, tapping a row plays a
     * preview, and OK commits the tapped or preselected file. As an inner class it reads and
     * writes the activity's musicCursor, selectedMusicIndex, musicPath, ringtoneUri, mediaPlayer
     * and musicNameView. OK also unlocks the orientation locked by showMusicPicker.
     */
    public class MusicFileDialog extends Dialog implements View.OnClickListener {
        /**
         * Forwards each change of the search text to the adapter's filter.
         */
        private TextWatcher searchWatcher = null;
        private EditText searchEditText = null;
        /**
         * Assigned later in the constructor than the watcher that uses it. The watcher fires only
         * once the user types, after the dialog is shown.
         */
        ArrayAdapter<String> fileListAdapter = null;
        private Button okButton;
        private ListView fileListView;
        /**
         * list holds one "name\nmm:ss" line per cursor row, in the cursor's sort order.
         */
        public MusicFileDialog(final Context context, final List<String> list) {
            super(context,R.style.MaterialThemeAlertDialog2);
            // tie the layout to the dialog
            setContentView(R.layout.custom_music_file_dialog);
            // The dialog cannot be cancelled, so OK is the way out, and that is where the
            // orientation is unlocked and the cursor closed.
            setCancelable(false);
            setTitle("Select a music file");

            searchWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Filtering changes which rows are shown, which is why the item click maps
                    // positions to cursor rows.
                    fileListAdapter.getFilter().filter(s);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    //do nothing
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    //do nothing
                }
            };

            searchEditText = (EditText) findViewById(R.id.EditBox);
            searchEditText.addTextChangedListener(searchWatcher);
            fileListView = (ListView) findViewById(R.id.List);

            okButton = (Button) findViewById(R.id.button_ok);
            // Commits the file at selectedMusicIndex. It stores the path in both musicPath and
            // ringtoneUri, so saveAlarms records a path for music. It shows the display name,
            // closes the cursor when it has rows, releases any preview and dismisses the dialog.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The orientation is unlocked first, before anything else on OK.
                    lockOrientation(false);
                    // moveToPosition fails when the index is out of range, leaving the previous
                    // choice and name unchanged.
                    if (musicCursor.moveToPosition(selectedMusicIndex)) {
                        musicPath = musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                        // For music, ringtoneUri holds a file path rather than a content URI.
                        ringtoneUri=musicPath;
                        String fileName = musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                        musicNameView.setText(fileName);
                    }
                    if (musicCursor != null && musicCursor.getCount() > 0) {
                        musicCursor.close();
                    }
                    // The result is stored back so the field is null after release.
                    mediaPlayer = releasePlayer(mediaPlayer);
                    databaseHelper.dismiss();
                }
            });
            // Each item's text is set to white for the dialog's background.
            fileListAdapter = new SearchableArrayAdapter(context, android.R.layout.simple_list_item_single_choice,list) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Get the view for each list item
                    View view = super.getView(position, convertView, parent);

                    // Set text color for the list item
                    TextView textView = (TextView) view.findViewById(android.R.id.text1);
                    textView.setTextColor(Color.WHITE);

                    return view;
                }
            };
            fileListView.setAdapter(fileListAdapter);
            // Plays the tapped file as a preview and makes it the choice OK will commit.
            fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // When saved indices exist, a position is mapped through them. For ["4","9"],
                    // tapping position 1 plays cursor row 9. Null or empty saved indices use the
                    // position directly.
                    ArrayList<String> savedIndices = SettingsActivity.loadSavedIndices(context);
                    int cursorPosition=position;
                    selectedMusicIndex = position;
                    if(savedIndices != null && savedIndices.size() > 0) {
                        // the list is filtered, so map the position to the saved cursor index
                        selectedMusicIndex = Integer.parseInt(savedIndices.get(position));
                        cursorPosition=selectedMusicIndex;
                    }
                    // The cursor is moved to the mapped row before the path is read.
                    musicCursor.moveToPosition(cursorPosition);
                    musicPath = musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    String path = musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    // The old player is released before a new one is made, so only one preview
                    // plays.
                    mediaPlayer = releasePlayer(mediaPlayer);
                    mediaPlayer = new MediaPlayer();
                    try {
                        playFile(path,mediaPlayer);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            fileListAdapter.notifyDataSetChanged();
        }

        /**
         * Removes the search watcher when the dialog stops, so typing no longer drives the adapter
         * filter.
         */
        @Override
        public void onStop() {
            searchEditText.removeTextChangedListener(searchWatcher);
        }
        @Override
        public void onClick(View v) {
        }
    }
}
