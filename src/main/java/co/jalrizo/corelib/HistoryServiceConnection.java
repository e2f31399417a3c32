package co.jalrizo.corelib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;

/** Defines callbacks for service binding */
final class HistoryServiceConnection implements ServiceConnection {

  private History history;

  HistoryServiceConnection(History h) {
    this.history = h;
  }

  @Override
  public final void onServiceConnected(ComponentName className, IBinder service) {
    LocalServiceBinder binder = (LocalServiceBinder) service;
    this.history.engine = binder.engine;
    this.history.bound = true;
    // The missed count is reset only once the engine is bound. The menu is rebuilt afterwards so
    // it reflects the reset.
    CallControl.resetMissedCount();
    ActivityCompat.invalidateOptionsMenu(this.history.getActivity());
  }

  @Override
  public final void onServiceDisconnected(ComponentName arg0) {
    this.history.bound = false;
  }
}
