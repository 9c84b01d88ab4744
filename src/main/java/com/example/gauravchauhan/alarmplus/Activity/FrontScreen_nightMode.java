/*
 * Runs a bedtime sound session screen: its controls choose a sound source (device ringtones, alarm
 * tones, MediaStore music files or bundled raw sounds), a session length, a volume level and an
 * optional volume fade-out. Each choice is written to the Realm AlarmRecord whose category is
 * "GOTO SLEEP" as soon as it is confirmed. Starting a session reads that record back, builds a
 * MediaPlayer on the alarm stream through one of the prepare helpers and sets the alarm stream
 * volume. It then arms a CountDownTimer that either ends the session itself or hands over to
 * Handler runnables that lower the volume one step at a time. The player, timers, runnables and
 * current volume live in shared fields, and cancelAllTimers tears them all down and puts the alarm
 * volume back. The stop button and each timed end finish the activity and start it again from its
 * own intent, so the next screen begins with fresh fields.
 */
package com.example.gauravchauhan.alarmplus.Activity;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.example.gauravchauhan.alarmplus.SearchableArrayAdapter;
import com.example.gauravchauhan.alarmplus.drawables.AlarmScheduler;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.example.gauravchauhan.alarmplus.adapter.ViewStyler;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import io.realm.Realm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Fields here are shared by the click listeners, dialog callbacks, timers and Handler runnables,
 * which all run on the main thread and so read and write these fields in turn.
 */
public class FrontScreen_nightMode extends AppCompatActivity {

    /**
     * Summary lines filled by refreshSessionLabels, for example "Session duration :  30 minutes"
     * for a stored progress of 29.
     */
    private TextView sessionLengthView, volumeFadeOutLengthView;
    /**
     * Live values beside the session and volume seek bars, rewritten on every progress change.
     */
    private TextView sessionValueLabel, volumeValueLabel;
    private ImageButton startSessionButton, editSettingsButton;
    private Button ringtonesButton, alarmsButton, musicFilesButton, natureSoundsButton, exitButton;
    private RingtoneManager ringtoneManager;
    private SeekBar volumeSeekBar, sessionSeekBar;
    private LinearLayout rootLayout, sessionDurationLayout, ringtoneSelectorLayout, volumeLayout, fadeOutLayout, volumeFadeOutLayout;
    private ScrollView rootScrollView;
    /**
     * selectedSoundUri holds what saveRingtoneSetting stores: a ringtone or alarm URI string for
     * types 1 and 2, a file path for type 3 and a bare raw resource name such as "crickets" for
     * type 4. selectedSoundPath is for display and preview and holds a title, a file path or an
     * android.resource URI. musicFilePath is set only by startPlayback, for type 3.
     */
    private String selectedSoundUri, selectedSoundPath, musicFilePath;
    private TextView selectedSoundLabel;
    private Uri ringtoneUri;
    private TextView ringtonesLabel, alarmsLabel, musicFilesLabel, natureSoundsLabel;
    private TextView ringtoneSelectorLabel, fadeOutLabel;
    /**
     * Sound source code kept in the record: 1 ringtones, 2 alarm tones, 3 music files, 4 bundled
     * sounds; startPlayback treats 0 as 1.
     */
    private int ringtoneType;
    /**
     * Each flag is set when its picker opens and cleared by that picker's OK handler.
     */
    private boolean ringtonePickerOpen, alarmPickerOpen, musicPickerOpen;
    private SeekBar fadeOutSeekBar;
    /**
     * Session length as seek bar progress, not minutes: progress p means p + 1 minutes, so 29 is a
     * 30-minute session.
     */
    private int sessionMinutes = 29;
    /**
     * Opened by showMusicFilePicker and read by position in MusicFileDialog's listeners; the
     * dialog's OK closes it, so each opening of the picker runs a new query.
     */
    Cursor musicCursor;
    /**
     * sessionEndTimer ends a session that has no fade steps, and fadeStartTimer waits until the
     * fade begins; cancelAllTimers cancels all three together.
     */
    private CountDownTimer sessionEndTimer, fadeTimer, fadeStartTimer;
    /**
     * One player for previews and for session playback; previews go through stopAndRelease before
     * a new player is made, so two previews do not overlap.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Latest AlertDialog from showSoundPicker, showRingtonePicker or showAlarmPicker; its
     * OnShowListener reads it back through this field.
     */
    private AlertDialog pickerDialog;
    /**
     * fadeOutMinutes feeds the labels and the fade timing. fadeOutStartMinute below feeds the
     * fade-out seek bar and any newly created row. Both are read from getConsecutiveAlarmId.
     */
    private int volumeLevel, fadeOutMinutes = 14;
    /**
     * Filled from the record's getMusicDurationMillis, which saveSessionDuration writes from the
     * chosen track's DURATION; the loop check in startPlayback reads it.
     */
    private long sleepVolume;
    /**
     * Fade-out switch state; true until a record says otherwise, and it is the value
     * ensureSettingsRowExists stores in a new record.
     */
    private boolean fadeOutEnabled = true;
    private boolean sessionRunning;
    /**
     * fadeOutDurationMillis is recomputed at each session start. fadeStepMillis is the delay
     * between volume steps and, in the branches without fade steps, the whole session length.
     */
    private long fadeOutDurationMillis = 14, fadeStepMillis;
    /**
     * The fade runnables reschedule themselves only while this is true.
     */
    private boolean fadeActive = true;
    /**
     * currentVolume starts each session at volumeLevel and drops by one per fade step. The four
     * index fields hold the row checked in each picker, so OK saves that row.
     */
    private int currentVolume = 1, selectedSoundIndex, selectedRingtoneIndex, selectedAlarmIndex, selectedMusicIndex;


    /**
     * Assigned in startSessionTimers; cancelAllTimers uses it only once alarmVolumeBeforeSession
     * is set, which happens after this assignment.
     */
    AudioManager audioManager;
    /**
     * Kept in a field so the OK button inside the dialog can dismiss it.
     */
    MusicFileDialog musicFileDialog;

    /**
     * Built on the main thread with that thread's looper, so fade steps posted here run on the UI
     * thread beside the timers and listeners.
     */
    final Handler  handler  = new Handler();

    /**
     * Turns the fade-out on and off; its listener saves each new state.
     */
    private Switch fadeOutSwitch;
    private int fadeOutStartMinute = 14;
    // Alarm stream volume before the session started, put back when it ends (-1: nothing to put back)
    private int alarmVolumeBeforeSession = -1;

    /**
     * Rows from AlarmTriggeredActivity.getSoundOptions; column 0 is both the label shown and the
     * name of a raw resource. Filled by loadSoundOptions at the end of onCreate and left unchanged
     * if that call throws.
     */
    String[][] sessionSounds;

    //1 while the session settings are shown, 0 while a session is running
    private int sessionState = 1;

    //////////////////////
    ///Reacts to the four sound type buttons and opens the matching picker
    ///////////////////////////////
    private View.OnClickListener ringtoneTypeClickListener = new View.OnClickListener() {

        // Each case stores the new type first, finds the previously chosen button from the old
        // type, resets the other three backgrounds, recolours the four labels, checks the tapped
        // button and opens the picker for that type. ringtoneType must change before the picker
        // opens because every picker's OK saves with ringtoneType.
        public void onClick(View anchorView) {

            ArrayList<TextView> ringtoneLabels = new ArrayList<>();

            // The type before this tap, which getSelectedChoiceButton turns into the button to
            // uncheck.
            int buttonBeforeClick = ringtoneType;
            Button buttonClicked = null;
            
            //identify button which was clicked
            int viewID = anchorView.getId();

            // The order does not matter: highlightLabels gives every label the same colour before
            // highlightLabel picks out one.
            ringtoneLabels.add(ringtonesLabel);
            ringtoneLabels.add(alarmsLabel);
            ringtoneLabels.add(musicFilesLabel);
            ringtoneLabels.add(natureSoundsLabel);

            switch (viewID) {

                case (R.id.button_ringtones): {

                    ringtoneType = 1;
                    buttonClicked = getSelectedChoiceButton(buttonBeforeClick);

                    Drawable d = ContextCompat.getDrawable(FrontScreen_nightMode.this, R.drawable.background_radio_button_unchecked_white);
                    d = DrawableCompat.wrap(d);

                    // The tapped button is skipped here; the highlight call below gives it the
                    // checked background.
                    AlarmScheduler.setBackground(alarmsButton,d);
                    AlarmScheduler.setBackground(musicFilesButton,d);
                    AlarmScheduler.setBackground(natureSoundsButton,d);

                    highlightLabels(ringtoneLabels);
                    highlightLabel(ringtonesLabel);
                    // Only this case uses the tinted variant, which gives the previous button the
                    // clicked_off background tinted with colorTitlesWhite instead of the unchecked
                    // radio background.
                    highlightSelectedButtonsTinted(buttonClicked, ringtonesButton);

                    // The stored value is passed so the picker can preselect the matching row; a
                    // bundled sound name or a file path saved for another type matches no ringtone
                    // URI, so row 0 opens checked.
                    if (selectedSoundUri != null) {
                        showRingtonePicker(Uri.parse(selectedSoundUri));
                    } else {
                        showRingtonePicker(null);
                    }

                }// end of case 1
                break;

                case (R.id.button_alarms): {
                    ringtoneType = 2;

                    buttonClicked = getSelectedChoiceButton(buttonBeforeClick);

                    Drawable d = ContextCompat.getDrawable(FrontScreen_nightMode.this, R.drawable.background_radio_button_unchecked_white);
                    d = DrawableCompat.wrap(d);

                    AlarmScheduler.setBackground(ringtonesButton,d);
                    AlarmScheduler.setBackground(musicFilesButton,d);
                    AlarmScheduler.setBackground(natureSoundsButton,d);

                    highlightLabels(ringtoneLabels);
                    highlightLabel(alarmsLabel);
                    // The static variant takes the context explicitly and resets the previous
                    // button to the unchecked radio background.
                    highlightSelectedButtons(buttonClicked, alarmsButton,FrontScreen_nightMode.this);

                    if (selectedSoundUri != null) {
                        showAlarmPicker(Uri.parse(selectedSoundUri));
                    } else {
                        showAlarmPicker(null);
                    }

                }// end of case 2
                break;

                case (R.id.button_musicFiles): {
                    ringtoneType = 3;

                    buttonClicked = getSelectedChoiceButton(buttonBeforeClick);

                    Drawable d = ContextCompat.getDrawable(FrontScreen_nightMode.this, R.drawable.background_radio_button_unchecked_white);
                    d = DrawableCompat.wrap(d);

                    AlarmScheduler.setBackground(ringtonesButton,d);
                    AlarmScheduler.setBackground(alarmsButton,d);
                    AlarmScheduler.setBackground(natureSoundsButton,d);

                    highlightLabels(ringtoneLabels);
                    highlightLabel(musicFilesLabel);
                    highlightSelectedButtons(buttonClicked, musicFilesButton,FrontScreen_nightMode.this);

                    // Without storage read permission only the request with code 1 is made and no
                    // picker opens from this tap. Once it is granted, a later tap clears the saved
                    // filter indices and opens the picker with selectedSoundPath preselected.
                    if (ContextCompat.checkSelfPermission(FrontScreen_nightMode.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // Permission is not granted
                        ActivityCompat.requestPermissions(FrontScreen_nightMode.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                1);
                    } else {
                        // Permission has already been granted
                        SettingsActivity.clearSavedIndices(FrontScreen_nightMode.this);
                        // Clearing the indices first means MusicFileDialog's item listener maps
                        // taps by plain list position until new indices are saved.
                        showMusicFilePickerFor(selectedSoundPath);
                    }

                }// end of case 3
                break;

                case (R.id.button_natureSounds): {
                    //Nature Sounds
                    ringtoneType = 4;
                    // Same pattern as the other cases, with the bundled sounds button checked.
                    buttonClicked = getSelectedChoiceButton(buttonBeforeClick);

                    Drawable d = ContextCompat.getDrawable(FrontScreen_nightMode.this, R.drawable.background_radio_button_unchecked_white);
                    d = DrawableCompat.wrap(d);

                    AlarmScheduler.setBackground(ringtonesButton, d);
                    AlarmScheduler.setBackground(alarmsButton, d);
                    AlarmScheduler.setBackground(musicFilesButton, d);

                    highlightLabels(ringtoneLabels);
                    highlightLabel(natureSoundsLabel);
                    highlightSelectedButtons(buttonClicked, natureSoundsButton,FrontScreen_nightMode.this);

                    // showSoundPicker opens with row 0 checked whatever value is passed here.
                    if (selectedSoundUri != null) {
                        showSoundPicker(Uri.parse(selectedSoundUri));
                    } else {
                        showSoundPicker(null);
                    }

                }// end of case 4
                break;

            } // end of switch(viewID)

        }

    };

    /**
     * Maps a stored type code to its button; 0 and any unknown code map to the ringtones button,
     * the one initViewsAndListeners checks first.
     */
    private Button getSelectedChoiceButton(int buttonBeforeClick) {

        switch (buttonBeforeClick) {
            case 1:
                return ringtonesButton;
            case 2:
                return alarmsButton;
            case 3:
                return musicFilesButton;
            case 4:
                return natureSoundsButton;
            default:
                return ringtonesButton;
        }
    }

    /**
     * A null path becomes "" so showMusicFilePicker can call equals on it while scanning rows.
     */
    private void showMusicFilePickerFor(String selectedSoundPath) {
        if (selectedSoundPath != null) {
            showMusicFilePicker(selectedSoundPath);
        } else {
            showMusicFilePicker("");
        }
    }

    /**
     * Lists column 0 of sessionSounds in a single-choice dialog, plays each tapped sound from the
     * app's raw resources as a preview and, on OK, saves the bare name under the current
     * ringtoneType. It returns 0, the row checked on opening.
     */
    private int showSoundPicker(Uri url) {

        //Collect the names of the bundled sounds
        ArrayList<String> songOptionsList = new ArrayList<>();

        // sessionSounds must already be filled by loadSoundOptions; an empty array gives an empty
        // list.
        if (sessionSounds.length > 0) {

            for (int i = 0; i < sessionSounds.length; i++) {
                songOptionsList.add(sessionSounds[i][0]);
            }

        }
        // Row 0 is the one checked when the dialog opens, so OK without a tap saves row 0.
        selectedSoundIndex = 0;

        // toArray with a sized array yields the CharSequence[] that setSingleChoiceItems takes.
        CharSequence[] items = songOptionsList.toArray(new CharSequence[songOptionsList.size()]);
        //Now we have the sounds, opening the sound picker dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(FrontScreen_nightMode.this, R.style.MaterialThemeAlertDialog);
        // Not cancellable, so back or a tap outside cannot close it; OK is the only way out.
        builder.setCancelable(false);

        builder.setTitle("Choose a sound")
                .setSingleChoiceItems(items, 0,  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        selectedSoundIndex = which;
                        //when user selects a sound, he is going to hear a preview

                        String selectedMediaPath = "android.resource://" + FrontScreen_nightMode.this.getPackageName() +
                                "/raw/" + sessionSounds[selectedSoundIndex][0];
                        // stopAndRelease returns null after releasing, so the field never keeps a
                        // released player; each tap gets a fresh MediaPlayer, and an IOException
                        // is only logged, leaving that preview silent.
                        mediaPlayer = stopAndRelease(mediaPlayer);
                        mediaPlayer = new MediaPlayer();
                        try {
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(FrontScreen_nightMode.this, Uri.parse(selectedMediaPath));
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The checked row, which is row 0 when nothing was tapped.
                        String selectedMediaName = sessionSounds[selectedSoundIndex][0];
                        String selectedMediaPath = "android.resource://" + FrontScreen_nightMode.this.getPackageName() +
                                "/raw/" + selectedMediaName;
                        // The bare name is what prepareNatureSoundPlayer later matches against
                        // column 0; the full resource URI goes only to selectedSoundPath.
                        selectedSoundUri = selectedMediaName;
                        saveRingtoneSetting(ringtoneType,selectedMediaName);

                        selectedSoundPath = selectedMediaPath;
                        selectedSoundLabel.setText(selectedMediaName);
                        // The preview stops once the choice is saved.
                        mediaPlayer = stopAndRelease(mediaPlayer);

                    }

                });

        // show() creates the dialog's views, so the list and title can be styled only after it.
        pickerDialog = builder.show();

        // Every list row gets a one-pixel divider in fab_material_yellow_pressed.
        ListView listView = pickerDialog.getListView();
        Drawable divider = new ColorDrawable(ContextCompat.getColor(FrontScreen_nightMode.this,R.color.fab_material_yellow_pressed));
        listView.setDivider(divider);
        listView.setDividerHeight(1);

        TextView alertTitle = (TextView) pickerDialog.findViewById(R.id.alertTitle);
        alertTitle.setTextColor(ContextCompat.getColor(FrontScreen_nightMode.this,R.color.fab_material_yellow_pressed));
        ViewStyler.applyBoldFonts(FrontScreen_nightMode.this,alertTitle);
        // -1 is DialogInterface.BUTTON_POSITIVE, the OK button.
        ViewStyler.applyBoldFonts(FrontScreen_nightMode.this, pickerDialog.getButton(-1));

        //below code is to invoke after dialog is shown
        pickerDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Makes OK bold again whenever the dialog is shown.
                pickerDialog.getButton(-1).setTypeface(null, Typeface.BOLD);

            }
        });

        return 0;

    }

    /**
     * Lists titles from a RingtoneManager of TYPE_RINGTONE, checks the row whose URI equals url,
     * plays each tapped row as a preview and, on OK, saves that row's URI under ringtoneType and
     * shows its title. The cursor and the ringtoneManager field are shared with both listeners,
     * which move the cursor to the chosen row before reading it. Returns the preselected row.
     */
    private int showRingtonePicker(Uri url) {

        ringtonePickerOpen = true;

        // get the ringtone titles from RingtoneManager
        List<String> sounds = new ArrayList<String>();

        int currentRingtoneIndex = 0;
        // A new manager on each opening; the field keeps it for the listeners and for
        // stopPreviousRingtone.
        ringtoneManager = new RingtoneManager(FrontScreen_nightMode.this);
        ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
        int ringtonesNumber = ringtoneManager.getCursor().getCount();
        boolean playedFromIntent = false;
        // The anonymous listeners below capture this cursor and reposition it.
        Cursor cursor = ringtoneManager.getCursor();
        while (cursor.moveToNext()) {
            // now you get name by using:
            String name = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            sounds.add(name);
            // getRingtoneUri builds the URI of the row at that position. Example: if url equals
            // row 3's URI, the dialog opens with row 3 checked and OK without a tap saves row 3.
            if ((url != null) && (url.equals(ringtoneManager.getRingtoneUri(cursor.getPosition())))) {
                currentRingtoneIndex = cursor.getPosition();
                selectedRingtoneIndex = currentRingtoneIndex;
            playedFromIntent  = true;
            }
        }
        // No match, or a null url, leaves row 0 checked.
        if (!playedFromIntent) {
            currentRingtoneIndex = 0;
        }
        // OK without a tap saves the row checked on opening.
        selectedRingtoneIndex = currentRingtoneIndex;
        // Titles are in cursor order, so list position n is cursor row n.
        CharSequence[] items = sounds.toArray(new CharSequence[sounds.size()]);
        //Now we have the ringtones, opening the ringtone picker dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(FrontScreen_nightMode.this, R.style.MaterialThemeAlertDialog);
        // As in showSoundPicker, OK is the only way to close the dialog.
        builder.setCancelable(false);
        builder.setTitle("Choose a ringtone")
                .setSingleChoiceItems(items, currentRingtoneIndex, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Kept so OK saves the last tapped row.
                        selectedRingtoneIndex = which;
                        // An earlier tap may have moved the cursor, so it is placed on the tapped
                        // row before its URI is read.
                        cursor.moveToPosition(selectedRingtoneIndex);
                        selectedSoundUri = ringtoneManager.getRingtoneUri(cursor.getPosition()).toString();
                        // Stops the preview this manager started on the previous tap, so quick
                        // taps do not stack sounds.
                        ringtoneManager.stopPreviousRingtone();
                        /////The code below plays the ringtone
                        Ringtone ring = ringtoneManager.getRingtone(which);
                        // getRingtone takes the list position, which matches the cursor row
                        // because the list was built from this cursor in order.
                        ring.play();
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Saves the URI of the checked row, re-read here with its title for the
                        // label.
                        cursor.moveToPosition(selectedRingtoneIndex);
                        // Each tap also writes selectedSoundUri, but after OK with no tap it would
                        // still hold the value from before the picker opened; reading the checked
                        // row here covers that case.
                        selectedSoundUri = ringtoneManager.getRingtoneUri(cursor.getPosition()).toString();
                        saveRingtoneSetting(ringtoneType, selectedSoundUri);
                        String selectedRingtoneLabel = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                        selectedSoundLabel.setText(selectedRingtoneLabel);
                        // Marks the ringtone picker as closed.
                        ringtonePickerOpen = false;
                        // Holds the title here, not a path; a later opening of the music picker
                        // receives this title, matches no file path and checks row 0.
                        selectedSoundPath = selectedRingtoneLabel;
                        // Stops the last preview when the choice is saved.
                        ringtoneManager.stopPreviousRingtone();
                    }

                });

        pickerDialog = builder.show();

        ListView listView = pickerDialog.getListView();
        Drawable divider = new ColorDrawable(ContextCompat.getColor(FrontScreen_nightMode.this,R.color.fab_material_yellow_pressed));
        listView.setDivider(divider);
        listView.setDividerHeight(1);

        TextView alertTitle = (TextView) pickerDialog.findViewById(R.id.alertTitle);
        alertTitle.setTextColor(ContextCompat.getColor(FrontScreen_nightMode.this,R.color.fab_material_yellow_pressed));
        ViewStyler.applyBoldFonts(FrontScreen_nightMode.this,alertTitle);
        ViewStyler.applyBoldFonts(FrontScreen_nightMode.this, pickerDialog.getButton(-1));

        //below code is to invoke after dialog is shown
        pickerDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                pickerDialog.getButton(-1).setTypeface(null, Typeface.BOLD);

            }
        });

        return currentRingtoneIndex;
    }

    /**
     * Same flow as showRingtonePicker over a RingtoneManager of TYPE_ALARM, with its own index and
     * open flag; a value stored for another type matches no alarm URI and leaves row 0 checked.
     */
    private int showAlarmPicker(Uri url) {
        alarmPickerOpen = true;
        // get the alarm titles from RingtoneManager
        List<String> alarms = new ArrayList<String>();

        int currentAlarmIndex = 0;
        ringtoneManager = new RingtoneManager(FrontScreen_nightMode.this);
        ringtoneManager.setType(RingtoneManager.TYPE_ALARM);
        int ringtonesNumber = ringtoneManager.getCursor().getCount();
        boolean playedFromIntent = false;
        Cursor alarmCursor = ringtoneManager.getCursor();
        while (alarmCursor.moveToNext()) {
            // now you get name by using:
            String name = alarmCursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            alarms.add(name);
            // The matching alarm row becomes the checked row and the index OK saves.
            if ((url != null) && (url.equals(ringtoneManager.getRingtoneUri(alarmCursor.getPosition())))) {
                currentAlarmIndex = alarmCursor.getPosition();
                selectedAlarmIndex = currentAlarmIndex;
                playedFromIntent  = true;
            }
        }
        if (!playedFromIntent) {
            currentAlarmIndex = 0;
        }
        selectedAlarmIndex = currentAlarmIndex;
        CharSequence[] items = alarms.toArray(new CharSequence[alarms.size()]);

        //Now we have the alarms, opening the alarm picker dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(FrontScreen_nightMode.this, R.style.MaterialThemeAlertDialog);
        builder.setCancelable(false);
        builder.setTitle("Choose an alarm")
                .setSingleChoiceItems(items, currentAlarmIndex, new DialogInterface.OnClickListener() {
                    // Each tap stores the row, reads its URI and previews it after stopping the
                    // previous preview.
                    public void onClick(DialogInterface dialog, int which) {
                        selectedAlarmIndex = which;
                        alarmCursor.moveToPosition(selectedAlarmIndex);
                        selectedSoundUri = ringtoneManager.getRingtoneUri(alarmCursor.getPosition()).toString();
                        ringtoneManager.stopPreviousRingtone();
                        /////The code below plays the ringtone
                        Ringtone ring = ringtoneManager.getRingtone(which);
                        ring.play();
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    // Re-reads the checked row so OK without a tap saves it too.
                    public void onClick(DialogInterface dialog, int id) {
                        alarmCursor.moveToPosition(selectedAlarmIndex);
                        selectedSoundUri = ringtoneManager.getRingtoneUri(alarmCursor.getPosition()).toString();
                        saveRingtoneSetting(ringtoneType, selectedSoundUri);
                        String selectedAlarmLabel = alarmCursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                        selectedSoundLabel.setText(selectedAlarmLabel);
                        // Marks the alarm picker as closed.
                        alarmPickerOpen = false;
                        // Holds the alarm's title, as in the ringtone picker.
                        selectedSoundPath = selectedAlarmLabel;
                        ringtoneManager.stopPreviousRingtone();
                    }

                });

        pickerDialog = builder.show();

        ListView listView = pickerDialog.getListView();
        Drawable divider = new ColorDrawable(ContextCompat.getColor(FrontScreen_nightMode.this,R.color.fab_material_yellow_pressed));
        listView.setDivider(divider);
        listView.setDividerHeight(1);

        TextView alertTitle = (TextView) pickerDialog.findViewById(R.id.alertTitle);
        alertTitle.setTextColor(ContextCompat.getColor(FrontScreen_nightMode.this,R.color.fab_material_yellow_pressed));
        ViewStyler.applyBoldFonts(FrontScreen_nightMode.this,alertTitle);
        ViewStyler.applyBoldFonts(FrontScreen_nightMode.this, pickerDialog.getButton(-1));

        //below code is to invoke after dialog is shown
        pickerDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                pickerDialog.getButton(-1).setTypeface(null, Typeface.BOLD);

            }
        });

        return currentAlarmIndex;
    }

    /**
     * Queries MediaStore for the display name, path and duration of each external audio file,
     * sorted by lower-case title, and builds one "name\nmm:ss" label per row. The cursor is kept
     * in musicCursor so MusicFileDialog can turn a tapped row back into a path. The row whose path
     * equals path becomes selectedMusicIndex, the row OK saves without a tap. Returns that
     * preselected row.
     */
    private int showMusicFilePicker(String path) {
        musicPickerOpen = true;
        List<String> music = new ArrayList<String>();

        int currentMusicFileIndex = 0;

        ContentResolver musicResolver = getContentResolver();
        //Fetch display name, path and duration of every music file
        Uri tracksUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String [] tracksByTitle = {android.provider.MediaStore.Audio.Media.DISPLAY_NAME,
                android.provider.MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION};

        // Sorting on the lower-case title keeps capitals from splitting the order; the list
        // labels, the preselection and the dialog's taps all index rows of this cursor.
        musicCursor = musicResolver.query(tracksUri,
                tracksByTitle,
                null,
                null,
                "LOWER(" + android.provider.MediaStore.Audio.Media.TITLE + ") ASC");

        int ringtonesNumber = musicCursor.getCount();
        boolean playedFromIntent = false;
        // One label per row in cursor order, so list position i names cursor row i.
        while (musicCursor.moveToNext()) {
            // now you get name by using:

            long duration = 0;
            try {
                 // DURATION arrives as a string of milliseconds; a null or non-numeric value makes
                 // Integer.parseInt throw NumberFormatException, which leaves 0 and shows 00:00.
                 duration = Integer.parseInt(musicCursor.getString(2));
            } catch (NumberFormatException e) {

            }
            // Example: 754,000 ms gives 12 minutes and 34 seconds, shown as "12:34". Minutes are
            // taken modulo 60, so 3,723,000 ms (62 min 3 s) shows "02:03".
            int minutes = (int) (duration / 60000 % 60);
            int seconds = (int) (duration / 1000 % 60);
            String minuteString = minutes < 10 ? "0" + minutes : "" + minutes;
            String secondString = seconds < 10 ? "0" + seconds : "" + seconds;
            String songDuration = minuteString + ":" + secondString;
            // The label is the display name, a newline, then the length.
            String name = musicCursor.getString(0)+ "\n" + songDuration;

            music.add(name);

            // Compares the stored path with the DATA column; through showMusicFilePickerFor path
            // is never null.
            if ((path.equals(musicCursor.getString(musicCursor.
                    getColumnIndexOrThrow(tracksByTitle[1]))))) {

                currentMusicFileIndex = musicCursor.getPosition();
                selectedMusicIndex = currentMusicFileIndex;

                playedFromIntent  = true;

            }
        }
        // No match leaves row 0, the first title in sort order, preselected.
        if (!playedFromIntent) {
            currentMusicFileIndex = 0;
        }
        // OK without a tap saves this row.
        selectedMusicIndex = currentMusicFileIndex;

        CharSequence[] items = music.toArray(new CharSequence[music.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(FrontScreen_nightMode.this, R.style.MaterialThemeAlertDialog3);
        builder.setCancelable(false);
        builder.setTitle("Choose a Music File")
                .setSingleChoiceItems(items, currentMusicFileIndex, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        selectedMusicIndex = which;
                        musicCursor.moveToPosition(which);
                        selectedSoundPath = musicCursor.getString(musicCursor.
                                getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media.DATA));
                        //when user selects a music file, he is going to hear a preview
                        String selectedMediaPath = musicCursor.getString(musicCursor.
                                getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media.DATA));
                        mediaPlayer = stopAndRelease(mediaPlayer);
                        mediaPlayer = new MediaPlayer();
                        try {
                            playMusicFile(selectedMediaPath, mediaPlayer);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        saveRingtoneSetting(ringtoneType, selectedSoundUri);
                        musicCursor.moveToPosition(selectedMusicIndex);
                        selectedSoundPath = musicCursor.getString(musicCursor.
                                getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media.DATA));
                        selectedSoundUri = selectedSoundPath;
                        String title = musicCursor.getString(musicCursor.
                                getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media.DISPLAY_NAME));
                        selectedSoundLabel.setText(title);
                        if ((musicCursor != null) && (musicCursor.getCount() > 0)) {
                            musicCursor.close();
                        }
                        musicPickerOpen = false;
                        mediaPlayer = stopAndRelease(mediaPlayer);
                    }

                });

        // Copies the labels into a new list for MusicFileDialog, still in cursor order, so
        // position i points at cursor row i until the search filter changes the rows shown.
        String musicFileList[] = new String[music.size()];
        for (int i = 0; i < music.size(); i++)
            musicFileList[i] = String.valueOf(items[i]);

        List<String> mList = new ArrayList<String>(Arrays.asList(musicFileList));
        List<String> musicListArray = new ArrayList<String>(mList);

        // The dialog, an inner class, reads musicCursor, selectedMusicIndex and the other activity
        // fields directly.
        musicFileDialog = new MusicFileDialog(FrontScreen_nightMode.this, musicListArray);
        musicFileDialog.show();

        return currentMusicFileIndex;
    }

    /**
     * Stops a playing player, releases it and returns null; a null argument also returns null.
     * Callers assign the result back to their field, because setting the parameter to null does
     * not clear the caller's reference.
     */
    private MediaPlayer stopAndRelease(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {

                mediaPlayer.stop();

            }

            mediaPlayer.release();
            mediaPlayer = null;
        }
        return mediaPlayer;
    }

    //This is a helper function that is used to prepare the media player, reset it
    //so that it can receive a new data source(music file) and start playing it
    private void playMusicFile(String musicFileName, MediaPlayer mediaPlayer) throws
            IOException {
        // reset brings a player from any state back to idle, so a new data source can be set.
        mediaPlayer.reset();
        mediaPlayer.setDataSource(musicFileName);
        // prepare is synchronous: it blocks until the file is ready or throws IOException, which
        // passes to the caller.
        mediaPlayer.prepare();
        mediaPlayer.start();
    }



    /**
     * Shows the previously chosen button unchecked (colorGroupButtonsSelected text on the
     * unchecked radio background) and the new one checked (white text on the clicked_on
     * background). When both are the same button it is reset first and then checked again, so the
     * tap leaves it checked; a null previous button skips the reset.
     */
    public static void highlightSelectedButtons(Button peviouslySelectedButton, Button currentlySelectedButton, Context c) {

        //The previously selected button is shown as unchecked,
        //the currently selected one as checked
        if (peviouslySelectedButton != null) {

            int color = peviouslySelectedButton.getCurrentTextColor();
            peviouslySelectedButton.setTextColor(ContextCompat.getColor(c, R.color.colorGroupButtonsSelected));
            Drawable d = ContextCompat.getDrawable(c, R.drawable.background_radio_button_unchecked_white);
            d = DrawableCompat.wrap(d);
            AlarmScheduler.setBackground(peviouslySelectedButton, d);
            // Same button twice: the second test below is false, so it is checked here instead.
            if (currentlySelectedButton == peviouslySelectedButton) {
                currentlySelectedButton.setTextColor(Color.WHITE);
                Drawable repeating_button_background_clicked_on = ContextCompat.getDrawable(c, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(currentlySelectedButton, repeating_button_background_clicked_on);
            }

        }
        // A different button, or a null previous one, is checked here.
        if (currentlySelectedButton != peviouslySelectedButton) {
            currentlySelectedButton.setTextColor(Color.WHITE);
            Drawable repeating_button_background_clicked_on = ContextCompat.getDrawable(c, R.drawable.reapeating_button_background_clicked_on);
            AlarmScheduler.setBackground(currentlySelectedButton, repeating_button_background_clicked_on);
        }

    }


    /**
     * Handles start/stop, the settings button and EXIT; EXIT only finishes, and onDestroy then
     * runs cancelAllTimers.
     */
    private View.OnClickListener controlClickListener = new View.OnClickListener() {


        public void onClick(View anchorView) {

            int viewID = anchorView.getId();


            switch (viewID) {

                case (R.id.imageButton_start_night_sleep_session): {

                    // Flips between 1 (settings shown) and 0 (session running).
                    if (sessionState == 1)
                        sessionState = 0;
                    else
                        sessionState = 1;

                    // Playback and timers start before the fade animations, so the sound begins at
                    // the tap.
                    if (sessionState == 0) {

                        startPlayback();
                    }

                    // Moving to state 1 ends in a relaunch of this screen inside
                    // applySessionState.
                    applySessionState(sessionState);

                }
                break;

                case (R.id.imageButton_edit_night_sleep_settings): {

                    Log.d("StartActivity - ", "1");
                        // 8849 is the request code onActivityResult matches.
                        startActivityForResult(new Intent(FrontScreen_nightMode.this,
                                SessionScreen_nightMode.class), 8849);



                }
                break;

                case (R.id.button_exit): {

                    finish();

                }
                break;

            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes, and results other than RESULT_OK, leave the screen as it is.
        if (requestCode == 8849) {
            if (resultCode == RESULT_OK) {
                // Reloads session length, fade minutes, fade switch and volume from the record
                // into the fields read just below.
                refreshSessionLabels();
                // The controls on this screen are put on the values the settings screen saved.
                volumeSeekBar.setProgress(volumeLevel - 1);
                // setProgress runs each listener's onProgressChanged with fromUser false, updating
                // the value labels and volumeLevel, but not onStopTrackingTouch, so nothing is
                // written back to the record.
                sessionSeekBar.setProgress(sessionMinutes);
                // Moves the fade bar; its listener copies the progress into fadeOutStartMinute.
                fadeOutSeekBar.setProgress(fadeOutMinutes);
                // setChecked fires the switch listener only when the state changes; it then hides
                // or shows the fade controls and saves the same value back.
                fadeOutSwitch.setChecked(fadeOutEnabled);
            }
        }
    }

    /**
     * State 0 fades the settings layouts, EXIT and the settings button out over 300 ms, darkens
     * the background and gives the start button its stop icon. State 1 starts the reverse
     * animations, then cancels all timers, finishes and relaunches the screen, so the new instance
     * shows the settings.
     */
    private void applySessionState(int newSessionState) {

        Animation animationFadeOut = AnimationUtils.loadAnimation(FrontScreen_nightMode.this, R.anim.image_bg_fade_out);
        Animation animationFadeIn = AnimationUtils.loadAnimation(FrontScreen_nightMode.this, R.anim.image_bg_fade_in);
        switch (newSessionState) {

            case (0): {//the session is running, so the settings fade out
                exitButton.setAlpha(1.0f);
                exitButton.animate().alpha(0.0f).setDuration(300);

                // Each layout becomes INVISIBLE when its fade ends; INVISIBLE rather than GONE
                // keeps the layout's space.
                sessionDurationLayout.setAlpha(1.0f);
                sessionDurationLayout.animate().alpha(0.0f).setDuration(300)
                        .withEndAction(() -> sessionDurationLayout.setVisibility(View.INVISIBLE));

                ringtoneSelectorLayout.setAlpha(1.0f);
                ringtoneSelectorLayout.animate().alpha(0.0f).setDuration(300)
                        .withEndAction(() -> ringtoneSelectorLayout.setVisibility(View.INVISIBLE));

                volumeLayout.setAlpha(1.0f);
                volumeLayout.animate().alpha(0.0f).setDuration(300)
                        .withEndAction(() -> volumeLayout.setVisibility(View.INVISIBLE));

                volumeFadeOutLayout.setAlpha(1.0f);
                volumeFadeOutLayout.animate().alpha(0.0f).setDuration(300)
                        .withEndAction(() -> volumeFadeOutLayout.setVisibility(View.INVISIBLE));


                AlphaAnimation fadeOut = new AlphaAnimation(1.0f , 0.0f  ) ;
                fadeOut.setDuration(300);
                fadeOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        editSettingsButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // The settings button uses an AlphaAnimation whose end callback makes it GONE.
                editSettingsButton.startAnimation(fadeOut);

                // The background goes from night_sleep_screen_bright_alt_bg to
                // night_sleep_screen_dark_bg over the same 300 ms.
                animateBackgroundColor(ContextCompat.getColor(FrontScreen_nightMode.this,
                        R.color.night_sleep_screen_bright_alt_bg),
                        ContextCompat.getColor(FrontScreen_nightMode.this,
                                R.color.night_sleep_screen_dark_bg),
                        rootScrollView,
                        300);

                Resources r = getResources();
                Drawable[] layers = new Drawable[2];
                layers[0] = r.getDrawable(R.drawable.background_circular_ring_play_btn);
                layers[1] = r.getDrawable(R.drawable.background_circular_ring_pause_btn);
                new TransitionDrawable(layers);

                // The start button now shows the stop icon; tapping it again stops the session.
                startSessionButton.setBackgroundResource(R.drawable.ic_stop_music);

                break;

            }

            case (1): {//the session is stopped, so the settings fade back in
                exitButton.setAlpha(0.0f);
                exitButton.animate().alpha(1.0f).setDuration(300);


                // Each layout starts from alpha 0 and fades back to full opacity.
                sessionDurationLayout.setAlpha(0.0f);
                sessionDurationLayout.animate().alpha(1.0f).setDuration(300);

                ringtoneSelectorLayout.setAlpha(0.0f);
                ringtoneSelectorLayout.animate().alpha(1.0f).setDuration(300);

                volumeLayout.setAlpha(0.0f);
                volumeLayout.animate().alpha(1.0f).setDuration(300);

                volumeFadeOutLayout.setAlpha(0.0f);
                volumeFadeOutLayout.animate().alpha(1.0f).setDuration(300);

                AlphaAnimation fadeIn = new AlphaAnimation(0.0f , 1.0f  ) ;
                fadeIn.setDuration(300);
                fadeIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        editSettingsButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                editSettingsButton.startAnimation(fadeIn);

                animateBackgroundColor(ContextCompat.getColor(FrontScreen_nightMode.this,
                        R.color.night_sleep_screen_dark_bg),
                        ContextCompat.getColor(FrontScreen_nightMode.this,
                                R.color.night_sleep_screen_bright_alt_bg),
                        rootScrollView,
                        300);

                Resources r = getResources();
                Drawable[] layers = new Drawable[2];
                layers[0] = r.getDrawable(R.drawable.background_circular_ring_pause_btn);
                layers[1] = r.getDrawable(R.drawable.background_circular_ring_play_btn);
                new TransitionDrawable(layers);

                startSessionButton.setBackgroundResource(R.drawable.ic_play_circle_100dp);

                // cancelAllTimers runs before finish so the sound stops and the alarm volume comes
                // back at once; the second call from onDestroy finds nothing left to undo.
                cancelAllTimers();
                finish();
                Log.d("StartActivity - ", "3");
                // Relaunching from the activity's own intent gives a new instance with default
                // fields, reloaded from the record in onCreate.
                startActivity(getIntent());
                  // overridePendingTransition(0, 0) removes the switch animation, so the relaunch
                  // looks like a reset of the same screen.
                  overridePendingTransition( 0, 0);
                break;
            }

        }

    }

    /**
     * Animates a view's background between two colours over duration ms.
     */
    private void animateBackgroundColor(int startColor, int endColor, final View viewToAnimate, long duration) {

        ValueAnimator anim = new ValueAnimator();
        anim.setIntValues(startColor, endColor);
        // ArgbEvaluator blends each colour channel separately; interpolating the packed ARGB ints
        // directly would pass through unrelated colours.
        anim.setEvaluator(new ArgbEvaluator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                // Each frame sets the background to the current blended colour.
                viewToAnimate.setBackgroundColor((Integer) valueAnimator.getAnimatedValue());

            }
        });

        anim.setDuration(duration);

        anim.start();

    }

    /**
     * Loads what to play and for how long, builds the player, starts it and then starts the
     * timers. Values come first from the record matched by the settings marker string, then from
     * the "GOTO SLEEP" record, which overrides them and adds session length, fade minutes, the
     * fade switch and the track length. With no such record the sound becomes type 4 "crickets"
     * while the other values keep their field values.
     */
    private void startPlayback() {

        Realm realm = Realm.getDefaultInstance();
        AlarmRecord settingsRow = realm.where(AlarmRecord.class)
                .equalTo("input", "!$&)@%*#^(SettingsRow")
                .findFirst();

         ringtoneType = settingsRow.getSelectedRingtoneType();

         selectedSoundUri = settingsRow.getSelectedRingtoneUri();
         volumeLevel = settingsRow.getMaxAlarmVolume();

        // The two notEqualTo filters skip the rows whose input is one of the two marker strings,
        // so findFirst returns the first "GOTO SLEEP" record or null.
        AlarmRecord now = realm.where(AlarmRecord.class)
                    .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                    .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                    .equalTo("category", "GOTO SLEEP").findFirst();

        if(now != null) {

        ringtoneType = now.getSelectedRingtoneType();

        selectedSoundUri = now.getSelectedRingtoneUri();
        volumeLevel = now.getMaxAlarmVolume();
        sessionMinutes = now.getConsecutiveAlarmFlag();
        fadeOutMinutes= now.getConsecutiveAlarmId();
        fadeOutEnabled = now.isFadeOutEnabled();
        sleepVolume = now.getMusicDurationMillis();
        } else {
            ringtoneType = 4;
            selectedSoundUri = "crickets";
        }

        // The values are already copied into fields, so the Realm can close before any of them is
        // used.
        realm.close();
        RingtoneManager ringtoneManager = new RingtoneManager(this);

        // A stored 0 is played as a ringtone.
        if(ringtoneType == 0){ringtoneType = 1;}
        if(ringtoneType == 1) {

            if (selectedSoundUri != null) {
                ringtoneUri = Uri.parse(selectedSoundUri);
            } else{
                // " " parses to a URI no ringtone row has, so preparePlayerFromRingtone takes its
                // fallback.
                ringtoneUri = Uri.parse(" ");

            }
            // The manager's type picks which cursor preparePlayerFromRingtone scans.
            ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
            preparePlayerFromRingtone(ringtoneManager);

        }else if(ringtoneType == 2) {//alarms

            if (selectedSoundUri != null) {
                ringtoneUri = Uri.parse(selectedSoundUri);
            } else{
                ringtoneUri = Uri.parse(" ");

            }
            ringtoneManager.setType(RingtoneManager.TYPE_ALARM );
            preparePlayerFromRingtone(ringtoneManager);

        } else if(ringtoneType ==3) {//music file

            if (selectedSoundUri != null) {
                musicFilePath = selectedSoundUri;
            } else{
                // A non-null placeholder, so prepareMusicFilePlayer can call equals on it.
                musicFilePath = " ";

            }
            prepareMusicFilePlayer();

        } else if(ringtoneType ==4) {//nature sound
            // Matches selectedSoundUri, a bare raw name, against sessionSounds.
            prepareNatureSoundPlayer();
        }

        // Loops unless a music file lasts the whole session (sleepVolume holds the music file's length in ms).
        if(ringtoneType != 3 || (sessionMinutes + 1) * 60000L > sleepVolume) { mediaPlayer.setLooping(true); }

        // Example of the loop test above: sessionMinutes 29 gives 1,800,000 ms, so a 754,000 ms
        // track loops while a 2,000,000 ms track plays once. Each prepare helper assigns
        // mediaPlayer before this point.
        mediaPlayer.start();

        // The timers start after playback, so the session length counts from the first sound.
        startSessionTimers();

    }

    /**
     * Fills sessionSounds from AlarmTriggeredActivity; on IllegalAccessException the trace is
     * logged and the array keeps its earlier value.
     */
    private void loadSoundOptions() {

        try {

            sessionSounds = AlarmTriggeredActivity.getSoundOptions();

        } catch (IllegalAccessException e) {
            e.printStackTrace();

        }

    }

    /**
     * Sets the alarm stream to volumeLevel, keeping the old volume for cancelAllTimers, reads
     * session and fade minutes from the "GOTO SLEEP" record and arms the timers. With the fade on
     * and its start before the session end, fadeStartTimer waits until the fade start and then
     * fadeStepFinalRunnable lowers the volume once per fadeStepMillis until the session ends.
     * Otherwise sessionEndTimer ends the session after its full length.
     */
    private void startSessionTimers() {


        // Assigned here so the runnables and cancelAllTimers can use it.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Fade minutes are stored as progress, so 14 becomes minutesToMillis(15) = 900,000 ms.
        if (fadeOutEnabled) {
            fadeOutDurationMillis = minutesToMillis(fadeOutMinutes +1);
        }else {
            fadeOutDurationMillis = 0;
        }

        // The level-1 case avoids dividing by zero. Each of the three branches below assigns
        // fadeStepMillis again before any timer reads it.
        if(volumeLevel != 1) {
            fadeStepMillis  = (fadeOutDurationMillis / (volumeLevel - 1));
        } else {
            fadeStepMillis  = fadeOutDurationMillis;
        }


        //set the alarm stream volume to the initial session value

        currentVolume =    volumeLevel;

        if(!sessionRunning) {
            boolean stillFading = fadeActive;
        }
        // Saved before the stream changes; cancelAllTimers restores it and sets the field back to
        // -1.
        alarmVolumeBeforeSession = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        // Flags 0: no volume panel and no sound while the level changes.
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM,
                currentVolume, 0);

        Log.d("intermediateVolFin", "" + currentVolume);

        // The record is read again here, so session and fade lengths come straight from storage
        // rather than from the fields.
        Realm realm = Realm.getDefaultInstance();

        AlarmRecord currentSettings = realm.where(AlarmRecord.class)
                .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .equalTo("category", "GOTO SLEEP").findFirst();

        // Example: a stored session progress of 29 gives 30 minutes, 1,800,000 ms. An int holds
        // it, since 60 minutes is 3,600,000 ms.
        int durationInMilis = (currentSettings.getConsecutiveAlarmFlag() +1 ) * 60000;
        int fadeInMilis = (currentSettings.getConsecutiveAlarmId() +1) * 60000; //  for 20 min  = 20 min * 60 sec * 1000msec =  1200000 milliseconds
        realm.close();

        // Example for the fade start: a stored progress of 14 gives 15 minutes, 900,000 ms.
        if (fadeOutEnabled) {
            // Example with level 5: (1,800,000 - 900,000) / 6 = 150,000 ms per step, which is
            // positive, so the fade branch runs. A fade start at or after the session end gives
            // zero or less, and the session simply runs to its end.
            if (((durationInMilis - fadeInMilis)/(volumeLevel + 1)) > 0) {//the fade-out starts before the session ends


                // Dividing by level + 1 gives one run per level plus the run that ends the
                // session, so the last run lands on the session end: 900,000 + 6 × 150,000 =
                // 1,800,000 ms.
                fadeStepMillis  = ((durationInMilis - fadeInMilis)/(volumeLevel + 1));

                //wait until the fade-out start, then lower the volume step by step
                long secondsBeforeFadeStart = fadeInMilis;
                // Interval and length are equal and onTick is empty, so only onFinish matters,
                // fadeInMilis ms after the start.
                fadeStartTimer = new CountDownTimer(secondsBeforeFadeStart, secondsBeforeFadeStart) {

                    @Override
                    public void onTick(long msecs) {
                    }

                    // The first step runs fadeStepMillis after the fade start, not at it.
                    @Override
                    public void onFinish() {
                        //Turn the fade-out on
                        handler.postDelayed(fadeStepFinalRunnable, fadeStepMillis);
                    }

                }.start();

            } else {//the fade-out would start too late, so let the session run to the end

                // The session length itself becomes the timer length.
                fadeStepMillis  = (durationInMilis);

                // onTick is empty; onFinish ends the session after durationInMilis.
                sessionEndTimer = new CountDownTimer(fadeStepMillis, fadeStepMillis) {

                    @Override
                    public void onTick(long seconds) {
                    }

                    @Override
                    public void onFinish() {
                        Log.d("intermediateVolFin", "" + currentVolume);

                        // Teardown comes before the relaunch, as in applySessionState; cancel() on
                        // the finished timer changes nothing more.
                        cancelAllTimers();
                        finish();
                        Log.d("StartActivity - ", "6");
                        startActivity(getIntent());
                        overridePendingTransition( 0, 0);
                        this.cancel();
                    }

                }.start();

            }

        } else {//volume fade-out is turned off, let the session run to the end
            // With the fade off the volume stays at volumeLevel until this timer ends the session
            // after durationInMilis.
            fadeStepMillis  =  (durationInMilis);
            sessionEndTimer = new CountDownTimer(fadeStepMillis, fadeStepMillis) {

                @Override
                public void onTick(long seconds) {
                }

                @Override
                public void onFinish() {
                    Log.d("intermediateVolFin", "" + currentVolume);

                    cancelAllTimers();
                    finish();
                    Log.d("StartActivity - ", "6");
                    startActivity(getIntent());
                    overridePendingTransition( 0, 0);
                    this.cancel();
                }

            }.start();

        }
    }

    /**
     * Checks that ringtoneUri is among the rows of the given manager, whose type the caller set,
     * and prepares the player from it, otherwise from the bundled raw "music_box". The stream type
     * is set before prepare, so the alarm stream volume set in startSessionTimers controls
     * playback.
     */
    private void preparePlayerFromRingtone(RingtoneManager ringtoneManager) {
        // Check that the selected ringtone is known to the Ringtone Manager
        boolean playISelectedRingtone = false;
        // The scan continues after a match; the flag only records that one was found.
        Cursor c = ringtoneManager.getCursor();
        while (c.moveToNext()) {
            if (ringtoneUri.equals (ringtoneManager.getRingtoneUri(c.getPosition()))) {
                playISelectedRingtone = true;
            }
        }

        if (playISelectedRingtone) {
            mediaPlayer = new MediaPlayer();
            // Playing on the alarm stream ties the sound to the volume steps the fade runnables
            // set.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            try {
                mediaPlayer.setDataSource(this, ringtoneUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Uri fallBackUri = Uri.parse("android.resource://" +
                    getPackageName() + "/raw/" + "music_box");
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            try {
                mediaPlayer.setDataSource(this, fallBackUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Looks up selectedSoundUri among the names in column 0 of sessionSounds and prepares that raw
     * resource on the alarm stream; an unknown name falls back to "music_box". selectedSoundUri
     * must not be null here, because equals is called on it.
     */
    private void prepareNatureSoundPlayer() {
           boolean playISelectedRingtone = false;
            ArrayList<String> soundOptionsList = new ArrayList<>();

        if (sessionSounds.length > 0) {

            for (int i = 0; i < sessionSounds.length; i++) {
                soundOptionsList.add(sessionSounds[i][0]);
            }

        }

        // Stays 0 when nothing matches, but then the fallback branch runs and does not read it.
        int selectedIndex = 0;
        for (int i = 0; i < soundOptionsList.size(); i++) {
            // The first matching row wins because of the break.
            if ((selectedSoundUri.equals (soundOptionsList.get(i)))) {
                selectedIndex = i;
                playISelectedRingtone = true;
                break;
            }
        }

        if (playISelectedRingtone) {

            String selectedMediaPath = "android.resource://" + this.getPackageName() +
                    "/raw/" + sessionSounds[selectedIndex][0];

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            try {
                mediaPlayer.setDataSource(this, Uri.parse(selectedMediaPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Uri fallBackUri = Uri.parse("android.resource://" +
                    this.getPackageName() + "/raw/" + "music_box");

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            try {
                mediaPlayer.setDataSource(this, fallBackUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Confirms that musicFilePath is still a MediaStore audio path and prepares that file on the
     * alarm stream; a path not listed, or an empty or null query result, falls back to the system
     * default ringtone.
     */
    private void prepareMusicFilePlayer() {
            boolean playISelectedRingtone = false;
            ContentResolver musicResolver = getContentResolver();
            //Fetch display name and path of every music file
            Uri tracksUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String [] tracksByTitle = {android.provider.MediaStore.Audio.Media.DISPLAY_NAME,
                    android.provider.MediaStore.Audio.Media.DATA};
            // A local cursor that hides the musicCursor field, so the picker's cursor is not
            // touched.
            Cursor musicCursor = musicResolver.query(tracksUri,
                    tracksByTitle,
                    null,
                    null,
                    "LOWER(" + android.provider.MediaStore.Audio.Media.TITLE + ") ASC");

            int ringtonesNumber = 0;
            // query can return null; the count then stays 0 and the scan is skipped.
            if (musicCursor != null) {

                ringtonesNumber = musicCursor.getCount();
            }

             if (ringtonesNumber > 0) {

            while(musicCursor.moveToNext()) {
                if (musicFilePath.equals(musicCursor.getString(musicCursor.
                        getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media.DATA)))) {
                    playISelectedRingtone = true;
                }
                }
                }
             // Closed whether or not a match was found.
             if (musicCursor != null) {

                musicCursor.close();
                 }


        // Only a path found in MediaStore is played directly.
        if (playISelectedRingtone) {
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mediaPlayer.setDataSource(musicFilePath);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {

            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mediaPlayer.setDataSource(this, Settings.System.DEFAULT_RINGTONE_URI);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Stops and releases the player and clears the field; does nothing when there is no player.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }

            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Also releases the player and puts back the alarm volume, so every path that ends a session
     * stops the sound. Each timer is null-checked, so this can run before any session has started.
     */
    private void cancelAllTimers() {

        // Cancelling a timer that has already finished has no effect, so each check only guards
        // against null.
        if (sessionEndTimer != null) {
            sessionEndTimer.cancel();
        }

        if (fadeTimer != null) {
            fadeTimer.cancel();
        }
        if (fadeStartTimer != null) {
            fadeStartTimer.cancel();
        }
        if (handler != null) {
            // Removing both runnables keeps a pending fade step from firing after teardown and
            // starting another relaunch.
            handler.removeCallbacks(fadeStepRunnable);
            handler.removeCallbacks(fadeStepFinalRunnable);
        }

        // The sound stops together with the timers, before any finish.
        releasePlayer();

        // -1 means no session changed the volume; when it is not -1, startSessionTimers has
        // already assigned audioManager.
        if (alarmVolumeBeforeSession != -1) {
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, alarmVolumeBeforeSession, 0);
            alarmVolumeBeforeSession = -1;
        }
    }

    /**
     * Back, EXIT or any other end of the screen also ends a running session, so no timer or fade
     * step outlives it.
     */
    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy; when a stop or a timer already tore the session down, this
        // call finds nothing left.
        cancelAllTimers();
        super.onDestroy();
    }

    /**
     * Returns the milliseconds in 1 to 60 whole minutes and 0 for any other value: 15 gives
     * 900,000, while 0 or 61 gives 0. startSessionTimers passes a stored progress + 1, which the 0
     * to 59 seek bars keep between 1 and 60.
     */
    public static long minutesToMillis(int durationMinutes) {

        long millis = 0l;

        // Each case equals TimeUnit.MINUTES.toMillis of its own value, and each ends in a break,
        // so none falls through.
        switch (durationMinutes) {

            case (1) : {
                millis = TimeUnit.MINUTES.toMillis(1);
            }
            break;

            case (2) : {
                millis = TimeUnit.MINUTES.toMillis(2);
            }
            break;

            case (3) : {
                millis = TimeUnit.MINUTES.toMillis(3);
            }
            break;

            case (4) : {
                millis = TimeUnit.MINUTES.toMillis(4);
            }
            break;

            case (5) : {
                millis = TimeUnit.MINUTES.toMillis(5);
            }
            break;

            case (6) : {
                millis= TimeUnit.MINUTES.toMillis(6);
            }
            break;

            case (7) : {
                millis = TimeUnit.MINUTES.toMillis(7);
            }
            break;

            case (8) : {
                millis = TimeUnit.MINUTES.toMillis(8);
            }
            break;

            case (9) : {
                millis = TimeUnit.MINUTES.toMillis(9);
            }
            break;

            case (10) : {
                millis = TimeUnit.MINUTES.toMillis(10);
            }
            break;

            case (11) : {
                millis = TimeUnit.MINUTES.toMillis(11);
            }
            break;

            case (12) : {
                millis = TimeUnit.MINUTES.toMillis(12);
            }
            break;

            case (13) : {
                millis = TimeUnit.MINUTES.toMillis(13);
            }
            break;

            case (14) : {
                millis = TimeUnit.MINUTES.toMillis(14);
            }
            break;

            case (15) : {
                millis = TimeUnit.MINUTES.toMillis(15);
            }
            break;

            case (16) : {
                millis = TimeUnit.MINUTES.toMillis(16);
            }
            break;
            case (17) : {
                millis = TimeUnit.MINUTES.toMillis(17);
            }
            break;
            case (18) : {
                millis = TimeUnit.MINUTES.toMillis(18);
            }
            break;
            case (19) : {
                millis = TimeUnit.MINUTES.toMillis(19);
            }
            break;
            case (20) : {
                millis = TimeUnit.MINUTES.toMillis(20);
            }
            break;

            case (21) : {
                millis = TimeUnit.MINUTES.toMillis(21);
            }
            break;

            case (22) : {
                millis = TimeUnit.MINUTES.toMillis(22);
            }
            break;

            case (23) : {
                millis = TimeUnit.MINUTES.toMillis(23);
            }
            break;

            case (24) : {
                millis = TimeUnit.MINUTES.toMillis(24);
            }
            break;

            case (25) : {
                millis = TimeUnit.MINUTES.toMillis(25);
            }
            break;


            case (26) : {
                millis = TimeUnit.MINUTES.toMillis(26);
            }
            break;

            case (27) : {
                millis = TimeUnit.MINUTES.toMillis(27);
            }
            break;

            case (28) : {
                millis = TimeUnit.MINUTES.toMillis(28);
            }
            break;


            case (29) : {
                millis = TimeUnit.MINUTES.toMillis(29);
            }
            break;

            case (30) : {
                millis = TimeUnit.MINUTES.toMillis(30);
            }
            break;

            case (31) : {
                millis = TimeUnit.MINUTES.toMillis(31);
            }
            break;

            case (32) : {
                millis = TimeUnit.MINUTES.toMillis(32);
            }
            break;

            case (33) : {
                millis = TimeUnit.MINUTES.toMillis(33);
            }
            break;

            case (34) : {
                millis = TimeUnit.MINUTES.toMillis(34);
            }
            break;

            case (35) : {
                millis = TimeUnit.MINUTES.toMillis(35);
            }
            break;

            case (36) : {
                millis = TimeUnit.MINUTES.toMillis(36);
            }
            break;

            case (37) : {
                millis = TimeUnit.MINUTES.toMillis(37);
            }
            break;

            case (38) : {
                millis = TimeUnit.MINUTES.toMillis(38);
            }
            break;

            case (39) : {
                millis = TimeUnit.MINUTES.toMillis(39);
            }
            break;

            case (40) : {
                millis = TimeUnit.MINUTES.toMillis(40);
            }
            break;

            case (41) : {
                millis = TimeUnit.MINUTES.toMillis(41);
            }
            break;

            case (42) : {
                millis = TimeUnit.MINUTES.toMillis(42);
            }
            break;

            case (43) : {
                millis = TimeUnit.MINUTES.toMillis(43);
            }
            break;

            case (44) : {
                millis = TimeUnit.MINUTES.toMillis(44);
            }
            break;

            case (45) : {
                millis = TimeUnit.MINUTES.toMillis(45);
            }
            break;

            case (46) : {
                millis = TimeUnit.MINUTES.toMillis(46);
            }
            break;

            case (47) : {
                millis = TimeUnit.MINUTES.toMillis(47);
            }
            break;

            case (48) : {
                millis = TimeUnit.MINUTES.toMillis(48);
            }
            break;

            case (49) : {
                millis = TimeUnit.MINUTES.toMillis(49);
            }
            break;

            case (50) : {
                millis = TimeUnit.MINUTES.toMillis(50);
            }
            break;

            case (51) : {
                millis = TimeUnit.MINUTES.toMillis(51);
            }
            break;

            case (52) : {
                millis = TimeUnit.MINUTES.toMillis(52);
            }
            break;

            case (53) : {
                millis = TimeUnit.MINUTES.toMillis(53);
            }
            break;

            case (54) : {
                millis = TimeUnit.MINUTES.toMillis(54);
            }
            break;

            case (55) : {
                millis = TimeUnit.MINUTES.toMillis(55);
            }
            break;

            case (56) : {
                millis = TimeUnit.MINUTES.toMillis(56);
            }
            break;

            case (57) : {
                millis = TimeUnit.MINUTES.toMillis(57);
            }
            break;

            case (58) : {
                millis = TimeUnit.MINUTES.toMillis(58);
            }
            break;

            case (59) : {
                millis = TimeUnit.MINUTES.toMillis(59);
            }
            break;

            case (60) : {
                millis = TimeUnit.MINUTES.toMillis(60);
            }
            break;

        }


        // millis keeps 0 when no case matched.
        return millis;

    }

    /**
     * Lowers the alarm stream by one level per run and reposts itself fadeStepMillis later while
     * the new level is above 0 and fadeActive is true. Example from level 5: it sets 4, 3, 2, 1
     * and then 0, and the run that reaches 0 ends the session, five runs in all.
     */
    Runnable fadeStepRunnable = new Runnable() {

        @Override
        public void run() {
            //Lower the alarm stream volume by one step
            currentVolume--;

            Log.d("intermediateVolume", "" + currentVolume);

            audioManager.setStreamVolume(AudioManager.STREAM_ALARM,
                    currentVolume, 0);


            // Stops at 0, one run earlier than fadeStepFinalRunnable, whose test is >= 0.
            if ((currentVolume > 0) && (fadeActive)) {
                handler.postDelayed(this, fadeStepMillis ); /*call this Runnable again*/
            } else {
                Log.d("intermediateVolume", " - shutdown");
                // Same teardown and relaunch as the other session ends.
                cancelAllTimers();
                finish();
                Log.d("StartActivity - ", "2");
                startActivity(getIntent());
                overridePendingTransition( 0, 0);
                handler.removeCallbacks(this);
            }
        }


    };

    /**
     * The runnable fadeStartTimer posts. It reposts while the new level is 0 or more, so from
     * level L it runs L + 1 times, matching the level + 1 divisor in startSessionTimers.
     */
    Runnable fadeStepFinalRunnable = new Runnable() {

        @Override
        public void run() {
            //Lower the alarm stream volume by one step
            currentVolume--;

            Log.d("intermediateVolume", "" + currentVolume);

            audioManager.setStreamVolume(AudioManager.STREAM_ALARM,
                    currentVolume, 0);

            // Example from level 1: the run that sets 0 reposts, and the next run fails the test
            // and ends the session.
            if ((currentVolume >= 0) && (fadeActive)) {
                handler.postDelayed(this, fadeStepMillis ); /*call this Runnable again*/
            } else {
                Log.d("intermediateVolume", " - shutdown");
                // Teardown before finish, so the player and the alarm volume are dealt with before
                // the relaunch.
                cancelAllTimers();
                finish();
                Log.d("StartActivity - ", "2");
                startActivity(getIntent());
                overridePendingTransition( 0, 0);
                handler.removeCallbacks(this);
            }
        }


    };

    /**
     * Binds the views and control listeners and shows the summary lines. It reads starting values
     * from the record matched by the settings marker and from the "GOTO SLEEP" record, then sets
     * up the sound choice, seek bars and fade controls. Finally it loads the bundled sounds and
     * creates the "GOTO SLEEP" record if it is missing.
     */
    @Override
   protected void onCreate(Bundle savedInstanceState) {
        Log.d("entered - ", "oncreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_front_screen_night_mode);

        sessionLengthView = (TextView) findViewById(R.id.textView_seesion_length);
        volumeFadeOutLengthView = (TextView) findViewById(R.id.textView_vol_fade_out_length);

        volumeSeekBar = (SeekBar) findViewById(R.id.seekBar_volume);
        volumeValueLabel = (TextView) findViewById(R.id.textView_volumeSeekbar);

        sessionSeekBar = (SeekBar) findViewById(R.id.seekBar_sessionDuration);
        sessionValueLabel = (TextView) findViewById(R.id.textView_seekBar_sessionDuration);

        rootLayout = (LinearLayout) findViewById(R.id.relativeLayout_rootView);
        sessionDurationLayout = (LinearLayout) findViewById(R.id.linearLayout_sessionDurationSelector);
        ringtoneSelectorLayout = (LinearLayout) findViewById(R.id.linearLayout_ringtoneSelector);
        volumeLayout = (LinearLayout) findViewById(R.id.linearLayout_volumeSelector);
        volumeFadeOutLayout = (LinearLayout) findViewById(R.id.linearLayout_volume_fade_out_selector);

        rootScrollView = (ScrollView) findViewById(R.id.scrollView_root);
        startSessionButton = (ImageButton) findViewById(R.id.imageButton_start_night_sleep_session);
        editSettingsButton = (ImageButton) findViewById(R.id.imageButton_edit_night_sleep_settings);
        exitButton = (Button) findViewById(R.id.button_exit);

        // All three control views share controlClickListener, which switches on the view id.
        startSessionButton.setOnClickListener(controlClickListener);
        editSettingsButton.setOnClickListener(controlClickListener);
        exitButton.setOnClickListener(controlClickListener);

        // Runs before ensureSettingsRowExists; with no record it formats the field defaults.
        refreshSessionLabels();

        Realm realm = Realm.getDefaultInstance();
        // This record supplies volumeProgress and volumeFlag, which setupVolumeSeekBar receives
        // below.
        AlarmRecord settingsRow = realm.where(AlarmRecord.class)
                .equalTo("input", "!$&)@%*#^(SettingsRow")
                .findFirst();


        settingsRow.getSelectedRingtoneType();
        settingsRow.getSelectedRingtoneUri();
        int volumeProgress = settingsRow.getMaxAlarmVolume();
        boolean volumeFlag = settingsRow.isMaxAlarmVolumeSwitch();
        settingsRow.getAlarmSnooze();
        settingsRow.isAlarmSnoozeSwitch();
        settingsRow.isAlarmVibrateSwitch();
        settingsRow.getAlarmVolumeCrescendo();
        settingsRow.isAlarmVolumeCrescendoSwitch();
        settingsRow.getUnattendedAlarmsType();
        settingsRow.getUnattendedAlarmsAutoSnoozeLevel();
        settingsRow.getUnattendedAlarmsAutoDismissLevel();

        ArrayList<String> daysList = new ArrayList<>();
        // A comma-separated string; its first entry, and the second when the first is 1, must
        // parse as integers.
        String daysOfTheWeekListValues = settingsRow.getRingtonePlayMode();

        if (!("".equals(daysOfTheWeekListValues))) {
            String[] daysList1 = daysOfTheWeekListValues.split(",");
            daysList = new ArrayList<>(Arrays.asList(daysList1));
            String selectedTimeOfDayInARow  = daysList.get(0);
            int selectedTimeOfDayRowIndex = Integer.parseInt(selectedTimeOfDayInARow);
            if (daysList.size() > 1) {
                if (selectedTimeOfDayRowIndex == 1) {
                    Integer.parseInt(daysList.get(1));
                }
            }
        }

        settingsRow.getReminderNotes();
        settingsRow.getPreAlertAlarm();
        settingsRow.getConflictingAlarmsAlert();
        if (settingsRow.getOriginalDayOfMonth() != 999) {
            settingsRow.getOriginalDayOfMonth();
        }
        if (settingsRow.getConsecutiveAlarmFlag() != 999) {
            settingsRow.getConsecutiveAlarmFlag();
        }

        // The default when no "GOTO SLEEP" record exists, which ensureSettingsRowExists then
        // stores.
        fadeOutEnabled = true;

        // The filter used throughout the class: category "GOTO SLEEP", excluding both marker rows;
        // findFirst gives null when none exists.
        AlarmRecord now = realm.where(AlarmRecord.class)
                .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .equalTo("category", "GOTO SLEEP")
                .findFirst();
        int initialSoundType;
        String initialSoundUri;
        // With a record every starting control value comes from it; without one the sound is type
        // 4 "crickets" and the field defaults stand.
        if (now != null) {
        ringtoneType = now.getSelectedRingtoneType();

        selectedSoundUri = now.getSelectedRingtoneUri();
        volumeLevel = now.getMaxAlarmVolume();
        sessionMinutes = now.getConsecutiveAlarmFlag();
        sleepVolume = now.getMusicDurationMillis();
        fadeOutStartMinute = now.getConsecutiveAlarmId();
        fadeOutEnabled = now.isFadeOutEnabled();
        initialSoundType = ringtoneType;
        initialSoundUri = selectedSoundUri;
        // The record holds the volume level; the bar takes progress, one lower.
        volumeProgress = volumeLevel - 1;
        } else {
            // The settings row holds the 0-based progress; the row and playback use the level.
            volumeLevel = volumeProgress + 1;
            initialSoundType = 4;
            initialSoundUri = "crickets";
        }

        // The sound buttons are bound and coloured before the seek bars; applySavedSoundSelection
        // replaces the default ringtones choice with the stored one.
        initViewsAndListeners(initialSoundType, initialSoundUri);
        setupVolumeSeekBar(volumeProgress, volumeFlag);

        // Passes the stored progress; the bar shows progress + 1 minutes.
        setupSessionSeekBar(sessionMinutes);
        // fadeOutStartMinute, not fadeOutMinutes, positions the fade bar here.
        setupFadeOutControls(fadeOutStartMinute, fadeOutEnabled);

        // Only the pickers and startPlayback read sessionSounds, and both run after onCreate.
        loadSoundOptions();

        // Last, so it can store the values gathered above in a new record. Listeners that write to
        // the record run only on later user actions, once it exists.
        ensureSettingsRowExists();



    }

    /**
     * Copies session progress, fade progress, fade switch and volume level from the record into
     * fields when the record exists, then writes both summary lines.
     */
    private void refreshSessionLabels() {

        Realm realm = Realm.getDefaultInstance();

        // fetch the current settings for the night mode - 'going to sleep'
        AlarmRecord currentSettings = realm.where(AlarmRecord.class)
                .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .equalTo("category", "GOTO SLEEP").findFirst();

        if (currentSettings != null) {

            sessionMinutes = currentSettings.getConsecutiveAlarmFlag();
            fadeOutMinutes = currentSettings.getConsecutiveAlarmId();
            fadeOutEnabled = currentSettings.isFadeOutEnabled();
            volumeLevel = currentSettings.getMaxAlarmVolume();

        }
        realm.close();

        String minusculesMinutes = "minutes";
        String minusculesMinute = "minute";

        String valueStringDisplay = "";

        // The stored values are seek bar progress, so 1 is added for the minutes shown.
        if (sessionMinutes + 1 == 1) {
            // "% 2d" adds a leading space and pads to two characters: progress 0 gives " 1 minute"
            // and 29 gives " 30 minutes".
            valueStringDisplay = String.format("% 2d", sessionMinutes + 1) + " " + minusculesMinute;
        } else {
            valueStringDisplay = String.format("% 2d", sessionMinutes + 1) + " " + minusculesMinutes;

        }
        sessionLengthView.setText("Session duration : " + valueStringDisplay);

        // Example: fade progress 14 gives " 15 minutes".
        if (fadeOutEnabled) {
            if (fadeOutMinutes + 1 == 1) {
                valueStringDisplay = String.format("% 2d", fadeOutMinutes + 1) + " " + minusculesMinute;
            } else {
                valueStringDisplay = String.format("% 2d", fadeOutMinutes + 1) + " " + minusculesMinutes;

            }

        } else{
            // With the fade off no minutes are shown at all.
            valueStringDisplay = "OFF";
        }

        // Both lines use the fields just refreshed, so they show what the record holds.
        volumeFadeOutLengthView.setText("Volume fade-out : " + valueStringDisplay);


    }

    /**
     * Binds the sound choice views, shows the first ringtone title with the ringtones button
     * checked as a starting state and wires all four buttons to ringtoneTypeClickListener. It then
     * hands the stored type and value to applySavedSoundSelection.
     */
    private void initViewsAndListeners(int soundType, String soundValue) {

        ringtoneSelectorLabel = (TextView) findViewById(R.id.textView_ringtoneSelector);
        selectedSoundLabel = (TextView) findViewById(R.id.textView_selectedRingtone);
        ringtonesButton = (Button) findViewById(R.id.button_ringtones);
        alarmsButton = (Button) findViewById(R.id.button_alarms);
        musicFilesButton = (Button) findViewById(R.id.button_musicFiles);
        ringtonesLabel = (TextView) findViewById(R.id.textView_buttonRingtones);
        alarmsLabel = (TextView) findViewById(R.id.textView_buttonAlarms);
        musicFilesLabel = (TextView) findViewById(R.id.textView_buttonMusicFiles);
        natureSoundsButton = (Button) findViewById(R.id.button_natureSounds);
        natureSoundsLabel = (TextView) findViewById(R.id.textView_buttonNatureSounds);

        //show the first ringtone until the saved selection is applied
        RingtoneManager ringtoneManager = new RingtoneManager(this);
        // The title of ringtone row 0 fills the label until the stored choice replaces it.
        ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cursor = ringtoneManager.getCursor();
        // A device without ringtones keeps the label empty until the saved selection is applied.
        if (cursor.moveToPosition(0)) {
        selectedSoundLabel.setText(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
        }

        // Starting colours, replaced when applySavedSoundSelection handles types 1 to 4.
        ringtonesLabel.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));
        ringtonesButton.setTextColor(Color.WHITE);
        Drawable repeating_button_background_clicked_on = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
        AlarmScheduler.setBackground(ringtonesButton, repeating_button_background_clicked_on);

        // All four source buttons share one listener, which switches on the view id.
        ringtonesButton.setOnClickListener(ringtoneTypeClickListener);
        alarmsButton.setOnClickListener(ringtoneTypeClickListener);
        musicFilesButton.setOnClickListener(ringtoneTypeClickListener);
        natureSoundsButton.setOnClickListener(ringtoneTypeClickListener);

        // A null stored value becomes "" so applySavedSoundSelection can call equals and Uri.parse
        // on it.
        applySavedSoundSelection(soundType, soundValue == null ? "" : soundValue);
    }

    /**
     * Progress runs from 0 to max - 1 and maps to level progress + 1, so the level spans 1 to the
     * alarm stream's maximum; with a maximum of 7, progress 0 to 6 gives levels 1 to 7.
     * volumeLevel follows every change, but the row stores the level only when the thumb is
     * released.
     */
    public void setupVolumeSeekBar(int currentProgress, boolean volumeFlag) {

        // The alarm stream's maximum sets the top level, matching the stream the session plays on.
        final int maxVolume = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_ALARM);
        volumeSeekBar.setMax(maxVolume - 1);
        volumeSeekBar.setProgress(currentProgress);

        volumeValueLabel.setText("" + (currentProgress + 1));

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // level = 1 + progress, and the bar's max of maxVolume - 1 keeps it within 1 to
            // maxVolume.
            int  min = 1;
            int  max = maxVolume;
            int  step = 1;
            // Starts at the shown level, so a touch without movement stores that same level.
            int level = currentProgress + 1;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //Get the level value
                level = (min + (progress * step));
                // Updated on every change, including the setProgress call from onActivityResult.
                volumeLevel = level;
                //Update volume text
                volumeValueLabel.setText("" + level);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Saved only when the thumb is released, so a drag writes once.
                Realm realm = Realm.getDefaultInstance();
                AlarmRecord persisted = realm.where(AlarmRecord.class)
                        .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                        .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                        .equalTo("category", "GOTO SLEEP")
                        .findFirst();

                realm.beginTransaction();
                // Stores the level, not the progress; onCreate subtracts 1 when reading it back.
                persisted.setMaxAlarmVolume(level);
                realm.commitTransaction();
                realm.close();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Writes the sound type code and its value to the "GOTO SLEEP" record in one transaction;
     * startPlayback and the next onCreate read them back. The value's form follows the type: a
     * ringtone or alarm URI, a file path or a raw name.
     */
    public void saveRingtoneSetting(int soundType, String soundValue) {

        Realm realm = Realm.getDefaultInstance();
        AlarmRecord persisted = realm.where(AlarmRecord.class)
                .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .equalTo("category", "GOTO SLEEP")
                .findFirst();

        // The record must exist here; it is found with the same filter as everywhere else.
        realm.beginTransaction();
        persisted.setSelectedRingtoneType(soundType);
        persisted.setSelectedRingtoneUri(soundValue);
        realm.commitTransaction();
        realm.close();
    }

    //Shows the saved sound and marks the button of its type as selected
    private void applySavedSoundSelection(int soundType, String soundValue) {

        ArrayList<TextView> ringtoneLabels = new ArrayList<>();
        ringtoneLabels.add(ringtonesLabel);
        ringtoneLabels.add(alarmsLabel);
        ringtoneLabels.add(musicFilesLabel);
        ringtoneLabels.add(natureSoundsLabel);

        // All four buttons start unchecked; the branch for the stored type then checks one.
        resetChoiceButton(ringtonesButton);
        resetChoiceButton(alarmsButton);
        resetChoiceButton(musicFilesButton);
        resetChoiceButton(natureSoundsButton);

        int savedIndex = 0;
        // Types 1, 2 and 4 take the else branch below and type 3 looks up the file; any other
        // code, such as 0, leaves every button unchecked and the label from initViewsAndListeners.
        if (soundType != 1 && soundType != 2 && soundType != 4) {
            if (soundType == 3) {
                Cursor cursor = getContentResolver().query(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[]{android.provider.MediaStore.Audio.Media.DISPLAY_NAME,
                                android.provider.MediaStore.Audio.Media.DATA},
                        null,
                        null,
                        "LOWER(" + android.provider.MediaStore.Audio.Media.TITLE + ") ASC");
                int position = 0;
                // The row whose DATA equals the stored path sets savedIndex, for example 3 for a
                // path on the fourth row; with no match it stays 0 and the first track's name is
                // shown.
                while (cursor != null && cursor.moveToNext()) {
                    if (soundValue.equals(cursor.getString(cursor.
                            getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media.DATA)))) {
                        savedIndex = position;
                    }
                    position++;
                }
                // An empty or null result leaves the label unchanged.
                if (cursor != null && cursor.moveToPosition(savedIndex)) {
                selectedSoundLabel.setText(cursor.getString(cursor.
                        getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media.DISPLAY_NAME)));
                }
                // The cursor is closed once its name has been read.
                if ((cursor != null) && (cursor.getCount() > 0)) {
                    cursor.close();
                }

                Drawable repeating_button_background_clicked_on = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
                // natureSoundsButton keeps the unchecked background from resetChoiceButton.
                AlarmScheduler.setBackground(musicFilesButton, repeating_button_background_clicked_on);
                highlightLabels(ringtoneLabels);
                highlightLabel(musicFilesLabel);
                Drawable d = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white));
                AlarmScheduler.setBackground(ringtonesButton, d);
                AlarmScheduler.setBackground(alarmsButton, d);
            }
        } else {
            // The raw value first; for types 1 and 2 the title found below replaces it.
            selectedSoundLabel.setText(soundValue);
            if (soundType == 1) {
                Uri uri = Uri.parse(soundValue);
                RingtoneManager ringtoneManager = new RingtoneManager(this);
                ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
                Cursor cursor = ringtoneManager.getCursor();
                int position = 0;
                while (cursor.moveToNext()) {
                    if (uri.equals(ringtoneManager.getRingtoneUri(cursor.getPosition()))) {
                        savedIndex = position;
                    }
                    position++;
                }
                // With no matching URI savedIndex stays 0, so the first title is shown.
                cursor.moveToPosition(savedIndex);
                String title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                selectedSoundLabel.setText(title);

                Drawable repeating_button_background_clicked_on = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(ringtonesButton, repeating_button_background_clicked_on);
                highlightLabels(ringtoneLabels);
                highlightLabel(ringtonesLabel);
                Drawable d = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white));
                AlarmScheduler.setBackground(alarmsButton, d);
                AlarmScheduler.setBackground(musicFilesButton, d);
            } else if (soundType == 2) {
                // Same lookup as for ringtones, over the alarm tones cursor.
                Uri uri = Uri.parse(soundValue);
                RingtoneManager ringtoneManager = new RingtoneManager(this);
                ringtoneManager.setType(RingtoneManager.TYPE_ALARM);
                Cursor cursor = ringtoneManager.getCursor();
                int position = 0;
                while (cursor.moveToNext()) {
                    if (uri.equals(ringtoneManager.getRingtoneUri(cursor.getPosition()))) {
                        savedIndex = position;
                    }
                    position++;
                }
                cursor.moveToPosition(savedIndex);
                String title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                selectedSoundLabel.setText(title);

                Drawable repeating_button_background_clicked_on = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(alarmsButton, repeating_button_background_clicked_on);
                highlightLabels(ringtoneLabels);
                highlightLabel(alarmsLabel);
                Drawable d = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white));
                AlarmScheduler.setBackground(ringtonesButton, d);
                AlarmScheduler.setBackground(musicFilesButton, d);
            } else if (soundType == 4) {
                // A bundled sound's stored value is its name, shown as it is.
                selectedSoundLabel.setText(soundValue);

                Drawable repeating_button_background_clicked_on = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(natureSoundsButton, repeating_button_background_clicked_on);
                highlightLabels(ringtoneLabels);
                highlightLabel(natureSoundsLabel);
                Drawable d = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white));
                AlarmScheduler.setBackground(ringtonesButton, d);
                AlarmScheduler.setBackground(alarmsButton, d);
                AlarmScheduler.setBackground(musicFilesButton, d);
            }
        }
    }

    /**
     * The unchecked look: colorGroupButtonsSelected text on the unchecked radio background.
     */
    private void resetChoiceButton(Button button) {
        button.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));
        Drawable d = ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white);
        d = DrawableCompat.wrap(d);
        AlarmScheduler.setBackground(button, d);
    }

    /**
     * Gives every label in the list colorTitlesWhite; callers then pick out one with
     * highlightLabel.
     */
    private void highlightLabels(ArrayList<TextView> labels) {
        for (int i = 0; i < labels.size(); i++) {
            labels.get(i).setTextColor(ContextCompat.getColor(this, R.color.colorTitlesWhite));
        }
    }

    /**
     * Marks the label of the chosen type in colorGroupButtonsSelected.
     */
    private void highlightLabel(TextView label) {
        label.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));
    }

    /**
     * Same checked and unchecked logic as highlightSelectedButtons, but the previous button gets
     * repeating_button_background_clicked_off tinted with colorTitlesWhite.
     */
    private void highlightSelectedButtonsTinted(Button peviouslySelectedButton, Button currentlySelectedButton) {

        if (peviouslySelectedButton != null) {

            int color = peviouslySelectedButton.getCurrentTextColor();
            peviouslySelectedButton.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));
            Drawable d = ContextCompat.getDrawable(this, R.drawable.repeating_button_background_clicked_off);
            d = DrawableCompat.wrap(d);
            // The drawable is wrapped first so DrawableCompat can tint it on older platforms too.
            DrawableCompat.setTint(d, ContextCompat.getColor(this, R.color.colorTitlesWhite));
            AlarmScheduler.setBackground(peviouslySelectedButton, d);
            if (currentlySelectedButton == peviouslySelectedButton) {
                currentlySelectedButton.setTextColor(Color.WHITE);
                Drawable repeating_button_background_clicked_on = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(currentlySelectedButton, repeating_button_background_clicked_on);
            }

        }
        if (currentlySelectedButton != peviouslySelectedButton) {
            currentlySelectedButton.setTextColor(Color.WHITE);
            Drawable repeating_button_background_clicked_on = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
            AlarmScheduler.setBackground(currentlySelectedButton, repeating_button_background_clicked_on);
        }
    }




    /**
     * Searchable list of music labels with an OK button, shown by showMusicFilePicker. As an inner
     * class it reads the activity's musicCursor and selectedMusicIndex and saves the chosen path,
     * label and session length through the activity's methods.
     */
    public class MusicFileDialog extends Dialog implements View.OnClickListener {
        private EditText searchBox = null;
        private ListView fileListView;
        private Button confirmButton;
        ArrayAdapter<String> listAdapter = null;

        public MusicFileDialog(final Context context, List<String> fileList) {

            super(context, R.style.MaterialThemeAlertDialog2);

            //This dialog shows the search box, the list view and the OK button
            setContentView(R.layout.custom_music_file_dialog);
            // Not cancellable, so OK is the only way out.
            setCancelable(false);
            setTitle("Select a music file");

            //to make searching easier a text watcher was added to the text box
            searchBox = (EditText) findViewById(R.id.EditBox);
            // Each text change filters the adapter's rows.
            searchBox.addTextChangedListener(searchWatcher);

            fileListView = (ListView) findViewById(R.id.List);

            //Find and add listener to OK Button
            confirmButton = (Button) findViewById(R.id.button_ok);
            //Saves the selected music file and closes the dialog
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the path of the last tapped row (or the preselected one), re-read here
                    // with the label and duration.
                    if (musicCursor.moveToPosition(selectedMusicIndex)) {
                        selectedSoundPath = musicCursor.getString(musicCursor.
                        getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media.DATA));
                        // Saved under ringtoneType, which the music files button set to 3.
                        saveRingtoneSetting(ringtoneType, selectedSoundPath);
                        selectedSoundUri = selectedSoundPath;
                        String title = musicCursor.getString(musicCursor.
                        getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media.DISPLAY_NAME));
                        selectedSoundLabel.setText(title);
                        // DURATION in column 2 is in milliseconds; saveSessionDuration turns it into
                        // seek bar minutes. A null or non-numeric DURATION counts as 0, as in the list.
                        long duration = 0;
                        try {
                            duration = Integer.parseInt(musicCursor.getString(2));
                        } catch (NumberFormatException e) {

                        }
                        saveSessionDuration(duration);
                    }
                    // The shared cursor is closed here, so reopening the picker needs the new
                    // query showMusicFilePicker makes.
                    if ((musicCursor != null) && (musicCursor.getCount() > 0)) {
                    musicCursor.close();
                    }

                    // Marks the music picker as closed and stops any preview.
                    musicPickerOpen = false;
                    mediaPlayer = stopAndRelease(mediaPlayer);

                    // musicFileDialog is this dialog, so this closes it.
                    musicFileDialog.dismiss();
                }
            });

            //setup a searchable adapter that shows the items in white
            listAdapter = new SearchableArrayAdapter(context, android.R.layout.simple_list_item_single_choice, fileList) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View itemView = super.getView(position, convertView, parent);
                    TextView textView = (TextView) itemView.findViewById(android.R.id.text1);
                    textView.setTextColor(Color.WHITE);
                    return itemView;
                }
            };
            fileListView.setAdapter(listAdapter);

            fileListView.setOnItemClickListener(new ListView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> a, View v, int i, long id)
                {
                    //when the list is filtered, the saved indices map the clicked row to the cursor position
                    ArrayList<String> savedIndices = SettingsActivity.loadSavedIndices(context);
                    // Plain list position first, used when no saved indices exist.
                    selectedMusicIndex = i;
                    if ((savedIndices != null) && (savedIndices.size() > 0)) {

                        // Example: if the filter leaves two rows whose saved indices are "4" and
                        // "9", tapping the second row (i = 1) selects cursor row 9.
                        selectedMusicIndex = Integer.parseInt(savedIndices.get(i));
                        i = selectedMusicIndex;
                    }


                    // The cursor row found above gives the path for the preview and for OK.
                    musicCursor.moveToPosition(i);
                    selectedSoundPath = musicCursor.getString(musicCursor.
                            getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media.DATA));
                    //when user selects a music file, he is going to hear a preview
                    String selectedMediaPath = musicCursor.getString(musicCursor.
                            getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media.DATA));
                    // Each tap replaces the preview player.
                    mediaPlayer = stopAndRelease(mediaPlayer);
                    mediaPlayer = new MediaPlayer();
                    try {
                        playMusicFile(selectedMediaPath, mediaPlayer);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

            });
            listAdapter.notifyDataSetChanged();
        }

        /**
         * Filters on each keystroke; the other two callbacks do nothing.
         */
        private TextWatcher searchWatcher = new TextWatcher()
        {

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                    listAdapter.getFilter().filter(s);
            }
            public void afterTextChanged(Editable s){}
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
        };


        @Override
        public void onClick(View view) {

        }

        //Detach the search watcher when the dialog stops
        @Override
        public void onStop() {
            // Removing the watcher stops filtering once the dialog has stopped.
            searchBox.removeTextChangedListener(searchWatcher);
            super.onStop();

        }

    }

    /**
     * Tracks under 5 minutes keep the session length the seek bar shows. Longer tracks store
     * minutes - 1, because progress p means p + 1 minutes: 754,000 ms is 12 minutes, stored as 11
     * and shown as 12 min. Both the seek bar and the stored value stop at 59 (60 minutes).
     */
    private void saveSessionDuration(long duration) {

        int durationMinutes = 0;
        // Example: a 3-minute track keeps the bar's current progress, so the session length stays
        // as set and is stored again.
        if (TimeUnit.MILLISECONDS.toMinutes(duration) < 5) {

            durationMinutes = sessionSeekBar.getProgress();


        } else {

            // Example of the cap: 4,000,000 ms is 66 minutes, 65 after the subtraction, capped at
            // 59.
            durationMinutes = Math.min((int) TimeUnit.MILLISECONDS.toMinutes(duration) - 1, 59);
            // Moving the bar runs onProgressChanged, which updates the value label, but not
            // onStopTrackingTouch, so the write below is the only save.
            sessionSeekBar.setProgress(durationMinutes);

        }

        Realm realm = Realm.getDefaultInstance();
        AlarmRecord persisted = realm.where(AlarmRecord.class)
                .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .equalTo("category", "GOTO SLEEP")
                .findFirst();

        realm.beginTransaction();
        persisted.setConsecutiveAlarmFlag(durationMinutes);
        // The track length goes to the record in milliseconds; startPlayback reads it back as
        // sleepVolume for the loop decision.
        persisted.setMusicDurationMillis((int) duration);
        realm.commitTransaction();
        realm.close();
        // Updates sessionMinutes and the summary from what was just saved.
        refreshSessionLabels();

    }

    /**
     * Shows the stored progress as progress + 1 minutes and saves the progress to the record when
     * the thumb is released; refreshSessionLabels then copies it into the sessionMinutes field,
     * which the parameter hides inside this method.
     */
    private void setupSessionSeekBar(int sessionMinutes) {

        // Progress 0 to 59 covers 1 to 60 minutes.
        sessionSeekBar.setMax(59); //60 minutes , indexes start at 0;
        sessionSeekBar.setProgress(sessionMinutes);

        sessionValueLabel.setText((sessionMinutes + 1) + " min");

        sessionSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int  min = 0;
            int  step = 1;
            // Starts at the passed value, so a touch without movement stores it again.
            int minutes = sessionMinutes;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // With min 0 and step 1, minutes equals progress.
                minutes = (min + (progress * step));

                sessionValueLabel.setText("" + (minutes +1 ) + " min");

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                Realm realm = Realm.getDefaultInstance();
                AlarmRecord persisted = realm.where(AlarmRecord.class)
                        .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                        .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                        .equalTo("category", "GOTO SLEEP")
                        .findFirst();

                realm.beginTransaction();
                // The record keeps the progress (0 to 59); the labels and timers add 1.
                persisted.setConsecutiveAlarmFlag(minutes);
                realm.commitTransaction();
                realm.close();
                // Copies the saved value into sessionMinutes and redraws the summary.
                refreshSessionLabels();
            }
        });

    }

    /**
     * Binds the fade views, shows or hides them from the switch state and wires the switch and the
     * fade-start bar; both save to the record and refresh the summary. The parameter
     * fadeOutEnabled hides the field, so the switch listener writes the field through
     * FrontScreen_nightMode.this.
     */
    private void setupFadeOutControls(int currentFadeOutMinute, boolean fadeOutEnabled) {

        fadeOutLayout = (LinearLayout) findViewById(R.id.linearLayout_volume_fade_out);
        fadeOutLabel = (TextView) findViewById(R.id.textView_volume_fade_out_Seekbar);
        fadeOutSeekBar = (SeekBar) findViewById(R.id.seekBar_vol_fade_out);
        fadeOutSwitch = (Switch) findViewById(R.id.switch_vol_fade_out);

        // Set switch state from saved setting
        fadeOutSwitch.setChecked(fadeOutEnabled);
        // The switch was set before its listener is attached below, so the starting state is not
        // saved again.
        if (!fadeOutEnabled) {
            fadeOutLayout.setVisibility(View.GONE);
            fadeOutLabel.setVisibility(View.GONE);
        } else {
            fadeOutLayout.setVisibility(View.VISIBLE);
            fadeOutLabel.setVisibility(View.VISIBLE);
        }

        // Handle switch toggle
        fadeOutSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Both arms save the new state; only the visibility differs.
            if (isChecked) {
                FrontScreen_nightMode.this.fadeOutEnabled = true;
                fadeOutLayout.setVisibility(View.VISIBLE);
                fadeOutLabel.setVisibility(View.VISIBLE);
                saveFadeOutEnabled(FrontScreen_nightMode.this.fadeOutEnabled);
                // Save true to DB
            } else {
                FrontScreen_nightMode.this.fadeOutEnabled = false;
                fadeOutLayout.setVisibility(View.GONE);
                fadeOutLabel.setVisibility(View.GONE);
                // Save false to DB
                saveFadeOutEnabled(FrontScreen_nightMode.this.fadeOutEnabled);
            }
        });


        int  max = 59;

        fadeOutSeekBar.setMax(max); //60 minutes , indexes start at 0;
        // Example: a stored 14 shows "will start 15 mns after the session starts".
        fadeOutSeekBar.setProgress(currentFadeOutMinute);

        fadeOutLabel.setText("Volume fade-out will start " + (currentFadeOutMinute +1)
                + " mns after the session starts");

        // fadeOutStartMinute follows the thumb; the record gets it on release as
        // ConsecutiveAlarmId.
        fadeOutSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                int  min = 0;
                int  step = 1;
                //Get the level value
                fadeOutStartMinute = (min + (progress * step));
                //Update fade-out text
                fadeOutLabel.setText("Volume fade-out will start " + (fadeOutStartMinute +1)
                        + " mns after the session starts");

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                Realm realm = Realm.getDefaultInstance();
                AlarmRecord persisted = realm.where(AlarmRecord.class)
                        .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                        .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                        .equalTo("category", "GOTO SLEEP")
                        .findFirst();

                realm.beginTransaction();
                // refreshSessionLabels below reads it back into fadeOutMinutes.
                persisted.setConsecutiveAlarmId(fadeOutStartMinute);
                realm.commitTransaction();
                realm.close();
                refreshSessionLabels();

            }
        });


    }

    /**
     * The parameter hides the field; the field itself was already set by the caller.
     */
    private void saveFadeOutEnabled(boolean fadeOutEnabled) {

        Realm realm = Realm.getDefaultInstance();
        AlarmRecord persisted = realm.where(AlarmRecord.class)
                .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .equalTo("category", "GOTO SLEEP")
                .findFirst();

        realm.beginTransaction();
        persisted.setFadeOutEnabled(fadeOutEnabled);
        realm.commitTransaction();
        realm.close();
        // Redraws the summary with the new fade state.
        refreshSessionLabels();

    }

    //Creates the 'GOTO SLEEP' row with default values when it does not exist yet
    private void ensureSettingsRowExists() {

        Realm realm = Realm.getDefaultInstance();

        // Counts with the same filter the rest of the class uses; zero means there is no "GOTO
        // SLEEP" record yet.
        if (realm.where(AlarmRecord.class)
                .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .equalTo("category", "GOTO SLEEP").count() == 0L) {

            // Matches the crickets default onCreate shows when no record exists.
            ringtoneType = 4;
            selectedSoundUri = "crickets";

            // The new record carries the current ringtoneType, selectedSoundUri, volumeLevel,
            // sessionMinutes, fadeOutStartMinute and fadeOutEnabled; the other arguments are fixed
            // defaults. Its category "GOTO SLEEP" is what the session queries match.
            AlarmRecord record = new AlarmRecord("", System.currentTimeMillis(), 0L, 1, 0, -1,
                    ringtoneType, selectedSoundUri, 0, "GOTO SLEEP", volumeLevel, true, 0, false, false, 0,
                    true, 0, 0, 0, 0, false, 0, false, "", "", "", "", 0, sessionMinutes, fadeOutStartMinute,
                    0, 0, 0, 0L, 0, 0, false, 0.0, 0.0,
                    0.0, 0.0, 0.0, 0.0, "", "", "", "", "", "", 0, 0, 0, 0, 0, 0, false, fadeOutEnabled,
                    false, false, false, false,
                    0L, 0L, 0L);

            // A second Realm instance makes the write in its own transaction and is closed after
            // the commit.
            Realm realm1 = Realm.getDefaultInstance();
            realm1.beginTransaction();
            realm1.copyToRealm(record);
            realm1.commitTransaction();
            realm1.close();
        }
        // The instance used for the count is closed last.
        realm.close();

    }

} // end of activity
