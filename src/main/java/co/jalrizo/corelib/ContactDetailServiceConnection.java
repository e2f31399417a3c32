/*
 * Connects the contact detail screen to the local service. On connect it copies the binder's
 * engine into the activity and sets bound. On disconnect it only clears bound.
 */
package co.jalrizo.corelib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class ContactDetailServiceConnection implements ServiceConnection {
	private ContactDetailActivity activity;

	ContactDetailServiceConnection(ContactDetailActivity act) {
		activity = act;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder xservice) {
		LocalServiceBinder service = (LocalServiceBinder) xservice;
		activity.engine = service.engine;
		activity.bound = true;
		// If a call is already under way, the options menu is rebuilt after binding.
		if (activity.engine.getCallControl().getCallInfos().size() > 0) {
			activity.invalidateOptionsMenu();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		activity.bound = false;
	}

}
