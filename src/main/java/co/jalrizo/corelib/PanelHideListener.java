/*
 * Serves as the animation listener for the call screen's panel hide. All three callbacks are
 * empty, so the screen stays open and nothing else happens when the animation ends.
 */
package co.jalrizo.corelib;

import android.view.animation.Animation;

/**
 * Follows the panels sliding out when the call controls are hidden; the screen stays open.
 */
final class PanelHideListener implements Animation.AnimationListener {

	PanelHideListener(CallScreen screen) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}
}
