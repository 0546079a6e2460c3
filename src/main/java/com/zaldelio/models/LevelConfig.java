package com.zaldelio.models;

/**
 * One entry of LevelsConfig.json: names a level of AllData by its id; the entries are in the
 * order the levels are played.
 */
public class LevelConfig {

	/**
	 * Filled from the JSON key id, which must equal a Level id for the level to be kept.
	 */
	private String id;

	public String getId() {
		return id;
	}
}
