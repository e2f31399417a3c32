/*
 * Deferred account setup that DiallerServiceConnection posts when no profile is active. When the
 * whitelabel string is "No" it opens SipAccountsList with the noaccount extra. Otherwise it builds
 * a Profile from the brand name and domain, with both global IP flags off, and starts
 * PreconfiguredActivity for result with request code 2.
 */
package co.jalrizo.corelib;

import android.content.Intent;

import com.jaldator.nagtelapp.R;

final class DiallerDelayedSetupRunnable implements Runnable {

	private DiallerServiceConnection connection;
	
	DiallerDelayedSetupRunnable(
			DiallerServiceConnection connection) {
		this.connection = connection;
	}
	
	@Override
	public final void run() {
		// Skips everything when the fragment has been detached during the delay, since getString
		// and startActivity need an attached fragment.
		if (connection.dialler.isAdded())
		{
			if(connection.dialler.getString(R.string.whitelabel).equals("No"))
			{
				Intent noaccount = new Intent(connection.dialler.getActivity(), SipAccountsList.class);
				noaccount.putExtra("noaccount", true);
				connection.dialler.startActivity(noaccount);
			}else{
				Intent preconfigured = new Intent(connection.dialler.getActivity(), PreconfiguredActivity.class);
				Profile dummyProfile = new Profile();
				dummyProfile.AccountName = connection.dialler.getString(R.string.brand_account_name);
				dummyProfile.Domain = connection.dialler.getString(R.string.brand_domain);
				dummyProfile.GlobalIP = false;
				dummyProfile.GlobalIP3g = false;
				// PreconfiguredActivity reads this profile from a static field, so it must be set
				// before the activity starts.
				PreconfiguredActivity.currentProfile = dummyProfile;
				connection.dialler.startActivityForResult(preconfigured, 2);
			}
		}

	}

}
