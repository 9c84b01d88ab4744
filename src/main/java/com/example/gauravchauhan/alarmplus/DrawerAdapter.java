/*
 * A RecyclerView adapter that builds the navigation drawer rows from a list of DrawerItem entries
 * and routes taps, by row position, to settings screens, help dialogs, sharing and store links.
 * The vacation-mode row keeps its state on a settings record in Realm. Toggling it on flags or
 * completes upcoming alarms and cancels their scheduled intents. Toggling it off clears those
 * flags, moves overdue alarms to a next occurrence and schedules them again through
 * AlarmScheduler. The backup/restore row checks storage permission, writes a copy of the default
 * Realm to a fixed folder on external storage, and opens list dialogs whose ArrayAdapters delete,
 * share or restore those files, the last through DatabaseRestoreIntentService. Several paths cast
 * the Context to MainActivity, so the adapter must be constructed with that activity, and each
 * help dialog is kept in a field beside an open flag that its button handler clears.
 */
package com.example.gauravchauhan.alarmplus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gauravchauhan.alarmplus.Activity.AlarmTriggeredActivity;
import com.example.gauravchauhan.alarmplus.Activity.ContactAppDeveloperActivity;
import com.example.gauravchauhan.alarmplus.Activity.MainActivity;
import com.example.gauravchauhan.alarmplus.Activity.MultipleDailyRemindersActivity;
import com.example.gauravchauhan.alarmplus.Activity.SettingsActivity;
import com.example.gauravchauhan.alarmplus.Activity.WidgetActivity;
import com.example.gauravchauhan.alarmplus.BroadcastReceivers.SystemRebootReceiver;
import com.example.gauravchauhan.alarmplus.Services.DatabaseRestoreIntentService;
import com.example.gauravchauhan.alarmplus.drawables.AlarmScheduler;
import com.example.gauravchauhan.alarmplus.dialogs.MonthParser;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.example.gauravchauhan.alarmplus.adapter.ViewStyler;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Adapter for the navigation drawer rows, including vacation mode and backup/restore handling.
 */
public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.DrawerRowHolder> {

    /**
     * Rows to display, indexed by adapter position. The constructor replaces this empty list with
     * the caller's list reference, so changes the caller makes to that list are what getItemCount
     * and bindRow see.
     */
    private ArrayList<DrawerItem> drawerItems = new ArrayList<DrawerItem>();
    private Context context;
    private LayoutInflater inflater;
    boolean pendingRefresh = false;
    boolean pendingRestore = false;
    /**
     * Alternating flags for the vacation-switch touch toasts. Showing the "on" toast sets the
     * first flag and clears the second, and the "off" toast does the reverse. Each toast therefore
     * appears once per gesture and is armed again only after the other one has been shown.
     */
    boolean vacationOnToastShown = false;
    boolean vacationOffToastShown = false;
    /**
     * In-memory vacation state. setupVacationSwitch loads it from the settings record, where a
     * stored 0 maps to false and any other value to true. saveVacationMode writes it back as 1 or
     * 0.
     */
    boolean vacationModeOn;
    /**
     * These three are overwritten on every bindRow call, so they hold the views of whichever row
     * was bound most recently rather than those of a particular drawer item.
     */
    LinearLayout selectedRow;
    LinearLayout backupRow;
    TextView titleView;  
    /**
     * True while the backup and restore sub-rows are expanded. toggleBackupPanel reads it to
     * decide whether a tap closes or opens them, and showBackupPanel sets it.
     */
    boolean backupPanelOpen = false;
    /**
     * Set to true in bindRow when the API 23+ check finds WRITE_EXTERNAL_STORAGE not granted for
     * the Backup/Restore row.
     */
    private boolean storagePermissionMissing = false;
    /**
     * Each dialog below is paired with an open flag. Its show method sets the flag true. For the
     * dialogs built with setCancelable(false), only the CLOSE handler sets it back to false. The
     * public getters further down expose both the dialog and its flag.
     */
    private AlertDialog vacationDialog;    
    private boolean vacationDialogOpen;
    private AlertDialog widgetFiltersDialog;
    private boolean widgetFiltersDialogOpen;
    private AlertDialog backupRestoreDialog;
    private boolean backupRestoreDialogOpen; 
    private AlertDialog backupsHelpDialog;
    private boolean backupsHelpOpen;  
    private AlertDialog restoreHelpDialog;   
    private boolean restoreHelpOpen;
    private AlertDialog cloudRestoreDialog;
    private boolean cloudRestoreHelpOpen;
    /**
     * The file-list and restore dialogs are android.app.AlertDialog instances because they are
     * built with the framework builder. The dialogs above use the support-library AlertDialog.
     */
    private android.app.AlertDialog backupFileDialog; 
    private boolean backupFileListOpen; 
    private android.app.AlertDialog restoreScreenDialog;
    private boolean restoreScreenOpen;    
    private android.app.AlertDialog restoreLocationDialog;
    private boolean restoreLocationOpen;
    
    @Override
    public void onBindViewHolder(DrawerRowHolder drawerRowHolder, int i) {
        // Delegates binding to bindRow, which both fills in the row and decides its special
        // behaviour.
        bindRow(drawerRowHolder,i);
    }

    @Override
    public DrawerRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType arrives as createRow's index parameter, and createRow ignores it. Every drawer
        // row is inflated from the same layout and uses one holder type.
        return createRow(parent,viewType);
    }

    public DrawerAdapter(Context context,ArrayList<DrawerItem> drawerItems){
        // The Context is kept for resources, dialogs, Toasts and the MainActivity casts used in
        // permission requests, toasts, orientation locking and file picking.
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.drawerItems = drawerItems;
    }

    public  DrawerRowHolder createRow(ViewGroup parent,int index)
    {
        // attachToRoot is false because RecyclerView attaches the returned item view itself.
        View view = inflater.inflate(R.layout.recycle_view_drawer_single_row_layout, parent, false);
        DrawerRowHolder rowHolder = new DrawerRowHolder(view);
        return rowHolder;
    }

    public  void bindRow(DrawerRowHolder viewHolder,int index)
    {
        // Configures a holder for drawerItems[index]. It applies the title and icon, restores the
        // default visibility of the optional widgets, then specialises the row by its title text.
        // Renaming a title in the caller's list therefore changes which behaviour that row
        // receives.
        DrawerItem drawerItem = drawerItems.get(index);

        viewHolder.titleView.setText(drawerItem.title);
        viewHolder.iconView.setImageResource(drawerItem.iconRes);
        // A recycled holder may come from a row that hid its icon, switch or help button.
        viewHolder.iconView.setVisibility(View.VISIBLE);
        viewHolder.vacationSwitch.setVisibility(View.VISIBLE);
        viewHolder.vacationHelpButton.setVisibility(View.VISIBLE);
        selectedRow = viewHolder.rowLayout;
    
        // Substring matches: any title containing "To Do" or "Video tut" gets its own text colour.
        // These checks do not depend on the row's position.
        if(viewHolder.titleView.getText().toString().contains("To Do"))
        {
            viewHolder.titleView.setTextColor(ContextCompat.getColor(context,R.color.color_to_do_specific_checks));
        }
        if(viewHolder.titleView.getText().toString().contains("More from"))
        {
            // Alpha runs from 0 to 1 over 600 ms after a 100 ms start offset, then reverses
            // indefinitely. The title and icon pulse between invisible and fully visible, sharing
            // one Animation instance.
            Animation fadeOut = new AlphaAnimation(0, 1);
            fadeOut.setDuration(600); //You can manage the blinking time with this parameter
            fadeOut.setStartOffset(100);
            fadeOut.setRepeatMode(Animation.REVERSE);
            fadeOut.setRepeatCount(Animation.INFINITE);
            viewHolder.titleView.startAnimation(fadeOut);
            viewHolder.iconView.startAnimation(fadeOut);
        }
        if(viewHolder.titleView.getText().toString().contains("Video tut"))
        {
            viewHolder.titleView.setTextColor(ContextCompat.getColor(context,R.color.color_video_tutorials_button));
        }
        backupRow = viewHolder.backupRow;
        titleView = viewHolder.titleView;
        
        // Exact, case-sensitive comparison with the displayed title. Only this row keeps the
        // switch visible, and its icon is set to GONE so it takes no space in the layout.
        if("Vacation mode".equals(viewHolder.titleView.getText())) {
            viewHolder.iconView.setVisibility(View.GONE);
            viewHolder.vacationSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean currentMode = vacationModeOn;
                }
            });
            // Reads the stored mode, sets the switch and title colour, and attaches the
            // checked-change, touch and help-button listeners for this row.
            setupVacationSwitch(viewHolder.vacationSwitch,viewHolder.titleView,viewHolder.vacationHelpButton,viewHolder.backupButton);
        }
        else{
            // Every row other than Vacation mode hides the switch and the help button here. The
            // later title checks must therefore make the help button visible again where they use
            // it.
            viewHolder.vacationSwitch.setVisibility(View.GONE);
            viewHolder.vacationHelpButton.setVisibility(View.GONE);
        }
        // Widget filters reuses the vacation help button as its info button. It is made visible
        // again after the else branch above hid it, and a tap opens the widget filters
        // explanation.
        if("Widget filters".equals(viewHolder.titleView.getText())) {
            viewHolder.vacationHelpButton.setVisibility(View.VISIBLE);
            viewHolder.vacationHelpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showWidgetFiltersDialog();
                }
            });
        }
        // Both sub-rows start hidden on every bind. For the Backup/Restore row, toggleBackupPanel
        // and showBackupPanel make them visible.
        viewHolder.backupRow.setVisibility(View.GONE);
        viewHolder.restoreRow.setVisibility(View.GONE);
        if("Backup/Restore".equals(viewHolder.titleView.getText())) {
            // The help button opens the backup/restore explanation dialog. The icon is INVISIBLE
            // rather than GONE, so the row keeps the icon's space in its layout.
            viewHolder.vacationHelpButton.setVisibility(View.VISIBLE);
            viewHolder.iconView.setVisibility(View.INVISIBLE);           
            viewHolder.vacationHelpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBackupRestoreDialog();
                }
            });
          /** Check runtime write permission */
            int permission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // On API 23+ the write grant decides the row's state. Without it, the top row is
            // dimmed to 60% opacity and this bind attaches no backup or restore click listeners,
            // because those are set only in the granted branch.
            if (Build.VERSION.SDK_INT >= 23) {
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    viewHolder.topRow.setAlpha(0.6f);
                    storagePermissionMissing = true;
                }
                else{
                    // On API 26+ a missing read grant is requested separately under request code
                    // 1. The request is asynchronous, so this bind continues straight on to the
                    // storage check and button wiring.
                    if (android.os.Build.VERSION.SDK_INT >= 26) {
                        permission = ContextCompat.checkSelfPermission(
                                context, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (permission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(
                                    (MainActivity) context,
                                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                    1
                            );
                        }
                    }
                    // The buttons are wired only when MainActivity reports external storage
                    // available (argument true). Otherwise the top row's alpha is not set by this
                    // bind.
                    if(MainActivity.isExternalStorageAvailable(true)) {
                        viewHolder.topRow.setAlpha(1.0f);
                        viewHolder.backupButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Backup needs no unlock: it writes a new backup file and then
                                // lists the folder in a dialog.
                                createBackup();
                            }
                        });
                        viewHolder.restoreButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Restore checks feature id 2, the same id that
                                // showRestoreLocationDialog records when a restore starts. If it
                                // is locked, the PRO purchase dialog is shown instead of the
                                // restore options.
                                if (AlarmTriggeredActivity.isFeatureUnlocked(context, 2))
                                    showRestoreScreen();
                                else
                                    showProPurchaseDialog();
                            }
                        });
                    }
                }
            }
            else {
                /** Permission is automatically granted on sdk<23 upon installation */
                viewHolder.topRow.setAlpha(1.0f);                
                // Same wiring as the granted API 23+ branch, but without the external-storage
                // availability check.
                viewHolder.backupButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createBackup();
                    }
                });
                viewHolder.restoreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(AlarmTriggeredActivity.isFeatureUnlocked(context,2))
                            showRestoreScreen();
                        else
                            showProPurchaseDialog();
                    }
                });
            }
        }       
    }

    /**
     * Opens or closes the backup and restore sub-rows of the tapped Backup/Restore row.
     * DrawerRowHolder.onClick calls it for position 3. Closing hides both sub-rows and turns the
     * title off-white. Opening first checks the write grant on API 23+ and then goes through
     * showBackupPanel.
     */
    private void toggleBackupPanel(LinearLayout backupRow,LinearLayout restoreRow,TextView titleView,Button backupButton,Button restoreButton)
    {
        if(backupPanelOpen)
        {
            /** Backup panel already open, so close it */
            backupPanelOpen = false;
            backupRow.setVisibility(View.GONE);
            restoreRow.setVisibility(View.GONE);
            titleView.setTextColor(ContextCompat.getColor(context,R.color.colorOffWhite));
        }
        else{
            /** Backup panel was not open, so check for permission & then open */
            int permission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (Build.VERSION.SDK_INT >= 23) {
                // Without the grant, this only asks for WRITE_EXTERNAL_STORAGE under request code
                // 2. The panel stays closed on this call and backupPanelOpen stays false.
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    /** We don't have permission so prompt the user */
                    ActivityCompat.requestPermissions(
                            (MainActivity)context,
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            2
                    );
                }
                else{
                    showBackupPanel(backupRow,restoreRow,titleView);
                }
            }
            else {
                /** Permission is automatically granted on sdk<23 upon installation */
                showBackupPanel(backupRow,restoreRow,titleView);
            }
        }
    }
    
    /**
     * Sets the open flag first so the next toggle closes the panel. It then shows both sub-rows
     * and gives the title the selected colour, matching the colour the vacation row uses when on.
     */
    private void showBackupPanel(LinearLayout backupRow,LinearLayout restoreRow,TextView titleView)
    {
        backupPanelOpen = true;
        backupRow.setVisibility(View.VISIBLE);
        restoreRow.setVisibility(View.VISIBLE);
        titleView.setTextColor(ContextCompat.getColor(context,R.color.colorGroupButtonsSelected));
    }
    
    /**
     * Writes a copy of the default Realm to a timestamped .realm file in a fixed folder at the
     * root of external storage, then lists that folder. The folder name must match the one in
     * showDefaultLocationRestore and in both file adapters, which rebuild file paths from it.
     */
    private void createBackup()
    {
        File exportDir = new File(Environment.getExternalStorageDirectory(), "Recurring task reminder Backups");
        // The folder, and any missing parents, is created on the first backup. Later backups reuse
        // it.
        if (!exportDir.exists()) {
            exportDir.mkdirs();
        }
        // The pattern runs from year down to second with zero padding, so names sort as text in
        // time order. The dialogs sort in reverse to show the newest first. Two backups in the
        // same second get the same file name.
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss").format(new Date());
        String fileName = "RecurringTaskReminder_"+timeStamp+".realm";
        File file = new File(exportDir, fileName);
        Realm realm = null;
        realm = Realm.getDefaultInstance();
        // The copy is taken from this open instance. The instance is closed only after the file
        // dialog has been shown.
        realm.writeCopyTo(file);
        Toast.makeText(context,"Backup created successfully",Toast.LENGTH_SHORT).show();
        showBackupFileDialog(exportDir);
        realm.close();
    }
    
    private void showDefaultLocationRestore()
    {
        // Same folder that createBackup writes to, so the default-location restore list shows the
        // backups it created, plus any subfolders listBackupFiles returns.
        File exportDir = new File(Environment.getExternalStorageDirectory(), "Recurring task reminder Backups");
        showRestoreLocationDialog(exportDir);
    }

    private void showRestoreScreen()
    {
        // Single entry point for restore from both permission branches of bindRow. It opens the
        // options screen dialog.
        showRestoreScreenDialog();
    }
    
    /**
     * Loads the stored vacation flag, mirrors it on the switch and the title colour, then attaches
     * the listeners. The settings record must exist, because the findFirst result is used
     * directly.
     */
    private void setupVacationSwitch(Switch vacationSwitch,final TextView titleView,final Button vacationHelpButton,final Button backupButton)
    {
        Realm realm = null;
        AlarmRecord record;  
        realm = Realm.getDefaultInstance();       
        // The settings record is the one whose input equals the settings marker string that every
        // alarm query in this class excludes. Its dismissedVacationMode holds the global vacation
        // flag. On alarm records the same field marks alarms paused by vacation mode.
        record = realm
                .where(AlarmRecord.class)
                .equalTo("input", "!$&)@%*#^(SettingsRow")
                .findFirst();
        if(record.getDismissedVacationMode()==0)
            vacationModeOn = false;
        else
            vacationModeOn = true;
        // The Realm can be closed here because only the primitive value has been copied into
        // vacationModeOn.
        realm.close();
        
        // The state is applied before this method attaches its checked-change listener, so this
        // call does not run the disable or enable pass.
        vacationSwitch.setChecked(vacationModeOn);
        if(vacationModeOn)
        {
            setSelectedText(titleView);
        }
        else{
            setOffWhiteText(titleView);
        }
        // On a toggle, the order is: update the flag, recolour the title, change the alarms, then
        // persist. saveVacationMode therefore stores the value the alarm pass was run for.
        vacationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Turning on pauses upcoming alarms through disableRepeatingAlarms. Turning off
                // resumes flagged alarms through enableRepeatingAlarms. Both passes run on the
                // calling thread before saving.
                if(b) {
                    vacationModeOn = true;
                    setSelectedText(titleView);
                    disableRepeatingAlarms();
                    saveVacationMode();
                }
                else{
                    vacationModeOn = false;
                    setOffWhiteText(titleView);
                    enableRepeatingAlarms();
                    saveVacationMode();
                }
            }
        }); 
        // Shows a custom toast describing the state the switch is about to enter, before the
        // checked change occurs. Returning false leaves the touch to the Switch, so it still
        // toggles normally.
        vacationSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both toast layouts are inflated on every touch event, with their roots looked up
                // in MainActivity. Only one of them is shown, depending on the current mode and
                // the flags.
                LayoutInflater li2 = ((MainActivity) context).getLayoutInflater();

                LayoutInflater inflater_vacationModeOn = LayoutInflater.from(context);
                LayoutInflater inflater_vacationModeOff = LayoutInflater.from(context);
                ViewGroup customToastRoot_vacationModeOn = (ViewGroup) ((MainActivity) context)
                        .findViewById(R.id.custom_toast_vacation_mode_on);
                View customToastView_vacationModeOn = li2.inflate(
                        R.layout.custom_toast_vacation_mode_on, customToastRoot_vacationModeOn);
                ViewGroup customToastRoot_vacationModeOff = (ViewGroup) ((MainActivity) context)
                        .findViewById(R.id.custom_toast_vacation_mode_off);
                View customToastView_vacationModeOff = li2.inflate(
                        R.layout.custom_toast_vacation_mode_off, customToastRoot_vacationModeOff);

                // Mode off and no "on" toast shown yet: show it and re-arm the "off" toast. Later
                // events of the same gesture skip this block because the flag is now true. Once
                // the mode is on, the next touch reaches the second block instead.
                if(!vacationModeOn && !vacationOnToastShown)
                {
                    Toast toast_vacationModeOn = new Toast(context);
                    toast_vacationModeOn.setDuration(Toast.LENGTH_SHORT);
                    toast_vacationModeOn.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast_vacationModeOn.setView(customToastView_vacationModeOn);
                    toast_vacationModeOn.show();
                    vacationOnToastShown = true; 
                    vacationOffToastShown = false; 
                }
                if(vacationModeOn && !vacationOffToastShown)
                {    
                    Toast toast_vacationModeOff = new Toast(((MainActivity)context));
                    toast_vacationModeOff.setDuration(Toast.LENGTH_SHORT);
                    toast_vacationModeOff.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast_vacationModeOff.setView(customToastView_vacationModeOff);
                    toast_vacationModeOff.show();
                    vacationOffToastShown = true; 
                    vacationOnToastShown = false; 
                }

                // During a drag, parent views are told not to intercept, so the switch keeps the
                // gesture and the drawer or list cannot take it over.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE: {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    }
                }
                return false;
            }
        });
        // The vacation row's help button opens the vacation explanation dialog.
        vacationHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVacationDialog();
            }
        });       
    }
    
    /**
     * Stores vacationModeOn as 1 or 0 in the settings record's dismissedVacationMode within one
     * Realm transaction. Like setupVacationSwitch, it needs that record to exist.
     */
    private void saveVacationMode()
    {
        Realm realm = null;
        AlarmRecord record;  
        realm = Realm.getDefaultInstance();       
        record = realm
                .where(AlarmRecord.class)
                .equalTo("input", "!$&)@%*#^(SettingsRow")
                .findFirst();
        int vacationMode;
        if(vacationModeOn)
            vacationMode = 1;
        else
            vacationMode = 0;      
        realm.beginTransaction();
        record.setDismissedVacationMode(vacationMode);
        realm.commitTransaction();
        realm.close();
    }

    private void showVacationDialog()
    {
        // The dialog is not cancelable, so vacationDialogOpen returns to false only through CLOSE.
        // All styling follows show(), because the title, message and buttons can be looked up only
        // once the dialog is showing.
        vacationDialogOpen = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.MaterialThemeAlertDialog);
        builder.setTitle("Vacation mode")
                .setMessage("If \"ON\" : All repeating alarms will be disabled, until vacation mode is again switched off\n\nIf \"OFF\" : All repeating alarms will be enabled again\n\nUseful in scenarios like when you are on a vacation & don't want routine repeating alarms to disrupt you")
                .setCancelable(false)                       
                .setPositiveButton("CLOSE",new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,int id) {
                        vacationDialogOpen = false;
                    }
                });       
        vacationDialog = builder.show();
        // alertTitle and title_template are views in the support AlertDialog layout, so these
        // casts depend on that layout's view types.
        TextView dialogTitle = (TextView) vacationDialog.findViewById(R.id.alertTitle);
        dialogTitle.setTextColor(ContextCompat.getColor(context,R.color.color_alert_dialog_text));
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,20.0f);
        ViewStyler.applyBoldFonts(context,dialogTitle);

        LinearLayout layout = (LinearLayout)vacationDialog.findViewById(R.id.title_template);
        Drawable drawable = ContextCompat.getDrawable(context,R.drawable.alert_dialog_device_instructions_title_background);
        // AlarmScheduler.setBackground applies the title-band drawable. The same call is used
        // below for dialog buttons.
        AlarmScheduler.setBackground(layout, drawable);

        TextView dialogMessage = (TextView) vacationDialog.findViewById(android.R.id.message);
        dialogMessage.setTextColor(ContextCompat.getColor(context,R.color.color_alert_dialog_text));
        ViewStyler.applyBoldFonts(context,dialogMessage);

        vacationDialog.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_background);
        Button closeButton;
        // closeButton and positiveButton are the same BUTTON_POSITIVE view, fetched twice: once
        // for colour and once for the bold font.
        closeButton = vacationDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        closeButton.setTextColor(ContextCompat.getColor(context, R.color.color_alert_dialog_close_button_color));
        Button positiveButton = vacationDialog.getButton(DialogInterface.BUTTON_POSITIVE);          
        ViewStyler.applyBoldFonts(context,positiveButton);
    }

    private void showWidgetFiltersDialog()
    {
        // Same non-cancelable pattern as showVacationDialog, with its own dialog field and open
        // flag. The help button of the Widget filters row opens it.
        widgetFiltersDialogOpen = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.MaterialThemeAlertDialog);
        builder.setTitle("Widget filters")
                .setMessage("In \"PRO\" version of this app, a homescreen widget displaying due alarms/tasks is provided.\nUsing \"Widget Filters\" you will be able to display due alarms/tasks of only chosen categories/criticalities & discarded ones won't be displayed.\n\neg: You currently have alarms/tasks with categories \"GENERAL\", \"OFFICE\", \"HOME\". You can use Widget Filters to display only \"OFFICE\" & \"HOME\" type alarms/tasks. And \"GENERAL\" alarms/tasks won't be displayed")
                .setCancelable(false)
                .setPositiveButton("CLOSE",new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,int id) {
                        widgetFiltersDialogOpen = false;
                    }
                });
        widgetFiltersDialog = builder.show();
        TextView dialogTitle = (TextView) widgetFiltersDialog.findViewById(R.id.alertTitle);
        dialogTitle.setTextColor(ContextCompat.getColor(context,R.color.color_alert_dialog_text));
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,20.0f);
        ViewStyler.applyBoldFonts(context,dialogTitle);
        LinearLayout layout = (LinearLayout)widgetFiltersDialog.findViewById(R.id.title_template);
        Drawable drawable = ContextCompat.getDrawable(context,R.drawable.alert_dialog_device_instructions_title_background);
        AlarmScheduler.setBackground(layout, drawable);
        TextView dialogMessage = (TextView) widgetFiltersDialog.findViewById(android.R.id.message);
        dialogMessage.setTextColor(ContextCompat.getColor(context,R.color.color_alert_dialog_text));
        ViewStyler.applyBoldFonts(context,dialogMessage);
        widgetFiltersDialog.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_background);
        Button closeButton;
        closeButton = widgetFiltersDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        closeButton.setTextColor(ContextCompat.getColor(context, R.color.color_alert_dialog_close_button_color));
        Button positiveButton = widgetFiltersDialog.getButton(DialogInterface.BUTTON_POSITIVE); 
        ViewStyler.applyBoldFonts(context,positiveButton);
    }
    
    private void showBackupRestoreDialog()
    {
        // Same pattern as the other help dialogs, but the message is a SpannableStringBuilder from
        // styleBackupText. The text built here must stay character-for-character in step with that
        // method's hard-coded offsets.
        backupRestoreDialogOpen = true;
        String message = ("Backup & restore your alarms/tasks on/from either device or cloud(Google drive/Dropbox/OneDrive)." +
                "\n\nRecommended to backup alarms/tasks on cloud(Google drive/Dropbox/OneDrive). In case you lose a device or if you want to copy alarms to another device, you can directly restore from backup on cloud." +
                "\n\nMake sure to take periodic(weekly/monthly) backups, preferably on cloud." +
                "\nTip : Setup a weekly/monthly repeating alarm to remind you of the same");
        SpannableStringBuilder spanMessage = styleBackupText(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.MaterialThemeAlertDialog);
        builder.setTitle("Backup/Restore")
                .setMessage(spanMessage)
                .setCancelable(false)
                .setPositiveButton("CLOSE",new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,int id) {
                        backupRestoreDialogOpen = false;
                    }
                });
        backupRestoreDialog = builder.show();
        TextView dialogTitle = (TextView) backupRestoreDialog.findViewById(R.id.alertTitle);
        dialogTitle.setTextColor(ContextCompat.getColor(context,R.color.color_alert_dialog_text));
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,20.0f);
        ViewStyler.applyBoldFonts(context,dialogTitle);
        LinearLayout layout = (LinearLayout)backupRestoreDialog.findViewById(R.id.title_template);
        Drawable drawable = ContextCompat.getDrawable(context,R.drawable.alert_dialog_device_instructions_title_background);
        AlarmScheduler.setBackground(layout, drawable);
        TextView dialogMessage = (TextView) backupRestoreDialog.findViewById(android.R.id.message);
        dialogMessage.setTextColor(ContextCompat.getColor(context,R.color.color_alert_dialog_text));
        ViewStyler.applyBoldFonts(context,dialogMessage);
        backupRestoreDialog.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_background);
        Button closeButton;
        closeButton = backupRestoreDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        closeButton.setTextColor(ContextCompat.getColor(context, R.color.color_alert_dialog_close_button_color));
        Button positiveButton = backupRestoreDialog.getButton(DialogInterface.BUTTON_POSITIVE); 
        ViewStyler.applyBoldFonts(context,positiveButton);
    }
    
    private SpannableStringBuilder styleBackupText(String message)
    {
        // Applies a text colour and a 1.25× size to three fixed ranges of the backup help text and
        // returns the styled builder.
        SpannableStringBuilder spanMessage = new SpannableStringBuilder(message);
        Drawable d  = ContextCompat.getDrawable(context,R.drawable.ic_action_settings_grey);
        // The offsets are fixed positions in message. 50–57 covers "device " and 66–95 covers the
        // 29-character cloud service list (66 + 29 = 95). Any edit to earlier text shifts these
        // and the 371–375 span.
        spanMessage.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.colorTextFileDialog)), 50, 57, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanMessage.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.colorTextFileDialog)), 66, 95, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 371–375 is "Tip" plus the space after it. The first paragraph ends at 96, the second
        // runs from 99 to 295, the third line from 298 to 369, and the single newline at 370 comes
        // just before "Tip".
        spanMessage.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.colorUpcomingAlarms)), 371, 375, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanMessage.setSpan(new RelativeSizeSpan(1.25f), 50, 57, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanMessage.setSpan(new RelativeSizeSpan(1.25f), 66, 95, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanMessage.setSpan(new RelativeSizeSpan(1.25f), 371, 375, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanMessage;
    }
    
    public AlertDialog getVacationDialog()
    {
        // Read access for other classes to each dialog and its open flag. These getters only
        // report the fields; the show methods and their button handlers are what change them.
        return vacationDialog;
    }    
    
    public boolean isVacationDialogOpen()
    {
        return vacationDialogOpen;
    }  

    public AlertDialog getWidgetFiltersDialog()
    {
        return widgetFiltersDialog;
    }

    public boolean isWidgetFiltersDialogOpen()
    {
        return widgetFiltersDialogOpen;
    }  

    public AlertDialog getBackupRestoreDialog()
    {
        return backupRestoreDialog;
    }

    public boolean isBackupRestoreDialogOpen()
    {
        return backupRestoreDialogOpen;
    } 

    public boolean isBackupsHelpOpen()
    {
        // Set by showBackupsHelp, which opens from the help button in the backup file list title.
        return backupsHelpOpen;
    }
    
    public AlertDialog getBackupsHelpDialog()
    {
        return backupsHelpDialog;
    }

    public boolean isRestoreHelpOpen()
    {
        // Set by showRestoreHelpDialog, opened by the default-location help button on the restore
        // options screen.
        return restoreHelpOpen;
    }
    
    public AlertDialog getRestoreHelpDialog()
    {
        return restoreHelpDialog;
    }

    public boolean isCloudRestoreHelpOpen()
    {
        // Set by showCloudRestoreDialog, opened by the other help button on the restore options
        // screen.
        return cloudRestoreHelpOpen;
    }

    public AlertDialog getCloudRestoreDialog()
    {
        return cloudRestoreDialog;
    }
    
    public android.app.AlertDialog getBackupFileDialog()
    {
        // The backup file list, shown by createBackup after each successful copy.
        return backupFileDialog;
    }

    public boolean isBackupFileListOpen()
    {
        return backupFileListOpen;
    }
    
    public android.app.AlertDialog getRestoreScreenDialog()
    {
        // The restore options screen, shown through showRestoreScreen once restore is unlocked.
        return restoreScreenDialog;
    }

    public boolean isRestoreScreenOpen()
    {
        return restoreScreenOpen;
    }     

    public android.app.AlertDialog getRestoreLocationDialog()
    {
        // The default-location restore list. Its open flag is cleared only by its CLOSE button,
        // which also releases the orientation lock.
        return restoreLocationDialog;
    }

    public boolean isRestoreLocationOpen()
    {
        return restoreLocationOpen;
    } 
    
    /**
     * Runs when vacation mode is switched on. It selects pending alarm records scheduled after
     * now, oldest first. Each record is either flagged with dismissedVacationMode 1, so
     * enableRepeatingAlarms can find it later, or marked completed. Both of its scheduled intents
     * are then cancelled.
     */
    private void disableRepeatingAlarms()
    {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        Realm realm = null;
        realm = Realm.getDefaultInstance();
        List<AlarmRecord> resultSet = null;
        // Excludes the settings and sort-filter marker rows, completed records, records without an
        // alarmTitle, times at or before now, and the ANNOUNCE TIME category.
        resultSet = new ArrayList<AlarmRecord>(realm
                .where(AlarmRecord.class)
                .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .notEqualTo("completed", Integer.valueOf(1))
                .isNotNull("alarmTitle")
                .greaterThan("dateScheduled", currentTime)
                .notEqualTo("category","ANNOUNCE TIME")
                .findAllSorted("dateScheduled", Sort.ASCENDING));
        if (resultSet != null) {
            for(int k=0;k<resultSet.size();k++) {
                // alarmTitle holds the alarm kind here. Because && binds tighter than ||, the test
                // reads: Manual with unit 0 or 1, or HourlyAlarm. For these kinds, a windowed
                // alarm (both bounds non-zero) is flagged, and a non-windowed one, such as a
                // Manual alarm with unit 0 and windowStart 0, is completed instead.
                if("Manual".equals(resultSet.get(k).getAlarmTitle())&&(resultSet.get(k).getManualRepeatingAlarmUnit()==0||resultSet.get(k).getManualRepeatingAlarmUnit()==1)||"HourlyAlarm".equals(resultSet.get(k).getAlarmTitle())) {//Manual  
                    long given_addedTime = resultSet.get(k).getAddedTime();
                    long windowStart = resultSet.get(k).getWindowStart();
                    long windowEnd = resultSet.get(k).getWindowEnd();
                    if(windowStart!=0&&windowEnd!=0)
                        dismissAlarm(given_addedTime,context);
                    else
                        completeAlarm(given_addedTime,context);
                    AlarmScheduler.cancelAlarm(context,resultSet.get(k).getRequestCode());
                    AlarmScheduler.cancelAlarm(context,resultSet.get(k).getSecondaryRequestCode());
                }
                else{
                    // Every other kind that passed the query is flagged for vacation, and its
                    // primary and secondary intents are cancelled.
                    dismissAlarm(resultSet.get(k).getAddedTime(),context);
                    AlarmScheduler.cancelAlarm(context, resultSet.get(k).getRequestCode());
                    AlarmScheduler.cancelAlarm(context, resultSet.get(k).getSecondaryRequestCode());
                }
            }
        }
        realm.close();
    }
    
    /**
     * Runs when vacation mode is switched off. It takes each non-completed alarm still flagged by
     * vacation mode, whatever its scheduled time, clears the flag and registers it again. Alarms
     * whose time has already passed are first moved to a next occurrence.
     */
    private void enableRepeatingAlarms()
    {
        long currentTime = System.currentTimeMillis();
        Realm realm = null;
        realm = Realm.getDefaultInstance();
        List<AlarmRecord> resultSet = null;
        // The SimpleDateFormat and Log.d pairs throughout this method only write wall-clock
        // timestamps around each step. They have no effect on the records or schedules.
        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS");
        String formattedDate3 = sdf3.format(System.currentTimeMillis());
        Log.d("gch before main que - ", sdf3.format(System.currentTimeMillis()));
        // Unlike the disable query, there is no time filter. Flagged alarms whose time passed
        // during the vacation are included so they can be moved forward.
        resultSet = new ArrayList<AlarmRecord>(realm
                .where(AlarmRecord.class)
                .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .equalTo("dismissed_vacationMode", Integer.valueOf(1))
                .isNotNull("alarmTitle")
                .notEqualTo("completed", Integer.valueOf(1))
                .notEqualTo("category","ANNOUNCE TIME")
                .findAllSorted("dateScheduled", Sort.ASCENDING));
        sdf3 = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS");
        Log.d("gch after main quer - ", sdf3.format(System.currentTimeMillis()));
        if (resultSet != null) {
            for(int k=0;k<resultSet.size();k++) {   
                // The local names do not follow the getters: title comes from getInput, category
                // from getAlarmTitle, tone from getCategory, note from getSelectedRingtoneUri.
                // scheduleAlarm receives these values by position, so reordering either the locals
                // or the arguments changes what gets scheduled.
                String title = resultSet.get(k).getInput();
                String category = resultSet.get(k).getAlarmTitle();
                long given_addedTime = resultSet.get(k).getAddedTime();
                int alarm_Id = resultSet.get(k).getSelectedRingtoneType();
                String note = resultSet.get(k).getSelectedRingtoneUri();
                int location = resultSet.get(k).getCriticalityLevel();
                String tone = resultSet.get(k).getCategory();
                int sound = resultSet.get(k).getMaxAlarmVolume();
                boolean vibrate = resultSet.get(k).isMaxAlarmVolumeSwitch();
                int snoozeDelay = resultSet.get(k).getAlarmSnooze();
                boolean snooze = resultSet.get(k).isAlarmSnoozeSwitch();
                boolean silent = resultSet.get(k).isAlarmVibrateSwitch();
                int range = resultSet.get(k).getAlarmVolumeCrescendo();
                boolean autoOff = resultSet.get(k).isAlarmVolumeCrescendoSwitch();
                int autoOffDuration = resultSet.get(k).getUnattendedAlarmsType();
                int alertControl = resultSet.get(k).getUnattendedAlarmsAutoSnoozeLevel();
                int alertControlValue = resultSet.get(k).getUnattendedAlarmsAutoDismissLevel();
                int preAlert = resultSet.get(k).getRepeatingAlarmType();
                int repeatBy = resultSet.get(k).getManualRepeatingAlarmCounter();
                int repeatByUnit = resultSet.get(k).getManualRepeatingAlarmUnit();
                long windowStart = resultSet.get(k).getWindowStart();
                long windowEnd = resultSet.get(k).getWindowEnd();
                boolean isRepeatingWeekdays = resultSet.get(k).isVoiceSummarySwitch();
                // A stored ringtone type of 0 is passed to scheduleAlarm as 1.
                if(alarm_Id==0)
                    alarm_Id=1;
                String repeat_weekdays = resultSet.get(k).getDaysOfWeek();
                ArrayList<String> alarmWeekdays;
                // Each comma-separated column becomes an ArrayList, for example "1,3,5" gives [1,
                // 3, 5]. A null column stays null rather than becoming an empty list.
                if(repeat_weekdays!=null) {
                    alarmWeekdays = new ArrayList<String>(Arrays.asList(repeat_weekdays.split(",")));
                }
                else
                    alarmWeekdays=null;
                String repeat_monthDays = resultSet.get(k).getDaysOfMonth();
                ArrayList<String> alarmMonthDays;
                if(repeat_monthDays!=null) {
                    alarmMonthDays = new ArrayList<String>(Arrays.asList(repeat_monthDays.split(",")));
                }
                else
                    alarmMonthDays=null;
                String repeat_months = resultSet.get(k).getMonthsOfYear();
                ArrayList<String> alarmMonths;
                if(repeat_months!=null) {
                    alarmMonths = new ArrayList<String>(Arrays.asList(repeat_months.split(",")));
                }
                else
                    alarmMonths=null;
                // originalDayOfMonth is passed on as repeat_monthEnd to both computeNextTime and
                // scheduleAlarm.
                int repeat_monthEnd = resultSet.get(k).getOriginalDayOfMonth();
                int repeat_interval = repeatBy;
                int repeat_interval_unit = repeatByUnit;
                long dateScheduled = resultSet.get(k).getDateScheduled();
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS");
                Log.d("gch before ifel - ", sdf1.format(System.currentTimeMillis()));
                //Non-windowed manual/hourly alarms are skipped
                if(!(("Manual".equals(category)&&(repeatByUnit==0||repeatByUnit==1)||"HourlyAlarm".equals(category))&&(windowStart==0||windowEnd==0)))
                {
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS");
                    Log.d("gch before-umdism - ", sdf2.format(System.currentTimeMillis()));
                    // Clears the vacation flag through the Realm opened above, in its own
                    // transaction, before any rescheduling. No widget refresh happens per record;
                    // the single refresh after the loop covers all of them.
                    undismissAlarmInRealm(given_addedTime,context,realm);
                    sdf2 = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS");
                    Log.d("gch after-undism - ", sdf2.format(System.currentTimeMillis()));
                    // Past-due alarms get a new time. Future ones keep their stored time and are
                    // only registered again in the else branch below.
                    if(dateScheduled<currentTime) {
                        // The old intents are cancelled before the new time is computed, so no
                        // trigger from the old time remains registered.
                        AlarmScheduler.cancelAlarm(context,resultSet.get(k).getRequestCode());
                        AlarmScheduler.cancelAlarm(context,resultSet.get(k).getSecondaryRequestCode());
                        boolean expired = false;
                        if(windowStart==0||windowEnd==0)
                        {
                            SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS");
                            Log.d("gch before-nxocc - ", sdf4.format(System.currentTimeMillis()));
                            boolean daysSetFlag = true;
                            // EveryNthWeekday and MultipleDailyReminders each get one value from
                            // their own calculator, keyed by addedTime. daysSetFlag then keeps
                            // them out of the generic stepping loop below.
                            if ("EveryNthWeekday".equals(category)) {
                                dateScheduled = AlarmTriggeredActivity.getNextNthWeekdayTime(given_addedTime);
                                daysSetFlag = false;
                            }
                            if ("MultipleDailyReminders".equals(category)) {
                                dateScheduled = MultipleDailyRemindersActivity.computeNextAlarmTime(given_addedTime,resultSet.get(k).getReminderTimes());
                                daysSetFlag = false;
                            }
                            if (daysSetFlag == true) {
                                // Steps forward with computeNextTime, feeding each result back in,
                                // until the result is at or after now. An alarm several periods
                                // overdue therefore takes one call per period it skips.
                                while (expired == false) {
                                    dateScheduled = SystemRebootReceiver.computeNextTime(context, dateScheduled, alarmWeekdays, alarmMonthDays, alarmMonths, repeat_monthEnd, repeat_interval_unit, repeat_interval, category);
                                    if (dateScheduled >= currentTime)
                                        expired = true;
                                }
                            }
                        }
                        else{//Windowed
                            // Interval in milliseconds for windowed repeats. Hourly uses
                            // 3,600,000. Unit 0 counts minutes, so 15 gives 900,000. Unit 1 counts
                            // hours, so 2 gives 7,200,000. Any other unit leaves 0.
                            long offset = 0;
                            if("HourlyAlarm".equals(category))
                                offset=60 * 60000;
                            else if (repeat_interval_unit == 0)
                                offset = repeat_interval * 60000L;
                            else if (repeat_interval_unit == 1)
                                offset = repeat_interval * 3600000L;
                            // Only the clock time of each window bound is used. It is formatted
                            // with HH and mm in the default time zone and parsed back, so a bound
                            // at 09:05 gives hour 9 and minute 5.
                            Calendar cal1 = Calendar.getInstance();
                            Calendar cal2 = Calendar.getInstance();
                            cal1.setTimeInMillis(windowStart);
                            cal2.setTimeInMillis(windowEnd);
                            SimpleDateFormat simpleDateformat_startHour = new SimpleDateFormat("HH");
                            SimpleDateFormat simpleDateformat_startMinute = new SimpleDateFormat("mm");
                            String hour1 = simpleDateformat_startHour.format(cal1.getTime());
                            String minute1 = simpleDateformat_startMinute.format(cal1.getTime());
                            String hour2 = simpleDateformat_startHour.format(cal2.getTime());
                            String minute2 = simpleDateformat_startMinute.format(cal2.getTime());
                            int start_hour_input = Integer.parseInt(hour1);
                            int start_minute_input = Integer.parseInt(minute1);
                            int end_hour_input = Integer.parseInt(hour2);
                            int end_minute_input = Integer.parseInt(minute2);
                            // MonthParser.nextAlarmTime receives addedTime, the interval and the
                            // window's start and end clock times. Unlike the loop above, its
                            // result is not compared with now in this method.
                            dateScheduled = MonthParser.nextAlarmTime(given_addedTime, offset, start_hour_input, start_minute_input, end_hour_input, end_minute_input);
                        }
                        SimpleDateFormat sdf5 = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS");
                        Log.d("gch after-nxocc - ", sdf5.format(System.currentTimeMillis()));
                        sdf5 = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS");
                        Log.d("gch before-res-sc - ", sdf5.format(System.currentTimeMillis()));
                        // Compares the until time and the next time in whole minutes. Until
                        // 10:05:40 and next 10:04:10 floor to minutes that differ by 1, so the
                        // alarm is completed rather than scheduled. A next time beyond the until
                        // time gives 0 or less and is also completed. An until value of 0 means no
                        // end date.
                        if(resultSet.get(k).getUntilADateTime()>0&&(((resultSet.get(k).getUntilADateTime())/60000)-(dateScheduled/60000))<=1)
                        {
                            SystemRebootReceiver.markAlarmCompleted(given_addedTime,context);
                            AlarmScheduler.cancelAlarm(context,resultSet.get(k).getRequestCode());
                            AlarmScheduler.cancelAlarm(context,resultSet.get(k).getSecondaryRequestCode());
                        }
                        else {
                            // The new time is persisted first, then registered through
                            // scheduleAlarm with all of the record's stored settings.
                            rescheduleAlarm(dateScheduled, given_addedTime, context);
                            sdf5 = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS");
                            Log.d("gch after-res-sc - ", sdf5.format(System.currentTimeMillis()));
                            sdf5 = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS");
                            Log.d("gch bef-st-al - ", sdf5.format(System.currentTimeMillis()));
                            AlarmScheduler.scheduleAlarm(context, given_addedTime, dateScheduled, repeat_monthEnd, title, alarm_Id, note, location, tone, sound, vibrate, snoozeDelay, snooze, silent, range, autoOff, autoOffDuration, alertControl, alertControlValue, category, alarmWeekdays, alarmMonthDays, alarmMonths, preAlert, repeatBy, repeatByUnit,resultSet.get(k).getUntilADateTime(),resultSet.get(k).isVoiceSummarySwitch());
                            sdf5 = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS");
                            Log.d("gch af-st-al - ", sdf5.format(System.currentTimeMillis()));
                        }
                    }
                    else{
                        // Alarm still in the future: the same until-time check runs on its
                        // unchanged time. Otherwise the same time is written back, the old intents
                        // are cancelled, and the alarm is scheduled again.
                        SimpleDateFormat sdf5 = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS");
                        Log.d("gch before-res-sc - ",sdf5.format(System.currentTimeMillis()));
                        if(resultSet.get(k).getUntilADateTime()>0&&(((resultSet.get(k).getUntilADateTime())/60000)-(dateScheduled/60000))<=1)//Due within 1 min, hence no rescheduling
                        {
                            SystemRebootReceiver.markAlarmCompleted(given_addedTime,context);
                            AlarmScheduler.cancelAlarm(context,resultSet.get(k).getRequestCode());
                            AlarmScheduler.cancelAlarm(context,resultSet.get(k).getSecondaryRequestCode());
                        }
                        else{
                            rescheduleAlarm(dateScheduled, given_addedTime, context);
                            sdf5 = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS");
                            Log.d("gch after-res-sc - ",sdf5.format(System.currentTimeMillis()));
                            AlarmScheduler.cancelAlarm(context, resultSet.get(k).getRequestCode());
                            AlarmScheduler.cancelAlarm(context, resultSet.get(k).getSecondaryRequestCode());
                            sdf5 = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS");
                            Log.d("gch before-st-alr - ", sdf5.format(System.currentTimeMillis()));
                            AlarmScheduler.scheduleAlarm(context, given_addedTime, dateScheduled, repeat_monthEnd, title, alarm_Id, note, location, tone, sound, vibrate, snoozeDelay, snooze, silent, range, autoOff, autoOffDuration, alertControl, alertControlValue, category, alarmWeekdays, alarmMonthDays, alarmMonths, preAlert, repeatBy, repeatByUnit,resultSet.get(k).getUntilADateTime(),resultSet.get(k).isVoiceSummarySwitch());
                            sdf5 = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS");
                            Log.d("gch after-st-alr - ", sdf5.format(System.currentTimeMillis()));
                        }
                    }
                }
                sdf1 = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS");
                Log.d("gch after ifel - ", sdf1.format(System.currentTimeMillis()));
            }
            SimpleDateFormat sdf5 = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS");
            Log.d("gch before widget - ", sdf5.format(System.currentTimeMillis()));
            // A single widget refresh after every flagged record has been handled.
            MainActivity.refreshWidget(context,0);
            sdf5 = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS");
            Log.d("gch after widget - ", sdf5.format(System.currentTimeMillis()));
        }
        // undismissAlarmInRealm used this instance throughout the loop, so it is closed only after
        // the loop.
        realm.close();
    }
    
    /**
     * Finds the alarm by addedTime, which serves as the record's key, excluding the marker rows.
     * It stores the new time in its own Realm instance and transaction. The record must exist,
     * since findFirst's result is used directly.
     */
    public void rescheduleAlarm(long dateScheduled,long given_addedTime,Context context)
    {
        Realm realm = null;
        realm = Realm.getDefaultInstance();
        AlarmRecord alarm = realm.where(AlarmRecord.class)
                .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .equalTo("addedTime", Long.valueOf(given_addedTime))
                .findFirst();
        realm.beginTransaction();
        alarm.setDateScheduled(dateScheduled);
        realm.commitTransaction();
        realm.close();
    }
    
    /**
     * Sets dismissedVacationMode to 1 for the record with this addedTime, which is the flag
     * enableRepeatingAlarms queries for. It then refreshes the widget. It is static, so it opens
     * and closes its own Realm.
     */
    public static void dismissAlarm(long given_addedTime,Context context)
    {
        Realm realm = null;
        realm = Realm.getDefaultInstance();
        AlarmRecord alarm = realm.where(AlarmRecord.class)
                .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .equalTo("addedTime", Long.valueOf(given_addedTime))
                .findFirst();
        realm.beginTransaction();
        alarm.setDismissedVacationMode(1);
        realm.commitTransaction();
        realm.close();
        MainActivity.refreshWidget(context,0);
    }
    
    /**
     * Static counterpart that clears the flag in its own Realm and refreshes the widget.
     * enableRepeatingAlarms uses undismissAlarmInRealm instead, so it avoids reopening Realm and
     * refreshing for every record.
     */
    public static void undismissAlarm(long given_addedTime,Context context) {
        Realm realm = null;
        realm = Realm.getDefaultInstance();
        AlarmRecord alarm = realm.where(AlarmRecord.class)
                .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .equalTo("addedTime", Long.valueOf(given_addedTime))
                .findFirst();
        realm.beginTransaction();
        alarm.setDismissedVacationMode(0);
        realm.commitTransaction();
        realm.close();
        MainActivity.refreshWidget(context,0);
    }

    /**
     * Same update as undismissAlarm, but on the caller's open Realm, without closing it or
     * refreshing the widget. The caller owns the instance and closes it afterwards.
     */
    private void undismissAlarmInRealm(long given_addedTime,Context context,Realm realm) {
        AlarmRecord alarm = realm.where(AlarmRecord.class)
                .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .equalTo("addedTime", Long.valueOf(given_addedTime))
                .findFirst();       
        realm.beginTransaction();
        alarm.setDismissedVacationMode(0);
        realm.commitTransaction();
    }
    
    /**
     * Sets completed to 1. This removes the record from every query in this class that filters out
     * completed records, including the enable pass, so a completed alarm is never resumed by it.
     */
    public static void completeAlarm(long given_addedTime,Context context) {
        Realm realm = null;
        realm = Realm.getDefaultInstance();
        AlarmRecord alarm = realm.where(AlarmRecord.class)
                .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .equalTo("addedTime", Long.valueOf(given_addedTime))
                .findFirst();
        realm.beginTransaction();
        alarm.setCompleted(1);
        realm.commitTransaction();
        realm.close();
        MainActivity.refreshWidget(context,0);
    }

    @Override
    public int getItemCount() {
        // One row per DrawerItem; the row count follows the caller's list.
        return drawerItems.size();
    }

    private void setOffWhiteText(TextView view)
    {
        // Off-white marks the vacation row off and the backup panel closed.
        view.setTextColor(ContextCompat.getColor(context,R.color.colorOffWhite));
    }

    private void setSelectedText(TextView view)
    {
        // The selected colour marks the vacation row on and the backup panel open.
        view.setTextColor(ContextCompat.getColor(context,R.color.colorGroupButtonsSelected));
    }

    /**
     * Caches a row's views once per inflation and handles taps on the whole row. It is an inner
     * class so it can reach the adapter's context and dialog helpers.
     */
    class DrawerRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView titleView;
        ImageView iconView;
        LinearLayout rowLayout;
        Switch vacationSwitch;
        Button vacationHelpButton;
        Button backupButton;
        Button restoreButton;
        LinearLayout backupRow;
        LinearLayout restoreRow;
        LinearLayout topRow;

        public  DrawerRowHolder(View itemView) {
            super(itemView);

            // The whole item view is the click target, so taps anywhere on the row that its child
            // views do not consume reach onClick.
            itemView.setOnClickListener(this);
            this.rowLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout_navigation_drawer_row);
            this.vacationSwitch = (Switch) itemView.findViewById(R.id.switch_vacation_mode);
            this.titleView = (TextView) itemView.findViewById(R.id.textView_recycleViewDrawer);
            this.iconView = (ImageView) itemView.findViewById(R.id.imageView_recycleViewDrawer);
            this.vacationHelpButton = (Button) itemView.findViewById(R.id.button_helpVacationMode);           
            this.backupButton = (Button) itemView.findViewById(R.id.button_backUpData);
            this.restoreButton = (Button) itemView.findViewById(R.id.button_restoreData);
            this.backupRow = (LinearLayout) itemView.findViewById(R.id.linearLayout_backupData);
            this.restoreRow = (LinearLayout) itemView.findViewById(R.id.linearLayout_restoreData);
            this.topRow = (LinearLayout) itemView.findViewById(R.id.linearLayout_topRow);
            // Fonts are applied once, when the holder is created, rather than on every bind.
            ViewStyler.applyRegularFont(context,titleView);
            ViewStyler.applyBoldFonts(context,vacationHelpButton,backupButton,restoreButton);

            // Every icon is drawn at 54% opacity; bindRow changes only visibility, not this alpha.
            this.iconView.setAlpha(0.54f);
        }

        @Override
        public void onClick(View view) {

            // Routes by layout position, so these cases assume the order of the caller's
            // drawerItems list. Position 2 and positions above 10 have no case, so a tap there
            // does nothing here.
            switch (this.getLayoutPosition()) {
                case 0:
                    context.startActivity(new Intent(context, SettingsActivity.class));
                    break;
                case 1:
                    context.startActivity(new Intent(context, WidgetActivity.class));
                    break;
                case 3:
                    // Passes this holder's own views, so the panel that opens or closes belongs to
                    // the tapped row, not to the last bound one.
                    toggleBackupPanel(backupRow, restoreRow, titleView,backupButton,restoreButton);
                    break;
                case 4:
                    showAutoStartHelp();
                    break;
                case 5://Software related checks
                    showSoftwareChecks();
                    break;
                case 6:
                    showProVersionDialog();
                    break;
                case 7:
                    // Plain-text share of a fixed message, shown through a chooser so the user
                    // picks the app.
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, "Please check out this alarm/task-management app at: https://play.google.com/store/apps/details?id=com.samplecorp.alexmorgan.alarmplus.pro");
                    intent.setType("text/plain");
                    context.startActivity(Intent.createChooser(intent, "Share this app"));
                    break;
                case 8:
                    // Opens a market: search URI with ACTION_VIEW.
                    Intent moreFromPublisher = new Intent(Intent.ACTION_VIEW);
                    moreFromPublisher.setData(Uri.parse("market://search?q=pub:Samplecorp"));//To Open in mkt
                    context.startActivity(moreFromPublisher);
                    break;
                case 9:
                    context.startActivity(new Intent(context, ContactAppDeveloperActivity.class));
                    break;
                case 10:
                    // Opens a fixed web page with ACTION_VIEW.
                    Intent website = new Intent(Intent.ACTION_VIEW);
                    website.setData(Uri.parse("https://sites.example/view/schedulephonecallsfree"));
                    context.startActivity(website);
                    break;
            }
        }

        /**
         * Per-holder flag: it is true while this holder's auto-start dialog is open, and any of
         * its buttons clears it.
         */
        private boolean autoStartShown;
        private AlertDialog autoStartDialog;

        /**
         * Builds one long styled message with a block per manufacturer, each a title line followed
         * by arrow-joined steps. It shows the message in a dialog where only the OK button stays
         * visible.
         */
        private void showAutoStartHelp()
        {
            autoStartShown = true;
            String message = "On reboot some device manufacturers may disable apps from re-starting. Please enable \"auto-start\" for this app, else you will lose your previously set alarms on device reboot.";
            // Blocks after the first are preceded by their own two-newline separator. The first
            // block gets its separator from the "\n\n" appended to the intro here.
            SpannableStringBuilder spanMessage = new SpannableStringBuilder(message + "\n\n");
            SpannableStringBuilder spanMessage_secondParagraph1,spanMessage_secondParagraph2,spanMessage_secondParagraph3,spanMessage_secondParagraph4,spanMessage_secondParagraph5,spanMessage_secondParagraph6;
            SpannableStringBuilder spanMessage_secondParagraph;
            spanMessage_secondParagraph = new SpannableStringBuilder("\n\n");
            SpannableStringBuilder spanMessage_device_samsung = new SpannableStringBuilder("SAMSUNG:\n");
            spanMessage_secondParagraph1 = new SpannableStringBuilder("Open \"Smart Manager\" app ");
            spanMessage_secondParagraph2 = new SpannableStringBuilder("→ Battery ");
            spanMessage_secondParagraph3 = new SpannableStringBuilder("→ Tap on \"Detail\" button in App Optimisation section ");
            spanMessage_secondParagraph4 = new SpannableStringBuilder("→ Turn off app optimisation for \"Recurring task reminder\" app");
            // For "SAMSUNG:\n", the size and bold spans cover 0–7, the seven letters, and the
            // colour span covers 0–8, which adds the colon. The later brands use the same pattern
            // with their own lengths, for example "ASUS:\n" uses 4 and 5.
            spanMessage_device_samsung.setSpan(new RelativeSizeSpan(1.2f),0,7, 0);
            spanMessage_device_samsung.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.color_dialog_device_instructions_device_color)), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanMessage_device_samsung.setSpan(new StyleSpan(Typeface.BOLD), 0, 7, 0);
            // 0–2 covers the arrow and the space after it, so only the "→ " prefix of each step is
            // bold.
            spanMessage_secondParagraph2.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            spanMessage_secondParagraph3.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            spanMessage_secondParagraph4.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            spanMessage.append(spanMessage_device_samsung);
            spanMessage.append(spanMessage_secondParagraph1);
            spanMessage.append(spanMessage_secondParagraph2);
            spanMessage.append(spanMessage_secondParagraph3);
            spanMessage.append(spanMessage_secondParagraph4);           
            // The step variables are reassigned for the next brand. append copied the earlier text
            // and spans into spanMessage, so the blocks already added are unaffected.
            SpannableStringBuilder spanMessage_device_xiaomi = new SpannableStringBuilder("XIAOMI:\n");
            spanMessage_secondParagraph1 = new SpannableStringBuilder("Open phone settings ");
            spanMessage_secondParagraph2 = new SpannableStringBuilder("→ Security ");
            spanMessage_secondParagraph3 = new SpannableStringBuilder("→ Tap on \"Permissions\" ");
            spanMessage_secondParagraph4 = new SpannableStringBuilder("→ Tap on \"Auto-start\" option ");
            spanMessage_secondParagraph5 = new SpannableStringBuilder("→ Turn on toggle for \"Recurring task reminder\" app");
            spanMessage_device_xiaomi.setSpan(new RelativeSizeSpan(1.2f),0,6, 0);
            spanMessage_device_xiaomi.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.color_dialog_device_instructions_device_color)), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanMessage_device_xiaomi.setSpan(new StyleSpan(Typeface.BOLD), 0, 6, 0);
            spanMessage_secondParagraph2.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            spanMessage_secondParagraph3.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            spanMessage_secondParagraph4.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            spanMessage_secondParagraph5.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            // Separator first, then the XIAOMI title and its five steps, keeping the blank-line
            // spacing between brand blocks.
            spanMessage.append(spanMessage_secondParagraph);
            spanMessage.append(spanMessage_device_xiaomi);
            spanMessage.append(spanMessage_secondParagraph1);
            spanMessage.append(spanMessage_secondParagraph2);
            spanMessage.append(spanMessage_secondParagraph3);
            spanMessage.append(spanMessage_secondParagraph4);
            spanMessage.append(spanMessage_secondParagraph5);           
            spanMessage_secondParagraph6 = new SpannableStringBuilder("\n\n");
            SpannableStringBuilder spanMessage_device_asus = new SpannableStringBuilder("ASUS:\n");
            spanMessage_secondParagraph1 = new SpannableStringBuilder("Open phone settings ");
            spanMessage_secondParagraph2 = new SpannableStringBuilder("→ Power management ");
            spanMessage_secondParagraph3 = new SpannableStringBuilder("→ Tap on \"Auto-start Manager\" ");
            spanMessage_secondParagraph4 = new SpannableStringBuilder("→ Allow \"Recurring task reminder\" app, by switching on its toggle");
            spanMessage_device_asus.setSpan(new RelativeSizeSpan(1.2f),0,4, 0);
            spanMessage_device_asus.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.color_dialog_device_instructions_device_color)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanMessage_device_asus.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, 0);
            spanMessage_secondParagraph2.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            spanMessage_secondParagraph3.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            spanMessage_secondParagraph4.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            spanMessage.append(spanMessage_secondParagraph6);
            spanMessage.append(spanMessage_device_asus);
            spanMessage.append(spanMessage_secondParagraph1);
            spanMessage.append(spanMessage_secondParagraph2);
            spanMessage.append(spanMessage_secondParagraph3);
            spanMessage.append(spanMessage_secondParagraph4);
            SpannableStringBuilder spanMessage_secondParagraph7 = new SpannableStringBuilder("\n\n");
            SpannableStringBuilder spanMessage_device_huawei = new SpannableStringBuilder("HUAWEI:\n");
            // From HUAWEI on, each step gets a fresh variable instead of reusing the earlier ones;
            // the styling pattern is the same.
            SpannableStringBuilder spanMessage_secondParagraph8 = new SpannableStringBuilder("Open phone settings ");
            SpannableStringBuilder spanMessage_secondParagraph9 = new SpannableStringBuilder("→ Go to Advanced Settings ");
            SpannableStringBuilder spanMessage_secondParagraph10 = new SpannableStringBuilder("→ Select Battery Manager menu ");
            SpannableStringBuilder spanMessage_secondParagraph11 = new SpannableStringBuilder("→ Tap on \"Protected apps\" section");
            SpannableStringBuilder spanMessage_secondParagraph12 = new SpannableStringBuilder("→ Tap on \"Auto-start Manager\" ");
            SpannableStringBuilder spanMessage_secondParagraph13 = new SpannableStringBuilder("→ Activate app protection for \"Recurring task reminder\" App, by switching on its toggle");
            spanMessage_device_huawei.setSpan(new RelativeSizeSpan(1.2f),0,6, 0);
            spanMessage_device_huawei.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.color_dialog_device_instructions_device_color)), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanMessage_device_huawei.setSpan(new StyleSpan(Typeface.BOLD), 0, 6, 0);
            spanMessage_secondParagraph9.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            spanMessage_secondParagraph10.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            spanMessage_secondParagraph11.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            spanMessage_secondParagraph12.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            spanMessage_secondParagraph13.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            spanMessage.append(spanMessage_secondParagraph7);
            spanMessage.append(spanMessage_device_huawei);
            spanMessage.append(spanMessage_secondParagraph8);
            spanMessage.append(spanMessage_secondParagraph9);
            spanMessage.append(spanMessage_secondParagraph10);
            spanMessage.append(spanMessage_secondParagraph11);
            spanMessage.append(spanMessage_secondParagraph12);
            spanMessage.append(spanMessage_secondParagraph13);            
            SpannableStringBuilder spanMessage_secondParagraph14 = new SpannableStringBuilder("\n\n");
            SpannableStringBuilder spanMessage_device_oppo = new SpannableStringBuilder("OPPO:\n");
            SpannableStringBuilder spanMessage_secondParagraph15 = new SpannableStringBuilder("Open phone settings ");
            SpannableStringBuilder spanMessage_secondParagraph16 = new SpannableStringBuilder("→ Go to Security Settings ");
            SpannableStringBuilder spanMessage_secondParagraph17 = new SpannableStringBuilder("→ Tap on \"Data saving\" ");
            SpannableStringBuilder spanMessage_secondParagraph18 = new SpannableStringBuilder("→ Ensure that data saving toggle is turned on");
            SpannableStringBuilder spanMessage_secondParagraph19 = new SpannableStringBuilder("→ Tap on \"Add apps that run in background\" ");
            SpannableStringBuilder spanMessage_secondParagraph20 = new SpannableStringBuilder("→ Select \"Recurring task reminder\" App & the press OK button");
            spanMessage_device_oppo.setSpan(new RelativeSizeSpan(1.2f),0,4, 0);
            spanMessage_device_oppo.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.color_dialog_device_instructions_device_color)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanMessage_device_oppo.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, 0);
            spanMessage_secondParagraph16.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            spanMessage_secondParagraph17.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            spanMessage_secondParagraph18.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            spanMessage_secondParagraph19.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            spanMessage_secondParagraph20.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            spanMessage.append(spanMessage_secondParagraph14);
            spanMessage.append(spanMessage_device_oppo);
            spanMessage.append(spanMessage_secondParagraph15);
            spanMessage.append(spanMessage_secondParagraph16);
            spanMessage.append(spanMessage_secondParagraph17);
            spanMessage.append(spanMessage_secondParagraph18);
            spanMessage.append(spanMessage_secondParagraph19);
            spanMessage.append(spanMessage_secondParagraph20);            
            SpannableStringBuilder spanMessage_secondParagraph21 = new SpannableStringBuilder("\n\n");
            SpannableStringBuilder spanMessage_device_vivo = new SpannableStringBuilder("VIVO:\n");
            SpannableStringBuilder spanMessage_secondParagraph22 = new SpannableStringBuilder("Open iManager app ");
            SpannableStringBuilder spanMessage_secondParagraph23 = new SpannableStringBuilder("→ Tap on \"App Manager\" section");
            SpannableStringBuilder spanMessage_secondParagraph24 = new SpannableStringBuilder("→ Tap on \"Auto-Start Manager\" ");
            SpannableStringBuilder spanMessage_secondParagraph25 = new SpannableStringBuilder("→ Ensure that data saving toggle is turned on");
            SpannableStringBuilder spanMessage_secondParagraph26 = new SpannableStringBuilder("→ Turn on toggle for \"Recurring task reminder\" App");
            spanMessage_device_vivo.setSpan(new RelativeSizeSpan(1.2f),0,4, 0);
            spanMessage_device_vivo.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.color_dialog_device_instructions_device_color)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanMessage_device_vivo.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, 0);
            spanMessage_secondParagraph23.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            spanMessage_secondParagraph24.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            spanMessage_secondParagraph25.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            spanMessage_secondParagraph26.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            spanMessage.append(spanMessage_secondParagraph21);
            spanMessage.append(spanMessage_device_vivo);
            spanMessage.append(spanMessage_secondParagraph22);
            spanMessage.append(spanMessage_secondParagraph23);
            spanMessage.append(spanMessage_secondParagraph24);
            spanMessage.append(spanMessage_secondParagraph25);
            spanMessage.append(spanMessage_secondParagraph26);            
            SpannableStringBuilder spanMessage_secondParagraph27 = new SpannableStringBuilder("\n\n");
            SpannableStringBuilder spanMessage_device_htc = new SpannableStringBuilder("HTC:\n");
            SpannableStringBuilder spanMessage_secondParagraph28 = new SpannableStringBuilder("Open phone settings ");
            SpannableStringBuilder spanMessage_secondParagraph29 = new SpannableStringBuilder("→ Go to Security Settings ");
            SpannableStringBuilder spanMessage_secondParagraph30 = new SpannableStringBuilder("→ Tap on \"Power\" ");
            SpannableStringBuilder spanMessage_secondParagraph31 = new SpannableStringBuilder("→ Disable \"Extreme power saving mode\" by turning off its toggle");
            spanMessage_device_htc.setSpan(new RelativeSizeSpan(1.2f),0,3, 0);
            spanMessage_device_htc.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.color_dialog_device_instructions_device_color)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanMessage_device_htc.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, 0);
            spanMessage_secondParagraph29.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            spanMessage_secondParagraph30.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            spanMessage_secondParagraph31.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            spanMessage.append(spanMessage_secondParagraph27);
            spanMessage.append(spanMessage_device_htc);
            spanMessage.append(spanMessage_secondParagraph28);
            spanMessage.append(spanMessage_secondParagraph29);
            spanMessage.append(spanMessage_secondParagraph30);
            spanMessage.append(spanMessage_secondParagraph31);            
            SpannableStringBuilder spanMessage_secondParagraph32 = new SpannableStringBuilder("\n\n");
            SpannableStringBuilder spanMessage_device_sony = new SpannableStringBuilder("SONY:\n");
            SpannableStringBuilder spanMessage_secondParagraph33 = new SpannableStringBuilder("Open phone settings ");
            SpannableStringBuilder spanMessage_secondParagraph34 = new SpannableStringBuilder("→ Tap on \"Battery\" ");
            SpannableStringBuilder spanMessage_secondParagraph35 = new SpannableStringBuilder("→ Tap on \"Stamina mode\" ");
            SpannableStringBuilder spanMessage_secondParagraph36 = new SpannableStringBuilder("→ Ensure that data saving toggle is turned on");
            SpannableStringBuilder spanMessage_secondParagraph37 = new SpannableStringBuilder("→ Choose \"Never\" in stamina mode screen");
            spanMessage_device_sony.setSpan(new RelativeSizeSpan(1.2f),0,4, 0);
            spanMessage_device_sony.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.color_dialog_device_instructions_device_color)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanMessage_device_sony.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, 0);
            spanMessage_secondParagraph34.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            spanMessage_secondParagraph35.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            spanMessage_secondParagraph36.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            spanMessage_secondParagraph37.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            spanMessage.append(spanMessage_secondParagraph32);
            spanMessage.append(spanMessage_device_sony);
            spanMessage.append(spanMessage_secondParagraph33);
            spanMessage.append(spanMessage_secondParagraph34);
            spanMessage.append(spanMessage_secondParagraph35);
            spanMessage.append(spanMessage_secondParagraph36);
            spanMessage.append(spanMessage_secondParagraph37);            
            AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.MaterialThemeAlertDialog);
            LayoutInflater factory = LayoutInflater.from(context);           
            // The checkbox layout is set as the dialog's view with its checkbox INVISIBLE, so the
            // layout still takes its space below the message.
            final View textEntryView = factory.inflate(R.layout.checkbox, null); 
            CheckBox checkBox = (CheckBox) textEntryView.findViewById(R.id.checkBox_doNotShowAgain);
            checkBox.setVisibility(View.INVISIBLE);
            builder.setView(textEntryView);           
            // All three buttons clear autoStartShown, but the neutral and negative buttons are
            // made INVISIBLE after show(), so OK is the visible button.
            builder.setTitle("Enable app \"auto start\"")
                    .setMessage(spanMessage)
                    .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog,int id) {
                            autoStartShown = false;
                        }
                    })
                    .setNeutralButton("Remind me later",new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog,int id) {
                            autoStartShown = false;
                        }
                    })
                    .setNegativeButton("Dont show again",new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog,int id) {
                            autoStartShown = false;
                        }
                    });           
            // Styling follows show(), because the title view and buttons are looked up from the
            // shown dialog.
            autoStartDialog = builder.show();
            TextView dialogTitle = (TextView)autoStartDialog.findViewById(R.id.alertTitle);
            dialogTitle.setTextColor(ContextCompat.getColor(context,R.color.color_dialog_device_instructions_title_text));
            dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,20.0f);
            ViewStyler.applyBoldFonts(context,dialogTitle);
            LinearLayout layout = (LinearLayout)autoStartDialog.findViewById(R.id.title_template);
            Drawable drawable = ContextCompat.getDrawable(context,R.drawable.alert_dialog_device_instructions_title_background);
            AlarmScheduler.setBackground(layout, drawable);
            TextView dialogMessage = (TextView)autoStartDialog.findViewById(android.R.id.message);
            dialogMessage.setTextColor(ContextCompat.getColor(context,R.color.colorOffWhite));
            ViewStyler.applyBoldFonts(context,dialogMessage);
            autoStartDialog.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_device_instructions_background);
            Button positiveButton;
            Button neutralButton;
            Button negativeButton;           
            positiveButton = autoStartDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            negativeButton = autoStartDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            neutralButton = autoStartDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            // INVISIBLE rather than GONE, so the hidden buttons keep their space and OK stays in
            // its position.
            negativeButton.setVisibility(View.INVISIBLE);
            neutralButton.setVisibility(View.INVISIBLE);
            positiveButton.setTextColor(ContextCompat.getColor(context,R.color.colorOffWhite));
            positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,13.0f);
            Drawable buttonDrawable = ContextCompat.getDrawable(context,R.drawable.alert_dialog_device_instructions_bg_buttons);
            AlarmScheduler.setBackground(positiveButton,buttonDrawable);
            ViewStyler.applyBoldFonts(context,positiveButton);            
        }    

        /**
         * Per-holder flag for the software checks dialog, cleared by any of its buttons.
         */
        private boolean softwareChecksShown;
        private AlertDialog softwareDialog;
        
        private void showSoftwareChecks()
        {
            // Same layout and button handling as showAutoStartHelp, with a plain String message
            // instead of a styled one.
            softwareChecksShown = true;
            String message = "To prevent battery saver/task-manager/task-killer/CCleaner apps etc. from deactivating alarms set by \"Recurring task reminder\" app, please ensure \"Recurring task reminder\" app is not in the disabled/hibernate list of these apps. \nAlternatively for some of these apps, you may have to put \"Recurring task reminder\" app in the ignore/exclusion list instead.\n\nPlease check the same when : \n1. You install a new battery saver/task-manager/task-killer app.\n2. After you receive a software update on these apps.\n";
            AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.MaterialThemeAlertDialog);
            LayoutInflater factory = LayoutInflater.from(context);
            final View textEntryView = factory.inflate(R.layout.checkbox, null);
            CheckBox checkBox = (CheckBox) textEntryView.findViewById(R.id.checkBox_doNotShowAgain);
            checkBox.setVisibility(View.INVISIBLE);
            builder.setView(textEntryView);
            builder.setTitle("Software related checks")
                    .setMessage(message)
                    .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog,int id) {                          
                            softwareChecksShown = false; 
                        }
                    })
                    .setNeutralButton("Remind me later",new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog,int id) {                          
                            softwareChecksShown = false; 
                        }
                    })
                    .setNegativeButton("Dont show again",new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog,int id) {                           
                            softwareChecksShown = false; 
                        }
                    });
            softwareDialog = builder.show();
            TextView dialogTitle = (TextView)softwareDialog.findViewById(R.id.alertTitle);
            dialogTitle.setTextColor(ContextCompat.getColor(context,R.color.color_dialog_device_instructions_title_text));
            dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,20.0f);
            ViewStyler.applyBoldFonts(context,dialogTitle);
            LinearLayout layout = (LinearLayout)softwareDialog.findViewById(R.id.title_template);
            Drawable drawable = ContextCompat.getDrawable(context,R.drawable.alert_dialog_device_instructions_title_background);
            AlarmScheduler.setBackground(layout, drawable);
            TextView dialogMessage = (TextView)softwareDialog.findViewById(android.R.id.message);
            dialogMessage.setTextColor(ContextCompat.getColor(context,R.color.colorOffWhite));
            ViewStyler.applyBoldFonts(context,dialogMessage);
            softwareDialog.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_device_instructions_background);
            Button positiveButton;
            Button neutralButton;
            Button negativeButton;
            positiveButton = softwareDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            negativeButton = softwareDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            neutralButton = softwareDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            negativeButton.setVisibility(View.INVISIBLE);
            neutralButton.setVisibility(View.INVISIBLE);
            positiveButton.setTextColor(ContextCompat.getColor(context,R.color.colorOffWhite));
            positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,13.0f);
            Drawable buttonDrawable = ContextCompat.getDrawable(context,R.drawable.alert_dialog_device_instructions_bg_buttons);
            AlarmScheduler.setBackground(positiveButton,buttonDrawable);
            ViewStyler.applyBoldFonts(context,positiveButton);
        }

        /**
         * Per-holder flag and reference for the PRO offer dialog opened from position 6.
         */
        private boolean proShown;
        private AlertDialog proDialog;
        
        private void showProVersionDialog()              
        {
            // Not cancelable, so the dialog closes only through its two buttons, and both clear
            // proShown. Buy also opens the PRO app's store page through a market: URI.
            proShown = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.MaterialThemeAlertDialog);
            builder.setTitle("PRO Version")
                    .setMessage("You get following benefits with \"PRO\" version :\n\n1. All paid-only features will be unlocked\n2. Ads will be disabled.\n\n\n\n")
                    .setCancelable(false)
                    .setPositiveButton("Buy PRO version",new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog,int id) {
                            proShown = false;
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=com.samplecorp.alexmorgan.alarmplus.pro"));
                            context.startActivity(intent);
                        }
                    })
                    .setNegativeButton("     CANCEL    ",new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog,int id) {
                            proShown = false;
                        }
                    });
            proDialog = builder.show();
            TextView dialogTitle = (TextView)proDialog.findViewById(R.id.alertTitle);
            dialogTitle.setTextColor(ContextCompat.getColor(context,R.color.colorOffWhite));
            dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,20.0f);
            ViewStyler.applyBoldFonts(context,dialogTitle);
            LinearLayout layout = (LinearLayout)proDialog.findViewById(R.id.title_template);
            Drawable drawable = ContextCompat.getDrawable(context,R.drawable.alert_dialog_title_background_purchase_pro_ver);
            AlarmScheduler.setBackground(layout, drawable);
            TextView dialogMessage = (TextView)proDialog.findViewById(android.R.id.message);
            dialogMessage.setTextColor(ContextCompat.getColor(context,R.color.colorPurchaseDialogtext));
            ViewStyler.applyBoldFonts(context,dialogMessage);
            proDialog.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_email_background);
            Button positiveButton;
            Button negativeButton;
            positiveButton = proDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            negativeButton = proDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            // Both buttons get off-white 13 sp text, and each then gets its own purchase-style
            // background drawable.
            negativeButton.setTextColor(ContextCompat.getColor(context,R.color.colorOffWhite));
            positiveButton.setTextColor(ContextCompat.getColor(context,R.color.colorOffWhite));
            negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,13.0f);
            positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,13.0f);
            Drawable buttonDrawable = ContextCompat.getDrawable(context,R.drawable.alert_dialog_bg_buttons);
            Drawable buttonDrawablePositive = ContextCompat.getDrawable(context,R.drawable.alert_dialog_bg_positive_button_purchase_pro_ver);
            AlarmScheduler.setBackground(positiveButton,buttonDrawablePositive);
            // 18 dp at a density of 1.5 gives 27 px of side padding.
            int px = dpToPixels(18);
            positiveButton.setPadding(px,0,px,0);
            Drawable buttonDrawableNegative = ContextCompat.getDrawable(context,R.drawable.alert_dialog_bg_negative_button_purchase_pro_ver);
            AlarmScheduler.setBackground(negativeButton,buttonDrawableNegative);            
            TextView[] buttonArray = {positiveButton,negativeButton};
            ViewStyler.applyBoldFonts(context,buttonArray);
        }

        /**
         * Converts dp using the display density: 24 dp at a density of 2.0 gives 24 × 2 = 48 px.
         */
        public int dpToPixels(int dp) {
            Resources r = context.getResources();
            float px = dp * r.getDisplayMetrics().density;
            return Math.round(px);
        }
    }

    private void showBackupFileDialog(File dir)
    {
        // Lists the backup folder's entries by name, newest first, in a framework AlertDialog
        // whose rows can delete or share a backup. The custom title carries a help button.
        backupFileListOpen = true;
        ArrayList<String> fileList = new ArrayList<String>();
        ArrayList<String> secondaryList = new ArrayList<String>();
        // Includes the .realm files and any subdirectories directly inside dir. The name list is
        // built from these File objects.
        ArrayList<File> files = listBackupFiles(dir);
        String backupFiles = "";
        for(int i = 0;i<files.size();i++){
            fileList.add(files.get(i).getName());
            backupFiles = backupFiles +"\n\n"+files.get(i).getName();
        }
        // Reverse text order. With the yyyy-MM-dd_HH_mm_ss stamp from createBackup, this puts the
        // most recent backup first.
        Collections.sort(fileList, new Comparator<String>() {
            public int compare(String o1, String o2) {
                return o2.compareTo(o1);
            }
        });
        CharSequence c[] = new CharSequence[fileList.size()];
        for(int g=0;g<fileList.size();g++){
            String goalName = fileList.get(g);
            CharSequence styledText = new SpannableString(goalName);
            ((SpannableString)styledText).setSpan(new StyleSpan(Typeface.BOLD), 0, goalName.length(), 0);
            c[g]=styledText;
        }
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View titlelayout = inflater.inflate(R.layout.custom_title_backup_dialog, null);
        Button helpButton = (Button) titlelayout.findViewById(R.id.button_helpBackups);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackupsHelp();
            }
        });
        TextView fileName = (TextView) titlelayout.findViewById(R.id.textView_fileName);
        ViewStyler.applyBoldFonts(context,fileName);
        // The builder's adapter is superseded by the one set on the ListView below, and both wrap
        // fileList. Deleting through the row buttons removes names from fileList itself. The null
        // click listener leaves row taps without a dialog-level action.
        builder.setAdapter(new BackupFileAdapter(context, R.layout.backup_restore_databse, fileList), null).setCustomTitle(titlelayout)
                .setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        backupFileListOpen = false;
                        dialog.dismiss();
                    }
                } );
        backupFileDialog = builder.create();
        ListView listView = backupFileDialog.getListView();
        // One-pixel divider in the list divider colour between file rows.
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(context,R.color.fab_material_yellow_pressed)));
        listView.setDividerHeight(1);
        listView.setAdapter(new BackupFileAdapter(context, R.layout.backup_restore_databse, fileList));
        // Shown before the CLOSE button is styled, because getButton finds the button only once
        // the dialog is showing.
        backupFileDialog.show();
        Button closeButton;
        closeButton = backupFileDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        closeButton.setTextColor(ContextCompat.getColor(context, R.color.colorHoursOfDay));        
        ViewStyler.applyBoldFonts(context,closeButton);
        backupFileDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                backupFileDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(null, Typeface.BOLD);
            }
        });
    } 
    
    private void showBackupsHelp()
    {
        // Explains where backups are stored and how to share them. It is opened from the help
        // button in the backup file list title. It is not cancelable, so only CLOSE clears
        // backupsHelpOpen.
        backupsHelpOpen = true;
        String message = ("By default backups will be stored on device storage." +
                " Use share button( ) to save backups on cloud(Google drive/Dropbox/OneDrive).");
        // The message text must stay in step with the offsets in styleShareHelpText: the icon
        // replaces a single blank, and the coloured range is the 29-character list.
        SpannableStringBuilder spanMessage = styleShareHelpText(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.MaterialThemeAlertDialog);
        builder.setTitle("Backups")
                .setMessage(spanMessage)
                .setCancelable(false)
                .setPositiveButton("CLOSE",new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,int id) {
                        backupsHelpOpen = false;
                    }
                });
        backupsHelpDialog = builder.show();
        TextView dialogTitle = (TextView) backupsHelpDialog.findViewById(R.id.alertTitle);
        dialogTitle.setTextColor(ContextCompat.getColor(context,R.color.color_alert_dialog_text));
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,20.0f);
        ViewStyler.applyBoldFonts(context,dialogTitle);
        LinearLayout layout = (LinearLayout)backupsHelpDialog.findViewById(R.id.title_template);
        Drawable drawable = ContextCompat.getDrawable(context,R.drawable.alert_dialog_device_instructions_title_background);
        AlarmScheduler.setBackground(layout, drawable);
        TextView dialogMessage = (TextView) backupsHelpDialog.findViewById(android.R.id.message);
        dialogMessage.setTextColor(ContextCompat.getColor(context,R.color.color_alert_dialog_text));
        ViewStyler.applyBoldFonts(context,dialogMessage);
        backupsHelpDialog.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_background);
        Button closeButton;
        closeButton = backupsHelpDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        closeButton.setTextColor(ContextCompat.getColor(context, R.color.color_alert_dialog_close_button_color));
        Button positiveButton = backupsHelpDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        ViewStyler.applyBoldFonts(context,positiveButton);
    }
    
    private SpannableStringBuilder styleShareHelpText(String message)
    {
        SpannableStringBuilder spanMessage = new SpannableStringBuilder(message);
        // 98–127 is the 29-character service list after "cloud(" (98 + 29 = 127). "By default
        // backups will be stored on device storage." is 52 characters, and " Use share button( )
        // to save backups on cloud(" brings the count to 98.
        spanMessage.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.colorTextFileDialog)), 98, 127, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanMessage.setSpan(new RelativeSizeSpan(1.25f), 98, 127, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Drawable drawable = ContextCompat.getDrawable(context,R.drawable.ic_share);
        // The share icon is 24 dp square, converted through the same density as the other sizes
        // here.
        int width = dpToPixels(24);
        int height = dpToPixels(24);
        // ImageSpan draws the drawable at its bounds, so the bounds must be set before the span is
        // attached.
        drawable.setBounds(0,0,width,height);
        // Share icon replaces the blank inside "share button( )"
        spanMessage.setSpan(new ImageSpan(drawable,ImageSpan.ALIGN_BOTTOM),70,71,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanMessage;
    }
    
    /**
     * Same conversion as in DrawerRowHolder: 24 dp at a density of 2.0 gives 48 px, which sizes
     * the share icon.
     */
    public int dpToPixels(int dp) {
        Resources r = context.getResources();
        float px = dp * r.getDisplayMetrics().density;
        return Math.round(px);
    }    
    
    private void showRestoreLocationDialog(File dir)
    {
        // Lists the backup folder for restore in a non-cancelable dialog. Tapping a name starts
        // the restore service; CLOSE clears the flag and releases the orientation lock taken by
        // the options screen.
        restoreLocationOpen = true;
        ArrayList<String> fileList = new ArrayList<String>();
        ArrayList<String> secondaryList = new ArrayList<String>();
        ArrayList<File> files = listBackupFiles(dir);
        String backupFiles = "";
        for(int i = 0;i<files.size();i++){
            fileList.add(files.get(i).getName());
            backupFiles = backupFiles +"\n\n"+files.get(i).getName();
        }
        // Same newest-first ordering as the backup list.
        Collections.sort(fileList, new Comparator<String>() {
            public int compare(String o1, String o2) {
                return o2.compareTo(o1);
            }
        });
        CharSequence c[] = new CharSequence[fileList.size()];       
        for(int g=0;g<fileList.size();g++){
            String goalName = fileList.get(g);
            CharSequence styledText = new SpannableString(goalName);
            ((SpannableString)styledText).setSpan(new StyleSpan(Typeface.BOLD), 0, goalName.length(), 0);
            c[g]=styledText;
        }
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        // Not cancelable, so only CLOSE dismisses it. That handler is where the orientation lock
        // from the Default location button is released.
        builder.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        View titlelayout = inflater.inflate(R.layout.custom_title_restore_default_location_dialog, null);
        TextView fileName = (TextView) titlelayout.findViewById(R.id.textView_fileName);
        ViewStyler.applyBoldFonts(context,fileName);
        builder.setAdapter(new RestoreFileAdapter(context, R.layout.restore_default_location_databse, fileList), null).setCustomTitle(titlelayout)
                .setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        restoreLocationOpen = false;
                        unlockOrientation();
                        dialog.dismiss();
                    }
                } );
        restoreLocationDialog = builder.create();
        ListView listView = restoreLocationDialog.getListView();
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(context,R.color.fab_material_yellow_pressed)));
        listView.setDividerHeight(1);
        // The ListView's adapter wraps fileList, so delete buttons remove entries from the same
        // list that getItemAtPosition reads below.
        listView.setAdapter(new RestoreFileAdapter(context, R.layout.restore_default_location_databse, fileList));  
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
                // Records use of feature id 2, the same id that bindRow checks before allowing
                // restore.
                AlarmTriggeredActivity.recordFeatureUsage(context,2);
                Toast.makeText(context, "App will reload after restoring from backup....  Please wait !!!", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(context, DatabaseRestoreIntentService.class);
                // getItemAtPosition returns the file name string from the adapter, which is passed
                // on with backupType "default". The service receives only the bare name, not a
                // path.
                String fileName = parent.getItemAtPosition(position).toString(); 
                intent.putExtra("backupType","default");
                intent.putExtra("backupFileName",fileName);
                // The service does the restore; this dialog stays open and the user sees the
                // reload warning toast.
                context.startService(intent);
            }
        });
        restoreLocationDialog.show();
        Button closeButton;
        closeButton = restoreLocationDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        closeButton.setTextColor(ContextCompat.getColor(context, R.color.colorHoursOfDay));       
        ViewStyler.applyBoldFonts(context,closeButton);
        restoreLocationDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                restoreLocationDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(null, Typeface.BOLD);
            }
        });
    }
    
    private void showRestoreScreenDialog()
    {
        // Shows the restore options as a one-row list dialog. The single empty string in dummyList
        // makes the adapter produce exactly one row, which hosts the help, default-location and
        // pick-manually buttons.
        restoreScreenOpen = true;
        ArrayList<String> dummyList = new ArrayList<String>();
        dummyList.add("");
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View database_restore = inflater.inflate(R.layout.custom_title_restore_screen1_dialog, null);
        TextView fileName = (TextView) database_restore.findViewById(R.id.textView_fileName);
        ViewStyler.applyBoldFonts(context,fileName);
        builder.setAdapter(new RestoreOptionsAdapter(context, R.layout.restore_databse_screen_1, dummyList), null).setCustomTitle(database_restore)
                .setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        restoreScreenOpen = false;
                        dialog.dismiss();
                    }
                } );
        restoreScreenDialog = builder.create();
        ListView listView = restoreScreenDialog.getListView();
        // The ListView's adapter wraps the same one-item list as the builder's adapter; the single
        // row comes from it.
        listView.setAdapter(new RestoreOptionsAdapter(context, R.layout.restore_databse_screen_1, dummyList));
        restoreScreenDialog.show();
        Button closeButton;
        closeButton = restoreScreenDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        closeButton.setTextColor(ContextCompat.getColor(context, R.color.colorHoursOfDay));           
        ViewStyler.applyBoldFonts(context,closeButton);
        restoreScreenDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                restoreScreenDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(null, Typeface.BOLD);
            }
        });
    }
    
    /**
     * Per-row view cache that BackupFileAdapter stores in each row's tag.
     */
    public class BackupFileHolder
    {
        TextView fileNameView;
        ImageButton deleteButton;
        ImageButton shareButton;
    }
    
    /**
     * ArrayAdapter over backup file names. The list passed in is both the ArrayAdapter's data and
     * items. Removing from items therefore changes what the list shows once notifyDataSetChanged
     * runs.
     */
    private class BackupFileAdapter extends ArrayAdapter<String>
    {
        private int layoutResourceId;
        private List<String> items;
        private ListView listView;

        public BackupFileAdapter(Context context, int layoutResourceId, List<String> items)
        {
            super(context, layoutResourceId, items);
            this.items = items;
            this.layoutResourceId=layoutResourceId;
            this.listView = listView;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View row = convertView;
            // A holder is created and tagged only for newly inflated rows; recycled rows reuse
            // their tagged holder. Listeners are set again on every call, so they capture the
            // current position.
            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                row = inflater.inflate(layoutResourceId, parent, false);
                BackupFileHolder holder = new BackupFileHolder();
                holder.fileNameView = (TextView) row.findViewById(R.id.textView_fileName);
                holder.deleteButton = (ImageButton) row.findViewById(R.id.imageButton_deleteFile);
                holder.shareButton = (ImageButton) row.findViewById(R.id.imageButton_shareFile);
                row.setTag(holder);
            }
            BackupFileHolder holder = (BackupFileHolder)row.getTag();
            holder.fileNameView.setText(getItem(position));
            ViewStyler.applyBoldFonts(getContext(),holder.fileNameView);            
            // Deletes the named file in the fixed backup folder, then removes the entry at the
            // captured position. For example, deleting the second of three rows removes index 1,
            // and the list redraws with two rows.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                // Getting the clicked item for the clicked button
                @Override
                public void onClick(View view) {
                    String fileName = items.get(position);
                    File exportDir = new File(Environment.getExternalStorageDirectory(), "Recurring task reminder Backups");
                    File file = new File(exportDir, fileName);
                    file.delete();//Removing from list also done so as to refresh dialog
                    items.remove(position);
                    notifyDataSetChanged();
                    Toast.makeText(getContext(), "Backup file deleted - "+fileName, Toast.LENGTH_SHORT).show();
                }
            });
            // Sharing here goes through MainActivity.shareBackupFile, whereas RestoreFileAdapter
            // calls this adapter's shareBackup directly.
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                // Getting the clicked item for the clicked button
                @Override
                public void onClick(View view) {
                    String fileName = items.get(position);
                    File exportDir = new File(Environment.getExternalStorageDirectory(), "Recurring task reminder Backups");
                    File file = new File(exportDir, fileName);
                    ((MainActivity) context).shareBackupFile(file);
                }
            });
            return row;
        }
    }

    /**
     * Shares a backup through a FileProvider content URI whose authority is the package name plus
     * a fixed suffix. getUriForFile needs a provider declared with that authority.
     * FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read the file.
     */
    public void shareBackup(File file)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Backup - \"Recurring task reminder\" app");
        intent.putExtra(Intent.EXTRA_TEXT, "Backup file for \"Recurring task reminder\" app");
        Uri uri = FileProvider.getUriForFile(context,context.getPackageName() + ".alex.morgan.own.package.name.provider",file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent,"Share backup file"));
    }
    
    /**
     * Selects every record, except the marker rows, whose completed field is not 1, oldest first.
     * It cancels both request codes of each and leaves the records themselves unchanged.
     */
    public static void cancelCompletedAlarms(Context context)
    {
        Realm realm = null;
        realm = Realm.getDefaultInstance();
        RealmResults<AlarmRecord> resultSet;
        resultSet = realm
                .where(AlarmRecord.class)
                .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .notEqualTo("completed", Integer.valueOf(1))
                .findAllSorted("dateScheduled", Sort.ASCENDING);
        if (resultSet != null) {
            for (int k = 0; k < resultSet.size(); k++) {
                AlarmScheduler.cancelAlarm(context,resultSet.get(k).getRequestCode());
                AlarmScheduler.cancelAlarm(context,resultSet.get(k).getSecondaryRequestCode());
            }
        }
        realm.close();
    } 
    
    /**
     * Per-row view cache that RestoreFileAdapter stores in each row's tag.
     */
    public class RestoreFileHolder
    {
        TextView fileNameView;
        ImageButton deleteButton;
        ImageButton shareButton;
    }
    
    /**
     * Same structure and delete behaviour as BackupFileAdapter, for the default-location restore
     * list. Share goes through shareBackup, and tapping a row reaches the ListView's item click
     * listener set in showRestoreLocationDialog.
     */
    private class RestoreFileAdapter extends ArrayAdapter<String>
    {
        private int layoutResourceId;
        private List<String> items;
        private ListView listView;

        public RestoreFileAdapter(Context context, int layoutResourceId, List<String> items)
        {
            super(context, layoutResourceId, items);
            this.items = items;
            this.layoutResourceId=layoutResourceId;
            this.listView = listView;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View row = convertView;
            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                row = inflater.inflate(layoutResourceId, parent, false);
                RestoreFileHolder holder = new RestoreFileHolder();
                holder.fileNameView = (TextView) row.findViewById(R.id.textView_fileName);
                holder.deleteButton = (ImageButton) row.findViewById(R.id.imageButton_deleteFile);
                holder.shareButton = (ImageButton) row.findViewById(R.id.imageButton_shareFile);
                row.setTag(holder);
            }
            RestoreFileHolder holder = (RestoreFileHolder)row.getTag();
            holder.fileNameView.setText(getItem(position));
            ViewStyler.applyBoldFonts(getContext(),holder.fileNameView);          
     
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                // Getting the clicked item for the clicked button
                @Override
                public void onClick(View view) {
                    String fileName = items.get(position);
                    File exportDir = new File(Environment.getExternalStorageDirectory(), "Recurring task reminder Backups");
                    File file = new File(exportDir, fileName);
                    // Same delete path as in the backup list, so a backup removed here is gone
                    // from the folder for both dialogs.
                    file.delete();//Removing from list also done so as to refresh dialog
                    items.remove(position);
                    notifyDataSetChanged();
                    Toast.makeText(getContext(), "Backup file deleted - "+fileName, Toast.LENGTH_SHORT).show();
                }
            });
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                // Getting the clicked item for the clicked button
                @Override
                public void onClick(View view) {
                    String fileName = items.get(position);
                    File exportDir = new File(Environment.getExternalStorageDirectory(), "Recurring task reminder Backups");
                    File file = new File(exportDir, fileName);
                    shareBackup(file);
                }
            });
            return row;
        }
    }    
    
    /**
     * View cache for the single restore options row.
     */
    public class RestoreOptionsHolder
    {
        TextView titleView;
        Button helpDefaultLocationButton;
        Button helpOthersButton;
        Button defaultLocationButton;
        Button pickManuallyButton;
    }

    /**
     * Adapter for the one-row options list. Its only item is the empty string from
     * showRestoreScreenDialog, so getView runs for position 0 and wires the four buttons.
     */
    private class RestoreOptionsAdapter extends ArrayAdapter<String>
    {
        private int layoutResourceId;
        private List<String> items;
        private ListView listView;

        public RestoreOptionsAdapter(Context context, int layoutResourceId, List<String> items)
        {
            super(context, layoutResourceId, items);
            this.items = items;
            this.layoutResourceId=layoutResourceId;
            this.listView = listView;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup parent)
        {
            View row = convertView;
            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                row = inflater.inflate(layoutResourceId, parent, false);
                RestoreOptionsHolder holder = new RestoreOptionsHolder();
                holder.titleView = (TextView) row.findViewById(R.id.textView_dummyField);
                holder.helpDefaultLocationButton = (Button) row.findViewById(R.id.button_helpDefaultLocation);
                holder.helpOthersButton = (Button) row.findViewById(R.id.button_helpOthers);
                holder.defaultLocationButton = (Button) row.findViewById(R.id.button_defaultLocation);
                holder.pickManuallyButton = (Button) row.findViewById(R.id.button_pickManually);
                row.setTag(holder);
            }
            RestoreOptionsHolder holder = (RestoreOptionsHolder)row.getTag();
            // Sets the dummy field to the empty item string, so no text is shown.
            holder.titleView.setText(getItem(i)); 
            ViewStyler.applyBoldFonts(context,holder.helpDefaultLocationButton);
            ViewStyler.applyBoldFonts(context,holder.helpOthersButton);
            ViewStyler.applyBoldFonts(context,holder.defaultLocationButton);
            ViewStyler.applyBoldFonts(context,holder.pickManuallyButton);

            holder.helpDefaultLocationButton.setOnClickListener(new View.OnClickListener() {
                // Getting the clicked item for the clicked button
                @Override
                public void onClick(View view) {
                    showRestoreHelpDialog();
                }
            });
            holder.helpOthersButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCloudRestoreDialog();
                }
            });
            // Locks the current orientation before opening the default-location list. That list's
            // CLOSE handler calls unlockOrientation.
            holder.defaultLocationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lockOrientation();
                    showDefaultLocationRestore();
                }
            });
            holder.pickManuallyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the choice to the system file picker; the result returns to
                    // MainActivity.
                    pickFileToRestore();
                }
            });          
            return row;
        }
    } 

    private void showRestoreHelpDialog()
    {
        // Non-cancelable help for restoring from the default backup folder, opened from the
        // options screen. Only CLOSE clears restoreHelpOpen.
        restoreHelpOpen = true;
        String message = ("Restore from backups, saved on device storage by default.");
        SpannableStringBuilder spanMessage = styleRestoreHelpText(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.MaterialThemeAlertDialog);
        builder.setTitle("Backups")
                .setMessage(spanMessage)
                .setCancelable(false)
                .setPositiveButton("CLOSE",new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,int id) {
                        restoreHelpOpen = false;
                    }
                });
        restoreHelpDialog = builder.show();
        TextView dialogTitle = (TextView) restoreHelpDialog.findViewById(R.id.alertTitle);
        dialogTitle.setTextColor(ContextCompat.getColor(context,R.color.color_alert_dialog_text));
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,20.0f);
        ViewStyler.applyBoldFonts(context,dialogTitle);
        LinearLayout layout = (LinearLayout)restoreHelpDialog.findViewById(R.id.title_template);
        Drawable drawable = ContextCompat.getDrawable(context,R.drawable.alert_dialog_device_instructions_title_background);
        AlarmScheduler.setBackground(layout, drawable);
        TextView dialogMessage = (TextView) restoreHelpDialog.findViewById(android.R.id.message);
        dialogMessage.setTextColor(ContextCompat.getColor(context,R.color.color_alert_dialog_text));
        ViewStyler.applyBoldFonts(context,dialogMessage);
        restoreHelpDialog.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_background);
        Button closeButton;
        closeButton = restoreHelpDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        closeButton.setTextColor(ContextCompat.getColor(context, R.color.color_alert_dialog_close_button_color));
        Button positiveButton = restoreHelpDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        ViewStyler.applyBoldFonts(context,positiveButton);
    }
    
    private SpannableStringBuilder styleRestoreHelpText(String message)
    {
        SpannableStringBuilder spanMessage = new SpannableStringBuilder(message);
        // 31–46 covers "device storage" plus the space after it: "Restore from backups, saved on "
        // is 31 characters, and "device storage" adds 14, ending at 45.
        spanMessage.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.colorTextFileDialog)), 31, 46, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanMessage.setSpan(new RelativeSizeSpan(1.25f), 31, 46, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanMessage;
    }
    
    private void showCloudRestoreDialog()
    {
        // Non-cancelable help for restoring backups that were shared to cloud storage. Only CLOSE
        // clears cloudRestoreHelpOpen.
        cloudRestoreHelpOpen = true;
        String message = ("Restore from backups, which have been shared on cloud(Google drive/Dropbox/OneDrive).");
        SpannableStringBuilder spanMessage = styleCloudRestoreText(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.MaterialThemeAlertDialog);
        builder.setTitle("Backups")
                .setMessage(spanMessage)
                .setCancelable(false)
                .setPositiveButton("CLOSE",new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,int id) {
                        cloudRestoreHelpOpen = false;
                    }
                });
        cloudRestoreDialog = builder.show();
        TextView dialogTitle = (TextView) cloudRestoreDialog.findViewById(R.id.alertTitle);
        dialogTitle.setTextColor(ContextCompat.getColor(context,R.color.color_alert_dialog_text));
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,20.0f);
        ViewStyler.applyBoldFonts(context,dialogTitle);
        LinearLayout layout = (LinearLayout)cloudRestoreDialog.findViewById(R.id.title_template);
        Drawable drawable = ContextCompat.getDrawable(context,R.drawable.alert_dialog_device_instructions_title_background);
        AlarmScheduler.setBackground(layout, drawable);
        TextView dialogMessage = (TextView) cloudRestoreDialog.findViewById(android.R.id.message);
        dialogMessage.setTextColor(ContextCompat.getColor(context,R.color.color_alert_dialog_text));
        ViewStyler.applyBoldFonts(context,dialogMessage);
        cloudRestoreDialog.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_background);
        Button closeButton;
        closeButton = cloudRestoreDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        closeButton.setTextColor(ContextCompat.getColor(context, R.color.color_alert_dialog_close_button_color));
        Button positiveButton = cloudRestoreDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        ViewStyler.applyBoldFonts(context,positiveButton);
    }
    
    private SpannableStringBuilder styleCloudRestoreText(String message)
    {
        SpannableStringBuilder spanMessage = new SpannableStringBuilder(message);
        // 54–83 is the 29-character service list: "Restore from backups, which have been shared on
        // cloud(" is 54 characters, and 54 + 29 = 83.
        spanMessage.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.colorTextFileDialog)), 54, 83, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanMessage.setSpan(new RelativeSizeSpan(1.25f), 54, 83, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanMessage;
    }
    
    private void lockOrientation(){
        // Maps the display's current rotation to the matching fixed orientation: 0 to portrait, 90
        // to landscape, 180 to reverse portrait, 270 to reverse landscape. Any other value leaves
        // the requested orientation as it is.
        int orientation = ((MainActivity) context).getWindowManager().getDefaultDisplay().getRotation();
        switch (orientation) {
            case Surface.ROTATION_0:
                ((MainActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case Surface.ROTATION_90:
                ((MainActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case Surface.ROTATION_180:
                ((MainActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;

            case Surface.ROTATION_270:
                ((MainActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;

            default:
                break;
        }
    }

    /**
     * Returns to portrait, the orientation MyApplication locks every activity to.
     */
    private void unlockOrientation(){
        ((MainActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    private void pickFileToRestore()
    {
        Intent chooseFile;
        // Accepts any MIME type, restricted to openable content and wrapped in a chooser. The
        // selection returns to MainActivity's onActivityResult under request code 6789.
        chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.setType("*/*");
        chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
        chooseFile = Intent.createChooser(chooseFile, "Select a File to Upload");
        ((MainActivity) context).startActivityForResult(chooseFile, 6789);
    }

    public ArrayList<File> listBackupFiles(File dir) {
        ArrayList<File> fileList = new ArrayList<File>();
        // listFiles returns null for a missing or unreadable directory. That case and an empty
        // directory both give an empty list.
        File listFile[] = dir.listFiles();
        if(listFile!=null&&listFile.length>0){
            for (int i=0; i<listFile.length; i++) {
                // Subdirectories are added to the list as entries in their own right, so their
                // names appear in the dialogs alongside the backup files.
                if(listFile[i].isDirectory()){
                    fileList.add(listFile[i]);
                    listBackupFiles(listFile[i]);
                }else{
                    // Case-sensitive suffix test: "a.realm" matches, "a.REALM" does not.
                    if(listFile[i].getName().endsWith(".realm")){
                        fileList.add(listFile[i]);
                    }
                }
            }
        }
        return fileList;
    }
    
    private void showProPurchaseDialog()
    {
        // Shown when restore is tapped without feature id 2 unlocked. Unlike the other dialogs, it
        // keeps no field or open flag. It is not cancelable; Buy opens the PRO app's store page
        // and CANCEL only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.MaterialThemeAlertDialog);
        builder.setTitle("PRO Version")
                .setMessage("Please purchase \"PRO\" version to continue using \"Restoring a backup feature\"." +
                        "\n\nIf you decide to migrate to PRO version :" +
                        "\n1. Use \"Backup Data\" option in FREE version to create a backup." +
                        "\n2. Then use this feature on PRO version to restore data." +
                        "\n\nIn \"PRO\" version all paid-only features will be unlocked (Ads will be disabled as well)." +
                        "\n\n\n\n")
                .setCancelable(false)
                .setPositiveButton("Buy PRO version",new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,int id) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=com.samplecorp.alexmorgan.alarmplus.pro"));
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("     CANCEL    ",new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,int id) {
                    }
                });
        AlertDialog dialog = builder.show();
        TextView dialogTitle = (TextView)dialog.findViewById(R.id.alertTitle);
        dialogTitle.setTextColor(ContextCompat.getColor(context,R.color.colorOffWhite));
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,20.0f);
        ViewStyler.applyBoldFonts(context,dialogTitle);
        LinearLayout layout = (LinearLayout)dialog.findViewById(R.id.title_template);
        Drawable drawable = ContextCompat.getDrawable(context,R.drawable.alert_dialog_title_background_purchase_pro_ver);
        AlarmScheduler.setBackground(layout, drawable);
        TextView dialogMessage = (TextView)dialog.findViewById(android.R.id.message);
        dialogMessage.setTextColor(ContextCompat.getColor(context,R.color.colorPurchaseDialogtext));
        ViewStyler.applyBoldFonts(context,dialogMessage);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_email_background);
        Button positiveButton;
        Button negativeButton;
        positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // Same button styling as showProVersionDialog: off-white 13 sp text and purchase-style
        // backgrounds on both buttons.
        negativeButton.setTextColor(ContextCompat.getColor(context,R.color.colorOffWhite));
        positiveButton.setTextColor(ContextCompat.getColor(context,R.color.colorOffWhite));
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,13.0f);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,13.0f);
        Drawable buttonDrawable = ContextCompat.getDrawable(context,R.drawable.alert_dialog_bg_buttons);
        Drawable buttonDrawablePositive = ContextCompat.getDrawable(context,R.drawable.alert_dialog_bg_positive_button_purchase_pro_ver);
        AlarmScheduler.setBackground(positiveButton,buttonDrawablePositive);
        int dpValue = 18;
        Resources r = context.getResources();
        // Same formula as dpToPixels: 18 dp at a density of 1.5 gives 18 × 1.5 = 27 px of side
        // padding.
        int px = Math.round(dpValue * r.getDisplayMetrics().density);
        positiveButton.setPadding(px,0,px,0);
        Drawable buttonDrawableNegative = ContextCompat.getDrawable(context,R.drawable.alert_dialog_bg_negative_button_purchase_pro_ver);
        AlarmScheduler.setBackground(negativeButton,buttonDrawableNegative);
        TextView[] buttonArray = {positiveButton,negativeButton};
        ViewStyler.applyBoldFonts(context,buttonArray);
    }
}
