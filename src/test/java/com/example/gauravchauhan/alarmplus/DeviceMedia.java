/*
 * Gives the tests a device media store and media player. install registers this provider under the
 * "media" authority and makes every MediaPlayer data source report a ten-second length. Queries on
 * internal URIs return two rows, and any other URI returns an empty cursor with the requested
 * columns.
 */
package com.example.gauravchauhan.alarmplus;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The device's sounds for the tests: RingtoneManager lists the rows of the "media" provider, which
 * the sound pickers read (two internal tones, "Tone 1" and "Tone 2"), and every sound plays for ten seconds.
 */
public class DeviceMedia extends ContentProvider {

    public static void install() {
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
        // Every data source gets a 10000 ms duration and a 0 ms preparation delay, so a player can
        // be prepared without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // The URI test sits in the loop condition, so a URI without "internal" stops the loop
        // before the first row; only internal URIs get rows 1 and 2.
        for (int row = 1; row <= 2 && uri.toString().contains("internal"); row++) {
            Object[] values = new Object[projection.length];
            for (int column = 0; column < projection.length; column++) {
                // The cast keeps _id an Integer while every other column gets text; e.g.
                // projection {_id, title} gives the rows {1, "Tone 1"} and {2, "Tone 2"}.
                values[column] = "_id".equals(projection[column]) ? (Object) row : "Tone " + row;
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
