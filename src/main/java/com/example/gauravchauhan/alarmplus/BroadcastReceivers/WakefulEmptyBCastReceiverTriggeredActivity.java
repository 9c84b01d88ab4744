/*
 * Relays an alarm broadcast to EmptyAlarmNotificationService under a wake lock, in the same way as
 * the other triggered receiver but without logging. onReceive copies every setting from the
 * broadcast's extras into a fresh explicit service intent under unchanged keys. It then starts the
 * service through startWakefulService. Sender, receiver and service must agree on every key
 * string, because a mismatch is not reported and simply turns into a default value.
 */
package com.example.gauravchauhan.alarmplus.BroadcastReceivers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.example.gauravchauhan.alarmplus.Services.EmptyAlarmNotificationService;

import java.util.ArrayList;

public class WakefulEmptyBCastReceiverTriggeredActivity  extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// getExtras() is invoked once per key and returns null for an intent without extras, which
		// would make this line throw and skip starting the service.
		int alarmId = intent.getExtras().getInt("alarmId");


		// Missing keys fall back to Bundle defaults (0, 0L, false or null), and those defaults
		// travel on to the service as if they had been set.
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
		// Null lists pass straight through; an ArrayList goes to putExtra's Serializable overload.
		ArrayList<String> listDaysOfWeekClicked = intent.getExtras().getStringArrayList("listDaysOfWeekClicked");
		ArrayList<String> listDaysOfMonthClicked = intent.getExtras().getStringArrayList("listDaysOfMonthClicked");
		ArrayList<String> listMonthsOfYearClicked = intent.getExtras().getStringArrayList("listMonthsOfYearClicked");
		int repeatingAlarmType = intent.getExtras().getInt("repeatingAlarmType");
		// Keys, not these local variable names, are what the service reads back.
		int Manual_repeating_alarm_counter = intent.getExtras().getInt("manual_repeating_alarm_counter");
		int Manual_repeating_alarm_unit = intent.getExtras().getInt("manual_repeating_alarm_unit");
		long untilADate_time=intent.getExtras().getLong("untilADate_time");
		boolean voiceSummarySwitch = intent.getExtras().getBoolean("voiceSummarySwitch");
		boolean snoozeDismissStatus = intent.getExtras().getBoolean("snoozeDismissStatus");

		// The target is given by class, so this intent goes only to EmptyAlarmNotificationService.
		Intent service = new Intent(context, EmptyAlarmNotificationService.class);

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
		// Extras form a keyed map, so writing them in a different order than they were read has no
		// effect.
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


		// The wake lock taken here stays with the started service, which should hand this same
		// intent to completeWakefulIntent once it finishes so the lock is let go.
		startWakefulService(context, service);

	}
}
