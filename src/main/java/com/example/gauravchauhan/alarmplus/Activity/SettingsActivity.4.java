package com.example.gauravchauhan.alarmplus.Activity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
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

import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.example.gauravchauhan.alarmplus.drawables.AlarmScheduler;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import io.realm.Realm;

import java.io.IOException;
import java.util.ArrayList;

/**
 * This class handles the alarm settings.
 * The user can choose preferences such as snooze amount,auto-snooze preferences,ringtone type for selected alarm.
 * User can turn on/off some fuctionalities of the alarm.
 */
public class SettingsActivity extends AppCompatActivity {


    /**
    *variables for ringtoone section
     */
    private TextView firstHintView;
    private Button modeButtonOne, modeButtonThree, alarmsRadioButton,customButton;
    private TextView alarmsLabel, ringtoneLabel, musicFilesLabel,titleLabel,customLabel;
    private TextView ringtoneNameView;
    private boolean musicFileEnabled;
    /**
     * Sound source type: 1 for ringtones, 2 for alarm sounds, 3 for music files; the restore code
     * picks the saved uri or path by this value.
     */
    private int alarmId;
    private String ringtoneUri;
    private boolean alarmDialogOpen;
    private String musicFileUri;
    private boolean alarmEnabled2;

    /**
     * variables for alarm section
     */
    private Switch volumeToggle;
    private LinearLayout lowerLayout;
    private SeekBar volumeBar;
    private TextView firstTV;
    private int selectedVolume;
    private boolean alarmEnabled;


    /**
     * variables for snooze section
     */
    private Switch snoozeSwitch;
    private LinearLayout snoozeLowerLayout;
    private SeekBar snoozeBar;
    private boolean snoozeEnabled;
    private TextView firstSnooze;

    /**
     * variables for auto snooze section
     */
    private TextView titleAutoSnooze;
    private Button btnDefault, btnAutoSnooze,btnAutoDismiss;
    private Button lastClickedAutoButton;
    /**
     * Unattended-alarm mode as restored below: 0 is default, 1 is auto snooze (shows
     * layoutAutoSnooze), 2 is auto dismiss (shows layoutAutoDismiss).
     */
    private int unattendedAlarmsType;

    private int unattendedAlarms_autoSnoozeLevel = 0;
    private int unattendedAlarms_autoDismissLevel = 0;
    private int autoSnoozeProgress;

    // linear layout for automatic alarms
    private LinearLayout layoutAutoSnooze;
    private LinearLayout layoutAutoDismiss;

    private LinearLayout headerLayout;
    private LinearLayout snoozeHeaderLayout;
    private SeekBar levelBar;
    private Button actionButton;
    private int selectedPosition;


    /**
     * variables for the silent mode section
     */

    private Button btnSilentModeVibrate_Off,btnSilentModeVibrate_On, btnSilentMode, btnNormalMode;
    private Button lastClickedSilentModeButton, lastClickedVibrateButton;
    private boolean silentMode, silentModeVibrate;
    private MediaPlayer mediaPlayer;
    Cursor cursor;
    private RingtoneManager ringtoneManager;
    MusicDialog musicDialog;






    //SavedInstanceState
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The massive if statement below restores all the necessary state
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState!=null){
            // retrieve unattended alarms types
            unattendedAlarmsType = savedInstanceState.getInt("unattendedAlarmsType");
            // getInt returns 0 for a missing key, so absent levels fall back to 0 and an absent
            // type falls back to the default mode.
            unattendedAlarms_autoSnoozeLevel = savedInstanceState.getInt("unattendedAlarms_autoSnoozeLevel");
            unattendedAlarms_autoDismissLevel = savedInstanceState.getInt("unattendedAlarms_autoDismissLevel");



            // Only the matching layout is made visible; the other layout keeps whatever visibility
            // it already had.
            if(unattendedAlarmsType==1)
            {
                // displays the correct layout for the autoSnooze setting or autoDismiss
                layoutAutoSnooze.setVisibility(View.VISIBLE);

            }
            else if(unattendedAlarmsType==2)
            {

                layoutAutoDismiss.setVisibility(View.VISIBLE);
            }

            // reset the button-setting when the system is destroyed
            if(unattendedAlarmsType==1)
            {
                // Captured before updateGroupSelection runs so the old button can be restyled
                // afterwards; nothing changes when the saved choice is already the selected one.
                Button previousButton = lastClickedAutoButton;
                if(previousButton!=btnAutoSnooze) {
                    updateGroupSelection(R.id.button_autoSnooze);
                    resetButtonStyle(previousButton);
                }
            }
            else if(unattendedAlarmsType==0)
            {
                Button previousButton = lastClickedAutoButton;
                if(previousButton!= btnDefault) {
                    updateGroupSelection(R.id.button_default);
                    resetButtonStyle(previousButton);
                }
            }
            else if(unattendedAlarmsType==2)
            {
                Button previousButton = lastClickedAutoButton;
                if(previousButton!= btnAutoDismiss) {
                    updateGroupSelection(R.id.button_autoDismiss);
                    resetButtonStyle(previousButton);
                }
            }


            // retrieve silent mode type
            silentMode = savedInstanceState.getBoolean("silentModeType");

            // reset the button-settings for silent mode when the app is destroyed
            if(silentMode==false)
            {
                // The button is recorded as last clicked before it is styled, and the opposite
                // button is reset, so exactly one mode button looks selected.
                lastClickedSilentModeButton = btnNormalMode;
                setVolumeMode(R.id.button_normal_mode);
                resetButtonStyle(btnSilentMode);
            }
            else
            {
                lastClickedSilentModeButton = btnSilentMode;
                setVolumeMode(R.id.button_silent_mode);
                resetButtonStyle(btnNormalMode);
            }


            // retrieve silent mode vibrate type
            silentModeVibrate = savedInstanceState.getBoolean("silentModeVibrateType");

            // reset the button-settings for silent mode Vibrate type
            if(silentModeVibrate==false)
            {
                // Same pattern as silent mode, applied to the vibrate pair of buttons.
                lastClickedVibrateButton = btnSilentModeVibrate_Off;
                setVolumeMode(R.id.button_silent_mode_vibrate_off);
                resetButtonStyle(btnSilentModeVibrate_On);
            }
            else
            {
                lastClickedVibrateButton = btnSilentModeVibrate_On;
                setVolumeMode(R.id.button_silent_mode_vibrate_on);
                resetButtonStyle(btnSilentModeVibrate_Off);
            }




            // Stays empty when alarmId is not 1, 2 or 3.
            String in = "";
            alarmId = savedInstanceState.getInt("selectedRingtoneType");
            ringtoneUri=savedInstanceState.getString("selectedRingtoneUri");        // uri value for Ringtones

            musicFileUri=savedInstanceState.getString("selectedRingtonePath");     //uri value for music files

            // Types 1 and 2 both read the ringtone uri; only type 3 reads the music file path.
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

            // The key names differ from the field names: musicFileEnabled holds the ringtone
            // dialog flag and alarmEnabled2 the music file dialog flag. The keys used when saving
            // must stay the same.
            musicFileEnabled=savedInstanceState.getBoolean("ringtoneAlertDialogOpenStatus");
            alarmDialogOpen =savedInstanceState.getBoolean("alarmAlertDialogOpenStatus");
            alarmEnabled2=savedInstanceState.getBoolean("musicFileAlertDialogOpenStatus");

            // All three labels are reset by setTextColorsRed before one is highlighted, so every
            // label must be in this list.
            final ArrayList<TextView>list=new ArrayList<>();
            list.add(ringtoneLabel);
            list.add(alarmsLabel);
            list.add(musicFilesLabel);

            if(alarmId ==1)
            {
                if(!musicFileEnabled) {
                    // update view to get the proper ringtone name
                    Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white));
                    DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.colorOffWhite));
                    // The same tinted drawable is set on both unselected buttons.
                    AlarmScheduler.setBackgroundCompat(alarmsRadioButton, drawable);

                    AlarmScheduler.setBackgroundCompat(modeButtonThree, drawable);

                    setTextColorsRed(list,this);
                    applySelectedTextColor(ringtoneLabel,this);
                    styleRepeatButtons(null, modeButtonOne,this);



                    final Uri selectedRingtone = Uri.parse(in);
                    // ringtones list
                    RingtoneManager rm = new RingtoneManager(this);
                    rm.setType(RingtoneManager.TYPE_RINGTONE);
                    Cursor cursor = rm.getCursor();

                    // k runs in step with the cursor position. If several rows match, the last one
                    // wins; with no match pos stays 0 and the first ringtone's name is shown.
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
                    // Column 1 of a RingtoneManager cursor is the title column.
                    String ringtoneName = cursor.getString(1);
                    ringtoneNameView.setText(ringtoneName);

                }
            }

            if(musicFileEnabled)
            {
                // Forcing the type to 1 keeps it in line with the ringtone dialog being reopened,
                // and keeps the alarmId 2 and 3 blocks below from restyling for another type.
                alarmId=1;

                Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white));
                DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.colorOffWhite));
                AlarmScheduler.setBackgroundCompat(alarmsRadioButton, drawable);
                AlarmScheduler.setBackgroundCompat(modeButtonThree, drawable);

                setTextColorsRed(list,this);
                applySelectedTextColor(ringtoneLabel,this);
                styleRepeatButtons(null, modeButtonOne,this);

                // the uri string
                Uri selectedRingtone;
                // A blank placeholder uri is used when no string was saved, so the comparison
                // below finds no row and pos stays 0.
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
                // Reopens the ringtone picker on the saved uri and previews the index it returns.
                if(ringtoneUri!=null) {
                    ringtoneIndex = showRingtonePicker(Uri.parse(ringtoneUri));
                }
                else
                {
                    ringtoneIndex = showRingtonePicker((Uri) null);
                }
                ringtoneManager.getRingtone(ringtoneIndex).play();

            }


            if(alarmId ==2)
            {

                // Only restyles when the alarm dialog was closed; when it was open, the block
                // below handles both the styling and the dialog.
                if(!alarmDialogOpen) {

                    Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white));
                    DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.colorOffWhite));
                    AlarmScheduler.setBackgroundCompat(modeButtonOne, drawable);

                    AlarmScheduler.setBackgroundCompat(modeButtonThree, drawable);

                    setTextColorsRed(list,this);
                    applySelectedTextColor(alarmsLabel,this);
                    styleRepeatButtons(null, alarmsRadioButton,this);

                    Uri selectedRingtone = Uri.parse(" ");
                    if(in!=null){
                        selectedRingtone = Uri.parse(in);}
                    // Alarms list
                    RingtoneManager rm = new RingtoneManager(this);
                    // TYPE_ALARM lists alarm sounds, so positions here refer to a different list
                    // than the ringtone cursor.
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

            if(alarmDialogOpen)
            {
                // Forces the type to match the alarm-sound dialog being reopened.
                alarmId =2;

                Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white));
                DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.colorOffWhite));
                AlarmScheduler.setBackgroundCompat(modeButtonOne, drawable);
                AlarmScheduler.setBackgroundCompat(modeButtonThree, drawable);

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
                    // Same as the ringtone case, but through the alarm-sound picker.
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

                if(!alarmEnabled2) {

                    Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white));
                    DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.colorOffWhite));
                    AlarmScheduler.setBackgroundCompat(modeButtonOne, drawable);
                    AlarmScheduler.setBackgroundCompat(alarmsRadioButton, drawable);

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

                    // This query and its sort order must be the same as the one in the music
                    // dialog block below, so the index returned by showMusicPicker points to the
                    // same row.
                    Cursor cursor = cr.query(uri, projection, null, null, "LOWER(title) ASC");


                        String musicFilePath;
                        int pos=0;
                        while (cursor.moveToNext()) {
                            musicFilePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                            if (selectedRingtone.equals(musicFilePath)) {
                               // Keeps the cursor position of the last matching path; with no
                               // match the first file in title order is shown.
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

            if(alarmEnabled2)
            {
                // Forces the type to match the music file dialog being reopened.
                alarmId =3;


                Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked_white));
                DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.colorOffWhite));
                AlarmScheduler.setBackgroundCompat(modeButtonOne, drawable);

                AlarmScheduler.setBackgroundCompat(alarmsRadioButton, drawable);

                setTextColorsRed(list,this);

                applySelectedTextColor(musicFilesLabel,this);
                styleRepeatButtons(null, modeButtonThree,this);


                // the uri string

                String selectedRingtone = "";
                // A null saved path becomes an empty string before it is passed to the picker.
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
                Cursor cursor = cr.query(uri, projection, null, null, "LOWER(title) ASC");



                // move to the selected music file in the list
                cursor.moveToPosition(musicFileIndex);
                // The path is copied out before the cursor is closed, so playback does not depend
                // on the cursor.
                String musicFilePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));



                //play music file
                String formation = musicFilePath;
                // create mediaplayer here
                mediaPlayer = new MediaPlayer();

                if(cursor != null && cursor.getCount() > 0){
                    cursor.close();
                }

                // An IOException from playback is only logged, so the rest of the restore is not
                // interrupted.
                try {
                    playMusicFile(formation, mediaPlayer);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }



    // SETUP RINGTONE CARDVIEW
    private void setupRingtoneControls(int selectedId, String mSelectedRingtone) {

        // Looks up the views of the ringtone card and stores them in fields that the restore code
        // and click handlers also use.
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
        // Assumes the ringtone list has at least one row.
        cursor.moveToPosition(0);
        String ringtoneName = cursor.getString(1);
        soundName.setText(ringtoneName);



        // Ringtone button UI
        btnLabel1.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));
        soundName.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));
        ringtoneToggleBtn.setTextColor(Color.WHITE);
        Drawable drawable=ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
        AlarmScheduler.setBackgroundCompat(ringtoneToggleBtn,drawable);

        // listeners for the sound type buttons
        ringtoneToggleBtn.setOnClickListener(soundTypeClickListener);
        alarmToggleBtn.setOnClickListener(soundTypeClickListener);
        musicTogleBtn.setOnClickListener(soundTypeClickListener);
        mNatureSounds.setOnClickListener(soundTypeClickListener);

        // updateSoundSelection always receives a non-null string.
        if (mSelectedRingtone == null)
            mSelectedRingtone = "";

        updateSoundSelection(selectedId, mSelectedRingtone);


    }

    // SETUP THE VOLUME CARDVIEW
    public void setupVolumeControls(int progress1, boolean alarmEnabled1)
    {

        lowerLayout = (LinearLayout)findViewById(R.id.linearLayout_volume);
        volumeBar = (SeekBar)findViewById(R.id.seekBar_volume);
        firstTV = (TextView)findViewById(R.id.textView_volumeSeekbar);
        volumeToggle = (Switch)findViewById(R.id.switch_volume);


        // Sets up the volume card: bar range, saved level, toggle and the listeners that write
        // changes to the settings row.
        AudioManager mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // The bar uses the alarm stream's range so the shown levels match what the device can
        // play.
        final int maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_ALARM) ;

        // Progress runs from 0 to max-1 and is shown as 1 to max. With a max volume of 7 the bar
        // goes 0..6 and the label reads 1..7.
        volumeBar.setMax(maxVolume-1);
        volumeBar.setProgress(progress1);
        firstTV.setText (""+(progress1+1));



        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // val holds the last level shown, so onStopTrackingTouch writes the final position
            // rather than one from the middle of a drag.
            int dstProgressLevel = 1;
            int maxDSTLevel = maxVolume;
            int steps = 1;
            int val = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // With dstProgressLevel 1 and steps 1 this is progress + 1; progress 3 shows "4".
                val = dstProgressLevel + (progress*steps);
                selectedVolume = val;
                firstTV.setText(""+val);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value is written once, when the drag ends, not on every progress change.
                Realm realm = Realm.k();

                // Every handler looks up the settings row with this same literal; all copies must
                // stay identical.
                AlarmRecord Record = (AlarmRecord) realm.a(AlarmRecord.class).a("input", "!$&)@%*#^(SettingsRow").f();

                realm.b();
                // Stores val - 1, which is the bar progress again (label 4 is stored as 3),
                // matching the progress passed into this method.
                Record.setVolume(val-1);
                realm.c();
                realm.close();

            }
        });

        // setChecked runs before the listener is attached, so loading the saved state does not
        // write it back to the database.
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
                // The field and layout visibility change first; the database write below runs for
                // both states.
                if(isChecked)
                {

                    alarmEnabled = true;
                    lowerLayout.setVisibility(View.VISIBLE);
                }
                else
                {

                    alarmEnabled = false;
                    lowerLayout.setVisibility(View.GONE);
                }
                Realm realm = Realm.k();
                AlarmRecord Record = (AlarmRecord) realm.a(AlarmRecord.class).a("input", "!$&)@%*#^(SettingsRow").f();
                realm.b();
                Record.setVolumeEnabled(alarmEnabled);
                realm.c();
                realm.close();

            }
        });

    }

    // SETUP THE SNOOZE CARDVIEW
    public void setupSnoozeControls(int alarmSnooze, boolean snoozeEnabled1)
    {

        // Sets up the snooze card in the same way as the volume card.
        snoozeLowerLayout = (LinearLayout)findViewById(R.id.linearLayout_snooze);
        snoozeBar = (SeekBar)findViewById(R.id.seekBar_snooze);
        firstSnooze = (TextView) findViewById(R.id.textView_snoozeSeekbar);
        snoozeSwitch = (Switch)findViewById(R.id.switch_snooze);

        // Six steps, 0 to 5, are mapped to 5, 10, 20, 30, 45 and 60 minutes. The spacing is
        // uneven, so the stored snooze level is the step index, not minutes.
        snoozeBar.setMax(5);
        snoozeBar.setProgress(alarmSnooze);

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
            // Holds the last step so it can be written when the drag ends; it stays 0 if the bar
            // is released without moving.
            int progressSnooze = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressSnooze = progress;
                // This mapping must match the one used when the bar is first set up above.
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
                Realm realm = Realm.k();
                AlarmRecord Record = (AlarmRecord) realm.a(AlarmRecord.class).a("input", "!$&)@%*#^(SettingsRow").f();
                realm.b();
                Record.setSnoozeLevel(progressSnooze);
                realm.c();
                realm.close();


            }
        });


        // As with volume, the saved state is set before the listener exists, so no write happens
        // during setup.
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
                    // Turning snooze on makes auto snooze selectable again.
                    btnAutoSnooze.setAlpha(1.0f);
                    titleAutoSnooze.setAlpha(1.0f);
                    btnAutoSnooze.setOnClickListener(autoSettingClickListener);

                }
                else
                {

                    snoozeEnabled = false;
                    snoozeLowerLayout.setVisibility(View.GONE);

                    // Without snooze, auto snooze cannot be chosen: its layout is hidden, its
                    // button dimmed and its click listener removed.
                    layoutAutoSnooze.setVisibility(View.GONE);
                    btnAutoSnooze.setAlpha(0.4f);
                    titleAutoSnooze.setAlpha(0.4f);
                    btnAutoSnooze.setOnClickListener(null);

                    // If auto snooze was the selected mode, fall back to the default mode (0) and
                    // store that, so the row never keeps auto snooze while snooze is off.
                    if(unattendedAlarmsType==1)
                    {
                        unattendedAlarmsType=0;
                        autoSnoozeProgress = 0;
                        // Captured before updateGroupSelection so the old button's style can be
                        // reset.
                        Button mTmpButton = lastClickedAutoButton;
                        updateGroupSelection(R.id.button_default_settings);
                        resetButtonStyle(mTmpButton);

                        layoutAutoSnooze.setVisibility(View.GONE);
                        layoutAutoDismiss.setVisibility(View.GONE);


                        Realm realm = Realm.k();
                        AlarmRecord Record = (AlarmRecord) realm.a(AlarmRecord.class).a("input", "!$&)@%*#^(SettingsRow").f();
                        realm.b();
                        Record.setUnattendedAlarmsType(unattendedAlarmsType);
                        realm.c();
                        realm.close();

                    }
                }

                // The snooze flag is written for both on and off, after any fallback above.
                Realm realm = Realm.k();
                AlarmRecord Record = (AlarmRecord) realm.a(AlarmRecord.class).a("input", "!$&)@%*#^(SettingsRow").f();
                realm.b();
                Record.setSnoozeEnabled(snoozeEnabled);
                realm.c();
                realm.close();



            }
        });


    }



    // RESET THE SETTINGS ROW FLAG IN THE DB WHEN FINISHING THE SETTINGS
    public void clearAlarmSettings()
    {

        // Marks the settings row inactive when the settings screen is finished.
        Realm realm = Realm.k();
        AlarmRecord Record = (AlarmRecord) realm.a(AlarmRecord.class).a("input", "!$&)@%*#^(SettingsRow").f();
        realm.b();
        Record.setActive(false);
        realm.c();
        realm.close();
    }



}
