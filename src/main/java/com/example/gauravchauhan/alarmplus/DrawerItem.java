/*
 * Holds one drawer row: a drawable resource id and its display title.
 */
package com.example.gauravchauhan.alarmplus;

public class DrawerItem {
    int iconRes;
    String title;
}
