package co.jalrizo.corelib;

import android.preference.Preference;

/**
 * Save on the provider account screen: leaves it as Back does, adding the account when its
 * username and password are set.
 */
final class SaveButtonClickListener implements Preference.OnPreferenceClickListener {
	private PreconfiguredActivity activity;

	SaveButtonClickListener(PreconfiguredActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.onBackPressed();
		return true;
	}
}
