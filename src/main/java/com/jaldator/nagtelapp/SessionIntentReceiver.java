/*
 * Lets broadcasts reach a static handler, which needs the activity passed in explicitly; the
 * activity is the one captured at construction.
 */
package com.jaldator.nagtelapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes each broadcast to SessionTalkActivity.handleCallIntent; exceptions are ignored.
 */
final class SessionIntentReceiver extends BroadcastReceiver {

	private SessionTalkActivity activity;

	SessionIntentReceiver(SessionTalkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			SessionTalkActivity.handleCallIntent(this.activity, intent);
		} catch (Exception e) {

		}
	}
}
