/*
 * Chains the second half of a flip onto the first. When an animation ends and reverse is false, it
 * posts a CallScreenFlipTask with the same arguments to the first layout's queue. Repeat and start
 * events are ignored.
 */
package co.jalrizo.corelib;

import android.view.animation.Animation;
import android.widget.LinearLayout;

public final class CallScreenFlipAnimationListener implements
        Animation.AnimationListener {
    private LinearLayout first;
    private boolean reverse;
    private CallScreen screen;
    private LinearLayout second;
    private boolean toSecond;

    public CallScreenFlipAnimationListener(CallScreen inScreen,
            boolean inToSecond, LinearLayout inFirst,
            LinearLayout inSecond, boolean inReverse) {
        screen = inScreen;
        toSecond = inToSecond;
        first = inFirst;
        second = inSecond;
        reverse = inReverse;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // With reverse true nothing is posted, so the flip stops at the end of this animation.
        if (!reverse)
            first.post(new CallScreenFlipTask(screen, toSecond, first,
                    second, reverse));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationStart(Animation animation) {}
}
