package com.zaldelio.models;

import android.content.SharedPreferences;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.zaldelio.Manager.SessionManager;
import com.zaldelio.utilities.MiscUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Snapshot of the game data that can be serialized to and from JSON.
 */
public class SaveGame {

	/**
	 * Holds the model that is serialized; the flags below are results of unionWith and are not
	 * serialized.
	 */
	SaveGameModel mSavedGame = new SaveGameModel();

	
	/*
	 * if we need to update the games array and reorder levels.
	 * True: Game array changed False: Game array did not change
	 */
	private boolean updateGameFile = false;
	private boolean deleteGameFile = false;
	/**
	 * Format identifier for the serialized data.
	 */
	public static final String SERIAL_VERSION = "1";

	/**
	 * Creates an empty snapshot with version 0.
	 */
	public SaveGame() {
		mSavedGame.setFormat(SERIAL_VERSION);
		mSavedGame.setVersion(0);
	}

	public SaveGame(SaveGameModel sgm) {
		this.mSavedGame = sgm;
	}

	/**
	 * Creates a snapshot of the current state of the game from the session.
	 */
	public SaveGame(SessionManager session) {
		mSavedGame.setCoins(session.getIntCoins());
		mSavedGame.setCurrentLevel(session.getLevel());
		mSavedGame.setPlayableLevel(session.getLevelInArray());
		mSavedGame.setFormat(SERIAL_VERSION);
		mSavedGame.setVersion(session.getVersion());
		// Level order is kept in the session as a comma string and converted to integers here.
		mSavedGame.setLevelIdOrder(MiscUtils.StringToIntegerArray(session.getLevelOrder()));
	}

	/**
	 * Creates an instance of SavedGame by parsing the given data.
	 * 
	 * @param data
	 *            The serialized snapshot data.
	 */
	public SaveGame(byte[] data) {
		if (data != null)
			loadFromJson(new String(data));
	}
	
	public SaveGame(String json){		
		if(json != null){			
			loadFromJson(json);
		}
	}

	/**
	 * Parse errors fall back to an empty model with null format, while a wrong format throws out
	 * of the constructor unhandled.
	 */
	private void loadFromJson(String json) {
		try {			
			SaveGameModel sgm;
			ObjectMapper mapper = new ObjectMapper();
			sgm = mapper.readValue(json, SaveGameModel.class);
			// A missing "format" field leaves it null, and this call then throws
			// NullPointerException.
			if (!sgm.getFormat().equals(SERIAL_VERSION)) {
				throw new RuntimeException("Unexpected format: "
						+ sgm.getFormat());
			}
			mSavedGame = sgm;

		} catch (JsonParseException e) {
			e.printStackTrace();
			mSavedGame = new SaveGameModel();

		} catch (JsonMappingException e) {
			e.printStackTrace();
			mSavedGame = new SaveGameModel();

		} catch (IOException e) {
			e.printStackTrace();
			mSavedGame = new SaveGameModel();
		}

	}
	
	public byte[] toBytes(){
		return this.toString().getBytes();
	}
	/**
	 * Serializes this SavedGame to a string representation (JSON format).
	 * 
	 * @return JSON formatted string representation of this SavedGame.
	 */

	@Override
	public String toString() {
		String json;
		try {
			ObjectWriter ow = new ObjectMapper().writer()
					.withDefaultPrettyPrinter();
			json = ow.writeValueAsString(mSavedGame);
			return json;
		} catch (JsonProcessingException e) {
			e.printStackTrace();
			throw new RuntimeException("Error converting save data to JSON.", e);
		}

	}

	/**
	 * Shallow: the result shares the same model object as this one.
	 */
	@Override
	public SaveGame clone() {
		SaveGame result = new SaveGame();
		result.setSavedGameModel(this.getSavedGameModel());
		return result;
	}

	public void setSavedGameModel(SaveGameModel sg) {
		this.mSavedGame = sg;
	}

	public SaveGameModel getSavedGameModel() {
		return mSavedGame;
	}

	/**
	 * Merges a remote snapshot into this one. Equal versions keep whichever has the higher current
	 * level, ties going to other. A higher remote version wins and is lowered by one, e.g. 5
	 * becomes 4. A lower remote version leaves this data unchanged.
	 */
	public SaveGame unionWith(SaveGame other) {

		SaveGame result = this.clone();

		SaveGameModel existingModel = result.getSavedGameModel();
		SaveGameModel newModel = other.getSavedGameModel();
		SaveGameModel finalModel = new SaveGameModel();
		int existingGameVersion = 0;
		
		int newGameVersion = 0;
		existingGameVersion = existingModel.getVersion();
		newGameVersion  = newModel.getVersion();
		//if they are in the same version then it's ok. Take the max value of current Level
		if (existingGameVersion == newGameVersion) {
			System.out.println("UnionWith same Version");
			int existingCurrentLevel;
			int newCurrentLevel;
			existingCurrentLevel = existingModel.getCurrentLevel();
			newCurrentLevel = newModel.getCurrentLevel();
			
			if(newCurrentLevel>= existingCurrentLevel){
				// The copy shares other's levelIdOrder list rather than duplicating it.
				finalModel.replaceWith(newModel);  
				if(changeGameArray(finalModel)){
					result.updateGameFile(true);
				}
			
			}else{
				finalModel.replaceWith(existingModel);
			}
			result.setSavedGameModel(finalModel);

		} else if(newGameVersion >existingGameVersion){//we need to take the higher 
			System.out.println("UnionWith higherVersion");
			
			finalModel.replaceWith(newModel);
			//Lower the version by one and mark the game file for deletion
			finalModel.setVersion(finalModel.getVersion()-1);
			result.deleteGameFile(true);
			result.setSavedGameModel(finalModel);
		}

		System.out.println("UnionWith Result: " + result.toString());
		return result;
	}
	
	
	/**
	 * Reorders the loaded levels to match the model's id order when it differs from the stored
	 * order. Ids that match no level are skipped. The method still returns true when no levels are
	 * loaded yet, so the caller can rebuild later.
	 */
	public boolean changeGameArray(SaveGameModel finalModel){
		boolean rearranged = false;
		Game game = Game.getInstance();
		List<Integer> idOrder = finalModel.getLevelIdOrder();
		String orderString = MiscUtils.IntegerArrayToString(idOrder);
		if(!orderString.equals(game.getLevelIdArray())){	
			System.out.println("Rearraging");
			if(!game.getLevelsArray().isEmpty()){
				ArrayList<Level> newGameArray = new ArrayList<Level>();
				ArrayList<Level> gameArray = game.getLevelsArray();
				for( Integer i : idOrder){
					for (Level l: gameArray){
						// Level ids are strings; a non-numeric id throws NumberFormatException.
						if(Integer.parseInt(l.getId())==i){
							newGameArray.add(l);
							break;
						}
					}
				}
				game.setLevelsArray(newGameArray);
				game.setLevelIdArray(MiscUtils.gameArrayToIdOrder(newGameArray));
			}			
			rearranged = true;
		}
		return rearranged;
	}
	
	/**
	 * Writes the snapshot into preferences, clears the clues and stores coins as a string to match
	 * how they are read.
	 */
	public void replaceGamePrefs(SharedPreferences sp) {
		List<Integer>idOrder = mSavedGame.getLevelIdOrder();
		String gameIdOrder= "";
		// Builds "3,1,2" from [3,1,2], with no trailing comma; an empty list gives "".
		for(int i =0; i<idOrder.size();i++){
			if(i == idOrder.size() -1){
				gameIdOrder += idOrder.get(i);				
			}else{
				gameIdOrder += idOrder.get(i)+",";
			}
		}		
		sp.edit().putInt(ApensarConstants.PREFS_MY_LEVEL, mSavedGame.getCurrentLevel())
				.putInt(ApensarConstants.PREFS_LEVEL_IN_ARRAY,
						mSavedGame.getPlayableLevel())
				.putString(ApensarConstants.PREFS_CLUES, "")
				.putString(ApensarConstants.PREFS_COINS,
						String.valueOf(mSavedGame.getCoins()))
				.putInt(ApensarConstants.PREFS_VERSION,
						mSavedGame.getVersion())
				.putString(ApensarConstants.PREFS_LEVELS_ID_ORDER, gameIdOrder).commit();
	}

	public boolean updateGameFile() {
		return updateGameFile;
	}

	private void updateGameFile(boolean b) {
		this.updateGameFile = b;
	}

	public boolean deleteGameFile() {
		return deleteGameFile;
	}

	public void deleteGameFile(boolean b) {
		this.deleteGameFile = b;
	}

}
