package com.example.gauravchauhan.alarmplus.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.gauravchauhan.alarmplus.SearchableArrayAdapter;
import com.example.gauravchauhan.alarmplus.drawables.AlarmScheduler;
import com.example.gauravchauhan.alarmplus.adapter.ViewStyler;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MultipleDailyRemindersActivity extends AppCompatActivity {
    private MediaPlayer mediaPlayer = null;
    private String ringtoneUri;
    ArrayList<TextView> textViews = new ArrayList<>();
    private TextView headerText, descriptionLabel, customDurationLabel, onceRingtoneLabel, minuteLabel, noteLoopLabel,
            amPmLabel, loopDurationValue, inBetweenDurationValue,noteInBetweenLabel,musicNameView;

    private Button selectedRingtoneButton, onceRingtoneButton, ringtoneLoopButton, customDurationButton,
            noteOnceButton,noteLoopButton,noteInBetweenButton,extraButton;
    private SeekBar loopSeekBar, inBetweenSeekBar;
    private String labelText;
    private int loopInterval,dayCount,currentIndex,ringtoneDuration,quietHoursStartType,selectedMusicIndex;
    private boolean flagSet=false;
    private LinearLayout container,inBetweenSeekBarContainer;
    private String musicPath;
    Cursor musicCursor;
    MusicFileDialog databaseHelper;

    /**
     * Highlights the chosen speak-notes option and shows its matching description.
     * setTextColorForAll must run before the chosen label is recoloured, or the reset would wipe
     * out the highlight. The local list hides the textViews field and holds only this group's
     * labels.
     */
    private void selectReminderNotesOption(int id) {
        ArrayList<TextView> textViews = new ArrayList<>();
        textViews.add(minuteLabel);
        textViews.add(noteLoopLabel);
        textViews.add(amPmLabel);

        switch (id) {
            case R.id.button_readReminderNotes_once:
                descriptionLabel.setText("Reminder notes will be spoken out once, followed by alarm");
                noteOnceButton.setTextColor(Color.WHITE);
                Drawable backgroundShapeNoteOnce = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.applyBackground(noteOnceButton, backgroundShapeNoteOnce);
                // extraButton keeps the selected notes button so later code can find the current
                // choice.
                extraButton=noteOnceButton;
                setTextColorForAll(textViews, this);
                minuteLabel.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));
                break;
            case R.id.button_readReminderNotes_loop:
                // 999 means no gap has been chosen yet. The seek bar falls back to position 0,
                // shown as 5 sec, so the bar, the value label and the description stay in step.
                if(loopInterval==999) {
                    loopSeekBar.setProgress(0);
                    loopDurationValue.setText("5 sec");
                    descriptionLabel.setText("There will be a gap of 5 sec between notes announcements");
                } else {
                    loopSeekBar.setProgress(loopInterval);
                    loopDurationValue.setText(SettingsActivity.getDurationLabel(loopInterval));
                    descriptionLabel.setText(SettingsActivity.getNotesTimingText(loopInterval,currentIndex));
                }
                noteLoopButton.setTextColor(Color.WHITE);
                Drawable backgroundShapeNoteLoop = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.applyBackground(noteLoopButton, backgroundShapeNoteLoop);
                extraButton=noteLoopButton;
                setTextColorForAll(textViews, this);
                noteLoopLabel.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));
                break;
            case R.id.button_readReminderNotes_in_between:
                // dayCount is the stored in-between ringing time, with 999 meaning not chosen. The
                // default is seek bar position 3, shown as 30 sec.
                if(dayCount==999) {
                    inBetweenSeekBar.setProgress(3);
                    inBetweenDurationValue.setText("30 sec");
                    descriptionLabel.setText("Alarm ringtone will sound for 30 sec between notes announcements");
                } else {
                    inBetweenSeekBar.setProgress(dayCount);
                    inBetweenDurationValue.setText(SettingsActivity.getDurationLabel(dayCount));
                    descriptionLabel.setText(SettingsActivity.getNotesTimingText(dayCount,currentIndex));
                }
                noteInBetweenButton.setTextColor(Color.WHITE);
                Drawable backgroundShapeNoteInBetween = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.applyBackground(noteInBetweenButton, backgroundShapeNoteInBetween);
                extraButton=noteInBetweenButton;
                setTextColorForAll(textViews, this);
                // In this group amPmLabel is the label for the in-between option.
                amPmLabel.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));
                break;
        }
    }

    /**
     * Same pattern as the notes options, for ringtone duration. The labels are reset first and
     * then only the chosen one is highlighted. selectedRingtoneButton records the choice.
     */
    private void selectRingtoneDurationOption(int id) {
        ArrayList<TextView> textViews1 = new ArrayList<>();
        textViews1.add(onceRingtoneLabel);
        textViews1.add(customDurationLabel);
        textViews1.add(headerText);

        switch (id) {
            case R.id.button_play_ringtone_once:
                // Play ringtone once
                onceRingtoneButton.setTextColor(Color.WHITE);
                Drawable backgroundShapeOnce = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.applyBackground(onceRingtoneButton, backgroundShapeOnce);
                selectedRingtoneButton=onceRingtoneButton;
                setTextColorForAll(textViews1, this);
                onceRingtoneLabel.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));
                break;
            case R.id.button_play_ringtone_loop:
                // Play ringtone in a loop
                ringtoneLoopButton.setTextColor(Color.WHITE);
                Drawable backgroundShapeLoop = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.applyBackground(ringtoneLoopButton, backgroundShapeLoop);
                selectedRingtoneButton=ringtoneLoopButton;
                setTextColorForAll(textViews1, this);
                // headerText serves as the label of the loop option in this group.
                headerText.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));
                break;
            case R.id.button_play_ringtone_custom_duration:
                // Play ringtone with custom duration
                customDurationButton.setTextColor(Color.WHITE);
                Drawable backgroundShapeCustomDuration = ContextCompat.getDrawable(this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.applyBackground(customDurationButton, backgroundShapeCustomDuration);
                selectedRingtoneButton=customDurationButton;
                setTextColorForAll(textViews1, this);
                customDurationLabel.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));
                break;
        }
    }

    /**
     * Encodes the speak-notes choice as "enabled,mode,value". 999 fills the value slot when the
     * mode takes none, and is also the value the option handlers read as "not set". With notes off
     * the result is always "0,0,999". With notes on, mode 1 gives e.g. "1,1,20" from loopInterval
     * and mode 2 gives "1,2,3" from dayCount. Any other currentIndex returns an empty string.
     */
    private String buildSpeakNotesSetting() {
        String speakNotes = "";
        if(flagSet) {
            if(currentIndex==0) {
                speakNotes="1,0,999";
            } else if(currentIndex==1) {
                speakNotes="1,"+currentIndex+","+loopInterval;
            } else if(currentIndex==2) {
                speakNotes="1,"+currentIndex+","+dayCount;
            }
        } else {
            speakNotes="0,0,999";
        }
        return speakNotes;
    }

    /**
     * Encodes the ringtone duration choice as "type,value", with 999 where the type takes no
     * duration. For example, type 1 with ringtoneDuration 60 gives "1,60". A quietHoursStartType
     * outside 0..2 returns an empty string.
     */
    private String buildRingtoneSetting() {
        String ringtoneDurationFlag = "";
        if(quietHoursStartType==0) {
            // play once
            ringtoneDurationFlag = "0,999";
        } else if(quietHoursStartType==1) {
            // custom duration
            ringtoneDurationFlag = "1,"+ringtoneDuration;
        } else if(quietHoursStartType==2) {
            // in a loop
            ringtoneDurationFlag = "2,999";
        }
        return ringtoneDurationFlag;
    }
    private void showSpeakNotesHelp() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MultipleDailyRemindersActivity.this, R.style.MaterialThemeAlertDialog);
        alertDialogBuilder.setTitle("Speak reminder notes");
        // The dialog is not cancelable, so the CLOSE button is the only way to dismiss it. Its
        // empty listener still closes the dialog.
        alertDialogBuilder
                .setMessage("\n\nAt reminder due time, reminder notes will be spoken out.\nThere are 3 options available :\n\n"
                        +"Only once : At reminder time, the reminder notes will be spoken out once & then alarm will keep ringing.\n\n"
                        +"Repeatedly in a loop : Reminder notes will be spoken out repeatedly with a gap specified by you. In this case alarm will not ring.\n\n"
                        +"Notes followed by alarm, in a loop : Reminder notes will be spoken out followed by ringing of alarm in a loop. The amount of time for which alarm will ring will be specified by you.\n\n\n")
                .setCancelable(false)
                .setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        // The dialog views only exist after show(), so all the styling below must come after it.
        // findViewById would return null before then.
        AlertDialog alertDialog = alertDialogBuilder.show();

        TextView title = (TextView) alertDialog.findViewById(R.id.alertTitle);
        title.setTextColor(ContextCompat.getColor(this, R.color.color_alert_dialog_text));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        ViewStyler.applyBoldFonts(this, title);
        LinearLayout titleTemplate = (LinearLayout) alertDialog.findViewById(R.id.title_template);
        Drawable backgroundShapeTitleTemplate = ContextCompat.getDrawable(this, R.drawable.alert_dialog_device_instructions_title_background);
        AlarmScheduler.applyBackground(titleTemplate, backgroundShapeTitleTemplate);
        TextView message = (TextView) alertDialog.findViewById(android.R.id.message);
        message.setTextColor(ContextCompat.getColor(this, R.color.color_alert_dialog_text));
        ViewStyler.applyBoldFonts(this, message);

        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_background);

        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(ContextCompat.getColor(this, R.color.color_alert_dialog_close_button_color));
        ViewStyler.applyBoldFonts(this, positiveButton);
    }

    /**
     * This uses the same build-then-style sequence as the speak-notes help. Styling must follow
     * show() for the same reason.
     */
    private void showMinimumDisturbanceHelp() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MultipleDailyRemindersActivity.this, R.style.MaterialThemeAlertDialog);
        alertDialogBuilder.setTitle("Minimum disturbance options");
        alertDialogBuilder
                .setMessage("\n\nTo ensure minimum disturbance to others, you can configure to play ringtone in 3 ways :\n\n"
                        +"Only once :\nIn this case alarm ring only once.\nPreferably choose a very short notification/ringtone sound(5 sec or less).\nThough the reminder screen will remain on front silently, waiting for action on your part\n\n"
                        +"Custom duration :\nAlarm/ringtone selected will ring for a duration selected by you & then it will become silent.\n\n"
                        +"Repeatedly in a loop :\nAlarm/ringtone selected will keep ringing in a loop indefinitely till you manually snooze or dismiss the reminder.\n\n")
                .setCancelable(false)
                .setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.show();

        TextView title = (TextView) alertDialog.findViewById(R.id.alertTitle);
        title.setTextColor(ContextCompat.getColor(this, R.color.color_alert_dialog_text));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        ViewStyler.applyBoldFonts(this, title);
        LinearLayout titleTemplate = (LinearLayout) alertDialog.findViewById(R.id.title_template);
        Drawable backgroundShapeTitleTemplate = ContextCompat.getDrawable(this, R.drawable.alert_dialog_device_instructions_title_background);
        AlarmScheduler.applyBackground(titleTemplate, backgroundShapeTitleTemplate);
        TextView message = (TextView) alertDialog.findViewById(android.R.id.message);
        message.setTextColor(ContextCompat.getColor(this, R.color.color_alert_dialog_text));
        ViewStyler.applyBoldFonts(this, message);

        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_background);

        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(ContextCompat.getColor(this, R.color.color_alert_dialog_close_button_color));
        ViewStyler.applyBoldFonts(this, positiveButton);
    }

    /**
     * super is not called, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
        // the back button is ignored on this screen
    }

    /**
     * whichFeature selects the feature named in the message. Only 1, 3, 5, 6, 10, 11 and 12 have
     * text, and any other value shows an empty message.
     */
    private void showProPurchaseDialog(int whichFeature) {
        String strTitle,strPositiveButton,strNegativeButton;
        strTitle="PRO Version";
        String dialogPurchaseMsg = "";
        if(whichFeature == 1) {
            dialogPurchaseMsg="\nPlease purchase \"PRO\" version of this app to continue using \"Search\" feature."+"\n\nAll paid-only features will be unlocked (Ads will be disabled as well).\n\n\n\n";
        } else if(whichFeature == 3) {
            dialogPurchaseMsg="\nPlease purchase \"PRO\" version of this app to continue using \"Volume fade-in\" feature."+"\n\nAll paid-only features will be unlocked (Ads will be disabled as well).\n\n\n\n";
        } else if(whichFeature == 5) {
            dialogPurchaseMsg="\nPlease purchase \"PRO\" version of this app to continue using \"individual ringtones\"."+"\n\nAll paid-only features will be unlocked (Ads will be disabled as well).\n\n\n\n";
        } else if(whichFeature == 6) {
            dialogPurchaseMsg="\nPlease purchase \"PRO\" version of this app to continue using \"Every Nth Week reminders\"."+"\n\nAll paid-only features will be unlocked (Ads will be disabled as well).\n\n\n\n";
        } else if(whichFeature == 10) {
            dialogPurchaseMsg="\nPlease purchase \"PRO\" version of this app to continue using \"Overnight switch off\" feature."+
                    "\n\nAll paid-only features will be unlocked (Ads will be disabled as well).\n\n\n\n";
        } else if(whichFeature == 11) {
            dialogPurchaseMsg="\nPlease purchase \"PRO\" version of this app to continue using \"Speak reminder notes\" feature."+"\n\nAll paid-only features will be unlocked (Ads will be disabled as well).\n\n\n\n";
        } else if(whichFeature == 12) {
            dialogPurchaseMsg="\nPlease purchase \"PRO\" version of this app to continue using \"Minimum disturbance options\" feature."+"\n\nAll paid-only features will be unlocked (Ads will be disabled as well).\n\n\n\n";
        }
        strPositiveButton="Buy PRO version";
        strNegativeButton="     CANCEL    ";
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MultipleDailyRemindersActivity.this,R.style.MaterialThemeAlertDialog);
        alertDialogBuilder.setTitle(strTitle);

        alertDialogBuilder
                .setMessage(dialogPurchaseMsg)
                .setCancelable(false)
                .setPositiveButton(strPositiveButton,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // if this button is clicked, open the store page of the PRO version
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The market: scheme opens the store page of the PRO package.
                        intent.setData(Uri.parse("market://details?id=com.example.alarmapp.pro"));
                        startActivity(intent);
                    }
                })
                .setNegativeButton(strNegativeButton,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // the dialog just closes
                    }
                });
// create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.show();
        TextView title = (TextView) alertDialog.findViewById(R.id.alertTitle);
        title.setTextColor(ContextCompat.getColor(this,R.color.colorOffWhite));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
        ViewStyler.applyBoldFonts(this,title);
        LinearLayout titleTemplate = (LinearLayout) alertDialog.findViewById(R.id.title_template);
        Drawable backgroundShapeTitleTemplate = ContextCompat.getDrawable(this,R.drawable.alert_dialog_title_background_purchase_pro_ver);
        AlarmScheduler.applyBackground(titleTemplate, backgroundShapeTitleTemplate);
        TextView message = (TextView) alertDialog.findViewById(android.R.id.message);
        message.setTextColor(ContextCompat.getColor(this,R.color.colorPurchaseDialogtext));
        ViewStyler.applyBoldFonts(this,message);

        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_email_background);

        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(ContextCompat.getColor(this,R.color.colorOffWhite));
        positiveButton.setTextColor(ContextCompat.getColor(this,R.color.colorOffWhite));
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        Drawable backgroundShapeButtons = ContextCompat.getDrawable(this,R.drawable.alert_dialog_bg_buttons);
        Drawable backgroundShapePositiveButtons = ContextCompat.getDrawable(this,R.drawable.alert_dialog_bg_positive_button_purchase_pro_ver);
        AlarmScheduler.applyBackground(positiveButton, backgroundShapePositiveButtons);
        // The 18 dp value is turned into pixels because setPadding takes pixels. Only left and
        // right padding are set, so the button keeps its height.
        int paddingInPixels = dpToPixels(this, 18);
        positiveButton.setPadding(paddingInPixels, 0, paddingInPixels, 0);
        Drawable backgroundShapeNegativeButtons = ContextCompat.getDrawable(this,R.drawable.alert_dialog_bg_negative_button_purchase_pro_ver);
        AlarmScheduler.applyBackground(negativeButton, backgroundShapeNegativeButtons);

        ViewStyler.applyBoldFonts(this,positiveButton,negativeButton);
    }


    /**
     * This is an inner, non-static class so it can read and write the activity's cursor, player
     * and selection fields directly. The dialog is not cancelable, so the OK button is the only
     * way out.
     */
    public class MusicFileDialog extends Dialog implements View.OnClickListener {
        private TextWatcher searchWatcher = null;
        private EditText searchEditText = null;
        ArrayAdapter<String> fileListAdapter = null;
        private Button okButton;
        private ListView fileListView;
        public MusicFileDialog(final Context context, final List<String> list) {
            super(context,R.style.MaterialThemeAlertDialog2);
            // tie the layout to the dialog
            setContentView(R.layout.custom_music_file_dialog);
            setCancelable(false);
            setTitle("Select a music file");

            // This filters the list on every keystroke. fileListAdapter is assigned further down
            // in this constructor. That is fine because the watcher only fires once the user
            // types, after construction has finished.
            searchWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    fileListAdapter.getFilter().filter(s);
                }


                @Override
                public void afterTextChanged(Editable s) {
                    //do nothing
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    //do nothing
                }
            };

            searchEditText = (EditText) findViewById(R.id.EditBox);
            searchEditText.addTextChangedListener(searchWatcher);
            fileListView = (ListView) findViewById(R.id.List);

            okButton = (Button) findViewById(R.id.button_ok);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This reads the chosen row's path and display name, then closes the cursor.
                    // After this the cursor cannot be read again, so a new music list needs a
                    // fresh cursor.
                    lockOrientation(false);
                    // selectedMusicIndex is already the cursor row, not the filtered list
                    // position. The item click handler maps it.
                    musicCursor.moveToPosition(selectedMusicIndex);
                    ringtoneUri=musicPath;
                    musicPath = musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    String fileName = musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                    musicNameView.setText(fileName);
                    // The cursor is closed only when it is non-null and has rows.
                    if (musicCursor != null && musicCursor.getCount() > 0) {
                        musicCursor.close();
                    }
                    // This stops any preview still playing before the dialog goes away.
                    mediaPlayer = releasePlayer(mediaPlayer);
                    // This dismisses the dialog held in databaseHelper.
                    databaseHelper.dismiss();
                }
            });
            fileListAdapter = new SearchableArrayAdapter(context, android.R.layout.simple_list_item_single_choice,list) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Get the view for each list item
                    View view = super.getView(position, convertView, parent);

                    // Set text color for the list item
                    TextView textView = (TextView) view.findViewById(android.R.id.text1);
                    textView.setTextColor(Color.WHITE);

                    return view;
                }
            };
            fileListView.setAdapter(fileListAdapter);
            fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // While a search filter is active, the clicked position refers to the filtered
                    // list. The saved indices turn it back into a row of the full cursor. With no
                    // saved indices, the position is used as is.
                    ArrayList<String> savedIndices = SettingsActivity.loadSavedIndices(context);
                    int cursorPosition=position;
                    selectedMusicIndex = position;
                    if(savedIndices != null && savedIndices.size() > 0) {
                        // the list is filtered, so map the position to the saved cursor index
                        selectedMusicIndex = Integer.parseInt(savedIndices.get(position));
                        cursorPosition=selectedMusicIndex;
                    }
                    musicCursor.moveToPosition(cursorPosition);
                    musicPath = musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    String path = musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    // The previous preview is released before a new player is made. That way only
                    // one file plays at a time and no player is left holding resources.
                    mediaPlayer = releasePlayer(mediaPlayer);
                    mediaPlayer = new MediaPlayer();
                    // A file that fails to play is only logged. musicPath and selectedMusicIndex
                    // still keep the new choice.
                    try {
                        playFile(path,mediaPlayer);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            fileListAdapter.notifyDataSetChanged();
        }

        /**
         * The watcher is removed when the dialog stops, so filtering no longer runs through this
         * dialog's adapter.
         */
        @Override
        public void onStop() {
            searchEditText.removeTextChangedListener(searchWatcher);
        }
        @Override
        public void onClick(View v) {
        }
    }
}
