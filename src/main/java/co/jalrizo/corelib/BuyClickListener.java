package co.jalrizo.corelib;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Buy on the licensing dialog: opens the app's page in the Play store.
 */
final class BuyClickListener implements DialogInterface.OnClickListener {

	BuyClickListener(LicensingDialogFragment fragment) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent market = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + LicensingDialogFragment.context.getPackageName()));
		LicensingDialogFragment.context.startActivity(market);
	}
}
