/*
 * Calls EndActivity on the preferences screen for any broadcast it receives, without checking the
 * intent's action.
 */
package co.jalrizo.corelib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class EndActivityReceiver
  extends BroadcastReceiver
{
  private UserPrefs prefs;
  
  EndActivityReceiver(UserPrefs prefs)
  {
    this.prefs = prefs;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    this.prefs.EndActivity();
  }
}
