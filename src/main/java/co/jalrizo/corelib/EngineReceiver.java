/*
 * Asks the engine to stop once it is idle, for any broadcast received, without checking the
 * intent's action.
 */
package co.jalrizo.corelib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class EngineReceiver
  extends BroadcastReceiver
{
  private BackgroundEngine engine;
  
  EngineReceiver(BackgroundEngine engine)
  {
    this.engine = engine;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    BackgroundEngine.stopWhenIdle(this.engine);
  }
}
