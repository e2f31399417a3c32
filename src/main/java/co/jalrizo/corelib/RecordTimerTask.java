/*
 * Advances the recording seconds, minutes and hours kept in the call's CallDisplayInfo. That
 * object is looked up once at construction and changed in place. It is handed to the engine's
 * record timer handler only when this call is the primary one.
 */
package co.jalrizo.corelib;

import android.os.Message;

/**
 * Class used in recording calls
 * <p/>
 * Runnable which is used to update recording time
 *
 */

final class RecordTimerTask implements Runnable {

    private CallControl control;
    private CallDisplayInfo callInfo = null;
    private int callIndex;

    RecordTimerTask(CallControl control, int callIndex) {

        this.control = control;
        this.callIndex = callIndex;

        // Look up the display structure for this call index.
        callInfo = control.callInfos.get(this.callIndex);
    }

    @Override
    public final void run() {

        CallDisplayInfo infoObj = callInfo;

        // recordCount wraps at 60 into recordMinutes, which wraps at 60 into recordHours. For
        // example, 59 and 59 become 0 and 0, with recordHours one higher.
        infoObj.recordCount++;

        if (infoObj.recordCount == 60) {

            infoObj.recordMinutes++;
            infoObj.recordCount = 0;
        }

        if (infoObj.recordMinutes == 60) {

            infoObj.recordHours++;
            infoObj.recordMinutes = 0;
        }
        // recordSeconds copies recordCount after the wrap, so it stays within 0..59.
        infoObj.recordSeconds = infoObj.recordCount;

        // A non-primary call still counts but sends nothing. A null record handler also skips the
        // send.
        if (callIndex == control.getPrimaryCallId()) {

            if (control.engine.getRecordTimerHandler() != null) {

                Message msg = control.engine.getRecordTimerHandler().obtainMessage();
                msg.obj = infoObj;

                control.engine.getRecordTimerHandler().sendMessage(msg);
            }
        }
    }

}
