/*
 * Reads coins, level, ad and triple-coin flags, and the JSON list of levels from the main
 * preference file, and gets skip, reveal and letter data through its own ClueManager. instance
 * keeps the first PrefsManager it builds and returns it on later calls, whatever Context they
 * pass. The played-level methods treat the stored list as ordered: levels before the first
 * unplayed one are done, and that one holds the current word.
 */
package io.veldevia.unityprefaccess;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldelio.models.Level;

import java.io.File;
import java.util.ArrayList;

public class PrefsManager {

    private static PrefsManager instance = null;

    private Context context;

    private SharedPreferences pref;
    private ClueManager clueManager;

    private final int PRIVATE_MODE = 0;

    private final String PREF_NAME = ApensarConstants.PREFS_MAIN;

    public PrefsManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        this.clueManager = new ClueManager(context);
    }

    public static PrefsManager instance(Context context) {
        if (instance == null) {
            instance = new PrefsManager(context);
        }
        return instance;
    }

    public String getCoins() {
        // Coins are stored as a string, with "0" returned when absent.
        return pref.getString(ApensarConstants.PREFS_COINS, "0");
    }

    public int getLevel() {
        return pref.getInt(ApensarConstants.PREFS_MY_LEVEL, 1);
    }

    /**
     * Example: level 12 with two played levels before the first unplayed one gives 10; when
     * GetNumberofPlayedLevels returns 0 this is the level itself.
     */
    public int getPackageStartLevel() {
        return getLevel() - GetNumberofPlayedLevels();
    }

    public boolean ShowAds() {
        return pref.getBoolean(ApensarConstants.PREFS_SHOW_ADS, true);
    }

    public boolean UserHasTripleCoins() {
        return pref.getBoolean(ApensarConstants.PREFS_TRIPLE_MONEDAS, false);
    }

    public ArrayList<Level> GetPlayedLevels() {

        ArrayList<Level> levels_list;

        String response = pref.getString(ApensarConstants.PREFS_LEVELS_BEING_PLAYED, "none");
        if (!response.equals("none")) {

            Gson gson = new Gson();
            levels_list = gson.fromJson(response, new TypeToken<ArrayList<Level>>() {
            }.getType());

        } else {

            levels_list = new ArrayList<Level>();

        }

        return levels_list;
    }

    /**
     * Returns the index of the first unplayed level, which equals how many levels precede it;
     * returns 0 when nothing is stored and also when every level is played.
     */
    public int GetNumberofPlayedLevels() {

        ArrayList<Level> levels_list;
        String response = pref.getString(ApensarConstants.PREFS_LEVELS_BEING_PLAYED, "none");
        if (!response.equals("none")) {

            Gson gson = new Gson();
            levels_list = gson.fromJson(response, new TypeToken<ArrayList<Level>>() {
            }.getType());

            for (int i = 0; i < levels_list.size(); i++) {

                if (!levels_list.get(i).HasBeenPlayed()) {

                    return i;

                }
            }

        }

        return 0;

    }

    public String GetCompletedWords() {

        StringBuilder CompletedWords = new StringBuilder();

        for (Level level : GetPlayedLevels()) {

            if (level.HasBeenPlayed()) {

                // Each word is followed by a comma, including the last; with none played the
                // result is empty.
                CompletedWords.append(level.getWord()).append(",");

            }

        }

        return CompletedWords.toString();

    }

    public String GetCurrentWord() {

        for (Level level : GetPlayedLevels()) {

            if (!level.HasBeenPlayed()) {
                // the first level not yet played holds the current word
                return level.getWord();

            }

        }

        // Reached when the list is empty or every level is played.
        return null;

    }

    public int AmmountOfHintApplied() {

        int answer = 0;

        // Any exception while reading the letters sets the count to 0.
        try {

            String current_word = GetCurrentWord();

            if ((clueManager != null) && (current_word != null)) {

                Letter[] Letterlist = clueManager.getLettersList(current_word.length());

                for (Letter ltr : Letterlist)
                    // checks if a letter is not removeable which means it was occupied due to the hint powerup
                    if (!ltr.isRemovable()) answer++;

            }

        } catch (Exception e) {

            answer = 0;
        }

        return answer;

    }

    public int TotalSkipsLeft() {

        return clueManager == null ? 0 : clueManager.getSkipLeft();

    }

    public int TotalRevealsLeft() {

        return clueManager == null ? 0 : clueManager.getRevealsLeft();

    }

    public void showMessage(String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void DeletePreviousLevelFiles() {

        File dir = context.getFilesDir();
        if (dir.isDirectory()) {
            String[] children = dir.list();
            // Deletes each entry in the app's files directory; File.delete returns false for a
            // non-empty subdirectory, and such entries remain.
            for (String aChildren : children) {
                new File(dir, aChildren).delete();
            }
        }

    }

}
