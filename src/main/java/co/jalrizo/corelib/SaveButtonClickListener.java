/*
 * Reads both fields from the default shared preferences at click time, so it sees whatever the
 * preference screen last stored; a key never written defaults to the empty string and counts as
 * missing.
 */
package co.jalrizo.corelib;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

/**
 * Save on the provider account screen: asks with dialog 99 while the username or the password is
 * empty; otherwise leaves it as Back does, adding the account.
 */
final class SaveButtonClickListener implements Preference.OnPreferenceClickListener {
	private PreconfiguredActivity activity;

	SaveButtonClickListener(PreconfiguredActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		if (preferences.getString("preconfiguredusername", "").equals("")
				|| preferences.getString("preconfiguredpassword", "").equals(""))
			activity.showDialog(99);
		else
			activity.onBackPressed();
		// True in both branches tells the preference framework the click was handled.
		return true;
	}
}
