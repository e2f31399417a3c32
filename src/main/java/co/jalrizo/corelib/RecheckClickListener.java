/*
 * Sends the licensing dialog's Re-Check button to the activity stored in
 * LicensingDialogFragment.context.
 */
package co.jalrizo.corelib;

import android.content.DialogInterface;

/**
 * Re-Check on the licensing dialog: the main screen asks Play for the licence again.
 */
final class RecheckClickListener implements DialogInterface.OnClickListener {

	RecheckClickListener(LicensingDialogFragment fragment) {
	}

	/**
	 * That context must implement LicenseRetryListener, or the cast throws ClassCastException on
	 * the tap.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		((LicenseRetryListener) LicensingDialogFragment.context).retryLicenseCheck();
	}
}
