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
    // The binder must be an EngineBinder, or this cast throws ClassCastException.
    EngineBinder binder = (EngineBinder) service;
    this.help.engine = binder.service;
    this.help.bound = true;
  }

  @Override
  public final void onServiceDisconnected(ComponentName arg0) {
    // The engine callback is cleared before bound drops to false.
    this.help.engine.setConnectionCallback(null);
    this.help.bound = false;
  }
}
