/*
 * NETWORK_UNAVAIL event that carries the id of the affected profile.
 */
package co.jalrizo.corelib;

public final class NetworkUnavailableEvent extends ProfileEvent {

	NetworkUnavailableEvent(int profileId) {
		super(EventId.NETWORK_UNAVAIL, profileId);
	}
	
}
