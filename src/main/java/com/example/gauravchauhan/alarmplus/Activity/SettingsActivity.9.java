package com.example.gauravchauhan.alarmplus.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.gauravchauhan.alarmplus.SearchableArrayAdapter;
import com.example.gauravchauhan.alarmplus.adapter.ViewStyler;
import com.example.gauravchauhan.alarmplus.drawables.AlarmScheduler;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen; the part here holds the music file picker, the help dialogs and public static
 * label helpers for duration indices.
 */
public class SettingsActivity extends AppCompatActivity {


    /**
     * The OK handler dismisses the picker through this field, so it must refer to the dialog being
     * shown.
     */
    MusicFileDialog musicDialog;

    /**
     * Rows are read by position in the picker; the row is either the clicked list position or a
     * saved index mapped from it.
     */
    Cursor cursor;

    /**
     * Cleared whenever the picker's OK is pressed.
     */
    private boolean alarmEnabled2;

    private int alarmId;

    private int dstProgress;

    // Position of the music file picked in the file dialog
    private int selectedPosition;

    private LinearLayout bottomLayout;

    private int mode = 0;

    private TextView ringtoneNameView;


    String[][] rows;

    /**
     * Maps a duration index 0 to 6 to a short label, e.g. 5 gives "1 min" and 6 gives "2 min"; any
     * other index gives "". getRingtoneDurationText and getNotesTimingText use the same index
     * order, so the tables must stay in step.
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
     * Same index table as getDurationLabel, written as a full sentence; out-of-range indices give
     * "".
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
     * Inner class: reads and writes the activity's cursor, selectedPosition, musicFileUri and
     * mediaPlayer, so it works only while that cursor is open and positioned rows match the list.
     */
    public class MusicFileDialog extends Dialog implements android.view.View.OnClickListener {

        private EditText searchBox = null;

        ArrayAdapter<String> adp = null;
        private ListView list_view;
        private Button okButton;
        private boolean itemPicked = false;
        private TextWatcher filterWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters the adapter's rows as the user types.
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
            // Back and outside taps cannot close the dialog, so OK is the only exit and the one
            // place where the preview player is released and the cursor closed.
            setCancelable(false);
            setTitle("Select a music file");


            searchBox = (EditText) findViewById(R.id.EditBox);
            // Search filtering is wired only when this returns true; otherwise the box cannot take
            // focus and a tap opens the purchase dialog instead.
            boolean isPurchase = AlarmTriggeredActivity.resetUsageCountIfDue(SettingsActivity.this, 1);
            if(isPurchase){
                searchBox.addTextChangedListener(filterWatcher);
            }else{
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
                    lockOrientation(false);
                    int position = selectedPosition;
                    if (itemPicked) {
                        // This saves the value set by the last item click, before the cursor is
                        // re-read, so the stored sound is the file that was previewed.
                        saveAlarmSound(alarmId, musicFileUri);
                        // selectedPosition already holds the mapped cursor row, so no second
                        // lookup through the saved indices is needed.
                        cursor.moveToPosition(position);

                        musicFileUri = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                        ringtoneNameView.setText(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)));

                    }
                    // Only a non-empty cursor is closed here; an empty one stays open.
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.close();
                    }

                    // When nothing was picked the name view is unchanged, so the previous name is
                    // kept.
                    displayedName = ringtoneNameView.getText().toString();

                    alarmEnabled2 = false;
                    // Stops any preview still playing once the choice is confirmed.
                    mediaPlayer = releasePlayer(mediaPlayer);
                    musicDialog.dismiss();


                }

            });

            // Rows are drawn with white text in the single-choice layout.
            adp = new SearchableArrayAdapter(ctx, android.R.layout.simple_list_item_single_choice,
                    files) {

                @Override
                public View getView(int position, View convertView,
                                    ViewGroup parent) {

                    View view = super.getView(position, convertView, parent);
                    TextView text = (TextView) view
                            .findViewById(android.R.id.text1);
                    text.setTextColor(Color.WHITE);
                    return view;
                }
            };

            list_view.setAdapter(adp);
            list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    itemPicked = true;
                    ArrayList<String> positionList = SettingsActivity.loadSavedIndices(ctx);
                    selectedPosition = position;
                    if (positionList != null && positionList.size() > 0) {
                        // When saved indices exist, the clicked list position indexes into them
                        // and the parsed entry becomes the cursor row; with none saved, the list
                        // position is the cursor row itself. A position past the end of the saved
                        // list, or an entry that is not an integer, throws here.
                        selectedPosition = Integer.parseInt(positionList.get(position));
                        position = selectedPosition;
                    }
                    // The cursor must still be open here; the OK handler closes it. If the row is
                    // out of range, moveToPosition returns false and the getString calls below
                    // throw.
                    cursor.moveToPosition(position);

                    // This field and fileName both come from the DATA column; the field is the
                    // value OK saves.
                    musicFileUri = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));

                    String fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                    // The previous preview is released first so only one player is in use at a
                    // time; the returned value replaces the field before a new player is created.
                    mediaPlayer = releasePlayer(mediaPlayer);
                    mediaPlayer = new MediaPlayer();
                    try {
                        // A failed start is only logged: the dialog stays open and itemPicked
                        // stays true, so OK still saves this file.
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
            // When search was not enabled the watcher was never added, and removing it is then a
            // no-op.
            searchBox.removeTextChangedListener(filterWatcher);

        }

        @Override
        public void onClick(View v) {

        }


    }


    private void showSilentModeDialog() {

        // Cleared only by the OK button; the dialog is not cancelable, so no other path resets it.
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

        // Title, message and buttons exist only after show(), so all styling below must follow it.
        dialog = adb.show();
        TextView title = (TextView) dialog.findViewById(R.id.alertTitle);
        title.setTextColor(ContextCompat.getColor(this, R.color.colorOffWhite));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        ViewStyler.applyBoldFonts(this, title);
        LinearLayout alertTitleLayout = (LinearLayout) dialog.findViewById(R.id.title_template);


        Drawable d = ContextCompat.getDrawable(this, R.drawable.alert_dialog_title_background_purchase_pro_ver);
        AlarmScheduler.applyDrawable(alertTitleLayout, d);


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
        AlarmScheduler.applyDrawable(positiveButton, bgPositiveButton);
        // 18 dp is converted to pixels so the padding scales with screen density.
        int paddingDp = 18;
        int paddingPx = dpToPx(paddingDp);
        positiveButton.setPadding(paddingPx, 0, paddingPx, 0);

        Drawable bgNegativeButton = ContextCompat.getDrawable(this, R.drawable.alert_dialog_bg_negative_button_purchase_pro_ver);
        AlarmScheduler.applyDrawable(negativeButton, bgNegativeButton);

        ViewStyler.applyBoldFonts(this, positiveButton, negativeButton);

    }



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
        AlarmScheduler.applyDrawable(alertTitleLayout, d);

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
        AlarmScheduler.applyDrawable(positiveButton, bg);
        AlarmScheduler.applyDrawable(negativeButton, bg);
        // INVISIBLE keeps the button's space in the layout, leaving only OK visible. Both
        // listeners are empty, so either button just dismisses.
        negativeButton.setVisibility(Button.INVISIBLE);
        ViewStyler.applyBoldFonts(this, positiveButton, negativeButton);
    }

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
        AlarmScheduler.applyDrawable(alertTitleLayout, d);

        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        textView.setTextColor(ContextCompat.getColor(this, R.color.color_alert_dialog_text));
        ViewStyler.applyBoldFonts(this, textView);

        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.alert_dialog_background);


        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        positiveButton.setTextColor(ContextCompat.getColor(this, R.color.color_alert_dialog_close_button_color));

        ViewStyler.applyBoldFonts(this, positiveButton);
    }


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

        AlarmScheduler.applyDrawable(alertTitleLayout, d);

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
        // Any mode other than 1 or 2 returns ""; itemId follows the same 0 to 6 table as
        // getDurationLabel.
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

    private TextView statusView;

    private SeekBar brightnessSeekBar;


    private LinearLayout titleLayout;
    private boolean dialogShowing;
    /**
     * Holds the silent-mode help dialog; the other help dialogs use local variables.
     */
    private AlertDialog dialog;
    /**
     * Preview player for the picker; at most one is kept, and it is released when OK is pressed.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Holds the DATA column value of the last picked row.
     */
    private String musicFileUri;
    /**
     * Copied from the ringtone name view each time the picker closes.
     */
    private String displayedName;


}
