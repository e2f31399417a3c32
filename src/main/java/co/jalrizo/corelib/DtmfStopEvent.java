/*
 * DTMF_STOP event aimed at a single call session index.
 */
package co.jalrizo.corelib;

public final class DtmfStopEvent extends CallIndexEvent {

	DtmfStopEvent(int callSessionIndex) {
		super(EventId.DTMF_STOP, callSessionIndex);
	}
	
}
