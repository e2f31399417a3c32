/*
 * Holds a profile whose registration failed and marks it REGISTER_ERROR without notifying;
 * RegisteredState and UnregisteredState notify observers before moving here. From here, a new
 * local address, a profile change, loss of network or a REREGISTER result sends the profile to
 * UnregisteringState. A REGISTERED result sends it to RegisteredState, and EXIT stops the
 * connection and ends. Any exception stops the connection and falls back to WaitNotConnectedState.
 */
package co.jalrizo.corelib;

public final class RegisterErroredState implements RegistrationState {

	@Override
	public final RegistrationState onEnter(RegistrationControl registrationControl, int profile) {
		SharedSettings settings = SharedSettings.getInstance();
		settings.displayStates.get(profile).displayState = RegistrationDisplayState.REGISTER_ERROR;
		return null;
	}

	@Override
	public final RegistrationState onEvent(RegistrationControl registrationControl, int profile, ProfileEvent profileEvent) {
		RegistrationState newState = null;
		try {
			if (profileEvent.getEventId() == EventId.NETWORK_UNAVAIL) {
				newState = new UnregisteringState();

			} else if (profileEvent.getEventId() == EventId.EXIT) {
				registrationControl.stopConnection(profile);
				newState = new EndedState();
			} else if (profileEvent.getEventId() == EventId.NETWORK_CONNECTED) {
				// The cast throws ClassCastException if a NETWORK_CONNECTED event is not an
				// Events.NetworkConnected, and the catch turns that into a stopped connection.
				final Events.NetworkConnected event = (Events.NetworkConnected) profileEvent;
				int eventProfile = event.getProfileId();
				String sourceIP = registrationControl.fetchLocalIp();
				String previousSourceIP = registrationControl.getProfileLocalAddress(profile);
				new StringBuilder("NETWORK_CONNECTED  StateRegisterErrored IP =").append(sourceIP).append("Previous IP=").append(previousSourceIP).append("Profile = ").append(eventProfile);
				if (sourceIP != null && !sourceIP.equals(previousSourceIP)) {
					registrationControl.reloadDnsServersNative();
					registrationControl.postRetryEvent();
					newState = new UnregisteringState();
				}
			} else if (profileEvent.getEventId() == EventId.PROFILE_CHANGED) {
				newState = new UnregisteringState();
			} else if (profileEvent.getEventId() == EventId.REGISTRATION) {
				RegistrationDisplayState displayState = ((Events.Registration) profileEvent).getDisplayState();
				if (displayState == RegistrationDisplayState.REGISTERED) {
					newState = new RegisteredState();
				} else if (displayState == RegistrationDisplayState.REREGISTER) {
					newState = new UnregisteringState();
				} else if (displayState == RegistrationDisplayState.REGISTER_ERROR) {
					int registrationCode = ((Events.Registration) profileEvent).getRegistrationCode();
					SharedSettings.getInstance().displayStates.get(profile).displayState = RegistrationDisplayState.REGISTER_ERROR;
					registrationControl.notifyObserversWithError(RegistrationDisplayState.REGISTER_ERROR, profile, registrationCode);
				}
			} else {
				new StringBuilder("StateRegisterErrored Not interested in event:").append(profileEvent.getEventId());
			}
		} catch (Exception e) {
			new StringBuilder("StateRegisterErrored OnEvent Exception caught for profile = ").append(profile);
			registrationControl.stopConnection(profile);
			newState = new WaitNotConnectedState();
		}


		return newState;
	}

}
