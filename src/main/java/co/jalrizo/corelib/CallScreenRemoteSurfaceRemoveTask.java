/*
 * Takes the remote video surface out of the shared static container. It then clears the surface,
 * the static container reference and the remote render view, and notifies waiters on this task's
 * monitor. With no container it only notifies.
 */
package co.jalrizo.corelib;

final class CallScreenRemoteSurfaceRemoveTask implements Runnable {
    private CallScreen screen;

    CallScreenRemoteSurfaceRemoveTask(CallScreen inScreen) {
        screen = inScreen;
    }

    @Override
    public final void run() {
        try {
            if (CallScreen.remoteViewContainer != null) {
                CallScreen.remoteViewContainer
                        .removeView(screen.remoteSurface);
                screen.remoteSurface = null;
                // Nulling the static reference lets CallScreenRemoteSurfaceTask look up the layout
                // and build a fresh surface on its next run.
                CallScreen.remoteViewContainer = null;
                screen.engine.getCallControl().SetRenderRemoteView(null);
            }
            synchronized (this) {
                this.notify();
            }
        } catch (Exception ex) {}
    }
}
