package com.example.gauravchauhan.alarmplus.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.example.gauravchauhan.alarmplus.adapter.ViewStyler;
import com.example.gauravchauhan.alarmplus.drawables.AlarmScheduler;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import io.realm.Realm;
import java.util.ArrayList;

public class SettingsActivity extends AppCompatActivity
{
    private boolean adLoaded;
    private AlertDialog alarmDialog;
    private int mode = 0;
    /**
     * Converts dp to pixels using the horizontal physical dpi over the 160 baseline, rounded to
     * nearest. For example, 10 dp at an xdpi of 240 gives 10 × 1.5 = 15 px.
     */
    public int dpToPx(int dp)
    {
        float density = getResources().getDisplayMetrics().xdpi;
        return Math.round(dp * (density / 160));
    }

    private void showPurchaseDialog(int featureTrying)
    {
        String message = "";
        // adLoaded stays true while this dialog is up. setCancelable(false) means only the two
        // buttons clear it.
        adLoaded = true;
        // Codes 0 to 3, 11 and 12 each pick a message. Any other code leaves the message empty,
        // and the dialog still shows with just the title and buttons.
        switch (featureTrying)
        {
            case 0:
                message = "\nPlease purchase \"PRO\" version of this app to continue using \"Search\" feature.\n\nAll paid-only features will be unlocked (Ads will be disabled as well).\n\n\n\n";
            break;
            case 1:
                message = "am-pm time format is not available on \"Free\" version.\n\nPlease purchase \"PRO\" version of this app to unlock all paid-only features (Ads will be disabled as well).\n\n\n\n";
            break;
            case 2:
                message = "DND/SIlent mode behaviour is available for a limited duration only  on \"Free\" version.\n\nPlease purchase \"PRO\" version of this app to unlock all paid-only features (Ads will be disabled as well).\n\n\n\n";
            break;
            case 3:
                message = "To continue using \"Volume Crescendo\" feature, please purchase \"PRO\" version of this app.\n\nAll paid-only features will be unlocked (Ads will be disabled as well).\n\n\n\n";
            break;
            case 11:
                message = "To continue using \"Speak reminder notes\" feature, please purchase \"PRO\" version of this app.\n\nAll paid-only features will be unlocked (Ads will be disabled as well).\n\n\n\n";
            break;
            case 12:
                message = "To continue using \"Minimum disturbance options\" feature, please purchase \"PRO\" version of this app.\n\nAll paid-only features will be unlocked (Ads will be disabled as well).\n\n\n\n";
            break;
            default:
            break;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this,R.style.MaterialThemeAlertDialog);
        builder.setTitle("PRO Version")
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton("Buy PRO version", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                adLoaded = false;
                // Opens the store listing through a market: URI. startActivity throws
                // ActivityNotFoundException if no installed app handles that scheme.
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.example.alarmplus.pro"));
                startActivity(intent);
            }
        })
        .setNegativeButton("     CANCEL    ", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                adLoaded = false;
            }
        });
        // builder.show() must come before every findViewById and getButton call below. The
        // dialog's title, message and buttons exist only once it is shown, and looking them up
        // earlier gives null.
        alarmDialog = builder.show();
        TextView dialogTitleTextView = (TextView) alarmDialog.findViewById(R.id.alertTitle);
        dialogTitleTextView.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorOffWhite));
        dialogTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        ViewStyler.applyBoldFonts(SettingsActivity.this, dialogTitleTextView);
        LinearLayout customTitleContainer = (LinearLayout) alarmDialog.findViewById(R.id.title_template);
        AlarmScheduler.setViewBackground(customTitleContainer,ContextCompat.getDrawable(SettingsActivity.this, R.drawable.alert_dialog_title_background_purchase_pro_ver));
        TextView messageTextView = (TextView) alarmDialog.findViewById(android.R.id.message);
        messageTextView.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorPurchaseDialogtext));
        ViewStyler.applyBoldFonts(SettingsActivity.this, messageTextView);
        alarmDialog.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_email_background);
        Button buttonP = alarmDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button buttonN = alarmDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        buttonN.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorOffWhite));
        buttonP.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorOffWhite));
        buttonN.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        buttonP.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        Drawable drawable = ContextCompat.getDrawable(SettingsActivity.this, R.drawable.alert_dialog_bg_buttons);
        AlarmScheduler.setViewBackground(buttonP,ContextCompat.getDrawable(SettingsActivity.this, R.drawable.alert_dialog_bg_positive_button_purchase_pro_ver));
        // Only the positive button gets 18 dp of horizontal padding, with no vertical padding. At
        // an xdpi of 320 that is 36 px on each side.
        int paddingDp = 18;
        int paddingPx = dpToPx(paddingDp);
        buttonP.setPadding(paddingPx,0,paddingPx,0);
        AlarmScheduler.setViewBackground(buttonN,ContextCompat.getDrawable(SettingsActivity.this, R.drawable.alert_dialog_bg_negative_button_purchase_pro_ver));
        ViewStyler.applyBoldFonts(SettingsActivity.this, buttonP, buttonN);
    }

    private Button selectedModeButton, selectedVibrateButton, amPmButton, hours24Button, ringtoneResetButton, loopButton, betweenNotesButton, onceButton, selectedReadNotesButton, selectedRingtoneButton, loopRingtoneButton, customDurationButton, onceRingtoneButton, normalModeButton, silentModeButton, vibrateOffButton, vibrateOnButton, settingsButton;
    private boolean ringtonePreviewEnabled, ringtoneLoopEnabled;
    private TextView onceLabel, readNotesSpeedLabel, loopLabel, betweenNotesLabel, loopDurationText, betweenNotesValueText, onceRingtoneLabel, customDurationLabel, loopRingtoneLabel, titleLayout, durationTitleLabel, durationSummaryLabel, amPmFormatText, hours24Label, dstInfoText, durationMinuteLabel, durationSecondLabel;
    private int loopProgress, betweenNotesProgress, lastTouchedReadReminderSeekBar, dstProgress;
    private SeekBar loopSeekBar, betweenNotesSeekBar;
    private LinearLayout settingsLayout;
    private Switch settingsSwitch;
    SettingsHelper settingsHelper;

    /**
     * Gives one reading-notes option the selected look and fills its seekbar and texts. The
     * previously selected button is not restyled here. An id outside the three buttons changes
     * nothing.
     */
    private void setReminderNotesMode(int id)
    {
        ArrayList<TextView> tvList = new ArrayList<>();
        tvList.add(onceLabel);
        tvList.add(loopLabel);
        tvList.add(betweenNotesLabel);
        switch (id)
        {
            case R.id.button_readReminderNotes_once:
                readNotesSpeedLabel.setText("Reminder notes will be spoken out once, followed by alarm");
                onceButton.setTextColor(Color.WHITE);
                Drawable drawableSelected = ContextCompat.getDrawable(SettingsActivity.this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setViewBackground(onceButton,drawableSelected);
                selectedReadNotesButton = onceButton;
                // The whole label group goes through setTextColorsRed first, so the chosen label's
                // color, set on the next line, is the one that stays.
                setTextColorsRed(tvList, SettingsActivity.this);
                onceLabel.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorGroupButtonsSelected));
            break;
            case R.id.button_readReminderNotes_in_between:
                // A stored progress of 999 is never fed to the seekbar. It is replaced by progress
                // 3 with fixed "30 sec" texts.
                if(betweenNotesProgress == 999)
                {
                    betweenNotesSeekBar.setProgress(3);
                    betweenNotesValueText.setText("30 sec");
                    readNotesSpeedLabel.setText("Alarm ringtone will sound for 30 sec between notes announcements");
                }
                else
                {
                    betweenNotesSeekBar.setProgress(betweenNotesProgress);
                    betweenNotesValueText.setText(getDurationLabel(betweenNotesProgress));
                    readNotesSpeedLabel.setText(getNotesTimingText(betweenNotesProgress, lastTouchedReadReminderSeekBar));
                }
                betweenNotesButton.setTextColor(Color.WHITE);
                drawableSelected = ContextCompat.getDrawable(SettingsActivity.this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setViewBackground(betweenNotesButton,drawableSelected);
                selectedReadNotesButton = betweenNotesButton;
                setTextColorsRed(tvList, SettingsActivity.this);
                betweenNotesLabel.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorGroupButtonsSelected));
            break;
            case R.id.button_readReminderNotes_loop:
                // The loop option follows the same rule, falling back to progress 0 and fixed "5
                // sec" texts.
                if(loopProgress == 999)
                {
                    loopSeekBar.setProgress(0);
                    loopDurationText.setText("5 sec");
                    readNotesSpeedLabel.setText("There will be a gap of 5 sec between notes announcements");
                }
                else
                {
                    loopSeekBar.setProgress(loopProgress);
                    loopDurationText.setText(getDurationLabel(loopProgress));
                    readNotesSpeedLabel.setText(getNotesTimingText(loopProgress, lastTouchedReadReminderSeekBar));
                }
                loopButton.setTextColor(Color.WHITE);
                drawableSelected = ContextCompat.getDrawable(SettingsActivity.this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setViewBackground(loopButton,drawableSelected);
                selectedReadNotesButton = loopButton;
                setTextColorsRed(tvList, SettingsActivity.this);
                loopLabel.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorGroupButtonsSelected));
            break;
        }
    }

    /**
     * Gives one ringtone-play option the selected look and records it in selectedRingtoneButton.
     * An id outside the three buttons changes nothing.
     */
    private void setRingtonePlayMode(int id)
    {
        ArrayList<TextView> tvList = new ArrayList<>();
        tvList.add(onceRingtoneLabel);
        tvList.add(customDurationLabel);
        tvList.add(loopRingtoneLabel);
        switch (id)
        {
            case R.id.button_play_ringtone_once:
                onceRingtoneButton.setTextColor(Color.WHITE);
                Drawable drawableSelected = ContextCompat.getDrawable(SettingsActivity.this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setViewBackground(onceRingtoneButton,drawableSelected);
                selectedRingtoneButton = onceRingtoneButton;
                setTextColorsRed(tvList, SettingsActivity.this);
                onceRingtoneLabel.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorGroupButtonsSelected));
            break;
            case R.id.button_play_ringtone_custom_duration:
                customDurationButton.setTextColor(Color.WHITE);
                drawableSelected = ContextCompat.getDrawable(SettingsActivity.this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setViewBackground(customDurationButton,drawableSelected);
                selectedRingtoneButton = customDurationButton;
                setTextColorsRed(tvList, SettingsActivity.this);
                customDurationLabel.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorGroupButtonsSelected));
            break;
            case R.id.button_play_ringtone_loop:
                loopRingtoneButton.setTextColor(Color.WHITE);
                drawableSelected = ContextCompat.getDrawable(SettingsActivity.this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setViewBackground(loopRingtoneButton,drawableSelected);
                selectedRingtoneButton = loopRingtoneButton;
                setTextColorsRed(tvList, SettingsActivity.this);
                loopRingtoneLabel.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorGroupButtonsSelected));
            break;
        }
    }

    /**
     * Restores the unselected look: colorGroupButtonsSelected text over an off-white tinted
     * background.
     */
    private void resetButtonStyle(Button button)
    {
        button.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorGroupButtonsSelected));
        Drawable originalDrawable = ContextCompat.getDrawable(SettingsActivity.this, R.drawable.background_radio_button_unchecked_white);
        // The tint is set on the wrapped drawable so that DrawableCompat.setTint also takes effect
        // on API levels without native Drawable tinting.
        Drawable drawableUnselected = DrawableCompat.wrap(originalDrawable);
        DrawableCompat.setTint(drawableUnselected, ContextCompat.getColor(SettingsActivity.this, R.color.colorOffWhite));
        AlarmScheduler.setViewBackground(button, drawableUnselected);
    }

    /**
     * Two-option group: normal highlights durationTitleLabel and silent highlights
     * durationSummaryLabel.
     */
    private void setVolumeMode(int id)
    {
        ArrayList<TextView>tvList = new ArrayList<>();
        tvList.add(durationTitleLabel);
        tvList.add(durationSummaryLabel);
        switch (id)
        {
            case R.id.button_normal_mode:
                normalModeButton.setTextColor(Color.WHITE);
                Drawable drawableSelected = ContextCompat.getDrawable(SettingsActivity.this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setViewBackground(normalModeButton,drawableSelected);
                selectedModeButton = normalModeButton;
                setTextColorsRed(tvList, SettingsActivity.this);
                durationTitleLabel.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorGroupButtonsSelected));
            break;
            case R.id.button_silent_mode:
                silentModeButton.setTextColor(Color.WHITE);
                drawableSelected = ContextCompat.getDrawable(SettingsActivity.this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setViewBackground(silentModeButton,drawableSelected);
                selectedModeButton = silentModeButton;
                setTextColorsRed(tvList, SettingsActivity.this);
                durationSummaryLabel.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorGroupButtonsSelected));
            break;
        }
    }

    /**
     * Vibrate off highlights durationMinuteLabel and vibrate on highlights durationSecondLabel.
     */
    private void setVibrateMode(int id)
    {
        ArrayList<TextView>tvList = new ArrayList<>();
        tvList.add(durationMinuteLabel);
        tvList.add(durationSecondLabel);
        switch (id)
        {
            case R.id.button_silent_mode_vibrate_off:
                vibrateOffButton.setTextColor(Color.WHITE);
                Drawable drawableSelected = ContextCompat.getDrawable(SettingsActivity.this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setViewBackground(vibrateOffButton,drawableSelected);
                selectedVibrateButton = vibrateOffButton;
                setTextColorsRed(tvList, SettingsActivity.this);
                durationMinuteLabel.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorGroupButtonsSelected));
            break;
            case R.id.button_silent_mode_vibrate_on:
                vibrateOnButton.setTextColor(Color.WHITE);
                drawableSelected = ContextCompat.getDrawable(SettingsActivity.this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setViewBackground(vibrateOnButton,drawableSelected);
                selectedVibrateButton = vibrateOnButton;
                setTextColorsRed(tvList, SettingsActivity.this);
                durationSecondLabel.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorGroupButtonsSelected));
            break;
        }
    }

    /**
     * Handles taps on the settings option buttons. Mode and vibrate choices are saved on the
     * record whose "input" matches the fixed key. An id not listed falls through with no effect.
     */
    private void onOptionClicked(final int id)
    {
        ArrayList<TextView> tvList = new ArrayList<>();
        tvList.add(amPmFormatText);
        tvList.add(hours24Label);
        AlarmRecord alarm;
        Realm mRealm;
        switch(id)
        {
            case R.id.button_normal_mode:
                // Tapping the already selected button does nothing. Without this guard,
                // resetButtonStyle would restyle the button just selected as unselected, and the
                // same value would be written again.
                if (selectedModeButton != normalModeButton)
                {
                    // keep the previous selection so its style can be restored
                    Button previousModeButton = selectedModeButton;
                    // ringtonePreviewEnabled carries the silent-mode value passed to setSilentMode
                    // below. It is false for normal mode and true for silent mode.
                    ringtonePreviewEnabled = false;
                    // setVolumeMode replaces selectedModeButton, so the previous button has to be
                    // taken before this call and reset after it.
                    setVolumeMode(id);
                    resetButtonStyle(previousModeButton);
                    // Each click takes its own Realm from Realm.k() and closes it before the case
                    // ends. The setter runs only between mRealm.b() and mRealm.c(), so keep that
                    // order when adding more writes.
                    mRealm = Realm.k();
                    alarm = mRealm.a(AlarmRecord.class).a("input", "!$&)@%*#^(SettingsRow").f();
                    mRealm.b();
                    alarm.setSilentMode(ringtonePreviewEnabled);
                    mRealm.c();
                    mRealm.close();
                }
            break;
            case R.id.button_silent_mode:
                if (selectedModeButton != silentModeButton)
                {
                    Button previousModeButton = selectedModeButton;
                    ringtonePreviewEnabled = true;
                    setVolumeMode(R.id.button_silent_mode);
                    resetButtonStyle(previousModeButton);
                    mRealm = Realm.k();
                    alarm = mRealm.a(AlarmRecord.class).a("input", "!$&)@%*#^(SettingsRow").f();
                    mRealm.b();
                    alarm.setSilentMode(ringtonePreviewEnabled);
                    mRealm.c();
                    mRealm.close();
                }
            break;
            case R.id.button_silent_mode_vibrate_off:
                // Same guard as the mode pair: reselecting the current vibrate button neither
                // restyles nor writes.
                if (selectedVibrateButton != vibrateOffButton)
                {
                    Button previousVibrateButton = selectedVibrateButton;
                    // ringtoneLoopEnabled carries the vibrate value passed to setSilentModeVibrate
                    // below. It is false for vibrate off and true for vibrate on.
                    ringtoneLoopEnabled = false;
                    setVibrateMode(id);
                    resetButtonStyle(previousVibrateButton);
                    mRealm = Realm.k();
                    alarm = mRealm.a(AlarmRecord.class).a("input", "!$&)@%*#^(SettingsRow").f();
                    mRealm.b();
                    alarm.setSilentModeVibrate(ringtoneLoopEnabled);
                    mRealm.c();
                    mRealm.close();
                }
            break;
            case R.id.button_silent_mode_vibrate_on:
                if (selectedVibrateButton != vibrateOnButton)
                {
                    Button previousVibrateButton = selectedVibrateButton;
                    ringtoneLoopEnabled = true;
                    setVibrateMode(R.id.button_silent_mode_vibrate_on);
                    resetButtonStyle(previousVibrateButton);
                    mRealm = Realm.k();
                    alarm = mRealm.a(AlarmRecord.class).a("input", "!$&)@%*#^(SettingsRow").f();
                    mRealm.b();
                    alarm.setSilentModeVibrate(ringtoneLoopEnabled);
                    mRealm.c();
                    mRealm.close();
                }
            break;
            // The time-format cases only restyle the tapped button. They neither reset the other
            // format button nor write anything to the record.
            case R.id.button_am_pm_format:
                amPmButton.setTextColor(Color.WHITE);
                Drawable drawableSelected = ContextCompat.getDrawable(SettingsActivity.this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setViewBackground(amPmButton, drawableSelected);
                ringtoneResetButton = amPmButton;
                setTextColorsRed(tvList, SettingsActivity.this);
                amPmFormatText.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorGroupButtonsSelected));
            break;
            case R.id.button_24Hours_format:
                hours24Button.setTextColor(Color.WHITE);
                drawableSelected = ContextCompat.getDrawable(SettingsActivity.this, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setViewBackground(hours24Button, drawableSelected);
                ringtoneResetButton = hours24Button;
                setTextColorsRed(tvList, SettingsActivity.this);
                hours24Label.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorGroupButtonsSelected));
            break;
            // Only opens the help dialog; no selection or stored value changes.
            case R.id.button_helpDNDSilendModeBehaviour:
                showSilentModeDialog();
            break;
        }
    }
}
