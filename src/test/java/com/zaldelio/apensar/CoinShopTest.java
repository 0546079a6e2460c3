/*
 * Drives the coin shop end to end. A coin label on the home screen or on the level screen starts
 * the shop for a result, and the shop is built from that intent. A pack is then clicked with or
 * without the paid flag armed, and the shop is closed so its result reaches the screen that opened
 * it. openShop stores the start request in shopRequest and closeShop reads that same request, so
 * the two must be called in pairs.
 */
package com.zaldelio.apensar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;
import com.zaldelio.Manager.SessionManager;
import com.zaldelio.models.CoinPurchase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

public class CoinShopTest extends GameTestBase {

	/**
	 * Set by openShop and read by closeShop; it holds the request the opener used to start the
	 * shop.
	 */
	private IntentForResult shopRequest;

	@Test
	public void theShopAddsCoinsOnlyWhenPaidAndHomeAndTheLevelShowThemOnReturn() {
		startGame();
		SessionManager session = new SessionManager(activity);
		session.setTutorial(false);
		BuyCoinsActivity shop = openShop(R.id.text_score);
		TextView pack750 = (TextView) ((LinearLayout) shop.findViewById(R.id.coin_packs)).getChildAt(1);
		// Arming the paid flag for the 750 pack before the click is what lets the purchase go
		// through; a click without it fails, as the second half of the test shows.
		IabHelper.setPaidForTest(CoinPurchase.SKU_750);
		pack750.performClick();
		closeShop(shop);
		assertEquals("750", ((TextView) view(R.id.text_score)).getText().toString());

		click(R.id.play);
		shop = openShop(R.id.score);
		assertEquals(View.GONE, shop.findViewById(R.id.icon_level_crown).getVisibility());
		LinearLayout packs = (LinearLayout) shop.findViewById(R.id.coin_packs);
		// Seven pack rows are expected, and index 1 is the 750 pack.
		assertEquals(7, packs.getChildCount());
		pack750 = (TextView) packs.getChildAt(1);
		assertEquals("750 monedas", pack750.getText().toString());

		pack750.performClick();
		assertEquals(shop.getString(R.string.purchase_failed), text());
		// The unpaid click leaves the stored balance at 750.
		assertEquals("750", session.getCoins());

		IabHelper.setPaidForTest(CoinPurchase.SKU_750);
		pack750.performClick();
		// A paid click adds 750 to the 750 already held, giving 1500 in the session and on the
		// shop's own label.
		assertEquals("1500", session.getCoins());
		assertEquals("1500", ((TextView) shop.findViewById(R.id.score)).getText().toString());
		closeShop(shop);
		assertEquals("1500", ((TextView) view(R.id.score)).getText().toString());
	}

	private BuyCoinsActivity openShop(int coinLabel) {
		click(coinLabel);
		shopRequest = shadowOf(activity).getNextStartedActivityForResult();
		// setup() runs create, start and resume, so the shop's views exist before packs are looked
		// up.
		return Robolectric.buildActivity(BuyCoinsActivity.class, shopRequest.intent).setup().get();
	}

	/** Closes the shop and delivers its result to the screen that opened it, as Android would. */
	private void closeShop(BuyCoinsActivity shop) {
		shop.findViewById(R.id.exit).performClick();
		assertTrue(shop.isFinishing());
		// Hands the shop's result code back to the opener with no data; idle then runs whatever
		// the opener posts to refresh its coin label.
		shadowOf(activity).receiveResult(shopRequest.intent, shadowOf(shop).getResultCode(), null);
		idle();
	}

	private static String text() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString();
	}
}
