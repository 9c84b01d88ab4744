package com.example.gauravchauhan.alarmplus.Activity;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import com.example.gauravchauhan.alarmplus.drawables.AlarmScheduler;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;

import io.realm.Realm;
import java.util.ArrayList;

public class MultipleDailyRemindersActivity extends AppCompatActivity {

    private int repeatType;
    private String ringtoneUri;
    private int alarmVolume;
    private boolean autoEnabledAT;
    private EditText inputEditText;
    private String inputValue;
    private int snoozeCountBa;
    private boolean silentMode;
    private boolean flagBf;
    private int crescendoLevel;
    private boolean crescendoEnabled;
    private int autoSnoozeLevel;
    private int autoDismissLevel;
    private int dayFlags;
    MusicDialog databaseHelper;
    private String labelText;
    private int reqCode;
    private int currentIndex;
    private LinearLayout remindersLayout;
    private ArrayList<Integer> selectedDays = new ArrayList<>();
    private String emptyText = "";
    ArrayList<ImageButton> dayImageButtons = new ArrayList<>();
    private ArrayList<Long> addedTimes = new ArrayList<>();


    /**
     * Saves the reminder set as one new record, schedules it, and, when editing, deletes the
     * record it replaces before returning to the main screen.
     */
    private void saveAlarms() {

        inputValue = inputEditText.getText().toString();
        Realm realm = Realm.getDefaultInstance();


        // Comma-separated list of the reminder times, saved in the database
        for (int i = 0; i < addedTimes.size(); i++) {
            emptyText = emptyText + String.valueOf(addedTimes.get(i)) + ",";
        }
        // Drops the trailing comma, so "900,1800," becomes "900,1800".
        emptyText = emptyText.substring(0, emptyText.length() - 1);

        // Next time the alarm is due to ring, derived from the list of times
        long nextRingDateTime = getNextRingTime(emptyText);

        // The save time becomes the new record's key; it differs from the edited record's key read
        // from the extras, so the lookup below finds only the old record.
        long addedTime = System.currentTimeMillis();


        String daysOfWeek = "";
        for (int i = 0; i < selectedDays.size(); i++) {
            daysOfWeek += String.valueOf(selectedDays.get(i)) + ",";
        }
        // With no days selected the string stays empty; otherwise [1, 3, 5] becomes "1,3,5".
        daysOfWeek = daysOfWeek.substring(0, daysOfWeek.length() > 0 ? daysOfWeek.length() - 1 : daysOfWeek.length());
        // All seven days selected is stored as an empty day list
        if (selectedDays.size() == 7)
            daysOfWeek = "";

        // Setting strings to be saved in the database
        String altRepeatSetting = buildSpeakNotesSetting();
        String ringtoneSetting = buildRingtoneSetting();

        AlarmRecord alarmObject = new AlarmRecord(inputValue, addedTime, nextRingDateTime, 0, 0, -1, repeatType, ringtoneUri, 0, "MULTIPLE DAILY ALARMS", alarmVolume, autoEnabledAT, snoozeCountBa, silentMode, flagBf, crescendoLevel, crescendoEnabled, dayFlags, autoSnoozeLevel, autoDismissLevel, 0, false, 0,
                false, "MultipleDailyReminders", "", "", "", 0, 0, 0, 0, 0,0, 0, 0, false, 0, 0, 0,
                0, 0, 0, "", daysOfWeek, "", ringtoneSetting, altRepeatSetting, emptyText, 0, 0, 0, 0, 0, 0,
                false, false, false, false, false, false, 0, 0, 0);

        realm.beginTransaction();
        realm.a(alarmObject);
        realm.commitTransaction();
        realm.close();

        MainActivity.refreshWidget(MultipleDailyRemindersActivity.this, 0);

        // The new alarm is scheduled before the old one is cancelled, so an edit never leaves a
        // moment with neither scheduled.
        AlarmScheduler.scheduleAlarm(MultipleDailyRemindersActivity.this, addedTime, nextRingDateTime, inputValue, repeatType, ringtoneUri, 0, "MULTIPLE DAILY ALARMS", alarmVolume, autoEnabledAT, snoozeCountBa, silentMode, flagBf, crescendoLevel, crescendoEnabled, dayFlags, autoSnoozeLevel, autoDismissLevel, false, "MultipleDailyReminders", null, null, null, 0, 0, 0, 0, false);
        // When editing an existing alarm, remove the old record and cancel its scheduled intents
        if (getIntent().getExtras() != null) {

            Realm realm1 = Realm.getDefaultInstance();
            long addedTimeOpenBa = getIntent().getExtras().getLong("addedTime");
            AlarmRecord oldBaAlarm = (realm1.where(AlarmRecord.class).equalTo("addedTime", addedTimeOpenBa).findFirst());
            if (oldBaAlarm != null) {
                // Both request codes are read before the delete, because a deleted Realm object
                // can no longer be read.
                int oldIntentCodeRepeat1 = oldBaAlarm.e();
                int oldIntentCodeRepeat2 = oldBaAlarm.f();
                realm1.beginTransaction();
                oldBaAlarm.deleteFromRealm();
                realm1.commitTransaction();
                AlarmScheduler.cancelAlarm(MultipleDailyRemindersActivity.this, oldIntentCodeRepeat1);
                AlarmScheduler.cancelAlarm(MultipleDailyRemindersActivity.this, oldIntentCodeRepeat2);
            }
        }
        returnToMain();
     }

    private void returnToMain() {


        // NEW_TASK with CLEAR_TASK starts the main screen as the root of a fresh task, so Back
        // does not return to this editor.
        Intent mainIntent = new Intent(MultipleDailyRemindersActivity.this, MainActivity.class);
        // Set the flags needed for the intent
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        MainActivity.incrementPreviousReminderCount(this);

        if (MainActivity.shouldShowAutoStartPrompt(this)) {
            mainIntent.putExtra("AUTO_START_DIAG_PROMPT", true);
        }
        finish();
        startActivity(mainIntent);
    }
}
