package com.example.gauravchauhan.alarmplus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import com.example.gauravchauhan.alarmplus.Activity.AlarmTriggeredActivity;
import com.example.gauravchauhan.alarmplus.Activity.MainActivity;
import com.example.gauravchauhan.alarmplus.Activity.MultipleDailyRemindersActivity;
import com.example.gauravchauhan.alarmplus.Activity.QuickAlarmActivity;
import com.example.gauravchauhan.alarmplus.Application.MyApplication;
import com.example.gauravchauhan.alarmplus.BroadcastReceivers.SystemRebootReceiver;
import com.example.gauravchauhan.alarmplus.DrawerAdapter;
import com.example.gauravchauhan.alarmplus.dialogs.AlarmActionListener;
import com.example.gauravchauhan.alarmplus.dialogs.AlarmDialogListener;
import com.example.gauravchauhan.alarmplus.dialogs.MonthParser;
import com.example.gauravchauhan.alarmplus.dialogs.OnAlarmToggledListener;
import com.example.gauravchauhan.alarmplus.drawables.AlarmScheduler;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import io.realm.Realm;
import io.realm.RealmResults;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * RecyclerView adapter for the alarm list. Most of its fields are static, so every instance and
 * row shares them.
 */
public class ViewStyler extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ActionHandler {

    private static Button primaryButton;
    private static Button secondaryButton;
    private static Button tertiaryButton;
    private static Button cancelButton;
    private static AlertDialog confirmDialog;
    private static boolean optionsShown;
    private static AlertDialog optionsDialog;
    private static LinearLayout infoLayout;
    private static Button infoOkButton;
    private static Button infoCancelButton;
    private static boolean infoShown;
    private static AlertDialog infoDialog;
    private static Realm sharedRealm;
    private static Activity activity;
    private static OnAlarmToggledListener reminderHelper;
    private static ReloadCallback reloadCallback;
    private static RealmResults<AlarmRecord> alarms;
    private static Context appContext;
    private static float touchX;
    private static float touchY;
    private static boolean detailShown;
    private static AlertDialog detailDialog;
    private static PopupWindow popupWindow;
    private static Button popupTopButton;
    private static LinearLayout popupTopLayout;
    private static Button popupBottomButton;
    private static LinearLayout popupBottomLayout;
    private static AlarmActionListener alarmHelper;
    private static AlarmDialogListener alarmItemList;
    /**
     * Set while the delete confirmation dialog is open and cleared by either of its buttons.
     */
    private static boolean deleting;
    private static Realm realm;
    /**
     * Each of these three flags is true only while its dialog is showing. The dialog's own buttons
     * clear it, and the dialogs cannot be cancelled any other way.
     */
    private static boolean confirmShown;
    private static boolean customRowShown;
    private static boolean helpPostDismissShowing;
    private static AlertDialog alertDialog2;
    private static AlertDialog deleteDialog;
    private static AlertDialog dialogThird;
    private static boolean isPopupShown;
    private static Button skipMultipleDaysButton;
    private static Button helpSkipMultipleDaysButton;
    private static Button cancelButton2;
    private static Button cancelButton3;
    private static Button deleteButton;
    private static Button deleteButton2;
    private static Button postDismissNotesButton;
    private static LinearLayout buttonLayout;
    private static LinearLayout deleteLayout;
    private static LinearLayout actionLayout;
    private static Button helpPostDismissNotesButton;

    private RealmResults<AlarmRecord> alarmList;
    private RefreshCallback footerListener;
    private CommandHandler clickListener;
    private ResetCallback emptyStateListener;
    private ReloadCallback reloadListener;
    private ScheduleProvider scheduleProvider;
    private Context context;
    private ArrayList<Integer> selectedIds = new ArrayList<>();
    private int selectedCount = 0;
    LayoutInflater inflater;
    Calendar calendar;
    private Realm realm2;

    /**
     * The context must be an Activity that implements AlarmActionListener, AlarmDialogListener and
     * OnAlarmToggledListener, otherwise the casts below throw ClassCastException.
     */
    public ViewStyler(Context context, Realm realm, RefreshCallback footerListener, CommandHandler clickListener,
                      ResetCallback emptyStateListener, ReloadCallback reloadListener,
                      ScheduleProvider scheduleProvider, RealmResults<AlarmRecord> alarmList) {
        this.inflater = LayoutInflater.from(context);
        this.alarmList = alarmList;
        this.footerListener = footerListener;
        this.clickListener = clickListener;
        this.emptyStateListener = emptyStateListener;
        this.reloadListener = reloadListener;
        this.scheduleProvider = scheduleProvider;
        this.realm = realm;
        this.realm2 = realm;
        this.context = context;
        // The static copies are shared by every instance, and the most recently constructed
        // adapter overwrites them.
        alarms = alarmList;
        appContext = context;
        sharedRealm = realm;
        reloadCallback = reloadListener;
        activity = (Activity) context;
        alarmHelper = (AlarmActionListener) activity;
        alarmItemList = (AlarmDialogListener) activity;
        reminderHelper = (OnAlarmToggledListener) activity;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Reloads the sort/filter values together with the list, so the row count and view types use
     * the new values.
     */
    public void setAlarms(RealmResults<AlarmRecord> alarms) {
        this.alarmList = alarms;
        ViewStyler.alarms = alarms;
        selectedIds = MyApplication.getSortFilterValues();
        notifyDataSetChanged();
    }

    @Override
    public void onDeleteRequested(final int position) {
        showDeleteDialog(position);
    }

    private AlertDialog alertDialog;
    private boolean checked = false;

    private void showDeleteDialog(final int position) {
        // Stays true while the dialog is open so the owner can tell through isDeleting(). The
        // dialog is not cancelable, so only its two buttons or resetDeleting() clear it.
        checked = true;
        AlertDialog.Builder dialog2 = new AlertDialog.Builder(context,
                R.style.MaterialThemeAlertDialog);
        dialog2.setTitle("Delete alarm")
                .setMessage("This will permanently delete the alarm.\n\nAre you sure you want to proceed ?")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        checked = false;
                        // The id and both notification ids are read before the record is deleted,
                        // because a deleted Realm object can no longer be read.
                        if (position < alarmList.size()) {
                            alarmList.get(position).load();
                            long alarmId = alarmList.get(position).getAddedTime();
                            int notificationId = AlarmScheduler.findAlarmId(alarmId, realm);
                            int notificationId2 = AlarmScheduler.findPreAlertId(alarmId, realm);
                            realm.beginTransaction();
                            alarmList.get(position).deleteFromRealm();
                            realm.commitTransaction();
                            // Widget refresh and notification cancelling come after the delete, so
                            // none of them sees the removed alarm.
                            MainActivity.refreshWidget(context, 0);
                            AlarmScheduler.cancelAlarm(context, notificationId);
                            AlarmScheduler.cancelAlarm(context, notificationId2);
                            notifyDataSetChanged();
                        }
                        notifyListChanged();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        checked = false;
                        // Redraws the row that asked for deletion, since the alarm stays in place.
                        notifyItemChanged(position);
                    }
                });

        // The title, message and button views exist only after show(), so all styling has to
        // follow this call.
        alertDialog = dialog2.show();
        TextView titleView = alertDialog.findViewById(R.id.alertTitle);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.color_dialog_device_instructions_title_text));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        applyBoldFonts(context, titleView);
        LinearLayout titleLayout = alertDialog.findViewById(R.id.title_template);
        AlarmScheduler.setBackground(titleLayout, ContextCompat.getDrawable(context, R.drawable.alert_dialog_device_instructions_title_background));
        TextView messageText = alertDialog.findViewById(android.R.id.message);
        messageText.setTextColor(ContextCompat.getColor(context, R.color.colorOffWhite));
        applyBoldFonts(context, messageText);
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_delete_alarm_background);

        Button button1 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button button2 = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        button2.setTextColor(ContextCompat.getColor(context, R.color.fab_material_yellow));
        button1.setTextColor(ContextCompat.getColor(context, R.color.fab_material_yellow));
        button1 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        applyBoldFonts(context, button1);
        button2 = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        applyBoldFonts(context, button2);
    }

    public boolean isDeleting() {
        return checked;
    }

    public void resetDeleting() {
        checked = false;
    }

    /**
     * Requires showDeleteDialog to have run at least once; alertDialog is null before that.
     */
    public void dismissDeleteDialog() {
        alertDialog.dismiss();
    }

    public boolean isPopupShown() {
        return isPopupShown;
    }

    public void resetPopupShown() {
        isPopupShown = false;
    }

    /**
     * popupWindow, confirmDialog and infoDialog are static; the first two are assigned only when a
     * row's popup or help dialog opens, infoDialog never, so these calls need them set first.
     */
    public void dismissPopup() {
        popupWindow.dismiss();
    }

    public boolean isConfirmShown() {
        return confirmShown;
    }

    public void resetConfirmShown() {
        confirmShown = false;
    }

    public void dismissConfirmDialog() {
        confirmDialog.dismiss();
    }

    public boolean isInfoShown() {
        return infoShown;
    }

    public void resetInfoShown() {
        infoShown = false;
    }

    public void dismissInfoDialog() {
        infoDialog.dismiss();
    }

    /**
     * Runs after both a completed and a skipped delete, so the owner reloads the list in either
     * case.
     */
    private void notifyListChanged() {
        reloadListener.reload();
    }

    // Resets the empty state when the list is empty and the sort/filter values are not the expected ones.
    public void checkEmptyState(RealmResults<AlarmRecord> alarmList) {
        // The list must hold at least six entries, since indexes 0 to 3 and 5 are read; index 4 is
        // never compared.
        if (alarmList.isEmpty() && !(selectedIds.get(0) == 4 && selectedIds.get(1) == 8 && selectedIds.get(2) == 11
                && selectedIds.get(3) == 17 && selectedIds.get(5) == 15)) {
            emptyStateListener.reset();
        }
    }

    @Override
    public long getItemId(int position) {
        // The footer sits at position alarmList.size(), so it has no alarm id and falls back to
        // the default.
        return position < alarmList.size() ? alarmList.get(position).getAddedTime() : super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // View types are 0 for an alarm row, 1 for the footer and 2 for the empty-state row,
        // matching onCreateViewHolder.
        if (!alarmList.isEmpty()) {
            if (position < alarmList.size()) {
                return 0;
            } else {
                return 1;
            }
        } else if (selectedIds.get(0) == 4 && selectedIds.get(1) == 8 && selectedIds.get(2) == 11
                && selectedIds.get(3) == 17 && selectedIds.get(5) == 15) {
            return 0;
        } else {
            // Position 0 is the empty-state row and position 1 the footer, matching the count of
            // 2.
            return position == 0 ? 2 : 1;
        }
    }

    /**
     * Rows are the alarms plus one trailing footer. With no alarms, this exact sort/filter
     * combination shows nothing at all, and any other combination shows an empty-state row and a
     * footer (2 rows). For example, 3 alarms give 4 rows.
     */
    @Override
    public int getItemCount() {
        // An empty selection is reloaded here because every branch below reads selectedIds by
        // index and would throw on an empty list.
        if ((selectedIds.size() == 0)) {
            selectedIds = MyApplication.getSortFilterValues();
        }
        if (!alarmList.isEmpty()) {
            return alarmList.size() + 1;
        } else if (selectedIds.get(0) == 4 && selectedIds.get(1) == 8 && selectedIds.get(2) == 11
                && selectedIds.get(3) == 17 && selectedIds.get(5) == 15) {
            return 0;
        } else {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) { // viewGroup=parent
            View view = inflater.inflate(R.layout.recycle_view_alarm_single_row_layout, parent, false);
            return new AlarmViewHolder(view, clickListener);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.footer, parent, false);
            return new FooterViewHolder(view, footerListener);
        } else {
            View view = inflater.inflate(R.layout.no_items, parent, false);
            return new EmptyViewHolder(view);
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

            AlarmRecord alarm = alarmList.get(position);
            int alarmState = alarm.getCompleted();
            int skipAlarm = alarm.getMissedAlarmFlag();
            long alarmTime1 = alarm.getDateScheduled();
            viewHolder.setCategory(alarm.getCategory());

            // the sleep entry is kept in the list but never shown
            if ("GOTO SLEEP".equals(alarm.getCategory())) {
                // GONE alone still leaves the row a slot in the RecyclerView. The 0×0 layout
                // params collapse it. The else branch restores full size because holders are
                // recycled between rows.
                viewHolder.itemView.setVisibility(View.GONE);
                viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
            } else {
                viewHolder.itemView.setVisibility(View.VISIBLE);
                viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            AlarmRecord dailyRemindersRow = realm2.where(AlarmRecord.class)
                    .equalTo("input", "!$&)@%*#^(SettingsRow")
                    .findFirst();
            int perennialSnoozeFreq = dailyRemindersRow.getPerennialSnoozeFrequency();
            boolean perennialSnoozeCheck = dailyRemindersRow.isPerennialSnoozeEnabled();

            alarm.getDateScheduled();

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
            int currentCalDate = viewHolder.bindDate(Long.valueOf(alarm.getDateScheduled()), alarm.getCategory(), alarm.getSunriseDuration());

            viewHolder.bindRepeatType(alarm.getAlarmTitle(), alarm);

            viewHolder.bindUntilDate(alarm.getUntilADateTime(), alarm.getCategory());
            viewHolder.hideTimeAnnounce(alarm.getCategory(), " ");

            // The end-date/alarm time range is shown only when feature 8 is unlocked.
            if (AlarmTriggeredActivity.isFeatureUnlocked(appContext, 8)) {

                Calendar calendarDayOfMonth = Calendar.getInstance();
                calendarDayOfMonth.setTimeInMillis(alarm.getUntilADateTime());
                int hourDayOfMonth = calendarDayOfMonth.get(Calendar.HOUR_OF_DAY);
                int minuteDayOfMonth = calendarDayOfMonth.get(Calendar.MINUTE);
                int alarmHour = alarm.getUnattendedAlarmsAutoSnoozeLevel();
                int alarmMinute = alarm.getUnattendedAlarmsAutoDismissLevel();

                viewHolder.twoDigits(hourDayOfMonth);
                viewHolder.twoDigits(minuteDayOfMonth);
                viewHolder.twoDigits(alarmHour);
                viewHolder.twoDigits(alarmMinute);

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
                viewHolder.showTimeAnnounce(alarm.getCategory(), time1);
            }

            String lightAlarmType = alarm.getAlarmTitle();
            alarm.getManualRepeatingAlarmCounter();
            int manualAlarmType = alarm.getManualRepeatingAlarmUnit();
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
                    viewHolder.setTimeAnnounce(time);
                }
                viewHolder.setTimeAnnounce(time);
            }

            viewHolder.showTitle(alarm);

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
            AlarmScheduler.setBackground(viewHolder.actionButton, background);

            // The listeners use these final copies, so a tap acts on the record's values as they
            // were at this bind, not as they are at tap time.
            final Context ctx = appContext;
            final String category1 = alarm.getSunriseDuration();
            final String nameText = alarm.getInput();
            final String repeatType = alarm.getAlarmTitle();
            final long addedTime = alarm.getAddedTime();
            final String gist = alarm.getSelectedRingtoneUri();
            final int level = alarm.getCriticalityLevel();
            final String alarmType = alarm.getCategory();
            final int toneIndex = alarm.getMaxAlarmVolume();
            final boolean vibrate = alarm.isMaxAlarmVolumeSwitch();
            final int volume = alarm.getAlarmSnooze();
            final boolean crescendo = alarm.isAlarmSnoozeSwitch();
            final boolean snoozed = alarm.isAlarmVibrateSwitch();
            final int snoozeFreq = alarm.getAlarmVolumeCrescendo();
            final boolean timeAnnounced = alarm.isAlarmVolumeCrescendoSwitch();
            final int messageNotification = alarm.getUnattendedAlarmsType();
            final int alarmHour = alarm.getUnattendedAlarmsAutoSnoozeLevel();
            final int alarmMinute = alarm.getUnattendedAlarmsAutoDismissLevel();
            final int label = alarm.getRepeatingAlarmType();
            final long endDate = alarm.getUntilADateTime();
            final boolean autoDismiss = alarm.isVoiceSummarySwitch();
            final int notificationId = alarm.getRequestCode();
            final int secondaryNotificationId = alarm.getSecondaryRequestCode();
            final long alarmTime = alarm.getDateScheduled();
            final String weekDayString = alarm.getDaysOfWeek();
            final String monthDayString = alarm.getDaysOfMonth();
            final String monthString = alarm.getMonthsOfYear();
            final int millisCounter = alarm.getOriginalDayOfMonth();
            final int alarmStatus = alarm.getCompleted();
            final int dismissState = alarm.getDismissedVacationMode();
            final int specialCaseRepeat = alarm.getManualRepeatingAlarmUnit();
            final int lastEntryTime = alarm.getManualRepeatingAlarmCounter();
            final int snoozeOption = alarm.getPreAlertAlarm();
            final boolean callNotification = alarm.isPreAlertAlarmSwitch();
            final int notificationDuration = alarm.getConflictingAlarmsAlert();
            final boolean repeat = alarm.isConflictingAlarmsAlertSwitch();
            final int conseqAlarmFlag = alarm.getConsecutiveAlarmFlag();
            final int conseqAlarmId = alarm.getConsecutiveAlarmId();
            final int noteCount;
            // A stored count of 0 is passed on as 1 to the scheduling calls.
            if (alarm.getSelectedRingtoneType() == 0) {
                noteCount = 1;
            } else {
                noteCount = alarm.getSelectedRingtoneType();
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

                                    AlarmScheduler.cancelAlarm(ctx, notificationId);
                                    AlarmScheduler.cancelAlarm(ctx, secondaryNotificationId);

                                    long nextOccurCal = alarmTime;
                                    boolean searchNext;
                                    // Every-Nth-weekday and multiple-daily-reminder alarms get
                                    // their next time from their own helpers. Only the remaining
                                    // repeat types go through the stepping loop.
                                    if ("EveryNthWeekday".equals(repeatType)) {
                                        nextOccurCal = AlarmTriggeredActivity.getNextNthWeekdayTime(addedTime);
                                        searchNext = false;
                                    } else {
                                        searchNext = true;
                                    }

                                    if ("MultipleDailyReminders".equals(repeatType)) {
                                        nextOccurCal = MultipleDailyRemindersActivity.computeNextAlarmTime(currentAlarm.getAddedTime(), currentAlarm.getReminderTimes());
                                        searchNext = false;
                                    }

                                    if (searchNext) {
                                        boolean found = false;
                                        while (!found) {
                                            // The previous result is fed back in, so the search
                                            // steps forward from the missed alarmTime. The loop
                                            // ends only once a returned time is at or after now.
                                            nextOccurCal = SystemRebootReceiver.computeNextTime(ctx, nextOccurCal, monthDays, dayPicker, selectedMonths, millisCounter, specialCaseRepeat, lastEntryTime, repeatType);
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
                                        deactivateAlarm(addedTime, ctx);
                                        endDateValue = 0;
                                    }

                                    SystemRebootReceiver.rescheduleByAddedTime(nextOccurCal, addedTime, ctx);
                                    AlarmScheduler.scheduleAlarm(ctx, addedTime, nextOccurCal, millisCounter, nameText, noteCount, gist, level, alarmType,
                                            toneIndex, vibrate, volume, crescendo, snoozed, snoozeFreq, timeAnnounced, messageNotification, alarmHour,
                                            alarmMinute, repeatType, monthDays, dayPicker, selectedMonths, label, lastEntryTime, specialCaseRepeat, endDateValue, autoDismiss);

                                    String date = new SimpleDateFormat("dd MMM yyyy").format(nextOccurCal);
                                    String time2 = new SimpleDateFormat("HH:mm").format(nextOccurCal);
                                    Toast.makeText(ctx, "Alarm has been reset to " + date + ", at " + time2, Toast.LENGTH_LONG).show();
                                    reloadListener.reload();
                                    // Returns so the missed-alarm case does not fall through to
                                    // the reschedule at the stored alarmTime below.
                                    return;
                                }

                                SystemRebootReceiver.rescheduleByAddedTime(alarmTime, addedTime, ctx);
                                AlarmScheduler.cancelAlarm(ctx, notificationId);
                                AlarmScheduler.cancelAlarm(ctx, secondaryNotificationId);
                                AlarmScheduler.scheduleAlarm(ctx, addedTime, alarmTime, millisCounter, nameText, noteCount, gist, level, alarmType,
                                        toneIndex, vibrate, volume, crescendo, snoozed, snoozeFreq, timeAnnounced, messageNotification, alarmHour,
                                        alarmMinute, repeatType, monthDays, dayPicker, selectedMonths, label, lastEntryTime, specialCaseRepeat, endDate, autoDismiss);
                                Toast.makeText(ctx, "Alarm has been reset", Toast.LENGTH_SHORT).show();
                                reloadListener.reload();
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

                                AlarmScheduler.cancelAlarm(ctx, notificationId);
                                AlarmScheduler.cancelAlarm(ctx, secondaryNotificationId);
                                AlarmScheduler.scheduleAlarm(ctx, addedTime, alarmTime, millisCounter, nameText, noteCount, gist, level, alarmType,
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
                                AlarmScheduler.cancelAlarm(ctx, notificationId);
                                AlarmScheduler.cancelAlarm(ctx, secondaryNotificationId);
                                SystemRebootReceiver.rescheduleByAddedTime(nextOccurCal, addedTime, ctx);

                                AlarmScheduler.scheduleAlarm(ctx, addedTime, nextOccurCal, millisCounter, nameText, noteCount, gist, level, alarmType,
                                        toneIndex, vibrate, volume, crescendo, snoozed, snoozeFreq, timeAnnounced, messageNotification, alarmHour,
                                        alarmMinute, repeatType, monthDays, dayPicker, selectedMonths, label, lastEntryTime, specialCaseRepeat, endDate, autoDismiss);

                                new SimpleDateFormat("HH:mm").format(nextOccurCal);
                                Toast.makeText(ctx, "Reminder has been reset", Toast.LENGTH_SHORT).show();
                            }
                            reloadListener.reload();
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
                        AlarmRecord alarmRecord = realm2.where(AlarmRecord.class)
                                .equalTo("addedTime", Long.valueOf(addedTime))
                                .findFirst();
                        realm2.beginTransaction();
                        alarmRecord.deleteFromRealm();
                        realm2.commitTransaction();

                        // A record without note text is copied with a note count of 0, overriding
                        // the substitute 1 set at bind time.
                        int copyNoteCount = noteCount;
                        if (gist == null) {
                            copyNoteCount = 0;
                        }

                        if (System.currentTimeMillis() < alarmTime) {

                            AlarmScheduler.cancelAlarm(ctx, notificationId);
                            AlarmScheduler.cancelAlarm(ctx, secondaryNotificationId);

                            // This current time is passed to scheduleAlarm and
                            // its pre-alert overload in the slot the repeating paths fill with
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
                            realm2.beginTransaction();
                            realm2.copyToRealm(alarmDBCopy);
                            realm2.commitTransaction();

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
                                AlarmScheduler.scheduleAlarm(ctx, mainAlarmTime, snoozeTime1, nameText, noteCount, gist,
                                        level, alarmType, toneIndex, vibrate, volume, crescendo, snoozed, snoozeFreq, timeAnnounced,
                                        messageNotification, alarmHour, alarmMinute, preAlert, null, monthDays, dayPicker, selectedMonths,
                                        label, lastEntryTime, specialCaseRepeat, endDate, autoDismiss);
                            }

                            // The schedule uses the unchanged alarmTime, matching the time given
                            // to the new record above.
                            AlarmScheduler.scheduleAlarm(ctx, mainAlarmTime, alarmTime, millisCounter, nameText, noteCount, gist, level, alarmType,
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

                            AlarmScheduler.cancelAlarm(ctx, notificationId);
                            AlarmScheduler.cancelAlarm(ctx, secondaryNotificationId);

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
                            realm2.beginTransaction();
                            realm2.copyToRealm(alarmDBCopy);
                            realm2.commitTransaction();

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
                                AlarmScheduler.scheduleAlarm(ctx, mainAlarmTime, snoozeTime1, nameText, noteCount, gist,
                                        level, alarmType, toneIndex, vibrate, volume, crescendo, snoozed, snoozeFreq, timeAnnounced,
                                        messageNotification, alarmHour, alarmMinute, preAlert, null, monthDays, dayPicker, selectedMonths,
                                        label, lastEntryTime, specialCaseRepeat, endDate, autoDismiss);
                            }

                            AlarmScheduler.scheduleAlarm(ctx, mainAlarmTime, nextOccurCal, millisCounter, nameText, noteCount, gist, level, alarmType,
                                    toneIndex, vibrate, volume, crescendo, snoozed, snoozeFreq, timeAnnounced, messageNotification, alarmHour,
                                    alarmMinute, repeatType, monthDays, dayPicker, selectedMonths, label, lastEntryTime, specialCaseRepeat, endDate, autoDismiss);

                            String time = new SimpleDateFormat("HH:mm").format(nextOccurCal);
                            Toast.makeText(ctx, "Alarm has been reset to tomorrow, at " + time, Toast.LENGTH_SHORT).show();
                        }

                    } else {

                        // Switching off cancels the scheduled service and both notification ids.
                        // The stored record is not written here.
                        SystemRebootReceiver.markAlarmCompleted(addedTime, ctx);
                        AlarmScheduler.cancelAlarm(ctx, notificationId);
                        AlarmScheduler.cancelAlarm(ctx, secondaryNotificationId);
                        Toast.makeText(ctx, "Alarm has been switched off", Toast.LENGTH_SHORT).show();
                    }
                    // The list shows the change; a one-shot alarm switched on is a new record.
                    reloadListener.reload();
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

                                AlarmScheduler.cancelAlarm(ctx, notificationId);
                                AlarmScheduler.cancelAlarm(ctx, secondaryNotificationId);

                                long nextOccur = alarmTime;
                                calendar = Calendar.getInstance();
                                Realm announceRealm = Realm.getDefaultInstance();
                                AlarmRecord alarmRecord = announceRealm.where(AlarmRecord.class)
                                        .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                                        .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                                        .equalTo("addedTime", Long.valueOf(addedTime))
                                        .findFirst();
                                calendar.setTimeInMillis(alarmRecord.getDateScheduled());
                                announceRealm.close();
                                calendar.set(Calendar.SECOND, 0);

                                long endDateValue = endDate;
                                long currentDate = Calendar.getInstance().getTimeInMillis();
                                while (nextOccur < currentDate) {
                                    nextOccur = computeNextAlarmTime(addedTime, endDate, repeatType, lastEntryTime, specialCaseRepeat);
                                }

                                SystemRebootReceiver.rescheduleByAddedTime(nextOccur, addedTime, ctx);

                                AlarmScheduler.scheduleAlarm(ctx, addedTime, nextOccur, millisCounter, nameText, noteCount, gist, level, alarmType,
                                        toneIndex, vibrate, volume, crescendo, snoozed, snoozeFreq, timeAnnounced, messageNotification, alarmHour,
                                        alarmMinute, repeatType, monthDays, dayPicker, selectedMonths, label, lastEntryTime, specialCaseRepeat, endDateValue, autoDismiss);

                                String date = new SimpleDateFormat("dd MMM yyyy").format(nextOccur);
                                String time2 = new SimpleDateFormat("HH:mm").format(nextOccur);
                                Toast.makeText(ctx, "\"Time Announce\" Alarm has been reset to " + date + ", at " + time2, Toast.LENGTH_LONG).show();
                            } else {

                                SystemRebootReceiver.rescheduleByAddedTime(alarmTime, addedTime, ctx);
                                AlarmScheduler.cancelAlarm(ctx, notificationId);
                                AlarmScheduler.cancelAlarm(ctx, secondaryNotificationId);
                                AlarmScheduler.scheduleAlarm(ctx, addedTime, alarmTime, millisCounter, nameText, noteCount, gist, level, alarmType,
                                        toneIndex, vibrate, volume, crescendo, snoozed, snoozeFreq, timeAnnounced, messageNotification, alarmHour,
                                        alarmMinute, repeatType, monthDays, dayPicker, selectedMonths, label, lastEntryTime, specialCaseRepeat, endDate, autoDismiss);

                                Toast.makeText(ctx, "Alarm has been reset", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {

                        SystemRebootReceiver.markAlarmCompleted(addedTime, ctx);
                        AlarmScheduler.cancelAlarm(ctx, notificationId);
                        AlarmScheduler.cancelAlarm(ctx, secondaryNotificationId);
                        Toast.makeText(ctx, "Alarm has been switched off", Toast.LENGTH_SHORT).show();
                        // Only the time-announce switch counts switch-offs; the reset switch does
                        // not.
                        incrementSwitchCounter();
                    }
                    reloadListener.reload();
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

            if ("EveryNthWeekday".equals(currentAlarm.getAlarmTitle())) {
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

            // A recycled holder may still carry the limit state of a time-announce row
            viewHolder.enableSwitch.setClickable(true);
            viewHolder.alarmLayout.setOnClickListener(null);
            viewHolder.alarmLayout.setClickable(false);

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
                            View layout = inflater.inflate(R.layout.custom_toast_reset_switch_disabled_free_ver, null);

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
                AlarmScheduler.setBackground(viewHolder.dividerText, divider_date_time);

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
                ImageViewCompat.setImageTintList(viewHolder.deleteIcon, ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.color_today_alarms)));
                ContextCompat.getDrawable(ctx, R.drawable.corners_8dp_rview_date_time_today);
                Drawable divider_date_time = ContextCompat.getDrawable(ctx, R.drawable.corners_8dp_divider_date_time_today);
                AlarmScheduler.setBackground(viewHolder.dividerText, divider_date_time);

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
                AlarmScheduler.setBackground(viewHolder.dividerText, divider_date_time);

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
                AlarmScheduler.setBackground(viewHolder.dividerText, divider_date_time);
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
                AlarmScheduler.setBackground(viewHolder.dividerText, divider_date_time);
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
                AlarmScheduler.setBackground(viewHolder.dividerText, divider_date_time);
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

    /**
     * Moves a row to its next occurrence according to its repeat type and arms it again. The
     * result is rejected with a toast, and nothing is cancelled or scheduled, when it falls within
     * a minute of the row's until time.
     */
    private static void scheduleAlarm(AlarmRecord row) {

        long currentTime = System.currentTimeMillis();

        final String title = row.getInput();

        String repeatType = row.getAlarmTitle();

        long id = row.getAddedTime();

        int alarmType = row.getSelectedRingtoneType();

        String label = row.getSelectedRingtoneUri();

        int criticality = row.getCriticalityLevel();

        String note = row.getCategory();

        int volume = row.getMaxAlarmVolume();

        boolean vibration = row.isMaxAlarmVolumeSwitch();

        int snoozeValue = row.getAlarmSnooze();

        boolean silent      = row.isAlarmSnoozeSwitch();

        boolean isEnabled    = row.isAlarmVibrateSwitch();

        int priority         = row.getAlarmVolumeCrescendo();

        boolean speakEnabled = row.isAlarmVolumeCrescendoSwitch();

        int repeatCount    = row.getUnattendedAlarmsType();

        int duration       = row.getUnattendedAlarmsAutoSnoozeLevel();

        int windowSize     = row.getUnattendedAlarmsAutoDismissLevel();

        int everyNth       = row.getRepeatingAlarmType();

        int dayOfWeek      = row.getManualRepeatingAlarmCounter();

        int secondaryCount = row.getManualRepeatingAlarmUnit();

        long untilTime     = row.getUntilADateTime();

        boolean overnight  = row.isVoiceSummarySwitch();




        long alarmTime = row.getDateScheduled();

        String m = row.getDaysOfWeek();

        String mn = row.getDaysOfMonth();

        String x =  row.getMonthsOfYear();

        int monthValue = row.getOriginalDayOfMonth();

        // These read the same getters as dayOfWeek and secondaryCount above. The second names are
        // the ones passed to nextAlarmTime.
        int weekOfTheMonth = row.getManualRepeatingAlarmCounter();

        int daysOfTheWeek  = row.getManualRepeatingAlarmUnit();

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

        // For this type the time comes from getNextTriggerTime by id alone. row.getDateScheduled() and the
        // parsed lists take no part in computing it.
        if("EveryNthWeekday".equals(repeatType)){

            alarmTime = getNextTriggerTime(appContext, id);

            weHaveRan = false;

        }

        if("MultipleDailyReminders".equals(repeatType)){

            Calendar originTime=Calendar.getInstance();

            originTime.setTimeInMillis(row.getDateScheduled());

            originTime.set(Calendar.HOUR_OF_DAY, 0);

            originTime.set(Calendar.MINUTE, 0);

            originTime.set(Calendar.SECOND, 0);

            originTime.set(Calendar.MILLISECOND, 0);

            long diff = System.currentTimeMillis()-originTime.getTimeInMillis();

            ArrayList<String> initialTimeStrings = new ArrayList<>();

            String t = row.getReminderTimes();

            // getReminderTimes() must not be null for this repeat type.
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


            // The base is the day after row.getDateScheduled()'s date, not the day after today.
            originTime.add(Calendar.DATE, 1);

            row.getAlarmTitle();

            row.getManualRepeatingAlarmUnit();

            String  g = row.getRepeatWeekDays();

            ArrayList<Integer> newT1 = new ArrayList<Integer>();

           // An empty extraIds string is skipped because "".split(",") yields one empty entry,
           // which Integer.valueOf would reject. getRepeatWeekDays must not return null for this repeat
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

            // Only the first entry of getReminderTimes() is used. With p = 28,800,000 (8 × 3,600,000 ms)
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

            final int requestCodeA = row.getRequestCode();

            final int requestCodeB = row.getSecondaryRequestCode();


            // Both stored request codes are cancelled before scheduleAlarm runs, so these cancels
            // cannot undo anything scheduleAlarm sets.
            AlarmScheduler.cancelAlarm(appContext, requestCodeA);

            AlarmScheduler.cancelAlarm(appContext, requestCodeB);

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

        final String title = row.getInput();

        String repeatType = row.getAlarmTitle();

        long id = row.getAddedTime();

        int alarmType = row.getSelectedRingtoneType();

        String label = row.getSelectedRingtoneUri();

        int criticality = row.getCriticalityLevel();

        String note = row.getCategory();

        int volume = row.getMaxAlarmVolume();

        boolean vibration = row.isMaxAlarmVolumeSwitch();

        int snoozeValue = row.getAlarmSnooze();

        boolean silent      = row.isAlarmSnoozeSwitch();

        boolean isEnabled    = row.isAlarmVibrateSwitch();

        int priority         = row.getAlarmVolumeCrescendo();

        boolean speakEnabled = row.isAlarmVolumeCrescendoSwitch();

        int repeatCount    = row.getUnattendedAlarmsType();

        int duration       = row.getUnattendedAlarmsAutoSnoozeLevel();

        int windowSize     = row.getUnattendedAlarmsAutoDismissLevel();

        int everyNth       = row.getRepeatingAlarmType();

        int dayOfWeek      = row.getManualRepeatingAlarmCounter();

        int secondaryCount = row.getManualRepeatingAlarmUnit();

        long untilTime     = row.getUntilADateTime();

        boolean overnight  = row.isVoiceSummarySwitch();

        long alarmTime = row.getDateScheduled();

        long refTime = 0;

        String m = row.getDaysOfWeek();

        String mn = row.getDaysOfMonth();

        String x =  row.getMonthsOfYear();

        int monthValue = row.getOriginalDayOfMonth();

        int weekOfTheMonth = row.getManualRepeatingAlarmCounter();

        int daysOfTheWeek  = row.getManualRepeatingAlarmUnit();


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

        refTime = row.getWindowStart();

        long endTime = row.getWindowEnd();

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

        // The day counted from is row.getDateScheduled()'s date, not today's.
        originTime.setTimeInMillis(alarmTime);

        originTime.set(Calendar.HOUR_OF_DAY, hrsInt);

        originTime.set(Calendar.MINUTE, minutesInt);

        originTime.set(Calendar.SECOND, 0);

        originTime.add(Calendar.DATE, 1);


        String  g = row.getRepeatWeekDays();

        ArrayList<Integer> newT1 = new ArrayList<Integer>();

        // && binds tighter than ||, so this reads: repeatType non-null and (HourlyAlarm, or Manual
        // with secondaryCount 0 or 1) and extraIds non-empty. g.length() is only evaluated for
        // those types, and for them getRepeatWeekDays must not return null.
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

            final int requestCodeA = row.getRequestCode();

            final int requestCodeB = row.getSecondaryRequestCode();


            AlarmScheduler.cancelAlarm(appContext, requestCodeA);

            AlarmScheduler.cancelAlarm(appContext, requestCodeB);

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

        final String title = row.getInput();

        String repeatType = row.getAlarmTitle();

        long id = row.getAddedTime();

        int alarmType = row.getSelectedRingtoneType();

        String label = row.getSelectedRingtoneUri();

        int criticality = row.getCriticalityLevel();

        String note = row.getCategory();

        int volume = row.getMaxAlarmVolume();

        boolean vibration = row.isMaxAlarmVolumeSwitch();

        int snoozeValue = row.getAlarmSnooze();

        boolean silent      = row.isAlarmSnoozeSwitch();

        boolean isEnabled    = row.isAlarmVibrateSwitch();

        int priority         = row.getAlarmVolumeCrescendo();

        boolean speakEnabled = row.isAlarmVolumeCrescendoSwitch();

        int repeatCount    = row.getUnattendedAlarmsType();

        int duration       = row.getUnattendedAlarmsAutoSnoozeLevel();

        int windowSize     = row.getUnattendedAlarmsAutoDismissLevel();

        int everyNth       = row.getRepeatingAlarmType();

        int dayOfWeek      = row.getManualRepeatingAlarmCounter();

        int secondaryCount = row.getManualRepeatingAlarmUnit();

        long untilTime     = row.getUntilADateTime();

        boolean overnight  = row.isVoiceSummarySwitch();

        long originalAlarmTime = row.getDateScheduled();

        String m = row.getDaysOfWeek();

        String mn = row.getDaysOfMonth();

        String x =  row.getMonthsOfYear();

        int monthValue = row.getOriginalDayOfMonth();

        int weekOfTheMonth = row.getManualRepeatingAlarmCounter();

        int daysOfTheWeek  = row.getManualRepeatingAlarmUnit();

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

        long alarmTime = row.getDateScheduled();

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

            final int requestCodeA = row.getRequestCode();

            final int requestCodeB = row.getSecondaryRequestCode();


            AlarmScheduler.cancelAlarm(appContext, requestCodeA);

            AlarmScheduler.cancelAlarm(appContext, requestCodeB);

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

        final String title = row.getInput();

        String repeatType = row.getAlarmTitle();

        long id = row.getAddedTime();

        int alarmType = row.getSelectedRingtoneType();

        String label = row.getSelectedRingtoneUri();

        int criticality = row.getCriticalityLevel();

        String note = row.getCategory();

        int volume = row.getMaxAlarmVolume();

        boolean vibration = row.isMaxAlarmVolumeSwitch();

        int snoozeValue = row.getAlarmSnooze();

        boolean silent      = row.isAlarmSnoozeSwitch();

        boolean isEnabled    = row.isAlarmVibrateSwitch();

        int priority         = row.getAlarmVolumeCrescendo();

        boolean speakEnabled = row.isAlarmVolumeCrescendoSwitch();

        int repeatCount    = row.getUnattendedAlarmsType();

        int duration       = row.getUnattendedAlarmsAutoSnoozeLevel();

        int windowSize     = row.getUnattendedAlarmsAutoDismissLevel();

        int everyNth       = row.getRepeatingAlarmType();

        int dayOfWeek      = row.getManualRepeatingAlarmCounter();

        int secondaryCount = row.getManualRepeatingAlarmUnit();

        long untilTime     = row.getUntilADateTime();

        boolean overnight  = row.isVoiceSummarySwitch();





        long originalAlarmTime = row.getDateScheduled();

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







        String m = row.getDaysOfWeek();

        String mn = row.getDaysOfMonth();

        String x =  row.getMonthsOfYear();

        int monthValue = row.getOriginalDayOfMonth();

        int weekOfTheMonth = row.getManualRepeatingAlarmCounter();

        int daysOfTheWeek  = row.getManualRepeatingAlarmUnit();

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




        long startTime = row.getWindowStart();

        long endTime = row.getWindowEnd();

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

        // A past alarm already had the days added above.
        calendarA.add(Calendar.DATE, alarmTime == originalAlarmTime ? daysToAdd : 0);

        SimpleDateFormat simpleDate3 = new SimpleDateFormat("dd MMM yyyy");

        String s = simpleDate3.format(calendarA.getTime());

        Log.d("calendar_dayStart1", s);


        String g               = row.getRepeatWeekDays();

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

            final int requestCodeA = row.getRequestCode();

            final int requestCodeB = row.getSecondaryRequestCode();


            AlarmScheduler.cancelAlarm(appContext, requestCodeA);

            AlarmScheduler.cancelAlarm(appContext, requestCodeB);

            AlarmScheduler.scheduleAlarm(appContext, id, alarmTime, monthValue, title, alarmType, label, criticality, note, volume, vibration, snoozeValue, silent, isEnabled, priority, speakEnabled, repeatCount, duration, windowSize, repeatType, days, months, years, everyNth, dayOfWeek, daysOfTheWeek, untilTime, overnight);

        }

    }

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
                // Today is on or after the last selected weekday, so the alarm wraps to the first
                // one in the next week. With Monday (2) and Wednesday (4) selected and today
                // Wednesday, 2 - 4 + 7 gives 5 days, landing on Monday.
                if (mTempCurrentDay >= mLastDay) {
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
     * The record is the one with this addedTime. The returned time comes from
     * AlarmTriggeredActivity.getNextNthWeekdayTime for that same added time.
     */
    public static long getNextTriggerTime(Context mContext, long addedTime) {
        Calendar c = Calendar.getInstance();

        Realm nthRealm = Realm.getDefaultInstance();
        final AlarmRecord alarm = nthRealm.where(AlarmRecord.class)
                .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .equalTo("addedTime", addedTime)
                .findFirst();

        long mNext = alarm.getDateScheduled();
        nthRealm.close();
        c.setTimeInMillis(mNext);
        c.set(Calendar.SECOND, 0);
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMin = c.get(Calendar.MINUTE);
        long mLocalNext =  AlarmTriggeredActivity.getNextNthWeekdayTime(addedTime);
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
        inputBundle.putString("button",alarmItem.getAlarmTitle());

        // Flag for setting the repeating alarm type
        inputBundle.putInt("flag_repeating_alarm_type",alarmItem.getRepeatingAlarmType());

        // Save the button click status
        inputBundle.putBoolean("timeSetFlag", true);

        // ---------------------------------------------------------------------------
        // Date of "Until A Date" alarms
        inputBundle.putBoolean("untilADateSetFlag", (alarmItem.getUntilADateTime() > 0));
        inputBundle.putInt("untilADate_typeAlarm_previousDateSet",0);

        // A value of 0 or less means no end date. The year, month and day below are still sent,
        // and then describe that instant in the local time zone, so untilADateSetFlag decides
        // whether they count.
        long untilADateValue = alarmItem.getUntilADateTime();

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
        if (alarmItem.getAlarmTitle() != null) {

            if (alarmItem.getAlarmTitle().equals("DaysOfWeek")) {
                advancedRepeatingAlarmTypeTimeDatePicker=1;
            } else if (alarmItem.getAlarmTitle().equals("DaysOfMonth")) {
                advancedRepeatingAlarmTypeTimeDatePicker=2;
            } else if (alarmItem.getAlarmTitle().equals("MonthsOfYear")) {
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
        Realm realm = Realm.getDefaultInstance();
        ArrayList<String> al_string = new ArrayList<>();
        Set<String> hs_string = new HashSet<>();

        if(!(alarmItem.getCategory().equals("GENERAL")))
        {
            RealmResults<AlarmRecord> p1 = realm.where(AlarmRecord.class)
                    .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                    .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                    .notEqualTo("category", "GENERAL")
                    .notEqualTo("category", "PHONE CALL")
                    .notEqualTo("category", "QUICK ALARM")
                    .notEqualTo("category", "SPEAKING ALARM")
                    .notEqualTo("category", "GOTO SLEEP")
                    .notEqualTo("category", "MULTIPLE DAILY ALARMS")
                    .notEqualTo("category", "ANNOUNCE TIME")
                    .findAll();

            if (p1.size() > 0) {
                for (int k = 0; k < p1.size(); k++) {
                    al_string.add(p1.get(k).getCategory());
                }
            }

        }
        else
        {
            RealmResults<AlarmRecord> p1 = realm.where(AlarmRecord.class)
                    .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                    .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                    .notEqualTo("category", "GENERAL")
                    .notEqualTo("category", "PHONE CALL")
                    .notEqualTo("category", "QUICK ALARM")
                    .notEqualTo("category", "SPEAKING ALARM")
                    .notEqualTo("category", "GOTO SLEEP")
                    .notEqualTo("category", "MULTIPLE DAILY ALARMS")
                    .notEqualTo("category", "ANNOUNCE TIME")
                    .findAll();

            if (p1.size() > 0) {
                for (int k = 0; k < p1.size(); k++) {
                    al_string.add(p1.get(k).getCategory());
                }
            }
        }

        realm.close();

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
        inputBundle.putInt("unattendedAlarms_autoSnoozeLevel", alarmItem.getUnattendedAlarmsAutoSnoozeLevel());
        inputBundle.putInt("unattendedAlarms_autoDismissLevel", alarmItem.getUnattendedAlarmsAutoDismissLevel());

        // Pre-alert alarm
        inputBundle.putInt("preAlertAlarm", alarmItem.getPreAlertAlarm());
        inputBundle.putBoolean("preAlertAlarmSwitch", alarmItem.isPreAlertAlarmSwitch());

        // Conflicting alarm alert
        inputBundle.putInt("conflictingAlarmsAlert", alarmItem.getConflictingAlarmsAlert());
        inputBundle.putBoolean("conflictingAlarmsAlertSwitch", alarmItem.isConflictingAlarmsAlertSwitch());

        inputBundle.putString("spare_field_11", alarmItem.getReminderNotes());
        inputBundle.putString("spare_field_10", alarmItem.getRingtonePlayMode());

        MonthParser newFragment = new MonthParser();

        // Multiple daily reminders skip the MonthParser reset and the dialog. They are the only
        // path that also gets spare fields 12 and 8.
        if ("MultipleDailyReminders".equals(alarmItem.getAlarmTitle()))
        {
            inputBundle.putString("spare_field_12", alarmItem.getReminderTimes());
            inputBundle.putString("spare_field_8", alarmItem.getRepeatWeekDays());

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
     * Marks the alarm whose addedTime equals requestCode completed (status 1, switched off), then
     * refreshes the widget once realm is closed.
     */
    public static void deactivateAlarm(long requestCode, Context context)
    {
        Realm realm = Realm.getDefaultInstance();
        AlarmRecord alarm = realm.where(AlarmRecord.class)
                .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .equalTo("addedTime",requestCode)
                .findFirst();

        realm.beginTransaction();
        // A record with this addedTime must exist, since the query result is used directly.
        alarm.setCompleted(1);
        realm.commitTransaction();
        realm.close();

        MainActivity.refreshWidget(context, 0);
    }

    /**
     * Switches the alarm whose addedTime equals requestCode back on (completed 0) after it was
     * switched off, then refreshes the widget once realm is closed.
     */
    public static void activateAlarm(long requestCode, Context context)
    {
        Realm realm = Realm.getDefaultInstance();
        AlarmRecord alarm = realm.where(AlarmRecord.class)
                .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .equalTo("addedTime",requestCode)
                .findFirst();

        realm.beginTransaction();
        alarm.setCompleted(0);
        realm.commitTransaction();
        realm.close();

        MainActivity.refreshWidget(context, 0);
    }

    /**
     * Sets the stored alarm time to 0 for the record whose addedTime matches alarmTimeIdentifier;
     * a matching record must exist.
     */
    private void resetAlarmTime(long alarmTimeIdentifier)
    {
        Realm realm = Realm.getDefaultInstance();
        AlarmRecord alarm = realm.where(AlarmRecord.class)
                .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .equalTo("addedTime",alarmTimeIdentifier)
                .findFirst();

        realm.beginTransaction();
        alarm.setDateScheduled(0L);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Returns the record's scheduled time with seconds zeroed, unless key is "Manual" and
     * minuteValue is 0 or 1. Then it returns the shared calendar field after advancing it by the
     * value from getFrequencyAmount: in minutes for 0, in hours for 1. The field keeps that
     * change, so repeated calls add up, and it must be non-null on those paths.
     */
    private long computeNextAlarmTime(long requestCode, long minuteSetValueLong, String key, int hourValue, int minuteValue)
    {
        // Get the alarm object from the corresponding alarm id
        Realm realm = Realm.getDefaultInstance();
        AlarmRecord alarm = realm.where(AlarmRecord.class)
                .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .equalTo("addedTime", requestCode)
                .findFirst();

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(alarm.getDateScheduled());
        cal.set(Calendar.SECOND,0);
        realm.close();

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
                    int minutes = AlarmTriggeredActivity.getFrequencyAmount(hourValue, 0);
                    calendar.add(Calendar.MINUTE,minutes);

                    // Check to set the new date
                    cal.setTimeInMillis(calendar.getTimeInMillis());
                    cal.getTimeInMillis();
                    break;
                case 1:
                    // Set the relevant time
                    minutes = AlarmTriggeredActivity.getFrequencyAmount(hourValue, 1);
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

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        TextView emptyText;
        Context context;

        public EmptyViewHolder(View emptyView) {
            super(emptyView);
            context = emptyView.getContext();
            emptyText = emptyView.findViewById(R.id.textView_no_items);
            applyRegularFont(context, emptyText);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Button footerButton;
        Context context;
        RefreshCallback listener;

        public FooterViewHolder(View viewFooter, RefreshCallback listener) {
            super(viewFooter);
            context = viewFooter.getContext();
            footerButton = viewFooter.findViewById(R.id.button_footer);
            // The footer button starts hidden, but its click listener is attached anyway and
            // forwards to the RefreshCallback.
            footerButton.setVisibility(View.GONE);
            applyRegularFont(context, footerButton);
            footerButton.setOnClickListener(this);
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
        /**
         * Number of days for "skip multiple days". It resets to 7 each time the picker opens and
         * then follows the picker.
         */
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

        /**
         * Any ImageButton opens the options popup. Tagged buttons run their actions. Any other
         * view, normally the row itself, falls through to edit.
         */
        @Override
        public void onClick(View view) {
            if (view instanceof ImageButton) {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                View popUpView = layoutInflater.inflate(R.layout.pop_up_window_alarm, null);
                // The width is 370 raw pixels, not dp. The popup is focusable and closes on an
                // outside touch; a transparent background drawable is set, as PopupWindow uses its
                // background to detect outside touches.
                popupWindow = new PopupWindow(popUpView, 370, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setBackgroundDrawable(new ColorDrawable());
                popupWindow.setOutsideTouchable(true);
                popupWindow.showAsDropDown(deleteIcon, 0, 0);
                isPopupShown = true;
                cancelButton3 = (Button) popUpView.findViewById(R.id.button_pop_up_item_duplicate);
                cancelButton3.setTag("duplicate");

                // The listener returns true for every event, so the button never handles its own
                // touches. The click comes only from performClick on ACTION_UP, after the position
                // has been stored, and any release counts, even one outside the button.
                cancelButton3.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        // save the X,Y coordinates
                        if (action == MotionEvent.ACTION_DOWN) {
                            touchX = event.getRawX();
                            touchY = event.getRawY();
                        }
                        // treat the release as a click
                        if (action == MotionEvent.ACTION_UP) {
                            v.performClick();
                        }
                        return true;
                    }
                });
                cancelButton3.setOnClickListener(this);
                buttonLayout = (LinearLayout) popUpView.findViewById(R.id.linearLayout_pop_up_item_post_skip_next);
                deleteButton2 = (Button) popUpView.findViewById(R.id.button_pop_up_item_skip_next);
                deleteButton2.setTag("skip_next");

                deleteLayout = (LinearLayout) popUpView.findViewById(R.id.linearLayout_pop_up_item_post_skip_multiple_days);
                skipMultipleDaysButton = (Button) popUpView.findViewById(R.id.button_pop_up_item_skip_multiple_days);
                skipMultipleDaysButton.setTag("skip_multiple_days");

                cancelButton2 = (Button) popUpView.findViewById(R.id.button_helpSkipNext);
                cancelButton2.setTag("help_skipNext");
                deleteButton2.setOnClickListener(this);
                skipMultipleDaysButton.setOnClickListener(this);

                helpSkipMultipleDaysButton = (Button) popUpView.findViewById(R.id.button_helpSkipMultipleDays);
                helpSkipMultipleDaysButton.setTag("help_skipMultipleDays");
                cancelButton2.setOnClickListener(this);
                helpSkipMultipleDaysButton.setOnClickListener(this);

                // The record is read at the holder's current adapter position, so the popup
                // reflects the row as it is now, not as it was bound.
                AlarmRecord alarmItem = alarms.get(getAdapterPosition());

                if (alarmItem.getAlarmTitle() != null) {
                    if ("Manual".equals(alarmItem.getAlarmTitle())) {

                        if (alarmItem.getManualRepeatingAlarmUnit() == 0 || alarmItem.getManualRepeatingAlarmUnit() == 1) {
                            if (alarmItem.getWindowStart() == 0 || alarmItem.getWindowEnd() == 0) {
                            }
                        }
                    }
                }

                if (alarmItem.getAlarmTitle() == null) {
                    buttonLayout.setVisibility(View.GONE);
                }

                // A worked case for the test below: repeat "Manual", occurrence 1 and days
                // "Mon,Wed,Fri" split into 3 entries. That is not 7, so buttonPropertyTwo is false
                // and "skip multiple days" is hidden.
                String daysOfWeek = alarmItem.getRepeatWeekDays();
                int occurrence = alarmItem.getManualRepeatingAlarmUnit();
                String occursRepetitionName = alarmItem.getAlarmTitle();
                Boolean buttonPropertyTwo ;

                if (occursRepetitionName == null) {
                    buttonPropertyTwo = true;

                } else {
                    // false when a daily repeat runs on only some weekdays
                    buttonPropertyTwo = !(("HourlyAlarm".equals(occursRepetitionName) || "Manual".equals(occursRepetitionName) && occurrence == 0 || "Manual".equals(occursRepetitionName) && occurrence == 1) && !"".equals(daysOfWeek) && new ArrayList<String>(Arrays.asList(daysOfWeek.split(","))).size() != 7);
                }

                // "Skip multiple days" is offered only for alarms that are not time announcements,
                // pass the weekday test above, and do not repeat by days of week, days of month,
                // months of year or every Nth weekday.
                if (!"ANNOUNCE TIME".equals(alarmItem.getCategory()) && buttonPropertyTwo && !"DaysOfWeek".equals(alarmItem.getAlarmTitle()) && !"DaysOfMonth".equals(alarmItem.getAlarmTitle()) && !"MonthsOfYear".equals(alarmItem.getAlarmTitle()) && !"EveryNthWeekday".equals(alarmItem.getAlarmTitle())) {
                    deleteLayout.setVisibility(View.VISIBLE);
                } else {
                    deleteLayout.setVisibility(View.GONE);
                }

                // Hourly, Manual with occurrence 0 or 1, and MultipleDailyReminders alarms get the
                // label "SKIP THIS DAY" instead of the default.
                if (alarmItem.getAlarmTitle() != null) {
                    if ("HourlyAlarm".equals(alarmItem.getAlarmTitle()) || "Manual".equals(alarmItem.getAlarmTitle()) && alarmItem.getManualRepeatingAlarmUnit() == 0 || "Manual".equals(alarmItem.getAlarmTitle()) && alarmItem.getManualRepeatingAlarmUnit() == 1) {
                        deleteButton2.setText("SKIP THIS DAY");
                    }
                }

                if ("MultipleDailyReminders".equals(alarmItem.getAlarmTitle())) {
                    deleteButton2.setText("SKIP THIS DAY");
                }


                // Dismissed or expired alarms cannot skip, whatever their repeat type.
                if (alarmItem.getDismissedVacationMode() == 1 || alarmItem.getCompleted() == 1) {
                    buttonLayout.setVisibility(View.GONE);
                }


                deleteButton = (Button) popUpView.findViewById(R.id.button_pop_up_item_delete);
                deleteButton.setTag("delete");
                deleteButton.setOnClickListener(this);

                actionLayout = (LinearLayout) popUpView.findViewById(R.id.linearLayout_pop_up_item_post_dismiss_notes);
                postDismissNotesButton = (Button) popUpView.findViewById(R.id.button_pop_up_item_post_dismiss_notes);
                postDismissNotesButton.setTag("post_dismiss_notes");

                postDismissNotesButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        // save the X,Y coordinates
                        if (action == MotionEvent.ACTION_DOWN) {
                            touchX = event.getRawX();
                            touchY = event.getRawY();
                        }
                        // treat the release as a click
                        if (action == MotionEvent.ACTION_UP) {
                            v.performClick();
                        }
                        return true;
                    }
                });

                postDismissNotesButton.setOnClickListener(this);

                helpPostDismissNotesButton = (Button) popUpView.findViewById(R.id.button_helpPostDismissNotes);
                helpPostDismissNotesButton.setTag("help_postDismissNotes");
                helpPostDismissNotesButton.setOnClickListener(this);

                // Post-dismiss notes are offered only for dismissed alarms. The type checks below
                // can still hide them.
                if (alarmItem.getDismissedVacationMode() == 1) {
                    actionLayout.setVisibility(View.VISIBLE);
                } else {
                    actionLayout.setVisibility(View.GONE);
                }

                // The checks below only ever hide views, so their order does not matter. Duplicate
                // is hidden for quick, time-announce and speaking alarms, for hourly or manual
                // reminders with both daily start and end times, for every-Nth-weekday reminders
                // and for multiple daily reminders.
                if (alarmItem.getCategory() != null && "QUICK ALARM".equals(alarmItem.getCategory())) {
                    if (! (cancelButton3 == null)) {
                        cancelButton3.setVisibility(View.GONE);
                    }
                }

                if (alarmItem.getCategory() != null && "ANNOUNCE TIME".equals(alarmItem.getCategory())) {
                    if (! (cancelButton3 == null)) {
                        cancelButton3.setVisibility(View.GONE);
                    }

                    if (! (buttonLayout == null)) {
                        buttonLayout.setVisibility(View.GONE);
                    }

                    if (! (actionLayout == null)) {
                        actionLayout.setVisibility(View.GONE);
                    }
                }

                if (alarmItem.getCategory() != null && "SPEAKING ALARM".equals(alarmItem.getCategory())) {
                    if (! (cancelButton3 == null)) {
                        cancelButton3.setVisibility(View.GONE);
                    }

                    if (! (buttonLayout == null)) {
                        buttonLayout.setVisibility(View.GONE);
                    }

                    if (! (actionLayout == null)) {
                        actionLayout.setVisibility(View.GONE);
                    }
                }

                if (alarmItem.getAlarmTitle() != null) {
                    if (("HourlyAlarm".equals(alarmItem.getAlarmTitle()) || "Manual".equals(alarmItem.getAlarmTitle()) && alarmItem.getManualRepeatingAlarmUnit() == 0 || "Manual".equals(alarmItem.getAlarmTitle()) && alarmItem.getManualRepeatingAlarmUnit() == 1) && alarmItem.getWindowStart() != 0 && alarmItem.getWindowEnd() != 0) {
                        if (! (cancelButton3 == null)) {
                            cancelButton3.setVisibility(View.GONE);
                        }

                        if (! (actionLayout == null)) {
                            actionLayout.setVisibility(View.GONE);
                        }
                    }
                }
                if ("EveryNthWeekday".equals(alarmItem.getAlarmTitle())) {
                    if (! (cancelButton3 == null)) {
                        cancelButton3.setVisibility(View.GONE);
                    }

                    if (! (actionLayout == null)) {
                        actionLayout.setVisibility(View.GONE);
                    }
                }

                if ("MultipleDailyReminders".equals(alarmItem.getAlarmTitle())) {
                    if (! (cancelButton3 == null)) {
                        cancelButton3.setVisibility(View.GONE);
                    }

                    if (! (actionLayout == null)) {
                        actionLayout.setVisibility(View.GONE);
                    }
                }

                // Fonts are applied to the buttons whether or not they ended up visible.
                applyBoldFonts(context, new TextView[]{cancelButton3, deleteButton2, deleteButton, postDismissNotesButton});

            } else if ("duplicate".equals(view.getTag())) {
                // Reached only from a popup button, so popupWindow is the popup that holds this
                // button. Quick alarms are not duplicated; their duplicate button is also hidden.
                popupWindow.dismiss();

                AlarmRecord alarm_Item = alarms.get(getAdapterPosition());

                if(!"QUICK ALARM".equals(alarm_Item.getCategory())) {
                    launchAlarmEditor(alarm_Item, appContext, "duplicate", touchX, touchY);
                }
            } else if ("skip_next".equals(view.getTag())) {
                // The skip runs only when isFeatureUnlocked(appContext, 4) returns true. Otherwise the popup
                // closes and a purchase prompt appears in its place.
                if (! AlarmTriggeredActivity.isFeatureUnlocked(appContext, 4)) {
                    popupWindow.dismiss();
                    customRowShown = true;
                    AlertDialog.Builder dialogBuilder1 = new AlertDialog.Builder(context, R.style.MaterialThemeAlertDialog);
                    dialogBuilder1.setTitle("PRO Version").setMessage("Please purchase \"PRO\" version of this app to continue using \"Skip next\" feature.\n\nAll paid-only features will be unlocked (Ads will be disabled as well).\n\n\n\n").setCancelable(false)
                            .setPositiveButton("Buy PRO version", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    customRowShown = false;
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("market://details?id=com.example.alarmplus.pro"));
                                    context.startActivity(intent);
                                }
                            })
                            .setNegativeButton("     CANCEL    ", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    customRowShown = false;
                                }
                            });
                    deleteDialog = dialogBuilder1.show();
                    // These views exist only once show() has built the dialog, so all styling has
                    // to follow show().
                    TextView textView = (TextView) deleteDialog.findViewById(R.id.alertTitle);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.colorOffWhite));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    applyBoldFonts(context, textView);
                    LinearLayout layout = (LinearLayout) deleteDialog.findViewById(R.id.title_template);
                    AlarmScheduler.setBackground(layout, ContextCompat.getDrawable(context, R.drawable.alert_dialog_title_background_purchase_pro_ver));
                    TextView textView2 = (TextView) deleteDialog.findViewById(android.R.id.message);
                    textView2.setTextColor(ContextCompat.getColor(context, R.color.colorPurchaseDialogtext));
                    applyBoldFonts(context, textView2);
                    deleteDialog.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_email_background);
                    Button button = deleteDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    Button button2 = deleteDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    button2.setTextColor(ContextCompat.getColor(context, R.color.colorOffWhite));
                    button.setTextColor(ContextCompat.getColor(context, R.color.colorOffWhite));
                    button2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    ContextCompat.getDrawable(context, R.drawable.alert_dialog_bg_buttons);
                    AlarmScheduler.setBackground(button, ContextCompat.getDrawable(context, R.drawable.alert_dialog_bg_positive_button_purchase_pro_ver));
                    // Converts 18 dp at the display density to pixels. For example, a density of
                    // 2.0 gives 36 px of side padding.
                    int padding_in_dp = Math.round(context.getResources().getDisplayMetrics().density * 18);
                    button.setPadding(padding_in_dp, 0, padding_in_dp, 0);
                    AlarmScheduler.setBackground(button2, ContextCompat.getDrawable(context, R.drawable.alert_dialog_bg_negative_button_purchase_pro_ver));
                    applyBoldFonts(context, new TextView[]{button, button2});

                } else {
                     popupWindow.dismiss();

                     AlarmRecord alarm = alarms.get(getAdapterPosition());
                     Calendar calendar = Calendar.getInstance();

                    // True for hourly reminders and Manual reminders with occurrence 0 or 1. These
                    // move to their next occurrence; every other repeating alarm is rescheduled
                    // with scheduleAlarm.
                    boolean buttonProp = alarm.getAlarmTitle() != null && ("HourlyAlarm".equals(alarm.getAlarmTitle()) || "Manual".equals(alarm.getAlarmTitle()) && alarm.getManualRepeatingAlarmUnit() == 0 || "Manual".equals(alarm.getAlarmTitle()) && alarm.getManualRepeatingAlarmUnit() == 1);

                     if (buttonProp) {
                        // Without both daily start and end times, a dismissed or expired reminder
                        // is left alone.
                        if (alarm.getWindowStart() == 0 || alarm.getWindowEnd() == 0) {
                            if (alarm.getAlarmTitle() != null & alarm.getDismissedVacationMode() != 1 & alarm.getCompleted() != 1) {
                                scheduleNextOccurrence(alarm);
                            }
                        }
                        // With both daily start and end times set, the skip happens even for a
                        // dismissed or expired reminder.
                        if (alarm.getWindowStart() != 0 && alarm.getWindowEnd() != 0) {
                            scheduleNextOccurrence(alarm);
                        }
                    } else {
                        // A one-shot alarm (no repeat type) is never rescheduled here, and
                        // dismissed or expired ones are skipped.
                        if (alarm.getAlarmTitle() != null && (alarm.getDismissedVacationMode() != 1 && alarm.getCompleted() != 1)) {
                            scheduleAlarm(alarm);
                        }
                    }
                    // The row shows the new date
                    reloadCallback.reload();
                }

            } else if ("skip_multiple_days".equals(view.getTag())) {
                // Same purchase gate as "skip next", with the same test and the same prompt.
                if (! AlarmTriggeredActivity.isFeatureUnlocked(appContext, 4)) {
                    popupWindow.dismiss();
                    customRowShown = true;
                    AlertDialog.Builder dialogBuilder1 = new AlertDialog.Builder(context, R.style.MaterialThemeAlertDialog);
                    dialogBuilder1.setTitle("PRO Version").setMessage("Please purchase \"PRO\" version of this app to continue using \"Skip multiple days\" feature.\n\nAll paid-only features will be unlocked (Ads will be disabled as well).\n\n\n\n").setCancelable(false)
                            .setPositiveButton("Buy PRO version", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    customRowShown = false;
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("market://details?id=com.example.alarmplus.pro"));
                                    context.startActivity(intent);
                                }
                            })
                            .setNegativeButton("     CANCEL    ", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    customRowShown = false;
                                }
                            });
                    deleteDialog = dialogBuilder1.show();
                    TextView textView = (TextView) deleteDialog.findViewById(R.id.alertTitle);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.colorOffWhite));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    applyBoldFonts(context, textView);
                    LinearLayout layout = (LinearLayout) deleteDialog.findViewById(R.id.title_template);
                    AlarmScheduler.setBackground(layout, ContextCompat.getDrawable(context, R.drawable.alert_dialog_title_background_purchase_pro_ver));
                    TextView textView2 = (TextView) deleteDialog.findViewById(android.R.id.message);
                    textView2.setTextColor(ContextCompat.getColor(context, R.color.colorPurchaseDialogtext));
                    applyBoldFonts(context, textView2);
                    deleteDialog.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_email_background);
                    Button button = deleteDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    Button button2 = deleteDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    button2.setTextColor(ContextCompat.getColor(context, R.color.colorOffWhite));
                    button.setTextColor(ContextCompat.getColor(context, R.color.colorOffWhite));
                    button2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    ContextCompat.getDrawable(context, R.drawable.alert_dialog_bg_buttons);
                    AlarmScheduler.setBackground(button, ContextCompat.getDrawable(context, R.drawable.alert_dialog_bg_positive_button_purchase_pro_ver));
                    int padding_in_dp = Math.round(context.getResources().getDisplayMetrics().density * 18);
                    button.setPadding(padding_in_dp, 0, padding_in_dp, 0);
                    AlarmScheduler.setBackground(button2, ContextCompat.getDrawable(context, R.drawable.alert_dialog_bg_negative_button_purchase_pro_ver));
                    applyBoldFonts(context, new TextView[]{button, button2});
                } else {
                    // The default offset of 7 must be set before the preview and before setValue
                    // below, which both read it.
                    pendingDays = 7;
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // The popup stays open under this dialog. Both the cancel and save buttons
                    // close it.
                    View dialogView = inflater.inflate(R.layout.number_picker_layout, null);
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setView(dialogView);
                    final AlertDialog dialog = dialogBuilder.create();
                    dialog.show();

                    final TextView rescheduledDate =  (TextView) dialog.findViewById(R.id.textView_rescheduled_date);
                    final TextView dateText = (TextView) dialog.findViewById(R.id.textView_date);
                    ImageButton closeDialog = (ImageButton) dialog.findViewById(R.id.imageButton_cancel_newStep);
                    TextView confirmDialog = (TextView) dialog.findViewById(R.id.textView_save_newStep);

                    NumberPicker minuteNumberPicker = (NumberPicker) dialog.findViewById(R.id.np_mins);

                    SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
                    Calendar calendar = Calendar.getInstance();
                    AlarmRecord alarm = alarms.get(getAdapterPosition());
                    long timeInMillis = alarm.getDateScheduled();
                    long systemTime = System.currentTimeMillis();
                    // The preview counts from the later of the next trigger time and now. For
                    // example, a trigger time already past on 1 Mar plus 7 days shows 8 Mar when
                    // today is 1 Mar; a trigger on 10 Mar shows 17 Mar.
                    if(timeInMillis > systemTime) {
                        calendar.setTimeInMillis(timeInMillis);
                    } else {
                        calendar.setTimeInMillis(systemTime);
                    }
                    calendar.add(Calendar.DATE, pendingDays);
                    String resultDate = formatter.format(calendar.getTime());
                    dateText.setText(resultDate);
                    rescheduledDate.setText("Alarm will be rescheduled to " + resultDate);

                    // Recomputes the preview from the stored record on each change, so it always
                    // shows base + newVal days, never a running total.
                    minuteNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal){
                            pendingDays = newVal;

                            SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
                            Calendar calendar = Calendar.getInstance();
                            AlarmRecord alarm = alarms.get(getAdapterPosition());
                            long timeInMillis = alarm.getDateScheduled();
                            long systemTime = System.currentTimeMillis();
                            if(timeInMillis > systemTime) {
                                calendar.setTimeInMillis(timeInMillis);
                            } else {
                                calendar.setTimeInMillis(systemTime);
                            }
                            calendar.add(Calendar.DATE, newVal);
                            String resultDate = formatter.format(calendar.getTime());
                            dateText.setText(resultDate);
                            rescheduledDate.setText("Alarm will be rescheduled to " + resultDate);

                        }
                    });

                    // The picker range is 1 to 365 days. Each label i is i + 1 (index 0 shows
                    // "1"), matching setMinValue(1), so the displayed number equals the value.
                    String minData[] = new String[365];
                    for (int i = 0; i < minData.length; i++) {
                        minData[i] = Integer.toString(i + 1);
                    }

                    minuteNumberPicker.setMinValue(1);
                    minuteNumberPicker.setMaxValue(365);
                    // No wrap, so scrolling past 365 does not jump back to 1.
                    minuteNumberPicker.setWrapSelectorWheel(false);
                    minuteNumberPicker.setDisplayedValues(minData);
                    // Set after the range and labels; before that, setValue would be limited to
                    // the picker's default range.
                    minuteNumberPicker.setValue(pendingDays);

                    // A single listener for both dialog buttons, chosen by view id.
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int id = view.getId();
                            switch (id) {
                                case R.id.imageButton_cancel_newStep:
                                    popupWindow.dismiss();
                                    dialog.dismiss();
                                    break;
                                case R.id.textView_save_newStep:
                                    popupWindow.dismiss();

                                    AlarmRecord alarm = alarms.get(getAdapterPosition());

                                    // The same split as "skip next", but using the chosen day
                                    // count.
                                    boolean buttonProp = alarm.getAlarmTitle() != null && ("HourlyAlarm".equals(alarm.getAlarmTitle()) || "Manual".equals(alarm.getAlarmTitle()) && alarm.getManualRepeatingAlarmUnit() == 0 || "Manual".equals(alarm.getAlarmTitle()) && alarm.getManualRepeatingAlarmUnit() == 1);

                                    if (buttonProp) {
                                        if (alarm.getWindowStart() == 0 || alarm.getWindowEnd() == 0) {
                                            if (alarm.getAlarmTitle() != null & alarm.getDismissedVacationMode() != 1 & alarm.getCompleted() != 1) {
                                                scheduleAlarmDaysAheadFromStart(alarm, pendingDays);
                                            }
                                        }
                                        if (alarm.getWindowStart() != 0 && alarm.getWindowEnd() != 0) {
                                            scheduleAlarmDaysAheadFromStart(alarm, pendingDays);
                                        }
                                    } else {
                                        if (alarm.getAlarmTitle() != null && (alarm.getDismissedVacationMode() != 1 && alarm.getCompleted() != 1)) {
                                            scheduleAlarmDaysAhead(alarm, pendingDays);
                                        }
                                    }

                                    // Unlike "skip next", a one-shot alarm is moved as well,
                                    // without the dismissed or expired check.
                                    if (alarm.getAlarmTitle() == null) {
                                        scheduleAlarmDaysAhead(alarm, pendingDays);
                                    }

                                    reloadCallback.reload();
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    };

                    closeDialog.setOnClickListener(listener);
                    confirmDialog.setOnClickListener(listener);

                }

            } else if ("help_skipNext".equals(view.getTag())) {
                // The help dialogs leave the options popup open behind them.
                confirmShown = true;
                AlertDialog.Builder dialogBuilder1 = new AlertDialog.Builder(context, R.style.MaterialThemeAlertDialog);
                dialogBuilder1.setTitle("Skip next alarm").setMessage("Skip next occurence of a recurring cycle.  \n\neg: You have set up an alarm, repeating on Mon/Wed/Fri of every week.\nIf you press this button on Tue, alarm on Wed will be skipped & next alarm will be set for Friday.").setCancelable(false)
                        .setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                confirmShown = false;
                            }
                        });
                confirmDialog = dialogBuilder1.show();
                TextView textView = (TextView) confirmDialog.findViewById(R.id.alertTitle);
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_alert_dialog_text));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                applyBoldFonts(context, textView);
                LinearLayout layout = (LinearLayout) confirmDialog.findViewById(R.id.title_template);
                AlarmScheduler.setBackground(layout, ContextCompat.getDrawable(context, R.drawable.alert_dialog_device_instructions_title_background));
                TextView textView2 = (TextView) confirmDialog.findViewById(android.R.id.message);
                textView2.setTextColor(ContextCompat.getColor(context, R.color.color_alert_dialog_text));
                applyBoldFonts(context, textView2);
                confirmDialog.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_background);
                confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.color_alert_dialog_close_button_color));
                Button button = confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                applyBoldFonts(context, button);
            } else if ("help_skipMultipleDays".equals(view.getTag())) {
                confirmShown = true;
                AlertDialog.Builder dialogBuilder1 = new AlertDialog.Builder(context, R.style.MaterialThemeAlertDialog);
                dialogBuilder1.setTitle("Reschedule reminder").setMessage("It will reschedule reminder to a new date.  \n\n").setCancelable(false)
                        .setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                confirmShown = false;
                            }
                        });
                confirmDialog = dialogBuilder1.show();
                TextView textView = (TextView) confirmDialog.findViewById(R.id.alertTitle);
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_alert_dialog_text));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                applyBoldFonts(context, textView);
                LinearLayout layout = (LinearLayout) confirmDialog.findViewById(R.id.title_template);
                AlarmScheduler.setBackground(layout, ContextCompat.getDrawable(context, R.drawable.alert_dialog_device_instructions_title_background));
                TextView textView2 = (TextView) confirmDialog.findViewById(android.R.id.message);
                textView2.setTextColor(ContextCompat.getColor(context, R.color.color_alert_dialog_text));
                applyBoldFonts(context, textView2);
                confirmDialog.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_background);
                confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.color_alert_dialog_close_button_color));
                Button button = confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                applyBoldFonts(context, button);
            } else if ("delete".equals(view.getTag())) {
                popupWindow.dismiss();
                deleting = true;
                // The position is fixed when the dialog opens, and both buttons use it even if the
                // list changes while the dialog is shown.
                final int position = getAdapterPosition();
                AlertDialog.Builder dialogBuilder1 = new AlertDialog.Builder(context, R.style.MaterialThemeAlertDialog);
                dialogBuilder1.setTitle("Delete alarm").setMessage("This will permanently delete the alarm.\n\nAre you sure you want to proceed ?").setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                deleting = false;
                                // Only deletes if the stored position is still inside the list.
                                // reload runs either way.
                                if (position < alarms.size()) {
                                    // The added time and the two request codes looked up by it are
                                    // taken before the record is removed.
                                    AlarmRecord alarm_Item = alarms.get(position);
                                    alarm_Item.load();
                                    long alarmTime_item = alarms.get(position).getAddedTime();
                                    int hour_item = AlarmScheduler.findAlarmId(alarmTime_item, realm);
                                    int minute_item = AlarmScheduler.findPreAlertId(alarmTime_item, realm);

                                    realm.beginTransaction();
                                    alarms.get(position).deleteFromRealm();
                                    realm.commitTransaction();

                                    MainActivity.refreshWidget(context, 0);

                                    AlarmScheduler.cancelAlarm(context, hour_item);
                                    AlarmScheduler.cancelAlarm(context, minute_item);

                                    alarmHelper.onAlarmDeleted();
                                }
                                reloadCallback.reload();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            // Tells the listener which position's delete was abandoned.
                            public void onClick(DialogInterface dialog, int id) {
                                deleting = false;
                                alarmItemList.onDeleteCancelled(position);
                            }
                        });
                alertDialog2 = dialogBuilder1.show();
                TextView textView = (TextView) alertDialog2.findViewById(R.id.alertTitle);
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_dialog_device_instructions_title_text));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                applyBoldFonts(context, textView);
                LinearLayout layout = (LinearLayout) alertDialog2.findViewById(R.id.title_template);
                AlarmScheduler.setBackground(layout, ContextCompat.getDrawable(context, R.drawable.alert_dialog_device_instructions_title_background));
                TextView textView2 = (TextView) alertDialog2.findViewById(android.R.id.message);
                textView2.setTextColor(ContextCompat.getColor(context,R.color.colorOffWhite));
                applyBoldFonts(context, textView2);
                alertDialog2.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_delete_alarm_background);
                Button button = alertDialog2.getButton(AlertDialog.BUTTON_POSITIVE);
                Button button2 = alertDialog2.getButton(AlertDialog.BUTTON_NEGATIVE);
                button2.setTextColor(ContextCompat.getColor(context, R.color.fab_material_yellow));
                button.setTextColor(ContextCompat.getColor(context, R.color.fab_material_yellow));
                Button button3 = alertDialog2.getButton(AlertDialog.BUTTON_POSITIVE);
                applyBoldFonts(context, button3);
                Button button4 = alertDialog2.getButton(AlertDialog.BUTTON_NEGATIVE);
                applyBoldFonts(context, button4);
            } else if ("post_dismiss_notes".equals(view.getTag())) {
                popupWindow.dismiss();

                // Post-dismiss notes open the editor in "post_dismiss_notes" mode at the stored
                // touch position.
                AlarmRecord alarm_Item = alarms.get(getAdapterPosition());
                launchAlarmEditor(alarm_Item, appContext, "post_dismiss_notes", touchX, touchY);
            } else if ("help_postDismissNotes".equals(view.getTag())) {
                helpPostDismissShowing = true;
                AlertDialog.Builder dialogBuilder1 = new AlertDialog.Builder(context, R.style.MaterialThemeAlertDialog);
                dialogBuilder1.setTitle("Post Dismiss notes").setMessage("Once a task has been dismissed you can use this to add concluding notes to your dismissed task, providing you logs for future reference").setCancelable(false)
                        .setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                helpPostDismissShowing = false;
                            }
                        });
                dialogThird = dialogBuilder1.show();
                TextView textView = (TextView) dialogThird.findViewById(R.id.alertTitle);
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_alert_dialog_text));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                applyBoldFonts(context, textView);
                LinearLayout layout = (LinearLayout) dialogThird.findViewById(R.id.title_template);
                AlarmScheduler.setBackground(layout, ContextCompat.getDrawable(context, R.drawable.alert_dialog_device_instructions_title_background));
                TextView textView2 = (TextView) dialogThird.findViewById(android.R.id.message);
                textView2.setTextColor(ContextCompat.getColor(context, R.color.color_alert_dialog_text));
                applyBoldFonts(context, textView2);
                dialogThird.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_background);
                dialogThird.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.color_alert_dialog_close_button_color));
                Button button = dialogThird.getButton(AlertDialog.BUTTON_POSITIVE);
                applyBoldFonts(context, button);
            } else {
                // Row tap means edit. Time-announce, speaking, hourly or manual reminders with
                // daily start and end times, and every-Nth-weekday reminders only show a toast;
                // all others open the editor in "update" mode.
                AlarmRecord alarmRecord = alarms.get(getAdapterPosition());

                if (alarmRecord.getCategory() != null && "ANNOUNCE TIME".equals(alarmRecord.getCategory())) {
                    Toast.makeText(context, "\"Update\" functionality is not available for \"Time announce\" alarms in FREE version. Please create a fresh \"Time announce\" alarm.", Toast.LENGTH_LONG).show();
                } else if(alarmRecord.getCategory() != null && "SPEAKING ALARM".equals(alarmRecord.getCategory())) {
                    Toast.makeText(context, "\"Update\" functionality is not available for \"Speaking\" alarms. Please create a fresh \"Speaking\" alarm.", Toast.LENGTH_LONG).show();
                } else if(("HourlyAlarm".equals(alarmRecord.getAlarmTitle()) || "Manual".equals(alarmRecord.getAlarmTitle()) && alarmRecord.getManualRepeatingAlarmUnit() == 0 || "Manual".equals(alarmRecord.getAlarmTitle()) && alarmRecord.getManualRepeatingAlarmUnit() == 1) && alarmRecord.getWindowStart() != 0 && alarmRecord.getWindowEnd() != 0 && alarmRecord.getAlarmTitle() != null){
                    Toast.makeText(context, "\"Update/Edit\" functionality is not available for reminders with daily start & end times. Please create a fresh reminder.", Toast.LENGTH_LONG).show();
                } else if("EveryNthWeekday".equals(alarmRecord.getAlarmTitle())){
                    Toast.makeText(context, "\"Update/Edit\" functionality is not available for \"Every Nth Weekday\" reminders. Please create a fresh reminder.", Toast.LENGTH_LONG).show();
                } else if("QUICK ALARM".equals(alarmRecord.getCategory())) {
                    launchAlarmEditor(alarmRecord, appContext, "update", touchX, touchY);
                } else {
                    launchAlarmEditor(alarmRecord, appContext, "update", touchX, touchY);
                }
            }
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
                    if (alarmRecord.getWindowStart() != 0 && alarmRecord.getWindowEnd() != 0) {
                        String dayCodes = alarmRecord.getRepeatWeekDays();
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
                    String repeatText = MonthParser.buildRepeatDescription(alarmRecord.getRepeatWeekDays());
                    // Keeps the description from index 29 up to, but not including, its last
                    // character. A description shorter than 30 characters throws
                    // StringIndexOutOfBoundsException.
                    String subStringText = repeatText.substring(29, repeatText.length() - 1);
                    alarmTypeText.setText(subStringText);
                    break;
                case "MultipleDailyReminders":
                    optionsLayout.setVisibility(View.VISIBLE);
                    String timeList = alarmRecord.getReminderTimes();
                    alarmTypeText.setText(AlarmTriggeredActivity.formatAlarmTimes(timeList));
                    String dayCodes = alarmRecord.getRepeatWeekDays();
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
            if (alarmRecord.getInput() != null)
                title = alarmRecord.getInput();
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
            String days = alarmRecord.getDaysOfWeek();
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
            String days = alarmRecord.getDaysOfMonth();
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
            String dayCode = "Day" + alarmRecord.getOriginalDayOfMonth();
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
            int intervalCode = alarmRecord.getManualRepeatingAlarmUnit();
            int intervalValue = alarmRecord.getManualRepeatingAlarmCounter();
            // For announce-time alarms with minute or hour intervals, the displayed number is the
            // result of getFrequencyAmount rather than the stored interval value.
            if ("ANNOUNCE TIME".equals(alarmRecord.getCategory())) {
                if (intervalCode == 0) {
                    int intervalVal = alarmRecord.getManualRepeatingAlarmCounter();
                    intervalValue = AlarmTriggeredActivity.getFrequencyAmount(intervalVal, 0);
                } else if (intervalCode == 1) {
                    int intervalVal = alarmRecord.getManualRepeatingAlarmCounter();
                    intervalValue = AlarmTriggeredActivity.getFrequencyAmount(intervalVal, 1);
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
                    if (alarmRecord.getWindowStart() != 0 && alarmRecord.getWindowEnd() != 0) {
                        String dayCodes = alarmRecord.getRepeatWeekDays();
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
                    if (alarmRecord.getWindowStart() != 0 && alarmRecord.getWindowEnd() != 0) {
                        String dayCodes = alarmRecord.getRepeatWeekDays();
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
    }
}
