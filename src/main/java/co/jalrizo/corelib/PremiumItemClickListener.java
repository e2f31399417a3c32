/*
 * Starts an in-app purchase through the Premium screen's billingHelper whenever a list row is
 * tapped.
 */
package co.jalrizo.corelib;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a premium feature that is not bought yet buys it.
 */
final class PremiumItemClickListener implements AdapterView.OnItemClickListener {
	private Premium premium;

	PremiumItemClickListener(Premium premium) {
		this.premium = premium;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// position and id are not read, so every row starts the same purchase; the result goes
			// to PurchaseFinishedListener2.
			premium.billingHelper.requestPurchase(new PurchaseFinishedListener2(premium));
		} catch (Exception e) {
		}
	}
}
