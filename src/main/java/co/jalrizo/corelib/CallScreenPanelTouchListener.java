package co.jalrizo.corelib;

import android.view.MotionEvent;
import android.view.View;

/**
 * When a finger lifts during a video call, the controls are toggled after 100 ms. Every
 * touch is consumed, because onTouch always returns true.
 */
final class CallScreenPanelTouchListener implements View.OnTouchListener {
    final CallScreen screen;

    CallScreenPanelTouchListener(CallScreen inScreen) {
        screen = inScreen;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        try {
            int callIndex = screen.engine.getCallControl().getPrimaryCallId();
            CallDisplayInfo cdi = screen.engine.getCallControl()
                    .getCallInfos().get(callIndex);
            if (cdi.video) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    screen.timerHandler.postDelayed(new CallScreenPanelToggleTask(
                            this), 100);
                }
            }
        } catch (Exception ex) {}
        return true;
    }
}
