package co.jalrizo.corelib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class EngineReceiver
  extends BroadcastReceiver
{
  private BackgroundEngine engine;
  
  EngineReceiver(BackgroundEngine paramBackgroundEngine)
  {
    this.engine = paramBackgroundEngine;
  }
  
  /**
   * Forwards every broadcast to the engine, without checking the action.
   */
  @Override
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    BackgroundEngine.stopWhenIdle(this.engine);
  }
}
