package com.example.gauravchauhan.alarmplus.dialogs;

import java.util.ArrayList;

/**
 * Implemented by MainActivity: receives the selected repeat values of the alarm opened in the
 * editor. type 1 = days of week, 2 = days of month, 3 = months of year.
 */
public interface OnAlarmToggledListener {
    void setRepetitionValues(int type, ArrayList<String> values);
}
