/*
 * Service connection for DialRuleActivity. On connect it casts the binder to LocalServiceBinder,
 * stores its engine and sets serviceBound. On disconnect it clears only the flag, so engine keeps
 * the last reference.
 */
package co.jalrizo.corelib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class DialRuleServiceConnection implements ServiceConnection {

	private DialRuleActivity parentActivity;
	
	DialRuleServiceConnection(DialRuleActivity parentActivity) {
		this.parentActivity = parentActivity;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		LocalServiceBinder b = (LocalServiceBinder) service;
		parentActivity.engine = b.engine;
		parentActivity.serviceBound = true;
	}
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		parentActivity.serviceBound = false;

	}

}
