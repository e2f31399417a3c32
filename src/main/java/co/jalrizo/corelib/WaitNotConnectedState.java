/*
 * Waits for the network by marking the profile NETWORK_UNAVAILABLE and starting a repeating
 * ResipTimer whose task sends a network timer event for the profile. When NETWORK_TIMER arrives,
 * the timer is stopped and the profile returns to NotConnectedState to try connecting again; EXIT
 * ends the profile.
 */
package co.jalrizo.corelib;

public final class WaitNotConnectedState implements RegistrationState {

	@Override
	public final RegistrationState onEnter(RegistrationControl registrationControl, int profile) {

		new StringBuilder("Entering StateWaitNotConnected start timer ").append(profile);
		SharedSettings settings = SharedSettings.getInstance();
		settings.displayStates.get(profile).displayState = RegistrationDisplayState.NETWORK_UNAVAILABLE;
		new StringBuilder("Network start for profile").append(profile);
		// Built with 100 * 70 = 7000 and the timeout task, then stored in networkTimers by profile
		// so onEvent can find and stop it.
		final ResipTimer timer = new ResipTimer(100 * 70, new RegistrationTimeoutTask(registrationControl, profile));
		timer.startTicking();
		registrationControl.networkTimers.put(profile, timer);
		return null;
	}

	@Override
	public final RegistrationState onEvent(RegistrationControl registrationControl, int profile, ProfileEvent profileEvent) {
		RegistrationState newState = null;

		try {
			if (profileEvent.getEventId() == EventId.NETWORK_TIMER) {
				new StringBuilder("StateWaitNotConnected stop Network Timer event").append(profile);
				new StringBuilder("Network stop for profile").append(profile);
				// If no timer is stored for the profile, the resulting NullPointerException is
				// caught and the result is still NotConnectedState.
				registrationControl.networkTimers.get(profile).stopTicking();
				newState = new NotConnectedState();
			} else if (profileEvent.getEventId() == EventId.EXIT) {
				newState = new EndedState();
			} else {
				new StringBuilder("Not interested in event:").append(profileEvent.getEventId());
			}
		} catch (Exception e) {
			new StringBuilder("StateWaitNotConnected OnEvent Exception caught for profile = ").append(profile);
			newState = new NotConnectedState();
		}

		return newState;
	}

}
