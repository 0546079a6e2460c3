package com.zaldelio.models;

/**
 * One level as stored in the level JSON files and in the session: the photos are named
 * id_1.jpg to id_4.jpg, letters is the comma separated keyboard and model the photo template.
 */
public class Level {

	/**
	 * Gson fills these fields by their names from the JSON keys, so renaming a field stops stored
	 * levels from loading.
	 */
	private String id;
	private String word;
	private String letters;
	private String model;
	private boolean played;

	public String getId() {
		return id;
	}

	public String getWord() {
		return word;
	}

	public String getLetters() {
		return letters;
	}

	public void setLetters(String letters) {
		this.letters = letters;
	}

	public String getModel() {
		return model;
	}

	public boolean HasBeenPlayed() {
		return played;
	}

	public void SetHaBeenPlayed(boolean played) {
		this.played = played;
	}
}
