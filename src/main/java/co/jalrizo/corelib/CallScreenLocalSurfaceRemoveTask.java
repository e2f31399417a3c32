/*
 * On the UI thread, removes the local preview surface from the shared static container and hides
 * that container. It then clears localSurface, sets the call control's render view to null, and
 * notifies any thread waiting on this task's monitor.
 */
package co.jalrizo.corelib;

import android.view.View;

final class CallScreenLocalSurfaceRemoveTask implements Runnable {
    private CallScreen screen;

    CallScreenLocalSurfaceRemoveTask(CallScreen inScreen) {
        screen = inScreen;
    }

    @Override
    public final void run() {
        try {
            CallScreen.localViewContainer
                    .removeView(screen.localSurface);
            CallScreen.localViewContainer
                    .setVisibility(View.GONE);
            screen.localSurface = null;
            screen.engine.getCallControl().SetRenderView(null);
            synchronized (this) {
                this.notify();
            }
        } catch (Exception ex) {}
    }
}
