/*
 * On a TLS-error broadcast, shows one TLSDialogFragment with the intent's "tls" text through the
 * activity's fragment manager. activity.tlsDialogShown blocks further dialogs until the activity's
 * onClosed clears it.
 */
package com.jaldator.nagtelapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import co.jalrizo.corelib.TLSDialogFragment;

final class TlsDialogReceiver extends BroadcastReceiver {

	private SessionTalkActivity activity;

	TlsDialogReceiver(final SessionTalkActivity activity) {

		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		try {
			// An intent without extras throws here, and the broadcast is ignored.
			final String tlsMessage = intent.getExtras().getString("tls");
			final FragmentManager fm = this.activity
					.getSupportFragmentManager();
			if (!this.activity.tlsDialogShown) {
				final TLSDialogFragment dialog = new TLSDialogFragment();
				// The dialog reads its context and message from static fields, so both are set
				// before show; a later dialog overwrites them.
				TLSDialogFragment.context = this.activity;
				TLSDialogFragment.message = tlsMessage;
				dialog.show(fm, "");
				this.activity.tlsDialogShown = true;
			}
		} catch (Exception e) {
		}

	}

}
