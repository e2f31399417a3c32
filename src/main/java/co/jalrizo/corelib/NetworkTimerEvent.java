/*
 * NETWORK_TIMER event tied to the id of one profile.
 */
package co.jalrizo.corelib;

public final class NetworkTimerEvent extends ProfileEvent {

	NetworkTimerEvent(int profileId) {
		super(EventId.NETWORK_TIMER, profileId);
	}
	
}
