/*
 * A lazily created singleton that holds the in-memory level list and a string of the level ids in
 * their order. SaveGame.changeGameArray compares that string with a saved order, then replaces
 * both together.
 */
package com.zaldelio.models;

import java.util.ArrayList;

public class Game {

	private static Game instance;
	private ArrayList<Level> levelArray;
	private String levelIdArray;
	
	
	private Game(){
		levelArray = new ArrayList<Level>();
		levelIdArray = "";
	}
	
	public static Game getInstance(){
	
		if (instance == null)
			instance = new Game();

		return instance;

	}
	
	public ArrayList<Level> getLevelsArray(){
		return levelArray;
	}

	public void setLevelsArray(ArrayList<Level> levelArray) {
		this.levelArray = levelArray;
	}
	
	public String getLevelIdArray(){
		return levelIdArray;
	}

	public void setLevelIdArray(String string) {
		this.levelIdArray = string;
	}
}
