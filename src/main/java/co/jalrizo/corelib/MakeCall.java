/*
 * Builds and registers a CallDisplayInfo for a new outgoing call, or, in transfer mode with a call
 * already present, marks the primary call as REFERRING instead. In both cases it then opens
 * CallScreen with the number, the call id and dial=true. Call ids come from a static counter that
 * is shared by every call placed through this class.
 */
package co.jalrizo.corelib;

import android.app.Activity;
import android.content.Intent;

import com.jaldator.nagtelapp.R;

import java.util.Date;

/**
 * Places a call from any screen: it registers the call with the engine and opens CallScreen,
 * which sends the call out. In transfer mode (SharedSettings.changed) the current call is
 * transferred to the number instead.
 */
public final class MakeCall {

	/**
	 * Starts at 1 and grows by one for each new call, so the first call gets id 1 and the next
	 * gets id 2; a transfer does not use it.
	 */
	private static int nextCallId = 1;

	private MakeCall() {
	}

	/**
	 * name and contactId are those of the contact called, if any; number is what is dialled. The
	 * recents entry keeps them, so calling back repeats the same call.
	 */
	public static void placeCall(String name, String typeOrRemoteNumber, int contactId, String number,
			Activity activity, BackgroundEngine engine) {
		SharedSettings settings = SharedSettings.getInstance();
		CallControl control = engine.getCallControl();
		int callId;
		// Transfer mode needs at least one existing call; with none, a normal new call is placed
		// even when settings.changed is set.
		if (settings.changed && control.getCallInfos().size() > 0) {
			callId = control.getPrimaryCallId();
			// The existing call keeps its id, and CallScreen receives that id together with the
			// transfer target number.
			control.getCallInfos().get(callId).callState = CallState.REFERRING;
		} else {
			callId = nextCallId++;
			// An active profile is required here; a null profile throws NullPointerException at
			// the accountName line.
			Profile profile = settings.getActiveProfile();
			CallDisplayInfo info = new CallDisplayInfo();
			info.callState = CallState.CALLING;
			info.callType = CallType.OUTGOING;
			// Without a contact name, the dialled number is shown instead.
			info.displayName = name != null ? name : number;
			info.numberText = number;
			info.number = number;
			info.contactId = contactId;
			info.accountName = profile.AccountName;
			info.profileId = profile.ProfileId;
			info.statusText = activity.getString(R.string.calling);
			info.startTime = new Date();
			info.sipStatusCode = -1;
			control.addCall(callId, info);
			// The new call becomes the primary call, so a later transfer in this method would
			// target it.
			control.setPrimaryCallId(callId);
		}
		Intent intent = new Intent(activity, CallScreen.class);
		intent.putExtra("number", number);
		intent.putExtra("callId", callId);
		intent.putExtra("dial", true);
		activity.startActivity(intent);
	}
}
