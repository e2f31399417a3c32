/*
 * Service connection for DialRulesList that stores the bound engine as backgroundEngine and sets
 * serviceBound. It calls refreshList only after both are set. Disconnect clears only the flag.
 */
package co.jalrizo.corelib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jaldator.nagtelapp.R;

final class DialRulesServiceConnection implements ServiceConnection {

	private DialRulesList profileList;
	
	DialRulesServiceConnection(DialRulesList profileList) {
		this.profileList = profileList;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		LocalServiceBinder b = (LocalServiceBinder) service;
		profileList.backgroundEngine = b.engine;
		profileList.serviceBound = true;
		profileList.findViewById(R.id.sipaccountslist);
		profileList.refreshList();
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		profileList.serviceBound = false;

	}
	
}
