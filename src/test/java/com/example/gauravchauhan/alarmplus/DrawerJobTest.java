/*
 * Drives the app only through its own screens, menu items and drawer rows, then checks two shared
 * stores: the default Realm database and the shadow AlarmManager. An alarm is tracked by its
 * addedTime, and its requestCode ties the record to the PendingIntent registered for
 * WakefulBCastReceiverTriggeredActivity. Each click that posts work is followed by idle(), so the
 * checks see its results. A restore test must call runUntilExit first and then
 * restartedProcessReschedules, because the rescheduling alarm exists only once the service has
 * reached its exit.
 */
package com.example.gauravchauhan.alarmplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.example.gauravchauhan.alarmplus.Activity.ContactAppDeveloperActivity;
import com.example.gauravchauhan.alarmplus.Activity.MainActivity;
import com.example.gauravchauhan.alarmplus.Activity.QuickAlarmActivity;
import com.example.gauravchauhan.alarmplus.Activity.SettingsActivity;
import com.example.gauravchauhan.alarmplus.Activity.WidgetActivity;
import com.example.gauravchauhan.alarmplus.BroadcastReceivers.WakefulBCastReceiverTriggeredActivity;
import com.example.gauravchauhan.alarmplus.Services.DatabaseRestoreIntentService;
import com.example.gauravchauhan.alarmplus.Services.ReschedRestoredAlarmsIntentService;
import com.example.gauravchauhan.alarmplus.adapter.ViewStyler;
import com.example.gauravchauhan.alarmplus.dialogs.MonthParser;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.Function;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;

/**
 * The navigation drawer of MainActivity (NavigationDrawerFragment + DrawerAdapter):
 * backup and restore, vacation mode and the items that open screens, dialogs and outside links.
 *
 * The restore ends its process with System.exit(0). This test's runner has Robolectric rewrite
 * that one call in DatabaseRestoreIntentService (an instrumented class here) into a throw of
 * IllegalStateException("System.exit(0)"), so the service's own code runs unchanged up to the exit
 * and the JVM lives on; the test then plays the restarted process: it fires the AlarmManager
 * alarm the service set for ReschedRestoredAlarmsIntentService and opens a fresh MainActivity.
 */
@RunWith(DrawerJobTest.ExitInterceptingRunner.class)
public class DrawerJobTest {

    /**
     * The input value that marks the settings row among the AlarmRecords; settingsRow finds the
     * row by it, and listPosition leaves it out of its count.
     */
    private static final String SETTINGS = "!$&)@%*#^(SettingsRow";
    /**
     * The message ExitInterceptor.exit builds for status 0; runUntilExit looks for it along the
     * cause chain.
     */
    private static final String EXIT = "System.exit(0)";

    /**
     * Permissions are granted on this application's shadow, and started services and the
     * AlarmManager are read from it.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Backup and restore write and list files under the external storage directory, so storage
        // is reported as mounted before each test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void backupThenDeleteOneAlarmThenRestoreBringsBothBackRegistered() {
        // setup() runs create, start and resume, so the drawer and the alarm list exist before any
        // row is looked up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        long daily = newDailyAlarm(main, "Gym");
        long quick = newQuickAlarm(main, "Tea");

        // Backup/Restore without the storage permission asks for writing (code 2); its grant comes
        // back through MainActivity, which refreshes the drawer, whose row then asks for reading
        // (code 1), back the same way; the next tap opens the panel.
        drawerRow(main, 3).performClick();
        grantAsked(main, 2, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only lays out the drawer again so that the refreshed row binds and makes its read
        // request; the returned view is not needed.
        drawerRow(main, 3);
        grantAsked(main, 1, Manifest.permission.READ_EXTERNAL_STORAGE);
        View backupRow = drawerRow(main, 3);
        backupRow.performClick();
        assertEquals(View.VISIBLE, backupRow.findViewById(R.id.linearLayout_backupData).getVisibility());

        backupRow.findViewById(R.id.button_backUpData).performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), "Recurring task reminder Backups");
        File[] backups = folder.listFiles();
        assertEquals(1, backups.length);
        // The test matches the name's shape rather than an exact clock reading: the fixed prefix,
        // digit groups of 4, 2, 2, 2, 2 and 2, and the .realm extension.
        assertTrue(backups[0].getName().matches("RecurringTaskReminder_\\d{4}-\\d\\d-\\d\\d_\\d\\d_\\d\\d_\\d\\d\\.realm"));
        ListView backupList = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(backups[0].getName(), backupList.getAdapter().getItem(0));
        // getView builds a fresh row from the adapter, so its share button can be clicked without
        // laying out the dialog.
        backupList.getAdapter().getView(0, null, backupList).findViewById(R.id.imageButton_shareFile).performClick();
        // The share goes out wrapped in a chooser, so the real send intent is the EXTRA_INTENT of
        // the started one.
        Intent shared = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("content://com.mobitronix.gauravchauhan.alarmplus.free.alex.morgan.own.package.name.provider/backups/"
                + backups[0].getName(), shared.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        ShadowDialog.getLatestDialog().dismiss();

        // The quick alarm's row is swiped away (the swipe callback's call) and the delete confirmed:
        // it is gone and no longer registered.
        int quickCode = record(quick).getRequestCode();
        ((ViewStyler) ((RecyclerView) main.findViewById(R.id.recyclerView_alarms)).getAdapter())
                .onDeleteRequested(listPosition(quick));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the confirm button posted, so the record is gone and the
        // PendingIntent is cancelled before the checks.
        idle();
        assertNull(record(quick));
        assertFalse(registered(quickCode));

        // Restore: from the backup folder, the one backup listed.
        drawerRow(main, 3).findViewById(R.id.button_restoreData).performClick();
        // Restore first asks where to read from; row 0 of the options holds both location buttons,
        // and "default location" lists the backup folder.
        ListView options = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        options.getAdapter().getView(0, null, options).findViewById(R.id.button_defaultLocation).performClick();
        ListView restoreList = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, restoreList.getAdapter().getCount());
        // Only the position selects the file here, so no row view is passed; choosing it starts
        // the restore service instead of restoring in place.
        restoreList.performItemClick(null, 0, 0);
        // The shadow only records the service start; the test runs the service itself in
        // runUntilExit.
        Intent restore = shadowOf(main).getNextStartedService();
        assertEquals(DatabaseRestoreIntentService.class.getName(), restore.getComponent().getClassName());
        assertEquals("default", restore.getStringExtra("backupType"));
        runUntilExit(restore);
        // The text, with its double space, is the app's exact message; the toast is shown before
        // the exit is reached.
        assertEquals("Backup restored  successfully !!", ShadowToast.getTextOfLatestToast());

        // The next process: AlarmManager starts the rescheduling service, and the list shows both.
        restartedProcessReschedules();
        // Read again by addedTime, because the restore replaced the database the earlier records
        // came from.
        AlarmRecord gym = record(daily);
        AlarmRecord tea = record(quick);
        assertNotNull(tea);
        assertEquals("Tea", tea.getInput());
        assertEquals(gym.getDateScheduled(), scheduledAt(gym.getRequestCode()));
        assertEquals(tea.getDateScheduled(), scheduledAt(tea.getRequestCode()));
        // Exactly two receiver alarms, so rescheduling left neither alarm registered twice.
        assertEquals(2, alarmsTo(WakefulBCastReceiverTriggeredActivity.class).size());
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView.Adapter<?> list = ((RecyclerView) reopened.findViewById(R.id.recyclerView_alarms)).getAdapter();
        // Three items for two alarms, so one adapter row is not an alarm; view type 0 marks both
        // alarm rows.
        assertEquals(3, list.getItemCount());
        assertEquals(0, list.getItemViewType(listPosition(daily)));
        assertEquals(0, list.getItemViewType(listPosition(quick)));
    }

    @Test
    public void restoreIsGatedByItsTrialAndAFailedCopyNeitherClaimsSuccessNorTouchesTheDatabase() {
        // Granting both permissions up front skips the request round trip, so the first tap on the
        // Backup/Restore row opens its panel.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        long daily = newDailyAlarm(main, "Gym");

        // Restore (feature 2) after its 31-day trial: the PRO offer, no restore screen.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("Feature2_usageMillis",
                String.valueOf(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(40))).commit();
        View backupRow = drawerRow(main, 3);
        backupRow.performClick();
        // A backup made and deleted from the list: its file is gone.
        backupRow.findViewById(R.id.button_backUpData).performClick();
        ListView backupList = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String deleted = (String) backupList.getAdapter().getItem(0);
        backupList.getAdapter().getView(0, null, backupList).findViewById(R.id.imageButton_deleteFile).performClick();
        // The list drops the row at the same moment the file goes, leaving both the adapter and
        // the folder empty.
        assertEquals(0, backupList.getAdapter().getCount());
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "Recurring task reminder Backups").listFiles().length);
        backupRow.findViewById(R.id.button_restoreData).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("PRO Version", ((TextView) offer.findViewById(R.id.alertTitle)).getText().toString());
        ((android.support.v7.app.AlertDialog) offer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button of the offer opens the store listing of the PRO package.
        assertEquals("market://details?id=com.samplecorp.alexmorgan.alarmplus.pro",
                shadowOf(main).getNextStartedActivity().getDataString());

        // Restoring the deleted backup (a list shown before the delete): the app lives on to show
        // the error message, with the database as it was and its alarms registered again.
        Intent restore = new Intent(app, DatabaseRestoreIntentService.class);
        restore.putExtra("backupType", "default");
        restore.putExtra("backupFileName", deleted);
        // handleIntent runs the service's work in this thread; reaching System.exit here would
        // throw, and this test would fail.
        Robolectric.buildIntentService(DatabaseRestoreIntentService.class, restore).create().handleIntent();
        idle();
        assertEquals("Oops...Error......      Please try again !!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("Backup restored  successfully !!"));
        // No alarm for the rescheduling service, since only a finished restore sets one.
        assertTrue(alarmsTo(ReschedRestoredAlarmsIntentService.class).isEmpty());
        AlarmRecord gym = record(daily);
        assertEquals("Gym", gym.getInput());
        assertEquals(gym.getDateScheduled(), scheduledAt(gym.getRequestCode()));
    }

    @Test
    public void restoreOfAFilePickedAnywhereGoesThroughMainActivityAndReplacesTheAlarms() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        long daily = newDailyAlarm(main, "Gym");
        View backupRow = drawerRow(main, 3);
        backupRow.performClick();
        backupRow.findViewById(R.id.button_backUpData).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        // The only file in the folder, made before the quick alarm exists, so the backup holds
        // just "Gym".
        final File backup = new File(Environment.getExternalStorageDirectory(), "Recurring task reminder Backups").listFiles()[0];
        long quick = newQuickAlarm(main, "Tea");
        int quickCode = record(quick).getRequestCode();

        // "Pick manually": any file through the system picker, whose answer comes back to
        // MainActivity under 6789; here the backup as shared to Dropbox.
        drawerRow(main, 3).findViewById(R.id.button_restoreData).performClick();
        ListView options = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        options.getAdapter().getView(0, null, options).findViewById(R.id.button_pickManually).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The picker's answer comes back to MainActivity.onActivityResult under 6789.
        assertEquals(6789, pick.requestCode);
        // The picker is wrapped in a chooser as well; the GET_CONTENT intent is its EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri picked = Uri.parse("content://com.dropbox.android.FileCache/Backups/" + backup.getName());
        // Reads of the picked content URI return the backup file's bytes, so the service copies a
        // real backup even though it is reached through a content URI.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> {
            try {
                return new FileInputStream(backup);
            } catch (FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        // Delivers the picked URI as if the picker returned RESULT_OK, and MainActivity then
        // starts the restore.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent restore = shadowOf(main).getNextStartedService();
        // "others" tells the service to read from the intent's data URI instead of a file name in
        // the backup folder.
        assertEquals("others", restore.getStringExtra("backupType"));
        assertEquals(picked, restore.getData());
        runUntilExit(restore);

        // After the restart the database is the backup's: the later quick alarm is gone and unregistered.
        restartedProcessReschedules();
        assertNull(record(quick));
        assertFalse(registered(quickCode));
        AlarmRecord gym = record(daily);
        assertEquals(gym.getDateScheduled(), scheduledAt(gym.getRequestCode()));
        assertEquals(1, alarmsTo(WakefulBCastReceiverTriggeredActivity.class).size());
    }

    @Test
    public void vacationModeSetsRepeatingAlarmsAsideAndBringsThemBackAtTheirNextTime() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        long daily = newDailyAlarm(main, "Gym");
        long quick = newQuickAlarm(main, "Tea");
        AlarmRecord gym = record(daily);
        // The daily alarm's next time before vacation mode; turning the mode off must bring the
        // alarm back to exactly this time.
        long nextTime = gym.getDateScheduled();
        int dailyCode = gym.getRequestCode();
        int quickCode = record(quick).getRequestCode();
        assertTrue(registered(dailyCode));

        View vacationRow = drawerRow(main, 2);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Opened and closed without animation, so the drawer's open and close callbacks fire at
        // once; the list is refreshed on close.
        drawer.openDrawer(GravityCompat.START, false);
        ((Switch) vacationRow.findViewById(R.id.switch_vacation_mode)).performClick();
        drawer.closeDrawer(GravityCompat.START, false);
        // The list shows it once the drawer is closed.
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView_alarms);
        // RecyclerView binds holders only during layout, so without this
        // findViewHolderForAdapterPosition would return null.
        list.layout(0, 0, 1080, 4000);
        assertEquals("Vacation", ((TextView) list.findViewHolderForAdapterPosition(listPosition(daily)).itemView
                .findViewById(R.id.textView_missedAlarm)).getText().toString());
        // 1 marks a record set aside by vacation mode; the settings row carries the same flag for
        // the whole app.
        assertEquals(1, record(daily).getDismissedVacationMode());
        assertEquals(1, settingsRow().getDismissedVacationMode());
        assertFalse(registered(dailyCode));
        // A one-shot alarm is not a repeating one: it stays.
        assertEquals(0, record(quick).getDismissedVacationMode());
        assertTrue(registered(quickCode));

        // Two days later (the stored time is now two days past) the drawer still shows the mode.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        record(daily).setDateScheduled(nextTime - TimeUnit.DAYS.toMillis(2));
        realm.commitTransaction();
        realm.close();
        // A fresh MainActivity rebuilds the drawer from the stored state, so the switch shows the
        // saved mode rather than the old view's.
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        Switch vacation = (Switch) drawerRow(later, 2).findViewById(R.id.switch_vacation_mode);
        assertTrue(vacation.isChecked());

        // Off: the daily alarm comes back at its next time and is registered there.
        vacation.performClick();
        gym = record(daily);
        assertEquals(0, gym.getDismissedVacationMode());
        assertEquals(0, settingsRow().getDismissedVacationMode());
        // The time two days in the past comes back as nextTime, the first daily occurrence still
        // ahead of the clock: T minus 2 days gives T.
        assertEquals(nextTime, gym.getDateScheduled());
        assertEquals(nextTime, scheduledAt(gym.getRequestCode()));
        // The one-shot alarm stayed registered through both switches.
        assertTrue(registered(quickCode));
    }

    @Test
    public void eachDrawerItemOpensWhatItNames() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        drawerRow(main, 0).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        drawerRow(main, 1).performClick();
        Intent widget = shadowOf(main).getNextStartedActivity();
        assertEquals(WidgetActivity.class.getName(), widget.getComponent().getClassName());
        // Built with the started intent, just as the platform would open it.
        WidgetActivity widgets = Robolectric.buildActivity(WidgetActivity.class, widget).setup().get();
        widgets.findViewById(R.id.button_widget_category).performClick();
        assertEquals("PRO Version", dialogTitle());
        widgets.findViewById(R.id.button_widget_screenshot).performClick();
        Intent screenshot = shadowOf(widgets).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, screenshot.getAction());
        assertEquals("image/jpeg", screenshot.getType());
        assertEquals("content://com.your.package.fileProvider/widget_screenshot/Sample%20text%20file",
                screenshot.getDataString());

        // The help buttons in rows 1 to 3 share one id; each opens a dialog whose title names its
        // row.
        drawerRow(main, 1).findViewById(R.id.button_helpVacationMode).performClick();
        assertEquals("Widget filters", dialogTitle());
        drawerRow(main, 2).findViewById(R.id.button_helpVacationMode).performClick();
        assertEquals("Vacation mode", dialogTitle());
        drawerRow(main, 3).findViewById(R.id.button_helpVacationMode).performClick();
        assertEquals("Backup/Restore", dialogTitle());
        drawerRow(main, 4).performClick();
        assertEquals("Enable app \"auto start\"", dialogTitle());
        drawerRow(main, 5).performClick();
        assertEquals("Software related checks", dialogTitle());

        drawerRow(main, 6).performClick();
        assertEquals("PRO Version", dialogTitle());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.samplecorp.alexmorgan.alarmplus.pro", shadowOf(main).getNextStartedActivity().getDataString());

        drawerRow(main, 7).performClick();
        // The share is wrapped in a chooser; the text ends with the public store link.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.samplecorp.alexmorgan.alarmplus.pro"));

        drawerRow(main, 8).performClick();
        assertEquals("market://search?q=pub:Samplecorp", shadowOf(main).getNextStartedActivity().getDataString());

        drawerRow(main, 9).performClick();
        Intent contact = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactAppDeveloperActivity.class.getName(), contact.getComponent().getClassName());
        ContactAppDeveloperActivity developer = Robolectric.buildActivity(ContactAppDeveloperActivity.class, contact).setup().get();
        developer.findViewById(R.id.button_send_email).performClick();
        Intent email = shadowOf(developer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:" + developer.getString(R.string.developer_email), email.getDataString());

        drawerRow(main, 10).performClick();
        assertEquals("https://sites.example/view/schedulephonecallsfree", shadowOf(main).getNextStartedActivity().getDataString());

        // Sliding the drawer dims the list; each close counts towards the interstitial.
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // The overlay's alpha follows the slide offset: 1 when the drawer is fully open and 0 when
        // it is closed.
        assertEquals(1f, main.findViewById(R.id.view_overlay).getAlpha(), 0f);
        drawer.closeDrawer(GravityCompat.START, false);
        assertEquals(0f, main.findViewById(R.id.view_overlay).getAlpha(), 0f);
        // Stored as "count,key"; one close gives "1,drawerAdCount".
        assertEquals("1,drawerAdCount", PreferenceManager.getDefaultSharedPreferences(app).getString("drawerAdCount", null));
    }

    // ---- the app's own paths ----

    /** A daily alarm from the menu's editor, at half past the hour three hours on; returns its addedTime. */
    private long newDailyAlarm(MainActivity main, String text) {
        // The menu item goes straight to onOptionsItemSelected, so no action bar has to be
        // inflated.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_new_alarm));
        idle();
        MonthParser editor = null;
        // The editor is a dialog fragment found among the fragments; if several match, the last
        // one wins.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MonthParser) editor = (MonthParser) fragment;
        }
        Dialog dialog = editor.getDialog();
        ((EditText) dialog.findViewById(R.id.editText_editor_input)).setText(text);
        ((Spinner) dialog.findViewById(R.id.spinner_editor_repeat)).setSelection(1);
        // Half past, three hours on: well ahead of the clock for the whole test.
        dialog.findViewById(R.id.button_editor_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The hour wraps at midnight: at 14:10 the time becomes 17:30, and at 22:10 it becomes
        // (22+3)%24 = 1, that is 01:30.
        time.updateTime((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 3) % 24, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        dialog.findViewById(R.id.button_editor_save).performClick();
        idle();
        // The lookup by text assumes that each test uses distinct texts. addedTime is returned as
        // the key, because later lookups need a value that stays the same across restores.
        return Realm.getDefaultInstance().where(AlarmRecord.class).equalTo("input", text).findFirst().getAddedTime();
    }

    /** A quick alarm in 30 minutes from the menu's quick alarm screen; returns its addedTime. */
    private long newQuickAlarm(MainActivity main, String text) {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_quick_alarm));
        // QuickAlarmActivity is opened with the intent the menu started, then filled in and saved.
        QuickAlarmActivity quick = Robolectric.buildActivity(QuickAlarmActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) quick.findViewById(R.id.editText_quick_alarm_input)).setText(text);
        ((NumberPicker) quick.findViewById(R.id.numberPicker_quick_alarm_minutes)).setValue(30);
        quick.findViewById(R.id.button_quick_alarm_save).performClick();
        idle();
        // The quick alarm was saved in another activity, so the list is reloaded to show it.
        main.reload();
        return Realm.getDefaultInstance().where(AlarmRecord.class).equalTo("input", text).findFirst().getAddedTime();
    }

    /** Runs the restore service until it ends the process. */
    private void runUntilExit(Intent restore) {
        // fail() throws an AssertionError, which is not a RuntimeException, so it passes the catch
        // below and fails the test.
        try {
            Robolectric.buildIntentService(DatabaseRestoreIntentService.class, restore).create().handleIntent();
            fail("the restore did not end the process");
        } catch (RuntimeException e) {
            Throwable cause = e;
            while (cause != null && !EXIT.equals(cause.getMessage())) cause = cause.getCause();
            // Any other failure is thrown again unchanged.
            if (cause == null) throw e;
        }
        // Runs what the service posted before the exit, such as the success toast.
        idle();
    }

    /** The restarted process: AlarmManager fires the alarm set for ReschedRestoredAlarmsIntentService. */
    private void restartedProcessReschedules() {
        List<ShadowAlarmManager.ScheduledAlarm> rescheduling = alarmsTo(ReschedRestoredAlarmsIntentService.class);
        // Exactly one rescheduling alarm must be set; none or two means the restore ended in a
        // different way.
        assertEquals(1, rescheduling.size());
        try {
            // Firing the PendingIntent records a service start on the application's shadow instead
            // of running the service.
            rescheduling.get(0).operation.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ReschedRestoredAlarmsIntentService.class.getName(), started.getComponent().getClassName());
        // The recorded start is run by hand, as the service would run in the new process.
        Robolectric.buildIntentService(ReschedRestoredAlarmsIntentService.class, started).create().handleIntent();
        idle();
    }

    /** The user grants the permission just asked for; the answer comes back the system's way. */
    private void grantAsked(MainActivity main, int requestCode, String permission) {
        // Checks both the request code and the permission, so a grant meant for the other request
        // is not delivered here.
        assertEquals(requestCode, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(permission, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(permission);
        // Permission results reach the activity through this internal route, with the platform's
        // extra keys, and then arrive in onRequestPermissionsResult.
        shadowOf(main).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
    }

    // ---- looking ----

    private View drawerRow(MainActivity main, int position) {
        View root = main.findViewById(R.id.drawer_layout);
        // The drawer gets a fixed 1080 by 4000 size, so its RecyclerView lays out and binds the
        // rows; a position that is not laid out has no holder.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        RecyclerView rows = (RecyclerView) main.findViewById(R.id.recyclerView_drawer);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Adapter position of an alarm's row: the list is sorted by dateScheduled. */
    private static int listPosition(long addedTime) {
        // Counts the non-marker records scheduled strictly earlier: with the quick alarm in 30
        // minutes and the daily one in three hours, quick gives 0 and daily gives 1; alarms at the
        // same time share a position.
        return (int) Realm.getDefaultInstance().where(AlarmRecord.class).notEqualTo("input", SETTINGS)
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow").lessThan("dateScheduled", record(addedTime).getDateScheduled()).count();
    }

    private static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString();
    }

    private static AlarmRecord record(long addedTime) {
        return Realm.getDefaultInstance().where(AlarmRecord.class).equalTo("addedTime", addedTime).findFirst();
    }

    private static AlarmRecord settingsRow() {
        return Realm.getDefaultInstance().where(AlarmRecord.class).equalTo("input", SETTINGS).findFirst();
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarmsTo(Class<?> component) {
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<>();
        // Lists every scheduled alarm and keeps those whose saved intent names the component;
        // intents with no component are skipped.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && component.getName().equals(intent.getComponent().getClassName())) {
                found.add(alarm);
            }
        }
        return found;
    }

    /** Trigger time of the alarm registered under this request code. */
    private long scheduledAt(int requestCode) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmsTo(WakefulBCastReceiverTriggeredActivity.class)) {
            // The first alarm under the code decides the result.
            if (shadowOf(alarm.operation).getRequestCode() == requestCode) return alarm.getTriggerAtMs();
        }
        // Fails the test outright, since a missing registration has no trigger time to compare.
        throw new AssertionError("nothing registered under " + requestCode);
    }

    private boolean registered(int requestCode) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmsTo(WakefulBCastReceiverTriggeredActivity.class)) {
            if (shadowOf(alarm.operation).getRequestCode() == requestCode) return true;
        }
        return false;
    }

    private static void idle() {
        // Runs every task posted to the main looper up to the current time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric with one extra rewrite: DatabaseRestoreIntentService is instrumented, and its
     * call of System.exit(int) throws IllegalStateException("System.exit(status)") instead.
     */
    public static class ExitInterceptingRunner extends RobolectricTestRunner {
        public ExitInterceptingRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected Collection<Interceptor> findInterceptors() {
            // Appends to Robolectric's own interceptors, so those still apply.
            List<Interceptor> interceptors = new ArrayList<>(super.findInterceptors());
            interceptors.add(new ExitInterceptor());
            return interceptors;
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Calls are rewritten only inside instrumented classes, so the restore service is
            // added to them.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .addInstrumentedClass("com.example.gauravchauhan.alarmplus.Services.DatabaseRestoreIntentService")
                    .build();
        }
    }

    public static class ExitInterceptor extends Interceptor {
        public ExitInterceptor() {
            // The reference gives only the class and the name, so every System.exit call in an
            // instrumented class is matched.
            super(new MethodRef(System.class, "exit"));
        }

        @Override
        public Function<Object, Object> handle(MethodSignature methodSignature) {
            // Robolectric can reach an interceptor through this function or through the method
            // handle below; both lead to exit.
            return (theClass, value, params) -> {
                // params[0] carries the int status passed to System.exit, boxed.
                exit((Integer) params[0]);
                return null;
            };
        }

        @Override
        public MethodHandle getMethodHandle(String methodName, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            // The handle's type, int to void, matches the signature of System.exit.
            return MethodHandles.lookup().findStatic(ExitInterceptor.class, "exit", MethodType.methodType(void.class, int.class));
        }

        public static void exit(int status) {
            // Throwing means the call never returns, so no code after the service's exit call
            // runs, and the JVM keeps running.
            throw new IllegalStateException("System.exit(" + status + ")");
        }
    }
}
