/*
 * Forwards an alarm broadcast to AlarmNotificationService while keeping the device awake.
 * onReceive pulls each alarm setting out of the incoming intent's extras and puts it into a new
 * explicit intent under the identical key. It then hands that intent to startWakefulService. The
 * service reads the same keys back, so renaming a key here, in the code that sends the broadcast,
 * or in the service does not fail: the value simply arrives as a default.
 */
package com.example.gauravchauhan.alarmplus.BroadcastReceivers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.example.gauravchauhan.alarmplus.Services.AlarmNotificationService;

import java.util.ArrayList;

public class WakefulBCastReceiverTriggeredActivity extends WakefulBroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Debug log whose tag is the first argument; it only records that the broadcast reached
		// this receiver.
		Log.d("alarmid Reached - ", "WakefulBCast");

		// Every read calls getExtras(), which returns null when the intent has no extras at all;
		// in that case this first read throws NullPointerException and no service is started.
		int alarmId = intent.getExtras().getInt("alarmId");


		// A key that is absent yields the Bundle default rather than an error: 0 for ints and
		// longs, false for booleans, and null for strings and lists. That default is forwarded
		// unchanged.
		String input = intent.getExtras().getString("input");
		long addedAlarmTime = intent.getExtras().getLong("addedAlarmTime");
		long timeNextOccurence = intent.getExtras().getLong("timeNextOccurence");
		int originalDayOfMonth = intent.getExtras().getInt("originalDayOfMonth");
		int selectedRingtoneType = intent.getExtras().getInt("selectedRingtoneType");
		String selectedRingtoneUri = intent.getExtras().getString("selectedRingtoneUri");
		int criticalityLevel = intent.getExtras().getInt("criticalityLevel");
		String category = intent.getExtras().getString("category");
		int maxAlarmVolume = intent.getExtras().getInt("maxAlarmVolume");
		boolean maxAlarmVolumeSwitch = intent.getExtras().getBoolean("maxAlarmVolumeSwitch");
		int alarmSnooze = intent.getExtras().getInt("alarmSnooze");
		boolean alarmSnoozeSwitch = intent.getExtras().getBoolean("alarmSnoozeSwitch");
		boolean alarmVibrateSwitch = intent.getExtras().getBoolean("alarmVibrateSwitch");
		int alarmVolumeCrescendo = intent.getExtras().getInt("alarmVolumeCrescendo");
		boolean alarmVolumeCrescendoSwitch = intent.getExtras().getBoolean("alarmVolumeCrescendoSwitch");
		boolean preAlertAlarmSwitch = intent.getExtras().getBoolean("preAlertAlarmSwitch");
		int unattendedAlarmsType = intent.getExtras().getInt("unattendedAlarmsType");
		int unattendedAlarmsAutoSnoozeLevel = intent.getExtras().getInt("unattendedAlarms_autoSnoozeLevel");
		int unattendedAlarmsAutoDismissLevel = intent.getExtras().getInt("unattendedAlarms_autoDismissLevel");
		String alarmTitle = intent.getExtras().getString("alarmTitle");
		// These lists are forwarded as the same references, possibly null; for an ArrayList,
		// putExtra resolves to its Serializable overload.
		ArrayList<String> listDaysOfWeekClicked = intent.getExtras().getStringArrayList("listDaysOfWeekClicked");
		ArrayList<String> listDaysOfMonthClicked = intent.getExtras().getStringArrayList("listDaysOfMonthClicked");
		ArrayList<String> listMonthsOfYearClicked = intent.getExtras().getStringArrayList("listMonthsOfYearClicked");
		int repeatingAlarmType = intent.getExtras().getInt("repeatingAlarmType");
		// Only the key strings matter to the service; the capitalised local names are never seen
		// outside this method.
		int Manual_repeating_alarm_counter = intent.getExtras().getInt("manual_repeating_alarm_counter");
		int Manual_repeating_alarm_unit = intent.getExtras().getInt("manual_repeating_alarm_unit");
		long untilADate_time=intent.getExtras().getLong("untilADate_time");
		boolean voiceSummarySwitch = intent.getExtras().getBoolean("voiceSummarySwitch");
		boolean snoozeDismissStatus = intent.getExtras().getBoolean("snoozeDismissStatus");

		Intent service = new Intent(context, AlarmNotificationService.class);

		service.putExtra("alarmId", alarmId);

		service.putExtra("input", input);
		service.putExtra("addedAlarmTime", addedAlarmTime);
		service.putExtra("timeNextOccurence", timeNextOccurence);
		service.putExtra("originalDayOfMonth", originalDayOfMonth);
		service.putExtra("selectedRingtoneType", selectedRingtoneType);
		service.putExtra("selectedRingtoneUri", selectedRingtoneUri);
		service.putExtra("criticalityLevel", criticalityLevel);
		service.putExtra("category", category);
		service.putExtra("maxAlarmVolume", maxAlarmVolume);
		service.putExtra("maxAlarmVolumeSwitch", maxAlarmVolumeSwitch);
		service.putExtra("alarmSnooze", alarmSnooze);
		service.putExtra("alarmSnoozeSwitch", alarmSnoozeSwitch);
		service.putExtra("alarmVibrateSwitch", alarmVibrateSwitch);
		service.putExtra("alarmVolumeCrescendo", alarmVolumeCrescendo);
		service.putExtra("alarmVolumeCrescendoSwitch", alarmVolumeCrescendoSwitch);
		// The write order differs from the read order above, which is harmless because extras are
		// looked up by key, not by position.
		service.putExtra("unattendedAlarmsType", unattendedAlarmsType);
		service.putExtra("unattendedAlarms_autoSnoozeLevel", unattendedAlarmsAutoSnoozeLevel);
		service.putExtra("unattendedAlarms_autoDismissLevel", unattendedAlarmsAutoDismissLevel);
		service.putExtra("preAlertAlarmSwitch", preAlertAlarmSwitch);
		service.putExtra("alarmTitle", alarmTitle);
		service.putExtra("listDaysOfWeekClicked", listDaysOfWeekClicked);
		service.putExtra("listDaysOfMonthClicked", listDaysOfMonthClicked);
		service.putExtra("listMonthsOfYearClicked", listMonthsOfYearClicked);
		service.putExtra("repeatingAlarmType", repeatingAlarmType);
		service.putExtra("manual_repeating_alarm_counter", Manual_repeating_alarm_counter);
		service.putExtra("manual_repeating_alarm_unit", Manual_repeating_alarm_unit);
		service.putExtra("untilADate_time", untilADate_time);
		service.putExtra("voiceSummarySwitch", voiceSummarySwitch);
		service.putExtra("snoozeDismissStatus", snoozeDismissStatus);


		// startWakefulService acquires a wake lock, tags the intent with it and starts the
		// service; the lock is meant to be released when the service passes this intent to
		// completeWakefulIntent.
		startWakefulService(context, service);

	}
}
