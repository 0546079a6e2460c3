/*
 * One answer slot: the character placed in it, the index of the keyboard key it came from, and
 * whether the player may remove it. A new slot is empty, with NULL_CHAR, NULL_INT and removable
 * set to true.
 */
package com.zaldelio.models;

public class Letter {

	public static final char NULL_CHAR = 0;
	public static final int NULL_INT = 100;

	public char answerLetters;
	public int positionOfLetterInKeyboard;
	public boolean isRemovable;

	public Letter(){
		answerLetters = NULL_CHAR;
		positionOfLetterInKeyboard = NULL_INT;
		isRemovable = true;

	}

	public char getAnswerLetters() {
		return answerLetters;
	}

	public void setAnswerLetters(char answerLetter) {
		this.answerLetters = answerLetter;
	}

	public int getPositionOfLetterInKeyboard() {
		return positionOfLetterInKeyboard;
	}

	public void setPositionOfLetterInKeyboard(int positionOfLetterInKeyboard) {
		this.positionOfLetterInKeyboard = positionOfLetterInKeyboard;
	}

	/**
	 * Only the character decides emptiness; the keyboard position is not checked.
	 */
	public boolean isEmpty() {

		return (answerLetters == NULL_CHAR);
	}

	public boolean isRemovable() {
		return isRemovable;
	}

	

	public void setRemovable(boolean isRemovable) {
		this.isRemovable = isRemovable;
	}

}
