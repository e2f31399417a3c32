/*
 * Connects the contact list screen to the local service. Connecting stores the binder's engine in
 * the activity and sets bound. Disconnecting only clears bound and leaves the last engine
 * reference in place.
 */
package co.jalrizo.corelib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class ContactListServiceConnection implements ServiceConnection {

	private ContactListActivity activity;

	ContactListServiceConnection(ContactListActivity act) {
		activity = act;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder xservice) {
		LocalServiceBinder service = (LocalServiceBinder) xservice;
		activity.engine = service.engine;
		activity.bound = true;
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		activity.bound = false;
	}
}
