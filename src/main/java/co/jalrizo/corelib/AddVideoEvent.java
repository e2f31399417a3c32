/*
 * Event tagged ADD_VIDEO and aimed at one call session index.
 */
package co.jalrizo.corelib;

public final class AddVideoEvent extends CallIndexEvent {

	AddVideoEvent(int callSessionIndex) {
		super(EventId.ADD_VIDEO, callSessionIndex);
	}
}
