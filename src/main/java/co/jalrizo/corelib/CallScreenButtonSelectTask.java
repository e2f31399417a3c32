package co.jalrizo.corelib;

import android.widget.ImageButton;

/**
 * Marks the button selected, sets the screen to held, and passes true to engine.b().
 */
final class CallScreenButtonSelectTask implements Runnable {
    private ImageButton button;
    private CallScreen screen;

    CallScreenButtonSelectTask(CallScreen inScreen, ImageButton inButton) {
        screen = inScreen;
        button = inButton;
    }

    @Override
    public final void run() {
        button.setSelected(true);
        screen.setCallHeld(true);
        screen.engine.setSpeakerOn(true);
    }
}
