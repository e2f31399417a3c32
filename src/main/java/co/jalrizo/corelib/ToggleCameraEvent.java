/*
 * TOGGLE_CAMERA event aimed at a single call session index.
 */
package co.jalrizo.corelib;

public final class ToggleCameraEvent extends CallIndexEvent {

	ToggleCameraEvent(int callSessionIndex) {
		super(EventId.TOGGLE_CAMERA, callSessionIndex);
	}
	
}
