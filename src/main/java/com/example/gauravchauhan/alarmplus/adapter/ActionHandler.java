package com.example.gauravchauhan.alarmplus.adapter;

/**
 * Implemented by the alarm list adapter: a swipe on a row asks it to confirm and delete that row.
 */
public interface ActionHandler {
    void onDeleteRequested(int position);
}
