/*
 * Gives the preferences screen the engine once the service binds, and tracks the binding in
 * mBound.
 */
package co.jalrizo.corelib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PrefsServiceConnection
  implements ServiceConnection
{
  private UserPrefs prefs;
  
  PrefsServiceConnection(UserPrefs prefs)
  {
    this.prefs = prefs;
  }
  
  @Override
  public final void onServiceConnected(ComponentName name, IBinder service)
  {
    LocalServiceBinder binder = (LocalServiceBinder)service;
    this.prefs.engine = binder.engine;
    this.prefs.mBound = true;
  }
  
  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    // Only the flag is cleared here, and the engine reference stays set after disconnect.
    this.prefs.mBound = false;
  }
}
