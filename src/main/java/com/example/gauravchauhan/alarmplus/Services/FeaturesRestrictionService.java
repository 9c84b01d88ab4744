/*
 * Applies one batch of option changes to stored alarms and to the settings row, chosen by two
 * boolean extras, then records in default SharedPreferences that the change was made. With neither
 * extra set, onStartCommand turns off volume crescendo; with either, it writes fixed ringtone play
 * mode and reminder notes values for the options requested. Each matching alarm gets its own Realm
 * transaction followed by a rescheduleAlarms call, then the settings row is updated in a second
 * Realm instance and the service stops itself.
 */
package com.example.gauravchauhan.alarmplus.Services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.example.gauravchauhan.alarmplus.Activity.MainActivity;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class FeaturesRestrictionService extends Service {
    RealmResults<AlarmRecord> scheduledAlarms ;
    public FeaturesRestrictionService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }






    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        boolean readReminderNotes = intent.getBooleanExtra("read_reminder_notes",false);
        boolean minDisturbOptions = intent.getBooleanExtra("min_disturb_options",false);

        // false selects the crescendo change; true applies only the options whose extras are set,
        // and both extras true applies both values.
        boolean singleRequest=(readReminderNotes ||minDisturbOptions);


        // Open the realm for the UI thread.
        Realm realm = Realm.getDefaultInstance();
        long curTime= Calendar.getInstance().getTimeInMillis();
        // Skips the two marker rows and keeps alarms scheduled later than one hour before now,
        // earliest first; at 10:00 an alarm due 09:30 is included, one due 08:45 is not.
        scheduledAlarms =realm.where(AlarmRecord.class)
                .notEqualTo("input","!$&)@%*#^(SettingsRow")
                .notEqualTo("input","!$&)@%*#^(sortFilterRow")
                .greaterThan("dateScheduled",(curTime-TimeUnit.MINUTES.toMillis(60)))
                .findAllSorted("dateScheduled", Sort.ASCENDING);



        if (scheduledAlarms != null)
        {
            // Loop through realm model data structure
            for(int i=0;i<scheduledAlarms.size();i++)
            {
                AlarmRecord alarmRecord = scheduledAlarms.get(i);
                // update the database
                realm.beginTransaction();
                if(!singleRequest) {
                    alarmRecord.setAlarmVolumeCrescendoSwitch(false);
                }
                else{
                    if (minDisturbOptions)
                    {
                        alarmRecord.setRingtonePlayMode("2,999");
                    }
                    if(readReminderNotes)
                    {
                        alarmRecord.setReminderNotes("0,0,999");

                    }
                }
                realm.commitTransaction();
                // reschedule the alarm
                MainActivity.rescheduleAlarms(FeaturesRestrictionService.this,0);

            }
        }
        // Close the realm instance
        realm.close();



        Realm realm2=Realm.getDefaultInstance();
        // findFirst returns null when there is no settings row, and the setter calls below need a
        // non-null record.
        AlarmRecord option_record=realm2.where(AlarmRecord.class).equalTo("input","!$&)@%*#^(SettingsRow").findFirst();
        realm2.beginTransaction();

            if(!singleRequest) {
                option_record.setAlarmVolumeCrescendoSwitch(false);
            }

            if (minDisturbOptions)
            {
                option_record.setRingtonePlayMode("2,999");
            }
            if(readReminderNotes)
            {
                option_record.setReminderNotes("0,0,999");

            }
        realm2.commitTransaction();
        // Close the realm instance
        realm2.close();


        // The braces after this if form a plain block, so each option flag is set whenever its
        // extra is, regardless of singleRequest.
        if(!singleRequest) {
            markCrescendoUpdated();
        }
        {
            if (readReminderNotes)
            {
                markReadReminderNotesUpdated();
            }
            if (minDisturbOptions)
            {
                markMinDisturbOptionsUpdated();
            }
        }


        // stop the service
        this.stopSelf();

        // The system does not recreate the service if it is killed, so an interrupted run is not
        // retried until it is started again.
        return Service.START_NOT_STICKY;
    }

    /**
     * Key spelled exactly as written; readers of this flag must use the same spelling.
     */
    private void markCrescendoUpdated()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FeaturesRestrictionService.this);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("CrescendoDatabaseUpdateStaus", true);
        ed.apply();
    }

    private void markReadReminderNotesUpdated()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FeaturesRestrictionService.this);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("ReadReminderNotesUpdateStaus", true);
        ed.apply();
    }

    private void markMinDisturbOptionsUpdated()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FeaturesRestrictionService.this);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("MinDisturbOptionsUpdateStaus", true);
        ed.apply();
    }
}
