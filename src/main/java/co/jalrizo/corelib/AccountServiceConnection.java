package co.jalrizo.corelib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Casting the IBinder to LocalServiceBinder only works when the service runs in the same process.
 */
final class AccountServiceConnection
  implements ServiceConnection
{
  private TopLevelAccounts accounts;
  
  AccountServiceConnection(TopLevelAccounts paramTopLevelAccounts)
  {
    this.accounts = paramTopLevelAccounts;
  }
  
  @Override
  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    LocalServiceBinder localLocalServiceBinder = (LocalServiceBinder)paramIBinder;
    // backgroundEngine and connected are set before loadAccounts and before the activity registers
    // as settings holder.
    this.accounts.backgroundEngine = localLocalServiceBinder.engine;
    this.accounts.connected = true;
    this.accounts.findViewById(com.jaldator.nagtelapp.R.id.accountslist);
    this.accounts.loadAccounts();
    this.accounts.backgroundEngine.setSettingsHolder(this.accounts);
  }
  
  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    // The holder is detached first, but the engine reference itself is kept.
    this.accounts.backgroundEngine.setSettingsHolder((ConnectionCallback)null);
    this.accounts.connected = false;
  }
}
