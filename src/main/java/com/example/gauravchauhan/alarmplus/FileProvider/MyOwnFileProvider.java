/*
 * Subclasses FileProvider without adding members, so all URI handling is FileProvider's own.
 */
package com.example.gauravchauhan.alarmplus.FileProvider;

import android.support.v4.content.FileProvider;

public class MyOwnFileProvider  extends FileProvider{
}
