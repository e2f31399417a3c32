/*
 * Finishes the SIPAccount activity when its broadcast arrives, regardless of the intent's content.
 */
package co.jalrizo.corelib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SipAccountFinishReceiver extends BroadcastReceiver 
{
	 private SIPAccount account;

	 SipAccountFinishReceiver(SIPAccount account) 
	 {
		 this.account = account;
	 }
	 
	 public final void onReceive(Context c, Intent i) 
	 {
		 account.finish();
	 }
}
