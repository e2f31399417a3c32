package co.jalrizo.corelib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * mBound tells whether engine is usable.
 */
final class PrefsServiceConnection
  implements ServiceConnection
{
  private UserPrefs prefs;
  
  PrefsServiceConnection(UserPrefs paramUserPrefs)
  {
    this.prefs = paramUserPrefs;
  }
  
  @Override
  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    LocalServiceBinder localLocalServiceBinder = (LocalServiceBinder)paramIBinder;
    this.prefs.engine = localLocalServiceBinder.engine;
    this.prefs.mBound = true;
  }
  
  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    this.prefs.mBound = false;
  }
}
