/*
 * Shows the local video container when built with true, and otherwise the remote container if it
 * exists. With false and no remote container, it does nothing.
 */
package co.jalrizo.corelib;

import android.view.View;

final class CallScreenShowViewTask implements Runnable {
    private boolean visible;

    CallScreenShowViewTask(boolean inVisible) {
        visible = inVisible;
    }

    @Override
    public final void run() {
        if (visible) {
            CallScreen.localViewContainer.setVisibility(View.VISIBLE);
        } else if (CallScreen.remoteViewContainer != null) {
            CallScreen.remoteViewContainer.setVisibility(View.VISIBLE);
        }
    }
}
