package com.example.gauravchauhan.alarmplus.adapter;

/**
 * Called by the adapter when the filtered list is empty, to reset the sort/filter values.
 */
public interface ResetCallback {
    void reset();
}
