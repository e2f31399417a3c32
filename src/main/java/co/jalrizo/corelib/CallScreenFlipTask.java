/*
 * Completes a flip between two layouts. It hides the layout being left, then shows, focuses and
 * raises the other one. Finally it turns that layout back to flat with a CameraFlipAnimation,
 * passing the screen's videoContainer.
 */
package co.jalrizo.corelib;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

public final class CallScreenFlipTask implements Runnable {
    private LinearLayout first;
    private CallScreen screen;
    private LinearLayout second;
    private boolean toSecond;

    public CallScreenFlipTask(CallScreen inScreen, boolean inToSecond,
            LinearLayout inFirst, LinearLayout inSecond, boolean inReverse) {
        screen = inScreen;
        toSecond = inToSecond;
        first = inFirst;
        second = inSecond;
    }

    @Override
    public final void run() {
        // The pivot is the centre of first, read before any visibility changes. For example, a 400
        // by 300 layout pivots at (200, 150), and that pivot is used for both directions.
        float cx = first.getWidth() / 2.0f;
        float cy = first.getHeight() / 2.0f;
        CameraFlipAnimation anim;
        if (toSecond) {
            first.setVisibility(View.GONE);
            second.setVisibility(View.VISIBLE);
            second.requestFocus();
            second.bringToFront();
            // Going to second, the rotation starts at -90 degrees, edge-on, and ends at 0. The
            // other branch starts at 90 degrees, so it turns the opposite way.
            anim = new CameraFlipAnimation(-90, 0, cx, cy, false,
                    screen.videoContainer);
        } else {
            second.setVisibility(View.GONE);
            first.setVisibility(View.VISIBLE);
            first.requestFocus();
            first.bringToFront();
            anim = new CameraFlipAnimation(90, 0, cx, cy, false,
                    screen.videoContainer);
        }
        // The animation takes 300 ms and slows toward the end. Because fillAfter is set, the final
        // 0-degree state stays applied after it finishes.
        anim.setDuration(300);
        anim.setFillAfter(true);
        anim.setInterpolator(new DecelerateInterpolator());
        if (toSecond) {
            second.startAnimation(anim);
        } else {
            first.startAnimation(anim);
        }
    }
}
