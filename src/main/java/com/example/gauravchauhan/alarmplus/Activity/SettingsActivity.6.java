package com.example.gauravchauhan.alarmplus.Activity;
import android.database.Cursor;
import android.support.v4.widget.Space;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.mobitronix.gauravchauhan.alarmplus.free.R;

/**
 * Settings screen for reading reminder notes and for ringtone playback. Every seek bar here stores
 * an index from 0 to 6 into one fixed duration ladder, never seconds.
 */
public class SettingsActivity extends AppCompatActivity {
    private TextView onceLabel, loopLabel, betweenNotesLabel, readNotesStartLabel;
    private Button onceButton, loopButton, betweenNotesButton, readNotesSpeedButton;
    private LinearLayout titleLayout;
    private Button onceRingtoneButton, customDurationButton, loopRingtoneButton, playRingtoneHelpButton;
    private int mode = 0;

    private Switch readNotesSwitch;
    private Switch toggleSwitch;
    private LinearLayout readNotesOncePanel;
    private LinearLayout playRingtoneContainer;
    private boolean readNotesEnabled;

    Cursor cursor;
    AlarmDatabaseAccess notesDB;
    private Space readNotesSpace, playRingtoneSpace;
    private LinearLayout loopSeekBarContainer, inBetweenSeekBarContainer, customDurationSeekBarContainer,playRingtoneInfoContainer;
    private TextView loopDurationText, betweenNotesValueText;
    private SeekBar loopSeekBar, betweenNotesSeekBar, customDurationSeekBar;
    /**
     * These hold the last bar positions set by the user. lastTouchedReadReminderSeekBar is 0 until
     * a read-notes bar is released, then 1 for loop or 2 for between.
     */
    private int loopProgress, betweenNotesProgress, doNotDisturbMode, doNotDisturbValue, lastTouchedReadReminderSeekBar;
    private TextView readNotesSpeedLabel,settingsTitle, onceRingtoneLabel, customDurationLabel, loopRingtoneButtonLabel,customDurationText,playRingtoneInfoText,playRingtoneTitleText, playRingsettTitle;

    /**
     * Binds the read-notes views and restores their saved state. A mode of 0, 1 or 2 picks once,
     * loop or in between, and a value of 999 for either seek bar means nothing is saved. The seek
     * bar listeners store the positions in loopProgress and betweenNotesProgress.
     */
    private void setupReadReminderNotesViews(boolean readNotesOnceEnabled, int readNotesMode, int readNotesValueLoop, int readNotesValueBetween) {
        readNotesStartLabel = (TextView) findViewById(R.id.textView_readReminderNotes_settings);
        onceLabel = (TextView) findViewById(R.id.textView_readReminderNotes_once);
        loopLabel = (TextView) findViewById(R.id.textView_readReminderNotes_loop);
        betweenNotesLabel = (TextView) findViewById(R.id.textView_readReminderNotes_in_between);

        readNotesSpeedButton = (Button) findViewById(R.id.button_helpReadReminderNotes);
        onceButton = (Button) findViewById(R.id.button_readReminderNotes_once);
        loopButton = (Button) findViewById(R.id.button_readReminderNotes_loop);
        betweenNotesButton = (Button) findViewById(R.id.button_readReminderNotes_in_between);

        loopSeekBar = (SeekBar) findViewById(R.id.seekBar_readReminderNotes_loop);
        betweenNotesSeekBar = (SeekBar) findViewById(R.id.seekBar_readReminderNotes_in_between);

        readNotesSwitch = (Switch) findViewById(R.id.switch_readReminderNotes);
        readNotesSpace = (Space) findViewById(R.id.space_readReminderNotes);

        readNotesOncePanel = (LinearLayout) findViewById(R.id.linearLayout_readReminderNotes_hide_container);
        playRingtoneContainer = (LinearLayout) findViewById(R.id.linearLayout_play_ringtone_container);

        inBetweenSeekBarContainer = (LinearLayout) findViewById(R.id.linearLayout_readReminderNotes_in_between_seekbar);
        loopSeekBarContainer = (LinearLayout) findViewById(R.id.linearLayout_readReminderNotes_loop_seekbar);

        loopSeekBar = (SeekBar) findViewById(R.id.seekBar_readReminderNotes_loop);
        betweenNotesSeekBar = (SeekBar) findViewById(R.id.seekBar_readReminderNotes_in_between);

        loopDurationText = (TextView) findViewById(R.id.textView_seekbar_readReminderNotes_loop);
        betweenNotesValueText = (TextView) findViewById(R.id.textView_seekbar_readReminderNotes_in_between);

        readNotesSpeedLabel = (TextView) findViewById(R.id.textView_seekbar_readReminderNotes_info);

        // All three read-notes buttons are reset before the switch below marks a single mode.
        resetButtonStyle(onceButton);
        resetButtonStyle(loopButton);
        resetButtonStyle(betweenNotesButton);

        // The read-notes and play-ringtone areas are shown one at a time. Enabling hides the
        // ringtone container here, and the switch listener below swaps them later.
        if (readNotesOnceEnabled == true) {
            // READ REMINDER NOTES TOGGLE
            readNotesSwitch.setChecked(true);
            playRingtoneContainer.setVisibility(View.GONE);

            // READ REMINDER NOTES MODES SETTINGS
            switch (readNotesMode) {
                // Modes are 0 once, 1 loop and 2 in between. With the switch on, any other value
                // marks no button and leaves both seek bar containers at their layout visibility.
                case 0:
                    setReminderNotesMode(R.id.button_readReminderNotes_once);
                    loopSeekBarContainer.setVisibility(View.GONE);
                    inBetweenSeekBarContainer.setVisibility(View.GONE);
                    break;
                case 1:
                    setReminderNotesMode(R.id.button_readReminderNotes_loop);
                    loopSeekBarContainer.setVisibility(View.VISIBLE);
                    inBetweenSeekBarContainer.setVisibility(View.GONE);
                    break;
                case 2:
                    setReminderNotesMode(R.id.button_readReminderNotes_in_between);
                    loopSeekBarContainer.setVisibility(View.GONE);
                    inBetweenSeekBarContainer.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            // When disabled, the options panel is hidden and once is marked as the default. The
            // ringtone container keeps its layout visibility.
            readNotesSwitch.setChecked(false);
            readNotesOncePanel.setVisibility(View.GONE);

            setReminderNotesMode(R.id.button_readReminderNotes_once);
            loopSeekBarContainer.setVisibility(View.GONE);
            inBetweenSeekBarContainer.setVisibility(View.GONE);
        }
        // LISTENERS
        readNotesSpeedButton.setOnClickListener(readNotesClickListener);
        onceButton.setOnClickListener(readNotesClickListener);
        loopButton.setOnClickListener(readNotesClickListener);
        betweenNotesButton.setOnClickListener(readNotesClickListener);

        // SETTING UP 'LOOP' AND 'BETWEEN' SEEKBARS (999 means no value saved yet)
        loopSeekBar.setMax(6);
        betweenNotesSeekBar.setMax(6);
        if (readNotesMode == 1) {
            // The loop value is only read in mode 1. With nothing saved it defaults to index 0,
            // which is 5 sec.
            if (readNotesValueLoop == 999) {
                loopSeekBar.setProgress(0);
                loopDurationText.setText("5 sec");
                readNotesSpeedLabel.setText("There will be a gap of 5 sec between notes announcements");
            } else {
                loopSeekBar.setProgress(readNotesValueLoop);
                loopDurationText.setText(getDurationLabel(readNotesValueLoop));
                readNotesSpeedLabel.setText(getNotesTimingText(readNotesValueLoop, readNotesMode));
            }
        }
        if (readNotesMode == 2) {
            // With nothing saved, index 3 is used, which is the 30 sec step named in the texts.
            if (readNotesValueBetween == 999) {
                betweenNotesSeekBar.setProgress(3);
                betweenNotesValueText.setText("30 sec");
                readNotesSpeedLabel.setText("Alarm ringtone will sound for 30 sec between notes announcements");
            } else {
                betweenNotesSeekBar.setProgress(readNotesValueBetween);
                betweenNotesValueText.setText(getDurationLabel(readNotesValueBetween));
                readNotesSpeedLabel.setText(getNotesTimingText(readNotesValueBetween, readNotesMode));
            }
        }
        // 0 means neither read-notes bar has been released by the user, so the once text replaces
        // the text set above. The switches further down can still overwrite it.
        if (lastTouchedReadReminderSeekBar == 0) {
            readNotesSpeedLabel.setText("Reminder notes will be spoken out once, followed by alarm");
        }

        // Attached after setChecked at the top of this method, so the initial switch state does
        // not run this listener and readNotesEnabled is not set during setup.
        readNotesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    if (AlarmTriggeredActivity.isUsageCountExpired(SettingsActivity.this, 11)) {
                        readNotesOncePanel.setVisibility(View.VISIBLE);
                        playRingtoneContainer.setVisibility(View.GONE);
                        readNotesEnabled = true;
                    } else {
                        readNotesOncePanel.setVisibility(View.GONE);
                        // Unchecking here re-enters this listener with isChecked false. That
                        // branch changes views only when the same usage check passes.
                        readNotesSwitch.setChecked(false);
                        showPurchaseDialog(11);

                    }
                } else {
                    if (AlarmTriggeredActivity.isUsageCountExpired(SettingsActivity.this, 11)) {
                        readNotesOncePanel.setVisibility(View.GONE);
                        playRingtoneContainer.setVisibility(View.VISIBLE);
                        readNotesEnabled = false;
                    }
                }
            }
        });

        // LOOP SEEKBAR LABELS AND CHANGE LISTENER
        switch (readNotesValueLoop) {
            case 0:
                loopDurationText.setText("5 sec");
                readNotesSpeedLabel.setText("There will be a gap of 5 sec between notes announcements");
                break;
            case 1:
                loopDurationText.setText("10 sec");
                readNotesSpeedLabel.setText("There will be a gap of 10 sec between notes announcements");
                break;
            case 2:
                loopDurationText.setText("15 sec");
                readNotesSpeedLabel.setText("There will be a gap of 15 sec between notes announcements");
                break;
            case 3:
                loopDurationText.setText("30 sec");
                readNotesSpeedLabel.setText("There will be a gap of 30 sec between notes announcements");
                break;
            case 4:
                loopDurationText.setText("45 sec");
                readNotesSpeedLabel.setText("There will be a gap of 45 sec between notes announcements");
                break;
            case 5:
                loopDurationText.setText("1 min");
                readNotesSpeedLabel.setText("There will be a gap of 1 min between notes announcements");
                break;
            case 6:
                loopDurationText.setText("2 min");
                readNotesSpeedLabel.setText("There will be a gap of 2 min between notes announcements");
                break;
        }

        // This listener is attached only after the setProgress call above, so that call does not
        // fire onProgressChanged. loopProgress therefore keeps its previous value until the user
        // moves the bar, and the switch before this sets the initial labels instead.
        loopSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                loopProgress = progress;
                switch (progress) {
                    case 0:
                        loopDurationText.setText("5 sec");
                        readNotesSpeedLabel.setText("There will be a gap of 5 sec between notes announcements");
                        break;
                    case 1:
                        loopDurationText.setText("10 sec");
                        readNotesSpeedLabel.setText("There will be a gap of 10 sec between notes announcements");
                        break;
                    case 2:
                        loopDurationText.setText("15 sec");
                        readNotesSpeedLabel.setText("There will be a gap of 15 sec between notes announcements");
                        break;
                    case 3:
                        loopDurationText.setText("30 sec");
                        readNotesSpeedLabel.setText("There will be a gap of 30 sec between notes announcements");
                        break;
                    case 4:
                        loopDurationText.setText("45 sec");
                        readNotesSpeedLabel.setText("There will be a gap of 45 sec between notes announcements");
                        break;
                    case 5:
                        loopDurationText.setText("1 min");
                        readNotesSpeedLabel.setText("There will be a gap of 1 min between notes announcements");
                        break;
                    case 6:
                        loopDurationText.setText("2 min");
                        readNotesSpeedLabel.setText("There will be a gap of 2 min between notes announcements");
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Records which bar was released last: 1 for loop, 2 for between. Any nonzero
                // value skips the once text during setup.
                lastTouchedReadReminderSeekBar = 1;
            }
        });

        // BETWEEN SEEKBAR LABELS AND CHANGE LISTENER
        switch (readNotesValueBetween) {
            case 0:
                betweenNotesValueText.setText("5 sec");
                readNotesSpeedLabel.setText("Alarm ringtone will sound for 5 sec between notes announcements");
                break;
            case 1:
                betweenNotesValueText.setText("10 sec");
                readNotesSpeedLabel.setText("Alarm ringtone will sound for 10 sec between notes announcements");
                break;
            case 2:
                betweenNotesValueText.setText("15 sec");
                readNotesSpeedLabel.setText("Alarm ringtone will sound for 15 sec between notes announcements");
                break;
            case 3:
                betweenNotesValueText.setText("30 sec");
                readNotesSpeedLabel.setText("Alarm ringtone will sound for 30 sec between notes announcements");
                break;
            case 4:
                betweenNotesValueText.setText("45 sec");
                readNotesSpeedLabel.setText("Alarm ringtone will sound for 45 sec between notes announcements");
                break;
            case 5:
                betweenNotesValueText.setText("1 min");
                readNotesSpeedLabel.setText("Alarm ringtone will sound for 1 min between notes announcements");
                break;
            case 6:
                betweenNotesValueText.setText("2 min");
                readNotesSpeedLabel.setText("Alarm ringtone will sound for 2 min between notes announcements");
                break;
        }
        // Attached after the initial setProgress, so betweenNotesProgress is only updated once the
        // user moves this bar.
        betweenNotesSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                betweenNotesProgress = progress;
                switch (progress) {
                    case 0:
                        betweenNotesValueText.setText("5 sec");
                        readNotesSpeedLabel.setText("Alarm ringtone will sound for 5 sec between notes announcements");
                        break;
                    case 1:
                        betweenNotesValueText.setText("10 sec");
                        readNotesSpeedLabel.setText("Alarm ringtone will sound for 10 sec between notes announcements");
                        break;
                    case 2:
                        betweenNotesValueText.setText("15 sec");
                        readNotesSpeedLabel.setText("Alarm ringtone will sound for 15 sec between notes announcements");
                        break;
                    case 3:
                        betweenNotesValueText.setText("30 sec");
                        readNotesSpeedLabel.setText("Alarm ringtone will sound for 30 sec between notes announcements");
                        break;
                    case 4:
                        betweenNotesValueText.setText("45 sec");
                        readNotesSpeedLabel.setText("Alarm ringtone will sound for 45 sec between notes announcements");
                        break;
                    case 5:
                        betweenNotesValueText.setText("1 min");
                        readNotesSpeedLabel.setText("Alarm ringtone will sound for 1 min between notes announcements");
                        break;
                    case 6:
                        betweenNotesValueText.setText("2 min");
                        readNotesSpeedLabel.setText("Alarm ringtone will sound for 2 min between notes announcements");
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lastTouchedReadReminderSeekBar = 2;
            }
        });
    }

    /**
     * Binds the play-ringtone views and restores their saved mode and duration index. A value of
     * 999 means no duration is saved, and the custom duration bar uses the same 0 to 6 ladder as
     * the read-notes bars.
     */
    private void setupPlayRingtoneViews(int doNotDisturbPrefMode, int doNotDisturbPrefValue) {
        playRingsettTitle = (TextView) findViewById(R.id.textView_play_ringtone_settings);
        playRingtoneTitleText = (TextView) findViewById(R.id.textView_title_playRingtone);
        onceRingtoneLabel = (TextView) findViewById(R.id.textView_play_ringtone_once);
        customDurationLabel = (TextView) findViewById(R.id.textView_play_ringtone_custom_duration);
        loopRingtoneButtonLabel = (TextView) findViewById(R.id.textView_play_ringtone_loop);
        customDurationText = (TextView) findViewById(R.id.textView_seekbar_play_ringtone_custom_duration);

        playRingtoneHelpButton = (Button) findViewById(R.id.button_help_playRingtone);
        onceRingtoneButton = (Button) findViewById(R.id.button_play_ringtone_once);
        customDurationButton = (Button) findViewById(R.id.button_play_ringtone_custom_duration);
        loopRingtoneButton = (Button) findViewById(R.id.button_play_ringtone_loop);

        customDurationSeekBar = (SeekBar) findViewById(R.id.seekBar_play_ringtone_custom_duration);

        playRingtoneSpace = (Space) findViewById(R.id.space_play_ringtone);

        customDurationSeekBarContainer = (LinearLayout) findViewById(R.id.linearLayout_play_ringtone_custom_duration_seekbar);
        playRingtoneInfoContainer = (LinearLayout) findViewById(R.id.linearLayout_play_ringtone_info_seekbar);

        resetButtonStyle(onceRingtoneButton);
        resetButtonStyle(customDurationButton);
        resetButtonStyle(loopRingtoneButton);

        // Modes are 0 once, 1 custom duration and 2 loop. Any other value marks no button and
        // leaves the duration seek bar container as the layout has it.
        switch (doNotDisturbPrefMode) {
            case 0:
                setRingtonePlayMode(R.id.button_play_ringtone_once);
                customDurationSeekBarContainer.setVisibility(View.GONE);
                break;
            case 1:
                setRingtonePlayMode(R.id.button_play_ringtone_custom_duration);
                customDurationSeekBarContainer.setVisibility(View.VISIBLE);
                break;
            case 2:
                setRingtonePlayMode(R.id.button_play_ringtone_loop);
                customDurationSeekBarContainer.setVisibility(View.GONE);
                break;
        }

        // LISTENERS
        playRingtoneHelpButton.setOnClickListener(ringtonePlayClickListener);
        onceRingtoneButton.setOnClickListener(ringtonePlayClickListener);
        customDurationButton.setOnClickListener(ringtonePlayClickListener);
        loopRingtoneButton.setOnClickListener(ringtonePlayClickListener);

        customDurationSeekBar = (SeekBar) findViewById(R.id.seekBar_play_ringtone_custom_duration);
        customDurationText = (TextView) findViewById(R.id.textView_seekbar_play_ringtone_custom_duration);
        playRingtoneInfoText = (TextView) findViewById(R.id.textView_play_ringtone_info);

        customDurationSeekBar.setMax(6);
        // 999 means no duration is saved, so the seek bar keeps its layout position. With mode 1
        // and 999, the value switch below matches nothing and the info text is left unset.
        if (doNotDisturbPrefValue == 999) {
            if (doNotDisturbPrefMode == 0) {
                playRingtoneInfoText.setText("Ringtone will play only once");
            }
            if (doNotDisturbPrefMode == 2) {
                playRingtoneInfoText.setText("Ringtone will keep ringing in a loop");
            }
        } else {
            // no saved duration yet: default to 30 sec
            if (doNotDisturbValue == 999) {
                // This tests the field, not the parameter. While the field holds 999, both are set
                // to index 3, which replaces the passed value before it reaches the seek bar.
                doNotDisturbValue = 3;
                doNotDisturbPrefValue = 3;
            }
            customDurationSeekBar.setProgress(doNotDisturbPrefValue);
            customDurationText.setText(getDurationLabel(doNotDisturbPrefValue));

        }
        // CASES FOR CUSTOM DURATION
        if (doNotDisturbPrefMode == 1) {
            switch (doNotDisturbPrefValue) {
                case 0:
                    customDurationText.setText("5 sec");
                    playRingtoneInfoText.setText("Ringtone will play for 5 sec before alarm becomes silent");
                    break;
                case 1:
                    customDurationText.setText("10 sec");
                    playRingtoneInfoText.setText("Ringtone will play for 10 sec before alarm becomes silent");
                    break;
                case 2:
                    customDurationText.setText("15 sec");
                    playRingtoneInfoText.setText("Ringtone will play for 15 sec before alarm becomes silent");
                    break;
                case 3:
                    customDurationText.setText("30 sec");
                    playRingtoneInfoText.setText("Ringtone will play for 30 sec before alarm becomes silent");
                    break;
                case 4:
                    customDurationText.setText("45 sec");
                    playRingtoneInfoText.setText("Ringtone will play for 45 sec before alarm becomes silent");
                    break;
                case 5:
                    customDurationText.setText("1 min");
                    playRingtoneInfoText.setText("Ringtone will play for 1 min before alarm becomes silent");
                    break;
                case 6:
                    customDurationText.setText("2 min");
                    playRingtoneInfoText.setText("Ringtone will play for 2 min before alarm becomes silent");
                    break;
            }
        }

        // CASES FOR ONCE AND LOOP
        if (doNotDisturbPrefMode == 0) {
            playRingtoneInfoText.setText("Ringtone will play only once");
        } else if (doNotDisturbPrefMode == 2) {
            playRingtoneInfoText.setText("Ringtone will keep ringing in a loop");
        }

        customDurationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Follows the bar position. The setProgress during setup runs before this listener
                // exists, so only the 999 default above sets this field there.
                doNotDisturbValue = progress;
                switch (progress) {
                    case 0:
                        customDurationText.setText("5 sec");
                        playRingtoneInfoText.setText("Ringtone will play for 5 sec before alarm becomes silent");
                        break;
                    case 1:
                        customDurationText.setText("10 sec");
                        playRingtoneInfoText.setText("Ringtone will play for 10 sec before alarm becomes silent");
                        break;
                    case 2:
                        customDurationText.setText("15 sec");
                        playRingtoneInfoText.setText("Ringtone will play for 15 sec before alarm becomes silent");
                        break;
                    case 3:
                        customDurationText.setText("30 sec");
                        playRingtoneInfoText.setText("Ringtone will play for 30 sec before alarm becomes silent");
                        break;
                    case 4:
                        customDurationText.setText("45 sec");
                        playRingtoneInfoText.setText("Ringtone will play for 45 sec before alarm becomes silent");
                        break;
                    case 5:
                        customDurationText.setText("1 min");
                        playRingtoneInfoText.setText("Ringtone will play for 1 min before alarm becomes silent");
                        break;
                    case 6:
                        customDurationText.setText("2 min");
                        playRingtoneInfoText.setText("Ringtone will play for 2 min before alarm becomes silent");
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing this bar sets mode 1, the custom-duration mode, whichever ringtone
                // button was marked before.
                doNotDisturbMode = 1;
            }
        });
    }
}
