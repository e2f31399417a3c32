/*
 * Runnable that sends an empty message to the engine's poll handler on each run, but only while
 * both the control's poll timer and that handler exist.
 */
package co.jalrizo.corelib;

import android.os.Message;

final class CallStatusNotifier implements Runnable {

    private CallControl control;

    CallStatusNotifier(CallControl control) {

        this.control = control;
    }

    @Override
    public final void run() {

        // If either the pollTimer or the poll handler is null, this tick is dropped and nothing is
        // sent.
        if ((control.pollTimer == null)
                || (control.engine.getPollHandler() == null)) {
            return;
        }

        Message obtainMessage = control.engine.getPollHandler().obtainMessage();
        control.engine.getPollHandler().sendMessage(obtainMessage);
    }

}
