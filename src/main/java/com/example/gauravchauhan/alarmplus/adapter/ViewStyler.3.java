package com.example.gauravchauhan.alarmplus.adapter;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gauravchauhan.alarmplus.BroadcastReceivers.SystemRebootReceiver;
import com.example.gauravchauhan.alarmplus.dialogs.MonthParser;
import com.example.gauravchauhan.alarmplus.drawables.AlarmScheduler;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import io.realm.s;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * RecyclerView adapter that also carries static helpers, which move an alarm row to a later
 * occurrence and arm it again.
 */
public class ViewStyler extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ActionHandler {

    /**
     * These views, dialogs and flags are static, so every ViewStyler instance shares them rather
     * than each adapter holding its own.
     */
    private static Button firstButton;

    private static Button secondButton;

    private static Button thirdButton;

    private static AlertDialog firstDialog;

    private static boolean dialogShown;

    private static AlertDialog secondDialog;

    private static LinearLayout firstLayout;

    private static boolean layoutShown;

    private static io.realm.j realm;

    private static ReloadCallback staticReloadCallback;

    private static s<AlarmRecord> alarms;

    /**
     * The static scheduling helpers pass appContext to the toasts and to AlarmScheduler, so it
     * must hold a Context before any of them runs.
     */
    private static Context appContext;

    private static float touchX;

    private static float touchY;

    private static boolean selectionMode;

    private static AlertDialog thirdDialog;

    private static Button fourthButton;

    private static LinearLayout secondLayout;

    private boolean checked;

    private AlertDialog alertDialog;

    private ArrayList<Integer> selectedPositions = new ArrayList<>();

    private int selectedCount = 0;

    private s<AlarmRecord> items;

    private ListHelper listHelper;

    private RefreshCallback refreshCallback;

    private ReloadCallback reloadCallback;

    private ResetCallback resetCallback;

    private io.realm.j realm2;

    /**
     * Holder for the row shown when the list is empty. Its layout must contain textView_no_items.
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

    /**
     * Moves a row to its next occurrence according to its repeat type and arms it again. The
     * result is rejected with a toast, and nothing is cancelled or scheduled, when it falls within
     * a minute of the row's until time.
     */
    private static void scheduleAlarm(AlarmRecord row) {

        long currentTime = System.currentTimeMillis();

        final String title = row.getTitle();

        String repeatType = row.getRepeatType();

        long id = row.getId();

        int alarmType = row.getAlarmType();

        String label = row.getLabel();

        int criticality = row.getCriticality();

        String note = row.getNote();

        int volume = row.getVolume();

        boolean vibration = row.isVibrate();

        int snoozeValue = row.getSnoozeCount();

        boolean silent      = row.isSilent();

        boolean isEnabled    = row.isEnabled();

        int priority         = row.getPriority();

        boolean speakEnabled = row.isSpeakEnabled();

        int repeatCount    = row.getRepeatCount();

        int duration       = row.getDuration();

        int windowSize     = row.getWindowSize();

        int everyNth       = row.getEveryNth();

        int dayOfWeek      = row.getDayOfWeek();

        int secondaryCount = row.getSecondaryCount();

        long untilTime     = row.getUntilTime();

        boolean overnight  = row.isOvernight();




        long alarmTime = row.getTime();

        String m = row.getDays();

        String mn = row.getMonths();

        String x =  row.getYears();

        int monthValue = row.getMode();

        // These read the same getters as dayOfWeek and secondaryCount above. The second names are
        // the ones passed to nextAlarmTime.
        int weekOfTheMonth = row.getDayOfWeek();

        int daysOfTheWeek  = row.getSecondaryCount();

        ArrayList<String> days   = null;

        ArrayList<String> months = null;

        ArrayList<String> years  = null;

        // String.split drops trailing empty strings, so "1,2," gives two entries. A null field
        // leaves its list null, and null is what goes on to nextAlarmTime and scheduleAlarm.
        if(m!=null) {

            days = new ArrayList<>(Arrays.asList(m.split(",")));

        }

        if(mn!=null) {

            months = new ArrayList<String>(Arrays.asList(mn.split(",")));

        }

        if(x!=null){

            years = new ArrayList<String>(Arrays.asList(x.split(",")));

        }

        // Only repeat types without their own rule go through the day, month and year lists
        boolean weHaveRan = true;

        // For this type the time comes from getNextTriggerTime by id alone. row.getTime() and the
        // parsed lists take no part in computing it.
        if("EveryNthWeekday".equals(repeatType)){

            alarmTime = getNextTriggerTime(appContext, id);

            weHaveRan = false;

        }

        if("MultipleDailyReminders".equals(repeatType)){

            Calendar originTime=Calendar.getInstance();

            originTime.setTimeInMillis(row.getTime());

            originTime.set(Calendar.HOUR_OF_DAY, 0);

            originTime.set(Calendar.MINUTE, 0);

            originTime.set(Calendar.SECOND, 0);

            originTime.set(Calendar.MILLISECOND, 0);

            long diff = System.currentTimeMillis()-originTime.getTimeInMillis();

            ArrayList<String> initialTimeStrings = new ArrayList<>();

            String t = row.getTimes();

            // getTimes() must not be null for this repeat type.
            initialTimeStrings = new ArrayList<>(Arrays.asList(t.split(",")));

            ArrayList<Long>   actualTimeLongs = new ArrayList<Long>();

            // Each entry must parse as a long exactly as it stands. String.split keeps spaces, so
            // "0, 3600000" throws NumberFormatException on " 3600000".
            for(int i=0; i<initialTimeStrings.size(); i++){

                String timeString = initialTimeStrings.get(i);

                long A = Long.valueOf(timeString);

                actualTimeLongs.add(A);

            }

            // First reminder offset from the start of the day
            long p = actualTimeLongs.get(0);


            // The base is the day after row.getTime()'s date, not the day after today.
            originTime.add(Calendar.DATE, 1);

            row.getRepeatType();

            row.getSecondaryCount();

            String  g = row.getExtraIds();

            ArrayList<Integer> newT1 = new ArrayList<Integer>();

           // An empty extraIds string is skipped because "".split(",") yields one empty entry,
           // which Integer.valueOf would reject. getExtraIds must not return null for this repeat
           // type.
           if (g.length() > 0) {

               ArrayList<String> t1    = new ArrayList<>(Arrays.asList(g.split(",")));

               for (int i = 0; i < t1.size(); i++) {

                   String timeString = t1.get(i);

                   int A = Integer.valueOf(timeString);

                   newT1.add(A);

               }

           }

           if (newT1.size() > 0) {

               originTime = MonthParser.advanceToNextWeekDay(originTime, newT1);

           }

            // Only the first entry of getTimes() is used. With p = 28,800,000 (8 × 3,600,000 ms)
            // the alarm lands at 08:00 local time on the chosen day, when that day has no clock
            // change.
            alarmTime = originTime.getTimeInMillis()+p;

            weHaveRan = false;

        }

        if (weHaveRan) {

            alarmTime = nextAlarmTime(appContext, alarmTime, days, months, years, monthValue, daysOfTheWeek, weekOfTheMonth, repeatType);

        }

        // The until-time cut-off compares whole minutes, truncated by integer division. With
        // untilTime/60000 = 1000 and alarmTime/60000 = 999 the difference is 1 and the move is
        // refused; at 998 it goes ahead. A refused move only shows the toast and leaves the
        // pending intents as they were.
        if(untilTime > 0 && ((untilTime/60000) - (alarmTime/60000)) <= 1 ) {


            Toast.makeText(appContext, "You can't skip to a next repeating occurence, which exceeds \"Until A Date\" time set for this task", Toast.LENGTH_LONG).show();

        }

        else{

            SystemRebootReceiver.rescheduleByAddedTime(alarmTime, id, appContext);

            final int requestCodeA = row.getRequestCodeA();

            final int requestCodeB = row.getRequestCodeB();


            // Both stored request codes are cancelled before scheduleAlarm runs, so these cancels
            // cannot undo anything scheduleAlarm sets.
            AlarmScheduler.cancelPendingIntent(appContext, requestCodeA);

            AlarmScheduler.cancelPendingIntent(appContext, requestCodeB);

            AlarmScheduler.scheduleAlarm(appContext, id, alarmTime, monthValue, title, alarmType, label, criticality, note, volume, vibration, snoozeValue, silent, isEnabled, priority, speakEnabled, repeatCount, duration, windowSize, repeatType, days, months, years, everyNth, dayOfWeek, daysOfTheWeek, untilTime, overnight);

        }

    }

    /**
     * Moves the row to the day after its stored date, at the hour and minute of its start time.
     * For the weekday-based types it then moves on to a listed weekday. The day, month and year
     * lists are only passed through to scheduleAlarm.
     */
    private static void scheduleNextOccurrence(AlarmRecord row) {

        long currentTime = System.currentTimeMillis();

        final String title = row.getTitle();

        String repeatType = row.getRepeatType();

        long id = row.getId();

        int alarmType = row.getAlarmType();

        String label = row.getLabel();

        int criticality = row.getCriticality();

        String note = row.getNote();

        int volume = row.getVolume();

        boolean vibration = row.isVibrate();

        int snoozeValue = row.getSnoozeCount();

        boolean silent      = row.isSilent();

        boolean isEnabled    = row.isEnabled();

        int priority         = row.getPriority();

        boolean speakEnabled = row.isSpeakEnabled();

        int repeatCount    = row.getRepeatCount();

        int duration       = row.getDuration();

        int windowSize     = row.getWindowSize();

        int everyNth       = row.getEveryNth();

        int dayOfWeek      = row.getDayOfWeek();

        int secondaryCount = row.getSecondaryCount();

        long untilTime     = row.getUntilTime();

        boolean overnight  = row.isOvernight();

        long alarmTime = row.getTime();

        long refTime = 0;

        String m = row.getDays();

        String mn = row.getMonths();

        String x =  row.getYears();

        int monthValue = row.getMode();

        int weekOfTheMonth = row.getDayOfWeek();

        int daysOfTheWeek  = row.getSecondaryCount();


        ArrayList<String> days   = null;

        ArrayList<String> months = null;

        ArrayList<String> years  = null;

        if(m!=null) {

            days = new ArrayList<>(Arrays.asList(m.split(",")));

        }

        if(mn!=null) {

            months = new ArrayList<String>(Arrays.asList(mn.split(",")));

        }

        if(x!=null){

            years = new ArrayList<String>(Arrays.asList(x.split(",")));

        }

        refTime = row.getStartTime();

        long endTime = row.getEndTime();

        Calendar calendar   = Calendar.getInstance();

        // A start time of 0 gives the hour and minute of the epoch in the device's time zone.
        calendar.setTimeInMillis(refTime);

        // "HH" yields 00 to 23, so hrsInt is the 24-hour value that HOUR_OF_DAY expects.
        SimpleDateFormat simpleDate1 = new SimpleDateFormat("HH");

        SimpleDateFormat simpleDate2 = new SimpleDateFormat("mm");

        String hrs = simpleDate1.format(calendar.getTime());

        String min = simpleDate2.format(calendar.getTime());

        int hrsInt     = Integer.parseInt(hrs);

        int minutesInt = Integer.parseInt(min);

        // Next day at the start time's hour and minute
        Calendar originTime=Calendar.getInstance();

        // The day counted from is row.getTime()'s date, not today's.
        originTime.setTimeInMillis(alarmTime);

        originTime.set(Calendar.HOUR_OF_DAY, hrsInt);

        originTime.set(Calendar.MINUTE, minutesInt);

        originTime.set(Calendar.SECOND, 0);

        originTime.add(Calendar.DATE, 1);


        String  g = row.getExtraIds();

        ArrayList<Integer> newT1 = new ArrayList<Integer>();

        // && binds tighter than ||, so this reads: repeatType non-null and (HourlyAlarm, or Manual
        // with secondaryCount 0 or 1) and extraIds non-empty. g.length() is only evaluated for
        // those types, and for them getExtraIds must not return null.
        if (repeatType != null && (("HourlyAlarm").equals(repeatType) || ("Manual").equals(repeatType) && secondaryCount == 0 || ("Manual").equals(repeatType) && secondaryCount == 1) && g.length() > 0) {

            ArrayList<String> t1 = new ArrayList<>(Arrays.asList(g.split(",")));

            for (int i = 0; i < t1.size(); i++) {

                String timeString = t1.get(i);

                int A = Integer.valueOf(timeString);

                newT1.add(A);

            }

            originTime = MonthParser.advanceToNextWeekDay(originTime, newT1);


        }


        alarmTime = originTime.getTimeInMillis();

        // This is the same whole-minute until-time cut-off as in scheduleAlarm.
        if(untilTime > 0 && ((untilTime/60000) - (alarmTime/60000)) <= 1 ) {


            Toast.makeText(appContext, "You can't skip to a next repeating occurence, which exceeds \"Until A Date\" time set for this task", Toast.LENGTH_LONG).show();

        }

        else {

            SystemRebootReceiver.rescheduleByAddedTime(alarmTime, id, appContext);

            final int requestCodeA = row.getRequestCodeA();

            final int requestCodeB = row.getRequestCodeB();


            AlarmScheduler.cancelPendingIntent(appContext, requestCodeA);

            AlarmScheduler.cancelPendingIntent(appContext, requestCodeB);

            AlarmScheduler.scheduleAlarm(appContext, id, alarmTime, monthValue, title, alarmType, label, criticality, note, volume, vibration, snoozeValue, silent, isEnabled, priority, speakEnabled, repeatCount, duration, windowSize, repeatType, days, months, years, everyNth, dayOfWeek, daysOfTheWeek, untilTime, overnight);

        }

    }

    /**
     * Moves the alarm daysToAdd days ahead and keeps its hour and minute. A future alarm counts
     * from its own date; a past one counts from today. For example, an alarm yesterday at 07:30
     * with daysToAdd 1 goes to tomorrow at 07:30. An alarm tomorrow at 07:30 with daysToAdd 2 goes
     * to three days from today at 07:30.
     */
    private static void scheduleAlarmDaysAhead(AlarmRecord row, int daysToAdd) {

        long currentTime = System.currentTimeMillis();

        final String title = row.getTitle();

        String repeatType = row.getRepeatType();

        long id = row.getId();

        int alarmType = row.getAlarmType();

        String label = row.getLabel();

        int criticality = row.getCriticality();

        String note = row.getNote();

        int volume = row.getVolume();

        boolean vibration = row.isVibrate();

        int snoozeValue = row.getSnoozeCount();

        boolean silent      = row.isSilent();

        boolean isEnabled    = row.isEnabled();

        int priority         = row.getPriority();

        boolean speakEnabled = row.isSpeakEnabled();

        int repeatCount    = row.getRepeatCount();

        int duration       = row.getDuration();

        int windowSize     = row.getWindowSize();

        int everyNth       = row.getEveryNth();

        int dayOfWeek      = row.getDayOfWeek();

        int secondaryCount = row.getSecondaryCount();

        long untilTime     = row.getUntilTime();

        boolean overnight  = row.isOvernight();

        long originalAlarmTime = row.getTime();

        String m = row.getDays();

        String mn = row.getMonths();

        String x =  row.getYears();

        int monthValue = row.getMode();

        int weekOfTheMonth = row.getDayOfWeek();

        int daysOfTheWeek  = row.getSecondaryCount();

        ArrayList<String> days   = null;

        ArrayList<String> months = null;

        ArrayList<String> years  = null;

        if(m!=null) {

            days = new ArrayList<>(Arrays.asList(m.split(",")));

        }

        if(mn!=null) {

            months = new ArrayList<>(Arrays.asList(mn.split(",")));

        }

        if(x!=null){

            years = new ArrayList<>(Arrays.asList(x.split(",")));

        }

        Calendar calendar = Calendar.getInstance();

        long alarmTime = row.getTime();

        // The comparison is strict, so an alarm time equal to now takes the past branch and is
        // rebuilt from today.
        if( alarmTime > System.currentTimeMillis()) {

            calendar.setTimeInMillis(alarmTime);

            calendar.set(Calendar.SECOND, 0);

            calendar.set(Calendar.MILLISECOND, 0);

            calendar.add(Calendar.DATE, daysToAdd);

            alarmTime = calendar.getTimeInMillis();

        }

        else {

            // Past alarm: count the days from today at the alarm's hour and minute
            Calendar originalCalendar = Calendar.getInstance();

            originalCalendar.setTimeInMillis(alarmTime);

            int hrs     = originalCalendar.get(Calendar.HOUR_OF_DAY);

            int minutes = originalCalendar.get(Calendar.MINUTE);

            Calendar calendarA = Calendar.getInstance();

            calendarA.setTimeInMillis(System.currentTimeMillis());

            calendarA.set(Calendar.HOUR_OF_DAY, hrs);

            calendarA.set(Calendar.MINUTE, minutes);

            calendarA.set(Calendar.SECOND, 0);

            calendarA.set(Calendar.MILLISECOND, 0);

            calendarA.add(Calendar.DATE, daysToAdd);

            alarmTime = calendarA.getTimeInMillis();

        }

        // This is the same whole-minute until-time cut-off as in scheduleAlarm.
        if(untilTime > 0 && ((untilTime/60000) - (alarmTime/60000)) <= 1 ) {


            Toast.makeText(appContext, "You can't skip to a next repeating occurence, which exceeds \"Until A Date\" time set for this task", Toast.LENGTH_LONG).show();

        }

        else {

            SystemRebootReceiver.rescheduleByAddedTime(alarmTime, id, appContext);

            final int requestCodeA = row.getRequestCodeA();

            final int requestCodeB = row.getRequestCodeB();


            AlarmScheduler.cancelPendingIntent(appContext, requestCodeA);

            AlarmScheduler.cancelPendingIntent(appContext, requestCodeB);

            AlarmScheduler.scheduleAlarm(appContext, id, alarmTime, monthValue, title, alarmType, label, criticality, note, volume, vibration, snoozeValue, silent, isEnabled, priority, speakEnabled, repeatCount, duration, windowSize, repeatType, days, months, years, everyNth, dayOfWeek, daysOfTheWeek, untilTime, overnight);

        }

    }

    /**
     * Works like scheduleAlarmDaysAhead, with two differences. When both start and end times are
     * set, the hour and minute come from the start time. The weekday-based types are then moved on
     * to a listed weekday.
     */
    private static void scheduleAlarmDaysAheadFromStart(AlarmRecord row, int daysToAdd) {

        long currentTime = System.currentTimeMillis();

        final String title = row.getTitle();

        String repeatType = row.getRepeatType();

        long id = row.getId();

        int alarmType = row.getAlarmType();

        String label = row.getLabel();

        int criticality = row.getCriticality();

        String note = row.getNote();

        int volume = row.getVolume();

        boolean vibration = row.isVibrate();

        int snoozeValue = row.getSnoozeCount();

        boolean silent      = row.isSilent();

        boolean isEnabled    = row.isEnabled();

        int priority         = row.getPriority();

        boolean speakEnabled = row.isSpeakEnabled();

        int repeatCount    = row.getRepeatCount();

        int duration       = row.getDuration();

        int windowSize     = row.getWindowSize();

        int everyNth       = row.getEveryNth();

        int dayOfWeek      = row.getDayOfWeek();

        int secondaryCount = row.getSecondaryCount();

        long untilTime     = row.getUntilTime();

        boolean overnight  = row.isOvernight();





        long originalAlarmTime = row.getTime();

        long alarmTime = originalAlarmTime;

        // Past alarm: move it to today at the same hour and minute, plus the given days
        if(alarmTime < System.currentTimeMillis()){


            Calendar calendar = Calendar.getInstance();

            calendar.setTimeInMillis(alarmTime);

            int _currentHrs     = calendar.get(Calendar.HOUR_OF_DAY);

            int _currentMinutes = calendar.get(Calendar.MINUTE);

            Calendar calendar1 = Calendar.getInstance();

            calendar1.setTimeInMillis(System.currentTimeMillis());

            calendar1.set(Calendar.HOUR_OF_DAY, _currentHrs);

            calendar1.set(Calendar.MINUTE, _currentMinutes);

            calendar1.set(Calendar.SECOND, 0);

            calendar1.set(Calendar.MILLISECOND, 0);

            calendar1.add(Calendar.DATE, daysToAdd);

            alarmTime = calendar1.getTimeInMillis();


        }







        String m = row.getDays();

        String mn = row.getMonths();

        String x =  row.getYears();

        int monthValue = row.getMode();

        int weekOfTheMonth = row.getDayOfWeek();

        int daysOfTheWeek  = row.getSecondaryCount();

        ArrayList<String> days   = null;

        ArrayList<String> months = null;

        ArrayList<String> years  = null;

        if(m!=null) {

            days = new ArrayList<>(Arrays.asList(m.split(",")));

        }

        if(mn!=null) {

            months = new ArrayList<>(Arrays.asList(mn.split(",")));

        }

        if(x!=null){

            years = new ArrayList<>(Arrays.asList(x.split(",")));

        }




        long startTime = row.getStartTime();

        long endTime = row.getEndTime();

        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(startTime);

        SimpleDateFormat simpleDate1 = new SimpleDateFormat("HH");

        SimpleDateFormat simpleDate2 = new SimpleDateFormat("mm");

        String hrs = simpleDate1.format(calendar.getTime());

        String min = simpleDate2.format(calendar.getTime());

        int hrsInt     = Integer.parseInt(hrs);

        int minutesInt = Integer.parseInt(min);


        Calendar calendarA = Calendar.getInstance();

        calendarA.setTimeInMillis(alarmTime);


        // If either startTime or endTime is 0, the alarm keeps its own hour and minute.
        if (startTime != 0 && endTime != 0) {

            calendarA.set(Calendar.HOUR_OF_DAY, hrsInt);

            calendarA.set(Calendar.MINUTE, minutesInt);

        }


        calendarA.set(Calendar.SECOND, 0);

        calendarA.add(Calendar.DATE, daysToAdd);

        SimpleDateFormat simpleDate3 = new SimpleDateFormat("dd MMM yyyy");

        String s = simpleDate3.format(calendarA.getTime());

        Log.d("calendar_dayStart1", s);


        String g               = row.getExtraIds();

        ArrayList<Integer> newT1 = new ArrayList<Integer>();

        // This has the same precedence as in scheduleNextOccurrence. Only HourlyAlarm, or Manual
        // with secondaryCount 0 or 1, and only with a non-empty extraIds string.
        if (repeatType != null && (("HourlyAlarm").equals(repeatType) || ("Manual").equals(repeatType) && secondaryCount == 0 || ("Manual").equals(repeatType) && secondaryCount == 1) && g.length() > 0){

            ArrayList<String> t1 = new ArrayList<>(Arrays.asList(g.split(",")));

            for (int i = 0; i < t1.size(); i++) {

                String timeString = t1.get(i);

                int A = Integer.valueOf(timeString);


                newT1.add(A);

            }

            calendarA = MonthParser.advanceToNextWeekDay(calendarA, newT1);


        }

        Log.d("calendar_dayStart2", new SimpleDateFormat("dd MMM yyyy").format(calendarA.getTime()));

        alarmTime = calendarA.getTimeInMillis();

        // This is the same whole-minute until-time cut-off as in scheduleAlarm.
        if(untilTime > 0 && ((untilTime/60000) - (alarmTime/60000)) <= 1 ) {


            Toast.makeText(appContext, "You can't skip to a next repeating occurence, which exceeds \"Until A Date\" time set for this task", Toast.LENGTH_LONG).show();

        }

        else {

            SystemRebootReceiver.rescheduleByAddedTime(alarmTime, id, appContext);

            final int requestCodeA = row.getRequestCodeA();

            final int requestCodeB = row.getRequestCodeB();


            AlarmScheduler.cancelPendingIntent(appContext, requestCodeA);

            AlarmScheduler.cancelPendingIntent(appContext, requestCodeB);

            AlarmScheduler.scheduleAlarm(appContext, id, alarmTime, monthValue, title, alarmType, label, criticality, note, volume, vibration, snoozeValue, silent, isEnabled, priority, speakEnabled, repeatCount, duration, windowSize, repeatType, days, months, years, everyNth, dayOfWeek, daysOfTheWeek, untilTime, overnight);

        }

    }

}
