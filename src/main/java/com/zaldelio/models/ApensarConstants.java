/*
 * Shared constants for the game: SharedPreferences keys (SaveGame.replaceGamePrefs writes the
 * level, playable level, clues, coins, version and level-order values under them), numeric failure
 * and sharing codes, tag strings named after screens, font asset file names, and other string
 * keys. They are static and final, so callers only read them.
 */
package com.zaldelio.models;

public class ApensarConstants {	

	public final static String PREFS_MAIN = "null";
	public final static String PREFS_SOUND = "sound";
	public final static String PREFS_LEVELS_BEING_PLAYED = "current_levels";
	public final static String PREFS_LEVELS_BEING_USED = "prefs_levels_used";
	public final static String PREFS_TUTORIAL = "tutorial";
	public final static String PREFS_MY_LEVEL = "level";
	/**
	 * replaceGamePrefs stores the playable level under this key as an int.
	 */
	public final static String PREFS_LEVEL_IN_ARRAY = "playLevel";
	/**
	 * Coins are stored under the key "score" as a String made with String.valueOf, not as an int,
	 * so readers have to parse the value back.
	 */
	public final static String PREFS_COINS = "score";
	public final static String PREFS_CLUES = "clues";
	public final static String PREFS_NOTIFICATION_NUM = "notificationNum";
	public final static String PREFS_NOTIFICATION_MSG = "notificationMsg";	
	/**
	 * The level order is stored as comma-separated ids with no trailing comma, so the list [3, 1,
	 * 2] is stored as "3,1,2" and an empty list is stored as "".
	 */
	public final static String PREFS_LEVELS_ID_ORDER = "levelIdOrder";
	public final static String PREFS_VERSION = "version";
	public final static String PREFS_VERSION_CODE = "versionCode";
	public final static String PREFS_USE_DEFAULT_ADS = "default_ads";
	
	
	/**
	 * The failure codes start at 1, so 0 is not one of them.
	 */
	public final static int FAILED_NO_INTERNET = 1;
	public final static int FAILED_GENERAL = 2;
	/**
	 * The sharing codes run without gaps from 0 to 5.
	 */
	public final static int RRSS_FACEBOOK = 0;
	public final static int RRSS_TWITTER = 1;
	public final static int RRSS_WHATSAPP = 2;
	public final static int RRSS_INSTAGRAM = 3;
	public final static int RRSS_EMAIL = 4;
	public final static int RRSS_MMS = 5;
	
	public final static String PATH_FOR_IMAGE = "/screenshot.png";		
	
	public final static String HOME_FRAGMENT_TAG = "home";
	public final static String ENDGAME_FRAGMENT_TAG = "endgame";
	public final static String PLAYGROUND_FRAGMENT_TAG = "playground";
	public final static String TUTORIAL_FRAGMENT_TAG = "tutorial";
	public final static String DOWNLOAD_LEVELS_FRAGMENT_TAG = "download";
	public final static String INFO_FRAGMENT_TAG = "info";
	public final static String WINSCREEN_FRAGMENT_TAG = "win";
	
	public final static String AVAILABLE_LEVELS_TAG = "available_level";
	public final static String DOWNLOAD_LEVELS_TAG = "download_level";
	
	public final static String AVENIR = "Avenir.ttf";
	public final static String AVENIR_BLACK = "AvenirBlack.ttf";
	public final static String AVENIR_LIGHT = "AvenirLight.ttf";
	
	public final static String BACK_TO_HOME = "backToHome";
	
	public final static String SHOW_CROWN = "show_crown";
	public final static String BACK_TO_PLAYGROUND = "backToHome";
	
	public final static String DOUBLE_WEDNESDAY = "wednesday";
	public final static String DOUBLE_THURSDAY = "thursday";
	
	public final static String SHOW_INTERSTITIAL = "showInterstitial";

}
