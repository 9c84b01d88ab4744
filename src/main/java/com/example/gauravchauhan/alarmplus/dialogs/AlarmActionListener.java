package com.example.gauravchauhan.alarmplus.dialogs;

/**
 * Implemented by MainActivity: told when a row's alarm has been deleted from the popup menu.
 */
public interface AlarmActionListener {
    void onAlarmDeleted();
}
