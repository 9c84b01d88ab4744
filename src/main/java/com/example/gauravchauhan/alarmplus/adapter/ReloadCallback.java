package com.example.gauravchauhan.alarmplus.adapter;

/**
 * Re-queries the alarm rows and hands them to the adapter again.
 */
public interface ReloadCallback {
    void reload();
}
