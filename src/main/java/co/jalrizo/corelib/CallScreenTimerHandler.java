package co.jalrizo.corelib;

import android.os.Handler;
import android.os.Message;

/**
 * Writes callHours, rowPosition (minutes) and callSeconds from the CallDisplayInfo in msg.obj into
 * timeView, using the reused logBuilder.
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
                screen.logBuilder.setLength(0);
                if (cdi.rowPosition <= 9) {
                    screen.logBuilder.append("0");
                }
                screen.logBuilder.append(cdi.rowPosition);
                screen.logBuilder.append(":");
                if (cdi.callSeconds <= 9) {
                    screen.logBuilder.append("0");
                }
                screen.logBuilder.append(cdi.callSeconds);
                String timex = screen.logBuilder.toString();
                screen.callTimeView.setText(timex);
            } else {
                screen.logBuilder.setLength(0);
                screen.logBuilder.append(cdi.callHours);
                screen.logBuilder.append(":");
                if (cdi.rowPosition <= 9) {
                    screen.logBuilder.append("0");
                }
                screen.logBuilder.append(cdi.rowPosition);
                screen.logBuilder.append(":");
                if (cdi.callSeconds <= 9) {
                    screen.logBuilder.append("0");
                }
                screen.logBuilder.append(cdi.callSeconds);
                String timex = screen.logBuilder.toString();
                screen.callTimeView.setText(timex);
            }
        } catch (Exception e) {}
    }
}
