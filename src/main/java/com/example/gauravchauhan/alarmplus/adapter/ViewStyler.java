package com.example.gauravchauhan.alarmplus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.example.gauravchauhan.alarmplus.Activity.MainActivity;
import com.example.gauravchauhan.alarmplus.Application.MyApplication;
import com.example.gauravchauhan.alarmplus.dialogs.AlarmActionListener;
import com.example.gauravchauhan.alarmplus.dialogs.AlarmDialogListener;
import com.example.gauravchauhan.alarmplus.dialogs.OnAlarmToggledListener;
import com.example.gauravchauhan.alarmplus.drawables.AlarmScheduler;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import io.realm.s;
import java.util.ArrayList;
import java.util.Calendar;

public class ViewStyler extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ActionHandler {

    private static Button primaryButton;
    private static Button secondaryButton;
    private static Button tertiaryButton;
    private static Button cancelButton;
    private static boolean confirmShown;
    private static AlertDialog confirmDialog;
    private static boolean optionsShown;
    private static AlertDialog optionsDialog;
    private static LinearLayout infoLayout;
    private static Button infoOkButton;
    private static Button infoCancelButton;
    private static boolean infoShown;
    private static AlertDialog infoDialog;
    private static io.realm.j sharedRealm;
    private static Activity activity;
    private static AlarmActionListener alarmActionListener;
    private static AlarmDialogListener alarmDialogListener;
    private static ReloadCallback reloadCallback;
    private static OnAlarmToggledListener alarmToggledListener;
    private static s<AlarmRecord> alarms;
    private static Context appContext;
    private static float touchX;
    private static float touchY;
    private static boolean detailShown;
    private static AlertDialog detailDialog;
    private static PopupWindow popupWindow;
    private static boolean popupShown;
    private static Button popupTopButton;
    private static LinearLayout popupTopLayout;
    private static Button popupBottomButton;
    private static LinearLayout popupBottomLayout;

    private s<AlarmRecord> alarmList;
    private RefreshCallback footerListener;
    private CommandHandler clickListener;
    private ResetCallback emptyStateListener;
    private ReloadCallback reloadListener;
    private ScheduleProvider scheduleProvider;
    private io.realm.j realm;
    private Context context;
    private ArrayList<Integer> selectedIds = new ArrayList<>();
    private int selectedCount = 0;
    LayoutInflater inflater;
    Calendar calendar;

    /**
     * The context must be an Activity that implements AlarmActionListener, AlarmDialogListener and
     * OnAlarmToggledListener, otherwise the casts below throw ClassCastException.
     */
    public ViewStyler(Context context, io.realm.j realm, RefreshCallback footerListener, CommandHandler clickListener,
                      ResetCallback emptyStateListener, ReloadCallback reloadListener,
                      ScheduleProvider scheduleProvider, s<AlarmRecord> alarmList) {
        this.inflater = LayoutInflater.from(context);
        this.alarmList = alarmList;
        this.footerListener = footerListener;
        this.clickListener = clickListener;
        this.emptyStateListener = emptyStateListener;
        this.reloadListener = reloadListener;
        this.scheduleProvider = scheduleProvider;
        this.realm = realm;
        this.context = context;
        // The static copies are shared by every instance, and the most recently constructed
        // adapter overwrites them.
        alarms = alarmList;
        appContext = context;
        sharedRealm = realm;
        reloadCallback = reloadListener;
        activity = (Activity) context;
        alarmActionListener = (AlarmActionListener) activity;
        alarmDialogListener = (AlarmDialogListener) activity;
        alarmToggledListener = (OnAlarmToggledListener) activity;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Reloads the sort/filter values together with the list, so the row count and view types use
     * the new values.
     */
    public void setAlarms(s<AlarmRecord> alarms) {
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
                        alarmList.a(position).load();
                        long alarmId = alarmList.a(position).getId();
                        int notificationId = AlarmScheduler.getNotificationId(alarmId, realm);
                        int notificationId2 = AlarmScheduler.getSecondaryId(alarmId, realm);
                        if (position < alarmList.size()) {
                            realm.b();
                            alarmList.a(position).deleteFromRealm();
                            realm.c();
                            // Widget refresh and notification cancelling come after the delete, so
                            // none of them sees the removed alarm.
                            MainActivity.refreshWidget(context, 0);
                            AlarmScheduler.cancelNotification(context, notificationId);
                            AlarmScheduler.cancelNotification(context, notificationId2);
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
        AlarmScheduler.setLayoutBackground(titleLayout, ContextCompat.getDrawable(context, R.drawable.alert_dialog_device_instructions_title_background));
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
        return popupShown;
    }

    public void resetPopupShown() {
        popupShown = false;
    }

    /**
     * popupWindow, confirmDialog and infoDialog are static and are never assigned in this class;
     * these calls need them to be set elsewhere first.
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
    public void checkEmptyState(s<AlarmRecord> alarmList) {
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
        return position < alarmList.size() ? alarmList.a(position).getId() : super.getItemId(position);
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
}
