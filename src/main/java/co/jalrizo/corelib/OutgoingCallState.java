/*
 * Handles events for an outgoing call that has not been answered yet. onEvent returns the next
 * state handler, or null when the call stays in this state. An answer moves the call to
 * ActiveCallState, a hang-up moves it to CallEndingState or CallEndedState, and SHUTDOWN moves it
 * to IdleState. Progress is reported to CallControl's observer without any change of state.
 */
package co.jalrizo.corelib;

/**
 * An outgoing call that has been placed and is not answered yet.
 */
public final class OutgoingCallState implements CallStateHandler {

	@Override
	public CallStateHandler onEnter(final CallControl control, final int opCallIndex) {
		// Entering this state needs no work and causes no further transition.
		return null;
	}

	@Override
	public CallStateHandler onEvent(final CallControl control, final int opCallIndex, final CallIndexEvent event) {
		CallStateHandler nextState = null;
		try {
			if (event.getEventId() == EventId.CALL_STATE) {
				Events.CallStateChange event2 = (Events.CallStateChange) event;
				CallState call = event2.getCall();
				// REMOTEHOLD and INACTIVE also count as answered, and the video flags from the
				// native event go to the observer with them.
				if (call == CallState.ESTABLISHED || call == CallState.REMOTEHOLD || call == CallState.INACTIVE) {
					control.informObserverOfStatus(call, opCallIndex, event2.video, event2.sendingVideo);
					nextState = new ActiveCallState();
				} else if (call == CallState.CALL_ENDING) {
					nextState = new CallEndingState();
				} else if (call == CallState.CALL_ENDED || call == CallState.REJECTING) {
					// A rejection is reported as CALL_ENDED together with the SIP status code.
					control.informObserverOfStatus(CallState.CALL_ENDED, opCallIndex, event2.getCode());
					nextState = new CallEndedState();
				} else {
					// progress: ringing at the far end, or another provisional answer
					control.informObserverOfStatus(call, opCallIndex, event2.getCode());
				}
			} else if (event.getEventId() == EventId.CALL_STATE_ALERT) {
				Events.CallStateChangeAlert event2 = (Events.CallStateChangeAlert) event;
				// An alert reporting ESTABLISHED also counts as an answer, but it carries no video
				// flags.
				if (event2.getCall() == CallState.ESTABLISHED) {
					control.informObserverOfStatus(CallState.ESTABLISHED, opCallIndex);
					nextState = new ActiveCallState();
				} else {
					control.informObserverOfStatus(event2.getCall(), opCallIndex);
				}
			} else if (event.getEventId() == EventId.END_CALL) {
				// A local hang-up cancels the still-unanswered call before reporting it ended.
				control.CancelCall(opCallIndex);
				control.informObserverOfStatus(CallState.CALL_ENDED, opCallIndex);
				nextState = new CallEndedState();
			} else if (event.getEventId() == EventId.SHUTDOWN) {
				// Shutdown goes straight to idle, without telling the observer.
				nextState = new IdleState();
			}
		} catch (Exception ex) {
			// Any exception, for example a ClassCastException when an event does not match its id,
			// ends the call and reports CALL_ENDED.
			control.informObserverOfStatus(CallState.CALL_ENDED, opCallIndex);
			nextState = new CallEndedState();
		}
		return nextState;
	}
}
