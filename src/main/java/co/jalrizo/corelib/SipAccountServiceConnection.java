/*
 * Records the bound service on the SIPAccount activity. On connection it stores the binder's
 * engine as backgroundEngine and sets isBound; on disconnection it clears isBound.
 */
package co.jalrizo.corelib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class SipAccountServiceConnection implements ServiceConnection 
{
	  private SIPAccount account;
	  
	  SipAccountServiceConnection(SIPAccount account)
	  {
		  this.account = account;
	  }

	  public final void onServiceConnected(ComponentName className, IBinder service) 
	  {
		  // The cast expects a LocalServiceBinder; any other binder makes it throw
		  // ClassCastException.
		  LocalServiceBinder binder = (LocalServiceBinder) service;
		    // Get the engine instance.
		    account.backgroundEngine = binder.engine;
		    // Keep track of the binding.
		    account.isBound = true;
	  }

	  public final void onServiceDisconnected(ComponentName arg0) 
	  {
		  account.isBound = false; 
	  }
}
