/*
 * The CallDisplayInfo is looked up once in control.callInfos at construction and then changed in
 * place on every run. Because of this, the timer handler receives the same object each time and
 * reads live counters. Only the primary call's info is sent; other calls keep counting without any
 * update. In session-chat builds the task also sends an end-call event once the minute counter
 * reaches 1, and schedules a trial notice through PostEndCallTask.
 */
package co.jalrizo.corelib;

import android.os.Handler;
import android.os.Message;

/**
 * Class to perform duration timer operations for call.
 * <p/>
 * Each run advances the call duration counters and passes the updated
 * display info to the screen handler.
 */

final class CallTimerTask implements Runnable {

    private CallDisplayInfo callInfo = null;
    private int callIndex;
    final CallControl control;

    /**
     * The callInfos entry for index must exist before construction, because run uses callInfo
     * without a null check.
     */
    CallTimerTask(CallControl callcontrol, int index) {

        control = callcontrol;
        callIndex = index;

        // Look up the display structure for this call index.
        callInfo = control.callInfos.get(callIndex);
    }

    @Override
    public final void run() {

        CallDisplayInfo infoObj = callInfo;

        // callCount counts ticks within a minute, rowPosition counts minutes and callHours counts
        // hours. For example, callCount 59 and rowPosition 59 become 0 and 0 on the next run, with
        // callHours one higher.
        infoObj.callCount++;

        if (infoObj.callCount == 60) {

            infoObj.rowPosition++;
            infoObj.callCount = 0;
        }

        if (infoObj.rowPosition == 60) {

            infoObj.callHours++;
            infoObj.rowPosition = 0;
        }
        // callSeconds copies callCount after the wrap, so it stays within 0..59.
        infoObj.callSeconds = infoObj.callCount;

        // Only the call matching getPrimaryCallId is pushed to the timer handler. A null handler
        // skips the update, but counting still continues.
        if (callIndex == control.getPrimaryCallId()) {

            if (control.engine.getCallTimerHandler() != null) {

                Message msg = control.engine.getCallTimerHandler().obtainMessage();
                msg.obj = infoObj;

                control.engine.getCallTimerHandler().sendMessage(msg);
            }
        }

        // In session-chat builds, once rowPosition is 1 this sends an EndCallEvent for this call
        // and posts PostEndCallTask 2000 ms later. new Handler() binds to the current thread's
        // Looper, so run must execute on a thread that has one.
        if (SharedSettings.getInstance().isSessionChatBuild()
                && (infoObj.rowPosition == 1)) {

            // Create and send end call event
            Events.EndCallEvent event = new Events.EndCallEvent(callIndex);
            control.engine.sendCallEvent(event);
            new Handler().postDelayed(new PostEndCallTask(this), 2000L);
        }
    }

}
