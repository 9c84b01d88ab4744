package com.example.gauravchauhan.alarmplus.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gauravchauhan.alarmplus.drawables.AlarmScheduler;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;

/**
 * A one-shot "QUICK ALARM" that rings a number of minutes from now. Opened without extras from
 * MainActivity's menu for a new one, or from its row with "TimeAdded", "DateScheduled" and
 * "Input" to edit that record, which is then registered again under new request codes.
 */
public class QuickAlarmActivity extends AppCompatActivity {

    private EditText inputEditText;
    private NumberPicker minutesPicker;
    private TextView ringTimeText;

    // Key of the edited record; 0 for a new quick alarm
    private long addedTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_alarm);

        inputEditText = (EditText) findViewById(R.id.editText_quick_alarm_input);
        minutesPicker = (NumberPicker) findViewById(R.id.numberPicker_quick_alarm_minutes);
        ringTimeText = (TextView) findViewById(R.id.textView_quick_alarm_ring_time);
        Button saveButton = (Button) findViewById(R.id.button_quick_alarm_save);

        minutesPicker.setMinValue(1);
        minutesPicker.setMaxValue(1440);
        minutesPicker.setValue(10);

        if (getIntent().getExtras() != null && getIntent().hasExtra("TimeAdded")) {
            addedTime = getIntent().getLongExtra("TimeAdded", 0L);
            inputEditText.setText(getIntent().getStringExtra("Input"));
            // The minutes still left before the stored time; a time already past keeps the default
            long minutesLeft = (getIntent().getLongExtra("DateScheduled", 0L) - System.currentTimeMillis() + 59999L) / 60000L;
            if (minutesLeft >= 1 && minutesLeft <= 1440) {
                minutesPicker.setValue((int) minutesLeft);
            }
        }

        showRingTime();
        minutesPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showRingTime();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveQuickAlarm();
            }
        });
    }

    private void showRingTime() {
        long ringTime = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(minutesPicker.getValue());
        ringTimeText.setText(new SimpleDateFormat("dd MMM yyyy, HH:mm").format(ringTime));
    }

    /**
     * Saves the quick alarm (a new record with the settings row's sound and options, or the
     * edited record) and registers it with AlarmManager. Quick alarms get no pre-alert.
     */
    private void saveQuickAlarm() {
        String input = inputEditText.getText().toString();
        long now = System.currentTimeMillis();
        long dateScheduled = now + TimeUnit.MINUTES.toMillis(minutesPicker.getValue());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateScheduled);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        Realm realm = Realm.getDefaultInstance();
        AlarmRecord alarm = addedTime != 0L
                ? realm.where(AlarmRecord.class).equalTo("addedTime", addedTime).findFirst() : null;
        if (alarm != null) {
            // The old registrations go before the new one is made
            AlarmScheduler.cancelAlarm(this, alarm.getRequestCode());
            AlarmScheduler.cancelAlarm(this, alarm.getSecondaryRequestCode());
            realm.beginTransaction();
            alarm.setInput(input);
            alarm.setDateScheduled(dateScheduled);
            alarm.setOriginalDayOfMonth(dayOfMonth);
            alarm.setCompleted(0);
            alarm.setMissedAlarmFlag(0);
            alarm.setDismissedVacationMode(0);
            realm.commitTransaction();
        } else {
            AlarmRecord settingsRow = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
            AlarmRecord newAlarm = new AlarmRecord(input, now, dateScheduled, 0, 0, -1,
                    settingsRow.getSelectedRingtoneType(), settingsRow.getSelectedRingtoneUri(),
                    settingsRow.getCriticalityLevel(), "QUICK ALARM", settingsRow.getMaxAlarmVolume(),
                    settingsRow.isMaxAlarmVolumeSwitch(), settingsRow.getAlarmSnooze(), settingsRow.isAlarmSnoozeSwitch(),
                    settingsRow.isAlarmVibrateSwitch(), settingsRow.getAlarmVolumeCrescendo(),
                    settingsRow.isAlarmVolumeCrescendoSwitch(), settingsRow.getUnattendedAlarmsType(),
                    settingsRow.getUnattendedAlarmsAutoSnoozeLevel(), settingsRow.getUnattendedAlarmsAutoDismissLevel(),
                    settingsRow.getPreAlertAlarm(), false, settingsRow.getConflictingAlarmsAlert(),
                    settingsRow.getConsecutiveAlarmFlag() == 999, null, "", "", "", dayOfMonth, 0, 0, 0, 0, 0, 0L, 0, 0,
                    settingsRow.isVoiceSummarySwitch(), 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, "", "", "",
                    settingsRow.getRingtonePlayMode(), settingsRow.getReminderNotes(), "", 0, 0, 0, 0, 0, 0,
                    false, false, false, false, false, false, 0L, 0L, 0L);
            realm.beginTransaction();
            alarm = realm.copyToRealm(newAlarm);
            realm.commitTransaction();
        }

        AlarmScheduler.scheduleAlarm(this, alarm.getAddedTime(), dateScheduled, dayOfMonth, input,
                alarm.getSelectedRingtoneType(), alarm.getSelectedRingtoneUri(), alarm.getCriticalityLevel(),
                alarm.getCategory(), alarm.getMaxAlarmVolume(), alarm.isMaxAlarmVolumeSwitch(), alarm.getAlarmSnooze(),
                alarm.isAlarmSnoozeSwitch(), alarm.isAlarmVibrateSwitch(), alarm.getAlarmVolumeCrescendo(),
                alarm.isAlarmVolumeCrescendoSwitch(), alarm.getUnattendedAlarmsType(),
                alarm.getUnattendedAlarmsAutoSnoozeLevel(), alarm.getUnattendedAlarmsAutoDismissLevel(), null,
                new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>(), alarm.getRepeatingAlarmType(),
                alarm.getManualRepeatingAlarmCounter(), alarm.getManualRepeatingAlarmUnit(), alarm.getUntilADateTime(),
                alarm.isVoiceSummarySwitch());
        realm.close();

        MainActivity.refreshWidget(this, 0);
        Toast.makeText(this, getString(R.string.editor_alarm_set) + " "
                + new SimpleDateFormat("dd MMM yyyy, HH:mm").format(dateScheduled), Toast.LENGTH_SHORT).show();
        finish();
    }
}
