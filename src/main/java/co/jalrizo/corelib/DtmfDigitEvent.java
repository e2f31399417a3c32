/*
 * DTMF_DIGIT event for one call session index that carries the digit as an int.
 */
package co.jalrizo.corelib;

public final class DtmfDigitEvent extends CallIndexEvent {

	private int digit;
	
	DtmfDigitEvent(int digit, int callSessionIndex) {
		super(EventId.DTMF_DIGIT, callSessionIndex);
		this.digit = digit;
	}
	
	final int getDigit() {
		return this.digit;
	}
	
}
