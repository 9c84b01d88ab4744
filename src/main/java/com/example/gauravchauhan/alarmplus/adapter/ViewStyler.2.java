package com.example.gauravchauhan.alarmplus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gauravchauhan.alarmplus.Activity.AlarmTriggeredActivity;
import com.example.gauravchauhan.alarmplus.Activity.MainActivity;
import com.example.gauravchauhan.alarmplus.Activity.MultipleDailyRemindersActivity;
import com.example.gauravchauhan.alarmplus.BroadcastReceivers.SystemRebootReceiver;
import com.example.gauravchauhan.alarmplus.DrawerAdapter;
import com.example.gauravchauhan.alarmplus.drawables.AlarmScheduler;
import com.example.gauravchauhan.alarmplus.dialogs.AlarmActionListener;
import com.example.gauravchauhan.alarmplus.dialogs.AlarmDialogListener;
import com.example.gauravchauhan.alarmplus.dialogs.MonthParser;
import com.example.gauravchauhan.alarmplus.dialogs.OnAlarmToggledListener;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import io.realm.s;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * RecyclerView adapter for the alarm list. Most of its fields are static, so every instance and
 * row shares them.
 */
public class ViewStyler extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ActionHandler {

    // === UI Widgets ===
    private static Button customAddButton;
    private static Button addButton;
    private static Button cancelButton;
    private static Button dialogButtonOne;
    private static boolean confirmShown;
    private static AlertDialog confirmDialog;
    private static boolean customRowShown;
    private static AlertDialog deleteDialog;
    private static LinearLayout roundedContainer;
    private static Button dialogButtonTwo;
    private static Button dialogButtonThree;
    private static boolean deleting;
    private static AlertDialog alertDialog;
    private static io.realm.j realm;
    private static Activity activity;
    private static AlarmActionListener alarmHelper;
    private static OnAlarmToggledListener reminderHelper;
    private static ReloadCallback reloadCallback;
    private static AlarmDialogListener alarmItemList;
    private static s<AlarmRecord> alarms;
    private static Context appContext;

    // === Touch Position ===
    private static float touchX;
    private static float touchY;

    private static boolean helpPostDismissShowing;
    private static AlertDialog alertDialog2;
    private static PopupWindow popupWindow;
    private static boolean infoShown;
    private static Button editButton;
    private static LinearLayout buttonLayout;
    private static Button dismissButton;
    private static LinearLayout actionLayout;

    Calendar calendar;
    private boolean undoSwipe;
    private AlertDialog dialogThird;
    private ArrayList<Integer> selectedIds = new ArrayList<>();
    private int selectedCount = 0;
    private s<AlarmRecord> alarmList;
    private NotificationProvider alarmHelperTwo;
    private RefreshCallback footerListener;
    private ReloadCallback reloadListener;
    private ResetCallback resetCallback;
    private io.realm.j realm2;
    private Context context;

    /**
     * Holder for the "no items" row. It only applies the regular font to its text.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        Context context;
        TextView emptyText;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            emptyText = itemView.findViewById(R.id.textView_no_items);
            applyRegularFont(context, emptyText);
        }
    }

    /**
     * Only AlarmViewHolder rows are bound, and other holders keep their inflated state. Every
     * visual property and listener is reset on each bind because rows are recycled.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof AlarmViewHolder) {
            AlarmViewHolder viewHolder = (AlarmViewHolder) holder;
            // Resets the row background on each bind, since holders are recycled.
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.background_recycler_view_single_row));
            // Returning true consumes every event, so the row's own click and long-click handling
            // never runs. The only click delivered is the performClick on ACTION_UP, which also
            // keeps accessibility click handling working.
            viewHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Raw screen coordinates of the last press go into static fields, so every
                        // row and adapter instance shares the most recent touch.
                        touchX = event.getRawX();
                        touchY = event.getRawY();
                    }

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.performClick();
                    }

                    return true;
                }
            });

            AlarmRecord alarm = alarmList.a(position);
            int alarmState = alarm.getAlarmState();
            int skipAlarm = alarm.getSkipAlarm();
            long alarmTime1 = alarm.getAlarmTime();
            viewHolder.setAlarmType(alarm.getAlarmType());

            // the sleep entry is kept in the list but never shown
            if ("GOTO SLEEP".equals(alarm.getAlarmType())) {
                // GONE alone still leaves the row a slot in the RecyclerView. The 0×0 layout
                // params collapse it. The else branch restores full size because holders are
                // recycled between rows.
                viewHolder.itemView.setVisibility(View.GONE);
                viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
            } else {
                viewHolder.itemView.setVisibility(View.VISIBLE);
                viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            AlarmRecord dailyRemindersRow = realm2.a(AlarmRecord.class)
                    .a("input", "!$&)@%*#^(SettingsRow")
                    .f();
            int perennialSnoozeFreq = dailyRemindersRow.getPerennialSnoozeFrequency();
            boolean perennialSnoozeCheck = dailyRemindersRow.isPerennialSnoozeEnabled();

            alarm.getAlarmTime();

            if (perennialSnoozeCheck) {
                switch (perennialSnoozeFreq) {
                    case 0:
                        TimeUnit.MINUTES.toMillis(15);
                        break;
                    case 1:
                        TimeUnit.MINUTES.toMillis(30);
                        break;
                    case 2:
                        TimeUnit.MINUTES.toMillis(45);
                        break;
                    case 3:
                        TimeUnit.HOURS.toMillis(1);
                        break;
                    case 4:
                        TimeUnit.HOURS.toMillis(2);
                        break;
                    case 5:
                        TimeUnit.HOURS.toMillis(3);
                        break;
                    default:
                        break;
                }
            }

            // 0 = today, 1 = upcoming, 2 = lapsed
            int currentCalDate = viewHolder.bindDate(Long.valueOf(alarm.getAlarmTime()), alarm.getAlarmType(), alarm.getCategory());

            viewHolder.bindRepeat(alarm.getRepeatType(), alarm);

            viewHolder.bindEndDate(alarm.getEndDate(), alarm.getAlarmType());
            viewHolder.bindLabel(alarm.getAlarmType(), " ");

            // The end-date/alarm time range is shown only when feature 8 is unlocked.
            if (AlarmTriggeredActivity.isFeatureUnlocked(appContext, 8)) {

                Calendar calendarDayOfMonth = Calendar.getInstance();
                calendarDayOfMonth.setTimeInMillis(alarm.getEndDate());
                int hourDayOfMonth = calendarDayOfMonth.get(Calendar.HOUR_OF_DAY);
                int minuteDayOfMonth = calendarDayOfMonth.get(Calendar.MINUTE);
                int alarmHour = alarm.getAlarmHour();
                int alarmMinute = alarm.getAlarmMinute();

                viewHolder.bindTimeField(hourDayOfMonth);
                viewHolder.bindTimeField(minuteDayOfMonth);
                viewHolder.bindTimeField(alarmHour);
                viewHolder.bindTimeField(alarmMinute);

                // The range reads end-date clock time, then alarm time. Example: end at 18:30 and
                // alarm at 07:05 gives "06:30 PM - 07:05 AM".
                String date = new SimpleDateFormat("hh:mm a").format(calendarDayOfMonth.getTime());

                int displayHour;
                String amPm;
                // Hour 12 stays 12 PM and hour 0 stays 0 AM. Example: 15:05 gives "3:05 PM", and
                // 9:07 gives "09:07 AM".
                if (alarmHour > 11) {
                    if (alarmHour != 12) {
                        displayHour = alarmHour - 12;
                    } else {
                        displayHour = alarmHour;
                    }
                    amPm = "PM";
                } else {
                    amPm = "AM";
                    displayHour = alarmHour;
                }

                String time1 = date + " - " + ((alarmHour < 10) ? "0" + displayHour : "" + displayHour) + ":" + ((alarmMinute < 10) ? "0" + alarmMinute : "" + alarmMinute) + " " + amPm;
                viewHolder.showTimeRange(alarm.getAlarmType(), time1);
            }

            String lightAlarmType = alarm.getRepeatType();
            alarm.getLastEntryTime();
            int manualAlarmType = alarm.getSpecialCaseRepeat();
            long windowStart = alarm.getWindowStart();
            long windowEnd = alarm.getWindowEnd();

            int currentTimeFormat = MonthParser.getTimeFormat();

            // The daily window is shown only for hourly alarms, or manual ones with
            // specialCaseRepeat 0 or 1, when neither bound is 0.
            if (lightAlarmType != null && (("HourlyAlarm".equals(lightAlarmType) || ("Manual".equals(lightAlarmType) && manualAlarmType == 0) || ("Manual".equals(lightAlarmType) && manualAlarmType == 1))) && (windowStart != 0 && windowEnd != 0)) {

                Calendar calendar1 = Calendar.getInstance();
                Calendar calendar2 = Calendar.getInstance();
                calendar1.setTimeInMillis(windowStart);
                calendar2.setTimeInMillis(windowEnd);

                SimpleDateFormat simpleDateFormatHour = new SimpleDateFormat("HH");
                SimpleDateFormat simpleDateFormatMinute = new SimpleDateFormat("mm");
                String startHour = simpleDateFormatHour.format(calendar1.getTime());
                String startMinute = simpleDateFormatMinute.format(calendar1.getTime());
                String endHour = simpleDateFormatHour.format(calendar2.getTime());
                String endMinute = simpleDateFormatMinute.format(calendar2.getTime());

                String time;
                // Time format 0 shows the window in 24-hour "HH:mm", and any other value in
                // 12-hour "hh:mm a".
                if (currentTimeFormat == 0) {
                    time = startHour + ":" + startMinute + " - " + endHour + ":" + endMinute;
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                    time = sdf.format(calendar1.getTime()) + " - " + sdf.format(calendar2.getTime());
                }

                if (lightAlarmType != null && ("HourlyAlarm".equals(lightAlarmType) || ("Manual".equals(lightAlarmType) && manualAlarmType == 0) || ("Manual".equals(lightAlarmType) && manualAlarmType == 1)) && (windowStart != 0 && windowEnd != 0)) {
                    viewHolder.showWindowTime(time);
                }
                viewHolder.showWindowTime(time);
            }

            viewHolder.bindAlarm(alarm);

            Drawable background;
            // Criticality 0 hides the action button. Unknown levels fall back to the low drawable
            // but keep the button visible.
            switch (alarm.getCriticalityLevel()) {
                case 0:
                    background = ContextCompat.getDrawable(context, R.drawable.recycle_view_criticality_level_low);
                    viewHolder.actionButton.setVisibility(View.GONE);
                    break;
                case 1:
                    background = ContextCompat.getDrawable(context, R.drawable.recycle_view_criticality_level_normal);
                    viewHolder.actionButton.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    background = ContextCompat.getDrawable(context, R.drawable.recycle_view_criticality_level_critical);
                    viewHolder.actionButton.setVisibility(View.VISIBLE);
                    break;
                default:
                    background = ContextCompat.getDrawable(context, R.drawable.recycle_view_criticality_level_low);
                    viewHolder.actionButton.setVisibility(View.VISIBLE);
                    break;
            }
            AlarmScheduler.applyDrawable(viewHolder.actionButton, background);

            // The listeners use these final copies, so a tap acts on the record's values as they
            // were at this bind, not as they are at tap time.
            final Context ctx = appContext;
            final String category1 = alarm.getCategory();
            final String nameText = alarm.getAlarmName();
            final String repeatType = alarm.getRepeatType();
            final long addedTime = alarm.getAddedTime();
            final String gist = alarm.getNote();
            final int level = alarm.getCriticalityLevel();
            final String alarmType = alarm.getAlarmType();
            final int toneIndex = alarm.getToneIndex();
            final boolean vibrate = alarm.isVibrate();
            final int volume = alarm.getVolume();
            final boolean crescendo = alarm.isCrescendo();
            final boolean snoozed = alarm.isSnoozed();
            final int snoozeFreq = alarm.getSnoozeFreq();
            final boolean timeAnnounced = alarm.isTimeAnnounced();
            final int messageNotification = alarm.getMessageNotification();
            final int alarmHour = alarm.getAlarmHour();
            final int alarmMinute = alarm.getAlarmMinute();
            final int label = alarm.getLabel();
            final long endDate = alarm.getEndDate();
            final boolean autoDismiss = alarm.isAutoDismiss();
            final int notificationId = alarm.getNotificationId();
            final int secondaryNotificationId = alarm.getSecondaryNotificationId();
            final long alarmTime = alarm.getAlarmTime();
            final String weekDayString = alarm.getWeekDays();
            final String monthDayString = alarm.getMonthDays();
            final String monthString = alarm.getMonths();
            final int millisCounter = alarm.getMillisCounter();
            final int alarmStatus = alarm.getAlarmState();
            final int dismissState = alarm.getDismissState();
            final int specialCaseRepeat = alarm.getSpecialCaseRepeat();
            final int lastEntryTime = alarm.getLastEntryTime();
            final int snoozeOption = alarm.getSnoozeOption();
            final boolean callNotification = alarm.isCallNotification();
            final int notificationDuration = alarm.getNotificationDuration();
            final boolean repeat = alarm.isRepeat();
            final int conseqAlarmFlag = alarm.getConsecutiveAlarmFlag();
            final int conseqAlarmId = alarm.getConsecutiveAlarmId();
            final int noteCount;
            // A stored count of 0 is passed on as 1 to the scheduling calls.
            if (alarm.getNoteCount() == 0) {
                noteCount = 1;
            } else {
                noteCount = alarm.getNoteCount();
            }

            // monthDays is built from the week-day string and dayPicker from the month-day string.
            // Each list is null when its stored string is null, and a stored empty string yields a
            // one-element list.
            final ArrayList<String> monthDays = weekDayString != null ? new ArrayList<>(Arrays.asList(weekDayString.split(","))) : null;
            final ArrayList<String> dayPicker = monthDayString != null ? new ArrayList<>(Arrays.asList(monthDayString.split(","))) : null;
            final ArrayList<String> selectedMonths = monthString != null ? new ArrayList<>(Arrays.asList(monthString.split(","))) : null;
            final AlarmRecord currentAlarm = alarm;
            final long finalWindowStart = windowStart;
            final long finalWindowEnd = windowEnd;

            CompoundButton.OnCheckedChangeListener resetAlarm = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {

                        if (repeatType != null) {

                            // Repeating alarms other than hourly, and other than manual with
                            // specialCaseRepeat 0 or 1, are handled here. Windowed alarms go to
                            // the branch after this block.
                            if (!("Manual".equals(repeatType) && (specialCaseRepeat == 0 || specialCaseRepeat == 1) || "HourlyAlarm".equals(repeatType))) {

                                if (alarmStatus == 1) {
                                    activateAlarm(addedTime, ctx);
                                }

                                if (dismissState == 1) {
                                    DrawerAdapter.undismissAlarm(addedTime, ctx);
                                }

                                // An alarm time equal to now counts as missed, so the next
                                // occurrence is searched for.
                                if (System.currentTimeMillis() >= alarmTime) {

                                    AlarmScheduler.cancelNotification(ctx, notificationId);
                                    AlarmScheduler.cancelNotification(ctx, secondaryNotificationId);

                                    long nextOccurCal = alarmTime;
                                    boolean searchNext;
                                    // Every-Nth-weekday and multiple-daily-reminder alarms get
                                    // their next time from their own helpers. Only the remaining
                                    // repeat types go through the stepping loop.
                                    if ("EveryNthWeekday".equals(repeatType)) {
                                        nextOccurCal = AlarmTriggeredActivity.nextNthWeekdayTime(addedTime);
                                        searchNext = false;
                                    } else {
                                        searchNext = true;
                                    }

                                    if ("MultipleDailyReminders".equals(repeatType)) {
                                        nextOccurCal = MultipleDailyRemindersActivity.nextReminderTime(currentAlarm.getAddedTime(), currentAlarm.getRemindersPerDay());
                                        searchNext = false;
                                    }

                                    if (searchNext) {
                                        boolean found = false;
                                        while (!found) {
                                            // The previous result is fed back in, so the search
                                            // steps forward from the missed alarmTime. The loop
                                            // ends only once a returned time is at or after now.
                                            nextOccurCal = SystemRebootReceiver.nextOccurrence(ctx, nextOccurCal, monthDays, dayPicker, selectedMonths, millisCounter, specialCaseRepeat, lastEntryTime, repeatType);
                                            if (nextOccurCal >= System.currentTimeMillis()) {
                                                found = true;
                                            }
                                        }
                                    }

                                    // the next run falls on the end date, so the alarm ends here
                                    long endDateValue = endDate;
                                    // The difference is in whole minutes, so an end date that lies
                                    // before the next run also ends the alarm. Example: end 08:01,
                                    // next 08:00 gives 1, and the alarm is deactivated and saved
                                    // with end date 0.
                                    if (endDateValue > 0 && endDateValue / 60000 - nextOccurCal / 60000 <= 1) {
                                        deactivateAlarm(addedTime);
                                        endDateValue = 0;
                                    }

                                    SystemRebootReceiver.rebootService(nextOccurCal, addedTime, ctx);
                                    AlarmScheduler.saveAlarmSchedule(ctx, addedTime, nextOccurCal, millisCounter, nameText, noteCount, gist, level, alarmType,
                                            toneIndex, vibrate, volume, crescendo, snoozed, snoozeFreq, timeAnnounced, messageNotification, alarmHour,
                                            alarmMinute, repeatType, monthDays, dayPicker, selectedMonths, label, lastEntryTime, specialCaseRepeat, endDateValue, autoDismiss);

                                    String date = new SimpleDateFormat("dd MMM yyyy").format(nextOccurCal);
                                    String time2 = new SimpleDateFormat("HH:mm").format(nextOccurCal);
                                    Toast.makeText(ctx, "Alarm has been reset to " + date + ", at " + time2, Toast.LENGTH_LONG).show();
                                    // Returns so the missed-alarm case does not fall through to
                                    // the reschedule at the stored alarmTime below.
                                    return;
                                }

                                SystemRebootReceiver.rebootService(alarmTime, addedTime, ctx);
                                AlarmScheduler.cancelNotification(ctx, notificationId);
                                AlarmScheduler.cancelNotification(ctx, secondaryNotificationId);
                                AlarmScheduler.saveAlarmSchedule(ctx, addedTime, alarmTime, millisCounter, nameText, noteCount, gist, level, alarmType,
                                        toneIndex, vibrate, volume, crescendo, snoozed, snoozeFreq, timeAnnounced, messageNotification, alarmHour,
                                        alarmMinute, repeatType, monthDays, dayPicker, selectedMonths, label, lastEntryTime, specialCaseRepeat, endDate, autoDismiss);
                                Toast.makeText(ctx, "Alarm has been reset", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            if (alarmStatus == 1) {
                                activateAlarm(addedTime, ctx);
                            }

                            if (dismissState == 1) {
                                DrawerAdapter.undismissAlarm(addedTime, ctx);
                            }

                            // A windowed alarm that is still ahead keeps its stored time. Only a
                            // missed one is moved into its window.
                            if (System.currentTimeMillis() < alarmTime) {

                                AlarmScheduler.cancelNotification(ctx, notificationId);
                                AlarmScheduler.cancelNotification(ctx, secondaryNotificationId);
                                AlarmScheduler.saveAlarmSchedule(ctx, addedTime, alarmTime, millisCounter, nameText, noteCount, gist, level, alarmType,
                                        toneIndex, vibrate, volume, crescendo, snoozed, snoozeFreq, timeAnnounced, messageNotification, alarmHour,
                                        alarmMinute, repeatType, monthDays, dayPicker, selectedMonths, label, lastEntryTime, specialCaseRepeat, endDate, autoDismiss);
                                Toast.makeText(ctx, "Alarm has been reset", Toast.LENGTH_SHORT).show();
                            } else {

                                Calendar calendar = Calendar.getInstance();
                                Calendar calendarReboot2 = Calendar.getInstance();
                                calendarReboot2.setTimeInMillis(alarmTime);
                                int hourNewAlarm = calendarReboot2.get(Calendar.HOUR_OF_DAY);
                                int minuteNewAlarm = calendarReboot2.get(Calendar.MINUTE);

                                calendar.set(Calendar.HOUR_OF_DAY, hourNewAlarm);
                                calendar.set(Calendar.MINUTE, minuteNewAlarm);
                                calendar.set(Calendar.SECOND, 0);
                                calendar.set(Calendar.MILLISECOND, 0);

                                // Moves a missed time onto today's date, or onto tomorrow if that
                                // time has already passed today. Example: missed 07:30 with now
                                // 09:00 gives tomorrow 07:30, and with now 06:00 gives today
                                // 07:30.
                                if (System.currentTimeMillis() >= calendar.getTimeInMillis()) {
                                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                                }

                                long nextOccurCal = calendar.getTimeInMillis();

                                if (finalWindowStart != 0 && finalWindowEnd != 0) {
                                    long interval;

                                    if ("HourlyAlarm".equals(repeatType)) {
                                        interval = 3600000L; //one hour in milliseconds
                                    } else {
                                        // Manual windows count lastEntryTime in minutes when
                                        // specialCaseRepeat is 0 and in hours when it is 1. Any
                                        // other value gives a zero interval. Example: 20 with case
                                        // 0 gives 1,200,000 ms, and 3 with case 1 gives 10,800,000
                                        // ms.
                                        interval = specialCaseRepeat == 0 ? lastEntryTime * 60000L : specialCaseRepeat == 1 ? lastEntryTime * 3600000L : 0L;
                                    }

                                    Calendar calendar1 = Calendar.getInstance();
                                    Calendar calendar2 = Calendar.getInstance();
                                    calendar1.setTimeInMillis(finalWindowStart);
                                    calendar2.setTimeInMillis(finalWindowEnd);

                                    SimpleDateFormat simpleDateFormatHour = new SimpleDateFormat("HH");
                                    SimpleDateFormat simpleDateFormatMinute = new SimpleDateFormat("mm");

                                    String startHour = simpleDateFormatHour.format(calendar1.getTime());
                                    String startMinute = simpleDateFormatMinute.format(calendar1.getTime());
                                    String endHour = simpleDateFormatHour.format(calendar2.getTime());
                                    String endMinute = simpleDateFormatMinute.format(calendar2.getTime());

                                    // Only the hour and minute of the window bounds reach
                                    // nextAlarmTime. The calendar dates of windowStart and
                                    // windowEnd are dropped.
                                    int startHour1 = Integer.parseInt(startHour);
                                    int startMinute1 = Integer.parseInt(startMinute);
                                    int endHour1 = Integer.parseInt(endHour);
                                    int endMinute1 = Integer.parseInt(endMinute);

                                    nextOccurCal = MonthParser.nextAlarmTime(addedTime, interval, startHour1, startMinute1, endHour1, endMinute1);
                                }
                                AlarmScheduler.cancelNotification(ctx, notificationId);
                                AlarmScheduler.cancelNotification(ctx, secondaryNotificationId);
                                SystemRebootReceiver.rebootService(nextOccurCal, addedTime, ctx);

                                AlarmScheduler.saveAlarmSchedule(ctx, addedTime, nextOccurCal, millisCounter, nameText, noteCount, gist, level, alarmType,
                                        toneIndex, vibrate, volume, crescendo, snoozed, snoozeFreq, timeAnnounced, messageNotification, alarmHour,
                                        alarmMinute, repeatType, monthDays, dayPicker, selectedMonths, label, lastEntryTime, specialCaseRepeat, endDate, autoDismiss);

                                new SimpleDateFormat("HH:mm").format(nextOccurCal);
                                Toast.makeText(ctx, "Reminder has been reset", Toast.LENGTH_SHORT).show();
                            }
                            // Repeating alarms stop here and never reach the delete-and-recreate
                            // path below.
                            return;
                        }

                        // Reached only with a null repeat type.
                        if (alarmStatus == 1) {
                            activateAlarm(addedTime, ctx);
                        }

                        // phone call and quick alarms get no pre-alert
                        boolean singleAlarm;
                        if (alarmType != null && ("PHONE CALL".equals(alarmType) || "QUICK ALARM".equals(alarmType))) {
                            singleAlarm = false;
                        } else {
                            singleAlarm = true;
                        }

                        // One-shot path (null repeat type): the stored record is deleted and a new
                        // one is inserted below. Only the final copies captured at bind time are
                        // used from here on, not the deleted record.
                        AlarmRecord alarmRecord = realm2.a(AlarmRecord.class)
                                .a("addedTime", Long.valueOf(addedTime))
                                .f();
                        realm2.b();
                        alarmRecord.deleteFromRealm();
                        realm2.c();

                        // A record without note text is copied with a note count of 0, overriding
                        // the substitute 1 set at bind time.
                        int copyNoteCount = noteCount;
                        if (gist == null) {
                            copyNoteCount = 0;
                        }

                        if (System.currentTimeMillis() < alarmTime) {

                            AlarmScheduler.cancelNotification(ctx, notificationId);
                            AlarmScheduler.cancelNotification(ctx, secondaryNotificationId);

                            // This current time is passed to saveAlarmSchedule and
                            // schedulePreAlert in the slot the repeating paths fill with
                            // addedTime. A one-shot alarm that is reset therefore gets a new key
                            // each time it is switched on.
                            long mainAlarmTime = Calendar.getInstance().getTimeInMillis();

                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(alarmTime);

                            final AlarmRecord alarmDBCopy = new AlarmRecord(nameText, mainAlarmTime, calendar.getTimeInMillis()
                                    , 0, 0, -1, copyNoteCount, gist, level, alarmType, toneIndex, vibrate, volume, crescendo, snoozed, snoozeFreq, timeAnnounced
                                    , messageNotification, alarmHour, alarmMinute, snoozeOption, callNotification, notificationDuration, repeat, repeatType
                                    , weekDayString, monthDayString, monthString, millisCounter, conseqAlarmFlag, conseqAlarmId, label, lastEntryTime
                                    , specialCaseRepeat, endDate, 0, 0, false, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, category1, "", "", "", "", "", 0, 0, 0, 0, 0, 0
                                    , false, false, false, false, false, false, 0L, 0L, 0L);
                            realm2.b();
                            realm2.a(alarmDBCopy);
                            realm2.c();

                            // The pre-alert time is the alarm time minus the snooze option's lead:
                            // options 0–8 mean 15, 30 and 45 min, then 1, 2, 3, 6, 12 and 24 h. It
                            // is flagged only if that time is still after now. Example: alarm
                            // 10:00 with option 1 gives 09:30, flagged only if it is now earlier
                            // than 09:30.
                            boolean preAlert = false;
                            long snoozeTime1 = 0;
                            if (repeatType == null) {
                                switch (snoozeOption) {
                                    case 0: {
                                        long snoozeTime = TimeUnit.MINUTES.toMillis(15);
                                        snoozeTime1 = (calendar.getTimeInMillis() - snoozeTime);
                                        if (snoozeTime1 > mainAlarmTime) {
                                            preAlert = true;
                                            break;
                                        }
                                        break;
                                    }
                                    case 1: {
                                        long snoozeTime = TimeUnit.MINUTES.toMillis(30);
                                        snoozeTime1 = (calendar.getTimeInMillis() - snoozeTime);
                                        if (snoozeTime1 > mainAlarmTime) {
                                            preAlert = true;
                                            break;
                                        }
                                        break;
                                    }
                                    case 2: {
                                        long snoozeTime = TimeUnit.MINUTES.toMillis(45);
                                        snoozeTime1 = (calendar.getTimeInMillis() - snoozeTime);
                                        if (snoozeTime1 > mainAlarmTime) {
                                            preAlert = true;
                                            break;
                                        }
                                        break;
                                    }
                                    case 3: {
                                        long snoozeTime = TimeUnit.HOURS.toMillis(1);
                                        snoozeTime1 = (calendar.getTimeInMillis() - snoozeTime);
                                        if (snoozeTime1 > mainAlarmTime) {
                                            preAlert = true;
                                            break;
                                        }
                                        break;
                                    }
                                    case 4: {
                                        long snoozeTime = TimeUnit.HOURS.toMillis(2);
                                        snoozeTime1 = (calendar.getTimeInMillis() - snoozeTime);
                                        if (snoozeTime1 > mainAlarmTime) {
                                            preAlert = true;
                                            break;
                                        }
                                        break;
                                    }
                                    case 5: {
                                        long snoozeTime = TimeUnit.HOURS.toMillis(3);
                                        snoozeTime1 = (calendar.getTimeInMillis() - snoozeTime);
                                        if (snoozeTime1 > mainAlarmTime) {
                                            preAlert = true;
                                            break;
                                        }
                                        break;
                                    }
                                    case 6: {
                                        long snoozeTime = TimeUnit.HOURS.toMillis(6);
                                        snoozeTime1 = (calendar.getTimeInMillis() - snoozeTime);
                                        if (snoozeTime1 > mainAlarmTime) {
                                            preAlert = true;
                                            break;
                                        }
                                        break;
                                    }
                                    case 7: {
                                        long snoozeTime = TimeUnit.HOURS.toMillis(12);
                                        snoozeTime1 = (calendar.getTimeInMillis() - snoozeTime);
                                        if (snoozeTime1 > mainAlarmTime) {
                                            preAlert = true;
                                            break;
                                        }
                                        break;
                                    }
                                    case 8: {
                                        long snoozeTime = TimeUnit.HOURS.toMillis(24);
                                        snoozeTime1 = (calendar.getTimeInMillis() - snoozeTime);
                                        if (snoozeTime1 > mainAlarmTime) {
                                            preAlert = true;
                                            // Each case breaks whether or not the pre-alert time
                                            // is still ahead. Only the flag differs.
                                            break;
                                        }
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }

                            // All three must hold: a pre-alert time still lies ahead, call
                            // notification is on, and the type is neither phone call nor quick
                            // alarm. Unknown snooze options leave preAlert false.
                            if (preAlert && callNotification && singleAlarm) {
                                AlarmScheduler.schedulePreAlert(ctx, mainAlarmTime, snoozeTime1, nameText, noteCount, gist,
                                        level, alarmType, toneIndex, vibrate, volume, crescendo, snoozed, snoozeFreq, timeAnnounced,
                                        messageNotification, alarmHour, alarmMinute, preAlert, null, monthDays, dayPicker, selectedMonths,
                                        label, lastEntryTime, specialCaseRepeat, endDate, autoDismiss);
                            }

                            // The schedule uses the unchanged alarmTime, matching the time given
                            // to the new record above.
                            AlarmScheduler.saveAlarmSchedule(ctx, mainAlarmTime, alarmTime, millisCounter, nameText, noteCount, gist, level, alarmType,
                                    toneIndex, vibrate, volume, crescendo, snoozed, snoozeFreq, timeAnnounced, messageNotification, alarmHour,
                                    alarmMinute, repeatType, monthDays, dayPicker, selectedMonths, label, lastEntryTime, specialCaseRepeat, endDate, autoDismiss);
                            Toast.makeText(ctx, "Alarm has been reset", Toast.LENGTH_SHORT).show();
                        } else {

                            Calendar calendar = Calendar.getInstance();
                            Calendar calendarReboot2 = Calendar.getInstance();
                            calendarReboot2.setTimeInMillis(alarmTime);
                            int hourNewAlarm = calendarReboot2.get(Calendar.HOUR_OF_DAY);
                            int minuteNewAlarm = calendarReboot2.get(Calendar.MINUTE);

                            calendar.set(Calendar.HOUR_OF_DAY, hourNewAlarm);
                            calendar.set(Calendar.MINUTE, minuteNewAlarm);
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);

                            if (System.currentTimeMillis() >= calendar.getTimeInMillis()) {
                                calendar.add(Calendar.DAY_OF_MONTH, 1);
                            }

                            long nextOccurCal = calendar.getTimeInMillis();

                            AlarmScheduler.cancelNotification(ctx, notificationId);
                            AlarmScheduler.cancelNotification(ctx, secondaryNotificationId);

                            long mainAlarmTime = Calendar.getInstance().getTimeInMillis();

                            Calendar nextCalendar = Calendar.getInstance();
                            nextCalendar.setTimeInMillis(nextOccurCal);

                            // The recreated record carries the next daily occurrence of the old
                            // hour and minute, not the missed time.
                            final AlarmRecord alarmDBCopy = new AlarmRecord(nameText, mainAlarmTime, nextCalendar.getTimeInMillis()
                                    , 0, 0, -1, copyNoteCount, gist, level, alarmType, toneIndex, vibrate, volume, crescendo, snoozed, snoozeFreq, timeAnnounced
                                    , messageNotification, alarmHour, alarmMinute, snoozeOption, callNotification, notificationDuration, repeat, repeatType
                                    , weekDayString, monthDayString, monthString, millisCounter, conseqAlarmFlag, conseqAlarmId, label, lastEntryTime
                                    , specialCaseRepeat, endDate, 0, 0, false, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, category1, "", "", "", "", "", 0, 0, 0, 0, 0, 0
                                    , false, false, false, false, false, false, 0L, 0L, 0L);
                            realm2.b();
                            realm2.a(alarmDBCopy);
                            realm2.c();

                            boolean preAlert = false;
                            long snoozeTime1 = 0;
                            if (repeatType == null) {
                                switch (snoozeOption) {
                                    case 0: {
                                        long snoozeTime = TimeUnit.MINUTES.toMillis(15);
                                        snoozeTime1 = (nextCalendar.getTimeInMillis() - snoozeTime);
                                        if (snoozeTime1 > mainAlarmTime) {
                                            preAlert = true;
                                            break;
                                        }
                                        break;
                                    }
                                    case 1: {
                                        long snoozeTime = TimeUnit.MINUTES.toMillis(30);
                                        snoozeTime1 = (nextCalendar.getTimeInMillis() - snoozeTime);
                                        if (snoozeTime1 > mainAlarmTime) {
                                            preAlert = true;
                                            break;
                                        }
                                        break;
                                    }
                                    case 2: {
                                        long snoozeTime = TimeUnit.MINUTES.toMillis(45);
                                        snoozeTime1 = (nextCalendar.getTimeInMillis() - snoozeTime);
                                        if (snoozeTime1 > mainAlarmTime) {
                                            preAlert = true;
                                            break;
                                        }
                                        break;
                                    }
                                    case 3: {
                                        long snoozeTime = TimeUnit.HOURS.toMillis(1);
                                        snoozeTime1 = (nextCalendar.getTimeInMillis() - snoozeTime);
                                        if (snoozeTime1 > mainAlarmTime) {
                                            preAlert = true;
                                            break;
                                        }
                                        break;
                                    }
                                    case 4: {
                                        long snoozeTime = TimeUnit.HOURS.toMillis(2);
                                        snoozeTime1 = (nextCalendar.getTimeInMillis() - snoozeTime);
                                        if (snoozeTime1 > mainAlarmTime) {
                                            preAlert = true;
                                            break;
                                        }
                                        break;
                                    }
                                    case 5: {
                                        long snoozeTime = TimeUnit.HOURS.toMillis(3);
                                        snoozeTime1 = (nextCalendar.getTimeInMillis() - snoozeTime);
                                        if (snoozeTime1 > mainAlarmTime) {
                                            preAlert = true;
                                            break;
                                        }
                                        break;
                                    }
                                    case 6: {
                                        long snoozeTime = TimeUnit.HOURS.toMillis(6);
                                        snoozeTime1 = (nextCalendar.getTimeInMillis() - snoozeTime);
                                        if (snoozeTime1 > mainAlarmTime) {
                                            preAlert = true;
                                            break;
                                        }
                                        break;
                                    }
                                    case 7: {
                                        long snoozeTime = TimeUnit.HOURS.toMillis(12);
                                        snoozeTime1 = (nextCalendar.getTimeInMillis() - snoozeTime);
                                        if (snoozeTime1 > mainAlarmTime) {
                                            preAlert = true;
                                            break;
                                        }
                                        break;
                                    }
                                    case 8: {
                                        long snoozeTime = TimeUnit.HOURS.toMillis(24);
                                        snoozeTime1 = (nextCalendar.getTimeInMillis() - snoozeTime);
                                        if (snoozeTime1 > mainAlarmTime) {
                                            preAlert = true;
                                            break;
                                        }
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }

                            if (preAlert && callNotification && singleAlarm) {
                                AlarmScheduler.schedulePreAlert(ctx, mainAlarmTime, snoozeTime1, nameText, noteCount, gist,
                                        level, alarmType, toneIndex, vibrate, volume, crescendo, snoozed, snoozeFreq, timeAnnounced,
                                        messageNotification, alarmHour, alarmMinute, preAlert, null, monthDays, dayPicker, selectedMonths,
                                        label, lastEntryTime, specialCaseRepeat, endDate, autoDismiss);
                            }

                            AlarmScheduler.saveAlarmSchedule(ctx, mainAlarmTime, nextOccurCal, millisCounter, nameText, noteCount, gist, level, alarmType,
                                    toneIndex, vibrate, volume, crescendo, snoozed, snoozeFreq, timeAnnounced, messageNotification, alarmHour,
                                    alarmMinute, repeatType, monthDays, dayPicker, selectedMonths, label, lastEntryTime, specialCaseRepeat, endDate, autoDismiss);

                            String time = new SimpleDateFormat("HH:mm").format(nextOccurCal);
                            Toast.makeText(ctx, "Alarm has been reset to tomorrow, at " + time, Toast.LENGTH_SHORT).show();
                        }

                    } else {

                        // Switching off cancels the scheduled service and both notification ids.
                        // The stored record is not written here.
                        SystemRebootReceiver.cancelService(addedTime, ctx);
                        AlarmScheduler.cancelNotification(ctx, notificationId);
                        AlarmScheduler.cancelNotification(ctx, secondaryNotificationId);
                        Toast.makeText(ctx, "Alarm has been switched off", Toast.LENGTH_SHORT).show();
                    }
                }
            };

            CompoundButton.OnCheckedChangeListener announceTime = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {

                        if (repeatType != null) {
                            if (alarmStatus == 1) {
                                activateAlarm(addedTime, ctx);
                            }

                            if (dismissState == 1) {
                                DrawerAdapter.undismissAlarm(addedTime, ctx);
                            }

                            // Time-announce alarms with a null repeat type fall through both
                            // branches, so switching them on schedules nothing.
                            if (System.currentTimeMillis() >= alarmTime) {

                                AlarmScheduler.cancelNotification(ctx, notificationId);
                                AlarmScheduler.cancelNotification(ctx, secondaryNotificationId);

                                long nextOccur = alarmTime;
                                calendar = Calendar.getInstance();
                                AlarmRecord alarmRecord = io.realm.j.k().a(AlarmRecord.class)
                                        .b("input", "!$&)@%*#^(SettingsRow")
                                        .b("input", "!$&)@%*#^(sortFilterRow")
                                        .a("addedTime", Long.valueOf(addedTime))
                                        .f();
                                calendar.setTimeInMillis(alarmRecord.getAlarmTime());
                                calendar.set(Calendar.SECOND, 0);

                                long endDateValue = endDate;
                                long currentDate = Calendar.getInstance().getTimeInMillis();
                                while (nextOccur < currentDate) {
                                    nextOccur = computeNextAlarmTime(addedTime, endDate, repeatType, lastEntryTime, specialCaseRepeat);
                                }

                                SystemRebootReceiver.rebootService(nextOccur, addedTime, ctx);

                                AlarmScheduler.saveAlarmSchedule(ctx, addedTime, nextOccur, millisCounter, nameText, noteCount, gist, level, alarmType,
                                        toneIndex, vibrate, volume, crescendo, snoozed, snoozeFreq, timeAnnounced, messageNotification, alarmHour,
                                        alarmMinute, repeatType, monthDays, dayPicker, selectedMonths, label, lastEntryTime, specialCaseRepeat, endDateValue, autoDismiss);

                                String date = new SimpleDateFormat("dd MMM yyyy").format(nextOccur);
                                String time2 = new SimpleDateFormat("HH:mm").format(nextOccur);
                                Toast.makeText(ctx, "\"Time Announce\" Alarm has been reset to " + date + ", at " + time2, Toast.LENGTH_LONG).show();
                            } else {

                                SystemRebootReceiver.rebootService(alarmTime, addedTime, ctx);
                                AlarmScheduler.cancelNotification(ctx, notificationId);
                                AlarmScheduler.cancelNotification(ctx, secondaryNotificationId);
                                AlarmScheduler.saveAlarmSchedule(ctx, addedTime, alarmTime, millisCounter, nameText, noteCount, gist, level, alarmType,
                                        toneIndex, vibrate, volume, crescendo, snoozed, snoozeFreq, timeAnnounced, messageNotification, alarmHour,
                                        alarmMinute, repeatType, monthDays, dayPicker, selectedMonths, label, lastEntryTime, specialCaseRepeat, endDate, autoDismiss);

                                Toast.makeText(ctx, "Alarm has been reset", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {

                        SystemRebootReceiver.cancelService(addedTime, ctx);
                        AlarmScheduler.cancelNotification(ctx, notificationId);
                        AlarmScheduler.cancelNotification(ctx, secondaryNotificationId);
                        Toast.makeText(ctx, "Alarm has been switched off", Toast.LENGTH_SHORT).show();
                        // Only the time-announce switch counts switch-offs; the reset switch does
                        // not.
                        incrementSwitchCounter();
                    }
                }
            };

            boolean isTimeAnnounce;

            if (alarmType != null && ("ANNOUNCE TIME".equals(alarmType))) {
                isTimeAnnounce = true;
            } else {
                isTimeAnnounce = false;
            }

            // the "every Nth weekday" switch is hidden once its trial period has run out
            boolean isResetAlarm = true;

            if ("EveryNthWeekday".equals(currentAlarm.getRepeatType())) {
                // The preference holds the first-use time as a decimal string of milliseconds. A
                // missing value keeps the switch visible, and a non-numeric value makes parseLong
                // throw.
                String strUsageTimestamp = PreferenceManager.getDefaultSharedPreferences(ctx).getString("EveryNthDay_usageMillis", null);
                if (strUsageTimestamp != null) {
                    long usageTime = Long.parseLong(strUsageTimestamp);
                    // The switch is hidden only when strictly more than 31 days have passed.
                    // INVISIBLE keeps its space in the row, so the layout does not shift.
                    if ((System.currentTimeMillis() - usageTime) > TimeUnit.DAYS.toMillis(31)) {
                        isResetAlarm = false;
                    }
                }
            }

            if (isResetAlarm) {
                viewHolder.enableSwitch.setVisibility(View.VISIBLE);
            } else {
                viewHolder.enableSwitch.setVisibility(View.INVISIBLE);
            }

            if (!isTimeAnnounce) {
                viewHolder.enableSwitch.setOnCheckedChangeListener(resetAlarm);

                // With feature 9 locked, multiple-daily-reminder rows keep a switch that toggles
                // without rescheduling anything.
                if ("MultipleDailyReminders".equals(repeatType) && !AlarmTriggeredActivity.isFeatureUnlocked(ctx, 9)) {
                    viewHolder.enableSwitch.setOnCheckedChangeListener(null);
                }

                // Hourly and manual (0 or 1) alarms with both window bounds set need feature 10.
                // Otherwise the listener is removed.
                if ("HourlyAlarm".equals(repeatType) || ("Manual".equals(repeatType) && specialCaseRepeat == 0) || ("Manual".equals(repeatType) && specialCaseRepeat == 1)) {
                    if (windowStart > 0 && windowEnd > 0) {
                        if (!AlarmTriggeredActivity.isFeatureUnlocked(ctx, 10)) {
                            viewHolder.enableSwitch.setOnCheckedChangeListener(null);
                        }
                    }
                }
            } else {
                viewHolder.enableSwitch.setOnCheckedChangeListener(announceTime);

                // Once the limit is reached, the switch stops taking taps and a tap on the row
                // layout shows a centred custom toast instead. The click handler casts the context
                // to MainActivity.
                if (!isBelowSwitchLimit()) {
                    viewHolder.enableSwitch.setClickable(false);

                    final Context toastContext = ctx;
                    viewHolder.alarmLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LayoutInflater inflater = ((MainActivity) toastContext).getLayoutInflater();
                            View layout = inflater.inflate(R.layout.custom_toast_reset_switch_disabled_free_ver, (ViewGroup) LayoutInflater.from(toastContext).inflate(R.layout.custom_toast_reset_switch_disabled_free_ver, null).findViewById(R.id.custom_toast_reset_switch_disabled_free_ver));

                            TextView toastMessage1 = layout.findViewById(R.id.custom_toast_message);
                            TextView[] toastMessages = new TextView[]{toastMessage1};
                            applyBoldFonts(toastContext, toastMessages);

                            final Toast toast = new Toast(toastContext);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setView(layout);

                            toast.show();
                        }
                    });

                }

            }

            // Resets the labels and switch for this bind, since a recycled holder may still show
            // the state of another alarm. The switch defaults to on.
            viewHolder.categoryText2.setVisibility(View.GONE);
            viewHolder.nameText.setVisibility(View.GONE);
            viewHolder.categoryText2.setText("Missed");
            viewHolder.categoryText2.setTextColor(ContextCompat.getColor(ctx, R.color.colorDismissButton));
            // The listener is detached before every programmatic setChecked from here on, because
            // either listener would otherwise run on the bind and reschedule, recreate or switch
            // off the alarm. Each later block reattaches a listener, and the last assignment
            // reached is the one that stays.
            viewHolder.enableSwitch.setOnCheckedChangeListener(null);
            viewHolder.enableSwitch.setChecked(true);

            if (!isTimeAnnounce) {
                viewHolder.enableSwitch.setOnCheckedChangeListener(resetAlarm);

                if ("MultipleDailyReminders".equals(repeatType) && !AlarmTriggeredActivity.isFeatureUnlocked(ctx, 9)) {
                    viewHolder.enableSwitch.setOnCheckedChangeListener(null);
                }

                if ("HourlyAlarm".equals(repeatType) || ("Manual".equals(repeatType) && specialCaseRepeat == 0) || ("Manual".equals(repeatType) && specialCaseRepeat == 1)) {
                    if (windowStart > 0 && windowEnd > 0) {
                        if (!AlarmTriggeredActivity.isFeatureUnlocked(ctx, 10)) {
                            viewHolder.enableSwitch.setOnCheckedChangeListener(null);
                        }
                    }
                }
            } else {
                viewHolder.enableSwitch.setOnCheckedChangeListener(announceTime);
            }

            // Lapsed, not on vacation: full opacity unless alarmState is 1, in which case the row
            // is dimmed and the switch shows off.
            if (currentCalDate == 2 && dismissState != 1) {

                ContextCompat.getDrawable(ctx, R.drawable.corners_8dp_lapsed);
                ContextCompat.getDrawable(ctx, R.drawable.corners_8dp_lapsed_topl_topr);
                viewHolder.dateText2.setTextColor(ContextCompat.getColor(ctx, R.color.color_lapsed_alarms));
                viewHolder.daysText.setTextColor(ContextCompat.getColor(ctx, R.color.color_lapsed_alarms));
                viewHolder.dateText.setTextColor(ContextCompat.getColor(ctx, R.color.color_lapsed_alarms));
                ImageViewCompat.setImageTintList(viewHolder.deleteIcon, ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.color_lapsed_alarms)));
                ContextCompat.getDrawable(ctx, R.drawable.corners_8dp_rview_date_time_lapsed);
                Drawable divider_date_time = ContextCompat.getDrawable(ctx, R.drawable.corners_8dp_divider_date_time_lapsed);
                AlarmScheduler.applyDrawable(viewHolder.dividerText, divider_date_time);

                // Restores opacity first, since a recycled holder may still be dimmed from another
                // alarm.
                viewHolder.containerLayout.setAlpha(1);

                if (alarmState == 1) {

                    viewHolder.containerLayout.setAlpha(.5f);

                    viewHolder.enableSwitch.setOnCheckedChangeListener(null);
                    viewHolder.enableSwitch.setChecked(false);

                    if (!isTimeAnnounce) {
                        viewHolder.enableSwitch.setOnCheckedChangeListener(resetAlarm);

                        if ("MultipleDailyReminders".equals(repeatType) && !AlarmTriggeredActivity.isFeatureUnlocked(ctx, 9)) {
                            viewHolder.enableSwitch.setOnCheckedChangeListener(null);
                        }

                        if ("HourlyAlarm".equals(repeatType) || ("Manual".equals(repeatType) && specialCaseRepeat == 0) || ("Manual".equals(repeatType) && specialCaseRepeat == 1)) {
                            if (windowStart > 0 && windowEnd > 0) {
                                if (!AlarmTriggeredActivity.isFeatureUnlocked(ctx, 10)) {
                                    viewHolder.enableSwitch.setOnCheckedChangeListener(null);
                                }
                            }
                        }
                    } else {
                        viewHolder.enableSwitch.setOnCheckedChangeListener(announceTime);
                    }
                }

                // A skipped lapsed alarm is labelled Missed and shown switched off, whatever
                // alarmState says.
                if (skipAlarm == 1) {
                    viewHolder.categoryText2.setVisibility(View.VISIBLE);
                    viewHolder.categoryText2.setAlpha(0.7f);
                    viewHolder.categoryText2.setText("Missed");
                    viewHolder.categoryText2.setTextColor(ContextCompat.getColor(ctx, R.color.colorDismissButton));
                    viewHolder.enableSwitch.setOnCheckedChangeListener(null);
                    viewHolder.enableSwitch.setChecked(false);

                    if (!isTimeAnnounce) {
                        viewHolder.enableSwitch.setOnCheckedChangeListener(resetAlarm);

                        if ("MultipleDailyReminders".equals(repeatType) && !AlarmTriggeredActivity.isFeatureUnlocked(ctx, 9)) {
                            viewHolder.enableSwitch.setOnCheckedChangeListener(null);
                        }

                        if ("HourlyAlarm".equals(repeatType) || ("Manual".equals(repeatType) && specialCaseRepeat == 0) || ("Manual".equals(repeatType) && specialCaseRepeat == 1)) {
                            if (windowStart > 0 && windowEnd > 0) {
                                if (!AlarmTriggeredActivity.isFeatureUnlocked(ctx, 10)) {
                                    viewHolder.enableSwitch.setOnCheckedChangeListener(null);
                                }
                            }
                        }
                    } else {
                        viewHolder.enableSwitch.setOnCheckedChangeListener(announceTime);
                    }
                }

            } else if (currentCalDate == 0 && dismissState != 1) {
                ContextCompat.getDrawable(ctx, R.drawable.corners_8dp_today);
                ContextCompat.getDrawable(ctx, R.drawable.corners_8dp_today_topl_topr);
                viewHolder.dateText2.setTextColor(ContextCompat.getColor(ctx, R.color.color_today_alarms));
                viewHolder.daysText.setTextColor(ContextCompat.getColor(ctx, R.color.color_today_alarms));
                viewHolder.dateText.setTextColor(ContextCompat.getColor(ctx, R.color.color_today_alarms));
                ImageViewCompat.setImageTintList(viewHolder.deleteIcon, ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.color_lapsed_alarms)));
                ContextCompat.getDrawable(ctx, R.drawable.corners_8dp_rview_date_time_today);
                Drawable divider_date_time = ContextCompat.getDrawable(ctx, R.drawable.corners_8dp_divider_date_time_today);
                AlarmScheduler.applyDrawable(viewHolder.dividerText, divider_date_time);

                long currentTime = System.currentTimeMillis();

                // Today's alarms: alarmState 1 dims the row and shows the switch off, and any
                // other state shows it fully opaque and on.
                if (alarmState == 1) {
                    viewHolder.containerLayout.setAlpha(.5f);

                    viewHolder.enableSwitch.setOnCheckedChangeListener(null);
                    viewHolder.enableSwitch.setChecked(false);

                    if (!isTimeAnnounce) {
                        viewHolder.enableSwitch.setOnCheckedChangeListener(resetAlarm);

                        if ("MultipleDailyReminders".equals(repeatType) && !AlarmTriggeredActivity.isFeatureUnlocked(ctx, 9)) {
                            viewHolder.enableSwitch.setOnCheckedChangeListener(null);
                        }

                        if ("HourlyAlarm".equals(repeatType) || ("Manual".equals(repeatType) && specialCaseRepeat == 0) || ("Manual".equals(repeatType) && specialCaseRepeat == 1)) {
                            if (windowStart > 0 && windowEnd > 0) {
                                if (!AlarmTriggeredActivity.isFeatureUnlocked(ctx, 10)) {
                                    viewHolder.enableSwitch.setOnCheckedChangeListener(null);
                                }
                            }
                        }
                    } else {
                        viewHolder.enableSwitch.setOnCheckedChangeListener(announceTime);
                    }
                } else {

                    viewHolder.containerLayout.setAlpha(1);

                    viewHolder.enableSwitch.setOnCheckedChangeListener(null);
                    viewHolder.enableSwitch.setChecked(true);

                    if (!isTimeAnnounce) {
                        viewHolder.enableSwitch.setOnCheckedChangeListener(resetAlarm);

                        if ("MultipleDailyReminders".equals(repeatType) && !AlarmTriggeredActivity.isFeatureUnlocked(ctx, 9)) {
                            viewHolder.enableSwitch.setOnCheckedChangeListener(null);
                        }

                        if ("HourlyAlarm".equals(repeatType) || ("Manual".equals(repeatType) && specialCaseRepeat == 0) || ("Manual".equals(repeatType) && specialCaseRepeat == 1)) {
                            if (windowStart > 0 && windowEnd > 0) {
                                if (!AlarmTriggeredActivity.isFeatureUnlocked(ctx, 10)) {
                                    viewHolder.enableSwitch.setOnCheckedChangeListener(null);
                                }
                            }
                        }
                    } else {
                        viewHolder.enableSwitch.setOnCheckedChangeListener(announceTime);
                    }
                }

                // rang within the last hour
                if (currentTime > alarmTime1 && TimeUnit.MILLISECONDS.toMinutes(currentTime - alarmTime1) < 60 && alarmState != 1) {
                    viewHolder.nameText.setVisibility(View.VISIBLE);
                    viewHolder.nameText.setAlpha(0.7f);
                }

                // A skipped alarm whose time has passed today is labelled Missed and switched off,
                // overriding the state set above.
                if (currentTime > alarmTime1 && skipAlarm == 1) {
                    viewHolder.categoryText2.setVisibility(View.VISIBLE);
                    viewHolder.categoryText2.setAlpha(0.7f);
                    viewHolder.categoryText2.setText("Missed");
                    viewHolder.categoryText2.setTextColor(ContextCompat.getColor(ctx, R.color.colorDismissButton));
                    viewHolder.enableSwitch.setOnCheckedChangeListener(null);
                    viewHolder.enableSwitch.setChecked(false);

                    if (!isTimeAnnounce) {
                        viewHolder.enableSwitch.setOnCheckedChangeListener(resetAlarm);

                        if ("MultipleDailyReminders".equals(repeatType) && !AlarmTriggeredActivity.isFeatureUnlocked(ctx, 9)) {
                            viewHolder.enableSwitch.setOnCheckedChangeListener(null);
                        }

                        if ("HourlyAlarm".equals(repeatType) || ("Manual".equals(repeatType) && specialCaseRepeat == 0) || ("Manual".equals(repeatType) && specialCaseRepeat == 1)) {
                            if (windowStart > 0 && windowEnd > 0) {
                                if (!AlarmTriggeredActivity.isFeatureUnlocked(ctx, 10)) {
                                    viewHolder.enableSwitch.setOnCheckedChangeListener(null);
                                }
                            }
                        }
                    } else {
                        viewHolder.enableSwitch.setOnCheckedChangeListener(announceTime);
                    }
                }

            } else if (currentCalDate == 1 && dismissState != 1) {
                ContextCompat.getDrawable(ctx, R.drawable.corners_8dp_upcoming);
                ContextCompat.getDrawable(ctx, R.drawable.corners_8dp_upcoming_topl_topr);
                viewHolder.dateText2.setTextColor(ContextCompat.getColor(ctx, R.color.color_upcoming_alarms));
                viewHolder.daysText.setTextColor(ContextCompat.getColor(ctx, R.color.color_upcoming_alarms));
                viewHolder.dateText.setTextColor(ContextCompat.getColor(ctx, R.color.color_upcoming_alarms));
                ImageViewCompat.setImageTintList(viewHolder.deleteIcon, ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.color_upcoming_alarms)));
                ContextCompat.getDrawable(ctx, R.drawable.corners_8dp_rview_date_time_upcoming);
                Drawable divider_date_time = ContextCompat.getDrawable(ctx, R.drawable.corners_8dp_divider_date_time_upcoming);
                AlarmScheduler.applyDrawable(viewHolder.dividerText, divider_date_time);

                // Upcoming alarms follow the same on/off display rule as today's.
                if (alarmState == 1) {

                    viewHolder.containerLayout.setAlpha(.5f);

                    viewHolder.enableSwitch.setOnCheckedChangeListener(null);
                    viewHolder.enableSwitch.setChecked(false);

                    if (!isTimeAnnounce) {
                        viewHolder.enableSwitch.setOnCheckedChangeListener(resetAlarm);

                        if ("MultipleDailyReminders".equals(repeatType) && !AlarmTriggeredActivity.isFeatureUnlocked(ctx, 9)) {
                            viewHolder.enableSwitch.setOnCheckedChangeListener(null);
                        }

                        if ("HourlyAlarm".equals(repeatType) || ("Manual".equals(repeatType) && specialCaseRepeat == 0) || ("Manual".equals(repeatType) && specialCaseRepeat == 1)) {
                            if (windowStart > 0 && windowEnd > 0) {
                                if (!AlarmTriggeredActivity.isFeatureUnlocked(ctx, 10)) {
                                    viewHolder.enableSwitch.setOnCheckedChangeListener(null);
                                }
                            }
                        }
                    } else {
                        viewHolder.enableSwitch.setOnCheckedChangeListener(announceTime);
                    }
                } else {

                    viewHolder.containerLayout.setAlpha(1);

                    viewHolder.enableSwitch.setOnCheckedChangeListener(null);
                    viewHolder.enableSwitch.setChecked(true);

                    if (!isTimeAnnounce) {
                        viewHolder.enableSwitch.setOnCheckedChangeListener(resetAlarm);

                        if ("MultipleDailyReminders".equals(repeatType) && !AlarmTriggeredActivity.isFeatureUnlocked(ctx, 9)) {
                            viewHolder.enableSwitch.setOnCheckedChangeListener(null);
                        }

                        if ("HourlyAlarm".equals(repeatType) || ("Manual".equals(repeatType) && specialCaseRepeat == 0) || ("Manual".equals(repeatType) && specialCaseRepeat == 1)) {
                            if (windowStart > 0 && windowEnd > 0) {
                                if (!AlarmTriggeredActivity.isFeatureUnlocked(ctx, 10)) {
                                    viewHolder.enableSwitch.setOnCheckedChangeListener(null);
                                }
                            }
                        }
                    } else {
                        viewHolder.enableSwitch.setOnCheckedChangeListener(announceTime);
                    }
                }
            }

            // entries on vacation are dimmed and switched off
            if (currentCalDate == 2 && dismissState == 1) {
                ContextCompat.getDrawable(ctx, R.drawable.corners_8dp_rview_date_time_lapsed);
                ContextCompat.getDrawable(ctx, R.drawable.corners_8dp_rview_date_time_lapsed);
                viewHolder.dateText2.setTextColor(ContextCompat.getColor(ctx, R.color.color_lapsed_alarms));
                viewHolder.daysText.setTextColor(ContextCompat.getColor(ctx, R.color.color_lapsed_alarms));
                viewHolder.dateText.setTextColor(ContextCompat.getColor(ctx, R.color.color_lapsed_alarms));
                ImageViewCompat.setImageTintList(viewHolder.deleteIcon, ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.color_lapsed_alarms)));
                ContextCompat.getDrawable(ctx, R.drawable.corners_8dp_rview_date_time_lapsed);
                Drawable divider_date_time = ContextCompat.getDrawable(ctx, R.drawable.corners_8dp_divider_date_time_lapsed);
                AlarmScheduler.applyDrawable(viewHolder.dividerText, divider_date_time);
                viewHolder.containerLayout.setAlpha(.5f);
                viewHolder.categoryText2.setVisibility(View.VISIBLE);
                viewHolder.categoryText2.setAlpha(0.7f);
                viewHolder.categoryText2.setText("Vacation");
                viewHolder.categoryText2.setTextColor(ContextCompat.getColor(ctx, R.color.colorVacation));
                viewHolder.enableSwitch.setOnCheckedChangeListener(null);
                viewHolder.enableSwitch.setChecked(false);

                if (!isTimeAnnounce) {
                    viewHolder.enableSwitch.setOnCheckedChangeListener(resetAlarm);

                    if ("MultipleDailyReminders".equals(repeatType) && !AlarmTriggeredActivity.isFeatureUnlocked(ctx, 9)) {
                        viewHolder.enableSwitch.setOnCheckedChangeListener(null);
                    }

                    if ("HourlyAlarm".equals(repeatType) || ("Manual".equals(repeatType) && specialCaseRepeat == 0) || ("Manual".equals(repeatType) && specialCaseRepeat == 1)) {
                        if (windowStart > 0 && windowEnd > 0) {
                            if (!AlarmTriggeredActivity.isFeatureUnlocked(ctx, 10)) {
                                viewHolder.enableSwitch.setOnCheckedChangeListener(null);
                            }
                        }
                    }
                } else {
                    viewHolder.enableSwitch.setOnCheckedChangeListener(announceTime);
                }
            } else if (currentCalDate == 0 && dismissState == 1) {
                ContextCompat.getDrawable(ctx, R.drawable.corners_8dp_today);
                ContextCompat.getDrawable(ctx, R.drawable.corners_8dp_today_topl_topr);
                viewHolder.dateText2.setTextColor(ContextCompat.getColor(ctx, R.color.color_today_alarms));
                viewHolder.daysText.setTextColor(ContextCompat.getColor(ctx, R.color.color_today_alarms));
                viewHolder.dateText.setTextColor(ContextCompat.getColor(ctx, R.color.color_today_alarms));
                ImageViewCompat.setImageTintList(viewHolder.deleteIcon, ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.color_today_alarms)));
                ContextCompat.getDrawable(ctx, R.drawable.corners_8dp_rview_date_time_today);
                Drawable divider_date_time = ContextCompat.getDrawable(ctx, R.drawable.corners_8dp_divider_date_time_today);
                AlarmScheduler.applyDrawable(viewHolder.dividerText, divider_date_time);
                viewHolder.containerLayout.setAlpha(.5f);
                viewHolder.categoryText2.setVisibility(View.VISIBLE);
                viewHolder.categoryText2.setAlpha(0.7f);
                viewHolder.categoryText2.setText("Vacation");
                viewHolder.categoryText2.setTextColor(ContextCompat.getColor(ctx, R.color.colorVacation));
                viewHolder.enableSwitch.setOnCheckedChangeListener(null);
                viewHolder.enableSwitch.setChecked(false);

                if (!isTimeAnnounce) {
                    viewHolder.enableSwitch.setOnCheckedChangeListener(resetAlarm);

                    if ("MultipleDailyReminders".equals(repeatType) && !AlarmTriggeredActivity.isFeatureUnlocked(ctx, 9)) {
                        viewHolder.enableSwitch.setOnCheckedChangeListener(null);
                    }

                    if ("HourlyAlarm".equals(repeatType) || ("Manual".equals(repeatType) && specialCaseRepeat == 0) || ("Manual".equals(repeatType) && specialCaseRepeat == 1)) {
                        if (windowStart > 0 && windowEnd > 0) {
                            if (!AlarmTriggeredActivity.isFeatureUnlocked(ctx, 10)) {
                                viewHolder.enableSwitch.setOnCheckedChangeListener(null);
                            }
                        }
                    }
                } else {
                    viewHolder.enableSwitch.setOnCheckedChangeListener(announceTime);
                }
            } else if (currentCalDate == 1 && dismissState == 1) {
                ContextCompat.getDrawable(ctx, R.drawable.corners_8dp_upcoming);
                ContextCompat.getDrawable(ctx, R.drawable.corners_8dp_upcoming_topl_topr);
                viewHolder.dateText2.setTextColor(ContextCompat.getColor(ctx, R.color.color_upcoming_alarms));
                viewHolder.daysText.setTextColor(ContextCompat.getColor(ctx, R.color.color_upcoming_alarms));
                viewHolder.dateText.setTextColor(ContextCompat.getColor(ctx, R.color.color_upcoming_alarms));
                ImageViewCompat.setImageTintList(viewHolder.deleteIcon, ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.color_upcoming_alarms)));
                ContextCompat.getDrawable(ctx, R.drawable.corners_8dp_rview_date_time_upcoming);
                Drawable divider_date_time = ContextCompat.getDrawable(ctx, R.drawable.corners_8dp_divider_date_time_upcoming);
                AlarmScheduler.applyDrawable(viewHolder.dividerText, divider_date_time);
                viewHolder.containerLayout.setAlpha(.5f);
                viewHolder.categoryText2.setVisibility(View.VISIBLE);
                viewHolder.categoryText2.setAlpha(0.7f);
                viewHolder.categoryText2.setText("Vacation");
                viewHolder.categoryText2.setTextColor(ContextCompat.getColor(ctx, R.color.colorVacation));
                viewHolder.enableSwitch.setOnCheckedChangeListener(null);
                viewHolder.enableSwitch.setChecked(false);

                if (!isTimeAnnounce) {
                    viewHolder.enableSwitch.setOnCheckedChangeListener(resetAlarm);

                    if ("MultipleDailyReminders".equals(repeatType) && !AlarmTriggeredActivity.isFeatureUnlocked(ctx, 9)) {
                        viewHolder.enableSwitch.setOnCheckedChangeListener(null);
                    }

                    if ("HourlyAlarm".equals(repeatType) || ("Manual".equals(repeatType) && specialCaseRepeat == 0) || ("Manual".equals(repeatType) && specialCaseRepeat == 1)) {
                        if (windowStart > 0 && windowEnd > 0) {
                            if (!AlarmTriggeredActivity.isFeatureUnlocked(ctx, 10)) {
                                viewHolder.enableSwitch.setOnCheckedChangeListener(null);
                            }
                        }
                    }
                } else {
                    viewHolder.enableSwitch.setOnCheckedChangeListener(announceTime);
                }
            }
        }
    }
}
