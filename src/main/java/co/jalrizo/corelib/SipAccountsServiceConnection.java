/*
 * Hands the bound engine to the accounts list: on connect it takes the engine from the binder,
 * registers the list as a call listener, flags it connected and loads the accounts; on disconnect
 * it undoes the registration and the flag. The engine field must be set before the listener call
 * and the load, which both use it.
 */
package co.jalrizo.corelib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jaldator.nagtelapp.R;

final class SipAccountsServiceConnection implements ServiceConnection 
{
	  private SipAccountsList list;
	  
	  SipAccountsServiceConnection(SipAccountsList sipAccountsList)
	  {
		  list = sipAccountsList;
	  }

	  /**
	   * Accounts load only after the engine is bound and the list is registered as its listener.
	   */
	  public final void onServiceConnected(ComponentName className, IBinder service) 
	  {
          LocalServiceBinder binder = (LocalServiceBinder) service;
          
          list.backgroundEngine = binder.engine;
          list.backgroundEngine.addCallListener(list);
          list.connected = true;
          
          list.findViewById(R.id.sipaccountslist);
          
          list.loadAccounts();
	  }

	  public final void onServiceDisconnected(ComponentName className) 
	  {
		  // Unregisters from the same engine it registered with. The engine reference itself is
		  // kept.
		  list.backgroundEngine.removeCallListener(list);
		  list.connected = false;
	  } 
}
