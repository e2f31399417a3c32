/*
 * Tears down a finished call and leaves the ended state on the next event. onEnter stops
 * recording, ringing, vibration, tones and the timer, saves the call detail, removes the call's
 * info, state machine and group, and makes the other call primary and re-reports its state. When
 * no call info remains it clears the last error and sends DISMISS and the in-call broadcast. The
 * catch path repeats the removal and dismiss steps but skips audio cleanup and the call detail.
 */
package co.jalrizo.corelib;

import android.os.Build;

import java.util.Iterator;

public final class CallEndedState implements CallStateHandler
{

	@Override
	public final CallStateHandler onEvent(CallControl callObject, int callId,
			CallIndexEvent event)
	{
		CallStateHandler returnState;
		// Any event but SHUTDOWN restarts this call slot at DialingState.
		if (event.getEventId() == EventId.SHUTDOWN)
		{
			returnState = new IdleState();
		}
		else
		{
			returnState = new DialingState();
		}

		return returnState;
	}

	@Override
	public final CallStateHandler onEnter(CallControl callObject, int callId)
	{
		CallStateHandler returnState = null;

		try
		{
			callObject.stopRecordingCall(callId, true);
			callObject.endRecording(callId);
			if (Build.VERSION.SDK_INT >= 12)
			{
				callObject.getEngine().refreshWifiLock();
			}
			callObject.stopLocalRinging();
			callObject.getEngine().getVibrator().cancel();
			callObject.getEngine().setAudioMode(1);
			callObject.getEngine().stopRingtone();

			CallStateMachine.toneGenerator.stopTone();

			callObject.stopCallTimer(callId);

			// The detail is recorded before the info entry is removed below, since it reads that
			// entry.
			callObject.recordCallDetail(
					callObject.getCallInfos().get(Integer.valueOf(callId)), callId);

			callObject.getEngine().cleanupReceivers();

			// Found before removal so the surviving call can become primary; -1 means none.
			int otherCallId = callObject.findOtherCallId(callId);

			if (otherCallId != -1)
			{
				callObject.setPrimaryCallId(otherCallId);
			}
			new StringBuilder("removing call").append(callId);
			callObject.getCallInfos().remove(Integer.valueOf(callId));
			callObject.stateMachines.remove(Integer.valueOf(callId));
			// Re-reporting the other call after removal lets the screen redraw it as the only
			// call.
			if (otherCallId != -1)
				callObject.informObserverOfStatus(callObject.getCallInfos()
						.get(otherCallId).callState, otherCallId);
			// The loop stops at the first group whose leftChild is this call, so at most one group
			// is removed.
			boolean foundCall = false;
			for (Iterator it = callObject.getCallGroups()
					.iterator(); it.hasNext() && !foundCall;)
			{
				CallGroup gObject = (CallGroup) it.next();
				if (gObject.leftChild == callId)
				{
					new StringBuilder("removing group").append(callId);
					it.remove();
					foundCall = true;
				}
			}
			if (callObject.getEngine().isSpeakerOn())
			{
				callObject.getEngine().setSpeakerOn(false);
			}

			// An empty info map means this was the last call, so the call screen is dismissed.
			if (callObject.getCallInfos().size() == 0)
			{
				SharedSettings appSettings = SharedSettings
						.getInstance();
				appSettings.setLastError(0);
				appSettings.changed = false;

				callObject.informObserverOfStatus(CallState.DISMISS,
						callId);
				CallControl.sendInCallBroadcast();

			}
		} catch (Exception e)
		{
			// Even on failure the call is removed from both maps and its group, so no stale entry
			// stays behind.
			if (Build.VERSION.SDK_INT >= 12)
			{
				callObject.getEngine().refreshWifiLock();
			}

			callObject.getCallInfos().get(callId);

			int otherCallId = callObject.findOtherCallId(callId);

			if (otherCallId != -1)
			{
				callObject.setPrimaryCallId(otherCallId);
			}

			new StringBuilder("removing call").append(callId);
			callObject.getCallInfos().remove(Integer.valueOf(callId));
			callObject.stateMachines.remove(Integer.valueOf(callId));

			boolean foundCall = false;
			for (Iterator it = callObject.getCallGroups()
					.iterator(); it.hasNext() && !foundCall;)
			{
				CallGroup gObject = (CallGroup) it.next();
				if (gObject.leftChild == callId)
				{
					new StringBuilder("removing group").append(callId);
					it.remove();
					foundCall = true;
				}
			}
			if (callObject.getCallInfos().size() == 0)
			{
				SharedSettings appSettings = SharedSettings
						.getInstance();
				appSettings.setLastError(0);

				new StringBuilder("Call ended dismissing call").append(callId);
				callObject.informObserverOfStatus(CallState.DISMISS,
						callId);
				CallControl.sendInCallBroadcast();

			}
		}

		return returnState;
	}

}
