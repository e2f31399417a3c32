/*
 * Records the license check outcome: allow stores true under the "license" preference key, while
 * dontAllow and applicationError store false. Each callback also sets the activity's isForeground,
 * isVisible and isPaused flags to its own combination. Nothing happens once the activity is
 * finishing.
 */
package com.jaldator.nagtelapp;

import android.content.SharedPreferences;

import com.google.android.vending.licensing.LicenseCheckerCallback;

final class LicenseResultCallback implements LicenseCheckerCallback {
	private SessionTalkActivity activity;

	LicenseResultCallback(SessionTalkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void allow(int reason) {
		if (!this.activity.isFinishing()) {
			this.activity.isForeground = true;
			this.activity.isVisible = false;
			this.activity.isPaused = true;

			SharedPreferences.Editor editor = this.activity.preferences.edit();
			editor.putBoolean("license", true);
			// commit writes synchronously and returns once the value is stored, unlike apply.
			editor.commit();
		}
	}

	@Override
	public final void dontAllow(int reason) {
		if (!this.activity.isFinishing()) {
			SharedPreferences.Editor editor = this.activity.preferences.edit();
			editor.putBoolean("license", false);
			editor.commit();

			this.activity.isForeground = false;
			this.activity.isVisible = false;
			this.activity.isPaused = true;
		}
	}

	@Override
	public final void applicationError(int reason) {
		if (!this.activity.isFinishing()) {
			SharedPreferences.Editor editor = this.activity.preferences.edit();
			editor.putBoolean("license", false);
			editor.commit();

			// Unlike dontAllow, an application error leaves isForeground true and isPaused false.
			this.activity.isForeground = true;
			this.activity.isVisible = false;
			this.activity.isPaused = false;
		}
	}
}
