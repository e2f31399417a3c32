/*
 * Finishes the call screen when the panel slide-out animation ends.
 */
package co.jalrizo.corelib;

import android.view.animation.Animation;

/**
 * Closes the call screen once its panels have slid out after the last call.
 */
final class PanelSlideOutListener implements Animation.AnimationListener {
	private CallScreen screen;

	PanelSlideOutListener(CallScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The close waits for onAnimationEnd, so the slide-out is shown in full before the
		// activity goes away.
		screen.finish();
	}
}
