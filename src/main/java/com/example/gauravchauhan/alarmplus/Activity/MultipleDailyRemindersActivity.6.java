package com.example.gauravchauhan.alarmplus.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.example.gauravchauhan.alarmplus.adapter.ViewStyler;
import com.example.gauravchauhan.alarmplus.util.BackgroundUtils;
import com.mobitronix.gauravchauhan.alarmplus.free.R;
import java.util.ArrayList;

/**
 * This screen chooses the sound source (ringtone, alarm tone or music file) and the
 * unattended-alarm option, and explains options in info dialogs.
 */
public class MultipleDailyRemindersActivity extends AppCompatActivity {

    // Member Variables - utility
    private int alarmIndex, ringtoneIndex;
    private RingtoneManager ringtoneManager;
    private AlertDialog confirmDialog;

    // Member Variables - Unattended alarms options
    private TextView defaultButtonLabel, autoSnoozeLabel, autoDismissLabel;
    private Button defaultButton, autoSnoozeButton, autoDismissButton;
    private String ringtoneUri, musicPath;

    private TextView musicNameView;
    private TextView ringtoneSelectorLabel;
    private Button selectedModeButton;
    private Button ringtonesButton, alarmsButton, musicFilesButton;

    private TextView ringtoneLabel, alarmsLabel, musicFilesLabel, titleText;

    private String textValue;
    private Button actionButton;

    ArrayList<TextView> textViews = new ArrayList<>();

    private void setUnattendedOption(int optionId) {

        // These are the three labels passed to setTextColorForAll before one of them is given the
        // selected colour.
        ArrayList<TextView> list = new ArrayList<>();
        list.add(defaultButtonLabel);
        list.add(autoSnoozeLabel);
        list.add(autoDismissLabel);

        // An unknown optionId changes nothing. Only the chosen button is restyled here; the other
        // two buttons keep their current background.
        switch (optionId) {
            case R.id.button_default:

                defaultButton.setTextColor(Color.WHITE);
                Drawable backgroundDrawable= ContextCompat.getDrawable(MultipleDailyRemindersActivity.this,R.drawable.drawable_unattended_alarms_checked);
                BackgroundUtils.setBackground(defaultButton, backgroundDrawable);

                selectedModeButton = defaultButton;
                // This runs before the selected label's colour is set, so the selected colour is
                // the one that remains.
                setTextColorForAll(list, this);
                defaultButtonLabel.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));

                break;

            case R.id.button_autoSnooze:

                autoSnoozeButton.setTextColor(Color.WHITE);
                Drawable bg1 = ContextCompat.getDrawable(MultipleDailyRemindersActivity.this,R.drawable.drawable_unattended_alarms_checked);
                BackgroundUtils.setBackground(autoSnoozeButton, bg1);

                selectedModeButton = autoSnoozeButton;
                setTextColorForAll(list, this);
                autoSnoozeLabel.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));

                break;

            case R.id.button_autoDismiss:

                autoDismissButton.setTextColor(Color.WHITE);
                Drawable bg = ContextCompat.getDrawable(MultipleDailyRemindersActivity.this,R.drawable.drawable_unattended_alarms_checked);
                BackgroundUtils.setBackground(autoDismissButton, bg);

                selectedModeButton = autoDismissButton;
                setTextColorForAll(list, this);
                autoDismissLabel.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));

                break;

        }
    }

    /**
     * This gives a button the selected text colour and a tinted "clicked off" background. The
     * drawable is wrapped first so the tint stays on this copy.
     */
    private void highlightButton(Button b) {

        b.setTextColor(ContextCompat.getColor(this, R.color.colorGroupButtonsSelected));
        Drawable backgroundOperationButtonsDrawableClicked = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.repeating_button_background_clicked_off));
        DrawableCompat.setTint(backgroundOperationButtonsDrawableClicked, ContextCompat.getColor(this, R.color.colorDialogButtonsText));
        BackgroundUtils.setBackground(b, backgroundOperationButtonsDrawableClicked);
    }

    /**
     * This is an information dialog with a single CLOSE button. An empty listener is enough
     * because AlertDialog dismisses itself on a button press, and back or outside taps do nothing
     * since it is not cancellable.
     */
    private void showVolumeCrescendoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaterialThemeAlertDialog);
        builder.setTitle("Volume crescendo")
                .setMessage("Volume will build up gradually over time.\n\neg:- Selecting a value of 10 minutes will cause volume to build up gradually from lowest to max volume over a period of 10 minutes ")
                .setCancelable(false)
                .setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        // The title, message and button views exist only after show(), so the styling below must
        // follow it.
        AlertDialog alert11 = builder.show();

        //Change color of title
        TextView alertTitle = (TextView) alert11.findViewById(R.id.alertTitle);
        alertTitle.setTextColor(ContextCompat.getColor(this, R.color.color_alert_dialog_text));
        alertTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        ViewStyler.applyBoldFonts(this, alertTitle);

        LinearLayout titleTemplate = (LinearLayout) alert11.findViewById(R.id.title_template);
        Drawable titleBackgroundDrawable = ContextCompat.getDrawable(MultipleDailyRemindersActivity.this, R.drawable.alert_dialog_device_instructions_title_background);
        BackgroundUtils.setBackground(titleTemplate, titleBackgroundDrawable);


        //Change color of text msg
        TextView textView = (TextView) alert11.findViewById(android.R.id.message);
        textView.setTextColor(ContextCompat.getColor(this, R.color.color_alert_dialog_text));
        ViewStyler.applyBoldFonts(this, textView);

        //Change color of "CLOSE" button
        alert11.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_background);
        alert11.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.color_alert_dialog_close_button_color));
        ViewStyler.applyBoldFonts(MultipleDailyRemindersActivity.this, alert11.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /**
     * This is the same information dialog as showVolumeCrescendoDialog, with the text for the
     * three unattended-alarm options.
     */
    private void showUnattendedAlarmsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaterialThemeAlertDialog);
        builder.setTitle("Unattended alarms")
                .setMessage("\"Default\":    Alarm will keep on ringing indefinitely until unattended i.e. until you don't press either snooze or dismiss button.\n\n\"Auto snooze\":    " +
                        "\neg: You choose a value of 30 seconds. \nIf alarm is unattended for more than 30 seconds, alarm will auto snooze(snoozes for a duration as specified for \"Snooze\" option)  \n\n\"Auto dismiss\":    " +
                        "\neg: You choose a value of 30 seconds. \nIf alarm is unattended for more than 30 seconds, alarm will auto dismiss.\nIn case of a repeating alarm eg. \"Daily\" alarm, today's alarm will " +
                        "be auto dismissed, but future alarms will ring as usual")
                .setCancelable(false)
                .setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        // The views are looked up after show() because they are created when the dialog is shown.
        AlertDialog alert11 = builder.show();

        //Change color of title
        TextView alertTitle = (TextView) alert11.findViewById(R.id.alertTitle);
        alertTitle.setTextColor(ContextCompat.getColor(this, R.color.color_alert_dialog_text));
        alertTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        ViewStyler.applyBoldFonts(this, alertTitle);

        LinearLayout titleTemplate = (LinearLayout) alert11.findViewById(R.id.title_template);
        Drawable titleBackgroundDrawable = ContextCompat.getDrawable(MultipleDailyRemindersActivity.this, R.drawable.alert_dialog_device_instructions_title_background);
        BackgroundUtils.setBackground(titleTemplate, titleBackgroundDrawable);

        //Change color of text msg
        TextView textView = (TextView) alert11.findViewById(android.R.id.message);
        textView.setTextColor(ContextCompat.getColor(this, R.color.color_alert_dialog_text));
        ViewStyler.applyBoldFonts(this, textView);

        //Change color of "CLOSE" button
        alert11.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_background);
        alert11.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.color_alert_dialog_close_button_color));
        ViewStyler.applyBoldFonts(MultipleDailyRemindersActivity.this, alert11.getButton(AlertDialog.BUTTON_POSITIVE));

    }

    private void selectRingtoneSource(int soundType, String selectedSound) {

        ArrayList<TextView> list = new ArrayList<>();
        list.add(ringtoneLabel);
        list.add(alarmsLabel);
        list.add(musicFilesLabel);
        int item = 0;
        String itemName = "";

        /** Switch between 3 kinds of ringtones - Ringtone, Alarm and Music file */
        switch (soundType) {
            case 1:
            case 2:
                /** Show the given value first; it is replaced by the looked-up title below */
                musicNameView.setText(selectedSound);

                /** Look up the title of the selected sound */
                Uri ringtoneSelected = Uri.parse(selectedSound);
                RingtoneManager manager = new RingtoneManager(this);
                manager.setType(soundType == 1 ? RingtoneManager.TYPE_RINGTONE : RingtoneManager.TYPE_ALARM);
                Cursor cursor = manager.getCursor();
                int counter = 0;
                // counter follows the cursor position, so item is the row whose URI equals the
                // given one. If nothing matches, item stays 0 and the first title is shown.
                while (cursor.moveToNext()) {
                    Uri thisUri = manager.getRingtoneUri(cursor.getPosition());
                    if (ringtoneSelected.equals(thisUri)) {
                        item = counter;
                    }
                    counter++;
                }
                cursor.moveToPosition(item);
                // Column 1 is the title column of the RingtoneManager cursor.
                itemName = cursor.getString(1);
                musicNameView.setText(itemName);

                /** Change layout */
                Drawable backgroundDrawable = ContextCompat.getDrawable(MultipleDailyRemindersActivity.this, R.drawable.reapeating_button_background_clicked_on);

                // For type 1 the ringtones button gets the "on" background and the alarms button
                // the unchecked one. Type 2 is the reverse.
                BackgroundUtils.setBackground(soundType == 1 ? ringtonesButton : alarmsButton, backgroundDrawable);
                setTextColorForAll(list, this);
                SettingsActivity.applySelectedTextColor(soundType == 1 ? ringtoneLabel : alarmsLabel, this);

                Drawable backgroundOperationButtonsDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked));
                DrawableCompat.setTint(backgroundOperationButtonsDrawable, ContextCompat.getColor(this, R.color.colorDialogButtonsText));

                BackgroundUtils.setBackground(soundType == 1 ? alarmsButton : ringtonesButton, backgroundOperationButtonsDrawable);
                BackgroundUtils.setBackground(musicFilesButton, backgroundOperationButtonsDrawable);


                break;

            case 3:

                /** Look up the display name of the selected music file */
                String selection = "LOWER(" + MediaStore.Audio.Media.TITLE + ") ASC";
                String[] projection = new String[]{
                        MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.DATA,};

                Cursor cursor3 = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, selection);
                int counter3 = 0;

                while (cursor3.moveToNext()) {
                    // counter3 only advances when selectedSound is non-null. initRingtoneViews
                    // turns null into "" so the count always runs from there.
                    if (selectedSound != null) {
                        String filePath = cursor3.getString(cursor3.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                        if (selectedSound.equals(filePath)) {
                            item = counter3;
                        }
                        counter3++;
                    }
                }
                // With no matching path, item is 0, so the first file in title order is shown.
                cursor3.moveToPosition(item);
                String thisItem = cursor3.getString(cursor3.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                musicNameView.setText(thisItem);


                /** Change layout */

                Drawable backgroundDrawable3 = ContextCompat.getDrawable(MultipleDailyRemindersActivity.this, R.drawable.reapeating_button_background_clicked_on);

                BackgroundUtils.setBackground(musicFilesButton, backgroundDrawable3);
                setTextColorForAll(list, this);
                SettingsActivity.applySelectedTextColor(musicFilesLabel, this);

                Drawable backgroundOperationButtonsDrawable2 = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.background_radio_button_unchecked));
                DrawableCompat.setTint(backgroundOperationButtonsDrawable2, ContextCompat.getColor(this, R.color.colorDialogButtonsText));

                BackgroundUtils.setBackground(ringtonesButton, backgroundOperationButtonsDrawable2);
                BackgroundUtils.setBackground(alarmsButton, backgroundOperationButtonsDrawable2);

                break;
        }

    }

    private void initRingtoneViews(int soundType, String selectedSound) {

        ringtoneSelectorLabel = (TextView) findViewById(R.id.textView_ringtoneSelector);

        musicNameView = (TextView) findViewById(R.id.textView_selectedRingtone);

        ringtonesButton = (Button) findViewById(R.id.button_ringtones);
        alarmsButton = (Button) findViewById(R.id.button_alarms);
        musicFilesButton = (Button) findViewById(R.id.button_musicFiles);

        ringtoneLabel = (TextView) findViewById(R.id.textView_buttonRingtones);
        alarmsLabel = (TextView) findViewById(R.id.textView_buttonAlarms);
        musicFilesLabel = (TextView) findViewById(R.id.textView_buttonMusicFiles);


        // This shows the first ringtone title and highlights the ringtones button as the starting
        // state. selectRingtoneSource then overwrites it for the saved type.
        RingtoneManager manager = new RingtoneManager(MultipleDailyRemindersActivity.this);
        manager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cursor = manager.getCursor();
        cursor.moveToPosition(0);
        String itemName = cursor.getString(1);
        musicNameView.setText(itemName);

        ringtoneLabel.setTextColor(ContextCompat.getColor(MultipleDailyRemindersActivity.this, R.color.colorGroupButtonsSelected));
        musicNameView.setTextColor(ContextCompat.getColor(MultipleDailyRemindersActivity.this, R.color.colorGroupButtonsSelected));


        ringtonesButton.setTextColor(Color.WHITE);
        Drawable backgroundDrawable = ContextCompat.getDrawable(MultipleDailyRemindersActivity.this, R.drawable.reapeating_button_background_clicked_on);
        BackgroundUtils.setBackground(ringtonesButton, backgroundDrawable);

        // All three source buttons share one listener, registered before the saved source is
        // applied.
        ringtonesButton.setOnClickListener(soundTypeClickListener);
        alarmsButton.setOnClickListener(soundTypeClickListener);
        musicFilesButton.setOnClickListener(soundTypeClickListener);

        // Empty, never null, is passed on, so Uri.parse and the path comparison in
        // selectRingtoneSource get a string.
        if (selectedSound == null) selectedSound = "";

        /** Indicate selected ringtone in main activity */
        selectRingtoneSource(soundType, selectedSound);

    }

    /**
     * A null ringtone string reaches showMusicPicker as "".
     */
    private void applyRingtone(String ringtoneString) {


        if (ringtoneString != null) {
            showMusicPicker(ringtoneString);
        } else {
            showMusicPicker("");
        }
    }

    /**
     * This shows a single-choice list of device ringtones with the saved one preselected. Tapping
     * a row previews it and OK writes the choice back to the screen fields. ringtoneManager is
     * replaced on each call.
     */
    private int showRingtonePicker(Uri defaultUri) {


        ArrayList<CharSequence> items = new ArrayList<>();

        // Get list of ringtones
        ringtoneManager = new RingtoneManager(MultipleDailyRemindersActivity.this);
        ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
        ringtoneManager.getCursor().getCount();

        int item = 0;
        boolean selected = false;

        // Determine which ringtone is selected
        final Cursor cursor = ringtoneManager.getCursor();

        while (cursor.moveToNext()) {
            items.add(cursor.getString(1));
            if (defaultUri != null) {
                Uri thisUri = ringtoneManager.getRingtoneUri(cursor.getPosition());
                if (defaultUri.equals(thisUri)) {
                    item = cursor.getPosition();
                    ringtoneIndex = item;
                    selected = true;
                }
            }
        }

        // With a null or unmatched defaultUri, the first row is preselected. The same value is
        // returned to the caller.
        if (!selected) {
            item = 0;
        }

        CharSequence[] itemArray = items.toArray(new CharSequence[items.size()]);

        // Show picker
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaterialThemeAlertDialog);
        builder.setCancelable(false);
        builder.setTitle("Choose a ringtone");
        // The list was filled in cursor order, so the tapped index is also the cursor position and
        // the RingtoneManager position. Any stopped preview is stopped before the new one plays,
        // so only one tone sounds at a time.
        builder.setSingleChoiceItems(itemArray, item, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ringtoneIndex = whichButton;
                cursor.moveToPosition(ringtoneIndex);
                // Each tap stores the URI string, so ringtoneUri follows the highlighted row even
                // before OK is pressed.
                ringtoneUri = ringtoneManager.getRingtoneUri(cursor.getPosition()).toString();
                ringtoneManager.stopPreviousRingtone();
                Ringtone in = ringtoneManager.getRingtone(whichButton);
                in.play();
            }
        });

        // OK is the only button and the dialog cannot be cancelled, so this is the only way out,
        // and the preview is always stopped here.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // This reads ringtoneIndex, not the preselected row. ringtoneIndex changes only
                // when the saved URI matched or a row was tapped.
                cursor.moveToPosition(ringtoneIndex);
                ringtoneUri = ringtoneManager.getRingtoneUri(cursor.getPosition()).toString();
                // Column 1 of the RingtoneManager cursor is the title column. musicPath receives
                // that title, not a path or URI.
                String thisItem = cursor.getString(1);

                musicNameView.setText(thisItem);
                musicPath = thisItem;

                ringtoneManager.stopPreviousRingtone();
            }
        });

        // The dialog's views only exist once it is shown, so every findViewById and getButton
        // lookup below must come after show().
        confirmDialog = builder.show();

        ListView list = confirmDialog.getListView();
        list.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.fab_material_yellow_pressed)));
        list.setDividerHeight(1);

        // Stylize dialog
        TextView alertTitle = (TextView) confirmDialog.findViewById(R.id.alertTitle);
        alertTitle.setTextColor(ContextCompat.getColor(this, R.color.fab_material_yellow_pressed));
        ViewStyler.applyBoldFonts(this, alertTitle);
        ViewStyler.applyBoldFonts(this, confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE));

        // Make the OK button bold when the dialog is shown
        confirmDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                Button btn = confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btn.setTypeface(null, Typeface.BOLD);
            }
        });
        // This returns the preselected row: the matching cursor position, or 0.
        return item;
    }

    /**
     * This is the alarm-tone version of showRingtonePicker. It uses TYPE_ALARM and alarmIndex and
     * behaves the same way.
     */
    private int showAlarmPicker(Uri defaultUri) {


        ArrayList<CharSequence> items = new ArrayList<>();

        // Get list of alarms tones
        ringtoneManager = new RingtoneManager(MultipleDailyRemindersActivity.this);
        ringtoneManager.setType(RingtoneManager.TYPE_ALARM);
        ringtoneManager.getCursor().getCount();

        int item = 0;
        boolean selected = false;

        // Determine which alarm is selected
        final Cursor cursor = ringtoneManager.getCursor();

        while (cursor.moveToNext()) {
            items.add(cursor.getString(1));
            if (defaultUri != null) {
                Uri thisUri = ringtoneManager.getRingtoneUri(cursor.getPosition());
                if (defaultUri.equals(thisUri)) {
                    item = cursor.getPosition();
                    alarmIndex = item;
                    selected = true;
                }
            }
        }

        if (!selected) {
            item = 0;
        }

        CharSequence[] itemArray = items.toArray(new CharSequence[items.size()]);

        // Show picker
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaterialThemeAlertDialog);
        builder.setCancelable(false);
        builder.setTitle("Choose an alarm");
        // Dialog index equals cursor position because items were added in cursor order. The
        // previous preview is stopped before the new one plays.
        builder.setSingleChoiceItems(itemArray, item, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                alarmIndex = whichButton;
                cursor.moveToPosition(alarmIndex);
                ringtoneUri = ringtoneManager.getRingtoneUri(cursor.getPosition()).toString();
                ringtoneManager.stopPreviousRingtone();
                Ringtone ringtone = ringtoneManager.getRingtone(whichButton);
                ringtone.play();
            }
        });

        // The dialog is not cancellable, so OK is the only exit and always stops the preview.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                cursor.moveToPosition(alarmIndex);
                ringtoneUri = ringtoneManager.getRingtoneUri(cursor.getPosition()).toString();
                String thisItem = cursor.getString(1);

                musicNameView.setText(thisItem);
                musicPath = thisItem;

                ringtoneManager.stopPreviousRingtone();
            }
        });

        confirmDialog = builder.show();

        ListView list = confirmDialog.getListView();
        list.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.fab_material_yellow_pressed)));
        list.setDividerHeight(1);

        // Stylize dialog
        TextView alertTitle = (TextView) confirmDialog.findViewById(R.id.alertTitle);
        alertTitle.setTextColor(ContextCompat.getColor(this, R.color.fab_material_yellow_pressed));
        ViewStyler.applyBoldFonts(this, alertTitle);
        ViewStyler.applyBoldFonts(this, confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE));

        // Make the OK button bold when the dialog is shown
        confirmDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                Button btn = confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btn.setTypeface(null, Typeface.BOLD);
            }
        });
        return item;
    }

}
