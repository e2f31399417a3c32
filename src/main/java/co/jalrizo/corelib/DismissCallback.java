/*
 * Lets a dialog tell its host that the dialog has been closed.
 */
package co.jalrizo.corelib;

public abstract interface DismissCallback
{
  public abstract void onClosed();
}
