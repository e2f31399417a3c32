/*
 * Runs the timer's callback and then reposts itself after the timer's interval while the timer is
 * still ticking.
 */
package co.jalrizo.corelib;

final class ResipTimerTick implements Runnable {
	private ResipTimer timer;

	ResipTimerTick(final ResipTimer timer) {
		this.timer = timer;
	}

	@Override
	public final void run() {
		if (timer.callback != null) {
			timer.callback.run();
			// Checked after the callback runs, so a callback that stops the timer ends the
			// repeats.
			if (timer.getIsTicking())
				timer.handler.postDelayed(timer.tickRunnable, timer.interval);
		}
	}
}
