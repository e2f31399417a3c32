/*
 * Once the local service is bound, stores its engine on HistoryListActivity. It then reads the
 * launching intent's sipselector flag, number and call type, and builds the account list from
 * them.
 */
package co.jalrizo.corelib;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

final class HistoryListServiceConnection implements ServiceConnection {

  private HistoryListActivity activity;

  HistoryListServiceConnection(HistoryListActivity a) {
    super();
    this.activity = a;
  }

  @Override
  public final void onServiceConnected(ComponentName arg0, IBinder service) {
    LocalServiceBinder binder = (LocalServiceBinder) service;
    this.activity.engine = binder.engine;
    this.activity.bound = true;
    Intent curIntent = this.activity.getIntent();
    this.activity.transitionSkipped = curIntent.getBooleanExtra("sipselector", false);
    String callType = curIntent.getStringExtra("calltype");
    String number = curIntent.getStringExtra("number");
    // Building happens inside this callback, so it runs only after engine and bound are set.
    this.activity.setAccountList(number, callType);
  }

  @Override
  public final void onServiceDisconnected(ComponentName arg0) {
    this.activity.bound = false;
  }
}
