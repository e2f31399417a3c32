/*
 * Links the accounts screen to the background engine. On connect it stores the engine, marks the
 * screen connected, loads the accounts and registers the screen for account callbacks. On
 * disconnect it unregisters the screen and clears the flag.
 */
package co.jalrizo.corelib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AccountServiceConnection
  implements ServiceConnection
{
  private TopLevelAccounts accounts;
  
  AccountServiceConnection(TopLevelAccounts accounts)
  {
    this.accounts = accounts;
  }
  
  @Override
  public final void onServiceConnected(ComponentName name, IBinder service)
  {
    LocalServiceBinder binder = (LocalServiceBinder)service;
    // backgroundEngine and connected are set before loadAccounts and before the activity registers
    // as the accounts callback.
    this.accounts.backgroundEngine = binder.engine;
    this.accounts.connected = true;
    this.accounts.findViewById(com.jaldator.nagtelapp.R.id.accountslist);
    this.accounts.loadAccounts();
    this.accounts.backgroundEngine.setAccountsCallback(this.accounts);
  }
  
  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    // Uses the engine stored at connect time, and the engine field itself stays set after
    // disconnect.
    this.accounts.backgroundEngine.setAccountsCallback(null);
    this.accounts.connected = false;
  }
}
