/*
 * Holds every stored setting of one alarm as a Realm model. An unmanaged instance is filled
 * through the all-fields constructor or the setters and then stored; rows read back through a
 * query are managed, so their accessors read and write the database. AlarmScheduler finds rows by
 * the addedTime column and writes the request codes of the main alarm and of the pre-alert into
 * requestCode and secondaryRequestCode. No field has a primary key, index or required annotation,
 * so the class enforces no uniqueness, range or link between fields; callers keep those rules.
 */
package com.example.gauravchauhan.alarmplus.model;

import io.realm.RealmObject;

/**
 * One alarm row in Realm. The settings row and the sort/filter row are ordinary rows told apart
 * by their input value; their fields hold global defaults and sort/filter state.
 */
public class AlarmRecord extends RealmObject {

    // Identity and schedule: c0-c3 (the two special rows are marked by their input value)
    private String input;
    /**
     * AlarmScheduler queries equalTo("addedTime", …) by this exact column name, so renaming the
     * field breaks those string queries, which the compiler cannot catch. With no primary key, two
     * rows may share a value, and findFirst then returns whichever matches first.
     */
    private long addedTime;
    private long dateScheduled;
    private int completed;

    // Request codes of the primary alarm and its pre-alert
    private int requestCode;
    /**
     * Written by AlarmScheduler.register when its preAlertAlarmSwitch argument is true, and read
     * by findPreAlertId. requestCode above is written for the main alarm and read by findAlarmId.
     * Each register call overwrites only one of the two.
     */
    private int secondaryRequestCode;

    // Sound: ringtone type 1 ringtone, 2 alarm tone, 3 music file, 4 bundled raw (0 treated as 1)
    private int selectedRingtoneType;
    /**
     * As a String column this may hold null, unlike the int, long, double and boolean columns.
     * Those are stored as non-null values and read back as 0 or false when never set.
     */
    private String selectedRingtoneUri;

    // Criticality 0 low, 1 normal, 2 critical; category name
    private int criticalityLevel;
    private String category;

    // Volume, snooze, vibrate and crescendo
    private int maxAlarmVolume;
    /**
     * Nothing in the class ties a value to its switch; setting one leaves the other unchanged, so
     * a value stays stored while its switch is off.
     */
    private boolean maxAlarmVolumeSwitch;
    private int alarmSnooze;
    private boolean alarmSnoozeSwitch;
    private boolean alarmVibrateSwitch;
    private int alarmVolumeCrescendo;
    private boolean alarmVolumeCrescendoSwitch;

    // Unattended alarms: 0 default, 1 auto-snooze, 2 auto-dismiss (ANNOUNCE TIME: end hour/minute)
    private int unattendedAlarmsType;
    private int unattendedAlarmsAutoSnoozeLevel;
    private int unattendedAlarmsAutoDismissLevel;

    // Pre-alert and conflicting-alarm alerts
    private int preAlertAlarm;
    /**
     * register takes its own preAlertAlarmSwitch argument and never reads this column. This stored
     * flag and the code in secondaryRequestCode stay in step only through callers.
     */
    private boolean preAlertAlarmSwitch;
    private int conflictingAlarmsAlert;
    private boolean conflictingAlarmsAlertSwitch;

    // Repeat: alarmTitle is the repeat-type name (empty for one-shot); CSV day/month lists
    private String alarmTitle;
    /**
     * AlarmScheduler sends these selections as ArrayList<String> extras, while the row keeps each
     * one as a single string; the class itself does no conversion between the two.
     */
    private String daysOfWeek;
    private String daysOfMonth;
    private String monthsOfYear;

    // Settings row: pre-alert/conflict-alert on/off (0/999); ANNOUNCE TIME/GOTO SLEEP reuse c29, c30
    private int originalDayOfMonth;
    private int consecutiveAlarmFlag;
    private int consecutiveAlarmId;

    // Manual repeat: unit 0 min, 1 h, 2 d, 3 w, 4 mo, 5 y
    private int repeatingAlarmType;
    private int manualRepeatingAlarmCounter;
    private int manualRepeatingAlarmUnit;
    /**
     * Sent by register under the extra key "untilADate_time", which differs from this column name.
     */
    private long untilADateTime;

    // 1 = set aside by vacation mode (settings row: vacation switch); 1 = missed
    private int dismissed_vacationMode;
    private int missedAlarmFlag;
    /**
     * The scheduling intent carries the same value under the key "voiceSummarySwitch".
     */
    private boolean voiceSummarySwitch;

    // Unused spare slots
    private double spareDouble1;
    private double spareDouble2;
    private double spareDouble3;
    private double spareDouble4;
    private double spareDouble5;
    private double spareDouble6;

    // Texts: sunrise minutes, weekday ints, TTS language, "mode,value" settings, reminder times/chime
    private String sunriseDuration;
    private String repeatWeekDays;
    private String ttsLanguage;
    private String ringtonePlayMode;
    private String reminderNotes;
    private String reminderTimes;

    // Sort row sort values (ANNOUNCE TIME: words per minute); settings-row values
    private int firstSortValue;
    private int secondSortValue;
    private int silentModeSnoozeAfter;
    private int dstOffset;
    private int silentModeRingAgainAfter;
    private int perennialSnoozeFrequency;

    // Settings-row and GOTO SLEEP switches
    private boolean silentMode;
    private boolean fadeOutEnabled;
    private boolean silentModeVibrate;
    private boolean dstEnabled;
    private boolean perennialSnoozeEnabled;
    private boolean spareSwitch;

    // Daily window (Manual/Hourly/MultipleDailyReminders) and GOTO SLEEP music duration
    private long windowStart;
    private long windowEnd;
    private long musicDurationMillis;

    /**
     * Realm needs a public no-argument constructor to build its managed proxies. Every column then
     * starts at 0, false or null.
     */
    public AlarmRecord() {
    }

    /**
     * Takes every column in declaration order and assigns each one. The result is an unmanaged
     * object that queries do not see until it is copied into a Realm inside a write transaction.
     * Many neighbouring parameters share a type, such as the six booleans before the last three
     * longs, so a swapped argument still compiles; check the order against the field list when
     * adding a column.
     */
    public AlarmRecord(String input, long addedTime, long dateScheduled, int completed, int requestCode,
            int secondaryRequestCode, int selectedRingtoneType, String selectedRingtoneUri,
            int criticalityLevel, String category, int maxAlarmVolume, boolean maxAlarmVolumeSwitch,
            int alarmSnooze, boolean alarmSnoozeSwitch, boolean alarmVibrateSwitch, int alarmVolumeCrescendo,
            boolean alarmVolumeCrescendoSwitch, int unattendedAlarmsType,
            int unattendedAlarmsAutoSnoozeLevel, int unattendedAlarmsAutoDismissLevel, int preAlertAlarm,
            boolean preAlertAlarmSwitch, int conflictingAlarmsAlert, boolean conflictingAlarmsAlertSwitch,
            String alarmTitle, String daysOfWeek, String daysOfMonth, String monthsOfYear,
            int originalDayOfMonth, int consecutiveAlarmFlag, int consecutiveAlarmId, int repeatingAlarmType,
            int manualRepeatingAlarmCounter, int manualRepeatingAlarmUnit, long untilADateTime,
            int dismissed_vacationMode, int missedAlarmFlag, boolean voiceSummarySwitch, double spareDouble1,
            double spareDouble2, double spareDouble3, double spareDouble4, double spareDouble5,
            double spareDouble6, String sunriseDuration, String repeatWeekDays, String ttsLanguage,
            String ringtonePlayMode, String reminderNotes, String reminderTimes, int firstSortValue,
            int secondSortValue, int silentModeSnoozeAfter, int dstOffset, int silentModeRingAgainAfter,
            int perennialSnoozeFrequency, boolean silentMode, boolean fadeOutEnabled,
            boolean silentModeVibrate, boolean dstEnabled, boolean perennialSnoozeEnabled,
            boolean spareSwitch, long windowStart, long windowEnd, long musicDurationMillis) {
        // Plain field assignment works here only because the object is not yet managed. Once it is
        // stored, the generated proxy's accessors are used instead of these fields.
        this.input = input;
        this.addedTime = addedTime;
        this.dateScheduled = dateScheduled;
        this.completed = completed;
        this.requestCode = requestCode;
        this.secondaryRequestCode = secondaryRequestCode;
        this.selectedRingtoneType = selectedRingtoneType;
        this.selectedRingtoneUri = selectedRingtoneUri;
        this.criticalityLevel = criticalityLevel;
        this.category = category;
        this.maxAlarmVolume = maxAlarmVolume;
        this.maxAlarmVolumeSwitch = maxAlarmVolumeSwitch;
        this.alarmSnooze = alarmSnooze;
        this.alarmSnoozeSwitch = alarmSnoozeSwitch;
        this.alarmVibrateSwitch = alarmVibrateSwitch;
        this.alarmVolumeCrescendo = alarmVolumeCrescendo;
        this.alarmVolumeCrescendoSwitch = alarmVolumeCrescendoSwitch;
        this.unattendedAlarmsType = unattendedAlarmsType;
        this.unattendedAlarmsAutoSnoozeLevel = unattendedAlarmsAutoSnoozeLevel;
        this.unattendedAlarmsAutoDismissLevel = unattendedAlarmsAutoDismissLevel;
        this.preAlertAlarm = preAlertAlarm;
        this.preAlertAlarmSwitch = preAlertAlarmSwitch;
        this.conflictingAlarmsAlert = conflictingAlarmsAlert;
        this.conflictingAlarmsAlertSwitch = conflictingAlarmsAlertSwitch;
        this.alarmTitle = alarmTitle;
        this.daysOfWeek = daysOfWeek;
        this.daysOfMonth = daysOfMonth;
        this.monthsOfYear = monthsOfYear;
        this.originalDayOfMonth = originalDayOfMonth;
        this.consecutiveAlarmFlag = consecutiveAlarmFlag;
        this.consecutiveAlarmId = consecutiveAlarmId;
        this.repeatingAlarmType = repeatingAlarmType;
        this.manualRepeatingAlarmCounter = manualRepeatingAlarmCounter;
        this.manualRepeatingAlarmUnit = manualRepeatingAlarmUnit;
        this.untilADateTime = untilADateTime;
        this.dismissed_vacationMode = dismissed_vacationMode;
        this.missedAlarmFlag = missedAlarmFlag;
        this.voiceSummarySwitch = voiceSummarySwitch;
        this.spareDouble1 = spareDouble1;
        this.spareDouble2 = spareDouble2;
        this.spareDouble3 = spareDouble3;
        this.spareDouble4 = spareDouble4;
        this.spareDouble5 = spareDouble5;
        this.spareDouble6 = spareDouble6;
        this.sunriseDuration = sunriseDuration;
        this.repeatWeekDays = repeatWeekDays;
        this.ttsLanguage = ttsLanguage;
        this.ringtonePlayMode = ringtonePlayMode;
        this.reminderNotes = reminderNotes;
        this.reminderTimes = reminderTimes;
        this.firstSortValue = firstSortValue;
        this.secondSortValue = secondSortValue;
        this.silentModeSnoozeAfter = silentModeSnoozeAfter;
        this.dstOffset = dstOffset;
        this.silentModeRingAgainAfter = silentModeRingAgainAfter;
        this.perennialSnoozeFrequency = perennialSnoozeFrequency;
        this.silentMode = silentMode;
        this.fadeOutEnabled = fadeOutEnabled;
        this.silentModeVibrate = silentModeVibrate;
        this.dstEnabled = dstEnabled;
        this.perennialSnoozeEnabled = perennialSnoozeEnabled;
        this.spareSwitch = spareSwitch;
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
        this.musicDurationMillis = musicDurationMillis;
    }

    /**
     * On a managed row the generated proxy overrides this getter and reads the stored value. The
     * field itself is used only while the object is unmanaged, and the same holds for every
     * accessor below.
     */
    public String getInput() {
        return input;
    }

    /**
     * On a managed row every setter needs an open write transaction on its Realm, as register
     * opens around setRequestCode, and fails without one.
     */
    public void setInput(String input) {
        this.input = input;
    }

    public long getAddedTime() {
        return addedTime;
    }

    /**
     * Changing addedTime on a stored row puts it out of reach of lookups that still use the old
     * value, such as findAlarmId and register's own query.
     */
    public void setAddedTime(long addedTime) {
        this.addedTime = addedTime;
    }

    public long getDateScheduled() {
        return dateScheduled;
    }

    public void setDateScheduled(long dateScheduled) {
        this.dateScheduled = dateScheduled;
    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    /**
     * findAlarmId returns this value, and cancelAlarm needs it to rebuild the PendingIntent that
     * was registered under it.
     */
    public int getRequestCode() {
        return requestCode;
    }

    /**
     * register calls this inside its own transaction unless the caller already holds one. Each new
     * scheduling of the main alarm overwrites it, so only the latest code is kept.
     */
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getSecondaryRequestCode() {
        return secondaryRequestCode;
    }

    /**
     * register calls this when it schedules a pre-alert; findPreAlertId reads it back for
     * cancelling.
     */
    public void setSecondaryRequestCode(int secondaryRequestCode) {
        this.secondaryRequestCode = secondaryRequestCode;
    }

    /**
     * register sends this value under the extra key "selectedRingtoneType"; the record is not read
     * when the alarm fires from that intent.
     */
    public int getSelectedRingtoneType() {
        return selectedRingtoneType;
    }

    public void setSelectedRingtoneType(int selectedRingtoneType) {
        this.selectedRingtoneType = selectedRingtoneType;
    }

    public String getSelectedRingtoneUri() {
        return selectedRingtoneUri;
    }

    public void setSelectedRingtoneUri(String selectedRingtoneUri) {
        this.selectedRingtoneUri = selectedRingtoneUri;
    }

    public int getCriticalityLevel() {
        return criticalityLevel;
    }

    public void setCriticalityLevel(int criticalityLevel) {
        this.criticalityLevel = criticalityLevel;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getMaxAlarmVolume() {
        return maxAlarmVolume;
    }

    public void setMaxAlarmVolume(int maxAlarmVolume) {
        this.maxAlarmVolume = maxAlarmVolume;
    }

    /**
     * Boolean columns use the is-prefix for getters and the set-prefix for setters, and Realm
     * generates proxies for both.
     */
    public boolean isMaxAlarmVolumeSwitch() {
        return maxAlarmVolumeSwitch;
    }

    public void setMaxAlarmVolumeSwitch(boolean maxAlarmVolumeSwitch) {
        this.maxAlarmVolumeSwitch = maxAlarmVolumeSwitch;
    }

    public int getAlarmSnooze() {
        return alarmSnooze;
    }

    public void setAlarmSnooze(int alarmSnooze) {
        this.alarmSnooze = alarmSnooze;
    }

    public boolean isAlarmSnoozeSwitch() {
        return alarmSnoozeSwitch;
    }

    public void setAlarmSnoozeSwitch(boolean alarmSnoozeSwitch) {
        this.alarmSnoozeSwitch = alarmSnoozeSwitch;
    }

    public boolean isAlarmVibrateSwitch() {
        return alarmVibrateSwitch;
    }

    public void setAlarmVibrateSwitch(boolean alarmVibrateSwitch) {
        this.alarmVibrateSwitch = alarmVibrateSwitch;
    }

    public int getAlarmVolumeCrescendo() {
        return alarmVolumeCrescendo;
    }

    public void setAlarmVolumeCrescendo(int alarmVolumeCrescendo) {
        this.alarmVolumeCrescendo = alarmVolumeCrescendo;
    }

    public boolean isAlarmVolumeCrescendoSwitch() {
        return alarmVolumeCrescendoSwitch;
    }

    public void setAlarmVolumeCrescendoSwitch(boolean alarmVolumeCrescendoSwitch) {
        this.alarmVolumeCrescendoSwitch = alarmVolumeCrescendoSwitch;
    }

    public int getUnattendedAlarmsType() {
        return unattendedAlarmsType;
    }

    public void setUnattendedAlarmsType(int unattendedAlarmsType) {
        this.unattendedAlarmsType = unattendedAlarmsType;
    }

    public int getUnattendedAlarmsAutoSnoozeLevel() {
        return unattendedAlarmsAutoSnoozeLevel;
    }

    public void setUnattendedAlarmsAutoSnoozeLevel(int unattendedAlarmsAutoSnoozeLevel) {
        this.unattendedAlarmsAutoSnoozeLevel = unattendedAlarmsAutoSnoozeLevel;
    }

    public int getUnattendedAlarmsAutoDismissLevel() {
        return unattendedAlarmsAutoDismissLevel;
    }

    public void setUnattendedAlarmsAutoDismissLevel(int unattendedAlarmsAutoDismissLevel) {
        this.unattendedAlarmsAutoDismissLevel = unattendedAlarmsAutoDismissLevel;
    }

    public int getPreAlertAlarm() {
        return preAlertAlarm;
    }

    public void setPreAlertAlarm(int preAlertAlarm) {
        this.preAlertAlarm = preAlertAlarm;
    }

    public boolean isPreAlertAlarmSwitch() {
        return preAlertAlarmSwitch;
    }

    public void setPreAlertAlarmSwitch(boolean preAlertAlarmSwitch) {
        this.preAlertAlarmSwitch = preAlertAlarmSwitch;
    }

    public int getConflictingAlarmsAlert() {
        return conflictingAlarmsAlert;
    }

    public void setConflictingAlarmsAlert(int conflictingAlarmsAlert) {
        this.conflictingAlarmsAlert = conflictingAlarmsAlert;
    }

    public boolean isConflictingAlarmsAlertSwitch() {
        return conflictingAlarmsAlertSwitch;
    }

    public void setConflictingAlarmsAlertSwitch(boolean conflictingAlarmsAlertSwitch) {
        this.conflictingAlarmsAlertSwitch = conflictingAlarmsAlertSwitch;
    }

    /**
     * register sends this under the extra key "alarmTitle"; callers pass it explicitly rather than
     * having it read from the row.
     */
    public String getAlarmTitle() {
        return alarmTitle;
    }

    public void setAlarmTitle(String alarmTitle) {
        this.alarmTitle = alarmTitle;
    }

    public String getDaysOfWeek() {
        return daysOfWeek;
    }

    public void setDaysOfWeek(String daysOfWeek) {
        this.daysOfWeek = daysOfWeek;
    }

    public String getDaysOfMonth() {
        return daysOfMonth;
    }

    public void setDaysOfMonth(String daysOfMonth) {
        this.daysOfMonth = daysOfMonth;
    }

    public String getMonthsOfYear() {
        return monthsOfYear;
    }

    public void setMonthsOfYear(String monthsOfYear) {
        this.monthsOfYear = monthsOfYear;
    }

    /**
     * Only the first scheduleAlarm overload passes a day-of-month value through to the intent; the
     * second always sends 0, whatever this column holds.
     */
    public int getOriginalDayOfMonth() {
        return originalDayOfMonth;
    }

    public void setOriginalDayOfMonth(int originalDayOfMonth) {
        this.originalDayOfMonth = originalDayOfMonth;
    }

    public int getConsecutiveAlarmFlag() {
        return consecutiveAlarmFlag;
    }

    public void setConsecutiveAlarmFlag(int consecutiveAlarmFlag) {
        this.consecutiveAlarmFlag = consecutiveAlarmFlag;
    }

    public int getConsecutiveAlarmId() {
        return consecutiveAlarmId;
    }

    public void setConsecutiveAlarmId(int consecutiveAlarmId) {
        this.consecutiveAlarmId = consecutiveAlarmId;
    }

    /**
     * register sends this under "repeatingAlarmType", together with the counter and unit below
     * under "manual_repeating_alarm_counter" and "manual_repeating_alarm_unit".
     */
    public int getRepeatingAlarmType() {
        return repeatingAlarmType;
    }

    public void setRepeatingAlarmType(int repeatingAlarmType) {
        this.repeatingAlarmType = repeatingAlarmType;
    }

    public int getManualRepeatingAlarmCounter() {
        return manualRepeatingAlarmCounter;
    }

    public void setManualRepeatingAlarmCounter(int manualRepeatingAlarmCounter) {
        this.manualRepeatingAlarmCounter = manualRepeatingAlarmCounter;
    }

    /**
     * The setter accepts any int; nothing here limits it to the listed unit codes.
     */
    public int getManualRepeatingAlarmUnit() {
        return manualRepeatingAlarmUnit;
    }

    public void setManualRepeatingAlarmUnit(int manualRepeatingAlarmUnit) {
        this.manualRepeatingAlarmUnit = manualRepeatingAlarmUnit;
    }

    public long getUntilADateTime() {
        return untilADateTime;
    }

    public void setUntilADateTime(long untilADateTime) {
        this.untilADateTime = untilADateTime;
    }

    /**
     * The accessor names drop the underscore, but Realm queries and schema use the field name
     * "dismissed_vacationMode" as written.
     */
    public int getDismissedVacationMode() {
        return dismissed_vacationMode;
    }

    public void setDismissedVacationMode(int dismissed_vacationMode) {
        this.dismissed_vacationMode = dismissed_vacationMode;
    }

    public int getMissedAlarmFlag() {
        return missedAlarmFlag;
    }

    public void setMissedAlarmFlag(int missedAlarmFlag) {
        this.missedAlarmFlag = missedAlarmFlag;
    }

    public boolean isVoiceSummarySwitch() {
        return voiceSummarySwitch;
    }

    public void setVoiceSummarySwitch(boolean voiceSummarySwitch) {
        this.voiceSummarySwitch = voiceSummarySwitch;
    }

    /**
     * The spare columns still take part in the schema and the constructor, so removing one changes
     * both.
     */
    public double getSpareDouble1() {
        return spareDouble1;
    }

    public void setSpareDouble1(double spareDouble1) {
        this.spareDouble1 = spareDouble1;
    }

    public double getSpareDouble2() {
        return spareDouble2;
    }

    public void setSpareDouble2(double spareDouble2) {
        this.spareDouble2 = spareDouble2;
    }

    public double getSpareDouble3() {
        return spareDouble3;
    }

    public void setSpareDouble3(double spareDouble3) {
        this.spareDouble3 = spareDouble3;
    }

    public double getSpareDouble4() {
        return spareDouble4;
    }

    public void setSpareDouble4(double spareDouble4) {
        this.spareDouble4 = spareDouble4;
    }

    public double getSpareDouble5() {
        return spareDouble5;
    }

    public void setSpareDouble5(double spareDouble5) {
        this.spareDouble5 = spareDouble5;
    }

    public double getSpareDouble6() {
        return spareDouble6;
    }

    public void setSpareDouble6(double spareDouble6) {
        this.spareDouble6 = spareDouble6;
    }

    /**
     * Numbers kept in these string columns are parsed by their readers; a null or malformed string
     * is not checked here.
     */
    public String getSunriseDuration() {
        return sunriseDuration;
    }

    public void setSunriseDuration(String sunriseDuration) {
        this.sunriseDuration = sunriseDuration;
    }

    public String getRepeatWeekDays() {
        return repeatWeekDays;
    }

    public void setRepeatWeekDays(String repeatWeekDays) {
        this.repeatWeekDays = repeatWeekDays;
    }

    public String getTtsLanguage() {
        return ttsLanguage;
    }

    public void setTtsLanguage(String ttsLanguage) {
        this.ttsLanguage = ttsLanguage;
    }

    public String getRingtonePlayMode() {
        return ringtonePlayMode;
    }

    public void setRingtonePlayMode(String ringtonePlayMode) {
        this.ringtonePlayMode = ringtonePlayMode;
    }

    public String getReminderNotes() {
        return reminderNotes;
    }

    public void setReminderNotes(String reminderNotes) {
        this.reminderNotes = reminderNotes;
    }

    public String getReminderTimes() {
        return reminderTimes;
    }

    public void setReminderTimes(String reminderTimes) {
        this.reminderTimes = reminderTimes;
    }

    /**
     * Like the other int columns, these default to 0 on a new row or in a row that never set them.
     */
    public int getFirstSortValue() {
        return firstSortValue;
    }

    public void setFirstSortValue(int firstSortValue) {
        this.firstSortValue = firstSortValue;
    }

    public int getSecondSortValue() {
        return secondSortValue;
    }

    public void setSecondSortValue(int secondSortValue) {
        this.secondSortValue = secondSortValue;
    }

    public int getSilentModeSnoozeAfter() {
        return silentModeSnoozeAfter;
    }

    public void setSilentModeSnoozeAfter(int silentModeSnoozeAfter) {
        this.silentModeSnoozeAfter = silentModeSnoozeAfter;
    }

    public int getDstOffset() {
        return dstOffset;
    }

    public void setDstOffset(int dstOffset) {
        this.dstOffset = dstOffset;
    }

    public int getSilentModeRingAgainAfter() {
        return silentModeRingAgainAfter;
    }

    public void setSilentModeRingAgainAfter(int silentModeRingAgainAfter) {
        this.silentModeRingAgainAfter = silentModeRingAgainAfter;
    }

    public int getPerennialSnoozeFrequency() {
        return perennialSnoozeFrequency;
    }

    public void setPerennialSnoozeFrequency(int perennialSnoozeFrequency) {
        this.perennialSnoozeFrequency = perennialSnoozeFrequency;
    }

    /**
     * Each boolean here is independent of the related int columns above, such as
     * silentModeSnoozeAfter; a setter changes only its own column.
     */
    public boolean isSilentMode() {
        return silentMode;
    }

    public void setSilentMode(boolean silentMode) {
        this.silentMode = silentMode;
    }

    public boolean isFadeOutEnabled() {
        return fadeOutEnabled;
    }

    public void setFadeOutEnabled(boolean fadeOutEnabled) {
        this.fadeOutEnabled = fadeOutEnabled;
    }

    public boolean isSilentModeVibrate() {
        return silentModeVibrate;
    }

    public void setSilentModeVibrate(boolean silentModeVibrate) {
        this.silentModeVibrate = silentModeVibrate;
    }

    public boolean isDstEnabled() {
        return dstEnabled;
    }

    public void setDstEnabled(boolean dstEnabled) {
        this.dstEnabled = dstEnabled;
    }

    public boolean isPerennialSnoozeEnabled() {
        return perennialSnoozeEnabled;
    }

    public void setPerennialSnoozeEnabled(boolean perennialSnoozeEnabled) {
        this.perennialSnoozeEnabled = perennialSnoozeEnabled;
    }

    public boolean isSpareSwitch() {
        return spareSwitch;
    }

    public void setSpareSwitch(boolean spareSwitch) {
        this.spareSwitch = spareSwitch;
    }

    /**
     * windowStart and windowEnd are separate long columns; nothing here checks that the start
     * comes before the end.
     */
    public long getWindowStart() {
        return windowStart;
    }

    public void setWindowStart(long windowStart) {
        this.windowStart = windowStart;
    }

    public long getWindowEnd() {
        return windowEnd;
    }

    public void setWindowEnd(long windowEnd) {
        this.windowEnd = windowEnd;
    }

    /**
     * Also a plain long column, with no unit conversion in the class.
     */
    public long getMusicDurationMillis() {
        return musicDurationMillis;
    }

    /**
     * Accepts any long, including negative values; callers bound it.
     */
    public void setMusicDurationMillis(long musicDurationMillis) {
        this.musicDurationMillis = musicDurationMillis;
    }
}
