package com.example.gauravchauhan.alarmplus.Activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Surface;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.example.gauravchauhan.alarmplus.adapter.ViewStyler;
import com.example.gauravchauhan.alarmplus.dialogs.MonthParser;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.example.gauravchauhan.alarmplus.utils.AlarmScheduler;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import io.realm.j;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MultipleDailyRemindersActivity extends AppCompatActivity {

    private TextView headerView;
    private LinearLayout container;
    private MediaPlayer mediaPlayer;
    private TextView musicNameView;

    private ArrayList<Integer> selectedDays = new ArrayList<>();

    private Button modeButtonOne, alarmsButton, modeButtonThree;

    ArrayList<TextView> textViews = new ArrayList<>();

    Cursor musicCursor;
    MusicDialog databaseHelper;
    private String musicPath;
    private boolean flagSet;
    private int currentIndex;

    ArrayList<ImageButton> dayImageButtons = new ArrayList<>();

    private int selectedTrackIndex;


    /**
     * Lists device audio sorted by lower-cased title, so case does not affect order. It also shows
     * the track picker and returns the index of currentTrack's row, or 0 when that track is absent
     * or the list is empty. currentTrack must be non-null because equals is called on it.
     */
    private int showMusicPicker(final String currentTrack) {

        final ArrayList<String> tracksItems = new ArrayList<>();
        int indexOfSelectedMusicFileToBeSelected = 0;

        boolean isSelectedMusicFileFound = false;

        ContentResolver cr = getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = null;
        String sortOrder = "LOWER(" + MediaStore.Audio.Media.TITLE + ") ASC";

        musicCursor = cr.query(uri, new String[]{
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION
        }, selection, null, sortOrder);

        musicCursor.getCount();

        String durationTxt;
        while (musicCursor.moveToNext()) {

            long durationInMillis = 0;

            // Integer.parseInt throws NumberFormatException on a null or non-numeric duration.
            // That leaves 0, which shows as "00:00".
            try {
                durationInMillis = Integer.parseInt(musicCursor.getString(2));
            } catch (NumberFormatException e) {

            }

            int rawlifetime = (int) (durationInMillis / 60000);
            int minutes = rawlifetime % 60;
            // Worked example: 225000 ms gives 225 s, so the minutes are 225 / 60 % 60 = 3 and the
            // seconds are 225 % 60 = 45, shown as "03:45".
            rawlifetime = (int) (durationInMillis / 1000);
            int seconds = rawlifetime % 60;
            minutes = rawlifetime / 60 % 60;


            if (minutes < 10)
                durationTxt = "0" + minutes;
            else
                durationTxt = minutes + "";

            if (seconds < 10)
                durationTxt = durationTxt + ":" + "0" + seconds;
            else
                durationTxt = durationTxt + ":" + "" + seconds;


            // Exactly one item is added per cursor row, so a list index is also a cursor position.
            // Both click handlers rely on this when they call moveToPosition.
            tracksItems.add(musicCursor.getString(0) + "\n" + durationTxt);


            // Matching uses the file path (DATA), not the display name.
            if (currentTrack.equals(musicCursor.getString(
                    musicCursor.getColumnIndexOrThrow(
                            MediaStore.Audio.Media.DATA)))) {

                indexOfSelectedMusicFileToBeSelected = selectedTrackIndex = musicCursor.getPosition();

                isSelectedMusicFileFound = true;
            }

        }


        if (!isSelectedMusicFileFound)
            indexOfSelectedMusicFileToBeSelected = 0;

        final CharSequence[] items = tracksItems.toArray(new CharSequence[tracksItems.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(MultipleDailyRemindersActivity.this, R.style.MaterialThemeAlertDialog3);


        builder.setCancelable(false);
        builder.setTitle("Choose a Music File")
                .setSingleChoiceItems(items, indexOfSelectedMusicFileToBeSelected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Tapping an item previews it. The previous player is released first so
                        // that only one track plays.
                        selectedTrackIndex = which;

                        musicCursor.moveToPosition(which);

                        musicPath = musicCursor.getString(musicCursor.getColumnIndexOrThrow(
                                MediaStore.Audio.Media.DATA));

                        String path = musicCursor.getString(musicCursor.getColumnIndexOrThrow(
                                MediaStore.Audio.Media.DATA));
                        mediaPlayer = releasePlayer(mediaPlayer);

                        mediaPlayer = new MediaPlayer();

                        try {
                            playFile(path, mediaPlayer);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                // The cursor must still be open here, because it is closed only after this read.
                musicCursor.moveToPosition(selectedTrackIndex);

                musicPath = musicCursor.getString(musicCursor.getColumnIndexOrThrow(
                        MediaStore.Audio.Media.DATA));


                musicNameView.setText(musicCursor.getString(musicCursor.getColumnIndexOrThrow(
                        MediaStore.Audio.Media.DISPLAY_NAME)));


                if (musicCursor != null && musicCursor.getCount() > 0) {
                    musicCursor.close();
                }


                // Preview playback ends once a choice is confirmed.
                mediaPlayer = releasePlayer(mediaPlayer);
            }
        });


        String[] arrOfStr = new String[tracksItems.size()];
        for (int i = 0; i < tracksItems.size(); i++) {
            arrOfStr[i] = String.valueOf(items[i]);
        }

        ArrayList<String> tracksItems1 = new ArrayList<>(Arrays.asList(arrOfStr));

        ArrayList<String> tracksItems2 = new ArrayList<>(tracksItems1);


        lockOrientation(true);
        databaseHelper = new MusicDialog(MultipleDailyRemindersActivity.this, tracksItems2);
        databaseHelper.show();


        return indexOfSelectedMusicFileToBeSelected;
    }


    /**
     * From API 18, SCREEN_ORIENTATION_LOCKED keeps whatever orientation is current. Older versions
     * map the current display rotation to a fixed orientation instead.
     */
    protected void lockOrientation(boolean enabled) {

        // If true it locks the screen in the current position else it unlocks it
        // i.e. allow the screen to rotate according to the device's rotation sensor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setRequestedOrientation(enabled ? ActivityInfo.SCREEN_ORIENTATION_LOCKED
                    : ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            if (enabled) {
                switch (getWindowManager().getDefaultDisplay().getRotation()) {
                    case Surface.ROTATION_0:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case Surface.ROTATION_90:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case Surface.ROTATION_180:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        break;
                    case Surface.ROTATION_270:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        break;
                    default:
                        break;
                }
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        }
    }


    /**
     * Java passes the reference by value, so clearing the parameter does not touch the caller's
     * field. Callers assign the returned null back. A null argument is returned unchanged.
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


    /**
     * reset lets a player that was used before accept a new source. The order setDataSource, then
     * prepare, then start is required by MediaPlayer. prepare is synchronous and blocks until the
     * file is ready.
     */
    private void playFile(final String path, MediaPlayer mediaPlayer) throws IOException {
        mediaPlayer.reset();
        mediaPlayer.setDataSource(path);
        mediaPlayer.prepare();
        mediaPlayer.start();
    }


    /**
     * Any mode other than 2 or 3, including 1, returns the first button.
     */
    private Button getRepeatButton(int repeatMode) {

        switch (repeatMode) {

            case 1:
                return modeButtonOne;
            case 2:
                return alarmsButton;
            case 3:
                return modeButtonThree;
            default:
                return modeButtonOne;
        }


    }


    public static void setTextColorForAll(ArrayList<TextView> textFields, Context context) {
        for (int i = 0; i < textFields.size(); i++) {
            textFields.get(i).setTextColor(ContextCompat.getColor(context, R.color.colorDialogButtonsText));
        }

    }


    /**
     * btn may be null, but selectedBtn is dereferenced whenever it differs from btn, so it must be
     * non-null. When the two are the same button, the unselected style is applied and then
     * overwritten by the selected one.
     */
    public static void highlightSelectedButton(Button btn, Button selectedBtn, Context context) {


        if (btn != null) {
            btn.getCurrentTextColor();
            btn.setTextColor(ContextCompat.getColor(context, R.color.colorGroupButtonsSelected));
            Drawable buttonBackground = ContextCompat.getDrawable(context, R.drawable.background_radio_button_unchecked);
            AlarmScheduler.setBackground(btn, DrawableCompat.wrap(buttonBackground));


            if (selectedBtn == btn) {
                int selectedTextColor = Color.WHITE;
                selectedBtn.setTextColor(selectedTextColor);

                Drawable selectedBackground = ContextCompat.getDrawable(context, R.drawable.reapeating_button_background_clicked_on);
                AlarmScheduler.setBackground(selectedBtn, selectedBackground);
            }
        }


        if (selectedBtn != btn) {
            int selectedTextColor = Color.WHITE;
            selectedBtn.setTextColor(selectedTextColor);

            Drawable buttonBackground = ContextCompat.getDrawable(context, R.drawable.reapeating_button_background_clicked_on);
            AlarmScheduler.setBackground(selectedBtn, buttonBackground);
        }
    }




    /**
     * Returns the next ring time as epoch millis. repeatTimes is a comma-separated list of offsets
     * in millis from local midnight. Today's first offset still ahead of now is used; otherwise
     * the first offset on the next allowed day. Offsets should be ascending, since the first later
     * offset in list order wins. For example, with "28800000,64800000" and now at 10:00
     * (36000000), the result is midnight plus 64800000, which is 18:00 today.
     */
    public static long computeNextAlarmTime(long alarmUuid, String repeatTimes) {

        Calendar todayDate = Calendar.getInstance();
        todayDate.set(Calendar.HOUR_OF_DAY, 0);
        todayDate.set(Calendar.MINUTE, 0);
        todayDate.set(Calendar.SECOND, 0);
        todayDate.set(Calendar.MILLISECOND, 0);

        long timeInMillisTillTodayDayBegin = todayDate.getTimeInMillis();
        long currentTimeInMillis = System.currentTimeMillis();
        long currentTimeInMillisSinceTodayBegin = currentTimeInMillis - timeInMillisTillTodayDayBegin;
        long timeOfDayInMillisToBeSetForAlarm = 0;
        ArrayList<String> tempdays = new ArrayList<>();
        // An empty repeatTimes splits to one empty token, and Long.valueOf throws
        // NumberFormatException on it. Tokens must be bare digits, because a space makes
        // Long.valueOf throw too.
        ArrayList<String> tempList = new ArrayList<>(Arrays.asList(repeatTimes.split(",")));
        ArrayList<Long> daysAsLong = new ArrayList<>();

        for (int i = 0; i < tempList.size(); i++) {
            daysAsLong.add(Long.valueOf(tempList.get(i)));
        }


        // first alarm time of the day that is still ahead of now
        int c = 0;
        for (int i = 0; i < daysAsLong.size(); i++) {
            if (daysAsLong.get(i) > currentTimeInMillisSinceTodayBegin) {
                timeOfDayInMillisToBeSetForAlarm = daysAsLong.get(i);
                c = 1;
                break;
            }
        }

        j realm = j.k();
        AlarmRecord alarmRecord = realm.a(AlarmRecord.class).b("input", "!$&)@%*#^(SettingsRow").b("input", "!$&)@%*#^(sortFilterRow").a("addedTime", alarmUuid).f();
        alarmRecord.getTimes();

        alarmRecord.getRepeatType();
        // The weekday filter holds Calendar.DAY_OF_WEEK numbers (1 = Sunday to 7 = Saturday),
        // comma-separated. An empty string adds none, so every day is allowed.
        String days = alarmRecord.getRepeatWeekDays();

        ArrayList<Integer> todaysInts = new ArrayList<>();
        ArrayList<String> repeatTimeArray = new ArrayList<>();
        if (!"".equals(days)) {
            ArrayList<String> sons = new ArrayList<>(Arrays.asList(days.split(",")));
            for (int i = 0; i < sons.size(); i++) {
                todaysInts.add(Integer.valueOf(sons.get(i)));
            }
        }


        // A time is still ahead today, but today is not an allowed weekday. The date moves to an
        // allowed day and the day's earliest offset replaces the one found for today.
        if (c != 0 && todaysInts.size() > 0 && !todaysInts.contains(todayDate.get(Calendar.DAY_OF_WEEK))) {
            todayDate = MonthParser.advanceToNextWeekDay(todayDate, todaysInts);
            timeOfDayInMillisToBeSetForAlarm = daysAsLong.get(0);
        }


        // Nothing is left today, so the earliest offset is used. The date first moves one day
        // forward and is only then filtered by weekday. With no weekday filter, the result is
        // simply tomorrow.
        if (c == 0) {
            timeOfDayInMillisToBeSetForAlarm = daysAsLong.get(0);
            todayDate.add(Calendar.DATE, 1);

            if (todaysInts.size() > 0) {
                todayDate = MonthParser.advanceToNextWeekDay(todayDate, todaysInts);
            }
        }


        long nextAlarmDateLong = todayDate.getTimeInMillis();

        // The date is local midnight, so the offset is added to it. For example, midnight plus
        // 28800000 gives 08:00 on that day.
        long nextAlarmTimeInMillis = (nextAlarmDateLong + timeOfDayInMillisToBeSetForAlarm);

        return nextAlarmTimeInMillis;

    }


    private void showProDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(MultipleDailyRemindersActivity.this, R.style.MaterialThemeAlertDialog);

        builder.setTitle("PRO Version")
                .setMessage("\nPlease purchase pro version to continue using \"Multiple daily alarms\" feature.\n\n" +
                        "You get following benefits with \"PRO\" version :\n\n" +
                        "1. All paid-only features will be unlocked\n" +
                        "2. Ads will be disabled.\n\n\n\n")
                .setCancelable(false)
                .setPositiveButton("BUY PRO VERSION", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = "market://details?id=com.example.alarmplus.pro";
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                }).setNegativeButton("     CANCEL    ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // The title, message and button views exist only after show(). Before that, getButton and
        // findViewById give nothing to style.
        AlertDialog alertDalog = builder.show();


        TextView textView1 = (TextView) alertDalog.findViewById(R.id.alertTitle);
        textView1.setTextColor(ContextCompat.getColor(this, R.color.colorOffWhite));
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        ViewStyler.applyBoldFonts(this, textView1);




        LinearLayout custome_title_layout = (LinearLayout) alertDalog.findViewById(
                R.id.title_template);
        Drawable c = ContextCompat.getDrawable(
                this, R.drawable.alert_dialog_title_background_purchase_pro_ver);

        AlarmScheduler.setBackground(custome_title_layout, c);

        TextView textView = (TextView) alertDalog.findViewById(android.R.id.message);
        textView.setTextColor(ContextCompat.getColor(this, R.color.colorPurchaseDialogtext));
        ViewStyler.applyBoldFonts(this, textView);


        alertDalog.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_email_background);


        Button buttonbackground = alertDalog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button buttonbackground2 = alertDalog.getButton(DialogInterface.BUTTON_NEGATIVE);
        buttonbackground2.setTextColor(ContextCompat.getColor(MultipleDailyRemindersActivity.this, R.color.colorOffWhite));
        buttonbackground.setTextColor(ContextCompat.getColor(MultipleDailyRemindersActivity.this, R.color.colorOffWhite));

        buttonbackground2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        buttonbackground.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);


        Drawable dialogButtonDefaultBackGroundDrawable = ContextCompat.getDrawable(MultipleDailyRemindersActivity.this, R.drawable.alert_dialog_bg_buttons);
        Drawable d = ContextCompat.getDrawable(MultipleDailyRemindersActivity.this, R.drawable.alert_dialog_bg_positive_button_purchase_pro_ver);

        AlarmScheduler.setBackground(buttonbackground, d);
        int paddingPixel = 18;
        int d1 = dpToPixels(MultipleDailyRemindersActivity.this, paddingPixel);
        buttonbackground.setPadding(d1, 0, d1, 0);

        Drawable c2 = ContextCompat.getDrawable(MultipleDailyRemindersActivity.this, R.drawable.alert_dialog_bg_negative_button_purchase_pro_ver);
        AlarmScheduler.setBackground(buttonbackground2, c2);
        ViewStyler.applyBoldFonts(this, buttonbackground, buttonbackground2);


    }


    /**
     * Scales by the physical horizontal dpi, not the logical density. For example, xdpi 320 and 18
     * dp give 18 * 320 / 160 = 36 px.
     */
    public static int dpToPixels(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().xdpi;
        return Math.round(dp * (density / DisplayMetrics.DENSITY_DEFAULT));
    }


    /**
     * Follows the same rules as computeNextAlarmTime, but the weekday filter is selectedDays, the
     * days picked on this screen, not a stored record.
     */
    private long getNextRingTime(String repeatTimes) {

        Calendar todayDate = Calendar.getInstance();
        todayDate.set(Calendar.HOUR_OF_DAY, 0);
        todayDate.set(Calendar.MINUTE, 0);
        todayDate.set(Calendar.SECOND, 0);
        todayDate.set(Calendar.MILLISECOND, 0);
        long timeInMillisTillTodayDayBegin, currentTimeInMillis, timeOfDayInMillisToBeSetForAlarm = 0;
        long nextAlarmTimeInMillis;
        timeInMillisTillTodayDayBegin = todayDate.getTimeInMillis();
        currentTimeInMillis = System.currentTimeMillis();
        currentTimeInMillis = currentTimeInMillis - timeInMillisTillTodayDayBegin;

        ArrayList<String> tempdays = new ArrayList<>();
        ArrayList<String> tempList = new ArrayList<>(Arrays.asList(repeatTimes.split(",")));

        ArrayList<Long> daysAsLong = new ArrayList<>();

        for (int i = 0; i < tempList.size(); i++) {

            daysAsLong.add(Long.valueOf(tempList.get(i)));
        }


        // first alarm time of the day that is still ahead of now
        int c = 0;
        for (int i = 0; i < daysAsLong.size(); i++) {
            if (daysAsLong.get(i) > currentTimeInMillis) {
                timeOfDayInMillisToBeSetForAlarm = daysAsLong.get(i);
                c = 1;
                break;
            }
        }


        int weekDayOfToday = todayDate.get(Calendar.DAY_OF_WEEK);


        // An empty selectedDays means no weekday restriction, so today's remaining time is kept.
        if (c != 0 && selectedDays.size() > 0 && !selectedDays.contains(weekDayOfToday)) {

            todayDate = MonthParser.advanceToNextWeekDay(todayDate, selectedDays);
            timeOfDayInMillisToBeSetForAlarm = daysAsLong.get(0);
        }


        if (c == 0) {

            timeOfDayInMillisToBeSetForAlarm = daysAsLong.get(0);
            todayDate.add(Calendar.DATE, 1);


            if (selectedDays.size() > 0) {

                todayDate = MonthParser.advanceToNextWeekDay(todayDate, selectedDays);
            }
        }


        long nextAlarmDateLong = todayDate.getTimeInMillis();

        nextAlarmTimeInMillis = (nextAlarmDateLong + timeOfDayInMillisToBeSetForAlarm);

        return nextAlarmTimeInMillis;

    }


    private void setButtonSelected(Button button) {
        button.setTextColor(Color.WHITE);
        Drawable c = ContextCompat.getDrawable(MultipleDailyRemindersActivity.this, R.drawable.button_embedded_text_background_clicked_on);
        AlarmScheduler.setBackground(button, c);
    }


    private void setButtonUnselected(Button button) {
        button.setTextColor(ContextCompat.getColor(MultipleDailyRemindersActivity.this, R.color.colorDialogButtonsText));
        Drawable c = ContextCompat.getDrawable(MultipleDailyRemindersActivity.this, R.drawable.button_embedded_text_background_clicked_off);
        // The drawable is wrapped so that DrawableCompat.setTint also takes effect on older API
        // levels.
        Drawable wrapDrawable = DrawableCompat.wrap(c);
        DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(MultipleDailyRemindersActivity.this, R.color.colorDialogButtonsText));
        AlarmScheduler.setBackground(button, wrapDrawable);

    }


    /**
     * selectedDays never holds a weekday twice and stays sorted ascending. Adding a day already
     * present leaves the list unchanged.
     */
    private void addWeekDay(int weekDay) {
        Set<Integer> s = new HashSet<>();
        s.addAll(selectedDays);
        s.add(weekDay);
        selectedDays.clear();
        selectedDays.addAll(s);
        Collections.sort(selectedDays);
    }


    private void removeWeekDay(int weekDay) {

        // Integer.valueOf makes this remove by value. A plain int would call remove(index) and
        // drop whatever day sits at that position.
        selectedDays.remove(Integer.valueOf(weekDay));

    }


    /**
     * Writes only when the count is 0, setting it to 1 and the stamp to an empty string. Later
     * calls change nothing.
     */
    private void initUsageCount() {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        int count = sharedPreferences.getInt("clickedCount_ring_on_week_days_btns_mda_screen", 0);
        if (count == 0) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("clickedCount_ring_on_week_days_btns_mda_screen", 1);
            editor.putString("multiple_daily_reminders_usage_count_stamp_updated", "");

            editor.apply();
        }
    }
}
