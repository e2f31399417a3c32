/*
 * Handles events for a call that is already connected and returns the handler to switch to, or
 * null to stay in this one. Call-state changes to ESTABLISHED, REMOTEHOLD or INACTIVE are reported
 * to observers and lead to ActiveCallState. CALL_ENDING and CALL_ENDED lead to CallEndingState and
 * CallEndedState and also pass on the event's code. An END_CALL request cancels the call first,
 * and SHUTDOWN returns to IdleState. Any exception thrown inside is reported as CALL_ENDED and
 * ends in CallEndedState.
 */
package co.jalrizo.corelib;

public final class ActiveCallState2 implements CallStateHandler {

	@Override
	public CallStateHandler onEnter(final CallControl aControl,
			final int opCallIndex) {
		// Entering this state needs no setup and asks for no further transition.
		return null;

	}

	@Override
	public CallStateHandler onEvent(final CallControl control,
			final int opCallIndex, final CallIndexEvent event) {

		CallStateHandler nextState = null;

		try{
			control.getCallInfos().get(opCallIndex);
			SharedSettings.getInstance();
			if (event.getEventId() == EventId.CALL_STATE) {
		    	Events.CallStateChange event2 = (Events.CallStateChange) event;
		    	// The raw code reaches observers only with the ending and ended statuses, as a
		    	// third argument.
		    	final int callState = event2.getCode();
			    if (event2.getCall() == CallState.ESTABLISHED) {
			    	control.informObserverOfStatus(CallState.ESTABLISHED, opCallIndex);
			    	nextState = new ActiveCallState();
			    } else if (event2.getCall() == CallState.REMOTEHOLD) {
					nextState = new ActiveCallState();
					control.informObserverOfStatus(CallState.REMOTEHOLD, opCallIndex);
				} else if (event2.getCall() == CallState.INACTIVE) {
					nextState = new ActiveCallState();
					control.informObserverOfStatus(CallState.INACTIVE, opCallIndex);
				} else if (event2.getCall() == CallState.CALL_ENDING) {
					control.informObserverOfStatus(CallState.CALL_ENDING, opCallIndex, callState);
					nextState = new CallEndingState();
			    } else if (event2.getCall() == CallState.CALL_ENDED) {
					control.informObserverOfStatus(CallState.CALL_ENDED, opCallIndex, callState);
					nextState = new CallEndedState();
			    }
		        
		    } else if (event.getEventId() == EventId.END_CALL) {
		    	// The cancel request goes out before observers are told CALL_ENDED.
		    	control.CancelCall(opCallIndex);
			    control.informObserverOfStatus(CallState.CALL_ENDED, opCallIndex);
			    nextState = new CallEndedState();	    
			} else if (event.getEventId() == EventId.SHUTDOWN) {
				nextState = new IdleState();
		    } else {
		      new StringBuilder("Not interested in this %d event").append(event.getEventId());
		    }
		} catch (Exception ex) {
	        control.informObserverOfStatus(CallState.CALL_ENDED, opCallIndex);
	        nextState = new CallEndedState();
	    }
	    return nextState;
	}

}
