package com.example.gauravchauhan.alarmplus.Activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.gauravchauhan.alarmplus.adapter.ViewStyler;
import com.example.gauravchauhan.alarmplus.drawables.AlarmScheduler;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Settings screen that lets the user pick an alarm tone or a music file and keeps the picker state
 * across recreation. Both pickers keep their cursor open so the click handlers can map a list
 * index back to a row.
 */
public class SettingsActivity extends AppCompatActivity {
    Cursor cursor;

    private boolean dialogShowing;
    private AlertDialog dialog;
    private boolean alarmEnabled2;
    private boolean alarmDialogOpen;
    private boolean musicFileEnabled;
    private String ringtoneUri;
    private String musicFileUri;
    private RingtoneManager ringtoneManager;
    private TextView ringtoneNameView;
    private String displayedName;
    private AlertDialog alertDialog;
    private int lastSoundType;
    private int musicFileIndex;
    private int alarmId;
    private int autoSettingIndex;
    private int alarmSoundMode;
    private int alarmVolume;
    private boolean ringtonePreviewEnabled;
    private boolean ringtoneLoopEnabled;
    private TextView headerTextView;
    private TextView infoTextView;
    private LinearLayout mainLayout;
    private LinearLayout optionsLayout;
    MusicDialog musicDialog;
    private MediaPlayer mediaPlayer;

    private void playFile(String source, MediaPlayer mediaPlayer)
            throws IOException {
        // reset() returns the player to the idle state, which setDataSource requires, so the same
        // player can be reused for another file.
        mediaPlayer.reset();
        mediaPlayer.setDataSource(source);
        // prepare() is synchronous and blocks the UI thread until the file is ready.
        mediaPlayer.prepare();

        mediaPlayer.start();
    }

    /**
     * Setting the parameter to null only clears the local copy, so callers must assign the
     * returned value back to their field.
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

    private int showMusicPicker(String selectedRingtone) {
        alarmEnabled2 = true;
        ArrayList<CharSequence> musics = new ArrayList<>();
        ContentResolver contentResolver = this.getContentResolver();

        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // The rows are sorted case-insensitively by title, and one list entry is added per row in
        // the same order, so a list index equals the cursor position.
        cursor = contentResolver.query(uri, new String[]{MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION}, null, null, "LOWER(" + MediaStore.Audio.Media.TITLE + ") ASC");

        int size = cursor.getCount();
        boolean musicMatched = false;
        int selectedMusicCursorPosition = 0;
        while (cursor.moveToNext()) {
            long durationMilli = 0;
            try {
                // A missing or non-numeric duration, including null, throws NumberFormatException
                // and leaves 0, which shows as "00:00".
                durationMilli = Integer.parseInt(cursor.getString(2));
            } catch (NumberFormatException e) {

            }
            // Hours are dropped by the % 60. For example, 3725000 ms gives 62 % 60 = 2 minutes and
            // 3725 % 60 = 5 seconds, shown as "02:05".
            int minutes = (int) (durationMilli / (1000 * 60) % 60);
            int seconds = (int) (durationMilli / (1000) % 60);
            String minutesString = (minutes < 10) ? "0" + minutes : minutes + "";
            String secondsString = (seconds < 10) ? "0" + seconds : seconds + "";

            String duration = minutesString + ":" + secondsString;
            musics.add(cursor.getString(0) + "\n" + duration);
            // selectedRingtone must not be null. If several rows share the path, the last match
            // wins.
            if (selectedRingtone.equals(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)))) {
                selectedMusicCursorPosition = cursor.getPosition();
                lastSoundType = selectedMusicCursorPosition;
                musicMatched = true;
            }

        }
        // With no match, the first entry is preselected and lastSoundType keeps its earlier value.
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
                        // The cursor field is reused here, so it must stay open until the OK
                        // handler closes it.
                        cursor.moveToPosition(lastSoundType);

                        musicFileUri = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

                        String finalMusicFileUri = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                        // The previous preview is stopped and released before a new player starts,
                        // so only one file plays at a time.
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
                // The cursor is closed only when it has rows. After this it cannot be used by the
                // item handler again.
                if (cursor != null && cursor.getCount() > 0)
                    cursor.close();
                displayedName = ringtoneNameView.getText().toString();
                alarmEnabled2 = false;
                mediaPlayer = releasePlayer(mediaPlayer);


            }

        });

        String[] c_musics_String = new String[musics.size()];
        for (int i = 0; i < musics.size(); i++) {
            c_musics_String[i] = String.valueOf(c_musics[i]);
        }


        ArrayList<String> m_music_list = new ArrayList<>(Arrays.asList(c_musics_String));
        ArrayList<String> m_music_list2 = new ArrayList<>(m_music_list);

        // Locking orientation keeps a rotation from recreating the activity while the picker is
        // open.
        lockOrientation(true);
        musicDialog = new MusicDialog(this, m_music_list2);

        musicDialog.show();
        return selectedItem;
    }

    private int showRingtonePicker2(Uri uri) {
        alarmDialogOpen = true;
        ArrayList<CharSequence> ringtones = new ArrayList<>();


        ringtoneManager = new RingtoneManager(this);
        // Only alarm sounds are listed. The returned index is 0 when uri is null or not found.
        ringtoneManager.setType(RingtoneManager.TYPE_ALARM);

        int ringtonesCount = ringtoneManager.getCursor().getCount();


        final Cursor cursor = ringtoneManager.getCursor();

        boolean ringtoneMatched = false;
        int selectedRingtoneCursorPosition = 0;

        while (cursor.moveToNext()) {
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

                        // The previous preview is stopped first so that two tones never overlap.
                        ringtoneManager.stopPreviousRingtone();
                        ringtoneManager.getRingtone(which).play();


                    }


                }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveAlarmSound(alarmId, ringtoneUri);

                cursor.moveToPosition(musicFileIndex);
                ringtoneUri = ringtoneManager.getRingtoneUri(cursor.getPosition()).toString();
                String title = cursor.getString(1);
                ringtoneNameView.setText(title);
                displayedName = ringtoneNameView.getText().toString();
                alarmDialogOpen = false;
                musicFileUri = title;
                // Stops the preview so it does not keep sounding after the choice is confirmed.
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

    public static void clearSavedIndices(Context context) {
        // An empty set is stored instead of removing the key, so a later read finds a set rather
        // than the null default.
        Set<String> emptySet = new HashSet<>();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet("set_indices", emptySet);
        // apply() writes asynchronously, but later reads in this process already see the empty
        // set.
        editor.apply();

    }

    /**
     * Returns the saved indices in numeric order. For example, {"10","2","9"} gives ["2","9","10"]
     * rather than the string order ["10","2","9"]. Each entry must parse as an int, or
     * Integer.valueOf throws NumberFormatException.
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
                // The values 0 to 3 are the Surface.ROTATION_0/90/180/270 constants.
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
                    default:
                        break;
                }
            } else {
                // Unlocking allows all four sensor orientations, including the reversed ones.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        }
    }


    public static void applySelectedTextColor(TextView textView, Context context) {

        textView.setTextColor(ContextCompat.getColor(context, R.color.colorGroupButtonsSelected));
    }

    /**
     * button may be null, but repeatButtonTag must not be. When both are the same button, the
     * clicked style is applied last and wins over the unchecked style.
     */
    public static void styleRepeatButtons(Button button, Button repeatButtonTag, Context context) {
        if (button != null) {
            int currentColor = button.getCurrentTextColor();
            button.setTextColor(ContextCompat.getColor(context, R.color.colorGroupButtonsSelected));


            // Wrapping makes the drawable tintable on older API levels through DrawableCompat.
            Drawable backgroundDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.background_radio_button_unchecked_white));
            DrawableCompat.setTint(backgroundDrawable, ContextCompat.getColor(context, R.color.colorOffWhite));
            AlarmScheduler.setButtonDrawable(button, backgroundDrawable);


            if (repeatButtonTag == button) {

                repeatButtonTag.setTextColor(Color.WHITE);
                AlarmScheduler.setButtonDrawable(repeatButtonTag, ContextCompat.getDrawable(context, R.drawable.reapeating_button_background_clicked_on));
            }
        }


        if (repeatButtonTag != button) {
            repeatButtonTag.setTextColor(Color.WHITE);
            AlarmScheduler.setButtonDrawable(repeatButtonTag, ContextCompat.getDrawable(context, R.drawable.reapeating_button_background_clicked_on));
        }

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The key names must match those used when the state is restored. Some keys hold a field
        // whose name differs from the key, for example alarmId under "selectedRingtoneType".
        outState.putInt("selectedRingtoneType", alarmId);
        outState.putString("selectedRingtoneUri", ringtoneUri);
        outState.putString("selectedRingtonePath", musicFileUri);
        outState.putBoolean("ringtoneAlertDialogOpenStatus", musicFileEnabled);
        outState.putBoolean("alarmAlertDialogOpenStatus", alarmDialogOpen);
        outState.putBoolean("musicFileAlertDialogOpenStatus", alarmEnabled2);

        outState.putInt("unattendedAlarmsType", autoSettingIndex);
        outState.putInt("unattendedAlarms_autoSnoozeLevel", alarmSoundMode);
        outState.putInt("unattendedAlarms_autoDismissLevel", alarmVolume);
        outState.putBoolean("silentModeType", ringtonePreviewEnabled);
        outState.putBoolean("silentModeVibrateType", ringtoneLoopEnabled);

        // The tone preview is stopped and the dialog dismissed before the activity is destroyed,
        // so no sound keeps playing and no dialog window is leaked.
        if (musicFileEnabled || alarmDialogOpen) {
            ringtoneManager.stopPreviousRingtone();
            alertDialog.dismiss();
        }

        if (alarmEnabled2) {
            // The music preview player is released so playback stops with the activity.
            mediaPlayer = releasePlayer(mediaPlayer);
            alertDialog.dismiss();

        }


        if (dialogShowing)
            dialog.dismiss();
    }


}
