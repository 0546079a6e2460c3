package com.zaldelio.utilities;

import android.content.Context;

import com.zaldelio.Manager.ClueManager;
import com.zaldelio.models.Letter;

/**
 * Tells whether a clue would change nothing on the board that the level stored in ClueManager
 * before it opened the clues screen. A fixed (not removable) letter is one a clue placed.
 */
public class CluesUtilities {

	public static boolean firstAndLastLetterRevealed(Context context, String word) {
		Letter[] board = board(context, word);
		// board is null when the stored slots belong to another word. Index word.length() - 1 is
		// the last slot.
		return board != null && !board[0].isRemovable() && !board[word.length() - 1].isRemovable();
	}

	public static boolean keyboardClueUsed(Context context) {
		return new ClueManager(context).getClearedKeyboard();
	}

	public static boolean allVowelsShowed(Context context, String word) {
		Letter[] board = board(context, word);
		if (board == null) {
			return false;
		}
		for (int i = 0; i < word.length(); i++) {
			// Only lowercase a, e, i, o and u count as vowels.
			if ("aeiou".indexOf(word.charAt(i)) >= 0 && board[i].isRemovable()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The stored answer slots, or null when none are stored for this word.
	 */
	private static Letter[] board(Context context, String word) {
		ClueManager clueManager = new ClueManager(context);
		Letter[] letters = clueManager.getLettersList(word.length());
		// Slots stored for another word, or in a different count, give null, and each check then
		// answers false.
		if (!word.equals(clueManager.getClueWord()) || letters.length != word.length()) {
			return null;
		}
		return letters;
	}
}
