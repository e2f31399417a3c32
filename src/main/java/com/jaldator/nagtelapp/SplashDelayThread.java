/*
 * Waits SPLASH_DELAY seconds off the main thread, then starts SessionTalkActivity by its class
 * name within the app package and finishes the splash.
 */
package com.jaldator.nagtelapp;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;

final class SplashDelayThread extends Thread {
	private SplashActivity activity;

	SplashDelayThread(SplashActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			// SPLASH_DELAY is in seconds; for example, 3 gives a 3000 ms sleep.
			long delay = SplashActivity.SPLASH_DELAY * 1000L;
			sleep(delay);
		} catch (Exception e) {
			Log.e(SplashActivity.CLASS_NAME, e.getMessage());
		}
		// A splash left with Back opens nothing.
		if (activity.isFinishing())
			return;
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(activity.getPackageName(),
				activity.getPackageName()
						+ ".SessionTalkActivity"));
		activity.startActivity(intent);
		activity.finish();
	}
}
