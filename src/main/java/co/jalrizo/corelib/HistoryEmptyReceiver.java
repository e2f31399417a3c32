/*
 * Broadcast receiver for the History screen whose onReceive does nothing, so any broadcast it gets
 * is ignored.
 */
package co.jalrizo.corelib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HistoryEmptyReceiver extends BroadcastReceiver {

  HistoryEmptyReceiver(History h) { }

  @Override
  public final void onReceive(Context context, Intent intent) {
  }
}
