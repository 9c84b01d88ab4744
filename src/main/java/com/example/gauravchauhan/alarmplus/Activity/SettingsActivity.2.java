package com.example.gauravchauhan.alarmplus.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.example.gauravchauhan.alarmplus.adapter.ViewStyler;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import io.realm.Realm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class SettingsActivity extends AppCompatActivity {
    private LinearLayout lowerLayout, titleLayout, bottomLayout;
    private Button alarmsRadioButton, normalModeButton, silentModeButton, modeButtonOne, modeButtonThree, customButton,
            vibrateOnButton, vibrateOffButton, actionButton, helpDndButton;
    private Button selectedModeButton, selectedVibrateButton;
    private Switch alarmSwitch;
    private TextView ringtoneNameView, alarmVolumeLabel, ringtoneHint, musicVolumeLabel;
    private SeekBar ringtoneVolumeBar, alarmVolumeBar;
    private MediaPlayer mediaPlayer;
    private int pendingSoundType;
    private RingtoneManager ringtoneManager;
    private int ringtonePosition;
    Cursor cursor;
    private ImageButton headerImageButton;
    private SeekBar brightnessSeekBar;
    private boolean alarmEnabled;

    private TextView dstInfoText;
    private TextView dstSeekBarText;

    private boolean readNotesEnabled;
    private int loopProgress;
    private int betweenNotesProgress;
    private int lastTouchedReadReminderSeekBar;
    private int unattendedAlarmsMode;
    private boolean dialogShowing;
    String[][] rows;
    MusicDialog musicDialog;
    private String musicFileUri;
    private boolean musicFileEnabled;
    private int doNotDisturbMode;
    private int doNotDisturbValue;

    private String ringtoneUri;
    private int alarmId;
    private boolean ringtonePreviewEnabled;
    private boolean ringtoneLoopEnabled;
    private int autoSettingIndex;

    private int mode = 0;
    private boolean dismissOnTimeout = false;
    private int dismissMinutes = 0;
    private boolean silentEnabled = false;
    private String displayedName;
    private AlertDialog alertDialog;
    private AdView adView;
    private TextView bannerPlaceholderLabel;
    private AdRequest adRequest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        try {
            rows = AlarmTriggeredActivity.getSoundOptions();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        headerImageButton = (ImageButton) findViewById(R.id.imageButton_navigate_back_settings);
        headerImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Realm realm = Realm.getDefaultInstance();
                // All settings live on the one AlarmRecord whose "input" equals this marker
                // string. Every read and write in this class looks the row up the same way and
                // assumes it exists.
                AlarmRecord alarmRecord = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                // The read-notes and do-not-disturb values held in fields are written here, when
                // leaving through the header button, each in its own transaction.
                realm.beginTransaction();
                // stored as "enabled,mode,value"
                if(readNotesEnabled){
                    // Mode 0 always stores 999 as its value. For example, mode 1 with loopProgress
                    // 3 gives "1,1,3". A mode outside 0–2 leaves the stored string as it was.
                    if (lastTouchedReadReminderSeekBar == 0) {
                        alarmRecord.setReadNotes("1,0,999");
                    } else if (lastTouchedReadReminderSeekBar == 1) {
                        alarmRecord.setReadNotes("1," + lastTouchedReadReminderSeekBar + "," + loopProgress);
                    } else if (lastTouchedReadReminderSeekBar == 2) {
                        alarmRecord.setReadNotes("1," + lastTouchedReadReminderSeekBar + "," + betweenNotesProgress);
                    }
                }else{alarmRecord.setReadNotes("0,0,999");}
                realm.commitTransaction();
                realm.close();

                // This is a separate instance and transaction, so the read-notes commit above is
                // already persisted before this one starts.
                Realm realm2 = Realm.getDefaultInstance();
                AlarmRecord alarmRecord2 = realm2.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm2.beginTransaction();
                // stored as "mode,value"
                if (doNotDisturbMode == 0) {
                    alarmRecord2.setDoNotDisturb("0,999");
                } else if (doNotDisturbMode == 1) {
                    alarmRecord2.setDoNotDisturb(doNotDisturbMode + "," + doNotDisturbValue);
                } else if (doNotDisturbMode == 2) {
                    alarmRecord2.setDoNotDisturb(doNotDisturbMode + ",999");
                }
                realm2.commitTransaction();
                realm2.close();
                finish();

            }
        });

        // Every stored setting is read once here, and the locals are handed to the setup methods
        // that build the views.
        AlarmRecord savedRecord00 = Realm.getDefaultInstance().where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
        int ringtoneIndexValue = savedRecord00.getRingtoneIndex();
        String ringtoneNameValue = savedRecord00.getRingtoneName();
        int normalVolumeModeValue = savedRecord00.getNormalVolumeMode();
        boolean softenVolumeModeValue = savedRecord00.isSoftenVolumeMode();
        int autoSnoozeValue = savedRecord00.getAutoSnooze();
        int rememberSnoozeValue = savedRecord00.getRememberSnooze();
        int rememberRingAgainValue = savedRecord00.getRememberRingAgain();
        // Despite its name, this holds isAutoSnoozeEnabled(). It feeds both the snooze and
        // unattended-alarm setup. The silent-mode vibrate flag is read separately below.
        boolean silentModeVibrateValue = savedRecord00.isAutoSnoozeEnabled();
        boolean alwaysVibrateValue = savedRecord00.isAlwaysVibrate();
        int volumeCrescendoValue = savedRecord00.getVolumeCrescendo();
        boolean volumeCrescendoEnabledValue = savedRecord00.isVolumeCrescendoEnabled();
        int unattendedAlarmsValue = savedRecord00.getUnattendedAlarms();
        int unattendedMinutesValue = savedRecord00.getUnattendedMinutes();
        int unattendedRepeatValue = savedRecord00.getUnattendedRepeat();

        // These defaults apply when the stored read-notes string is empty: disabled, mode 0, both
        // values 999.
        boolean readNotesEnabledValue00 = false;
        String readNotesValue00 = savedRecord00.getReadNotes();
        ArrayList<String> readNotesArrayList00 = new ArrayList<>();
        int EACH_alarmValue00 = 0;
        int eachTimesValue00 = 999;
        int betweenNotesValue00 = 999;

        // A first field of "0" means off, and any other text means on. The third field is kept
        // only for mode 1 (into eachTimesValue00) or mode 2 (into betweenNotesValue00). For
        // example, "1,2,5" gives enabled, mode 2, betweenNotes 5, and eachTimes left at 999. A
        // non-numeric field makes parseInt throw NumberFormatException.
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

        String doNotDisturbValue00 = savedRecord00.getDoNotDisturb();
        ArrayList<String> doNotDisturbArrayList00 = new ArrayList<>();
        int enableModeDoNotDisturbValue00 = 0;
        int atTimeDoNotDisturbValue00 = 999;

        // The value is kept only for mode 1. For example, "2,999" gives mode 2 with the default
        // 999, and "1,45" gives mode 1 with 45.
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
        // When the stored silent flag is set, clearAlarmSettings() runs and the local copy is
        // forced to false. ringtonePreviewEnabled receives this local below, so the silent-mode
        // view is always set up from false.
        if(silentModeValue00){
            clearAlarmSettings();
            silentModeValue00 = false;
        }
        boolean silentModeVibrateValue00 = savedRecord00.isSilentModeVibrate();

        int preAlertValue00 = savedRecord00.getPreAlert();
        int conflictOffsetValue00 = savedRecord00.getConflictOffset();
        int dstModeValue00 = savedRecord00.getDstMode();
        boolean dstEnabledValue00 = savedRecord00.isDstEnabled();

        // 999 maps to true and 0 to false. Any other number also leaves false.
        boolean preAlertDismissValue00 = false;
        if (savedRecord00.getPreAlertDismiss() == 999) {
            preAlertDismissValue00 = true;
        } else if (savedRecord00.getPreAlertDismiss() == 0) {
            preAlertDismissValue00 = false;
        }
        boolean conflictDismissValue00 = false;
        if (savedRecord00.getConflictDismiss() == 999) {
            conflictDismissValue00 = true;
        } else if (savedRecord00.getConflictDismiss() == 0) {
            conflictDismissValue00 = false;
        }

        setupRingtoneControls(ringtoneIndexValue, ringtoneNameValue);
        setupVolumeControls(normalVolumeModeValue, softenVolumeModeValue);
        setupSnoozeControls(autoSnoozeValue, silentModeVibrateValue);
        setupSilentModeSnoozeAfter(rememberSnoozeValue);
        setupSilentModeRingAgainAfter(rememberRingAgainValue);
        setupVibrate(alwaysVibrateValue);
        // the crescendo option is switched off where feature 3 is not available
        if (!AlarmTriggeredActivity.isUsageCountExpired(this, 3)) {
            // The stored flag is cleared before setupVolumeCrescendo runs, so storage and the view
            // both start as off.
            if (volumeCrescendoEnabledValue) {
                Realm realm2 = Realm.getDefaultInstance();
                AlarmRecord alarmRecord2 = realm2.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm2.beginTransaction();
                alarmRecord2.setVolumeCrescendoEnabled(false);
                realm2.commitTransaction();
                realm2.close();
                volumeCrescendoEnabledValue = false;
            }
        }
        setupVolumeCrescendo(volumeCrescendoValue, volumeCrescendoEnabledValue);
        unattendedAlarmsMode = unattendedAlarmsValue;
        setupUnattendedAlarms(unattendedAlarmsMode, silentModeVibrateValue, unattendedMinutesValue, unattendedRepeatValue);
        // These fields must be set before the read-notes views are built. The header button
        // rebuilds the stored string from them, so leaving without touching anything writes back
        // what was loaded.
        lastTouchedReadReminderSeekBar = EACH_alarmValue00;
        loopProgress = eachTimesValue00;
        betweenNotesProgress = betweenNotesValue00;

        // reading notes is switched off where feature 11 is not available
        if (!AlarmTriggeredActivity.isUsageCountExpired(SettingsActivity.this, 11)) {
            // Storage and the view get "off", but the fields keep the loaded mode and values.
            if (readNotesEnabledValue00) {
                Realm realm2 = Realm.getDefaultInstance();
                AlarmRecord alarmRecord2 = realm2.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm2.beginTransaction();
                alarmRecord2.setReadNotes("0,0,999");
                realm2.commitTransaction();
                realm2.close();
                readNotesEnabledValue00 = false;
            }
        }
        setupReadReminderNotesViews(readNotesEnabledValue00, lastTouchedReadReminderSeekBar, loopProgress, betweenNotesProgress);

        // These seed the header-button write. With no stored string they are 0 and 999, which are
        // written back as "0,999".
        doNotDisturbMode = enableModeDoNotDisturbValue00;
        doNotDisturbValue = atTimeDoNotDisturbValue00;
        setupPlayRingtoneViews(enableModeDoNotDisturbValue00, atTimeDoNotDisturbValue00);
        setupTimeFormat();
        ringtonePreviewEnabled = silentModeValue00;
        setupSilentMode(ringtonePreviewEnabled);
        ringtoneLoopEnabled = silentModeVibrateValue00;
        setupSilentModeVibrate(ringtoneLoopEnabled);
        setupPreAlertSection(preAlertValue00, preAlertDismissValue00);
        setupDstSection(dstModeValue00, dstEnabledValue00);
        setupConflictAlertSection(conflictOffsetValue00, conflictDismissValue00);

        bannerPlaceholderLabel = (TextView) findViewById(R.id.textView_emptyGap);
        adView = (AdView) findViewById(R.id.adView);

        // For users flagged as EEA, npa=1 is passed through the AdMobAdapter extras, which
        // requests non-personalized ads. Everyone else gets a plain request.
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
        adView.loadAd(adRequest);
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The catch keeps onPause from crashing in that case.
        try {
            if (networkReceiver != null) {
                unregisterReceiver(networkReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // Registering on every resume and unregistering on every pause means connectivity
        // broadcasts arrive only while this screen is in the foreground.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Both branches call super.onBackPressed(). The ad view is destroyed first only when it
        // exists.
        if (adView != null) {
            adView.destroy();
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each case captures the previously selected button before setVolumeMode or setVibrateMode
     * changes the selection, so resetButtonStyle restyles the old one. Clicking the button that is
     * already selected writes nothing.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.button_silent_mode:
                    // Choosing silent mode requires isSilentModeAvailable. Otherwise purchase
                    // dialog 2 opens and no setting changes.
                    if (AlarmTriggeredActivity.isSilentModeAvailable(SettingsActivity.this)) {
                        if (selectedModeButton != silentModeButton) {
                            ringtonePreviewEnabled = true;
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

                case R.id.button_am_pm_format:
                    // This button has no setting of its own; it only opens purchase dialog 1.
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
     * Maps stored modes 1–4 to their buttons. Any other value falls back to modeButtonOne, the
     * same as mode 1.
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
     * Applies colorReddishWhite to every view in the list; an empty list changes nothing.
     */
    public static void setTextColorsRed(ArrayList<TextView> views, Context context) {
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setTextColor(ContextCompat.getColor(context, R.color.colorReddishWhite));
        }
    }

    /**
     * A null label is replaced by "", so showMusicPicker always receives a string.
     */
    private void updateSoundLabel(String label) {
        if (label != null) {
            showMusicPicker(label);
        } else {
            showMusicPicker("");
        }
    }

    private int showSoundPicker(Uri alarmSound) {
        ArrayList<String> musicFiles = new ArrayList<String>();
        if (rows.length > 0) {
            for (int i = 0; i < rows.length; i++) {
                musicFiles.add(rows[i][0]);
                pendingSoundType = i;
            }
        }
        final String title = "Choose a sound";
        CharSequence[] displayNames = musicFiles.toArray(new CharSequence[musicFiles.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaterialThemeAlertDialog);
        // Because the dialog cannot be cancelled, it closes only through OK, which also releases
        // the preview player.
        builder.setCancelable(false);
        builder.setTitle(title)
                .setSingleChoiceItems(displayNames, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // Each tap releases the previous player before creating a new one, so only
                        // one preview plays at a time. prepare() blocks until ready, and on
                        // IOException the new player stays unstarted.
                        pendingSoundType = item;
                        String contestedFileUri = "android.resource://" + getPackageName() + "/raw/" + rows[pendingSoundType][0];
                        mediaPlayer = releasePlayer(mediaPlayer);
                        mediaPlayer = new MediaPlayer();
                        try {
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
                        // The stored sound and ringtoneUri get the bare resource name, while
                        // musicFileUri gets the full android.resource URI.
                        String displayName = rows[pendingSoundType][0];
                        String musicFileUri2 = "android.resource://" + getPackageName() + "/raw/" + displayName;
                        ringtoneUri = displayName;
                        saveAlarmSound(alarmId, displayName);
                        musicFileUri = musicFileUri2;
                        ringtoneNameView.setText(displayName);
                        displayedName = ringtoneNameView.getText().toString();
                        mediaPlayer = releasePlayer(mediaPlayer);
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
        return 0;
    }

    /**
     * Lists the system ringtones. The entry whose URI equals alarmSound is preselected, otherwise
     * position 0. Returns that position. Cursor column 1 is the ringtone title.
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
        // When several entries match alarmSound, the last match wins.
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
        if (ringtonePositionIsNull) {
            positionvalue = 0;
        }
        final String title = "Choose a ringtone";
        CharSequence[] displayNames = ringtones.toArray(new CharSequence[ringtones.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaterialThemeAlertDialog);
        builder.setCancelable(false);
        builder.setTitle(title)
                .setSingleChoiceItems(displayNames, positionvalue, new DialogInterface.OnClickListener() {
                    // A tap stores the position and URI, stops the previous preview and plays the
                    // tapped ringtone, so only one plays.
                    public void onClick(DialogInterface dialog, int item) {
                        ringtonePosition = item;
                        ringtoneCursor.moveToPosition(ringtonePosition);
                        ringtoneUri = ringtoneManager.getRingtoneUri(ringtoneCursor.getPosition()).toString();
                        ringtoneManager.stopPreviousRingtone();
                        ringtoneManager.getRingtone(item).play();
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // saveAlarmSound receives ringtoneUri as left by the last tap, or its
                        // earlier value if no item was tapped. The field is then recomputed from
                        // ringtonePosition.
                        saveAlarmSound(alarmId, ringtoneUri);
                        ringtoneCursor.moveToPosition(ringtonePosition);
                        ringtoneUri = ringtoneManager.getRingtoneUri(ringtoneCursor.getPosition()).toString();
                        String ringtoneNameToPrint = ringtoneCursor.getString(1);
                        ringtoneNameView.setText(ringtoneNameToPrint);
                        displayedName = ringtoneNameView.getText().toString();
                        musicFileEnabled = false;
                        // musicFileUri receives the ringtone title here, not a URI.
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

}
