package com.example.gauravchauhan.alarmplus.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.Space;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.example.gauravchauhan.alarmplus.utils.ViewUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import io.realm.Realm;
import java.util.ArrayList;

/**
 * Settings screen for the alarm sound source, ringtone play duration, read-notes mode, the auto
 * snooze or dismiss mode and a network-gated banner ad. Each option group keeps one selected
 * button and restyles the previous one when the choice changes.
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
    private int pendingSoundType;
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
    private int lastTouchedReadReminderSeekBar;
    private int loopProgress;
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
    private int alarmSoundMode;
    private int alarmVolume;
    private int alarmRepeat;
    private int alarmDelay;
    private LinearLayout autoSnoozeContainer;
    private LinearLayout autoDismissContainer;
    private Button selectedAutoButton;
    private int autoSettingMode;
    private int autoSettingIndex;
    private TextView defaultLabel;
    private TextView autoSnoozeValueLabel;
    Cursor cursor;
    private LinearLayout durationPanelTop;
    private LinearLayout durationPanelBottom;
    private Button amPmButton;
    private Button hours24Button;
    private boolean readNotesActive;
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
    private int doNotDisturbMode;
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
    private Button selectedModeButton;
    MusicDialog musicDialog;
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
    private RingtoneManager ringtoneManager;
    private int selectedRingtoneIndex;
    // 1 = ringtones, 2 = alarms, 3 = music files, 4 = nature sounds
    private int alarmId;
    private String ringtoneUri;
    private String musicFileUri;
    private int crescendoProgress;
    private boolean ringtoneLoopEnabled;
    private String selectedSoundName;
    private boolean durationEnabled;
    private boolean durationMode;
    private int tempIndex = 0;
    private boolean soundPending = false;
    private int previousIndex = 0;
    private boolean adLoaded = false;

    // Shows the banner while a connection is available and hides it otherwise
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "connectivity" string is the value of Context.CONNECTIVITY_SERVICE, so the cast
            // to ConnectivityManager holds.
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity"))
                    .getActiveNetworkInfo();
            // isConnectedOrConnecting also counts a network that is still connecting, so the
            // banner load can start before the link is fully up.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                Log.d("Inside - ", "networkInfo");
                // Two conditions gate the ad: a request must have been built and the unlock check
                // must allow ads. If either fails, a connected state leaves the banner views
                // untouched.
                if (adRequest != null && AlarmTriggeredActivity.shouldShowAds(SettingsActivity.this)) {
                    bannerPlaceholderLabel.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.VISIBLE);
                    adView.loadAd(adRequest);
                }
            } else {
                Log.d("Inside - ", "!!!networkInfo");
                // The placeholder label and the ad view are hidden together, so the space is never
                // shown empty while offline.
                bannerPlaceholderLabel.setVisibility(View.GONE);
                adView.setVisibility(View.GONE);
                adView.c();
            }
        }
    };

    private View.OnClickListener soundTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The previous source id is captured before alarmId is overwritten, so getModeButton
            // returns the button that was selected before this click and styleRepeatButtons can
            // restyle it.
            int currentAlarmId = alarmId;

            int viewId = view.getId();
            // Only these three labels are recoloured by setTextColorsRed before the chosen label
            // gets the selected colour.
            ArrayList<TextView> labels = new ArrayList<>();

            labels.add(ringtoneLabel);
            labels.add(alarmsLabel);
            labels.add(musicFilesLabel);

            if (viewId == R.id.button_alarms) {
                alarmId =2;
                Button previousSelection = getModeButton(currentAlarmId);
                Drawable buttonTint;
                // A single tinted unselected drawable is built per click and applied to each of
                // the three buttons that were not chosen.
                buttonTint = DrawableCompat.wrap(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.background_radio_button_unchecked_white));
                DrawableCompat.setTint(buttonTint, ContextCompat
                        .getColor(SettingsActivity.this, R.color.colorOffWhite));


                ViewUtils.applyTint(modeButtonOne, buttonTint);
                ViewUtils.applyTint(modeButtonThree, buttonTint);

                ViewUtils.applyTint(customButton, buttonTint);
                setTextColorsRed(labels,SettingsActivity.this);
                applySelectedTextColor(alarmsLabel, SettingsActivity.this);
                // styleRepeatButtons receives both the old and the new selection. If the same
                // button is clicked again, both arguments are the same button.
                styleRepeatButtons(previousSelection, alarmsRadioButton, SettingsActivity.this);

                // The alarms, ringtones and nature sounds pickers are all seeded from ringtoneUri.
                // Only the music files branch reads musicFileUri.
                if (ringtoneUri != null) {
                    showAlarmSoundPicker(Uri.parse(ringtoneUri));
                } else {
                    showAlarmSoundPicker(null);
                }
            } else if (viewId == R.id.button_ringtones) {
               alarmId=1;
                Button previousSelection = getModeButton(currentAlarmId);
                Drawable buttonTint;
                buttonTint = DrawableCompat.wrap(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.background_radio_button_unchecked_white));
                DrawableCompat.setTint(buttonTint, ContextCompat
                        .getColor(SettingsActivity.this, R.color.colorOffWhite));

                ViewUtils.applyTint(alarmsRadioButton, buttonTint);
                ViewUtils.applyTint(modeButtonThree, buttonTint);
                ViewUtils.applyTint(customButton, buttonTint);

                setTextColorsRed(labels,SettingsActivity.this);
                applySelectedTextColor(ringtoneLabel, SettingsActivity.this);

                styleRepeatButtons(previousSelection, modeButtonOne, SettingsActivity.this);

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

                    ViewUtils.applyTint(alarmsRadioButton, buttonTint);
                    ViewUtils.applyTint(modeButtonOne, buttonTint);
                    ViewUtils.applyTint(customButton, buttonTint);

                    setTextColorsRed(labels,SettingsActivity.this);
                    applySelectedTextColor(musicFilesLabel, SettingsActivity.this);

                }
                styleRepeatButtons(previousSelection, modeButtonThree, SettingsActivity.this);


                // A result of 0 is PackageManager.PERMISSION_GRANTED. Without that grant, the
                // request is made with code 1 and the sound label is left unchanged here. The
                // system delivers the grant result to onRequestPermissionsResult with request code
                // 1.
                if (ContextCompat.checkSelfPermission(SettingsActivity.this, "android.permission.READ_EXTERNAL_STORAGE") != 0)
                {
                    ActivityCompat.requestPermissions(SettingsActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
                } else {
                    // Saved indices are cleared before the label switches to the music file, so a
                    // stale picker position is not kept for the new source.
                    clearSavedIndices(SettingsActivity.this);

                    updateSoundLabel(musicFileUri);
                }
            } else if (viewId == R.id.button_natureSounds) {
                alarmId=4;
                Button previousSelection = getModeButton(currentAlarmId);
                Drawable buttonTint;
                buttonTint = DrawableCompat.wrap(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.background_radio_button_unchecked_white));
                DrawableCompat.setTint(buttonTint, ContextCompat
                        .getColor(SettingsActivity.this, R.color.colorOffWhite));

                ViewUtils.applyTint(modeButtonOne, buttonTint);
                ViewUtils.applyTint(alarmsRadioButton, buttonTint);
                ViewUtils.applyTint(modeButtonThree, buttonTint);

                setTextColorsRed(labels,SettingsActivity.this);
                applySelectedTextColor(customLabel, SettingsActivity.this);

                styleRepeatButtons(previousSelection, customButton, SettingsActivity.this);
                if (ringtoneUri != null) {
                    showSoundPicker(Uri.parse(ringtoneUri));
                } else {
                    showSoundPicker(null);
                }
            }
        }
    };

    private View.OnClickListener readNotesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicking the already selected mode does nothing. lastTouchedReadReminderSeekBar
            // records the mode as 0 for once, 1 for loop and 2 for in between.
            switch (v.getId()) {
                case R.id.button_readReminderNotes_in_between:
                    if (selectedReadNotesButton != betweenNotesButton) {
                        lastTouchedReadReminderSeekBar = 2;
                        // The previous button is held so its style can be reset after the new mode
                        // is applied.
                        Button previousSelection = selectedReadNotesButton;
                        setReminderNotesMode(v.getId());
                        resetButtonStyle(previousSelection);
                        // At most one read-notes seek bar is visible: in between shows its own
                        // bar, loop shows the loop bar, and once hides both.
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
                // The help case is last, so it needs no break.
                case R.id.button_helpReadReminderNotes:
                    showSpeakNotesDialog();
            }
        }
    };

    private View.OnClickListener ringtonePlayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_play_ringtone_once:
                    // Once and custom duration require feature 12 to be unlocked. Otherwise the
                    // purchase dialog for 12 is shown instead. Loop has no such check.
                    if (AlarmTriggeredActivity.isFeatureUnlocked(SettingsActivity.this, 12))
                    {

                           if (selectedRingtoneButton != onceRingtoneButton) {
                            // doNotDisturbMode records the ringtone play mode as 0 for once, 1 for
                            // custom duration and 2 for loop.
                            doNotDisturbMode=0;

                            Button previousSelection = selectedRingtoneButton;
                            setRingtonePlayMode(v.getId());
                            resetButtonStyle(previousSelection);
                            resetButtonStyle(previousSelection);
                            playRingtoneInfoText.setText("Ringtone will play only once");
                            customDurationSeekBarContainer.setVisibility(View.GONE);
                        }
                    } else {
                        showPurchaseDialog(12);
                    }break;
                case R.id.button_play_ringtone_custom_duration:
                    if (AlarmTriggeredActivity.isFeatureUnlocked(SettingsActivity.this, 12)) {

                        if (selectedRingtoneButton != customDurationButton) {
                           doNotDisturbMode=1;
                            Button previousSelection = selectedRingtoneButton;
                            setRingtonePlayMode(v.getId());
                            resetButtonStyle(previousSelection);

                            // A value of 999 is treated as no duration chosen. The default of 3 is
                            // written to both the field and the seek bar so they agree before the
                            // labels are built from it.
                            if(doNotDisturbValue==999){doNotDisturbValue=3;customDurationSeekBar.setProgress(3);}
                            // Both texts are derived from the same doNotDisturbValue, so the label
                            // and the info line always describe the same duration.
                            customDurationText.setText(getDurationLabel(doNotDisturbValue));
                            playRingtoneInfoText.setText(getRingtoneDurationText(doNotDisturbValue));

                            customDurationSeekBarContainer.setVisibility(View.VISIBLE);

                        }
                    } else
                        {
                        showPurchaseDialog(12);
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

    private View.OnClickListener autoSettingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each auto-setting branch opens its own Realm and closes it before leaving the
            // branch, so no instance outlives the click.
            final Realm realm;
            switch (v.getId()) {
                case R.id.button_autoSnooze_settings:
                    if (selectedAutoButton != autoSnoozeButton) {
                        // autoSettingIndex and autoSettingMode are always set to the same value: 0
                        // for default, 1 for auto snooze, 2 for auto dismiss. Only
                        // autoSettingIndex is written to the record.
                        autoSettingIndex=1;
                        autoSettingMode = 1;
                        Button previousSelection = selectedAutoButton;
                        // The button selection and the container visibility change before the
                        // record is touched. If the lookup or the write fails, the screen already
                        // shows the new mode.
                        updateGroupSelection(v.getId());
                        resetButtonStyle(previousSelection);
                        autoSnoozeContainer.setVisibility(View.VISIBLE);
                        autoDismissContainer.setVisibility(View.GONE);
                        realm=Realm.k();
                        // The settings row is found by its fixed "input" key, and the same key is
                        // used in all three branches. The row must already exist, because the
                        // setter is called on the result without a null check.
                        AlarmRecord result = realm.a(AlarmRecord.class).a("input", "!$&)@%*#^(SettingsRow").f();
                        realm.b();
                        result.setAutoSettingMode(autoSettingIndex);
                        realm.c();
                        realm.close();

                    }
                    break;
                case R.id.button_autoDismiss_settings:
                    if (selectedAutoButton != autoDismissButton) {
                        autoSettingIndex=2;
                        autoSettingMode = 2;
                        Button previousSelection = selectedAutoButton;
                        updateGroupSelection(v.getId());
                        resetButtonStyle(previousSelection);
                        autoSnoozeContainer.setVisibility(View.GONE);
                        autoDismissContainer.setVisibility(View.VISIBLE);
                        realm=Realm.k();
                        // Same lookup and write as the auto snooze branch. Only the stored index
                        // differs.
                        AlarmRecord result = realm.a(AlarmRecord.class).a("input", "!$&)@%*#^(SettingsRow").f();
                        realm.b();
                        result.setAutoSettingMode(autoSettingIndex);
                        realm.c();
                        realm.close();


                    }
                    break;
                case R.id.button_default_settings:
                    if (selectedAutoButton != defaultButton) {
                        autoSettingIndex=0;
                        autoSettingMode = 0;
                        Button previousSelection = selectedAutoButton;
                        updateGroupSelection(v.getId());
                        resetButtonStyle(previousSelection);
                        autoSnoozeContainer.setVisibility(View.GONE);
                        autoDismissContainer.setVisibility(View.GONE);
                        realm=Realm.k();
                        // Same lookup and write as the other branches, storing 0 for default.
                        AlarmRecord result = realm.a(AlarmRecord.class).a("input", "!$&)@%*#^(SettingsRow").f();
                        realm.b();
                        result.setAutoSettingMode(autoSettingIndex);
                        realm.c();
                        realm.close();
                    }
                    break;
            }
        }
    };
}
