package co.jalrizo.corelib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;

/**
 * This broadcast receiver refreshes the options menu of the contacts
 * activity once no call is in progress.
 */
final class ContactsRefreshReceiver extends BroadcastReceiver {
	private ContactsActivity activity;

	ContactsRefreshReceiver(ContactsActivity aActivity) {
		super();
		activity = aActivity;
	}

	@Override
	public void onReceive(Context arg0, Intent arg1) {
		try {
			// The menu is refreshed only once no call remains. During a call it is left as it is.
			if (activity.engine.getCallControl().getCallInfos().size() == 0) {
				ActivityCompat.invalidateOptionsMenu(activity.getActivity());
			}
		} catch (Exception e) {
			// the service may not be bound yet
		}
	}
}
