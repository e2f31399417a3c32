package co.jalrizo.corelib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class EngineHandler
  extends Handler
{
  private BackgroundEngine engine;
  
  public EngineHandler(BackgroundEngine paramBackgroundEngine, Looper paramLooper)
  {
    super(paramLooper);
    this.engine = paramBackgroundEngine;
  }
  
  @Override
  public final void handleMessage(Message paramMessage)
  {
    // Exceptions are swallowed so one bad message does not stop the handler.
    try
    {
      if (paramMessage.what == BackgroundEngine.timerMessageId)
      {
        this.engine.registrationControl.ProcessSIPStack();
      }
      else if (paramMessage.what == BackgroundEngine.appEventId)
      {
        AppEvent localAppEvent = (AppEvent)paramMessage.obj;
        this.engine.registrationControl.dispatchEvent(localAppEvent);
      }
      else
      {
        CallIndexEvent localCallEvent = (CallIndexEvent)paramMessage.obj;
        this.engine.callControl.handleEvent(localCallEvent);
      }
    }
    catch (Exception localException) {}
  }
}
