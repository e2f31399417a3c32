/*
 * Handles the end of BillingHelper set-up for the Premium screen. On failure it shows a long toast
 * in the middle of the screen; on success it does nothing.
 */
package co.jalrizo.corelib;

import android.view.Gravity;
import android.widget.Toast;

import com.jaldator.nagtelapp.R;

/**
 * Billing set-up on the premium screen: without a billing service no purchase can be made, which
 * the user is told.
 */
final class PremiumSetupListener implements BillingHelper.OnSetupFinishedListener {
	private Premium premium;

	PremiumSetupListener(Premium premium) {
		this.premium = premium;
	}

	@Override
	public void onSetupFinished(IabResult result) {
		// Any non-zero response counts as failure here, as IabResult.isFailure defines it.
		if (result.isFailure()) {
			Toast toast = Toast.makeText(premium, premium.getString(R.string.purchasefailure), Toast.LENGTH_LONG);
			// Gravity.CENTER with zero offsets puts the toast in the middle of the screen instead
			// of its default bottom position.
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
}
