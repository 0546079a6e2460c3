package com.zaldelio.utilities;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldelio.models.Level;
import com.zaldelio.models.LevelConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Reads and writes the level JSON files: the shipped ones in assets (name without ".json") and
 * the game's own ones in the files dir (path relative to it).
 */
public class LevelServices {

	/**
	 * The TypeToken keeps the element type, so Gson builds Level objects, not maps.
	 */
	private static final Type LEVELS = new TypeToken<ArrayList<Level>>() {
	}.getType();
	private static final Type CONFIGS = new TypeToken<ArrayList<LevelConfig>>() {
	}.getType();

	public static ArrayList<Level> getLevelsFromAssets(Context context, String name) {
		return readAsset(context, name, LEVELS);
	}

	public static ArrayList<LevelConfig> getLevelsConfigFromAssets(Context context, String name) {
		return readAsset(context, name, CONFIGS);
	}

	public static ArrayList<Level> readLevelsFromFilesDir(Context context, String path) {
		return readFile(new File(context.getFilesDir(), path), LEVELS);
	}

	public static ArrayList<LevelConfig> readLevelsConfigfromFilesDir(Context context, String folder) {
		// folder is joined as given, so it must end in a separator: "pack/" gives
		// "pack/LevelsConfig.json".
		return readFile(new File(context.getFilesDir(), folder + "LevelsConfig.json"), CONFIGS);
	}

	/**
	 * Appends to finalLevels the levels the configs name, in the configs' order; ids that match no
	 * level are skipped.
	 */
	public static ArrayList<Level> generateLevelsFromArrays(ArrayList<Level> levels, ArrayList<LevelConfig> configs,
			ArrayList<Level> finalLevels) {
		// The configs set the order. For each config the first level with that id is added, so a
		// repeated config id adds the same level twice.
		for (LevelConfig config : configs) {
			for (Level level : levels) {
				if (level.getId().equals(config.getId())) {
					finalLevels.add(level);
					break;
				}
			}
		}
		return finalLevels;
	}

	public static void generateGameFileInDir(Context context, ArrayList<Level> levels) {
		try {
			// MODE_PRIVATE replaces any earlier Levels.json whole. Write errors are only logged.
			FileOutputStream out = context.openFileOutput("Levels.json", Context.MODE_PRIVATE);
			// Written in UTF-8, the same charset read uses.
			out.write(new Gson().toJson(levels, LEVELS).getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			Log.e("LevelServices", "Levels.json not written", e);
		}
	}

	/**
	 * Adds to the comma separated keyboard each letter of the word that it holds fewer times than
	 * the word needs, so the word can always be typed.
	 */
	public static String checkKeyboard(String word, String letters) {
		// Keys are compared in lowercase, but the keyboard text keeps its own case.
		ArrayList<String> keys = new ArrayList<String>();
		for (String key : letters.split(",")) {
			keys.add(key.toLowerCase(Locale.getDefault()));
		}
		StringBuilder result = new StringBuilder(letters);
		for (char c : word.toLowerCase(Locale.getDefault()).toCharArray()) {
			// remove drops one matching key per letter, so a repeated letter needs one key per
			// use. Word "perro" with "p,e,r,o" gives "p,e,r,o,r".
			if (!keys.remove(String.valueOf(c))) {
				result.append(",").append(c);
			}
		}
		return result.toString();
	}

	private static <T> ArrayList<T> readAsset(Context context, String name, Type type) {
		try {
			// ".json" is added to the asset name here.
			return read(context.getAssets().open(name + ".json"), type);
		} catch (IOException e) {
			Log.e("LevelServices", "No asset " + name, e);
			return new ArrayList<T>();
		}
	}

	/**
	 * A missing file gives an empty list, which makes the game build a new one.
	 */
	private static <T> ArrayList<T> readFile(File file, Type type) {
		try {
			// A missing file throws FileNotFoundException, an IOException.
			return read(new FileInputStream(file), type);
		} catch (IOException e) {
			Log.e("LevelServices", "No file " + file, e);
			return new ArrayList<T>();
		}
	}

	private static <T> ArrayList<T> read(InputStream in, Type type) throws IOException {
		Reader reader = new InputStreamReader(in, "UTF-8");
		try {
			ArrayList<T> list = new Gson().fromJson(reader, type);
			// Gson gives null for empty input, which becomes an empty list.
			return list != null ? list : new ArrayList<T>();
		} finally {
			reader.close();
		}
	}
}
