/*
 * Sends the licensing dialog's Quit button to the activity stored in
 * LicensingDialogFragment.context.
 */
package co.jalrizo.corelib;

import android.content.DialogInterface;

/**
 * Quit on the licensing dialog: the main screen quits the app.
 */
final class QuitClickListener implements DialogInterface.OnClickListener {

	QuitClickListener(LicensingDialogFragment fragment) {
	}

	/**
	 * That context must implement AppExitListener, or the cast throws ClassCastException.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		((AppExitListener) LicensingDialogFragment.context).exitApp();
	}
}
