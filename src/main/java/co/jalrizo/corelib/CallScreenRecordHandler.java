/*
 * Formats the recording time from the CallDisplayInfo in msg.obj and writes it to recordTimeView.
 * The text is "RECORD " followed by minutes and seconds, with hours in front when they are not
 * zero. Each call rebuilds the text in the screen's shared scratchBuilder. There is no catch here,
 * so msg.obj must be a non-null CallDisplayInfo.
 */
package co.jalrizo.corelib;

import android.os.Handler;
import android.os.Message;

final class CallScreenRecordHandler extends Handler {
    private CallScreen screen;

    CallScreenRecordHandler(CallScreen inScreen) {
        screen = inScreen;
    }

    @Override
    public final void handleMessage(Message msg) {
        CallDisplayInfo cdi = (CallDisplayInfo) msg.obj;
        // With 0 hours, 3 minutes and 7 seconds the text is "RECORD 03:07". With 1 hour it becomes
        // "RECORD 1:03:07", because the hour is never padded.
        if (cdi.recordHours == 0) {
            // Clearing the shared builder first keeps text from earlier use out of the result.
            screen.scratchBuilder.setLength(0);
            screen.scratchBuilder.append("RECORD ");
            if (cdi.recordMinutes <= 9) {
                screen.scratchBuilder.append("0");
            }
            screen.scratchBuilder.append(cdi.recordMinutes);
            screen.scratchBuilder.append(":");
            if (cdi.recordSeconds <= 9) {
                screen.scratchBuilder.append("0");
            }
            screen.scratchBuilder.append(cdi.recordSeconds);
            screen.recordTimeView.setText(screen.scratchBuilder.toString());
        } else {
            screen.scratchBuilder.setLength(0);
            screen.scratchBuilder.append("RECORD ");
            screen.scratchBuilder.append(cdi.recordHours);
            screen.scratchBuilder.append(":");
            if (cdi.recordMinutes <= 9) {
                screen.scratchBuilder.append("0");
            }
            screen.scratchBuilder.append(cdi.recordMinutes);
            screen.scratchBuilder.append(":");
            if (cdi.recordSeconds <= 9) {
                screen.scratchBuilder.append("0");
            }
            screen.scratchBuilder.append(cdi.recordSeconds);
            screen.recordTimeView.setText(screen.scratchBuilder.toString());
        }
    }
}
