package com.example.gauravchauhan.alarmplus.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.example.gauravchauhan.alarmplus.Activity.AlarmTriggeredActivity;
import com.example.gauravchauhan.alarmplus.dialogs.MonthParser;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import io.realm.j;
import io.realm.s;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * RecyclerView adapter that binds alarm records into rows, with separate holders for the empty
 * placeholder and the footer button.
 */
public class ViewStyler extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ActionHandler {

    private static Context appContext;
    private static j realm;
    private AlertDialog alertDialog;
    private j realm2;
    private static float touchX, touchY;
    private static ReloadCallback reloadCallback;
    private static s<AlarmRecord> alarms;
    private ArrayList<Integer> selectedIds = new ArrayList<>();
    private int selectedCount = 0;
    private boolean checked;
    private static Button addButton;
    private static LinearLayout deleteLayout;
    private static boolean deleting;
    private static Button deleteButton2, cancelButton3;
    private static AlertDialog deleteDialog, alertDialog2;
    private static PopupWindow popupWindow;
    private static boolean isPopupShown;
    private static boolean customRowShown;
    private static LinearLayout buttonLayout;

    LayoutInflater inflater;

    private s<AlarmRecord> alarmList;

    private ScheduleProvider itemListener;

    private ResetCallback alarmViewHolder;

    private RefreshCallback footerListener;

    private ReloadCallback alarmHelperOne;

    private NotificationProvider alarmHelperTwo;

    /**
     * Holder for the placeholder row. It only applies the regular font to its text.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        Context context;
        TextView emptyText;
        public EmptyViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            emptyText = (TextView) itemView.findViewById(R.id.textView_no_items);
            applyRegularFont(context, emptyText);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Button footerButton;
        Context context;
        RefreshCallback listener;

        public FooterViewHolder(View itemView, RefreshCallback listener) {
            super(itemView);
            context = itemView.getContext();
            footerButton = (Button) itemView.findViewById(R.id.button_footer);
            // The footer button starts hidden and appears only if something later makes it
            // visible.
            footerButton.setVisibility(View.GONE);
            applyRegularFont(context, footerButton);
            footerButton.setOnClickListener(this);
            // The listener is stored after the click listener is attached. This is fine because no
            // click can arrive while the constructor runs. A null listener would throw on the
            // first click.
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            listener.refresh();
        }
    }



    /**
     * Holder for one alarm row. Both the whole row and the delete icon route their clicks to this
     * holder.
     */
    public static class AlarmViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        View rowView;
        LinearLayout
                outerLayout,
                containerLayout,
                bottomLayout,
                dateTimeLayout,
                categoryCriticalityHolder,
                alarmLayout,
                optionsLayout,
                detailLayout;
        Button actionButton;

        Switch enableSwitch;

        ImageView alarmIcon;

        TextView
                categoryText,
                dateText,
                dateText2,
                daysText, dividerText,
                alarmTypeText,
                titleText,
                timeAnnounceText,
                alarmTitleText,
                categoryText2,
                nameText;

        ImageButton deleteIcon;
        Context context;
        int pendingDays;
        ScheduleProvider alarmItem;

        public AlarmViewHolder(View itemView, ScheduleProvider listener) {
            super(itemView);

            rowView = itemView;
            context = itemView.getContext();
            outerLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout_outerLayout);
            containerLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout_container);
            bottomLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout_time_switch_header);
            dateTimeLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout_date_time);
            actionButton = (Button)itemView.findViewById(R.id.button_criticalityLevel);
            categoryText = (TextView )itemView.findViewById(R.id.textView_category);
            categoryCriticalityHolder = (LinearLayout) itemView.findViewById(R.id.linearLayout_category_criticality_holder);
            dateText = (TextView)itemView.findViewById(R.id.textView_date);
            dateText2 = (TextView)itemView.findViewById(R.id.textView_time);
            daysText = (TextView)itemView.findViewById(R.id.textView_time_am_pm);
            dividerText = (TextView)itemView.findViewById(R.id.textView_divider);
            alarmLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout_switch);
            optionsLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout_repeatType);
            alarmTypeText = (TextView)itemView.findViewById(R.id.textView_alarmType);
            enableSwitch = (Switch) itemView.findViewById(R.id.switch_status);
            // Returning false leaves the touch unconsumed, so the switch still toggles normally.
            enableSwitch.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_MOVE) {
                        // Keep the parent from intercepting drags on the switch.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });
            alarmIcon = (ImageView) itemView.findViewById(R.id.imageView_alarmType);
            deleteIcon = (ImageButton) itemView.findViewById(R.id.imageButton_popUpMenu);
            deleteIcon.setOnClickListener(this);
            titleText = (TextView)itemView.findViewById(R.id.textView_untilADate);
            timeAnnounceText = (TextView) itemView.findViewById(R.id.textView_timeAnnounce_times);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout_TitleRow);
            alarmTitleText = (TextView) itemView.findViewById(R.id.textView_alarmTitle);
            categoryText2 = (TextView) itemView.findViewById(R.id.textView_missedAlarm);
            nameText = (TextView) itemView.findViewById(R.id.textView_snoozedAlarm);

            Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_regular.ttf");
            TextView[] monoOverlapFonts = { alarmTypeText, timeAnnounceText, categoryText, titleText, categoryText2, nameText };
            applyMonoMediumFont(context, monoOverlapFonts);
            TextView[] rebootedFonts = { dateText, dateText2, daysText };
            TextView[] bold = { alarmTitleText };
            applyMonoSemiBoldFont(context, bold);
            applyBoldFonts(context, rebootedFonts);
            rowView.setOnClickListener(this);
            alarmItem = listener;
        }

        public void setCategory (String category) {

            categoryText.setText(category);
        }

        public void bindRepeatType(String repeatType, AlarmRecord alarmRecord) {
            if(repeatType == null)
                repeatType = "none";
            // Holders are recycled, so the full alpha has to be restored here. Otherwise the 0.2
            // dimming from an earlier "none" row would carry over. A null type is shown as "none".
            alarmIcon.setAlpha(1f);
            // A type that matches no case changes nothing, so the row keeps the repeat text and
            // visibility from its previous binding.
            switch( repeatType ) {
                case "none":
                    optionsLayout.setVisibility(View.GONE);
                    alarmTypeText.setText("Only Once");
                    alarmIcon.setAlpha(0.2f);
                    break;
                case "HourlyAlarm":
                    optionsLayout.setVisibility(View.VISIBLE);
                    alarmTypeText.setText("Hourly");
                    // Day codes are shown only when both start and end times are non-zero and both
                    // the codes and their formatted text are non-empty. Otherwise the text stays
                    // "Hourly".
                    if (alarmRecord.getStartMillis() != 0 && alarmRecord.getEndMillis() != 0) {
                        String dayCodes = alarmRecord.getDayCodes();
                        ArrayList<String> dCodes = new ArrayList<>();
                        ArrayList<String> dCodes2 = new ArrayList<>();
                        if (!"".equals(dayCodes)) {
                            String daysText = formatDayCodes(dayCodes);
                            if (!"".equals(daysText)) {
                                alarmTypeText.setText("Hourly" + "\n" + daysText);
                            }
                        }
                    }
                    break;
                case "DailyAlarm":
                    optionsLayout.setVisibility(View.VISIBLE);
                    alarmTypeText.setText("Daily");
                    break;
                case "WeeklyAlarm":
                    optionsLayout.setVisibility(View.VISIBLE);
                    alarmTypeText.setText("Weekly");
                    break;
                case "MonthlyAlarm":
                    optionsLayout.setVisibility(View.VISIBLE);
                    alarmTypeText.setText("Monthly");
                    break;
                case "YearlyAlarm":
                    optionsLayout.setVisibility(View.VISIBLE);
                    alarmTypeText.setText("Yearly");
                    break;
                case "DaysOfWeek":
                    optionsLayout.setVisibility(View.VISIBLE);
                    showWeekdays(alarmRecord);
                    break;
                case "DaysOfMonth":
                    optionsLayout.setVisibility(View.VISIBLE);
                    showMonthDays(alarmRecord);
                    break;
                case "MonthsOfYear":
                    optionsLayout.setVisibility(View.VISIBLE);
                    showMonthsOfYear(alarmRecord);
                    break;
                case "Manual":
                    optionsLayout.setVisibility(View.VISIBLE);
                    showManualInterval(alarmRecord);
                    break;
                case "EveryNthWeekday":
                    optionsLayout.setVisibility(View.VISIBLE);
                    String repeatText = MonthParser.buildRepeatDescription(alarmRecord.getDayCodes());
                    // Keeps the description from index 29 up to, but not including, its last
                    // character. A description shorter than 30 characters throws
                    // StringIndexOutOfBoundsException.
                    String subStringText = repeatText.substring(29, repeatText.length() - 1);
                    alarmTypeText.setText(subStringText);
                    break;
                case "MultipleDailyReminders":
                    optionsLayout.setVisibility(View.VISIBLE);
                    String timeList = alarmRecord.getTimeList();
                    alarmTypeText.setText(AlarmTriggeredActivity.formatAlarmTimes(timeList));
                    String dayCodes = alarmRecord.getDayCodes();
                    if ("".equals(dayCodes)) {
                        String timeAlarmText = AlarmTriggeredActivity.formatAlarmTimes(timeList);
                        // Drops the first 13 characters of the formatted times before appending
                        // "Daily". The formatted text must be at least 13 characters long, or
                        // substring throws.
                        String subStringAlarmCodes = timeAlarmText.substring(13, timeAlarmText.length());
                        alarmTypeText.setText(subStringAlarmCodes + "\nDaily");
                    }
                    // With non-empty day codes, the trimmed times are followed by the formatted
                    // days. If formatDayCodes returns "", the untrimmed text set above stays.
                    if (!"".equals(dayCodes)) {
                        String daysText = formatDayCodes(dayCodes);
                        String timeAlarmText = AlarmTriggeredActivity.formatAlarmTimes(timeList);
                        String subStringAlarmCodes = timeAlarmText.substring(13, timeAlarmText.length());
                        if (!"".equals(daysText)) {
                            alarmTypeText.setText(subStringAlarmCodes + "\n" + daysText);
                        }
                    }
                    break;
            }
        }

        /**
         * A null title is treated as empty. An empty title hides both the title row and the text,
         * and a non-empty one is shown wrapped in double quotes.
         */
        private void showTitle(AlarmRecord alarmRecord) {
            String title = "";
            if (alarmRecord.getTitle() != null)
                title = alarmRecord.getTitle();
            alarmTitleText.setText("\"" + title + "\"");
            Log.d("terrt", "\"" + title + "\"");
            if ("".equals(title))
                detailLayout.setVisibility(View.GONE);
            else if (!"".equals(title))
                detailLayout.setVisibility(View.VISIBLE);
            if (!"".equals(title))
                alarmTitleText.setVisibility(View.VISIBLE);
            else if ("".equals(title))
                alarmTitleText.setVisibility(View.GONE);
        }

        /**
         * The stored list is comma-separated, and its order does not matter. The days are
         * re-sorted by MonthParser.weekDayNumber, and every abbreviation is followed by a space,
         * including the last one.
         */
        private void showWeekdays(AlarmRecord alarmRecord) {
            String days = alarmRecord.getWeekDays();
            ArrayList<String> weekDays = new ArrayList<>(Arrays.asList(days.split(",")));
            ArrayList<StringSortEntry> daySortItems = new ArrayList<>();
            for (int i = 0; i < weekDays.size(); i++) {
                String day = weekDays.get(i);
                int dayNumber = MonthParser.weekDayNumber(day);
                String dayAbr = weekdayAbbreviation(day);
                daySortItems.add(new StringSortEntry(dayAbr, dayNumber));
            }
            Collections.sort(daySortItems);
            String daysText = "";
            for (int i = 0; i < daySortItems.size(); i++) {
                daysText = daysText + daySortItems.get(i).getName() + " ";
            }
            alarmTypeText.setText(daysText);
        }

        /**
         * Produces "On <a>, <b> of every month", with the days sorted by
         * MonthParser.dayKeyToNumber. TextUtils.concat is used instead of string joining so the
         * ordinal spans survive.
         */
        private void showMonthDays(AlarmRecord alarmRecord) {
            String days = alarmRecord.getMonthDays();
            ArrayList<String> monthDays = new ArrayList<>(Arrays.asList(days.split(",")));
            ArrayList<SpannableDaySortItem> daySortItems = new ArrayList<>();
            for (int i = 0; i < monthDays.size(); i++) {
                String day = monthDays.get(i);
                int dayNumber = MonthParser.dayKeyToNumber(day);
                SpannableStringBuilder dayOrdinal = MonthParser.ordinalDaySpan(day);
                daySortItems.add(new SpannableDaySortItem(dayOrdinal, dayNumber));
            }
            Collections.sort(daySortItems);
            SpannableStringBuilder daysText1 = new SpannableStringBuilder("On ");
            SpannableStringBuilder daysText2 = new SpannableStringBuilder("");
            CharSequence daysText = TextUtils.concat(daysText1, daysText2);
            for (int i = 0; i < daySortItems.size(); i++) {
                if (i < daySortItems.size() - 1) {
                    SpannableStringBuilder concat = new SpannableStringBuilder(", ");
                    daysText = TextUtils.concat(daysText, daySortItems.get(i).getText(), concat);
                } else {
                    daysText = TextUtils.concat(daysText, daySortItems.get(i).getText());
                }
            }
            SpannableStringBuilder string = new SpannableStringBuilder(" of every month");
            daysText = TextUtils.concat(daysText, string);
            alarmTypeText.setText(daysText);
        }

        /**
         * A single ordinal day, built from "Day" plus the day key, applies to every listed month.
         * The months are sorted by MonthParser.monthToNumber and read "On <day> of <m1>, <m2> of
         * every year".
         */
        private void showMonthsOfYear(AlarmRecord alarmRecord) {
            String monthNames = alarmRecord.getMonthsOfYear();
            ArrayList<String> monthsOfYear = new ArrayList<>(Arrays.asList(monthNames.split(",")));
            ArrayList<SpannableSortItem> daySortItems = new ArrayList<>();
            String dayCode = "Day" + alarmRecord.getDayKey();
            SpannableStringBuilder dayOrdinal = MonthParser.ordinalDaySpan(dayCode);
            for (int i = 0; i < monthsOfYear.size(); i++) {
                String month = monthsOfYear.get(i);
                int monthNumber = MonthParser.monthToNumber(month);
                SpannableStringBuilder monthText = new SpannableStringBuilder(month);
                daySortItems.add(new SpannableSortItem(monthText, monthNumber));
            }
            Collections.sort(daySortItems);
            SpannableStringBuilder daysText1 = new SpannableStringBuilder("On ");
            SpannableStringBuilder daysText2 = new SpannableStringBuilder("");
            CharSequence daysText = TextUtils.concat(TextUtils.concat(daysText1, daysText2), dayOrdinal, new SpannableStringBuilder(" of "));
            for (int i = 0; i < daySortItems.size(); i++) {
                if (i < daySortItems.size() - 1) {
                    SpannableStringBuilder concat = new SpannableStringBuilder(", ");
                    daysText = TextUtils.concat(daysText, daySortItems.get(i).getText(), concat);
                } else {
                    daysText = TextUtils.concat(daysText, daySortItems.get(i).getText());
                }
            }
            SpannableStringBuilder string = new SpannableStringBuilder(" of every year");
            daysText = TextUtils.concat(daysText, string);
            alarmTypeText.setText(daysText);
        }

        private void showManualInterval(AlarmRecord alarmRecord) {
            int intervalCode = alarmRecord.getIntervalType();
            int intervalValue = alarmRecord.getIntervalValue();
            // For announce-time alarms with minute or hour intervals, the displayed number is the
            // result of getAlarmRequestCode rather than the stored interval value.
            if ("ANNOUNCE TIME".equals(alarmRecord.getAlarmType())) {
                if (intervalCode == 0) {
                    int intervalVal = alarmRecord.getIntervalValue();
                    intervalValue = AlarmTriggeredActivity.getAlarmRequestCode(intervalVal, 0);
                } else if (intervalCode == 1) {
                    int intervalVal = alarmRecord.getIntervalValue();
                    intervalValue = AlarmTriggeredActivity.getAlarmRequestCode(intervalVal, 1);
                }
            }
            // Interval codes 0 to 5 map to minutes, hours, days, weeks, months and years. Any
            // other code leaves the previous text. The plural is used only for values above 1, so
            // 0 reads "Every 0 minute".
            switch (intervalCode) {
                case 0:
                    String intervalText = "Every " + intervalValue + " " + (intervalValue > 1 ? "minutes" : "minute");
                    alarmTypeText.setText(intervalText);
                    // Only minute and hour intervals append day codes, under the same start/end
                    // and non-empty rules as hourly alarms.
                    if (alarmRecord.getStartMillis() != 0 && alarmRecord.getEndMillis() != 0) {
                        String dayCodes = alarmRecord.getDayCodes();
                        ArrayList<String> dCodes = new ArrayList<>();
                        ArrayList<String> dCodes2 = new ArrayList<>();
                        if (!"".equals(dayCodes)) {
                            String daysText = formatDayCodes(dayCodes);
                            if (!"".equals(daysText)) {
                                alarmTypeText.setText(intervalText + "\n" + daysText);
                            }
                        }
                    }
                    break;
                case 1:
                    String intervalText2 = "Every " + intervalValue + " " + (intervalValue > 1 ? "hours" : "hour");
                    alarmTypeText.setText(intervalText2);
                    if (alarmRecord.getStartMillis() != 0 && alarmRecord.getEndMillis() != 0) {
                        String dayCodes = alarmRecord.getDayCodes();
                        ArrayList<String> dCodes = new ArrayList<>();
                        ArrayList<String> dCodes2 = new ArrayList<>();
                        if (!"".equals(dayCodes)) {
                            String daysText = formatDayCodes(dayCodes);
                            if (!"".equals(daysText)) {
                                alarmTypeText.setText(intervalText2 + "\n" + daysText);
                            }
                        }
                    }
                    break;
                case 2:
                    alarmTypeText.setText("Every " + intervalValue + " " + (intervalValue > 1 ? "days" : "day"));
                    break;
                case 3:
                    alarmTypeText.setText("Every " + intervalValue + " " + (intervalValue > 1 ? "weeks" : "week"));
                    break;
                case 4:
                    alarmTypeText.setText("Every " + intervalValue + " " + (intervalValue > 1 ? "months" : "month"));
                    break;
                case 5:
                    alarmTypeText.setText("Every " + intervalValue + " " + (intervalValue > 1 ? "years" : "year"));
                    break;
            }
        }


        /**
         * Returns 0 when the alarm falls today, 1 when it falls after today, and 2 when it falls
         * before today. The row text becomes ", Today", ", Tomorrow" or ", dd MMM", and the time
         * is shown as 24-hour "HH:mm".
         */
        public int bindDate(Long lDateTimeInMillis, String alarmType, String value) {
            SimpleDateFormat alarmFormat = new SimpleDateFormat("HH:mm");
            if ("SUNRISE ALARM".equals(alarmType)) {
                // For sunrise alarms, value is a whole number of minutes added to the stored time.
                // For example, "15" adds 900000 ms. A non-numeric value throws
                // NumberFormatException. The product is an int, so it stays exact only up to 35791
                // minutes.
                int offsetMinutes = 60 * 1000 * Integer.parseInt(value);
                lDateTimeInMillis = lDateTimeInMillis + offsetMinutes;
            }

            SimpleDateFormat monthDateFormat = new SimpleDateFormat("dd MMM");
            SimpleDateFormat yearMonthDateFormat = new SimpleDateFormat("dd MMM yyyy");
            Calendar thisDayCal = Calendar.getInstance();
            final int currentYear = thisDayCal.get(Calendar.YEAR);
            final int currentMonth = thisDayCal.get(Calendar.MONTH);
            final int currentDay = thisDayCal.get(Calendar.DAY_OF_MONTH);
            final int currentDayOfYear = thisDayCal.get(Calendar.DAY_OF_YEAR);
            // Today's lower bound is 00:00:01 and keeps the current millisecond. An alarm in the
            // first second of today therefore counts as before today and gets code 2.
            Calendar beginning = Calendar.getInstance();
            beginning.setTimeInMillis(thisDayCal.getTimeInMillis());
            beginning.set(Calendar.HOUR_OF_DAY, 0);
            beginning.set(Calendar.MINUTE, 0);
            beginning.set(Calendar.SECOND, 1);
            // Today's upper bound is 23:59:59, again with the current millisecond.
            Calendar ending = Calendar.getInstance();
            ending.set(Calendar.HOUR_OF_DAY, 23);
            ending.set(Calendar.MINUTE, 59);
            ending.set(Calendar.SECOND, 59);
            // This bound is two days ahead at 00:00:01. Anything after today's end and before it
            // is labelled Tomorrow.
            Calendar nextStart = Calendar.getInstance();
            nextStart.add(Calendar.DAY_OF_MONTH, 2);
            nextStart.set(Calendar.HOUR_OF_DAY, 0);
            nextStart.set(Calendar.MINUTE, 0);
            nextStart.set(Calendar.SECOND, 1);
            Calendar yearCal = Calendar.getInstance();
            yearCal.setTimeInMillis(lDateTimeInMillis);
            final int alarmYear = yearCal.get(Calendar.YEAR);
            final int alarmMonth = yearCal.get(Calendar.MONTH);
            final int alarmDay = yearCal.get(Calendar.DAY_OF_MONTH);
            final int alarmDayOfWeek = yearCal.get(Calendar.DAY_OF_WEEK);
            final int alarmDayOfYear = yearCal.get(Calendar.DAY_OF_YEAR);
            String alarmDate = monthDateFormat.format(new Date(lDateTimeInMillis));

            dateText.setText(", " + alarmDate);

            int backgroundCode = 1; // tomorrow or later

            if (lDateTimeInMillis < beginning.getTimeInMillis()) {
                dateText.setText(", " + alarmDate);
                backgroundCode = 2; // days before today
            }
            else if (lDateTimeInMillis > ending.getTimeInMillis()) {
                if (lDateTimeInMillis < nextStart.getTimeInMillis()) {
                    dateText.setText(", Tomorrow");
                }
                else {
                    dateText.setText(", " + alarmDate);
                }
            }
            else {
                dateText.setText(", Today");
                backgroundCode = 0; // today
            }

            // This runs after the Today/Tomorrow choice and overrides it. An alarm tomorrow that
            // falls in the next calendar year shows the full "dd MMM yyyy" date. The return code
            // is unchanged.
            if (currentYear != alarmYear) {
                String alarmYearMonthDate = yearMonthDateFormat.format(new Date(lDateTimeInMillis));
                dateText.setText(", " + alarmYearMonthDate);
            }

            String alarmTime = alarmFormat.format(new Date(lDateTimeInMillis));
            dateText2.setText(alarmTime);

            return backgroundCode;
        }

        public void bindUntilDate(long untilMillis, String alarmType) {
            SimpleDateFormat monthDateFormat = new SimpleDateFormat("dd MMM");
            SimpleDateFormat yearMonthDateFormat = new SimpleDateFormat("dd MMM yyyy");
            // Zero or negative means no end date, and the row is hidden. Announce-time alarms also
            // hide the row, but its text is still set.
            if (untilMillis > 0) {
                titleText.setVisibility(View.VISIBLE);
                if ("ANNOUNCE TIME".equals(alarmType))
                    titleText.setVisibility(View.GONE);
                Calendar untilCal = Calendar.getInstance();
                // The current year must be read before setTimeInMillis overwrites this calendar
                // with the until date.
                final int currentYear = untilCal.get(Calendar.YEAR);
                untilCal.setTimeInMillis(untilMillis);
                if (currentYear == untilCal.get(Calendar.YEAR)) {
                    String untilText = "Until - " + monthDateFormat.format(new Date(untilMillis));
                    SpannableStringBuilder sb = new SpannableStringBuilder(untilText.concat(""));
                    // Characters 0 to 8 are exactly "Until - ", so only that label is bold and
                    // 1.2x larger. Changing the label text means changing this end index too.
                    sb.setSpan(new StyleSpan(Typeface.BOLD), 0, 8, 0);
                    sb.setSpan(new RelativeSizeSpan(1.2f), 0, 8, 0);
                    titleText.setText(sb);
                } else {
                    String untilText = "Until - " + yearMonthDateFormat.format(new Date(untilMillis));
                    SpannableStringBuilder sb2 = new SpannableStringBuilder(untilText.concat(""));
                    sb2.setSpan(new StyleSpan(Typeface.BOLD), 0, 8, 0);
                    sb2.setSpan(new RelativeSizeSpan(1.2f), 0, 8, 0);
                    titleText.setText(sb2);
                }
            } else
                titleText.setVisibility(View.GONE);
        }

        /**
         * Hides the announce text regardless of the arguments.
         */
        private void hideTimeAnnounce(String alarmType, String timeAnnounce) {
            timeAnnounceText.setVisibility(View.GONE);
        }

        /**
         * The text is always updated, but it is visible only for announce-time alarms.
         */
        private void showTimeAnnounce(String alarmType, String timeAnnounce) {
            timeAnnounceText.setText(timeAnnounce);
            if ("ANNOUNCE TIME".equals(alarmType))
                timeAnnounceText.setVisibility(View.VISIBLE);
            else
                timeAnnounceText.setVisibility(View.GONE);
        }

        private void setTimeAnnounce(String timeAnnounce) {
            timeAnnounceText.setText(timeAnnounce);
            timeAnnounceText.setVisibility(View.VISIBLE);
        }

        /**
         * Zero-pads only 0 to 9, so 7 becomes "07". Values of 10 or more and negatives come back
         * unchanged, so 12 stays "12" and -3 stays "-3".
         */
        private String twoDigits(int number) {
            String numberText = number + "";
            switch (number) {
                case 0: numberText = "00"; break;
                case 1: numberText = "01"; break;
                case 2: numberText = "02"; break;
                case 3: numberText = "03"; break;
                case 4: numberText = "04"; break;
                case 5: numberText = "05"; break;
                case 6: numberText = "06"; break;
                case 7: numberText = "07"; break;
                case 8: numberText = "08"; break;
                case 9: numberText = "09"; break;
            }
            return numberText;
        }

        /**
         * Matches only the exact, case-sensitive English day names. Anything else returns "", and
         * a null day throws NullPointerException from the string switch.
         */
        public static String weekdayAbbreviation(String day) {
            String dayText = "";
            switch (day) {
                case "Monday": dayText = "MON"; break;
                case "Tuesday": dayText = "TUE"; break;
                case "Wednesday": dayText = "WED"; break;
                case "Thursday": dayText = "THU"; break;
                case "Friday": dayText = "FRI"; break;
                case "Saturday": dayText = "SAT"; break;
                case "Sunday": dayText = "SUN"; break;
            }
            return dayText;
        }
        /**
         * Orders entries by position alone. Equal positions compare as 0, and Collections.sort is
         * stable, so duplicates keep their input order. compareTo casts blindly, so comparing
         * against another type throws ClassCastException.
         */
        public class StringSortEntry implements Comparable {
            String name;
            int position;

            public StringSortEntry(String name, int position) {
                this.name = name;
                this.position = position;
            }

            public String getName() {
                return name;
            }

            public int compareSortKey(StringSortEntry entry) {
                if (this.position < entry.position) {
                    return -1;
                } else if (this.position > entry.position) {
                    return 1;
                }
                return 0;
            }

            @Override
            public int compareTo(Object another) {
                return compareSortKey((StringSortEntry) another);
            }
        }

        /**
         * Same position-only ordering as StringSortEntry, but for styled text, so spans are kept
         * through the sort.
         */
        public class SpannableSortItem implements Comparable {
            SpannableStringBuilder text;
            int position;

            public SpannableSortItem(SpannableStringBuilder text, int position) {
                this.text = text;
                this.position = position;
            }

            public SpannableStringBuilder getText() {
                return text;
            }

            public int compareByPosition(SpannableSortItem entry) {
                if (this.position < entry.position) {
                    return -1;
                } else if (this.position > entry.position) {
                    return 1;
                }
                return 0;
            }

            @Override
            public int compareTo(Object another) {
                return compareByPosition((SpannableSortItem) another);
            }
        }

        /**
         * Same position-only ordering, used for days of the month.
         */
        public class SpannableDaySortItem implements Comparable {
            SpannableStringBuilder text;
            int position;

            public SpannableDaySortItem(SpannableStringBuilder text, int position) {
                this.text = text;
                this.position = position;
            }

            public SpannableStringBuilder getText() {
                return text;
            }

            public int compareSortKey(SpannableDaySortItem entry) {
                if (this.position < entry.position) {
                    return -1;
                } else if (this.position > entry.position) {
                    return 1;
                }
                return 0;
            }

            @Override
            public int compareTo(Object another) {
                return compareSortKey((SpannableDaySortItem) another);
            }
        }
    }

}
