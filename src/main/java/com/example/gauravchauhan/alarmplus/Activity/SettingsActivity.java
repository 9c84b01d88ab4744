/*
 * Settings screen that loads the single settings record from Realm, builds each settings card from
 * the stored values, and writes changes back to that same record. onCreate copies the stored
 * values into locals and closes its Realm. It then calls the setup methods in a fixed order; each
 * one finds its views, shows the value passed in and attaches listeners. Most listeners open their
 * own Realm, find the record by its input key, change one field inside a transaction and close
 * again. The read-notes and ringtone-play choices are the exception: they stay in fields until
 * saveReadNotesAndRingtonePlayMode runs on leaving. Four picker dialogs share alarmId, ringtoneUri
 * and musicFileUri, onSaveInstanceState and onRestoreInstanceState carry those fields and the
 * open-dialog flags across recreation, and a connectivity receiver shows or hides the banner
 * loaded in onCreate.
 */
package com.example.gauravchauhan.alarmplus.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.Space;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import com.example.gauravchauhan.alarmplus.SearchableArrayAdapter;
import com.example.gauravchauhan.alarmplus.Services.DSTChangesService;
import com.example.gauravchauhan.alarmplus.Services.FeaturesRestrictionService;
import com.example.gauravchauhan.alarmplus.adapter.ViewStyler;
import com.example.gauravchauhan.alarmplus.drawables.AlarmScheduler;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import io.realm.Realm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Activity for the app-wide settings: every card on the screen edits a field of the one
 * AlarmRecord whose input equals the settings key string used throughout this class. The fields
 * below are view references filled by the setup methods and in-memory copies of values. Several
 * names differ from what the code stores in them, so the comments on those fields say what is
 * actually held there.
 */
public class SettingsActivity extends AppCompatActivity {

    private ImageButton headerImageButton;
    private Button modeButtonOne;
    private Button alarmsRadioButton;
    private Button modeButtonThree;
    private Button customButton;
    private TextView ringtoneLabel;
    private TextView alarmsLabel;
    private TextView musicFilesLabel;
    private TextView customLabel;
    private TextView selectedSoundLabel;
    private TextView firstHintView;
    private AlertDialog alertDialog;
    private MediaPlayer mediaPlayer;
    /**
     * Row index of rows checked in the built-in sound picker. showSoundPicker sets it to the
     * preselected row, and each tap moves it, so the OK handler stores rows[pendingSoundType][0]
     * whether or not the user tapped anything.
     */
    private int pendingSoundType;
    /**
     * Cursor position last chosen in showMusicPicker. It is set to the row whose path matches the
     * stored file while the list is built, and to each tapped row afterwards.
     */
    private int lastSoundType;
    private LinearLayout snoozePanel;
    private SeekBar snoozeSeekBar;
    private TextView snoozeValueLabel;
    private Switch snoozeSwitch;
    private int snoozeProgress;
    private boolean snoozeActive;
    private SeekBar dismissSeekBar;
    private TextView dismissValueLabel;
    private SeekBar durationSeekBar;
    private TextView durationSeekLabel;
    private AlertDialog alarmDialog;
    /**
     * Built-in sound table from AlarmTriggeredActivity.getSoundOptions(). Column 0 of each row is
     * the name listed in showSoundPicker, the raw resource name that is previewed, and the value
     * stored for type 4. The field stays null if that call throws.
     */
    String[][] rows;
    private TextView autoSnoozeLabel;
    private TextView autoDismissLabel;
    private Button defaultButton;
    private Button autoSnoozeButton;
    private Button autoDismissButton;
    private SeekBar autoSnoozeSeekBar;
    private SeekBar autoDismissSeekBar;
    private TextView autoSnoozeValueText;
    private TextView autoDismissValueText;
    private Button selectedReadNotesButton;
    private boolean readNotesEnabled;
    /**
     * Read-notes mode: 0 speaks once, 1 repeats with the loop gap, 2 plays the ringtone between
     * readings. It is the middle number of the stored "enabled,mode,value" string. It changes when
     * a mode button is picked or when a drag on the matching seek bar ends, and
     * setReminderNotesMode also uses it to choose the wording of the info text.
     */
    private int lastTouchedReadReminderSeekBar;
    /**
     * Loop-gap step, 0 to 6 (5 sec to 2 min). It is 999 when the stored string held no loop value,
     * which setReminderNotesMode treats as no choice and shows as step 0.
     */
    private int loopProgress;
    /**
     * In-between step, 0 to 6, used for mode 2. It is 999 when nothing was stored, and that is
     * shown as step 3 (30 sec) by setReminderNotesMode and setupReadReminderNotesViews.
     */
    private int betweenNotesProgress;
    private LinearLayout readNotesOncePanel;
    private LinearLayout playRingtoneContainer;
    private LinearLayout inBetweenSeekBarContainer;
    private LinearLayout loopSeekBarContainer;
    private TextView readNotesStartLabel;
    private TextView onceLabel;
    private TextView loopLabel;
    private TextView betweenNotesLabel;
    private TextView loopDurationText;
    private TextView betweenNotesValueText;
    private TextView readNotesSpeedLabel;
    private Button readNotesSpeedButton;
    private boolean dismissActive;
    private Button ringtoneResetButton;
    private LinearLayout crescendoPanel;
    private SeekBar crescendoSeekBar;
    private TextView crescendoValueLabel;
    private Switch crescendoSwitch;
    private boolean crescendoEnabled;
    private Switch vibrationSwitch;
    private boolean vibrationEnabled;
    private LinearLayout conflictLayout;
    private SeekBar conflictSeekBar;
    private TextView conflictSeekBarText;
    private Switch conflictSwitch;
    private int conflictProgress;
    private boolean conflictEnabled;
    /**
     * Last auto-snooze bar step moved this session. onSaveInstanceState writes it under the
     * unattendedAlarms_autoSnoozeLevel key; it stays 0 until the bar is moved.
     */
    private int alarmSoundMode;
    /**
     * Last auto-dismiss bar step moved this session, written to the bundle under the
     * unattendedAlarms_autoDismissLevel key; it stays 0 until the bar moves.
     */
    private int alarmVolume;
    /**
     * Auto-snooze step that the record receives when a drag on the auto-snooze bar ends.
     * setupUnattendedAlarms seeds it with the stored level, so releasing the bar without moving it
     * writes the same level back.
     */
    private int alarmRepeat;
    /**
     * Auto-dismiss step that the record receives when a drag on the auto-dismiss bar ends. It is
     * seeded with the stored level in setupUnattendedAlarms.
     */
    private int alarmDelay;
    private LinearLayout autoSnoozeContainer;
    private LinearLayout autoDismissContainer;
    private Button selectedAutoButton;
    private int autoSettingMode;
    private TextView defaultLabel;
    private TextView autoSnoozeValueLabel;
    /**
     * Music query cursor shared by showMusicPicker and MusicFileDialog. The dialog's item clicks
     * move it to the picked row and its OK button closes it, so each showMusicPicker call replaces
     * it with a fresh query in the same sort order.
     */
    Cursor cursor;
    private LinearLayout durationPanelTop;
    private LinearLayout durationPanelBottom;
    private Button amPmButton;
    private Button hours24Button;
    private boolean readNotesActive;
    /**
     * Holds the silent-mode choice, true when the silent mode button is selected. It is loaded
     * from the record, changed by the mode buttons and saved in the bundle as silentModeType.
     */
    private boolean ringtonePreviewEnabled;
    private TextView amPmFormatText;
    private TextView hours24Label;
    private TextView durationTitleLabel;
    private Button normalModeButton;
    private Button silentModeButton;
    private TextView durationMinuteLabel;
    private TextView durationSecondLabel;
    private TextView playRingtoneSettingsText;
    private TextView playRingtoneTitleText;
    private Button vibrateOffButton;
    private Button vibrateOnButton;
    private Button selectedAutoButtonTwo;
    private Button selectedVibrateButton;
    private LinearLayout musicVolumePanel;
    private LinearLayout musicVolumeRow;
    private SeekBar musicVolumeBar;
    private TextView musicVolumeLabel;
    private Switch musicVolumeSwitch;
    private int musicProgress;
    private boolean musicVolumeEnabled;
    private Button onceButton;
    private Button loopButton;
    private Button betweenNotesButton;
    private SeekBar loopSeekBar;
    private SeekBar betweenNotesSeekBar;
    private Switch durationSwitch;
    private Space readNotesSpacer;
    private Button selectedRingtoneButton;
    /**
     * Ringtone play mode: 0 once, 1 custom duration, 2 loop. It is the first number of the stored
     * "mode,value" string and is written only by saveReadNotesAndRingtonePlayMode.
     */
    private int doNotDisturbMode;
    /**
     * Custom-duration step, 0 to 6 (5 sec to 2 min), taken from the duration bar. A value of 999
     * means none; the custom-duration button turns it into step 3 before showing it.
     */
    private int doNotDisturbValue;
    private LinearLayout customDurationSeekBarContainer;
    private LinearLayout ringtonePlayDurationPanel;
    private TextView onceRingtoneLabel;
    private TextView customDurationLabel;
    private TextView loopRingtoneLabel;
    private TextView playDurationHeaderLabel;
    private TextView durationSummaryLabel;
    private TextView customDurationText;
    private TextView playRingtoneInfoText;
    private Button playRingtoneHelpButton;
    private Button onceRingtoneButton;
    private Button customDurationButton;
    private Button loopRingtoneButton;
    private SeekBar customDurationSeekBar;
    private Space playRingtoneSpacer;
    /**
     * The highlighted one of normalModeButton and silentModeButton. Click handlers compare against
     * it to ignore a repeat click, and reset its style after highlighting the newly chosen button.
     */
    private Button selectedModeButton;
    /**
     * The searchable music list opened by showMusicPicker. onSaveInstanceState dismisses it when
     * alarmEnabled2 says it is open.
     */
    MusicFileDialog musicDialog;
    private LinearLayout alarmVolumePanel;
    private LinearLayout alarmVolumeRow;
    private SeekBar alarmVolumeBar;
    private TextView alarmVolumeLabel;
    private Switch alarmVolumeSwitch;
    private int alarmVolumeProgress;
    private boolean alarmVolumeEnabled;
    private AdView adView;
    private TextView bannerPlaceholderLabel;
    private AdRequest adRequest;
    /**
     * True while the silent-mode help dialog is open, so onSaveInstanceState can dismiss it before
     * the activity is recreated.
     */
    private boolean dialogShowing;
    private AlertDialog dialog;
    private LinearLayout ringtoneVolumePanel;
    private LinearLayout ringtoneVolumeRow;
    private SeekBar ringtoneVolumeBar;
    private TextView ringtoneVolumeLabel;
    private Switch ringtoneToggle;
    private int ringtoneProgress;
    private boolean ringtoneVolumeEnabled;
    private Button previewButton;
    private TextView ringtoneNameView;
    /**
     * RingtoneManager of the last ringtone or alarm picker opened. Its cursor and getRingtone(i)
     * must match the list the open dialog shows, and stopPreviousRingtone on it ends the current
     * preview.
     */
    private RingtoneManager ringtoneManager;
    private int selectedRingtoneIndex;
    // 1 = ringtones, 2 = alarms, 3 = music files, 4 = nature sounds
    private int alarmId;
    /**
     * Stored sound reference for types 1, 2 and 4: a ringtone or alarm URI string from those
     * pickers, or the raw name picked in the built-in sound picker. It is loaded from the record
     * in onCreate and used to preselect picker rows.
     */
    private String ringtoneUri;
    /**
     * For type 3, the music file path from the MediaStore DATA column. The ringtone and alarm
     * pickers overwrite it with the chosen title when their OK is pressed.
     */
    private String musicFileUri;
    private int crescendoProgress;
    /**
     * Holds the silent-mode vibrate choice, true when vibrate on is selected. It is saved in the
     * bundle as silentModeVibrateType.
     */
    private boolean ringtoneLoopEnabled;
    private String selectedSoundName;
    private boolean durationEnabled;
    private boolean durationMode;
    private int tempIndex = 0;
    private boolean soundPending = false;
    private int previousIndex = 0;
    /**
     * True while the purchase dialog is open; both of that dialog's buttons set it back to false.
     */
    private boolean adLoaded = false;
    private LinearLayout lowerLayout, titleLayout, bottomLayout;
    private Button actionButton, helpDndButton;
    private Switch alarmSwitch;
    private TextView ringtoneHint;
    /**
     * Cursor row checked in showRingtonePicker. It starts at the matched stored ringtone (or 0)
     * and follows each tap; the OK handler reads the URI and title at this row.
     */
    private int ringtonePosition;
    private SeekBar brightnessSeekBar;
    private boolean alarmEnabled;

    private TextView dstInfoText;
    private TextView dstSeekBarText;
    /**
     * True from the moment showRingtonePicker opens until its OK. It is saved in the bundle so
     * that a recreated activity reopens the ringtone picker.
     */
    private boolean musicFileEnabled;

    private boolean dismissOnTimeout = false;
    private int dismissMinutes = 0;
    private boolean silentEnabled = false;
    private String displayedName;
    /**
     * True while the music picker is open: set in showMusicPicker and cleared by an OK. It is
     * saved in the bundle so the picker is reopened after recreation.
     */
    private boolean alarmEnabled2;
    /**
     * True while the alarm-sound picker from showRingtonePicker2 is open. Its OK clears it, and it
     * is saved in the bundle.
     */
    private boolean alarmDialogOpen;
    /**
     * Cursor row checked in showRingtonePicker2. It starts at the matched stored alarm sound (or
     * 0) and follows each tap.
     */
    private int musicFileIndex;
    private TextView headerTextView;
    private TextView infoTextView;
    private LinearLayout mainLayout;
    private LinearLayout optionsLayout;
    private TextView titleLabel;

    /**
     * variables for alarm section
     */
    private Switch volumeToggle;
    private SeekBar volumeBar;
    private TextView firstTV;
    private int selectedVolume;


    /**
     * variables for snooze section
     */
    private LinearLayout snoozeLowerLayout;
    private SeekBar snoozeBar;
    private boolean snoozeEnabled;
    private TextView firstSnooze;

    /**
     * Unattended-alarm mode: 0 is default, 1 is auto snooze (shows autoSnoozeContainer), 2 is
     * auto dismiss (shows autoDismissContainer). Set from the stored row, the group buttons and
     * the restored state.
     */
    private int unattendedAlarmsType;

    private int unattendedAlarms_autoSnoozeLevel = 0;
    private int unattendedAlarms_autoDismissLevel = 0;
    private int autoSnoozeProgress;

    private LinearLayout headerLayout;
    private LinearLayout snoozeHeaderLayout;
    private SeekBar levelBar;
    /**
     * Cursor row picked in MusicFileDialog, after a filtered list position has been mapped through
     * the saved indices. The dialog's OK moves the cursor to this row.
     */
    private int selectedPosition;
    /**
     * Silent-mode and vibrate flags read back from the bundle in onRestoreInstanceState to restore
     * the two button groups without touching the record.
     */
    private boolean silentMode, silentModeVibrate;

    private Switch dismissSwitch;
    private LinearLayout ringtonePlayPanel, dismissPanel;
    private TextView titleView, actionLabel;
    private Button helpDNDButton;

    private Switch readNotesSwitch;
    private Switch toggleSwitch;
    private Space readNotesSpace, playRingtoneSpace;
    private LinearLayout playRingtoneInfoContainer;
    private TextView settingsTitle, playRingsettTitle;

    // daylight savings time section
    private SeekBar dstSeekBar;
    private int dstProgress;    // can be: 0: 15 min, 1: 30 min, 2: 45 min, 3: 1 hour, 4: 2 hrs, 5: 3 hrs
    private boolean dstEnabled;
    private LinearLayout dstBottomLayout, dstTopLayout;
    private Switch dstSwitch;
    private Button dstHelpButton;

    // pre-alert section
    private LinearLayout preAlertTopLayout;
    private LinearLayout preAlertBottomLayout;
    private boolean preAlertMinutesOn;
    private Switch preAlertSwitch;
    private SeekBar preAlertSeekBar;
    private TextView preAlertSeekBarText;
    private int preAlertProgress;

    // conflicting alarms alert section
    private LinearLayout conflictTopLayout;
    private LinearLayout conflictBottomLayout;
    private boolean conflictMinutesOn;

    // DST seek bar progress read in setupDstSection: the offset index the alarms are shifted by
    // while DST is on
    private int mode = 0;
    private int currentValue;

    // DST switch state read in setupDstSection
    private boolean autodismiss = false;

    private TextView auxiliaryTextView;
    private Button settingsButton;
    private LinearLayout settingsLayout;
    private Switch settingsSwitch;
    private TextView statusView;

    // Shows the banner while a connection is available and hides it otherwise
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "connectivity" string is the ConnectivityManager service name. A null active
            // network means no connection, which takes the else branch.
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity"))
                    .getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                Log.d("Inside - ", "networkInfo");
                // The banner is shown only when onCreate has built an AdRequest and
                // AlarmTriggeredActivity.shouldShowAds allows ads. The adView is resumed before
                // the reload so it loads while visible.
                if (adRequest != null && AlarmTriggeredActivity.shouldShowAds(SettingsActivity.this)) {
                    bannerPlaceholderLabel.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.VISIBLE);
                    adView.resume();
                    adView.loadAd(adRequest);
                }
            } else {
                Log.d("Inside - ", "!!!networkInfo");
                // Without a connection, both the banner and the placeholder label above it are
                // removed from the layout, and the adView is paused until a connection returns.
                bannerPlaceholderLabel.setVisibility(View.GONE);
                adView.setVisibility(View.GONE);
                adView.pause();
            }
        }
    };

    /**
     * Handles the four sound-type buttons. Each branch sets alarmId to the new type (1 ringtones,
     * 2 alarms, 3 music files, 4 built-in sounds), gives the other buttons the unselected
     * background, recolours the labels, highlights the chosen button and opens the matching
     * picker. The type is stored only when a picker's OK calls saveAlarmSound, so until then the
     * in-memory alarmId and the stored type can differ.
     */
    private View.OnClickListener soundTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The previous type is captured before alarmId changes. getModeButton can then return
            // the button that was highlighted, and styleRepeatButtons returns it to the unselected
            // look.
            int currentAlarmId = alarmId;

            int viewId = view.getId();
            // All four labels are recoloured by setTextColorsRed before the chosen label gets the
            // selected colour.
            ArrayList<TextView> labels = new ArrayList<>();

            labels.add(ringtoneLabel);
            labels.add(alarmsLabel);
            labels.add(musicFilesLabel);
            labels.add(customLabel);

            if (viewId == R.id.button_alarms) {
                alarmId =2;
                Button previousSelection = getModeButton(currentAlarmId);
                Drawable buttonTint;
                // A tinted copy of the unselected background is shared by the buttons reset in
                // this branch. DrawableCompat.wrap lets the tint apply on older platform versions.
                buttonTint = DrawableCompat.wrap(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.background_radio_button_unchecked_white));
                DrawableCompat.setTint(buttonTint, ContextCompat
                        .getColor(SettingsActivity.this, R.color.colorOffWhite));


                AlarmScheduler.setBackground(modeButtonOne, buttonTint);
                AlarmScheduler.setBackground(modeButtonThree, buttonTint);

                AlarmScheduler.setBackground(customButton, buttonTint);
                setTextColorsRed(labels,SettingsActivity.this);
                applySelectedTextColor(alarmsLabel, SettingsActivity.this);
                // styleRepeatButtons gives the previous button the unselected look and the alarms
                // button the selected one. If the alarms button was already the previous one, it
                // still ends up selected.
                styleRepeatButtons(previousSelection, alarmsRadioButton, SettingsActivity.this);

                // ringtoneUri may hold an alarm URI, a ringtone URI or a raw sound name left from
                // another type. A value that matches no alarm row leaves row 0 preselected.
                if (ringtoneUri != null) {
                    showRingtonePicker2(Uri.parse(ringtoneUri));
                } else {
                    showRingtonePicker2(null);
                }
            } else if (viewId == R.id.button_ringtones) {
               alarmId=1;
                Button previousSelection = getModeButton(currentAlarmId);
                Drawable buttonTint;
                buttonTint = DrawableCompat.wrap(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.background_radio_button_unchecked_white));
                DrawableCompat.setTint(buttonTint, ContextCompat
                        .getColor(SettingsActivity.this, R.color.colorOffWhite));

                AlarmScheduler.setBackground(alarmsRadioButton, buttonTint);
                AlarmScheduler.setBackground(modeButtonThree, buttonTint);
                AlarmScheduler.setBackground(customButton, buttonTint);

                setTextColorsRed(labels,SettingsActivity.this);
                applySelectedTextColor(ringtoneLabel, SettingsActivity.this);

                styleRepeatButtons(previousSelection, modeButtonOne, SettingsActivity.this);

                // showRingtonePicker preselects the ringtone whose URI equals the stored one, or
                // row 0 when none matches.
                if (ringtoneUri != null) {
                    showRingtonePicker(Uri.parse(ringtoneUri));
                } else {
                    showRingtonePicker(null);
                }
            } else if (viewId == R.id.button_musicFiles) {
                alarmId=3;

                Button previousSelection = getModeButton(currentAlarmId);
                Drawable buttonTint;
                {
                    buttonTint = DrawableCompat.wrap(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.background_radio_button_unchecked_white));
                    DrawableCompat.setTint(buttonTint, ContextCompat
                            .getColor(SettingsActivity.this, R.color.colorOffWhite));

                    AlarmScheduler.setBackground(alarmsRadioButton, buttonTint);
                    AlarmScheduler.setBackground(modeButtonOne, buttonTint);
                    AlarmScheduler.setBackground(customButton, buttonTint);

                    setTextColorsRed(labels,SettingsActivity.this);
                    applySelectedTextColor(musicFilesLabel, SettingsActivity.this);

                }
                styleRepeatButtons(previousSelection, modeButtonThree, SettingsActivity.this);


                // A result of 0 is PackageManager.PERMISSION_GRANTED. Without the storage
                // permission, a request with code 1 is made and the picker opens later from
                // onRequestPermissionsResult; with it, the picker opens at once.
                if (ContextCompat.checkSelfPermission(SettingsActivity.this, "android.permission.READ_EXTERNAL_STORAGE") != 0)
                {
                    ActivityCompat.requestPermissions(SettingsActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
                } else {
                    // The saved filter indices are emptied before each music list is built, so
                    // MusicFileDialog starts out treating a tapped position as the cursor row.
                    clearSavedIndices(SettingsActivity.this);

                    // updateSoundLabel opens the music picker with the stored path, or with ""
                    // when no path is known.
                    updateSoundLabel(musicFileUri);
                }
            } else if (viewId == R.id.button_natureSounds) {
                alarmId=4;
                Button previousSelection = getModeButton(currentAlarmId);
                Drawable buttonTint;
                buttonTint = DrawableCompat.wrap(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.background_radio_button_unchecked_white));
                DrawableCompat.setTint(buttonTint, ContextCompat
                        .getColor(SettingsActivity.this, R.color.colorOffWhite));

                AlarmScheduler.setBackground(modeButtonOne, buttonTint);
                AlarmScheduler.setBackground(alarmsRadioButton, buttonTint);
                AlarmScheduler.setBackground(modeButtonThree, buttonTint);

                setTextColorsRed(labels,SettingsActivity.this);
                applySelectedTextColor(customLabel, SettingsActivity.this);

                styleRepeatButtons(previousSelection, customButton, SettingsActivity.this);
                // showSoundPicker compares ringtoneUri with the raw names in rows, so a URI left
                // from another type matches nothing and row 0 is preselected.
                if (ringtoneUri != null) {
                    showSoundPicker(Uri.parse(ringtoneUri));
                } else {
                    showSoundPicker(null);
                }
            }
        }
    };

    /**
     * Handles the three read-notes mode buttons and the help button. A click on the mode that is
     * already selected does nothing. Otherwise lastTouchedReadReminderSeekBar is set first,
     * because setReminderNotesMode uses it to choose the wording of the info text; then the old
     * button is reset and only the matching seek-bar container is shown. The mode is saved on
     * leaving, not here.
     */
    private View.OnClickListener readNotesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_readReminderNotes_in_between:
                    if (selectedReadNotesButton != betweenNotesButton) {
                        lastTouchedReadReminderSeekBar = 2;
                        Button previousSelection = selectedReadNotesButton;
                        setReminderNotesMode(v.getId());
                        resetButtonStyle(previousSelection);
                        loopSeekBarContainer.setVisibility(View.GONE);
                        inBetweenSeekBarContainer.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.button_readReminderNotes_loop:
                    if (selectedReadNotesButton != loopButton) {
                        lastTouchedReadReminderSeekBar = 1;
                        Button previousSelection = selectedReadNotesButton;
                        setReminderNotesMode(v.getId());
                        resetButtonStyle(previousSelection);
                        loopSeekBarContainer.setVisibility(View.VISIBLE);
                        inBetweenSeekBarContainer.setVisibility(View.GONE);
                    }
                    break;
                case R.id.button_readReminderNotes_once:
                    if (selectedReadNotesButton != onceButton) {
                        lastTouchedReadReminderSeekBar = 0;
                        Button previousSelection = selectedReadNotesButton;
                        setReminderNotesMode(v.getId());
                        resetButtonStyle(previousSelection);
                        resetButtonStyle(previousSelection);
                        loopSeekBarContainer.setVisibility(View.GONE);
                        inBetweenSeekBarContainer.setVisibility(View.GONE);

                    }
                    break;
                // The help case has no break, but it is the last case, so control simply leaves
                // the switch.
                case R.id.button_helpReadReminderNotes:
                    showSpeakNotesDialog();
            }
        }
    };

    /**
     * Handles the once, custom-duration, loop and help buttons of the ringtone-play card. Once and
     * custom duration require feature 12, the feature the purchase dialog names as minimum
     * disturbance options; loop is selectable without that check. Each accepted choice sets
     * doNotDisturbMode, which reaches the record only when the screen is left.
     */
    private View.OnClickListener ringtonePlayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_play_ringtone_once:
                    if (AlarmTriggeredActivity.isFeatureUnlocked(SettingsActivity.this, 12))
                    {

                           if (selectedRingtoneButton != onceRingtoneButton) {
                            doNotDisturbMode=0;

                            Button previousSelection = selectedRingtoneButton;
                            setRingtonePlayMode(v.getId());
                            resetButtonStyle(previousSelection);
                            resetButtonStyle(previousSelection);
                            playRingtoneInfoText.setText("Ringtone will play only once");
                            customDurationSeekBarContainer.setVisibility(View.GONE);
                        }
                    } else {
                        // When feature 12 is locked, the purchase dialog opens and
                        // restrictMinDisturbOptions may switch the card to loop.
                        showPurchaseDialog(12);
                        restrictMinDisturbOptions();
                    }break;
                case R.id.button_play_ringtone_custom_duration:
                    if (AlarmTriggeredActivity.isFeatureUnlocked(SettingsActivity.this, 12)) {

                        if (selectedRingtoneButton != customDurationButton) {
                           doNotDisturbMode=1;
                            Button previousSelection = selectedRingtoneButton;
                            setRingtonePlayMode(v.getId());
                            resetButtonStyle(previousSelection);

                            // 999 means no duration was ever chosen, so step 3 is used instead.
                            // setProgress(3) also runs the bar's listener, which sets
                            // doNotDisturbValue and the texts for 30 sec. The texts are then set
                            // again from doNotDisturbValue; for example, a stored step 5 shows "1
                            // min".
                            if(doNotDisturbValue==999){doNotDisturbValue=3;customDurationSeekBar.setProgress(3);}
                            customDurationText.setText(getDurationLabel(doNotDisturbValue));
                            playRingtoneInfoText.setText(getRingtoneDurationText(doNotDisturbValue));

                            customDurationSeekBarContainer.setVisibility(View.VISIBLE);

                        }
                    } else
                        {
                        showPurchaseDialog(12);
                        restrictMinDisturbOptions();
                    }

                    break;
                case R.id.button_play_ringtone_loop:
                     if (selectedRingtoneButton != loopRingtoneButton) {
                        doNotDisturbMode=2;
                        Button previousSelection = selectedRingtoneButton;
                        setRingtonePlayMode(v.getId());
                        resetButtonStyle(previousSelection);
                        playRingtoneInfoText.setText("Ringtone will keep ringing in a loop");

                        customDurationSeekBarContainer.setVisibility(View.GONE);
                    }
                    break;
                case R.id.button_help_playRingtone:
                    showMinimumDisturbanceDialog();
            }
        }
    };

    /**
     * Handles the default, auto-snooze and auto-dismiss buttons. Unlike the read-notes and
     * ringtone-play cards, the new unattendedAlarmsType is written to the record at once, in its
     * own Realm instance and transaction. A click on the button that is already selected does
     * nothing.
     */
    private View.OnClickListener autoSettingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Realm realm;
            switch (v.getId()) {
                case R.id.button_autoSnooze_settings:
                    if (selectedAutoButton != autoSnoozeButton) {
                        // unattendedAlarmsType and autoSettingMode are always set to the same
                        // value: 0 for default, 1 for auto snooze, 2 for auto dismiss. Only
                        // unattendedAlarmsType is written to the record.
                        unattendedAlarmsType=1;
                        autoSettingMode = 1;
                        Button previousSelection = selectedAutoButton;
                        updateGroupSelection(v.getId());
                        resetButtonStyle(previousSelection);
                        autoSnoozeContainer.setVisibility(View.VISIBLE);
                        autoDismissContainer.setVisibility(View.GONE);
                        // findFirst returns the managed settings row. Its setter must run between
                        // beginTransaction and commitTransaction, and the instance is closed once
                        // the write is committed.
                        realm=Realm.getDefaultInstance();
                        AlarmRecord result = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                        realm.beginTransaction();
                        result.setUnattendedAlarmsType(unattendedAlarmsType);
                        realm.commitTransaction();
                        realm.close();

                    }
                    break;
                case R.id.button_autoDismiss_settings:
                    if (selectedAutoButton != autoDismissButton) {
                        unattendedAlarmsType=2;
                        autoSettingMode = 2;
                        Button previousSelection = selectedAutoButton;
                        updateGroupSelection(v.getId());
                        resetButtonStyle(previousSelection);
                        autoSnoozeContainer.setVisibility(View.GONE);
                        autoDismissContainer.setVisibility(View.VISIBLE);
                        realm=Realm.getDefaultInstance();
                        AlarmRecord result = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                        realm.beginTransaction();
                        result.setUnattendedAlarmsType(unattendedAlarmsType);
                        realm.commitTransaction();
                        realm.close();


                    }
                    break;
                case R.id.button_default_settings:
                    if (selectedAutoButton != defaultButton) {
                        unattendedAlarmsType=0;
                        autoSettingMode = 0;
                        Button previousSelection = selectedAutoButton;
                        updateGroupSelection(v.getId());
                        resetButtonStyle(previousSelection);
                        autoSnoozeContainer.setVisibility(View.GONE);
                        autoDismissContainer.setVisibility(View.GONE);
                        realm=Realm.getDefaultInstance();
                        AlarmRecord result = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                        realm.beginTransaction();
                        result.setUnattendedAlarmsType(unattendedAlarmsType);
                        realm.commitTransaction();
                        realm.close();
                    }
                    break;
            }
        }
    };

    /**
     * Reads the stored settings from the record in one Realm instance, closes it, and only then
     * runs the setup methods; each of those attaches listeners that open their own Realm. The
     * crescendo and read-notes feature checks run between the reads and the setup, so those cards
     * are built from values already switched off where a feature is locked. The banner request is
     * built last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        try {
            // If getSoundOptions throws, the stack trace is printed and rows stays null.
            rows = AlarmTriggeredActivity.getSoundOptions();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        headerImageButton = (ImageButton) findViewById(R.id.imageButton_navigate_back_settings);
        // The back arrow saves the read-notes and ringtone-play choices before finishing, the same
        // as the Back key does.
        headerImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveReadNotesAndRingtonePlayMode();
                finish();

            }
        });

        // All settings are read from the single row whose input equals the settings key string;
        // every later write in this class finds it the same way.
        Realm settingsRealm = Realm.getDefaultInstance();
        AlarmRecord savedRecord00 = settingsRealm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
        int ringtoneIndexValue = savedRecord00.getSelectedRingtoneType();
        // The stored sound reference is copied to ringtoneUri so the pickers can preselect it
        // before any new choice is made.
        String ringtoneNameValue = savedRecord00.getSelectedRingtoneUri();
        ringtoneUri = ringtoneNameValue;
        int normalVolumeModeValue = savedRecord00.getMaxAlarmVolume();
        boolean softenVolumeModeValue = savedRecord00.isMaxAlarmVolumeSwitch();
        int autoSnoozeValue = savedRecord00.getAlarmSnooze();
        int rememberSnoozeValue = savedRecord00.getSilentModeSnoozeAfter();
        int rememberRingAgainValue = savedRecord00.getSilentModeRingAgainAfter();
        boolean silentModeVibrateValue = savedRecord00.isAlarmSnoozeSwitch();
        boolean alwaysVibrateValue = savedRecord00.isAlarmVibrateSwitch();
        int volumeCrescendoValue = savedRecord00.getAlarmVolumeCrescendo();
        boolean volumeCrescendoEnabledValue = savedRecord00.isAlarmVolumeCrescendoSwitch();
        int unattendedAlarmsValue = savedRecord00.getUnattendedAlarmsType();
        int unattendedMinutesValue = savedRecord00.getUnattendedAlarmsAutoSnoozeLevel();
        int unattendedRepeatValue = savedRecord00.getUnattendedAlarmsAutoDismissLevel();

        // Defaults used when no read-notes string is stored: off, mode 0, and 999 for both step
        // values.
        boolean readNotesEnabledValue00 = false;
        String readNotesValue00 = savedRecord00.getReminderNotes();
        ArrayList<String> readNotesArrayList00 = new ArrayList<>();
        int EACH_alarmValue00 = 0;
        int eachTimesValue00 = 999;
        int betweenNotesValue00 = 999;

        // The string is "enabled,mode,value". For "1,2,4": reading is on, the mode is 2,
        // betweenNotesValue00 becomes 4 and eachTimesValue00 stays 999. For "0,0,999": reading is
        // off, the mode is 0 and no value is read. Only the value belonging to the stored mode is
        // taken.
        if (!"".equals(readNotesValue00)) {
            readNotesArrayList00 = new ArrayList<>(Arrays.asList(readNotesValue00.split(",")));
            if ("0".equals(readNotesArrayList00.get(0))) {
                readNotesEnabled = false;
                readNotesEnabledValue00 = false;
            } else {
                readNotesEnabled = true;
                readNotesEnabledValue00 = true;
            }
            EACH_alarmValue00 = Integer.parseInt(readNotesArrayList00.get(1));
            if (readNotesArrayList00.size() > 1) {
                if (EACH_alarmValue00 == 1) {
                    eachTimesValue00 = Integer.parseInt(readNotesArrayList00.get(2));
                } else if (EACH_alarmValue00 == 2) {
                    betweenNotesValue00 = Integer.parseInt(readNotesArrayList00.get(2));
                }
            }
        }

        String doNotDisturbValue00 = savedRecord00.getRingtonePlayMode();
        ArrayList<String> doNotDisturbArrayList00 = new ArrayList<>();
        // Defaults for an empty ringtone-play string: mode 0 (once) and value 999.
        int enableModeDoNotDisturbValue00 = 0;
        int atTimeDoNotDisturbValue00 = 999;

        // The string is "mode,value", and only mode 1 reads the second number. "1,5" gives custom
        // duration at step 5 (1 min), while "2,999" gives loop with the value left at 999.
        if (!"".equals(doNotDisturbValue00)) {
            doNotDisturbArrayList00 = new ArrayList<>(Arrays.asList(doNotDisturbValue00.split(",")));
            enableModeDoNotDisturbValue00 = Integer.parseInt(doNotDisturbArrayList00.get(0));
            if (doNotDisturbArrayList00.size() > 1) {
                if (enableModeDoNotDisturbValue00 == 1) {
                    atTimeDoNotDisturbValue00 = Integer.parseInt(doNotDisturbArrayList00.get(1));
                }
            }
        }

        boolean silentModeValue00 = savedRecord00.isSilentMode();
        // silent mode is switched off where its trial is over: clearAlarmSettings() clears the
        // stored flag and the local copy is forced to false. ringtonePreviewEnabled receives this
        // local below, so the silent-mode view is set up from what is stored.
        if(silentModeValue00 && !AlarmTriggeredActivity.isSilentModeAvailable(this)){
            clearAlarmSettings();
            silentModeValue00 = false;
        }
        boolean silentModeVibrateValue00 = savedRecord00.isSilentModeVibrate();

        int preAlertValue00 = savedRecord00.getPreAlertAlarm();
        int conflictOffsetValue00 = savedRecord00.getConflictingAlarmsAlert();
        int dstModeValue00 = savedRecord00.getDstOffset();
        boolean dstEnabledValue00 = savedRecord00.isDstEnabled();

        // The pre-alert switch is stored in originalDayOfMonth as 999 for on and 0 for off (see
        // the pre-alert switch listener). Any other number reads as off.
        boolean preAlertDismissValue00 = false;
        if (savedRecord00.getOriginalDayOfMonth() == 999) {
            preAlertDismissValue00 = true;
        } else if (savedRecord00.getOriginalDayOfMonth() == 0) {
            preAlertDismissValue00 = false;
        }
        // The conflicting-alarms switch is stored the same way in consecutiveAlarmFlag: 999 for
        // on, 0 for off, and anything else reads as off.
        boolean conflictDismissValue00 = false;
        if (savedRecord00.getConsecutiveAlarmFlag() == 999) {
            conflictDismissValue00 = true;
        } else if (savedRecord00.getConsecutiveAlarmFlag() == 0) {
            conflictDismissValue00 = false;
        }

        // The instance is closed before the setup methods run. The values were copied into locals
        // above, so nothing below touches the managed row read here.
        settingsRealm.close();
        // Order matters where listeners reach into other cards. The snooze switch listener uses
        // auto-snooze views that setupUnattendedAlarms finds later. This works because setChecked
        // in setupSnoozeControls runs before that listener is attached, so the listener first
        // fires after all setup is done.
        setupRingtoneControls(ringtoneIndexValue, ringtoneNameValue);
        setupVolumeControls(normalVolumeModeValue, softenVolumeModeValue);
        // silentModeVibrateValue holds the stored alarm snooze switch. It also decides, in
        // setupUnattendedAlarms, whether auto snooze can be clicked.
        setupSnoozeControls(autoSnoozeValue, silentModeVibrateValue);
        setupSilentModeSnoozeAfter(rememberSnoozeValue);
        setupSilentModeRingAgainAfter(rememberRingAgainValue);
        setupVibrate(alwaysVibrateValue);
        // the crescendo option is switched off where feature 3 is not available
        if (!AlarmTriggeredActivity.isFeatureUnlocked(this, 3)) {
            // the upcoming alarms get crescendo off too, once (the service records its pass)
            if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("CrescendoDatabaseUpdateStaus", false)) {
                startService(new Intent(this, FeaturesRestrictionService.class));
            }
            if (volumeCrescendoEnabledValue) {
                Realm realm2 = Realm.getDefaultInstance();
                AlarmRecord alarmRecord2 = realm2.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm2.beginTransaction();
                alarmRecord2.setAlarmVolumeCrescendoSwitch(false);
                realm2.commitTransaction();
                realm2.close();
                volumeCrescendoEnabledValue = false;
            }
        }
        // By this point the crescendo switch value is false wherever feature 3 is locked, so the
        // card opens switched off.
        setupVolumeCrescendo(volumeCrescendoValue, volumeCrescendoEnabledValue);
        unattendedAlarmsType = unattendedAlarmsValue;
        // unattendedAlarmsType is set before the setup so the click handlers and
        // onSaveInstanceState see the stored mode.
        setupUnattendedAlarms(unattendedAlarmsType, silentModeVibrateValue, unattendedMinutesValue, unattendedRepeatValue);
        // These fields must be set before setupReadReminderNotesViews, because
        // setReminderNotesMode reads loopProgress, betweenNotesProgress and
        // lastTouchedReadReminderSeekBar to fill the seek bars and the info text.
        lastTouchedReadReminderSeekBar = EACH_alarmValue00;
        loopProgress = eachTimesValue00;
        betweenNotesProgress = betweenNotesValue00;

        // reading notes is switched off where feature 11 is not available
        if (!AlarmTriggeredActivity.isFeatureUnlocked(SettingsActivity.this, 11)) {
            // the upcoming alarms stop reading notes too, once (the service records its pass)
            if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ReadReminderNotesUpdateStaus", false)) {
                startService(new Intent(this, FeaturesRestrictionService.class).putExtra("read_reminder_notes", true));
            }
            // Storage, the view and readNotesEnabled get "off"; the fields keep the loaded mode and
            // values.
            if (readNotesEnabledValue00) {
                Realm realm2 = Realm.getDefaultInstance();
                AlarmRecord alarmRecord2 = realm2.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm2.beginTransaction();
                alarmRecord2.setReminderNotes("0,0,999");
                realm2.commitTransaction();
                realm2.close();
                readNotesEnabledValue00 = false;
                readNotesEnabled = false;
            }
        }
        setupReadReminderNotesViews(readNotesEnabledValue00, lastTouchedReadReminderSeekBar, loopProgress, betweenNotesProgress);

        // doNotDisturbValue is set before setupPlayRingtoneViews, which reads the field as well as
        // its argument when it fills the custom-duration bar.
        doNotDisturbMode = enableModeDoNotDisturbValue00;
        doNotDisturbValue = atTimeDoNotDisturbValue00;
        setupPlayRingtoneViews(enableModeDoNotDisturbValue00, atTimeDoNotDisturbValue00);
        // setupTimeFormat only shows the 24-hour button as selected; no format is read from or
        // written to the record here.
        setupTimeFormat();
        ringtonePreviewEnabled = silentModeValue00;
        // setupSilentMode can still highlight normal mode when the stored flag is on, depending on
        // AlarmTriggeredActivity.shouldShowSilentModePrompt.
        setupSilentMode(ringtonePreviewEnabled);
        ringtoneLoopEnabled = silentModeVibrateValue00;
        setupSilentModeVibrate(ringtoneLoopEnabled);
        // The pre-alert, DST and conflict cards receive their step and switch values. The DST card
        // also records the current step as the offset already applied.
        setupPreAlertSection(preAlertValue00, preAlertDismissValue00);
        setupDstSection(dstModeValue00, dstEnabledValue00);
        setupConflictAlertSection(conflictOffsetValue00, conflictDismissValue00);

        bannerPlaceholderLabel = (TextView) findViewById(R.id.textView_emptyGap);
        adView = (AdView) findViewById(R.id.adView);

        // When MainActivity.isEeaUser returns true, the request carries the AdMob network extra
        // npa=1, which asks for non-personalized ads; other users get a plain request.
        boolean eea = MainActivity.isEeaUser(this);
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (eea) {
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder()
                    .build();
        }
        // The first load happens here. After that, the network receiver reloads or pauses the
        // banner whenever connectivity changes while the activity is resumed.
        adView.loadAd(adRequest);
    }

    /**
     * Pauses the banner and unregisters the network receiver that onResume registered. An
     * IllegalArgumentException from unregistering a receiver that is not registered is caught and
     * printed, so pausing still reaches super.onPause().
     */
    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        try {
            if (networkReceiver != null) {
                unregisterReceiver(networkReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    /**
     * Resumes the banner and registers the network receiver for CONNECTIVITY_ACTION broadcasts
     * until the matching onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Releases the banner; onBackPressed may already have destroyed it.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Only request code 1, from the music-files button, is handled. When the storage permission is
     * granted, the saved indices are cleared and the music picker opens. When it is denied, no
     * picker opens, although the music button stays highlighted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            clearSavedIndices(SettingsActivity.this);
            updateSoundLabel(musicFileUri);
        }
    }

    /**
     * Writes the read-notes and ringtone-play choices held in fields to the settings row; called
     * when leaving through the header button and through Back.
     */
    private void saveReadNotesAndRingtonePlayMode() {
        Realm realm = Realm.getDefaultInstance();
        AlarmRecord alarmRecord = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
        // The read-notes and do-not-disturb values held in fields are written here, when
        // leaving through the header button or Back, each in its own transaction.
        realm.beginTransaction();
        // stored as "enabled,mode,value"
        if(readNotesEnabled){
            // Mode 0 always stores 999 as its value. Modes 1 and 2 store the step for that mode;
            // for example, loop at step 3 gives "1,1,3". A mode outside 0 to 2 writes nothing, so
            // the stored string stays as it was.
            if (lastTouchedReadReminderSeekBar == 0) {
                alarmRecord.setReminderNotes("1,0,999");
            } else if (lastTouchedReadReminderSeekBar == 1) {
                alarmRecord.setReminderNotes("1," + lastTouchedReadReminderSeekBar + "," + loopProgress);
            } else if (lastTouchedReadReminderSeekBar == 2) {
                alarmRecord.setReminderNotes("1," + lastTouchedReadReminderSeekBar + "," + betweenNotesProgress);
            }
        }else{alarmRecord.setReminderNotes("0,0,999");}
        realm.commitTransaction();
        realm.close();

        // A second instance and transaction are used for the ringtone-play string, so the
        // read-notes write above is already committed before this one starts.
        Realm realm2 = Realm.getDefaultInstance();
        AlarmRecord alarmRecord2 = realm2.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
        realm2.beginTransaction();
        // stored as "mode,value"
        if (doNotDisturbMode == 0) {
            alarmRecord2.setRingtonePlayMode("0,999");
        } else if (doNotDisturbMode == 1) {
            alarmRecord2.setRingtonePlayMode(doNotDisturbMode + "," + doNotDisturbValue);
        } else if (doNotDisturbMode == 2) {
            alarmRecord2.setRingtonePlayMode(doNotDisturbMode + ",999");
        }
        realm2.commitTransaction();
        realm2.close();
    }

    @Override
    public void onBackPressed() {
        // Both choices held only in fields are written before the activity goes. The banner is
        // destroyed first when present.
        saveReadNotesAndRingtonePlayMode();
        if (adView != null) {
            adView.destroy();
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Handles the normal/silent mode buttons, the vibrate on/off buttons, the am-pm button and the
     * silent-mode help button. Each mode change updates its flag field, highlights the new button,
     * resets the old one and writes the record immediately.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.button_silent_mode:
                    // Silent mode can be chosen only while
                    // AlarmTriggeredActivity.isSilentModeAvailable returns true. Otherwise the
                    // purchase dialog opens with the DND/silent mode message (code 2).
                    if (AlarmTriggeredActivity.isSilentModeAvailable(SettingsActivity.this)) {
                        if (selectedModeButton != silentModeButton) {
                            ringtonePreviewEnabled = true;
                            // The old selection is remembered before setVolumeMode replaces
                            // selectedModeButton, so resetButtonStyle can give it the unselected
                            // look.
                            final Button lastSelected = selectedModeButton;
                            setVolumeMode(id);
                            resetButtonStyle(lastSelected);
                            Realm realm = Realm.getDefaultInstance();
                            AlarmRecord alarmRecord = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                            realm.beginTransaction();
                            alarmRecord.setSilentMode(true);
                            realm.commitTransaction();
                            realm.close();
                        }
                    } else {
                        showPurchaseDialog(2);
                    }
                    break;

                // The am-pm case only opens the purchase dialog with code 1; no format change is
                // applied.
                case R.id.button_am_pm_format:
                    showPurchaseDialog(1);
                    break;

                case R.id.button_helpDNDSilendModeBehaviour:
                    showSilentModeDialog();
                    break;

                case R.id.button_normal_mode:
                    if (selectedModeButton != normalModeButton) {
                        ringtonePreviewEnabled = false;
                        final Button lastSelected = selectedModeButton;
                        setVolumeMode(id);
                        resetButtonStyle(lastSelected);
                        Realm realm = Realm.getDefaultInstance();
                        AlarmRecord alarmRecord = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                        realm.beginTransaction();
                        alarmRecord.setSilentMode(false);
                        realm.commitTransaction();
                        realm.close();
                    }
                    break;

                // Vibrate on and off change only the silent-mode vibrate flag; these buttons
                // respond whichever silent-mode choice is highlighted.
                case R.id.button_silent_mode_vibrate_on:
                    if (selectedVibrateButton != vibrateOnButton) {
                        ringtoneLoopEnabled = true;
                        final Button lastSelected = selectedVibrateButton;
                        setVibrateMode(R.id.button_silent_mode_vibrate_on);
                        resetButtonStyle(lastSelected);
                        Realm realm = Realm.getDefaultInstance();
                        AlarmRecord alarmRecord = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                        realm.beginTransaction();
                        alarmRecord.setSilentModeVibrate(true);
                        realm.commitTransaction();
                        realm.close();
                    }
                    break;

                case R.id.button_silent_mode_vibrate_off:
                    if (selectedVibrateButton != vibrateOffButton) {
                        ringtoneLoopEnabled = false;
                        final Button lastSelected = selectedVibrateButton;
                        setVibrateMode(id);
                        resetButtonStyle(lastSelected);
                        Realm realm = Realm.getDefaultInstance();
                        AlarmRecord alarmRecord = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                        realm.beginTransaction();
                        alarmRecord.setSilentModeVibrate(false);
                        realm.commitTransaction();
                        realm.close();
                    }
                    break;
            }
        }
    };

    /**
     * Maps a sound type to its button: 1 ringtones, 2 alarms, 3 music files, 4 built-in sounds.
     * Any other type, such as 0 when no type is stored, returns the ringtones button.
     */
    private Button getModeButton(int mode) {
        switch (mode) {
            case 1:
                return modeButtonOne;
            case 2:
                return alarmsRadioButton;
            case 3:
                return modeButtonThree;
            case 4:
                return customButton;
            default:
                return modeButtonOne;
        }
    }

    /**
     * Gives every label in the list the unselected colour. Callers then give the chosen label
     * colorGroupButtonsSelected through applySelectedTextColor or setTextColor.
     */
    public static void setTextColorsRed(ArrayList<TextView> views, Context context) {
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setTextColor(ContextCompat.getColor(context, R.color.colorReddishWhite));
        }
    }

    /**
     * A null path becomes "", so showMusicPicker can call equals on it. "" matches no file, so row
     * 0 is preselected.
     */
    private void updateSoundLabel(String label) {
        if (label != null) {
            showMusicPicker(label);
        } else {
            showMusicPicker("");
        }
    }

    /**
     * Shows the built-in sounds from rows as a single-choice dialog. A tap previews the sound from
     * the app's raw resources. OK stores the raw name, not a URI, under type alarmId, shows it as
     * the sound name and stops the preview. The dialog cannot be cancelled, so OK is the only way
     * out, and the method always returns 0.
     */
    private int showSoundPicker(Uri alarmSound) {
        ArrayList<String> musicFiles = new ArrayList<String>();
        // The sound named by alarmSound is preselected, otherwise the first one, so OK without a
        // tap saves the row shown as checked.
        pendingSoundType = 0;
        // Column 0 of each row is listed. When the text of alarmSound equals a name, that row is
        // preselected; with no match, row 0 stays selected.
        if (rows.length > 0) {
            for (int i = 0; i < rows.length; i++) {
                musicFiles.add(rows[i][0]);
                if (alarmSound != null && rows[i][0].equals(alarmSound.toString())) pendingSoundType = i;
            }
        }
        final String title = "Choose a sound";
        CharSequence[] displayNames = musicFiles.toArray(new CharSequence[musicFiles.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaterialThemeAlertDialog);
        builder.setCancelable(false);
        builder.setTitle(title)
                .setSingleChoiceItems(displayNames, pendingSoundType, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        pendingSoundType = item;
                        String contestedFileUri = "android.resource://" + getPackageName() + "/raw/" + rows[pendingSoundType][0];
                        // The previous preview player is stopped and released before a new one
                        // starts, so only one preview plays at a time.
                        mediaPlayer = releasePlayer(mediaPlayer);
                        mediaPlayer = new MediaPlayer();
                        try {
                            // prepare() runs synchronously. An IOException is printed and leaves
                            // the new player unstarted.
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(SettingsActivity.this, Uri.parse(contestedFileUri));
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String displayName = rows[pendingSoundType][0];
                        String musicFileUri2 = "android.resource://" + getPackageName() + "/raw/" + displayName;
                        // ringtoneUri also receives the raw name, so a later showSoundPicker
                        // preselects the same row.
                        ringtoneUri = displayName;
                        saveAlarmSound(alarmId, displayName);
                        musicFileUri = musicFileUri2;
                        ringtoneNameView.setText(displayName);
                        displayedName = ringtoneNameView.getText().toString();
                        mediaPlayer = releasePlayer(mediaPlayer);
                    }
                });
        // The list view and title exist only once the dialog is shown, so the styling below comes
        // after show().
        alertDialog = builder.show();
        ListView listView = alertDialog.getListView();
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.fab_material_yellow_pressed)));
        listView.setDividerHeight(1);
        TextView alertTitle = (TextView) alertDialog.findViewById(R.id.alertTitle);
        alertTitle.setTextColor(ContextCompat.getColor(this, R.color.fab_material_yellow_pressed));
        ViewStyler.applyBoldFonts(this, alertTitle);
        ViewStyler.applyBoldFonts(this, alertDialog.getButton(DialogInterface.BUTTON_POSITIVE));
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(null, Typeface.BOLD);
            }
        });
        return 0;
    }

    /**
     * Lists the device ringtones from a new RingtoneManager in a dialog that cannot be cancelled.
     * A tap previews the ringtone and records its URI. OK stores the URI of the checked row
     * through saveAlarmSound, shows the ringtone's title and stops the preview. The method returns
     * the preselected row, which onRestoreInstanceState plays after reopening the picker.
     */
    private int showRingtonePicker(Uri alarmSound) {
        musicFileEnabled = true;
        ArrayList<String> ringtones = new ArrayList<String>();
        ringtoneManager = new RingtoneManager(this);
        ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
        ringtoneManager.getCursor().getCount();
        final Cursor ringtoneCursor = ringtoneManager.getCursor();

        String defaultAlarmSoundName = "";
        int positionvalue = 0;
        Boolean ringtonePositionIsNull = true;
        // Column 1 is the ringtone title. Each row's URI is compared with alarmSound, and the last
        // matching row is remembered.
        while (ringtoneCursor.moveToNext()) {
            defaultAlarmSoundName = ringtoneCursor.getString(1);
            ringtones.add(defaultAlarmSoundName);
            if (alarmSound != null) {
                if (alarmSound.equals(ringtoneManager.getRingtoneUri(ringtoneCursor.getPosition()))) {
                    positionvalue = ringtoneCursor.getPosition();
                    ringtonePosition = positionvalue;
                    ringtonePositionIsNull = false;
                }
            }
        }
        // With no match, or with a null alarmSound, row 0 is preselected.
        if (ringtonePositionIsNull) {
            positionvalue = 0;
        }
        ringtonePosition = positionvalue;
        final String title = "Choose a ringtone";
        CharSequence[] displayNames = ringtones.toArray(new CharSequence[ringtones.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaterialThemeAlertDialog);
        builder.setCancelable(false);
        builder.setTitle(title)
                .setSingleChoiceItems(displayNames, positionvalue, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        ringtonePosition = item;
                        // The shared cursor is moved to the tapped row before its URI is read.
                        // stopPreviousRingtone ends the last preview started through this manager
                        // before the new one plays.
                        ringtoneCursor.moveToPosition(ringtonePosition);
                        ringtoneUri = ringtoneManager.getRingtoneUri(ringtoneCursor.getPosition()).toString();
                        ringtoneManager.stopPreviousRingtone();
                        ringtoneManager.getRingtone(item).play();
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The field is recomputed from ringtonePosition (the checked row) before
                        // saveAlarmSound stores it, so the stored sound is the one shown.
                        ringtoneCursor.moveToPosition(ringtonePosition);
                        ringtoneUri = ringtoneManager.getRingtoneUri(ringtoneCursor.getPosition()).toString();
                        saveAlarmSound(alarmId, ringtoneUri);
                        String ringtoneNameToPrint = ringtoneCursor.getString(1);
                        ringtoneNameView.setText(ringtoneNameToPrint);
                        displayedName = ringtoneNameView.getText().toString();
                        // Clearing the flag tells onSaveInstanceState that the picker is closed,
                        // so it is not reopened after recreation.
                        musicFileEnabled = false;
                        musicFileUri = ringtoneNameToPrint;
                        ringtoneManager.stopPreviousRingtone();
                    }
                });
        alertDialog = builder.show();
        ListView listView = alertDialog.getListView();
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.fab_material_yellow_pressed)));
        listView.setDividerHeight(1);
        TextView alertTitle = (TextView) alertDialog.findViewById(R.id.alertTitle);
        alertTitle.setTextColor(ContextCompat.getColor(this, R.color.fab_material_yellow_pressed));
        ViewStyler.applyBoldFonts(this, alertTitle);
        ViewStyler.applyBoldFonts(this, alertDialog.getButton(DialogInterface.BUTTON_POSITIVE));
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(null, Typeface.BOLD);
            }
        });
        return positionvalue;
    }

    /**
     * Plays a file path. reset() returns the player to its idle state so a new source can be set,
     * prepare() loads synchronously, and start() begins playback. An IOException from a missing or
     * unreadable file goes to the caller.
     */
    private void playFile(String source, MediaPlayer mediaPlayer)
            throws IOException {
        mediaPlayer.reset();
        mediaPlayer.setDataSource(source);
        mediaPlayer.prepare();

        mediaPlayer.start();
    }

    /**
     * Stops and releases the player and returns null, so callers write mediaPlayer =
     * releasePlayer(mediaPlayer) and the field no longer refers to the released player. A null
     * argument is returned unchanged.
     */
    private MediaPlayer releasePlayer(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        return mediaPlayer;
    }

    /**
     * Queries all external audio files for display name, path and duration, sorted by lower-case
     * title, and builds one "name\nmm:ss" string per file. A file whose path matches the stored
     * one sets lastSoundType. The strings are then shown in MusicFileDialog, which keeps using the
     * cursor field, and the screen orientation stays locked until that dialog's OK. Returns the
     * row of the stored file, or 0.
     */
    private int showMusicPicker(String selectedRingtone) {
        alarmEnabled2 = true;
        ArrayList<CharSequence> musics = new ArrayList<>();
        ContentResolver contentResolver = this.getContentResolver();

        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // The cursor is kept in a field because the dialog callbacks move it later; its row order
        // is the order of the list.
        cursor = contentResolver.query(uri, new String[]{MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION}, null, null, "LOWER(" + MediaStore.Audio.Media.TITLE + ") ASC");

        int size = cursor.getCount();
        boolean musicMatched = false;
        int selectedMusicCursorPosition = 0;
        while (cursor.moveToNext()) {
            long durationMilli = 0;
            // Integer.parseInt throws NumberFormatException on a null or non-numeric duration.
            // That is caught and leaves 0, which is shown as 00:00.
            try {
                durationMilli = Integer.parseInt(cursor.getString(2));
            } catch (NumberFormatException e) {

            }
            // Minutes wrap at 60 and hours are not shown. 185000 ms gives 3 minutes and 185 % 60 =
            // 5 seconds, so "03:05"; 3725000 ms (1 h 2 min 5 s) gives "02:05".
            int minutes = (int) (durationMilli / (1000 * 60) % 60);
            int seconds = (int) (durationMilli / (1000) % 60);
            // Values under 10 get a leading zero, so 7 becomes "07".
            String minutesString = (minutes < 10) ? "0" + minutes : minutes + "";
            String secondsString = (seconds < 10) ? "0" + seconds : seconds + "";

            String duration = minutesString + ":" + secondsString;
            musics.add(cursor.getString(0) + "\n" + duration);
            // selectedRingtone is never null here, because callers pass "" instead. The last row
            // whose DATA path equals it becomes the preselected row.
            if (selectedRingtone.equals(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)))) {
                selectedMusicCursorPosition = cursor.getPosition();
                lastSoundType = selectedMusicCursorPosition;
                musicMatched = true;
            }

        }
        if (musicMatched == false) {
            selectedMusicCursorPosition = 0;
        }


        CharSequence[] c_musics = musics.toArray(new CharSequence[musics.size()]);

        int selectedItem = selectedMusicCursorPosition;


        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaterialThemeAlertDialog);
        builder.setCancelable(false);
        builder.setTitle("Choose a Music File")

                .setSingleChoiceItems(c_musics, selectedItem, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        lastSoundType = which;
                        cursor.moveToPosition(lastSoundType);

                        musicFileUri = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

                        String finalMusicFileUri = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                        mediaPlayer = releasePlayer(mediaPlayer);

                        mediaPlayer = new MediaPlayer();
                        try {
                            playFile(finalMusicFileUri, mediaPlayer);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }


                }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveAlarmSound(alarmId, musicFileUri);

                cursor.moveToPosition(lastSoundType);
                musicFileUri = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

                ringtoneNameView.setText(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)));
                if (cursor != null && cursor.getCount() > 0)
                    cursor.close();
                displayedName = ringtoneNameView.getText().toString();
                alarmEnabled2 = false;
                mediaPlayer = releasePlayer(mediaPlayer);


            }

        });

        // MusicFileDialog receives the same "name\nmm:ss" entries in cursor order, so list
        // position and cursor row agree until the list is filtered.
        String[] c_musics_String = new String[musics.size()];
        for (int i = 0; i < musics.size(); i++) {
            c_musics_String[i] = String.valueOf(c_musics[i]);
        }


        ArrayList<String> m_music_list = new ArrayList<>(Arrays.asList(c_musics_String));
        ArrayList<String> m_music_list2 = new ArrayList<>(m_music_list);

        // Orientation stays locked while the music dialog is open; the dialog's OK calls
        // lockOrientation(false).
        lockOrientation(true);
        musicDialog = new MusicFileDialog(this, m_music_list2);

        musicDialog.show();
        // The preselected row is returned so onRestoreInstanceState can move a second query to the
        // same file and restart its preview.
        return selectedItem;
    }

    /**
     * Same flow as showRingtonePicker, but for alarm sounds (TYPE_ALARM). It preselects the row
     * whose URI equals uri, previews on tap, stores the checked row's URI on OK and tracks its
     * open state in alarmDialogOpen. Returns the preselected row.
     */
    private int showRingtonePicker2(Uri uri) {
        alarmDialogOpen = true;
        ArrayList<CharSequence> ringtones = new ArrayList<>();


        ringtoneManager = new RingtoneManager(this);
        ringtoneManager.setType(RingtoneManager.TYPE_ALARM);

        int ringtonesCount = ringtoneManager.getCursor().getCount();


        final Cursor cursor = ringtoneManager.getCursor();

        boolean ringtoneMatched = false;
        int selectedRingtoneCursorPosition = 0;

        while (cursor.moveToNext()) {
            // RingtoneManager.TITLE_COLUMN_INDEX is the title column; the OK handler reads the
            // same column as index 1.
            ringtones.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));

            if (uri != null && uri.equals(ringtoneManager.getRingtoneUri(cursor.getPosition()))) {
                selectedRingtoneCursorPosition = cursor.getPosition();
                ringtoneMatched = true;
                musicFileIndex = selectedRingtoneCursorPosition;

            }
        }
        if (ringtoneMatched == false) {
            selectedRingtoneCursorPosition = 0;
        }
        musicFileIndex = selectedRingtoneCursorPosition;

        CharSequence[] c_ringtones = ringtones.toArray(new CharSequence[ringtones.size()]);

        int selectedItem = selectedRingtoneCursorPosition;

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaterialThemeAlertDialog);
        builder.setCancelable(false);

        builder.setTitle("Choose an alarm")

                .setSingleChoiceItems(c_ringtones, selectedItem, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        musicFileIndex = which;
                        cursor.moveToPosition(musicFileIndex);
                        ringtoneUri = ringtoneManager.getRingtoneUri(cursor.getPosition()).toString();

                        ringtoneManager.stopPreviousRingtone();
                        ringtoneManager.getRingtone(which).play();


                    }


                }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The cursor is moved to the checked row before its URI is read, so the stored
                // sound is the one shown as checked even when no row was tapped.
                cursor.moveToPosition(musicFileIndex);
                ringtoneUri = ringtoneManager.getRingtoneUri(cursor.getPosition()).toString();
                saveAlarmSound(alarmId, ringtoneUri);
                String title = cursor.getString(1);
                ringtoneNameView.setText(title);
                displayedName = ringtoneNameView.getText().toString();
                alarmDialogOpen = false;
                // musicFileUri receives the title of the chosen alarm sound, replacing any music
                // path held in memory.
                musicFileUri = title;
                ringtoneManager.stopPreviousRingtone();
            }

        });

        alertDialog = builder.show();


        final ListView lv = alertDialog.getListView();
        lv.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.fab_material_yellow_pressed)));
        lv.setDividerHeight(1);

        TextView alertTitle = (TextView) alertDialog.findViewById(R.id.alertTitle);
        alertTitle.setTextColor(ContextCompat.getColor(this, R.color.fab_material_yellow_pressed));
        ViewStyler.applyBoldFonts(this, alertTitle);


        Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        ViewStyler.applyBoldFonts(this, button);

        // Make the positive button bold once the dialog is shown
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                Button b_Pos = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b_Pos.setTypeface(null, Typeface.BOLD);

            }

        });

        return selectedItem;
    }

    /**
     * Stores an empty set under "set_indices". apply() updates the in-memory preferences at once
     * and writes to disk in the background, so a loadSavedIndices call right after sees the empty
     * set.
     */
    public static void clearSavedIndices(Context context) {
        Set<String> emptySet = new HashSet<>();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet("set_indices", emptySet);
        editor.apply();

    }

    /**
     * Returns the stored index strings sorted as numbers: {"10","2","7"} gives ["2","7","10"],
     * where a string sort would put "10" first. The key must exist (clearSavedIndices writes it),
     * because a missing key returns null, which the ArrayList constructor rejects. A non-numeric
     * entry throws NumberFormatException.
     */
    public static ArrayList<String> loadSavedIndices(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> indicies = prefs.getStringSet("set_indices", null);


        //using arraylist to sort the numbers, as the saved numbers are strings and a hashset does not allow sorting
        ArrayList<String> projmap = new ArrayList<>(indicies);
        ArrayList<Integer> mCheckboxIndices2 = new ArrayList<>(projmap.size());
        for (int i = 0; i < projmap.size(); i++) {

            mCheckboxIndices2.add(Integer.valueOf(projmap.get(i)));
        }
        Collections.sort(mCheckboxIndices2);
        projmap.clear();
        for (int i = 0; i < mCheckboxIndices2.size(); i++) {

            projmap.add(String.valueOf(mCheckboxIndices2.get(i)));
        }

        return projmap;
    }



    /**
     * Locks or unlocks the screen orientation. From API 18, SCREEN_ORIENTATION_LOCKED keeps the
     * current orientation. Before that, the current rotation is mapped to the fixed orientation of
     * the same turn; for example, ROTATION_90 (value 1) maps to landscape. Unlocking always
     * returns to FULL_SENSOR.
     */
    protected void lockOrientation(boolean lock) {
        //API 18 = Android 4.3 and above
        if (Build.VERSION.SDK_INT >= 18) {
            if (lock) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        } else {
            if (lock) {
                switch (getWindowManager().getDefaultDisplay().getRotation()) {
                    case 0:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case 1:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case 2:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        break;
                    case 3:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        break;
                    // An unknown rotation value leaves the requested orientation unchanged.
                    default:
                        break;
                }
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        }
    }


    /**
     * Gives the chosen label the selected colour. Callers use it after setTextColorsRed has reset
     * the whole group.
     */
    public static void applySelectedTextColor(TextView textView, Context context) {

        textView.setTextColor(ContextCompat.getColor(context, R.color.colorGroupButtonsSelected));
    }

    /**
     * Moves the selected look from button to repeatButtonTag. A non-null button gets the tinted
     * unselected background; repeatButtonTag then gets white text and the selected background.
     * When both are the same button, the inner check gives it the selected look back, and a null
     * button means only repeatButtonTag is styled.
     */
    public static void styleRepeatButtons(Button button, Button repeatButtonTag, Context context) {
        if (button != null) {
            int currentColor = button.getCurrentTextColor();
            button.setTextColor(ContextCompat.getColor(context, R.color.colorGroupButtonsSelected));


            Drawable backgroundDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.background_radio_button_unchecked_white));
            DrawableCompat.setTint(backgroundDrawable, ContextCompat.getColor(context, R.color.colorOffWhite));
            AlarmScheduler.setBackground(button, backgroundDrawable);


            if (repeatButtonTag == button) {

                repeatButtonTag.setTextColor(Color.WHITE);
                AlarmScheduler.setBackground(repeatButtonTag, ContextCompat.getDrawable(context, R.drawable.reapeating_button_background_clicked_on));
            }
        }


        if (repeatButtonTag != button) {
            repeatButtonTag.setTextColor(Color.WHITE);
            AlarmScheduler.setBackground(repeatButtonTag, ContextCompat.getDrawable(context, R.drawable.reapeating_button_background_clicked_on));
        }

    }


    /**
     * Saves the sound type, the sound references, the picker open flags, the unattended mode and
     * the silent-mode choices. It then closes any open picker or help dialog and stops previews,
     * so onRestoreInstanceState can reopen the pickers from the saved flags.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("selectedRingtoneType", alarmId);
        outState.putString("selectedRingtoneUri", ringtoneUri);
        outState.putString("selectedRingtonePath", musicFileUri);
        outState.putBoolean("ringtoneAlertDialogOpenStatus", musicFileEnabled);
        outState.putBoolean("alarmAlertDialogOpenStatus", alarmDialogOpen);
        outState.putBoolean("musicFileAlertDialogOpenStatus", alarmEnabled2);

        outState.putInt("unattendedAlarmsType", unattendedAlarmsType);
        // The auto-snooze and auto-dismiss keys carry alarmSoundMode and alarmVolume, the last
        // steps moved on those bars this session (0 if they were not touched).
        outState.putInt("unattendedAlarms_autoSnoozeLevel", alarmSoundMode);
        outState.putInt("unattendedAlarms_autoDismissLevel", alarmVolume);
        outState.putBoolean("silentModeType", ringtonePreviewEnabled);
        outState.putBoolean("silentModeVibrateType", ringtoneLoopEnabled);

        // ringtoneManager is set whenever either flag is true, because both pickers create it
        // before showing.
        if (musicFileEnabled || alarmDialogOpen) {
            ringtoneManager.stopPreviousRingtone();
            alertDialog.dismiss();
        }

        // The music preview is released before its dialog is dismissed.
        if (alarmEnabled2) {
            mediaPlayer = releasePlayer(mediaPlayer);
            musicDialog.dismiss();

        }


        if (dialogShowing)
            dialog.dismiss();
    }

    //SavedInstanceState
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The massive if statement below restores all the necessary state
        super.onRestoreInstanceState(savedInstanceState);

        // Runs after onCreate has rebuilt every card from the record, so it lays the in-session
        // state over that: the unattended-mode buttons, the silent-mode buttons, and the sound
        // type with its name, reopening any picker that was open.
        if (savedInstanceState!=null){
            // retrieve unattended alarms types
            unattendedAlarmsType = savedInstanceState.getInt("unattendedAlarmsType");
            unattendedAlarms_autoSnoozeLevel = savedInstanceState.getInt("unattendedAlarms_autoSnoozeLevel");
            unattendedAlarms_autoDismissLevel = savedInstanceState.getInt("unattendedAlarms_autoDismissLevel");



            // Only the container of the restored mode is made visible here; the other keeps the
            // visibility setupUnattendedAlarms gave it.
            if(unattendedAlarmsType==1)
            {
                // displays the correct layout for the autoSnooze setting or autoDismiss
                autoSnoozeContainer.setVisibility(View.VISIBLE);

            }
            else if(unattendedAlarmsType==2)
            {

                autoDismissContainer.setVisibility(View.VISIBLE);
            }

            // reset the button-setting when the system is destroyed
            if(unattendedAlarmsType==1)
            {
                Button previousButton = selectedAutoButton;
                if(previousButton!=autoSnoozeButton) {
                    updateGroupSelection(R.id.button_autoSnooze_settings);
                    resetButtonStyle(previousButton);
                }
            }
            else if(unattendedAlarmsType==0)
            {
                Button previousButton = selectedAutoButton;
                if(previousButton!= defaultButton) {
                    updateGroupSelection(R.id.button_default_settings);
                    resetButtonStyle(previousButton);
                }
            }
            else if(unattendedAlarmsType==2)
            {
                Button previousButton = selectedAutoButton;
                if(previousButton!= autoDismissButton) {
                    updateGroupSelection(R.id.button_autoDismiss_settings);
                    resetButtonStyle(previousButton);
                }
            }


            // retrieve silent mode type
            silentMode = savedInstanceState.getBoolean("silentModeType");

            // reset the button-settings for silent mode when the app is destroyed
            if(silentMode==false)
            {
                // selectedModeButton is set directly and the other button is reset; nothing is
                // written to the record here.
                selectedModeButton = normalModeButton;
                setVolumeMode(R.id.button_normal_mode);
                resetButtonStyle(silentModeButton);
            }
            else
            {
                selectedModeButton = silentModeButton;
                setVolumeMode(R.id.button_silent_mode);
                resetButtonStyle(normalModeButton);
            }


            // retrieve silent mode vibrate type
            silentModeVibrate = savedInstanceState.getBoolean("silentModeVibrateType");

            // reset the button-settings for silent mode Vibrate type
            if(silentModeVibrate==false)
            {
                // The vibrate pair is restored the same way from the silentModeVibrateType flag.
                selectedVibrateButton = vibrateOffButton;
                setVibrateMode(R.id.button_silent_mode_vibrate_off);
                resetButtonStyle(vibrateOnButton);
            }
            else
            {
                selectedVibrateButton = vibrateOnButton;
                setVibrateMode(R.id.button_silent_mode_vibrate_on);
                resetButtonStyle(vibrateOffButton);
            }




            // in holds the reference for the restored type: ringtoneUri for types 1 and 2,
            // musicFileUri for type 3, and "" for type 4.
            String in = "";
            alarmId = savedInstanceState.getInt("selectedRingtoneType");
            ringtoneUri=savedInstanceState.getString("selectedRingtoneUri");        // uri value for Ringtones

            musicFileUri=savedInstanceState.getString("selectedRingtonePath");     //uri value for music files

            if(alarmId ==1)
            {

                in=ringtoneUri;
            }
            else if(alarmId ==2)
            {
                in=ringtoneUri;

            }
            else if(alarmId ==3)
            {

                in=musicFileUri;

            }

            // Picker open flags from the bundle. Each true flag sets alarmId to that picker's type
            // and reopens the picker below.
            musicFileEnabled=savedInstanceState.getBoolean("ringtoneAlertDialogOpenStatus");
            alarmDialogOpen =savedInstanceState.getBoolean("alarmAlertDialogOpenStatus");
            alarmEnabled2=savedInstanceState.getBoolean("musicFileAlertDialogOpenStatus");

            // Only three labels are recoloured here, so the built-in sounds label keeps the colour
            // it already has.
            final ArrayList<TextView>list=new ArrayList<>();
            list.add(ringtoneLabel);
            list.add(alarmsLabel);
            list.add(musicFilesLabel);

            if(alarmId ==1)
            {
                // With the ringtone picker closed, only the name of the ringtone whose URI equals
                // in is looked up and shown.
                if(!musicFileEnabled) {
                    // update view to get the proper ringtone name
                    Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white));
                    DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.colorOffWhite));
                    AlarmScheduler.setBackground(alarmsRadioButton, drawable);

                    AlarmScheduler.setBackground(modeButtonThree, drawable);

                    setTextColorsRed(list,this);
                    applySelectedTextColor(ringtoneLabel,this);
                    styleRepeatButtons(null, modeButtonOne,this);



                    final Uri selectedRingtone = Uri.parse(in);
                    // ringtones list
                    RingtoneManager rm = new RingtoneManager(this);
                    rm.setType(RingtoneManager.TYPE_RINGTONE);
                    Cursor cursor = rm.getCursor();

                    int k=0;
                    int pos=0;
                    // k counts rows. The last row whose URI matches wins, and with no match the
                    // title of row 0 is shown.
                    while (cursor.moveToNext()) {
                        Uri ringtoneURI = rm.getRingtoneUri(cursor.getPosition());

                        if (selectedRingtone.equals(ringtoneURI)) {
                            pos = k;
                        }
                        k++;
                    }

                    // pos = position of the selected ringtone in the list
                    cursor.moveToPosition(pos);
                    String ringtoneName = cursor.getString(1);
                    ringtoneNameView.setText(ringtoneName);

                }
            }

            // The ringtone picker was open: the ringtone button is highlighted, the saved
            // ringtone's name is shown, and the picker is reopened with that ringtone preselected
            // and its preview started again.
            if(musicFileEnabled)
            {
                alarmId=1;

                Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white));
                DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.colorOffWhite));
                AlarmScheduler.setBackground(alarmsRadioButton, drawable);
                AlarmScheduler.setBackground(modeButtonThree, drawable);

                setTextColorsRed(list,this);
                applySelectedTextColor(ringtoneLabel,this);
                styleRepeatButtons(null, modeButtonOne,this);

                // the uri string
                Uri selectedRingtone;
                // A single-space URI is used when in is null, so equals never matches and row 0 is
                // shown.
                selectedRingtone =Uri.parse(" ");


                if(in!=null){
                    selectedRingtone =Uri.parse(in);}



                // ringtones list
                RingtoneManager rm = new RingtoneManager(this);
                rm.setType(RingtoneManager.TYPE_RINGTONE);
                Cursor cursor = rm.getCursor();

                int k=0;
                int pos=0;
                while (cursor.moveToNext()) {
                    Uri ringtoneURI = rm.getRingtoneUri(cursor.getPosition());

                    if (selectedRingtone.equals(ringtoneURI)) {
                        pos = k;
                    }
                    k++;
                }

                // pos = position of the selected ringtone in the list
                cursor.moveToPosition(pos);
                String ringtoneName = cursor.getString(1);
                ringtoneNameView.setText(ringtoneName);


                //alarm ringtone selection
                int ringtoneIndex;
                if(ringtoneUri!=null) {
                    ringtoneIndex = showRingtonePicker(Uri.parse(ringtoneUri));
                }
                else
                {
                    ringtoneIndex = showRingtonePicker((Uri) null);
                }
                // The returned row is the preselected one, so the preview restarts on the ringtone
                // shown as checked.
                ringtoneManager.getRingtone(ringtoneIndex).play();

            }


            if(alarmId ==2)
            {

                // With the alarm picker closed, only the stored alarm sound's name is shown.
                if(!alarmDialogOpen) {

                    Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white));
                    DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.colorOffWhite));
                    AlarmScheduler.setBackground(modeButtonOne, drawable);

                    AlarmScheduler.setBackground(modeButtonThree, drawable);

                    setTextColorsRed(list,this);
                    applySelectedTextColor(alarmsLabel,this);
                    styleRepeatButtons(null, alarmsRadioButton,this);

                    Uri selectedRingtone = Uri.parse(" ");
                    if(in!=null){
                        selectedRingtone = Uri.parse(in);}
                    // Alarms list
                    RingtoneManager rm = new RingtoneManager(this);
                    rm.setType(RingtoneManager.TYPE_ALARM);
                    Cursor cursor = rm.getCursor();

                    int k = 0;
                    int pos = 0;
                    while (cursor.moveToNext()) {
                        Uri ringtoneURI = rm.getRingtoneUri(cursor.getPosition());

                        if (selectedRingtone.equals(ringtoneURI)) {
                            pos = k;
                        }
                        k++;
                    }

                    // pos = position of the selected alarm sound in the list
                    cursor.moveToPosition(pos);
                    String ringtoneName = cursor.getString(1);
                    ringtoneNameView.setText(ringtoneName);

                }
            }

            // The alarm picker was open: it is reopened with the saved alarm sound preselected,
            // and its preview is restarted.
            if(alarmDialogOpen)
            {
                alarmId =2;

                Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white));
                DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.colorOffWhite));
                AlarmScheduler.setBackground(modeButtonOne, drawable);
                AlarmScheduler.setBackground(modeButtonThree, drawable);

                setTextColorsRed(list,this);
                applySelectedTextColor(alarmsLabel,this);
                styleRepeatButtons(null, alarmsRadioButton,this);

                // the uri string
                Uri selectedRingtoneUri;
                selectedRingtoneUri =Uri.parse(" ");

                if(in!=null){
                    selectedRingtoneUri =Uri.parse(in);}


                // Alarms list
                RingtoneManager rm = new RingtoneManager(this);
                rm.setType(RingtoneManager.TYPE_ALARM);
                Cursor cursor = rm.getCursor();

                int k=0;
                int pos=0;
                while (cursor.moveToNext()) {
                    Uri ringtoneURI = rm.getRingtoneUri(cursor.getPosition());

                    if (selectedRingtoneUri.equals(ringtoneURI)) {
                        pos = k;
                    }
                    k++;
                }

                // pos = position of the selected alarm sound in the list
                cursor.moveToPosition(pos);
                String ringtoneName = cursor.getString(1);
                ringtoneNameView.setText(ringtoneName);




                //alarm ringtone selection
                int ringtoneIndex;
                if(ringtoneUri!=null) {
                    ringtoneIndex = showRingtonePicker2(Uri.parse(ringtoneUri));
                }
                else
                {
                    ringtoneIndex = showRingtonePicker2((Uri) null);
                }
                ringtoneManager.getRingtone(ringtoneIndex).play();

            }




            if(alarmId ==3)
            {

                // With the music picker closed, the stored file's display name is found by its
                // path; with no match, row 0's name is shown.
                if(!alarmEnabled2) {

                    Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white));
                    DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.colorOffWhite));
                    AlarmScheduler.setBackground(modeButtonOne, drawable);
                    AlarmScheduler.setBackground(alarmsRadioButton, drawable);

                    setTextColorsRed(list,this);
                    applySelectedTextColor(musicFilesLabel,this);
                    styleRepeatButtons(null, modeButtonThree,this);

                    final String selectedRingtone = in;
                    // Music Files list
                    ContentResolver cr = getContentResolver();
                    Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    String[] projection = new String[]{
                            MediaStore.Audio.Media.DISPLAY_NAME,
                            MediaStore.Audio.Media.DATA
                    };

                    Cursor cursor = cr.query(uri, projection, null, null, "LOWER(title) ASC");


                        String musicFilePath;
                        int pos=0;
                        while (cursor.moveToNext()) {
                            musicFilePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                            if (selectedRingtone.equals(musicFilePath)) {
                               pos = cursor.getPosition();
                            }
                        }

                    // pos = position of the selected music file in the list
                    cursor.moveToPosition(pos);
                   String   musicFile = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));

                        ringtoneNameView.setText(musicFile);

                    if(cursor != null && cursor.getCount() > 0) {
                        cursor.close();
                    }
                }
            }

            // The music picker was open. It is reopened with the saved path; then a second query
            // in the same sort order is moved to the returned row and that file's preview is
            // started.
            if(alarmEnabled2)
            {
                alarmId =3;


                Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white));
                DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.colorOffWhite));
                AlarmScheduler.setBackground(modeButtonOne, drawable);

                AlarmScheduler.setBackground(alarmsRadioButton, drawable);

                setTextColorsRed(list,this);

                applySelectedTextColor(musicFilesLabel,this);
                styleRepeatButtons(null, modeButtonThree,this);


                // the uri string

                String selectedRingtone = "";
                if(musicFileUri!=null){
                selectedRingtone =musicFileUri;

                }
                int musicFileIndex = showMusicPicker(selectedRingtone);



                // Music Files list
                ContentResolver cr = getContentResolver();
                Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                String[] projection = new String[]{
                        MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.DATA
                };
                // This query uses the same "LOWER(title) ASC" order as showMusicPicker, so the
                // returned row points to the same file as long as the media library has not
                // changed in between.
                Cursor cursor = cr.query(uri, projection, null, null, "LOWER(title) ASC");



                // move to the selected music file in the list
                cursor.moveToPosition(musicFileIndex);
                String musicFilePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));



                //play music file
                String formation = musicFilePath;
                // create mediaplayer here
                mediaPlayer = new MediaPlayer();

                if(cursor != null && cursor.getCount() > 0){
                    cursor.close();
                }

                try {
                    playFile(formation, mediaPlayer);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }



    // SETUP RINGTONE CARDVIEW
    private void setupRingtoneControls(int selectedId, String mSelectedRingtone) {

        // Finds the sound-type views and shows the first ringtone's title with the ringtones
        // button selected. It then attaches soundTypeClickListener to all four buttons and lets
        // updateSoundSelection restyle them for the stored type and show its name.
        firstHintView = (TextView) findViewById(R.id.textView_ringtoneSelector);
        ringtoneNameView = (TextView) findViewById(R.id.textView_selectedRingtone);
        modeButtonOne = (Button) findViewById(R.id.button_ringtones);
        alarmsRadioButton = (Button) findViewById(R.id.button_alarms);
        modeButtonThree = (Button) findViewById(R.id.button_musicFiles);
        ringtoneLabel = (TextView) findViewById(R.id.textView_buttonRingtones);
        alarmsLabel = (TextView) findViewById(R.id.textView_buttonAlarms);
        musicFilesLabel = (TextView) findViewById(R.id.textView_buttonMusicFiles);
        customButton = (Button) findViewById(R.id.button_natureSounds);
        customLabel = (TextView) findViewById(R.id.textView_natureSounds);

        TextView soundName = ringtoneNameView;
        Button ringtoneToggleBtn = modeButtonOne;
        Button alarmToggleBtn = alarmsRadioButton;
        Button musicTogleBtn =modeButtonThree;
        TextView btnLabel1 = ringtoneLabel;
        Button mNatureSounds= customButton;



        // ringtones list
        RingtoneManager rm = new RingtoneManager(this);
        rm.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cursor = rm.getCursor();
        // Row 0's title is only a placeholder. updateSoundSelection replaces it for types 1 to 4,
        // so it remains only when the stored type is none of those.
        cursor.moveToPosition(0);
        String ringtoneName = cursor.getString(1);
        soundName.setText(ringtoneName);



        // Ringtone button UI
        btnLabel1.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));
        soundName.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));
        ringtoneToggleBtn.setTextColor(Color.WHITE);
        Drawable drawable=ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
        AlarmScheduler.setBackground(ringtoneToggleBtn,drawable);

        // listeners for the sound type buttons
        ringtoneToggleBtn.setOnClickListener(soundTypeClickListener);
        alarmToggleBtn.setOnClickListener(soundTypeClickListener);
        musicTogleBtn.setOnClickListener(soundTypeClickListener);
        mNatureSounds.setOnClickListener(soundTypeClickListener);

        // A null stored reference becomes "" so that updateSoundSelection can parse or compare it.
        // "" matches no ringtone or file, so row 0's name is shown.
        if (mSelectedRingtone == null)
            mSelectedRingtone = "";

        updateSoundSelection(selectedId, mSelectedRingtone);


    }

    // SETUP THE VOLUME CARDVIEW
    public void setupVolumeControls(int progress1, boolean alarmEnabled1)
    {

        // Volume card: the bar covers the alarm stream's volume levels, and the switch shows or
        // hides the bar. Both write to the record as soon as a drag ends or the switch flips.
        lowerLayout = (LinearLayout)findViewById(R.id.linearLayout_volume);
        volumeBar = (SeekBar)findViewById(R.id.seekBar_volume);
        firstTV = (TextView)findViewById(R.id.textView_volumeSeekbar);
        volumeToggle = (Switch)findViewById(R.id.switch_volume);


        AudioManager mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        final int maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_ALARM) ;

        // The bar runs from 0 to max-1 and shows one more than its progress. With a stream maximum
        // of 7, progress 0..6 shows 1..7, and progress 3 shows "4".
        volumeBar.setMax(maxVolume-1);
        volumeBar.setProgress(progress1);
        firstTV.setText (""+(progress1+1));



        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // The shown value is 1 + progress * 1. val starts at the current level, so releasing
            // the bar without moving it stores the same progress.
            int dstProgressLevel = 1;
            int maxDSTLevel = maxVolume;
            int steps = 1;
            int val = volumeBar.getProgress() + 1;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                val = dstProgressLevel + (progress*steps);
                selectedVolume = val;
                firstTV.setText(""+val);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Realm realm = Realm.getDefaultInstance();

                AlarmRecord settingsRow = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();

                realm.beginTransaction();
                // val - 1 turns the shown level back into bar progress; for example, "4" stores 3,
                // which onCreate later passes to setProgress.
                settingsRow.setMaxAlarmVolume(val-1);
                realm.commitTransaction();
                realm.close();

            }
        });

        // setChecked runs before the listener is attached, so loading the stored state writes
        // nothing.
        volumeToggle.setChecked(alarmEnabled1);

        if(alarmEnabled1) {
            lowerLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            lowerLayout.setVisibility(View.GONE);
        }

        volumeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {

                    // alarmEnabled is the value written below, so it is set in both branches
                    // before the transaction.
                    alarmEnabled = true;
                    lowerLayout.setVisibility(View.VISIBLE);
                }
                else
                {

                    alarmEnabled = false;
                    lowerLayout.setVisibility(View.GONE);
                }
                Realm realm = Realm.getDefaultInstance();
                AlarmRecord settingsRow = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm.beginTransaction();
                settingsRow.setMaxAlarmVolumeSwitch(alarmEnabled);
                realm.commitTransaction();
                realm.close();

            }
        });

    }

    // SETUP THE SNOOZE CARDVIEW
    public void setupSnoozeControls(int alarmSnooze, boolean snoozeEnabled1)
    {

        // Snooze card: a six-step bar (5, 10, 20, 30, 45, 60 min) stored as the step index, and a
        // switch that also decides whether auto snooze can be picked in the unattended-alarms
        // card.
        snoozeLowerLayout = (LinearLayout)findViewById(R.id.linearLayout_snooze);
        snoozeBar = (SeekBar)findViewById(R.id.seekBar_snooze);
        firstSnooze = (TextView) findViewById(R.id.textView_snoozeSeekbar);
        snoozeSwitch = (Switch)findViewById(R.id.switch_snooze);

        snoozeBar.setMax(5);
        snoozeBar.setProgress(alarmSnooze);

        // A stored step outside 0 to 5 leaves the label text from the layout.
        switch (alarmSnooze)
        {
            case 0:  firstSnooze.setText("5 min");
                break;

            case 1:   firstSnooze.setText("10 min");
                break;

            case 2: firstSnooze.setText("20 min");
                break;

            case 3: firstSnooze.setText("30 min");
                break;

            case 4: firstSnooze.setText("45 min");
                break;

            case 5:  firstSnooze.setText("60 min");
                break;

            default:
                break;
        }

        snoozeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the last step so it can be written when the drag ends; it keeps the stored
            // step if the bar is released without moving.
            int progressSnooze = snoozeBar.getProgress();

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressSnooze = progress;
                switch (progress)
                {
                    case 0:  firstSnooze.setText("5 min");
                        break;

                    case 1:   firstSnooze.setText("10 min");
                        break;

                    case 2: firstSnooze.setText("20 min");
                        break;

                    case 3: firstSnooze.setText("30 min");
                        break;

                    case 4: firstSnooze.setText("45 min");
                        break;

                    case 5:  firstSnooze.setText("60 min");
                        break;

                    default:
                        break;
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Realm realm = Realm.getDefaultInstance();
                AlarmRecord settingsRow = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm.beginTransaction();
                settingsRow.setAlarmSnooze(progressSnooze);
                realm.commitTransaction();
                realm.close();


            }
        });


        // setChecked runs before the listener is attached. That listener uses the auto-snooze
        // views found later in setupUnattendedAlarms, so it first fires after all setup is done.
        snoozeSwitch.setChecked(snoozeEnabled1);

        if(snoozeEnabled1) {
            snoozeLowerLayout.setVisibility(View.VISIBLE);

        }
        else
        {
            snoozeLowerLayout.setVisibility(View.GONE);
        }

        snoozeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {

                    snoozeEnabled = true;
                    snoozeLowerLayout.setVisibility(View.VISIBLE);
                    autoSnoozeButton.setAlpha(1.0f);
                    autoSnoozeLabel.setAlpha(1.0f);
                    autoSnoozeButton.setOnClickListener(autoSettingClickListener);

                }
                else
                {

                    // Turning snooze off greys out auto snooze and removes its click listener. If
                    // auto snooze was the unattended mode, the group falls back to default and
                    // type 0 is written in its own transaction, before the switch itself is
                    // written.
                    snoozeEnabled = false;
                    snoozeLowerLayout.setVisibility(View.GONE);

                    autoSnoozeContainer.setVisibility(View.GONE);
                    autoSnoozeButton.setAlpha(0.4f);
                    autoSnoozeLabel.setAlpha(0.4f);
                    autoSnoozeButton.setOnClickListener(null);

                    if(unattendedAlarmsType==1)
                    {
                        unattendedAlarmsType=0;
                        autoSnoozeProgress = 0;
                        Button mTmpButton = selectedAutoButton;
                        updateGroupSelection(R.id.button_default_settings);
                        resetButtonStyle(mTmpButton);

                        autoSnoozeContainer.setVisibility(View.GONE);
                        autoDismissContainer.setVisibility(View.GONE);


                        Realm realm = Realm.getDefaultInstance();
                        AlarmRecord settingsRow = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                        realm.beginTransaction();
                        settingsRow.setUnattendedAlarmsType(unattendedAlarmsType);
                        realm.commitTransaction();
                        realm.close();

                    }
                }

                Realm realm = Realm.getDefaultInstance();
                AlarmRecord settingsRow = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm.beginTransaction();
                settingsRow.setAlarmSnoozeSwitch(snoozeEnabled);
                realm.commitTransaction();
                realm.close();



            }
        });


    }



    // RESET THE SILENT MODE FLAG OF THE SETTINGS ROW IN THE DB
    public void clearAlarmSettings()
    {

        // Clears the stored silent mode when its trial is over.
        Realm realm = Realm.getDefaultInstance();
        AlarmRecord settingsRow = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
        realm.beginTransaction();
        settingsRow.setSilentMode(false);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Silent-mode snooze-after bar: seven steps (15 sec, 30 sec, then 1 to 5 min), stored as the
     * step index when a drag ends.
     */
    public void setupSilentModeSnoozeAfter(int selectionIndex){

        alarmVolumeBar = (SeekBar)findViewById(R.id.seekBar_silent_mode_snooze_after);
        alarmVolumeLabel = (TextView)findViewById(R.id.textView_silent_mode_snoozeAfterSeekbar);

        alarmVolumeBar.setMax(6);
        alarmVolumeBar.setProgress(selectionIndex);

        // Any other stored step leaves the label unchanged.
        switch (selectionIndex){
            case 0:
                alarmVolumeLabel.setText("15 sec");
                break;
            case 1:
                alarmVolumeLabel.setText("30 sec");
                break;
            case 2:
                alarmVolumeLabel.setText("1 min");
                break;
            case 3:
                alarmVolumeLabel.setText("2 min");
                break;
            case 4:
                alarmVolumeLabel.setText("3 min");
                break;
            case 5:
                alarmVolumeLabel.setText("4 min");
                break;
            case 6:
                alarmVolumeLabel.setText("5 min");
                break;
        }

        alarmVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Starts at the loaded step, so releasing the bar without moving it stores the same
            // step.
            int selectedProgress = alarmVolumeBar.getProgress();
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                this.selectedProgress = progress;
                switch (progress){
                    case 0:
                        alarmVolumeLabel.setText("15 sec");
                        break;
                    case 1:
                        alarmVolumeLabel.setText("30 sec");
                        break;
                    case 2:
                        alarmVolumeLabel.setText("1 min");
                        break;
                    case 3:
                        alarmVolumeLabel.setText("2 min");
                        break;
                    case 4:
                        alarmVolumeLabel.setText("3 min");
                        break;
                    case 5:
                        alarmVolumeLabel.setText("4 min");
                        break;
                    case 6:
                        alarmVolumeLabel.setText("5 min");
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Realm realm = Realm.getDefaultInstance();
                AlarmRecord alarmRecord = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm.beginTransaction();
                alarmRecord.setSilentModeSnoozeAfter(selectedProgress);
                realm.commitTransaction();
                realm.close();
            }
        });
    }

    /**
     * Silent-mode ring-again bar: seven steps (30 min, then 1 to 6 hr), stored as the step index
     * when a drag ends.
     */
    public void setupSilentModeRingAgainAfter(int selectionIndex){

        musicVolumeBar = (SeekBar)findViewById(R.id.seekBar_silent_mode_ring_again_after);
        musicVolumeLabel = (TextView)findViewById(R.id.textView_silent_mode_ringAgainAfterSeekbar);

        musicVolumeBar.setMax(6);
        musicVolumeBar.setProgress(selectionIndex);

        switch (selectionIndex){
            case 0:
                musicVolumeLabel.setText("30 min");
                break;
            case 1:
                musicVolumeLabel.setText("1 hr");
                break;
            case 2:
                musicVolumeLabel.setText("2 hr");
                break;
            case 3:
                musicVolumeLabel.setText("3 hr");
                break;
            case 4:
                musicVolumeLabel.setText("4 hr");
                break;
            case 5:
                musicVolumeLabel.setText("5 hr");
                break;
            case 6:
                musicVolumeLabel.setText("6 hr");
                break;
        }

        musicVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Starts at the loaded step, so a release without movement writes the stored step
            // back.
            int selectedProgress = musicVolumeBar.getProgress();
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                this.selectedProgress = progress;

                switch (progress){

                    case 0:
                        musicVolumeLabel.setText("30 min");
                        break;
                    case 1:
                        musicVolumeLabel.setText("1 hr");
                        break;
                    case 2:
                        musicVolumeLabel.setText("2 hr");
                        break;
                    case 3:
                        musicVolumeLabel.setText("3 hr");
                        break;
                    case 4:
                        musicVolumeLabel.setText("4 hr");
                        break;
                    case 5:
                        musicVolumeLabel.setText("5 hr");
                        break;
                    case 6:
                        musicVolumeLabel.setText("6 hr");
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Realm realm = Realm.getDefaultInstance();
                AlarmRecord alarmRecord = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm.beginTransaction();
                alarmRecord.setSilentModeRingAgainAfter(selectedProgress);
                realm.commitTransaction();
                realm.close();
            }
        });
    }

    /**
     * The vibrate switch is written to the record's alarm vibrate flag on every change;
     * dismissActive holds the same value in memory.
     */
    public void setupVibrate(boolean active){

        dismissSwitch = (Switch)findViewById(R.id.switch_vibrate);

        dismissSwitch.setChecked(active);
        dismissSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    dismissActive = true;

                }
                else{
                    dismissActive = false;
                }

                Realm realm = Realm.getDefaultInstance();
                AlarmRecord alarmRecord = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm.beginTransaction();

                alarmRecord.setAlarmVibrateSwitch(dismissActive);

                realm.commitTransaction();
                realm.close();
            }
        });
    }

    /**
     * Both format buttons are reset and 24-hour is highlighted. Only the am-pm button gets a
     * listener, and that listener opens the purchase dialog; no format is written here.
     */
    public void setupTimeFormat(){

        amPmFormatText = (TextView)findViewById(R.id.textView_am_pm_format);
        hours24Label = (TextView)findViewById(R.id.textView_24Hours_format);
        playDurationHeaderLabel = (TextView)findViewById(R.id.textView_timeFormat_settings);
        amPmButton = (Button)findViewById(R.id.button_am_pm_format);
        hours24Button = (Button)findViewById(R.id.button_24Hours_format);
        resetButtonStyle(hours24Button);
        resetButtonStyle(amPmButton);

        onOptionClicked(R.id.button_24Hours_format);
        amPmButton.setOnClickListener(buttonClickListener);
    }

    /**
     * Silent-mode card: the drop-down container is hidden. The stored silent choice is highlighted
     * only when AlarmTriggeredActivity.shouldShowSilentModePrompt allows it; otherwise normal is
     * highlighted without changing the record.
     */
    public void setupSilentMode(boolean isActive){

        ringtonePlayDurationPanel = (LinearLayout)findViewById(R.id.linearLayout_silent_mode_container);
        ringtonePlayPanel = (LinearLayout)findViewById(R.id.linearLayout_silent_mode_drop_down_container);

        durationTitleLabel = (TextView)findViewById(R.id.textView_normal_mode);
        durationSummaryLabel = (TextView)findViewById(R.id.textView_silent_mode);

        normalModeButton = (Button)findViewById(R.id.button_normal_mode);
        silentModeButton = (Button)findViewById(R.id.button_silent_mode);
        helpDNDButton = (Button)findViewById(R.id.button_helpDNDSilendModeBehaviour);
        helpDNDButton.setOnClickListener(buttonClickListener);

        ringtonePlayDurationPanel.setVisibility(View.GONE);



        resetButtonStyle(normalModeButton);
        resetButtonStyle(silentModeButton);

        if (AlarmTriggeredActivity.shouldShowSilentModePrompt(SettingsActivity.this))
        {
            if (isActive){

                setVolumeMode(R.id.button_silent_mode);
            }
            else{
                setVolumeMode(R.id.button_normal_mode);
            }
        }else{

            setVolumeMode(R.id.button_normal_mode);
        }

        silentModeButton.setOnClickListener(buttonClickListener);
        normalModeButton.setOnClickListener(buttonClickListener);
    }

   /**
    * Highlights vibrate on or off from the stored flag and attaches buttonClickListener, which
    * writes later changes.
    */
   public void setupSilentModeVibrate(boolean isActive){

       durationMinuteLabel = (TextView)findViewById(R.id.textView_silent_mode_vibrate_off);
       durationSecondLabel = (TextView)findViewById(R.id.textView_silent_mode_vibrate_on);

       vibrateOffButton = (Button)findViewById(R.id.button_silent_mode_vibrate_off);
       vibrateOnButton = (Button)findViewById(R.id.button_silent_mode_vibrate_on);

       resetButtonStyle(vibrateOffButton);
       resetButtonStyle(vibrateOnButton);

       if (isActive){
           setVibrateMode(R.id.button_silent_mode_vibrate_on);
       }else{
           setVibrateMode(R.id.button_silent_mode_vibrate_off);

       }

       vibrateOffButton.setOnClickListener(buttonClickListener);
       vibrateOnButton.setOnClickListener(buttonClickListener);

   }

    /**
     * Crescendo card: ten steps from 15 sec to 60 min, stored as the step index when a drag ends,
     * and a switch gated by feature 3 that shows or hides the bar.
     */
    public void setupVolumeCrescendo(int selectionIndex, boolean isActive){

        dismissPanel = (LinearLayout)findViewById(R.id.linearLayout_volumeCrescendo);
        dismissSeekBar = (SeekBar)findViewById(R.id.seekBar_volumeCrescendo);
        dismissValueLabel = (TextView)findViewById(R.id.textView_volumeCrescendoSeekbar);
        vibrationSwitch = (Switch)findViewById(R.id.switch_volumeCrescendo);

        dismissSeekBar.setMax(9);
        dismissSeekBar.setProgress(selectionIndex);

        switch (selectionIndex){

            case 0:
                dismissValueLabel.setText("15 sec");
                break;
            case 1:
                dismissValueLabel.setText("30 sec");
                break;
            case 2:
                dismissValueLabel.setText("1 min");
                break;
            case 3:
                dismissValueLabel.setText("2 min");
                break;
            case 4:
                dismissValueLabel.setText("4 min");
                break;
            case 5:
                dismissValueLabel.setText("10 min");
                break;
            case 6:
                dismissValueLabel.setText("20 min");
                break;
            case 7:
                dismissValueLabel.setText("30 min");
                break;
            case 8:
                dismissValueLabel.setText("45 min");
                break;
            case 9:
                dismissValueLabel.setText("60 min");
                break;
        }

        dismissSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int selectedProgress = dismissSeekBar.getProgress();
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                // crescendoProgress mirrors the step for the rest of the activity;
                // selectedProgress is the value written on release.
                selectedProgress = progress;
                crescendoProgress = progress;

                switch (progress){

                    case 0:
                        dismissValueLabel.setText("15 sec");
                        break;
                    case 1:
                        dismissValueLabel.setText("30 sec");
                        break;
                    case 2:
                        dismissValueLabel.setText("1 min");
                        break;
                    case 3:
                        dismissValueLabel.setText("2 min");
                        break;
                    case 4:
                        dismissValueLabel.setText("4 min");
                        break;
                    case 5:
                        dismissValueLabel.setText("10 min");
                        break;
                    case 6:
                        dismissValueLabel.setText("20 min");
                        break;
                    case 7:
                        dismissValueLabel.setText("30 min");
                        break;
                    case 8:
                        dismissValueLabel.setText("45 min");
                        break;
                    case 9:
                        dismissValueLabel.setText("60 min");
                        break;
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                Realm realm = Realm.getDefaultInstance();
                AlarmRecord alarmRecord = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm.beginTransaction();
                alarmRecord.setAlarmVolumeCrescendo(selectedProgress);
                realm.commitTransaction();
                realm.close();
            }
        });

        // The switch is set before its listener is attached, so loading writes nothing.
        vibrationSwitch.setChecked(isActive);

        if (isActive){
            dismissPanel.setVisibility(View.VISIBLE);
        }
        else
        {
            dismissPanel.setVisibility(View.GONE);
        }

        vibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Turning the switch on needs feature 3. When it is locked, the switch is turned
                // back off and the purchase dialog opens. That setChecked(false) re-enters this
                // listener with b false, where the locked check changes nothing, and both passes
                // then write crescendoEnabled.
                if (b){


                    if (AlarmTriggeredActivity.isFeatureUnlocked(SettingsActivity.this, 3))
                    {
                        crescendoEnabled = true;
                        dismissPanel.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        vibrationSwitch.setChecked(false);
                        showPurchaseDialog(3);
                    }

                }
                else
                {
                    // Turning the switch off also needs feature 3 to update the field and hide the
                    // bar; otherwise crescendoEnabled keeps its value.
                    if(AlarmTriggeredActivity.isFeatureUnlocked(SettingsActivity.this, 3))
                    {
                        crescendoEnabled = false;
                        dismissPanel.setVisibility(View.GONE);
                    }
                }

                Realm realm = Realm.getDefaultInstance();
                AlarmRecord alarmRecord = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm.beginTransaction();
                alarmRecord.setAlarmVolumeCrescendoSwitch(crescendoEnabled);
                realm.commitTransaction();
                realm.close();
            }
        });
    }

    /**
     * Unattended-alarms card: highlights the button for mode (0 default, 1 auto snooze, 2 auto
     * dismiss) and shows only that mode's bar. With the snooze switch off, auto snooze is greyed
     * out and its listener removed. Each bar has eleven steps from 5 sec to 60 min, and releasing
     * a bar writes both its step and the matching type, 1 or 2.
     */
    private void setupUnattendedAlarms(int mode, boolean isActive, int seekBarProgressSnooze, int seekBarProgressDismiss){

        defaultLabel = (TextView)findViewById(R.id.textView_buttonDefault_settings);
        autoSnoozeLabel = (TextView)findViewById(R.id.textView_buttonAutoSnooze_settings);
        autoDismissLabel = (TextView)findViewById(R.id.textView_buttonAutoDismiss_settings);
        autoSnoozeValueLabel = (TextView)findViewById(R.id.textView_unattendedAlarms_settings);
        defaultButton = (Button)findViewById(R.id.button_default_settings);
        autoSnoozeButton = (Button)findViewById(R.id.button_autoSnooze_settings);
        autoDismissButton = (Button)findViewById(R.id.button_autoDismiss_settings);


        autoSnoozeSeekBar = (SeekBar)findViewById(R.id.seekBar_unattendedAlarms_autoSnooze_settings);
        autoDismissSeekBar = (SeekBar)findViewById(R.id.seekBar_unattendedAlarms_autoDismiss_settings);

        autoSnoozeContainer = (LinearLayout)findViewById(R.id.linearLayout_unattendedAlarms_seekbar_autoSnooze_settings);
        autoSnoozeContainer.setVisibility(View.GONE);
        autoDismissContainer = (LinearLayout)findViewById(R.id.linearLayout_unattendedAlarms_seekbar_autoDismiss_settings);
        autoDismissContainer.setVisibility(View.GONE);

        resetButtonStyle(defaultButton);
        resetButtonStyle(autoSnoozeButton);
        resetButtonStyle(autoDismissButton);

        // A mode outside 0 to 2 leaves all three buttons unselected and both bars hidden.
        switch (mode){
            case 0:
                updateGroupSelection(R.id.button_default_settings);
                break;
            case 1:
                updateGroupSelection(R.id.button_autoSnooze_settings);
                autoSnoozeContainer.setVisibility(View.VISIBLE);
                break;
            case 2:
                updateGroupSelection(R.id.button_autoDismiss_settings);
                autoDismissContainer.setVisibility(View.VISIBLE);
                break;
        }

        autoSnoozeButton.setOnClickListener(autoSettingClickListener);
        defaultButton.setOnClickListener(autoSettingClickListener);
        autoDismissButton.setOnClickListener(autoSettingClickListener);

        // With snooze off, the auto-snooze bar stays hidden even when mode 1 is stored, and its
        // button no longer responds to clicks.
        if(!isActive){
            autoSnoozeContainer.setVisibility(View.GONE);
            autoSnoozeButton.setAlpha(.4f);
            autoSnoozeLabel.setAlpha(.4f);
            autoSnoozeButton.setOnClickListener(null);
        }

        autoSnoozeSeekBar = (SeekBar)findViewById(R.id.seekBar_unattendedAlarms_autoSnooze_settings);
        autoSnoozeValueText = (TextView)findViewById(R.id.textView_unattendedAlarmsSeekbar_autoSnooze_settings);
        autoSnoozeSeekBar.setMax(10);
        autoSnoozeSeekBar.setProgress(seekBarProgressSnooze);
        // alarmRepeat starts at the stored index and follows the bar; it is the value stored.
        alarmRepeat = seekBarProgressSnooze;

        switch (seekBarProgressSnooze){
            case 0:
                autoSnoozeValueText.setText("5 sec");
                break;
            case 1:
                autoSnoozeValueText.setText("15 sec");
                break;
            case 2:
                autoSnoozeValueText.setText("30 sec");
                break;
            case 3:
                autoSnoozeValueText.setText("1 min");
                break;
            case 4:
                autoSnoozeValueText.setText("2 min");
                break;
            case 5:
                autoSnoozeValueText.setText("4 min");
                break;
            case 6:
                autoSnoozeValueText.setText("10 min");
                break;
            case 7:
                autoSnoozeValueText.setText("20 min");
                break;
            case 8:
                autoSnoozeValueText.setText("30 min");
                break;
            case 9:
                autoSnoozeValueText.setText("45 min");
                break;
            case 10:
                autoSnoozeValueText.setText("60 min");
                break;
        }

        autoSnoozeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                // alarmSoundMode feeds the saved instance state, and alarmRepeat is what the
                // release handler writes.
                alarmSoundMode = progress;
                alarmRepeat = progress;

                switch (progress){

                    case 0:
                        autoSnoozeValueText.setText("5 sec");
                        break;
                    case 1:
                        autoSnoozeValueText.setText("15 sec");
                        break;
                    case 2:
                        autoSnoozeValueText.setText("30 sec");
                        break;
                    case 3:
                        autoSnoozeValueText.setText("1 min");
                        break;
                    case 4:
                        autoSnoozeValueText.setText("2 min");
                        break;
                    case 5:
                        autoSnoozeValueText.setText("4 min");
                        break;
                    case 6:
                        autoSnoozeValueText.setText("10 min");
                        break;
                    case 7:
                        autoSnoozeValueText.setText("20 min");
                        break;
                    case 8:
                        autoSnoozeValueText.setText("30 min");
                        break;
                    case 9:
                        autoSnoozeValueText.setText("45 min");
                        break;
                    case 10:
                        autoSnoozeValueText.setText("60 min");
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                Realm realm = Realm.getDefaultInstance();
                AlarmRecord alarmRecord = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm.beginTransaction();

                // Releasing the auto-snooze bar also stores type 1; this bar is visible only while
                // auto snooze is the selected mode.
                alarmRecord.setUnattendedAlarmsType(1);
                alarmRecord.setUnattendedAlarmsAutoSnoozeLevel(alarmRepeat);
                realm.commitTransaction();
                realm.close();
            }
        });

        autoDismissSeekBar = (SeekBar)findViewById(R.id.seekBar_unattendedAlarms_autoDismiss_settings);
        autoDismissValueText = (TextView)findViewById(R.id.textView_unattendedAlarmsSeekbar_autoDismiss_settings);
        autoDismissSeekBar.setMax(10);
        autoDismissSeekBar.setProgress(seekBarProgressDismiss);
        // alarmDelay starts at the stored index and follows the bar; it is the value stored.
        alarmDelay = seekBarProgressDismiss;

        switch (seekBarProgressDismiss){
            case 0:
                autoDismissValueText.setText("5 sec");
                break;
            case 1:
                autoDismissValueText.setText("15 sec");
                break;
            case 2:
                autoDismissValueText.setText("30 sec");
                break;
            case 3:
                autoDismissValueText.setText("1 min");
                break;
            case 4:
                autoDismissValueText.setText("2 min");
                break;
            case 5:
                autoDismissValueText.setText("4 min");
                break;
            case 6:
                autoDismissValueText.setText("10 min");
                break;
            case 7:
                autoDismissValueText.setText("20 min");
                break;
            case 8:
                autoDismissValueText.setText("30 min");
                break;
            case 9:
                autoDismissValueText.setText("45 min");
                break;
            case 10:
                autoDismissValueText.setText("60 min");
                break;
        }

        autoDismissSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                // alarmVolume feeds the saved instance state, and alarmDelay is what the release
                // handler writes.
                alarmVolume = progress;
                alarmDelay = progress;

                switch (progress){

                    case 0:
                        autoDismissValueText.setText("5 sec");
                        break;
                    case 1:
                        autoDismissValueText.setText("15 sec");
                        break;
                    case 2:
                        autoDismissValueText.setText("30 sec");
                        break;
                    case 3:
                        autoDismissValueText.setText("1 min");
                        break;
                    case 4:
                        autoDismissValueText.setText("2 min");
                        break;
                    case 5:
                        autoDismissValueText.setText("4 min");
                        break;
                    case 6:
                        autoDismissValueText.setText("10 min");
                        break;
                    case 7:
                        autoDismissValueText.setText("20 min");
                        break;
                    case 8:
                        autoDismissValueText.setText("30 min");
                        break;
                    case 9:
                        autoDismissValueText.setText("45 min");
                        break;
                    case 10:
                        autoDismissValueText.setText("60 min");
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                Realm realm = Realm.getDefaultInstance();
                AlarmRecord alarmRecord = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm.beginTransaction();

                // Releasing the auto-dismiss bar also stores type 2; this bar is visible only
                // while auto dismiss is the selected mode.
                alarmRecord.setUnattendedAlarmsType(2);
                alarmRecord.setUnattendedAlarmsAutoDismissLevel(alarmDelay);
                realm.commitTransaction();
                realm.close();
            }
        });
    }

    /**
     * Read-notes card: when feature 11 is unlocked, the switch shows the mode panel and hides the
     * play-ringtone card while on, and does the reverse while off. The mode buttons and bars only
     * change fields, which saveReadNotesAndRingtonePlayMode writes when leaving. The info line is
     * set several times below, so the last step that matches decides its final text.
     */
    private void setupReadReminderNotesViews(boolean readNotesOnceEnabled, int readNotesMode, int readNotesValueLoop, int readNotesValueBetween) {
        readNotesStartLabel = (TextView) findViewById(R.id.textView_readReminderNotes_settings);
        onceLabel = (TextView) findViewById(R.id.textView_readReminderNotes_once);
        loopLabel = (TextView) findViewById(R.id.textView_readReminderNotes_loop);
        betweenNotesLabel = (TextView) findViewById(R.id.textView_readReminderNotes_in_between);

        readNotesSpeedButton = (Button) findViewById(R.id.button_helpReadReminderNotes);
        onceButton = (Button) findViewById(R.id.button_readReminderNotes_once);
        loopButton = (Button) findViewById(R.id.button_readReminderNotes_loop);
        betweenNotesButton = (Button) findViewById(R.id.button_readReminderNotes_in_between);

        loopSeekBar = (SeekBar) findViewById(R.id.seekBar_readReminderNotes_loop);
        betweenNotesSeekBar = (SeekBar) findViewById(R.id.seekBar_readReminderNotes_in_between);

        readNotesSwitch = (Switch) findViewById(R.id.switch_readReminderNotes);
        readNotesSpace = (Space) findViewById(R.id.space_readReminderNotes);

        readNotesOncePanel = (LinearLayout) findViewById(R.id.linearLayout_readReminderNotes_hide_container);
        playRingtoneContainer = (LinearLayout) findViewById(R.id.linearLayout_play_ringtone_container);

        inBetweenSeekBarContainer = (LinearLayout) findViewById(R.id.linearLayout_readReminderNotes_in_between_seekbar);
        loopSeekBarContainer = (LinearLayout) findViewById(R.id.linearLayout_readReminderNotes_loop_seekbar);

        loopSeekBar = (SeekBar) findViewById(R.id.seekBar_readReminderNotes_loop);
        betweenNotesSeekBar = (SeekBar) findViewById(R.id.seekBar_readReminderNotes_in_between);

        loopDurationText = (TextView) findViewById(R.id.textView_seekbar_readReminderNotes_loop);
        betweenNotesValueText = (TextView) findViewById(R.id.textView_seekbar_readReminderNotes_in_between);

        readNotesSpeedLabel = (TextView) findViewById(R.id.textView_seekbar_readReminderNotes_info);

        resetButtonStyle(onceButton);
        resetButtonStyle(loopButton);
        resetButtonStyle(betweenNotesButton);

        // With reading on, the play-ringtone container is hidden, since the two cards are shown
        // one at a time.
        if (readNotesOnceEnabled == true) {
            // READ REMINDER NOTES TOGGLE
            readNotesSwitch.setChecked(true);
            playRingtoneContainer.setVisibility(View.GONE);

            // READ REMINDER NOTES MODES SETTINGS
            switch (readNotesMode) {
                case 0:
                    setReminderNotesMode(R.id.button_readReminderNotes_once);
                    loopSeekBarContainer.setVisibility(View.GONE);
                    inBetweenSeekBarContainer.setVisibility(View.GONE);
                    break;
                case 1:
                    setReminderNotesMode(R.id.button_readReminderNotes_loop);
                    loopSeekBarContainer.setVisibility(View.VISIBLE);
                    inBetweenSeekBarContainer.setVisibility(View.GONE);
                    break;
                case 2:
                    setReminderNotesMode(R.id.button_readReminderNotes_in_between);
                    loopSeekBarContainer.setVisibility(View.GONE);
                    inBetweenSeekBarContainer.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            // With reading off, the mode panel is hidden and once is highlighted as the default.
            readNotesSwitch.setChecked(false);
            readNotesOncePanel.setVisibility(View.GONE);

            setReminderNotesMode(R.id.button_readReminderNotes_once);
            loopSeekBarContainer.setVisibility(View.GONE);
            inBetweenSeekBarContainer.setVisibility(View.GONE);
        }
        // LISTENERS
        readNotesSpeedButton.setOnClickListener(readNotesClickListener);
        onceButton.setOnClickListener(readNotesClickListener);
        loopButton.setOnClickListener(readNotesClickListener);
        betweenNotesButton.setOnClickListener(readNotesClickListener);

        // SETTING UP 'LOOP' AND 'BETWEEN' SEEKBARS (999 means no value saved yet)
        loopSeekBar.setMax(6);
        betweenNotesSeekBar.setMax(6);
        if (readNotesMode == 1) {
            if (readNotesValueLoop == 999) {
                loopSeekBar.setProgress(0);
                loopDurationText.setText("5 sec");
                readNotesSpeedLabel.setText("There will be a gap of 5 sec between notes announcements");
            } else {
                loopSeekBar.setProgress(readNotesValueLoop);
                loopDurationText.setText(getDurationLabel(readNotesValueLoop));
                readNotesSpeedLabel.setText(getNotesTimingText(readNotesValueLoop, readNotesMode));
            }
        }
        if (readNotesMode == 2) {
            if (readNotesValueBetween == 999) {
                betweenNotesSeekBar.setProgress(3);
                betweenNotesValueText.setText("30 sec");
                readNotesSpeedLabel.setText("Alarm ringtone will sound for 30 sec between notes announcements");
            } else {
                betweenNotesSeekBar.setProgress(readNotesValueBetween);
                betweenNotesValueText.setText(getDurationLabel(readNotesValueBetween));
                readNotesSpeedLabel.setText(getNotesTimingText(readNotesValueBetween, readNotesMode));
            }
        }
        // Mode 0 sets the "once" wording again after the value checks above.
        if (lastTouchedReadReminderSeekBar == 0) {
            readNotesSpeedLabel.setText("Reminder notes will be spoken out once, followed by alarm");
        }

        readNotesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    if (AlarmTriggeredActivity.isFeatureUnlocked(SettingsActivity.this, 11)) {
                        readNotesOncePanel.setVisibility(View.VISIBLE);
                        playRingtoneContainer.setVisibility(View.GONE);
                        readNotesEnabled = true;
                    } else {
                        readNotesOncePanel.setVisibility(View.GONE);
                        readNotesSwitch.setChecked(false);
                        showPurchaseDialog(11);

                    }
                } else {
                    if (AlarmTriggeredActivity.isFeatureUnlocked(SettingsActivity.this, 11)) {
                        readNotesOncePanel.setVisibility(View.GONE);
                        playRingtoneContainer.setVisibility(View.VISIBLE);
                        readNotesEnabled = false;
                    }
                }
            }
        });

        // LOOP SEEKBAR LABELS AND CHANGE LISTENER
        switch (readNotesValueLoop) {
            case 0:
                loopDurationText.setText("5 sec");
                readNotesSpeedLabel.setText("There will be a gap of 5 sec between notes announcements");
                break;
            case 1:
                loopDurationText.setText("10 sec");
                readNotesSpeedLabel.setText("There will be a gap of 10 sec between notes announcements");
                break;
            case 2:
                loopDurationText.setText("15 sec");
                readNotesSpeedLabel.setText("There will be a gap of 15 sec between notes announcements");
                break;
            case 3:
                loopDurationText.setText("30 sec");
                readNotesSpeedLabel.setText("There will be a gap of 30 sec between notes announcements");
                break;
            case 4:
                loopDurationText.setText("45 sec");
                readNotesSpeedLabel.setText("There will be a gap of 45 sec between notes announcements");
                break;
            case 5:
                loopDurationText.setText("1 min");
                readNotesSpeedLabel.setText("There will be a gap of 1 min between notes announcements");
                break;
            case 6:
                loopDurationText.setText("2 min");
                readNotesSpeedLabel.setText("There will be a gap of 2 min between notes announcements");
                break;
        }

        // Moving the loop bar updates loopProgress and the texts; lastTouchedReadReminderSeekBar
        // becomes 1 only when a drag ends.
        loopSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                loopProgress = progress;
                switch (progress) {
                    case 0:
                        loopDurationText.setText("5 sec");
                        readNotesSpeedLabel.setText("There will be a gap of 5 sec between notes announcements");
                        break;
                    case 1:
                        loopDurationText.setText("10 sec");
                        readNotesSpeedLabel.setText("There will be a gap of 10 sec between notes announcements");
                        break;
                    case 2:
                        loopDurationText.setText("15 sec");
                        readNotesSpeedLabel.setText("There will be a gap of 15 sec between notes announcements");
                        break;
                    case 3:
                        loopDurationText.setText("30 sec");
                        readNotesSpeedLabel.setText("There will be a gap of 30 sec between notes announcements");
                        break;
                    case 4:
                        loopDurationText.setText("45 sec");
                        readNotesSpeedLabel.setText("There will be a gap of 45 sec between notes announcements");
                        break;
                    case 5:
                        loopDurationText.setText("1 min");
                        readNotesSpeedLabel.setText("There will be a gap of 1 min between notes announcements");
                        break;
                    case 6:
                        loopDurationText.setText("2 min");
                        readNotesSpeedLabel.setText("There will be a gap of 2 min between notes announcements");
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lastTouchedReadReminderSeekBar = 1;
            }
        });

        // BETWEEN SEEKBAR LABELS AND CHANGE LISTENER
        switch (readNotesValueBetween) {
            case 0:
                betweenNotesValueText.setText("5 sec");
                readNotesSpeedLabel.setText("Alarm ringtone will sound for 5 sec between notes announcements");
                break;
            case 1:
                betweenNotesValueText.setText("10 sec");
                readNotesSpeedLabel.setText("Alarm ringtone will sound for 10 sec between notes announcements");
                break;
            case 2:
                betweenNotesValueText.setText("15 sec");
                readNotesSpeedLabel.setText("Alarm ringtone will sound for 15 sec between notes announcements");
                break;
            case 3:
                betweenNotesValueText.setText("30 sec");
                readNotesSpeedLabel.setText("Alarm ringtone will sound for 30 sec between notes announcements");
                break;
            case 4:
                betweenNotesValueText.setText("45 sec");
                readNotesSpeedLabel.setText("Alarm ringtone will sound for 45 sec between notes announcements");
                break;
            case 5:
                betweenNotesValueText.setText("1 min");
                readNotesSpeedLabel.setText("Alarm ringtone will sound for 1 min between notes announcements");
                break;
            case 6:
                betweenNotesValueText.setText("2 min");
                readNotesSpeedLabel.setText("Alarm ringtone will sound for 2 min between notes announcements");
                break;
        }
        // The in-between bar works the same way and sets mode 2 when a drag ends.
        betweenNotesSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                betweenNotesProgress = progress;
                switch (progress) {
                    case 0:
                        betweenNotesValueText.setText("5 sec");
                        readNotesSpeedLabel.setText("Alarm ringtone will sound for 5 sec between notes announcements");
                        break;
                    case 1:
                        betweenNotesValueText.setText("10 sec");
                        readNotesSpeedLabel.setText("Alarm ringtone will sound for 10 sec between notes announcements");
                        break;
                    case 2:
                        betweenNotesValueText.setText("15 sec");
                        readNotesSpeedLabel.setText("Alarm ringtone will sound for 15 sec between notes announcements");
                        break;
                    case 3:
                        betweenNotesValueText.setText("30 sec");
                        readNotesSpeedLabel.setText("Alarm ringtone will sound for 30 sec between notes announcements");
                        break;
                    case 4:
                        betweenNotesValueText.setText("45 sec");
                        readNotesSpeedLabel.setText("Alarm ringtone will sound for 45 sec between notes announcements");
                        break;
                    case 5:
                        betweenNotesValueText.setText("1 min");
                        readNotesSpeedLabel.setText("Alarm ringtone will sound for 1 min between notes announcements");
                        break;
                    case 6:
                        betweenNotesValueText.setText("2 min");
                        readNotesSpeedLabel.setText("Alarm ringtone will sound for 2 min between notes announcements");
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lastTouchedReadReminderSeekBar = 2;
            }
        });
    }

    /**
     * Play-ringtone card: highlights the stored mode (0 once, 1 custom duration, 2 loop), shows
     * the duration bar only for custom duration and fills the info line. Changes are kept in
     * doNotDisturbMode and doNotDisturbValue and written when the screen is left.
     */
    private void setupPlayRingtoneViews(int doNotDisturbPrefMode, int doNotDisturbPrefValue) {
        playRingsettTitle = (TextView) findViewById(R.id.textView_play_ringtone_settings);
        playRingtoneTitleText = (TextView) findViewById(R.id.textView_title_playRingtone);
        onceRingtoneLabel = (TextView) findViewById(R.id.textView_play_ringtone_once);
        customDurationLabel = (TextView) findViewById(R.id.textView_play_ringtone_custom_duration);
        loopRingtoneLabel = (TextView) findViewById(R.id.textView_play_ringtone_loop);
        customDurationText = (TextView) findViewById(R.id.textView_seekbar_play_ringtone_custom_duration);

        playRingtoneHelpButton = (Button) findViewById(R.id.button_help_playRingtone);
        onceRingtoneButton = (Button) findViewById(R.id.button_play_ringtone_once);
        customDurationButton = (Button) findViewById(R.id.button_play_ringtone_custom_duration);
        loopRingtoneButton = (Button) findViewById(R.id.button_play_ringtone_loop);

        customDurationSeekBar = (SeekBar) findViewById(R.id.seekBar_play_ringtone_custom_duration);

        playRingtoneSpace = (Space) findViewById(R.id.space_play_ringtone);

        customDurationSeekBarContainer = (LinearLayout) findViewById(R.id.linearLayout_play_ringtone_custom_duration_seekbar);
        playRingtoneInfoContainer = (LinearLayout) findViewById(R.id.linearLayout_play_ringtone_info_seekbar);

        resetButtonStyle(onceRingtoneButton);
        resetButtonStyle(customDurationButton);
        resetButtonStyle(loopRingtoneButton);

        // A mode outside 0 to 2 leaves all three buttons unselected.
        switch (doNotDisturbPrefMode) {
            case 0:
                setRingtonePlayMode(R.id.button_play_ringtone_once);
                customDurationSeekBarContainer.setVisibility(View.GONE);
                break;
            case 1:
                setRingtonePlayMode(R.id.button_play_ringtone_custom_duration);
                customDurationSeekBarContainer.setVisibility(View.VISIBLE);
                break;
            case 2:
                setRingtonePlayMode(R.id.button_play_ringtone_loop);
                customDurationSeekBarContainer.setVisibility(View.GONE);
                break;
        }

        // LISTENERS
        playRingtoneHelpButton.setOnClickListener(ringtonePlayClickListener);
        onceRingtoneButton.setOnClickListener(ringtonePlayClickListener);
        customDurationButton.setOnClickListener(ringtonePlayClickListener);
        loopRingtoneButton.setOnClickListener(ringtonePlayClickListener);

        customDurationSeekBar = (SeekBar) findViewById(R.id.seekBar_play_ringtone_custom_duration);
        customDurationText = (TextView) findViewById(R.id.textView_seekbar_play_ringtone_custom_duration);
        playRingtoneInfoText = (TextView) findViewById(R.id.textView_play_ringtone_info);

        customDurationSeekBar.setMax(6);
        // With no stored duration, only the once and loop texts are set. Otherwise the bar and its
        // label show the stored step; for example, 2 gives "15 sec".
        if (doNotDisturbPrefValue == 999) {
            if (doNotDisturbPrefMode == 0) {
                playRingtoneInfoText.setText("Ringtone will play only once");
            }
            if (doNotDisturbPrefMode == 2) {
                playRingtoneInfoText.setText("Ringtone will keep ringing in a loop");
            }
        } else {
            // no saved duration yet: default to 30 sec
            if (doNotDisturbValue == 999) {
                doNotDisturbValue = 3;
                doNotDisturbPrefValue = 3;
            }
            customDurationSeekBar.setProgress(doNotDisturbPrefValue);
            customDurationText.setText(getDurationLabel(doNotDisturbPrefValue));

        }
        // CASES FOR CUSTOM DURATION
        if (doNotDisturbPrefMode == 1) {
            switch (doNotDisturbPrefValue) {
                case 0:
                    customDurationText.setText("5 sec");
                    playRingtoneInfoText.setText("Ringtone will play for 5 sec before alarm becomes silent");
                    break;
                case 1:
                    customDurationText.setText("10 sec");
                    playRingtoneInfoText.setText("Ringtone will play for 10 sec before alarm becomes silent");
                    break;
                case 2:
                    customDurationText.setText("15 sec");
                    playRingtoneInfoText.setText("Ringtone will play for 15 sec before alarm becomes silent");
                    break;
                case 3:
                    customDurationText.setText("30 sec");
                    playRingtoneInfoText.setText("Ringtone will play for 30 sec before alarm becomes silent");
                    break;
                case 4:
                    customDurationText.setText("45 sec");
                    playRingtoneInfoText.setText("Ringtone will play for 45 sec before alarm becomes silent");
                    break;
                case 5:
                    customDurationText.setText("1 min");
                    playRingtoneInfoText.setText("Ringtone will play for 1 min before alarm becomes silent");
                    break;
                case 6:
                    customDurationText.setText("2 min");
                    playRingtoneInfoText.setText("Ringtone will play for 2 min before alarm becomes silent");
                    break;
            }
        }

        // CASES FOR ONCE AND LOOP
        if (doNotDisturbPrefMode == 0) {
            playRingtoneInfoText.setText("Ringtone will play only once");
        } else if (doNotDisturbPrefMode == 2) {
            playRingtoneInfoText.setText("Ringtone will keep ringing in a loop");
        }

        customDurationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                doNotDisturbValue = progress;
                switch (progress) {
                    case 0:
                        customDurationText.setText("5 sec");
                        playRingtoneInfoText.setText("Ringtone will play for 5 sec before alarm becomes silent");
                        break;
                    case 1:
                        customDurationText.setText("10 sec");
                        playRingtoneInfoText.setText("Ringtone will play for 10 sec before alarm becomes silent");
                        break;
                    case 2:
                        customDurationText.setText("15 sec");
                        playRingtoneInfoText.setText("Ringtone will play for 15 sec before alarm becomes silent");
                        break;
                    case 3:
                        customDurationText.setText("30 sec");
                        playRingtoneInfoText.setText("Ringtone will play for 30 sec before alarm becomes silent");
                        break;
                    case 4:
                        customDurationText.setText("45 sec");
                        playRingtoneInfoText.setText("Ringtone will play for 45 sec before alarm becomes silent");
                        break;
                    case 5:
                        customDurationText.setText("1 min");
                        playRingtoneInfoText.setText("Ringtone will play for 1 min before alarm becomes silent");
                        break;
                    case 6:
                        customDurationText.setText("2 min");
                        playRingtoneInfoText.setText("Ringtone will play for 2 min before alarm becomes silent");
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the bar sets the mode to custom duration; the bar is visible only in
                // that mode.
                doNotDisturbMode = 1;
            }
        });
    }

    /**
     * DST card: a six-step offset bar (15 min to 3 hrs) and a switch. Both are written to the
     * record, and each change while the switch is on also starts DSTChangesService to shift the
     * upcoming alarms. mode holds the step last applied, so a new step first removes the old one
     * and then applies the new one.
     */
    private void setupDstSection(int dstProgress, boolean dstMinutesOn) {

        dstTopLayout = (LinearLayout) findViewById(R.id.linearLayout_DST_container);
        dstBottomLayout = (LinearLayout) findViewById(R.id.linearLayout_DST);

        dstSeekBar = (SeekBar) findViewById(R.id.seekBar_DST);
        dstSeekBarText = (TextView) findViewById(R.id.textView_DSTSeekbar);
        dstSwitch = (Switch) findViewById(R.id.switch_DST);
        dstInfoText = (TextView) findViewById(R.id.textView_preAlertAlarm_info_text);
        dstHelpButton = (Button) findViewById(R.id.button_help_DST_savings_info);

        // The help button gets a listener only when ContactAppDeveloperActivity.isDeveloper
        // returns true.
        if (ContactAppDeveloperActivity.isDeveloper(SettingsActivity.this)) {
            dstHelpButton.setOnClickListener( new View.OnClickListener() {
                public void onClick(View v) {
                    showDstDialog();
                }
            });
        }

        dstSeekBar.setMax(5);
        dstSeekBar.setProgress(dstProgress);

        switch (dstProgress) {
            case 0: {
                dstSeekBarText.setText("15 min");
                break;
            }
            case 1: {
                dstSeekBarText.setText("30 min");
                break;
            }
            case 2: {
                dstSeekBarText.setText("45 min");
                break;
            }
            case 3: {
                dstSeekBarText.setText("1 hour");

                break;
            }
            case 4: {
                dstSeekBarText.setText("2 hrs");
                break;
            }
            case 5: {
                dstSeekBarText.setText("3 hrs");
                break;
            }
        } // end switch

        dstSeekBar.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {
            int progress = dstSeekBar.getProgress();


            @Override
            public void onProgressChanged(SeekBar seekBar, int prog, boolean fromUser) {
                progress = prog; // 0, 1, 2, 3, 4, 5

                // The activity field dstProgress mirrors the step, while the listener's own
                // progress is what gets stored and applied.
                SettingsActivity.this.dstProgress = prog;

                switch (progress) {
                    case 0: {
                        dstSeekBarText.setText("15 min");
                        break;
                    }
                    case 1: {
                        dstSeekBarText.setText("30 min");
                        break;
                    }
                    case 2: {
                        dstSeekBarText.setText("45 min");
                        break;
                    }
                    case 3: {
                        dstSeekBarText.setText("1 hour");
                        break;
                    }
                    case 4: {
                        dstSeekBarText.setText("2 hrs");
                        break;
                    }
                    case 5: {
                        dstSeekBarText.setText("3 hrs");
                        break;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // nothing
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // save progress value to database when dragging the seek bar stops

                Realm realm = Realm.getDefaultInstance();
                AlarmRecord settingsRow = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm.beginTransaction();
                settingsRow.setDstOffset(progress);
                realm.commitTransaction();
                realm.close();

                // While DST is on, the alarms are shifted back by the offset applied so far and
                // forward by the new one.
                if (dstSwitch.isChecked() && progress != mode) {
                    // Example: with the switch on and mode at 1 (30 min), releasing the bar at 4
                    // (2 hrs) starts the service with flag 1 and step 1 to take 30 min away, then
                    // with flag 0 and step 4 to add 2 hrs.
                    startDstChangesService(1, mode);
                    startDstChangesService(0, progress);
                }
                // The applied step is updated even while the switch is off, so turning it on later
                // applies the step currently shown.
                mode = progress;
            }
        });

        dstSwitch.setChecked(dstMinutesOn);

        // The starting bar step is taken as the step already applied, matching the stored DST
        // state.
        mode = dstSeekBar.getProgress();
        autodismiss = dstSwitch.isChecked();

        if ( dstMinutesOn ) {
            dstBottomLayout.setVisibility(View.VISIBLE);
            dstSeekBarText.setVisibility(View.VISIBLE);
        } else {
            dstBottomLayout.setVisibility(View.GONE);
            dstSeekBarText.setVisibility(View.GONE);

        }

        dstSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton abv, boolean isChecked) {
                if (isChecked) {
                    dstEnabled = true;

                    dstBottomLayout.setVisibility(View.VISIBLE);
                    dstInfoText.setVisibility(View.VISIBLE);
                    dstSeekBarText.setVisibility(View.VISIBLE);

                } else {
                    dstEnabled = false;
                    dstBottomLayout.setVisibility(View.GONE);

                    dstInfoText.setVisibility(View.GONE);
                    dstSeekBarText.setVisibility(View.GONE);
                }

                // save change to database
                Realm realm = Realm.getDefaultInstance();
                AlarmRecord settingsRow = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm.beginTransaction();

                settingsRow.setDstEnabled(dstEnabled);
                realm.commitTransaction();
                // After the switch is stored, the service is started for the current step:
                // switching on at step 3 adds 1 hour, and switching off at step 3 takes 1 hour
                // away.
                realm.close();

                // shift the upcoming alarms: on adds the chosen offset, off takes it away again
                startDstChangesService(dstEnabled ? 0 : 1, mode);
            }
        });


    }

    /**
     * Starts DSTChangesService for the offset step dstIndex (0: 15 min … 5: 3 hrs): DSTOnFlag 0
     * adds it to the upcoming alarms (seekbar_DST_initial), 1 takes it away (seekbar_DST_final).
     */
    private void startDstChangesService(int dstOnFlag, int dstIndex) {
        // The initial and final extras carry the same step; the flag decides which one the service
        // applies.
        Intent intent = new Intent(SettingsActivity.this, DSTChangesService.class);
        intent.putExtra("DSTOnFlag", dstOnFlag);
        intent.putExtra("seekbar_DST_initial", dstIndex);
        intent.putExtra("seekbar_DST_final", dstIndex);
        startService(intent);
    }

    // prealert duration settings

    private void setupPreAlertSection(int preAlertProgress, boolean preAlertMinutesOn) {

        // Pre-alert card: nine steps from 15 min to 24 hrs, stored as the step index when a drag
        // ends. The switch is stored in originalDayOfMonth as 999 for on and 0 for off, which
        // onCreate reads back.
        preAlertTopLayout = (LinearLayout) findViewById(R.id.linearLayout_preAlertAlarm_container);
        preAlertTopLayout.setVisibility(View.VISIBLE);
        preAlertBottomLayout = (LinearLayout) findViewById(R.id.linearLayout_preAlertAlarm);

        preAlertSeekBar = (SeekBar) findViewById(R.id.seekBar_preAlertAlarm);
        preAlertSeekBarText = (TextView) findViewById(R.id.textView_preAlertAlarmSeekbar);
        preAlertSwitch = (Switch) findViewById(R.id.switch_preAlertAlarm);

        preAlertSeekBar.setMax(8);
        preAlertSeekBar.setProgress(preAlertProgress);

        // A stored step outside 0 to 8 leaves the label from the layout.
        switch (preAlertProgress) {
            case 0: {
                preAlertSeekBarText.setText("15 min");
                break;
            }
            case 1: {
                preAlertSeekBarText.setText("30 min");
                break;
            }
            case 2: {
                preAlertSeekBarText.setText("45 min");
                break;
            }
            case 3: {
                preAlertSeekBarText.setText("1 hour");

                break;
            }
            case 4: {
                preAlertSeekBarText.setText("2 hrs");
                break;
            }
            case 5: {
                preAlertSeekBarText.setText("3 hrs");
                break;
            }
            case 6: {
                preAlertSeekBarText.setText("6 hrs");

                break;
            }
            case 7: {
                preAlertSeekBarText.setText("12 hrs");
                break;
            }
            case 8: {
                preAlertSeekBarText.setText("24 hrs");
                break;
            }

        } // end switch

        preAlertSeekBar.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {

            // Starts at the loaded step, so a release without movement stores the same step.
            int progress = preAlertSeekBar.getProgress();
            @Override
            public void onProgressChanged(SeekBar seekBar, int prog, boolean fromUser) {
                progress = prog; // 0 to 8

                // The activity field mirrors the step, and the listener's progress is the value
                // written on release.
                SettingsActivity.this.preAlertProgress = progress;

                switch (progress) {
                    case 0: {
                        preAlertSeekBarText.setText("15 min");
                        break;
                    }
                    case 1: {
                        preAlertSeekBarText.setText("30 min");
                        break;
                    }
                    case 2: {
                        preAlertSeekBarText.setText("45 min");
                        break;
                    }
                    case 3: {
                        preAlertSeekBarText.setText("1 hour");
                        break;
                    }
                    case 4: {
                        preAlertSeekBarText.setText("2 hrs");
                        break;
                    }
                    case 5: {
                        preAlertSeekBarText.setText("3 hrs");
                        break;
                    }
                    case 6: {
                        preAlertSeekBarText.setText("6 hrs");
                        break;
                    }
                    case 7: {
                        preAlertSeekBarText.setText("12 hrs");
                        break;
                    }
                    case 8: {
                        preAlertSeekBarText.setText("24 hrs");
                        break;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // nothing
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // save progress value to database when dragging the seek bar stops

                Realm realm = Realm.getDefaultInstance();
                AlarmRecord settingsRow = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm.beginTransaction();
                settingsRow.setPreAlertAlarm(progress);
                realm.commitTransaction();
                realm.close();
            }
        });

        // set switch
        preAlertSwitch.setChecked(preAlertMinutesOn);

        if ( preAlertMinutesOn ) {
            preAlertBottomLayout.setVisibility(View.VISIBLE);
        } else {
            preAlertBottomLayout.setVisibility(View.GONE);
        }

        preAlertSwitch.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton abv, boolean isChecked) {

                // preAlertMinutes is 999 for on and stays 0 for off. It is the switch code written
                // to the record, not a number of minutes.
                int preAlertMinutes = 0;

                if ( isChecked ) {
                    SettingsActivity.this.preAlertMinutesOn = true;
                    preAlertBottomLayout.setVisibility(View.VISIBLE);
                    preAlertMinutes = 999;

                } else {
                    SettingsActivity.this.preAlertMinutesOn = false;
                    preAlertBottomLayout.setVisibility(View.GONE);
                }

                // save change to database
                Realm realm = Realm.getDefaultInstance();
                AlarmRecord settingsRow = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm.beginTransaction();

                settingsRow.setOriginalDayOfMonth(preAlertMinutes);
                realm.commitTransaction();
                realm.close();
            }
        });

    }

    // conflicting alarms alert settings

    private void setupConflictAlertSection(int conflictProgress, boolean conflictMinutesOn) {

        // Conflicting-alarms card: the same nine steps, stored through setConflictingAlarmsAlert,
        // and a switch stored in consecutiveAlarmFlag as 999 for on or 0 for off.
        conflictTopLayout = (LinearLayout) findViewById(R.id.linearLayout_conflictingAlarmsAlert_container);
        conflictTopLayout.setVisibility(View.VISIBLE);
        conflictBottomLayout = (LinearLayout) findViewById(R.id.linearLayout_conflictingAlarmsAlert);

        conflictSeekBar = (SeekBar) findViewById(R.id.seekBar_conflictingAlarmsAlert);
        conflictSeekBarText = (TextView) findViewById(R.id.textView_conflictingAlarmsAlertSeekbar);
        conflictSwitch = (Switch) findViewById(R.id.switch_conflictingAlarmsAlert);

        conflictSeekBar.setMax(8);
        conflictSeekBar.setProgress(conflictProgress);

        switch (conflictProgress) {

            case 0: {
                conflictSeekBarText.setText("15 min");
                break;
            }
            case 1: {
                conflictSeekBarText.setText("30 min");
                break;
            }
            case 2: {
                conflictSeekBarText.setText("45 min");
                break;
            }
            case 3: {
                conflictSeekBarText.setText("1 hour");

                break;
            }
            case 4: {
                conflictSeekBarText.setText("2 hrs");
                break;
            }
            case 5: {
                conflictSeekBarText.setText("3 hrs");
                break;
            }
            case 6: {
                conflictSeekBarText.setText("6 hrs");
                break;
            }
            case 7: {
                conflictSeekBarText.setText("12 hrs");
                break;
            }
            case 8: {
                conflictSeekBarText.setText("24 hrs");
                break;
            }
        } // end switch

        conflictSeekBar.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {
            // Starts at the loaded step, so a release without movement stores the same step.
            int progress = conflictSeekBar.getProgress();
            @Override
            public void onProgressChanged(SeekBar seekBar, int prog, boolean fromUser) {

                progress = prog; // 0 to 8

                SettingsActivity.this.conflictProgress = progress;

                switch (progress) {
                    case 0: {
                        conflictSeekBarText.setText("15 min");
                        break;
                    }
                    case 1: {
                        conflictSeekBarText.setText("30 min");
                        break;
                    }
                    case 2: {
                        conflictSeekBarText.setText("45 min");
                        break;
                    }
                    case 3: {
                        conflictSeekBarText.setText("1 hour");
                        break;
                    }
                    case 4: {
                        conflictSeekBarText.setText("2 hrs");
                        break;
                    }
                    case 5: {
                        conflictSeekBarText.setText("3 hrs");
                        break;
                    }
                    case 6: {
                        conflictSeekBarText.setText("6 hrs");
                        break;
                    }
                    case 7: {
                        conflictSeekBarText.setText("12 hrs");
                        break;
                    }
                    case 8: {
                        conflictSeekBarText.setText("24 hrs");
                        break;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // save progress value to database when dragging the seek bar stops
                Realm realm = Realm.getDefaultInstance();
                AlarmRecord settingsRow = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm.beginTransaction();
                settingsRow.setConflictingAlarmsAlert(progress);
                realm.commitTransaction();
                realm.close();
            }
        });

        conflictSwitch.setChecked(conflictMinutesOn);

        if ( conflictMinutesOn ) {
            conflictBottomLayout.setVisibility(View.VISIBLE);
        } else {
            conflictBottomLayout.setVisibility(View.GONE);
        }

        conflictSwitch.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton abv, boolean isChecked) {

                // 999 for on and 0 for off, matching what onCreate reads back.
                int conflictMinutes = 0;

                if ( isChecked ) {
                    SettingsActivity.this.conflictMinutesOn = true;
                    conflictBottomLayout.setVisibility(View.VISIBLE);

                    conflictMinutes = 999;
                } else {
                    conflictBottomLayout.setVisibility(View.GONE);
                    SettingsActivity.this.conflictMinutesOn = false;
                }
                // save change to database
                Realm realm = Realm.getDefaultInstance();
                AlarmRecord settingsRow = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm.beginTransaction();

                settingsRow.setConsecutiveAlarmFlag(conflictMinutes);
                realm.commitTransaction();
                realm.close();

            }
        });

    }


    /**
     * Stores the sound type and its reference together in one transaction. The reference is a
     * ringtone or alarm URI string for types 1 and 2, a file path for type 3, and a raw name for
     * type 4.
     */
    public void saveAlarmSound(int type, String path) {
        // save change to database
        Realm realm = Realm.getDefaultInstance();
        AlarmRecord settingsRow = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
        realm.beginTransaction();

        settingsRow.setSelectedRingtoneType(type);
        settingsRow.setSelectedRingtoneUri(path);

        realm.commitTransaction();
        realm.close();
    }

    // sound types: 1 ringtone, 2 alarm, 3 music file, 4 custom
    private void updateSoundSelection(int soundType, String soundPath) {

        // Shows the stored type. All four buttons are reset, then the button and label for
        // soundType are highlighted and its name is looked up. For types 1 and 2 the URI is
        // matched against the ringtone or alarm list, and for type 3 the path against the audio
        // files; with no match, row 0's name is shown. A type outside 1 to 4 leaves every button
        // unselected and the placeholder name in place.
        ArrayList<TextView> textViewsSound = new ArrayList<>();

        textViewsSound.add(ringtoneLabel);
        textViewsSound.add(alarmsLabel);
        textViewsSound.add(musicFilesLabel);
        textViewsSound.add(customLabel);

        resetButtonStyle(modeButtonOne);
        resetButtonStyle(alarmsRadioButton);
        resetButtonStyle(modeButtonThree);
        resetButtonStyle(customButton);

        int counter = 0;

        if ( soundType == 1 || soundType == 2 || soundType == 4 ) {

            // The raw reference is shown first. Types 1 and 2 replace it with the looked-up title,
            // and type 4 keeps it as the name.
            ringtoneNameView.setText(soundPath);

            if ( soundType == 1 ) {

                // get ringtone name
                Uri ringtone = Uri.parse(soundPath);
                RingtoneManager manager = new RingtoneManager(this);
                manager.setType(RingtoneManager.TYPE_RINGTONE);
                Cursor ringtoneCursor = manager.getCursor();

                int position = 0;
                // counter keeps the position of the last matching row; with no match it stays 0.
                while(ringtoneCursor.moveToNext()){
                    Uri ringtoneUri = manager.getRingtoneUri(ringtoneCursor.getPosition());

                    if ( ringtone.equals(ringtoneUri) )
                        counter = position;

                    position++;
                }

                ringtoneCursor.moveToPosition(counter);
                String title = ringtoneCursor.getString(1);

                ringtoneNameView.setText(title);

                // change style of the ringtone button and update sound name
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(modeButtonOne, drawable);

                setTextColorsRed(textViewsSound, this);
                applySelectedTextColor(ringtoneLabel, this);

                Drawable drawable_temp = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white));
                DrawableCompat.setTint(drawable_temp, ContextCompat.getColor(this, R.color.colorOffWhite));

                AlarmScheduler.setBackground(alarmsRadioButton, drawable_temp);
                AlarmScheduler.setBackground(modeButtonThree, drawable_temp);

            } else if ( soundType == 2 ) {

                // get ringtone name
                Uri ringtone = Uri.parse(soundPath);
                RingtoneManager manager = new RingtoneManager(this);
                manager.setType(RingtoneManager.TYPE_ALARM);
                Cursor ringtoneCursor = manager.getCursor();

                int position = 0;
                while(ringtoneCursor.moveToNext()){
                    Uri ringtoneUri = manager.getRingtoneUri(ringtoneCursor.getPosition());

                    if ( ringtone.equals(ringtoneUri) )
                        counter = position;

                    position++;
                }

                ringtoneCursor.moveToPosition(counter);
                String title = ringtoneCursor.getString(1);

                ringtoneNameView.setText(title);


                // change style of alarmRadioButton and update sound name
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(alarmsRadioButton, drawable);

                setTextColorsRed(textViewsSound, this);
                applySelectedTextColor(alarmsLabel, this);

                Drawable drawable_temp = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white));
                DrawableCompat.setTint(drawable_temp, ContextCompat.getColor(this, R.color.colorOffWhite));

                AlarmScheduler.setBackground(modeButtonOne, drawable_temp);
                AlarmScheduler.setBackground(modeButtonThree, drawable_temp);

            } else if ( soundType == 4 ) {

                ringtoneNameView.setText(soundPath);

                // change style of the custom button and update sound name
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(customButton, drawable);


                setTextColorsRed(textViewsSound, this);
                applySelectedTextColor(customLabel, this);

                Drawable drawable_temp = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white));
                DrawableCompat.setTint(drawable_temp, ContextCompat.getColor(this, R.color.colorOffWhite));

                AlarmScheduler.setBackground(modeButtonOne, drawable_temp);
                AlarmScheduler.setBackground(alarmsRadioButton, drawable_temp);
                AlarmScheduler.setBackground(modeButtonThree, drawable_temp);
            }


        } else if ( soundType == 3 ) {


            // The same "LOWER(title) ASC" order as the music picker is used, so positions agree
            // with the picker's list.
            Cursor cursor = getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA},
                    null,
                    null,
                    "LOWER(title) ASC");


            int position = 0;
            while (cursor.moveToNext()) {

                String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                if ( soundPath.equals(data) )
                    counter = position;

                position++;
            }

            cursor.moveToPosition(counter);
            String mSong = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
            ringtoneNameView.setText(mSong);

            // close
            if (cursor != null && cursor.getCount() > 0) {
                cursor.close();
            }

            // change style of the music button and update track name
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
            AlarmScheduler.setBackground(modeButtonThree, drawable);
            setTextColorsRed(textViewsSound, SettingsActivity.this);
            applySelectedTextColor(musicFilesLabel, this);

            Drawable drawable_temp = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white));
            DrawableCompat.setTint(drawable_temp, ContextCompat.getColor(this, R.color.colorOffWhite));

            AlarmScheduler.setBackground(modeButtonOne, drawable_temp);
            AlarmScheduler.setBackground(alarmsRadioButton, drawable_temp);

        }

    }

    /**
     * Highlights one of default, auto snooze and auto dismiss and records it in
     * selectedAutoButton. The previous button is not reset here; callers pass it to
     * resetButtonStyle. An unknown id changes nothing.
     */
    private void updateGroupSelection(int id) {
        // highlight the selected button of the default / auto snooze / auto dismiss group

        ArrayList<TextView> textViews = new ArrayList<>();
        textViews.add(defaultLabel);
        textViews.add(autoSnoozeLabel);
        textViews.add(autoDismissLabel);

        switch (id ) {
            case R.id.button_default_settings: {

                defaultButton.setTextColor(Color.WHITE);
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(defaultButton, drawable);
                selectedAutoButton = defaultButton;
                setTextColorsRed(textViews, this);
                defaultLabel.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));

                break;
            }
            case R.id.button_autoSnooze_settings: {


                autoSnoozeButton.setTextColor(Color.WHITE);
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(autoSnoozeButton, drawable);
                selectedAutoButton = autoSnoozeButton;
                setTextColorsRed(textViews, this);
                autoSnoozeLabel.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));

                break;
            }
            case R.id.button_autoDismiss_settings: {


                autoDismissButton.setTextColor(Color.WHITE);
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(autoDismissButton, drawable);
                selectedAutoButton = autoDismissButton;
                setTextColorsRed(textViews, this);
                autoDismissLabel.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));

                break;
            }
        }
    }

    /**
     * Converts dp to pixels using the display density, rounded to nearest. For example, 10 dp at
     * a density of 1.5 gives 15 px.
     */
    public int dpToPx(int dp)
    {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * The minimum disturbance trial is over: FeaturesRestrictionService puts the upcoming alarms and
     * the settings row back to loop, once (it records its pass), and this screen shows loop, which
     * is what leaving it writes back.
     */
    private void restrictMinDisturbOptions() {
        // This runs only while MinDisturbOptionsUpdateStaus is false. performClick goes through
        // ringtonePlayClickListener, where loop has no feature check, so doNotDisturbMode becomes
        // 2, which is written when the screen is left.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("MinDisturbOptionsUpdateStaus", false)) {
            startService(new Intent(this, FeaturesRestrictionService.class).putExtra("min_disturb_options", true));
            loopRingtoneButton.performClick();
        }
    }

    /**
     * Shows the PRO purchase dialog with the message for featureTrying: 0 search, 1 am-pm format,
     * 2 DND/silent mode, 3 volume crescendo, 11 speak reminder notes, 12 minimum disturbance
     * options. Any other code shows an empty message. The buy button opens the store page through
     * an ACTION_VIEW intent, cancel only closes, and neither button changes a setting.
     */
    private void showPurchaseDialog(int featureTrying)
    {
        String message = "";
        // adLoaded marks the purchase dialog as open until one of its buttons is pressed.
        adLoaded = true;
        switch (featureTrying)
        {
            case 0:
                message = "\nPlease purchase \"PRO\" version of this app to continue using \"Search\" feature.\n\nAll paid-only features will be unlocked (Ads will be disabled as well).\n\n\n\n";
            break;
            case 1:
                message = "am-pm time format is not available on \"Free\" version.\n\nPlease purchase \"PRO\" version of this app to unlock all paid-only features (Ads will be disabled as well).\n\n\n\n";
            break;
            case 2:
                message = "DND/SIlent mode behaviour is available for a limited duration only  on \"Free\" version.\n\nPlease purchase \"PRO\" version of this app to unlock all paid-only features (Ads will be disabled as well).\n\n\n\n";
            break;
            case 3:
                message = "To continue using \"Volume Crescendo\" feature, please purchase \"PRO\" version of this app.\n\nAll paid-only features will be unlocked (Ads will be disabled as well).\n\n\n\n";
            break;
            case 11:
                message = "To continue using \"Speak reminder notes\" feature, please purchase \"PRO\" version of this app.\n\nAll paid-only features will be unlocked (Ads will be disabled as well).\n\n\n\n";
            break;
            case 12:
                message = "To continue using \"Minimum disturbance options\" feature, please purchase \"PRO\" version of this app.\n\nAll paid-only features will be unlocked (Ads will be disabled as well).\n\n\n\n";
            break;
            default:
            break;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this,R.style.MaterialThemeAlertDialog);
        builder.setTitle("PRO Version")
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton("Buy PRO version", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                adLoaded = false;
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.example.alarmplus.pro"));
                startActivity(intent);
            }
        })
        .setNegativeButton("     CANCEL    ", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                adLoaded = false;
            }
        });
        // The dialog is styled after show(), because its title, message and buttons exist only
        // once it is shown.
        alarmDialog = builder.show();
        TextView dialogTitleTextView = (TextView) alarmDialog.findViewById(R.id.alertTitle);
        dialogTitleTextView.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorOffWhite));
        dialogTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        ViewStyler.applyBoldFonts(SettingsActivity.this, dialogTitleTextView);
        LinearLayout customTitleContainer = (LinearLayout) alarmDialog.findViewById(R.id.title_template);
        AlarmScheduler.setBackground(customTitleContainer,ContextCompat.getDrawable(SettingsActivity.this, R.drawable.alert_dialog_title_background_purchase_pro_ver));
        TextView messageTextView = (TextView) alarmDialog.findViewById(android.R.id.message);
        messageTextView.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorPurchaseDialogtext));
        ViewStyler.applyBoldFonts(SettingsActivity.this, messageTextView);
        alarmDialog.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_email_background);
        Button buttonP = alarmDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button buttonN = alarmDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        buttonN.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorOffWhite));
        buttonP.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorOffWhite));
        buttonN.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        buttonP.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        Drawable drawable = ContextCompat.getDrawable(SettingsActivity.this, R.drawable.alert_dialog_bg_buttons);
        AlarmScheduler.setBackground(buttonP,ContextCompat.getDrawable(SettingsActivity.this, R.drawable.alert_dialog_bg_positive_button_purchase_pro_ver));
        // Only the positive button gets 18 dp of horizontal padding, with no vertical padding. At
        // a density of 2.0 that is 36 px on each side.
        int paddingDp = 18;
        int paddingPx = dpToPx(paddingDp);
        buttonP.setPadding(paddingPx,0,paddingPx,0);
        AlarmScheduler.setBackground(buttonN,ContextCompat.getDrawable(SettingsActivity.this, R.drawable.alert_dialog_bg_negative_button_purchase_pro_ver));
        ViewStyler.applyBoldFonts(SettingsActivity.this, buttonP, buttonN);
    }

    /**
     * Highlights one read-notes mode button, records it in selectedReadNotesButton, and fills that
     * mode's bar and info text from the fields; the caller resets the previous button. For
     * in-between and loop, 999 means no stored step and the default is shown (step 3, 30 sec, and
     * step 0, 5 sec). Otherwise the stored step is shown with wording chosen by
     * lastTouchedReadReminderSeekBar; for example, step 5 with mode 1 gives the "gap of 1 min"
     * text.
     */
    private void setReminderNotesMode(int id)
    {
        ArrayList<TextView> tvList = new ArrayList<>();
        tvList.add(onceLabel);
        tvList.add(loopLabel);
        tvList.add(betweenNotesLabel);
        switch (id)
        {
            case R.id.button_readReminderNotes_once:
                readNotesSpeedLabel.setText("Reminder notes will be spoken out once, followed by alarm");
                onceButton.setTextColor(Color.WHITE);
                Drawable drawableSelected = ContextCompat.getDrawable(SettingsActivity.this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(onceButton,drawableSelected);
                selectedReadNotesButton = onceButton;
                setTextColorsRed(tvList, SettingsActivity.this);
                onceLabel.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorGroupButtonsSelected));
            break;
            case R.id.button_readReminderNotes_in_between:
                if(betweenNotesProgress == 999)
                {
                    // Once the bar's listener is attached, a setProgress that changes the step
                    // also runs it, and the listener copies the step into betweenNotesProgress.
                    betweenNotesSeekBar.setProgress(3);
                    betweenNotesValueText.setText("30 sec");
                    readNotesSpeedLabel.setText("Alarm ringtone will sound for 30 sec between notes announcements");
                }
                else
                {
                    betweenNotesSeekBar.setProgress(betweenNotesProgress);
                    betweenNotesValueText.setText(getDurationLabel(betweenNotesProgress));
                    readNotesSpeedLabel.setText(getNotesTimingText(betweenNotesProgress, lastTouchedReadReminderSeekBar));
                }
                betweenNotesButton.setTextColor(Color.WHITE);
                drawableSelected = ContextCompat.getDrawable(SettingsActivity.this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(betweenNotesButton,drawableSelected);
                selectedReadNotesButton = betweenNotesButton;
                setTextColorsRed(tvList, SettingsActivity.this);
                betweenNotesLabel.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorGroupButtonsSelected));
            break;
            case R.id.button_readReminderNotes_loop:
                if(loopProgress == 999)
                {
                    loopSeekBar.setProgress(0);
                    loopDurationText.setText("5 sec");
                    readNotesSpeedLabel.setText("There will be a gap of 5 sec between notes announcements");
                }
                else
                {
                    loopSeekBar.setProgress(loopProgress);
                    loopDurationText.setText(getDurationLabel(loopProgress));
                    readNotesSpeedLabel.setText(getNotesTimingText(loopProgress, lastTouchedReadReminderSeekBar));
                }
                loopButton.setTextColor(Color.WHITE);
                drawableSelected = ContextCompat.getDrawable(SettingsActivity.this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(loopButton,drawableSelected);
                selectedReadNotesButton = loopButton;
                setTextColorsRed(tvList, SettingsActivity.this);
                loopLabel.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorGroupButtonsSelected));
            break;
        }
    }

    /**
     * Highlights one ringtone-play button and records it in selectedRingtoneButton. Labels are
     * recoloured and the caller resets the previous button; no field other than
     * selectedRingtoneButton changes, and the record is not touched.
     */
    private void setRingtonePlayMode(int id)
    {
        ArrayList<TextView> tvList = new ArrayList<>();
        tvList.add(onceRingtoneLabel);
        tvList.add(customDurationLabel);
        tvList.add(loopRingtoneLabel);
        switch (id)
        {
            case R.id.button_play_ringtone_once:
                onceRingtoneButton.setTextColor(Color.WHITE);
                Drawable drawableSelected = ContextCompat.getDrawable(SettingsActivity.this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(onceRingtoneButton,drawableSelected);
                selectedRingtoneButton = onceRingtoneButton;
                setTextColorsRed(tvList, SettingsActivity.this);
                onceRingtoneLabel.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorGroupButtonsSelected));
            break;
            case R.id.button_play_ringtone_custom_duration:
                customDurationButton.setTextColor(Color.WHITE);
                drawableSelected = ContextCompat.getDrawable(SettingsActivity.this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(customDurationButton,drawableSelected);
                selectedRingtoneButton = customDurationButton;
                setTextColorsRed(tvList, SettingsActivity.this);
                customDurationLabel.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorGroupButtonsSelected));
            break;
            case R.id.button_play_ringtone_loop:
                loopRingtoneButton.setTextColor(Color.WHITE);
                drawableSelected = ContextCompat.getDrawable(SettingsActivity.this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(loopRingtoneButton,drawableSelected);
                selectedRingtoneButton = loopRingtoneButton;
                setTextColorsRed(tvList, SettingsActivity.this);
                loopRingtoneLabel.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorGroupButtonsSelected));
            break;
        }
    }

    /**
     * Gives a group button the unselected look: colorGroupButtonsSelected text on the white radio
     * background tinted colorOffWhite. Each setup method resets every button of a group before
     * highlighting one.
     */
    private void resetButtonStyle(Button button)
    {
        button.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorGroupButtonsSelected));
        Drawable originalDrawable = ContextCompat.getDrawable(SettingsActivity.this, R.drawable.background_radio_button_unchecked_white);
        Drawable drawableUnselected = DrawableCompat.wrap(originalDrawable);
        DrawableCompat.setTint(drawableUnselected, ContextCompat.getColor(SettingsActivity.this, R.color.colorOffWhite));
        AlarmScheduler.setBackground(button, drawableUnselected);
    }

    /**
     * Highlights normal or silent mode and records it in selectedModeButton; the flag field and
     * the record are left to the caller.
     */
    private void setVolumeMode(int id)
    {
        ArrayList<TextView>tvList = new ArrayList<>();
        tvList.add(durationTitleLabel);
        tvList.add(durationSummaryLabel);
        switch (id)
        {
            case R.id.button_normal_mode:
                normalModeButton.setTextColor(Color.WHITE);
                Drawable drawableSelected = ContextCompat.getDrawable(SettingsActivity.this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(normalModeButton,drawableSelected);
                selectedModeButton = normalModeButton;
                setTextColorsRed(tvList, SettingsActivity.this);
                durationTitleLabel.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorGroupButtonsSelected));
            break;
            case R.id.button_silent_mode:
                silentModeButton.setTextColor(Color.WHITE);
                drawableSelected = ContextCompat.getDrawable(SettingsActivity.this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(silentModeButton,drawableSelected);
                selectedModeButton = silentModeButton;
                setTextColorsRed(tvList, SettingsActivity.this);
                durationSummaryLabel.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorGroupButtonsSelected));
            break;
        }
    }

    /**
     * Highlights vibrate off or on and records it in selectedVibrateButton; the flag field and the
     * record are left to the caller.
     */
    private void setVibrateMode(int id)
    {
        ArrayList<TextView>tvList = new ArrayList<>();
        tvList.add(durationMinuteLabel);
        tvList.add(durationSecondLabel);
        switch (id)
        {
            case R.id.button_silent_mode_vibrate_off:
                vibrateOffButton.setTextColor(Color.WHITE);
                Drawable drawableSelected = ContextCompat.getDrawable(SettingsActivity.this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(vibrateOffButton,drawableSelected);
                selectedVibrateButton = vibrateOffButton;
                setTextColorsRed(tvList, SettingsActivity.this);
                durationMinuteLabel.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorGroupButtonsSelected));
            break;
            case R.id.button_silent_mode_vibrate_on:
                vibrateOnButton.setTextColor(Color.WHITE);
                drawableSelected = ContextCompat.getDrawable(SettingsActivity.this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(vibrateOnButton,drawableSelected);
                selectedVibrateButton = vibrateOnButton;
                setTextColorsRed(tvList, SettingsActivity.this);
                durationSecondLabel.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorGroupButtonsSelected));
            break;
        }
    }

    /**
     * Handles a format or silent-mode option id. In this class it is called only from
     * setupTimeFormat, with the 24-hour id, which just highlights that button. The silent-mode and
     * vibrate cases mirror buttonClickListener: they ignore a repeat selection, update the flag
     * field, swap the highlight and write the record.
     */
    private void onOptionClicked(final int id)
    {
        ArrayList<TextView> tvList = new ArrayList<>();
        tvList.add(amPmFormatText);
        tvList.add(hours24Label);
        AlarmRecord alarm;
        Realm mRealm;
        switch(id)
        {
            case R.id.button_normal_mode:
                if (selectedModeButton != normalModeButton)
                {
                    // keep the previous selection so its style can be restored
                    Button previousModeButton = selectedModeButton;
                    ringtonePreviewEnabled = false;
                    setVolumeMode(id);
                    resetButtonStyle(previousModeButton);
                    // Each click takes its own Realm from Realm.getDefaultInstance() and closes it
                    // before the case ends. The setter runs only between beginTransaction() and
                    // commitTransaction(), so keep that order when adding more writes.
                    mRealm = Realm.getDefaultInstance();
                    alarm = mRealm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                    mRealm.beginTransaction();
                    alarm.setSilentMode(ringtonePreviewEnabled);
                    mRealm.commitTransaction();
                    mRealm.close();
                }
            break;
            case R.id.button_silent_mode:
                if (selectedModeButton != silentModeButton)
                {
                    Button previousModeButton = selectedModeButton;
                    ringtonePreviewEnabled = true;
                    setVolumeMode(R.id.button_silent_mode);
                    resetButtonStyle(previousModeButton);
                    mRealm = Realm.getDefaultInstance();
                    alarm = mRealm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                    mRealm.beginTransaction();
                    alarm.setSilentMode(ringtonePreviewEnabled);
                    mRealm.commitTransaction();
                    mRealm.close();
                }
            break;
            case R.id.button_silent_mode_vibrate_off:
                if (selectedVibrateButton != vibrateOffButton)
                {
                    Button previousVibrateButton = selectedVibrateButton;
                    ringtoneLoopEnabled = false;
                    setVibrateMode(id);
                    resetButtonStyle(previousVibrateButton);
                    mRealm = Realm.getDefaultInstance();
                    alarm = mRealm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                    mRealm.beginTransaction();
                    alarm.setSilentModeVibrate(ringtoneLoopEnabled);
                    mRealm.commitTransaction();
                    mRealm.close();
                }
            break;
            case R.id.button_silent_mode_vibrate_on:
                if (selectedVibrateButton != vibrateOnButton)
                {
                    Button previousVibrateButton = selectedVibrateButton;
                    ringtoneLoopEnabled = true;
                    setVibrateMode(R.id.button_silent_mode_vibrate_on);
                    resetButtonStyle(previousVibrateButton);
                    mRealm = Realm.getDefaultInstance();
                    alarm = mRealm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                    mRealm.beginTransaction();
                    alarm.setSilentModeVibrate(ringtoneLoopEnabled);
                    mRealm.commitTransaction();
                    mRealm.close();
                }
            break;
            case R.id.button_am_pm_format:
                amPmButton.setTextColor(Color.WHITE);
                Drawable drawableSelected = ContextCompat.getDrawable(SettingsActivity.this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(amPmButton, drawableSelected);
                // ringtoneResetButton records which format button is highlighted.
                ringtoneResetButton = amPmButton;
                setTextColorsRed(tvList, SettingsActivity.this);
                amPmFormatText.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorGroupButtonsSelected));
            break;
            case R.id.button_24Hours_format:
                hours24Button.setTextColor(Color.WHITE);
                drawableSelected = ContextCompat.getDrawable(SettingsActivity.this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(hours24Button, drawableSelected);
                ringtoneResetButton = hours24Button;
                setTextColorsRed(tvList, SettingsActivity.this);
                hours24Label.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorGroupButtonsSelected));
            break;
            case R.id.button_helpDNDSilendModeBehaviour:
                showSilentModeDialog();
            break;
        }
    }

    /**
     * Label for the seven-step duration bars shared by read notes and custom ringtone duration: 0
     * gives 5 sec, 3 gives 30 sec and 6 gives 2 min. Any other step, including the 999 "none"
     * value, gives "".
     */
    public static String getDurationLabel(int repeatTypeIdx) {
        String label = "";

        switch (repeatTypeIdx) {
            case 0:
                label = "5 sec";
                break;
            case 1:
                label = "10 sec";
                break;
            case 2:
                label = "15 sec";
                break;
            case 3:
                label = "30 sec";
                break;
            case 4:
                label = "45 sec";
                break;
            case 5:
                label = "1 min";
                break;
            case 6:
                label = "2 min";
                break;
            default:
                label = "";
        }
        return label;
    }

    /**
     * Info text for a custom-duration step, using the same seven steps as getDurationLabel. For
     * example, 4 gives the 45 sec sentence, and anything outside 0 to 6 gives "".
     */
    public static String getRingtoneDurationText(int repeatTypeIdx) {
        String label = "";

        switch (repeatTypeIdx) {
            case 0:
                label = "Ringtone will play for 5 sec before alarm becomes silent";
                break;
            case 1:
                label = "Ringtone will play for 10 sec before alarm becomes silent";
                break;
            case 2:
                label = "Ringtone will play for 15 sec before alarm becomes silent";
                break;
            case 3:
                label = "Ringtone will play for 30 sec before alarm becomes silent";
                break;
            case 4:
                label = "Ringtone will play for 45 sec before alarm becomes silent";
                break;
            case 5:
                label = "Ringtone will play for 1 min before alarm becomes silent";
                break;
            case 6:
                label = "Ringtone will play for 2 min before alarm becomes silent";
                break;
            default:
                label = "";
        }
        return label;
    }

    /**
     * Searchable music list that cannot be cancelled. It reads and moves the outer cursor field,
     * previews through the outer mediaPlayer, and records the choice in musicFileUri and
     * selectedPosition. Search filtering needs feature 1; without it, a tap on the search box
     * opens the purchase dialog. OK saves only when a row was tapped, then closes the cursor,
     * releases the preview, unlocks orientation and dismisses the dialog.
     */
    public class MusicFileDialog extends Dialog implements android.view.View.OnClickListener {

        private EditText searchBox = null;

        /**
         * Adapter whose filter the search box drives. The files list holds the "name\nmm:ss"
         * strings in cursor order.
         */
        ArrayAdapter<String> adp = null;
        private ListView list_view;
        private Button okButton;
        private boolean itemPicked = false;
        private TextWatcher filterWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adp.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }

        };


        public MusicFileDialog(Context ctx, List<String> files) {
            super(ctx, R.style.MaterialThemeAlertDialog2);
            setContentView(R.layout.custom_music_file_dialog);
            setCancelable(false);
            setTitle("Select a music file");


            searchBox = (EditText) findViewById(R.id.EditBox);
            boolean isPurchase = AlarmTriggeredActivity.isFeatureUnlocked(SettingsActivity.this, 1);
            if(isPurchase){
                searchBox.addTextChangedListener(filterWatcher);
            }else{
                // Without feature 1 the box cannot take focus, so no text can be typed, and a
                // click opens the purchase dialog for search.
                searchBox.setFocusable(false);
                searchBox.setClickable(true);
                searchBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPurchaseDialog(0);
                    }
                });
            }



            list_view = (ListView) findViewById(R.id.List);

            okButton = (Button) findViewById(R.id.button_ok);
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Orientation is unlocked first, releasing the lock taken in showMusicPicker.
                    lockOrientation(false);
                    int position = selectedPosition;
                    // Without a tapped row, nothing is saved and the shown name stays.
                    // musicFileUri was already set by the tap, so saveAlarmSound stores the tapped
                    // file's path under alarmId.
                    if (itemPicked) {
                        saveAlarmSound(alarmId, musicFileUri);
                        cursor.moveToPosition(position);

                        musicFileUri = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                        ringtoneNameView.setText(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)));

                    }
                    // The cursor is closed here, whether or not it has rows.
                    if (cursor != null) {
                        cursor.close();
                    }

                    displayedName = ringtoneNameView.getText().toString();

                    alarmEnabled2 = false;
                    mediaPlayer = releasePlayer(mediaPlayer);
                    musicDialog.dismiss();


                }

            });

            adp = new SearchableArrayAdapter(ctx, android.R.layout.simple_list_item_single_choice,
                    files) {

                @Override
                public View getView(int position, View convertView,
                                    ViewGroup parent) {

                    View view = super.getView(position, convertView, parent);
                    TextView text = (TextView) view
                            .findViewById(android.R.id.text1);
                    // Rows are drawn with white text over the dialog background.
                    text.setTextColor(Color.WHITE);
                    return view;
                }
            };

            list_view.setAdapter(adp);
            list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    itemPicked = true;
                    // When saved indices exist, the tapped list position is mapped through them to
                    // a cursor row; with stored indices ["4","9"], a tap at position 1 selects and
                    // plays cursor row 9. With no saved indices, the position itself is the cursor
                    // row.
                    ArrayList<String> positionList = SettingsActivity.loadSavedIndices(ctx);
                    selectedPosition = position;
                    if (positionList != null && positionList.size() > 0) {
                        selectedPosition = Integer.parseInt(positionList.get(position));
                        position = selectedPosition;
                    }
                    cursor.moveToPosition(position);

                    musicFileUri = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));

                    String fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                    // The previous preview is released before the new file starts. A file that
                    // fails to load prints its IOException and stays silent.
                    mediaPlayer = releasePlayer(mediaPlayer);
                    mediaPlayer = new MediaPlayer();
                    try {
                        playFile(fileName, mediaPlayer);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            });
            adp.notifyDataSetChanged();
        }

        @Override
        public void onStop() {
            // The text watcher is removed when the dialog stops. Only the feature-1 path added it,
            // and removing a watcher that was never added has no effect.
            searchBox.removeTextChangedListener(filterWatcher);

        }

        @Override
        public void onClick(View v) {

        }


    }


    /**
     * Shows the DND/silent mode help. dialogShowing stays true until OK is pressed, so
     * onSaveInstanceState can dismiss the dialog before recreation.
     */
    private void showSilentModeDialog() {

        dialogShowing = true;

        AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.MaterialThemeAlertDialog);
        adb.setTitle("DND/Silent mode behaviour")
                .setMessage("\n\n" +
                        "If your phone is in silent/DND mode, then you can choose one of these 2 options : \n\n" +
                        "1. Normal : If this option is selected reminders will keep ringing with volume chosen by you, even when phone is in silent/DND mode\n" +
                        "2. Silent mode : App's reminders will be muted when phone is in silent/DND mode.\n\n" +
                        "When \"Silent mode\" is chosen, there are 3 more options : \n" +
                        "a) When a reminder rings, you can chose a brief period for which reminder screen would pop up(though muted).\n" +
                        "b) In case you can't attend to the reminder(eg. you might be sleeping), then these unattended reminders will be automatically snoozed.\n" +
                        "You can define the duration for which reminder will snooze.\n" +
                        "Thus reminders would pop up for a brief time & then snooze automatically until these are attended to.\n" +
                        "c) Vibrate phone option : If \"On\" is selected, reminder will vibrate as well.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogShowing = false;
                    }
                });

        dialog = adb.show();
        TextView title = (TextView) dialog.findViewById(R.id.alertTitle);
        title.setTextColor(ContextCompat.getColor(this, R.color.colorOffWhite));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        ViewStyler.applyBoldFonts(this, title);
        LinearLayout alertTitleLayout = (LinearLayout) dialog.findViewById(R.id.title_template);


        Drawable d = ContextCompat.getDrawable(this, R.drawable.alert_dialog_title_background_purchase_pro_ver);
        AlarmScheduler.setBackground(alertTitleLayout, d);


        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        textView.setTextColor(ContextCompat.getColor(this, R.color.colorPurchaseDialogtext));
        ViewStyler.applyBoldFonts(this, textView);


        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.alert_dialog_email_background);


        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(ContextCompat.getColor(this, R.color.colorOffWhite));
        positiveButton.setTextColor(ContextCompat.getColor(this, R.color.colorOffWhite));
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);


        Drawable bg = ContextCompat.getDrawable(this, R.drawable.alert_dialog_bg_buttons);
        Drawable bgPositiveButton = ContextCompat.getDrawable(this, R.drawable.alert_dialog_bg_positive_button_purchase_pro_ver);
        AlarmScheduler.setBackground(positiveButton, bgPositiveButton);
        // The OK button gets 18 dp of horizontal padding and no vertical padding; at a density of
        // 3.0 that is 54 px on each side.
        int paddingDp = 18;
        int paddingPx = dpToPx(paddingDp);
        positiveButton.setPadding(paddingPx, 0, paddingPx, 0);

        Drawable bgNegativeButton = ContextCompat.getDrawable(this, R.drawable.alert_dialog_bg_negative_button_purchase_pro_ver);
        AlarmScheduler.setBackground(negativeButton, bgNegativeButton);

        ViewStyler.applyBoldFonts(this, positiveButton, negativeButton);

    }



    /**
     * Shows the DST help, reachable only through the help button that setupDstSection enables for
     * developers. Both buttons only close the dialog, and Cancel is made INVISIBLE, so it keeps
     * its space in the button row but is not seen.
     */
    private void showDstDialog() {

        AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.MaterialThemeAlertDialog);
        LayoutInflater adbInflater = LayoutInflater.from(this);
        adb.setTitle("Daylight savings time")
                .setMessage("\n\n" +
                        "To adjust app reminders in accordance with DST changes, please switch \"On\" this option & specify DST shift in hours in your country (If you are in \"Daylight savings time\" currently)\n\n" +
                        "Doing so will compensate for DST changes & ensure that the reminders will ring on intended times.\n\n" +
                        "NOTE : When DST savings time ends, please switch \"Off\" this option.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }

                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }

                });

        final AlertDialog dialog = adb.show();
        TextView title = (TextView) dialog.findViewById(R.id.alertTitle);
        title.setTextColor(ContextCompat.getColor(this, R.color.colorDSTDiagBg));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        ViewStyler.applyBoldFonts(this, title);

        LinearLayout alertTitleLayout = (LinearLayout) dialog.findViewById(R.id.title_template);

        Drawable d = ContextCompat
                .getDrawable(this, R.drawable.alert_dialog_device_instructions_title_background);
        AlarmScheduler.setBackground(alertTitleLayout, d);

        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        textView.setTextColor(ContextCompat.getColor(this, R.color.colorOffWhite));
        ViewStyler.applyBoldFonts(this, textView);

        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.alert_dialog_dst_savings_background);


        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(ContextCompat.getColor(this, R.color.colorOffWhite));
        positiveButton.setTextColor(ContextCompat.getColor(this, R.color.colorOffWhite));
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        Drawable bg = ContextCompat
                .getDrawable(this, R.drawable.alert_dialog_device_instructions_bg_buttons);
        AlarmScheduler.setBackground(positiveButton, bg);
        AlarmScheduler.setBackground(negativeButton, bg);
        negativeButton.setVisibility(Button.INVISIBLE);
        ViewStyler.applyBoldFonts(this, positiveButton, negativeButton);
    }

    /**
     * Shows the speak-reminder-notes help opened from the read-notes help button; CLOSE only
     * dismisses it.
     */
    private void showSpeakNotesDialog() {

        AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.MaterialThemeAlertDialog);

        adb.setTitle("Speak reminder notes")
                .setMessage("\n\n" +
                        "At reminder due time, reminder notes will be spoken out.\n" +
                        "There are 3 options available :\n\n" +
                        "Only once : At reminder time, the reminder notes will be spoken out once & then alarm will keep ringing.\n\n" +
                        "Repeatedly in a loop : Reminder notes will be spoken out repeatedly with a gap specified by you. In this case alarm will not ring.\n\n" +
                        "Notes followed by alarm, in a loop : Reminder notes will be spoken out followed by ringing of alarm in a loop. " +
                        "The amount of time for which alarm will ring will be specified by you.\n\n" +
                        "\n")
                .setCancelable(false)
                .setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        final AlertDialog dialog = adb.show();
        TextView title = (TextView) dialog.findViewById(R.id.alertTitle);
        title.setTextColor(ContextCompat.getColor(this, R.color.color_alert_dialog_text));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        ViewStyler.applyBoldFonts(this, title);

        LinearLayout alertTitleLayout = (LinearLayout) dialog.findViewById(R.id.title_template);

        Drawable d = ContextCompat
                .getDrawable(this, R.drawable.alert_dialog_device_instructions_title_background);
        AlarmScheduler.setBackground(alertTitleLayout, d);

        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        textView.setTextColor(ContextCompat.getColor(this, R.color.color_alert_dialog_text));
        ViewStyler.applyBoldFonts(this, textView);

        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.alert_dialog_background);


        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        positiveButton.setTextColor(ContextCompat.getColor(this, R.color.color_alert_dialog_close_button_color));

        ViewStyler.applyBoldFonts(this, positiveButton);
    }


    /**
     * Shows the minimum-disturbance help opened from the play-ringtone help button; CLOSE only
     * dismisses it.
     */
    private void showMinimumDisturbanceDialog() {

        AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.MaterialThemeAlertDialog);

        adb.setTitle("Minimum disturbance options")
                .setMessage("\n\n" +
                        "To ensure minimum disturbance to others, you can configure to play ringtone in 3 ways :\n\n" +
                        "Only once :\n" +
                        "In this case alarm ring only once.\n" +
                        "Preferably choose a very short notification/ringtone sound(5 sec or less).\n" +
                        "Though the reminder screen will remain on front silently, waiting for action on your part\n\n" +
                        "Custom duration :\n" +
                        "Alarm/ringtone selected will ring for a duration selected by you & then it will become silent.\n\n" +
                        "Repeatedly in a loop :\n" +
                        "Alarm/ringtone selected will keep ringing in a loop indefinitely till you manually snooze or dismiss the reminder.\n\n")
                .setCancelable(false)
                .setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        final AlertDialog dialog = adb.show();
        TextView title = (TextView) dialog.findViewById(R.id.alertTitle);
        title.setTextColor(ContextCompat.getColor(this, R.color.color_alert_dialog_text));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        ViewStyler.applyBoldFonts(this, title);

        LinearLayout alertTitleLayout = (LinearLayout) dialog.findViewById(R.id.title_template);


        Drawable d = ContextCompat
                .getDrawable(this, R.drawable.alert_dialog_device_instructions_title_background);

        AlarmScheduler.setBackground(alertTitleLayout, d);

        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        textView.setTextColor(ContextCompat.getColor(this, R.color.color_alert_dialog_text));
        ViewStyler.applyBoldFonts(this, textView);

        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.alert_dialog_background);


        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        positiveButton.setTextColor(ContextCompat.getColor(this, R.color.color_alert_dialog_close_button_color));

        ViewStyler.applyBoldFonts(this, positiveButton);
    }


    // fromTextMode 1: gap between spoken notes, 2: ringtone played between spoken notes
    public static String getNotesTimingText(int itemId, int fromTextMode) {
        // Steps follow getDurationLabel: (3, 1) gives the 30 sec gap sentence and (3, 2) the 30
        // sec ringtone sentence. Mode 0, or a step outside 0 to 6, gives "".
        String label = "";
        if (fromTextMode == 1) {

            switch (itemId) {
                case 0:
                    label = "There will be a gap of 5 sec between notes announcements";
                    break;
                case 1:
                    label = "There will be a gap of 10 sec between notes announcements";
                    break;
                case 2:
                    label = "There will be a gap of 15 sec between notes announcements";
                    break;
                case 3:
                    label = "There will be a gap of 30 sec between notes announcements";
                    break;
                case 4:
                    label = "There will be a gap of 45 sec between notes announcements";
                    break;
                case 5:
                    label = "There will be a gap of 1 min between notes announcements";
                    break;
                case 6:
                    label = "There will be a gap of 2 min between notes announcements";
                    break;
                default:
                    label = "";
            }
        }
        if (fromTextMode == 2) {

            switch (itemId) {
                case 0:
                    label = "Alarm ringtone will sound for 5 sec between notes announcements";
                    break;
                case 1:
                    label = "Alarm ringtone will sound for 10 sec between notes announcements";
                    break;
                case 2:
                    label = "Alarm ringtone will sound for 15 sec between notes announcements";
                    break;
                case 3:
                    label = "Alarm ringtone will sound for 30 sec between notes announcements";
                    break;
                case 4:
                    label = "Alarm ringtone will sound for 45 sec between notes announcements";
                    break;
                case 5:
                    label = "Alarm ringtone will sound for 1 min between notes announcements";
                    break;
                case 6:
                    label = "Alarm ringtone will sound for 2 min between notes announcements";
                    break;
                default:
                    label = "";
            }
        }

        return label;
    }
}
