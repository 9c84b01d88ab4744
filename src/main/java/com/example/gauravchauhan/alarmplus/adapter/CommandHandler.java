package com.example.gauravchauhan.alarmplus.adapter;

/**
 * Row click listener given to the adapter; it is passed on to the row holders as their
 * ScheduleProvider.
 */
public interface CommandHandler extends ScheduleProvider {
}
