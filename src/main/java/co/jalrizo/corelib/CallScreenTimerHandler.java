/*
 * Handler that renders the call duration shown in callTimeView each time a message arrives.
 * Minutes and seconds are padded to two digits, and the hours field appears only when it is not
 * zero. Any exception, such as a null or wrongly typed msg.obj, is swallowed and leaves the shown
 * text as it was. Both branches clear and rebuild the same shared builder, then set the view's
 * text from it.
 */
package co.jalrizo.corelib;

import android.os.Handler;
import android.os.Message;

/**
 * Writes callHours, rowPosition (minutes) and callSeconds from the CallDisplayInfo in msg.obj into
 * timeView, using the reused callTimeBuilder.
 */
final class CallScreenTimerHandler extends Handler {
    private CallScreen screen;

    CallScreenTimerHandler(CallScreen inScreen) {
        screen = inScreen;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            CallDisplayInfo cdi = (CallDisplayInfo) msg.obj;
            // Zero callHours drops the first field: 5 and 7 give "05:07". With
            // callHours 1 the result is "1:05:07", since the first field is never padded.
            if (cdi.callHours == 0) {
                // The shared builder is cleared before each format, so text from an earlier tick
                // never leaks in.
                screen.callTimeBuilder.setLength(0);
                // The test is <= 9, so 0 becomes "00" and 10 stays "10". Values of 100 or more are
                // appended unchanged, which widens the field.
                if (cdi.rowPosition <= 9) {
                    screen.callTimeBuilder.append("0");
                }
                screen.callTimeBuilder.append(cdi.rowPosition);
                screen.callTimeBuilder.append(":");
                if (cdi.callSeconds <= 9) {
                    screen.callTimeBuilder.append("0");
                }
                screen.callTimeBuilder.append(cdi.callSeconds);
                String timex = screen.callTimeBuilder.toString();
                screen.callTimeView.setText(timex);
            } else {
                screen.callTimeBuilder.setLength(0);
                screen.callTimeBuilder.append(cdi.callHours);
                screen.callTimeBuilder.append(":");
                if (cdi.rowPosition <= 9) {
                    screen.callTimeBuilder.append("0");
                }
                screen.callTimeBuilder.append(cdi.rowPosition);
                screen.callTimeBuilder.append(":");
                if (cdi.callSeconds <= 9) {
                    screen.callTimeBuilder.append("0");
                }
                screen.callTimeBuilder.append(cdi.callSeconds);
                String timex = screen.callTimeBuilder.toString();
                screen.callTimeView.setText(timex);
            }
        } catch (Exception e) {}
    }
}
