package com.example.gauravchauhan.alarmplus.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.example.gauravchauhan.alarmplus.Activity.AlarmTriggeredActivity;
import com.example.gauravchauhan.alarmplus.Activity.MainActivity;
import com.example.gauravchauhan.alarmplus.Activity.MultipleDailyRemindersActivity;
import com.example.gauravchauhan.alarmplus.Activity.QuickAlarmActivity;
import com.example.gauravchauhan.alarmplus.dialogs.AlarmActionListener;
import com.example.gauravchauhan.alarmplus.dialogs.AlarmDialogListener;
import com.example.gauravchauhan.alarmplus.dialogs.MonthParser;
import com.example.gauravchauhan.alarmplus.dialogs.OnAlarmToggledListener;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import io.realm.Realm;
import io.realm.RealmResults;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Adapter for the alarm list. Most fields are static, so a value set through one instance is seen
 * by every instance.
 */
public class ViewStyler extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ActionHandler {

    public static class AlarmViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        /** Text with a sort position; sorted by that position. */
        public class OrderedText implements Comparable
        {
            SpannableStringBuilder text;
            int order;

            /**
             * Raw Comparable, so comparing with anything other than an OrderedText throws
             * ClassCastException at this cast.
             */
            @Override
            public int compareTo(Object o) {
                return compareByOrder((OrderedText) o);
            }

            public OrderedText(SpannableStringBuilder text, int order) {
                this.text = text;
                this.order = order;
            }

            public SpannableStringBuilder getText() {
                return text;
            }

            /**
             * Ascending by order. Equal orders compare as 0, so a stable sort such as
             * Collections.sort keeps their insertion order.
             */
            public int compareByOrder(OrderedText other) {
                int ownOrder = order;
                int otherOrder = other.order;
                if (ownOrder < otherOrder) {
                    return -1;
                }
                if (ownOrder > otherOrder) {
                    return 1;
                }
                return 0;
            }
        }

        int itemIndex;
        TextView alarmTypeText;
        TextView dividerText;
        Button actionButton;
        TextView nameText;
        ImageView alarmIcon;
        Context context;
        TextView daysText;
        TextView dateText;
        TextView dateText2;
        TextView timeAnnounceText;
        Switch enableSwitch;
        TextView categoryText;
        TextView categoryText2;
        ImageButton deleteIcon;
        View rowView;
        LinearLayout alarmLayout;
        LinearLayout containerLayout;
        LinearLayout outerLayout;
        LinearLayout optionsLayout;
        LinearLayout detailLayout;
        LinearLayout bottomLayout;
        TextView titleText;
        TextView alarmTitleText;
        LinearLayout categoryCriticalityHolder;
        LinearLayout dateTimeLayout;
        ScheduleProvider alarmItem;


        public AlarmViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {
        }

    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        Context context;
        Button footerButton;
        RefreshCallback listener;

        public FooterViewHolder(View footerView, RefreshCallback listener) {
            super(footerView);
            this.context = footerView.getContext();
            this.footerButton = (Button) itemView.findViewById(R.id.button_footer);
            // The footer button starts hidden; nothing in this constructor makes it visible.
            this.footerButton.setVisibility(View.GONE);
            applyRegularFont(this.context, this.footerButton);
            this.footerButton.setOnClickListener(this);
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // Clicks arrive only after the constructor returns, so listener is already assigned
            // even though it is set after the click listener.
            this.listener.refresh();
        }

    }

    /**
     * Row holding the no-items text, with the regular font applied once at creation.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder
    {
        Context context;
        TextView emptyText;

        public EmptyViewHolder(View emptyView) {
            super(emptyView);
            this.context = emptyView.getContext();
            this.emptyText = (TextView) itemView.findViewById(R.id.textView_no_items);
            applyRegularFont(this.context, this.emptyText);
        }
    }

    private ArrayList<Integer> selectedIds = new ArrayList<>();
    private ResetCallback alarmViewHolder;
    private RealmResults<AlarmRecord> alarmList;
    private RefreshCallback footerListener;
    private ReloadCallback alarmHelperOne;
    private NotificationProvider alarmHelperTwo;
    private Realm realm2;
    private Context context;
    Calendar calendar;
    private AlertDialog alertDialog;
    private int selectedCount = 0;
    private boolean checked;
    private static Realm realm;
    private static AlarmDialogListener alarmItemList;
    private static ReloadCallback reloadListener;
    private static OnAlarmToggledListener reminderHelper;
    private static AlarmActionListener alarmHelper;
    private static RealmResults<AlarmRecord> alarms;
    private static Context appContext;
    static private float touchX;
    static private float touchY;
    static private LinearLayout actionLayout;
    static private Button addButton;
    static private Button cancelButton;
    static private AlertDialog confirmDialog;
    static private AlertDialog deleteDialog;
    static private boolean deleting;
    private static boolean customRowShown;
    private static boolean helpPostDismissShowing;
    private static AlertDialog dialogThird;
    private static AlertDialog alertDialog2;

    private static PopupWindow popupWindow;
    private static boolean isPopupShown;

    private static Button cancelButton3;

    private static LinearLayout buttonLayout;

    private static Button deleteButton2;
    private static LinearLayout deleteLayout;


    /**
     * Copies the stored alarm into a Bundle and opens one of three screens:
     * MultipleDailyRemindersActivity, QuickAlarmActivity, or the MonthParser dialog. On the dialog
     * path, context must be a MainActivity because of the cast when showing it.
     */
    private static void launchAlarmEditor(AlarmRecord alarmItem, Context context, String action, float x_touch, float y_touch)
    {
        // Variable to decide whether editing screen has to be launched
        boolean launchEditingScreen = true;
        // Passing values from the alarm to the editing screen
        Bundle inputBundle = new Bundle();

        // Screen size, used to express the touch point in percent
        int[] screenSize = MainActivity.getScreenSize(context);
        int screenSizeX = screenSize[0];
        int screenSizeY = screenSize[1];

        int percentX, percentY;

        // The touch point becomes a whole percentage of the screen, truncated. For example, x 540
        // on a 1080-pixel-wide screen gives 50.
        percentX = (int) (x_touch*100/screenSizeX);
        percentY = (int) (y_touch*100/screenSizeY);

        // Save the touch location in percent of the screen size
        inputBundle.putInt("screen_location_percent_x",percentX);
        inputBundle.putInt("screen_location_percent_y",percentY);

        // Only "update" and "post_dismiss_notes" carry addedTime; any other action opens the
        // editor without it.
        if("update".equals(action)) {
            inputBundle.putLong("addedTime", alarmItem.getAddedTime());
        }

        if("post_dismiss_notes".equals(action)) {
            inputBundle.putString("post_dismiss_notes","POST DISMISS NOTES");
            inputBundle.putLong("addedTime", alarmItem.getAddedTime());
        }

        inputBundle.putString("input", alarmItem.getInput());

        long date_in_millis = alarmItem.getDateScheduled();

        // Variables for "scheduled date and time" -------
        Calendar dateCal = Calendar.getInstance();

        // For sunrise alarms the time handed on is the stored date plus the sunrise duration; for
        // example, 15 minutes adds 900000 ms. getSunriseDuration must hold a whole number, or
        // parseInt throws NumberFormatException.
        if("SUNRISE ALARM".equals(alarmItem.getCategory()))
        {
            // get the sunrise duration time in milliseconds
            int sunriseDurationMinutes = Integer.parseInt(alarmItem.getSunriseDuration());
            long sunriseDurationMilliseconds = sunriseDurationMinutes * 60 * 1000;

            date_in_millis = date_in_millis + sunriseDurationMilliseconds;
        }

        dateCal.setTimeInMillis(date_in_millis);
        // Number corresponding to the year, month, date and hour
        int year = dateCal.get(Calendar.YEAR);
        int month = dateCal.get(Calendar.MONTH);
        int dayOfMonth = dateCal.get(Calendar.DATE);
        int hourOfDay = dateCal.get(Calendar.HOUR_OF_DAY);
        int minute = dateCal.get(Calendar.MINUTE);

        // Save the scheduled year, month, day of month, hour and minute
        inputBundle.putInt("year", year);
        inputBundle.putInt("month", month);
        inputBundle.putInt("day", dayOfMonth);
        inputBundle.putInt("hour", hourOfDay);
        inputBundle.putInt("minute", minute);

        inputBundle.putInt("statusTabs", 0);

        // Animation status of each section
        inputBundle.putInt("animationStatus_BasicRA", 0);
        inputBundle.putInt("animationStatus_AdvancedOptions", 0);
        inputBundle.putInt("animationStatus_AdvancedRA", 0);

        // Value for button clicks
        inputBundle.putString("button",alarmItem.getButton());

        // Flag for setting the repeating alarm type
        inputBundle.putInt("flag_repeating_alarm_type",alarmItem.getRepeatingAlarmTypeFlag());

        // Save the button click status
        inputBundle.putBoolean("timeSetFlag", true);

        // ---------------------------------------------------------------------------
        // Date of "Until A Date" alarms
        inputBundle.putBoolean("untilADateSetFlag", (alarmItem.getUntilADate() > 0));
        inputBundle.putInt("untilADate_typeAlarm_previousDateSet",0);

        // A value of 0 or less means no end date. The year, month and day below are still sent,
        // and then describe that instant in the local time zone, so untilADateSetFlag decides
        // whether they count.
        long untilADateValue = alarmItem.getUntilADate();

        Calendar untilADateCal = Calendar.getInstance();
        untilADateCal.setTimeInMillis(untilADateValue);

        // Number corresponding to the year, month, date
        int yearUntilADate = untilADateCal.get(Calendar.YEAR);
        int monthUntilADate = untilADateCal.get(Calendar.MONTH);
        int dateUntilADate = untilADateCal.get(Calendar.DATE);

        inputBundle.putInt("yearUntilADate",yearUntilADate);
        inputBundle.putInt("monthUntilADate",monthUntilADate);
        inputBundle.putInt("dayUntilADate",dateUntilADate);
        // ---------------------------------------------------------------------------

        // Flag for setting the repeating alarm type
        // 0 indicates that the alarm type is basic
        int advancedRepeatingAlarmTypeTimeDatePicker=0;

        // Maps the stored button name to the advanced type: 0 is basic (also for null or any other
        // name), 1 days of week, 2 days of month, 3 months of year.
        if (alarmItem.getButton() != null) {

            if (alarmItem.getButton().equals("DaysOfWeek")) {
                advancedRepeatingAlarmTypeTimeDatePicker=1;
            } else if (alarmItem.getButton().equals("DaysOfMonth")) {
                advancedRepeatingAlarmTypeTimeDatePicker=2;
            } else if (alarmItem.getButton().equals("MonthsOfYear")) {
                advancedRepeatingAlarmTypeTimeDatePicker=3;
            }

        }

        inputBundle.putInt("advancedRepeatingAlarmType_timeDatePicker", advancedRepeatingAlarmTypeTimeDatePicker);

        ArrayList<String> arrayList_advancedRepeatingAlarms_timeDatePicker = new ArrayList<>();

        // Value of each advanced repeating button - if applicable
        if(advancedRepeatingAlarmTypeTimeDatePicker == 1)
        {
            // The stored value is comma-separated, and each part becomes one string; for example,
            // "2,4" gives ["2","4"]. reminderHelper is static and used directly, so it must be set
            // before any of these three types is opened.
            arrayList_advancedRepeatingAlarms_timeDatePicker = new ArrayList<>(Arrays.asList(alarmItem.getDaysOfWeek().split(",")));

            inputBundle.putStringArrayList("list_days_of_week_clicked", arrayList_advancedRepeatingAlarms_timeDatePicker);

            // Set the relevant selected repetition values
            reminderHelper.setRepetitionValues(advancedRepeatingAlarmTypeTimeDatePicker, arrayList_advancedRepeatingAlarms_timeDatePicker);
        }
        else if(advancedRepeatingAlarmTypeTimeDatePicker == 2)
        {
            arrayList_advancedRepeatingAlarms_timeDatePicker = new ArrayList<>(Arrays.asList(alarmItem.getDaysOfMonth().split(",")));

            inputBundle.putStringArrayList("list_days_of_month_clicked", arrayList_advancedRepeatingAlarms_timeDatePicker);

            // Set the relevant selected repetition values
            reminderHelper.setRepetitionValues(advancedRepeatingAlarmTypeTimeDatePicker, arrayList_advancedRepeatingAlarms_timeDatePicker);
        }
        else if(advancedRepeatingAlarmTypeTimeDatePicker == 3) {
            arrayList_advancedRepeatingAlarms_timeDatePicker = new ArrayList<>(Arrays.asList(alarmItem.getMonthsOfYear().split(",")));

            inputBundle.putStringArrayList("list_months_of_year_clicked", arrayList_advancedRepeatingAlarms_timeDatePicker);

            // Set the relevant selected repetition values
            reminderHelper.setRepetitionValues(advancedRepeatingAlarmTypeTimeDatePicker, arrayList_advancedRepeatingAlarms_timeDatePicker);
        }
        else {
            // Basic alarms send a null list under both keys.
            arrayList_advancedRepeatingAlarms_timeDatePicker = null;
            inputBundle.putStringArrayList("list_months_of_year_clicked", null);
        }

        inputBundle.putStringArrayList("arrayList_advancedRepeatingAlarms_timeDatePicker", arrayList_advancedRepeatingAlarms_timeDatePicker);

        int manual_repeating_alarm_counter;
        int counter_array_manual_repeating_alarm_unit;

        manual_repeating_alarm_counter = alarmItem.getManualRepeatingAlarmCounter();
        inputBundle.putInt("manual_repeating_alarm_counter", manual_repeating_alarm_counter);
        counter_array_manual_repeating_alarm_unit = alarmItem.getManualRepeatingAlarmUnit();
        inputBundle.putInt("counter_array_manual_repeating_alarm_unit", counter_array_manual_repeating_alarm_unit);

        // Put the ringtone type
        inputBundle.putInt("selectedRingtoneType", alarmItem.getSelectedRingtoneType());

        // Value of the selected ringtone - if applicable
        inputBundle.putString("selectedRingtoneUri",alarmItem.getSelectedRingtoneUri());
        inputBundle.putString("selectedRingtonePath",alarmItem.getSelectedRingtoneUri());

        // Save the criticality level
        inputBundle.putInt("criticalityLevel", alarmItem.getCriticalityLevel());

        // Populate the spinner with options for category

        // Collect the categories of the saved alarms
        Realm realm = Realm.k();
        ArrayList<String> al_string = new ArrayList<>();
        Set<String> hs_string = new HashSet<>();

        if(!(alarmItem.getCategory().equals("GENERAL")))
        {
            RealmResults<AlarmRecord> p1 = realm.a(AlarmRecord.class)
                    .b("input", "!$&)@%*#^(SettingsRow")
                    .b("input", "!$&)@%*#^(sortFilterRow")
                    .b("category", "GENERAL")
                    .b("category", "PHONE CALL")
                    .b("category", "QUICK ALARM")
                    .b("category", "SPEAKING ALARM")
                    .b("category", "GOTO SLEEP")
                    .b("category", "MULTIPLE DAILY ALARMS")
                    .b("category", "ANNOUNCE TIME")
                    .e();

            if (p1.size() > 0) {
                for (int k = 0; k < p1.size(); k++) {
                    al_string.add(p1.a(k).getCategory());
                }
            }

        }
        else
        {
            RealmResults<AlarmRecord> p1 = realm.a(AlarmRecord.class)
                    .b("input", "!$&)@%*#^(SettingsRow")
                    .b("input", "!$&)@%*#^(sortFilterRow")
                    .b("category", "GENERAL")
                    .b("category", "PHONE CALL")
                    .b("category", "QUICK ALARM")
                    .b("category", "SPEAKING ALARM")
                    .b("category", "GOTO SLEEP")
                    .b("category", "MULTIPLE DAILY ALARMS")
                    .b("category", "ANNOUNCE TIME")
                    .e();

            if (p1.size() > 0) {
                for (int k = 0; k < p1.size(); k++) {
                    al_string.add(p1.a(k).getCategory());
                }
            }
        }

        // The set drops duplicate categories. GENERAL is always first, and the rest follow the
        // set's iteration order.
        hs_string.addAll(al_string);
        al_string.clear();
        al_string.add("GENERAL");
        al_string.addAll(hs_string);

        // Find the index of the current category type
        int spinnerPos = 0;

        // The last match wins. If the alarm's category is not in the list, the index stays 0,
        // which is GENERAL.
        for(int i=0;i<al_string.size();i++)
        {
            if((al_string.get(i).equals(alarmItem.getCategory())))
            {
                spinnerPos = i;
            }
        }

        // Predefined categories are passed on
        if(
                ("PHONE CALL").equals(alarmItem.getCategory()) ||
                        ("QUICK ALARM").equals(alarmItem.getCategory()) ||
                        ("SPEAKING ALARM").equals(alarmItem.getCategory()) ||
                        ("ANNOUNCE TIME").equals(alarmItem.getCategory()) ||
                        ("SUNRISE ALARM").equals(alarmItem.getCategory())
                )
        {
            // Only these five categories are sent as inputCategory; all others reach the editor
            // only through spinnerCategoryIndex.
            inputBundle.putString("inputCategory", alarmItem.getCategory());
        }

        inputBundle.putInt("spinnerCategoryIndex", spinnerPos);

        // Save the open status as false
        inputBundle.putBoolean("spinnerOpenStatus", false);

        // Put the arraylist
        inputBundle.putStringArrayList("list_spinnerItems",al_string);

        // Values for "advanced options" -----
        // Max. alarm volume
        inputBundle.putInt("maxAlarmVolume", alarmItem.getMaxAlarmVolume());
        inputBundle.putBoolean("maxAlarmVolumeSwitch", alarmItem.isMaxAlarmVolumeSwitch());
        inputBundle.putInt("alarmSnooze", alarmItem.getAlarmSnooze());
        inputBundle.putBoolean("alarmSnoozeSwitch", alarmItem.isAlarmSnoozeSwitch());
        // Vibration
        inputBundle.putBoolean("alarmVibrateSwitch", alarmItem.isAlarmVibrateSwitch());
        // Voice Summary
        inputBundle.putBoolean("voiceSummarySwitch", alarmItem.isVoiceSummarySwitch());
        // Alarm volume crescendo
        inputBundle.putInt("alarmVolumeCrescendo", alarmItem.getAlarmVolumeCrescendo());
        inputBundle.putBoolean("alarmVolumeCrescendoSwitch", alarmItem.isAlarmVolumeCrescendoSwitch());
        // Unattended alarms type
        inputBundle.putInt("unattendedAlarmsType", alarmItem.getUnattendedAlarmsType());
        // Auto-snooze
        inputBundle.putInt("unattendedAlarms_autoSnoozeLevel", alarmItem.getAutoSnoozeLevel());
        inputBundle.putInt("unattendedAlarms_autoDismissLevel", alarmItem.getAutoDismissLevel());

        // Pre-alert alarm
        inputBundle.putInt("preAlertAlarm", alarmItem.getPreAlertAlarm());
        inputBundle.putBoolean("preAlertAlarmSwitch", alarmItem.isPreAlertAlarmSwitch());

        // Conflicting alarm alert
        inputBundle.putInt("conflictingAlarmsAlert", alarmItem.getConflictingAlarmsAlert());
        inputBundle.putBoolean("conflictingAlarmsAlertSwitch", alarmItem.isConflictingAlarmsAlertSwitch());

        inputBundle.putString("spare_field_11", alarmItem.getSpareField11());
        inputBundle.putString("spare_field_10", alarmItem.getSpareField10());

        MonthParser newFragment = new MonthParser();

        // Multiple daily reminders skip the MonthParser reset and the dialog. They are the only
        // path that also gets spare fields 12 and 8.
        if ("MultipleDailyReminders".equals(alarmItem.getButton()))
        {
            inputBundle.putString("spare_field_12", alarmItem.getSpareField12());
            inputBundle.putString("spare_field_8", alarmItem.getSpareField8());

            // Calling the activity
            Intent i1 = new Intent(context, MultipleDailyRemindersActivity.class);
            i1.putExtras(inputBundle);
            context.startActivity(i1);
        }
        else
        {
            // Reminder notes and ringtone strings are cleared before both the quick alarm screen
            // and the dialog.
            MonthParser.clearReminderNotesString(context);
            MonthParser.clearRingtoneString(context);

            if("SUNRISE ALARM".equals(alarmItem.getCategory()))
            {
                MonthParser.saveSunriseDuration(context, Integer.parseInt(alarmItem.getSunriseDuration()));
                MonthParser.enableSunriseAlarm(context);
            }

            if ("QUICK ALARM".equals(alarmItem.getCategory()))
            {
                // this flag shall be tested below to decide whether alarm editing screen shall be launched or not
                launchEditingScreen = false;

                // Open the quick alarm screen
                Intent i1 = new Intent(context, QuickAlarmActivity.class);
                // The quick alarm screen gets only these three extras, not inputBundle.
                i1.putExtra("TimeAdded", alarmItem.getAddedTime());
                i1.putExtra("DateScheduled", date_in_millis);
                i1.putExtra("Input", alarmItem.getInput());

                context.startActivity(i1);
            }

            // Set the arguments
            if (launchEditingScreen)
            {
                newFragment.setArguments(inputBundle);

                // Launch the new fragment

                String dialog = "" + nextFragmentTag(context);

                // Tags run "Add0", "Add1" and so on, so each dialog's tag differs from those of
                // earlier dialogs.
                String tag = "Add" + dialog;

                // Throws ClassCastException if context is not a MainActivity.
                newFragment.show(((MainActivity) context).getSupportFragmentManager(), tag);
            }

        }

    }

    /**
     * Returns the stored counter and saves it plus one. For example, the first call returns 0 and
     * leaves 1. apply() updates the in-memory preferences at once and writes to disk later, so an
     * immediate next call already reads the new value.
     */
    public static int nextFragmentTag(Context context)
    {
        // get existing preferences in shared preferences
        final SharedPreferences shared_preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor shared_preferences_editor = shared_preferences.edit();

        int tagCounter = shared_preferences.getInt("fragmentTag", 0);

        shared_preferences_editor.putInt("fragmentTag", tagCounter + 1);

        shared_preferences_editor.apply();

        return tagCounter;
    }

    /**
     * Sets status 0 on the alarm whose addedTime equals requestCode, then refreshes the widget
     * once realm is closed.
     */
    public static void deactivateAlarm(long requestCode, Context context)
    {
        Realm realm = Realm.k();
        AlarmRecord alarm = realm.a(AlarmRecord.class)
                .b("input", "!$&)@%*#^(SettingsRow")
                .b("input", "!$&)@%*#^(sortFilterRow")
                .a("addedTime",requestCode)
                .f();

        realm.b();
        // A record with this addedTime must exist, since the query result is used directly.
        alarm.setAlarmStatus(0);
        realm.c();
        realm.close();

        MainActivity.refreshWidget(context, 0);
    }

    /**
     * Sets the stored alarm time to 0 for the record whose addedTime matches alarmTimeIdentifier;
     * a matching record must exist.
     */
    private void resetAlarmTime(long alarmTimeIdentifier)
    {
        Realm realm = Realm.k();
        AlarmRecord alarm = realm.a(AlarmRecord.class)
                .b("input", "!$&)@%*#^(SettingsRow")
                .b("input", "!$&)@%*#^(sortFilterRow")
                .a("addedTime",alarmTimeIdentifier)
                .f();

        realm.b();
        alarm.setAlarmTime(0L);
        realm.c();
        realm.close();
    }

    /**
     * Returns the record's scheduled time with seconds zeroed, unless key is "Manual" and
     * minuteValue is 0 or 1. Then it returns the shared calendar field after advancing it by the
     * value from getAlarmRequestCode: in minutes for 0, in hours for 1. The field keeps that
     * change, so repeated calls add up, and it must be non-null on those paths.
     */
    private long computeNextAlarmTime(long requestCode, long minuteSetValueLong, String key, int hourValue, int minuteValue)
    {
        // Get the alarm object from the corresponding alarm id
        Realm realm = Realm.k();
        AlarmRecord alarm = realm.a(AlarmRecord.class)
                .b("input", "!$&)@%*#^(SettingsRow")
                .b("input", "!$&)@%*#^(sortFilterRow")
                .a("addedTime", requestCode)
                .f();

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(alarm.getDateScheduled());
        cal.set(Calendar.SECOND,0);

        Calendar calCurrent = Calendar.getInstance();
        calCurrent.setTimeInMillis(minuteSetValueLong);

        int hourOfDay = calCurrent.get(Calendar.HOUR_OF_DAY);
        int minute = calCurrent.get(Calendar.MINUTE);

        switch (key)
        {
            case "Manual":
            switch (minuteValue)
            {
                case 0:
                    // Set the relevant time
                    int minutes = AlarmTriggeredActivity.getAlarmRequestCode(hourValue, 0);
                    calendar.add(Calendar.MINUTE,minutes);

                    // Check to set the new date
                    cal.setTimeInMillis(calendar.getTimeInMillis());
                    cal.getTimeInMillis();
                    break;
                case 1:
                    // Set the relevant time
                    minutes = AlarmTriggeredActivity.getAlarmRequestCode(hourValue, 1);
                    calendar.add(Calendar.HOUR_OF_DAY,minutes);

                    // Check to set the new date
                    cal.setTimeInMillis(calendar.getTimeInMillis());
                    cal.getTimeInMillis();
                    break;
            }
            break;
        }

        return cal.getTimeInMillis();
    }

    /**
     * True while fewer than 30 switch actions have been counted. After the 30th increment it
     * returns false.
     */
    private boolean isBelowSwitchLimit()
    {
        SharedPreferences shared_preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int actionCounter = shared_preferences.getInt("switchCounter", 0);
        return actionCounter < 30;
    }

    /**
     * Adds one toward the limit of 30 checked in isBelowSwitchLimit.
     */
    private void incrementSwitchCounter()
    {
        SharedPreferences shared_preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor shared_preferences_editor = shared_preferences.edit();
        int actionCounter = shared_preferences.getInt("switchCounter", 0);
        actionCounter+=1;
        shared_preferences_editor.putInt("switchCounter", actionCounter);
        shared_preferences_editor.apply();
    }

    /**
     * Turns comma-separated day codes into labels such as "MON WED". Unknown codes are skipped and
     * duplicates collapse, so "2,4,4" yields MON and WED once each.
     */
    public static String formatDayCodes(String originalCodes)
    {
        ArrayList<Integer> daysArray = new ArrayList<>();
        ArrayList<String> stringExplodeDays = new ArrayList<>();

        stringExplodeDays = new ArrayList<>(
                Arrays.asList(originalCodes.split(","))
                );

        for(int i=0;i<stringExplodeDays.size();i++)
        {
            switch(stringExplodeDays.get(i))
            {
                // Input codes count from Sunday (1) to Saturday (7). They are renumbered to 1 =
                // Monday ... 7 = Sunday for the label switch below. For example, "1" becomes 7 and
                // prints as SUN.
                case "1":
                    daysArray.add(7);
                    break;
                case "2":
                    daysArray.add(1);
                    break;
                case "3":
                    daysArray.add(2);
                    break;
                case "4":
                    daysArray.add(3);
                    break;
                case "5":
                    daysArray.add(4);
                    break;
                case "6":
                    daysArray.add(5);
                    break;
                case "7":
                    daysArray.add(6);
                    break;
            }

        }

        String daysText = "";

        // Remove duplicates
        Set<Integer> hs_integer = new HashSet<>();
        hs_integer.addAll(daysArray);
        daysArray.clear();
        // Output order follows the HashSet iteration, not the order of the input codes.
        daysArray.addAll(hs_integer);

        for(int i=0;i<daysArray.size();i++)
        {
            switch (daysArray.get(i))
            {
                case 1:
                    daysText += "MON ";
                    break;
                case 2:
                    daysText += "TUE ";
                    break;
                case 3:
                    daysText += "WED ";
                    break;
                case 4:
                    daysText += "THU ";
                    break;
                case 5:
                    daysText += "FRI ";
                    break;
                case 6:
                    daysText += "SAT ";
                    break;
                case 7:
                    daysText += "SUN ";
                    break;
            }

        }

        // Drops the trailing space. At least one recognised code is required: with none, daysText
        // is empty and substring(0, -1) throws StringIndexOutOfBoundsException.
        daysText = daysText.substring(0,daysText.length()-1);

        // All seven distinct days give an empty string; for example, "1,2,3,4,5,6,7" gives "".
        if(daysArray.size() == 7)
        {
            daysText = "";
        }

        return daysText;
    }

    /**
     * Labels days numbered 1 = Sunday to 7 = Saturday. An empty list gives "", all seven distinct
     * days also give "", and values outside 1..7 are skipped.
     */
    public static String formatDays(ArrayList<Integer> days)
    {
        String daysText = "";

        if(days.size() > 0)
        {
            // Remove duplicates
            Set<Integer> hs_integer = new HashSet<>();
            hs_integer.addAll(days);
            // Clears and refills the caller's list, so the caller sees the deduplicated contents
            // afterwards and in the set's iteration order.
            days.clear();
            days.addAll(hs_integer);

            for(int i=0;i<days.size();i++)
            {
                switch (days.get(i))
                {
                    case 1:
                        daysText += "SUN ";
                        break;
                    case 2:
                        daysText += "MON ";
                        break;
                    case 3:
                        daysText += "TUE ";
                        break;
                    case 4:
                        daysText += "WED ";
                        break;
                    case 5:
                        daysText += "THU ";
                        break;
                    case 6:
                        daysText += "FRI ";
                        break;
                    case 7:
                        daysText += "SAT ";
                        break;
                }

            }

            // A non-empty list with no value in 1..7 leaves daysText empty, so this substring
            // throws just as in formatDayCodes.
            daysText = daysText.substring(0,daysText.length()-1);

            if(days.size() == 7)
            {
                daysText = "";
            }
        }

        return daysText;
    }
}
