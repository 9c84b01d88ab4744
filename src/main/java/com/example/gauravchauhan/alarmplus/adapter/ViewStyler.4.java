package com.example.gauravchauhan.alarmplus.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.gauravchauhan.alarmplus.Activity.AlarmTriggeredActivity;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import io.realm.Realm;
import io.realm.s;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * Besides being the list adapter, this class holds static helpers that work out the next trigger
 * time of an alarm and apply the bundled Roboto fonts to text views.
 */
public class ViewStyler extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ActionHandler{

    /**
     * These are private codes that footer type strings are mapped to inside nextAlarmTime. They
     * are separate from the interval codes passed in as type.
     */
    private interface AlarmTypes
     {
         int HOURLY_TYPE = 0;
         int DAILY_TYPE = 1;
         int WEEKLY_TYPE = 2;
         int MONTHLY_TYPE = 3;
         int YEARLY_TYPE = 4;
         int DAY_OF_WEEK = 5;
         int DAY_OF_MONTH = 6;
         int MONTH_OF_YEAR = 7;
         int CUSTOM_TYPE = 8;
     }

    private s<AlarmRecord> alarmItems;
    private ItemCallback itemCallback;
    private ResetCallback resetCB;
    private AdapterListener adapterListener;

    /**
     * The item layout must contain textView_no_items, because the regular font is applied to that
     * view during construction.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder
    {
        TextView emptyText;
        Context mContext;
        public EmptyViewHolder(View itemView)
        {
            super(itemView);
            mContext = itemView.getContext();
            emptyText = (TextView) itemView.findViewById(R.id.textView_no_items);
            applyRegularFont(mContext,emptyText);

        }

    }
    /**
     * Returns the next trigger time in epoch milliseconds, computed in the default time zone from
     * the time the alarm was added. dayOfMonth is the preferred day for monthly, yearly,
     * months-of-year and interval alarms. type and number give the interval.
     */
    public static long nextAlarmTime(Context contextt, long getItemAddedTime, ArrayList<String> daysOfWeek, ArrayList<String> daysOfMonth, ArrayList<String> monthOfYears,
                              int dayOfMonth, int type, int number, String mFooterType)
    {
        Date mAlarmDate = new Date(getItemAddedTime);
        final Calendar dateMonthTemp = Calendar.getInstance();
        dateMonthTemp.setTimeInMillis(getItemAddedTime);
        // The hour and minute of the added time are put back wherever a date is rebuilt from
        // scratch. Those rebuilds set seconds to 0, but milliseconds carry over from the added
        // time.
        int mHour = dateMonthTemp.get(Calendar.HOUR_OF_DAY);
        int mMin = dateMonthTemp.get(Calendar.MINUTE);
        int mDiffTemp = 0;
        // the interval below is only added for manual alarms and when a months-of-year alarm wraps into the next year
        boolean mApplyInterval = false;

        int mAlarmType = -1;
        Calendar initial_time_calendar = Calendar.getInstance();
        initial_time_calendar.setTimeInMillis(getItemAddedTime);
        // A footer type that matches no case leaves the code at -1. No branch runs, so the added
        // time comes back unchanged. A null footer type throws NullPointerException at this string
        // switch.
        switch (mFooterType) {
            case "HourlyAlarm":
                mAlarmType = AlarmTypes.HOURLY_TYPE;
                break;
            case "DailyAlarm":
                mAlarmType = AlarmTypes.DAILY_TYPE;
                break;
            case "WeeklyAlarm":
                mAlarmType = AlarmTypes.WEEKLY_TYPE;
                break;
            case "MonthlyAlarm":
                mAlarmType = AlarmTypes.MONTHLY_TYPE;
                break;
            case "YearlyAlarm":
                mAlarmType = AlarmTypes.YEARLY_TYPE;
                break;
            case "DaysOfWeek":
                mAlarmType = AlarmTypes.DAY_OF_WEEK;
                break;
            case "DaysOfMonth":
                mAlarmType = AlarmTypes.DAY_OF_MONTH;
                break;
            case "MonthsOfYear":
                mAlarmType = AlarmTypes.MONTH_OF_YEAR;
                break;
            case "Manual":
                mAlarmType = AlarmTypes.CUSTOM_TYPE;
                break;
        }
        switch (mAlarmType) {
            case AlarmTypes.HOURLY_TYPE:
                initial_time_calendar.add(Calendar.HOUR_OF_DAY, 1);
                break;
            case AlarmTypes.WEEKLY_TYPE:
                initial_time_calendar.add(Calendar.DATE, 7);
                break;
            case AlarmTypes.DAILY_TYPE:
                // Adding calendar days keeps the same local clock time across a daylight-saving
                // change, unlike adding a fixed number of milliseconds.
                initial_time_calendar.add(Calendar.DATE, 1);

                break;
            case AlarmTypes.MONTHLY_TYPE:
                Calendar d2 = Calendar.getInstance();
                d2.setTime(mAlarmDate);
                d2.add(Calendar.MONTH, 1);
                mDiffTemp = d2.getActualMaximum(Calendar.DAY_OF_MONTH);
                // Adding a month clamps the day to the end of a shorter month, and the check below
                // puts dayOfMonth back once a month is long enough. With dayOfMonth 31, Jan 31
                // becomes Feb 28 in a common year. From Feb 28 the step gives Mar 28, which is
                // then set to Mar 31.
                initial_time_calendar.add(Calendar.MONTH, 1);
                if (mDiffTemp >= dayOfMonth)
                    initial_time_calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                break;
            case AlarmTypes.YEARLY_TYPE:
                java.util.Calendar d2yr = Calendar.getInstance();
                d2yr.setTime(mAlarmDate);
                d2yr.add(Calendar.YEAR, 1);
                mDiffTemp = d2yr.getActualMaximum(Calendar.DAY_OF_MONTH);
                // A Feb 29 alarm becomes Feb 28 in a common year and stays on the 28th until a
                // leap year lets the check set the 29th again.
                initial_time_calendar.add(Calendar.YEAR, 1);
                if (mDiffTemp >= dayOfMonth)
                    initial_time_calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                break;
            case AlarmTypes.DAY_OF_WEEK:

                ArrayList<Integer> mTempDays = new ArrayList<>();

                final Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTime(mAlarmDate);
                final int mCurrentDay = mCalendar.get(Calendar.DAY_OF_WEEK);
                // Sunday is counted as 8 so that it sorts after Saturday
                int mTempCurrentDay;
                if (mCurrentDay==1) {
                    mTempCurrentDay = 8;
                }
                else {
                    mTempCurrentDay=mCurrentDay;
                }


                int mNextDate = 0;
                // Names other than the seven listed are skipped. Duplicate names only repeat
                // entries and do not change the result.
                for (int i = 0; i < daysOfWeek.size(); i++) {

                    switch (daysOfWeek.get(i)) {
                        case "Monday":
                            mTempDays.add(2);
                            break;
                        case "Tuesday":
                            mTempDays.add(3);
                            break;
                        case "Wednesday":
                            mTempDays.add(4);
                            break;
                        case "Thursday":
                            mTempDays.add(5);
                            break;
                        case "Friday":
                            mTempDays.add(6);
                            break;
                        case "Saturday":
                            mTempDays.add(7);
                            break;
                        case "Sunday":
                            mTempDays.add(8);
                            break;
                    }
                }
                Collections.sort(mTempDays);
                int mSz = mTempDays.size();
                // daysOfWeek must hold at least one of the seven day names, or get(0) throws
                // IndexOutOfBoundsException.
                int mFirstDay = mTempDays.get(0);

                int mLastDay = mTempDays.get(mTempDays.size() - 1);
                // Today is the last selected weekday, so the alarm wraps to the first one in the
                // next week. With Monday (2) and Wednesday (4) selected and today Wednesday, 2 - 4
                // + 7 gives 5 days, landing on Monday.
                if (mTempCurrentDay == mLastDay) {
                    mDiffTemp = mFirstDay - mTempCurrentDay;
                    mDiffTemp = mDiffTemp + 7;
                    initial_time_calendar.add(Calendar.DATE, mDiffTemp);
                } else {

                    // This takes the first selected weekday after today. With Tuesday (3) and
                    // Friday (6) selected and today Wednesday (4), the alarm moves 2 days to
                    // Friday.
                    for (int i = 0; i < mTempDays.size(); i++) {

                        if (mTempDays.get(i) > mTempCurrentDay) {
                            mNextDate = mTempDays.get(i);
                            break;
                        }
                    }
                    mDiffTemp = mNextDate - mTempCurrentDay;
                    initial_time_calendar.add(Calendar.DATE, mDiffTemp);
                }
                break;

            case AlarmTypes.DAY_OF_MONTH:


                ArrayList<Integer> mTempDaysMonth = new ArrayList<>();
                final java.util.Calendar mTmpCalendarMonth = Calendar.getInstance();
                mTmpCalendarMonth.setTime(mAlarmDate);
                final int mCurrentDateMonth = mTmpCalendarMonth.get(Calendar.DAY_OF_MONTH);

                for (int i = 0; i < daysOfMonth.size(); i++) {
                    switch (daysOfMonth.get(i)) {
                        case "Day1":
                            mTempDaysMonth.add(1);
                            break;
                        case "Day2":
                            mTempDaysMonth.add(2);
                            break;
                        case "Day3":
                            mTempDaysMonth.add(3);
                            break;
                        case "Day4":
                            mTempDaysMonth.add(4);
                            break;
                        case "Day5":
                            mTempDaysMonth.add(5);
                            break;
                        case "Day6":
                            mTempDaysMonth.add(6);
                            break;
                        case "Day7":
                            mTempDaysMonth.add(7);
                            break;
                        case "Day8":
                            mTempDaysMonth.add(8);
                            break;
                        case "Day9":
                            mTempDaysMonth.add(9);
                            break;
                        case "Day10":
                            mTempDaysMonth.add(10);
                            break;
                        case "Day11":
                            mTempDaysMonth.add(11);
                            break;
                        case "Day12":
                            mTempDaysMonth.add(12);
                            break;
                        case "Day13":
                            mTempDaysMonth.add(13);
                            break;
                        case "Day14":
                            mTempDaysMonth.add(14);
                            break;
                        case "Day15":
                            mTempDaysMonth.add(15);
                            break;
                        case "Day16":
                            mTempDaysMonth.add(16);
                            break;
                        case "Day17":
                            mTempDaysMonth.add(17);
                            break;
                        case "Day18":
                            mTempDaysMonth.add(18);
                            break;
                        case "Day19":
                            mTempDaysMonth.add(19);
                            break;
                        case "Day20":
                            mTempDaysMonth.add(20);
                            break;
                        case "Day21":
                            mTempDaysMonth.add(21);
                            break;
                        case "Day22":
                            mTempDaysMonth.add(22);
                            break;
                        case "Day23":
                            mTempDaysMonth.add(23);
                            break;
                        case "Day24":
                            mTempDaysMonth.add(24);
                            break;
                        case "Day25":
                            mTempDaysMonth.add(25);
                            break;
                        case "Day26":
                            mTempDaysMonth.add(26);
                            break;
                        case "Day27":
                            mTempDaysMonth.add(27);
                            break;
                        case "Day28":
                            mTempDaysMonth.add(28);
                            break;
                        case "Day29":
                            mTempDaysMonth.add(29);
                            break;
                        case "Day30":
                            mTempDaysMonth.add(30);
                            break;
                        case "Day31":
                            mTempDaysMonth.add(31);
                            break;
                    }
                }
                Collections.sort(mTempDaysMonth);
                int mSzMonth = mTempDaysMonth.size();
                // daysOfMonth must hold at least one of "Day1" to "Day31", or get(0) throws.
                int mFirstDayMonth = mTempDaysMonth.get(0);
                int nxtDate=0;
                int mLastDayMont = mTempDaysMonth.get(mTempDaysMonth.size() - 1);
                boolean mFlag = true;
                for (int i = 0; i < mTempDaysMonth.size(); i++) {
                    if (mTempDaysMonth.get(i) == mCurrentDateMonth) {
                        mFlag = false;
                        break;
                    }

                }
                int mMaxDayInMonth = initial_time_calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                //noinspection ConstantConditions
                if (mCurrentDateMonth == mLastDayMont || mFlag == true || mCurrentDateMonth == mMaxDayInMonth) {


                    final java.util.Calendar mTempCal = Calendar.getInstance();
                    mTempCal.setTime(mAlarmDate);
                    mTempCal.add(Calendar.MONTH, 1);
                    final int mMaxDaysMonth = mTempCal.getActualMaximum(Calendar.DAY_OF_MONTH);

                    // If the next month is too short for the first selected day, only the month is
                    // added, and the day keeps its clamped value.
                    if (mMaxDaysMonth < mFirstDayMonth) {

                        initial_time_calendar.add(Calendar.MONTH, 1);
                    } else {
                        initial_time_calendar.add(Calendar.MONTH, 1);
                        initial_time_calendar.set(Calendar.DAY_OF_MONTH, mFirstDayMonth);
                    }

                } else {

                    for (int i = 0; i < mTempDaysMonth.size(); i++) {

                        if (mTempDaysMonth.get(i) > mCurrentDateMonth) {
                            nxtDate = mTempDaysMonth.get(i);
                            break;
                        }
                    }
                    int mMaxMonth = initial_time_calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                    mDiffTemp = nxtDate;
                    // The target day is clamped to the month's length. With days 10 and 31
                    // selected and today April 10, 31 is cut to 30, so the alarm moves 20 days to
                    // April 30.
                    if (mMaxMonth < nxtDate)
                        mDiffTemp = mMaxMonth;
                    mDiffTemp = mDiffTemp - mCurrentDateMonth;
                    initial_time_calendar.add(Calendar.DATE, mDiffTemp);
                }
                break;

            case AlarmTypes.MONTH_OF_YEAR:

                ArrayList<Integer> mTempMonths = new ArrayList<>();
                final java.util.Calendar mTmpCalendarYear = Calendar.getInstance();
                mTmpCalendarYear.setTime(mAlarmDate);

                final int mCurrentDateYear = mTmpCalendarYear.get(Calendar.DAY_OF_MONTH);
                // Months are 0-based to match Calendar.MONTH, which is why "Jan" maps to 0 below.
                final int mCurrentMonth = mTmpCalendarYear.get(Calendar.MONTH);


                for (int i = 0; i < monthOfYears.size(); i++) {

                    switch (monthOfYears.get(i)) {
                        case "Jan":
                            mTempMonths.add(0);
                            break;
                        case "Feb":
                            mTempMonths.add(1);
                            break;
                        case "Mar":
                            mTempMonths.add(2);
                            break;
                        case "Apr":
                            mTempMonths.add(3);
                            break;
                        case "May":
                            mTempMonths.add(4);
                            break;
                        case "Jun":
                            mTempMonths.add(5);
                            break;
                        case "Jul":
                            mTempMonths.add(6);
                            break;
                        case "Aug":
                            mTempMonths.add(7);
                            break;
                        case "Sep":
                            mTempMonths.add(8);
                            break;
                        case "Oct":
                            mTempMonths.add(9);
                            break;
                        case "Nov":
                            mTempMonths.add(10);
                            break;
                        case "Dec":
                            mTempMonths.add(11);
                            break;
                    }

                }
                Collections.sort(mTempMonths);
                int mSzMonths = mTempMonths.size();
                int mFirstMonth = mTempMonths.get(0);
                int mLastMonth = mTempMonths.get(mTempMonths.size() - 1);
                int mNxtMonth = 0;


                int mMaxDay = initial_time_calendar.getActualMaximum(Calendar.DAY_OF_MONTH);


                // When the current month is the last selected month, the alarm moves to the first
                // selected month of the next year. The interval is then applied as well.
                if (mCurrentMonth == mLastMonth ) {


                    Calendar c = Calendar.getInstance();
                    c.setTime(mAlarmDate);
                    c.add(Calendar.YEAR, 1);
                    // The day is set to 1 before the month changes so a long start day cannot roll
                    // over. Leaving the day at 31 and then setting February would resolve to early
                    // March.
                    c.set(Calendar.DAY_OF_MONTH, 1);
                    c.set(Calendar.MONTH, mTempMonths.get(0));
                    c.set(Calendar.HOUR_OF_DAY, mHour);
                    c.set(Calendar.MINUTE, mMin);
                    c.set(Calendar.SECOND, 0);
                    int mMaxDayAccYear = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                    if (mMaxDayAccYear >= dayOfMonth)
                        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    else c.set(Calendar.DAY_OF_MONTH, mMaxDayAccYear);
                    initial_time_calendar = c;
                    mApplyInterval = true;

                }

                else {
                    Calendar c = Calendar.getInstance();
                    c.setTime(mAlarmDate);
                    // The day goes to 1 first for the same reason, so that setting a shorter month
                    // cannot spill into the month after it.
                    c.set(Calendar.DAY_OF_MONTH, 1);
                    for (int i = 0; i < mTempMonths.size(); i++) {

                        if (mTempMonths.get(i) > mCurrentMonth) {
                            mNxtMonth = mTempMonths.get(i);
                            break;
                        }
                    }
                    c.set(Calendar.MONTH, mNxtMonth);
                    c.set(Calendar.HOUR_OF_DAY, mHour);
                    c.set(Calendar.MINUTE, mMin);
                    c.set(Calendar.SECOND, 0);
                    int mMaxDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                    if (mMaxDays >= dayOfMonth)
                        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    else c.set(Calendar.DAY_OF_MONTH, mMaxDays);
                    initial_time_calendar = c;
                }
                break;
            case AlarmTypes.CUSTOM_TYPE:
                mApplyInterval = true;
                break;
        }


        if (mApplyInterval) {
            // interval units: 2 = days, 3 = weeks, 4 = months, 5 = years
            switch (type) {

                // Day and week intervals add onto whatever date the type branch above produced.
                case 2:
                    initial_time_calendar.add(Calendar.DATE, number);
                    break;
                case 3:
                    initial_time_calendar.add(Calendar.DATE, number * 7);
                    break;
                // Month and year intervals rebuild from the added time, so they replace any date
                // worked out above rather than adding to it. The day is clamped to the target
                // month. With Jan 31 and 1 month, the result is Feb 28 or Feb 29.
                case 4: {
                    Calendar c = Calendar.getInstance();
                    c.setTime(mAlarmDate);
                    c.add(Calendar.MONTH, number);
                    c.set(Calendar.HOUR_OF_DAY, mHour);
                    c.set(Calendar.MINUTE, mMin);
                    c.set(Calendar.SECOND, 0);
                    int mMaxDaysCL = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                    if (mMaxDaysCL >= dayOfMonth)
                        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    else c.set(Calendar.DAY_OF_MONTH, mMaxDaysCL);
                    initial_time_calendar = c;
                    break;
                }
                case 5: {
                    Calendar c = Calendar.getInstance();
                    c.setTime(mAlarmDate);
                    c.add(Calendar.YEAR, number);
                    c.set(Calendar.HOUR_OF_DAY, mHour);
                    c.set(Calendar.MINUTE, mMin);
                    c.set(Calendar.SECOND, 0);
                    int mMaxDaysCL = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                    if (mMaxDaysCL >= dayOfMonth)
                        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    else c.set(Calendar.DAY_OF_MONTH, mMaxDaysCL);
                    initial_time_calendar = c;
                    break;
                }
            }
        }
        return initial_time_calendar.getTimeInMillis();
    }


    /**
     * The record is the one whose addedTime equals lHit. The returned time comes from
     * AlarmTriggeredActivity.computeNextMonthlyAlarmTime for that same added time.
     */
    public static long getNextTriggerTime(Context mContext, long lHit) {
        Calendar c = Calendar.getInstance();

        final AlarmRecord mSms = Realm.k().a(AlarmRecord.class)
                .b("input", "!$&)@%*#^(SettingsRow")
                .b("input", "!$&)@%*#^(sortFilterRow")
                .a("addedTime", lHit)
                .f();

        long mNext = mSms.getAlarmTime();
        c.setTimeInMillis(mNext);
        c.set(Calendar.SECOND, 0);
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMin = c.get(Calendar.MINUTE);
        long mLocalNext =  AlarmTriggeredActivity.computeNextMonthlyAlarmTime(lHit);
        c.setTimeInMillis(mLocalNext);

        return c.getTimeInMillis();


    }
    public static void applyMonoMediumFont(Context c, TextView... tv)
    {
        // createFromAsset loads a new Typeface from the assets folder on every call and throws if
        // the file is missing. It still loads when no views are passed.
        Typeface tf = Typeface.createFromAsset(c.getAssets(),"fonts/roboto_mono_medium.ttf");
        for(TextView textView:tv)
        {
            textView.setTypeface(tf);
        }
    }
    public static void applyMonoSemiBoldFont(Context c, TextView... tv) {
        Typeface tf = Typeface.createFromAsset(c.getAssets(), "fonts/roboto_mono_semi_bold.ttf");
        for (TextView textView : tv) {
            textView.setTypeface(tf);
        }
    }


    public static void applyRegularFont(Context c, TextView tv)
    {
        Typeface tf = Typeface.createFromAsset(c.getAssets(), "fonts/roboto_regular.ttf");
        tv.setTypeface(tf);
    }

    public static void applyRegularFonts(Context c, TextView... tv)
    {
        Typeface tf = Typeface.createFromAsset(c.getAssets(), "fonts/roboto_regular.ttf");
        for(TextView tv1:tv)
        {
            tv1.setTypeface(tf);
        }
    }
    public static void applyBoldFonts(Context c, TextView... tv)
    {
        // The regular font file is used here, so the BOLD flag makes TextView synthesize the bold
        // weight.
        Typeface tf = Typeface.createFromAsset(c.getAssets(), "fonts/roboto_regular.ttf");
        for(TextView tv1:tv)
        {
            tv1.setTypeface(tf,Typeface.BOLD);
        }
    }
    public static void applyItalicFonts(Context c, TextView... tv)
    {
        // The ITALIC flag on the regular face makes TextView slant the glyphs itself.
        Typeface tf = Typeface.createFromAsset(c.getAssets(), "fonts/roboto_regular.ttf");
        for(TextView tv1:tv)
        {
            tv1.setTypeface(tf,Typeface.ITALIC);
        }
    }

  }
