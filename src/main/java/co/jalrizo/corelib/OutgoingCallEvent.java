/*
 * OUTGOING_CALL event for a call session index that holds the destination string as given.
 */
package co.jalrizo.corelib;

public final class OutgoingCallEvent extends CallIndexEvent {

	String destination;
	
	OutgoingCallEvent(String destination, int callSessionIndex) {
		super(EventId.OUTGOING_CALL, callSessionIndex);
		this.destination = destination;
	}
	
}
