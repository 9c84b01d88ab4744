package com.example.gauravchauhan.alarmplus.adapter;

/**
 * Listener of the list's footer button.
 */
public interface RefreshCallback {
    void refresh();
}
