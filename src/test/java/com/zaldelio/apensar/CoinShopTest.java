package com.zaldelio.apensar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;
import com.zaldelio.Manager.SessionManager;
import com.zaldelio.models.CoinPurchase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class CoinShopTest extends GameTestBase {

	@Test
	public void theLevelsCoinsOpenTheShopWhosePacksAddCoinsOnlyWhenPaid() {
		startGame();
		SessionManager session = new SessionManager(activity);
		session.setTutorial(false);
		click(R.id.play);
		click(R.id.score);
		BuyCoinsActivity shop = Robolectric.buildActivity(BuyCoinsActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals(View.GONE, shop.findViewById(R.id.icon_level_crown).getVisibility());
		LinearLayout packs = (LinearLayout) shop.findViewById(R.id.coin_packs);
		assertEquals(7, packs.getChildCount());
		TextView pack750 = (TextView) packs.getChildAt(1);
		assertEquals("750 monedas", pack750.getText().toString());

		pack750.performClick();
		assertEquals(shop.getString(R.string.purchase_failed), text());
		assertEquals("0", session.getCoins());

		IabHelper.setPaidForTest(CoinPurchase.SKU_750);
		pack750.performClick();
		assertEquals("750", session.getCoins());
		assertEquals("750", ((TextView) shop.findViewById(R.id.score)).getText().toString());
	}

	private static String text() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString();
	}
}
