package co.jalrizo.corelib;

import android.view.View;
import android.widget.LinearLayout;

import com.jaldator.nagtelapp.R;

/**
 * If toppanel is visible, the call controls are hidden. Otherwise the panels slide in. The poll
 * timer stops first in both branches, and starts again only after the slide-in.
 */
final class CallScreenPanelToggleTask implements Runnable {
    private CallScreenPanelTouchListener listener;

    CallScreenPanelToggleTask(CallScreenPanelTouchListener inListener) {
        listener = inListener;
    }

    @Override
    public final void run() {
        try {
            LinearLayout topPanel = (LinearLayout) listener.screen
                    .findViewById(R.id.toppanel);
            if (topPanel.getVisibility() == View.VISIBLE) {
                listener.screen.engine.getCallControl().stopPollTimer();
                listener.screen.hideCallControls();
            } else {
                listener.screen.engine.getCallControl().stopPollTimer();
                listener.screen.slideInPanels();
                listener.screen.engine.getCallControl().startPollTimer();
            }
        } catch (Exception e) {}
    }
}
