/*
 * SEND_VIDEO event for one call session; enabled records whether sending video is switched on or
 * off.
 */
package co.jalrizo.corelib;

public final class SendVideoEvent extends CallIndexEvent {

	private boolean enabled;
	
	SendVideoEvent(int callSessionIndex, boolean send) {
		super(EventId.SEND_VIDEO, callSessionIndex);
		this.enabled = send;
	}
	
	public final boolean getEnabled() {
		return enabled;
	}
	
}
