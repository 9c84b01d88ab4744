package com.example.gauravchauhan.alarmplus.dialogs;

/**
 * Implemented by MainActivity: told when the delete confirmation of a row was cancelled.
 */
public interface AlarmDialogListener {
    void onDeleteCancelled(int position);
}
