/*
 * Runs an established call inside that call's state machine. onEnter marks the call ESTABLISHED,
 * silences ringback, vibration, ringtone and tones, applies the user's audio mode and starts a
 * per-call timer. onEvent maps engine call-state changes and user commands for the same callId
 * onto CallControl native calls and observer reports. Each method returns the handler to move to,
 * or null when it picks no transition. Alerting texts are held in fields from the ALERTING event
 * until the next ESTABLISHED event. Any exception reports CALL_ENDED and returns CallEndedState.
 */
package co.jalrizo.corelib;

public final class ActiveCallState implements CallStateHandler
{
	/**
	 * Set by an ALERTING event and cleared by the next ESTABLISHED event, which then copies
	 * displayName and remoteUri into the call info; the two strings are only read while this is
	 * true.
	 */
	private boolean alerting = false;
	private String displayName, remoteUri;

	@Override
	public final CallStateHandler onEnter(CallControl callObject, int callId)
	{
		// Stays null when entry succeeds, so only the failure path names a next state.
		CallStateHandler returnState = null;
		try
		{
			// If the lookup yields null, the field write below throws and the catch ends the call.
			CallDisplayInfo info = callObject.getCallInfos()
					.get(callId);
			info.callState = CallState.ESTABLISHED;

			// Remove the ringback played in the outgoing call state
			callObject.stopLocalRinging();
			callObject.getEngine().getVibrator().cancel();

			callObject.getEngine().stopRingtone();

			CallStateMachine.toneGenerator.stopTone();
			UserPrefsSettings settings = SharedSettings
					.getInstance().userPrefs;
			callObject.getEngine().applyAudioModeSetting(settings.audioMode);

			new StringBuilder("CallTimerStart for callId").append(callId);

			// The timer drives a CallTimerTask for this call and is kept in callTimers under
			// callId, so stopCallTimer(callId) on the ending paths can find it.
			ResipTimer timerRecord = new ResipTimer(
					1000, new CallTimerTask(
							callObject, callId));
			timerRecord.startTicking();
			callObject.callTimers.put(callId, timerRecord);
		} catch (Exception e)
		{
			callObject.informObserverOfStatus(CallState.CALL_ENDED,
					callId);

			returnState = new CallEndedState();
		}

		return returnState;
	}

	@Override
	public final CallStateHandler onEvent(CallControl callObject, int callId,
			CallIndexEvent event)
	{

		// Null unless the event forces a transition; most commands leave the call in this state.
		CallStateHandler returnState = null;
		try
		{
			CallDisplayInfo info = callObject.getCallInfos()
					.get(callId);
			SharedSettings.getInstance();

			if (event.getEventId() == EventId.CALL_STATE)
			{
				Events.CallStateChange csce = (Events.CallStateChange) event;
				int code = csce.getCode();
				boolean video = csce.video;
				boolean sendingVideo = csce.sendingVideo;
				// CALL_ENDING stops the timer and hands over to CallEndingState without reporting
				// to the observer here.
				if (csce.getCall() == CallState.CALL_ENDING)
				{
					callObject.stopCallTimer(callId);
					returnState = new CallEndingState();
				} else if (csce.getCall() == CallState.ESTABLISHED)
				{

					// Coming out of the alerting state: take over the
					// alerting texts
					if (alerting)
					{
						// Example: remote text "" and local text "sip:a" give numberText "sip:a"
						// and displayName "sip:a".
						if (!displayName.equals(""))
						{
							info.numberText = displayName;
						} else
						{
							info.numberText = remoteUri;
						}
						info.displayName = remoteUri;
						alerting = false;
					}
					// The video flags travel with the report so the screen can choose between
					// video and audio layout.
					callObject.informObserverOfStatus(CallState.ESTABLISHED,
							callId, video,
							sendingVideo);

				} else if (csce.getCall() == CallState.LOCALHOLD)
				{
					callObject.informObserverOfStatus(
							CallState.LOCALHOLD, callId);

				} else if (csce.getCall() == CallState.REMOTEHOLD)
				{
					callObject.informObserverOfStatus(
							CallState.REMOTEHOLD, callId);
				} else if (csce.getCall() == CallState.CALL_ENDED)
				{
					// The timer stops before the report, which carries the engine's code.
					callObject.stopCallTimer(callId);
					callObject.informObserverOfStatus(CallState.CALL_ENDED,
							callId, code);
					returnState = new CallEndedState();
				} else if (csce.getCall() == CallState.REFERRING)
				{
					callObject.informObserverOfStatus(CallState.REFERRING,
							callId);
				} else if (csce.getCall() == CallState.INACTIVE)
				{
					callObject.informObserverOfStatus(CallState.INACTIVE,
							callId);
				} else if (csce.getCall() == CallState.REFER_PROGRESSING)
				{
					callObject.informObserverOfStatus(
							CallState.REFER_PROGRESSING, callId);
				} else if (csce.getCall() == CallState.REFERRED)
				{
					// A referred call ends its own native leg and, when findOtherCallId gives
					// anything but -1, the other call's leg too; CALL_ENDED is then reported for
					// this call only.
					callObject.informObserverOfStatus(CallState.REFERRED,
							callId);
					callObject.EndNativeCall(callId);
					int otherCallId = callObject.findOtherCallId(callId);
					if (otherCallId != -1)
					{
						callObject.EndNativeCall(otherCallId);
					}

					callObject.informObserverOfStatus(CallState.CALL_ENDED,
							callId);

					returnState = new CallEndedState();
				} else if (csce.getCall() == CallState.REFER_FAILED)
				{
					callObject.informObserverOfStatus(CallState.REFER_FAILED,
							callId, code);
				}

			} else if (event.getEventId() == EventId.CALL_STATE_ALERT)
			{
				Events.CallStateChangeAlert csa = (Events.CallStateChangeAlert) event;
				if (csa.getCall() == CallState.ALERTING)
				{
					// Only recorded here; nothing is shown until the call becomes ESTABLISHED.
					alerting = true;
					displayName = csa.getRemoteText();
					remoteUri = csa.getLocalText();
				} else if (csa.getCall() == CallState.REPLACEDCALL)
				{
					// A replaced call applies the new texts at once and re-reports ESTABLISHED so
					// the screen redraws them.
					String displayNameReplace = csa.getRemoteText();
					String remoteUriReplace = csa.getLocalText();
					// still in an established call but display text has
					// changed
					if (!displayNameReplace.equals(""))
					{
						info.numberText = displayNameReplace;
					} else
					{
						info.numberText = remoteUriReplace;
					}
					info.displayName = remoteUriReplace;
					callObject.informObserverOfStatus(CallState.ESTABLISHED,
							callId);
				}
			} else if (event.getEventId() == EventId.TRANSFER_CALL)
			{
				Events.TransferCall transfer = (Events.TransferCall) event;

				callObject.transferCall(transfer.getTarget(), callId,
						transfer.isAttended(), transfer.getOtherLeg());

			} else if (event.getEventId() == EventId.REFER_CALL)
			{
				info = callObject.getCallInfos().get(callId);
				Events.ReferEvent referEvent = (Events.ReferEvent) event;
				// The referred URI is preferred for numberText, the referring URI is the fallback
				// and always becomes displayName.
				String displayNameReplace = referEvent.getReferredUri();
				String remoteUriReplace = referEvent.getReferringUri();
				if (!displayNameReplace.equals(""))
				{
					info.numberText = displayNameReplace;
				} else
				{
					info.numberText = remoteUriReplace;
				}
				info.displayName = remoteUriReplace;
				callObject.informObserverOfStatus(CallState.ESTABLISHED, callId);

			} else if (event.getEventId() == EventId.TARGET_REFRESH)
			{
				callObject.TargetRefreshNative(callId);
				new StringBuilder("Targetrefresh callId = ").append(callId);
			} else if (event.getEventId() == EventId.HOLD)
			{
				// Holding stops recording and unholding starts it again, so recording follows the
				// hold state.
				callObject.HoldNativeCall(callId);
				callObject.stopRecordingCall(callId, false);
				new StringBuilder(
						"Call on Hold StopCallRecording callId = ")
						.append(callId);
			} else if (event.getEventId() == EventId.UNHOLD)
			{
				callObject.UnholdNativeCall(callId);

				callObject.startRecording(callId);
				new StringBuilder(
						"Call UnHold StartCallRecording callId = ")
						.append(callId);

			} else if (event.getEventId() == EventId.MUTE)
			{
				callObject.setMuted(true, callId);

			} else if (event.getEventId() == EventId.ADD_VIDEO)
			{
				callObject.NativeAddVideo(callId);

			} else if (event.getEventId() == EventId.REMOVE_VIDEO)
			{
				callObject.NativeRemoveVideo(callId);

			} else if (event.getEventId() == EventId.SEND_VIDEO)
			{

				SendVideoEvent svevent =
						(SendVideoEvent) event;
				callObject.NativeSendVideoForCall(
						svevent.getEnabled(), callId);

			} else if (event.getEventId() == EventId.TOGGLE_CAMERA)
			{

				callObject.NativeSetEngineBackCamera();

			} else if (event.getEventId() == EventId.UNMUTE)
			{
				callObject.setMuted(false, callId);

			} else if (event.getEventId() == EventId.DTMF_DIGIT)
			{
				DtmfDigitEvent dme = (DtmfDigitEvent) event;
				int digit = dme.getDigit();
				new StringBuilder("Got DTMF digit ").append(digit);
				callObject.sendDtmf(callId, digit);
			} else if (event.getEventId() == EventId.DTMF_STOP)
			{
				callObject.StopSendingDtmf(callId);
			} else if (event.getEventId() == EventId.MERGE_CALL)
			{
				new StringBuilder("MergeCall").append(callId);
				callObject.MergeNativeCall(callId);

			} else if (event.getEventId() == EventId.SPLIT_CALL)
			{
				new StringBuilder("SplitCall").append(callId);

				callObject.SplitNativeCall(callId);
			} else if (event.getEventId() == EventId.END_CALL)
			{
				// The native call ends and the observer is told before moving to CallEndedState.
				callObject.EndNativeCall(callId);

				// inform main UI
				callObject.informObserverOfStatus(CallState.CALL_ENDED,
						callId);

				returnState = new CallEndedState();
			} else if (event.getEventId() == EventId.DTMF_INFO)
			{
				// no state change just ignore dtmf events

			} else if (event.getEventId() == EventId.SHUTDOWN)
			{
				// Shutdown goes straight to IdleState with no observer report.
				returnState = new IdleState();
			} else
			{
				new StringBuilder("Not interested in this %d event.")
						.append(event.getEventId());
			}
		} catch (Exception e)
		{
			// Any failure while handling an event ends the call, the same way onEnter does.
			callObject.informObserverOfStatus(CallState.CALL_ENDED,
					callId);

			returnState = new CallEndedState();
		}
		return returnState;
	}

}
