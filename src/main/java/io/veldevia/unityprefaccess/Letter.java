/*
 * Holds one answer slot, rebuilt by Gson from the JSON that ClueManager stores. A slot whose char
 * is 0 counts as empty, and positionOfLetterInKeyboard starts at NULL_INT until set; PrefsManager
 * counts slots whose isRemovable is false.
 */
package io.veldevia.unityprefaccess;

public class Letter {

    public static final int NULL_INT = 100;

    public static final char NULL_CHAR = 0;

    public char answerLetters = 0;

    public int positionOfLetterInKeyboard = NULL_INT;

    public boolean isRemovable = true;

    public char getAnswerLetters() {
        return answerLetters;
    }

    public void setAnswerLetters(char answerLetters) {
        this.answerLetters = answerLetters;
    }

    public int getPositionOfLetterInKeyboard() {
        return positionOfLetterInKeyboard;
    }

    public void setPositionOfLetterInKeyboard(int positionOfLetterInKeyboard) {
        this.positionOfLetterInKeyboard = positionOfLetterInKeyboard;
    }

    /**
     * NULL_CHAR equals the default of answerLetters, so a newly built Letter is empty.
     */
    public boolean isEmpty(){
        return this.answerLetters == NULL_CHAR;
    }

    public boolean isRemovable() {
        return isRemovable;
    }

    public void setRemovable(boolean isRemovable) {
        this.isRemovable = isRemovable;
    }

}
