/*
 * Binder that carries the engine, so clients cast the IBinder they receive and read the engine
 * directly.
 */
package co.jalrizo.corelib;

import android.os.Binder;

public final class LocalServiceBinder
  extends Binder
{
  final BackgroundEngine engine;
  
  public LocalServiceBinder(BackgroundEngine engine)
  {
    this.engine = engine;
  }
  
  public final BackgroundEngine getEngine()
  {
    return this.engine;
  }
}
