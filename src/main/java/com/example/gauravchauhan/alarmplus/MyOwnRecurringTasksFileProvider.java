/*
 * Subclass of FileProvider that adds no behavior; all file sharing comes from the parent class.
 */
package com.example.gauravchauhan.alarmplus;

import android.support.v4.content.FileProvider;

public class MyOwnRecurringTasksFileProvider extends FileProvider {
    public MyOwnRecurringTasksFileProvider() {
    }
}
