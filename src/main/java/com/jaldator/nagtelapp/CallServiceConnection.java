/*
 * Links the activity to the call engine when the local service connects: it stores the engine,
 * registers the activity as call listener and marks the service bound. If the activity was started
 * with ACTION_CALL, the number is taken from the intent data and a call is placed. Disconnection
 * removes the listener and clears the flag.
 */
package com.jaldator.nagtelapp;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;

import co.jalrizo.corelib.LocalServiceBinder;
import co.jalrizo.corelib.MakeCall;

final class CallServiceConnection implements ServiceConnection {
	private SessionTalkActivity activity;

	CallServiceConnection(SessionTalkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName className,
			IBinder localService) {
		try {
			LocalServiceBinder binder = (LocalServiceBinder) localService;
			activity.engine = binder.getEngine();
			activity.engine.addCallListener(activity);
			activity.isServiceBound = true;
			Intent intent = activity.getIntent();
			if (intent.getAction().equals(Intent.ACTION_CALL)) {
				// With the intent cleared, a later connection gets a null intent, throws inside
				// the try and places no second call.
				activity.setIntent(null);
				String stringUrl = intent.getDataString();
				// The number is decoded before "tel:" is stripped, e.g. "tel:%2B123" becomes
				// "+123"; a literal "+" stays.
				stringUrl = Uri.decode(stringUrl);
				stringUrl = stringUrl.replace("tel:", "");
				if (stringUrl != null) {
					MakeCall.placeCall(null, null, -1, stringUrl, activity,
							activity.engine);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		activity.engine.removeCallListener(this.activity);
		activity.isServiceBound = false;
	}
}
