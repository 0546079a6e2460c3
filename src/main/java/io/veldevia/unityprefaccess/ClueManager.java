/*
 * Keeps hint, skip and reveal-letter state for the word game in its own preference file, and
 * decides when a player may move past a clue level. Every setter writes through the one shared
 * editor and commits at once, so each change is on disk before the method returns. Timestamps are
 * epoch seconds except the two share times, which are stored in milliseconds and turned back into
 * seconds when read. The move-on checks compare the current time with the stored start and hint
 * times, and the level check also reads the player's level from the main preference file that
 * PrefsManager uses.
 */
package io.veldevia.unityprefaccess;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;

public class ClueManager {

    public static final String TAG = "Clue Manager -------> ";

    // Shared pref mode
    private static final int PRIVATE_MODE = 0;

    /**
     * Durations are in seconds to match the seconds-based timestamps; THREE_DAYS is 3 × 86400.
     */
    private static final long THREE_DAYS = 259200;

    private static final long ONE_DAY = 86400;

    private static final long ONE_HOUR = 3600;

    private static final long ONE_MINUTE = 60;

    // Shared Preferences file name
    private static final String PREF_NAME = "ClueManagerPrefs";


    /**
     * Session count written by addSession and setSessions and removed by Reset.
     */
    private String KEY_SESSION = "session";

    private String KEY_LEVEL_WORD = "the_word";

    private String KEY_CLEAR_KEYBOARD = "clear_keyboard";

    /**
     * Clue level key, written by setCLueLevel, setClearedKeyboard and storeAdapterInfo, and
     * compared with the main level in TheCorrectlevel.
     */
    private String KEY_LEVEL = "clue_level";

    private String KEY_STARTED = "clue_started";

    private String KEY_HINT_NUMBER = "hints_number";

    private String KEY_HINT_USED_ON = "hints_used_on";

    /**
     * Holds the epoch-seconds time that addSession records when the session count reaches exactly
     * 5.
     */
    private String KEY_LAST_SESSION = "fifth_session_occured";

    private String KEY_BOARD_POSITION = "place_on_board";

    /**
     * This key and the next hold JSON strings written by storeAdapterInfo and parsed with Gson by
     * getKeyboardStateList and getLettersList.
     */
    private String KEY_BOARD_STATE_LIST = "the_keyboardState_List";

    private String KEY_LETTERS_LIST = "the_letters_List";

    private String KEY_SKIP_LEVEL_AMOUNT = "skip_level_left";

    private String KEY_REVEAL_LETTER_AMOUNT = "reveal_letter_left";

    private String KEY_FB_SHARE_TIME = "fb_share_time";

    private String KEY_TWITTER_SHARE_TIME = "twitter_share_time";

    private String KEY_TWITTER_FOLLOW = "following_on_twitter";

    private String KEY_INSTAGRAM_FOLLOW = "following_on_instagram";

    private String KEY_FACEBOOK_FOLLOW = "like_on_facebook";

    private String KEY_LAST_LEVEL_HINT_WAS_USED = "last_level_user_used_a_hint";

    /**
     * Both message flags read as true when absent and are only ever set to false, by SawSkipMsg
     * and SawSeenRevealMsg.
     */
    private String SHOW_SKIP_LEVEL = "show_skip_message";

    private String SHOW_REVEAL_LETTER = "show_reveal_message";

    /**
     * Gates only some log lines; ShouldWeMoveOn, TheCorrectlevel, addHint, addSession and
     * storeAdapterInfo log regardless.
     */
    private boolean Debug = false;

    Context _context;

    SharedPreferences pref;

    /**
     * Main preference file shared with PrefsManager, read here only for the player's level.
     */
    SharedPreferences session;

    /**
     * One editor for the whole object: every setter puts values on it and then commits, so all
     * pending puts go out together on the next commit.
     */
    SharedPreferences.Editor editor;

    // constructor
    @SuppressWarnings("static-access")
    public ClueManager(Context context) {
        // Both files open in mode 0 (private); editor belongs to pref only, so nothing in this
        // class writes to the main file.
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        session = _context.getSharedPreferences(ApensarConstants.PREFS_MAIN, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Getters for the saved preferences
     */

    public int getSessions() {
        return pref.getInt(KEY_SESSION, 0);
    }

    public int getClueClevel() {
        return pref.getInt(KEY_LEVEL, 0);
    }

    public boolean getClearedKeyboard() {
        return pref.getBoolean(KEY_CLEAR_KEYBOARD, false);
    }

    /**
     * When no start time is stored this returns now, so any elapsed-time check against it sees
     * zero.
     */
    public long getTimestarted() {
        Calendar c = Calendar.getInstance();
        long current_time = c.getTimeInMillis() / 1000;
        return pref.getLong(KEY_STARTED, current_time);
    }

    /**
     * Defaults to now when no hint has been used, which gives HasUsedEnoughHints an elapsed time
     * of 0.
     */
    public long getTimeLastHintWasUsed() {
        Calendar c = Calendar.getInstance();
        long current_time = c.getTimeInMillis() / 1000;
        return pref.getLong(KEY_HINT_USED_ON, current_time);
    }

    public long getTimeLastFbShareWasUsed() {
        // Stored milliseconds become seconds here; with nothing stored this returns 0.
        return (pref.getLong(KEY_FB_SHARE_TIME, 0)) / 1000;
    }

    public long getTimeLastTwitterShareWasUsed() {
        return (pref.getLong(KEY_TWITTER_SHARE_TIME, 0)) / 1000;
    }

    public void setLastLevelHintWasUsed(int level) {
        editor.putInt(KEY_LAST_LEVEL_HINT_WAS_USED, level);
        editor.commit();
    }

    public int getLastLevelHintWasUsed() {
        return pref.getInt(KEY_LAST_LEVEL_HINT_WAS_USED, 0);
    }

    public boolean CanWeFbShareForFreeHint() {

        // Share times are stored in milliseconds and compared here in seconds; a share is rewarded once a day
        Calendar c = Calendar.getInstance();
        long current_time = c.getTimeInMillis() / 1000;
        // Example: a last share at 1,000,000 s gives 1,086,400 s; with nothing stored the sum is
        // 86,400 s, which any current clock is past, so the first share is allowed.
        long next_time_it_can_be_used = getTimeLastFbShareWasUsed() + (ONE_DAY);

        if (current_time >= next_time_it_can_be_used) {
            return true;
        } else {
            return false;
        }
    }

    public boolean CanWeTwitterShareForFreeHint() {

        // Share times are stored in milliseconds and compared here in seconds; a share is rewarded once a day
        Calendar c = Calendar.getInstance();
        long current_time = c.getTimeInMillis() / 1000;
        long next_time_it_can_be_used = getTimeLastTwitterShareWasUsed() + (ONE_DAY);

        if (current_time >= next_time_it_can_be_used) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Defaults to now when session five has not been reached.
     */
    public long getLastSessionTime() {
        Calendar c = Calendar.getInstance();
        long current_time = c.getTimeInMillis() / 1000;
        return pref.getLong(KEY_LAST_SESSION, current_time);
    }

    public int getHintnumber() {
        return pref.getInt(KEY_HINT_NUMBER, 0);
    }

    /**
     * Reads the last-place flag that setLeaderBoard writes.
     */
    public boolean LastOnBoard() {
        return pref.getBoolean(KEY_BOARD_POSITION, false);
    }

    /**
     * Counts read as 0 when absent.
     */
    public int getSkipLeft() {
        int current_amount = pref.getInt(KEY_SKIP_LEVEL_AMOUNT, 0);
        if (Debug) {
            Log.i(TAG, "User currently has: " + String.valueOf(current_amount) + " skip left");
        }
        return current_amount;
    }

    public int getRevealsLeft() {
        int current_amount = pref.getInt(KEY_REVEAL_LETTER_AMOUNT, 0);
        if (Debug) {
            Log.i(TAG, "User currently has: " + String.valueOf(current_amount) + " reveal left");
        }
        return current_amount;

    }

    /**
     * True only for a positive count, so a stored negative value also reads as no skips left.
     */
    public boolean CanUserSkipLevel() {
        if (getSkipLeft() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean CanUserRevealLetter() {
        if (getRevealsLeft() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public void UserNowFollowsOnFacebook() {
        editor.putBoolean(KEY_FACEBOOK_FOLLOW, true);
        editor.commit();
    }

    /**
     * Follow flags only ever change to true, and Reset does not remove them.
     */
    public boolean UserFollowsUsOnFacebook() {
        return pref.getBoolean(KEY_FACEBOOK_FOLLOW, false);
    }

    public void UserNowFollowsOnInstagram() {
        editor.putBoolean(KEY_INSTAGRAM_FOLLOW, true);
        editor.commit();
    }

    public boolean UserFollowsUsOnInstagram() {
        return pref.getBoolean(KEY_INSTAGRAM_FOLLOW, false);
    }

    public void UserNowFollowsOnTwitter() {
        editor.putBoolean(KEY_TWITTER_FOLLOW, true);
        editor.commit();
    }

    public boolean UserFollowsUsOnTwitter() {
        return pref.getBoolean(KEY_TWITTER_FOLLOW, false);
    }

    /**
     * Adds to the stored count with no bound; a negative amount lowers it.
     */
    public void AddMoreSkipLevel(int amount_being_added) {
        int old_amount = getSkipLeft();
        int new_amount = old_amount + amount_being_added;

        if (Debug) {
            Log.i(TAG, "we first had: " + String.valueOf(old_amount) + " of skips \n But now we have: "
                    + String.valueOf(new_amount));
        }
        editor.putInt(KEY_SKIP_LEVEL_AMOUNT, new_amount);
        editor.commit();
    }

    public void AddMoreRevealLetters(int amount_being_added) {
        int old_amount = getRevealsLeft();
        int new_amount = old_amount + amount_being_added;
        editor.putInt(KEY_REVEAL_LETTER_AMOUNT, new_amount);
        editor.commit();
    }

    public void SawSeenRevealMsg() {
        editor.putBoolean(SHOW_REVEAL_LETTER, false);
        editor.commit();
    }

    public void SawSkipMsg() {
        editor.putBoolean(SHOW_SKIP_LEVEL, false);
        editor.commit();
    }

    public boolean ShowRevealMsg() {
        return pref.getBoolean(SHOW_REVEAL_LETTER, true);
    }

    public boolean ShowSkipMsg() {
        return pref.getBoolean(SHOW_SKIP_LEVEL, true);
    }

    /**
     * Writes the count back one lower without checking it first; at 0 it stores -1, which
     * CanUserRevealLetter then reports as false.
     */
    public void UseArevealLetter() {
        int old_amount = getRevealsLeft();
        int new_amount = old_amount - 1;
        editor.putInt(KEY_REVEAL_LETTER_AMOUNT, new_amount);
        editor.commit();
    }

    public void UseASkipLevel() {
        int old_amount = getSkipLeft();
        int new_amount = old_amount - 1;
        editor.putInt(KEY_SKIP_LEVEL_AMOUNT, new_amount);
        editor.commit();

    }

    /**
     * Counts from the time setTimeStarted stored; with none stored the difference is 0 and this
     * returns false. Example: started at 1,000,000 s and now 1,259,200 s gives exactly THREE_DAYS,
     * so it returns true.
     */
    public boolean HasBeenThreeDays() {
        boolean they_should_move_on;
        Calendar c = Calendar.getInstance();
        long current_time = c.getTimeInMillis() / 1000;
        long difference = current_time - getTimestarted();

        if (difference >= THREE_DAYS) {
            if (Debug) {
                Log.i(TAG, "it has been three days, automatic win!");
            }
            they_should_move_on = true;

        } else {
            if (Debug) {
                Log.i(TAG, "it has not been three days");
            }
            they_should_move_on = false;
        }

        return they_should_move_on;
    }

    public boolean HasUsedEnoughHints() {
        boolean they_should_move_on;
        Calendar c = Calendar.getInstance();
        long current_time = c.getTimeInMillis() / 1000;
        long difference = current_time - getTimeLastHintWasUsed();

        // Both parts must hold: at least two hints, and a full day since the latest hint that
        // addHint stamped. Example: three hints with the last one 20 hours ago fails on time.
        if (getHintnumber() >= 2 && difference >= ONE_DAY) {

            if (Debug) {
                Log.i(TAG, "user has enough hint and time");
            }
            they_should_move_on = true;

        } else {

            if (Debug) {
                Log.i(TAG, "user does not have enough hints or time");
            }
            they_should_move_on = false;
        }

        return they_should_move_on;
    }

    public boolean LastOnePlaying() {
        boolean they_should_move_on;

        Calendar c = Calendar.getInstance();
        long current_time = c.getTimeInMillis() / 1000;
        long difference = current_time - getTimestarted();

        // Needs the last-place flag and a day since the clue started, not a day since the flag was
        // set.
        if (LastOnBoard() && difference >= ONE_DAY) {

            if (Debug) {
                Log.i(TAG, "user is the last on the leader board and has been there for a day");
            }
            they_should_move_on = true;

        } else {

            if (Debug) {
                Log.i(TAG, "user is not the last on the leader board or has not been there for a day");
            }
            they_should_move_on = false;
        }

        return they_should_move_on;
    }

    public boolean EnoughSessions() {
        Calendar c = Calendar.getInstance();
        long current_time = c.getTimeInMillis() / 1000;
        long difference = current_time - getTimestarted();
        // Five or more sessions and a day since the clue start time, which reads as now when
        // unset.
        return getSessions() >= 5 && difference >= ONE_DAY;
    }

    public boolean ShouldWeMoveOn() {
        boolean they_should_move_on;
        // Evaluation stops at the first true check, so the later checks and their debug logs are
        // skipped.
        if (HasBeenThreeDays() || HasUsedEnoughHints() || LastOnePlaying()) {
            Log.i(TAG, "we should move on");
            they_should_move_on = true;
        } else {
            Log.i(TAG, "we cannot move on user does not meet the criteria");
            they_should_move_on = false;
        }

        return they_should_move_on;
    }

    public boolean TheCorrectlevel() {

        boolean the_correct_level = true;

        // The defaults differ, 1 for the main level and 0 for the clue level, so when neither is
        // stored the levels do not match and this returns false.
        int current_level = session.getInt(ApensarConstants.PREFS_MY_LEVEL, 1);
        int clue_level = pref.getInt(KEY_LEVEL, 0);

        if (current_level == clue_level) {
            Log.i(TAG, "it is the right Level");
        } else {

            Log.i(TAG, "it is not the current Level");
            the_correct_level = false;

        }
        return the_correct_level;
    }

    public void setTimeLastTwitterShareWasUsed() {

        Calendar c = Calendar.getInstance();
        // Kept in milliseconds, unlike the other timestamps; the getter divides by 1000.
        long current_time = c.getTimeInMillis();

        editor.putLong(KEY_TWITTER_SHARE_TIME, current_time);
        editor.commit();

    }

    public void setTimeLastFbShareWasUsed() {

        Calendar c = Calendar.getInstance();
        long current_time = c.getTimeInMillis();

        editor.putLong(KEY_FB_SHARE_TIME, current_time);
        editor.commit();

    }

    /**
     * Setters for when we want to change some preferences
     */

    public void setSessions(int session) {
        editor.putInt(KEY_SESSION, session);
        editor.commit();
    }

    public void addHint() {

        Calendar c = Calendar.getInstance();
        long current_time = c.getTimeInMillis() / 1000;
        int old_hint = getHintnumber();
        int new_hint = old_hint + 1;

        Log.i(TAG, "Current Hint count: " + String.valueOf(old_hint));
        editor.putInt(KEY_HINT_NUMBER, new_hint);
        // Count and timestamp go out in the same commit, so the hint time belongs to the latest
        // increment.
        editor.putLong(KEY_HINT_USED_ON, current_time);
        editor.commit();
        Log.i(TAG, "New Hint count: " + String.valueOf(new_hint));
    }

    public void addSession() {
        int current_session = getSessions();
        Log.i(TAG, "current session count: " + String.valueOf(current_session));
        int new_session = current_session + 1;

        // Only the step from 4 to 5 records the time; later sessions leave it alone, and
        // setSessions never records it.
        if (new_session == 5) {
            Calendar c = Calendar.getInstance();
            long current_time = c.getTimeInMillis() / 1000;
            editor.putLong(KEY_LAST_SESSION, current_time);
            Log.i(TAG, "Session #5 so we're adding the time the session occured");
        }

        editor.putInt(KEY_SESSION, new_session);
        editor.commit();
        Log.i(TAG, "New session count: " + String.valueOf(new_session));
    }

    public void setCLueLevel(int level) {
        editor.putInt(KEY_LEVEL, level);
        editor.commit();
    }

    public void setTimeStarted() {
        Calendar c = Calendar.getInstance();
        long current_time = c.getTimeInMillis() / 1000;

        editor.putLong(KEY_STARTED, current_time);
        editor.commit();
    }

    /**
     * Sets the clue level along with the cleared flag, overwriting what setCLueLevel or
     * storeAdapterInfo stored.
     */
    public void setClearedKeyboard(boolean cleared, int level) {
        editor.putInt(KEY_LEVEL, level);
        editor.putBoolean(KEY_CLEAR_KEYBOARD, cleared);
        editor.commit();
    }

    public void setLeaderBoard(int list_size, int myPosition) {

        // Every branch overwrites the flag. It is true only when the board has at least five
        // entries and myPosition equals list_size, so positions count from 1. Example: list_size 6
        // with myPosition 6 stores true; list_size 4 with myPosition 4 stores false.
        if (list_size >= 5) {

            if (list_size == myPosition) {

                // we are last lets display message
                editor.putBoolean(KEY_BOARD_POSITION, true);
                editor.commit();

            } else {

                // we are not last
                editor.putBoolean(KEY_BOARD_POSITION, false);
                editor.commit();
            }

        } else {
            editor.putBoolean(KEY_BOARD_POSITION, false);
            editor.commit();
        }

    }

    /**
     * Saves the board snapshot and also sets the clue level in the same commit; letters is logged
     * in full.
     */
    public void storeAdapterInfo(String keyboardStateList, String letters, int level, String word) {

        editor.putString(KEY_BOARD_STATE_LIST, keyboardStateList);
        editor.putString(KEY_LETTERS_LIST, letters);
        editor.putInt(KEY_LEVEL, level);
        editor.putString(KEY_LEVEL_WORD, word);

        Log.i(TAG, letters);
        editor.commit();
    }

    /**
     * Empty string until storeAdapterInfo runs, and again after Reset.
     */
    public String getClueWord() {
        return pref.getString(KEY_LEVEL_WORD, "");
    }

    public boolean[] getKeyboardStateList(int keyboardlength) {
        boolean[] keyboardStateList;

        String response = pref.getString(KEY_BOARD_STATE_LIST, "none");
        // When nothing is stored the result is a one-element array holding false, whatever
        // keyboardlength is.
        if (!response.equals("none")) {

            keyboardStateList = new boolean[keyboardlength];

            Gson gson = new Gson();
            keyboardStateList = gson.fromJson(response, new TypeToken<boolean[]>() {
            }.getType());

        } else {

            keyboardStateList = new boolean[1];

        }
        return keyboardStateList;
    }

    public Letter[] getLettersList(int wordlength) {
        Letter[] lettersList;

        String response = pref.getString(KEY_LETTERS_LIST, "none");
        // When nothing is stored the result is a one-element array whose only entry is null;
        // AmmountOfHintApplied hits that null and falls into its catch.
        if (!response.equals("none")) {

            lettersList = new Letter[wordlength];

            Gson gson = new Gson();
            lettersList = gson.fromJson(response, new TypeToken<Letter[]>() {
            }.getType());

        } else {

            lettersList = new Letter[1];

        }
        return lettersList;
    }

    /**
     * Clears clue progress but keeps skip and reveal counts, follow flags, share times, both
     * message flags and the last hint level.
     */
    public void Reset() {
        Log.i(TAG, "reset the clueManager");
        editor.remove(KEY_SESSION);
        editor.remove(KEY_LEVEL_WORD);
        editor.remove(KEY_CLEAR_KEYBOARD);
        editor.remove(KEY_LEVEL);
        editor.remove(KEY_STARTED);
        editor.remove(KEY_HINT_NUMBER);
        editor.remove(KEY_HINT_USED_ON);
        editor.remove(KEY_LAST_SESSION);
        editor.remove(KEY_BOARD_POSITION);
        editor.remove(KEY_BOARD_STATE_LIST);
        editor.remove(KEY_LETTERS_LIST);
        editor.commit();
    }
}
