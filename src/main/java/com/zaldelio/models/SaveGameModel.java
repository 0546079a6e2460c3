/*
 * A plain save record that SaveGame turns into JSON and back with Jackson through its getters and
 * setters. It holds the format string, version, current and playable level, coins and the level id
 * order. SaveGame.unionWith builds its merged result by calling replaceWith on a fresh instance.
 */
package com.zaldelio.models;

import java.util.ArrayList;
import java.util.List;

public class SaveGameModel {

	private String format;
	private int version;
	private int currentLevel;
	private int playableLevel;
	private int coins;
	/**
	 * Starts as an empty list, so a new model stores the level order as an empty string.
	 */
	private List<Integer>levelIdOrder = new ArrayList<Integer>();
	
	
	/**
	 * Jackson's ObjectMapper.readValue builds instances through this no-arg constructor; format
	 * starts null and the numbers start at zero.
	 */
	public SaveGameModel() {

	}	

	public String getFormat() {
		return format;
	}

	public void setFormat(String serial) {
		this.format = serial;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getCurrentLevel() {
		return currentLevel;
	}

	public void setCurrentLevel(int currentLevel) {
		this.currentLevel = currentLevel;
	}
	
	public int getPlayableLevel() {
		return playableLevel;
	}

	public void setPlayableLevel(int playableLevel) {
		this.playableLevel = playableLevel;
	}

	public List<Integer> getLevelIdOrder() {
		return levelIdOrder;
	}

	public void setLevelIdOrder(List<Integer> levelIdOrder) {
		this.levelIdOrder = levelIdOrder;
	}

	public int getCoins() {
		return coins;
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}
	
	/**
	 * A debug text form, separate from the JSON that SaveGame.toString writes.
	 */
	@Override
    public String toString() {
        return "SaveGameModel [format=" + format + ", version=" + version
                + ", currentLevel=" + currentLevel + ", playableLevel= " + playableLevel +", coins=" + coins
                + ", levelIdOrder=" + levelIdOrder + "]";
    }

	/**
	 * Copies all six fields from sgm. The level id list is assigned, not copied, so both models
	 * then share one list.
	 */
	public void replaceWith(SaveGameModel sgm) {
		this.format =  sgm.getFormat();
		this.playableLevel = sgm.getPlayableLevel();
		this.coins = sgm.getCoins();
		this.currentLevel = sgm.getCurrentLevel();
		this.levelIdOrder = sgm.getLevelIdOrder();
		this.version = sgm.getVersion();
		
	}
	
}
