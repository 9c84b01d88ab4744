package com.example.gauravchauhan.alarmplus.Activity;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import io.realm.Realm;

/**
 * Session settings of the night-mode sleep screen: session length, volume fade-out on/off and its
 * start, and the volume. They are kept in the 'GOTO SLEEP' row in the same form as
 * FrontScreen_nightMode keeps them: seek bar progress for the minutes (p means p + 1 minutes) and
 * the alarm stream level for the volume. SAVE returns RESULT_OK so FrontScreen_nightMode refreshes
 * its labels.
 */
public class SessionScreen_nightMode extends AppCompatActivity {

    private SeekBar sessionSeekBar, fadeOutSeekBar, volumeSeekBar;
    private TextView sessionLabel, fadeOutLabel, volumeLabel;
    private Switch fadeOutSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_screen_night_mode);

        sessionSeekBar = (SeekBar) findViewById(R.id.seekBar_session_screen_duration);
        sessionLabel = (TextView) findViewById(R.id.textView_session_screen_duration);
        fadeOutSwitch = (Switch) findViewById(R.id.switch_session_screen_fade_out);
        fadeOutSeekBar = (SeekBar) findViewById(R.id.seekBar_session_screen_fade_out);
        fadeOutLabel = (TextView) findViewById(R.id.textView_session_screen_fade_out);
        volumeSeekBar = (SeekBar) findViewById(R.id.seekBar_session_screen_volume);
        volumeLabel = (TextView) findViewById(R.id.textView_session_screen_volume);
        Button saveButton = (Button) findViewById(R.id.button_session_screen_save);
        Button cancelButton = (Button) findViewById(R.id.button_session_screen_cancel);

        // FrontScreen_nightMode creates this row before it offers this screen.
        Realm realm = Realm.getDefaultInstance();
        AlarmRecord currentSettings = realm.where(AlarmRecord.class)
                .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .equalTo("category", "GOTO SLEEP").findFirst();
        int sessionMinutes = currentSettings.getConsecutiveAlarmFlag();
        int fadeOutStartMinute = currentSettings.getConsecutiveAlarmId();
        boolean fadeOutEnabled = currentSettings.isFadeOutEnabled();
        int volumeLevel = currentSettings.getMaxAlarmVolume();
        realm.close();

        int maxVolume = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_ALARM);

        SeekBar.OnSeekBarChangeListener labelUpdater = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showValues();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };

        sessionSeekBar.setMax(59); //60 minutes, indexes start at 0
        sessionSeekBar.setProgress(sessionMinutes);
        fadeOutSeekBar.setMax(59);
        fadeOutSeekBar.setProgress(fadeOutStartMinute);
        // Progress p is level p + 1, so the level spans 1 to the alarm stream's maximum.
        volumeSeekBar.setMax(maxVolume - 1);
        volumeSeekBar.setProgress(volumeLevel - 1);
        fadeOutSwitch.setChecked(fadeOutEnabled);
        fadeOutSeekBar.setVisibility(fadeOutEnabled ? View.VISIBLE : View.GONE);

        sessionSeekBar.setOnSeekBarChangeListener(labelUpdater);
        fadeOutSeekBar.setOnSeekBarChangeListener(labelUpdater);
        volumeSeekBar.setOnSeekBarChangeListener(labelUpdater);
        fadeOutSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            fadeOutSeekBar.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            showValues();
        });
        showValues();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSettings();
                setResult(RESULT_OK);
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void showValues() {
        sessionLabel.setText((sessionSeekBar.getProgress() + 1) + " min");
        if (fadeOutSwitch.isChecked()) {
            fadeOutLabel.setText("Volume fade-out will start " + (fadeOutSeekBar.getProgress() + 1)
                    + " mns after the session starts");
        } else {
            fadeOutLabel.setText("OFF");
        }
        volumeLabel.setText("" + (volumeSeekBar.getProgress() + 1));
    }

    //Stores the session settings in the 'GOTO SLEEP' row
    private void saveSettings() {
        Realm realm = Realm.getDefaultInstance();
        AlarmRecord persisted = realm.where(AlarmRecord.class)
                .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .equalTo("category", "GOTO SLEEP").findFirst();

        realm.beginTransaction();
        persisted.setConsecutiveAlarmFlag(sessionSeekBar.getProgress());
        persisted.setConsecutiveAlarmId(fadeOutSeekBar.getProgress());
        persisted.setFadeOutEnabled(fadeOutSwitch.isChecked());
        persisted.setMaxAlarmVolume(volumeSeekBar.getProgress() + 1);
        realm.commitTransaction();
        realm.close();
    }
}
