/*
 * A broadcast receiver that finishes the PreconfiguredActivity it was built with on any broadcast
 * it gets.
 */
package co.jalrizo.corelib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the provider account screen when the app stops.
 */
final class PreconfiguredReceiver extends BroadcastReceiver {
	private PreconfiguredActivity activity;

	PreconfiguredReceiver(PreconfiguredActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The intent is not checked; every broadcast that reaches this receiver closes the
		// activity.
		activity.finish();
	}
}
