/*
 * Reacts to the outcome of a billing purchase on the Premium screen. A success for the listed
 * product, or the already-purchased response, turns on the shared lowbitrate preference. It then
 * reapplies codec settings when an engine is bound and refreshes the feature list. Failures show a
 * centered long toast, and a missing billing helper ends handling silently.
 */
package co.jalrizo.corelib;

import android.view.Gravity;
import android.widget.Toast;

import com.jaldator.nagtelapp.R;

/**
 * Receives purchase result and handles it
 */
final class PurchaseFinishedListener2 implements BillingCallback {
	private Premium premium;

	PurchaseFinishedListener2(final Premium premium) {
		this.premium = premium;
	}

	@Override
	public final void onPurchaseFinished(IabResult result, PurchaseInfo purchase) {
		new StringBuilder("Purchase finished: ").append(result).append(", purchase: ").append(purchase);
		// This response is checked before the billing helper, so it is handled even when
		// billingHelper is null.
		if (result.response == 7) {
			// Already purchased
			Toast purchasefailure = Toast.makeText(premium, premium.getString(R.string.alreadypurchased), Toast.LENGTH_LONG);
			purchasefailure.setGravity(Gravity.CENTER, 0, 0);
			purchasefailure.show();
			premium.purchaseStarted = true;
			SharedSettings.getInstance().userPrefs.lowbitrate = true;
			// engine is null while the service is not bound, and then codec settings are not
			// reapplied here.
			if (premium.engine != null)
				premium.engine.applyCodecSettings();
			// Refreshing the adapter redraws row 0 with the tick and disables the rows through
			// PremiumListAdapter.isEnabled.
			premium.adapter.notifyDataSetChanged();			
		} else if (premium.billingHelper == null) {
			// No billing helper: nothing to do
		} else if (result.isFailure()) {
			// Purchase failed
			Toast purchasefailure = Toast.makeText(premium, premium.getString(R.string.purchasefailure), Toast.LENGTH_LONG);
			purchasefailure.setGravity(Gravity.CENTER, 0, 0);
			purchasefailure.show();
		} else {
			Premium.isAvailable(purchase);
			// Only this product id enables the feature; other successful purchases change nothing.
			if (purchase.productId.equals("co.jalrizo.sessiontalk.g729")) {
				premium.purchaseStarted = true;
				SharedSettings.getInstance().userPrefs.lowbitrate = true;
				if (premium.engine != null)
					premium.engine.applyCodecSettings();
				premium.adapter.notifyDataSetChanged();
			}
		}
	}
}
