package com.example.gauravchauhan.alarmplus.Activity;
import android.support.v4.widget.Space;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import com.mobitronix.gauravchauhan.alarmplus.free.R;
import java.util.ArrayList;

/**
 * Settings screen that builds two option panels, reminder notes and ring duration, and keeps the
 * chosen step indexes in the int fields below.
 */
public class MultipleDailyRemindersActivity extends AppCompatActivity {

    private TextView headerText, amPmLabel, loopDurationValue, inBetweenDurationValue, descriptionLabel, ringtoneInfoText, notesLabelN, durationLabelL, durationLabelM , customDurationLabel, durationValueText, noteLoopLabel, minuteLabel, hourLabel;
    private int playRingtoneType, loopInterval, inBetweenInterval, currentIndex, ringtoneDuration;
    private Switch mainSwitch;
    private Space reminderNotesSpace, ringtoneSpace;
    private boolean flagSet;
    private SeekBar durationSeekBar, loopSeekBar, inBetweenSeekBar;
    private Button noteOnceButton, noteLoopButton, noteInBetweenButton, extraButton, reminderNotesHelpButton, ringtoneHelpButton, onceRingtoneButton, customDurationButton, ringtoneLoopButton;
    private LinearLayout loopLayout, dontDisturbContainer, container, inBetweenSeekBarContainer, loopSeekBarContainer, labelRowLayout, customDurationLayout;
    private String labelText;
    ArrayList<ImageButton> imageButtons = new ArrayList<>();

    //Reminder Notes feature - START
    private void initReminderNotesViews(boolean isReminderNotesChecked, final int quietHoursStartTypeLocal, final int loopIntervalLocal, final int quietHoursEndTypeLocal) {
        // Binds the reminder-notes panel and restores its state: quietHoursStartTypeLocal picks
        // the mode (0 once, 1 loop, 2 in between), loopIntervalLocal and quietHoursEndTypeLocal
        // pick the step on each seek bar.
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

        // All three option buttons get the same highlight setup before one is selected below.
        highlightButton(noteOnceButton);
        highlightButton(noteLoopButton);
        highlightButton(noteInBetweenButton);

        // Values other than 0, 1 and 2 match no case, so no option is selected and the seek bar
        // containers keep their layout visibility.
        if(isReminderNotesChecked){
            mainSwitch.setChecked(true);
            dontDisturbContainer.setVisibility(View.GONE);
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


        // One listener serves the help button and all three mode buttons.
        reminderNotesHelpButton.setOnClickListener(reminderModeListener);
        noteOnceButton.setOnClickListener(reminderModeListener);
        noteLoopButton.setOnClickListener(reminderModeListener);
        noteInBetweenButton.setOnClickListener(reminderModeListener);
        // Max 6 gives seven steps, 0 to 6, shown as 5 sec, 10 sec, 15 sec, 30 sec, 45 sec, 1 min
        // and 2 min; every switch in this class uses that same table.
        loopSeekBar.setMax(6);
        inBetweenSeekBar.setMax(6);
        if(quietHoursStartTypeLocal==1) {
            // 999 is handled as a separate value here: the loop bar falls back to step 0, shown as
            // 5 sec, instead of using the stored index.
            if (loopIntervalLocal == 999) {
                loopSeekBar.setProgress(0);
                loopDurationValue.setText("5 sec");
                descriptionLabel.setText("There will be a gap of 5 sec between notes announcements");
            } else {
                // SeekBar clamps progress to 0..max, so a stored index above 6 shows as step 6
                // while the label still uses the raw value.
                loopSeekBar.setProgress(loopIntervalLocal);
                loopDurationValue.setText(SettingsActivity.getDurationLabel(loopIntervalLocal));
                descriptionLabel.setText(SettingsActivity.getNotesTimingText(loopIntervalLocal, quietHoursStartTypeLocal));
            }
        }
        if(quietHoursStartTypeLocal==2) {
            // For the in-between bar the same 999 value falls back to step 3, shown as 30 sec, not
            // step 0.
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
        // Only the once mode shows this text, but the two switches below still run and overwrite
        // descriptionLabel whenever their step is 0 to 6, so the text left on screen is the last
        // one written.
        if(currentIndex==0)
            descriptionLabel.setText("Reminder notes will be spoken out once, followed by alarm");

        mainSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                if (isChecked){
                    // The availability check and the purchase dialog use the same feature id, 11.
                    if (AlarmTriggeredActivity.isFeatureAvailable(MultipleDailyRemindersActivity.this, 11)){
                        reminderNotesSpace.setVisibility(View.GONE);
                        container.setVisibility(View.VISIBLE);
                        dontDisturbContainer.setVisibility(View.GONE);
                        // flagSet follows whether the panel is open; it only changes when the
                        // feature is available.
                        flagSet = true;
                    }
                    else{
                        // isPressed separates a user tap from a setChecked call in code, so only a
                        // tap on a locked feature shows the purchase dialog; a checked state set
                        // in code stays on with no dialog.
                        if (buttonView.isPressed()){
                            // Unchecking from inside the listener fires it again with isChecked
                            // false; that branch changes no views while the feature is
                            // unavailable, so the panel stays hidden.
                            mainSwitch.setChecked(false);
                            showProPurchaseDialog(11);
                        }
                    }
                }
                else{
                    if (AlarmTriggeredActivity.isFeatureAvailable(MultipleDailyRemindersActivity.this, 11)){
                        reminderNotesSpace.setVisibility(View.VISIBLE);
                        container.setVisibility(View.GONE);
                        flagSet = false;
                    }
                }
            }
        });
        // This switch and the one at 235 run whatever mode was chosen, and both write the shared
        // descriptionLabel; a value of 999 matches no case and leaves the earlier text in place.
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
        loopSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progress never leaves 0 to 6 because of setMax(6), so the assignment here
                // already equals the one in each case.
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
                // Releasing the loop bar records 1 in currentIndex, and releasing the in-between
                // bar at 315 records 2; only a touch release changes it, not the setProgress calls
                // above.
                currentIndex = 1;
            }
        });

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
        inBetweenSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same step table as the loop bar, but the text describes ringtone time between
                // announcements, not a silent gap.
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
                currentIndex = 2;
            }
        });
    }
    //Reminder Notes feature - END

    //Play Ringtone feature - START
    private void initRingtoneViews(int playRingtoneDurationType, int ringtoneLoopTime) {
        // Binds the ring duration panel; playRingtoneDurationType picks once (0), custom duration
        // (1) or loop (2), and ringtoneLoopTime is the step on the duration bar.
        durationLabelL = (TextView) findViewById(R.id.textView_play_ringtone_settings);
        durationLabelM = (TextView) findViewById(R.id.textView_title_playRingtone);
        notesLabelN = (TextView) findViewById(R.id.textView_play_ringtone_once);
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
        highlightButton(onceRingtoneButton);
        highlightButton(customDurationButton);
        highlightButton(ringtoneLoopButton);

        // Only the custom duration mode shows the seek bar; any other value leaves no option
        // selected.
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
        ringtoneHelpButton.setOnClickListener(ringtoneListener);
        onceRingtoneButton.setOnClickListener(ringtoneListener);
        customDurationButton.setOnClickListener(ringtoneListener);
        ringtoneLoopButton.setOnClickListener(ringtoneListener);
        durationSeekBar = (SeekBar)findViewById(R.id.seekBar_play_ringtone_custom_duration);
        durationValueText = (TextView)findViewById(R.id.textView_seekbar_play_ringtone_custom_duration);
        ringtoneInfoText = (TextView)findViewById(R.id.textView_play_ringtone_info);
        // Same seven step table as the reminder notes bars, from 5 sec at step 0 up to 2 min at
        // step 6.
        durationSeekBar.setMax(6);
        // With 999 the bar keeps its default progress and its label is not set here; only once and
        // loop modes get info text.
        if(ringtoneLoopTime==999) {
            if (playRingtoneDurationType==0)
                ringtoneInfoText.setText("Ringtone will play only once");
            else if (playRingtoneDurationType==2)
                ringtoneInfoText.setText("Ringtone will keep ringing in a loop");
        }
        else {
            // The test reads the field ringtoneDuration, not the parameter; when the field holds
            // 999, both the field and the local loop time become step 3, shown as 30 sec, before
            // the bar is set.
            if (ringtoneDuration == 999)
                ringtoneDuration = ringtoneLoopTime = 3;
            durationSeekBar.setProgress(ringtoneLoopTime);
            durationValueText.setText(SettingsActivity.getDurationLabel(ringtoneLoopTime));
        }
        // Once and loop modes get fixed text; custom mode takes both its label and its text from
        // the step, for example step 4 gives 45 sec.
        if (playRingtoneDurationType!=1){
            if (playRingtoneDurationType==0)
                ringtoneInfoText.setText("Ringtone will play only once");
            else if (playRingtoneDurationType==2)
                ringtoneInfoText.setText("Ringtone will keep ringing in a loop");
        }
        else {
            // A step outside 0 to 6 matches no case, so the custom mode info text stays as it was
            // set before.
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
        durationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // ringtoneDuration follows every progress change, including the setProgress call
                // made while the panel is restored.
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
                // Releasing the duration bar sets playRingtoneType to 1, the custom duration mode,
                // whatever option button is selected.
                playRingtoneType = 1;
            }
        });
    }
    //Play Ringtone feature - END

}
