/*
 * Sets up the app's Realm database under a fixed file name at launch, makes sure two marker
 * AlarmRecord rows exist, each found by a sentinel value in its input field, forces every activity
 * to portrait, and then asks MainActivity to refresh widgets. One row holds settings defaults; the
 * other holds six sort and filter integers plus two sort ids. The static helpers read or write
 * that second row through their own Realm instance, which they close, so they rely on onCreate
 * having created the row first.
 */
package com.example.gauravchauhan.alarmplus.Application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;

import com.example.gauravchauhan.alarmplus.Activity.MainActivity;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Realm.init must run before any configuration or instance is built; setting the default
        // configuration makes every later getDefaultInstance open this named file.
        Realm.init(getApplicationContext());
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("RecurringTaskReminder.realm")
                .build();
        Realm.setDefaultConfiguration(config);
        Realm realm = Realm.getDefaultInstance();
        // Both lookups happen before any insert, so null here means the row was missing at launch.
        AlarmRecord settingsRow = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
        AlarmRecord sortFilterRow = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(sortFilterRow").findFirst();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The default alarm volume sits one step below the stream maximum, for example 6 when the
        // alarm stream's maximum is 7.
        int maxAlarmVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)-1;

        // Created only when absent, so stored settings survive restarts; copyToRealm writes must
        // sit inside a transaction.
        if (settingsRow == null) {
            settingsRow = new AlarmRecord("!$&)@%*#^(SettingsRow", 0L, 0L, 1, 0, -1, 0, "", 0, "", maxAlarmVolume, true, 0, true, false, 1, true, 0,
                    4, 4, 1, true, 1, true, "", "", "", "", 999, 999, 0, 0, 0, 0, 0L, 0, 0, false, 0.0, 0.0, 0.0, 0.0,
                    0.0, 0.0, "", "", "", "2,999", "0,0,999", "1,0", 0, 0, 3, 0, 1, 0, false, false, false, false,
                    false, false, 0L, 0L, 0L);
            realm.beginTransaction();
            realm.copyToRealm(settingsRow);
            realm.commitTransaction();
        }

        if (sortFilterRow == null) {
            // The new row goes into a separate variable, leaving sortFilterRow null so the refresh
            // block below skips a freshly seeded row.
            AlarmRecord newSortFilterRow = new AlarmRecord("!$&)@%*#^(sortFilterRow", 1L, 0L, 4, 8, 11, 17, "", 0, "", 15, true, 0, true, false, 1, true,
                    0, 4, 4, 1, true, 1, true, "From", "To", "", "", 999, 999, 0, 0, 0, 0, 0L, 0, 0, false, 0.0, 0.0,
                    0.0, 0.0, 0.0, 0.0, "", "", "", "", "", "", 4, 0, 0, 0, 0, 0, false, false, false, false, false,
                    false, 0L, 0L, 0L);
            realm.beginTransaction();
            realm.copyToRealm(newSortFilterRow);
            realm.commitTransaction();
        }

        // Only an already existing row is refreshed here
        if (sortFilterRow != null){
            ArrayList<Integer> sortFilterValue = new ArrayList<Integer>();
            Log.d("MyApp-NotNull Field13- ", ""+sortFilterRow.getFirstSortValue());
            Log.d("MyApp-NotNull IsComp - ", ""+sortFilterRow.getCompleted());

            // The list copies the row's first sort id into position 0 and its second into position
            // 4, and resets positions 1, 2, 3 and 5 to the fixed 8, 11, 17 and 15.
            sortFilterValue.add(sortFilterRow.getFirstSortValue());
            sortFilterValue.add(8);
            sortFilterValue.add(11);
            sortFilterValue.add(17);
            sortFilterValue.add(sortFilterRow.getSecondSortValue());
            sortFilterValue.add(15);

            setSortFilterValues(sortFilterValue);
            sortFilterRow = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(sortFilterRow").findFirst();

            realm.beginTransaction();
            //Used to update static strings
            sortFilterRow.setAlarmTitle("From");
            sortFilterRow.setDaysOfWeek("To");
            realm.commitTransaction();
        }


        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // Each activity is locked to portrait as soon as it is created.
                activity.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        //update all widgets when app is started
        MainActivity.refreshWidget(MyApplication.this, 0);
    }


    /**
     * Writes a six-entry list into the sort/filter row in one transaction: index 0 goes to
     * completed, 1 and 2 to the two request codes, 3 to ringtone type, 4 to criticality and 5 to
     * max volume. The row must already exist, and a list shorter than six throws
     * IndexOutOfBoundsException.
     */
    public static void setSortFilterValues(ArrayList<Integer> sortFilterValue){
        Realm realm = Realm.getDefaultInstance();
        AlarmRecord sortFilterRow = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(sortFilterRow").findFirst();

        realm.beginTransaction();
        // Only this case also rewrites the first sort id: [0, 8, 11, 17, 2, 15] stores 4 in both
        // fields, while [3, ...] stores 3 in completed and leaves the sort id as it was.
        if(sortFilterValue.get(0) == 0){  // a first value of 0 falls back to sort key 4
            sortFilterRow.setCompleted(4);
            sortFilterRow.setFirstSortValue(4);
        }
        else{
            sortFilterRow.setCompleted(sortFilterValue.get(0));
        }
        sortFilterRow.setRequestCode(sortFilterValue.get(1));
        sortFilterRow.setSecondaryRequestCode(sortFilterValue.get(2));
        sortFilterRow.setSelectedRingtoneType(sortFilterValue.get(3));
        sortFilterRow.setCriticalityLevel(sortFilterValue.get(4));
        sortFilterRow.setMaxAlarmVolume(sortFilterValue.get(5));
        realm.commitTransaction();
        realm.close();
    }


    /**
     * Returns the six values in the order setSortFilterValues takes them, so a list round-trips
     * unchanged except that a leading 0 comes back as 4. The ints are copied out before close,
     * after which the managed row can no longer be read.
     */
    public static ArrayList<Integer> getSortFilterValues(){
        Realm realm = Realm.getDefaultInstance();
        AlarmRecord row = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(sortFilterRow").findFirst();
        ArrayList<Integer> sortFilterParams = new ArrayList<>();

        sortFilterParams.add(row.getCompleted());
        sortFilterParams.add(row.getRequestCode());
        sortFilterParams.add(row.getSecondaryRequestCode());
        sortFilterParams.add(row.getSelectedRingtoneType());
        sortFilterParams.add(row.getCriticalityLevel());
        sortFilterParams.add(row.getMaxAlarmVolume());
        realm.close();
        return sortFilterParams;
    }

    /**
     * Returns a two-entry list: the first sort id, then the second.
     */
    public static ArrayList<Integer> getSortFilterIds(){
        Realm realm = Realm.getDefaultInstance();
        AlarmRecord row = realm.where(AlarmRecord.class).equalTo("input", "!$&)@%*#^(sortFilterRow").findFirst();

        ArrayList<Integer> sortFilterParams = new ArrayList<>();
        sortFilterParams.add(row.getFirstSortValue());
        sortFilterParams.add(row.getSecondSortValue());
        realm.close();

        return sortFilterParams;
    }
}
