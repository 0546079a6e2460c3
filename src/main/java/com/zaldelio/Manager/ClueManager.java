/*
 * Persists the state of the player's current clue in its own preferences file and decides when the
 * game should move past it. Setters write through one shared editor and commit at once. Timestamps
 * are stored as whole seconds since the epoch, and the time checks compare them with the current
 * second. ShouldWeMoveOn combines the elapsed-time, hint and leader-board checks. TheCorrectlevel
 * compares the stored clue level with the "level" value that SessionManager writes into the file
 * named "null". Keyboard and letter state are kept as JSON strings and read back with Gson, and
 * Reset wipes this file so a new clue starts from defaults.
 */
package com.zaldelio.Manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldelio.models.Letter;

import java.util.Calendar;

public class ClueManager {

	// Shared Preferences
	SharedPreferences pref;
	
	/**
	 * Handle on the preferences file named "null", the same file SessionManager writes; here it is
	 * only read, for the player's level.
	 */
	SharedPreferences session;

	// Editor for Shared preferences
	SharedPreferences.Editor editor;
	
	public static final String TAG = "Clue Manager -------> ";

	// Context
	Context _context;

	// Shared pref mode
	private static final int PRIVATE_MODE = 0;

	// Sharedpref file name
	private static final String PREF_NAME = "ClueManagerPrefs";
	
	private String KEY_SESSION = "session";
	
	private String KEY_LEVEL_WORD = "the_word";
	
	private String KEY_CLEAR_KEYBOARD = "clear_keyboard";
	
	private String KEY_LEVEL = "clue_level";
	
	private String KEY_STARTED = "clue_started";
	
	private String KEY_HINT_NUMBER = "hints_number";
	
	private String KEY_HINT_USED_ON = "hints_used_on";
	
	private String KEY_LAST_SESSION = "fifth_session_occured";
	
	private String KEY_BOARD_POSITION = "place_on_board";
	
	private String KEY_BOARD_STATE_LIST = "the_keyboardState_List";
	
	private String KEY_LETTERS_LIST = "the_letters_List";
	
	/**
	 * Durations are in seconds to match the millis/1000 timestamps: ONE_DAY is 86400 and
	 * THREE_DAYS is 259200.
	 */
	private static final long ONE_HOUR = 60*60;
	private static final long ONE_MINUTE = 60;
	private static final long THREE_DAYS = 3*24*ONE_HOUR;
	private static final long ONE_DAY = 24*ONE_HOUR;
	
	public ClueManager(Context context) {
		this._context = context;
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		session = _context.getSharedPreferences("null", PRIVATE_MODE);
		editor = pref.edit();
	}
	
	// getters for the state of the current clue ------------------------------
	
	public int getSessions(){
		return pref.getInt(KEY_SESSION, 0);
	}
	public int getClueClevel(){
		return pref.getInt(KEY_LEVEL, 0);
	}
	public boolean getClearedKeyboard(){
		return pref.getBoolean(KEY_CLEAR_KEYBOARD, false);
	}
	public long getTimestarted(){
		Calendar c = Calendar.getInstance();
		long current_time = c.getTimeInMillis()/1000;
		// With no start time stored, the default is the current second, so elapsed-time checks see
		// about zero and stay false until setTimeStarted has run.
		return pref.getLong(KEY_STARTED, current_time);
	}
	public long getTimeLastHintWasUsed(){
		Calendar c = Calendar.getInstance();
		long current_time = c.getTimeInMillis()/1000;
		// Same current-time default as the start time, so with no recorded hint the one-day gap is
		// never met.
		return pref.getLong(KEY_HINT_USED_ON, current_time);
	}
	public long getLastSessionTime(){
		Calendar c = Calendar.getInstance();
		long current_time = c.getTimeInMillis()/1000;
		return pref.getLong(KEY_LAST_SESSION, current_time);
	}
	public int getHintnumber(){
		return pref.getInt(KEY_HINT_NUMBER, 0);
	}
	// check if they are last on the leader board ---------------------
	public boolean LastOnBoard(){
		return pref.getBoolean(KEY_BOARD_POSITION, false);
	}
	// time based checks for the clue ------------------------------------------
	public boolean HasBeenThreeDays(){
		Calendar c = Calendar.getInstance();
		long current_time = c.getTimeInMillis()/1000;
		// Example: started at 1000 and now at 260200 gives 259200, exactly three days, so the
		// result is true.
		return ((current_time - getTimestarted()) >= THREE_DAYS);
	}
	public boolean HasUsedEnoughHints(){
		Calendar c = Calendar.getInstance();
		long current_time = c.getTimeInMillis()/1000;
		long time_difference = current_time - getTimeLastHintWasUsed();
		// Both conditions must hold: with two hints and the last one at 5000, this becomes true
		// from 91400 on; a single hint never qualifies.
		return ((getHintnumber() >= 2) && (time_difference >= ONE_DAY));
	}
	public boolean LastOnePlaying(){
		Calendar c = Calendar.getInstance();
		long current_time = c.getTimeInMillis()/1000;
		long time_difference = current_time - getTimestarted();
		// Being last only counts once a full day has passed since the clue began.
		return (LastOnBoard() && (time_difference >= (ONE_DAY)));
	}
	public boolean EnoughSessions(){
		Calendar c = Calendar.getInstance();
		long current_time = c.getTimeInMillis()/1000;
		long time_difference = current_time - getTimestarted();
		// Five or more recorded sessions plus a day since the clue started; ShouldWeMoveOn does
		// not include this check.
		return ((getSessions() >= 5 && (time_difference >= (ONE_DAY))));
	}
	// this method checks if one of the clue escape conditions has been met:
	// three days have passed since the clue started or
	// two or more hints were used and a day passed since the last one or
	// we are last on the leader board and a day passed since the clue started
	public boolean ShouldWeMoveOn(){
		return HasBeenThreeDays() || HasUsedEnoughHints() || LastOnePlaying();
	}
	
	// check that the level is correct -----------------------
	public boolean TheCorrectlevel(){
		// The defaults of 1 and 0 make the check false when neither value has been saved.
		int current_level = session.getInt("level", 1);
		int clue_level = pref.getInt(KEY_LEVEL, 0);
		return (current_level == clue_level);
	}
	public void setSessions(int session){
		editor.putInt(KEY_SESSION, session);
		editor.commit();
	}
	public void addHint(){
		
		Calendar c = Calendar.getInstance();
		long current_time = c.getTimeInMillis()/1000;
		int current_hint_count = getHintnumber();
		int new_hint_count = current_hint_count+1;
		
		editor.putInt(KEY_HINT_NUMBER, new_hint_count);
		// Records the moment of this hint, from which HasUsedEnoughHints measures its one-day gap.
		editor.putLong(KEY_HINT_USED_ON, current_time);
		editor.commit();
	}
	public void addSession(){
		int session_count = getSessions();
		int new_session_count = session_count+1;
		// The timestamp is written only on the step from four to five sessions, so later sessions
		// keep the time the fifth one happened.
		if(new_session_count == 5){
			Calendar c = Calendar.getInstance();
			long current_time = c.getTimeInMillis()/1000;
			editor.putLong(KEY_LAST_SESSION, current_time);
		}
		editor.putInt(KEY_SESSION, new_session_count);
		editor.commit();
	}
	public void setCLueLevel(int level){
		editor.putInt(KEY_LEVEL, level);
		editor.commit();
	}
	public void setTimeStarted(){
		Calendar c = Calendar.getInstance();
		long current_time = c.getTimeInMillis()/1000;
		editor.putLong(KEY_STARTED, current_time);
		editor.commit();
	}
	public void setClearedKeyboard(boolean cleared, int level){
		// Writes the level together with the flag, overwriting any level set earlier by
		// setCLueLevel or storeAdapterInfo.
		editor.putInt(KEY_LEVEL, level);
		editor.putBoolean(KEY_CLEAR_KEYBOARD, cleared);
		editor.commit();
	}
	public void setLeaderBoard(int list_size,int myPosition){
		// The position is compared with the list size, so the player counts as last only when the
		// board has at least five entries and the position equals the size; for example, 7 of 7
		// gives true and 4 of 4 gives false.
		if(list_size >= 5){
			if(list_size == myPosition){
				editor.putBoolean(KEY_BOARD_POSITION, true);
				editor.commit();
			}else{
				editor.putBoolean(KEY_BOARD_POSITION, false);
				editor.commit();
			}
		}else{
			editor.putBoolean(KEY_BOARD_POSITION, false);
			editor.commit();
		}
		
	}
	
	public void storeAdapterInfo(String keyboardStateList, String letters, int level, String theword){
		
		editor.putString(KEY_BOARD_STATE_LIST, keyboardStateList);
		editor.putString(KEY_LETTERS_LIST, letters);
		editor.putInt(KEY_LEVEL, level);
		editor.putString(KEY_LEVEL_WORD, theword);
		
		Log.i(TAG, letters);
		editor.commit();
		
	}
	
	public String getClueWord(){
		return pref.getString(KEY_LEVEL_WORD, "");
	}
	
	public boolean[] getKeyboardStateList(int keyboardlength){
		String response = pref.getString(KEY_BOARD_STATE_LIST, "none");
		boolean[] keyboardState;
		// The "none" default marks that nothing was saved; in that case a one-element array
		// holding false is returned instead of an array of keyboardlength.
		if(!response.equals("none")){
			keyboardState = new boolean[keyboardlength];
			Gson gson = new Gson();
			// Gson builds its own array from the JSON and replaces the one allocated above, so the
			// length follows the stored data rather than keyboardlength.
			keyboardState = gson.fromJson(response, new TypeToken<boolean[]>() {
            }.getType());
		}else{
			keyboardState = new boolean[1];
		}
		
		
		
		return keyboardState;
		
		
	}
	
	public Letter[] getLettersList(int wordlength){
		String response = pref.getString(KEY_LETTERS_LIST, "none");
		Letter[] letters;
		if(!response.equals("none")){
			letters = new Letter[wordlength];
			Gson gson = new Gson();
			letters = gson.fromJson(response, new TypeToken<Letter[]>() {
            }.getType());
		}else{
			// With nothing saved, the caller gets a single null element rather than an array of
			// wordlength.
			letters = new Letter[1];
		}
		
		
		
		return letters;
	}
	
	// resets the clue manager to be used again for a new clue
	public void Reset(){
		// Only the ClueManagerPrefs file is cleared; the shared "null" file keeps its level.
		editor.clear();
		editor.commit();
	}

}
