package com.example.gauravchauhan.alarmplus.Activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import com.example.gauravchauhan.alarmplus.drawables.AlarmScheduler;
import com.mobitronix.gauravchauhan.alarmplus.free.R;
import java.util.ArrayList;

/**
 * Screen for a reminder that repeats on chosen weekdays, with the sound taken from ringtones,
 * alarm tones or music files.
 */
public class MultipleDailyRemindersActivity extends AppCompatActivity {

    private int currentIndex;

    private EditText inputEditText;

    private Button dayButton1, dayButton2, dayButton3, dayButton4, dayButton5, dayButton6, dayButton7;
    private Button alarmsButton, ringtonesButton, musicFilesButton;
    private TextView ringtoneLabel, alarmsLabel, musicFilesLabel;
    MusicDialog databaseHelper;
    ArrayList<TextView> textViews = new ArrayList<>();
    ArrayList<ImageButton> dayImageButtons = new ArrayList<>();
    /**
     * Chosen weekdays as 1 (Sunday) to 7 (Saturday), the same numbering as Calendar.DAY_OF_WEEK. A
     * day is added here only when the list does not already contain it, so no day appears twice.
     */
    private ArrayList<Integer> selectedDays = new ArrayList<>();

    private TextView titleLabel;

    /**
     * Sound source: 1 is ringtones, 2 is alarm tones, 3 is music files. Set only by
     * soundTypeClickListener.
     */
    private int repeatType;
    private String ringtoneUri;
    private String musicPath;

    /**
     * Radio-style selector for the three sound sources. Each branch unchecks the other two
     * buttons, recolours the labels, highlights the tapped button, then opens a picker or loads
     * the music file.
     */
    private View.OnClickListener soundTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The button of the sound type that was selected before this click
            int previousType = repeatType;
            int id = view.getId();

            Drawable unselectedBackground;

            Button r;

            ArrayList<TextView> sound_types_text_views = new ArrayList<>();
            sound_types_text_views.add(ringtoneLabel);
            sound_types_text_views.add(alarmsLabel);
            sound_types_text_views.add(musicFilesLabel);

            if(id==R.id.button_ringtones){
                // repeatType is overwritten here, so the old value must already be in previousType
                // before getRepeatButton is called below.
                repeatType=1;
                r = getRepeatButton(previousType);
                unselectedBackground = DrawableCompat.wrap(
                        ContextCompat.getDrawable(
                                MultipleDailyRemindersActivity.this,
                                R.drawable.background_radio_button_unchecked
                        )
                );
                AlarmScheduler.setButtonBackground(alarmsButton, unselectedBackground);
                AlarmScheduler.setButtonBackground(musicFilesButton, unselectedBackground);
                // All three labels are reset before the chosen one is recoloured. Swapping these
                // two calls would make the reset the last colour applied.
                setTextColorForAll(sound_types_text_views, MultipleDailyRemindersActivity.this);
                SettingsActivity.applySelectedTextColor(ringtoneLabel, MultipleDailyRemindersActivity.this);
                highlightSelectedButton(r, ringtonesButton, MultipleDailyRemindersActivity.this);
                // Uri.parse is only reached when a URI has been saved. Otherwise the picker gets
                // null.
                if (ringtoneUri != null) {
                    showRingtonePicker(Uri.parse(ringtoneUri)); // Convert saved URI back into Uri object
                } else {
                    showRingtonePicker(null);
                }

            }else if(id==R.id.button_alarms){
                repeatType=2;
                r = getRepeatButton(previousType);
                unselectedBackground = DrawableCompat.wrap(
                        ContextCompat.getDrawable(
                                MultipleDailyRemindersActivity.this,
                                R.drawable.background_radio_button_unchecked
                        )
                );
                AlarmScheduler.setButtonBackground(ringtonesButton, unselectedBackground);
                AlarmScheduler.setButtonBackground(musicFilesButton, unselectedBackground);

                setTextColorForAll(sound_types_text_views, MultipleDailyRemindersActivity.this);

                SettingsActivity.applySelectedTextColor(alarmsLabel, MultipleDailyRemindersActivity.this);

                highlightSelectedButton(r, alarmsButton, MultipleDailyRemindersActivity.this);

                // The alarm picker starts from the same saved ringtoneUri as the ringtone picker.
                // No separate alarm URI is kept here.
                if (ringtoneUri != null) {
                    showAlarmPicker(Uri.parse(ringtoneUri)); // Convert saved URI back into Uri object
                } else {
                    showAlarmPicker(null);
                }

            }else if(id==R.id.button_musicFiles){
                repeatType=3;
                r = getRepeatButton(previousType);
                unselectedBackground = DrawableCompat.wrap(
                        ContextCompat.getDrawable(
                                MultipleDailyRemindersActivity.this,
                                R.drawable.background_radio_button_unchecked
                        )
                );
                AlarmScheduler.setButtonBackground(ringtonesButton, unselectedBackground);
                AlarmScheduler.setButtonBackground(alarmsButton, unselectedBackground);
                setTextColorForAll(sound_types_text_views, MultipleDailyRemindersActivity.this);
                SettingsActivity.applySelectedTextColor(musicFilesLabel, MultipleDailyRemindersActivity.this);
                highlightSelectedButton(r, musicFilesButton, MultipleDailyRemindersActivity.this);

                // Without READ_EXTERNAL_STORAGE this tap only requests it, with request code 1,
                // and applies no track. The track is applied here only when the permission is
                // already held.
                if (ContextCompat.checkSelfPermission(MultipleDailyRemindersActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MultipleDailyRemindersActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                } else {

                    SettingsActivity.clearSavedIndices(MultipleDailyRemindersActivity.this);
                    applyRingtone(musicPath);
                }

            }

        }
    };

    private TextWatcher titleTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Both branches set the same colour; only the alpha differs. The field is dimmed to
            // 65% while it is empty and shown fully opaque once it has text.
            if (editable.length() == 0) {
                inputEditText.setAlpha(0.65f);
                inputEditText.setTextColor(ContextCompat.getColor(MultipleDailyRemindersActivity.this, R.color.colorGroupButtonsSelected_editText));
            } else {
                inputEditText.setAlpha(1.0f);
                inputEditText.setTextColor(ContextCompat.getColor(MultipleDailyRemindersActivity.this, R.color.colorGroupButtonsSelected_editText));
            }
        }
    };

    private View.OnClickListener weekDayClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int viewId = v.getId();

            // This runs on every tap, before the toggle, and even when the id matches no case.
            initUsageCount();

            switch (viewId) {

                // Each case toggles one day. A selected day is unselected and removed, an
                // unselected one is selected and added, so tapping the same button twice restores
                // the earlier state. Days start unselected because selectedDays starts empty.
                case R.id.button_ring_on_weekDays_sun:

                    if (selectedDays.contains(1)) { // Check if the day is already selected
                        setButtonUnselected(dayButton1);
                        removeWeekDay(1); // Remove day from selection
                    } else {
                        setButtonSelected(dayButton1);
                        addWeekDay(1); // Add day to selection
                    }
                    break;

                case R.id.button_ring_on_weekDays_mon:

                    if (selectedDays.contains(2)) { // Check if the day is already selected
                        setButtonUnselected(dayButton2);
                        removeWeekDay(2); // Remove day from selection
                    } else {
                        setButtonSelected(dayButton2);
                        addWeekDay(2); // Add day to selection
                    }
                    break;

                case R.id.button_ring_on_weekDays_tue:

                    if (selectedDays.contains(3)) { // Check if the day is already selected
                        setButtonUnselected(dayButton3);
                        removeWeekDay(3); // Remove day from selection
                    } else {
                        setButtonSelected(dayButton3);
                        addWeekDay(3); // Add day to selection
                    }
                    break;

                case R.id.button_ring_on_weekDays_wed:

                    if (selectedDays.contains(4)) { // Check if the day is already selected
                        setButtonUnselected(dayButton4);
                        removeWeekDay(4); // Remove day from selection
                    } else {
                        setButtonSelected(dayButton4);
                        addWeekDay(4); // Add day to selection
                    }
                    break;

                case R.id.button_ring_on_weekDays_thu:

                    if (selectedDays.contains(5)) { // Check if the day is already selected
                        setButtonUnselected(dayButton5);
                        removeWeekDay(5); // Remove day from selection
                    } else {
                        setButtonSelected(dayButton5);
                        addWeekDay(5); // Add day to selection
                    }
                    break;

                case R.id.button_ring_on_weekDays_fri:

                    if (selectedDays.contains(6)) { // Check if the day is already selected
                        setButtonUnselected(dayButton6);
                        removeWeekDay(6); // Remove day from selection
                    } else {
                        setButtonSelected(dayButton6);
                        addWeekDay(6); // Add day to selection
                    }
                    break;

                case R.id.button_ring_on_weekDays_sat:

                    if (selectedDays.contains(7)) { // Check if the day is already selected
                        setButtonUnselected(dayButton7);
                        removeWeekDay(7); // Remove day from selection
                    } else {
                        setButtonSelected(dayButton7);
                        addWeekDay(7); // Add day to selection
                    }
                    break;
            }

        }
    };

}
