package com.example.gauravchauhan.alarmplus.adapter;

/**
 * Item listener handed to each alarm row holder.
 */
public interface ScheduleProvider {
}
