/*
 * Sends a NetworkTimerEvent for its profile into the control's engine each time it runs;
 * WaitNotConnectedState uses it as a ResipTimer callback.
 */
package co.jalrizo.corelib;

final class RegistrationTimeoutTask implements Runnable {
	private RegistrationControl control;
	private int profile;

	RegistrationTimeoutTask(RegistrationControl control, int profile) {
		this.control = control;
		this.profile = profile;
	}

	@Override
	public final void run() {
		NetworkTimerEvent event = new NetworkTimerEvent(profile);
		control.engine.sendEngineEvent(event);
	}
}
