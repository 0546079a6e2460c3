package com.zaldelio.utilities;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.widget.ToggleButton;

import com.zaldelio.Manager.SessionManager;
import com.zaldelio.models.Level;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for sound, toggle groups and comma separated id lists; holds no state.
 */
public class MiscUtils {

	public static void setUpAudioVolumeAndPlay(Context context,MediaPlayer player) {
		if (player != null) {
			//Set the volume depending if the phone in on mute or not
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// Muted means ringer silent or vibrate, or sound turned off in the game session; any
			// of these plays at volume 0.
			if (phoneIsMuted(context,audioManager)){
				player.setVolume(0, 0);
			} else {
				player.setVolume(1, 1);
			}
			player.start();
		}			
	}
	
	/*
	 * Determines if the phone is on mute
	 * @param context
	 * @param audioManager
	 * @return true if phone is on mute
	 */
    public static boolean phoneIsMuted(Context context,AudioManager audioManager) {
    	//If sound is turned off on the game set the volume to 0
    	SessionManager session = new SessionManager(context);
    	boolean isSoundEnabled = session.getSound();
    	
    	//If the phone is on silent set the volume to 0
    	if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT
			|| audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE
			|| !isSoundEnabled) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
	/**
	 * Unchecks every button but the one at index buttonSelected; an index outside the array leaves
	 * none checked.
	 */
	public static void deselecOtherButtons(ToggleButton[] buttons,int buttonSelected){
		for (int i = 0; i < buttons.length;i++){
			if (i != buttonSelected){
				buttons[i].setChecked(false);
			}
		}
	}
	
	/*
	 * Convert ArrayList<Integer> into a comma separated string
	 * @param array
	 * @return
	 */
	public static String IntegerArrayToString(List<Integer> array){
		String order ="";
		for(int i = 0; i < array.size();i++){
			// The last element gets no trailing comma, so [3, 1, 2] becomes "3,1,2" and an empty
			// list gives "".
			if (i == array.size() -1){
				order += array.get(i);
			} else{
				order += array.get(i) +",";
			}
		}
		return order;
	}
	
	/*
	 * Convert a comma separated string into an array of integers
	 * @param array
	 * @return
	 */
	public static ArrayList<Integer> StringToIntegerArray(String array){
		ArrayList<Integer> levelIdOrder = new ArrayList<Integer>();
		//The string is not empty
		if (!TextUtils.isEmpty(array)){
			// Each piece must be a plain integer; a space or an empty piece such as in "1,,2"
			// makes parseInt throw.
			String[] order = array.split(",");
			//Store integers into the array
			for(String s:order){
				levelIdOrder.add(Integer.parseInt(s));
			}
			return levelIdOrder;
		}
		else {
			// Null or empty input gives an empty list, never null.
			return levelIdOrder;
		}		
	}
	
	/**
	 * Joins level ids in list order with the same format that StringToIntegerArray reads back.
	 */
	public static String gameArrayToIdOrder(ArrayList<Level> gameArray) {
		String gameIdOrder = "";
		for (int i = 0; i < gameArray.size(); i++) {
			if (i == gameArray.size() -1){
				gameIdOrder += gameArray.get(i).getId();
			} 
			else{
				gameIdOrder += gameArray.get(i).getId() +",";
			}
		}
		return gameIdOrder;
	}
    
}
