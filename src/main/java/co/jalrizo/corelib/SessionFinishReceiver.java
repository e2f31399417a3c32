/*
 * Finishes the session activity when its broadcast arrives, regardless of the intent's content.
 */
package co.jalrizo.corelib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SessionFinishReceiver extends BroadcastReceiver 
{
	 private SessionTalkActivity activity;

	 SessionFinishReceiver(SessionTalkActivity activity) 
	 {
		 this.activity = activity;
	 }
	 
	 public final void onReceive(Context c, Intent i) 
	 {
		 activity.finish();
	 }
}
