/*
 * Builds an alarm settings screen from one Realm settings record and writes each change back to
 * that same record as soon as the user makes it. onCreate copies the stored values into locals,
 * then calls one setup method per section (ringtone, volume, snooze, vibrate, crescendo,
 * unattended, time format, pre-alert, conflict). Each setup method finds its views, shows the
 * stored state, and attaches listeners that write to the record. Ringtone choice goes through
 * three pickers: system ringtones, system alarm sounds and music files. These pickers share
 * ringtoneDialog, ringtoneManager, the selected type, URI and path fields and the open flags,
 * which onSaveInstanceState stores and onRestoreInstanceState uses to reopen a picker. A banner ad
 * is loaded in onCreate, then shown, reloaded or hidden by a connectivity receiver that lives
 * between onResume and onPause.
 */
package com.example.gauravchauhan.alarmplus.Activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.example.gauravchauhan.alarmplus.drawables.AlarmScheduler;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.example.gauravchauhan.alarmplus.util.ViewStyler;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import io.realm.Realm;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Most fields are views found by the setup methods or mirrors of values in the settings record.
 * Listeners write to Realm on each change, so finishing the activity, for example through the back
 * button, needs no separate save step.
 */
public class MultiAlarmsActivity extends AppCompatActivity {

    /**
     * Shows and loads the banner while a network is connected or connecting. Without a network,
     * the banner and its gap view are hidden and the ad view is paused.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        // Runs for each connectivity broadcast while the receiver is registered, which is only
        // between onResume and onPause, so it never touches the views while the activity is
        // paused.
        @Override
        public void onReceive(Context context, Intent intent) {
            // getActiveNetworkInfo returns null when no network is active, and that case takes the
            // hide branch below just like a disconnected network.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // if there is a network
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                Log.d("Inside - ", "networkInfo");
                // A connected network shows the banner only when onCreate has built a request and
                // AlarmTriggeredActivity.shouldShowInterstitial returns true. Otherwise the views
                // keep whatever visibility they had.
                if (adRequest != null && AlarmTriggeredActivity.shouldShowInterstitial(MultiAlarmsActivity.this)) {
                    emptyGapView.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.VISIBLE);
                    // resume comes before loadAd, reversing the pause applied by the no-network
                    // branch or by onPause.
                    adView.resume();
                    adView.loadAd(adRequest);
                }
            } else {
                Log.d("Inside - ", "!!!networkInfo");
                // The gap view is hidden and shown together with the ad view in both branches, so
                // the two always share one visibility.
                emptyGapView.setVisibility(View.GONE);
                adView.setVisibility(View.GONE);
                adView.pause();
            }
        }
    };

    /**
     * Sets every label in the list to the unselected colour. Callers then pass one label to
     * applySelectedTextColor, so the reset-then-select order leaves only the chosen label in the
     * selected colour.
     */
    public static void applyListTextColor(ArrayList<TextView> textViews, Context context) {
        for (int i = 0; i < textViews.size(); i++) {
            TextView checkbox = (textViews.get(i));
            checkbox.setTextColor(ContextCompat.getColor(context, R.color.colorReddishWhite));
        }
    }

    /**
     * Colours one label as selected. It is meant to follow applyListTextColor, which would
     * otherwise overwrite it.
     */
    public static void applySelectedTextColor(TextView textView, Context context) {
        textView.setTextColor(ContextCompat.getColor(context, R.color.colorGroupButtonsSelected));
    }

    /**
     * Moves the highlight of a button group. When given, the previous button gets selected-colour
     * text and the unchecked circle tinted off-white. The new button then gets white text and the
     * clicked-on drawable. The result is the same whether or not the two buttons are equal:
     * ringtones to ringtones resets and re-highlights ringtones, alarms to music resets alarms and
     * highlights music, and null to alarms only highlights alarms.
     */
    public static void styleChoiceButtons(final Button previouslySelectedButton, Button newlySelectedButton, Context context) {

        int previouslySelectedButtonTextColor;

        if (previouslySelectedButton != null) {

            previouslySelectedButtonTextColor = previouslySelectedButton.getCurrentTextColor();
            previouslySelectedButton.setTextColor(ContextCompat.getColor(context, R.color.colorGroupButtonsSelected));
            Drawable unwrappedDrawable = ContextCompat.getDrawable(context, R.drawable.background_radio_button_unchecked_white);
            // DrawableCompat.wrap returns a drawable that DrawableCompat.setTint can tint on older
            // platform levels as well.
            Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
            int colorOffWhite = ContextCompat.getColor(context, R.color.colorOffWhite); // color of the "empty" button
            DrawableCompat.setTint(wrappedDrawable, colorOffWhite);
            AlarmScheduler.setBackground(previouslySelectedButton, wrappedDrawable);


            // A button chosen again was just reset above, so it is re-highlighted here. Without
            // this branch, clicking the current choice would leave it looking unchecked.
            if (newlySelectedButton == previouslySelectedButton) {
                newlySelectedButton.setTextColor(Color.WHITE);
                Drawable bgDrawable = ContextCompat.getDrawable(context, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(newlySelectedButton, bgDrawable);
            }


        }


        // Runs when the buttons differ, including when previous is null; in that case this is the
        // only styling done.
        if (newlySelectedButton != previouslySelectedButton) {
            newlySelectedButton.setTextColor(Color.WHITE);
            Drawable bgDrawable = ContextCompat.getDrawable(context, R.drawable.reapeating_button_background_clicked_on);
            AlarmScheduler.setBackground(newlySelectedButton, bgDrawable);
        }

    }

    /**
     * Volume section: the bar position is stored in the record, and currentVolume holds the shown
     * value (position plus one) once the user moves the bar.
     */
    private LinearLayout volumeContainer;
    private SeekBar volumeSeekBar;
    private TextView volumeLabel;
    private boolean volumeEnabled;
    private int currentVolume;
    private Switch volumeSwitch;


    /**
     * Snooze section: bar positions 0 to 5 stand for a fixed list of delays; snoozeEnabled also
     * decides whether auto snooze can be chosen.
     */
    private LinearLayout snoozeContainer;
    private SeekBar snoozeSeekBar;
    private TextView snoozeLabel;
    private boolean snoozeEnabled;
    private Switch snoozeSwitch;


    /**
     * Vibrate has only a switch; its state is written to the record on each change.
     */
    private Switch vibrateSwitch;
    private boolean vibrateEnabled;


    /**
     * Crescendo section: crescendoLevel follows the bar while it moves, and the record is written
     * when the touch ends.
     */
    private LinearLayout crescendoContainer;
    private SeekBar crescendoSeekBar;
    private TextView crescendoLabel;
    private int crescendoLevel;
    private boolean crescendoEnabled;
    private Switch crescendoSwitch;

    /**
     * Auto snooze and auto dismiss levels are bar positions 0 to 9. The Progress fields receive
     * the same values as the Level fields.
     */
    private int autoSnoozeLevel, autoDismissLevel, autoSnoozeProgress, autoDismissProgress;
    /**
     * selectedUnattendedButton is the highlighted button of the three-way group. The click
     * listener compares it with the clicked button so that a repeat click does nothing.
     */
    private Button defaultButton, autoSnoozeButton, autoDismissButton, selectedUnattendedButton;
    private TextView defaultButtonLabel, autoSnoozeLabel, autoDismissLabel;
    private TextView unattendedHeader;
    private SeekBar autoSnoozeSeekBar, autoDismissSeekBar;
    private LinearLayout autoSnoozeRow, autoDismissRow;
    private TextView autoSnoozeValue, autoDismissValue;
    // type: 0 = 'default', 1 = 'auto snooze', 2 = 'auto dismiss'
    private int unattendedType, pendingUnattendedType;


    /**
     * selectedTimeFormatButton is set by selectTimeFormatButton. setupTimeFormat always selects
     * the 24-hour button.
     */
    private TextView twentyFourHoursLabel;
    private TextView amPmLabel;
    private TextView timeFormatLabel;
    private Button twentyFourHoursButton;
    private Button amPmButton;
    private Button selectedTimeFormatButton;


    /**
     * preAlertEnabled is the boolean form of the record's pre-alert active value, where 999 means
     * on and 0 means off.
     */
    private TextView preAlertLabel;
    private Switch preAlertSwitch;
    private LinearLayout preAlertContainer, preAlertRow;
    private SeekBar preAlertSeekBar;
    private boolean preAlertEnabled;
    private int preAlertLevel;


    /**
     * Conflict section, stored with the same 999 or 0 encoding as the pre-alert section.
     */
    private TextView conflictLabel;
    private Switch conflictSwitch;
    private LinearLayout conflictContainer, conflictRow;
    private SeekBar conflictSeekBar;
    private boolean conflictEnabled;
    private int conflictLevel;


    private ImageButton backButton;

    /**
     * Replaced by each ringtone or alarm picker. Previews, stopPreviousRingtone and the replay in
     * onRestoreInstanceState all go through whichever picker assigned it last.
     */
    private RingtoneManager ringtoneManager;
    private TextView selectedRingtoneText;
    private TextView ringtoneSelectorLabel;
    private Button ringtonesButton;
    private Button alarmsButton;
    private Button musicFilesButton;
    private TextView ringtonesButtonLabel;
    private TextView alarmsButtonLabel;
    private TextView musicFilesButtonLabel;
    /**
     * ringtoneDialog is shared by all three pickers and holds the one shown last.
     * onSaveInstanceState dismisses it through this reference.
     */
    private AlertDialog proDialog;
    private AlertDialog ringtoneDialog;
    /**
     * selectedRingtoneUri holds a content URI string for types 1 and 2. selectedRingtonePath holds
     * a file path after a music pick, but holds the title after an OK in the ringtone or alarm
     * picker.
     */
    private String selectedRingtoneUri;
    private String selectedRingtonePath;
    private String selectedRingtoneTitle;
    /**
     * 1 means ringtones, 2 alarms and 3 music files. The field starts at 0, because onCreate does
     * not set it from the record, and getButtonByType treats 0 as the ringtones button.
     */
    private int selectedRingtoneType;
    /**
     * Row positions of the current choice in each picker's list. A row tap updates them and the OK
     * handlers move the cursor to them.
     */
    private int ringtoneIndex, alarmRingtoneIndex, musicFileIndex;

    /**
     * The ringtone, alarm and music flags become true when their picker opens and false only in
     * that picker's OK handler. onSaveInstanceState saves them, and onRestoreInstanceState reopens
     * whichever picker is marked open.
     */
    private boolean proDialogOpen;
    private boolean ringtoneDialogOpen;
    private boolean alarmDialogOpen;
    private boolean musicDialogOpen;

    /**
     * Preview player for music files. releaseMediaPlayer always returns null, so assigning its
     * result keeps this null when nothing is previewed.
     */
    private MediaPlayer musicPlayer;

    /**
     * adRequest is built once in onCreate and reused by every reload in networkReceiver.
     */
    private AdView adView;
    private AdRequest adRequest;
    /**
     * Shown and hidden together with adView.
     */
    private TextView emptyGapView;

    /**
     * Reads the settings record once, builds every section from it, then builds the ad request and
     * loads the banner a first time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // setContentView must come before every findViewById in the setup methods below, which
        // would otherwise find no views.
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        backButton = findViewById(R.id.imageButton_navigate_back_settings);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiAlarmsActivity.this.finish();
            }
        });
        // Finds the settings record by the fixed key in the input field. findFirst returns the
        // first match, and every write in this class looks the record up the same way.
        Realm realm1 = Realm.getDefaultInstance();
        AlarmRecord alarmRecord1 = realm1.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();

        // All values are copied into locals before realm1.close(), because a Realm object cannot
        // be read once its Realm instance is closed.
        int ringtoneType = alarmRecord1.getRingtoneType();
        String ringtoneValue = alarmRecord1.getRingtoneUriOrPath();

        int volumeLevel = alarmRecord1.getVolumeLevel();
        boolean volumeEnabled = alarmRecord1.isVolumeEnabled();

        int snoozeDelay = alarmRecord1.getSnoozeDelay();
        boolean snoozeEnabled = alarmRecord1.isSnoozeEnabled();

        boolean vibrateEnabled = alarmRecord1.isVibrateEnabled();

        int crescendoLevel = alarmRecord1.getCrescendoLevel();
        boolean crescendoEnabled = alarmRecord1.isCrescendoEnabled();

        int unattendedType = alarmRecord1.getUnattendedType();
        int autoSnoozeLevel = alarmRecord1.getAutoSnoozeLevel();
        int autoDismissLevel = alarmRecord1.getAutoDismissLevel();

        int preAlertLevel = alarmRecord1.getPreAlertLevel();
        int conflictLevel = alarmRecord1.getConflictLevel();

        // The two active values are ints rather than booleans: 999 means on and 0 means off.
        int activPreAlert = alarmRecord1.getPreAlertActive();
        int activConfl = alarmRecord1.getConflictAlertActive();
        realm1.close();

        // Both flags start false, and only 999 turns them on. A stored 1 or -1 therefore reads as
        // off, the same as 0.
        boolean preAlertEnabled = false;
        boolean conflictEnabled = false;

        if (activPreAlert == 999) {
            preAlertEnabled = true;
        } else if (activPreAlert == 0) {
            preAlertEnabled = false;
        }

        if (activConfl == 999) {
            conflictEnabled = true;
        } else if (activConfl == 0) {
            conflictEnabled = false;
        }

        // The section order matters. setupUnattendedSettings gets the loaded snoozeEnabled to
        // decide whether auto snooze can be chosen. The snooze switch listener uses the unattended
        // views, which exist by the time a user can touch the switch.
        setupRingtoneSection(ringtoneType, ringtoneValue);
        setupVolumeSettings(volumeLevel, volumeEnabled);
        setupSnoozeSettings(snoozeDelay, snoozeEnabled);
        setupVibrateSettings(vibrateEnabled);
        setupCrescendoSettings(crescendoLevel, crescendoEnabled);
        // Set before setupUnattendedSettings so the snooze switch listener and onSaveInstanceState
        // see the loaded type even if the user never clicks a button in that group.
        this.unattendedType = unattendedType;
        setupUnattendedSettings(unattendedType, snoozeEnabled, autoSnoozeLevel, autoDismissLevel);
        setupTimeFormat();
        setupPreAlertSettings(preAlertLevel, preAlertEnabled);
        setupConflictSettings(conflictLevel, conflictEnabled);

        //ads
        emptyGapView = findViewById(R.id.textView_emptyGap);
        adView = findViewById(R.id.adView);

        // The result only decides which ad request is built below.
        boolean isPro = MainActivity.isProVersion(this);

        // A bundle with npa set to "1". It is attached through AdMobAdapter only in the branch
        // where isProVersion returns true.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        // The pro branch adds the extras bundle; the other branch builds a plain request.
        if (isPro) {
            this.adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            this.adRequest = new AdRequest.Builder().build();
        }
        // The ad is loaded once here. After that, the network receiver reloads or pauses it as
        // connectivity changes.
        adView.loadAd(adRequest);

    }

    /**
     * Pauses the ad and unregisters the receiver, so connectivity changes no longer reach the
     * views while the activity is not in the foreground.
     */
    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Catching it lets onPause still reach super.onPause.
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
     * Registers the receiver here and unregisters it in onPause, so each resume adds one
     * registration that the next pause removes.
     */
    @Override
    protected void onResume() {

        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // CONNECTIVITY_ACTION broadcasts drive networkReceiver, which shows, reloads or hides the
        // banner.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * Releases the ad view when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The ad view is destroyed before super.onBackPressed finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (adView != null) {
            adView.destroy();
        }
        super.onBackPressed();
    }

    /**
     * Maps a ringtone type to its button: 1 gives ringtones, 2 alarms and 3 music files. Any other
     * value, including the initial 0, returns the ringtones button.
     */
    private Button getButtonByType(int type) {
        switch (type) {
            case 1:
                return ringtonesButton;
            case 2:
                return alarmsButton;
            case 3:
                return musicFilesButton;
            default:
                return ringtonesButton;
        }
    }

    /**
     * Shared by the three ringtone-type buttons. It records the new type first, then restyles the
     * group and opens the matching picker, seeded with the current selection. The type changes
     * before the user presses OK in that picker, and the OK handler saves under this new type.
     */
    private View.OnClickListener ringtoneTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The previous type is read before selectedRingtoneType is overwritten, so
            // styleChoiceButtons can reset the button that was highlighted.
            int previouslySelectedRingtoneType = selectedRingtoneType;
            Button previouslySelectedButton = getButtonByType(previouslySelectedRingtoneType);
            int buttonId = v.getId();

            ArrayList<TextView> textViews = new ArrayList<>();
            textViews.add(ringtonesButtonLabel);
            textViews.add(alarmsButtonLabel);
            textViews.add(musicFilesButtonLabel);

            if (buttonId == R.id.button_ringtones) {
                selectedRingtoneType = 1;
                // One tinted drawable marks both other buttons unchecked. The labels are then
                // reset and the chosen one coloured.
                Drawable unwrappedDrawable = ContextCompat.getDrawable(MultiAlarmsActivity.this, R.drawable.background_radio_button_unchecked_white);
                Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
                int colorOffWhite = ContextCompat.getColor(MultiAlarmsActivity.this, R.color.colorOffWhite); // color of the "empty" button
                DrawableCompat.setTint(wrappedDrawable, colorOffWhite);
                AlarmScheduler.setBackground(alarmsButton, wrappedDrawable);
                AlarmScheduler.setBackground(musicFilesButton, wrappedDrawable);
                applyListTextColor(textViews,MultiAlarmsActivity.this);
                applySelectedTextColor(ringtonesButtonLabel,MultiAlarmsActivity.this);
                styleChoiceButtons(previouslySelectedButton, ringtonesButton,MultiAlarmsActivity.this);

                // The picker compares this parsed URI with each row. null means nothing can match,
                // so the list opens at row 0.
                if (selectedRingtoneUri != null) {
                    showRingtonePicker(Uri.parse(selectedRingtoneUri));
                } else {
                    showRingtonePicker(null);
                }
            } else if (buttonId == R.id.button_alarms) {
                // Same restyling as the ringtones branch, with the alarms button as the chosen
                // one.
                selectedRingtoneType = 2;
                Drawable unwrappedDrawable = ContextCompat.getDrawable(MultiAlarmsActivity.this, R.drawable.background_radio_button_unchecked_white);
                Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
                int colorOffWhite = ContextCompat.getColor(MultiAlarmsActivity.this, R.color.colorOffWhite); // color of the "empty" button
                DrawableCompat.setTint(wrappedDrawable, colorOffWhite);
                AlarmScheduler.setBackground(ringtonesButton, wrappedDrawable);
                AlarmScheduler.setBackground(musicFilesButton, wrappedDrawable);
                applyListTextColor(textViews, MultiAlarmsActivity.this);
                applySelectedTextColor(alarmsButtonLabel, MultiAlarmsActivity.this);
                styleChoiceButtons(previouslySelectedButton, alarmsButton, MultiAlarmsActivity.this);

                // The alarm picker is seeded from the same URI field. When no alarm row equals it,
                // the list opens at row 0.
                if (selectedRingtoneUri != null) {
                    showAlarmPicker(Uri.parse(selectedRingtoneUri));
                } else {
                    showAlarmPicker(null);
                }
            } else if (buttonId == R.id.button_musicFiles) {
                selectedRingtoneType = 3;
                Drawable unwrappedDrawable = ContextCompat.getDrawable(MultiAlarmsActivity.this, R.drawable.background_radio_button_unchecked_white);
                Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
                int colorOffWhite = ContextCompat.getColor(MultiAlarmsActivity.this, R.color.colorOffWhite); // color of the "empty" button
                DrawableCompat.setTint(wrappedDrawable, colorOffWhite);
                AlarmScheduler.setBackground(ringtonesButton, wrappedDrawable);
                AlarmScheduler.setBackground(alarmsButton, wrappedDrawable);
                applyListTextColor(textViews, MultiAlarmsActivity.this);
                applySelectedTextColor(musicFilesButtonLabel, MultiAlarmsActivity.this);
                styleChoiceButtons(previouslySelectedButton, musicFilesButton, MultiAlarmsActivity.this);

                // check for permission
                if (ContextCompat.checkSelfPermission(MultiAlarmsActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Music files need READ_EXTERNAL_STORAGE. Without it, the permission is
                    // requested with request code 1 and this click opens no picker, although the
                    // type and highlight have already moved to music files.
                    ActivityCompat.requestPermissions(MultiAlarmsActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                }
                else {
                    // With the permission granted, the picker opens directly, seeded with the
                    // stored path, which may be null and is handled in openMusicPicker.
                    openMusicPicker(selectedRingtonePath);
                }
            }
        }
    };

    /**
     * Turns a null path into an empty string before opening the music picker. showMusicFileDialog
     * calls equals on its argument for every row and would throw on null; an empty string matches
     * no row, so the list starts at row 0.
     */
    private void openMusicPicker(String ringtoneFile) {
        if (ringtoneFile != null) {
            showMusicFileDialog(ringtoneFile);
        }
        else {
            showMusicFileDialog("");
        }
    }

    // dialog to select ringtones
    private int showRingtonePicker(Uri previousRingtoneUriString) {
        // Builds a single-choice dialog over the system ringtone list and preselects the row whose
        // URI equals the argument. Each tapped row is previewed, and OK saves the choice and shows
        // its title. Returns the preselected position so onRestoreInstanceState can play that
        // ringtone through the ringtoneManager field created here.
        ringtoneDialogOpen = true;
        ArrayList<CharSequence> ringtoneTitleList = new ArrayList<>();
        // A new manager replaces the field. The dialog listeners read the field, and so does
        // onRestoreInstanceState right after this returns, so they all use this manager and its
        // cursor.
        ringtoneManager = new RingtoneManager(this);
        ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
        ringtoneManager.getCursor().getCount();
        Cursor c = ringtoneManager.getCursor();
        int ringtonePosition = 0;
        boolean ringtone = false;

        // collect the titles and look for the previously selected tone
        while (c.moveToNext()) {
            // Column 1 is the title column (RingtoneManager.TITLE_COLUMN_INDEX). Titles are added
            // in cursor order, so a list index equals a cursor position.
            ringtoneTitleList.add(c.getString(1));
            Uri ringtoneUri = ringtoneManager.getRingtoneUri(c.getPosition());

            // Uri.equals compares the full string form, so only the exact same URI matches.
            if (previousRingtoneUriString != null && previousRingtoneUriString.equals(ringtoneUri)) {
                ringtone = true;
                ringtonePosition = c.getPosition();
                ringtoneIndex = ringtonePosition;
            }

            // Before a match this keeps the position at 0; after a match the flag stays true, so
            // the found position survives to the end. Example: a URI matching row 3 of 10 leaves
            // rows 0 to 2 at 0, row 3 sets 3, and rows 4 to 9 keep 3.
            if (!ringtone) {
                ringtonePosition = 0;
            }
        }
        // The cursor is copied to a final local so the listeners can move it after this method
        // returns. It is left open for them.
        final Cursor cursor1 = c;
        // Starting ringtoneIndex at the preselected row means pressing OK without a tap saves that
        // row.
        ringtoneIndex = ringtonePosition;
        final CharSequence[] titlesCharSequenceArray = ringtoneTitleList.toArray(new CharSequence[ringtoneTitleList.size()]);

        //initialize alert dialog builder
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.MaterialThemeAlertDialog);
        // The dialog is not cancelable, so it closes only through OK, which is also the only place
        // ringtoneDialogOpen goes back to false.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle("Choose a ringtone")
                .setSingleChoiceItems(titlesCharSequenceArray, ringtonePosition, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // A tap updates ringtoneIndex and selectedRingtoneUri at once. The record
                        // is written only on OK.
                        ringtoneIndex = which;
                        cursor1.moveToPosition(ringtoneIndex);
                        selectedRingtoneUri = (ringtoneManager.getRingtoneUri(cursor1.getPosition()).toString());

                        //preview sample for alarm tone when radio button is selected
                        ringtoneManager.stopPreviousRingtone();
                        // stopPreviousRingtone stops the tone this manager returned last, so quick
                        // taps do not play previews over each other.
                        Ringtone ringtone = ringtoneManager.getRingtone(which);
                        ringtone.play();
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cursor is moved back to the chosen row because row taps or previews
                        // may have left it elsewhere. The title below is read from the same row.
                        cursor1.moveToPosition(ringtoneIndex);
                        selectedRingtoneUri = (ringtoneManager.getRingtoneUri(cursor1.getPosition()).toString());
                        // The save happens after the cursor is re-read, so the stored URI is the
                        // one of the row shown as selected.
                        saveRingtone(selectedRingtoneType, selectedRingtoneUri);

                        //set a copy of the selected ringtone's title.
                        String ringtoneTitle = cursor1.getString(1);
                        // The title is put into the text view, then read back into
                        // selectedRingtoneTitle.
                        selectedRingtoneText.setText(ringtoneTitle);
                        selectedRingtoneTitle = selectedRingtoneText.getText().toString(); // for marquee text

                        //set the app's "ringtoneDialogOpen" state to false. In the activity's onSaveInstanceState this value will be written to bundle
                        ringtoneDialogOpen = false;

                        // selectedRingtonePath receives the title here, not a file path.
                        selectedRingtonePath = ringtoneTitle;
                        // Stops the last preview as the dialog closes.
                        ringtoneManager.stopPreviousRingtone();

                    }
                });


        // show() builds and displays the dialog. The list view, title view and buttons used below
        // are only available after this call.
        ringtoneDialog = dialogBuilder.show();

        //set divider line color
        ListView listView = ringtoneDialog.getListView();
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.fab_material_yellow_pressed)));
        // setDividerHeight takes pixels, so the divider is one pixel high on every screen.
        listView.setDividerHeight(1);

        //change alert dialog title color.
        TextView dialogTitle = (TextView) ringtoneDialog.findViewById(R.id.alertTitle);
        dialogTitle.setTextColor(ContextCompat.getColor(MultiAlarmsActivity.this, R.color.fab_material_yellow_pressed));
        ViewStyler.applyStyle(this, dialogTitle);

        ViewStyler.applyStyle(this, ringtoneDialog.getButton(DialogInterface.BUTTON_POSITIVE));

        // make the OK button bold once the dialog is shown
        ringtoneDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button button = ringtoneDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setTypeface(null, Typeface.BOLD);
            }
        });

        // The position of the preselected row, or 0 when the argument matched nothing.
        return ringtonePosition;
    }

    // dialog to select alarms
    private int showAlarmPicker(Uri previousRingtoneUriString) {
        // Same flow as showRingtonePicker over the system alarm-sound list. The row is tracked in
        // alarmRingtoneIndex and the open state in alarmDialogOpen.
        alarmDialogOpen = true;
        ArrayList<CharSequence> ringtoneTitleList = new ArrayList<>();
        ringtoneManager = new RingtoneManager(this);
        ringtoneManager.setType(RingtoneManager.TYPE_ALARM);
        ringtoneManager.getCursor().getCount();
        Cursor c = ringtoneManager.getCursor();
        int ringtonePosition = 0;
        boolean ringtone = false;

        // collect the titles and look for the previously selected tone
        while (c.moveToNext()) {
            ringtoneTitleList.add(c.getString(1));
            Uri ringtoneUri = ringtoneManager.getRingtoneUri(c.getPosition());

            // Match test against the full URI string, as in the ringtone picker.
            if (previousRingtoneUriString != null && previousRingtoneUriString.equals(ringtoneUri)) {
                ringtone = true;
                ringtonePosition = c.getPosition();
                // alarmRingtoneIndex is set here only on a match. With no match it keeps its
                // earlier value until a row is tapped, and the OK handler reads it.
                alarmRingtoneIndex = ringtonePosition;
            }

            if (!ringtone) {
                ringtonePosition = 0;
            }
        }
        // Kept in a final local and left open so the listeners can move it after this returns.
        final Cursor cursor = c;
        final CharSequence[] titlesCharSequenceArray = ringtoneTitleList.toArray(new CharSequence[ringtoneTitleList.size()]);

        //initialize alert dialog builder
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.MaterialThemeAlertDialog);
        // Not cancelable, so only OK closes the dialog and clears alarmDialogOpen.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle("Choose an alarm")
                .setSingleChoiceItems(titlesCharSequenceArray, ringtonePosition, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // A tap updates the index and selectedRingtoneUri at once and restarts the
                        // preview.
                        alarmRingtoneIndex = which;
                        cursor.moveToPosition(alarmRingtoneIndex);
                        selectedRingtoneUri = (ringtoneManager.getRingtoneUri(cursor.getPosition()).toString());

                        //preview sample for alarm tone when radio button is selected
                        ringtoneManager.stopPreviousRingtone();
                        Ringtone alarm = ringtoneManager.getRingtone(which);
                        alarm.play();

                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The record is written with selectedRingtoneUri as it stands before the
                        // cursor is re-read below. A row tap has already set it to that row's URI.
                        saveRingtone(selectedRingtoneType, selectedRingtoneUri);

                        // Re-reads the URI and then the title from the chosen row, so the text
                        // view shows the title of alarmRingtoneIndex.
                        cursor.moveToPosition(alarmRingtoneIndex);
                        selectedRingtoneUri = (ringtoneManager.getRingtoneUri(cursor.getPosition()).toString());

                        //set a copy of the selected ringtone's title.
                        String alarmTitle = cursor.getString(1);
                        selectedRingtoneText.setText(alarmTitle);
                        selectedRingtoneTitle = selectedRingtoneText.getText().toString(); // for marquee text

                        //set the app's "alarmDialogOpen" state to false. In the activity's onSaveInstanceState this value will be written to bundle
                        alarmDialogOpen = false;

                        // As in the ringtone picker, the path field receives the title.
                        selectedRingtonePath = alarmTitle;
                        ringtoneManager.stopPreviousRingtone();
                    }
                });


        // Built and shown in one call; the styling below needs the shown dialog's views.
        ringtoneDialog = dialogBuilder.show();

        //set divider line color
        ListView listView = ringtoneDialog.getListView();
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.fab_material_yellow_pressed)));
        listView.setDividerHeight(1);

        //change alert dialog title color.
        TextView dialogTitle = (TextView) ringtoneDialog.findViewById(R.id.alertTitle);
        dialogTitle.setTextColor(ContextCompat.getColor(MultiAlarmsActivity.this, R.color.fab_material_yellow_pressed));
        ViewStyler.applyStyle(this, dialogTitle);

        ViewStyler.applyStyle(this, ringtoneDialog.getButton(DialogInterface.BUTTON_POSITIVE));

        // make the OK button bold once the dialog is shown
        ringtoneDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button button = ringtoneDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setTypeface(null, Typeface.BOLD);
            }
        });

        // The preselected position, or 0 when nothing matched.
        return ringtonePosition;
    }

    // dialog to select music files
    private int showMusicFileDialog(String previousRingtoneUriString) {
        // Lists audio files from external storage sorted by lower-cased title, each entry showing
        // its display name and duration. It preselects the row whose file path equals the
        // argument, previews taps through musicPlayer, and saves the path on OK. The argument must
        // not be null. The returned position is used by onRestoreInstanceState against a second
        // query with the same sort.
        musicDialogOpen = true;
        ArrayList<CharSequence> ringtoneTitleList = new ArrayList<>();
        ContentResolver cr = getContentResolver();
        Uri allSongsUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // The projection order fixes the column indexes used below: 0 is the display name, 1 the
        // file path and 2 the duration in milliseconds.
        String[] projection = new String[]{
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION};

        // LOWER(title) ASC sorts without regard to case. Every music query in this class uses the
        // same sort, so while the media store does not change, one position names the same file in
        // each query.
        final Cursor cursor = cr.query(allSongsUri, projection, null, null, "LOWER(" + android.provider.MediaStore.Audio.Media.TITLE + ") ASC");
        int size = cursor.getCount();
        int ringtonePosition = 0;
        boolean ringtone = false;

        // collect the titles with durations and look for the previously selected file
        while (cursor.moveToNext()) {
            int duration;
            try {
                // The duration column can be null or non-numeric, and parseInt throws
                // NumberFormatException for both. Such rows show 00:00.
                duration = Integer.parseInt(cursor.getString(2));
            } catch (NumberFormatException ex) {
                duration = 0;
            }
            // Example: 185000 ms gives 185000 / 60000 = 3 minutes and (185000 / 1000) % 60 = 5
            // seconds, shown as 03:05. Minutes wrap at 60, so 3725000 ms (62 min 5 s) shows as
            // 02:05.
            int minutes = (int) ((duration / 60000) % 60);
            int seconds = (int) ((duration / 1000) % 60);

            // Each part is zero-padded to two digits, so 7 becomes 07 while 12 stays 12.
            String formattedDuration = minutes < 10 ? "0" + minutes : "" + minutes;
            formattedDuration += ":" + (seconds < 10 ? "0" + seconds : "" + seconds);

            // An entry is the display name, a line break, then the duration, so each list row
            // takes two lines.
            String concat = cursor.getString(0) + "\n" + formattedDuration;
            ringtoneTitleList.add(concat);

            // Compared with the file path column. An empty argument, as passed by openMusicPicker
            // for a null path, matches no row.
            if (previousRingtoneUriString.equals(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)))) {
                ringtone = true;
                ringtonePosition = cursor.getPosition();
                musicFileIndex = ringtonePosition;
            }

            if (!ringtone) {
                ringtonePosition = 0;
            }
        }
        // Starting musicFileIndex at the preselected row means OK without a tap saves that row.
        musicFileIndex = ringtonePosition;
        final CharSequence[] titlesCharSequenceArray = ringtoneTitleList.toArray(new CharSequence[ringtoneTitleList.size()]);

        //initialize alert dialog builder
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.MaterialThemeAlertDialog3);
        // Closes the query when the dialog is dismissed. Until then the cursor stays open for the
        // tap and OK handlers.
        dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cursor.close();
            }
        });
        // Not cancelable, so OK is the only way the dialog closes itself and clears
        // musicDialogOpen.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle("Choose a Music File")
                .setSingleChoiceItems(titlesCharSequenceArray, ringtonePosition, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // A tap stores the file path at once and restarts the preview from that
                        // file.
                        musicFileIndex = which;
                        cursor.moveToPosition(musicFileIndex);
                        selectedRingtonePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                        String previewAudio = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

                        // The old player is stopped and released before a new one is created, so
                        // only one preview plays at a time.
                        musicPlayer = releaseMediaPlayer(musicPlayer);
                        musicPlayer = new MediaPlayer();
                        // An IOException from an unreadable source is only printed. The dialog
                        // stays open and no preview plays.
                        try {
                            startPlayback(previewAudio, musicPlayer);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Re-reads the path from the chosen row so the saved value and the shown
                        // name come from the same row.
                        cursor.moveToPosition(musicFileIndex);
                        selectedRingtonePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                        // Saved after the re-read above, so the stored path is the one of the row
                        // shown as selected.
                        saveRingtone(selectedRingtoneType, selectedRingtonePath);

                        //set a copy of the selected ringtone's title.
                        selectedRingtoneText.setText(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)));


                        // The cursor is closed here when it has rows, and by the dismiss listener in
                        // every case. After this, the row listener can no longer read from it.
                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.close();
                        }
                        // The text view is read back after the cursor is closed; only the text
                        // view is used here.
                        selectedRingtoneTitle = selectedRingtoneText.getText().toString(); // for marquee text

                        //set the app's "musicDialogOpen" state to false. In the activity's onSaveInstanceState this value will be written to bundle
                        musicDialogOpen = false;
                        // Stops the preview on OK. The assignment leaves musicPlayer null.
                        musicPlayer = releaseMediaPlayer(musicPlayer);
                    }
                });


        // The dialog is shown before the styling below, which needs its views.
        ringtoneDialog = dialogBuilder.show();

        //set divider line color
        ListView listView = ringtoneDialog.getListView();
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.fab_material_yellow_pressed)));
        listView.setDividerHeight(1);

        //change alert dialog title color.
        TextView dialogTitle = (TextView) ringtoneDialog.findViewById(R.id.alertTitle);
        dialogTitle.setTextColor(ContextCompat.getColor(MultiAlarmsActivity.this, R.color.fab_material_yellow_pressed));
        // The music picker title is set to 20 sp, unlike the other two pickers.
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        ViewStyler.applyStyle(this, dialogTitle);

        ViewStyler.applyStyle(this, ringtoneDialog.getButton(DialogInterface.BUTTON_POSITIVE));

        // make the OK button bold once the dialog is shown
        ringtoneDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button button = ringtoneDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setTypeface(null, Typeface.BOLD);
            }
        });

        // The preselected position, or 0 when the argument matched no path.
        return ringtonePosition;
    }

    // stop music playback
    private MediaPlayer releaseMediaPlayer(MediaPlayer player) {
        // Returns null on both paths. Callers assign the result back to musicPlayer so the field
        // no longer refers to a released player.
        if (player != null) {
            // Regardless of the current state of the media player, release its resources
            // because we no longer need it.
            if (player.isPlaying()) {player.stop();}
            player.release();

            // Set the media player back to null. For our code, we've decided that
            // setting the media player to null is an easy way to tell that the media player
            // is not configured to play an audio file at the moment.
            player = null;
        }
        // Always null at this point.
        return player;
    }

    // start music playback
    private void startPlayback(String path, MediaPlayer player) throws IOException {
        // Follows the order MediaPlayer's state machine requires: reset to idle, set the source,
        // prepare, then start. prepare() is synchronous, so it blocks the calling thread until the
        // file is ready, and it throws IOException if the file cannot be read.
        player.reset();
        player.setDataSource(path);
        player.prepare();
        player.start();
    }


    /**
     * Saves the ringtone selection, the three picker-open flags and the unattended values, then
     * closes any open picker and stops its sound. The flags are written before the dismissal and
     * the dismissal does not clear them, so onRestoreInstanceState still sees the picker as open.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Both the URI and the path are saved, because which one is meaningful depends on the
        // type.
        outState.putInt("selectedRingtoneType", selectedRingtoneType);
        outState.putString("selectedRingtoneUri", selectedRingtoneUri);
        outState.putString("selectedRingtonePath", selectedRingtonePath);

        //ringtone
        outState.putBoolean("ringtoneAlertDialogOpenStatus", ringtoneDialogOpen);
        outState.putBoolean("alarmAlertDialogOpenStatus", alarmDialogOpen);
        outState.putBoolean("musicFileAlertDialogOpenStatus", musicDialogOpen);


        // The unattended values go into the bundle too, so onRestoreInstanceState can reapply the
        // selection shown before recreation.
        outState.putInt("unattendedAlarmsType", unattendedType);
        outState.putInt("unattendedAlarms_autoSnoozeLevel", autoSnoozeLevel);
        outState.putInt("unattendedAlarms_autoDismissLevel", autoDismissLevel);


        // The ringtone and alarm pickers share ringtoneManager and ringtoneDialog. The preview is
        // stopped first and then the dialog is dismissed, so neither outlives the activity being
        // recreated.
        if (ringtoneDialogOpen || alarmDialogOpen) {
            ringtoneManager.stopPreviousRingtone();
            ringtoneDialog.dismiss();
        }

        // For the music picker the preview player is released instead, and the same shared dialog
        // reference is dismissed.
        if (musicDialogOpen) {
            musicPlayer = releaseMediaPlayer(musicPlayer);
            ringtoneDialog.dismiss();
        }

    }

    /**
     * Runs after onCreate has rebuilt every section from the record, then reapplies the saved
     * unattended selection and ringtone state. When a picker was open, it sets that type, restyles
     * the buttons, shows the saved title, reopens the picker and starts a preview at the
     * preselected row.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // getInt returns 0 for a missing key, which is the default unattended type.
            unattendedType = savedInstanceState.getInt("unattendedAlarmsType");
            autoSnoozeLevel = savedInstanceState.getInt("unattendedAlarms_autoSnoozeLevel");
            autoDismissLevel = savedInstanceState.getInt("unattendedAlarms_autoDismissLevel");

            // Rows are only made visible here. setupUnattendedSettings already hid both and showed
            // the one matching the stored type.
            if (unattendedType == 1) {
                autoSnoozeRow.setVisibility(View.VISIBLE); //based on saving state make row visible on rotation.
            } else if (unattendedType == 2) {
                autoDismissRow.setVisibility(View.VISIBLE); //based on saving state make row visible on rotation.
            }

            // The highlight moves only when it is on a different button: the saved choice is
            // selected first, then the old button is reset.
            if (unattendedType == 1) {
                Button previouslySelectedButton = selectedUnattendedButton;
                if (previouslySelectedButton != autoSnoozeButton) {
                    selectUnattendedButton(R.id.button_autoSnooze_settings);
                    highlightButton(previouslySelectedButton);
                }
            } else if (unattendedType == 0) {
                Button previouslySelectedButton = selectedUnattendedButton;
                if (previouslySelectedButton != defaultButton) {
                    selectUnattendedButton(R.id.button_default_settings);
                    highlightButton(previouslySelectedButton);
                }
            } else if (unattendedType == 2) {
                Button previouslySelectedButton = selectedUnattendedButton;
                if (previouslySelectedButton != autoDismissButton) {
                    selectUnattendedButton(R.id.button_autoDismiss_settings);
                    highlightButton(previouslySelectedButton);
                }
            }


            // These fields are restored before the branches below, which read them.
            selectedRingtoneType = savedInstanceState.getInt("selectedRingtoneType");
            selectedRingtoneUri = savedInstanceState.getString("selectedRingtoneUri");
            selectedRingtonePath = savedInstanceState.getString("selectedRingtonePath");

            // The URI for types 1 and 2, the file path for type 3, and an empty string for any
            // other type.
            String savedUriOrPath = "";

            if (selectedRingtoneType == 1 || selectedRingtoneType == 2) { //type is for ringtone or alarms
                savedUriOrPath = selectedRingtoneUri;
            } else if (selectedRingtoneType == 3) {
                savedUriOrPath = selectedRingtonePath; // type is for music files
            }

            // Which picker, if any, was open when the state was saved.
            ringtoneDialogOpen = savedInstanceState.getBoolean("ringtoneAlertDialogOpenStatus");
            alarmDialogOpen = savedInstanceState.getBoolean("alarmAlertDialogOpenStatus");
            musicDialogOpen = savedInstanceState.getBoolean("musicFileAlertDialogOpenStatus");

            // Label list passed to applyListTextColor by every branch below.
            ArrayList<TextView> textViews = new ArrayList<>();
            textViews.add(ringtonesButtonLabel);
            textViews.add(alarmsButtonLabel);
            textViews.add(musicFilesButtonLabel);

            // Type 1 with no open picker: restyle the group and show the saved ringtone's title
            // without opening a dialog.
            if (selectedRingtoneType == 1 && !ringtoneDialogOpen) {

                Drawable unwrappedDrawable = ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white);
                Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
                int colorOffWhite = ContextCompat.getColor(this, R.color.colorOffWhite); // color of the "empty" button
                DrawableCompat.setTint(wrappedDrawable, colorOffWhite);
                AlarmScheduler.setBackground(alarmsButton, wrappedDrawable);
                AlarmScheduler.setBackground(musicFilesButton, wrappedDrawable);
                applyListTextColor(textViews,this);
                applySelectedTextColor(ringtonesButtonLabel,this);
                styleChoiceButtons(null, ringtonesButton,this);

                // Every ringtone row is compared with the saved URI. With no match the position
                // stays 0 and the first ringtone's title is shown; if several rows matched, the
                // last one would be used.
                String savedUriString = savedUriOrPath;
                Uri uri = Uri.parse(savedUriString);
                int position = 0;
                // This local manager hides the field, so the field is left unchanged by this
                // branch.
                RingtoneManager ringtoneManager = new RingtoneManager(this);
                ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
                Cursor c = ringtoneManager.getCursor();
                int i = 0;
                while (c.moveToNext()) {
                    if (uri.equals(ringtoneManager.getRingtoneUri(c.getPosition()))) {
                        position = i;
                    }
                    i++;
                }
                // Moves to the found row, or row 0, before reading column 1, the title.
                c.moveToPosition(position);
                String titleText = c.getString(1);
                selectedRingtoneText.setText(titleText);
            }

            // An open ringtone picker forces type 1, whatever type was saved.
            if (ringtoneDialogOpen) {
                selectedRingtoneType = 1;

                Drawable unwrappedDrawable = ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white);
                Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
                int colorOffWhite = ContextCompat.getColor(this, R.color.colorOffWhite); // color of the "empty" button
                DrawableCompat.setTint(wrappedDrawable, colorOffWhite);
                AlarmScheduler.setBackground(alarmsButton, wrappedDrawable);
                AlarmScheduler.setBackground(musicFilesButton, wrappedDrawable);
                applyListTextColor(textViews,this);
                applySelectedTextColor(ringtonesButtonLabel,this);
                styleChoiceButtons(null,ringtonesButton,this);

                Uri uri = Uri.parse(" "); // so that cursor points to first ringtone (which is at position 0) in list if ringtone is not found.
                String savedUriString = savedUriOrPath;
                if (savedUriString != null) {
                    uri = Uri.parse(savedUriString);
                }
                int position = 0;
                RingtoneManager ringtoneManager = new RingtoneManager(this);
                ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
                Cursor c = ringtoneManager.getCursor();
                int i = 0;
                while (c.moveToNext()) {
                    if (uri.equals(ringtoneManager.getRingtoneUri(c.getPosition()))) {
                        position = i;
                    }
                    i++;
                }
                c.moveToPosition(position);
                String titleText = c.getString(1);
                this.selectedRingtoneText.setText(titleText);

                // The picker is seeded with the saved URI, and its return value is the row to
                // preview.
                int alarmPositon;
                if (selectedRingtoneUri != null) {
                    // showRingtonePicker replaces this.ringtoneManager, so the tone played below
                    // comes from the same list that produced the position.
                    alarmPositon = showRingtonePicker(Uri.parse(selectedRingtoneUri));
                } else {
                    alarmPositon = showRingtonePicker(null);
                }

                // Starts the preview for the preselected row, because reopening the dialog does
                // not call its row listener.
                Ringtone ringtone = this.ringtoneManager.getRingtone(alarmPositon);
                ringtone.play();
            }

            // Type 2 with no open picker: same as the type 1 branch, but over the alarm-sound
            // list.
            if (selectedRingtoneType == 2 && !alarmDialogOpen) {

                Drawable unwrappedDrawable = ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white);
                Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
                int colorOffWhite = ContextCompat.getColor(this, R.color.colorOffWhite); // color of the "empty" button
                DrawableCompat.setTint(wrappedDrawable, colorOffWhite);
                AlarmScheduler.setBackground(ringtonesButton, wrappedDrawable);
                AlarmScheduler.setBackground(musicFilesButton, wrappedDrawable);
                applyListTextColor(textViews, this);
                applySelectedTextColor(alarmsButtonLabel, this);
                styleChoiceButtons(null, alarmsButton, this);

                Uri uri = Uri.parse(" "); // so that cursor points to first ringtone (which is at position 0) in list if ringtone is not found.
                String savedUriString = savedUriOrPath;
                if (savedUriString != null) {
                    uri = Uri.parse(savedUriString);
                }
                int position = 0;
                RingtoneManager ringtoneManager = new RingtoneManager(this);
                ringtoneManager.setType(RingtoneManager.TYPE_ALARM);
                Cursor c = ringtoneManager.getCursor();
                int i = 0;
                while (c.moveToNext()) {
                    if (uri.equals(ringtoneManager.getRingtoneUri(c.getPosition()))) {
                        position = i;
                    }
                    i++;
                }
                c.moveToPosition(position);
                String titleText = c.getString(1);
                this.selectedRingtoneText.setText(titleText);
            }

            // An open alarm picker forces type 2.
            if (alarmDialogOpen) {
                selectedRingtoneType = 2;

                Drawable unwrappedDrawable = ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white);
                Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
                int colorOffWhite = ContextCompat.getColor(this, R.color.colorOffWhite); // color of the "empty" button
                DrawableCompat.setTint(wrappedDrawable, colorOffWhite);
                AlarmScheduler.setBackground(ringtonesButton, wrappedDrawable);
                AlarmScheduler.setBackground(musicFilesButton, wrappedDrawable);
                applyListTextColor(textViews, this);
                applySelectedTextColor(alarmsButtonLabel, this);
                styleChoiceButtons(null, alarmsButton, this);

                Uri uri = Uri.parse(" ");
                String savedUriString = savedUriOrPath;
                if (savedUriString != null) {
                    uri = Uri.parse(savedUriString);
                }
                int position = 0;
                RingtoneManager ringtoneManager = new RingtoneManager(this);
                ringtoneManager.setType(RingtoneManager.TYPE_ALARM);
                Cursor c = ringtoneManager.getCursor();
                int i = 0;
                while (c.moveToNext()) {
                    if (uri.equals(ringtoneManager.getRingtoneUri(c.getPosition()))) {
                        position = i;
                    }
                    i++;
                }
                c.moveToPosition(position);
                String titleText = c.getString(1);
                this.selectedRingtoneText.setText(titleText);

                // Seeded with the saved URI; the returned row is previewed below.
                int alarmPositon;
                if (selectedRingtoneUri != null) {
                    alarmPositon = showAlarmPicker(Uri.parse(selectedRingtoneUri));
                } else {
                    alarmPositon = showAlarmPicker(null);
                }

                // Plays from the manager showAlarmPicker just created, at the row it preselected.
                Ringtone alarm = this.ringtoneManager.getRingtone(alarmPositon);
                alarm.play();
            }

            // Type 3 with no open picker: shows the saved file's display name without opening a
            // dialog.
            if (selectedRingtoneType == 3 && !musicDialogOpen) {
                Drawable unwrappedDrawable = ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white);
                Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
                int colorOffWhite = ContextCompat.getColor(this, R.color.colorOffWhite); // color of the "empty" button
                DrawableCompat.setTint(wrappedDrawable, colorOffWhite);
                AlarmScheduler.setBackground(ringtonesButton, wrappedDrawable);
                AlarmScheduler.setBackground(alarmsButton, wrappedDrawable);
                applyListTextColor(textViews, this);
                applySelectedTextColor(musicFilesButtonLabel, this);
                styleChoiceButtons(null, musicFilesButton, this);

                ContentResolver cr = getContentResolver();
                Uri allSongsUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                String[] projection = new String[]{
                        MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.DATA};

                // Same sort as the music picker, so row order matches the dialog's list.
                final Cursor cursor = cr.query(allSongsUri, projection, null, null, "LOWER(" + android.provider.MediaStore.Audio.Media.TITLE + ") ASC");

                int i = 0;
                while (cursor.moveToNext()) {

                    // The null check covers a type-3 state saved before any path was stored.
                    if (savedUriOrPath != null && savedUriOrPath.equals(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)))) {
                        i = cursor.getPosition();
                    }
                }
                // With no match i stays 0 and the first file's name is shown.
                cursor.moveToPosition(i);
                selectedRingtoneText.setText(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)));
                // The cursor is only closed when it has rows.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.close();
                }
            }

            // An open music picker forces type 3, reopens it with the saved path, and starts a
            // preview of the preselected file.
            if (musicDialogOpen) {
                selectedRingtoneType = 3;
                Drawable unwrappedDrawable = ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white);
                Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
                int colorOffWhite = ContextCompat.getColor(this, R.color.colorOffWhite); // color of the "empty" button
                DrawableCompat.setTint(wrappedDrawable, colorOffWhite);
                AlarmScheduler.setBackground(ringtonesButton, wrappedDrawable);
                AlarmScheduler.setBackground(alarmsButton, wrappedDrawable);
                applyListTextColor(textViews, this);
                applySelectedTextColor(musicFilesButtonLabel, this);
                styleChoiceButtons(null, musicFilesButton, this);


                int alarmPositon;
                if (selectedRingtonePath != null) {
                    // showMusicFileDialog runs its own query and returns the preselected position.
                    // A second query with the same sort is then used to get that row's path for
                    // the preview.
                    alarmPositon = showMusicFileDialog(selectedRingtonePath);
                } else {
                    alarmPositon = showMusicFileDialog("");
                }
                ContentResolver cr = getContentResolver();
                Uri allSongsUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                String[] projection = new String[]{
                        MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.DATA};

                // Queried again because the dialog's cursor is private to showMusicFileDialog.
                final Cursor cursor = cr.query(allSongsUri, projection, null, null, "LOWER(" + android.provider.MediaStore.Audio.Media.TITLE + ") ASC");

                cursor.moveToPosition(alarmPositon);
                String previewAudio = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                // A new activity instance has no preview player yet, so one is created here.
                musicPlayer = new MediaPlayer();

                // The path was read into a string first, so closing the cursor does not affect
                // playback.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.close();
                }
                // An IOException from an unreadable file is only printed; the reopened dialog
                // stays up without a preview.
                try {
                    startPlayback(previewAudio, musicPlayer);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Finds the ringtone-type views and shows the first system ringtone as a default title with
     * the ringtones button highlighted. It then attaches the shared click listener and lets
     * updateRingtoneSelection replace the title and highlight with the stored choice.
     */
    private void setupRingtoneSection(int ringtoneType, String ringtoneUriOrPath) {

        ringtoneSelectorLabel = findViewById(R.id.textView_ringtoneSelector);
        selectedRingtoneText = findViewById(R.id.textView_selectedRingtone);
        ringtonesButton = findViewById(R.id.button_ringtones);
        alarmsButton = findViewById(R.id.button_alarms);
        musicFilesButton = findViewById(R.id.button_musicFiles);
        ringtonesButtonLabel = findViewById(R.id.textView_buttonRingtones);
        alarmsButtonLabel = findViewById(R.id.textView_buttonAlarms);
        musicFilesButtonLabel = findViewById(R.id.textView_buttonMusicFiles);

        // sets default ringtone
        RingtoneManager ringtoneManager = new RingtoneManager(this); // cursor gives the list of ringtone files in the device (both default and those downloaded manually)
        ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cursor = ringtoneManager.getCursor();
        cursor.moveToPosition(0); //set to first tone
        // Column 1 of the ringtone cursor is the title.
        String defaultRingtoneTitle = cursor.getString(1);
        this.selectedRingtoneText.setText(defaultRingtoneTitle); // title

        // Sets the default colours for the ringtones label and the title text; the ringtones label
        // is later reset by updateRingtoneSelection.
        ringtonesButtonLabel.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));
        selectedRingtoneText.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));
        ringtonesButton.setTextColor(Color.WHITE);
        Drawable clickedOnButtonBg = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
        AlarmScheduler.setBackground(ringtonesButton, clickedOnButtonBg);

        // All three buttons share one listener, which tells them apart by view id.
        ringtonesButton.setOnClickListener(ringtoneTypeClickListener);
        alarmsButton.setOnClickListener(ringtoneTypeClickListener);
        musicFilesButton.setOnClickListener(ringtoneTypeClickListener);

        // A null stored value becomes an empty string before it reaches the Uri.parse and equals
        // calls in updateRingtoneSelection.
        if (ringtoneUriOrPath == null) {
            ringtoneUriOrPath = "";
        }
        // Called last so its styling overrides the default highlight set above.
        this.updateRingtoneSelection(ringtoneType, ringtoneUriOrPath);

    }

    /**
     * Binds the volume bar to the alarm stream's range. The record stores the bar position and the
     * label shows that position plus one.
     */
    public void setupVolumeSettings(int currentVolume, boolean volumeEnabled) {

        volumeContainer = findViewById(R.id.linearLayout_volume);
        volumeSeekBar = findViewById(R.id.seekBar_volume);
        volumeLabel = findViewById(R.id.textView_volumeSeekbar);
        volumeSwitch = findViewById(R.id.switch_volume);

        // The lowest volume shown: position 0 is labelled 1.
        final int baseVolume = 1;
        AudioManager audioManager1 = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // The bar range follows the device's alarm-stream maximum, read each time this runs.
        final int maxVolume = audioManager1.getStreamMaxVolume(AudioManager.STREAM_ALARM); // keep in sync with system

        // The bar runs from 0 to max minus 1, so with a stream maximum of 7 it has positions 0 to
        // 6, labelled 1 to 7.
        volumeSeekBar.setMax(maxVolume - 1);
        volumeSeekBar.setProgress(currentVolume); // saved progress
        volumeLabel.setText(String.valueOf(currentVolume + 1)); // the label shows the progress plus one

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Listener-local state: volumeValue is the label value, computed as baseVolume plus
            // progress times a step of 1.
            int volumeValue = 0;
            final int volumeStep = 1;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 4 gives 1 + 4 × 1 = 5.
                volumeValue = baseVolume + (progress * volumeStep) ;
                // The field receives the label value, while onStopTrackingTouch stores the raw bar
                // position.
                MultiAlarmsActivity.this.currentVolume  = volumeValue;
                volumeLabel.setText("" + volumeValue);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Writes only when the touch ends, so dragging does not write on every step.
                Realm realm = Realm.getDefaultInstance();
                AlarmRecord alarmRecord = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();

                realm.beginTransaction();
                // Stores the progress. This is the same scale that setProgress reads in onCreate.
                alarmRecord.setVolumeLevel(seekBar.getProgress());
                realm.commitTransaction();
                realm.close();
            }
        });

        // setChecked comes before the listener is attached, so showing the stored state does not
        // write it back.
        volumeSwitch.setChecked(volumeEnabled);
        if (volumeEnabled) {
            volumeContainer.setVisibility(View.VISIBLE);
        } else {
            volumeContainer.setVisibility(View.GONE);
        }

        volumeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MultiAlarmsActivity.this.volumeEnabled = true;
                    volumeContainer.setVisibility(View.VISIBLE);
                } else {
                    MultiAlarmsActivity.this.volumeEnabled = false;
                    volumeContainer.setVisibility(View.GONE);
                }
                // Written on both on and off, in its own transaction.
                Realm realm1 = Realm.getDefaultInstance();
                AlarmRecord alarmRecord1 = realm1.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();

                realm1.beginTransaction();
                alarmRecord1.setVolumeEnabled(MultiAlarmsActivity.this.volumeEnabled);
                realm1.commitTransaction();
                realm1.close();
            }
        });

    }


    /**
     * Bar positions 0 to 5 stand for 5, 10, 20, 30, 45 and 60 minutes. The record stores the
     * position, not minutes.
     */
    public void setupSnoozeSettings(int snoozeDelay, boolean snoozeEnabled) {

        snoozeContainer = findViewById(R.id.linearLayout_snooze);
        snoozeSeekBar = findViewById(R.id.seekBar_snooze);
        snoozeLabel = findViewById(R.id.textView_snoozeSeekbar);
        snoozeSwitch = findViewById(R.id.switch_snooze);

        // Six positions, 0 to 5, matching the six cases below.
        snoozeSeekBar.setMax(5);
        snoozeSeekBar.setProgress(snoozeDelay); //saved progress

        // A stored value outside 0 to 5 matches no case and leaves the label as it was.
        switch (snoozeDelay) {

            case 0:
                snoozeLabel.setText("5 min");
                break;
            case 1:
                snoozeLabel.setText("10 min");
                break;
            case 2:
                snoozeLabel.setText("20 min");
                break;
            case 3:
                snoozeLabel.setText("30 min");
                break;
            case 4:
                snoozeLabel.setText("45 min");
                break;
            case 5:
                snoozeLabel.setText("60 min");
                break;

        }

        // The label follows the bar while it moves; the record is written only in
        // onStopTrackingTouch.
        snoozeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            int lastProgress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                lastProgress = progress;
                switch (progress) {

                    case 0:
                        snoozeLabel.setText("5 min");
                        break;
                    case 1:
                        snoozeLabel.setText("10 min");
                        break;
                    case 2:
                        snoozeLabel.setText("20 min");
                        break;
                    case 3:
                        snoozeLabel.setText("30 min");
                        break;
                    case 4:
                        snoozeLabel.setText("45 min");
                        break;
                    case 5:
                        snoozeLabel.setText("60 min");
                        break;

                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Stores the released bar position (0 to 5).
                Realm realm = Realm.getDefaultInstance();
                AlarmRecord alarmRecord = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();

                realm.beginTransaction();
                alarmRecord.setSnoozeDelay(seekBar.getProgress());
                realm.commitTransaction();
                realm.close();
            }
        });


        // setChecked comes before the listener, so the initial state neither writes to the record
        // nor changes the unattended views.
        snoozeSwitch.setChecked(snoozeEnabled);
        if (snoozeEnabled) {
            snoozeContainer.setVisibility(View.VISIBLE);
        } else {
            snoozeContainer.setVisibility(View.GONE);
        }

        snoozeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning snooze on makes auto snooze choosable again: full opacity and the
                // unattended listener reattached.
                if (isChecked) {
                    MultiAlarmsActivity.this.snoozeEnabled = true;
                    snoozeContainer.setVisibility(View.VISIBLE);
                    autoSnoozeButton.setAlpha(1f);
                    autoSnoozeLabel.setAlpha(1f);
                    autoSnoozeButton.setOnClickListener(unattendedClickListener);
                } else {
                    // Turning snooze off dims the auto-snooze button and label to 40% and removes
                    // its listener, so auto snooze cannot be picked while snooze is off.
                    MultiAlarmsActivity.this.snoozeEnabled = false;
                    snoozeContainer.setVisibility(View.GONE);
                    autoSnoozeRow.setVisibility(View.GONE);
                    autoSnoozeButton.setAlpha(0.40f);
                    autoSnoozeLabel.setAlpha(0.40f);
                    autoSnoozeButton.setOnClickListener(null);

                    //also software reset of unattended options, if user had selected auto-snooze before disabling the snooze option
                    if ( unattendedType == 1) {
                        // Auto snooze was selected, so the group falls back to default: the
                        // default button is selected, the old button reset and both rows hidden.
                        unattendedType = 0;
                        pendingUnattendedType = 0;
                        Button previouslySelectedButton = selectedUnattendedButton;
                        selectUnattendedButton(R.id.button_default_settings);
                        highlightButton(previouslySelectedButton);
                        autoSnoozeRow.setVisibility(View.GONE);
                        autoDismissRow.setVisibility(View.GONE);

                        // The fallback to type 0 is written in its own transaction before the
                        // snooze flag below.
                        Realm realm1 = Realm.getDefaultInstance();
                        AlarmRecord alarmRecord1 = realm1.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                        realm1.beginTransaction();
                        alarmRecord1.setUnattendedType(0);
                        realm1.commitTransaction();
                        realm1.close();
                    }

                }

                // Runs for both on and off.
                Realm realm1 = Realm.getDefaultInstance();
                AlarmRecord alarmRecord1 = realm1.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm1.beginTransaction();
                alarmRecord1.setSnoozeEnabled(MultiAlarmsActivity.this.snoozeEnabled);
                realm1.commitTransaction();
                realm1.close();
            }
        });
    }

    /**
     * Mirrors the switch into vibrateEnabled and writes it to the record on each change.
     */
    public void setupVibrateSettings(boolean vibrateEnabled) {
        vibrateSwitch = findViewById(R.id.switch_vibrate);

        // Set before the listener, so the stored value is not written back.
        vibrateSwitch.setChecked(vibrateEnabled);
        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    MultiAlarmsActivity.this.vibrateEnabled = true;
                } else {
                    MultiAlarmsActivity.this.vibrateEnabled = false;

                }

                Realm realm1 = Realm.getDefaultInstance();
                AlarmRecord alarmRecord1 = realm1.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();

                realm1.beginTransaction();
                alarmRecord1.setVibrateEnabled(MultiAlarmsActivity.this.vibrateEnabled);
                realm1.commitTransaction();
                realm1.close();
            }
        });
    }

    /**
     * Resets both format buttons, selects 24-hour and attaches a listener only to the am-pm
     * button, which opens the PRO dialog instead of switching. The 24-hour button has no listener,
     * so the format shown never changes here and nothing is written to the record.
     */
    public void setupTimeFormat() {

        amPmLabel = findViewById(R.id.textView_am_pm_format); // PRO
        twentyFourHoursLabel = findViewById(R.id.textView_24Hours_format);
        timeFormatLabel = findViewById(R.id.textView_timeFormat_settings);
        amPmButton = findViewById(R.id.button_am_pm_format); // PRO
        twentyFourHoursButton = findViewById(R.id.button_24Hours_format);

        // Both buttons are reset first so selectTimeFormatButton starts from the unchecked style
        // on each.
        highlightButton(twentyFourHoursButton);
        highlightButton(amPmButton);

        selectTimeFormatButton(R.id.button_24Hours_format);

        // The am-pm button only ever opens the PRO dialog through this listener.
        amPmButton.setOnClickListener(amPmClickListener);

    }

    /**
     * Bar positions 0 to 9 stand for 15 s, 30 s, 1, 2, 4, 10, 20, 30, 45 and 60 minutes. The
     * record stores the position.
     */
    public void setupCrescendoSettings(int crescendoLevel, boolean crescendoEnabled) {

        crescendoContainer = findViewById(R.id.linearLayout_volumeCrescendo);
        crescendoSeekBar = findViewById(R.id.seekBar_volumeCrescendo);
        crescendoLabel = findViewById(R.id.textView_volumeCrescendoSeekbar);
        crescendoSwitch = findViewById(R.id.switch_volumeCrescendo);

        // Ten positions, 0 to 9, matching the ten cases.
        crescendoSeekBar.setMax(9);
        crescendoSeekBar.setProgress(crescendoLevel); // saved progress

        // A stored value outside 0 to 9 leaves the label unchanged.
        switch (crescendoLevel) {

            case 0:
                crescendoLabel.setText("15 sec");
                break;
            case 1:
                crescendoLabel.setText("30 sec");
                break;
            case 2:
                crescendoLabel.setText("1 min");
                break;
            case 3:
                crescendoLabel.setText("2 min");
                break;
            case 4:
                crescendoLabel.setText("4 min");
                break;
            case 5:
                crescendoLabel.setText("10 min");
                break;
            case 6:
                crescendoLabel.setText("20 min");
                break;
            case 7:
                crescendoLabel.setText("30 min");
                break;
            case 8:
                crescendoLabel.setText("45 min");
                break;
            case 9:
                crescendoLabel.setText("60 min");
                break;

        }

        crescendoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            int lastProgress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                lastProgress = progress;
                // The field follows the bar while it moves; the record gets the position when the
                // touch ends.
                MultiAlarmsActivity.this.crescendoLevel = progress;

                switch (progress) {

                    case 0:
                        crescendoLabel.setText("15 sec");
                        break;
                    case 1:
                        crescendoLabel.setText("30 sec");
                        break;
                    case 2:
                        crescendoLabel.setText("1 min");
                        break;
                    case 3:
                        crescendoLabel.setText("2 min");
                        break;
                    case 4:
                        crescendoLabel.setText("4 min");
                        break;
                    case 5:
                        crescendoLabel.setText("10 min");
                        break;
                    case 6:
                        crescendoLabel.setText("20 min");
                        break;
                    case 7:
                        crescendoLabel.setText("30 min");
                        break;
                    case 8:
                        crescendoLabel.setText("45 min");
                        break;
                    case 9:
                        crescendoLabel.setText("60 min");
                        break;

                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reads the released position from the bar itself, the same value the field holds.
                Realm realm = Realm.getDefaultInstance();

                AlarmRecord alarmRecord = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm.beginTransaction();

                alarmRecord.setCrescendoLevel(seekBar.getProgress());
                realm.commitTransaction();
                realm.close();
            }
        });

        // Set before the listener, so the stored state is not written back.
        crescendoSwitch.setChecked(crescendoEnabled);
        if (crescendoEnabled) {
            crescendoContainer.setVisibility(View.VISIBLE);
        } else {
            crescendoContainer.setVisibility(View.GONE);
        }

        crescendoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MultiAlarmsActivity.this.crescendoEnabled = true;
                    crescendoContainer.setVisibility(View.VISIBLE);
                } else {
                    MultiAlarmsActivity.this.crescendoEnabled = false;
                    crescendoContainer.setVisibility(View.GONE);
                }
                // Written on both on and off.
                Realm realm1 = Realm.getDefaultInstance();
                AlarmRecord alarmRecord1 = realm1.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm1.beginTransaction();
                alarmRecord1.setCrescendoEnabled(MultiAlarmsActivity.this.crescendoEnabled);
                realm1.commitTransaction();
                realm1.close();
            }
        });

    }

    /**
     * Writes the ringtone type and its URI or path in one transaction, so the two fields always
     * change together. Types 1 and 2 are given a content URI string and type 3 a file path.
     */
    public void saveRingtone(int ringtoneType, String ringtoneUriOrPath) {

        //update in db
        Realm realm = Realm.getDefaultInstance();
        // The same fixed-key lookup as every other write in this class.
        AlarmRecord alarmRecord = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();

        realm.beginTransaction();
        alarmRecord.setRingtoneType(ringtoneType); // b/w 1 and 3 inclusive
        alarmRecord.setRingtoneUriOrPath(ringtoneUriOrPath);
        realm.commitTransaction();
        realm.close();

    }

    /**
     * Shows the stored ringtone choice when the screen is built. It resets all three type buttons,
     * looks the value up in the matching list (system ringtones, system alarms, or the media store
     * for type 3), shows the found title and highlights that type's button. It sets only the text
     * view and the styling, not the selected type, URI or path fields.
     */
    private void updateRingtoneSelection(int ringtoneType, String ringtoneUri) {

        ArrayList<TextView> textViews = new ArrayList<>();
        textViews.add(ringtonesButtonLabel);
        textViews.add(alarmsButtonLabel);
        textViews.add(musicFilesButtonLabel);

        // All three buttons start unchecked here. For a type outside 1 to 3 no branch below runs,
        // so they stay that way.
        highlightButton(ringtonesButton); // sets color back to default white circle
        highlightButton(alarmsButton);
        highlightButton(musicFilesButton);

        if (ringtoneType == 1 || ringtoneType == 2) {
            // The raw stored value is shown first and then replaced by the title that is looked
            // up.
            this.selectedRingtoneText.setText(ringtoneUri);

            if (ringtoneType == 1) {

                Uri uri = null;

                // An empty string parses to a URI that no ringtone row equals, so the position
                // stays 0.
                uri = Uri.parse(ringtoneUri);
                int position = 0;
                RingtoneManager ringtoneManager = new RingtoneManager(this);
                ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
                Cursor c = ringtoneManager.getCursor();
                int i = 0;
                // i counts rows in step with the cursor position. The last matching row wins
                // because the loop does not stop.
                while (c.moveToNext()) {
                    if (uri.equals(ringtoneManager.getRingtoneUri(c.getPosition()))) {
                        position = i;
                    }
                    i++;
                }
                // With no match the first ringtone's title is shown.
                c.moveToPosition(position);
                String titleText = c.getString(1);
                this.selectedRingtoneText.setText(titleText);

                // Highlights the ringtones button, then resets the labels and colours the
                // ringtones label.
                Drawable clickedOnButtonBg = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(ringtonesButton, clickedOnButtonBg);
                applyListTextColor(textViews, this);
                applySelectedTextColor(ringtonesButtonLabel, this);


                Drawable unwrappedDrawable = ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white);
                Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
                int colorOffWhite = ContextCompat.getColor(this, R.color.colorOffWhite); // color of the "empty" button
                DrawableCompat.setTint(wrappedDrawable, colorOffWhite);
                AlarmScheduler.setBackground(alarmsButton, wrappedDrawable);
                AlarmScheduler.setBackground(musicFilesButton, wrappedDrawable);

            } else if (ringtoneType == 2) {
                // type is for alarms
                //highlight the appropriate button
                Uri uri = null;

                // Same lookup as type 1, over the alarm-sound list.
                uri = Uri.parse(ringtoneUri);
                int position = 0;
                RingtoneManager ringtoneManager = new RingtoneManager(this);
                ringtoneManager.setType(RingtoneManager.TYPE_ALARM);
                Cursor c = ringtoneManager.getCursor();
                int i = 0;
                while (c.moveToNext()) {
                    if (uri.equals(ringtoneManager.getRingtoneUri(c.getPosition()))) {
                        position = i;
                    }
                    i++;
                }
                c.moveToPosition(position);
                String titleText = c.getString(1);
                this.selectedRingtoneText.setText(titleText);

                // highlight alarm button
                Drawable clickedOnButtonBg = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(alarmsButton, clickedOnButtonBg);
                applyListTextColor(textViews, this);
                applySelectedTextColor(alarmsButtonLabel, this);

                Drawable unwrappedDrawable = ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white);
                Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
                int colorOffWhite = ContextCompat.getColor(this, R.color.colorOffWhite); // color of the "empty" button
                DrawableCompat.setTint(wrappedDrawable, colorOffWhite);
                AlarmScheduler.setBackground(ringtonesButton, wrappedDrawable);
                AlarmScheduler.setBackground(musicFilesButton, wrappedDrawable);
            }
        } else if (ringtoneType == 3) {

            // Same projection order and sort as the music picker, so positions line up with its
            // list.
            final Cursor cursor = this.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA}, null, null,
                    "LOWER(" + android.provider.MediaStore.Audio.Media.TITLE + ") ASC");

            int i = 0;
            while (cursor.moveToNext()) {

                // The value is a file path here and is not null, since setupRingtoneSection turns
                // null into an empty string.
                if (ringtoneUri.equals(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)))) {
                    i = cursor.getPosition();
                }
            }
            // With no match i stays 0 and the first file's name is shown.
            cursor.moveToPosition(i);
            this.selectedRingtoneText.setText(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)));
            // The cursor is only closed when it has rows.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.close();
            }

            // highlight music files button
            Drawable clickedOnButtonBg = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
            // Highlights the music files button and resets the other two.
            AlarmScheduler.setBackground(musicFilesButton, clickedOnButtonBg);
            applyListTextColor(textViews, this);
            applySelectedTextColor(musicFilesButtonLabel, this);

            Drawable unwrappedDrawable = ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white);
            Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
            int colorOffWhite = ContextCompat.getColor(this, R.color.colorOffWhite); // color of the "empty" button
            DrawableCompat.setTint(wrappedDrawable, colorOffWhite);
            AlarmScheduler.setBackground(ringtonesButton, wrappedDrawable);
            AlarmScheduler.setBackground(alarmsButton, wrappedDrawable);
        }

    }

    // --- Unattended Alarms Section ---
    private void selectUnattendedButton(int buttonId) {

        // Highlights one unattended button by view id, records it in selectedUnattendedButton, and
        // colours only its label as selected. It does not reset the button highlighted before;
        // callers do that afterwards with highlightButton. An unknown id changes nothing.
        ArrayList<TextView> textViews = new ArrayList<>();
        textViews.add(defaultButtonLabel);
        textViews.add(autoSnoozeLabel);
        textViews.add(autoDismissLabel);

        // Each branch styles the button, records it, resets all labels and then colours the
        // matching label, in that order.
        if (buttonId == R.id.button_autoDismiss_settings) {
            autoDismissButton.setTextColor(Color.WHITE);
            Drawable bgDrawable = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
            AlarmScheduler.setBackground(autoDismissButton, bgDrawable);
            selectedUnattendedButton = autoDismissButton;
            applyListTextColor(textViews, this);
            autoDismissLabel.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));


        } else if (buttonId == R.id.button_autoSnooze_settings) {
            autoSnoozeButton.setTextColor(Color.WHITE);
            Drawable bgDrawable = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
            AlarmScheduler.setBackground(autoSnoozeButton, bgDrawable);
            selectedUnattendedButton = autoSnoozeButton;
            applyListTextColor(textViews, this);
            autoSnoozeLabel.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));


        } else if (buttonId == R.id.button_default_settings) {
            defaultButton.setTextColor(Color.WHITE);
            Drawable bgDrawable = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
            AlarmScheduler.setBackground(defaultButton, bgDrawable);
            selectedUnattendedButton = defaultButton;
            applyListTextColor(textViews, this);
            defaultButtonLabel.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));
        }

    }

    /**
     * Puts one button into the unselected style: selected-colour text and the unchecked circle
     * tinted off-white. Callers use it to reset the previous choice after selecting a new one.
     */
    private void highlightButton(Button selectedButton) {

        Drawable unwrappedDrawable;

        selectedButton.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));
        unwrappedDrawable = ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white);
        Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
        int colorOffWhite = ContextCompat.getColor(this, R.color.colorOffWhite); // color of the "empty" button
        DrawableCompat.setTint(wrappedDrawable, colorOffWhite);
        AlarmScheduler.setBackground(selectedButton, wrappedDrawable);
    }

    /**
     * Handles the three unattended buttons, telling them apart by view id. A click on the button
     * already selected does nothing. Otherwise it sets the type, selects the new button and resets
     * the old one, shows only the matching seek-bar row, and writes the type to the record.
     */
    private View.OnClickListener unattendedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button previousSelectedUnattendedButton = selectedUnattendedButton;
            int buttonId = v.getId();

            if (buttonId == R.id.button_autoDismiss_settings) {
                // The comparison with the current button makes a repeat click a no-op, with no
                // restyling and no write.
                if (previousSelectedUnattendedButton != autoDismissButton) {

                    unattendedType = 2;
                    pendingUnattendedType = 2;

                    selectUnattendedButton(R.id.button_autoDismiss_settings);
                    highlightButton(previousSelectedUnattendedButton);
                    // Only the auto-dismiss row is visible for type 2.
                    autoSnoozeRow.setVisibility(View.GONE);
                    autoDismissRow.setVisibility(View.VISIBLE);


                    // Writes type 2 at once; the dismiss level is written separately when its bar
                    // is released.
                    Realm realm1 = Realm.getDefaultInstance();
                    AlarmRecord alarmRecord1 = realm1.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                    realm1.beginTransaction();
                    alarmRecord1.setUnattendedType(2);
                    realm1.commitTransaction();
                    realm1.close();
                }
            } else if (buttonId == R.id.button_autoSnooze_settings) {
                // A repeat click on auto snooze does nothing. While snooze is off this button has
                // no listener at all.
                if (previousSelectedUnattendedButton != autoSnoozeButton) {

                    unattendedType = 1;
                    pendingUnattendedType = 1;

                    selectUnattendedButton(R.id.button_autoSnooze_settings);
                    highlightButton(previousSelectedUnattendedButton);
                    autoSnoozeRow.setVisibility(View.VISIBLE);
                    autoDismissRow.setVisibility(View.GONE);

                    Realm realm1 = Realm.getDefaultInstance();
                    AlarmRecord alarmRecord1 = realm1.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();

                    realm1.beginTransaction();
                    alarmRecord1.setUnattendedType(1);
                    realm1.commitTransaction();
                    realm1.close();
                }
            } else if (buttonId == R.id.button_default_settings) {

                // Default shows neither row.
                if (previousSelectedUnattendedButton != defaultButton) {

                    unattendedType = 0;
                    pendingUnattendedType = 0;

                    selectUnattendedButton(R.id.button_default_settings);
                    highlightButton(previousSelectedUnattendedButton);
                    autoSnoozeRow.setVisibility(View.GONE);
                    autoDismissRow.setVisibility(View.GONE);

                    Realm realm1 = Realm.getDefaultInstance();
                    AlarmRecord alarmRecord1 = realm1.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                    realm1.beginTransaction();
                    alarmRecord1.setUnattendedType(0);
                    realm1.commitTransaction();
                    realm1.close();
                }
            }
        }
    };

    /**
     * Builds the unattended section from stored values. It resets all three buttons, selects the
     * stored type and shows its row, then disables auto snooze when snooze is off. Both seek bars
     * map positions 0 to 9 to 15 s, 30 s, 1, 2, 4, 10, 20, 30, 45 and 60 minutes, and write their
     * level when released.
     */
    private void setupUnattendedSettings(int unattendedType, boolean snoozeEnabled, int autoSnoozeLevel, int autoDismissLevel) {

        autoDismissLabel = findViewById(R.id.textView_buttonAutoDismiss_settings);
        defaultButtonLabel = findViewById(R.id.textView_buttonDefault_settings);
        autoSnoozeLabel = findViewById(R.id.textView_buttonAutoSnooze_settings);

        unattendedHeader = findViewById(R.id.textView_unattendedAlarms_settings);
        defaultButton = findViewById(R.id.button_default_settings);
        autoSnoozeButton = findViewById(R.id.button_autoSnooze_settings);
        autoDismissButton = findViewById(R.id.button_autoDismiss_settings);

        autoSnoozeSeekBar = findViewById(R.id.seekBar_unattendedAlarms_autoSnooze_settings);
        autoDismissSeekBar = findViewById(R.id.seekBar_unattendedAlarms_autoDismiss_settings);

        autoSnoozeRow = findViewById(R.id.linearLayout_unattendedAlarms_seekbar_autoSnooze_settings);
        // Both rows start hidden; only the stored type's row is shown below.
        autoSnoozeRow.setVisibility(View.GONE);
        autoDismissRow = findViewById(R.id.linearLayout_unattendedAlarms_seekbar_autoDismiss_settings);
        autoDismissRow.setVisibility(View.GONE);

        // Every button starts in the unselected style, so selecting one below leaves exactly one
        // highlighted.
        highlightButton(defaultButton);
        highlightButton(autoSnoozeButton);
        highlightButton(autoDismissButton);

        // A type outside 0 to 2 selects no button and leaves selectedUnattendedButton unset.
        if (unattendedType == 0) {
            selectUnattendedButton(R.id.button_default_settings);
        } else if (unattendedType == 1) {
            selectUnattendedButton(R.id.button_autoSnooze_settings);
            autoSnoozeRow.setVisibility(View.VISIBLE);

        } else if (unattendedType == 2) {
            selectUnattendedButton(R.id.button_autoDismiss_settings);
            autoDismissRow.setVisibility(View.VISIBLE);

        }

        // The listener is attached to all three buttons first. The snooze check below can then
        // remove it from auto snooze.
        autoSnoozeButton.setOnClickListener(unattendedClickListener);
        defaultButton.setOnClickListener(unattendedClickListener);
        autoDismissButton.setOnClickListener(unattendedClickListener);

        // auto snooze is unavailable while snooze is disabled
        if (!snoozeEnabled) {
            // The same 40% dimming and listener removal that the snooze switch applies when turned
            // off, so both paths leave auto snooze looking and behaving the same.
            autoSnoozeRow.setVisibility(View.GONE);
            autoSnoozeButton.setAlpha(0.40f);
            autoSnoozeLabel.setAlpha(0.40f);
            autoSnoozeButton.setOnClickListener(null);
        }

        // Auto snooze
        autoSnoozeSeekBar = findViewById(R.id.seekBar_unattendedAlarms_autoSnooze_settings);
        autoSnoozeValue = findViewById(R.id.textView_unattendedAlarmsSeekbar_autoSnooze_settings);
        // Ten positions, 0 to 9, matching the cases below; an out-of-range stored level leaves the
        // text unchanged.
        autoSnoozeSeekBar.setMax(9);
        autoSnoozeSeekBar.setProgress(autoSnoozeLevel);
        autoSnoozeProgress = autoSnoozeLevel;

        switch (autoSnoozeLevel) {

            case 0:
                autoSnoozeValue.setText("15 sec");
                break;
            case 1:
                autoSnoozeValue.setText("30 sec");
                break;
            case 2:
                autoSnoozeValue.setText("1 min");
                break;
            case 3:
                autoSnoozeValue.setText("2 min");
                break;
            case 4:
                autoSnoozeValue.setText("4 min");
                break;
            case 5:
                autoSnoozeValue.setText("10 min");
                break;
            case 6:
                autoSnoozeValue.setText("20 min");
                break;
            case 7:
                autoSnoozeValue.setText("30 min");
                break;
            case 8:
                autoSnoozeValue.setText("45 min");
                break;
            case 9:
                autoSnoozeValue.setText("60 min");
                break;
        }

        autoSnoozeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Both fields follow the bar; the record is written when the touch ends.
                MultiAlarmsActivity.this.autoSnoozeLevel = progress;
                MultiAlarmsActivity.this.autoSnoozeProgress = progress;
                switch (progress) {


                    case 0:
                        autoSnoozeValue.setText("15 sec");
                        break;
                    case 1:
                        autoSnoozeValue.setText("30 sec");
                        break;
                    case 2:
                        autoSnoozeValue.setText("1 min");
                        break;
                    case 3:
                        autoSnoozeValue.setText("2 min");
                        break;
                    case 4:
                        autoSnoozeValue.setText("4 min");
                        break;
                    case 5:
                        autoSnoozeValue.setText("10 min");
                        break;
                    case 6:
                        autoSnoozeValue.setText("20 min");
                        break;
                    case 7:
                        autoSnoozeValue.setText("30 min");
                        break;
                    case 8:
                        autoSnoozeValue.setText("45 min");
                        break;
                    case 9:
                        autoSnoozeValue.setText("60 min");
                        break;


                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Writes the level together with type 1, so adjusting auto snooze also selects it
                // in the record.
                Realm realm = Realm.getDefaultInstance();
                AlarmRecord alarmRecord = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();

                realm.beginTransaction();
                alarmRecord.setUnattendedType(1);
                alarmRecord.setAutoSnoozeLevel(MultiAlarmsActivity.this.autoSnoozeLevel);

                realm.commitTransaction();
                realm.close();
            }
        });


        // Auto dismiss
        autoDismissSeekBar = findViewById(R.id.seekBar_unattendedAlarms_autoDismiss_settings);
        autoDismissValue = findViewById(R.id.textView_unattendedAlarmsSeekbar_autoDismiss_settings);
        // Same 0 to 9 range and labels as auto snooze.
        autoDismissSeekBar.setMax(9);
        autoDismissSeekBar.setProgress(autoDismissLevel);
        autoDismissProgress = autoDismissLevel;

        switch (autoDismissLevel) {

            case 0:
                autoDismissValue.setText("15 sec");
                break;
            case 1:
                autoDismissValue.setText("30 sec");
                break;
            case 2:
                autoDismissValue.setText("1 min");
                break;
            case 3:
                autoDismissValue.setText("2 min");
                break;
            case 4:
                autoDismissValue.setText("4 min");
                break;
            case 5:
                autoDismissValue.setText("10 min");
                break;
            case 6:
                autoDismissValue.setText("20 min");
                break;
            case 7:
                autoDismissValue.setText("30 min");
                break;
            case 8:
                autoDismissValue.setText("45 min");
                break;
            case 9:
                autoDismissValue.setText("60 min");
                break;
        }

        autoDismissSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Both fields follow the bar; the record is written when the touch ends.
                MultiAlarmsActivity.this.autoDismissLevel = progress;
                MultiAlarmsActivity.this.autoDismissProgress = progress;
                switch (progress) {

                    case 0:
                        autoDismissValue.setText("15 sec");
                        break;
                    case 1:
                        autoDismissValue.setText("30 sec");
                        break;
                    case 2:
                        autoDismissValue.setText("1 min");
                        break;
                    case 3:
                        autoDismissValue.setText("2 min");
                        break;
                    case 4:
                        autoDismissValue.setText("4 min");
                        break;
                    case 5:
                        autoDismissValue.setText("10 min");
                        break;
                    case 6:
                        autoDismissValue.setText("20 min");
                        break;
                    case 7:
                        autoDismissValue.setText("30 min");
                        break;
                    case 8:
                        autoDismissValue.setText("45 min");
                        break;
                    case 9:
                        autoDismissValue.setText("60 min");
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
                // Writes type 2 together with the level, so adjusting auto dismiss also selects it
                // in the record.
                alarmRecord.setUnattendedType(2);
                alarmRecord.setAutoDismissLevel(MultiAlarmsActivity.this.autoDismissLevel);
                realm.commitTransaction();
                realm.close();

            }
        });

    }


    // --- Pre-Alert Alarm Section ---
    private void setupPreAlertSettings(int preAlertLevel, boolean preAlertEnabled) {

        // Builds the pre-alert section. Positions 0 to 8 stand for 15, 30 and 45 minutes, then 1,
        // 2, 3, 6, 12 and 24 hours. The switch is stored as 999 for on and 0 for off, the values
        // onCreate reads.
        preAlertContainer = findViewById(R.id.linearLayout_preAlertAlarm_container);
        preAlertContainer.setVisibility(View.VISIBLE);

        preAlertRow = findViewById(R.id.linearLayout_preAlertAlarm);
        preAlertSeekBar = findViewById(R.id.seekBar_preAlertAlarm);
        preAlertLabel = findViewById(R.id.textView_preAlertAlarmSeekbar);
        preAlertSwitch = findViewById(R.id.switch_preAlertAlarm);

        // Nine positions, 0 to 8; an out-of-range stored level leaves the label unchanged.
        preAlertSeekBar.setMax(8);
        preAlertSeekBar.setProgress(preAlertLevel); // saved

        switch (preAlertLevel) {

            case 0:
                preAlertLabel.setText("15 min");
                break;
            case 1:
                preAlertLabel.setText("30 min");
                break;
            case 2:
                preAlertLabel.setText("45 min");
                break;
            case 3:
                preAlertLabel.setText("1 hour");
                break;
            case 4:
                preAlertLabel.setText("2 hrs");
                break;
            case 5:
                preAlertLabel.setText("3 hrs");
                break;
            case 6:
                preAlertLabel.setText("6 hrs");
                break;
            case 7:
                preAlertLabel.setText("12 hrs");
                break;
            case 8:
                preAlertLabel.setText("24 hrs");
                break;

        }

        preAlertSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            int lastProgress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                lastProgress = progress;
                // The field follows the bar; the record gets the position when the touch ends.
                MultiAlarmsActivity.this.preAlertLevel = progress;

                switch (progress) {


                    case 0:
                        preAlertLabel.setText("15 min");
                        break;
                    case 1:
                        preAlertLabel.setText("30 min");
                        break;
                    case 2:
                        preAlertLabel.setText("45 min");
                        break;
                    case 3:
                        preAlertLabel.setText("1 hour");
                        break;
                    case 4:
                        preAlertLabel.setText("2 hrs");
                        break;
                    case 5:
                        preAlertLabel.setText("3 hrs");
                        break;
                    case 6:
                        preAlertLabel.setText("6 hrs");
                        break;
                    case 7:
                        preAlertLabel.setText("12 hrs");
                        break;
                    case 8:
                        preAlertLabel.setText("24 hrs");
                        break;


                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Stores the released position, not a time.
                Realm realm = Realm.getDefaultInstance();
                AlarmRecord alarmRecord = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();

                realm.beginTransaction();
                alarmRecord.setPreAlertLevel(seekBar.getProgress());

                realm.commitTransaction();
                realm.close();
            }
        });

        // Set before the listener, so the stored state is not written back. The container stays
        // visible and only the row inside follows the switch.
        preAlertSwitch.setChecked(preAlertEnabled);
        if (preAlertEnabled) {
            preAlertRow.setVisibility(View.VISIBLE);
        } else {
            preAlertRow.setVisibility(View.GONE);
        }

        preAlertSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Starts at 0 (off); only the checked branch changes it to 999.
                int activatePreAlertAlert = 0; // 999 => yes, 0 => no

                if (isChecked) {
                    MultiAlarmsActivity.this.preAlertEnabled = true;
                    preAlertRow.setVisibility(View.VISIBLE);
                    activatePreAlertAlert = 999;
                } else {
                    MultiAlarmsActivity.this.preAlertEnabled = false;
                    preAlertRow.setVisibility(View.GONE);
                }

                Realm realm = Realm.getDefaultInstance();
                AlarmRecord alarmRecord = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();

                realm.beginTransaction();
                alarmRecord.setPreAlertActive(activatePreAlertAlert); // 999 -> activate preAlert, 0 -> don't activate preAlert
                realm.commitTransaction();
                realm.close();

            }
        });

    }


    //Conflict Alert Alarm Section
    private void setupConflictSettings(int conflictLevel, boolean conflictEnabled) {

        // Same layout and encoding as the pre-alert section: positions 0 to 8 stand for 15 minutes
        // through 24 hours, and the switch is stored as 999 or 0 in the conflict-alert field.
        conflictContainer = findViewById(R.id.linearLayout_conflictingAlarmsAlert_container);
        conflictContainer.setVisibility(View.VISIBLE);

        conflictRow = findViewById(R.id.linearLayout_conflictingAlarmsAlert);
        conflictSeekBar = findViewById(R.id.seekBar_conflictingAlarmsAlert);
        conflictLabel = findViewById(R.id.textView_conflictingAlarmsAlertSeekbar);
        conflictSwitch = findViewById(R.id.switch_conflictingAlarmsAlert);

        // Nine positions, 0 to 8; an out-of-range stored level leaves the label unchanged.
        conflictSeekBar.setMax(8);
        conflictSeekBar.setProgress(conflictLevel); // saved

        switch (conflictLevel) {

            case 0:
                conflictLabel.setText("15 min");
                break;
            case 1:
                conflictLabel.setText("30 min");
                break;
            case 2:
                conflictLabel.setText("45 min");
                break;
            case 3:
                conflictLabel.setText("1 hour");
                break;
            case 4:
                conflictLabel.setText("2 hrs");
                break;
            case 5:
                conflictLabel.setText("3 hrs");
                break;
            case 6:
                conflictLabel.setText("6 hrs");
                break;
            case 7:
                conflictLabel.setText("12 hrs");
                break;
            case 8:
                conflictLabel.setText("24 hrs");
                break;

        }

        conflictSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            int lastProgress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                lastProgress = progress;
                // The field follows the bar; the record gets the position when the touch ends.
                MultiAlarmsActivity.this.conflictLevel = progress;
                switch (progress) {


                    case 0:
                        conflictLabel.setText("15 min");
                        break;
                    case 1:
                        conflictLabel.setText("30 min");
                        break;
                    case 2:
                        conflictLabel.setText("45 min");
                        break;
                    case 3:
                        conflictLabel.setText("1 hour");
                        break;
                    case 4:
                        conflictLabel.setText("2 hrs");
                        break;
                    case 5:
                        conflictLabel.setText("3 hrs");
                        break;
                    case 6:
                        conflictLabel.setText("6 hrs");
                        break;
                    case 7:
                        conflictLabel.setText("12 hrs");
                        break;
                    case 8:
                        conflictLabel.setText("24 hrs");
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
                // Stores the released position.
                alarmRecord.setConflictLevel(seekBar.getProgress());
                realm.commitTransaction();
                realm.close();
            }
        });

        // Set before the listener, so the stored state is not written back.
        conflictSwitch.setChecked(conflictEnabled);
        if (conflictEnabled) {
            conflictRow.setVisibility(View.VISIBLE);
        } else {
            conflictRow.setVisibility(View.GONE);
        }

        conflictSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Starts at 0 (off); only the checked branch changes it to 999.
                int recordConflictAlert = 0; // 999 => yes, 0 => no

                if (isChecked) {
                    MultiAlarmsActivity.this.conflictEnabled = true;
                    conflictRow.setVisibility(View.VISIBLE);
                    recordConflictAlert = 999;
                } else {
                    MultiAlarmsActivity.this.conflictEnabled = false;
                    conflictRow.setVisibility(View.GONE);
                }

                Realm realm = Realm.getDefaultInstance();
                AlarmRecord alarmRecord = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();

                realm.beginTransaction();
                // Writes 999 or 0, the values onCreate reads as on or off.
                alarmRecord.setConflictAlertActive(recordConflictAlert);
                realm.commitTransaction();
                realm.close();

            }
        });

    }


    // --- Time Format Section ---
    private void selectTimeFormatButton(int buttonId) {

        // Highlights one time-format button by view id, records it, and colours only its label as
        // selected. It does not reset the other button; setupTimeFormat resets both beforehand.
        ArrayList<TextView> textViews = new ArrayList<>();
        textViews.add(amPmLabel);
        textViews.add(twentyFourHoursLabel);

        if (buttonId == R.id.button_24Hours_format) {
            twentyFourHoursButton.setTextColor(Color.WHITE);
            Drawable bgDrawable = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
            AlarmScheduler.setBackground(twentyFourHoursButton, bgDrawable);
            // The only assignment of this field; it is never changed after setupTimeFormat.
            selectedTimeFormatButton = twentyFourHoursButton;
            applyListTextColor(textViews, this);
            twentyFourHoursLabel.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));


        } else if (buttonId == R.id.button_am_pm_format) {
            amPmButton.setTextColor(Color.WHITE);
            Drawable bgDrawable = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
            AlarmScheduler.setBackground(amPmButton, bgDrawable);
            selectedTimeFormatButton = amPmButton;
            applyListTextColor(textViews, this);
            amPmLabel.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));

        }

    }

    /**
     * Attached only to the am-pm button. The id check means any other view does nothing.
     */
    private View.OnClickListener amPmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int buttonId = v.getId();

            // the am-pm format is a PRO feature
            if (buttonId == R.id.button_am_pm_format) {
                showProDialog();
            }

        }

    };

    /**
     * Shows a non-cancelable purchase dialog. The positive button opens the store listing through
     * an ACTION_VIEW intent, and the negative button just closes the dialog. All styling follows
     * show(), because the title, message and buttons are only available once the dialog has been
     * shown.
     */
    private void showProDialog() {

        // proDialogOpen is cleared by both buttons, the only ways out since the dialog is not
        // cancelable.
        proDialogOpen = true;

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaterialThemeAlertDialog);
        builder.setTitle("PRO Version")
                .setMessage("am-pm time format is not available on \"Free\" version.\n\nPlease purchase \"PRO\" version of this app to unlock all paid-only features (Ads will be disabled as well).\n\n\n\n")
                .setCancelable(false)
                .setPositiveButton("Buy PRO version", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        proDialogOpen = false;

                        // ACTION_VIEW on the store URI lets the system choose the app that handles
                        // it.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=com.example.alarmplus.pro")); //pro version
                        startActivity(intent);
                    }
                })
                .setNegativeButton("     CANCEL    ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        proDialogOpen = false;
                        //cancel dialog
                    }
                });

        // Shown before styling; the views looked up below come from the shown dialog.
        proDialog = builder.show();

        TextView dialogTitle = (TextView) proDialog.findViewById(R.id.alertTitle);
        dialogTitle.setTextColor(ContextCompat.getColor(MultiAlarmsActivity.this, R.color.colorOffWhite));
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        ViewStyler.applyStyle(this, dialogTitle);

        // The title container is found through the AlertDialog layout's own id and given a
        // purchase-style drawable.
        LinearLayout titleContainer = (LinearLayout) proDialog.findViewById(R.id.title_template);
        Drawable titleBg = ContextCompat.getDrawable(this, R.drawable.alert_dialog_title_background_purchase_pro_ver);
        AlarmScheduler.setBackground(titleContainer, titleBg);

        // The message view uses the platform's message id.
        TextView dialogMessage = (TextView) proDialog.findViewById(android.R.id.message);
        dialogMessage.setTextColor(ContextCompat.getColor(MultiAlarmsActivity.this, R.color.colorPurchaseDialogtext));
        ViewStyler.applyStyle(this, dialogMessage);

        // Defining positive and negative button background.
        Window window = proDialog.getWindow();
        // The window background frames the whole dialog, including the buttons.
        window.setBackgroundDrawableResource(R.drawable.alert_dialog_email_background);

        // Both buttons exist only after show(), which has already run.
        Button positiveButton = proDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = proDialog.getButton(DialogInterface.BUTTON_NEGATIVE);


        negativeButton.setTextColor(ContextCompat.getColor(MultiAlarmsActivity.this, R.color.colorOffWhite));
        positiveButton.setTextColor(ContextCompat.getColor(MultiAlarmsActivity.this, R.color.colorOffWhite));


        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        Drawable bgButtons = ContextCompat.getDrawable(this, R.drawable.alert_dialog_bg_buttons);


        // The positive button gets a rounded purchase drawable and the negative button its own
        // drawable.
        Drawable bgRoundedRec = ContextCompat.getDrawable(this, R.drawable.alert_dialog_bg_positive_button_purchase_pro_ver);

        AlarmScheduler.setBackground(positiveButton, bgRoundedRec);
        // 18 dp of horizontal padding converted through dpToPx, so the gap is a similar physical
        // size on different screens.
        int padding = dpToPx(18);
        positiveButton.setPadding(padding, 0, padding, 0);
        AlarmScheduler.setBackground(negativeButton, ContextCompat.getDrawable(this, R.drawable.alert_dialog_bg_negative_button_purchase_pro_ver));

        // Applied last so it acts on buttons that already have their colours, sizes and drawables.
        ViewStyler.styleDialogButtons(this, positiveButton, negativeButton);

    }

    /**
     * Converts dp to pixels from the screen's measured horizontal dots per inch (xdpi), not the
     * density bucket, relative to the 160-dpi baseline, and rounds to the nearest pixel.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Example: xdpi 320 gives round(18 × 320 / 160) = 36 px for 18 dp, and xdpi 420 gives
        // round(18 × 2.625) = round(47.25) = 47 px.
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }


}
