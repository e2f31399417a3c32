package co.jalrizo.corelib;

import android.widget.ImageButton;

/**
 * Marks the speaker button selected and turns the speaker on, for the speaker audio route.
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
        screen.speakerOn = true;
        screen.engine.setSpeakerOn(true);
    }
}
