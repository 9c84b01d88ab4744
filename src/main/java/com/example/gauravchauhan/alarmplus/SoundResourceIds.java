/*
 * Groups named int constants, one per sound, under a nested class so callers select a sound by its
 * field name.
 */
package com.example.gauravchauhan.alarmplus;

//Resource ids of the bundled alarm sounds
public final class SoundResourceIds {
    /**
     * Values run consecutively by one, in the same alphabetical order as the field names.
     */
    public static final class RawSounds {
        public static final int birds_in_the_forest = 0x7f0d0000;
        public static final int bonus_win_final = 0x7f0d0001;
        public static final int crickets = 0x7f0d0002;
        public static final int cuckoo_clock = 0x7f0d0003;
        public static final int forest_at_night = 0x7f0d0004;
        public static final int music_box = 0x7f0d0005;
        public static final int old_clock = 0x7f0d0006;
        public static final int sea_waves = 0x7f0d0007;
        public static final int single_bell = 0x7f0d0008;
        public static final int single_church_bell = 0x7f0d0009;
        public static final int stream = 0x7f0d000a;
    }
}
