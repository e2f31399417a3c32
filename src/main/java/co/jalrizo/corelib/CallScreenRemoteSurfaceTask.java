/*
 * Sets up the remote video surface only while the static container is null. In that case it looks
 * up the remoteview layout, makes it INVISIBLE, adds a new IncallSurfaceView to it and registers
 * that view as the remote render view. Threads waiting on this task's monitor are notified in
 * every outcome.
 */
package co.jalrizo.corelib;

import android.view.View;
import android.widget.LinearLayout;

import com.jaldator.nagtelapp.R;

final class CallScreenRemoteSurfaceTask implements Runnable {
    private CallScreen screen;

    CallScreenRemoteSurfaceTask(CallScreen inScreen) {
        screen = inScreen;
    }

    @Override
    public final void run() {
        try {
            // A non-null container means a surface is already in place, so a repeat run only
            // notifies.
            if (CallScreen.remoteViewContainer == null) {
                CallScreen.remoteViewContainer = (LinearLayout) screen
                        .findViewById(R.id.remoteview);
                CallScreen.remoteViewContainer
                        .setVisibility(View.INVISIBLE);
                screen.remoteSurface = new IncallSurfaceView(screen,
                        false);
                CallScreen.remoteViewContainer.addView(screen.remoteSurface);
                screen.engine.getCallControl().SetRenderRemoteView(screen.remoteSurface);
            }
            synchronized (this) {
                this.notify();
            }
        } catch (Exception ex) {
            // On failure the remote render view is set to null before the waiter is released.
            screen.engine.getCallControl().SetRenderRemoteView(null);
            synchronized (this) {
                this.notify();
            }
        }
    }
}
