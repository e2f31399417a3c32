package co.jalrizo.corelib;

import android.content.Intent;

/**
 * Opens HistoryListActivity with the last number and call type held on History, then clears
 * needsReload.
 */
final class HistoryLaunchRunnable implements Runnable {

  private History history;

  HistoryLaunchRunnable(History h) {
    this.history = h;
  }

  @Override
  public final void run() {
    Intent listIntent = new Intent(this.history.getActivity(), HistoryListActivity.class);
    listIntent.putExtra("number", History.lastNumber);
    listIntent.putExtra("calltype", History.lastCallType);
    listIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    history.startActivity(listIntent);
    History.needsReload = false;
  }
}
