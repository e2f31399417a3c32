/*
 * Clears the static History.clickPending flag whenever it is run.
 */
package co.jalrizo.corelib;

final class HistoryResetRunnable implements Runnable {

  HistoryResetRunnable(History h) {
  }

  @Override
  public final void run() {
    History.clickPending = false;
  }
}
