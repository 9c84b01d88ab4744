package com.example.gauravchauhan.alarmplus.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gauravchauhan.alarmplus.Activity.AlarmTriggeredActivity;
import com.example.gauravchauhan.alarmplus.Activity.MainActivity;
import com.example.gauravchauhan.alarmplus.dialogs.AlarmActionListener;
import com.example.gauravchauhan.alarmplus.dialogs.AlarmDialogListener;
import com.example.gauravchauhan.alarmplus.drawables.AlarmScheduler;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Adapter for the alarm list, with separate holders for an empty row and a footer row. Nearly all
 * state is static, so every holder and every adapter instance shares one popup, one touch position
 * and one reference per dialog; opening a second popup replaces the first in these fields.
 */
public class ViewStyler extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ActionHandler {

    private static ReloadCallback reloadCallback;
    private static AlarmActionListener alarmHelper;
    private static AlarmDialogListener alarmItemList;
    private static Context appContext;
    private static io.realm.s<AlarmRecord> alarms;
    /**
     * Set while the delete confirmation dialog is open and cleared by either of its buttons.
     */
    private static boolean deleting;
    /**
     * Raw screen position of the last ACTION_DOWN on the duplicate or post-dismiss-notes button,
     * handed to launchAlarmEditor with the click that follows.
     */
    private static float touchX;
    private static float touchY;
    private static io.realm.j realm;
    /**
     * Each of these three flags is true only while its dialog is showing. The dialog's own buttons
     * clear it, and the dialogs cannot be cancelled any other way.
     */
    private static boolean confirmShown;
    private static boolean customRowShown;
    private static boolean helpPostDismissShowing;
    private static AlertDialog alertDialog2;
    private static AlertDialog deleteDialog;
    private static AlertDialog confirmDialog;
    private static AlertDialog dialogThird;
    private static PopupWindow popupWindow;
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
    private RefreshCallback footerListener;
    private boolean checked;

    /**
     * Holder for the row shown when there are no alarms; it only styles the message text.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {

        TextView emptyText;
        Context context;

        public EmptyViewHolder(View layout) {
            super(layout);
            context = layout.getContext();
            emptyText = (TextView) layout.findViewById(R.id.textView_no_items);
            applyRegularFont(context, emptyText);
        }
    }

    /**
     * Holder for the list footer. The button starts hidden, and a click on it asks the callback to
     * refresh.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Button footerButton;
        Context context;
        RefreshCallback listener;

        public FooterViewHolder(View footerView, RefreshCallback callback) {
            super(footerView);
            context = footerView.getContext();
            footerButton = (Button) footerView.findViewById(R.id.button_footer);
            footerButton.setVisibility(View.GONE);
            applyRegularFont(context, footerButton);
            footerButton.setOnClickListener(this);
            listener = callback;
        }

        @Override
        public void onClick(View v) {
            listener.refresh();
        }
    }

    /**
     * Holder for one alarm row. One onClick serves the row itself, its delete icon and every
     * button in the popup it opens, telling them apart by view type and by the string tag set on
     * each popup button.
     */
    public static class AlarmViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View rowView;
        TextView nameText;
        TextView daysText;
        TextView titleText;
        TextView alarmTitleText;
        TextView alarmTypeText;
        TextView categoryText2;
        Switch enableSwitch;
        LinearLayout containerLayout;
        LinearLayout alarmLayout;
        LinearLayout detailLayout;
        LinearLayout optionsLayout;
        ScheduleProvider alarmItem;
        LinearLayout bottomLayout;
        ImageButton deleteIcon;

        /**
         * Number of days for "skip multiple days". It resets to 7 each time the picker opens and
         * then follows the picker.
         */
        int pendingDays;

        Context context;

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
                AlarmRecord alarmItem = alarms.a(getAdapterPosition());

                if (alarmItem.getRepeatType() != null) {
                    if ("Manual".equals(alarmItem.getRepeatType())) {

                        if (alarmItem.getOccurrence() == 0 || alarmItem.getOccurrence() == 1) {
                            if (alarmItem.getDailyStartTime() == 0 || alarmItem.getDailyEndTime() == 0) {
                            }
                        }
                    }
                }

                if (alarmItem.getRepeatType() == null) {
                    buttonLayout.setVisibility(View.GONE);
                }

                // A worked case for the test below: repeat "Manual", occurrence 1 and days
                // "Mon,Wed,Fri" split into 3 entries. That is not 7, so buttonPropertyTwo is false
                // and "skip multiple days" is hidden.
                String daysOfWeek = alarmItem.getDaysOfWeek();
                int occurrence = alarmItem.getOccurrence();
                String occursRepetitionName = alarmItem.getRepeatType();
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
                if (!"ANNOUNCE TIME".equals(alarmItem.getAlarmType()) && buttonPropertyTwo && !"DaysOfWeek".equals(alarmItem.getRepeatType()) && !"DaysOfMonth".equals(alarmItem.getRepeatType()) && !"MonthsOfYear".equals(alarmItem.getRepeatType()) && !"EveryNthWeekday".equals(alarmItem.getRepeatType())) {
                    deleteLayout.setVisibility(View.VISIBLE);
                } else {
                    deleteLayout.setVisibility(View.GONE);
                }

                // Hourly, Manual with occurrence 0 or 1, and MultipleDailyReminders alarms get the
                // label "SKIP THIS DAY" instead of the default.
                if (alarmItem.getRepeatType() != null) {
                    if ("HourlyAlarm".equals(alarmItem.getRepeatType()) || "Manual".equals(alarmItem.getRepeatType()) && alarmItem.getOccurrence() == 0 || "Manual".equals(alarmItem.getRepeatType()) && alarmItem.getOccurrence() == 1) {
                        deleteButton2.setText("SKIP THIS DAY");
                    }
                }

                if ("MultipleDailyReminders".equals(alarmItem.getRepeatType())) {
                    deleteButton2.setText("SKIP THIS DAY");
                }


                // Dismissed or expired alarms cannot skip, whatever their repeat type.
                if (alarmItem.getDismissed() == 1 || alarmItem.getExpired() == 1) {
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
                if (alarmItem.getDismissed() == 1) {
                    actionLayout.setVisibility(View.VISIBLE);
                } else {
                    actionLayout.setVisibility(View.GONE);
                }

                // The checks below only ever hide views, so their order does not matter. Duplicate
                // is hidden for quick, time-announce and speaking alarms, for hourly or manual
                // reminders with both daily start and end times, for every-Nth-weekday reminders
                // and for multiple daily reminders.
                if (alarmItem.getAlarmType() != null && "QUICK ALARM".equals(alarmItem.getAlarmType())) {
                    if (! (cancelButton3 == null)) {
                        cancelButton3.setVisibility(View.GONE);
                    }
                }

                if (alarmItem.getAlarmType() != null && "ANNOUNCE TIME".equals(alarmItem.getAlarmType())) {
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

                if (alarmItem.getAlarmType() != null && "SPEAKING ALARM".equals(alarmItem.getAlarmType())) {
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

                if (alarmItem.getRepeatType() != null) {
                    if (("HourlyAlarm".equals(alarmItem.getRepeatType()) || "Manual".equals(alarmItem.getRepeatType()) && alarmItem.getOccurrence() == 0 || "Manual".equals(alarmItem.getRepeatType()) && alarmItem.getOccurrence() == 1) && alarmItem.getDailyStartTime() != 0 && alarmItem.getDailyEndTime() != 0) {
                        if (! (cancelButton3 == null)) {
                            cancelButton3.setVisibility(View.GONE);
                        }

                        if (! (actionLayout == null)) {
                            actionLayout.setVisibility(View.GONE);
                        }
                    }
                }
                if ("EveryNthWeekday".equals(alarmItem.getRepeatType())) {
                    if (! (cancelButton3 == null)) {
                        cancelButton3.setVisibility(View.GONE);
                    }

                    if (! (actionLayout == null)) {
                        actionLayout.setVisibility(View.GONE);
                    }
                }

                if ("MultipleDailyReminders".equals(alarmItem.getRepeatType())) {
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

                AlarmRecord alarm_Item = alarms.a(getAdapterPosition());

                if(!"QUICK ALARM".equals(alarm_Item.getAlarmType())) {
                    launchAlarmEditor(alarm_Item, appContext, "duplicate", touchX, touchY);
                }
            } else if ("skip_next".equals(view.getTag())) {
                // The skip runs only when resetUsageCountIfDue returns true. Otherwise the popup
                // closes and a purchase prompt appears in its place.
                if (! AlarmTriggeredActivity.resetUsageCountIfDue(appContext, 4)) {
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
                    applyBoldFont(context, textView);
                    LinearLayout layout = (LinearLayout) deleteDialog.findViewById(R.id.title_template);
                    AlarmScheduler.setLayoutBackground(layout, ContextCompat.getDrawable(context, R.drawable.alert_dialog_title_background_purchase_pro_ver));
                    TextView textView2 = (TextView) deleteDialog.findViewById(android.R.id.message);
                    textView2.setTextColor(ContextCompat.getColor(context, R.color.colorPurchaseDialogtext));
                    applyBoldFont(context, textView2);
                    deleteDialog.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_email_background);
                    Button button = deleteDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    Button button2 = deleteDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    button2.setTextColor(ContextCompat.getColor(context, R.color.colorOffWhite));
                    button.setTextColor(ContextCompat.getColor(context, R.color.colorOffWhite));
                    button2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    ContextCompat.getDrawable(context, R.drawable.alert_dialog_bg_buttons);
                    AlarmScheduler.setButtonBackground(button, ContextCompat.getDrawable(context, R.drawable.alert_dialog_bg_positive_button_purchase_pro_ver));
                    // Converts 18 units at the display's horizontal density to pixels. For
                    // example, an xdpi of 320 gives 320 / 160 * 18 = 36 px of side padding.
                    int padding_in_dp = Math.round(context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT * 18);
                    button.setPadding(padding_in_dp, 0, padding_in_dp, 0);
                    AlarmScheduler.setButtonBackground(button2, ContextCompat.getDrawable(context, R.drawable.alert_dialog_bg_negative_button_purchase_pro_ver));
                    applyBoldFonts(context, new TextView[]{button, button2});

                } else {
                     popupWindow.dismiss();

                     AlarmRecord alarm = alarms.a(getAdapterPosition());
                     Calendar calendar = Calendar.getInstance();

                    // True for hourly reminders and Manual reminders with occurrence 0 or 1. These
                    // move to their next occurrence; every other repeating alarm is rescheduled
                    // with scheduleAlarm.
                    boolean buttonProp = alarm.getRepeatType() != null && ("HourlyAlarm".equals(alarm.getRepeatType()) || "Manual".equals(alarm.getRepeatType()) && alarm.getOccurrence() == 0 || "Manual".equals(alarm.getRepeatType()) && alarm.getOccurrence() == 1);

                     if (buttonProp) {
                        // Without both daily start and end times, a dismissed or expired reminder
                        // is left alone.
                        if (alarm.getDailyStartTime() == 0 || alarm.getDailyEndTime() == 0) {
                            if (alarm.getRepeatType() != null & alarm.getDismissed() != 1 & alarm.getExpired() != 1) {
                                scheduleNextOccurrence(alarm);
                            }
                        }
                        // With both daily start and end times set, the skip happens even for a
                        // dismissed or expired reminder.
                        if (alarm.getDailyStartTime() != 0 && alarm.getDailyEndTime() != 0) {
                            scheduleNextOccurrence(alarm);
                        }
                    } else {
                        // A one-shot alarm (no repeat type) is never rescheduled here, and
                        // dismissed or expired ones are skipped.
                        if (alarm.getRepeatType() != null && (alarm.getDismissed() != 1 && alarm.getExpired() != 1)) {
                            scheduleAlarm(alarm);
                        }
                    }
                }

            } else if ("skip_multiple_days".equals(view.getTag())) {
                // Same purchase gate as "skip next", with the same test and the same prompt.
                if (! AlarmTriggeredActivity.resetUsageCountIfDue(appContext, 4)) {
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
                    applyBoldFont(context, textView);
                    LinearLayout layout = (LinearLayout) deleteDialog.findViewById(R.id.title_template);
                    AlarmScheduler.setLayoutBackground(layout, ContextCompat.getDrawable(context, R.drawable.alert_dialog_title_background_purchase_pro_ver));
                    TextView textView2 = (TextView) deleteDialog.findViewById(android.R.id.message);
                    textView2.setTextColor(ContextCompat.getColor(context, R.color.colorPurchaseDialogtext));
                    applyBoldFont(context, textView2);
                    deleteDialog.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_email_background);
                    Button button = deleteDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    Button button2 = deleteDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    button2.setTextColor(ContextCompat.getColor(context, R.color.colorOffWhite));
                    button.setTextColor(ContextCompat.getColor(context, R.color.colorOffWhite));
                    button2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    ContextCompat.getDrawable(context, R.drawable.alert_dialog_bg_buttons);
                    AlarmScheduler.setButtonBackground(button, ContextCompat.getDrawable(context, R.drawable.alert_dialog_bg_positive_button_purchase_pro_ver));
                    int padding_in_dp = Math.round(context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT * 18);
                    button.setPadding(padding_in_dp, 0, padding_in_dp, 0);
                    AlarmScheduler.setButtonBackground(button2, ContextCompat.getDrawable(context, R.drawable.alert_dialog_bg_negative_button_purchase_pro_ver));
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
                    AlarmRecord alarm = alarms.a(getAdapterPosition());
                    long timeInMillis = alarm.getNextTriggerTime();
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
                            AlarmRecord alarm = alarms.a(getAdapterPosition());
                            long timeInMillis = alarm.getNextTriggerTime();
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

                                    AlarmRecord alarm = alarms.a(getAdapterPosition());

                                    // The same split as "skip next", but using the chosen day
                                    // count.
                                    boolean buttonProp = alarm.getRepeatType() != null && ("HourlyAlarm".equals(alarm.getRepeatType()) || "Manual".equals(alarm.getRepeatType()) && alarm.getOccurrence() == 0 || "Manual".equals(alarm.getRepeatType()) && alarm.getOccurrence() == 1);

                                    if (buttonProp) {
                                        if (alarm.getDailyStartTime() == 0 || alarm.getDailyEndTime() == 0) {
                                            if (alarm.getRepeatType() != null & alarm.getDismissed() != 1 & alarm.getExpired() != 1) {
                                                scheduleAlarmDaysAheadFromStart(alarm, pendingDays);
                                            }
                                        }
                                        if (alarm.getDailyStartTime() != 0 && alarm.getDailyEndTime() != 0) {
                                            scheduleAlarmDaysAheadFromStart(alarm, pendingDays);
                                        }
                                    } else {
                                        if (alarm.getRepeatType() != null && (alarm.getDismissed() != 1 && alarm.getExpired() != 1)) {
                                            scheduleAlarmDaysAhead(alarm, pendingDays);
                                        }
                                    }

                                    // Unlike "skip next", a one-shot alarm is moved as well,
                                    // without the dismissed or expired check.
                                    if (alarm.getRepeatType() == null) {
                                        scheduleAlarmDaysAhead(alarm, pendingDays);
                                    }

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
                applyBoldFont(context, textView);
                LinearLayout layout = (LinearLayout) confirmDialog.findViewById(R.id.title_template);
                AlarmScheduler.setLayoutBackground(layout, ContextCompat.getDrawable(context, R.drawable.alert_dialog_device_instructions_title_background));
                TextView textView2 = (TextView) confirmDialog.findViewById(android.R.id.message);
                textView2.setTextColor(ContextCompat.getColor(context, R.color.color_alert_dialog_text));
                applyBoldFont(context, textView2);
                confirmDialog.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_background);
                confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.color_alert_dialog_close_button_color));
                Button button = confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                applyBoldFont(context, button);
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
                applyBoldFont(context, textView);
                LinearLayout layout = (LinearLayout) confirmDialog.findViewById(R.id.title_template);
                AlarmScheduler.setLayoutBackground(layout, ContextCompat.getDrawable(context, R.drawable.alert_dialog_device_instructions_title_background));
                TextView textView2 = (TextView) confirmDialog.findViewById(android.R.id.message);
                textView2.setTextColor(ContextCompat.getColor(context, R.color.color_alert_dialog_text));
                applyBoldFont(context, textView2);
                confirmDialog.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_background);
                confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.color_alert_dialog_close_button_color));
                Button button = confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                applyBoldFont(context, button);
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
                                // Alarm time and the derived hour and minute are taken before the
                                // record is removed.
                                AlarmRecord alarm_Item = alarms.a(position);
                                alarm_Item.onDelete();
                                long alarmTime_item = alarms.a(position).getAlarmTime();
                                int hour_item = AlarmScheduler.hourOf(alarmTime_item, realm);
                                int minute_item = AlarmScheduler.minuteOf(alarmTime_item, realm);

                                // Only deletes if the stored position is still inside the list.
                                // reload runs either way.
                                if (position < alarms.size()) {
                                    realm.b();
                                    alarms.a(position).deleteRecord();
                                    realm.c();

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
                applyBoldFont(context, textView);
                LinearLayout layout = (LinearLayout) alertDialog2.findViewById(R.id.title_template);
                AlarmScheduler.setLayoutBackground(layout, ContextCompat.getDrawable(context, R.drawable.alert_dialog_device_instructions_title_background));
                TextView textView2 = (TextView) alertDialog2.findViewById(android.R.id.message);
                textView2.setTextColor(ContextCompat.getColor(context,R.color.colorOffWhite));
                applyBoldFont(context, textView2);
                alertDialog2.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_delete_alarm_background);
                Button button = alertDialog2.getButton(AlertDialog.BUTTON_POSITIVE);
                Button button2 = alertDialog2.getButton(AlertDialog.BUTTON_NEGATIVE);
                button2.setTextColor(ContextCompat.getColor(context, R.color.fab_material_yellow));
                button.setTextColor(ContextCompat.getColor(context, R.color.fab_material_yellow));
                Button button3 = alertDialog2.getButton(AlertDialog.BUTTON_POSITIVE);
                applyBoldFont(context, button3);
                Button button4 = alertDialog2.getButton(AlertDialog.BUTTON_NEGATIVE);
                applyBoldFont(context, button4);
            } else if ("post_dismiss_notes".equals(view.getTag())) {
                popupWindow.dismiss();

                // Post-dismiss notes open the editor in "post_dismiss_notes" mode at the stored
                // touch position.
                AlarmRecord alarm_Item = alarms.a(getAdapterPosition());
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
                applyBoldFont(context, textView);
                LinearLayout layout = (LinearLayout) dialogThird.findViewById(R.id.title_template);
                AlarmScheduler.setLayoutBackground(layout, ContextCompat.getDrawable(context, R.drawable.alert_dialog_device_instructions_title_background));
                TextView textView2 = (TextView) dialogThird.findViewById(android.R.id.message);
                textView2.setTextColor(ContextCompat.getColor(context, R.color.color_alert_dialog_text));
                applyBoldFont(context, textView2);
                dialogThird.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_background);
                dialogThird.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.color_alert_dialog_close_button_color));
                Button button = dialogThird.getButton(AlertDialog.BUTTON_POSITIVE);
                applyBoldFont(context, button);
            } else {
                // Row tap means edit. Time-announce, speaking, hourly or manual reminders with
                // daily start and end times, and every-Nth-weekday reminders only show a toast;
                // all others open the editor in "update" mode.
                AlarmRecord alarmRecord = alarms.a(getAdapterPosition());

                if (alarmRecord.getAlarmType() != null && "ANNOUNCE TIME".equals(alarmRecord.getAlarmType())) {
                    Toast.makeText(context, "\"Update\" functionality is not available for \"Time announce\" alarms in FREE version. Please create a fresh \"Time announce\" alarm.", Toast.LENGTH_LONG).show();
                } else if(alarmRecord.getAlarmType() != null && "SPEAKING ALARM".equals(alarmRecord.getAlarmType())) {
                    Toast.makeText(context, "\"Update\" functionality is not available for \"Speaking\" alarms. Please create a fresh \"Speaking\" alarm.", Toast.LENGTH_LONG).show();
                } else if(("HourlyAlarm".equals(alarmRecord.getRepeatType()) || "Manual".equals(alarmRecord.getRepeatType()) && alarmRecord.getOccurrence() == 0 || "Manual".equals(alarmRecord.getRepeatType()) && alarmRecord.getOccurrence() == 1) && alarmRecord.getDailyStartTime() != 0 && alarmRecord.getDailyEndTime() != 0 && alarmRecord.getRepeatType() != null){
                    Toast.makeText(context, "\"Update/Edit\" functionality is not available for reminders with daily start & end times. Please create a fresh reminder.", Toast.LENGTH_LONG).show();
                } else if("EveryNthWeekday".equals(alarmRecord.getRepeatType())){
                    Toast.makeText(context, "\"Update/Edit\" functionality is not available for \"Every Nth Weekday\" reminders. Please create a fresh reminder.", Toast.LENGTH_LONG).show();
                } else if("QUICK ALARM".equals(alarmRecord.getAlarmType())) {
                    launchAlarmEditor(alarmRecord, appContext, "update", touchX, touchY);
                } else {
                    launchAlarmEditor(alarmRecord, appContext, "update", touchX, touchY);
                }
            }
        }

        /**
         * Pairs styled text with a position for sorting. Order comes from position only; the text
         * is ignored and equal positions compare as 0. compareTo casts its argument, so comparing
         * with any other type throws ClassCastException.
         */
        public class SpannableSortItem implements Comparable {
            SpannableStringBuilder text;
            int position;

            public SpannableSortItem(SpannableStringBuilder text, int pos) {
                this.text = text;
                position = pos;
            }

            public SpannableStringBuilder getText() {
                return text;
            }

            public int compareByPosition(SpannableSortItem other) {
                if (position < other.position) return -1;
                else if (position > other.position) return 1;
                else return 0;
            }

            @Override
            public int compareTo(Object another) {
                return compareByPosition((SpannableSortItem) another);
            }
        }

        /**
         * Same ordering rule as SpannableSortItem, for plain strings.
         */
        public class StringSortEntry implements Comparable {
            String str;
            int position;

            public StringSortEntry(String st, int pos) {
                str = st;
                position = pos;
            }

            public String getName() {
                return str;
            }

            public int compareSortKey(StringSortEntry other) {
                if (position < other.position) return -1;
                else if (position > other.position) return 1;
                else return 0;
            }

            @Override
            public int compareTo(Object another) {
                return compareSortKey((StringSortEntry) another);
            }
        }

        /**
         * Same ordering rule as SpannableSortItem: sorted by position only, and the cast in
         * compareTo requires another SpannableDaySortItem.
         */
        public class SpannableDaySortItem implements Comparable {
            SpannableStringBuilder text;
            int position;

            public SpannableDaySortItem(SpannableStringBuilder text, int pos) {
                this.text = text;
                position = pos;
            }

            public SpannableStringBuilder getText() {
                return text;
            }

            public int compareSortKey(SpannableDaySortItem other) {
                if (position < other.position) return -1;
                else if (position > other.position) return 1;
                else return 0;
            }

            @Override
            public int compareTo(Object another) {
                return compareSortKey((SpannableDaySortItem) another);
            }
        }
    }
}
