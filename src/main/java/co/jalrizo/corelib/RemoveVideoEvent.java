/*
 * REMOVE_VIDEO event aimed at a single call session index.
 */
package co.jalrizo.corelib;

public final class RemoveVideoEvent extends CallIndexEvent {

	RemoveVideoEvent(int callSessionIndex) {
		super(EventId.REMOVE_VIDEO, callSessionIndex);
	}
	
}
