/*
 * Restores the app's Realm database file either from a document picked through a content URI
 * ("others") or from a named file in the external backup folder ("default"), then arms a
 * near-immediate alarm for ReschedRestoredAlarmsIntentService and ends the process. A picked
 * document is first copied to a temp file on external storage, and its copied byte count is
 * checked against the provider's reported size before that temp file is copied into the files
 * directory. A named backup is copied directly, after every queued alarm has been cancelled. Both
 * paths write a .part file beside the database and rename it over the database. Toasts travel
 * through a Handler, because onHandleIntent runs on a worker thread.
 */
package com.example.gauravchauhan.alarmplus.Services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.util.Log;
import android.widget.Toast;

import com.example.gauravchauhan.alarmplus.BroadcastReceivers.SystemRebootReceiver;
import com.example.gauravchauhan.alarmplus.DrawerAdapter;
import com.example.gauravchauhan.alarmplus.drawables.AlarmScheduler;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * IntentService hands each queued intent to onHandleIntent on a single worker thread in turn, so
 * two restores within one service instance run one after the other, never together.
 */
public class DatabaseRestoreIntentService extends IntentService {
    /**
     * Created while the service object is constructed on the main thread, so each posted
     * ToastRunnable runs on the main thread rather than on the worker thread.
     */
    Handler handler = new Handler();
    public DatabaseRestoreIntentService() {
        super("DatabaseRestoreIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The formatted time is only logged; nothing else reads it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH_mm_ss");
        String currentDateandTime = sdf.format(new Date());
        Log.d("time- bef DatabaseResto", currentDateandTime);
        // Any backupType other than "others" or "default", including a missing extra, falls
        // through both branches and does nothing.
        String fileSelectionBasis = intent.getStringExtra("backupType");
        if ("others".equals(fileSelectionBasis)) {
            // The database is touched only after a copy whose byte count matched the reported
            // size; on either failure a toast is shown and the process keeps running.
            boolean copy_success_flag = copyToTempFile(intent);
            if (copy_success_flag) {
                boolean write_success_flag = replaceDatabaseFromTemp();
                Log.d("Reached - Prior - ", "write_success_flag");
                if (write_success_flag) {
                    rescheduleAndExit(DatabaseRestoreIntentService.this);
                } else {
                    handler.post(new ToastRunnable(this, "Oops file not written to database successfully... Please try again !!!"));
                }
            } else {
                handler.post(new ToastRunnable(this, "Oops file not copied successfully... Please try again !!!"));
            }
        } else if ("default".equals(fileSelectionBasis)) {
            handler.post(new ToastRunnable(this, "App will reload after restoring from backup....  Please wait !!!"));
            // The alarms are cancelled while their request codes are still readable from the
            // current database; if the copy fails, restoreBackup registers them again from that
            // unchanged file.
            cancelAllAlarms(DatabaseRestoreIntentService.this);
            File sdCardRoot_new = new File(Environment.getExternalStorageDirectory(), "Recurring task reminder Backups");
            // The extra is a bare file name, resolved inside the fixed backup folder.
            String selectedFileName = intent.getStringExtra("backupFileName");
            File backupFile_new = new File(sdCardRoot_new, selectedFileName);
            restoreBackup(backupFile_new);
        }
    }
    /**
     * Reads the "alarmId" counter, uses its current value as the PendingIntent request code and
     * stores the value plus one: a stored 7 gives request code 7 and leaves 8 behind.
     */
    private void rescheduleAndExit(final Context context) {
        Intent scheduleAlarms = new Intent(DatabaseRestoreIntentService.this, ReschedRestoredAlarmsIntentService.class);
        //pass the intent unique id
        SharedPreferences alarmIdPreference = PreferenceManager.getDefaultSharedPreferences(context);
        int intentId = alarmIdPreference.getInt("alarmId", 0);
        SharedPreferences.Editor alarmIdEditor = alarmIdPreference.edit();
        alarmIdEditor.putInt("alarmId", intentId + 1);
        alarmIdEditor.apply();
        PendingIntent pendingScheduleIntent = PendingIntent.getService(context, intentId, scheduleAlarms, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManagerSchedule = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm fires about 100 ms from now, after the process has been ended below.
        long schedulingTriggerTime = 100 + System.currentTimeMillis();
        int sdkInt = Build.VERSION.SDK_INT;
        // Picks the alarm call by API level: plain set below KitKat, setExact up to Marshmallow,
        // and setExactAndAllowWhileIdle from Marshmallow on, so the trigger is not deferred or
        // batched.
        if (sdkInt < Build.VERSION_CODES.KITKAT) {
            alarmManagerSchedule.set(AlarmManager.RTC_WAKEUP, schedulingTriggerTime, pendingScheduleIntent);
        } else if (Build.VERSION_CODES.KITKAT <= sdkInt && sdkInt < Build.VERSION_CODES.M) {
            alarmManagerSchedule.setExact(AlarmManager.RTC_WAKEUP, schedulingTriggerTime, pendingScheduleIntent);
        } else if (sdkInt >= Build.VERSION_CODES.M) {
            alarmManagerSchedule.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, schedulingTriggerTime, pendingScheduleIntent);
        }
        // Ending the process drops every Realm instance opened on the old file, so the
        // rescheduling service started by the alarm runs in a fresh process and reads the replaced
        // database.
        System.exit(0);
    }

    /* Copies the picked file into a recreated temp folder
     and checks that all of its bytes were copied.
     */
    private boolean copyToTempFile(Intent intent) {
        boolean success_flag = false;
        try {
            // Delete and recreate temp folder
            File sdCardRoot = new File(Environment.getExternalStorageDirectory(), "Recurring task reminder - Temp file");
            // An existing temp folder is removed with everything in it and then recreated, so the
            // copy always starts from an empty folder.
            if (!sdCardRoot.exists())
                sdCardRoot.mkdirs();
            else {
                deleteRecursively(sdCardRoot);
                sdCardRoot.mkdirs();
            }
            File tempFile = new File(sdCardRoot, "Temp-file.realm");
            OutputStream myOutput = new FileOutputStream(tempFile);
            InputStream myInput = null;
            long fileSize_bytes;
            int totalBytesRead = 0;
            try {
                Log.d("Intent : ", ""+intent);
                // The size is looked up before any bytes are read; getFileSize returns 0 when it
                // cannot find one, and then any non-empty copy fails the check below.
                fileSize_bytes = getFileSize(intent.getData());
                Log.d("File size : ", ""+ fileSize_bytes);
                myInput = getContentResolver().openInputStream(intent.getData());
                byte[] buffer = new byte[1024];
                int length;
                // The loop ends when read returns 0 or -1, and each pass writes only the length
                // actually read.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                    totalBytesRead += length;
                }
            } finally {
                // The nested finally closes the output stream even when closing the input throws.
                try {
                    if (myInput != null) myInput.close();
                } finally {
                    myOutput.close();
                }
            }
            Log.d("Size fileSize_bytes - ", ""+ fileSize_bytes);
            Log.d("Size totalBytesRead - ", ""+ totalBytesRead);
            // A reported size of 40960 and 40960 bytes copied gives true. Where the size came from
            // available(), the check passes only if that estimate equalled the whole length.
            if( fileSize_bytes == totalBytesRead){
               success_flag = true;
            }
            else {
                success_flag = false;
            }

        } catch (IOException e) {
           e.printStackTrace();
            success_flag = false;
        }
        return success_flag;
    }


    /**
     * Reads the fixed temp path that copyToTempFile writes, so it must only run after that method
     * has returned true.
     */
    private boolean replaceDatabaseFromTemp(){
    boolean success_flag = false;
        // Completed alarms are cancelled here, while the old database is still in place.
        DrawerAdapter.cancelCompletedAlarms(DatabaseRestoreIntentService.this);
        File sdCardRoot = new File(Environment.getExternalStorageDirectory(), "Recurring task reminder - Temp file");
        File tempfile = new File(sdCardRoot, "Temp-file.realm");
        File internalstoragefile = new File(getApplicationContext().getFilesDir(), "RecurringTaskReminder.realm" );
        File partFile = new File(getApplicationContext().getFilesDir(), "RecurringTaskReminder.realm.part");

        try {
            // The temp file is copied beside the database and renamed over it only when whole, so a
            // failed copy leaves the database as it was.
            FileOutputStream out = new FileOutputStream(partFile);
            try {
                FileInputStream inTemp = new FileInputStream(tempfile);
                try {
                    byte[] buff = new byte[1024];
                    int read = 0;
                    while ((read = inTemp.read(buff)) > 0) {
                        out.write(buff, 0, read);
                    }
                } finally {
                    inTemp.close();
                }
            } finally {
                out.close();
            }
            // renameTo reports failure through its return value rather than an exception; that
            // value becomes the method's result, and on false the .part file stays where it is.
            success_flag = partFile.renameTo(internalstoragefile);

        }

         catch (IOException e) {
            e.printStackTrace();
             success_flag = false;
        }
    return success_flag;
    }


    /**
     * Children are deleted first because File.delete fails on a directory that is not empty;
     * failed deletes are ignored.
     */
    void deleteRecursively(File fileOrDirectory) {
        // listFiles returns null for an I/O error, so that case only attempts to delete the
        // directory itself.
        if (fileOrDirectory.isDirectory()&&fileOrDirectory.listFiles()!=null) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursively(child);
            }
        }
        fileOrDirectory.delete();
    }

    private long getFileSize(Uri fileUri) {
        Cursor returnCursor =
                getContentResolver().query(fileUri, null, null, null, null);

        int sizeIndex;
        long size_only = 0;
        String fileUri_string = fileUri + "";
        // The whole URI string is matched case-insensitively against two provider names; for those
        // providers the cursor is closed unused and the size is taken from a stream.
        if (fileUri_string.toLowerCase().contains("dropbox".toLowerCase()) || fileUri_string.toLowerCase().contains("microsoft".toLowerCase())){
            // Dropbox and Microsoft providers: size is read from the opened stream
            if (returnCursor != null) returnCursor.close();
            InputStream stream = null;
            try {
                stream = getContentResolver().openInputStream(fileUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (stream != null) {
                try {
                    // available() returns only the number of bytes readable without blocking,
                    // which can be smaller than the full file length.
                    size_only = stream.available();
                    Log.d("drop/micr file size - ", size_only+"");
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }


        }
        else {  // other providers: size is read from the size column
            // For every other provider, the first row's OpenableColumns.SIZE value is taken as the
            // document length.
            returnCursor.moveToFirst();
            sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);

            size_only = returnCursor.getLong(sizeIndex);
            returnCursor.close();
        }
        return size_only;
    }

    /**
     * Opens the default Realm and cancels both scheduled PendingIntents of every record that is
     * not completed, skipping records whose input equals either of the two fixed values, then
     * closes the Realm.
     */
    public static void cancelAllAlarms(Context context) {
        final Realm realm = Realm.getDefaultInstance();

        RealmResults<AlarmRecord> queuedAlarms = realm.where(AlarmRecord.class)
                .notEqualTo("input", "!$&)@%*#^(SettingsRow")
                .notEqualTo("input", "!$&)@%*#^(sortFilterRow")
                .notEqualTo("completed", 1)
                .findAllSorted("dateScheduled", Sort.ASCENDING);

        if (queuedAlarms != null) {
            for (int index = 0; index < queuedAlarms.size(); index++) {
                // Each record holds two request codes, and both are passed to
                // AlarmScheduler.cancelAlarm.
                int futurePerpetual = queuedAlarms.get(index).getRequestCode();
                int yesNoAlarmId = queuedAlarms.get(index).getSecondaryRequestCode();

                AlarmScheduler.cancelAlarm(context, futurePerpetual);
                AlarmScheduler.cancelAlarm(context, yesNoAlarmId);
            }
        }
        realm.close();
    }

    private void restoreBackup(File backupFile){
        try {

            File internalstoragefile = new File(getApplicationContext().getFilesDir(), "RecurringTaskReminder.realm");
            // The backup is copied beside the database and renamed over it only when whole, so a
            // missing file or a failed copy leaves the database untouched.
            File partFile = new File(getApplicationContext().getFilesDir(), "RecurringTaskReminder.realm.part");
            // Opening the backup before creating the .part file means a missing backup throws
            // before anything is written in the files directory.
            FileInputStream in = new FileInputStream(backupFile);
            try {
                FileOutputStream out = new FileOutputStream(partFile);
                try {
                    byte[] buff = new byte[1024];
                    int read = 0;
                    while ((read = in.read(buff)) > 0) {
                        out.write(buff, 0, read);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            // A failed rename is turned into an IOException so it reaches the same error path as a
            // failed copy.
            if (!partFile.renameTo(internalstoragefile)) throw new IOException("Database not replaced");
            handler.post(new ToastRunnable(this, "Backup restored  successfully !!"));

        } catch (IOException e){
            e.printStackTrace();
            handler.post(new ToastRunnable(this, "Oops...Error......      Please try again !!"));
            // The process lives on so that the message is seen, and the alarms cancelled for the
            // restore are registered again from the unchanged database.
            SystemRebootReceiver.rescheduleAllAlarms(DatabaseRestoreIntentService.this);
            return;
        }


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH_mm_ss");
        String currentDateandTime = sdf.format(new Date());
        Log.d("time- bef startdelayint", currentDateandTime);
        // Only a restore that succeeded reaches this point; it schedules the rescheduling service
        // and ends the process.
        rescheduleAndExit(DatabaseRestoreIntentService.this);
    }
    /**
     * Holds a context and a message so a Toast can be built later on whatever thread the Runnable
     * is posted to.
     */
    public class ToastRunnable implements Runnable {
        private final Context context;
        String message;
        public ToastRunnable(Context context, String message){
            this.context = context;
            this.message = message;
        }

        @Override
        public void run() {
            // Posted to the handler's thread so that a Toast can be shown
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
