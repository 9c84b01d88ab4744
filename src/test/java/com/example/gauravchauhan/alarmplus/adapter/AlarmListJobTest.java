/*
 * Drives MainActivity's alarm list as a user would and checks each action in three places: the
 * list rows, the Realm record and the shadow AlarmManager. start builds the activity and keeps its
 * list, AlarmManager and a Realm instance, which close releases after each test. newAlarm chains
 * openEditor, fill and save. openEditor finds the shown MonthParser dialog, fill sets text, date,
 * time and repeat through the pickers and spinner, and save waits for the clock to tick before
 * tapping Save. row idles before it reads a view holder, so every read sees the list after its
 * latest update. alarmOf pairs a record with its registration by request code and the
 * addedAlarmTime extra.
 */
package com.example.gauravchauhan.alarmplus.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.example.gauravchauhan.alarmplus.Activity.MainActivity;
import com.example.gauravchauhan.alarmplus.BroadcastReceivers.WakefulBCastReceiverTriggeredActivity;
import com.example.gauravchauhan.alarmplus.Services.AlarmNotificationService;
import com.example.gauravchauhan.alarmplus.dialogs.MonthParser;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;

/**
 * The alarm editor opened from MainActivity's toolbar, the
 * list rows it makes and their switch, popup and swipe actions, each seen in the list, the stored
 * record and AlarmManager.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmListJobTest {

    /**
     * Spinner positions in the editor's repeat list; position 0 gives a one-shot and position 2 a
     * weekly alarm, which these tests see stored with the title "WeeklyAlarm".
     */
    private static final int ONCE = 0;
    private static final int WEEKLY = 2;

    /**
     * Kept so tests can pause and resume the activity, which makes the list read the records again
     * after a test changes them directly in Realm.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView list;
    private AlarmManager alarmManager;
    /**
     * One Realm instance for the whole test, used both for queries and for direct edits inside
     * transactions; close releases it.
     */
    private Realm realm;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.recyclerView_alarms);
        alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        realm = Realm.getDefaultInstance();
    }

    @After
    public void close() {
        realm.close();
    }

    @Test
    public void twoAlarmsMadeInTheEditorShowAsRowsAndRingThroughTheReceiver() {
        // Tomorrow at 07:30 and the day after tomorrow at 18:45, with seconds and millis zero, so
        // the one-shot sorts first.
        Calendar pills = at(1, 7, 30);
        Calendar gym = at(2, 18, 45);
        newAlarm("Take pills", pills, ONCE);
        newAlarm("Gym", gym, WEEKLY);

        // Sorted by time: both rows and the footer
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("\"Take pills\"", text(row(0), R.id.textView_alarmTitle));
        assertEquals("07:30", text(row(0), R.id.textView_time));
        assertEquals("\"Gym\"", text(row(1), R.id.textView_alarmTitle));
        assertEquals("18:45", text(row(1), R.id.textView_time));

        AlarmRecord once = record("Take pills");
        AlarmRecord weekly = record("Gym");
        assertEquals(pills.getTimeInMillis(), once.getDateScheduled());
        // A one-shot stores no title, while the weekly one stores "WeeklyAlarm"; completed 0 is
        // the switched-on state.
        assertNull(once.getAlarmTitle());
        assertEquals("GENERAL", once.getCategory());
        assertEquals(gym.getTimeInMillis(), weekly.getDateScheduled());
        assertEquals("WeeklyAlarm", weekly.getAlarmTitle());
        assertEquals(0, weekly.getCompleted());

        // Each alarm under its own request code; the one-shot also gets the pre-alert the settings
        // row turns on (30 minutes ahead)
        assertEquals(3, shadowOf(alarmManager).getScheduledAlarms().size());
        ScheduledAlarm onceAlarm = alarmOf(once);
        ScheduledAlarm weeklyAlarm = alarmOf(weekly);
        assertEquals(pills.getTimeInMillis(), onceAlarm.triggerAtTime);
        assertEquals(AlarmManager.RTC_WAKEUP, onceAlarm.type);
        assertEquals(gym.getTimeInMillis(), weeklyAlarm.triggerAtTime);
        // The pre-alert is registered under the record's secondary request code, 30 minutes early:
        // 07:30 gives 07:00.
        ScheduledAlarm preAlert = alarmWithCode(once.getSecondaryRequestCode());
        assertEquals(pills.getTimeInMillis() - TimeUnit.MINUTES.toMillis(30), preAlert.triggerAtTime);
        assertTrue(savedIntent(preAlert).getBooleanExtra("preAlertAlarmSwitch", false));
        assertEquals("Take pills", savedIntent(preAlert).getStringExtra("input"));

        // The weekly alarm goes off: the receiver hands its extras to the ringing service
        Intent sent = shadowOf(weeklyAlarm.operation).getSavedIntent();
        // The registered PendingIntent targets the app's receiver; sending it lets the receiver
        // start the ringing service.
        assertEquals(WakefulBCastReceiverTriggeredActivity.class.getName(), sent.getComponent().getClassName());
        send(weeklyAlarm);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AlarmNotificationService.class.getName(), service.getComponent().getClassName());
        assertEquals(weekly.getRequestCode(), service.getIntExtra("alarmId", -1));
        assertEquals("Gym", service.getStringExtra("input"));
        assertEquals(weekly.getAddedTime(), service.getLongExtra("addedAlarmTime", 0));
        // The extra keys are read exactly as the app spells them, timeNextOccurence included.
        assertEquals(gym.getTimeInMillis(), service.getLongExtra("timeNextOccurence", 0));
        assertEquals("WeeklyAlarm", service.getStringExtra("alarmTitle"));
        assertEquals("GENERAL", service.getStringExtra("category"));
        assertEquals(gym.get(Calendar.DAY_OF_MONTH), service.getIntExtra("originalDayOfMonth", 0));
        // The default of true makes a missing preAlertAlarmSwitch extra fail, so this checks that
        // the main alarm, not the pre-alert, is ringing.
        assertFalse(service.getBooleanExtra("preAlertAlarmSwitch", true));
    }

    @Test
    public void swipeCancelledKeepsTheRowAndDeleteRemovesTheRowAndItsAlarm() {
        newAlarm("Take pills", at(1, 7, 30), ONCE);
        newAlarm("Gym", at(2, 18, 45), WEEKLY);
        AlarmRecord weekly = record("Gym");
        int weeklyCode = weekly.getRequestCode();

        // Swipe the second row away, then cancel in the confirm dialog
        swipe(1);
        // A swipe does not delete at once; it opens this confirm dialog.
        AlertDialog confirm = latestAlertDialog();
        assertEquals("This will permanently delete the alarm.\n\nAre you sure you want to proceed ?",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Cancel must bring the swiped row back in place, visible and with translationX 0, with
        // the record and all three registrations kept.
        click(confirm, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("\"Gym\"", text(row(1), R.id.textView_alarmTitle));
        assertEquals(View.VISIBLE, row(1).getVisibility());
        assertEquals(0f, row(1).getTranslationX(), 0f);
        assertNotNull(record("Gym"));
        assertEquals(3, shadowOf(alarmManager).getScheduledAlarms().size());

        // Swipe it again and confirm: the row, the record and its alarm go
        swipe(1);
        click(latestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Two items now: the remaining row and the footer.
        assertEquals(2, list.getAdapter().getItemCount());
        assertNull(record("Gym"));
        // The two registrations left are the one-shot's main alarm and its pre-alert, both
        // carrying its input.
        assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());
        for (ScheduledAlarm left : shadowOf(alarmManager).getScheduledAlarms()) {
            assertEquals("Take pills", savedIntent(left).getStringExtra("input"));
        }

        // The popup's delete does the same for the last row
        popup(0).findViewById(R.id.button_pop_up_item_delete).performClick();
        click(latestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(record("Take pills"));
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
        // Zero items, so the footer goes away too once no alarm is left.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void switchOffCompletesAndCancelsAndSwitchOnRegistersTheNextTime() {
        newAlarm("Gym", at(2, 18, 45), WEEKLY);
        AlarmRecord weekly = record("Gym");

        // The alarm was missed 20 days ago and has stayed on the list since
        Calendar missed = Calendar.getInstance();
        // 20 days and one hour in the past, with seconds and millis zero, so the weekly steps land
        // on whole minutes.
        missed.add(Calendar.DAY_OF_MONTH, -20);
        missed.add(Calendar.HOUR_OF_DAY, -1);
        missed.set(Calendar.SECOND, 0);
        missed.set(Calendar.MILLISECOND, 0);
        // The date is changed in Realm directly, and the activity is then paused and resumed so
        // the list shows the changed record.
        realm.beginTransaction();
        weekly.setDateScheduled(missed.getTimeInMillis());
        realm.commitTransaction();
        controller.pause().resume();
        idle();

        Switch onOff = (Switch) row(0).findViewById(R.id.switch_status);
        assertTrue(onOff.isChecked());
        // Switching off marks the record completed (1), cancels its only registration and dims the
        // row to alpha 0.5.
        onOff.performClick();
        idle();
        assertEquals(1, record("Gym").getCompleted());
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
        assertFalse(((Switch) row(0).findViewById(R.id.switch_status)).isChecked());
        assertEquals(0.5f, row(0).findViewById(R.id.linearLayout_container).getAlpha(), 0f);

        // On again: three weekly steps later is its first time still ahead
        ((Switch) row(0).findViewById(R.id.switch_status)).performClick();
        idle();
        Calendar next = (Calendar) missed.clone();
        // Weekly steps from the missed time: +7 and +14 days are still past (13 days 1 hour and 6
        // days 1 hour ago), and +21 is 23 hours ahead, so 21 days is the expected step.
        next.add(Calendar.DAY_OF_MONTH, 21);
        weekly = record("Gym");
        assertEquals(0, weekly.getCompleted());
        assertEquals(next.getTimeInMillis(), weekly.getDateScheduled());
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
        assertEquals(next.getTimeInMillis(), alarmOf(weekly).triggerAtTime);
        assertTrue(((Switch) row(0).findViewById(R.id.switch_status)).isChecked());
        assertEquals(1f, row(0).findViewById(R.id.linearLayout_container).getAlpha(), 0f);
        // The row's time label follows the new time, formatted as HH:mm.
        assertEquals(new SimpleDateFormat("HH:mm").format(next.getTime()), text(row(0), R.id.textView_time));
    }

    @Test
    public void aOneShotSwitchedOffAndOnIsRegisteredAgainAndItsRowKeepsWorking() {
        Calendar pills = at(1, 7, 30);
        newAlarm("Take pills", pills, ONCE);

        ((Switch) row(0).findViewById(R.id.switch_status)).performClick();
        // Off: completed 1, and both the main alarm and the pre-alert are cancelled.
        idle();
        assertEquals(1, record("Take pills").getCompleted());
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());

        ((Switch) row(0).findViewById(R.id.switch_status)).performClick();
        idle();
        AlarmRecord again = record("Take pills");
        assertEquals(0, again.getCompleted());
        assertEquals(pills.getTimeInMillis(), again.getDateScheduled());
        // On again with its time still ahead, it keeps that time and gets both registrations back,
        // the pre-alert 30 minutes earlier.
        assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());
        assertEquals(pills.getTimeInMillis(), alarmOf(again).triggerAtTime);
        assertEquals(pills.getTimeInMillis() - TimeUnit.MINUTES.toMillis(30),
                alarmWithCode(again.getSecondaryRequestCode()).triggerAtTime);

        // The row now stands for the record made again: switching it off reaches that record
        ((Switch) row(0).findViewById(R.id.switch_status)).performClick();
        idle();
        // Completed again and nothing registered, so the switch acted on the record that was just
        // registered again.
        assertEquals(1, record("Take pills").getCompleted());
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
    }

    @Test
    public void skipNextMovesTheAlarmByItsRepeatAndOnlyInsideItsTrial() {
        Calendar gym = at(2, 18, 45);
        newAlarm("Gym", gym, WEEKLY);

        // Skip next moves the weekly alarm one repeat ahead, 7 days, and re-registers only that
        // time.
        popup(0).findViewById(R.id.button_pop_up_item_skip_next).performClick();
        idle();
        Calendar next = (Calendar) gym.clone();
        next.add(Calendar.DAY_OF_MONTH, 7);
        AlarmRecord weekly = record("Gym");
        assertEquals(next.getTimeInMillis(), weekly.getDateScheduled());
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
        assertEquals(next.getTimeInMillis(), alarmOf(weekly).triggerAtTime);
        // The date label shows the new day in the dd MMM form.
        assertTrue(text(row(0), R.id.textView_date).contains(new SimpleDateFormat("dd MMM").format(next.getTime())));

        // Once the trial of "skip next" has run out, the purchase dialog comes instead
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("Feature4_usageMillis", String.valueOf(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(40)))
                .commit();
        popup(0).findViewById(R.id.button_pop_up_item_skip_next).performClick();
        idle();
        AlertDialog purchase = latestAlertDialog();
        assertTrue(purchase.isShowing());
        assertEquals("Buy PRO version", purchase.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertTrue(((TextView) purchase.findViewById(android.R.id.message)).getText().toString()
                .startsWith("Please purchase \"PRO\" version of this app to continue using \"Skip next\" feature."));
        // The refused skip leaves both the stored time and the registration where the first skip
        // put them.
        assertEquals(next.getTimeInMillis(), record("Gym").getDateScheduled());
        assertEquals(next.getTimeInMillis(), alarmOf(record("Gym")).triggerAtTime);
    }

    @Test
    public void switchingOnAtItsLastRunEndsTheRepeat() {
        newAlarm("Gym", at(2, 18, 45), WEEKLY);
        // Missed 6 days and 1 hour ago; one weekly step later, 23 hours ahead, is also set as the
        // until date.
        Calendar missed = Calendar.getInstance();
        missed.add(Calendar.DAY_OF_MONTH, -6);
        missed.add(Calendar.HOUR_OF_DAY, -1);
        missed.set(Calendar.SECOND, 0);
        missed.set(Calendar.MILLISECOND, 0);
        Calendar last = (Calendar) missed.clone();
        last.add(Calendar.DAY_OF_MONTH, 7);
        AlarmRecord weekly = record("Gym");
        realm.beginTransaction();
        weekly.setDateScheduled(missed.getTimeInMillis());
        weekly.setUntilADateTime(last.getTimeInMillis());
        // The record starts switched off (completed 1) before the list reloads.
        weekly.setCompleted(1);
        realm.commitTransaction();
        controller.pause().resume();
        idle();

        // Switched on, its next time is its until date: it rings there once more and is completed
        ((Switch) row(0).findViewById(R.id.switch_status)).performClick();
        idle();
        assertEquals(last.getTimeInMillis(), record("Gym").getDateScheduled());
        // Its next time equals the until date, so it is registered there but stays completed, with
        // no repeat after it.
        assertEquals(1, record("Gym").getCompleted());
        assertEquals(last.getTimeInMillis(), alarmOf(record("Gym")).triggerAtTime);
    }

    @Test
    public void tappingARowEditsThatAlarmAndItsPopupDuplicatesIt() {
        newAlarm("Take pills", at(1, 7, 30), ONCE);
        newAlarm("Gym", at(2, 18, 45), WEEKLY);
        AlarmRecord weekly = record("Gym");
        long key = weekly.getAddedTime();
        int oldCode = weekly.getRequestCode();

        // The editor opens on the tapped row's alarm, with its values
        row(1).performClick();
        // Tapping the second row opens the editor with the tag "Add2".
        Dialog dialog = openEditor("Add", 2);
        assertEquals("EDIT ALARM", text(dialog, R.id.textView_editor_title));
        assertEquals("Gym", text(dialog, R.id.editText_editor_input));
        assertEquals("18:45", text(dialog, R.id.button_editor_time));
        assertEquals(WEEKLY, ((Spinner) dialog.findViewById(R.id.spinner_editor_repeat)).getSelectedItemPosition());
        Calendar later = at(2, 19, 15);
        fill(dialog, "Gym and swim", later, WEEKLY);
        save(dialog);

        // The same record, at its new time, registered there alone
        assertNull(record("Gym"));
        weekly = record("Gym and swim");
        assertEquals(key, weekly.getAddedTime());
        assertEquals(later.getTimeInMillis(), weekly.getDateScheduled());
        assertEquals("WeeklyAlarm", weekly.getAlarmTitle());
        // Still three registrations; none uses the old request code, so the edited alarm is
        // registered under a new code.
        assertEquals(3, shadowOf(alarmManager).getScheduledAlarms().size());
        assertEquals(later.getTimeInMillis(), alarmOf(weekly).triggerAtTime);
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            assertFalse(shadowOf(alarm.operation).getRequestCode() == oldCode);
        }
        assertEquals("\"Gym and swim\"", text(row(1), R.id.textView_alarmTitle));
        assertEquals("19:15", text(row(1), R.id.textView_time));

        // Duplicate: the editor opens with the same values and saves a second alarm
        popup(1).findViewById(R.id.button_pop_up_item_duplicate).performClick();
        // The duplicate opens the editor with the tag "Add3", titled as a new alarm and filled
        // with the copied values.
        dialog = openEditor("Add", 3);
        assertEquals("NEW ALARM", text(dialog, R.id.textView_editor_title));
        assertEquals("Gym and swim", text(dialog, R.id.editText_editor_input));
        assertEquals(WEEKLY, ((Spinner) dialog.findViewById(R.id.spinner_editor_repeat)).getSelectedItemPosition());
        save(dialog);
        List<AlarmRecord> copies = realm.where(AlarmRecord.class).equalTo("input", "Gym and swim").findAll();
        // Two records now share the input but not the addedTime, which save's wait for the next
        // millisecond ensures.
        assertEquals(2, copies.size());
        assertFalse(copies.get(0).getAddedTime() == copies.get(1).getAddedTime());
        // Four items (three rows and the footer) and four registrations (three main ones and the
        // one-shot's pre-alert).
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(4, shadowOf(alarmManager).getScheduledAlarms().size());
        for (AlarmRecord copy : copies) {
            assertEquals("WeeklyAlarm", copy.getAlarmTitle());
            assertEquals(later.getTimeInMillis(), copy.getDateScheduled());
            assertEquals(later.getTimeInMillis(), alarmOf(copy).triggerAtTime);
        }
    }

    @Test
    public void aRowDoesNotKeepTheLockedSwitchOfATimeAnnouncementShownBeforeIt() {
        // A time announcement whose free switch-offs are used up, listed before an alarm
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("switchCounter", 30).commit();
        // A time announcement written straight to Realm; at tomorrow 06:00 it sorts before the
        // alarm, so it takes row 0.
        AlarmRecord announce = new AlarmRecord();
        announce.setInput("");
        announce.setAddedTime(5L);
        announce.setDateScheduled(at(1, 6, 0).getTimeInMillis());
        announce.setCategory("ANNOUNCE TIME");
        announce.setAlarmTitle("DailyAlarm");
        realm.beginTransaction();
        realm.copyToRealm(announce);
        realm.commitTransaction();
        newAlarm("Gym", at(2, 18, 45), WEEKLY);
        // With switchCounter at 30, the announcement's row shows a switch that cannot be clicked.
        assertFalse(row(0).findViewById(R.id.switch_status).isClickable());

        // The announcement goes: the alarm's row takes its place and its switch works
        popup(0).findViewById(R.id.button_pop_up_item_delete).performClick();
        click(latestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // After the delete, the alarm's row moves to position 0.
        assertEquals("\"Gym\"", text(row(0), R.id.textView_alarmTitle));
        assertTrue(row(0).findViewById(R.id.switch_status).isClickable());
        // The row there has a clickable switch and no click listener left on the switch container
        // from the announcement.
        assertFalse(row(0).findViewById(R.id.linearLayout_switch).hasOnClickListeners());
    }

    // --- the app's own paths, as a user takes them ---

    /**
     * Opens the editor from the toolbar, types the text, picks date and time in the pickers, the
     * repeat type in its spinner, and saves.
     */
    private void newAlarm(String text, Calendar when, int repeatPosition) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_new_alarm));
        // A counter of -1 accepts any "Add" tag, since new alarms are opened with whatever counter
        // the list has reached.
        Dialog dialog = openEditor("Add", -1);
        assertEquals("NEW ALARM", text(dialog, R.id.textView_editor_title));
        fill(dialog, text, when, repeatPosition);
        save(dialog);
    }

    /**
     * The editor dialog just shown, with the tag the list gives it ("Add" and its counter; -1 for
     * any counter).
     */
    private Dialog openEditor(String tagPrefix, int counter) {
        // Commits the pending fragment transaction so the editor fragment is in the manager's
        // list.
        idle();
        MonthParser editor = null;
        // If more than one MonthParser is added, the last one in the list is taken.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MonthParser && fragment.isAdded()) {
                editor = (MonthParser) fragment;
            }
        }
        assertNotNull("no editor shown", editor);
        // The assertion message is the tag found, so a wrong tag shows up in the failure.
        assertTrue(editor.getTag(), counter < 0 ? editor.getTag().startsWith(tagPrefix) : editor.getTag().equals(tagPrefix + counter));
        assertTrue(editor.getDialog().isShowing());
        return editor.getDialog();
    }

    /**
     * Types the text, picks date and time in the pickers and the repeat type in its spinner.
     */
    private static void fill(Dialog dialog, String text, Calendar when, int repeatPosition) {
        ((EditText) dialog.findViewById(R.id.editText_editor_input)).setText(text);
        // Each picker button opens its own dialog; the latest dialog is that picker, and its
        // positive button hands the value to the editor.
        dialog.findViewById(R.id.button_editor_date).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog.findViewById(R.id.button_editor_time).performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((Spinner) dialog.findViewById(R.id.spinner_editor_repeat)).setSelection(repeatPosition);
        idle();
    }

    private static void save(Dialog dialog) {
        // Nobody saves two alarms within one millisecond; the time is a new record's key
        long previous = System.currentTimeMillis();
        // Spins until the millisecond changes, so two saves in a row never produce the same
        // addedTime.
        while (System.currentTimeMillis() == previous) {
            Thread.yield();
        }
        dialog.findViewById(R.id.button_editor_save).performClick();
        idle();
        // The editor dismisses itself only when the save went through.
        assertFalse(dialog.isShowing());
    }

    private void swipe(int position) {
        View item = row(position);
        // Touches at the vertical middle of the row so the gesture stays on that row.
        float y = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Down at x=10, then ten moves of 60 px, one every 10 ms, and up at x=610: a 600 px swipe
        // to the right in 110 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 10 + i * 60, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, 610, y, 0));
        // Advances the looper clock by a second so the swipe animation ends and the confirm dialog
        // is shown.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    private View popup(int position) {
        row(position).findViewById(R.id.imageButton_popUpMenu).performClick();
        idle();
        // The popup's buttons live in the content view of the latest popup window the app opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private View row(int position) {
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // The holder is null for a position that is not laid out, which fails here with the
        // position.
        assertNotNull("no row at " + position, holder);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static AlertDialog latestAlertDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    private AlarmRecord record(String input) {
        return realm.where(AlarmRecord.class).equalTo("input", input).findFirst();
    }

    /**
     * The AlarmManager entry of the record: its request code, and the record in the extras.
     */
    private ScheduledAlarm alarmOf(AlarmRecord record) {
        List<ScheduledAlarm> found = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            // Both keys must match, because a duplicate or edited record can share one of them
            // with another record; exactly one entry is accepted.
            if (shadowOf(alarm.operation).getRequestCode() == record.getRequestCode()
                    && savedIntent(alarm).getLongExtra("addedAlarmTime", 0) == record.getAddedTime()) {
                found.add(alarm);
            }
        }
        assertEquals(1, found.size());
        return found.get(0);
    }

    /**
     * Returns the first entry with that code, which is how the pre-alert is found by the record's
     * secondary code.
     */
    private ScheduledAlarm alarmWithCode(int requestCode) {
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm with request code " + requestCode);
    }

    private static Intent savedIntent(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    private static void send(ScheduledAlarm alarm) {
        try {
            // Delivers the PendingIntent as AlarmManager would; a CanceledException turns into a
            // test failure.
            alarm.operation.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /**
     * days from today at hour:minute.
     */
    private static Calendar at(int days, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // The days are added first and the time fields set after, so at(2, 18, 45) gives the day
        // after tomorrow at exactly 18:45:00.000, matching what the pickers store.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
