/*
 * Closes the activity it was built with whenever a broadcast it is registered for arrives; the
 * intent's contents are not read.
 */
package com.jaldator.nagtelapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FinishReceiver extends BroadcastReceiver {
	private SessionTalkActivity activity;

	FinishReceiver(SessionTalkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		this.activity.finish();
	}
}
