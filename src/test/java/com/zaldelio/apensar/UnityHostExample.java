package com.zaldelio.apensar;

import com.zaldelio.Manager.SessionManager;

import io.veldevia.unityprefaccess.PrefsManager;

import org.junit.Test;

/**
 * Plays the Unity host's part for the plug-in: the game stores its progress (first start, one
 * level won), then the host asks PrefsManager. Run with: mvn -q test -Dtest=UnityHostExample
 */
public class UnityHostExample extends GameTestBase {

	@Test
	public void printWhatThePlugInReads() {
		startGame();
		SessionManager session = new SessionManager(activity);
		// These calls store what one won level leaves behind, the same values PlayTest checks
		// after its first win.
		session.CompleteLevel();
		session.setCoins("3");
		session.setLevelInArray(1);
		session.setLevel(2);

		// Only prints; nothing is asserted, so a changed value does not fail this test.
		PrefsManager prefs = PrefsManager.instance(activity);
		System.out.println("getCoins() = " + prefs.getCoins());
		System.out.println("getLevel() = " + prefs.getLevel());
		System.out.println("getPackageStartLevel() = " + prefs.getPackageStartLevel());
		System.out.println("GetNumberofPlayedLevels() = " + prefs.GetNumberofPlayedLevels());
		System.out.println("GetCompletedWords() = " + prefs.GetCompletedWords());
		System.out.println("GetCurrentWord() = " + prefs.GetCurrentWord());
		System.out.println("AmmountOfHintApplied() = " + prefs.AmmountOfHintApplied());
		System.out.println("TotalSkipsLeft() = " + prefs.TotalSkipsLeft());
		System.out.println("TotalRevealsLeft() = " + prefs.TotalRevealsLeft());
	}
}
