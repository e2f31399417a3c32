/*
 * Builds a new local IncallSurfaceView and adds it to the shared local container, then hands it to
 * the call control as the render view. The container is left INVISIBLE, so some other step has to
 * show it. Threads waiting on this task's monitor are notified whether the setup succeeds or
 * fails.
 */
package co.jalrizo.corelib;

import android.view.View;

final class CallScreenLocalSurfaceTask implements Runnable {
    private CallScreen screen;

    CallScreenLocalSurfaceTask(CallScreen inScreen) {
        screen = inScreen;
    }

    @Override
    public final void run() {
        try {
            // Cleared first so that, when there is no container, SetRenderView receives null.
            screen.localSurface = null;
            if (CallScreen.localViewContainer != null) {
                CallScreen.localViewContainer
                        .setVisibility(View.INVISIBLE);
                screen.localSurface = new IncallSurfaceView(screen,
                        true);
                // Media-overlay z-ordering draws this surface above another SurfaceView in the
                // same window.
                screen.localSurface.setZOrderMediaOverlay(true);
                CallScreen.localViewContainer
                        .addView(screen.localSurface);
            }
            screen.engine.getCallControl().SetRenderView(screen.localSurface);
            synchronized (this) {
                this.notify();
            }
        } catch (Exception ex) {
            // On any failure the call control gets a null render view, and the waiter is still
            // released.
            screen.engine.getCallControl().SetRenderView(null);
            synchronized (this) {
                this.notify();
            }
        }
    }
}
