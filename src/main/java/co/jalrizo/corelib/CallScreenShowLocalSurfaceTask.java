/*
 * Makes the local preview surface visible. If localSurface is null or the call throws, the
 * exception is swallowed and nothing changes.
 */
package co.jalrizo.corelib;

import android.view.View;

final class CallScreenShowLocalSurfaceTask implements Runnable {
    private CallScreen screen;

    CallScreenShowLocalSurfaceTask(CallScreen inScreen) {
        screen = inScreen;
    }

    @Override
    public final void run() {
        try {
            screen.localSurface.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
        }
    }
}
