/*
 * Shows the splash image only until welcomeScreenShown is stored in the app's preferences. On that
 * first launch it records the flag and hands off to SplashDelayThread. On every later launch it
 * goes straight to SessionTalkActivity and finishes.
 */
package com.jaldator.nagtelapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;

import co.jalrizo.corelib.AppBaseActivity;

public class SplashActivity extends AppBaseActivity {

	static long SPLASH_DELAY = 2;
	static String CLASS_NAME = SplashActivity.class.getName();
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.preferences = this.getApplicationContext()
				.getSharedPreferences(this.getString(R.string.app_name),
						Context.MODE_PRIVATE);

		this.setContentView(R.layout.splash);

		// welcomeShown defaults to false, so a missing key counts as a first launch.
		Boolean welcomeShown = this.preferences.getBoolean("welcomeScreenShown",
				false);
		this.preferences.getBoolean("profileExists", false);

		if (!welcomeShown) {

			final ImageView splash = ((ImageView) this
					.findViewById(R.id.splashscreen));
			splash.setBackgroundResource(R.drawable.splash);

			// commit writes synchronously, so the flag is stored before the delay thread starts.
			SharedPreferences.Editor editor = this.preferences.edit();
			editor.putBoolean("welcomeScreenShown", true);
			editor.commit();

			new SplashDelayThread(this).start();
		} else {

			final Intent intent = new Intent();
			// The target is the package name plus ".SessionTalkActivity", so it resolves only
			// while that activity lives in the package named by getPackageName. finish removes the
			// splash screen from the back stack.
			intent.setComponent(new ComponentName(this.getPackageName(),
					this.getPackageName() + ".SessionTalkActivity"));
			this.startActivity(intent);
			this.finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
