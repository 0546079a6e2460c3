/*
 * Stores the player's account and progress in the preferences file named "null", which ClueManager
 * also reads for the current level. Each setter writes through one shared editor and commits right
 * away. Getters fall back to fixed defaults: level 1 and score "0", with tutorial, sound and
 * default ads all on. The played-level list is saved as Gson JSON. GetPlayedLevels deserializes a
 * fresh list on each call, getTheLevel and weHaveMoreLevel look for the first unplayed entry, and
 * CompleteLevel marks that entry and writes the whole list back through StorePlayedLevels.
 */
package com.zaldelio.Manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldelio.models.Level;

import java.util.ArrayList;

public class SessionManager {
	// Shared Preferences
	SharedPreferences pref;
	// Editor for Shared preferences
	SharedPreferences.Editor editor;
	// Context
	Context _context;
	// Shared pref mode
	public static final int PRIVATE_MODE = 0;
	// Sharedpref file name
	public static final String PREF_NAME = "null";
	// All Shared Preferences Keys
	private static final String IS_LOGIN = "IsLoggedIn";

	private String tag = "Session Manager------------";

	// Constructor
	public SessionManager(Context context) {
		this._context = context;
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		editor = pref.edit();
	}

	/**
	 * Create login session
	 * */
	public void createLoginSession(String coins, String level,
			String level_order, String clue) {
		
		// Storing login value as TRUE
		editor.putBoolean(IS_LOGIN, true);

		// Storing score in pref
		editor.putString("score", coins);

		// Storing level in pref, as the int that getLevel and ClueManager read
		editor.putInt("level", Integer.parseInt(level));

		editor.putString("levelIdOrder", level_order);
		
		editor.putString("clues", clue);


		// commit changes
		editor.commit();
	}
	/**
	 * Clear session details
	 * */
	public void logoutUser() {
		// Clearing all data from Shared Preferences
		editor.clear();
		// Because clear drops every key, the tutorial, sound, ads and played-level settings also
		// return to their defaults after logout.
		editor.commit();
	}
	/**
	 * Quick check for login
	 * **/
	// Get Login State
	public boolean isLoggedIn() {
		return pref.getBoolean(IS_LOGIN, false);
	}
	// Modifiers to save values to the preferences so that they can be used later on.
	public void setCoins(String score){
		editor.putString("score", score);
		editor.commit();
	}
	public void setLevel(int level){
		editor.putInt("level", level);
		editor.commit();
	}
	public void setNotificationNum(int number){
		editor.putInt("notificationNum", number);
		editor.commit();
	}
	public void setTutorial(boolean havewe){
		editor.putBoolean("tutorial", havewe);
		editor.commit();
	}
	public void setLevelOrder(String level_order){
		editor.putString("levelIdOrder", level_order);
		editor.commit();
	}
	public void setNotificationMsg(String msg){
		editor.putString("notificationMsg", msg);
		editor.commit();
	}
	public void setLevelInArray(int level_in_array){
		editor.putInt("playLevel", level_in_array);
		editor.commit();
	}
	public void setVersion(int version){
		editor.putInt("version", version);
		editor.commit();
	}
	
	public void setVersionCode(int version){
		editor.putInt("versionCode", version);
		editor.commit();
	}
	public void setClue(String clue){
		editor.putString("clues", clue);
		editor.commit();
	}
	public void setSound(boolean sound){
		editor.putBoolean("sound", sound);
		editor.commit();
	}
	public boolean needTutorial(){
		return pref.getBoolean("tutorial", true);
	}
	public String getCoins(){
		return pref.getString("score", "0");
	}
	public int getIntCoins(){
		// Integer.parseInt throws NumberFormatException if the stored score is not a whole number.
		return Integer.parseInt(pref.getString("score", "0"));
	}
	public int getLevelInArray(){
		return pref.getInt("playLevel", 0);
	}
	public int getVersion(){
		return pref.getInt("version", 0);
	}
	// Accessors (getters)
	public int getLevel() {
		return pref.getInt("level", 1);
	}
	public String getLevelOrder(){
		// Returns null when no order is saved, for example after deleteSaveGame.
		return pref.getString("levelIdOrder", null);
	}
	public int getNotificationNum(){
		return pref.getInt("notificationNum", 0);
	}
	public String getClue(){
		return pref.getString("clues", "");
	}
	public boolean getSound(){
		return pref.getBoolean("sound", true);
	}
	public String getNotificationMsg(){
		return pref.getString("notificationMsg", "");
	}
	public void deleteSaveGame() {
		// Removes only the level order and zeroes the version; the stored played-level list and
		// the login flag stay.
		editor.remove("levelIdOrder");
		editor.putInt("version", 0);
		editor.commit();
	}
	
	public void clearNotificationMSG(){
		editor.remove("notificationMsg");
		editor.commit();
	}
	
	public void StorePlayedLevels(ArrayList<Level> the_levels){
		Gson gson = new Gson();
		String levels_List = gson.toJson(the_levels,
                new TypeToken<ArrayList<Level>>() {
                }.getType());
		// Sets the flag that UsingNewSave reads, so any store marks the JSON list as in use.
		editor.putBoolean("prefs_levels_used", true);
		editor.putString("current_levels", levels_List);
		editor.commit();
	}
	
	public boolean UsingNewSave(){
		return pref.getBoolean("prefs_levels_used", false);
	}
	
	public ArrayList<Level> GetPlayedLevels(){
		String response = pref.getString("current_levels", "none");
		ArrayList<Level> levels_list;
		// A missing list yields an empty ArrayList, which makes weHaveMoreLevel false and
		// getTheLevel null.
		if(!response.equals("none")){
			Gson gson = new Gson();
			levels_list = gson.fromJson(response,
	                new TypeToken<ArrayList<Level>>() {
	                }.getType());
		}else{
			levels_list = new ArrayList<Level>();
		}
		
		return levels_list;
	}
	
	public boolean weHaveMoreLevel(){
		// True exactly when getTheLevel would return a level.
		ArrayList<Level> levels_list = GetPlayedLevels();
		for(Level lvl : levels_list){
			if(!lvl.HasBeenPlayed()){
				return true;
			}
		}
		return false;
	}
	
	public Level getTheLevel(){
		ArrayList<Level> levels_list = GetPlayedLevels();
		for(Level lvl : levels_list){
			if(!lvl.HasBeenPlayed()){
				return lvl;
			}
		}
		// Null means every stored level has been played or no list exists.
		return null;
	}
	
	public void CompleteLevel(){
		ArrayList<Level> all_levels = GetPlayedLevels();
		// Only the first unplayed level is marked, the same one getTheLevel returns; if all levels
		// are played, the list is saved unchanged.
		for (int i=0; i < all_levels.size(); i++) {
			Level lvl = all_levels.get(i);
			if(!lvl.HasBeenPlayed()){
				lvl.SetHaBeenPlayed(true);
				break;
			}
		}
		// The list was deserialized fresh, so the change is lost unless it is written back here.
		StorePlayedLevels(all_levels);
	}
	
	public boolean UseDefaultAds(){
		return pref.getBoolean("default_ads", true);
	}
	
	public void SetAdsDefault(boolean use_default){
		editor.putBoolean("default_ads", use_default);
		editor.commit();
	}
	
}
