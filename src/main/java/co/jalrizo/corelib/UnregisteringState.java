/*
 * Unregisters a profile and waits for the result. onEnter marks UNREGISTERING in SharedSettings,
 * asks the control to unregister by id and notifies observers. A NOT_REGISTERED or REGISTER_ERROR
 * result, lost network or a profile change moves the profile to UnregisteredState, whose onEnter
 * registers again. EXIT stops the connection and ends, and an exception stops the connection and
 * waits for the network.
 */
package co.jalrizo.corelib;

public final class UnregisteringState implements RegistrationState {

	@Override
	public final RegistrationState onEnter(RegistrationControl registrationControl, int profile) {
		SharedSettings settings = SharedSettings.getInstance();
		// The display state is set before unregistering and notifying, so observers that read
		// SharedSettings see UNREGISTERING.
		settings.displayStates.get(profile).displayState = RegistrationDisplayState.UNREGISTERING;
		registrationControl.unregisterProfileById(profile);
		registrationControl.notifyObservers(RegistrationDisplayState.UNREGISTERING, profile);
		return null;
	}

	@Override
	public final RegistrationState onEvent(RegistrationControl registrationControl, int profile, ProfileEvent profileEvent) {
		RegistrationState newState = null;
		try {
			if (profileEvent.getEventId() == EventId.NETWORK_UNAVAIL) {
				newState = new UnregisteredState();
			} else if (profileEvent.getEventId() == EventId.NETWORK_CONNECTED) {
				int eventProfile = ((Events.NetworkConnected) profileEvent).getProfileId();
				String sourceIP = registrationControl.fetchLocalIp();
				String previousSourceIP = registrationControl.getProfileLocalAddress(profile);
				new StringBuilder("NETWORK_CONNECTED  StateRegistered IP =").append(sourceIP).append("Previous IP=").append(previousSourceIP).append("Profile = ").append(eventProfile);
				// A new address reloads DNS servers and posts a retry but keeps this state, which
				// still waits for the unregister result.
				if (sourceIP != null && !sourceIP.equals(previousSourceIP)) {
					new StringBuilder("Different ip so reregister IP =").append(sourceIP);
					registrationControl.reloadDnsServersNative();
					registrationControl.postRetryEvent();
				}
			} else if (profileEvent.getEventId() == EventId.EXIT) {
				registrationControl.stopConnection(profile);
				newState = new EndedState();
			} else if ((profileEvent.getEventId() == EventId.REGISTRATION) && ((Events.Registration) profileEvent).getDisplayState() == RegistrationDisplayState.NOT_REGISTERED) {
				newState = new UnregisteredState();
			} else if ((profileEvent.getEventId() == EventId.REGISTRATION) && ((Events.Registration) profileEvent).getDisplayState() == RegistrationDisplayState.REGISTER_ERROR) {
				int registrationCode = ((Events.Registration) profileEvent).getRegistrationCode();
				// The error is reported with its code, yet the flow still moves on to register
				// again.
				registrationControl.notifyObserversWithError(RegistrationDisplayState.REGISTER_ERROR, profile, registrationCode);
				newState = new UnregisteredState();
			} else if (profileEvent.getEventId() == EventId.PROFILE_CHANGED) {
				newState = new UnregisteredState();
			} else {
				new StringBuilder("Not interested in event:").append(profileEvent.getEventId());
			}
		} catch (Exception e) {
			new StringBuilder("StateUnregistering OnEvent Exception caught for profile = ").append(profile);
			registrationControl.stopConnection(profile);
			newState = new WaitNotConnectedState();
		}

		return newState;
	}
}
