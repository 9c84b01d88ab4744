package com.example.gauravchauhan.alarmplus.Activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import com.example.gauravchauhan.alarmplus.adapter.ViewStyler;
import com.example.gauravchauhan.alarmplus.drawables.AlarmScheduler;
import com.mobitronix.gauravchauhan.alarmplus.free.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.concurrent.TimeUnit;

/**
 * Screen for one reminder with a title, chosen weekdays and up to 15 times of day, split into an
 * alarm tab and a settings tab.
 */
public class MultipleDailyRemindersActivity extends AppCompatActivity {
    /***
     *  Widgets
     **/
    // dialog
    private AlertDialog timePickerDialog;
    private TimePicker timePicker;
    private View timePickerView;
    private Button timeSetButton;
    // Views
    private EditText inputEditText;
    private TextView addInfoTextView;
    private TextView listHeaderText;
    private ImageButton closeImageButton;
    private ImageButton saveImageButton;
    private ImageButton addReminderImageButton;
    // tables
    private TableLayout reminderTable;
    private TableRow reminderRow1;
    private TextView reminderText1;
    private ImageButton reminderButton1;
    private TableRow reminderRow2;
    private TextView reminderText2;
    private ImageButton reminderButton2;
    private TableRow reminderRow3;
    private TextView reminderText3;
    private ImageButton reminderButton3;
    private TableRow reminderRow4;
    private TextView reminderText4;
    private ImageButton reminderButton4;
    private TableRow reminderRow5;
    private TextView reminderText5;
    private ImageButton reminderButton5;
    private TableRow reminderRow6;
    private TextView reminderText6;
    private ImageButton reminderButton6;
    private TableRow reminderRow7;
    private TextView reminderText7;
    private ImageButton reminderButton7;
    private TableRow reminderRow8;
    private TextView reminderText8;
    private ImageButton reminderButton8;
    private TableRow reminderRow9;
    private TextView reminderText9;
    private ImageButton reminderButton9;
    private TableRow reminderRow10;
    private TextView reminderText10;
    private ImageButton reminderButton10;
    private TableRow reminderRow11;
    private TextView reminderText11;
    private ImageButton reminderButton11;
    private TableRow reminderRow12;
    private TextView reminderText12;
    private ImageButton reminderButton12;
    private TableRow reminderRow13;
    private TextView reminderText13;
    private ImageButton reminderButton13;
    private TableRow reminderRow14;
    private TextView reminderText14;
    private ImageButton reminderButton14;
    private TableRow reminderRow15;
    private TextView reminderText15;
    private ImageButton reminderButton15;
    // weekDays
    private Button dayButton1;
    private Button dayButton2;
    private Button dayButton3;
    private Button dayButton4;
    private Button dayButton5;
    private Button dayButton6;
    private Button dayButton7;
    // Layouts
    private LinearLayout weekDaysLayout;
    private LinearLayout labelRowLayout;
    private LinearLayout container;
    private LinearLayout alarmTabLayout;
    private LinearLayout settingsTabLayout;
    // TextViews
    private TextView weekDaysTextView;
    private TextView amPmLabel;
    private TextView secondaryTextView;
    // ImageButtons
    private ImageButton tabAlarmImageButton;
    private ImageButton tabSettingsImageButton;
    // Buttons
    private Button alarmTabButton;
    private Button settingsTabButton;
    /***
     *  Utils (Variables/Objects)
     **/
    // dialog
    private boolean isTimePickerOpen;
    MusicDialog musicDialog;
    private int currentIndex;
    private String selectedWeekDays;
    // lists
    ArrayList<TableRow> reminderRows = new ArrayList<>();
    ArrayList<TextView> textViews = new ArrayList<>();
    ArrayList<ImageButton> reminderButtons = new ArrayList<>();
    /**
     * Picked times as milliseconds since midnight, kept free of duplicates and in ascending order,
     * so index j is the j-th earliest time. For example, 7:30 pm is stored as 70,200,000.
     */
    private ArrayList<Long> addedTimes = new ArrayList<>();

    /***
     * OnCreate method
     **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_daily_reminders);
        /***
         *  assigning Layouts
         **/
        weekDaysLayout = findViewById(R.id.linearLayout_ring_on_weekDays);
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
        setButtonSelected(dayButton2);
        setButtonSelected(dayButton3);
        setButtonSelected(dayButton4);
        setButtonSelected(dayButton5);
        setButtonSelected(dayButton6);
        setButtonSelected(dayButton7);
        setButtonSelected(dayButton1);
        addWeekDay(1);addWeekDay(2);addWeekDay(3);addWeekDay(4);addWeekDay(5);addWeekDay(6);addWeekDay(7);
        // Views
        saveImageButton = findViewById(R.id.imageButton_saveData);
        closeImageButton = findViewById(R.id.imageButton_activityClose);
        addReminderImageButton = findViewById(R.id.imageButton_multiReminders);
        listHeaderText = findViewById(R.id.textView_info_desc);
        addInfoTextView = findViewById(R.id.textView_addInfo);
        // Italic font applied to the info text through ViewStyler.
        ViewStyler.applyItalicFonts(this, addInfoTextView);
        // Buttons
        tabAlarmImageButton = findViewById(R.id.imageButton_tabAlarm);
        tabSettingsImageButton = findViewById(R.id.imageButton_tabSettings);
        alarmTabButton = findViewById(R.id.button_tabAlarm);
        settingsTabButton = findViewById(R.id.button_tabSettings);
        // EditText
        inputEditText = findViewById(R.id.editText_input);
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
        Drawable dNotClicked = ContextCompat.getDrawable(this, R.drawable.background_linear_layout_tabs_clicked_off);
        // The activity opens on the alarm tab. Its layout, highlight and button colour are set as
        // the pressed ones, and the settings tab gets the unpressed ones.
        alarmTabLayout.setVisibility(View.VISIBLE);
        settingsTabLayout.setVisibility(View.GONE);
        AlarmScheduler.setTabHighlight(alarmTabButton, dClicked);
        AlarmScheduler.setTabHighlight(settingsTabButton, dNotClicked);
        tabAlarmImageButton.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_multi_alarms_without_alpha_pressed));
        tabSettingsImageButton.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_multi_alarms_without_alpha));
        /***
         * Assigning Tables
         **/
        reminderRow1 = findViewById(R.id.tableRow_1);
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
        closeImageButton.setOnClickListener(tabAndSaveListener);
        addReminderImageButton.setOnClickListener(tabAndSaveListener);
        tabAlarmImageButton.setOnClickListener(tabAndSaveListener);
        tabSettingsImageButton.setOnClickListener(tabAndSaveListener);
        // All 15 row buttons share the same listener as the tab, save, close and add buttons.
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
        // Runs last, after every view, list and click listener above has been assigned.
        initializeViews();
    }

    /**
     * Builds and shows a new time-picker dialog each time. Its set button adds the chosen time to
     * addedTimes and redraws the list.
     */
    private void showTimePickerDialog() {
        // Creating dialog instance for choosing a time
        isTimePickerOpen = true;
        timePickerView = View.inflate(this, R.layout.time_picker, null);
        timeSetButton = (Button) timePickerView.findViewById(R.id.button_timeSet);
        timePickerDialog = new AlertDialog.Builder(this).create();
        // The dialog can't be dismissed from outside, so only the set button closes it, and that
        // is also where isTimePickerOpen is reset.
        timePickerDialog.setCancelable(false);
        timeSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isTimePickerOpen = false;
                timePicker = (TimePicker) timePickerView.findViewById(R.id.time_picker);
                // getHour() and getMinute() exist only from API 23. Older devices read the same
                // values through getCurrentHour() and getCurrentMinute().
                if (Build.VERSION.SDK_INT >= 23) {
                    int hour = timePicker.getHour();
                    int minute = timePicker.getMinute();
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
                    // A HashSet keeps no order, so after this line the list is unsorted until the
                    // sort below runs.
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
                    // Hours 13-23 become 1-11 pm. Hour 12 stays 12 and is shown as pm. Hours 0-11
                    // are used as they are, with am.
                    if (hour > 11) {
                        hr = (hour == 12) ? hour : hour - 12;
                        amPmStr = "pm";
                    } else {
                        hr = hour;
                    }
                    // Both branches build the same hh:mm am/pm text as updateTimeList.
                    String format = ((hour < 10) ? "0" + hr : "" + hr) + ":" + ((minute < 10) ? "0" + minute : "" + minute) + " " + amPmStr;
                    // Rebuilds the visible rows from addedTimes, so the table shows the new time
                    // in its sorted place.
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
                // Dismissed only after the new time has been stored and the list redrawn.
                timePickerDialog.dismiss();
            }
        });
        ViewStyler.applyBoldFonts(this, timeSetButton);
        timePickerDialog.setView(timePickerView);
        timePickerDialog.show();
        TimePicker timePicker1;
        timePicker1 = (TimePicker) timePickerView.findViewById(R.id.time_picker);
        // Only the display switches to a 12-hour wheel with am/pm; getHour still returns 0-23.
        timePicker1.setIs24HourView(false);
    }

    /**
     * Draws addedTimes into the fixed table rows and sets the header text depending on whether any
     * time is stored.
     */
    private void updateTimeList(){
        // Hide all TableRows first
        String info = "Reminder would ring on chosen weekdays at following times :";
        // Every row is hidden first, so rows left over from a removed or shifted time don't stay
        // on screen.
        for (int i = 0; i < reminderRows.size(); i++) {
            reminderRows.get(i).setVisibility(View.GONE);
        }
        // Show one TableRow for each stored time
        if(addedTimes.size()>0){
            listHeaderText.setVisibility(View.VISIBLE);
            reminderTable.setVisibility(View.VISIBLE);
            // Row j, text j and time j share one index. The layout has 15 rows, so at most 15
            // times can be shown.
            for (int j = 0; j < addedTimes.size(); j++) {
                // Turns the stored millis back into a clock time. For example, 70,200,000 / 1000 /
                // 3600 = 19, and 70,200,000 / 1000 / 60 = 1170, which is 30 after % 60, giving
                // 19:30.
                int hour = (int) (addedTimes.get(j) / 1000 / 3600); // 1 hour = 3600 seconds
                int minute = (int) ((addedTimes.get(j) / 1000 / 60) % 60); // 1 minute = 60 seconds
                // converting to 12-hour display text
                int hr;
                String amPmStr = "am";
                if (hour > 11) {
                    hr = (hour == 12) ? hour : hour - 12;
                    amPmStr = "pm";
                } else {
                    hr = hour;
                }
                // Pads one-digit values with a leading zero. For example, hour 19, minute 5 gives
                // "07:05 pm".
                String format = ((hr < 10) ? "0" + hr : "" + hr) + ":" + ((minute < 10) ? "0" + minute : "" + minute) + " " + amPmStr;
                reminderRows.get(j).setVisibility(View.VISIBLE);
                textViews.get(j).setText(format);
            }
        } else {
            // With no stored times, only the header text is cleared. The table's visibility is
            // left as it was.
            info = "";
        }
        listHeaderText.setText(info);
    }

    /**
     * Removes the time at the given position in addedTimes, which is also its row index, then
     * redraws the list.
     */
    private void removeTime(int indexToRemove) {
        ListIterator<Long> iterator = addedTimes.listIterator();
        // Move iterator to the specified index
        for (int i = 0; i <= indexToRemove; i++) {
            iterator.next();
        }
        // Remove the time at the specified index
        iterator.remove();
        // Update the displayed time list
        updateTimeList();
    }

}
