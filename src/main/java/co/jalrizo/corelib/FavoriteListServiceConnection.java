/*
 * Service connection for FavoriteListActivity that stores the engine and the bound flag, then
 * reads the launching intent. The sipselector extra, false if absent, sets fromTransfer.
 */
package co.jalrizo.corelib;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

final class FavoriteListServiceConnection implements ServiceConnection {

	private FavoriteListActivity activity;
	
	FavoriteListServiceConnection(FavoriteListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		LocalServiceBinder b = (LocalServiceBinder) service;
		activity.engine = b.engine;
		activity.bound = true;
		Intent i = activity.getIntent();
		activity.fromTransfer = i.getBooleanExtra("sipselector", false);
		String number = i.getStringExtra("calltype");
		String dest = i.getStringExtra("number");
		// showContactList gets the number extra as its first argument and the calltype extra as
		// its second; either is null if missing.
		activity.showContactList(dest, number);
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.bound = false;
	}
	
}
