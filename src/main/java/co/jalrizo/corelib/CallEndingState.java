/*
 * Handles a call that is finishing. On entry it stops the call's timer, then it waits for a
 * CALL_ENDED call-state change, reports it and moves to CallEndedState. Other call-state changes
 * are ignored and keep this handler. An END_CALL request cancels and ends the call, SHUTDOWN goes
 * to IdleState, and any exception ends the call.
 */
package co.jalrizo.corelib;

/**
 * The call is finishing
 */
public final class CallEndingState implements CallStateHandler {

	@Override
	public CallStateHandler onEnter(final CallControl control, final int opCallIndex) {
		// Returning null after stopping the timer keeps this handler active.
		control.stopCallTimer(opCallIndex);
		return null;
	}

	@Override
	public CallStateHandler onEvent(final CallControl control, final int opCallIndex, final CallIndexEvent event) {
		CallStateHandler nextState = null;
		try{
			control.getCallInfos().get(opCallIndex);
		    SharedSettings.getInstance();
		    if (event.getEventId() == EventId.CALL_STATE) {
		    	Events.CallStateChange event2 = (Events.CallStateChange) event;
			    if (event2.getCall() == CallState.CALL_ENDED) {
			      control.informObserverOfStatus(CallState.CALL_ENDED, opCallIndex);
			      nextState = new CallEndedState();
			    }
		    } else if (event.getEventId() == EventId.END_CALL) {
		    	control.CancelCall(opCallIndex);
			    control.informObserverOfStatus(CallState.CALL_ENDED, opCallIndex);
			    nextState = new CallEndedState();	    
			} else if (event.getEventId() == EventId.SHUTDOWN) {
				nextState = new IdleState();
		    } else {
		      new StringBuilder("Not interested in this %d event.").append(event.getEventId());
		    }
		} catch (Exception ex) {
	        control.informObserverOfStatus(CallState.CALL_ENDED, opCallIndex);
	        nextState = new CallEndedState();
	    }
	    return nextState;
	}

}
