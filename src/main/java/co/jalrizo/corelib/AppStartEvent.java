/*
 * Profile event tagged APPSTART that carries the id of the profile it concerns.
 */
package co.jalrizo.corelib;

public final class AppStartEvent extends ProfileEvent {

	AppStartEvent(int profileId) {
		super(EventId.APPSTART, profileId);
	}
	
}
