/*
 * Drives the game through the play button and back navigation, counting log lines by tag to tell
 * when the banner reloaded and when the interstitial manager logged. The shared activity and the
 * startGame, click and current helpers come from GameTestBase.
 */
package com.zaldelio.apensar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zaldelio.Manager.SessionManager;
import com.zaldelio.utilities.InterstitalManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AdsTest extends GameTestBase {

	@Test
	public void bannerRefreshesAndInterstitialLoadsOnFifthLevelShowsOnNextAndIsDisposed() {
		startGame();
		SessionManager session = new SessionManager(activity);
		session.setTutorial(false);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.adFragment) instanceof BannerFragment);
		// Counted before any navigation, so later checks measure only the refreshes that each
		// screen switch causes.
		int banners = logs("BannerFragment");

		session.setLevel(5);
		click(R.id.play);
		assertTrue(current() instanceof PlaygroundFragment);
		assertEquals(banners + 1, logs("BannerFragment"));
		InterstitalManager loaded = activity.interstitalManager;
		assertNotNull(loaded);
		assertEquals(1, logs("InterstitalManager"));

		activity.onBackPressed();
		idle();
		assertTrue(current() instanceof HomeFragment);
		assertEquals(banners + 2, logs("BannerFragment"));
		session.setLevel(6);
		click(R.id.play);
		// Level 6 keeps the manager created on level 5 instead of making a new one.
		assertSame(loaded, activity.interstitalManager);
		assertEquals(2, logs("InterstitalManager"));

		activity.onBackPressed();
		idle();
		activity.onBackPressed();
		// Backing out of the home screen finishes the activity and leaves no interstitial manager
		// behind.
		assertNull(activity.interstitalManager);
		assertTrue(activity.isFinishing());
	}

	private static int logs(String tag) {
		return ShadowLog.getLogsForTag(tag).size();
	}
}
