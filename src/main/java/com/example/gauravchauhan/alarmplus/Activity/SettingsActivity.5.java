package com.example.gauravchauhan.alarmplus.Activity;

import android.database.Cursor;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import io.realm.Realm;

// Settings screen. The methods below set up the silent mode, vibration, time format, volume
// crescendo and unattended-alarm controls, with their seek bar and button listeners.
public class SettingsActivity extends AppCompatActivity {
    /**
     * These hold seek bar indices from the unattended alarm bars, not volumes or durations.
     */
    private int alarmVolume, alarmDelay, alarmRepeat;
    private int dstProgress;
    private int alarmSoundMode;
    private boolean dismissActive;
    /**
     * Last index dragged on the volume crescendo bar, 0..9.
     */
    private int crescendoProgress;
    private int mode = 0;
    /**
     * Stored when the crescendo switch changes. It is set to true only when the usage check
     * passes.
     */
    private boolean crescendoEnabled;
    private String ringtoneUri,musicFileUri;
    Cursor cursor;
    MusicDialog musicDialog;

    private Switch alarmSwitch, dismissSwitch, vibrationSwitch;
    private LinearLayout ringtonePlayDurationPanel, ringtonePlayPanel, autoSnoozeContainer, autoDismissContainer, titleLayout, dismissPanel;
    private TextView playDurationHeaderLabel, hours24Label, amPmFormatText, dstInfoText, alarmVolumeLabel, musicVolumeLabel, autoSnoozeLabel, autoDismissLabel, autoSnoozeValueText, durationTitleLabel,durationSummaryLabel, durationMinuteLabel, durationSecondLabel, autoDismissValueText, autoSnoozeValueLabel, dismissValueLabel, defaultLabel, titleView, actionLabel;
    private Button normalModeButton, silentModeButton, hours24Button, amPmButton, vibrateOffButton, vibrateOnButton, actionButton, defaultButton, autoSnoozeButton, autoDismissButton, helpDNDButton;
    private SeekBar alarmVolumeBar, musicVolumeBar, autoSnoozeSeekBar, autoDismissSeekBar, brightnessSeekBar, dismissSeekBar;

    public void setupSilentModeSnoozeAfter(int selectionIndex){

        alarmVolumeBar = (SeekBar)findViewById(R.id.seekBar_silent_mode_snooze_after);
        alarmVolumeLabel = (TextView)findViewById(R.id.textView_silent_mode_snoozeAfterSeekbar);

        // Indices 0..6 map to 15 sec, 30 sec, 1 min and then 2 to 5 min. The max must stay equal
        // to the last case below.
        alarmVolumeBar.setMax(6);
        alarmVolumeBar.setProgress(selectionIndex);

        // An index outside 0..6 matches no case and leaves the label text as it was, while the bar
        // itself is clamped to 0..6.
        switch (selectionIndex){
            case 0:
                alarmVolumeLabel.setText("15 sec");
                break;
            case 1:
                alarmVolumeLabel.setText("30 sec");
                break;
            case 2:
                alarmVolumeLabel.setText("1 min");
                break;
            case 3:
                alarmVolumeLabel.setText("2 min");
                break;
            case 4:
                alarmVolumeLabel.setText("3 min");
                break;
            case 5:
                alarmVolumeLabel.setText("4 min");
                break;
            case 6:
                alarmVolumeLabel.setText("5 min");
                break;
        }

        alarmVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Seeded from the bar when the listener is made. A touch that ends without moving the
            // bar stores the current index.
            int selectedProgress = alarmVolumeBar.getProgress();
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                this.selectedProgress = progress;
                switch (progress){
                    case 0:
                        alarmVolumeLabel.setText("15 sec");
                        break;
                    case 1:
                        alarmVolumeLabel.setText("30 sec");
                        break;
                    case 2:
                        alarmVolumeLabel.setText("1 min");
                        break;
                    case 3:
                        alarmVolumeLabel.setText("2 min");
                        break;
                    case 4:
                        alarmVolumeLabel.setText("3 min");
                        break;
                    case 5:
                        alarmVolumeLabel.setText("4 min");
                        break;
                    case 6:
                        alarmVolumeLabel.setText("5 min");
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The setting is stored once, when the drag ends, not on every step. The listener is
            // attached after setProgress, so the initial value never triggers a write.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Realm realm = Realm.getDefaultInstance();
                // Each write looks up the one settings row by this fixed "input" value, then
                // changes it inside a transaction. findFirst() returns null when no row matches,
                // so this row must exist before the bar is dragged.
                AlarmRecord alarmRecord = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm.beginTransaction();
                // Stores the index 0..6, not a duration. For example, 2 is saved for "1 min".
                alarmRecord.setSilentModeSnoozeAfter(selectedProgress);
                realm.commitTransaction();
                realm.close();
            }
        });
    }

    public void setupSilentModeRingAgainAfter(int selectionIndex){

        musicVolumeBar = (SeekBar)findViewById(R.id.seekBar_silent_mode_ring_again_after);
        musicVolumeLabel = (TextView)findViewById(R.id.textView_silent_mode_ringAgainAfterSeekbar);

        // Indices 0..6 map to 30 min, 1 hr and then 2 to 6 hr. The stored value is the index, so 1
        // is saved for "1 hr".
        musicVolumeBar.setMax(6);
        musicVolumeBar.setProgress(selectionIndex);

        switch (selectionIndex){
            case 0:
                musicVolumeLabel.setText("30 min");
                break;
            case 1:
                musicVolumeLabel.setText("1 hr");
                break;
            case 2:
                musicVolumeLabel.setText("2 hr");
                break;
            case 3:
                musicVolumeLabel.setText("3 hr");
                break;
            case 4:
                musicVolumeLabel.setText("4 hr");
                break;
            case 5:
                musicVolumeLabel.setText("5 hr");
                break;
            case 6:
                musicVolumeLabel.setText("6 hr");
                break;
        }

        musicVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            int selectedProgress = musicVolumeBar.getProgress();
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                this.selectedProgress = progress;

                switch (progress){

                    case 0:
                        musicVolumeLabel.setText("30 min");
                        break;
                    case 1:
                        musicVolumeLabel.setText("1 hr");
                        break;
                    case 2:
                        musicVolumeLabel.setText("2 hr");
                        break;
                    case 3:
                        musicVolumeLabel.setText("3 hr");
                        break;
                    case 4:
                        musicVolumeLabel.setText("4 hr");
                        break;
                    case 5:
                        musicVolumeLabel.setText("5 hr");
                        break;
                    case 6:
                        musicVolumeLabel.setText("6 hr");
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Same pattern as the other bars: open, find the settings row, write inside a
                // transaction, close.
                Realm realm = Realm.getDefaultInstance();
                AlarmRecord alarmRecord = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm.beginTransaction();
                // Stores the index from the last drag, not minutes or hours.
                alarmRecord.setSilentModeRingAgainAfter(selectedProgress);
                realm.commitTransaction();
                realm.close();
            }
        });
    }

    public void setupVibrate(boolean active){

        dismissSwitch = (Switch)findViewById(R.id.switch_vibrate);

        // Set before the listener is attached, so restoring the stored state does not write it
        // back.
        dismissSwitch.setChecked(active);
        dismissSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    dismissActive = true;

                }
                else{
                    dismissActive = false;
                }

                Realm realm = Realm.getDefaultInstance();
                AlarmRecord alarmRecord = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm.beginTransaction();

                // Stores the switch's new checked state.
                alarmRecord.setVibrate(dismissActive);

                realm.commitTransaction();
                realm.close();
            }
        });
    }

    public void setupTimeFormat(){

        amPmFormatText = (TextView)findViewById(R.id.textView_am_pm_format);
        hours24Label = (TextView)findViewById(R.id.textView_24Hours_format);
        playDurationHeaderLabel = (TextView)findViewById(R.id.textView_timeFormat_settings);
        amPmButton = (Button)findViewById(R.id.button_am_pm_format);
        hours24Button = (Button)findViewById(R.id.button_24Hours_format);
        resetButtonStyle(hours24Button);
        resetButtonStyle(amPmButton);

        // The 24-hour option is always selected when the screen is set up. No stored value is read
        // here.
        onOptionClicked(R.id.button_24Hours_format);
        amPmButton.setOnClickListener(buttonClickListener);
    }

    public void setupSilentMode(boolean isActive){

        ringtonePlayDurationPanel = (LinearLayout)findViewById(R.id.linearLayout_silent_mode_container);
        ringtonePlayPanel = (LinearLayout)findViewById(R.id.linearLayout_silent_mode_drop_down_container);

        durationTitleLabel = (TextView)findViewById(R.id.textView_normal_mode);
        durationSummaryLabel = (TextView)findViewById(R.id.textView_silent_mode);

        normalModeButton = (Button)findViewById(R.id.button_normal_mode);
        silentModeButton = (Button)findViewById(R.id.button_silent_mode);
        helpDNDButton = (Button)findViewById(R.id.button_helpDNDSilendModeBehaviour);
        helpDNDButton.setOnClickListener(buttonClickListener);

        // The silent mode container starts hidden.
        ringtonePlayDurationPanel.setVisibility(View.GONE);



        // Both buttons are reset before one of them is marked selected below.
        resetButtonStyle(normalModeButton);
        resetButtonStyle(silentModeButton);

        // When shouldShowSilentModePrompt is false, normal mode is always shown, whatever isActive
        // holds.
        if (AlarmTriggeredActivity.shouldShowSilentModePrompt(SettingsActivity.this))
        {
            if (isActive){

                setVolumeMode(R.id.button_silent_mode);
            }
            else{
                setVolumeMode(R.id.button_normal_mode);
            }
        }else{

            setVolumeMode(R.id.button_normal_mode);
        }

        silentModeButton.setOnClickListener(buttonClickListener);
        normalModeButton.setOnClickListener(buttonClickListener);
    }

   public void setupSilentModeVibrate(boolean isActive){

       durationMinuteLabel = (TextView)findViewById(R.id.textView_silent_mode_vibrate_off);
       durationSecondLabel = (TextView)findViewById(R.id.textView_silent_mode_vibrate_on);

       vibrateOffButton = (Button)findViewById(R.id.button_silent_mode_vibrate_off);
       vibrateOnButton = (Button)findViewById(R.id.button_silent_mode_vibrate_on);

       resetButtonStyle(vibrateOffButton);
       resetButtonStyle(vibrateOnButton);

       // Chooses which vibrate button is marked from the stored flag. Both buttons are reset just
       // above.
       if (isActive){
           setVibrateMode(R.id.button_silent_mode_vibrate_on);
       }else{
           setVibrateMode(R.id.button_silent_mode_vibrate_off);

       }

       vibrateOffButton.setOnClickListener(buttonClickListener);
       vibrateOnButton.setOnClickListener(buttonClickListener);

   }

    public void setupVolumeCrescendo(int selectionIndex, boolean isActive){

        dismissPanel = (LinearLayout)findViewById(R.id.linearLayout_volumeCrescendo);
        dismissSeekBar = (SeekBar)findViewById(R.id.seekBar_volumeCrescendo);
        dismissValueLabel = (TextView)findViewById(R.id.textView_volumeCrescendoSeekbar);
        vibrationSwitch = (Switch)findViewById(R.id.switch_volumeCrescendo);

        // Indices 0..9 map to 15 sec through 60 min. For example, 4 is "4 min" and 5 is "10 min",
        // so the steps are not even.
        dismissSeekBar.setMax(9);
        dismissSeekBar.setProgress(selectionIndex);

        switch (selectionIndex){

            case 0:
                dismissValueLabel.setText("15 sec");
                break;
            case 1:
                dismissValueLabel.setText("30 sec");
                break;
            case 2:
                dismissValueLabel.setText("1 min");
                break;
            case 3:
                dismissValueLabel.setText("2 min");
                break;
            case 4:
                dismissValueLabel.setText("4 min");
                break;
            case 5:
                dismissValueLabel.setText("10 min");
                break;
            case 6:
                dismissValueLabel.setText("20 min");
                break;
            case 7:
                dismissValueLabel.setText("30 min");
                break;
            case 8:
                dismissValueLabel.setText("45 min");
                break;
            case 9:
                dismissValueLabel.setText("60 min");
                break;
        }

        dismissSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int selectedProgress = dismissSeekBar.getProgress();
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                selectedProgress = progress;
                // Also kept in a field, so other code in the activity can read the last dragged
                // index.
                crescendoProgress = progress;

                switch (progress){

                    case 0:
                        dismissValueLabel.setText("15 sec");
                        break;
                    case 1:
                        dismissValueLabel.setText("30 sec");
                        break;
                    case 2:
                        dismissValueLabel.setText("1 min");
                        break;
                    case 3:
                        dismissValueLabel.setText("2 min");
                        break;
                    case 4:
                        dismissValueLabel.setText("4 min");
                        break;
                    case 5:
                        dismissValueLabel.setText("10 min");
                        break;
                    case 6:
                        dismissValueLabel.setText("20 min");
                        break;
                    case 7:
                        dismissValueLabel.setText("30 min");
                        break;
                    case 8:
                        dismissValueLabel.setText("45 min");
                        break;
                    case 9:
                        dismissValueLabel.setText("60 min");
                        break;
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                Realm realm = Realm.getDefaultInstance();
                AlarmRecord alarmRecord = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm.beginTransaction();
                // Stores the index, for example 7 for "30 min".
                alarmRecord.setCrescendoProgress(selectedProgress);
                realm.commitTransaction();
                realm.close();
            }
        });

        // The panel is shown or hidden here from the stored flag. The listener is attached after
        // setChecked, so this initial call does not write to the database.
        vibrationSwitch.setChecked(isActive);

        if (isActive){
            dismissPanel.setVisibility(View.VISIBLE);
        }
        else
        {
            dismissPanel.setVisibility(View.GONE);
        }

        vibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b){


                    // Turning the switch on is accepted only when isUsageCountExpired(this, 3) is
                    // true. Otherwise the switch is turned back off and the purchase dialog for 3
                    // is shown.
                    if (AlarmTriggeredActivity.isUsageCountExpired(SettingsActivity.this, 3))
                    {
                        crescendoEnabled = true;
                        dismissPanel.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // setChecked(false) calls this listener again with b false before this
                        // call goes on. Both calls then store crescendoEnabled, which the rejected
                        // path leaves unchanged.
                        vibrationSwitch.setChecked(false);
                        showPurchaseDialog(3);
                    }

                }
                else
                {
                    // Turning off also changes the field and hides the panel only when the same
                    // check passes. Otherwise the value already held in crescendoEnabled is stored
                    // again.
                    if(AlarmTriggeredActivity.isUsageCountExpired(SettingsActivity.this, 3))
                    {
                        crescendoEnabled = false;
                        dismissPanel.setVisibility(View.GONE);
                    }
                }

                // The write runs on every switch change, accepted or not, and stores the field
                // rather than b.
                Realm realm = Realm.getDefaultInstance();
                AlarmRecord alarmRecord = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm.beginTransaction();
                alarmRecord.setCrescendoEnabled(crescendoEnabled);
                realm.commitTransaction();
                realm.close();
            }
        });
    }

    /**
     * mode 0 is default, 1 is auto snooze and 2 is auto dismiss. Any other value marks no button
     * and keeps both seek bar panels hidden.
     */
    private void setupUnattendedAlarms(int mode, boolean isActive, int seekBarProgressSnooze, int seekBarProgressDismiss){

        defaultLabel = (TextView)findViewById(R.id.textView_buttonDefault_settings);
        autoSnoozeLabel = (TextView)findViewById(R.id.textView_buttonAutoSnooze_settings);
        autoDismissLabel = (TextView)findViewById(R.id.textView_buttonAutoDismiss_settings);
        autoSnoozeValueLabel = (TextView)findViewById(R.id.textView_unattendedAlarms_settings);
        defaultButton = (Button)findViewById(R.id.button_default_settings);
        autoSnoozeButton = (Button)findViewById(R.id.button_autoSnooze_settings);
        autoDismissButton = (Button)findViewById(R.id.button_autoDismiss_settings);


        autoSnoozeSeekBar = (SeekBar)findViewById(R.id.seekBar_unattendedAlarms_autoSnooze_settings);
        autoDismissSeekBar = (SeekBar)findViewById(R.id.seekBar_unattendedAlarms_autoDismiss_settings);

        autoSnoozeContainer = (LinearLayout)findViewById(R.id.linearLayout_unattendedAlarms_seekbar_autoSnooze_settings);
        // Both seek bar panels start hidden. Only the panel for the selected mode is shown below.
        autoSnoozeContainer.setVisibility(View.GONE);
        autoDismissContainer = (LinearLayout)findViewById(R.id.linearLayout_unattendedAlarms_seekbar_autoDismiss_settings);
        autoDismissContainer.setVisibility(View.GONE);

        resetButtonStyle(defaultButton);
        resetButtonStyle(autoSnoozeButton);
        resetButtonStyle(autoDismissButton);

        switch (mode){
            case 0:
                updateGroupSelection(R.id.button_default_settings);
                break;
            case 1:
                updateGroupSelection(R.id.button_autoSnooze_settings);
                autoSnoozeContainer.setVisibility(View.VISIBLE);
                break;
            case 2:
                updateGroupSelection(R.id.button_autoDismiss_settings);
                autoDismissContainer.setVisibility(View.VISIBLE);
                break;
        }

        autoSnoozeButton.setOnClickListener(autoSettingClickListener);
        defaultButton.setOnClickListener(autoSettingClickListener);
        autoDismissButton.setOnClickListener(autoSettingClickListener);

        // This runs after the listeners and the mode's visibility are set, so it overrides both.
        // The auto-snooze panel is hidden, the option is dimmed and clicks on it do nothing.
        if(!isActive){
            autoSnoozeContainer.setVisibility(View.GONE);
            autoSnoozeButton.setAlpha(.4f);
            autoSnoozeLabel.setAlpha(.4f);
            autoSnoozeButton.setOnClickListener(null);
        }

        autoSnoozeSeekBar = (SeekBar)findViewById(R.id.seekBar_unattendedAlarms_autoSnooze_settings);
        autoSnoozeValueText = (TextView)findViewById(R.id.textView_unattendedAlarmsSeekbar_autoSnooze_settings);
        // Indices 0..10 map to 5 sec through 60 min. For example, 3 is "1 min" and 6 is "10 min".
        autoSnoozeSeekBar.setMax(10);
        autoSnoozeSeekBar.setProgress(seekBarProgressSnooze);
        // alarmRepeat starts at the stored index. alarmSoundMode is set only when the bar moves.
        alarmRepeat = seekBarProgressSnooze;

        // An index outside 0..10 matches no case and leaves the label text as it was.
        switch (seekBarProgressSnooze){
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
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                alarmSoundMode = progress;
                alarmRepeat = progress;

                switch (progress){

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

            // Dragging this bar also sets the unattended type to 1 (auto snooze), in the same
            // transaction as the value.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                Realm realm = Realm.getDefaultInstance();
                AlarmRecord alarmRecord = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm.beginTransaction();

                alarmRecord.setUnattendedType(1);
                // Stores the index, for example 4 for "2 min".
                alarmRecord.setAutoSnoozeValue(alarmSoundMode);
                realm.commitTransaction();
                realm.close();
            }
        });

        autoDismissSeekBar = (SeekBar)findViewById(R.id.seekBar_unattendedAlarms_autoDismiss_settings);
        autoDismissValueText = (TextView)findViewById(R.id.textView_unattendedAlarmsSeekbar_autoDismiss_settings);
        // Same 0..10 scale as auto snooze, from 5 sec to 60 min.
        autoDismissSeekBar.setMax(10);
        autoDismissSeekBar.setProgress(seekBarProgressDismiss);
        // alarmDelay starts at the stored index. alarmVolume is set only when the bar moves.
        alarmDelay = seekBarProgressDismiss;

        switch (seekBarProgressDismiss){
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
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                alarmVolume = progress;
                alarmDelay = progress;

                switch (progress){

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

                Realm realm = Realm.getDefaultInstance();
                AlarmRecord alarmRecord = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm.beginTransaction();

                // Dragging this bar also sets the unattended type to 2 (auto dismiss), in the same
                // transaction as the value.
                alarmRecord.setUnattendedType(2);
                // Stores the index, for example 10 for "60 min".
                alarmRecord.setAutoDismissValue(alarmVolume);
                realm.commitTransaction();
                realm.close();
            }
        });
    }

}
