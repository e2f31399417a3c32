/*
 * Snaps the sensor's orientation to 0, 90, 180 or 270 degrees. When that bucket changes, it tells
 * the call control whether the sent video codecs should be set for landscape. Readings within the
 * current bucket cause no call, and any exception is swallowed.
 */
package co.jalrizo.corelib;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.widget.FrameLayout;

final class CallScreenOrientationListener extends OrientationEventListener {
    private CallScreen screen;

    CallScreenOrientationListener(CallScreen inScreen, Context context,
            int rate) {
        // The rate argument is not passed on; the sensor always runs at SENSOR_DELAY_NORMAL.
        super(context, SensorManager.SENSOR_DELAY_NORMAL);
        screen = inScreen;
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        try {
            // Each entry covers 15 degrees. Readings 0-44 and 315-359 map to 0, 45-134 to 90,
            // 135-224 to 180, and 225-314 to 270. For example, 100 gives index 6, which is 90.
            int[] lookup = { 0, 0, 0, 90, 90, 90, 90, 90, 90, 180, 180, 180,
                    180, 180, 180, 270, 270, 270, 270, 270, 270, 0, 0, 0 };
            // ORIENTATION_UNKNOWN (-1) is skipped because it cannot index the table.
            if (orientation != ORIENTATION_UNKNOWN) {
                int device = lookup[orientation / 15];
                // orientationAngle keeps the last snapped angle, so the native call only happens
                // when the bucket changes.
                if (screen.orientationAngle != device) {
                    screen.orientationAngle = device;
                    boolean landscape;
                    if (screen.orientationAngle == 90 || screen.orientationAngle == 270) {
                        landscape = true;
                    } else {
                        // Only the portrait buckets reset the remote container to fill its parent;
                        // landscape leaves its layout params unchanged.
                        landscape = false;
                        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);
                        if (screen.remoteViewContainer != null)
                            screen.remoteViewContainer.setLayoutParams(lParams);
                    }
                    screen.engine.getCallControl().NativeAdjustSendVideoCodecs(
                            landscape);
                }
            }
        } catch (Exception e) {}
    }
}
