package com.zaldelio.models;

/**
 * One leaderboard row: position, player name, level reached and picture URL, all as text. isMe
 * marks the player's own row.
 */
public class UserScore {

	/**
	 * All values are text. ranking is the 1-based position, such as "1".
	 */
	private String ranking;
	private String nombre;
	private String nivel;
	private String imageURL;
	/**
	 * False unless setMe marks the player's row. ScoreAdapter trims the board around that row.
	 */
	private boolean me = false;

	public UserScore(String ranking, String nombre, String nivel, String imageURL) {
		this.ranking = ranking;
		this.nombre = nombre;
		this.nivel = nivel;
		this.imageURL = imageURL;
	}

	public String getRanking() {
		return ranking;
	}

	public String getNombre() {
		return nombre;
	}

	public String getNivel() {
		return nivel;
	}

	public String getImageURL() {
		return imageURL;
	}

	public boolean isMe() {
		return me;
	}

	public void setMe(boolean me) {
		this.me = me;
	}
}
