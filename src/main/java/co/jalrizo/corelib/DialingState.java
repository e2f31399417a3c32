/*
 * Starts each call slot. OUTGOING_CALL takes the wifi lock on newer SDKs, places the call and
 * moves to OutgoingCallState. INCOMING_CALL builds a CallDisplayInfo from the event and a contact
 * lookup, makes the call primary, stores the info, sends a provisional response and moves to
 * IncomingCallState. END_CALL cancels the call and reports it ended; any exception does the same.
 */
package co.jalrizo.corelib;

import android.os.Build;

public final class DialingState implements CallStateHandler
{

	@Override
	public final CallStateHandler onEvent(CallControl callObject, int callId,
			CallIndexEvent event)
	{
		CallStateHandler returnState = null;
		try
		{
			if (event.getEventId() == EventId.OUTGOING_CALL)
			{
				if (Build.VERSION.SDK_INT >= 12)
				{
					callObject.getEngine().acquireWifiLock();
				}

				// A false result is turned into an exception so the catch reports CALL_ENDED and
				// moves to CallEndedState.
				boolean result = callObject.placeCall(((OutgoingCallEvent) event).destination, callId);
				if (!result)
				{
					// call failed (synchronously);
					throw new Exception("Make call failed");
				}

				returnState = new OutgoingCallState();
			} else if (event.getEventId() == EventId.OUTGOING_2ND_CALL_BY_REFER)
			{
				// A second call created by a refer skips placeCall and goes straight to
				// OutgoingCallState.
				returnState = new OutgoingCallState();
			} else if (event.getEventId() == EventId.INCOMING_CALL)
			{
				String displayNameStr = ((IncomingCallEvent) event)
						.getDisplayName();
				new StringBuilder("Display Name ").append(displayNameStr);
				String remoteUri = ((IncomingCallEvent) event)
						.getRemoteUri();
				String accountName = ((IncomingCallEvent) event)
						.getAccountName();
				String rawNumber = ((IncomingCallEvent) event)
						.getRemoteNumber();

				// An empty display name falls back to the raw number, and a contact name found
				// below overrides both.
				if (displayNameStr.equals(""))
				{
					displayNameStr = rawNumber;
				}
				CallDisplayInfo objectInfo = new CallDisplayInfo();

				objectInfo.numberText = displayNameStr;
				PhoneNumberInfo numberInfo = LookupContact.lookupNumber(rawNumber,
						remoteUri);

				if (numberInfo != null)
				{
					if (numberInfo.name != null)
					{
						objectInfo.numberText = numberInfo.name;
					}
					if (numberInfo.contactId != null)
					{
						// A contactId that is not numeric makes parseInt throw, which ends the
						// call through the catch.
						objectInfo.contactId = Integer.parseInt(numberInfo.contactId);
					}
				}

				objectInfo.displayName = rawNumber;
				objectInfo.number = rawNumber;

				objectInfo.callState = CallState.INCOMINGCALL;
				objectInfo.accountName =  accountName;
				// The call is stored as missed by default; only that starting value is set here.
				objectInfo.callType = CallType.MISSED;
				objectInfo.remoteUri = remoteUri;
				objectInfo.profileId = ((IncomingCallEvent) event)
								.getProfileId();
				objectInfo.answerState = "missed";
				objectInfo.sipUsername = rawNumber;
				objectInfo.video = false;
				objectInfo.sendingVideo = false;
				// -1 makes the call screen show the status text.
				objectInfo.sipStatusCode = -1;
				SharedSettings settings = SharedSettings
						.getInstance();
				Profile currentProfile = settings.getActiveProfile();
				// videoEnabled is set only when both global video and the profile's SIP video are
				// enabled.
				if (settings.userPrefs.enableGlobalVideo)
				{
					if (currentProfile.EnableSipVideo)
					{
						objectInfo.videoEnabled = true;
					}

				}
				// The call becomes primary before its info is stored, so the screen's primary
				// lookup can find it once it is stored.
				callObject.setPrimaryCallId(callId);
				new StringBuilder("Incoming call event setting current call ")
						.append(callId);
				callObject.getCallInfos().put(callId, objectInfo);

				callObject.SendProvisionalResponseNative(callId);

				returnState = new IncomingCallState();
			} else if (event.getEventId() == EventId.END_CALL)
			{
				callObject.CancelCall(callId);

				// inform main UI
				callObject.informObserverOfStatus(CallState.CALL_ENDED,
						callId);

				returnState = new CallEndedState();
			} else if (event.getEventId() == EventId.SHUTDOWN)
			{
				returnState = new IdleState();
			} else
			{
				new StringBuilder("Not interested in this event")
						.append(event.getEventId());
			}
		} catch (Exception e)
		{
			callObject.informObserverOfStatus(CallState.CALL_ENDED,
					callId);

			returnState = new CallEndedState();
		}

		return returnState;
	}

	@Override
	public final CallStateHandler onEnter(CallControl callObject, int callId)
	{
		// Dialing does nothing on entry.
		return null;
	}

}
