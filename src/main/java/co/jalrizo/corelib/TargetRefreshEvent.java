/*
 * TARGET_REFRESH event aimed at a single call session index.
 */
package co.jalrizo.corelib;

public final class TargetRefreshEvent extends CallIndexEvent{

	TargetRefreshEvent(int callSessionIndex) {
		super(EventId.TARGET_REFRESH, callSessionIndex);
	}	
}
