/*
 * When the local service connects, hands its engine to the Help screen and marks it bound. When
 * the connection is lost, clears the engine's accounts callback and marks it unbound.
 */
package co.jalrizo.corelib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class HelpServiceConnection implements ServiceConnection {

  private Help help;

  HelpServiceConnection(Help h) {
    this.help = h;
  }

  @Override
  public final void onServiceConnected(ComponentName className, IBinder service) {
    // The binder must be a LocalServiceBinder, or this cast throws ClassCastException.
    LocalServiceBinder binder = (LocalServiceBinder) service;
    this.help.engine = binder.engine;
    this.help.bound = true;
  }

  @Override
  public final void onServiceDisconnected(ComponentName arg0) {
    this.help.engine.setAccountsCallback(null);
    this.help.bound = false;
  }
}
