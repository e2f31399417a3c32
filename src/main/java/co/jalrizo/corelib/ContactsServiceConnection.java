/*
 * Service connection for ContactsActivity that takes the engine from the LocalServiceBinder and
 * sets the bound flag. When the engine already holds any call infos, the options menu is
 * invalidated so it gets rebuilt. Disconnect clears only the flag.
 */
package co.jalrizo.corelib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;

final class ContactsServiceConnection implements ServiceConnection {
	
	private ContactsActivity activity;
	
	ContactsServiceConnection(ContactsActivity activity) {
		this.activity = activity;
	} 

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		LocalServiceBinder b = (LocalServiceBinder) service;
		activity.engine = b.engine;
		activity.bound = true;
		if(activity.engine.getCallControl().getCallInfos().size() > 0)
		{
			ActivityCompat.invalidateOptionsMenu(activity.getActivity());

		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.bound = false;
	}

}
