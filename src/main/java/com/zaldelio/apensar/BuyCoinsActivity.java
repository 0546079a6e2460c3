/*
 * Shows the player's coin balance and builds one button per coin pack, each tied to an in-app
 * purchase of that pack's SKU. Billing setup starts in onCreate, and its result is only logged. A
 * pack button launches the purchase flow. The callback adds the pack's coins to the session
 * balance and refreshes the label only when the purchase succeeded for that same SKU. The billing
 * helper is disposed in onDestroy.
 */
package com.zaldelio.apensar;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.util.AppProperties;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.zaldelio.Manager.SessionManager;
import com.zaldelio.models.ApensarConstants;
import com.zaldelio.models.CoinPurchase;
import com.zaldelio.utilities.DialogUtils;

/**
 * Coin shop: one button per coin pack; only a paid purchase adds that pack's coins.
 */
public class BuyCoinsActivity extends Activity {

	/**
	 * SKUS and COINS are parallel arrays: index i pairs a SKU with its coin amount, so both must
	 * keep the same length and order. For example, index 2 buys SKU_1000 for 1000 coins.
	 */
	static final String[] SKUS = { CoinPurchase.SKU_350, CoinPurchase.SKU_750, CoinPurchase.SKU_1000,
			CoinPurchase.SKU_2000, CoinPurchase.SKU_3500, CoinPurchase.SKU_5000, CoinPurchase.SKU_12000 };
	static final int[] COINS = { 350, 750, 1000, 2000, 3500, 5000, 12000 };
	private static final int PURCHASE_REQUEST = 10001;

	IabHelper mHelper;
	SessionManager session;
	TextView coins;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_coins);
		session = new SessionManager(getApplicationContext());
		coins = (TextView) findViewById(R.id.score);
		coins.setText(session.getCoins());
		// Every caller but the level screen leaves the crown shown.
		boolean showCrown = getIntent().getBooleanExtra(ApensarConstants.SHOW_CROWN, true);
		findViewById(R.id.icon_level_crown).setVisibility(showCrown ? View.VISIBLE : View.GONE);

		LinearLayout packs = (LinearLayout) findViewById(R.id.coin_packs);
		for (int i = 0; i < SKUS.length; i++) {
			// Copied into a final local so each anonymous listener captures its own pack index
			// rather than the loop variable.
			final int pack = i;
			Button button = new Button(this);
			button.setText(getString(R.string.coins_pack, COINS[i]));
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					buy(pack);
				}
			});
			packs.addView(button);
		}
		findViewById(R.id.exit).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mHelper = new IabHelper(this, AppProperties.BASE_64_KEY);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.i("BuyCoinsActivity", "Billing setup: " + result.getMessage());
			}
		});
	}

	private void buy(final int pack) {
		mHelper.launchPurchaseFlow(this, SKUS[pack], PURCHASE_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				// Checking the SKU too means a success reported for another product grants
				// nothing. The balance is stored as a string, so 400 coins plus pack 1 is saved as
				// "1150".
				if (result.isSuccess() && purchase.getSku().equals(SKUS[pack])) {
					session.setCoins(String.valueOf(session.getIntCoins() + COINS[pack]));
					coins.setText(session.getCoins());
					DialogUtils.customDialog(BuyCoinsActivity.this, getString(R.string.buy_coins_title),
							getString(R.string.purchase_done, COINS[pack])).show();
				} else {
					DialogUtils.customDialog(BuyCoinsActivity.this, getString(R.string.purchase_failed_title),
							getString(R.string.purchase_failed)).show();
				}
			}
		}, "");
	}

	@Override
	protected void onDestroy() {
		mHelper.dispose();
		super.onDestroy();
	}
}
