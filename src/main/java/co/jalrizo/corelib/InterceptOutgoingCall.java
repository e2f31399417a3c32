/*
 * Handles outgoing-call broadcasts by rewriting their result data. Emergency numbers, and
 * broadcasts with any other action, go on unchanged. When dialer integration is enabled and the
 * number differs from lastNumber, ignoring case, the call is handed to OutgoingSelectActivity and
 * the system call is cancelled. Otherwise lastNumber is cleared and the number goes through once.
 */
package co.jalrizo.corelib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

public class InterceptOutgoingCall extends BroadcastReceiver {
	public static String lastNumber = "";
	private Context context;
    
	@Override
	public void onReceive(Context context, Intent intent) {

        this.context = context;
        String intentAction = intent.getAction();
		// For an ordered outgoing-call broadcast, the result data holds the number to dial. A null
		// number leaves the broadcast untouched.
		String number = getResultData();
		
		if (number != null) {
			if (PhoneNumberUtils.isEmergencyNumber(number)) {
				InterceptOutgoingCall.lastNumber = "";
				setResultData(number);
			}
            else if (!Intent.ACTION_NEW_OUTGOING_CALL.equals(intentAction)) {
                setResultData(number);
            }
			else {
				// Check we are set up to handle dial requests
				SharedSettings settings = SharedSettings.getInstance();
 				if (!InterceptOutgoingCall.lastNumber.equalsIgnoreCase(number) && settings.userPrefs.integrateDialer && intentAction != null) {
            		// Check for the use of a dialer
		    		if (intentAction.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                        try {
                            Intent dialAttempt = new Intent(Intent.ACTION_CALL);
                            dialAttempt.setData(Uri.parse(number));
                            dialAttempt.setClassName(this.context, OutgoingSelectActivity.class.getName());
                        	// A receiver's context is not an activity, so a new task flag is
                        	// needed to start one from here.
                        	dialAttempt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        	this.context.startActivity(dialAttempt);

                        } catch (Exception ex) {
                        }
                        // A null result cancels the system call. This happens even if
                        // startActivity threw above.
                        setResultData(null);
		    		}
		    		else {
		    			setResultData(number);
		    		}
				}
				else {

					InterceptOutgoingCall.lastNumber = "";
					setResultData(number);
				}
			}
		}

	}
}
