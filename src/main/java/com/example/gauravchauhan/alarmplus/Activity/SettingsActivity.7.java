package com.example.gauravchauhan.alarmplus.Activity;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.example.gauravchauhan.alarmplus.drawables.AlarmScheduler;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.mobitronix.gauravchauhan.alarmplus.free.R;
import io.realm.Realm;
import java.util.ArrayList;

/**
 *
 * Settings screen.
 *
 * Consists of the following sections, among others:
 *
 *  - daylight savings time
 *  - pre alert duration
 *  - conflicting alarms alert duration
 *  - alarm sound: ringtone, alarm, music file or custom
 *  - default / auto snooze / auto dismiss
 *
 */
public class SettingsActivity extends AppCompatActivity {


    // daylight savings time section
    private SeekBar dstSeekBar;
    private TextView dstSeekBarText;
    private int dstProgress;    // can be: 0: 15 min, 1: 30 min, 2: 45 min, 3: 1 hour, 4: 2 hrs, 5: 3 hrs
    private boolean dstEnabled;
    private LinearLayout dstBottomLayout, dstTopLayout;
    private Switch dstSwitch;
    private TextView dstInfoText;
    private Button dstHelpButton;

    // pre-alert section
    private LinearLayout preAlertTopLayout;
    private LinearLayout preAlertBottomLayout;
    private boolean preAlertMinutesOn;
    private Switch preAlertSwitch;
    private SeekBar preAlertSeekBar;
    private TextView preAlertSeekBarText;
    /**
     * Step index 0 to 8 of the pre-alert seek bar, updated on every progress change.
     */
    private int preAlertProgress;

    // conflicting alarms alert section
    private LinearLayout conflictTopLayout;
    private LinearLayout conflictBottomLayout;
    private boolean conflictMinutesOn;
    private Switch conflictSwitch;
    private SeekBar conflictSeekBar;
    private TextView conflictSeekBarText;
    /**
     * Step index 0 to 8 of the conflict seek bar, updated on every progress change.
     */
    private int conflictProgress;

    // DST seek bar progress read in setupDstSection
    private int mode = 0;
    private int currentValue;

    // DST switch state read in setupDstSection
    private boolean autodismiss = false;

    Cursor cursor;

    // alarm sound type (four options: ringtone, alarm, music file, custom)
    MusicFileDialog musicDialog;
    private TextView ringtoneNameView;
    private TextView customLabel;
    private TextView alarmsLabel;
    private TextView musicFilesLabel;
    private TextView ringtoneLabel;
    private TextView auxiliaryTextView;
    private Button modeButtonOne;
    private Button alarmsRadioButton;
    private Button customButton;
    private Button modeButtonThree;

    /**
     * Builds the daylight savings section from the stored step index and on/off state. Seek bar
     * drags and switch toggles are each written straight to the settings record.
     */
    private void setupDstSection(int dstProgress, boolean dstMinutesOn) {

        dstTopLayout = (LinearLayout) findViewById(R.id.linearLayout_DST_container);
        dstBottomLayout = (LinearLayout) findViewById(R.id.linearLayout_DST);

        dstSeekBar = (SeekBar) findViewById(R.id.seekBar_DST);
        dstSeekBarText = (TextView) findViewById(R.id.textView_DSTSeekbar);
        dstSwitch = (Switch) findViewById(R.id.switch_DST);
        dstInfoText = (TextView) findViewById(R.id.textView_preAlertAlarm_info_text);
        dstHelpButton = (Button) findViewById(R.id.button_help_DST_savings_info);

        // The help dialog is wired only when isDeveloper returns true. Otherwise the button has no
        // click listener and tapping it does nothing.
        if (ContactAppDeveloperActivity.isDeveloper(SettingsActivity.this)) {
            dstHelpButton.setOnClickListener( new View.OnClickListener() {
                public void onClick(View v) {
                    showDstDialog();
                }
            });
        }

        // Six steps, 0 to 5, with the same labels as the first six pre-alert and conflict steps.
        dstSeekBar.setMax(5);
        // The progress is set before the change listener exists, so onProgressChanged does not run
        // for the stored value, and the switch below fills the label instead. SeekBar clamps the
        // progress to 0 to 5, but the switch sees the raw argument and leaves the label unchanged
        // for any other value.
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
            int progress = 0;


            @Override
            public void onProgressChanged(SeekBar seekBar, int prog, boolean fromUser) {
                // Kept in the listener because onStopTrackingTouch receives no value, so the last
                // reported step is the one saved. For example, dragging from 1 to 4 reports 2, 3
                // and 4, and 4 is stored.
                progress = prog; // 0, 1, 2, 3, 4, 5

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
                // Each save looks up the single settings record by its fixed input key instead of
                // holding a reference. The Realm instance is closed after every write, and objects
                // it returned cannot be used after that.
                AlarmRecord newAlarm = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                // Realm only allows changes to a managed object inside a write transaction. The
                // setter below would throw without beginTransaction.
                realm.beginTransaction();
                newAlarm.setDstOffset(progress);
                realm.commitTransaction();
                // Balances getDefaultInstance, which counts open instances per thread. Skipping it
                // leaves an instance open after every drag.
                realm.close();
            }
        });

        // The switch is set before its listener is attached, so restoring the saved state does not
        // write to the database. The visibility below is applied by hand for the same reason.
        dstSwitch.setChecked(dstMinutesOn);

        // Snapshot of the restored values. It is taken after setProgress and setChecked so that it
        // matches what is shown.
        mode = dstSeekBar.getProgress();
        autodismiss = dstSwitch.isChecked();

        if ( dstMinutesOn ) {
            dstBottomLayout.setVisibility(View.VISIBLE);
            dstSeekBarText.setVisibility(View.VISIBLE);
        } else {
            dstBottomLayout.setVisibility(View.GONE);
            dstSeekBarText.setVisibility(View.GONE);

        }

        // Each toggle is saved at once, independent of the seek bar. The stored offset is kept
        // while the bar is hidden.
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
                AlarmRecord newAlarm = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm.beginTransaction();

                newAlarm.setDstEnabled(dstEnabled);
                realm.commitTransaction();
                realm.close();

            }
        });


    }

    // prealert duration settings

    private void setupPreAlertSection(int preAlertProgress, boolean preAlertMinutesOn) {

        // Builds the pre-alert section from the stored step index and on/off state. The container
        // is always made visible; only the bottom layout follows the switch.
        preAlertTopLayout = (LinearLayout) findViewById(R.id.linearLayout_preAlertAlarm_container);
        preAlertTopLayout.setVisibility(View.VISIBLE);
        preAlertBottomLayout = (LinearLayout) findViewById(R.id.linearLayout_preAlertAlarm);

        preAlertSeekBar = (SeekBar) findViewById(R.id.seekBar_preAlertAlarm);
        preAlertSeekBarText = (TextView) findViewById(R.id.textView_preAlertAlarmSeekbar);
        preAlertSwitch = (Switch) findViewById(R.id.switch_preAlertAlarm);

        // Steps 0 to 8 map to 15, 30 and 45 min, then 1, 2, 3, 6, 12 and 24 hrs. The same table
        // appears in the listener below and in the conflict section, so all copies must change
        // together.
        preAlertSeekBar.setMax(8);
        preAlertSeekBar.setProgress(preAlertProgress);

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

            int progress = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int prog, boolean fromUser) {
                progress = prog; // 0 to 8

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
                AlarmRecord newAlarm = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm.beginTransaction();
                // Stores the step index 0 to 8, not a number of minutes. Readers must map it
                // through the same label table.
                newAlarm.setPreAlertIndex(progress);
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

                // Only 0 (off) and 999 (on) are written here. The chosen duration is stored
                // separately, as a step index, through setPreAlertIndex.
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
                AlarmRecord newAlarm = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm.beginTransaction();

                newAlarm.setPreAlertMinutes(preAlertMinutes);
                realm.commitTransaction();
                realm.close();
            }
        });

    }

    // conflicting alarms alert settings

    private void setupConflictAlertSection(int conflictProgress, boolean conflictMinutesOn) {

        // Builds the conflicting alarms section the same way as the pre-alert one. The container
        // is always shown, and only the bottom layout follows the switch.
        conflictTopLayout = (LinearLayout) findViewById(R.id.linearLayout_conflictingAlarmsAlert_container);
        conflictTopLayout.setVisibility(View.VISIBLE);
        conflictBottomLayout = (LinearLayout) findViewById(R.id.linearLayout_conflictingAlarmsAlert);

        conflictSeekBar = (SeekBar) findViewById(R.id.seekBar_conflictingAlarmsAlert);
        conflictSeekBarText = (TextView) findViewById(R.id.textView_conflictingAlarmsAlertSeekbar);
        conflictSwitch = (Switch) findViewById(R.id.switch_conflictingAlarmsAlert);

        // Uses the same nine-step table as the pre-alert seek bar.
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
            int progress = 0;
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
                AlarmRecord newAlarm = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm.beginTransaction();
                newAlarm.setConflictProgress(progress);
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

                // Only 0 (off) and 999 (on) are written here. The chosen duration is stored
                // separately, as a step index, through setConflictProgress.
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
                AlarmRecord newAlarm = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                realm.beginTransaction();

                newAlarm.setConflictMinutes(conflictMinutes);
                realm.commitTransaction();
                realm.close();

            }
        });

    }


    /**
     * Writes the type and the path in one transaction, so a reader never sees a new type paired
     * with an old path. Types follow updateSoundSelection: 1 ringtone, 2 alarm, 3 music file, 4
     * custom.
     */
    public void saveAlarmSound(int type, String path) {
        // save change to database
        Realm realm = Realm.getDefaultInstance();
        AlarmRecord newAlarm = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
        realm.beginTransaction();

        newAlarm.setSoundType(type);
        newAlarm.setSoundPath(path);

        realm.commitTransaction();
        realm.close();
    }

    // sound types: 1 ringtone, 2 alarm, 3 music file, 4 custom
    private void updateSoundSelection(int soundType, String soundPath) {

        // Highlights the button and label for the stored sound type and shows a readable name for
        // soundPath. Types 1 and 2 look up a title, 3 looks up a track name, and 4 shows the path
        // itself. Any other type only resets the buttons.
        ArrayList<TextView> textViewsSound = new ArrayList<>();

        textViewsSound.add(ringtoneLabel);
        textViewsSound.add(alarmsLabel);
        textViewsSound.add(musicFilesLabel);
        textViewsSound.add(customLabel);

        // All four buttons are reset first, so switching the type never leaves an earlier
        // selection highlighted.
        resetButtonStyle(modeButtonOne);
        resetButtonStyle(alarmsRadioButton);
        resetButtonStyle(modeButtonThree);
        resetButtonStyle(customButton);

        int counter = 0;

        if ( soundType == 1 || soundType == 2 || soundType == 4 ) {

            // For type 4 this path is the name shown. Types 1 and 2 replace it below with the
            // looked-up title.
            ringtoneNameView.setText(soundPath);

            if ( soundType == 1 ) {

                // get ringtone name
                Uri ringtone = Uri.parse(soundPath);
                RingtoneManager manager = new RingtoneManager(this);
                manager.setType(RingtoneManager.TYPE_RINGTONE);
                Cursor ringtoneCursor = manager.getCursor();

                int position = 0;
                // Scans the whole list. If several entries match, the last one wins. If none
                // matches, counter stays 0 and the first entry's title is shown. For example, a
                // match in the third row gives counter 2.
                while(ringtoneCursor.moveToNext()){
                    Uri ringtoneUri = manager.getRingtoneUri(ringtoneCursor.getPosition());

                    if ( ringtone.equals(ringtoneUri) )
                        counter = position;

                    position++;
                }

                ringtoneCursor.moveToPosition(counter);
                // Column 1 of the RingtoneManager cursor is the title column.
                String title = ringtoneCursor.getString(1);

                ringtoneNameView.setText(title);

                // change style of the ringtone button and update sound name
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.applyBackground(modeButtonOne, drawable);

                // All labels are reset before the selected one is recoloured. Reversing the two
                // calls would leave no label highlighted.
                setTextColorsRed(textViewsSound, this);
                applySelectedTextColor(ringtoneLabel, this);

                // One wrapped and tinted drawable instance is applied to every unselected button
                // in this branch.
                Drawable drawable_temp = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white));
                DrawableCompat.setTint(drawable_temp, ContextCompat.getColor(this, R.color.colorOffWhite));

                AlarmScheduler.applyBackground(alarmsRadioButton, drawable_temp);
                AlarmScheduler.applyBackground(modeButtonThree, drawable_temp);

            } else if ( soundType == 2 ) {

                // get ringtone name
                Uri ringtone = Uri.parse(soundPath);
                RingtoneManager manager = new RingtoneManager(this);
                // Same lookup as type 1, but the saved URI is searched only among alarm sounds.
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
                AlarmScheduler.applyBackground(alarmsRadioButton, drawable);

                setTextColorsRed(textViewsSound, this);
                applySelectedTextColor(alarmsLabel, this);

                Drawable drawable_temp = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white));
                DrawableCompat.setTint(drawable_temp, ContextCompat.getColor(this, R.color.colorOffWhite));

                AlarmScheduler.applyBackground(modeButtonOne, drawable_temp);
                AlarmScheduler.applyBackground(modeButtonThree, drawable_temp);

            } else if ( soundType == 4 ) {

                ringtoneNameView.setText(soundPath);

                // change style of the custom button and update sound name
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.applyBackground(customButton, drawable);


                setTextColorsRed(textViewsSound, this);
                applySelectedTextColor(customLabel, this);

                Drawable drawable_temp = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white));
                DrawableCompat.setTint(drawable_temp, ContextCompat.getColor(this, R.color.colorOffWhite));

                AlarmScheduler.applyBackground(modeButtonOne, drawable_temp);
                AlarmScheduler.applyBackground(alarmsRadioButton, drawable_temp);
                AlarmScheduler.applyBackground(modeButtonThree, drawable_temp);
            }


        } else if ( soundType == 3 ) {


            // Music files are matched on the DATA column, the value saved as soundPath, and shown
            // by DISPLAY_NAME. The sort order only decides which row position a match gets.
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

            // Same fallback as for ringtones: with no match, the first track's name is shown.
            cursor.moveToPosition(counter);
            String mSong = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
            ringtoneNameView.setText(mSong);

            // close
            if (cursor != null && cursor.getCount() > 0) {
                cursor.close();
            }

            // change style of the music button and update track name
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
            AlarmScheduler.applyBackground(modeButtonThree, drawable);
            setTextColorsRed(textViewsSound, SettingsActivity.this);
            applySelectedTextColor(musicFilesLabel, this);

            Drawable drawable_temp = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white));
            DrawableCompat.setTint(drawable_temp, ContextCompat.getColor(this, R.color.colorOffWhite));

            AlarmScheduler.applyBackground(modeButtonOne, drawable_temp);
            AlarmScheduler.applyBackground(alarmsRadioButton, drawable_temp);

        }

    }
    private TextView defaultLabel, autoSnoozeLabel, autoDismissLabel;
    private Button defaultButton, autoSnoozeButton, autoDismissButton;
    private Button selectedAutoButton;

    /**
     * Highlights the default, auto snooze or auto dismiss button for the given view id and records
     * it in selectedAutoButton. Any other id changes nothing.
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
                AlarmScheduler.applyBackground(defaultButton, drawable);
                selectedAutoButton = defaultButton;
                // Labels are reset after the button is styled but before the chosen label is
                // coloured, so only that label stays highlighted.
                setTextColorsRed(textViews, this);
                defaultLabel.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));

                break;
            }
            case R.id.button_autoSnooze_settings: {


                autoSnoozeButton.setTextColor(Color.WHITE);
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.applyBackground(autoSnoozeButton, drawable);
                selectedAutoButton = autoSnoozeButton;
                setTextColorsRed(textViews, this);
                autoSnoozeLabel.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));

                break;
            }
            case R.id.button_autoDismiss_settings: {


                autoDismissButton.setTextColor(Color.WHITE);
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.applyBackground(autoDismissButton, drawable);
                selectedAutoButton = autoDismissButton;
                setTextColorsRed(textViews, this);
                autoDismissLabel.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));

                break;
            }
        }
    }


}
