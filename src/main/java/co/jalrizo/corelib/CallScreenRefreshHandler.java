package co.jalrizo.corelib;

import android.os.Handler;
import android.os.Message;

/**
 * Any message, whatever its content, stops the poll timer and then hides the call controls.
 */
final class CallScreenRefreshHandler extends Handler {
    private CallScreen screen;

    CallScreenRefreshHandler(CallScreen inScreen) {
        screen = inScreen;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            screen.engine.getCallControl().stopPollTimer();
            screen.hideCallControls();
        } catch (Exception e) {}
    }
}
