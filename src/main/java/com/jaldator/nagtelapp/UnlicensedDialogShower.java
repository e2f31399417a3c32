/*
 * Stops the title-bar progress spinner and shows the licensing dialog, tagged with the unlicensed
 * title string; a failure to show it is ignored.
 */
package com.jaldator.nagtelapp;

import android.support.v4.app.FragmentManager;

import co.jalrizo.corelib.LicensingDialogFragment;

final class UnlicensedDialogShower implements Runnable {
	private SessionTalkActivity activity;

	UnlicensedDialogShower(SessionTalkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.setProgressBarIndeterminateVisibility(false);
		FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
		LicensingDialogFragment myDialog = new LicensingDialogFragment();
		// The context is a static field of LicensingDialogFragment, set here before show is
		// called.
		LicensingDialogFragment.context = this.activity;
		try {
			myDialog.show(fragmentManager,
					this.activity.getString(R.string.unlicensed_dialog_title));
		} catch (Exception e) {

		}
	}
}
