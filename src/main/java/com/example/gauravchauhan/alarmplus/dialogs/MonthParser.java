/*
 * Edits one alarm in a dialog and saves it to Realm and AlarmManager; it also offers static date
 * and preference helpers to the rest of the app. onCreateDialog fills the fields from the
 * arguments Bundle, and loadOptions takes the sound and behaviour options from that Bundle or from
 * the settings row. Date, time, category and repeat choices are kept in fields until Save.
 * saveAlarm then checks them, works out the first ring time, writes the record, replaces its
 * AlarmScheduler registrations, refreshes the widget, asks the host activity (cast to
 * ReloadCallback) to reload, and dismisses. Pending notes, ringtone and sunrise values reach
 * saveAlarm through SharedPreferences keys that the static helpers set, and onDismiss clears the
 * sunrise flag.
 */
package com.example.gauravchauhan.alarmplus.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.gauravchauhan.alarmplus.Activity.MainActivity;
import com.example.gauravchauhan.alarmplus.BroadcastReceivers.SystemRebootReceiver;
import com.example.gauravchauhan.alarmplus.adapter.ReloadCallback;
import com.example.gauravchauhan.alarmplus.drawables.AlarmScheduler;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * The alarm editor (new, update, duplicate and post-dismiss notes), shown on MainActivity's
 * fragment manager, plus the static date helpers the list, the receivers and the other screens
 * share. The arguments are the Bundle built by adapter.ViewStyler's launchAlarmEditor; a Bundle
 * without "addedTime" makes a new alarm.
 */
public class MonthParser extends DialogFragment {

    // Repeat-type names stored in alarmTitle (c24), in the order of R.array.editor_repeat_types.
    // null is a one-shot alarm; the others are the names SystemRebootReceiver.computeNextTime knows.
    private static final String[] REPEAT_TYPES = {null, "DailyAlarm", "WeeklyAlarm", "MonthlyAlarm",
            "YearlyAlarm", "DaysOfWeek", "DaysOfMonth", "MonthsOfYear", "Manual"};

    // Manual units 2 days, 3 weeks, 4 months, 5 years, in the order of R.array.editor_manual_units
    private static final int[] MANUAL_UNITS = {2, 3, 4, 5};

    /**
     * Monday comes first, so a Calendar.DAY_OF_WEEK value d maps to index (d + 5) % 7. Sunday = 1
     * gives 6 and Monday = 2 gives 0.
     */
    private static final String[] WEEK_DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday",
            "Friday", "Saturday", "Sunday"};
    /**
     * Indexed by Calendar.MONTH (January = 0), so MONTHS[cal.get(Calendar.MONTH)] is the month's
     * key.
     */
    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug",
            "Sep", "Oct", "Nov", "Dec"};

    // SharedPreferences keys of the editor's pending strings
    private static final String PREF_REMINDER_NOTES = "monthParser_reminderNotesString";
    /**
     * Set outside the editor and read only in saveAlarm; an empty string means no pending
     * ringtone.
     */
    private static final String PREF_RINGTONE = "monthParser_ringtoneString";
    /**
     * Minutes, read only while PREF_SUNRISE_ALARM is true.
     */
    private static final String PREF_SUNRISE_DURATION = "monthParser_sunriseDuration";
    /**
     * One-opening flag: enableSunriseAlarm sets it and onDismiss clears it.
     */
    private static final String PREF_SUNRISE_ALARM = "monthParser_sunriseAlarm";

    private EditText inputEditText;
    private Button dateButton;
    private Button timeButton;
    private Spinner categorySpinner;
    private Spinner repeatSpinner;
    private LinearLayout manualLayout;
    private EditText manualCounterEditText;
    private Spinner manualUnitSpinner;
    private TextView repeatValuesText;

    /**
     * Chosen ring date and time, with seconds and milliseconds zeroed so saved times fall on whole
     * minutes.
     */
    private Calendar alarmCalendar;
    /**
     * Key of the edited record; 0 means no record, so Save creates one keyed by the current time.
     */
    private long addedTime;
    /**
     * True when the Bundle carries "post_dismiss_notes"; Save then rewrites only the text of the
     * record.
     */
    private boolean postDismissNotes;
    /**
     * A category that must not change; when set, the spinner holds just this entry and is
     * disabled.
     */
    private String fixedCategory;
    /**
     * Backing list of categorySpinner; saveAlarm reads the category by the spinner's selected
     * position, so the two must stay in step.
     */
    private ArrayList<String> categories;

    // Selected values of the three list repeat types
    private ArrayList<String> daysOfWeekList = new ArrayList<>();
    private ArrayList<String> daysOfMonthList = new ArrayList<>();
    private ArrayList<String> monthsOfYearList = new ArrayList<>();

    // Sound and options carried from the edited/duplicated alarm or the settings row
    private int selectedRingtoneType;
    private String selectedRingtoneUri;
    private int criticalityLevel;
    private int maxAlarmVolume;
    private boolean maxAlarmVolumeSwitch;
    private int alarmSnooze;
    private boolean alarmSnoozeSwitch;
    private boolean alarmVibrateSwitch;
    private int alarmVolumeCrescendo;
    private boolean alarmVolumeCrescendoSwitch;
    private int unattendedAlarmsType;
    private int autoSnoozeLevel;
    private int autoDismissLevel;
    private int preAlertAlarm;
    private boolean preAlertAlarmSwitch;
    private int conflictingAlarmsAlert;
    private boolean conflictingAlarmsAlertSwitch;
    private boolean voiceSummarySwitch;
    private int repeatingAlarmType;
    /**
     * Stays 0 unless the Bundle marks an until-date; for an updated record saveAlarm replaces it
     * with the stored value.
     */
    private long untilADateTime;
    /**
     * Starts from the settings row and is overridden by the Bundle's "spare_field_10" or a pending
     * preference string.
     */
    private String ringtonePlayMode;
    /**
     * Starts from the settings row and is overridden by "spare_field_11" or a pending preference
     * string.
     */
    private String reminderNotes;

    /**
     * An empty public constructor lets the fragment manager re-create the dialog after a
     * configuration change.
     */
    public MonthParser() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments count as an empty Bundle, which opens the editor for a new alarm.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        Context context = getActivity();

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alarm_editor, null);
        TextView titleText = (TextView) view.findViewById(R.id.textView_editor_title);
        inputEditText = (EditText) view.findViewById(R.id.editText_editor_input);
        dateButton = (Button) view.findViewById(R.id.button_editor_date);
        timeButton = (Button) view.findViewById(R.id.button_editor_time);
        categorySpinner = (Spinner) view.findViewById(R.id.spinner_editor_category);
        repeatSpinner = (Spinner) view.findViewById(R.id.spinner_editor_repeat);
        manualLayout = (LinearLayout) view.findViewById(R.id.layout_editor_manual);
        manualCounterEditText = (EditText) view.findViewById(R.id.editText_editor_manual_counter);
        manualUnitSpinner = (Spinner) view.findViewById(R.id.spinner_editor_manual_unit);
        repeatValuesText = (TextView) view.findViewById(R.id.textView_editor_repeat_values);
        Button saveButton = (Button) view.findViewById(R.id.button_editor_save);
        Button cancelButton = (Button) view.findViewById(R.id.button_editor_cancel);

        addedTime = args.getLong("addedTime", 0L);
        // Only the key's presence matters here; the same string becomes the dialog title below.
        postDismissNotes = args.getString("post_dismiss_notes") != null;
        fixedCategory = args.getString("inputCategory");

        if (postDismissNotes) {
            titleText.setText(args.getString("post_dismiss_notes"));
        } else if (addedTime != 0L) {
            titleText.setText(R.string.editor_title_edit);
        } else {
            titleText.setText(R.string.editor_title_new);
        }

        if (args.getString("input") != null) {
            inputEditText.setText(args.getString("input"));
        }

        // Date and time: the Bundle's, or the next full hour for a new alarm
        alarmCalendar = Calendar.getInstance();
        // The Bundle's month is passed straight to Calendar.set, so it must be 0-based. Without
        // "year" the default is the next whole hour, for example 14:37 becomes 15:00.
        if (args.containsKey("year")) {
            alarmCalendar.set(args.getInt("year"), args.getInt("month"), args.getInt("day"),
                    args.getInt("hour"), args.getInt("minute"), 0);
        } else {
            alarmCalendar.add(Calendar.HOUR_OF_DAY, 1);
            alarmCalendar.set(Calendar.MINUTE, 0);
            alarmCalendar.set(Calendar.SECOND, 0);
        }
        alarmCalendar.set(Calendar.MILLISECOND, 0);

        // The Realm is opened here to read the settings row and categories, and closed before any
        // listener can run.
        Realm realm = Realm.getDefaultInstance();
        loadOptions(args, realm);

        // Categories: the Bundle's list, or GENERAL plus the user categories of the saved alarms.
        // A predefined category (inputCategory) is kept and cannot be changed.
        categories = args.getStringArrayList("list_spinnerItems");
        if (categories == null) {
            categories = userCategories(realm);
        }
        realm.close();
        int categoryIndex = args.getInt("spinnerCategoryIndex", 0);
        // A fixed category replaces any list from the Bundle, and index 0 is forced so the
        // selection cannot point past the single entry.
        if (fixedCategory != null) {
            categories = new ArrayList<>(Arrays.asList(fixedCategory));
            categoryIndex = 0;
            categorySpinner.setEnabled(false);
        }
        categorySpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, categories));
        // An index that does not fit the list, for example from a stale Bundle, falls back to the
        // first entry (GENERAL in the built list).
        categorySpinner.setSelection(categoryIndex < categories.size() ? categoryIndex : 0);

        // Repeat type and its values
        String button = args.getString("button");
        int repeatIndex = 0;
        // Starts at 1 because REPEAT_TYPES[0] is null and calling equals on it would throw. An
        // unknown or missing "button" keeps index 0, a one-shot alarm.
        for (int i = 1; i < REPEAT_TYPES.length; i++) {
            if (REPEAT_TYPES[i].equals(button)) {
                repeatIndex = i;
            }
        }
        // Each list is copied so edits in the chooser do not change the Bundle's lists.
        if (args.getStringArrayList("list_days_of_week_clicked") != null) {
            daysOfWeekList = new ArrayList<>(args.getStringArrayList("list_days_of_week_clicked"));
        }
        if (args.getStringArrayList("list_days_of_month_clicked") != null) {
            daysOfMonthList = new ArrayList<>(args.getStringArrayList("list_days_of_month_clicked"));
        }
        if (args.getStringArrayList("list_months_of_year_clicked") != null) {
            monthsOfYearList = new ArrayList<>(args.getStringArrayList("list_months_of_year_clicked"));
        }
        int counter = args.getInt("manual_repeating_alarm_counter", 1);
        // A stored counter of 0 or less is shown as 1.
        manualCounterEditText.setText(String.valueOf(counter > 0 ? counter : 1));
        // The default unit 2 (days) is the first spinner entry. A unit not in MANUAL_UNITS leaves
        // the spinner at its first entry.
        int unit = args.getInt("counter_array_manual_repeating_alarm_unit", 2);
        manualUnitSpinner.setAdapter(ArrayAdapter.createFromResource(context, R.array.editor_manual_units,
                android.R.layout.simple_spinner_dropdown_item));
        for (int i = 0; i < MANUAL_UNITS.length; i++) {
            if (MANUAL_UNITS[i] == unit) {
                manualUnitSpinner.setSelection(i);
            }
        }

        repeatSpinner.setAdapter(ArrayAdapter.createFromResource(context, R.array.editor_repeat_types,
                android.R.layout.simple_spinner_dropdown_item));
        // Set before the listener is attached, but the spinner still reports its first selection
        // to the listener later; lastPosition = -1 absorbs that call.
        repeatSpinner.setSelection(repeatIndex);
        showRepeatValues(repeatIndex);
        repeatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The first call comes from setting up the spinner and must not open the chooser
            private int lastPosition = -1;

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The chooser opens only when the user moves to DaysOfWeek (5), DaysOfMonth (6) or
                // MonthsOfYear (7). Re-selecting the same type does not reopen it; a tap on
                // repeatValuesText does.
                if (lastPosition != -1 && position != lastPosition && position >= 5 && position <= 7) {
                    chooseRepeatValues(position);
                }
                lastPosition = position;
                showRepeatValues(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        repeatValuesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For positions outside 5..7 chooseRepeatValues returns without showing anything.
                chooseRepeatValues(repeatSpinner.getSelectedItemPosition());
            }
        });

        // Labels are set before the listeners so the dialog opens showing the starting date and
        // time.
        updateDateTimeButtons();
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                        // This Calendar.set overload changes only year, month and day, so the
                        // chosen hour and minute stay.
                        alarmCalendar.set(year, month, dayOfMonth);
                        updateDateTimeButtons();
                    }
                }, alarmCalendar.get(Calendar.YEAR), alarmCalendar.get(Calendar.MONTH),
                        alarmCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
                        alarmCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        alarmCalendar.set(Calendar.MINUTE, minute);
                        updateDateTimeButtons();
                    }
                }, alarmCalendar.get(Calendar.HOUR_OF_DAY), alarmCalendar.get(Calendar.MINUTE),
                        getTimeFormat() == 0).show();
            }
        });

        // Post-dismiss notes edit only the text of the dismissed alarm
        if (postDismissNotes) {
            // Hides the whole schedule section, so the repeat and date controls cannot be changed
            // here.
            view.findViewById(R.id.layout_editor_schedule).setVisibility(View.GONE);
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAlarm();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The builder has no buttons of its own; Save and Cancel in the layout call saveAlarm and
        // dismiss.
        return new AlertDialog.Builder(context).setView(view).create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, from Save, Cancel or leaving the dialog. getActivity() can be
        // null once the fragment is detached, so it is checked before reading preferences.
        super.onDismiss(dialog);
        // The sunrise flag holds for one opening of the editor only
        if (getActivity() != null) {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                    .putBoolean(PREF_SUNRISE_ALARM, false).apply();
        }
    }

    /**
     * Sound and options: from the Bundle when it carries an alarm's values (update, duplicate),
     * otherwise the defaults of the settings row.
     */
    private void loadOptions(Bundle args, Realm realm) {
        // The settings row is found by its reserved input marker and is read in both branches.
        // ringtonePlayMode and reminderNotes come from it first, then Bundle values replace them
        // only when not null.
        AlarmRecord settingsRow = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
        ringtonePlayMode = settingsRow.getRingtonePlayMode();
        reminderNotes = settingsRow.getReminderNotes();
        // "selectedRingtoneType" marks a Bundle that carries a stored alarm's options; a Bundle
        // without it takes every option from the settings row.
        if (args.containsKey("selectedRingtoneType")) {
            selectedRingtoneType = args.getInt("selectedRingtoneType");
            selectedRingtoneUri = args.getString("selectedRingtoneUri");
            criticalityLevel = args.getInt("criticalityLevel");
            maxAlarmVolume = args.getInt("maxAlarmVolume");
            maxAlarmVolumeSwitch = args.getBoolean("maxAlarmVolumeSwitch");
            alarmSnooze = args.getInt("alarmSnooze");
            alarmSnoozeSwitch = args.getBoolean("alarmSnoozeSwitch");
            alarmVibrateSwitch = args.getBoolean("alarmVibrateSwitch");
            voiceSummarySwitch = args.getBoolean("voiceSummarySwitch");
            alarmVolumeCrescendo = args.getInt("alarmVolumeCrescendo");
            alarmVolumeCrescendoSwitch = args.getBoolean("alarmVolumeCrescendoSwitch");
            unattendedAlarmsType = args.getInt("unattendedAlarmsType");
            autoSnoozeLevel = args.getInt("unattendedAlarms_autoSnoozeLevel");
            autoDismissLevel = args.getInt("unattendedAlarms_autoDismissLevel");
            preAlertAlarm = args.getInt("preAlertAlarm");
            preAlertAlarmSwitch = args.getBoolean("preAlertAlarmSwitch");
            conflictingAlarmsAlert = args.getInt("conflictingAlarmsAlert");
            conflictingAlarmsAlertSwitch = args.getBoolean("conflictingAlarmsAlertSwitch");
            repeatingAlarmType = args.getInt("flag_repeating_alarm_type");
            if (args.getString("spare_field_10") != null) {
                ringtonePlayMode = args.getString("spare_field_10");
            }
            if (args.getString("spare_field_11") != null) {
                reminderNotes = args.getString("spare_field_11");
            }
            // The until-date ends at 23:59 of that day, so an alarm on the final day still counts.
            if (args.getBoolean("untilADateSetFlag")) {
                Calendar until = Calendar.getInstance();
                until.set(args.getInt("yearUntilADate"), args.getInt("monthUntilADate"), args.getInt("dayUntilADate"), 23, 59, 0);
                until.set(Calendar.MILLISECOND, 0);
                untilADateTime = until.getTimeInMillis();
            }
        } else {
            selectedRingtoneType = settingsRow.getSelectedRingtoneType();
            selectedRingtoneUri = settingsRow.getSelectedRingtoneUri();
            criticalityLevel = settingsRow.getCriticalityLevel();
            maxAlarmVolume = settingsRow.getMaxAlarmVolume();
            maxAlarmVolumeSwitch = settingsRow.isMaxAlarmVolumeSwitch();
            alarmSnooze = settingsRow.getAlarmSnooze();
            alarmSnoozeSwitch = settingsRow.isAlarmSnoozeSwitch();
            alarmVibrateSwitch = settingsRow.isAlarmVibrateSwitch();
            voiceSummarySwitch = settingsRow.isVoiceSummarySwitch();
            alarmVolumeCrescendo = settingsRow.getAlarmVolumeCrescendo();
            alarmVolumeCrescendoSwitch = settingsRow.isAlarmVolumeCrescendoSwitch();
            unattendedAlarmsType = settingsRow.getUnattendedAlarmsType();
            autoSnoozeLevel = settingsRow.getUnattendedAlarmsAutoSnoozeLevel();
            autoDismissLevel = settingsRow.getUnattendedAlarmsAutoDismissLevel();
            preAlertAlarm = settingsRow.getPreAlertAlarm();
            // The settings row keeps the two alert switches as 999 (on) / 0 (off)
            preAlertAlarmSwitch = settingsRow.getOriginalDayOfMonth() == 999;
            conflictingAlarmsAlert = settingsRow.getConflictingAlarmsAlert();
            conflictingAlarmsAlertSwitch = settingsRow.getConsecutiveAlarmFlag() == 999;
            // New alarms start with repeatingAlarmType 0; only a Bundle from a stored alarm
            // carries another value.
            repeatingAlarmType = 0;
        }
    }

    /**
     * GENERAL first, then each user category of the saved alarms once, as the list screen builds it.
     */
    private static ArrayList<String> userCategories(Realm realm) {
        // Leaves out the settings and sort/filter marker rows and every predefined category, so
        // only user-named categories remain.
        RealmResults<AlarmRecord> rows = realm.where(AlarmRecord.class)
                .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .notEqualTo("category", "GENERAL")
                .notEqualTo("category", "PHONE CALL")
                .notEqualTo("category", "QUICK ALARM")
                .notEqualTo("category", "SPEAKING ALARM")
                .notEqualTo("category", "GOTO SLEEP")
                .notEqualTo("category", "MULTIPLE DAILY ALARMS")
                .notEqualTo("category", "ANNOUNCE TIME")
                .notEqualTo("category", "SUNRISE ALARM")
                .findAll();
        // The HashSet keeps each name once, but its iteration order is unspecified, so the order
        // after GENERAL can vary.
        Set<String> names = new HashSet<>();
        for (int i = 0; i < rows.size(); i++) {
            names.add(rows.get(i).getCategory());
        }
        ArrayList<String> list = new ArrayList<>();
        list.add("GENERAL");
        list.addAll(names);
        return list;
    }

    private void updateDateTimeButtons() {
        // Uses the device's default locale for the month name.
        dateButton.setText(new SimpleDateFormat("dd MMM yyyy").format(alarmCalendar.getTime()));
        timeButton.setText(new SimpleDateFormat(getTimeFormat() == 0 ? "HH:mm" : "hh:mm a").format(alarmCalendar.getTime()));
    }

    /**
     * Shows the manual interval row for "Manual" and the chosen values for the three list types.
     */
    private void showRepeatValues(int position) {
        // Position 8 is "Manual", the only type with a counter and unit.
        manualLayout.setVisibility(position == 8 ? View.VISIBLE : View.GONE);
        ArrayList<String> values = position == 5 ? daysOfWeekList : position == 6 ? daysOfMonthList
                : position == 7 ? monthsOfYearList : null;
        if (values == null) {
            repeatValuesText.setVisibility(View.GONE);
        } else {
            repeatValuesText.setVisibility(View.VISIBLE);
            // An empty selection shows the prompt text, which is also the toast saveAlarm shows
            // when it refuses an empty list.
            repeatValuesText.setText(values.isEmpty() ? getString(R.string.editor_choose_values)
                    : android.text.TextUtils.join(", ", values));
        }
    }

    /**
     * Multi-choice list of week days ("Monday".."Sunday"), month days ("Day1".."Day31") or months
     * ("Jan".."Dec") for the repeat types DaysOfWeek, DaysOfMonth and MonthsOfYear.
     */
    private void chooseRepeatValues(final int position) {
        final String[] keys;
        String[] labels;
        final ArrayList<String> values;
        if (position == 5) {
            keys = WEEK_DAYS;
            labels = WEEK_DAYS;
            values = daysOfWeekList;
        } else if (position == 6) {
            // Day keys are "Day1".."Day31". The labels are the ordinal spans turned to plain
            // strings ("1st", "2nd"), so the superscript is lost in the list.
            keys = new String[31];
            labels = new String[31];
            for (int i = 0; i < 31; i++) {
                keys[i] = "Day" + (i + 1);
                labels[i] = ordinalDaySpan(keys[i]).toString();
            }
            values = daysOfMonthList;
        } else if (position == 7) {
            keys = MONTHS;
            labels = MONTHS;
            values = monthsOfYearList;
        } else {
            return;
        }
        // The dialog edits this copy of the ticks, so Cancel leaves the selection as it was.
        final boolean[] checked = new boolean[keys.length];
        for (int i = 0; i < keys.length; i++) {
            checked[i] = values.contains(keys[i]);
        }
        new AlertDialog.Builder(getActivity())
                .setMultiChoiceItems(labels, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The field list is changed in place, so showRepeatValues and saveAlarm
                        // see the new values without reassigning it.
                        values.clear();
                        for (int i = 0; i < keys.length; i++) {
                            if (checked[i]) {
                                values.add(keys[i]);
                            }
                        }
                        showRepeatValues(position);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Saves the alarm (new record, or the edited one), registers it with AlarmManager, tells the
     * host and closes. A one-shot time in the past or a list type with no values keeps the
     * dialog open.
     */
    private void saveAlarm() {
        Context context = getActivity();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String input = inputEditText.getText().toString();
        Realm realm = Realm.getDefaultInstance();

        // Post-dismiss notes only rename the stored record: no schedule is computed and no
        // registration changes.
        if (postDismissNotes) {
            AlarmRecord alarm = realm.where(AlarmRecord.class).equalTo("addedTime", addedTime).findFirst();
            realm.beginTransaction();
            alarm.setInput(input);
            realm.commitTransaction();
            realm.close();
            finishSave(context);
            return;
        }

        int repeatPosition = repeatSpinner.getSelectedItemPosition();
        // Spinner positions index REPEAT_TYPES directly, so R.array.editor_repeat_types must keep
        // the same order.
        String repeatType = REPEAT_TYPES[repeatPosition];
        ArrayList<String> values = repeatPosition == 5 ? daysOfWeekList : repeatPosition == 6 ? daysOfMonthList
                : repeatPosition == 7 ? monthsOfYearList : null;
        if (values != null && values.isEmpty()) {
            realm.close();
            Toast.makeText(context, R.string.editor_choose_values, Toast.LENGTH_SHORT).show();
            return;
        }
        int counter = 1;
        int unit = 2;
        if (repeatPosition == 8) {
            String counterText = manualCounterEditText.getText().toString();
            // An empty counter becomes 0 and is refused just below, like any value under 1.
            counter = "".equals(counterText) ? 0 : Integer.parseInt(counterText);
            unit = MANUAL_UNITS[manualUnitSpinner.getSelectedItemPosition()];
            if (counter < 1) {
                realm.close();
                Toast.makeText(context, R.string.editor_manual_counter_invalid, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Only the list of the selected type is saved; the other two are written as empty strings.
        ArrayList<String> daysOfWeek = repeatPosition == 5 ? daysOfWeekList : new ArrayList<String>();
        ArrayList<String> daysOfMonth = repeatPosition == 6 ? daysOfMonthList : new ArrayList<String>();
        ArrayList<String> monthsOfYear = repeatPosition == 7 ? monthsOfYearList : new ArrayList<String>();
        // The chosen day of the month is stored as the original day. matchesList uses it to clamp
        // monthly dates, for example 31 becomes 28 in a 28-day February.
        int dayOfMonth = alarmCalendar.get(Calendar.DAY_OF_MONTH);

        // A sunrise alarm starts brightening its duration before the wake-up time chosen here
        boolean sunriseAlarm = preferences.getBoolean(PREF_SUNRISE_ALARM, false);
        int sunriseMinutes = preferences.getInt(PREF_SUNRISE_DURATION, 0);
        long sunriseMillis = sunriseAlarm ? TimeUnit.MINUTES.toMillis(sunriseMinutes) : 0L;

        long now = System.currentTimeMillis();
        long ringTime = alarmCalendar.getTimeInMillis();
        if (repeatType == null) {
            // For a one-shot alarm, the start time (the ring time minus the sunrise lead) must
            // still be ahead. For example, a 07:00 wake-up with 30 sunrise minutes is refused
            // after 06:30.
            if (ringTime - sunriseMillis <= now) {
                realm.close();
                Toast.makeText(context, R.string.editor_time_passed, Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (values != null) {
            // The first listed day at or after the chosen date, still ahead
            Calendar first = Calendar.getInstance();
            first.setTimeInMillis(ringTime);
            // Steps one day at a time from the chosen date, keeping its time, until the start is
            // ahead of now and the day matches the list. A DaysOfMonth list of only "Day31" skips
            // the shorter months.
            while (first.getTimeInMillis() - sunriseMillis <= now || !matchesList(first, repeatPosition, values, dayOfMonth)) {
                first.add(Calendar.DAY_OF_MONTH, 1);
            }
            ringTime = first.getTimeInMillis();
        } else {
            // The other repeat types are moved forward with computeNextTime until their start is
            // ahead, so a chosen time already past is not refused.
            while (ringTime - sunriseMillis <= now) {
                ringTime = SystemRebootReceiver.computeNextTime(context, ringTime, daysOfWeek, daysOfMonth,
                        monthsOfYear, dayOfMonth, unit, counter, repeatType);
            }
        }
        // The registered time is the start, the wake-up time minus the sunrise lead: 07:00 with 30
        // minutes gives 06:30. Without a sunrise alarm both are the same.
        long dateScheduled = ringTime - sunriseMillis;

        String category = categories.get(categorySpinner.getSelectedItemPosition());
        // Non-empty pending strings from the preferences replace the loaded notes and play mode.
        // An empty string means none is pending, which is what the clear helpers write.
        String pendingNotes = preferences.getString(PREF_REMINDER_NOTES, "");
        if (!"".equals(pendingNotes)) {
            reminderNotes = pendingNotes;
        }
        String pendingRingtone = preferences.getString(PREF_RINGTONE, "");
        if (!"".equals(pendingRingtone)) {
            ringtonePlayMode = pendingRingtone;
        }
        // An empty string marks a record without a sunrise.
        String sunriseDuration = sunriseAlarm ? String.valueOf(sunriseMinutes) : "";

        long recordKey;
        // A key of 0, or a key with no stored record, makes a new record.
        AlarmRecord alarm = addedTime != 0L
                ? realm.where(AlarmRecord.class).equalTo("addedTime", addedTime).findFirst() : null;
        if (alarm != null) {
            // Update: the old registrations go before the new ones are made
            AlarmScheduler.cancelAlarm(context, alarm.getRequestCode());
            AlarmScheduler.cancelAlarm(context, alarm.getSecondaryRequestCode());
            realm.beginTransaction();
            alarm.setInput(input);
            alarm.setDateScheduled(dateScheduled);
            alarm.setCompleted(0);
            alarm.setMissedAlarmFlag(0);
            alarm.setDismissedVacationMode(0);
            alarm.setCategory(category);
            alarm.setAlarmTitle(repeatType);
            alarm.setDaysOfWeek(android.text.TextUtils.join(",", daysOfWeek));
            alarm.setDaysOfMonth(android.text.TextUtils.join(",", daysOfMonth));
            alarm.setMonthsOfYear(android.text.TextUtils.join(",", monthsOfYear));
            alarm.setOriginalDayOfMonth(dayOfMonth);
            alarm.setManualRepeatingAlarmCounter(counter);
            alarm.setManualRepeatingAlarmUnit(unit);
            alarm.setRingtonePlayMode(ringtonePlayMode);
            alarm.setReminderNotes(reminderNotes);
            // The stored sunrise duration changes only when this save is a sunrise alarm;
            // otherwise the earlier value stays.
            if (sunriseAlarm) {
                alarm.setSunriseDuration(sunriseDuration);
            }
            realm.commitTransaction();
            recordKey = addedTime;
            // The registration below uses the record's stored until-date, not the value from
            // loadOptions.
            untilADateTime = alarm.getUntilADateTime();
        } else {
            // The current time in milliseconds becomes the new record's addedTime, the key that
            // later updates and nextAlarmTime use to find it.
            recordKey = now;
            AlarmRecord newAlarm = new AlarmRecord(input, recordKey, dateScheduled, 0, 0, -1, selectedRingtoneType,
                    selectedRingtoneUri, criticalityLevel, category, maxAlarmVolume, maxAlarmVolumeSwitch, alarmSnooze,
                    alarmSnoozeSwitch, alarmVibrateSwitch, alarmVolumeCrescendo, alarmVolumeCrescendoSwitch,
                    unattendedAlarmsType, autoSnoozeLevel, autoDismissLevel, preAlertAlarm, preAlertAlarmSwitch,
                    conflictingAlarmsAlert, conflictingAlarmsAlertSwitch, repeatType,
                    android.text.TextUtils.join(",", daysOfWeek), android.text.TextUtils.join(",", daysOfMonth),
                    android.text.TextUtils.join(",", monthsOfYear), dayOfMonth, 0, 0, repeatingAlarmType, counter, unit,
                    untilADateTime, 0, 0, voiceSummarySwitch, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, sunriseDuration, "", "",
                    ringtonePlayMode, reminderNotes, "", 0, 0, 0, 0, 0, 0, false, false, false, false, false, false,
                    0L, 0L, 0L);
            realm.beginTransaction();
            realm.copyToRealm(newAlarm);
            realm.commitTransaction();
        }
        realm.close();

        // One-shot alarms get the pre-alert when it is on and its lead time is still ahead; phone
        // call and quick alarms get none. Lead times 15, 30, 45 min, 1, 2, 3, 6, 12, 24 h.
        long[] leadTimes = {TimeUnit.MINUTES.toMillis(15), TimeUnit.MINUTES.toMillis(30), TimeUnit.MINUTES.toMillis(45),
                TimeUnit.HOURS.toMillis(1), TimeUnit.HOURS.toMillis(2), TimeUnit.HOURS.toMillis(3),
                TimeUnit.HOURS.toMillis(6), TimeUnit.HOURS.toMillis(12), TimeUnit.HOURS.toMillis(24)};
        // For example, preAlertAlarm 3 selects 1 h, so a 10:00 start gets a pre-alert at 09:00,
        // but only if that is still ahead. An index outside the nine lead times gives no
        // pre-alert.
        if (repeatType == null && preAlertAlarmSwitch && preAlertAlarm >= 0 && preAlertAlarm < leadTimes.length
                && !"PHONE CALL".equals(category) && !"QUICK ALARM".equals(category)
                && dateScheduled - leadTimes[preAlertAlarm] > now) {
            // The pre-alert uses the same record key, with the flag set to true and no repeat
            // type.
            AlarmScheduler.scheduleAlarm(context, recordKey, dateScheduled - leadTimes[preAlertAlarm], input,
                    selectedRingtoneType, selectedRingtoneUri, criticalityLevel, category, maxAlarmVolume,
                    maxAlarmVolumeSwitch, alarmSnooze, alarmSnoozeSwitch, alarmVibrateSwitch, alarmVolumeCrescendo,
                    alarmVolumeCrescendoSwitch, unattendedAlarmsType, autoSnoozeLevel, autoDismissLevel, true, null,
                    daysOfWeek, daysOfMonth, monthsOfYear, repeatingAlarmType, counter, unit, untilADateTime,
                    voiceSummarySwitch);
        }

        // The main registration, at the start time, always made after the record is committed.
        AlarmScheduler.scheduleAlarm(context, recordKey, dateScheduled, dayOfMonth, input, selectedRingtoneType,
                selectedRingtoneUri, criticalityLevel, category, maxAlarmVolume, maxAlarmVolumeSwitch, alarmSnooze,
                alarmSnoozeSwitch, alarmVibrateSwitch, alarmVolumeCrescendo, alarmVolumeCrescendoSwitch,
                unattendedAlarmsType, autoSnoozeLevel, autoDismissLevel, repeatType, daysOfWeek, daysOfMonth,
                monthsOfYear, repeatingAlarmType, counter, unit, untilADateTime, voiceSummarySwitch);

        // The host keeps the repetition values of the list types
        if (values != null) {
            ((OnAlarmToggledListener) getActivity()).setRepetitionValues(repeatPosition - 4, values);
        }

        // The toast shows the wake-up time (ringTime), not the earlier sunrise start.
        Toast.makeText(context, getString(R.string.editor_alarm_set) + " "
                + new SimpleDateFormat("dd MMM yyyy, HH:mm").format(ringTime), Toast.LENGTH_SHORT).show();
        finishSave(context);
    }

    private void finishSave(Context context) {
        // Refreshes the widget and asks the host to reload its list before closing. The host must
        // implement ReloadCallback or the cast throws.
        MainActivity.refreshWidget(context, 0);
        ((ReloadCallback) getActivity()).reload();
        dismiss();
    }

    /**
     * True when the day is one of the listed week days, month days, or (at the alarm's day of
     * month, or the month's last day when shorter) one of the listed months.
     */
    private static boolean matchesList(Calendar cal, int repeatPosition, ArrayList<String> values, int dayOfMonth) {
        if (repeatPosition == 5) {
            // For example, Wednesday is DAY_OF_WEEK 4, (4 + 5) % 7 = 2, so the key checked is
            // "Wednesday".
            return values.contains(WEEK_DAYS[(cal.get(Calendar.DAY_OF_WEEK) + 5) % 7]);
        } else if (repeatPosition == 6) {
            return values.contains("Day" + cal.get(Calendar.DAY_OF_MONTH));
        }
        // Month lists match one day per listed month: the original day, clamped to the month's
        // length. With day 30, April matches the 30th and February the 28th or 29th.
        int day = Math.min(dayOfMonth, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        return values.contains(MONTHS[cal.get(Calendar.MONTH)]) && cal.get(Calendar.DAY_OF_MONTH) == day;
    }

    /**
     * Time format of the time labels: 0 = 24-hour, 1 = 12-hour. The app always uses 24 hours.
     */
    public static int getTimeFormat() {
        return 0;
    }

    /**
     * Moves cal forward a day at a time, keeping its time, until its Calendar.DAY_OF_WEEK is one
     * of days; a day already in days is kept.
     */
    public static Calendar advanceToNextWeekDay(Calendar cal, ArrayList<Integer> days) {
        // days must hold at least one value from 1 to 7, because the loop stops only on a matching
        // day.
        while (!days.contains(cal.get(Calendar.DAY_OF_WEEK))) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return cal;
    }

    /**
     * Next time of a windowed reminder: the first startHour:startMinute + k * intervalMillis of
     * today that is not before now and not after endHour:endMinute, else tomorrow's start. A day
     * outside the record's allowed week days (repeatWeekDays) moves to the start of the next
     * allowed one.
     */
    public static long nextAlarmTime(long addedTime, long intervalMillis, int startHour, int startMinute, int endHour, int endMinute) {
        long now = System.currentTimeMillis();
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, startHour);
        start.set(Calendar.MINUTE, startMinute);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar end = Calendar.getInstance();
        // end starts as a copy of start, so it is on the same day with zero seconds and
        // milliseconds.
        end.setTimeInMillis(start.getTimeInMillis());
        end.set(Calendar.HOUR_OF_DAY, endHour);
        end.set(Calendar.MINUTE, endMinute);

        long next = start.getTimeInMillis();
        // With an interval of 0 or less there is no stepping; if today's start has passed, the
        // check below moves to tomorrow's start.
        if (intervalMillis > 0) {
            // For example, start 08:00, interval 2 h, end 20:00, now 13:30: the steps are 08:00,
            // 10:00, 12:00, 14:00, and 14:00 is kept. At 21:00 the step is 22:00, after the end,
            // so the result is 08:00 tomorrow.
            while (next < now) {
                next += intervalMillis;
            }
        }
        Calendar nextCal = Calendar.getInstance();
        nextCal.setTimeInMillis(next);
        if (next < now || next > end.getTimeInMillis()) {
            nextCal.setTimeInMillis(start.getTimeInMillis());
            nextCal.add(Calendar.DAY_OF_MONTH, 1);
        }

        Realm realm = Realm.getDefaultInstance();
        AlarmRecord alarm = realm.where(AlarmRecord.class).equalTo("addedTime", addedTime).findFirst();
        // repeatWeekDays holds comma-separated Calendar.DAY_OF_WEEK numbers; null or empty allows
        // every day.
        String days = alarm != null ? alarm.getRepeatWeekDays() : null;
        realm.close();
        if (days != null && !"".equals(days)) {
            ArrayList<Integer> allowedDays = new ArrayList<>();
            for (String day : days.split(",")) {
                allowedDays.add(Integer.valueOf(day));
            }
            if (!allowedDays.contains(nextCal.get(Calendar.DAY_OF_WEEK))) {
                // The time goes back to the window start because the next allowed day is always a
                // later day, where the first reminder is at the start.
                nextCal.set(Calendar.HOUR_OF_DAY, startHour);
                nextCal.set(Calendar.MINUTE, startMinute);
                nextCal = advanceToNextWeekDay(nextCal, allowedDays);
            }
        }
        return nextCal.getTimeInMillis();
    }

    /**
     * Clears the reminder-notes string the editor stores with the alarm it saves next.
     */
    public static void clearReminderNotesString(Context context) {
        // saveAlarm treats an empty string as no pending notes, so after this call the loaded
        // notes are kept.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_REMINDER_NOTES, "").apply();
    }

    /**
     * Clears the play-ringtone string the editor stores with the alarm it saves next.
     */
    public static void clearRingtoneString(Context context) {
        // As with the notes, an empty string makes saveAlarm keep the loaded play mode.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_RINGTONE, "").apply();
    }

    /**
     * Stores the sunrise duration in minutes for the editor's next sunrise alarm.
     */
    public static void saveSunriseDuration(Context context, int minutes) {
        // saveAlarm reads this value only while the sunrise flag is set; otherwise the duration is
        // ignored.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREF_SUNRISE_DURATION, minutes).apply();
    }

    /**
     * Makes the next editor opening a sunrise alarm: the chosen time is the wake-up time, and the
     * alarm is scheduled the sunrise duration before it.
     */
    public static void enableSunriseAlarm(Context context) {
        // onDismiss resets the flag, so it applies to one editor opening whether that opening
        // saves or not.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_SUNRISE_ALARM, true).apply();
    }

    /**
     * "N,D" (N = week of the month 1..5, D = Calendar.DAY_OF_WEEK) becomes "This alarm shall be
     * repeated on the 2nd Monday of every month." The list shows it from character 29 without
     * the final full stop.
     */
    public static String buildRepeatDescription(String dayCodes) {
        // Both parts are trimmed, so "2, 2" works too. The week number goes through ordinalDaySpan
        // as "Day" + week, and the string join drops the span styling.
        String[] codes = dayCodes.split(",");
        int week = Integer.parseInt(codes[0].trim());
        int weekDay = Integer.parseInt(codes[1].trim());
        // The same (d + 5) % 7 mapping as matchesList: 2 (Monday) gives index 0, 1 (Sunday) gives
        // 6.
        String dayName = WEEK_DAYS[(weekDay + 5) % 7];
        return "This alarm shall be repeated on the " + ordinalDaySpan("Day" + week) + " " + dayName
                + " of every month.";
    }

    /**
     * "Monday" = 2 ... "Saturday" = 7, "Sunday" = 8, so a week sorts from Monday; 0 for other text.
     */
    public static int weekDayNumber(String dayName) {
        for (int i = 0; i < WEEK_DAYS.length; i++) {
            if (WEEK_DAYS[i].equals(dayName)) {
                // Monday..Saturday get their Calendar.DAY_OF_WEEK values 2..7, but Sunday gets 8
                // instead of 1.
                return i + 2;
            }
        }
        return 0;
    }

    /**
     * "Day1".."Day31" to 1..31; 0 for other text.
     */
    public static int dayKeyToNumber(String dayKey) {
        // Checks only the exact forms "Day1".."Day31", so "Day01" or "day1" gives 0.
        for (int i = 1; i <= 31; i++) {
            if (("Day" + i).equals(dayKey)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * "Day5" becomes "5th", with the suffix raised and smaller.
     */
    public static SpannableStringBuilder ordinalDaySpan(String dayKey) {
        int day = dayKeyToNumber(dayKey);
        String suffix;
        // 11, 12 and 13 take "th" despite their last digit; 21 gives "21st", 22 "22nd", 23 "23rd".
        // A key that is not a day gives 0 and so "0th".
        if (day % 100 >= 11 && day % 100 <= 13) {
            suffix = "th";
        } else if (day % 10 == 1) {
            suffix = "st";
        } else if (day % 10 == 2) {
            suffix = "nd";
        } else if (day % 10 == 3) {
            suffix = "rd";
        } else {
            suffix = "th";
        }
        String number = String.valueOf(day);
        SpannableStringBuilder text = new SpannableStringBuilder(number + suffix);
        // Both spans cover only the suffix, from the end of the number to the end of the text.
        text.setSpan(new SuperscriptSpan(), number.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new RelativeSizeSpan(0.7f), number.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * "Jan".."Dec" to 0..11 (Calendar.MONTH); -1 for other text.
     */
    public static int monthToNumber(String month) {
        // The index is the Calendar.MONTH value because Calendar.JANUARY is 0.
        for (int i = 0; i < MONTHS.length; i++) {
            if (MONTHS[i].equals(month)) {
                return i;
            }
        }
        return -1;
    }
}
