/*
 * Holds the preference file name and key strings shared by ClueManager and PrefsManager; both open
 * the file named by PREFS_MAIN, and the level key is read by both.
 */
package io.veldevia.unityprefaccess;

public class ApensarConstants {

    public final static boolean DEBUG = false;

    /**
     * Pref Constants
     */
    public final static String PREFS_MAIN = "null";

    public final static String PREFS_COINS = "score";

    public final static String PREFS_TRIPLE_MONEDAS   = "triple_monedas";

    public final static String PREFS_SHOW_ADS         = "show_ads";

    public final static String PREFS_MY_LEVEL         = "level";

    public final static String PREFS_LEVELS_BEING_PLAYED = "current_levels";
}
