/*
 * Runs engine work on the given looper's thread and routes each message by its what code. The
 * timer id drives the SIP stack, and the app event id dispatches an AppEvent. Any other code is
 * handled as a call event.
 */
package co.jalrizo.corelib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class EngineHandler
  extends Handler
{
  private BackgroundEngine engine;
  
  public EngineHandler(BackgroundEngine engine, Looper looper)
  {
    super(looper);
    this.engine = engine;
  }
  
  @Override
  public final void handleMessage(Message message)
  {
    // Exceptions, including an obj of the wrong type, are swallowed, so a bad message is dropped.
    try
    {
      if (message.what == BackgroundEngine.timerMessageId)
      {
        this.engine.registrationControl.ProcessSIPStack();
      }
      else if (message.what == BackgroundEngine.appEventId)
      {
        this.engine.registrationControl.dispatchEvent((AppEvent)message.obj);
      }
      else
      {
        this.engine.callControl.handleEvent((CallIndexEvent)message.obj);
      }
    }
    catch (Exception e) {}
  }
}
